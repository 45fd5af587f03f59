/*
 * Builds a 540x960, audio-less LWJGL3 window titled with the preferences name, runs the game until
 * that window closes, then waits and exits.
 */
package ru.calrinor.cryptomarket.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ru.calrinor.cryptomarket.MarketGameGUI;
import ru.calrinor.cryptomarket.Tag;

/**
 * Starts the game in a portrait desktop window with the desktop stand-ins for ads, sign-in and
 * billing.
 */
public class DesktopLauncher {
    /**
     * SaveManager writes queued saves on its once-a-second timer, so the last save of pause() is
     * given this long to land before the process ends.
     */
    private static final long SAVE_WAIT_MILLIS = 1500L;

    public static void main(String[] args) throws InterruptedException {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(Tag.PREF_NAME);
        config.setWindowedMode(540, 960);
        config.disableAudio(true);
        // The LWJGL3 application constructor runs the render loop and returns only once the window
        // has closed, so the wait below begins after pause() has queued its save.
        new Lwjgl3Application(new MarketGameGUI(new DesktopAdMob(), new DesktopGPGS(), new DesktopBilling()), config);
        // Gives the last save time to land on the daemon save timer, then ends the program.
        Thread.sleep(SAVE_WAIT_MILLIS);
        // System.exit ends the process even if non-daemon threads are still alive after the wait.
        System.exit(0);
    }
}
