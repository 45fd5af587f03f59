/*
 * Caches one generated BitmapFont per name. The first getFont call for a name rasterises the
 * TrueType file at a width-scaled size, with the default characters plus the extra ones. Later
 * calls with that name return the cached font, whatever file, size or characters they pass.
 */
package ru.calrinor.cryptomarket.smartfont;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Generates bitmap fonts from TrueType files and keeps each one under its name. Sizes are pixels
 * for a 1080-pixel-wide screen and are scaled to the width of the current one.
 */
public class FontsManager {
    private static final float BASE_SCREEN_WIDTH = 1080f;
    private final ObjectMap<String, BitmapFont> fonts = new ObjectMap<String, BitmapFont>();

    public BitmapFont getFont(FileHandle ttf, String name, int size, String chars) {
        BitmapFont font = fonts.get(name);
        if (font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(ttf);
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Example: size 40 on a 540-pixel-wide window gives 40 * 540 / 1080 = 20 pixels. The
            // floor of 1 stops tiny windows from asking for size 0.
            parameter.size = Math.max(1, Math.round(size * Gdx.graphics.getWidth() / BASE_SCREEN_WIDTH));
            parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS + chars;
            font = generator.generateFont(parameter);
            // Only the generator is released here; the generated font stays in the map.
            generator.dispose();
            fonts.put(name, font);
        }
        return font;
    }
}
