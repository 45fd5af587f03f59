/*
 * Runs the rules of a trading game over one GameData object, which SaveManager creates, loads or
 * saves. getTurn advances a day: it moves product prices from active news, charges the daily
 * costs, ticks orders and missions, and spawns news or missions. makeOrder takes an order's open
 * cost and commission from money, and closeOrder pays them back with the profit, counts the
 * result, unlocks products whose conditions pass and stores high scores. Cached purchase flags
 * change bonuses, penalties and the credit fee. Nearly every method reads data, so newGame or
 * loadGame must run first; isGameStarted tells whether that has happened.
 */
package ru.calrinor.cryptomarket.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import ru.calrinor.cryptomarket.MarketGameGUI;
import ru.calrinor.cryptomarket.PurchasesManager;
import ru.calrinor.cryptomarket.Tag;
import ru.calrinor.cryptomarket.logic.objects.NewsItem;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;
import ru.calrinor.cryptomarket.logic.objects.Volume;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedVolume;
import ru.calrinor.cryptomarket.logic.objects.events.MarketEvent;
import ru.calrinor.cryptomarket.logic.objects.mission.MarketMission;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionInvesting;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionOrder;

/**
 * Holds the current GameData and the four high-score values. The GUI reference is used only by
 * closeOrder, to show a popup when a product unlocks.
 */
public class Logic {

    /**
     * Null until newGame or loadGame runs; isGameStarted tests for this.
     */
    private GameData data;
    // Purchases flags
    private boolean purchased_daily_dollars = false,
            purchased_daily_percent = false,
            purchased_mission_no_penalty = false,
            purchased_mission_big_bonus = false,
            purchased_no_credit_commission = false;

    /**
     * When true, getTurn skips the day-by-day news schedule and mission spawning, and calls
     * addNewNews on every day.
     */
    public boolean debug = false;
    /**
     * Always compared with compareTo, which ignores scale, so values such as 0.00 also count as
     * zero.
     */
    private BigDecimal zero = new BigDecimal("0");
    /**
     * Set at the start of getTurn and getSmallTurn and cleared at their end, so a call made while
     * one of them is running returns at once.
     */
    public boolean waitForTurn = false;
    /**
     * getTurn raises this by one each day, and adding any news item sets it back to 0; once it
     * passes 9, getTurn forces addRandomNews.
     */
    int lastNewsAgo = 0;
    /**
     * Only isPossibleCountryHasNews uses this generator; all other randomness goes through
     * MathUtils.
     */
    Random random = new Random();

    final SaveManager saveManager = new SaveManager();
    final MarketGameGUI gui;
    // High scores
    private BigDecimal maxEfficiency, maxProfit, maxSuccess, maxEarned;

    /**
     * Reads the purchase flags and restores the high scores, but loads no game; newGame or
     * loadGame must still be called before the game methods.
     */
    public Logic(MarketGameGUI gui){
        this.gui = gui;
        updatePurchases();

        // Restore high scores
        maxEfficiency = saveManager.getHigh("maxEfficiency");
        maxProfit = saveManager.getHigh("maxProfit");
        maxSuccess = saveManager.getHigh("maxSuccess");
        maxEarned = saveManager.getHigh("maxEarned");
    }


    /**
     * Builds a new manager on every call, so callers never share one instance.
     */
    public PurchasesManager getPurchasesManager(){
        return new PurchasesManager(null);
    }

    /**
     * The flags are cached in fields, so a change in the purchases shows up in bonuses, penalties
     * and the credit fee only after this runs again.
     */
    public void updatePurchases(){
        PurchasesManager purchasesManager = getPurchasesManager();
        purchased_daily_dollars = purchasesManager.contain("ru.calrinor.cryptomarket.daily_dollars");
        purchased_daily_percent = purchasesManager.contain("ru.calrinor.cryptomarket.daily_percent");
        purchased_mission_no_penalty = purchasesManager.contain("ru.calrinor.cryptomarket.mission_no_penalty");
        purchased_mission_big_bonus = purchasesManager.contain("ru.calrinor.cryptomarket.mission_big_bonus");
        purchased_no_credit_commission = purchasesManager.contain("ru.calrinor.cryptomarket.no_credit_commission");
    }

    public boolean hasPurchasedBonuses(){
        return purchased_daily_dollars || purchased_daily_percent;
    }

    /**
     * Adds 10 for the daily-dollars purchase and 0.5% of money for the daily-percent purchase,
     * which applies only while money is positive. With both purchases and money 2000, the result
     * is 10 plus close to 10. The float 0.005f becomes BigDecimal at its exact binary value, so
     * the percent part carries a long fraction and is not exactly 10.
     */
    public BigDecimal getPurchasedBonuses(){
        BigDecimal money = new BigDecimal("0");
        if (purchased_daily_dollars){
            money = money.add(new BigDecimal(10));
        }
        if (purchased_daily_percent && getMoney().compareTo(zero) > 0){
            money = money.add(getMoney().multiply(
                    new BigDecimal(0.005f)));
        }
        return money;
    }


    public boolean isGameStarted(){
        return data != null;
    }

    /**
     * Clears the saved game before it builds new defaults from the save manager's JSON. Data that
     * fails validation ends the app.
     */
    public void newGame(){
        saveManager.resetGame();
        data = new GameData();
        data.loadDefaults(saveManager.getJson());

        // Invalid game data
        if (!data.validate()){
            Gdx.app.exit();
        }
    }

    /**
     * Credits the ad reward of the current volume and saves at once, so the reward survives a
     * restart.
     */
    public void onReward(){
        data.money = data.money.add(new BigDecimal(getAdReward()));
        saveGame();
    }

    public void saveGame(){
        saveManager.saveGame(data);

    }

    /**
     * Falls back to a new game when nothing is saved. Otherwise it runs initialize with the JSON
     * before validate, so validation checks the loaded data after it has been initialized.
     */
    public void loadGame(){
        data = saveManager.loadGame();

        if (data == null){
            newGame();
        }else {
            data.initialize(saveManager.getJson());

            if (!data.validate()){
                Gdx.app.exit();
            }
        }
    }

    /**
     * Builds one news item per news key in the same way addNewNews does, but never stores it. It
     * only prints the strength levels for two product keys. Items with no stock are skipped before
     * printing.
     */
    private void test(){
        for (String key: data.newsDefaults.keys()){
            String product = null;
            if (data.newsDefaults.get(key).isSingleProduct()){
                product = getRandomProduct(key);
                if (product == null){
                    continue;
                }

            } else {
                // MathUtils.random(0, 100) is inclusive, so values 0 to 49 out of 101 choose a
                // product, slightly under half the time.
                if (MathUtils.random(0, 100) < 50){
                    product = getRandomProduct(key);
                }
            }

            NewsItem item = new NewsItem(key, product, MathUtils.random(Tag.MIN_PERIOD, Tag.MAX_PERIOD),
                    getRandomNewsStrength());

            for (String stock: data.stocks){
                if (product != null && !data.products.get(product).isProducedBy(stock))
                    continue;

                if (!isPossibleCountryHasNews(stock, key))
                    continue;

                item.addStock(stock);

                if (data.newsDefaults.get(key).isSingleProduct()){
                    break;
                }

            }

            // news has no stock
            if (item.getStocks().size == 0){
                continue;
            }
            System.out.println(
                    getNewsStrengthLevel(item, "wheat") + " " +
                            getNewsStrengthLevel(item, "aluminium") + " " +
                            item.getNewsKey()
            );
        }

    }

    /**
     * Leaves at once unless a game is running and the manager holds the purchase. It consumes the
     * purchase and records it in the save. Only the three money packs change money, by 10000,
     * 50000 or 250000. Any other id is consumed and recorded with no effect on money, and the game
     * is saved after every path that gets past the check.
     */
    public void consumePurchase(String purchase){
        PurchasesManager purchasesManager = getPurchasesManager();

        if (!readyForConsumePurchase(purchase))
            return;

        purchasesManager.consume(purchase);
        saveManager.savePurchase(purchase);

        switch (purchase){
            case "ru.calrinor.cryptomarket.10k":
                data.money = data.money.add(new BigDecimal(10000));
                break;

            case "ru.calrinor.cryptomarket.50k":
                data.money = data.money.add(new BigDecimal(50000));
                break;

            case "ru.calrinor.cryptomarket.250k":
                data.money = data.money.add(new BigDecimal(250000));
                break;
        }

        saveGame();
    }

