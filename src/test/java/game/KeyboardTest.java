/*
 * Checks the name keyboard twice: once through the running game from the menu to the start of
 * play, then on Keyboard objects of its own, where step stands for one frame so each key acts
 * exactly once.
 */
package game;

import static game.Emulator.*;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The new-game job through the running game, then the keyboard's own rules.
 */
public class KeyboardTest {

    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void newGameStartsOnceANameIsTyped() {
        press(SELECT, () -> screen.keyboard != null);
        Keyboard keyboard = screen.keyboard;
        assertEquals(MENU_NEWGAME2, screen.iMenu);
        // The cursor starts at 0; up wraps row 0 to row 3, giving 3 * 7 + 0 = 21, and left then
        // wraps column 0 to 6, giving 27, the done key.
        press(UP, () -> keyboard.iCursor == 21);
        press(LEFT, () -> keyboard.iCursor == 27);
        // The "?" shows whether done wrote the empty text; afterwards the game keeps the same
        // keyboard and state, so an empty name does not start play.
        screen.mu.sName = "?";
        press(SELECT, () -> screen.mu.sName.equals(""));
        assertSame(keyboard, screen.keyboard);
        assertEquals(MENU_NEWGAME2, screen.iMenu);
        // Down wraps row 3 to row 0, giving 6, and right wraps column 6 to 0; number key 5 then
        // types like select.
        press(DOWN, () -> keyboard.iCursor == 6);
        press(RIGHT, () -> keyboard.iCursor == 0);
        press(KEY_NUM5, () -> keyboard.sText.equals("A"));
        press(RIGHT, () -> keyboard.iCursor == 1);
        press(SELECT, () -> keyboard.sText.equals("AB"));
        // From B at 1, up gives 22, and two lefts reach 27 by way of 21.
        press(UP, () -> keyboard.iCursor == 22);
        press(LEFT, () -> keyboard.iCursor == 21);
        press(LEFT, () -> keyboard.iCursor == 27);
        press(SELECT, () -> screen.playGame && screen.play != null);
        assertEquals("AB", screen.mu.sName);
    }

    /**
     * Press, one run and release stand for one frame; the release clears up, down and select,
     * which run leaves set.
     */
    private static boolean step(Keyboard keyboard, MultiOutPut mu, int key) {
        mu.keyPressed(key);
        boolean bGoesOn = keyboard.run();
        mu.keyReleased(key);
        return bGoesOn;
    }

    @Test
    public void cursorWrapsAtEveryEdge() {
        MultiOutPut mu = new MultiOutPut(176, 204);
        Keyboard keyboard = new Keyboard(176, 204, 38, 40, 148, 140, 40, 160, mu, "", 6);
        // Cursor 0 goes to 6 by left, 27 by up, 21 by right and back to 0 by down, each move
        // crossing a different edge.
        step(keyboard, mu, LEFT);
        assertEquals(6, keyboard.iCursor);
        step(keyboard, mu, UP);
        assertEquals(27, keyboard.iCursor);
        step(keyboard, mu, RIGHT);
        assertEquals(21, keyboard.iCursor);
        step(keyboard, mu, DOWN);
        assertEquals(0, keyboard.iCursor);
    }

    @Test
    public void nameStopsAtSixLettersAndDeleteTakesTheLast() {
        MultiOutPut mu = new MultiOutPut(176, 204);
        Keyboard keyboard = new Keyboard(176, 204, 38, 40, 148, 140, 40, 160, mu, "", 6);
        // The seventh select finds six letters, the limit given to the constructor, and adds
        // nothing.
        for (int i = 0; i < 7; i++) {
            step(keyboard, mu, SELECT);
        }
        assertEquals("AAAAAA", keyboard.sText);
        // Up from 0 gives 21, left wraps to 27, and left again gives 26, the delete key.
        step(keyboard, mu, UP);
        step(keyboard, mu, LEFT);
        step(keyboard, mu, LEFT);
        assertEquals(26, keyboard.iCursor);
        step(keyboard, mu, SELECT);
        assertEquals("AAAAA", keyboard.sText);
        step(keyboard, mu, RIGHT);
        // Done returns false and copies the text to mu.sName; run still works afterwards, so a
        // later key returns true.
        assertFalse(step(keyboard, mu, SELECT));
        assertEquals("AAAAA", mu.sName);
        assertTrue(step(keyboard, mu, DOWN));
    }
}
