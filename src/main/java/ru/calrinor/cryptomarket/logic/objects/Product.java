/*
 * Simulates the price of one product. costs is a history capped at Tag.MAX_NUM_SAVED_COSTS whose
 * last entry is the current price. trendCost is an anchor that news factors pull and trend drifts.
 * trend is a smoothed value within ±1 that turns up when trendCost falls below a bottom share of
 * baseCost and down above a top share. initialize must run before any turn, as it creates the
 * history.
 */
package ru.calrinor.cryptomarket.logic.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import ru.calrinor.cryptomarket.Tag;

public class Product {
	private Array<BigDecimal> costs;
    private BigDecimal baseCost;
	private BigDecimal trendCost;
	private float trend;
	private float newsDiffPercent;

	private OrderedMap<String, Integer> production;
    private boolean unlocked;

    public void initialize() {
		trendCost = new BigDecimal(baseCost.toString());
		costs = new Array<>();
		trend = 0;

		// Fills the whole history with neutral turns, news factor 1.
		for (int i = 0; i < Tag.MAX_NUM_SAVED_COSTS; i++) getTurn(1f);
	}

	public void randomize() {
		// Only when the config gives no production: picks four distinct names from stock1 to
		// stock18. The first one picked gets the largest of four sorted random amounts in 100 to
		// 3000, and a random stockOther amount is added.
		if (production == null) {
			production = new OrderedMap<>();
			ArrayList<String> stocks = new ArrayList<>();
			for (int i = 1; i < 19; i++) stocks.add("stock" + i);

			int[] dig = new int[4];
			for (int i = 0; i < 4; i++) dig[i] = MathUtils.random(100, 3000);
			Arrays.sort(dig);

			for (int i = 0; i < 4; i++) {
				int num = dig[3 - i];
				String country = stocks.get(MathUtils.random(stocks.size() - 1));
				production.put(country, num);
				stocks.remove(country);
			}

			production.put("stockOther", MathUtils.random(100, 3000));
		}
	}

	public BigDecimal getTrendCost() {
		return trendCost;
	}

    public void unlock() {
		unlocked = true;
	}
    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Appends the given cost as it is and updates trend, leaving trendCost unchanged.
     */
    public void getTurn(BigDecimal newCost) {
		saveCost(newCost);
		trendUpdate();
    }

    public void getTurn(float newsDiffPercent) {
	    this.newsDiffPercent = newsDiffPercent;
		// The cost saved here is trendCost times the news factor; trendCostUpdate reads it through
		// getCost before smallTurn overwrites it.
		saveCost(getTrendCost().multiply(new BigDecimal(this.newsDiffPercent)).setScale(6, BigDecimal.ROUND_HALF_UP));
		trendCostUpdate();
		smallTurn();
    }

    public void smallTurn() {
		// Replaces the last cost rather than appending one, using the factor kept from the last
		// getTurn(float); the history must not be empty.
		BigDecimal newC = trendCost.add(trendCost.multiply(new BigDecimal(trend / Tag.TREND_DIVISOR)));
		newC = newC.multiply(new BigDecimal(newsDiffPercent));
		costs.set(costs.size - 1, newC.setScale(6, BigDecimal.ROUND_HALF_UP));
		trendUpdate();
    }

	private void trendUpdate() {
		int new_trend = trendCost.compareTo(baseCost.multiply(Tag.BOTTOM_TREND_COST_PERCENT)) < 0 ? 1 :
				trendCost.compareTo(baseCost.multiply(Tag.TOP_TREND_COST_PERCENT)) > 0 ? -1 : MathUtils.random(-1, 1);
		// Each new direction weighs one fifth, so from 0 two upward steps give 0.2, then 0.36.
		trend = (new_trend + trend * 4) / 5f;
	}

	private void trendCostUpdate() {
		// Moves trendCost by trend, then pulls it toward the last cost by a random fraction up to
		// 0.2 of the gap. Example: trendCost 100, last cost 110, trend 0 and fraction 0.1 give 100
		// - (-10 × 0.1) = 101.
		BigDecimal difference = trendCost.subtract(getCost());
		trendCost = trendCost.add(trendCost.multiply(new BigDecimal(trend / Tag.TREND_DIVISOR)));
		trendCost = trendCost.subtract(difference.multiply(new BigDecimal(MathUtils.random(0.2f)))).setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	private void saveCost(BigDecimal newCost) {
		costs.add(newCost);
		if (costs.size > Tag.MAX_NUM_SAVED_COSTS) costs.removeIndex(0);
	}

    public int getCountryProduction(String country) {
		if (production.containsKey(country)) return production.get(country);
		else return 0;
	}

	public long getTotalProduction() {
		long total = 0;
		for (int i = 0; i < production.values().toArray().size; i++) {
			total += production.values().toArray().get(i);
		}
		return total;
	}

	public boolean isProducedBy(String stock) {
		return production.containsKey(stock);
	}

	public Array<String> getCountries() {
		return production.orderedKeys();
	}

	public BigDecimal getCost() {
		return costs.get(costs.size - 1);
	}

	public Array<BigDecimal> getCosts() {
		return costs;
	}

	public int isCostIncrease() {
		// Needs at least two costs and compares only the last two.
		if (costs.get(costs.size - 1).compareTo(costs.get(costs.size - 2)) == 0) return Tag.COST_SAME;
		else if (costs.get(costs.size - 1).compareTo(costs.get(costs.size - 2)) > 0) return Tag.COST_INCREASE;
		else if (costs.get(costs.size - 1).compareTo(costs.get(costs.size - 2)) < 0) return Tag.COST_DECREASE;
		else return Tag.COST_SAME;
	}
}
