/*
 * Market event that stores a day number and an info string, fixed at construction and returned
 * unchanged through the MarketEvent getters.
 */
package ru.calrinor.cryptomarket.logic.objects.events;

public class EventInfo implements MarketEvent {

    private int day;
    private String info;

    public EventInfo() {
    }

    public EventInfo(int day, String info) {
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
