/*
 * Models a leveraged buy or sell order on a product, held for a number of turns. The constructor
 * sets the close cost equal to the open cost, so profit is zero until the first getTurn. That call
 * replaces the close cost with the new price and counts a day. Profit, order costs and success all
 * compare the close cost with the open cost.
 */
package ru.calrinor.cryptomarket.logic.objects.mission;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.Tag;

public class MissionOrder implements MarketMission {

    private int period;
    private int day;
    private BigDecimal amount;
    private int leverage;
    public BigDecimal productOpenCost;
    private BigDecimal productCloseCost;
    private String productKey;
    private boolean raise;
    private boolean expired;
    private int state;

    public MissionOrder() {
    }

    public MissionOrder(boolean raise, int period, String productKey, final BigDecimal productOpenCost, final BigDecimal amount, final int leverage) {
        this.raise = raise;
        this.period = period;
        this.productKey = productKey;
        this.productOpenCost = productOpenCost;
        this.productCloseCost = new BigDecimal(productOpenCost.toString());
        this.amount = amount;
        this.leverage = leverage;
    }

    public boolean isLastDay() {
        return day >= period;
    }

    public int getPeriod() {
        return period;
    }

    public int getDay() {
        return day;
    }

    /**
     * Once the mission is finished, later prices are ignored and the day stops advancing.
     */
    public void getTurn(BigDecimal newState) {
        if (state != Tag.MISSION_STATE_FINISHED) {
            this.productCloseCost = newState;
            day ++;
        }
    }

    public void setExpired() {
        expired = true;
    }

    public boolean isExpired() {
        return expired;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * True means a buy order that profits from a rise; false means a sell order that profits from
     * a fall.
     */
    public boolean isToBuy() {
        return raise;
    }

    public void setRaise(boolean raise) {
        this.raise = raise;
    }

    public String getProductKey() {
        return productKey;
    }

    public BigDecimal getProductOpenCost() {
        return productOpenCost;
    }

    /**
     * Price times amount, without leverage.
     */
    public BigDecimal getOrderOpenCost() {
        return getProductOpenCost().multiply(getAmount());
    }

    public BigDecimal getOrderCloseCost() {
        return getProductCloseCost().multiply(getAmount());
    }

    /**
     * Example: open 100, close 110, amount 2 and leverage 3 give 10 × 2 × 3 = 60 for a buy and -60
     * for a sell.
     */
    public BigDecimal getOrderProfit() {
        return (isToBuy() ? getProductCloseCost().subtract(getProductOpenCost()) :
                getProductOpenCost().subtract(getProductCloseCost())).multiply(amount).multiply(new BigDecimal(leverage));
    }

    public void setProductCloseCost(BigDecimal productCloseCost) {
        this.productCloseCost = productCloseCost;
    }

    public BigDecimal getProductCloseCost() {
        return productCloseCost;
    }

    /**
     * A buy passes when the close reaches the open times a factor just under 1.02, and a sell when
     * the close falls to the open times a factor just over 0.98. With an open of 100, a close of
     * 102 passes a buy and a close of 98 passes a sell.
     */
    public boolean isSuccess() {
        return isToBuy() ?
                getProductCloseCost().compareTo(getProductOpenCost().
                        multiply(new BigDecimal(1.0199999809265137))) >= 0 :
                getProductCloseCost().compareTo(getProductOpenCost().
                        multiply(new BigDecimal(0.9800000190734863))) <= 0;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getLeverage() {
        return leverage;
    }

}
