/*
 * Walks one running game's menu in test-name order, so each test starts on the entry where the one
 * before left off, and the exit test has to come last.
 */
package game;

import static game.Emulator.*;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start, menu, help, credits and exit, in this order through one running game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void a_startReachesMenuWithMusic() {
        assertTrue(screen.runMenu);
        assertEquals(MENU_CONTINUE, screen.iMenu);
        // Reaching the menu has already started a music player.
        assertEquals(Player.STARTED, screen.mu.player.getState());
    }

    @Test
    public void b_menuMovesAndSkipsNewGameWithoutSave() {
        // Without a saved game the cursor moves between Continue (0) and Help (2) in both
        // directions without stopping on New game (1), and wraps between Continue and Exit.
        press(DOWN, () -> screen.iMenu == MENU_HELP);
        press(KEY_NUM8, () -> screen.iMenu == MENU_OPTIONS);
        press(UP, () -> screen.iMenu == MENU_HELP);
        press(KEY_NUM2, () -> screen.iMenu == MENU_CONTINUE);
        press(UP, () -> screen.iMenu == MENU_EXIT);
        press(DOWN, () -> screen.iMenu == MENU_CONTINUE);
    }

    @Test
    public void c_helpTurnsFivePagesThenReturns() {
        press(DOWN, () -> screen.iMenu == MENU_HELP);
        press(SELECT, () -> screen.iMenu == MENU_HELP2);
        // Each soft-left press turns one page, iHelp going from 1 to 4, and the state stays in
        // help until key 5 leaves it.
        for (int page = 1; page < 5; page++) {
            final int next = page;
            press(SOFT_LEFT, () -> screen.iHelp == next);
        }
        assertEquals(MENU_HELP2, screen.iMenu);
        press(KEY_NUM5, () -> screen.iMenu == MENU_HELP);
    }

    @Test
    public void d_creditsScrollThenReturn() {
        press(DOWN, () -> screen.iMenu == MENU_OPTIONS);
        press(DOWN, () -> screen.iMenu == MENU_CREDITS);
        press(SELECT, () -> screen.iMenu == MENU_CREDITS1);
        // Credits scroll by themselves: iCredits grows with no key held.
        final int first = screen.iCredits;
        waitFor(() -> screen.iCredits > first + 20);
        press(SELECT, () -> screen.iMenu == MENU_CREDITS);
    }

    @Test
    public void e_exitEndsMidlet() {
        press(DOWN, () -> screen.iMenu == MENU_EXIT);
        // Select on Exit ends the MIDlet.
        press(SELECT, () -> ended());
    }
}
