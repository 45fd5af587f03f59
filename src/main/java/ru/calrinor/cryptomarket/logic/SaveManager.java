/*
 * Persists the game in the libGDX preferences store. saveGame turns GameData into JSON on the
 * caller's thread and queues it. A daemon timer, first at once and then every second, writes the
 * newest queued snapshot and clears the queue, so snapshots queued between ticks end up as one
 * write. The other methods read or write small values directly, each flushing at once.
 */
package ru.calrinor.cryptomarket.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import ru.calrinor.cryptomarket.Tag;

public class SaveManager {
	private Json json;
	/**
	 * Queue of JSON snapshots, also the lock shared by saveGame and the timer thread.
	 */
	private Array<String> toSave;
	private boolean serializing;
	private boolean writing;
	private Preferences prefs;
	
	public SaveManager() {
		//Init Local Variables
		toSave = new Array<String>();
		serializing = false;
		writing = false;
		json = (new JsonHelper()).getJson();
		prefs = Gdx.app.getPreferences(Tag.PREF_NAME);

		//Activate Save Timer, a daemon so that it does not keep the process alive
		new Timer(true).schedule(new TimerTask() {
			@Override public void run() {
				synchronized (toSave) {
					if (toSave.size > 0) {
						// Only the last, newest snapshot is written; if the write is refused the
						// queue is kept for the next tick.
						if (singleSave(toSave.get(toSave.size - 1))) toSave.clear();
					}
				}
			}
		}, 0L, 1000L);
	}

	/**
	 * Sets the saved-game flag and the data in one flush; returns false without writing while
	 * writing is set.
	 */
	private boolean singleSave(String gameData) {
		if (!writing) {
			writing = true;
			prefs.putBoolean("hasSavedGame", true);
			prefs.putString("GameData", gameData);
			prefs.flush();
			writing = false;
			return true;
		}
		return false;
	}
	
	public Json getJson() {
		return json;
	}
	
	public void saveGame(GameData data) {
		// A call made while serializing is set returns without queuing anything.
		if (!serializing) {
			serializing = true;
			synchronized (toSave) {
				toSave.add(json.toJson(data));
			}
			serializing = false;
		}
	}

	void resetGame() {
		prefs.putBoolean("hasSavedGame", false);
		prefs.remove("GameData");
		prefs.flush();
	}

	GameData loadGame() {
		return json.fromJson(GameData.class, prefs.getString("GameData"));
	}

	boolean hasSavedGame() {
		return prefs.getBoolean("hasSavedGame");
	}

	BigDecimal getHigh(String what) {
		return getBigDecimal(what, new BigDecimal(0));
	}
	
	/**
	 * Keeps a stored maximum: writes only a larger value, at four places, then returns what is
	 * stored. Example: stored 12.5 and value 10 return 12.5; value 20.123456 stores and returns
	 * 20.1235.
	 */
	BigDecimal setHigh(String what, BigDecimal value) {
		if (getHigh(what).compareTo(value) < 0) saveBigDecimal(what, value);
		return getHigh(what);
	}

	public void savePurchase(String id) {
		// The whole list is read, extended and written back as one JSON string.
		Array<Purchase> purchases = getPurchases();
		purchases.add(new Purchase(id, System.currentTimeMillis()));
		prefs.putString("Purchases", json.toJson(purchases)).flush();
	}

	public Array<Purchase> getPurchases() {
		Array<Purchase> arr = json.fromJson(Array.class, prefs.getString("Purchases"));
		// A null read result becomes an empty list.
		return arr == null ? new Array<Purchase>() : arr;
	}
	
	int getRateCounter() {
		// Until a value is set this returns Tag.RATE_COUNTER_MAX.
		return getInteger("Rate", Tag.RATE_COUNTER_MAX);
	}
	
	void setRateCounter(int rate) {
		saveInteger("Rate", rate);
	}

	String getLanguage() {
		return getString("locale");
	}
	
	void setLanguage(String language) {
		saveString("locale", language);
	}

	private void saveBigDecimal(String sKey, BigDecimal obj) {
		if (obj != null) prefs.putString(sKey, obj.setScale(4, BigDecimal.ROUND_HALF_UP).toString()).flush(); 
	}

	private void saveInteger(String sKey, Integer obj) {
		prefs.putInteger(sKey, obj).flush();
	}

	private void saveString(String sKey, String sValue) {
		prefs.putString(sKey, sValue).flush();
	}

	private BigDecimal getBigDecimal(String sKey, BigDecimal defaultValue) {
		// A stored "null" or empty string yields a new value equal to the default.
		if (prefs.getString(sKey).equalsIgnoreCase("null") || prefs.getString(sKey).equals("")) return new BigDecimal(0).add(defaultValue);		
		else return new BigDecimal(prefs.getString(sKey));
	}

	private Integer getInteger(String sKey, int defaultValue) {
		return prefs.getInteger(sKey, defaultValue);
	}

	private String getString(String sKey) {
		return prefs.getString(sKey);
	}
}
