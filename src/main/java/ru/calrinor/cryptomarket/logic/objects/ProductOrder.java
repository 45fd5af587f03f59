/*
 * One open position on a product: long when raise is true, short otherwise, multiplied by
 * leverage. getTurn closes a full turn by charging a per-turn fee and taking a profit snapshot.
 * getSmallTurn only moves the current price, and profitChanded compares the profit now with that
 * snapshot.
 */
package ru.calrinor.cryptomarket.logic.objects;

import java.math.BigDecimal;

public class ProductOrder {
    private boolean raise; // true - raise, false - fall
    private int leverage;
    private BigDecimal productOpenCost;
    private BigDecimal amount;
    private String productKey;
    private int period;
    private BigDecimal openCommission;
    private BigDecimal totalPayPerTurn; // sum of payPerTurn
    private BigDecimal orderOpenCost; // all cost on open
    private BigDecimal productCurrentCost;
    private BigDecimal lastTotalProfit;
    private float VolumeCommission;
    private boolean closed;

    public ProductOrder() {
    }

    public ProductOrder(boolean raise, String product_key, BigDecimal open_cost, BigDecimal current_cost, BigDecimal amount, int leverage, BigDecimal openCommission, float volumeCommission, BigDecimal payPerTurn) {
        this.raise = raise;
        this.productKey = product_key;
        this.period = 0;
        this.productOpenCost = open_cost;
        this.productCurrentCost = current_cost;
        this.amount = amount;
        this.leverage = leverage;
        this.openCommission = openCommission;
        this.totalPayPerTurn = payPerTurn; // sum of payPerTurn
        this.orderOpenCost = open_cost.multiply(amount);
        // Must follow the assignments above, because getProfit reads the open cost, current cost,
        // commission and paid total.
        this.lastTotalProfit = getProfit();
        this.VolumeCommission = volumeCommission;
        this.closed = false;
    }

    public void close() {
        this.closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean getRaise() {
        return raise;
    }

    public String getProductKey() {
        return productKey;
    }

    public int getPeriod() {
        return period;
    }

    public BigDecimal getProductOpenCost() {
        return productOpenCost;
    }

    public int getLeverage() {
        return leverage;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getOpenCommission() {
        return openCommission;
    }

    public void getTurn(BigDecimal currentCost) {
        this.period++;
        // The fee and the profit snapshot use the cost from before this turn; the new cost is
        // stored last.
        this.totalPayPerTurn = this.totalPayPerTurn.add(getPayPerTurn());
        this.lastTotalProfit = getProfit();
        this.productCurrentCost = currentCost;
    }

    public void getSmallTurn(BigDecimal currentCost) {
        this.productCurrentCost = currentCost;
    }

    // 1 -> order is raised, -1 -> order is down
    public int profitChanded() {
        BigDecimal currentProfit = getProfit();

        if (currentProfit.compareTo(lastTotalProfit) > 0) return 1;
        if (currentProfit.compareTo(lastTotalProfit) < 0) return -1;
        return 0;
    }

    public BigDecimal getProfit() {
        // Example: open price 10, amount 5, current 12, leverage 2, commission 1, fees paid 0.5:
        // long gives (60 - 50) × 2 - 1.5 = 18.5, short gives -21.5.
        BigDecimal rawProfit = raise ? getCloseCost().subtract(getOpenCost()) : getOpenCost().subtract(getCloseCost());
        BigDecimal profit = rawProfit.multiply(new BigDecimal(leverage));
        if (getOpenCommission() != null) profit = profit.subtract(getOpenCommission().add(getTotalPayPerTurn()));
        return profit;
    }

    public BigDecimal getCloseCost() {
        return productCurrentCost.multiply(amount);
    }

    public BigDecimal getPayPerTurn() {
        // A zero open commission, at any scale, means no per-turn fee.
        if (openCommission.compareTo(new BigDecimal(0)) == 0) return new BigDecimal(0);
        else return productCurrentCost.multiply(amount).multiply(new BigDecimal(getPayPerTurnCommission() * leverage));
    }

    public float getPayPerTurnCommission() {
        // With leverage 2 and volume commission 0.5 the rate is 1 × 0.5 / 100 = 0.005, which
        // getPayPerTurn multiplies by leverage again, so a value of 60 pays 0.6; leverage 1 pays
        // nothing.
        return (leverage - 1f) * VolumeCommission / 100f;
    }

    public BigDecimal getOpenCost() {
        return orderOpenCost;
    }

    public BigDecimal getTotalPayPerTurn() {
        return totalPayPerTurn;
    }
}