    public Array<Purchase> getPurchases(){
        return saveManager.getPurchases();
    }

    /**
     * Needs both a loaded game and a purchase the manager reports as held. consumePurchase uses it
     * as its guard.
     */
    public boolean readyForConsumePurchase(String purchase){
        PurchasesManager purchasesManager = getPurchasesManager();
        return (data != null && purchasesManager.contain(purchase));
    }

    public boolean hasSavedGame(){
        return saveManager.hasSavedGame();
    }

    /**
     * When no language is stored, stores "ru" if the default locale string is exactly ru_RU and
     * "en" for every other locale. The value is then read back from the save manager, so the
     * stored choice is what gets returned.
     */
    public String getLanguage(){
        String language = saveManager.getLanguage();
        if (language == null || language.equals("")){

            if(Locale.getDefault().toString().equals("ru_RU")) {
                saveManager.setLanguage("ru");
            } else {
                saveManager.setLanguage("en");
            }
        }

        return saveManager.getLanguage();
    }

    public void setLanguage(String language){
        saveManager.setLanguage(language);
    }

    public int getOrdersSuccess(){
        return data.ordersSuccess;
    }

    /**
     * Each order closed through closeOrder adds to exactly one of the two counters, so this sum is
     * the number of closed orders.
     */
    public int getOrdersTotal(){
        return data.ordersSuccess + data.ordersFail;
    }

    public long getCredit(){
        return data.credit;
    }

    /**
     * A negative value repays credit. A change that would drop the credit below zero is ignored
     * with no signal: a credit of 500 and a value of -800 leave the credit at 500.
     */
    public void creditSet(long value){
        if (data.credit + value >= 0){
            data.credit += value;
        }
    }

    /**
     * Returns the volume whose access order is 0, or null if there is none.
     */
    public String getFirstVolume(){
        for (String volumeId: data.volumes.keys()){
            if (data.volumes.get(volumeId).getAccessOrder() == 0){
                return volumeId;
            }
        }

        return null;
    }

    /**
     * Scans all volumes for the access order one above the given one, and returns null when the
     * given volume is the last. volumeId must be a key in volumes.
     */
    public String getNextVolume(String volumeId){
        for (String id: data.volumes.keys()){
            if (data.volumes.get(id).getAccessOrder() ==
                    data.volumes.get(volumeId).getAccessOrder() + 1){
                return id;
            }
        }

        return null;
    }

    public Volume getVolume(String volumeId){
        return data.volumes.get(volumeId);
    }

    public String getCurrentVolume(){
        return data.getCurrentVolume();
    }

    public int getAdReward(){
        return data.volumes.get(getCurrentVolume()).getAdReward();
    }

    /**
     * Returns the access cost of the next volume. At the last volume it returns the current
     * volume's cost instead. This value serves both as the credit limit and as the B_Volume addon
     * price.
     */
    private long getNextVolumeAccessCost(){
        String volumeId = getCurrentVolume();
        String nextVolumeId = getNextVolume(volumeId);
        if (nextVolumeId != null){
            return data.volumes.get(nextVolumeId).getAccessCost();
        } else {
            return data.volumes.get(volumeId).getAccessCost();
        }

    }

    /**
     * The credit after adding value must stay strictly below the next volume's cost and must not
     * exceed 1,000,000. With a credit of 4000, a cost of 5000 and a value of 1000, the total is
     * 5000, which is not below 5000, so the answer is false.
     */
    public boolean canTakeCredit(int value){
        return data.credit + value < getNextVolumeAccessCost()
                && data.credit + value <= 1000000L;
    }

    /**
     * Returns the largest multiple of Tag.CREDIT_PART that is strictly below the next volume's
     * cost, capped at 1,000,000. If the part were 1000, a cost of 3500 would give 3000, and a cost
     * of exactly 3000 would give 2000. This is a cap on the total credit, not on the amount still
     * available.
     */
    public long getMaximumCredit(){
        long creditAvailable = getNextVolumeAccessCost();

        long result = 0;
        long stepCredit = Tag.CREDIT_PART;

        while (stepCredit < creditAvailable){
            result += Tag.CREDIT_PART;
            stepCredit += Tag.CREDIT_PART;
        }

        if (result <= 1000000L){
            return result;
        } else {
            return 1000000L;
        }
    }

    /**
     * The cost is taken before the counters change, because getAddonCost reads the current
     * counters. For B_Volume it also reads the next volume before the current one moves.
     * purchasedAddons is added back in getEarnedMoney, so buying addons doesn't count as lost
     * money.
     */
    public void buyAddon(int type){
        // Both calls read the same counters because nothing changes between them, so the same cost
        // is subtracted from money and added to purchasedAddons.
        data.money = data.money.subtract(getAddonCost(type));
        data.purchasedAddons = data.purchasedAddons.add(getAddonCost(type));

        switch (type){
            case Tag.B_ORDER_SIZE:
                data.orderMaxSize++;
                break;

            case Tag.B_Volume:
                String nextVolumeId = getNextVolume(getCurrentVolume());
                // A next volume must exist here. The volume is unlocked before it becomes current,
                // so the event below records the new volume's id.
                data.volumes.get(nextVolumeId).unlock();

                data.updateCurrentVolume(nextVolumeId);
                data.events.add(new EventUnlockedVolume(data.day, getCurrentVolume()));
                break;

            case Tag.B_ORDER_NUMBER:
                data.orderMaxNum++;
                break;

            case Tag.B_ORDER_LEVERAGE:
                data.orderLeverage++;
                break;
        }

        // Money has changed, so the moneyAfter value of every investing mission is refreshed.
        recalculateFinances();
    }

    /**
     * B_ORDER_SIZE: (orderMaxSize + 1) * 100, so size 5 costs 600. B_ORDER_NUMBER: orderMaxNum² *
     * 10000, so 3 costs 90000; this is int arithmetic and overflows once orderMaxNum passes 463.
     * B_ORDER_LEVERAGE: 100 * 10^(leverage - 1), so 1 costs 100 and 3 costs 10000; pow throws for a
     * negative exponent, so leverage must be at least 1. Unknown types cost 0.
     */
    public BigDecimal getAddonCost(int type){
        BigDecimal cost = new BigDecimal("0");

        switch (type){
            case Tag.B_ORDER_SIZE:
                cost = new BigDecimal((data.orderMaxSize + 1) * Tag.ADDON_ORDER_SIZE_COST);
                break;

            case Tag.B_Volume:
                // The price of the next volume is its access cost. At the last volume, the current
                // volume's cost is used instead.
                cost = new BigDecimal(getNextVolumeAccessCost());
                break;

            case Tag.B_ORDER_NUMBER:
                cost = new BigDecimal(data.orderMaxNum * Tag.ADDON_ORDER_NUMBER_COST * data.orderMaxNum);
                break;


            case Tag.B_ORDER_LEVERAGE:
                cost = new BigDecimal(Tag.ADDON_ORDER_LEVERAGE_COST).multiply(new BigDecimal("10").pow(data.orderLeverage - 1));
                break;
        }

        return cost;
    }

    /**
     * On a coin flip, and only while no unfinished investing mission exists, tries an investing
     * mission. It falls back to an order mission when that attempt returns false.
     */
    public void addMission(){
        // Generate missions with investing
        if (MathUtils.randomBoolean() && !hasInvestingMissions()){
            if (!addMissionInvesting()){
                addMissionOrder();
            }
            // Generate missions with orders
        } else {
            addMissionOrder();
        }
    }

    /**
     * Returns whether a mission was added. On false, addMission adds an order mission instead.
     */
    public boolean addMissionInvesting(){
        BigDecimal money = getMissionRandomInvestingMoney();

        if (money != null) {
            data.missions.add(new MissionInvesting(MathUtils.random(Tag.MISSION_INVESTING_MIN_PERIOD, Tag.MISSION_INVESTING_MAX_PERIOD), money));
            return true;
        }

        return false;
    }

