/*
 * Reward whose value is the public integer amount field.
 */
package ru.calrinor.cryptomarket.logic.objects.reward;

public class MoneyReward implements Reward {

    public int amount;

    @Override
    public int get() {
        return amount;
    }

}
