/*
 * Checks the game's money, mission, unlock, save and purchase rules end to end. Each game test
 * starts with newGame and does every Logic access inside run or call. Results are compared as
 * strings rounded by cents or six, so BigDecimal scale never decides a match. Purchases are set up
 * with own, and dropPurchases clears them after every test so bought bonuses never reach the next
 * one. A few tests press UI buttons through click and closeDialogs, while the last two need no
 * game at all: they test the value formatter and the translation bundle files.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.NewsItem;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;
import ru.calrinor.cryptomarket.logic.objects.events.MarketEvent;
import ru.calrinor.cryptomarket.logic.objects.mission.MarketMission;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionInvesting;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.calrinor.cryptomarket.GameWindow.*;

/**
 * The rules the jobs rest on, checked through the running game's Logic on its render thread.
 */
public class RulesTest {
    /**
     * Starts the game once for the whole class; each test then calls newGame on that same running
     * instance and shares the same gui and billing.
     */
    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    /**
     * Runs after every test, pass or fail. The purchase preferences are cleared and flushed, then
     * updatePurchases makes Logic read the now empty list, so a bonus bought through own never
     * carries into the next test.
     */
    @After
    public void dropPurchases() {
        run(new Runnable() {
            public void run() {
                Gdx.app.getPreferences(Tag.PURCHASES_PREF_KEY).clear();
                Gdx.app.getPreferences(Tag.PURCHASES_PREF_KEY).flush();
                gui.logic.updatePurchases();
            }
        });
    }

    static Logic logic() {
        return gui.logic;
    }

    /**
     * A String argument keeps the exact decimal, whereas a BigDecimal made from a double such as
     * 0.1 would carry binary error.
     */
    static BigDecimal d(String value) {
        return new BigDecimal(value);
    }

