/*
 * Market event storing a day and an info string; the getters return exactly what the constructor
 * received, or 0 and null after the no-argument constructor.
 */
package ru.calrinor.cryptomarket.logic.objects.events;

public class EventUnlockedVolume implements MarketEvent {

    private int day;
    private String info;

    public EventUnlockedVolume() {
    }

    public EventUnlockedVolume(int day, String info) {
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
