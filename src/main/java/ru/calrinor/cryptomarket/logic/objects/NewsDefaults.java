/*
 * Config for one kind of news: per-stock chance and price modifier, each falling back to an "all"
 * entry.
 */
package ru.calrinor.cryptomarket.logic.objects;

import com.badlogic.gdx.utils.OrderedMap;

public class NewsDefaults {
	private String template;
	private OrderedMap<String, Float> chance;
	private OrderedMap<String, Float> modifier;
	private boolean singleStock;
	private boolean singleProduct;

	public float getChance(String stock) {
		if (chance.containsKey(stock)) return chance.get(stock);
		else return chance.get("all");
	}

	public float getModifier(String stock) {
		// Modifiers are stored as percentages, so 25 returns 0.25; with neither the stock nor
		// "all" present it returns 0.
		if (modifier.containsKey(stock)) return modifier.get(stock) / 100;
		else if (modifier.containsKey("all")) return modifier.get("all") / 100;
		else return 0f;
	}

	public boolean isSingleStock() {
		return singleStock;
	}

	public boolean isSingleProduct() {
		return singleProduct;
	}
}
