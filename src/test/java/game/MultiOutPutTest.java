/*
 * Checks the options toggle on the running game, then measures where print puts text on an image
 * and how press and release drive the key flags.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Options job through the running game, then the text placement and key flags it rests on.
 */
public class MultiOutPutTest {

    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void optionsTurnMusicOffAndOn() {
        press(DOWN, () -> screen.iMenu == MENU_HELP);
        press(DOWN, () -> screen.iMenu == MENU_OPTIONS);
        Player playing = screen.mu.player;
        // The first select closes the playing player and leaves none; the second starts a new one.
        press(SELECT, () -> playing.getState() == Player.CLOSED);
        assertFalse(screen.mu.useMusic);
        assertNull(screen.mu.player);
        press(SELECT, () -> screen.mu.player != null && screen.mu.player.getState() == Player.STARTED);
        assertTrue(screen.mu.useMusic);
    }

    /**
     * Returns {minX, minY, maxX, maxY} of what print drew on a black 176x204 image.
     */
    private static int[] printed(int x, int y, int id, int flags) {
        // Any non-black pixel widens the box; if nothing is drawn it stays {176, 204, -1, -1}.
        Image image = Image.createImage(176, 204);
        Graphics g = image.getGraphics();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 204);
        screen.mu.print(g, x, y, id, flags);
        int[] rgb = new int[176 * 204];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 204);
        int[] box = {176, 204, -1, -1};
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) != 0) {
                box[0] = Math.min(box[0], i % 176);
                box[1] = Math.min(box[1], i / 176);
                box[2] = Math.max(box[2], i % 176);
                box[3] = Math.max(box[3], i / 176);
            }
        }
        return box;
    }

    @Test
    public void printPlacesTextAgainstTheScreen() {
        int h = screen.mu.iCharSizeY;
        // Without flags, text 392 starts at x 1; glyphs may begin up to two pixels in, and its top
        // lies within one line height.
        int[] topLeft = printed(1, 0, 392, 0);
        assertTrue(topLeft[0] >= 1 && topLeft[0] <= 3 && topLeft[1] < h);
        // Bottom and right move the text by 204 minus the line height and 176 minus its width, and
        // the -1s pull it one pixel in, so its right edge falls in 165 to 175 and its lowest pixel
        // on the last line.
        int[] bottomRight = printed(-1, -1, 371, 0x20 | 8);
        assertTrue(bottomRight[2] >= 165 && bottomRight[2] <= 175);
        assertTrue(bottomRight[3] >= 204 - h && bottomRight[3] <= 202);
        // Both centre flags put text 376's middle within 3 pixels of x 88 and within half a line
        // of y 102, the screen's centre.
        int[] centre = printed(0, 0, 376, 2 | 1);
        assertTrue(Math.abs((centre[0] + centre[2]) / 2 - 88) <= 3);
        assertTrue(Math.abs((centre[1] + centre[3]) / 2 - 102) <= h / 2);
    }

    @Test
    public void keysSetFlagsUntilReleased() {
        MultiOutPut mu = new MultiOutPut(176, 204);
        mu.keyPressed(LEFT);
        // Code 54 is Canvas.KEY_NUM6, so it sets key_num[6].
        mu.keyPressed(54);
        mu.keyPressed(SOFT_RIGHT);
        assertTrue(mu.left && mu.key_num[6] && mu.menu_right);
        mu.keyReleased(LEFT);
        mu.keyReleased(54);
        assertFalse(mu.left || mu.key_num[6]);
        // Select raises menu_left, the same flag as the left soft key.
        mu.keyPressed(SELECT);
        assertTrue(mu.menu_left);
    }
}
