/*
 * Single-method contract for a reward expressed as an integer value.
 */
package ru.calrinor.cryptomarket.logic.objects.reward;

public interface Reward {

    int get();

}
