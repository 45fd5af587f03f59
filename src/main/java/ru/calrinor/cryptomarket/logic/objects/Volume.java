/*
 * Config values for one market volume, read by Json, plus an unlocked flag that GameData.validate
 * sets for each volume at or below the current access order.
 */
package ru.calrinor.cryptomarket.logic.objects;

import com.badlogic.gdx.utils.Array;

public class Volume {
    private Array<String> products;
    private float orderComission;
    private float payPerDay;
    private int accessCost;
    private int accessOrder;
    private int adReward;
    private float strengthMultiplyer;
    private boolean unlocked;

    public Array<String> getProducts() {
        return products;
    }
    public float getOrderComission() {
        return orderComission;
    }
    public float getPayPerDay() {
        return payPerDay;
    }
    public int getAccessCost() {
        return accessCost;
    }
    public int getAccessOrder() {
        return accessOrder;
    }
    public void unlock() {
        unlocked = true;
    }
    public boolean isUnlocked() {
        return unlocked;
    }
    public float getStrengthMultiplyer() {
        return strengthMultiplyer;
    }
    public int getAdReward() {
        return adReward;
    }
    public boolean containProduct(String product) {
        // Compares by equals, not identity.
        return products.contains(product, false);
    }
}
