/*
 * Contract for day-counted missions: getTurn feeds each turn's BigDecimal value, and callers query
 * period, last day, success, expiry and state.
 */
package ru.calrinor.cryptomarket.logic.objects.mission;

import java.math.BigDecimal;

public interface MarketMission {

    boolean isSuccess();
    int getState();
    void setState(int state);
    int getDay();
    int getPeriod();
    boolean isLastDay();
    boolean isExpired();
    void setExpired();
    void getTurn(BigDecimal newState);

}
