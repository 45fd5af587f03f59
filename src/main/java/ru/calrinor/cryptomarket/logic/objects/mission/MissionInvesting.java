/*
 * Tracks an investment over a fixed number of turns by comparing total funds, meaning cash plus
 * the invested amount, before and after. setMoneyBefore must run before any total is read. Each
 * getTurn then counts a day and stores the latest cash, and percent, profit and success are
 * derived from the two totals.
 */
package ru.calrinor.cryptomarket.logic.objects.mission;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ru.calrinor.cryptomarket.Tag;

public class MissionInvesting implements MarketMission {

    private int period;
    private int day;
    private BigDecimal investing; //amount of money, that player invested into some entity
    private BigDecimal moneyBefore; //amount of money player had before investment
    private BigDecimal moneyAfter;  //amount of money player had after investment
    private boolean expired;
    private int state;

    public MissionInvesting() {
    }

    /**
     * Starts in the waiting state at day 0; moneyBefore stays null until setMoneyBefore is called.
     */
    public MissionInvesting(int period, BigDecimal investing) {
        this.period = period;
        this.investing = investing;
        state = Tag.MISSION_STATE_WAIT;
        day = 0;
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
     * Unless the mission is finished, counts a day and records the new cash as moneyAfter.
     */
    public void getTurn(BigDecimal newState) {
        if (state != Tag.MISSION_STATE_FINISHED) {
            day ++;
            setMoneyAfter(newState);
        }
    }

    public void setExpired() {
        expired = true;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMoneyBefore(BigDecimal moneyBefore) {
        this.moneyBefore = new BigDecimal(moneyBefore.toString());
    }

    public void setMoneyAfter(BigDecimal moneyAfter) {
        this.moneyAfter = new BigDecimal(moneyAfter.toString());
    }

    public BigDecimal getInvesting() {
        return investing;
    }

    public int getState() {
        return state;
    }

    /**
     * Example: totals of 500 before and 520 after give 1.04, which is above the constant factor,
     * so the mission passes.
     */
    public boolean isSuccess() {
        return getInvestingPercent().compareTo(new BigDecimal(1.0199999809265137)) >= 0;
    }

    public BigDecimal getTotalFundsBefore() {
        return moneyBefore.add(getInvesting());
    }

    public BigDecimal getTotalFundsAfter() {
        return moneyAfter.add(getInvesting());
    }

    public BigDecimal getMoneyBefore() {
        return moneyBefore;
    }

    public BigDecimal getMoneyAfter() {
        return moneyAfter;
    }

    public BigDecimal getInvestingProfit() {
        // Growth in totals scaled by the invested share: 400 cash plus 100 invested, growing to
        // 520, gives 20 × 0.2 = 4.
        return getTotalFundsAfter().subtract(getTotalFundsBefore()).multiply(getInvestingPart());
    }

    public BigDecimal getInvestingPercent() {
        // Rounded half-up to 8 places; a zero total before throws ArithmeticException.
        return getTotalFundsAfter().divide(getTotalFundsBefore(), 8, RoundingMode.HALF_UP);
    }

    public BigDecimal getInvestingPart() {
        // Negative cash before counts the investment as the whole fund.
        if (moneyBefore.compareTo(new BigDecimal("0")) < 0)
            return new BigDecimal("1");
        return getInvesting().divide(getTotalFundsBefore(), 8, RoundingMode.HALF_UP);
    }

}