    /**
     * Rounds half up to two places so values of different scale compare as equal strings, e.g.
     * 24.5 and 24.500 both give "24.50"; null passes through so an absent bonus can be asserted as
     * null.
     */
    static String cents(BigDecimal value) {
        return value == null ? null : value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Buys the sku in the billing stand-in after the test marked it paid. */
    static void own(final String... skus) {
        run(new Runnable() {
            public void run() {
                for (String sku : skus) {
                    // markPaid must come first because purchase records a sku only when it is in
                    // the paid set; without it nothing would be owned.
                    billing.markPaid(sku);
                    billing.purchase(sku);
                }
                // Called once after all skus are recorded, so the bonuses they grant take effect
                // together.
                logic().updatePurchases();
            }
        });
    }

    @Test
    public void creditStaysBelowTheNextVolumeCost() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                Logic logic = logic();
                // A new game allows 4000 credit, and only amounts strictly below that ceiling can
                // be taken: 3000 passes, 4000 fails.
                assertEquals(4000L, logic.getMaximumCredit());
                assertTrue(logic.canTakeCredit(3000));
                assertFalse(logic.canTakeCredit(4000));
                // Even a request far below zero leaves 1000 credit, whose commission rounds to
                // 0.05; after creditSet(4000) the commission rounds to 0.35.
                logic.creditSet(-5000);
                assertEquals(1000L, logic.getCredit());
                assertEquals("0.05", cents(logic.getCreditCommission()));
                logic.creditSet(4000);
                assertEquals("0.35", cents(logic.getCreditCommission()));
                // debug_addMoney is what lets the volume addon be bought here; buying it raises
                // the ceiling to 24000 and unlocks volume2.
                logic.debug_addMoney();
                logic.buyAddon(Tag.B_Volume);
                assertEquals(24000L, logic.getMaximumCredit());
                assertTrue(logic.getVolume("volume2").isUnlocked());
            }
        });
    }

    @Test
    public void commissionsAndPayPerTurn() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                Logic logic = logic();
                // At leverage 2, product2 costs 2% to open and 0.05% per day, while leverage 1 has
                // no daily charge.
                assertEquals(0.02f, logic.getOpenCommissionPercent("product2", 2), 1e-6f);
                assertEquals(0.0005f, logic.getDayCommissionPercent("product2", 2), 1e-7f);
                assertEquals(0f, logic.getDayCommissionPercent("product2", 1), 0f);
                BigDecimal cost = logic.getProducts().get("product2").getCost();
                BigDecimal amount = d("10");
                BigDecimal before = logic.getMoney();
                // The opening commission is cost × amount × 0.02, e.g. a cost of 50 and amount 10
                // give 500 × 0.02 = 10.00; makeOrder then takes both the order value and this
                // commission from money.
                BigDecimal commission = logic.getOpenCommission("product2", amount, 2);
                assertEquals(cents(cost.multiply(amount).multiply(d("0.02"))), cents(commission));
                logic.makeOrder(false, "product2", amount, 2);
                assertEquals(0, before.subtract(cost.multiply(amount)).subtract(commission).compareTo(logic.getMoney()));
                // The order's own charge is cost × amount × 0.0001 per turn, so an order worth 500
                // adds 0.05.
                BigDecimal orderPay = logic.getOrders().first().getPayPerTurn();
                assertEquals(cents(cost.multiply(amount).multiply(d("0.0001"))), cents(orderPay));
                BigDecimal pay = logic.getPayPerTurn();
                // The total per turn should be 1.05 plus the order's charge, within 0.000001; the
                // ternary turns that tolerance check into 0 for assertEquals.
                assertEquals(0, d("1.05").add(orderPay).subtract(pay).abs().compareTo(d("0.000001")) < 0 ? 0 : 1);
                BigDecimal beforeTurn = logic.getMoney();
                // One turn must take exactly getPayPerTurn from money, no more and no less.
                logic.getTurn();
                assertEquals(0, beforeTurn.subtract(pay).compareTo(logic.getMoney()));
            }
        });
    }

    @Test
    public void missionBonusTiersPenaltyAndPurchases() throws Exception {
        newGame();
        // Each row is {close cost, expected bonus} for an order mission opened at 100. A buy
        // mission pays only when the price rises past 101, e.g. 104 gives 10.00 and 120 gives
        // 100.00; null means no bonus and a failed mission.
        String[][] buy = {{"101", null}, {"104", "10.00"}, {"107", "24.50"}, {"120", "100.00"}};
        // Sell missions pay when the price falls: 99 pays nothing, 96 gives 10.00 and 85 gives
        // 75.00.
        String[][] sell = {{"99", null}, {"96", "10.00"}, {"92", "28.00"}, {"91", "31.50"}, {"85", "75.00"}};
        // The close cost also serves as the assertion message, so a failing tier names itself.
        for (String[] tier : buy) assertEquals(tier[0], tier[1], cents(orderBonus(true, tier[0])));
        for (String[] tier : sell) assertEquals(tier[0], tier[1], cents(orderBonus(false, tier[0])));
        // Investing missions start from 1000 money: ending at 1010 pays nothing, 1060 pays 7.50
        // and 1300 pays 75.00.
        String[][] investing = {{"1010", null}, {"1060", "7.50"}, {"1150", "26.25"}, {"1300", "75.00"}};
        for (String[] tier : investing) assertEquals(tier[0], tier[1], cents(investingBonus(tier[0])));
        assertEquals("50.00", cents(penalty()));

        // With both mission purchases owned, the 120 buy tier pays 1000.00 instead of 100.00, and
        // the penalty drops to 0.00.
        own(Tag.PUR_MISSION_BIG_BONUS, Tag.PUR_MISSION_NO_PENALTY);
        assertEquals("1000.00", cents(orderBonus(true, "120")));
        assertEquals("0.00", cents(penalty()));
    }

    static BigDecimal orderBonus(final boolean buy, final String close) {
        return call(new Callable<BigDecimal>() {
            public BigDecimal call() {
                MissionOrder mission = new MissionOrder(buy, 30, "product2", d("100"), d("10"), 1);
                mission.setProductCloseCost(d(close));
                // isSuccess must agree with whether getMissionBonus gives a value, so a null bonus
                // always means a failed mission.
                assertEquals(close, logic().getMissionBonus(mission) != null, mission.isSuccess());
                return logic().getMissionBonus(mission);
            }
        });
    }

    /**
     * Gets the bonus for a 1000-money investing mission from the money before and the money after
     * it.
     */
    static BigDecimal investingBonus(final String after) {
        return call(new Callable<BigDecimal>() {
            public BigDecimal call() {
                MissionInvesting mission = new MissionInvesting(50, d("1000"));
                mission.setMoneyBefore(d("1000"));
                mission.setMoneyAfter(d(after));
                return logic().getMissionBonus(mission);
            }
        });
    }

    /**
     * Uses a fresh buy mission with the same arguments as orderBonus, so the penalty does not
     * depend on any close cost.
     */
    static BigDecimal penalty() {
        return call(new Callable<BigDecimal>() {
            public BigDecimal call() {
                return logic().getMissionPenalty(new MissionOrder(true, 30, "product2", d("100"), d("10"), 1));
            }
        });
    }

    @Test
    public void aMissionLeftWaitingExpiresWithAPenaltyAndBlocksTheTurn() throws Exception {
        newGame();
        final MissionOrder mission = call(new Callable<MissionOrder>() {
            public MissionOrder call() {
                logic().addMissionOrder();
                MissionOrder mission = (MissionOrder) logic().getMissions().peek();
                while (!mission.isLastDay()) logic().getTurn();
                return mission;
            }
        });
        closeDialogs();
        int day = JobsTest.day();
        // On the mission's last day the turn button must not advance the day; the game shows the
        // missions screen instead.
        click(gui.turnButton);
        assertEquals(day, JobsTest.day());
        assertEquals(Tag.VIEW_SCREEN.MISSIONS, JobsTest.screen());
        run(new Runnable() {
            public void run() {
                BigDecimal before = logic().getMoney();
                // Finishing the expired mission removes it, sets its state to 2 and charges 5% of
                // its open cost. The penalty is built from the float 0.05f, which is not exactly
                // 0.05, so the test computes it the same way to compare exactly.
                logic().finishMission(mission);
                assertTrue(mission.isExpired());
                assertEquals(2, mission.getState());
                assertEquals(0, logic().getMissions().size);
                BigDecimal penalty = mission.getOrderOpenCost().multiply(new BigDecimal(0.05f));
                assertEquals(0, before.subtract(penalty).compareTo(logic().getMoney()));
            }
        });
    }

    @Test
    public void missionOrdersPickOnlyTradableProducts() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                // All 500 random mission orders must choose product2, the only product tradable in
                // a new game.
                for (int i = 0; i < 500; i++) logic().addMissionOrder();
                for (MarketMission mission : logic().getMissions()) {
                    assertEquals("product2", ((MissionOrder) mission).getProductKey());
                }
            }
        });
    }

    /**
     * Opens a buy order on product2 at 10 and advances it the given number of full turns plus one
     * small turn at profitCost. It then closes the order through Logic so the unlock conditions
     * are checked.
     */
    static ProductOrder closedOrder(final String profitCost, final int turns) {
        return call(new Callable<ProductOrder>() {
            public ProductOrder call() {
                ProductOrder order = new ProductOrder(true, "product2", d("10"), d("10"), d("100"), 2,
                        BigDecimal.ZERO, 0f, BigDecimal.ZERO);
                for (int i = 0; i < turns; i++) order.getTurn(d(profitCost));
                order.getSmallTurn(d(profitCost));
                // The order goes into Logic's list before closeOrder, matching an order placed in
                // play.
                logic().getOrders().add(order);
                logic().closeOrder(order);
                return order;
            }
        });
    }

    static boolean unlocked(final String product) {
        return call(new Callable<Boolean>() {
            public Boolean call() {
                return logic().getProducts().get(product).isUnlocked();
            }
        });
    }

    @Test
    public void closingOrdersUnlocksByTheProductConditions() throws Exception {
        newGame();
        // One profitable close at 12, held no full turns, unlocks product1 and product3 but not
        // product4.
        closedOrder("12", 0);
        assertTrue(unlocked("product1"));
        assertTrue(unlocked("product3"));
        assertFalse(unlocked("product4"));
        // A close at 16 after two full turns adds product4, but product6 needs one more order; the
        // third order, at 16 after one full turn, adds it.
        closedOrder("16", 2);
        assertTrue(unlocked("product4"));
        assertFalse(unlocked("product6"));
        closedOrder("16", 1);
        assertTrue(unlocked("product6"));
        assertFalse(unlocked("product5"));
        run(new Runnable() {
            public void run() {
                // With a total roll of 2501 recorded on product2, even a losing close at 9 unlocks
                // product5.
                logic().saveTotalRollAmount("product2", d("2501"));
            }
        });
        closedOrder("9", 0);
        assertTrue(unlocked("product5"));
        // Five unlocks (products 1, 3, 4, 6 and 5) give five events beyond the one a new game
        // already holds.
        assertEquals(Integer.valueOf(5), call(new Callable<Integer>() {
            public Integer call() {
                return logic().getEvents().size - 1;
            }
        }));
        // Only the three closes above the open price of 10 count as successful; the close at 9
        // does not.
        assertEquals(Integer.valueOf(3), call(new Callable<Integer>() {
            public Integer call() {
                return logic().getOrdersSuccess();
            }
        }));
    }

    @Test
    public void addonCostsGrowWithWhatIsBought() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                Logic logic = logic();
                assertEquals("1100", logic.getAddonCost(Tag.B_ORDER_SIZE).toPlainString());
                assertEquals("5000", logic.getAddonCost(Tag.B_Volume).toPlainString());
                assertEquals("10000", logic.getAddonCost(Tag.B_ORDER_NUMBER).toPlainString());
                assertEquals("1000", logic.getAddonCost(Tag.B_ORDER_LEVERAGE).toPlainString());
                // Buying the 1100 order-size addon leaves money at -1000, which shows that a new
                // game starts with 100 and that buying an addon may push money below zero.
                logic.buyAddon(Tag.B_ORDER_SIZE);
                assertEquals(0, logic.getMoney().compareTo(d("-1000")));
                logic.buyAddon(Tag.B_ORDER_LEVERAGE);
                logic.buyAddon(Tag.B_ORDER_NUMBER);
                assertEquals(11, logic.getOrderMaxSize());
                assertEquals(3, logic.getMaxLeverage());
                assertEquals(2, logic.getOrderMaxNum());
                // Prices grow by level and at different rates per addon: order size 1100→1200,
                // leverage 1000→10000, order count 10000→40000.
                assertEquals("1200", logic.getAddonCost(Tag.B_ORDER_SIZE).toPlainString());
                assertEquals("10000", logic.getAddonCost(Tag.B_ORDER_LEVERAGE).toPlainString());
                assertEquals("40000", logic.getAddonCost(Tag.B_ORDER_NUMBER).toPlainString());
                // Earned money is money − 100 + 12100, where 12100 = 1100 + 1000 + 10000 is the
                // addon spending; so the starting money is left out, and addon purchases don't
                // count as lost earnings.
                assertEquals(0, logic.getEarnedMoney().compareTo(BigDecimal.ZERO.add(logic.getMoney()).subtract(d("100")).add(d("12100"))));
            }
        });
    }

    /**
     * Turns everything a save should keep into one string, with money at six places and profits in
     * cents. Two snapshots are then equal exactly when the loaded game matches.
     */
    static String everything() {
        return call(new Callable<String>() {
            public String call() {
                Logic logic = logic();
                StringBuilder s = new StringBuilder();
                s.append(logic.getDay()).append(' ').append(six(logic.getMoney())).append(' ').append(logic.getCredit())
                        .append(' ').append(six(logic.getTotalRollMoney())).append(' ').append(logic.getOrdersSuccess())
                        .append(' ').append(logic.getOrdersTotal()).append(' ').append(logic.getOrderMaxSize())
                        .append(' ').append(logic.getOrderMaxNum()).append(' ').append(logic.getMaxLeverage())
                        .append(' ').append(cents(logic.getEarnedMoney())).append(' ').append(logic.getCurrentVolume()).append('\n');
                for (BigDecimal money : logic.getLastMoney()) s.append(six(money)).append(' ');
                for (NewsItem news : logic.getNews()) {
                    s.append('\n').append(news.getNewsKey()).append(news.getProductKey()).append(news.getStocks())
                            .append(news.getCountry()).append(news.getPerson()).append(news.getCompany())
                            .append(news.getTurn()).append('/').append(news.getPeriod()).append(' ').append(news.getConstantStrength());
                }
                for (MarketEvent event : logic.getEvents()) {
                    s.append('\n').append(event.getClass().getSimpleName()).append(event.getDay()).append(event.getInfo());
                }
                for (ProductOrder order : logic.getOrders()) {
                    s.append('\n').append(order.getProductKey()).append(order.getRaise()).append(six(order.getAmount()))
                            .append(order.getLeverage()).append(six(order.getOpenCost())).append(cents(order.getProfit()))
                            .append(order.getPeriod());
                }
                for (MarketMission mission : logic.getMissions()) {
                    s.append('\n').append(mission.getClass().getSimpleName()).append(mission.getState())
                            .append(mission.getDay()).append('/').append(mission.getPeriod());
                }
                for (String product : logic.getListOfProducts()) {
                    s.append('\n').append(product).append(logic.getProducts().get(product).isUnlocked())
                            .append(logic.getProducts().get(product).getCosts())
                            .append(six(logic.getTotalRollAmount(product)))
                            .append(logic.getConstantProductionPercent(product, "stock1"));
                }
                // Volumes form a chain that getNextVolume follows from getFirstVolume until it
                // gives null.
                for (String volume = logic.getFirstVolume(); volume != null; volume = logic.getNextVolume(volume)) {
                    s.append('\n').append(volume).append(logic.getVolume(volume).isUnlocked());
                }
                return s.toString();
            }
        });
    }

    /**
     * Six places rounded half up; unlike cents, a null value here throws a NullPointerException.
     */
    static String six(BigDecimal value) {
        return value.setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Test
    public void aSavedGameLoadsBackEveryPart() throws Exception {
        newGame();
        // JobsTest.sellNeo works through the UI first, and closeDialogs clears any open dialog
        // before Logic is used directly.
        JobsTest.sellNeo();
        closeDialogs();
        run(new Runnable() {
            public void run() {
                Logic logic = logic();
                logic.debug_addMoney();
                logic.buyAddon(Tag.B_Volume);
                logic.addMissionOrder();
                logic.addMissionInvesting();
                logic.startMissionInvesting((MissionInvesting) logic.getMissions().peek());
                // Thirty turns move news, prices and missions well away from a new game's values
                // before saving.
                for (int i = 0; i < 30; i++) logic.getTurn();
                logic.saveGame();
            }
        });
        // The snapshot is taken after saveGame, so anything the save leaves out shows up as a
        // difference after loadGame.
        String saved = everything();
        Thread.sleep(1300);
        run(new Runnable() {
            public void run() {
                logic().loadGame();
            }
        });
        assertEquals(saved, everything());
    }

    @Test
    public void purchasesAreOwnedConsumedAndApplied() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                Logic logic = logic();
                // A sku never marked paid is not recorded by purchase, so Logic will not consume
                // it and billing.consume returns false.
                billing.purchase(Tag.PUR_250k);
                assertFalse(logic.readyForConsumePurchase(Tag.PUR_250k));
                assertFalse(billing.consume(Tag.PUR_250k));

                // Once paid and bought, consuming adds 50000 and records the purchase in
                // getPurchases. A second consumePurchase leaves money unchanged, since
                // readyForConsumePurchase is false again.
                billing.markPaid(Tag.PUR_50k);
                billing.purchase(Tag.PUR_50k);
                assertTrue(logic.readyForConsumePurchase(Tag.PUR_50k));
                BigDecimal before = logic.getMoney();
                assertTrue(billing.consume(Tag.PUR_50k));
                logic.consumePurchase(Tag.PUR_50k);
                assertEquals(0, before.add(d("50000")).compareTo(logic.getMoney()));
                assertEquals(Tag.PUR_50k, logic.getPurchases().peek().id);
                assertFalse(logic.readyForConsumePurchase(Tag.PUR_50k));
                logic.consumePurchase(Tag.PUR_50k);
                assertEquals(0, before.add(d("50000")).compareTo(logic.getMoney()));
            }
        });
        own(Tag.PUR_DAILY_DOLLARS, Tag.PUR_DAILY_PERCENT, Tag.PUR_NO_CREDIT_COMMISSION);
        run(new Runnable() {
            public void run() {
                Logic logic = logic();
                assertTrue(logic.hasPurchasedBonuses());
                assertEquals(0, logic.getCreditCommission().signum());
                // The bonus per turn is 10 plus 0.5% of money, built from the float 0.005f so the
                // figure matches to the cent; e.g. money 1000 gives 15.00.
                assertEquals(cents(d("10").add(logic.getMoney().multiply(new BigDecimal(0.005f)))), cents(logic.getPurchasedBonuses()));
                BigDecimal charged = logic.getMoney().subtract(logic.getPayPerTurn());
                // A turn charges pay first and adds the bonus on what is left: money 1000 with pay
                // 1.05 gives 998.95 + 10 + 4.99475 = 1013.94 in cents.
                BigDecimal expected = charged.add(d("10")).add(charged.multiply(new BigDecimal(0.005f)));
                logic.getTurn();
                assertEquals(cents(expected), cents(logic.getMoney()));
            }
        });
    }

    @Test
    public void aHundredTurnsBringNewsAndMovePrices() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                Logic logic = logic();
                ObjectSet<NewsItem> arrived = new ObjectSet<NewsItem>();
                BigDecimal first = logic.getProducts().get("product2").getCost();
                int most = 0;
                for (int i = 0; i < 100; i++) {
                    logic.getTurn();
                    for (NewsItem news : logic.getNews()) arrived.add(news);
                    most = Math.max(most, logic.getNews().size);
                }
                System.out.println("news arrived " + arrived.size + ", most at once " + most);
                // The bounds are loose because news arrival and prices vary from game to game; the
                // println shows the actual counts.
                assertTrue(arrived.size >= 25);
                assertTrue(most <= 40);
                assertTrue(first.compareTo(logic.getProducts().get("product2").getCost()) != 0);
                NewsItem several = new NewsItem("news3", "product2", 5, 10);
                for (String stock : new String[]{"stock1", "stock2", "stock3"}) several.addStock(stock);
                Translation english = new Translation("en");
                // Three stocks are joined as "a, b and c" in English, and the Russian text must
                // use its own word for "and".
                assertEquals(english.getLabel("stock1") + ", " + english.getLabel("stock2") + " and "
                        + english.getLabel("stock3"), english.getStocksString(several));
                assertTrue(new Translation("ru").getStocksString(several).contains(" и "));
            }
        });
    }

    @Test
    public void valuesAreFormattedForLabels() {
        ValueFormat format = new ValueFormat();
        // Labels use grouping commas and two decimals rounded half up (2.345 → 2.35). An explicit
        // precision of 1 gives 2.3, small values keep more places (0.0034), and formatInteger
        // rounds 33.6 to 34.
        assertEquals("1,234,567.89", format.format(d("1234567.891")));
        assertEquals("2.35", format.format(d("2.345")));
        assertEquals("2.3", format.format(d("2.345"), 1));
        assertEquals("0.0034", format.format(d("0.0034")));
        assertEquals("-0.0046", format.format(-0.00456));
        assertEquals("0.00", format.format(0));
        assertEquals("1,000.00", format.format(1000));
        assertEquals("34", format.formatInteger(33.6f));
    }

    /**
     * Reads the file as UTF-8, because Properties.load on a byte stream assumes ISO-8859-1 and
     * would garble non-Latin text; a missing file gives a null stream and the reader throws.
     */
    static java.util.Properties bundle(String code) throws Exception {
        java.util.Properties properties = new java.util.Properties();
        properties.load(new java.io.InputStreamReader(
                RulesTest.class.getResourceAsStream("/data/i18n/MyBundle_" + code + ".properties"), "UTF-8"));
        return properties;
    }

    /**
     * Collects placeholders {0} to {9} into a sorted set, so their order and repeats don't matter
     * when languages are compared; two-digit indexes are not matched.
     */
    static java.util.Set<String> placeholders(String text) {
        java.util.Set<String> found = new java.util.TreeSet<String>();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\{\\d\\}").matcher(text);
        while (matcher.find()) found.add(matcher.group());
        return found;
    }

    @Test
    public void everyLanguageHoldsEveryTextWithItsArguments() throws Exception {
        java.util.Properties english = bundle("en");
        for (String code : new String[]{"de", "es", "fr", "it", "pt", "ru", "tr", "uk"}) {
            java.util.Properties other = bundle(code);
            // Every language must have exactly English's keys, the same placeholders in each text
            // and no doubled apostrophe.
            assertEquals(code, english.stringPropertyNames(), other.stringPropertyNames());
            for (String key : english.stringPropertyNames()) {
                assertEquals(code + " " + key, placeholders(english.getProperty(key)), placeholders(other.getProperty(key)));
                assertFalse(code + " " + key, other.getProperty(key).contains("''"));
            }
        }
    }
}
