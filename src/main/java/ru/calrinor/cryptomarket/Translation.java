/*
 * Wraps an I18NBundle for the current language and formats game text from it: plain keys, keys
 * with arguments for news, numbered series of info lines, and lists of stock names. setLocale
 * swaps the bundle, and the ordered locale map gives the codes and English names of the languages
 * offered.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.OrderedMap;

import ru.calrinor.cryptomarket.logic.objects.NewsItem;

public class Translation {
    public I18NBundle bundle;
    private OrderedMap<String, String> locales;
    private String locale;

    public Translation(String locale) {
        this.locale = locale;
        locales = new OrderedMap<String, String>();
        locales.put("de", "German");
        locales.put("en", "English");
        locales.put("es", "Spanish");
        locales.put("fr", "French");
        locales.put("it", "Italian");
        locales.put("pt", "Portuguese");
        locales.put("ru", "Russian");
        locales.put("tr", "Turkish");
        locales.put("uk", "Ukrainian");

        // This switch is static and applies to every I18NBundle; with it off, a missing key
        // returns ???key??? instead of throwing, which getInfo relies on.
        I18NBundle.setExceptionOnMissingKey(false);
        setLocale(locale);
    }

    public String getLabel(String name, Object... objects) {
        return bundle.format(name, objects);
    }

    public String getProductName(String name) {
        return getLabel(name);
    }

    public String getUnlockCondition(String name) {
        return getLabel(name + "UnlockCondition");
    }

    public Array<String> getInfo(String name) {
        Array<String> arr = new Array<String>();
        String key = "info" + name + "1";
        String result = getLabel(key);
        int i = 1;
        // Stops at the first missing number, found because the missing-key result contains the
        // key. For example, with infoX1 and infoX2 present, infoX3 ends the loop and two lines are
        // returned, with a line break after each full stop.
        while(!result.contains(key)) {
            arr.add(result.replace(".", ".\n"));
            i++;
            key = "info" + name + i;
            result = getLabel(key);
        }
        return arr;
    }

    public String getTutorial(int i) {
        return getLabel("tutorial" + i);
    }

    public String getVolumeName(String name) {
        return getLabel(name);
    }

    public String getNewsText(NewsItem newsItem) {
        // The news pattern gets five arguments in this order: product, stock list, country,
        // person, company; a null product key becomes an empty string.
        return getLabel(newsItem.getNewsKey(),
                newsItem.getProductKey() != null ? getLabel(newsItem.getProductKey()):"",
                getStocksString(newsItem),
                getLabel(newsItem.getCountry()),
                getLabel(newsItem.getPerson()),
                getLabel(newsItem.getCompany()));
    }

    public String getStocksString(NewsItem newsItem) {
        // first throws on an empty stock array, so a news item needs at least one stock; one stock
        // gives just its name, and two give "A and B".
        String stocksString = getLabel(newsItem.getStocks().first());
        for (int i = 1; i < newsItem.getStocks().size; i++) {
            // Gives "A, B and C" for three stocks. The last separator is the language's own "and".
            if(i + 1 < newsItem.getStocks().size) stocksString += ", ";
            else stocksString += " " + getLabel("and") + " ";
            stocksString += getLabel(newsItem.getStocks().get(i));
        }
        return stocksString;
    }

    public String getCountryName(String name) {
        return getLabel(name);
    }

    public Array<String> getLocalesList() {
        return locales.orderedKeys();
    }

    public String getLocaleName(String locale) {
        return locales.get(locale);
    }

    public String getCurrentLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
        bundle = I18NBundle.createBundle(Gdx.files.internal("data/i18n/MyBundle_" + locale));
    }

    String getNewsDurationString(NewsItem newsItem) {
        // Example: strength 23.7 and period 10 give spread 3, so the range is 7-13; period 20
        // gives 17-21 after clamping to Tag.MAX_PERIOD.
        int spread = ((int)newsItem.getConstantStrength()) % 10;
        int hi, lo;

        if(newsItem.getPeriod()-spread >= Tag.MIN_PERIOD) lo = newsItem.getPeriod()-spread;
        else lo = Tag.MIN_PERIOD;

        if(newsItem.getPeriod()+spread <= Tag.MAX_PERIOD) hi = newsItem.getPeriod()+spread;
        else hi = Tag.MAX_PERIOD;

        return newsItem.getTurn() + " " + getLabel("day").toLowerCase() + "\n" + getLabel("of") + " " + lo + "-" + hi;
    }
}
