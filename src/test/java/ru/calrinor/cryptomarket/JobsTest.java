/*
 * Drives the shared game window through every job a player can do, checking visible label texts
 * and gui.logic values read on the render thread. Tests run in name order on one game, so each
 * starts with newGame. Those that change debug mode, the rate counter, purchases or the language
 * put them back at the end. Texts are looked up through t in the current locale, so only product
 * names, prices and debug button texts are written out literally.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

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
        // GameWindow.start ignores repeated calls, so other test classes can share the same
        // window.
        start();
    }

    static String t(String key, Object... args) {
        // Localised label for the key, with args filling its placeholders.
        return gui.locales.getLabel(key, args);
    }

    static <T> T get(Callable<T> value) {
        // Reads through the render thread, so values never come from a frame in progress.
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
        // The sell label is the upper-cased toSell text, and openOrder confirms the order at the
        // offered size.
        click(t("toSell").toUpperCase());
        click(t("openOrder"));
    }

    /** Finances, then five clicks on its title switch the debug mode. */
    static void toggleDebug() {
        // Dialogs are closed first so the Finances button gets the click. The five title clicks
        // each run full frames and together flip the debug flag once.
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
        // Toggles only when debug is off, since every toggle flips it.
        if (!debug()) toggleDebug();
    }

    /** Adds or takes 10000$ with a debug button of the credit popup, then closes it. */
    static void debugMoney(String button) {
        debugOn();
        // The credit popup opens from the Finances label showing a 1,000.00$ credit. With debug
        // on, that popup carries the 10000$ buttons.
        click(label(t("credit") + ": 1,000.00$"));
        click(button);
        closeDialogs();
    }

    static void debugOff() {
        if (debug()) toggleDebug();
    }

    @Test
    public void job01_startShowsTheMainMenu() throws Exception {
        // With neither menu label shown, a game screen is open and the menu button leads back.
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
        // The turn gives the game something to save, so the menu save, the reset and New game are
        // played by hand here. The sleep lets the one-second save timer write.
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
        // A fresh game shows day 1 at [0:00] and 1,100.00 money with a [-1.05] charge, the same
        // amount job03 sees taken on the turn.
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
        // Money before minus money after, rounded to cents, must equal the 1.05 charge.
        assertEquals(new BigDecimal("1.05"), before.subtract(money()).setScale(2, BigDecimal.ROUND_HALF_UP));
        // The first turn is expected to bring the NEO news with stock1 and country1, with the last
        // two arguments empty.
        assertTrue(texts().contains(t("news39", "NEO", t("stock1"), t("country1"), "", "")));
        while (day() < 10) turn();
        Thread.sleep(1300);
        assertTrue(Gdx.app.getPreferences(Tag.PREF_NAME).getBoolean("hasSavedGame"));
        // From day 7 the timer plays small turns while no dialog is open.
        closeDialogs();
        // After 2.5 seconds with no dialog open, the clock in the day label must have moved past
        // [0:00].
        Thread.sleep(2500);
        frame();
        assertFalse(texts().contains(" [0:00]"));

        // A negative available money refuses the turn and shows the finances.
        debugMoney("debug -10000$");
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
        // The news opens an info popup. stock1 in it opens a production popup with percentages, B
        // closes that, and NEO leads to the product screen of product2.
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
        // Opening the order must take more than 1000 from available money.
        assertTrue(money().compareTo(before.subtract(new BigDecimal(1000))) < 0);
        click(bottomButton(1));
        click("NEO");
        // A second order on NEO is refused with the same-product restriction text.
        assertTrue(texts().contains(t("orderSameProductRestriction")));
    }

    @Test
    public void job07_closingAnOrderReturnsMoneyAndUnlocks() throws Exception {
        newGame();
        sellNeo();
        closeDialogs();
        click("NEO");
        assertEquals(Tag.VIEW_SCREEN.ORDER, screen());
        // The profit label opens a breakdown that includes the commission.
        click(t("profit") + ": ");
        assertTrue(dialogTexts().contains(t("commission")));
        closeDialogs();
        BigDecimal before = money();
        click(t("closeOrder"));
        assertEquals(0, orders());
        // Closing must return over 900. As the first closed order it unlocks Bitcoin and makes an
        // EventUnlockedProduct the last event.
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
        // The addon costs 1,100$, all of a new game's money, so buying it leaves exactly zero and
        // raises the maximum order size to 1200.
        assertTrue(dialogTexts().contains("1,100$"));
        assertReadableTitle(t("increaseOrderSize"));
        click(t("buyAddon"));
        assertEquals(0, money().compareTo(BigDecimal.ZERO));
        assertTrue(dialogTexts().contains(t("ordersMaximumSize", 1200)));
        closeDialogs();
        click(t("increaseOrderNumber"));
        // With no money left, the order-number addon reports not enough money.
        assertTrue(dialogTexts().contains(t("notEnoughtMoney")));
        closeDialogs();

        // Debug money pays for unlocking volume2, which brings Ethereum into the product list.
        debugMoney("debug +10000$");
        click(bottomButton(1));
        click(t("volume2"));
        assertReadableTitle(t("volume2"));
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

    /** The popup's title wraps on whole words: as wide as its longest word, one or two lines high. */
    static void assertReadableTitle(String text) {
        Label title = label(text);
        BitmapFont font = title.getStyle().font;
        float longestWord = 0;
        for (String word : text.split(" ")) longestWord = Math.max(longestWord, new GlyphLayout(font, word).width);
        assertTrue(text, title.getWidth() >= longestWord && title.getHeight() < 3 * font.getLineHeight());
    }

    @Test
    public void job09_financesStatisticsAndDebugSwitch() throws Exception {
        newGame();
        click(topButton(1));
        String texts = texts();
        for (String key : new String[]{"ownFunds", "totalFunds", "availableMoney", "payPerNextTurn", "payForOrders",
                "payForVolume", "payForCredit", "earned", "efficiency", "ordersTotal", "totalRollMoney"}) {
            assertTrue(key, texts.contains(t(key) + ": "));
        }
        assertTrue(texts.contains(t("statistics") + ":"));
        assertTrue(texts.contains(t("bestResults") + ":"));
        // The roll quantity label opens a popup under the same title.
        click(t("totalRollQuantity"));
        assertTrue(dialogTexts().contains(t("totalRollQuantity")));
        closeDialogs();
        // Compared against the state before, since debug may already be on.
        boolean before = debug();
        toggleDebug();
        assertEquals(!before, debug());
        debugOff();
    }

    @Test
    public void job10_creditIsTakenAndReturnedWithinItsLimit() throws Exception {
        newGame();
        click(topButton(1));
        click(t("credit") + ": 1,000.00$");
        assertTrue(dialogTexts().contains(t("payForCreditPerDay") + ": "));
        // Credit moves in steps of 1,000, and without debug there is no +10,000 button. Taking and
        // returning credit on the same day leaves money at 1100.
        click("+1,000.00$");
        assertEquals(2000L, (long) get(new Callable<Long>() {
            public Long call() {
                return gui.logic.getCredit();
            }
        }));
        assertTrue(dialogTexts().contains("2,000.00$"));
        assertNull(label("+10,000.00$"));
        click("-1,000.00$");
        assertTrue(dialogTexts().contains("1,000.00$"));
        assertEquals(new BigDecimal("1100"), money());
    }

    @Test
    public void job11_missionsAreTakenClosedAndBlockCredit() throws Exception {
        newGame();
        // A mission order may cost up to 1250$, more than a new game has.
        debugMoney("debug +10000$");
        click(bottomButton(3));
        assertTrue(texts().contains(t("noMissions")));
        // Debug button texts are plain English, not localised labels.
        click("add mission order");
        click(t("order") + " [NEO]");
        click(t("toBuy").toUpperCase());
        // Taking a mission order opens an order at once.
        assertEquals(1, orders());
        assertTrue(dialogTexts().contains(t("currentProductCost") + ": "));
        click(t("closeOrder"));
        assertEquals(0, orders());
        String finished = dialogTexts();
        assertTrue(finished.contains(t("profit") + ": "));
        // A finished mission reports profit and either a bonus or a penalty.
        assertTrue(finished.contains(t("bonus") + ": ") || finished.contains(t("penalty") + ": "));
        closeDialogs();

        click("add mission investing");
        click(t("investing"));
        click(t("takeInvesting"));
        click(t("bonusPenalty"));
        assertTrue(dialogTexts().contains(t("missionInvestingBonus")));
        closeDialogs();
        click(topButton(1));
        // While a mission investing is taken, the credit popup refuses operations and has no
        // +1,000 button.
        click(label(t("credit") + ": 1,000.00$"));
        assertTrue(dialogTexts().contains(t("creditOperationsNotAvailable")));
        assertNull(label("+1,000.00$"));
        debugOff();
    }

    @Test
    public void job12_eventsListUnlocksNewestFirst() throws Exception {
        newGame();
        // Selling and closing NEO creates the Bitcoin unlock event that the events list then
        // opens.
        sellNeo();
        closeDialogs();
        click("NEO");
        click(t("closeOrder"));
        closeDialogs();
        click(topButton(2));
        click(t("unlocked") + ": Bitcoin");
        assertTrue(dialogTexts().contains(t("productUnlocked", "Bitcoin", t("product1UnlockCondition"))));
    }

    /** The buy button left of a purchase row's label. */
    static TextButton purchaseButton(String rowText) {
        // The buy button is the child just before the label in the same Table. A missing label
        // fails with a NullPointerException, and a label that comes first fails with an index
        // error.
        final Label row = label(rowText);
        return get(new Callable<TextButton>() {
            public TextButton call() {
                Table table = (Table) row.getParent();
                return (TextButton) table.getChildren().get(table.getChildren().indexOf(row, true) - 1);
            }
        });
    }

    static void waitForStore() throws InterruptedException {
        // Half a second for the store to answer, then frames so its result is drawn.
        Thread.sleep(500);
        frame();
    }

    @Test
    public void job13_purchasesAreUnpaidUntilTheStorePays() throws Exception {
        newGame();
        click(topButton(3));
        waitForStore();
        // Before markPaid, the store reports unavailable and buying leaves money at 1100.
        assertTrue(texts().contains("Store unavailable"));
        click(purchaseButton("$10.000"));
        waitForStore();
        assertEquals(new BigDecimal("1100"), money());

        // After markPaid, the same button adds 10000 to the 1100, and the purchases list shows the
        // id.
        billing.markPaid(Tag.PUR_10k);
        click(purchaseButton("$10.000"));
        waitForStore();
        assertEquals(new BigDecimal("11100"), money());
        click(t("purchaseTitle") + ":");
        assertTrue(texts().contains(Tag.PUR_10k));

        billing.markPaid(Tag.PUR_NO_ADS);
        click(topButton(3));
        waitForStore();
        click(purchaseButton(t("purchaseNoAds")));
        waitForStore();
        assertEquals(t("purchasePaid"), purchaseButton(t("purchaseNoAds")).getText().toString());
        // Restore must apply no-ads again, which hides the banner once more.
        int hidden = ad.hidden;
        click(t("purchaseRestore"));
        waitForStore();
        assertTrue(ad.hidden > hidden);
        // Clears the stored purchases and re-reads them, so later tests start with no purchases
        // recorded.
        run(new Runnable() {
            public void run() {
                Gdx.app.getPreferences(Tag.PURCHASES_PREF_KEY).clear();
                Gdx.app.getPreferences(Tag.PURCHASES_PREF_KEY).flush();
                gui.logic.updatePurchases();
            }
        });
    }

    @Test
    public void job14_helpPagesForTheScreen() throws Exception {
        newGame();
        click(topButton(4));
        String help = dialogTexts();
        assertTrue(help.contains(t("infoNewsList0")));
        // Help shows infoNewsList1 with a new line after every full stop.
        assertTrue(help.contains(t("infoNewsList1").replace(".", ".\n")));
        closeDialogs();
        click(bottomButton(1));
        click(topButton(4));
        assertTrue(dialogTexts().contains(t("infoProductList0")));
    }

    @Test
    public void job15_languageIsChosenAndKept() throws Exception {
        newGame();
        closeDialogs();
        click(topButton(0));
        String[] codes = get(new Callable<String[]>() {
            public String[] call() {
                return gui.locales.getLocalesList().toArray(String.class);
            }
        });
        // Every locale must become current, be saved under the locale key, and leave a menu with
        // no ??? in it. English is picked again afterwards so later tests see the same texts.
        for (String code : codes) {
            click(t("language"));
            click(gui.locales.getLocaleName(code));
            assertEquals(code, gui.locales.getCurrentLocale());
            assertEquals(code, Gdx.app.getPreferences(Tag.PREF_NAME).getString("locale"));
            String menu = texts();
            assertFalse(code + ": " + menu, menu.contains("???"));
            assertTrue(menu.contains(t("settings")));
        }
        click(t("language"));
        click(gui.locales.getLocaleName("en"));
        assertEquals("English", gui.locales.getLocaleName(gui.locales.getCurrentLocale()));
    }

    @Test
    public void job16_settingsCreditsAndReset() throws Exception {
        newGame();
        closeDialogs();
        click(topButton(0));
        // Waits for the menu's save so Continue and Reset appear.
        Thread.sleep(1300);
        click(t("settings"));
        String settings = texts();
        for (String key : new String[]{"reset", "rateGame", "mailto", "credits", "back"}) assertTrue(key, settings.contains(t(key)));
        click(t("credits"));
        assertTrue(texts().contains("Sam Carter"));
        click(t("back"));
        click(t("reset"));
        // Reset asks for confirmation; after yes only New game remains.
        assertTrue(texts().contains(t("reset") + "?"));
        click(t("yes"));
        assertNotNull(label(t("newGame")));
        assertNull(label(t("continue")));
    }

    @Test
    public void job17_bestResultsConnectAndSubmit() throws Exception {
        newGame();
        closeDialogs();
        click(topButton(0));
        click(t("bestResults"));
        // Opening best results connects, and each of the four leaderboards must give a best score.
        assertTrue(gpgs.isConnected());
        for (String id : new String[]{"LEADERBOARD_ID_SUCCESS", "LEADERBOARD_ID_EFFICIENCY", "LEADERBOARD_ID_PROFIT", "LEADERBOARD_ID_EARNED"}) {
            assertNotNull(id, gpgs.getBestScore(id));
        }
        click(t("efficiency"));
        // Sign Out from the efficiency board disconnects and returns to the menu.
        click("Sign Out");
        assertFalse(gpgs.isConnected());
        assertNotNull(label(t("settings")));
    }

    @Test
    public void job18_backKeyClosesDialogsAndLeavesScreens() throws Exception {
        newGame();
        openNeo();
        // B leaves the product screen for the list and the order screen for the order list. From
        // the order list it asks whether to exit, and no keeps the game open.
        key(Input.Keys.B);
        assertEquals(Tag.VIEW_SCREEN.PRODUCT_LIST, screen());
        sellNeo();
        closeDialogs();
        click("NEO");
        key(Input.Keys.B);
        assertEquals(Tag.VIEW_SCREEN.ORDER_LIST, screen());
        key(Input.Keys.B);
        assertTrue(dialogTexts().contains(t("exit")));
        click(t("no"));
        assertFalse(hasDialog());
    }

    static void setRateCounter(final int value) {
        run(new Runnable() {
            public void run() {
                // Writes the Rate preference and flushes it, so a fresh read of the preferences
                // sees the value.
                Gdx.app.getPreferences(Tag.PREF_NAME).putInteger("Rate", value).flush();
            }
        });
    }

    @Test
    public void job19_ratePromptOffersLaterOrRate() throws Exception {
        newGame();
        // With the counter at 0 the next turn shows the prompt. Later must set it to 800, and Rate
        // must set it to -1.
        setRateCounter(0);
        turn();
        assertTrue(texts().contains(t("rateTitle")));
        click(t("rateLater"));
        assertEquals(800, Gdx.app.getPreferences(Tag.PREF_NAME).getInteger("Rate"));
        closeDialogs();
        setRateCounter(0);
        turn();
        click(t("rateRate"));
        assertEquals(-1, Gdx.app.getPreferences(Tag.PREF_NAME).getInteger("Rate"));
        // Restores the value Later leaves, so other tests see the same counter.
        setRateCounter(800);
    }

    /** Day, money as saved, credit, and the counts of orders, news and events, with NEO's price. */
    static String savedParts() {
        return get(new Callable<String>() {
            public String call() {
                // Money is scaled to 6 places, so equal amounts with different scales print alike.
                return gui.logic.getDay() + " " + gui.logic.getMoney().setScale(6, BigDecimal.ROUND_HALF_UP) + " " + gui.logic.getCredit() + " "
                        + gui.logic.getOrders().size + " " + gui.logic.getNews().size + " " + gui.logic.getEvents().size
                        + " " + gui.logic.getProducts().get("product2").getCost();
            }
        });
    }

    @Test
    public void job20_pauseSavesAndContinueRestores() throws Exception {
        newGame();
        sellNeo();
        turn();
        turn();
        closeDialogs();
        final String before = savedParts();
        run(new Runnable() {
            public void run() {
                // pause saves and the sleep lets the one-second timer write; two turns after day 1
                // make the saved text show day 3.
                gui.pause();
            }
        });
        Thread.sleep(1300);
        assertTrue(Gdx.app.getPreferences(Tag.PREF_NAME).getString("GameData").contains("day:3,"));
        run(new Runnable() {
            public void run() {
                gui.resume();
            }
        });
        // Going to the menu and pressing Continue must restore exactly the same parts.
        click(topButton(0));
        Thread.sleep(1300);
        click(t("continue"));
        closeDialogs();
        assertEquals(before, savedParts());
    }

    @Test
    public void job21_adsBannerInterstitialAndReward() throws Exception {
        int shown = ad.shown;
        newGame();
        // A new game shows the banner, and the resumes together must bring exactly one
        // interstitial.
        assertTrue(ad.shown > shown);
        int interstitials = ad.interstitials;
        for (int i = 0; i < 122; i++) {
            run(new Runnable() {
                public void run() {
                    gui.resume();
                }
            });
        }
        assertEquals(interstitials + 1, ad.interstitials);
        closeDialogs();
        run(new Runnable() {
            public void run() {
                // onRewarded must add 100 to the 1100 and say so in a dialog.
                gui.onRewarded();
            }
        });
        frame();
        assertEquals(new BigDecimal("1200"), money());
        assertTrue(dialogTexts().contains(t("reward get") + ": 100$"));
    }

    @Test
    public void job22_tutorialForDaysOneToSix() throws Exception {
        newGame();
        // On day 1 the tutorial makes the turn button blink.
        assertTrue(gui.turnButton.getActions().size > 0);
        turn();
        assertTrue(dialogTexts().contains(t("tutorial2")));
        closeDialogs();
        click(t("news39", "NEO", t("stock1"), t("country1"), "", ""));
        // Opening the news on day 2 makes the goods button blink.
        assertTrue(gui.goodsButton.getActions().size > 0);
        for (int day = 3; day <= 6; day++) {
            turn();
            assertTrue(dialogTexts().contains(t("tutorial" + day)));
        }
        // Day 7 is past the tutorial, so whatever dialog shows must contain no ???.
        turn();
        assertEquals(7, day());
        assertFalse(dialogTexts().contains("???"));
    }
}
