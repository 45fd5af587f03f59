/*
 * Shows each tutorial day's popup once, on the first call for that day from 1 to 6, and on every
 * call inside that range hands the given actor to the GUI's blink animation. shownDay is the only
 * state, so later calls for the same day only animate.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Guides a new player through days 1 to 6: the first call of a day shows that day's tutorial text
 * once, and every call with a target makes that control blink.
 */
public class TutorialHelper {
    private static final int LAST_TUTORIAL_DAY = 6;
    private final MarketGameGUI gui;
    /**
     * The day whose text was shown last, so a new day, or day 1 of a new game, shows its text.
     */
    private int shownDay;

    public TutorialHelper(MarketGameGUI gui) {
        this.gui = gui;
    }

    public void show(int day, Tag.VIEW_SCREEN screen) {
        show(day, screen, null);
    }

    public void show(int day, Tag.VIEW_SCREEN screen, Actor actor) {
        if (day < 1 || day > LAST_TUTORIAL_DAY) return;
        // shownDay starts at 0, so a fresh helper shows day 1's text on its very first call.
        if (shownDay != day) {
            shownDay = day;
            gui.showPopUp(gui.locales.getLabel("day") + ": " + day, gui.locales.getTutorial(day));
        }
        gui.animateActor(actor);
    }
}
