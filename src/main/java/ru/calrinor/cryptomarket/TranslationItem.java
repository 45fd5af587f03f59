/*
 * Holds one item's title and description for each language code; a description is a list of lists
 * of strings, and the char-count methods add up their lengths.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

public class TranslationItem {
    private OrderedMap<String, String> title;
    private OrderedMap<String, Array<Array<String>>> description;

    public TranslationItem() {
    }

    public Array<String> getLanguages() {
        return title.orderedKeys();
    }

    public Array<String> getDescriptionLanguages() {
        return description.orderedKeys();
    }

    String getTitle(String language) {
        return title.get(language);
    }

    Array<Array<String>> getDescription(String language) {
        return description.get(language);
    }

    public int getTitleCharCount(String lang) {
        return getTitle(lang).length();
    }

    public int getDescriptionCharCount(String lang) {
        // Sums the length of every string across all inner lists; a language missing from
        // description throws NullPointerException.
        int chars = 0;
        for (int i = 0; i < description.get(lang).size; i++) {
            for (int j = 0; j < description.get(lang).get(i).size; j++) {
                chars += description.get(lang).get(i).get(j).length();
            }
        }
        return chars;
    }
}