    /**
     * Returns the random maximum order size times orderMaxNum times orderLeverage. A size of 1000
     * with 3 orders and leverage 2 gives 6000.
     */
    private BigDecimal getMissionRandomInvestingMoney(){
        System.out.println(data.orderLeverage);
        BigDecimal moneyMax = getMaxOrderSize();
        int factor = data.orderMaxNum * data.orderLeverage;

        return moneyMax.multiply(new BigDecimal(factor));
    }

    /**
     * Chooses an unlocked product in an unlocked volume and a random direction and duration.
     * Leverage is always 1. The amount is the random maximum order size divided by the current
     * price, kept to 4 decimals with half-up rounding: 1000 at a price of 250 gives 4.0000.
     */
    public void addMissionOrder(){
        String productId = getRandomUnlockedProductKey();

        boolean toBuy = MathUtils.randomBoolean();
        int duration = MathUtils.random(Tag.MISSION_ORDER_MIN_PERIOD, Tag.MISSION_ORDER_MAX_PERIOD);
        BigDecimal openCost = data.products.get(productId).getCost();

        BigDecimal amount = getMaxOrderSize().divide(data.products.get(productId).getCost(), 4, BigDecimal.ROUND_HALF_UP);

        int leverage = 1;

        data.missions.add(new MissionOrder(toBuy, duration, productId, openCost, amount, leverage));
    }

    /**
     * The cap is orderMaxSize times Tag.ORDER_AMOUNT_PART. Negative available money returns a flat
     * 100. Otherwise the smaller of the funds and the cap is scaled by a random factor between
     * 0.75 and 1.25, so the result can exceed the funds by up to a quarter: funds of 800 under a
     * cap of 1000 give 600 to 1000. Zero funds give zero.
     */
    private BigDecimal getMaxOrderSize(){
        BigDecimal maxOrderCost = new BigDecimal(data.orderMaxSize * Tag.ORDER_AMOUNT_PART);
        BigDecimal totalFunds = getAvailableMoney();

        if (totalFunds.compareTo(new BigDecimal(0)) < 0){
            return new BigDecimal(100);
        } else if (totalFunds.compareTo(maxOrderCost) <= 0) {
            return totalFunds.multiply(new BigDecimal(MathUtils.random(
                    0.75f, 1.25f)));
        } else {
            return maxOrderCost.multiply(new BigDecimal(MathUtils.random(
                    0.75f, 1.25f)));
        }

    }

    /**
     * Draws i from 0 to 100 and walks the keys in a loop, counting down at each eligible product.
     * Setting k back to -1 starts the walk over. The result is eligible product number i mod n in
     * key order: with 3 eligible products and i equal to 7, the second one is returned. At least
     * one eligible product must exist, because the wrap means the loop can only end by returning.
     */
    private String getRandomUnlockedProductKey(){

        int i = MathUtils.random(0, 100);
        Array<String> productsArray = data.products.keys().toArray();
        for (int k = 0; k < productsArray.size; k++) {
            if (data.products.get(productsArray.get(k)).isUnlocked() && isVolumeUnlocked(productsArray.get(k))){
                if (i == 0){
                    return productsArray.get(k);
                }
                i--;
            }

            if (k == productsArray.size - 1){
                k = -1;
            }
        }
        return null;
    }

    private boolean isVolumeUnlocked(String productId){
        return data.volumes.get(getVolumeByProductKey(productId)).isUnlocked();
    }

    /**
     * Returns the first volume, in insertion order, whose product list holds the product, or null
     * if no volume holds it.
     */
    private String getVolumeByProductKey(String productId) {
        for (String volumeId: data.volumes.orderedKeys()){
            if (data.volumes.get(volumeId).containProduct(productId)){
                return volumeId;
            }
        }
        return null;
    }

    /**
     * Total funds divided by the price, with the fraction truncated, sets the upper bound. A bound
     * of zero or less becomes 1, so the result is always at least 1: funds of 1050 at a price of
     * 100 give a value from 1 to 10.
     */
    private int getRandomOrderSize(String productId){
        int max = getTotalFunds().divide(data.products.get(productId).getCost(), BigDecimal.ROUND_DOWN).intValue();
        if (max <= 0){
            max = 1;
        }
        return MathUtils.random(1, max);
    }

    /**
     * moneyBefore and moneyAfter are set to the same funds, so the mission starts level. The
     * recalculation then writes the same funds into every investing mission.
     */
    public void startMissionInvesting(MissionInvesting mission){
        mission.setState(Tag.MISSION_STATE_STARTED);
        mission.setMoneyBefore(getFundsForInvestingMission());
        mission.setMoneyAfter(getFundsForInvestingMission());
        recalculateFinances();
    }

    /**
     * The order opens at the mission's stored open price with zero open commission.
     * getOrdersMissionId and getMissionsOrder find a mission's order by that zero commission,
     * together with the product, amount and leverage. Money drops by the mission's open cost, and
     * the close price starts at the current price.
     */
    public void startMissionOrder(MissionOrder mission, boolean buy){
        mission.setState(Tag.MISSION_STATE_STARTED);
        mission.setRaise(buy);

        data.orders.add(new ProductOrder(buy, mission.getProductKey(), mission.productOpenCost,
                data.products.get(mission.getProductKey()).getCost(),
                mission.getAmount(), mission.getLeverage(),
                new BigDecimal("0"), getVolumeCommissionByProduct(mission.getProductKey()), new BigDecimal("0")));

        data.money = data.money.subtract(mission.getOrderOpenCost());

        mission.setProductCloseCost(data.products.get(mission.getProductKey()).getCost());

        recalculateFinances();
    }

    /**
     * Returns one tenth of the order commission of the first volume listing the product, so a
     * value of 5 gives 0.5. It returns 0 when no volume lists the product.
     */
    public float getVolumeCommissionByProduct(String product){
        for (String k: data.volumes.keys()){
            for (int i = 0; i < data.volumes.get(k).getProducts().size; i++) {
                if (data.volumes.get(k).getProducts().get(i).equals(product)){
                    return data.volumes.get(k).getOrderComission() / 10f;
                }
            }
        }

        return 0;
    }

    public boolean isProductReadyToTrade(String productId){
        String volumeId = getVolumeByProductKey(productId);
        return volumeId != null
                && data.products.get(productId).isUnlocked()
                && data.volumes.get(volumeId).isUnlocked();
    }

    /**
     * For a started investing mission, moneyAfter is refreshed first. On success the investing
     * profit is taken back and the bonus is paid. On failure a non-negative profit is taken back,
     * a loss is left in place, and the penalty is charged. An investing mission that never started
     * is marked expired and only charged the penalty. maxEarned is updated in every investing
     * case.
     */
    public MarketMission finishMission(MarketMission finish){
        if (finish instanceof MissionInvesting){
            if (finish.getState() == Tag.MISSION_STATE_STARTED){
                ((MissionInvesting) finish).setMoneyAfter(getFundsForInvestingMission());

                if (finish.isSuccess()){
                    data.money = data.money.subtract(((MissionInvesting)finish).getInvestingProfit());
                    data.money = data.money.add(getMissionBonus(finish));
                } else {
                    if (((MissionInvesting) finish).getInvestingProfit().compareTo(zero) >= 0){
                        data.money = data.money.subtract(((MissionInvesting)finish).getInvestingProfit());
                    }
                    data.money = data.money.subtract(getMissionPenalty(finish));
                }
            } else {
                // Mission expired without open
                finish.setExpired();
                ((MissionInvesting) finish).setMoneyBefore(getFundsForInvestingMission());

                data.money = data.money.subtract(getMissionPenalty(finish));
            }
            // update High score
            maxEarned = saveManager.setHigh("maxEarned", getEarnedMoney());

        }
        // The close price is set before isSuccess and the bonus are computed, so both see the
        // current price.
        if (finish instanceof MissionOrder){
            ((MissionOrder) finish).setProductCloseCost(data.products.get(((MissionOrder) finish).getProductKey()).getCost());

            if (finish.getState() == Tag.MISSION_STATE_STARTED){
                if (finish.isSuccess()){
                    data.money = data.money.add(getMissionBonus(finish));
                } else {
                    data.money = data.money.subtract(getMissionPenalty(finish));
                }

                // close order
                closeOrder(getMissionsOrder((MissionOrder)finish));
            } else {
                // Mission expired without open
                finish.setExpired();

                data.money = data.money.subtract(getMissionPenalty(finish));
            }
            recalculateFinances();
        }

        finish.setState(Tag.MISSION_STATE_FINISHED);
        // The mission is removed by identity, and the finished mission is returned so the caller
        // can show its result.
        data.missions.removeValue(finish, true);

        return finish;
    }

