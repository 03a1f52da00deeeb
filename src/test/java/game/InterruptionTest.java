package game;

import static game.Emulator.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Ends the MIDlet, so it has a JVM of its own.
 */
public class InterruptionTest {

    @Test
    public void hidingTheScreenEndsTheMidlet() {
        start();
        Display.getDisplay(midlet).setCurrent(new Form(""));
        waitFor(() -> ended());
    }
}
