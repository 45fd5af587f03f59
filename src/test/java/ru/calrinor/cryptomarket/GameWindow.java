/*
 * Runs the whole game once per JVM on a daemon thread and lets tests act on it from their own
 * thread. call posts work to the render thread and blocks for its result. frame waits until drawn
 * frames and dialog fades have settled, and click, key and the label lookups build on those two.
 * start must come first, since everything else posts to Gdx.app and reads gui.stage. Lookups walk
 * only visible actors in child order, so a later child counts as top-most.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ru.calrinor.cryptomarket.desktop.DesktopBilling;
import ru.calrinor.cryptomarket.desktop.DesktopGPGS;

/**
 * The real game in one LWJGL3 window for the whole test run, joined as the desktop launcher joins
 * it, with its preferences in a temporary folder. A test drives it as a player: clicks go through
 * the stage onto the actors, keys through the stage's key handler.
 */
final class GameWindow {
    /**
     * Static, so tests read the counters and mark purchases on the same instances the running game
     * uses.
     */
    static final AdCounter ad = new AdCounter();
    static final DesktopGPGS gpgs = new DesktopGPGS();
    static final DesktopBilling billing = new DesktopBilling();
    static final MarketGameGUI gui = new MarketGameGUI(ad, gpgs, billing);
    /**
     * Set by start; every preferences file the game writes during the run goes under this folder.
     */
    static File prefsDir;
    /**
     * Guards start so the window opens only once even when several test classes call it; the
     * method is synchronized on the class.
     */
    private static boolean started;

    private GameWindow() {
    }

    /** The ad stand-in of the launcher, counting what the game asks of it. */
    static class AdCounter extends ru.calrinor.cryptomarket.desktop.DesktopAdMob {
        /**
         * Volatile, so the test thread sees counts written from the game's thread.
         */
        volatile int shown, hidden, interstitials;

        @Override
        public void show() {
            shown++;
        }

        @Override
        public void hide() {
            hidden++;
        }

        @Override
        public void showInterstitial() {
            interstitials++;
        }
    }

