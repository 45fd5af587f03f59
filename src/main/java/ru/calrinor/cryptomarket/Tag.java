/*
 * Gathers constants shared across the game in one interface, whose fields are implicitly public,
 * static and final: preference names, run-state and screen enums, tuning numbers for costs, news,
 * missions and orders, the UI colour set, store product ids, and the paths of the default JSON
 * config files.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.graphics.Color;

import java.math.BigDecimal;

public interface Tag {
    String PREF_NAME = "CryptoMarket";
    String FIRST_UNLOCKED_PRODUCT = "product2";

    Color C_TINTED_BLACK = new Color(0, 0, 0, 0.5f);

    /**
     * Enums nested in an interface are implicitly public and static, so they are used as Tag.STATE
     * and Tag.VIEW_SCREEN.
     */
    enum STATE {RUN, PAUSE, STOP};
    enum VIEW_SCREEN {PRODUCT, PRODUCT_LIST, NEWS, NEWS_LIST, ORDER, ORDER_LIST, FINANCES, MISSIONS, PURCHASES, EVENTS, NONE};
    int MAX_NUM_SAVED_COSTS = 100;
    int B_ORDER_SIZE = 0;
    int B_ORDER_NUMBER = 2;
    int B_ORDER_LEVERAGE = 3;
    int B_Volume = 1;

    int GRAPH_PERIOD_SMALL = 7;
    /**
     * This is 35, five times the small period.
     */
    int GRAPH_PERIOD_MEDIUM = 7 * 5;
    int GRAPH_PERIOD_BIG = 90;

    int EXPONENTIAL_MEDIUM_TURNS = 5;
    int TREND_DIVISOR = 25;
    float DAILY_PERCENT = 0.005f;
    float CREDIT_COMMISSION = 0.0005f;
    float MISSION_INVESTING_BONUS_LOW = 0.25f;
    float MISSION_INVESTING_BONUS_MEDIUM = 0.35f;
    float MISSION_INVESTING_BONUS_HIGH = 0.5f;
    float MISSION_INVESTING_PENALTY = 0.05f;
    float MISSION_ORDER_BONUS_LOW = 0.25f;
    float MISSION_ORDER_BONUS_MEDIUM = 0.35f;
    float MISSION_ORDER_BONUS_HIGH = 0.5f;
    float MISSION_ORDER_PENALTY = 0.05f;
    int MISSION_ORDER_MIN_PERIOD = 20;
    int MISSION_ORDER_MAX_PERIOD = 50;
    int MISSION_INVESTING_MIN_PERIOD = 40;
    int MISSION_INVESTING_MAX_PERIOD = 70;
    int C_MAX_COUNTRY_NUM = 33;
    int EMA_DAYS = 20;

    /**
     * Color.valueOf reads a six-digit hex code as RRGGBB with full alpha.
     */
    Color C_GREEN = Color.valueOf("92c534");
    Color C_RED = Color.valueOf("ff8c66");

    /**
     * SkinManager uses C_0 and C_4 for scroll tracks and knobs, and C_5 for headline separators.
     */
    Color C_0 = Color.valueOf("3e4a5e");
    Color C_1 = Color.valueOf("4b5769");
    Color C_2 = Color.valueOf("d9d7d8");
    Color C_3 = Color.valueOf("e5e4e4");
    Color C_4 = Color.valueOf("9d9da1");
    Color C_5 = Color.valueOf("797c80");

    int RATE_COUNTER_MAX = 800;
    String LEADERBOARD_SUCCESS_PERCENT = "CgkI0q_KiOUeEAIQAQ";
    String LEADERBOARD_MAXIMUM_PROFIT = "CgkI0q_KiOUeEAIQAw";
    String LEADERBOARD_MAX_EARNED_MONEY = "CgkI0q_KiOUeEAIQBA";
    String LEADERBOARD_MAXIMUM_EFFICIENCY = "CgkI0q_KiOUeEAIQAg";

    BigDecimal TOP_TREND_COST_PERCENT = new BigDecimal(10.0);
    BigDecimal BOTTOM_TREND_COST_PERCENT = new BigDecimal(0.05f);
    int BIGDECIMAL_ROUND = 2;

    /**
     * Sign-style codes for a cost move, matching the convention of a compareTo result.
     */
    int COST_SAME = 0;
    int COST_DECREASE = -1;
    int COST_INCREASE = 1;

    float NEWS_STRENGTH_RANDOMSHIFT = 0.3f;

    /**
     * This equals the sum of the STRENGTH_CHANCE entries (500 + 1000 + 2000 + ... + 5 = 6142), so
     * changing any weight changes the sum this constant has to match.
     */
    int STRENGTH_CHANCE_SUM = 6142;
    int[] STRENGTH_CHANCE = { 0, 500, 1000, 2000, 1000, 500, 400, 300, 200, 100, 50, 50, 25, 12, 5 };
    float STRENGTH_DELTA = 0.4f;

    int CREDIT_PART = 1000;
    int ORDER_AMOUNT_PART = 100;

    int MISSION_STATE_WAIT = 0;
    int MISSION_STATE_STARTED = 1;
    int MISSION_STATE_FINISHED = 2;

    String PUR_NO_ADS = "ru.calrinor.cryptomarket.no_ads";
    String PUR_10k = "ru.calrinor.cryptomarket.10k";
    String PUR_50k = "ru.calrinor.cryptomarket.50k";
    String PUR_250k = "ru.calrinor.cryptomarket.250k";
    String PUR_MISSION_BIG_BONUS = "ru.calrinor.cryptomarket.mission_big_bonus";
    String PUR_DAILY_PERCENT = "ru.calrinor.cryptomarket.daily_percent";
    String PUR_NO_CREDIT_COMMISSION = "ru.calrinor.cryptomarket.no_credit_commission";
    String PUR_DAILY_DOLLARS = "ru.calrinor.cryptomarket.daily_dollars";
    String PUR_MISSION_NO_PENALTY = "ru.calrinor.cryptomarket.mission_no_penalty";

    String DEF_COMPANIES = "data/config/def_companies.json";
    String DEF_PRODUCTS = "data/config/def_products.json";
    String DEF_STOCKS = "data/config/def_stocks.json";
    String DEF_PESONS = "data/config/def_persons.json";
    String DEF_VOLUMES = "data/config/def_volumes.json";
    String DEF_COUNTRIES = "data/config/def_countries.json";
    String DEF_NEWS_CHANCES = "data/config/def_news_chances.json";
    String DEF_NEWS_MODIFIERS = "data/config/def_news_modifiers.json";
    String DEF_NEWS_DEFAULTS = "data/config/def_news.json";

    /**
     * Translation.getNewsDurationString clamps the shown duration range to these bounds, 7 to 21.
     */
    int MIN_PERIOD = 7;
    int MAX_PERIOD = 21;

    int ADDON_ORDER_NUMBER = 1;
    int ADDON_ORDER_SIZE = 1;
    int ADDON_ORDER_LEVERAGE_COST = 100;
    int ADDON_ORDER_NUMBER_COST = 10000;
    int ADDON_ORDER_SIZE_COST = 100;

    int DAILY_DOLLARS = 10;

    /**
     * Names the Preferences store that PurchasesManager opens when none is passed in; it is
     * distinct from PREF_NAME.
     */
    String PURCHASES_PREF_KEY = "CrypPur";
}
