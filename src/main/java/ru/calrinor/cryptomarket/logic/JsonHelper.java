/*
 * Builds the single Json instance used for saves and config, with short class tags and a
 * BigDecimal serializer.
 */
package ru.calrinor.cryptomarket.logic;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.TranslationItem;
import ru.calrinor.cryptomarket.logic.objects.NewsDefaults;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.Volume;
import ru.calrinor.cryptomarket.logic.objects.events.EventInfo;
import ru.calrinor.cryptomarket.logic.objects.events.EventTutorial;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedVolume;

public class JsonHelper {
	private Json json;
	
	public JsonHelper() {
		json = new Json();
		
		// Each tag is written in place of the class name and looked up on reading, so config files
		// and saves that use a tag stop loading if it changes.
		json.addClassTag("News Defaults", NewsDefaults.class);	
		json.addClassTag("Product", Product.class);
		json.addClassTag("Volume", Volume.class);
		json.addClassTag("Translation", TranslationItem.class);

		json.addClassTag("ETutorial", EventTutorial.class);
		json.addClassTag("EInfo", EventInfo.class);
		json.addClassTag("EUProduct", EventUnlockedProduct.class);
		json.addClassTag("EUVolume", EventUnlockedVolume.class);

		// BigDecimal is stored as a string fixed at six places, rounding half up, so 1.2345675
		// becomes "1.234568"; a null string reads back as null.
		json.setSerializer(BigDecimal.class, new Json.Serializer<BigDecimal>() {
			@Override public void write(Json json, BigDecimal object, Class knownType) { json.writeValue(object.setScale(6, BigDecimal.ROUND_HALF_UP).toString()); }
			@Override public BigDecimal read(Json json, JsonValue jsonData, Class type) { return jsonData.asString() == null ? null : new BigDecimal(jsonData.asString()); }
		});
	}
	
	public Json getJson() {
		return json;
	}
}
