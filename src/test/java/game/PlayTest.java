/*
 * Runs one game in test-name order on one running MIDlet: the scroller is tested first while the
 * menu shows, then each play test picks up the player, level and record store the one before left.
 * Tiles are 32 pixels here, and level 0 is 12 by 10 tiles.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Scroller's rules first, while the menu shows, then one game through both levels in this
 * order: walls, the exit and its save, death, continue, the win and a new game over the save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void a_scrollerReadsLevelAsWritten() {
        Scroller sc = screen.sc;
        sc.loadMap(0);
        assertEquals(12, sc.iMapTileWi);
        assertEquals(10, sc.iMapTileHe);
        assertEquals(1, sc.map[0][0]);
        assertEquals(0, sc.map[1][1]);
        assertEquals(1, sc.map[5][3]);
        assertEquals(0, sc.map[10][8]);
        assertEquals(3, sc.iNofLayer1);
        // Items come as triples of tile x, tile y and kind: start at (1, 1), exit at (10, 8),
        // hazard at (5, 6).
        assertArrayEquals(new short[] {1, 1, 0, 10, 8, 1, 5, 6, 2}, java.util.Arrays.copyOf(sc.sLayer1, 9));
    }

    @Test
    public void b_scrollingStopsAtMapEdges() {
        Scroller sc = screen.sc;
        sc.loadTileSet(0);
        sc.loadMap(0);
        sc.setScrollerPos(0, 0);
        sc.left(40);
        sc.up(40);
        // Scrolling left or up from (0, 0) stays there; a large right or down stops at tile 5 and
        // tile 2, each with a 31-pixel offset.
        assertArrayEquals(new int[] {0, 0, 0, 0}, new int[] {sc.iMapXTilePos, sc.iMapDXPos, sc.iMapYTilePos, sc.iMapDYPos});
        sc.right(1000);
        sc.down(1000);
        assertArrayEquals(new int[] {12 - 7, 31, 10 - 8, 31}, new int[] {sc.iMapXTilePos, sc.iMapDXPos, sc.iMapYTilePos, sc.iMapDYPos});
    }

    @Test
    public void c_wallStopsPlayer() {
        press(SELECT, () -> screen.keyboard != null);
        // Typing is skipped by setting the text and putting the cursor on done.
        screen.keyboard.sText = "AB";
        screen.keyboard.iCursor = 27;
        press(SELECT, () -> screen.playGame && screen.play != null);
        // From (32, 32) the player walks right until x is 320, tile 10; holding the key ten more
        // frames must not move it.
        screen.keyPressed(RIGHT);
        waitFor(() -> screen.play.iPlayerX == 10 * 32);
        final int frames = screen.frames;
        waitFor(() -> screen.frames > frames + 10);
        screen.keyReleased(RIGHT);
        assertEquals(10 * 32, screen.play.iPlayerX);
    }

    @Test
    public void d_exitLoadsNextLevelAndSavesIt() {
        // Walking down from (320, 32) reaches the exit at tile (10, 8), which loads level 1.
        press(DOWN, () -> screen.play.iLevel == 1);
        // The level changes before startLevel writes the store, so the test waits for the stored
        // level.
        waitFor(() -> new RecStore().loadInt(0) == 1);
        RecStore store = new RecStore();
        assertEquals("AB", store.loadString(0));
        assertEquals(1, store.loadInt(0));
        // Besides the name and level, the store holds 1971 and the music flag 1.
        assertEquals(1971, store.loadInt(1));
        assertEquals(1, store.loadInt(2));
    }

    @Test
    public void e_hazardEndsGameAndMenuOffersContinue() {
        // On level 1, walking right meets the hazard, and the game returns to the menu on Exit
        // with a saved game noted.
        press(RIGHT, () -> screen.runMenu && screen.iMenu == MENU_EXIT);
        assertTrue(screen.bSavedGame);
    }

    @Test
    public void f_continueResumesSavedLevelAndName() {
        // Clearing the name shows that Continue reads it back from the store.
        screen.mu.sName = "";
        press(DOWN, () -> screen.iMenu == MENU_CONTINUE);
        press(SELECT, () -> screen.playGame && screen.play != null);
        assertEquals(1, screen.play.iLevel);
        assertEquals("AB", screen.mu.sName);
    }

    @Test
    public void g_lastExitWinsAndSelectReturnsToMenu() {
        // On the last level, down to y 320 and then right to the exit wins, and select goes back
        // to Continue.
        press(DOWN, () -> screen.play.iPlayerY == 10 * 32);
        press(RIGHT, () -> screen.iMenu == MENU_WINGAME);
        press(SELECT, () -> screen.iMenu == MENU_CONTINUE);
    }

    @Test
    public void h_newGameOverSaveAsksFirst() {
        press(DOWN, () -> screen.iMenu == MENU_NEWGAME);
        // With a save, New game asks first: the right soft key declines, and select confirms and
        // opens the keyboard.
        press(SELECT, () -> screen.iMenu == MENU_SAVE);
        press(SOFT_RIGHT, () -> screen.iMenu == MENU_NEWGAME);
        press(SELECT, () -> screen.iMenu == MENU_SAVE);
        press(SELECT, () -> screen.keyboard != null);
    }
}
