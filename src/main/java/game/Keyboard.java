package game;

import javax.microedition.lcdui.Graphics;

/**
 * Name entry on a letter grid of 7 by 4 cells: A-Z, then delete and done. The cursor moves with
 * the joystick or 2/4/6/8 and wraps at the edges; select types, deletes or finishes.
 */
public class Keyboard {

    private static final int COLS = 7, ROWS = 4, KEY_DELETE = 26, KEY_DONE = 27;
    private int iWidth, iHeight, iX, iY, iCellWi, iCellHe, iNameX, iNameY, iMaxLen;
    private MultiOutPut mu;
    String sText;
    int iCursor = 0;

    public Keyboard(int width, int height, int x1, int y1, int x2, int y2, int nameX, int nameY, MultiOutPut mu, String sStart, int maxLen) {
        iWidth = width;
        iHeight = height;
        iX = x1;
        iY = y1;
        iCellWi = (x2 - x1) / COLS;
        iCellHe = (y2 - y1) / ROWS;
        iNameX = nameX;
        iNameY = nameY;
        this.mu = mu;
        sText = sStart;
        iMaxLen = maxLen;
    }

    /**
     * Returns false once done is chosen, with mu.sName set to the text. Up, down and select are
     * cleared by the caller; left and right are cleared here.
     */
    public boolean run() {
        int iCol = iCursor % COLS, iRow = iCursor / COLS;
        if (mu.left | mu.key_num[4]) {
            iCol = (iCol + COLS - 1) % COLS;
        }
        if (mu.right | mu.key_num[6]) {
            iCol = (iCol + 1) % COLS;
        }
        if (mu.up | mu.key_num[2]) {
            iRow = (iRow + ROWS - 1) % ROWS;
        }
        if (mu.down | mu.key_num[8]) {
            iRow = (iRow + 1) % ROWS;
        }
        mu.left = mu.key_num[4] = false;
        mu.right = mu.key_num[6] = false;
        iCursor = iRow * COLS + iCol;

        if (mu.menu_left | mu.key_num[5]) {
            if (iCursor == KEY_DONE) {
                mu.sName = sText;
                return false;
            }
            if (iCursor == KEY_DELETE) {
                if (sText.length() > 0) {
                    sText = sText.substring(0, sText.length() - 1);
                }
            } else if (sText.length() < iMaxLen) {
                sText += (char) ('A' + iCursor);
            }
        }
        return true;
    }

    public void paint(Graphics g) {
        for (int i = 0; i <= KEY_DONE; i++) {
            int x = iX + (i % COLS) * iCellWi;
            int y = iY + (i / COLS) * iCellHe;
            if (i == iCursor) {
                g.setClip(0, 0, iWidth, iHeight);
                g.setColor(255, 255, 0);
                g.drawRect(x, y, iCellWi - 1, iCellHe - 1);
            }
            String sKey = String.valueOf((char) ('A' + i));
            if (i == KEY_DELETE) {
                sKey = "<";
            } else if (i == KEY_DONE) {
                sKey = "OK";
            }
            mu.print(g, x + 2, y + 2, sKey, 0);
        }
        mu.print(g, iNameX, iNameY, sText, 0);
    }
}
