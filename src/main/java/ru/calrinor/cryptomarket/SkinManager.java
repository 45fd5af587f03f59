/*
 * Builds scene2d widgets that share one Skin. The constructor loads the UI atlas into the skin,
 * and initFonts registers six generated fonts for the current locale under the names small,
 * medium, large, bsmall, bmedium and blarge. The factory methods then make new styles whose
 * drawables are atlas regions tinted with the given colours. Labels, buttons and the width methods
 * look fonts up by those six names, so a fontName argument must be one of them. Two measuring
 * methods reuse one GlyphLayout. dispose frees the skin with its atlas and fonts, and also the
 * ImagesManager passed in.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

import ru.calrinor.cryptomarket.smartfont.FontsManager;

public class SkinManager {
    private Skin skin;
    private FontsManager fontsManager;
    private Translation locales;
    private ImagesManager imagesManager;
    /**
     * Reused by getLabelMaxWidth and getLabelWidth; each call overwrites it, so its width holds
     * only right after setText.
     */
    GlyphLayout layout = new GlyphLayout();

    private BitmapFont bsmall;
    private BitmapFont bmedium;
    private BitmapFont blarge;
    private BitmapFont small;
    private BitmapFont medium;
    private BitmapFont large;

    public SkinManager(Translation locales, ImagesManager imagesManager) {
        this.locales = locales;
        this.imagesManager = imagesManager;
        fontsManager = new FontsManager();
        // The skin adds the atlas regions, and disposes the atlas with itself. The regions must be
        // added before initFonts or any newDrawable lookup, because every style looks them up by
        // name.
        skin = new Skin(new TextureAtlas(Gdx.files.internal("data/skin/uiskin.atlas")));
        initFonts();
    }

    public void initFonts() {
        // Cyrillic, Spanish, Ukrainian and Turkish letters passed to every font. A language whose
        // letters are not listed here will have glyphs missing from the generated fonts.
        String fontChars = "\uFE0EабвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ" +
                "ÁÉÍÑÓÚÜ¿áéíñóúü¡" +
                "ҐґЄєІіЇї" +
                "ĞğİıŞş";
        Texture.TextureFilter tf = Texture.TextureFilter.Linear;
        // The name passed to getFont joins the locale and the size name, as in "ru_bmedium", so
        // each locale has its own names. Sizes are 24, 26 and 50 for the light face and 26, 32 and
        // 54 for the bold face.
        skin.add("small", fontsManager.getFont(Gdx.files.internal("data/skin/YanoneKaffeesatz-Light.ttf"), locales.getCurrentLocale() + "_small", 24, fontChars));
        skin.add("medium", fontsManager.getFont(Gdx.files.internal("data/skin/YanoneKaffeesatz-Light.ttf"), locales.getCurrentLocale() + "_medium", 26, fontChars));
        skin.add("large", fontsManager.getFont(Gdx.files.internal("data/skin/YanoneKaffeesatz-Light.ttf"), locales.getCurrentLocale() + "_large", 50, fontChars));
        skin.add("bsmall", fontsManager.getFont(Gdx.files.internal("data/skin/YanoneKaffeesatz-Bold.ttf"), locales.getCurrentLocale() + "_bsmall", 26, fontChars));
        skin.add("bmedium", fontsManager.getFont(Gdx.files.internal("data/skin/YanoneKaffeesatz-Bold.ttf"), locales.getCurrentLocale() + "_bmedium", 32, fontChars));
        skin.add("blarge", fontsManager.getFont(Gdx.files.internal("data/skin/YanoneKaffeesatz-Bold.ttf"), locales.getCurrentLocale() + "_blarge", 54, fontChars));
        // Linear filtering on each font texture smooths glyphs drawn at a scale other than 1; the
        // fonts must already be in the skin, since getFont looks them up by name.
        skin.getFont("small").getRegion().getTexture().setFilter(tf, tf);
        skin.getFont("medium").getRegion().getTexture().setFilter(tf, tf);
        skin.getFont("large").getRegion().getTexture().setFilter(tf, tf);
        skin.getFont("bsmall").getRegion().getTexture().setFilter(tf, tf);
        skin.getFont("bmedium").getRegion().getTexture().setFilter(tf, tf);
        skin.getFont("blarge").getRegion().getTexture().setFilter(tf, tf);
    }

    /**
     * Up and checked share the same brand-tinted round drawable, so a checked button looks
     * unpressed; only while it is held does it switch to the tint, and the text takes the tint too
     * through downFontColor.
     */
    private TextButton.TextButtonStyle getTextButtonStyle(String fontName, Color fc, Color brand, Color tint) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = skin.getFont(fontName);
        style.fontColor = fc;
        style.downFontColor = tint;
        style.up = skin.newDrawable(skin.getDrawable("default-round-down"), brand);
        style.down = skin.newDrawable(skin.getDrawable("default-round"), tint);
        style.checked = skin.newDrawable(skin.getDrawable("default-round-down"), brand);
        return style;
    }

    public TextButton getTextButton(String text, String fontName, Color fc, Color brand, Color tint) {
        return new TextButton(text, getTextButtonStyle(fontName, fc, brand, tint));
    }

    private Button.ButtonStyle getButtonStyle(Color brand, Color tint) {
        // A TextButtonStyle is created, but only the ButtonStyle fields are set, which is all a
        // plain Button reads.
        Button.ButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.newDrawable(skin.getDrawable("default-round-down"), brand);
        style.down = skin.newDrawable(skin.getDrawable("default-round"), tint);
        style.checked = skin.newDrawable(skin.getDrawable("default-round-down"), brand);
        return style;
    }

    public Button getButton(Color brand, Color tint) {
        return new Button(getButtonStyle(brand, tint));
    }

    private Button.ButtonStyle getToggleButtonStyle(Color brand, Color tint) {
        Button.ButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.newDrawable(skin.getDrawable("default-round-down"), brand);
        style.down = skin.newDrawable(skin.getDrawable("default-round"), tint);
        // Unlike getButtonStyle, checked uses the tint, so a toggled button keeps its pressed look
        // until it is toggled off.
        style.checked = skin.newDrawable(skin.getDrawable("default-round-down"), tint);
        return style;
    }

    public Button getToggleButton(Color brand, Color tint) {
        return new Button(getToggleButtonStyle(brand, tint));
    }

    public Slider getSlider(float min, float max, float stepSize, Color color) {
        Slider.SliderStyle style = new Slider.SliderStyle();
        style.background = skin.newDrawable(skin.getDrawable("default-slider"), color);
        style.knob = skin.newDrawable(skin.getDrawable("default-slider-knob"), color);
        // false makes the slider horizontal; min, max and stepSize pass straight through, and
        // Slider rejects a stepSize of zero or below.
        return new Slider(min, max, stepSize, false, style);
    }

    private ImageTextButton.ImageTextButtonStyle getImageTextButtonStyle(String fontName, Color fc, Color brand, Color tint) {
        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle();
        style.font = skin.getFont(fontName);
        style.fontColor = fc;
        // Uses filled_rectangle instead of the round drawables and sets no downFontColor, so the
        // text keeps fc while pressed.
        style.up = skin.newDrawable(skin.getDrawable("filled_rectangle"), brand);
        style.down = skin.newDrawable(skin.getDrawable("filled_rectangle"), tint);
        style.checked = skin.newDrawable(skin.getDrawable("filled_rectangle"), brand);
        return style;
    }

    public ImageTextButton getRoundButton(String text, String fontName, Color fc, Color brand, Color tint) {
        return new ImageTextButton(text, getImageTextButtonStyle(fontName, fc, brand, tint));
    }

    public float getFontHeight(String fontName) {
        // capHeight is the height of a capital letter, not the line height, so it is smaller than
        // the space a line of text takes.
        return skin.getFont(fontName).getData().capHeight;
    }

    private Window.WindowStyle getWindowStyle(Color color) {
        Window.WindowStyle style = new Window.WindowStyle();
        // stageBackground is drawn across the whole stage behind the dialog, here in the same
        // colour as the window itself.
        style.background = skin.newDrawable(skin.getDrawable("default-round"), color);
        style.stageBackground = skin.newDrawable(skin.getDrawable("default-round"), color);
        style.titleFont = skin.getFont("small");
        style.titleFontColor = color;
        return style;
    }

    public Dialog getDialog(Color color) {
        return new Dialog("", getWindowStyle(color));
    }

    public void dispose() {
        // Skin.dispose also disposes the atlas and the fonts added in initFonts; imagesManager is
        // disposed here as well, so it must not be used after this call.
        skin.dispose();
        imagesManager.dispose();
    }

    public Label getLabel(String text, String fontName, Color fontColor) {
        // This Label constructor builds a new LabelStyle from the skin font named fontName and the
        // colour; an unknown name makes the skin lookup throw.
        return new Label(text, skin, fontName, fontColor);
    }

    public Label getWrappedLabel(String text, float width, String fontName, Color fontColor) {
        Label label = getLabel(text, fontName, fontColor);
        label.setWrap(true);
        // Wrapping breaks lines at this width; inside a Table, the cell width decides instead once
        // layout runs.
        label.setWidth(width);
        return label;
    }

    public Label getWrappedCenteredLabel(String text, float width, String fontName, Color fontColor) {
        Label label = getLabel(text, fontName, fontColor);
        label.setWrap(true);
        label.setWidth(width);
        label.setAlignment(Align.center);
        return label;
    }

    public Label getCenteredLabel(String text, String fontName, Color fontColor) {
        Label label = new Label(text, skin, fontName, fontColor);
        label.setAlignment(Align.center);
        return label;
    }

    public float getLabelMaxWidth(String fontName, String[] source) {
        // Returns 0 for an empty array. For example, if two strings measure 40 and 75 in the font,
        // maxW goes from 0 to 40 to 75, and 75 is returned.
        float maxW = 0;
        for (int i = 0; i < source.length; i++) {
            layout.setText(skin.getFont(fontName), source[i]);
            if(maxW < layout.width) maxW = layout.width;
        }
        return maxW;
    }

    public PagedScrollPane getPagedScrollPane() {
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        // All three scroll-pane getters build the same style, with C_0 tracks and C_4 knobs, so
        // changing the look means changing all three.
        style.vScroll = skin.newDrawable(skin.getDrawable("default-scroll"), Tag.C_0);
        style.vScrollKnob = skin.newDrawable(skin.getDrawable("default-round-large"), Tag.C_4);
        style.hScroll = skin.newDrawable(skin.getDrawable("default-scroll"), Tag.C_0);
        style.hScrollKnob = skin.newDrawable(skin.getDrawable("default-round-large"), Tag.C_4);
        // The pane is created with a null widget, so its content is set on it afterwards.
        return new PagedScrollPane(null, style);
    }

    public ScrollPane getScrollPane() {
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.vScroll = skin.newDrawable(skin.getDrawable("default-scroll"), Tag.C_0);
        style.vScrollKnob = skin.newDrawable(skin.getDrawable("default-round-large"), Tag.C_4);
        style.hScroll = skin.newDrawable(skin.getDrawable("default-scroll"), Tag.C_0);
        style.hScrollKnob = skin.newDrawable(skin.getDrawable("default-round-large"), Tag.C_4);
        return new ScrollPane(null, style);
    }

    public ScrollPane getScrollPane(Actor widget) {
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.vScroll = skin.newDrawable(skin.getDrawable("default-scroll"), Tag.C_0);
        style.vScrollKnob = skin.newDrawable(skin.getDrawable("default-round-large"), Tag.C_4);
        style.hScroll = skin.newDrawable(skin.getDrawable("default-scroll"), Tag.C_0);
        style.hScrollKnob = skin.newDrawable(skin.getDrawable("default-round-large"), Tag.C_4);
        return new ScrollPane(widget, style);
    }

    public float getLabelWidth(String text, String font) {
        layout.setText(skin.getFont(font), text);
        return layout.width;
    }

    public Table getSeparator(Color color) {
        Table line = new Table();
        // The table has no children, so its size comes only from the cell it is added to; the
        // colour tints the atlas region named white.
        line.setBackground(skin.newDrawable("white", color));
        return line;
    }

    public Table getHeadline(String text, Color color) {
        Table head = new Table();
        head.add(getLabel(text + " ", "small", color));
        // The separator height is the screen height divided by 400 in integer arithmetic: 1080
        // gives 2 pixels, and any height under 400 gives 0. fillX and expandX stretch it over the
        // rest of the row after the label, whose trailing space leaves a gap.
        head.add(getSeparator(Tag.C_5)).height(Gdx.graphics.getHeight()/400).fillX().expandX().row();
        return head;
    }
}