    /**
     * Returns the item's constant strength times the absolute value of the product's modifier for
     * that news key, so news that lowers prices reports a positive level too.
     */
    public float getNewsStrengthLevel(NewsItem news, String product){


        float cost = news.getConstantStrength();

        float modifier = data.newsDefaults.get(news.getNewsKey()).getModifier(product);

        return cost * Math.abs(modifier);
    }

    public boolean hasMissions(int state){
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i).getState() == state){
                return true;
            }
        }
        return false;
    }

    public boolean hasOpenInvestingMissions(){
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionInvesting){
                if (data.missions.get(i).getState() == Tag.MISSION_STATE_STARTED){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts any investing mission whose state is not finished, whether or not it has started.
     * addMission uses this to allow only one investing mission at a time.
     */
    private boolean hasInvestingMissions(){
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionInvesting) {
                if (data.missions.get(i).getState() != Tag.MISSION_STATE_FINISHED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when some unfinished mission has reached its last day.
     */
    public boolean hasMissionsToClose(){
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i).getState() != Tag.MISSION_STATE_FINISHED) {
                if (data.missions.get(i).isLastDay()){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasMissionBigBonus(){
        return purchased_mission_big_bonus;
    }

    public boolean hasMissionNoPenalty() {
        return purchased_mission_no_penalty;
    }


    /**
     * The big-bonus purchase multiplies every tier by 10. For investing missions the bonus is the
     * invested amount times the gain above 1 times a tier rate: 0.25 from 1.02, 0.35 from 1.05 and
     * 0.5 from 1.1. An investment of 10000 at 1.08 gives about 10000 × 0.08 × 0.35 = 280. A result
     * below the lowest tier falls through to null.
     */
    public BigDecimal getMissionBonus(MarketMission mission){
        float factor;
        if (purchased_mission_big_bonus){
            factor = 10f;
        } else {
            factor = 1f;
        }

        if (mission instanceof MissionInvesting){
            float percents = ((MissionInvesting) mission).getInvestingPercent().floatValue();

            if (1.02f <= percents && percents < 1.05f){
                return ((MissionInvesting) mission).getInvesting().multiply(
                        new BigDecimal((percents - 1) * 0.25f * factor));

            } else if (1.05f <= percents && percents < 1.1f) {
                return ((MissionInvesting) mission).getInvesting().multiply(
                        new BigDecimal((percents - 1) * 0.35f * factor));

            } else if (1.1f <= percents){
                return ((MissionInvesting) mission).getInvesting().multiply(
                        new BigDecimal((percents - 1) * 0.5f * factor));
            }
        }

        if (mission instanceof MissionOrder){
            BigDecimal openCost = ((MissionOrder) mission).getProductOpenCost();
            BigDecimal closeCost = ((MissionOrder) mission).getProductCloseCost();

            // Buy orders use the ratio of close price to open price. A price of 100 that closes at
            // 107 falls in the middle tier, so the bonus is the order profit times 0.35. A move
            // below the lowest tier returns null.
            if (((MissionOrder)mission).isToBuy()){

                if (openCost.multiply(new BigDecimal(1.02)).compareTo(closeCost) <= 0
                        && closeCost.compareTo(openCost.multiply(new BigDecimal(1.05))) <= 0){
                    return ((MissionOrder) mission).getOrderProfit().multiply(
                            new BigDecimal(0.25f * factor));

                } else if (openCost.multiply(new BigDecimal(1.05)).compareTo(closeCost) <  0
                        && closeCost.compareTo(openCost.multiply(new BigDecimal(1.1))) <= 0) {
                    return ((MissionOrder) mission).getOrderProfit().multiply(
                            new BigDecimal(0.35f * factor));

                } else if (openCost.multiply(new BigDecimal(1.1)).compareTo(closeCost) <  0){
                    return ((MissionOrder) mission).getOrderProfit().multiply(
                            new BigDecimal(0.5f * factor));

                }
            } else {

                // Sell orders use the same three rates for falls. A price of 100 that closes at 93
                // falls in the middle tier, and a close at 90 or below earns the 0.5 rate.
                if (openCost.multiply(new BigDecimal(0.95)).compareTo(closeCost) <= 0
                        && closeCost.compareTo(openCost.multiply(new BigDecimal(0.98))) < 0){
                    return ((MissionOrder) mission).getOrderProfit().multiply(
                            new BigDecimal(0.25f * factor));

                } else if (openCost.multiply(new BigDecimal(0.9)).compareTo(closeCost) <= 0
                        && closeCost.compareTo(openCost.multiply(new BigDecimal(0.95))) < 0) {
                    return ((MissionOrder) mission).getOrderProfit().multiply(
                            new BigDecimal(0.35f * factor));

                } else if (openCost.multiply(new BigDecimal(0.9)).compareTo(closeCost) >= 0){
                    return ((MissionOrder) mission).getOrderProfit().multiply(
                            new BigDecimal(0.5f * factor));

                }
            }
        }

        return null;
    }

    /**
     * Zero with the no-penalty purchase. Otherwise it is 5% of the invested amount, or 5% of the
     * order's open cost: 10000 gives about 500, since 0.05f becomes BigDecimal at its binary
     * value.
     */
    public BigDecimal getMissionPenalty(MarketMission mission){
        if (purchased_mission_no_penalty){
            return new BigDecimal(0);

        } else {
            if (mission instanceof MissionInvesting){
                return ((MissionInvesting)mission).getInvesting().multiply(new BigDecimal(0.05f));

            } else if (mission instanceof MissionOrder){
                return ((MissionOrder)mission).getOrderOpenCost().multiply(new BigDecimal(0.05f));

            }
        }

        return null;
    }

    /**
     * Returns the index of the first started order mission that matches the order's product,
     * amount and leverage, and only when the order has zero open commission; otherwise -1. Amount
     * uses equals, so a difference in scale alone stops a match.
     */
    public int getOrdersMissionId(ProductOrder order){
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionOrder){
                MissionOrder mission = (MissionOrder) data.missions.get(i);
                if (mission.getState() == Tag.MISSION_STATE_STARTED){
                    if (mission.getProductKey().equals(order.getProductKey())
                            && mission.getAmount().equals(order.getAmount())
                            && mission.getLeverage() == order.getLeverage()
                            && order.getOpenCommission().compareTo(zero) == 0 ) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Uses the same match in the other direction. When the mission is not started, nothing matches
     * and null is returned.
     */
    private ProductOrder getMissionsOrder(MissionOrder mission){
        for (int i = 0; i < data.orders.size; i++) {
            ProductOrder order = data.orders.get(i);

            if (mission.getState() == Tag.MISSION_STATE_STARTED){
                if (mission.getProductKey().equals(order.getProductKey())
                        && mission.getAmount().equals(order.getAmount())
                        && mission.getLeverage() == order.getLeverage()
                        && order.getOpenCommission().compareTo(zero) == 0 ) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * Walks the volumes in access order, starting from the first, for as long as they are
     * unlocked. It returns the highest current price among the unlocked products in them, or 0 if
     * there are none.
     */
    private BigDecimal getMaxAvailableGoodsCost(){
        String volumeId = getFirstVolume();
        BigDecimal result = new BigDecimal("0");

        while (volumeId != null && data.volumes.get(volumeId).isUnlocked()){
            for (int i = 0; i < data.volumes.get(volumeId).getProducts().size; i++) {
                if (data.products.get(data.volumes.get(volumeId).getProducts().get(i)).isUnlocked()){
                    BigDecimal cost = data.products.get(data.volumes.get(volumeId).getProducts().get(i)).getCost();
                    if (cost.compareTo(result) > 0){
                        result = cost;
                    }
                }
            }
            volumeId = getNextVolume(volumeId);
        }

        return result;
    }

    public Array<ProductOrder> getOrders(){
        return data.orders;
    }

    public Array<MarketMission> getMissions(){
        return data.missions;
    }

    public int getOrderMaxNum(){
        return data.orderMaxNum;
    }

    public int getOrderMaxSize(){
        return data.orderMaxSize;
    }

    public int getMaxLeverage(){
        return data.orderLeverage;
    }

    public BigDecimal getTotalRollMoney(){
        return data.totalRollMoney;
    }

    /**
     * Computes the funds once and writes them as moneyAfter into every investing mission,
     * including ones not yet started.
     */
    private void recalculateFinances(){
        BigDecimal investingFunds = getFundsForInvestingMission();

        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionInvesting){
                ((MissionInvesting)data.missions.get(i)).setMoneyAfter(investingFunds);
            }
        }
    }

    /**
     * The order opens with both its open price and its current price equal to the product's
     * present cost. Money drops by the open cost plus the open commission. totalRollMoney grows by
     * the open cost alone, commission left out. totalRollAmount must already hold an entry for the
     * product.
     */
    public void makeOrder(boolean buy, String product, BigDecimal amount, int leverage){
        BigDecimal productCost = data.products.get(product).getCost();
        BigDecimal commission = getOpenCommission(product, amount, leverage);

        ProductOrder order = new ProductOrder(buy, product, productCost, productCost, amount, leverage, commission,
                getVolumeCommissionByProduct(product), new BigDecimal(0));

        data.money = data.money.subtract(order.getOpenCost().add(commission));
        data.orders.add(order);
        data.totalRollMoney = data.totalRollMoney.add(order.getOpenCost());

        // Save roll statistics
        saveTotalRollAmount(product, amount);

        recalculateFinances();
    }

    /**
     * Divides the smaller of the order cap and the total funds by the price, rounding down to 4
     * decimals. A cap of 5000, funds of 3000 and a price of 7 give 428.5714. Total funds include
     * credit, the amounts of running investing missions and open orders.
     */
    public BigDecimal getOrderMaxAmount(String product){
        BigDecimal productCost = data.products.get(product).getCost();
        BigDecimal maxOrderCost = new BigDecimal(data.orderMaxSize * Tag.ORDER_AMOUNT_PART);
        BigDecimal totalFunds = getTotalFunds();

        if (totalFunds.compareTo(maxOrderCost) > 0){
            return maxOrderCost.divide(productCost, 4, BigDecimal.ROUND_DOWN);
        } else {
            return totalFunds.divide(productCost, 4, BigDecimal.ROUND_DOWN);
        }
    }

    /**
     * Returns the unlock rule for the product key. Some rules are always true, some test this
     * order's profit, some also need a period of at most 1, and the rest test total rolled amounts
     * or order counts. Keys with no case return false.
     */
    private boolean checkCondition(String key, ProductOrder order){
        boolean result = false;
        BigDecimal profit = order.getProfit();
        switch (key){

            case "product1":
                result = true;
                break;

            case "product2":
                result = true;
                break;

            case "product3":
                if (profit.compareTo(zero) > 0){
                    result = true;
                }
                break;

            case "product4":
                if (profit.compareTo(new BigDecimal(500)) > 0){
                    result = true;
                }
                break;

            case "product5":
                if (getTotalRollAmount("product2").compareTo(new BigDecimal(2500)) > 0){
                    result = true;
                }
                break;

            case "product6":
                if (profit.compareTo(new BigDecimal(1000)) > 0
                        && order.getPeriod() <= 1){
                    result = true;
                }
                break;

            case "product7":
                if (getTotalRollAmount("product5").compareTo(new BigDecimal(50000)) > 0){
                    result = true;
                }
                break;

            case "product8":
                if (data.totalRollMoney.compareTo(new BigDecimal(500000)) > 0){
                    result = true;
                }
                break;

            case "product9":
                if (getOrdersSuccess() >= 250){
                    result = true;
                }
                break;

            case "product10":
                if (profit.compareTo(new BigDecimal(25000)) > 0){
                    result = true;
                }
                break;

            case "product11":
                if (profit.compareTo(new BigDecimal(2000)) > 0
                        && order.getPeriod() <= 1){
                    result = true;
                }
                break;

            case "product12":
                if (getOrdersTotal() >= 500){
                    result = true;
                }
                break;

            case "product13":
                if (getOrdersTotal() >= 1000){
                    result = true;
                }
                break;

            case "product14":
                if (data.totalRollMoney.compareTo(new BigDecimal(5000000)) > 0){
                    result = true;
                }
                break;

            case "product15":
                if (getOrdersSuccess() >= 1000){
                    result = true;
                }
                break;

            case "product16":
                if (profit.compareTo(new BigDecimal(50000)) > 0){
                    result = true;
                }
                break;

            case "product17":
                if (getTotalRollAmount("product10").compareTo(new BigDecimal(10000)) > 0){
                    result = true;
                }
                break;

            case "product18":
                if (profit.compareTo(new BigDecimal(15000)) > 0
                        && order.getPeriod() <= 1){
                    result = true;
                }
                break;
        }
        return result;
    }

    /**
     * close() runs before getProfit, so the profit is read in its closed state. Money gets back
     * the open cost, the profit, the total paid per turn and the open commission. A profit of
     * exactly zero counts as a success.
     */
    public void closeOrder(ProductOrder order){
        order.close();
        BigDecimal orderProfit = order.getProfit();
        data.money = data.money.add(order.getOpenCost());
        data.money = data.money.add(orderProfit);
        data.money = data.money.add(order.getTotalPayPerTurn());
        data.money = data.money.add(order.getOpenCommission());

        if (orderProfit.compareTo(zero) >= 0){
            data.ordersSuccess++;
        } else {
            data.ordersFail++;
        }

        // A product is unlocked only if it is still locked and its condition passes for this
        // order. Each unlock adds an event and shows a popup.
        for (int i = 0; i < data.products.orderedKeys().size; i++) {
            String key = data.products.orderedKeys().get(i);
            if (!data.products.get(key).isUnlocked() && checkCondition(key, order)){
                data.products.get(key).unlock();
                data.events.add(new EventUnlockedProduct(data.day, key));

                // Draw unlock popup
                gui.drawPopupUnlockedGoods(key);
            }
        }

        // The order is removed by identity before the finances are recalculated, so investing
        // missions no longer count it.
        data.orders.removeValue(order, true);
        recalculateFinances();

        // update high score
        maxProfit = saveManager.setHigh("maxProfit", orderProfit);
        maxEarned = saveManager.setHigh("maxEarned", getEarnedMoney());
        // The success score is the success percent scaled by the number of closed orders, counted
        // up to 100 and divided by 100. A rate of 75% over 40 orders scores 30, and at 100 orders
        // or more it scores 75.
        BigDecimal max = new BigDecimal(100);
        BigDecimal total = max.min(new BigDecimal(getOrdersTotal()));
        BigDecimal success = getOrdersSuccessPercent().multiply(total.divide(max, 6, BigDecimal.ROUND_HALF_UP));
        maxSuccess = saveManager.setHigh("maxSuccess", success);
    }

    /**
     * Price times amount times the day percent, set to 6 decimals with half-up rounding.
     */
    public BigDecimal getDayCommission(String product, BigDecimal amount, int leverage){
        return data.products.get(product).getCost()
                .multiply(amount).multiply(new BigDecimal(getDayCommissionPercent(product, leverage)))
                .setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getOpenCommission(String product, BigDecimal amount, int leverage){
        return data.products.get(product).getCost()
                .multiply(amount).multiply(new BigDecimal(getOpenCommissionPercent(product, leverage)))
                .setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * The volume value grows with the square of the leverage, so leverage 3 costs nine times the
     * base rate.
     */
    public float getOpenCommissionPercent(String product, int leverage){
        float commission = getVolumeCommissionByProduct(product);
        return leverage * leverage * commission;
    }

    public float getDayCommissionPercent(String product, int leverage){
        float commission = getVolumeCommissionByProduct(product);
        // The rate uses (leverage - 1) squared and a further tenth, so leverage 1 pays no daily
        // commission at all, and leverage 3 pays four tenths of the base rate.
        return (leverage - 1) * (leverage - 1) * commission / 10f;
    }

    public Array<BigDecimal> getLastMoney(){
        return data.lastMoney;
    }

    /**
     * Money plus credit plus the amounts held by started investing missions. The value of open
     * orders is not included.
     */
    public BigDecimal getAvailableMoney(){
        BigDecimal result = new BigDecimal("0");
        result = result.add(data.money);
        result = result.add(new BigDecimal(data.credit));
        result = result.add(getTakenInvesting());
        return result;
    }

    /**
     * Money plus the close value of open orders plus credit. Investing amounts are not included,
     * and investing missions use this figure to measure their result.
     */
    private BigDecimal getFundsForInvestingMission(){
        BigDecimal result = new BigDecimal("0");
        result = result.add(data.money);
        result = result.add(getTotalOrdersCost());
        result = result.add(new BigDecimal(data.credit));

        return result;
    }

    /**
     * Available money plus open orders, the widest measure here. Order limits and the random order
     * size are based on it.
     */
    public BigDecimal getTotalFunds(){
        BigDecimal result = new BigDecimal("0");
        result = result.add(getAvailableMoney());
        result = result.add(getTotalOrdersCost());
        return result;
    }

    public BigDecimal getOwnFunds(){
        BigDecimal result = new BigDecimal("0");
        result = result.add(data.money);
        result = result.add(getTotalOrdersCost());
        return result;
    }

    /**
     * Own funds minus the profit of each started investing mission, so the funds graph leaves out
     * gains or losses still held inside those missions.
     */
    public BigDecimal getOwnFundsForGraph(){
        BigDecimal result = new BigDecimal("0");
        result = result.add(data.money);
        result = result.add(getTotalOrdersCost());
        for (MarketMission mission: data.missions){
            if (mission instanceof MissionInvesting){
                if (mission.getState() == Tag.MISSION_STATE_STARTED){
                    result = result.subtract(((MissionInvesting) mission).getInvestingProfit());
                }
            }
        }
        return result;
    }

    public BigDecimal getMoney(){
        return data.money;
    }

    private BigDecimal getTakenInvesting(){
        BigDecimal result = new BigDecimal(0);

        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionInvesting){
                if (data.missions.get(i).getState() == Tag.MISSION_STATE_STARTED){
                    result = result.add(((MissionInvesting)data.missions.get(i)).getInvesting());
                }
            }
        }

        return result;
    }

    /**
     * Sums each open order's current close cost.
     */
    private BigDecimal getTotalOrdersCost(){
        BigDecimal result = new BigDecimal("0");
        for (int i = 0; i < data.orders.size; i++) {
            result = result.add(data.orders.get(i).getCloseCost());
        }
        return result;
    }

    public int getDay(){
        return data.day;
    }

    public OrderedMap<String, Product> getProducts(){
        return data.products;
    }

    /**
     * Earned money divided by the day count, rounded half-up to 2 decimals. Day must not be 0, or
     * BigDecimal.divide throws.
     */
    public BigDecimal getEfficiency(){
        return getEarnedMoney().divide(new BigDecimal(data.day), 2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getOrdersSuccessPercent(){
        if (getOrdersTotal() == 0)
            return new BigDecimal("0");
        // Computed in float and then converted exactly: 2 successes out of 3 give about 66.666664
        // rather than a repeating 66.66.
        return new BigDecimal(getOrdersSuccess() * 100f / getOrdersTotal());
    }

    public BigDecimal getMaxEfficiency(){
        return maxEfficiency;
    }

    public BigDecimal getMaxProfit(){
        return maxProfit;
    }

    public BigDecimal getMaxEarned(){
        return maxEarned;
    }

    public BigDecimal getMaxSuccess() {
        return maxSuccess;
    }

    /**
     * Money minus a fixed 100, plus open orders and the cost of bought addons. Money 500, orders
     * 300 and addons 200 give 900.
     */
    public BigDecimal getEarnedMoney(){
        return new BigDecimal("0")
                .add(data.money.subtract(new BigDecimal(100)))
                .add(getTotalOrdersCost())
                .add(data.purchasedAddons);
    }

    /**
     * The order of steps matters. High scores and the graph snapshot use the previous day, news is
     * aged before prices move, and products move before orders and missions read their prices.
     */
    public void getTurn(){

        if (waitForTurn)
            return;

        waitForTurn = true;
        lastNewsAgo++;

        // Runs before day++, so efficiency divides by the previous day's count.
        maxEfficiency = saveManager.setHigh("maxEfficiency", getEfficiency());
        maxEarned = saveManager.setHigh("maxEarned", getEarnedMoney());

        // Records the end-of-day funds and drops the oldest entry, keeping at most 100 points.
        data.lastMoney.add(getOwnFundsForGraph());
        if (data.lastMoney.size > 100){
            data.lastMoney.removeIndex(0);
        }

        data.day++;

        oldNewsTurn();

        for (int i = 0; i < data.products.orderedKeys().size; i++) {
            String key = data.products.orderedKeys().get(i);
            // Each product moves by the production factor that the currently active news gives it.
            data.products.get(key).getTurn(getProductCostDiffPercent(key));
        }

        // Daily costs are charged before orders take their turn, so order fees come from their
        // state before the update.
        data.money = data.money.subtract(getPayPerTurn());


        if (hasPurchasedBonuses()){
            data.money = data.money.add(getPurchasedBonuses());
        }

        for (int j = 0; j < data.orders.size; j++) {
            data.orders.get(j).getTurn(data.products.get(data.orders.get(j).getProductKey()).getCost());
        }

        // Computed once after the orders have moved, and shared by every investing mission this
        // turn.
        BigDecimal investingFunds = getFundsForInvestingMission();

        for (int m = 0; m < data.missions.size; m++) {
            if (data.missions.get(m) instanceof MissionOrder){
                // Order missions get the trend cost times the news factor from
                // getCurrentProductCost, not the product's stored cost.
                data.missions.get(m).getTurn(getCurrentProductCost(((MissionOrder)data.missions.get(m)).getProductKey()));

            } else if (data.missions.get(m) instanceof  MissionInvesting){
                data.missions.get(m).getTurn(investingFunds);
            }
        }

        int day = data.day;
        if (!debug){
            // Days 12 and 20 get no new news
            if (day != 12 && day != 20){
                // Day 2 always brings a fixed news item on the first unlocked product, with triple
                // strength, lasting 7 turns and tied to stock1. Days 3 to 7 add nothing.
                switch (day){
                    case 2:
                        NewsItem news = new NewsItem("news39", Tag.FIRST_UNLOCKED_PRODUCT,
                                7, getRandomNewsStrength() * 3f);
                        news.addStock("stock1");
                        news.setCountry(data.countries.first());
                        data.news.add(news);
                        break;

                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        break;


                    default:
                        addNewNews();

                        if (!getCurrentVolume().equals(getFirstVolume())){
                            // Outside the first volume, and only while no mission of any state
                            // exists, 3 of the 301 values start a mission: about a 1% chance a
                            // day.
                            if (MathUtils.random(0, 300) < 3 && getMissions().size < 1){
                                addMission();
                            }
                        }
                        break;


                }
            }

        } else {
            addNewNews();
        }

        // lastNewsAgo is raised at the start of each turn and set back by any news added, so the
        // tenth quiet turn in a row adds one random item.
        if (lastNewsAgo > 9){
            addRandomNews();
        }

        waitForTurn = false;
    }

    /**
     * Moves prices and orders within the day without changing the day, money, missions or news.
     */
    public void getSmallTurn(){
        if (waitForTurn)
            return;

        waitForTurn = true;

        for (int i = 0; i < data.products.orderedKeys().size; i++) {
            data.products.get(data.products.orderedKeys().get(i)).smallTurn();
        }

        for (int j = 0; j < data.orders.size; j++) {
            data.orders.get(j).getSmallTurn(data.products.get(data.orders.get(j).getProductKey()).getCost());
        }
        waitForTurn = false;
    }

    /**
     * The product must already have an entry; its total grows by the traded amount.
     */
    public void saveTotalRollAmount(String product, BigDecimal amount){
        data.totalRollAmount.put(product, data.totalRollAmount.get(product).add(amount));
    }

    public BigDecimal getTotalRollAmount(String product){
        return data.totalRollAmount.get(product);
    }

    public boolean hasDayEvents(){
        for (int i = 0; i < data.events.size; i++) {
            if (data.events.get(i).getDay() == data.day){
                return true;
            }
        }
        return false;
    }

    public Array<MarketEvent> getEvents(){
        return data.events;
    }

    /**
     * Fees of the open orders, plus the daily pay of the current volume, plus the credit fee.
     */
    public BigDecimal getPayPerTurn(){
        BigDecimal result = new BigDecimal("0");
        result = result.add(getPayPerOrders());
        result = result.add(getPayForVolume(getCurrentVolume()));
        result = result.add(getCreditCommission());
        return result;
    }

    public BigDecimal getPayForVolume(String key){
        return new BigDecimal(data.volumes.get(key).getPayPerDay());
    }

    public BigDecimal getPayPerOrders(){
        BigDecimal result = new BigDecimal("0");
        for (int i = 0; i < data.orders.size; i++) {
            result = result.add(data.orders.get(i).getPayPerTurn());
        }
        return result;
    }

    public BigDecimal getCreditCommission(){
        if (purchased_no_credit_commission){
            return new BigDecimal(0);
        } else {
            // The integer division truncates before the float math, so 1500 and 1999 use the same
            // rate. A credit of 10000 gives 10 → 1.9 × 0.0005 = 0.00095, then 10000 × 0.00095 /
            // 10, about 0.95. A credit of 0 costs 0.
            return new BigDecimal(data.credit *
                    ((((data.credit / 1000L - 1f) / 10f) + 1f) * 0.0005f) / 10f);
        }
    }

    public Array<String> getListOfProducts(){
        return data.products.orderedKeys();
    }

    /**
     * The factor is (total base production + total news change) divided by total base production.
     * Each country's loss is limited to its own base production, and the factor never drops below
     * 0.01. For countries of 100 and 300 with changes of -150 and +60, the -150 is limited to
     * -100, so the factor is (400 - 40) / 400 = 0.9 of the trend cost.
     */
    private BigDecimal getCurrentProductCost(String key){
        Product product = data.products.get(key);
        BigDecimal initCost = product.getTrendCost();

        long countryDefProd;
        long countryDeltaProd;

        long totalDefProd = 0;
        long totalDeltaProd = 0;

        for (String country: product.getCountries()){
            countryDefProd = product.getCountryProduction(country);
            countryDeltaProd = getDeltaQuantityByCountry(key, country);

            // Набежавший дефицит
            if (countryDeltaProd < -countryDefProd){
                countryDeltaProd = -countryDefProd;
            }

            totalDefProd += countryDefProd;
            totalDeltaProd += countryDeltaProd;
        }
        float percentDiff = (totalDeltaProd + totalDefProd) / (float)totalDefProd;
        if (percentDiff < 0.01f){
            percentDiff = 0.01f;
        }

        return initCost.multiply(new BigDecimal(percentDiff))
                .setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Uses the same factor as getCurrentProductCost but returns it bare, for Product.getTurn.
     */
    private float getProductCostDiffPercent(String key){
        Product product = data.products.get(key);

        long countryDefProd;
        long countryDeltaProd;

        long totalDefProd = 0;
        long totalDeltaProd = 0;

        for (String country: product.getCountries()){
            countryDefProd = product.getCountryProduction(country);
            countryDeltaProd = getDeltaQuantityByCountry(key, country);

            // Набежавший дефицит
            if (countryDeltaProd < -countryDefProd){
                countryDeltaProd = -countryDefProd;
            }

            totalDefProd += countryDefProd;
            totalDeltaProd += countryDeltaProd;
        }
        float percentDiff = (totalDeltaProd + totalDefProd) / (float)totalDefProd;
        if (percentDiff < 0.01f){
            percentDiff = 0.01f;
        }

        return percentDiff;
    }

    /**
     * Returns the news-driven change as a percent of the product's total production: -50 out of
     * 1000 gives -5.
     */
    public float deltaCountryProductionPercent(String country, String product) {
        Product product_object = data.products.get(product);

        float deltaProd = getDeltaQuantityByCountry(product, country);

        return deltaProd * 100 / product_object.getTotalProduction();
    }


    /**
     * Sums the strength of every news item for this product and country. Sums beyond ±1 are
     * clamped, and values inside are bent by sin(πs/2), which meets the clamp at ±1. A strength of
     * 0.5 with a production of 200 gives about 141.42. The compound assignment truncates this to
     * 141.
     */
    private long getDeltaQuantityByCountry(String product, String country){
        long deltaProd = 0;

        double strength = 0;
        for (int i = 0; i < data.news.size; i++) {
            strength += getCurrentNewsStrength(data.news.get(i), product, country);
        }

        if (strength < -1){
            strength = -1;
        } else if (strength > 1){
            strength = 1;
        } else {
            strength = Math.sin(strength * Math.PI / 2);
        }

        deltaProd += strength * data.products.get(product).getCountryProduction(country);
        return deltaProd;
    }

    /**
     * Finished news adds nothing. News inside its own stocks applies full strength times the
     * modifier, and for product news only to that product. The stockOther entry gets a tenth of
     * the effect, but only when none of the news stocks produces the product.
     */
    private float getCurrentNewsStrength(NewsItem news, String product, String country){
        if (news.isLastNews()){
            return 0;
        }

        if (news.getProductKey() != null){
            if (news.containStock(country) && news.getProductKey().equals(product)){
                return news.getCurrentStrength() * data.newsDefaults.get(news.getNewsKey()).getModifier(product);

            } else if (country.equals("stockOther") && !isNewsAffectGoods(news, product)){
                return news.getCurrentStrength() * data.newsDefaults.get(news.getNewsKey()).getModifier(product) / 10f;

            } else {
                return 0;
            }
        } else {
            if (news.containStock(country)){
                return news.getCurrentStrength() * data.newsDefaults.get(news.getNewsKey()).getModifier(product);

            } else if (country.equals("stockOther") && !isNewsAffectGoods(news, product)){
                return news.getCurrentStrength() * data.newsDefaults.get(news.getNewsKey()).getModifier(product) / 10f;

            } else {
                return 0;
            }
        }
    }

    /**
     * True when any stock listed on the news produces the product.
     */
    private boolean isNewsAffectGoods(NewsItem item, String product_id){
        for (int i = 0; i < item.getStocks().size; i++) {
            if (data.products.get(product_id).isProducedBy(item.getStocks().get(i))){
                return true;
            }
        }
        return false;
    }

    /**
     * Tries each news key once. Single-product keys always pick a product, and others pick one
     * about half the time. Each stock that produces the chosen product then rolls its own chance,
     * and single-stock keys stop at the first hit. Only items that got a stock are stored, with a
     * random country, company and person, and each stored item resets lastNewsAgo.
     */
    private void addNewNews(){


        for (int k = 0; k < data.newsDefaults.orderedKeys().size; k++){
            String key = data.newsDefaults.orderedKeys().get(k);
            String product = null;

            if (data.newsDefaults.get(key).isSingleProduct()){
                product = getRandomProduct(key);
            } else {
                if (MathUtils.random(0, 100) < 50){
                    product = getRandomProduct(key);
                }
            }

            NewsItem item = new NewsItem(key, product, MathUtils.random(Tag.MIN_PERIOD, Tag.MAX_PERIOD),
                    getRandomNewsStrength());

            for (int i = 0; i < data.stocks.size; i++) {
                String stock = data.stocks.get(i);

                if (product != null && !data.products.get(product).isProducedBy(stock))
                    continue;

                if (!isPossibleCountryHasNews(stock, key))
                    continue;

                item.addStock(stock);

                if (data.newsDefaults.get(key).isSingleStock()){
                    break;
                }
            }


            if (item.getStocks().size != 0){
                item.setCountry(data.countries.get(MathUtils.random(data.countries.size - 1)));
                item.setCompany(data.companies.get(MathUtils.random(data.companies.size - 1)));
                item.setPerson(data.persons.get(MathUtils.random(data.persons.size - 1)));

                data.news.add(item);

                lastNewsAgo = 0;
            }
        }
    }

    /**
     * Counts chance down across keys whose global modifier is below 6, passing over the keys again
     * until the count goes negative. With 4 such keys and a chance of 9, the second key is picked.
     * At least one such key must exist for the loop to end. The strength is a third of normal, and
     * the single stock is drawn at random.
     */
    private void addRandomNews(){
        // generate random news
        int chance = MathUtils.random(50);
        String randomNewsKey = null, randomProduct = null;

        do {
            for (String key: data.newsDefaults.keys()){
                // pick news whose global modifier is below 6
                if (data.newsDefaults.get(key).getModifier("all") < 6){
                    chance--;
                    if (chance < 0){
                        randomNewsKey = key;
                        break;
                    }
                }

            }
        }
        while (randomNewsKey == null);

        if (data.newsDefaults.get(randomNewsKey).isSingleProduct()){
            randomProduct = getRandomProduct(randomNewsKey);
        }

        NewsItem rndNews = new NewsItem(randomNewsKey, randomProduct,
                MathUtils.random(Tag.MIN_PERIOD, Tag.MAX_PERIOD),
                getRandomNewsStrength() / 3f);
        rndNews.addStock(data.stocks.get(MathUtils.random(data.stocks.size - 1)));
        rndNews.setCountry(data.countries.get(MathUtils.random(data.countries.size - 1)));
        rndNews.setCompany(data.companies.get(MathUtils.random(data.companies.size - 1)));
        rndNews.setPerson(data.persons.get(MathUtils.random(data.persons.size - 1)));
        data.news.add(rndNews);

        lastNewsAgo = 0;
    }

    public float getNewsMaxStrengthModifier(String newsKey, String productKey){
        if (productKey != null){
            return data.newsDefaults.get(newsKey).getModifier(productKey);
        } else {
            return data.newsDefaults.get(newsKey).getModifier("all");
        }
    }

    private float getStrengthMultiplyer(){
        return data.volumes.get(getCurrentVolume()).getStrengthMultiplyer();
    }

    /**
     * The key's chance for the stock is divided by 150, so a chance of 30 passes one time in five.
     */
    private boolean isPossibleCountryHasNews(String stock, String news){
        float randomValue = random.nextFloat();

        float chance = data.newsDefaults.get(news).getChance(stock) / 150f;

        return randomValue < chance;
    }

    /**
     * Items whose makeTurn returns true are dropped through the iterator during the walk.
     */
    private void oldNewsTurn(){
        Iterator<NewsItem> iterator = data.news.iterator();
        while (iterator.hasNext()){
            NewsItem item = iterator.next();
            if (item.makeTurn()){
                iterator.remove();
            }
        }
    }

    /**
     * Chooses a random unlocked product. A product that can be traded is returned at once. Any
     * other one is kept on 25 of the 101 draws, or else replaced by a second draw, which may also
     * be untradeable. At least one unlocked product must exist.
     */
    private String getRandomProduct(String key) {
        Array<String> availableProducts = new Array<String>();
        for (String productKey : data.products.orderedKeys()){
            if (data.products.get(productKey).isUnlocked()){
                availableProducts.add(productKey);
            }
        }
        String productKey = availableProducts.get(MathUtils.random(0, availableProducts.size - 1));

        if (isProductReadyToTrade(productKey)){

            return productKey;
        } else if (MathUtils.random(0, 100) < 25){

            return productKey;

        } else {

            return availableProducts.get(MathUtils.random(0, availableProducts.size - 1));
        }
    }

    /**
     * Index 0 of the weights is skipped, and the tier is the first index at which the running sum
     * passes the drawn value. With weights 50, 30 and 20, a draw of 30 gives 1 and a draw of 50
     * gives 2. A draw equal to the full sum matches no tier and keeps 1. The tier is then scaled
     * by a random 0.6 to 1.4 and by the volume's multiplier.
     */
    private float getRandomNewsStrength() {
        float multiplyer = MathUtils.random(0.6f, 1.4f);

        int value = MathUtils.random(1, Tag.STRENGTH_CHANCE_SUM);
        int result = 1;

        int k = 0;

        for (int i = 1; i < Tag.STRENGTH_CHANCE.length; i++) {

            k += Tag.STRENGTH_CHANCE[i];
            if (value < k){
                result = i;
                break;
            }
        }

        return multiplyer * result * getStrengthMultiplyer();
    }

    public boolean hasOrdersWithProduct(String productKey){
        for (int i = 0; i < data.orders.size; i++) {
            if (data.orders.get(i).getProductKey().equals(productKey)){
                return true;
            }
        }
        return false;
    }

    public Array<NewsItem> getNews(){
        return data.news;
    }

    /**
     * True when the key's global modifier is positive.
     */
    public boolean isCostIncreaseByNews(NewsItem item){
        return data.newsDefaults.get(item.getNewsKey()).getModifier("all") > 0;
    }

    /**
     * A counter of -1 turns the prompt off for good. At 0, the prompt shows and the counter resets
     * to the maximum, and any other value counts down. With a maximum of 5, the prompt shows once
     * in every 6 calls.
     */
    public boolean show_rate(){
        int counter = saveManager.getRateCounter();

        switch (counter){
            case -1:
                return false;

            case 0:
                set_rate_counter(Tag.RATE_COUNTER_MAX);
                return true;

            default:
                set_rate_counter(counter - 1);
                return false;
        }
    }

    private void set_rate_counter(int value){
        saveManager.setRateCounter(value);
    }

    public void rate_disable(){
        set_rate_counter(-1);
    }

    /**
     * Unlocks the product with no event and no popup, unlike closeOrder.
     */
    public void debug_unlockProduct(String productKey) {
        if (!data.products.get(productKey).isUnlocked()) {
            data.products.get(productKey).unlock();

        }
    }

    public void debug_addMoney() {
        data.money = data.money.add(new BigDecimal("10000"));
        recalculateFinances();
    }

    public void debug_substractMoney() {
        data.money = data.money.subtract(new BigDecimal("10000"));
        recalculateFinances();
    }


    /**
     * Takes the newest costs and inserts each at the front, so the result has at most graphMax
     * points in time order. A graphMax of 1 or less still returns one point when the product has
     * any cost.
     */
    public Array<BigDecimal> getProductCostsForGraph(String productKey, int graphMax){
        Array<BigDecimal> costs = data.products.get(productKey).getCosts();
        Array<BigDecimal> result = new Array<BigDecimal>();

        int counter = 0;
        for (int i = costs.size - 1; i >= 0; i--) {
            counter++;

            result.insert(0, costs.get(i));
            if (counter > graphMax - 1){
                break;
            }
        }

        return result;
    }

    /**
     * The current funds form the last point, with history inserted in front of them. counter
     * counts the points, so the result holds at most graphMax values: with 4, it holds three
     * history values and the current funds.
     */
    public Array<BigDecimal> getFundsForGraph(int graphMax) {
        BigDecimal money = getOwnFundsForGraph();
        Array<BigDecimal> costs = data.lastMoney;
        Array<BigDecimal> result = new Array<BigDecimal>();

        result.insert(0, money);

        int counter = 1;

        for (int i = costs.size - 1; i >= 0; i--) {
            counter++;

            result.insert(0, costs.get(i));
            if (counter > graphMax - 1){
                break;
            }
        }

        return result;
    }

    public int getConstantProduction(String product, String country){
        return data.constantProduction.get(product).get(country).intValue();
    }

    /**
     * Returns the country's share of the product's "total" entry as a percent: 250 of 1000 gives
     * 25.
     */
    public float getConstantProductionPercent(String product, String country){
        return data.constantProduction.get(product).get(country).intValue() * 100f
                / data.constantProduction.get(product).get("total").intValue();
    }
}
