package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host (one per JVM, so one per test class) and
 * presses keys on its running GameScreen.
 */
class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int MENU_CONTINUE = 0, MENU_NEWGAME = 1, MENU_HELP = 2, MENU_OPTIONS = 3, MENU_CREDITS = 4, MENU_EXIT = 5;
    static final int MENU_SAVE = 6, MENU_NEWGAME2 = 7, MENU_WINGAME = 10, MENU_HELP2 = 20, MENU_CREDITS1 = 40;

    static game_2 midlet;
    static GameScreen screen;

    /**
     * Starts the game and returns once the menu has been drawn.
     */
    static GameScreen start() {
        Headless.main(new String[] {"--appclassloader", "system", "game.game_2"});
        midlet = (game_2) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
        screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        waitFor(() -> screen.frames > 0);
        return screen;
    }

    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", waitFor(condition, 30000));
    }

    private static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds key until the condition holds, then releases it. A press that lands between the
     * game's read of a flag and its clearing is lost, as on a phone, so it is pressed again after
     * a while without effect.
     */
    static void press(int key, BooleanSupplier until) {
        screen.keyPressed(key);
        for (int i = 1; !waitFor(until, 5000); i++) {
            assertTrue("key " + key + " had no effect", i < 5);
            screen.keyPressed(key);
        }
        screen.keyReleased(key);
    }
}
