/*
 * Market event carrying a day number and an info string, set once by the two-argument constructor;
 * with no setters, both stay fixed afterwards.
 */
package ru.calrinor.cryptomarket.logic.objects.events;

public class EventUnlockedProduct implements MarketEvent {

    private int day;
    private String info;

    public EventUnlockedProduct() {
    }

    public EventUnlockedProduct(int day, String info) {
        this.day = day;
        this.info = info;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public String getInfo() {
        return info;
    }

}
