/*
 * Holds the whole state of one game and builds the state for a new one. Json writes and reads
 * every non-transient field, so money, orders, news, products and volumes are kept in a save. The
 * transient lists and maps are read again from internal config files by initialize or
 * loadDefaults. One of those two must run before validate, which needs products, stocks, volumes
 * and the current volume key. validate then builds the per-product production table and unlocks
 * volumes by access order.
 */
package ru.calrinor.cryptomarket.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.Tag;
import ru.calrinor.cryptomarket.logic.objects.NewsDefaults;
import ru.calrinor.cryptomarket.logic.objects.NewsItem;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;
import ru.calrinor.cryptomarket.logic.objects.Volume;
import ru.calrinor.cryptomarket.logic.objects.events.EventTutorial;
import ru.calrinor.cryptomarket.logic.objects.events.MarketEvent;
import ru.calrinor.cryptomarket.logic.objects.mission.MarketMission;

public class GameData {
	public int day;
	public BigDecimal money;
	public BigDecimal purchasedAddons;
	public long credit;
	public BigDecimal totalRollMoney;
	public int ordersSuccess;
	public int ordersFail;
	public int orderMaxSize;
	public int orderMaxNum;
	public int orderLeverage;
	public Array<BigDecimal> lastMoney;
	public Array<NewsItem> news;
	public Array<MarketEvent> events;
	public Array<ProductOrder> orders;
	public Array<MarketMission> missions;
	private String currentVolume;

	public OrderedMap<String, BigDecimal> totalRollAmount;
	public OrderedMap<String, Product> products;
	public OrderedMap<String, Volume> volumes;

	/**
	 * Json skips transient fields, so on a game read from a save they stay null until initialize
	 * fills them.
	 */
	public transient Array<String> stocks;
	public transient Array<String> countries;
	public transient Array<String> companies;
	public transient Array<String> persons;
	public transient OrderedMap<String, NewsDefaults> newsDefaults;
	public transient OrderedMap<String, OrderedMap<String, Integer>> constantProduction;

	/**
	 * Volumes is a saved field too, so reloading it here replaces the saved volume objects;
	 * validate unlocks them again by access order, and products keeps its saved values.
	 */
	public void initialize(Json json) {
		stocks = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_STOCKS));
		countries = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_COUNTRIES));
		companies = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_COMPANIES));
		persons = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_PESONS));
		volumes = json.fromJson(OrderedMap.class, Gdx.files.internal(Tag.DEF_VOLUMES));
		newsDefaults = json.fromJson(OrderedMap.class, Gdx.files.internal(Tag.DEF_NEWS_DEFAULTS));
	}

	public void loadDefaults(Json json) {
		// Basics----------------------------------
		day = 1;
		money = new BigDecimal(100); // 100
		purchasedAddons = new BigDecimal(0); // 0
		credit = 1000;
		totalRollMoney = new BigDecimal(0);
		ordersSuccess = 0;
		ordersFail = 0;
		orderMaxSize = 10;
		orderMaxNum = 1;
		orderLeverage = 2;
		lastMoney = new Array<>();

		// Config----------------------------------
		stocks = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_STOCKS));
		countries = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_COUNTRIES));
		companies = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_COMPANIES));
		persons = json.fromJson(Array.class, Gdx.files.internal(Tag.DEF_PESONS));
		volumes = json.fromJson(OrderedMap.class, Gdx.files.internal(Tag.DEF_VOLUMES));
		products = json.fromJson(OrderedMap.class, Gdx.files.internal(Tag.DEF_PRODUCTS));
		// Randomize runs before initialize and fills production only for products whose config
		// gives none.
		for (String pr_key : products.orderedKeys()) products.get(pr_key).randomize();
		newsDefaults = json.fromJson(OrderedMap.class, Gdx.files.internal(Tag.DEF_NEWS_DEFAULTS));

		// Dynamic---------------------------------
		totalRollAmount = new OrderedMap<>();
		// One zero running total for each product key.
		for (String product : products.keys()) totalRollAmount.put(product, new BigDecimal(0));

		news = new Array<>();
		orders = new Array<>();
		missions = new Array<>();
		events = new Array<>();
		// A new game starts with a single tutorial event for day 1, whose second argument is the
		// day as text, "1".
		events.add(new EventTutorial(day, Integer.toString(day)));

		// Initialize builds each product's cost history, so prices exist from the first day.
		for (String product : products.keys()) products.get(product).initialize();
		// The starting volume is the first key in the order of the volumes file.
		currentVolume = volumes.orderedKeys().first();
	}

	public String getCurrentVolume() {
		return currentVolume;
	}

	public void updateCurrentVolume(String volume_key) {
		currentVolume = volume_key;
	}

	/**
	 * Needs products, stocks and volumes loaded and a current volume key present in volumes;
	 * returns true in every case.
	 */
	public boolean validate() {
		constantProduction = new OrderedMap<>();
		for (String product : products.orderedKeys()) {
			OrderedMap<String, Integer> row = new OrderedMap<>();
			int total = 0;
			for (String country : products.get(product).getCountries()) {
				int production = products.get(product).getCountryProduction(country);
				row.put(country, production);
				total += production;
			}
			// Each row holds every producing key including stockOther, a "total" of them all, and
			// an integer share of stockOther for each listed stock not in the row. Example: 2500,
			// 1200, 800, 300 and stockOther 900 give total 5700, and with 18 stocks each missing
			// one gets 900 / 18 = 50.
			row.put("total", total);
			for (String stock : stocks) {
				if (!row.containsKey(stock)) {
					row.put(stock, (products.get(product).getCountryProduction("stockOther")) / stocks.size);
				}
			}
			constantProduction.put(product, row);
		}

		// Every volume at or below the current volume's access order is unlocked; with current
		// order 2, orders 0, 1 and 2 unlock and 3 is left as it was.
		int access = volumes.get(getCurrentVolume()).getAccessOrder();
		for (String volume : volumes.orderedKeys()) {
			if (volumes.get(volume).getAccessOrder() <= access) volumes.get(volume).unlock();
		}

		return true;
	}
}
