package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedVolume;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionInvesting;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.calrinor.cryptomarket.GameWindow.*;

/**
 * One test for each job of the game, played in the real window as a player plays it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    static String t(String key, Object... args) {
        return gui.locales.getLabel(key, args);
    }

    static <T> T get(Callable<T> value) {
        return call(value);
    }

    static int day() {
        return get(new Callable<Integer>() {
            public Integer call() {
                return gui.logic.getDay();
            }
        });
    }

    static BigDecimal money() {
        return get(new Callable<BigDecimal>() {
            public BigDecimal call() {
                return gui.logic.getAvailableMoney();
            }
        });
    }

    static int orders() {
        return get(new Callable<Integer>() {
            public Integer call() {
                return gui.logic.getOrders().size;
            }
        });
    }

    static Tag.VIEW_SCREEN screen() {
        return get(new Callable<Tag.VIEW_SCREEN>() {
            public Tag.VIEW_SCREEN call() {
                return gui.viewScreen;
            }
        });
    }

    /** Product screen of NEO, reached from the product list. */
    static void openNeo() {
        click(bottomButton(1));
        click("NEO");
    }

    /** Sells NEO at the offered size from its order dialog. */
    static void sellNeo() {
        openNeo();
        click(t("toSell").toUpperCase());
        click(t("openOrder"));
    }

    /** Finances, then five clicks on its title switch the debug mode. */
    static void toggleDebug() {
        closeDialogs();
        click(topButton(1));
        Label title = label(t("finanses") + ":");
        for (int i = 0; i < 5; i++) click(title);
    }

    static boolean debug() {
        return get(new Callable<Boolean>() {
            public Boolean call() {
                return gui.logic.debug;
            }
        });
    }

    static void debugOn() {
        if (!debug()) toggleDebug();
    }

    static void debugOff() {
        if (debug()) toggleDebug();
    }

    @Test
    public void job01_startShowsTheMainMenu() throws Exception {
        if (label(t("newGame")) == null && label(t("continue")) == null) {
            closeDialogs();
            click(topButton(0));
        }
        assertTrue(texts().contains(t("gameName")));
        assertTrue(label(t("newGame")) != null || label(t("continue")) != null);
        for (String key : new String[]{"bestResults", "language", "settings"}) assertNotNull(key, label(t(key)));
    }

    @Test
    public void job02_newGameStartsOnDayOneWithTheTutorial() throws Exception {
        newGame();
        turn();
        closeDialogs();
        click(topButton(0));
        Thread.sleep(1300);
        click(t("settings"));
        click(t("reset"));
        click(t("yes"));
        click(t("newGame"));
        assertTrue(dialogTexts().contains(t("tutorial1")));
        String texts = texts();
        assertTrue(texts.contains(t("day") + " 1 [0:00]"));
        assertTrue(texts.contains("$1,100.00 [-1.05]"));
        assertTrue(texts.contains(t("lastNews")));
        assertTrue(texts.contains(t("noNews")));
    }

    @Test
    public void job03_turnMovesTheDayChargesAndBringsNews() throws Exception {
        newGame();
        BigDecimal before = money();
        turn();
        assertEquals(2, day());
        assertEquals(new BigDecimal("1.05"), before.subtract(money()).setScale(2, BigDecimal.ROUND_HALF_UP));
        assertTrue(texts().contains(t("news39", "NEO", t("stock1"), t("country1"), "", "")));
        while (day() < 10) turn();
        Thread.sleep(1300);
        assertTrue(Gdx.app.getPreferences(Tag.PREF_NAME).getBoolean("hasSavedGame"));

        // A negative available money refuses the turn and shows the finances.
        debugOn();
        click(label(t("credit") + ": 1,000.00$"));
        click("debug -10000$");
        closeDialogs();
        int day = day();
        click(gui.turnButton);
        assertEquals(day, day());
        assertEquals(Tag.VIEW_SCREEN.FINANCES, screen());
        debugOff();
    }

    @Test
    public void job04_newsOpensItsInfoExchangesAndProduct() throws Exception {
        newGame();
        turn();
        closeDialogs();
        click(t("news39", "NEO", t("stock1"), t("country1"), "", ""));
        String info = dialogTexts();
        assertTrue(info.contains(t("decrease")));
        assertTrue(info.contains(t("inExchanges")));
        click(t("stock1"));
        String production = dialogTexts();
        assertTrue(production.contains("%"));
        key(Input.Keys.B);
        click("NEO");
        closeDialogs();
        assertEquals(Tag.VIEW_SCREEN.PRODUCT, screen());
        assertEquals("product2", get(new Callable<Object>() {
            public Object call() {
                return gui.viewScreenObject;
            }
        }));
    }

    @Test
    public void job05_productsListAndScreen() throws Exception {
        newGame();
        click(bottomButton(1));
        String list = texts();
        assertTrue(list.contains(t("volume1")));
        assertTrue(list.contains("NEO"));
        click("Bitcoin");
        assertTrue(texts().contains(t("product1UnlockCondition")));
        click(bottomButton(1));
        click("NEO");
        String screen = texts();
        assertTrue(screen.contains(t("production")));
        assertTrue(screen.contains(t("totalRollQuantity") + ": "));
        String[] periods = {"[35]", "[7]", "[90]"};
        int shown = 0;
        while (label(periods[shown]) == null) shown++;
        click(periods[shown]);
        assertNotNull(label(periods[(shown + 1) % 3]));
    }

    @Test
    public void job06_openOrderChargesAndListsIt() throws Exception {
        newGame();
        BigDecimal before = money();
        sellNeo();
        assertEquals(1, orders());
        assertEquals(Tag.VIEW_SCREEN.ORDER_LIST, screen());
        assertTrue(money().compareTo(before.subtract(new BigDecimal(1000))) < 0);
        click(bottomButton(1));
        click("NEO");
        assertTrue(texts().contains(t("orderSameProductRestriction")));
    }

    @Test
    public void job07_closingAnOrderReturnsMoneyAndUnlocks() throws Exception {
        newGame();
        sellNeo();
        closeDialogs();
        click("NEO");
        assertEquals(Tag.VIEW_SCREEN.ORDER, screen());
        click(t("profit") + ": ");
        assertTrue(dialogTexts().contains(t("commission")));
        closeDialogs();
        BigDecimal before = money();
        click(t("closeOrder"));
        assertEquals(0, orders());
        assertTrue(money().compareTo(before.add(new BigDecimal(900))) > 0);
        assertTrue(texts().contains(t("orderClosed")));
        assertTrue(dialogTexts().contains(t("unlocked") + ": Bitcoin"));
        assertEquals(Integer.valueOf(1), get(new Callable<Integer>() {
            public Integer call() {
                return gui.logic.getOrdersTotal();
            }
        }));
        assertTrue(get(new Callable<Boolean>() {
            public Boolean call() {
                return gui.logic.getProducts().get("product1").isUnlocked()
                        && gui.logic.getEvents().peek() instanceof EventUnlockedProduct;
            }
        }));
    }

    @Test
    public void job08_addonsForOrdersAndTheNextVolume() throws Exception {
        newGame();
        click(bottomButton(2));
        click(t("increaseOrderSize"));
        assertTrue(dialogTexts().contains("1,100$"));
        click(t("buyAddon"));
        assertEquals(0, money().compareTo(BigDecimal.ZERO));
        assertTrue(dialogTexts().contains(t("ordersMaximumSize", 1200)));
        closeDialogs();
        click(t("increaseOrderNumber"));
        assertTrue(dialogTexts().contains(t("notEnoughtMoney")));
        closeDialogs();

        debugOn();
        click(label(t("credit") + ": 1,000.00$"));
        click("debug +10000$");
        closeDialogs();
        click(bottomButton(1));
        click(t("volume2"));
        click(t("unlock"));
        assertTrue(texts().contains("Ethereum"));
        assertTrue(get(new Callable<Boolean>() {
            public Boolean call() {
                return "volume2".equals(gui.logic.getCurrentVolume())
                        && gui.logic.getEvents().peek() instanceof EventUnlockedVolume;
            }
        }));
        debugOff();
    }
}
