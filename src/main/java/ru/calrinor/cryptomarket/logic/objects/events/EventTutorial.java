/*
 * Market event with the same day-and-info storage as the other event classes; the no-argument
 * constructor leaves day at 0 and info null.
 */
package ru.calrinor.cryptomarket.logic.objects.events;

public class EventTutorial implements MarketEvent {

    private int day;
    private String info;

    public EventTutorial() {
    }

    public EventTutorial(int day, String info) {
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
