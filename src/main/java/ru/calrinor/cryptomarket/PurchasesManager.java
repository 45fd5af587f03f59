/*
 * Keeps a list of purchase ids in a Preferences store as a JSON array, loaded in the constructor,
 * and answers membership checks; consume removes one id and writes the whole list back at once.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;

public class PurchasesManager {
    private Preferences prefs;
    private Json json;
    private ArrayList<String> purchases;
    private static final String purchases_pref_key = "PurC";

    /**
     * A null prefs falls back to the store named Tag.PURCHASES_PREF_KEY; the list itself sits
     * under the separate key purchases_pref_key.
     */
    public PurchasesManager(Preferences prefs) {
        json = new Json();
        if(prefs == null) this.prefs = Gdx.app.getPreferences(Tag.PURCHASES_PREF_KEY);
        else this.prefs = prefs;
        load_purchases();
    }

    public void load_purchases() {
        purchases = json.fromJson(ArrayList.class, prefs.getString(purchases_pref_key));
        if(purchases == null) purchases = new ArrayList<String>();
    }

    public void save_purchases(ArrayList<String> sku) {
        prefs.putString(purchases_pref_key, json.toJson(sku)).flush();
    }

    public boolean contain(String sku) {
        if(purchases.contains(sku)) return true;
        return false;
    }

    public boolean consume(String sku) {
        if(purchases.contains(sku)) {
            purchases.remove(sku);
            save_purchases(purchases);
            return true;
        }
        return false;
    }
}