    static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        prefsDir = java.nio.file.Files.createTempDirectory("cryptomarket-prefs").toFile();
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(Tag.PREF_NAME);
        config.setWindowedMode(540, 960);
        config.disableAudio(true);
        // The Absolute file type makes the folder path be used exactly as given.
        config.setPreferencesConfig(prefsDir.getAbsolutePath() + File.separator, Files.FileType.Absolute);
        // The application constructor keeps its thread in the render loop until the window closes,
        // so it needs a thread of its own. Daemon lets the JVM end when the tests finish without
        // closing the window.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new Lwjgl3Application(gui, config);
            }
        }, "game");
        thread.setDaemon(true);
        thread.start();
        // Polls for up to 60 seconds until gui.stage and gui.locales are set, then draws once so
        // the first layout exists before any actor is looked up.
        long end = System.currentTimeMillis() + 60000;
        while (gui.stage == null || gui.locales == null) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("the game did not start");
            Thread.sleep(50);
        }
        frame();
    }

    /** Runs the task on the render thread and returns its result. */
    static <T> T call(final Callable<T> task) {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(task.call());
                } catch (Throwable t) {
                    error.set(t);
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("render thread timed out");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) throw new RuntimeException(error.get());
        return result.get();
    }

    /**
     * Goes through call, so it blocks and rethrows the same way.
     */
    static void run(final Runnable task) {
        call(new Callable<Object>() {
            @Override
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    /**
     * Lets what the last action posted run, lays the screen out with two drawn frames, and waits
     * while a dialog fades in or out (a hiding dialog still takes the touches).
     */
    static void frame() {
        drawn();
        long end = System.currentTimeMillis() + 10000;
        // Any stage-level Dialog that still holds actions counts as fading. Up to 10 seconds of
        // two-frame rounds are allowed before the loop gives up.
        while (call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Actor actor : gui.stage.getActors()) {
                    if (actor instanceof Dialog && actor.getActions().size > 0) return true;
                }
                return false;
            }
        })) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("a dialog keeps fading");
            drawn();
        }
    }

    /** Asks for a frame and tells the id of the last one drawn. */
    private static final Callable<Long> FRAME_ID = new Callable<Long>() {
            @Override
            public Long call() {
                Gdx.graphics.requestRendering();
                return Gdx.graphics.getFrameId();
            }
        };

    /**
     * Each poll is a round trip through the render thread. Example: if the first reading is 100,
     * the loop ends once a reading is 102 or more, which means frame 101, begun after the first
     * reading, has been fully drawn.
     */
    private static void drawn() {
        final long first = call(FRAME_ID);
        long end = System.currentTimeMillis() + 10000;
        while (call(FRAME_ID) < first + 2) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("no frame drawn");
        }
    }

    /** A tap on the centre of the actor, sent to the stage in screen coordinates. */
    static void click(final Actor actor) {
        // ScrollPane ancestors are scrolled first so the actor's rectangle is in view.
        // updateVisualScroll skips the smooth scroll, so the centre really is on screen when the
        // touch is sent.
        if (actor == null) throw new AssertionError("nothing to click");
        run(new Runnable() {
            @Override
            public void run() {
                for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent instanceof ScrollPane) {
                        ScrollPane pane = (ScrollPane) parent;
                        Vector2 local = actor.localToAscendantCoordinates(pane.getActor(), new Vector2());
                        pane.scrollTo(local.x, local.y, actor.getWidth(), actor.getHeight());
                        pane.updateVisualScroll();
                    }
                }
            }
        });
        // A frame between scrolling and touching lets the layout settle, so the coordinates read
        // next are current.
        frame();
        run(new Runnable() {
            @Override
            public void run() {
                // The centre goes from actor to stage to screen coordinates, because
                // Stage.touchDown expects screen pixels with y pointing down, as real input sends
                // them.
                Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                gui.stage.stageToScreenCoordinates(point);
                // Pointer 0 pressed and released at the same point is what a ClickListener takes
                // as a click.
                gui.stage.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
                gui.stage.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
            }
        });
        frame();
    }

    /** Clicks the top-most label whose text is the given one. */
    static void click(String text) {
        // Throws AssertionError when no visible label has that text.
        click(label(text));
    }

    static void key(final int keycode) {
        run(new Runnable() {
            @Override
            public void run() {
                // Stage.keyDown delivers to the actor holding keyboard focus, or to the root when
                // none does.
                gui.stage.keyDown(keycode);
                gui.stage.keyUp(keycode);
            }
        });
        frame();
    }

    /** The top-most label on the stage with exactly this text, or null. */
    static Label label(final String text) {
        return call(new Callable<Label>() {
            @Override
            public Label call() {
                Array<Label> labels = new Array<Label>();
                collect(gui.stage.getRoot(), Label.class, labels);
                // collect adds labels depth-first in child order, which is draw order, so scanning
                // from the end finds the label drawn last.
                for (int i = labels.size - 1; i >= 0; i--) {
                    if (labels.get(i).getText().toString().equals(text)) return labels.get(i);
                }
                return null;
            }
        });
    }

    /** Every label text on the stage, dialogs included, joined by new lines. */
    static String texts() {
        return call(new Callable<String>() {
            @Override
            public String call() {
                Array<Label> labels = new Array<Label>();
                collect(gui.stage.getRoot(), Label.class, labels);
                return joined(labels);
            }
        });
    }

    static boolean hasDialog() {
        return call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only direct children of the stage root are checked, which is where a shown
                // Dialog is added.
                for (Actor actor : gui.stage.getActors()) if (actor instanceof Dialog) return true;
                return false;
            }
        });
    }

    /** The top-most dialog's labels, joined by new lines. */
    static String dialogTexts() {
        return call(new Callable<String>() {
            @Override
            public String call() {
                Array<Label> labels = new Array<Label>();
                // Scans the stage's children from the end, so the dialog added last is used; the
                // result is empty when there is none.
                for (int i = gui.stage.getActors().size - 1; i >= 0; i--) {
                    if (gui.stage.getActors().get(i) instanceof Dialog) {
                        collect((Group) gui.stage.getActors().get(i), Label.class, labels);
                        break;
                    }
                }
                return joined(labels);
            }
        });
    }

    private static String joined(Array<Label> labels) {
        StringBuilder text = new StringBuilder();
        // Every label, the last one included, is followed by a new line.
        for (Label label : labels) text.append(label.getText()).append('\n');
        return text.toString();
    }

    /** Closes dialogs the way a player does, with the back key, until none is left. */
    static void closeDialogs() {
        // Each B press goes through key, which waits for frames and fades, so at most one dialog
        // goes per round. If a dialog is still open after 10 seconds, an exception is thrown.
        long end = System.currentTimeMillis() + 10000;
        while (hasDialog()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("a dialog stays open");
            key(Input.Keys.B);
        }
    }

    /** A button of the top bar: 0 menu, 1 finances, 2 events, 3 purchases, 4 help. */
    static Button topButton(int index) {
        return barButton(1, index);
    }

    /** A button of the bottom bar: 0 news, 1 products, 2 orders, 3 missions, 4 turn. */
    static Button bottomButton(int index) {
        return barButton(3, index);
    }

    private static Button barButton(final int row, final int index) {
        return call(new Callable<Button>() {
            @Override
            public Button call() {
                // Relies on the first stage actor being the root Table, whose child in row 1 or 3
                // is a Table holding the bar first. A layout change there shows up as a
                // ClassCastException or an index error.
                Table root = (Table) gui.stage.getActors().first();
                Table bar = (Table) ((Table) root.getChildren().get(row)).getChildren().first();
                return (Button) bar.getChildren().get(index);
            }
        });
    }

    /**
     * From wherever the game is: back to the menu, a reset through Settings when a game is saved,
     * then New game.
     */
    static void newGame() throws InterruptedException {
        closeDialogs();
        // Neither menu label means a game screen is showing, so the menu button is pressed first.
        if (label(gui.locales.getLabel("newGame")) == null && label(gui.locales.getLabel("continue")) == null) {
            click(topButton(0));
            // The menu button saves, and SaveManager writes on its one-second timer.
            Thread.sleep(1300);
        }
        // A Continue label means a saved game exists; it is reset so New game starts from nothing.
        if (label(gui.locales.getLabel("continue")) != null) {
            click(gui.locales.getLabel("settings"));
            click(gui.locales.getLabel("reset"));
            click(gui.locales.getLabel("yes"));
        }
        click(gui.locales.getLabel("newGame"));
        // Closes the popups a new game opens, such as the day-one tutorial.
        closeDialogs();
    }

    /** Presses the turn button once the dialogs are closed. */
    static void turn() throws InterruptedException {
        closeDialogs();
        click(gui.turnButton);
        // The extra frame lets whatever the turn posted finish before the caller looks.
        frame();
    }

    /**
     * Depth-first over visible actors only: an invisible group hides its whole subtree, while a
     * visible group that matches is still searched inside.
     */
    static <T extends Actor> void collect(Group group, Class<T> type, Array<T> found) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) collect((Group) actor, type, found);
        }
    }
}
