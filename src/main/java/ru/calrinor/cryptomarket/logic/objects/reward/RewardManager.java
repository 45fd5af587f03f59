/*
 * Holds an insertion-ordered map of rewards keyed by string, kept as the caller passed it.
 */
package ru.calrinor.cryptomarket.logic.objects.reward;

import com.badlogic.gdx.utils.OrderedMap;

public class RewardManager {

    private OrderedMap<String, Reward> rewards;

    public RewardManager(OrderedMap<String, Reward> rewards) {
        this.rewards = rewards;
    }

}
