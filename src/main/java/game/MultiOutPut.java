/*
 * Loads the game's texts once, keeps the key flags that the canvas's press and release calls set
 * and the game loop reads, draws white text at a spot or against the screen's edges, and owns the
 * single music player. Texts sit in an array indexed by the number before '=' on each line, and
 * print looks them up by that id. startMusic closes any earlier player before it makes the next
 * one.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's output and input: texts by id from /text.txt (UTF-8, one "id=text" a line), the key
 * flags set by the canvas, and the music. A key sets its flag when pressed and clears it when
 * released; the menu and the keyboard also clear the flags they have used.
 */
public class MultiOutPut {

    /**
     * Size of the text table; an id at or above it throws while loading, and the catch then ends
     * the loading.
     */
    private static final int NOFTEXTS = 503;
    /**
     * Negative codes the canvas passes for the arrow, select and soft keys; number keys arrive as
     * Canvas.KEY_NUM0 to KEY_NUM9 instead.
     */
    private static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4;
    private static final int KEY_SELECT = -5, KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7;
    private String sText[] = new String[NOFTEXTS];
    private Font font = Font.getDefaultFont();
    private int iWidth, iHeight;
    public int iCharSizeY;

    public boolean up, down, left, right, menu_left, menu_right;
    public boolean key_num[] = new boolean[10];

    /**
     * bUseOptions is cleared when the device cannot play the music, which hides the Options entry.
     */
    public boolean useMusic = true, bUseOptions = true;
    Player player = null;

    public String sName = "";

    public MultiOutPut(int width, int height) {
        iWidth = width;
        iHeight = height;
        iCharSizeY = font.getHeight();
        try {
            InputStream is = getClass().getResourceAsStream("/text.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int c;
            while ((c = is.read()) != -1) {
                bytes.write(c);
            }
            is.close();
            String s = new String(bytes.toByteArray(), "UTF-8");
            int iStart = 0;
            while (iStart < s.length()) {
                // Each line runs from iStart to the next newline or to the end of the text; a line
                // such as "12=Start" puts "Start" at index 12.
                int iEnd = s.indexOf('\n', iStart);
                if (iEnd < 0) {
                    iEnd = s.length();
                }
                int iEq = s.indexOf('=', iStart);
                // The '=' must follow at least one character and lie on this line, or the line is
                // skipped; an id that is not a number throws, and the catch keeps the texts read
                // so far.
                if (iEq > iStart && iEq < iEnd) {
                    sText[Integer.parseInt(s.substring(iStart, iEq))] = s.substring(iEq + 1, iEnd);
                }
                iStart = iEnd + 1;
            }
        } catch (Exception e) {
            System.out.println("MultiOutPut text Exception: " + e);
        }
    }

    public void keyPressed(int i) {
        setKey(i, true);
    }

    public void keyReleased(int i) {
        setKey(i, false);
    }

    private void setKey(int i, boolean bDown) {
        // Number keys index key_num from 0, so KEY_NUM6 (code 54) sets key_num[6]; they then fall
        // to the switch's default.
        if (i >= Canvas.KEY_NUM0 && i <= Canvas.KEY_NUM9) {
            key_num[i - Canvas.KEY_NUM0] = bDown;
        }
        switch (i) {
            case KEY_UP:
                up = bDown;
                break;
            case KEY_DOWN:
                down = bDown;
                break;
            case KEY_LEFT:
                left = bDown;
                break;
            case KEY_RIGHT:
                right = bDown;
                break;
            // Select and the left soft key share menu_left, so either one confirms.
            case KEY_SELECT:
            case KEY_SOFT_LEFT:
                menu_left = bDown;
                break;
            case KEY_SOFT_RIGHT:
                menu_right = bDown;
                break;
            default:
                break;
        }
    }

    public void print(Graphics g, int x, int y, int id) {
        print(g, x, y, sText[id], 0);
    }

    public void print(Graphics g, int x, int y, int id, int flags) {
        print(g, x, y, sText[id], flags);
    }

    // flags as in Image2.draw: 0x20 bottom, 8 right, 2 horizontal centre, 1 vertical centre
    public void print(Graphics g, int x, int y, String s, int flags) {
        // Later flags win: horizontal centre replaces the right offset and vertical centre the
        // bottom one. With width 176 and a 40-pixel string, flag 2 gives offsetx (176 - 40) / 2 =
        // 68.
        int offsetx = 0, offsety = 0;
        if ((flags & 0x20) != 0) {
            offsety = iHeight - iCharSizeY;
        }
        if ((flags & 8) != 0) {
            offsetx = iWidth - font.stringWidth(s);
        }
        if ((flags & 2) != 0) {
            offsetx = (iWidth - font.stringWidth(s)) / 2;
        }
        if ((flags & 1) != 0) {
            offsety = (iHeight - iCharSizeY) / 2;
        }
        // Resetting the clip lets text draw anywhere on the screen, whatever clip an earlier draw
        // left.
        g.setClip(0, 0, iWidth, iHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString(s, x + offsetx, y + offsety, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Plays tune iTune in a loop, only while useMusic is on.
     */
    public void startMusic(int iTune) {
        if (useMusic) {
            // Closing the old player first keeps one tune playing at a time.
            stopMusic();
            try {
                // Tunes are /snd/<n>.mid, and a loop count of -1 repeats without end; any
                // exception here clears bUseOptions.
                player = Manager.createPlayer(getClass().getResourceAsStream("/snd/" + iTune + ".mid"), "audio/midi");
                player.setLoopCount(-1);
                player.start();
            } catch (Exception e) {
                bUseOptions = false;
            }
        }
    }

    public void stopMusic() {
        if (player != null) {
            player.close();
            // A null player marks that nothing plays, which the options test checks after music is
            // turned off.
            player = null;
        }
    }
}
