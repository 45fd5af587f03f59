/*
 * Common contract for market events: the day they belong to and their text.
 */
package ru.calrinor.cryptomarket.logic.objects.events;

public interface MarketEvent {

    int getDay();

    String getInfo();

}
