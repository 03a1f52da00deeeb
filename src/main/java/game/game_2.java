package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It creates the one GameScreen, whose thread runs the whole game.
 */
public class game_2 extends MIDlet {

    GameScreen screen = null;

    public void startApp() {
        if (screen == null) {
            screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    public void pauseApp() {
    }

    /**
     * GameScreen.hideNotify calls this with false; either way the MIDlet ends. Ending it hides the
     * screen again, so only the first call ends it.
     */
    public void destroyApp(boolean unconditional) {
        if (screen != null) {
            screen = null;
            notifyDestroyed();
        }
    }

    /**
     * Called by GameScreen.run once Exit is chosen.
     */
    public void quit() {
        destroyApp(true);
    }
}
