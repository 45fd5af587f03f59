/*
 * One running news story tied to a product and a set of stocks. makeTurn advances it each turn and
 * nudges a random factor until turn passes period. getCurrentStrength shapes the effect over that
 * span as a sine hump.
 */
package ru.calrinor.cryptomarket.logic.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.cryptomarket.Tag;

public class NewsItem {
	private String newsKey;
	private String productKey;
	private Array<String> stocks;
	private String country = "";
	private String company = "";
	private String person = "";

	private int turn;
	private int period;
	private float strength;
	private float randomShift;

	public NewsItem() {
	}

	public NewsItem(String newsKey, String productKey, int period, float strength) {
		this.newsKey = newsKey;
		this.productKey = productKey;
		this.period = period;
		this.turn = 0;
		this.strength = strength;
		this.stocks = new Array<>();
		// The random factor starts at its maximum, and makeTurn keeps it between 0.5 and 1.
		randomShift = 1;
	}

	public void setNewsParameters(Array<String> stocks, int turn) {
		this.stocks = stocks;
		this.turn = turn;
	}

	public Array<String> getStocks() {
		return stocks;
	}
	public void addStock(String stock) {
		this.stocks.add(stock);
	}

	public boolean makeTurn() {
		turn++;
		// Returns true once turn exceeds period, leaving the random factor as it was; with period
		// 5 and turn 0, the sixth call ends it.
		if (turn > period) return true;
		else {
			randomShift += MathUtils.random(-Tag.NEWS_STRENGTH_RANDOMSHIFT, Tag.NEWS_STRENGTH_RANDOMSHIFT);
			if (randomShift < 0.5f) randomShift = 0.5f;
			if (randomShift > 1f) randomShift = 1f;
			return false;
		}
	}

	public float getCurrentStrength() {
		// The sine term goes from 0 at turn 0 to 1 at period/2 and back to 0 at period. Example
		// with period 8: turns 0, 2, 4, 6, 8 give 0, 0.5, 1, 0.5, 0, which are then multiplied by
		// strength and the random factor.
		return strength * (((float) Math.sin((turn - period / 4f) * Math.PI / (period / 2f)) + 1f) / 2f) * randomShift;
	}

	public boolean strengthRaise() {
		// Integer division: with period 7, turns 0 to 3 count as rising.
		return turn <= period / 2;
	}

	public float raise() {
		if (turn <= period / 2) return 1f;
		else return -1f;
	}

	public float getConstantStrength() {
		return strength;
	}

	public int getTurn() {
		return turn;
	}
	public int getPeriod() {
		return period;
	}

	/**
	 * True only while turn is 0, as right after the constructor.
	 */
	public boolean isLastNews() {
		return turn == 0;
	}
	
	public String getNewsKey() {
		return newsKey;
	}
	
	public boolean containStock(String stock) {
		return stocks.contains(stock, false);
	}
	
	public String getProductKey() {
		return productKey;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}
}
