/*
 * Only skus passed to markPaid are bought, restored or consumed, and prices are fixed text, unlike
 * the Play Store, which charges the player and reports real prices.
 */
package ru.calrinor.cryptomarket.desktop;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.calrinor.cryptomarket.Billing;
import ru.calrinor.cryptomarket.PurchasesManager;

/**
 * Stand-in for the phone's in-app billing (the store), which is not rebuilt here. It answers
 * unpaid: no price, nothing bought, nothing restored, nothing consumed. Only a test may mark a
 * sku as paid with markPaid; such a sku is then recorded as owned in the game's PurchasesManager
 * on purchase or restore, the way a store client does, and can be consumed.
 */
public class DesktopBilling implements Billing {
    private final Set<String> paid = new LinkedHashSet<String>();
    private final ArrayList<String> owned = new ArrayList<String>();

    /**
     * For tests only: makes the store treat the sku as paid.
     */
    public void markPaid(String sku) {
        paid.add(sku);
    }

    @Override
    public String getPrice(String product) {
        return "Store unavailable";
    }

    @Override
    public void restorePurchases() {
        for (String sku : paid) record(sku);
    }

    @Override
    public void purchase(String product) {
        if (paid.contains(product)) record(product);
    }

    @Override
    public boolean consume(String product) {
        if (paid.contains(product) && owned.contains(product)) {
            paid.remove(product);
            owned.remove(product);
            return true;
        }
        return false;
    }

    private void record(String sku) {
        if (!owned.contains(sku)) owned.add(sku);
        new PurchasesManager(null).save_purchases(owned);
    }
}
