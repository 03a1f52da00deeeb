package game;

import javax.microedition.lcdui.Graphics;

/**
 * The game: the player walks each level's map from its start item to its exit item, and a hazard
 * item ends the game. Tile 0 is floor, any other tile a wall. The start of every level is saved.
 */
public class Play {

    private static final int NOFLEVELS = 2, SPEED = 4;
    private static final int ITEM_START = 0, ITEM_EXIT = 1, ITEM_HAZARD = 2;
    public boolean bWon = false;
    int iLevel = 0, iPlayerX, iPlayerY;
    private int iWidth, iHeight, iTileSize;
    private MultiOutPut mu;
    private Scroller sc;
    private Image2 I2Player, I2Items;

    public Play(int width, int height, MultiOutPut mu, GameScreen game, Scroller sc, boolean bContinue) {
        iWidth = width;
        iHeight = height;
        this.mu = mu;
        this.sc = sc;
        iTileSize = sc.iTileSize;
        game.drawLoading(60);
        I2Player = new Image2("/gfx/player.png", 1, 1, true);
        // one frame per item kind: start, exit, hazard
        I2Items = new Image2("/gfx/items.png", 3, 1, true);
        game.drawLoading(70);
        if (bContinue) {
            RecStore loadstore = new RecStore();
            mu.sName = loadstore.loadString(0);
            iLevel = loadstore.loadInt(0);
        }
        game.drawLoading(80);
        startLevel(iLevel);
        game.drawLoading(100);
    }

    /**
     * Loads level num, puts the player on its start and saves the name, the level, the saved-game
     * mark 1971 and the music setting.
     */
    private void startLevel(int num) {
        iLevel = num;
        sc.loadTileSet(num);
        sc.loadMap(num);
        for (int i = 0; i < sc.iNofLayer1 * 3; i += 3) {
            if (sc.sLayer1[i + 2] == ITEM_START) {
                iPlayerX = sc.sLayer1[i] * iTileSize;
                iPlayerY = sc.sLayer1[i + 1] * iTileSize;
            }
        }
        sc.setScrollerPos(0, 0);
        follow();

        RecStore savestore = new RecStore();
        savestore.saveString(0, mu.sName);
        savestore.saveInt(0, iLevel);
        savestore.saveInt(1, 1971);
        savestore.saveInt(2, mu.useMusic ? 1 : 0);
        savestore.save();
    }

    /**
     * Returns false when a hazard is touched. The last level's exit sets bWon.
     */
    public boolean run() {
        int iDx = 0, iDy = 0;
        if (mu.left | mu.key_num[4]) {
            iDx = -SPEED;
        }
        if (mu.right | mu.key_num[6]) {
            iDx = SPEED;
        }
        if (mu.up | mu.key_num[2]) {
            iDy = -SPEED;
        }
        if (mu.down | mu.key_num[8]) {
            iDy = SPEED;
        }
        if (isFloor(iPlayerX + iDx, iPlayerY)) {
            iPlayerX += iDx;
        }
        if (isFloor(iPlayerX, iPlayerY + iDy)) {
            iPlayerY += iDy;
        }
        follow();

        for (int i = 0; i < sc.iNofLayer1 * 3; i += 3) {
            if (Math.abs(sc.sLayer1[i] * iTileSize - iPlayerX) < iTileSize
                    && Math.abs(sc.sLayer1[i + 1] * iTileSize - iPlayerY) < iTileSize) {
                if (sc.sLayer1[i + 2] == ITEM_HAZARD) {
                    return false;
                }
                if (sc.sLayer1[i + 2] == ITEM_EXIT) {
                    if (iLevel + 1 == NOFLEVELS) {
                        bWon = true;
                    } else {
                        startLevel(iLevel + 1);
                    }
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * True when every tile under the player's square at (x, y) is floor.
     */
    private boolean isFloor(int x, int y) {
        for (int iX = x / iTileSize; iX <= (x + iTileSize - 1) / iTileSize; iX++) {
            for (int iY = y / iTileSize; iY <= (y + iTileSize - 1) / iTileSize; iY++) {
                if (sc.map[iX][iY] != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private int viewX() {
        return sc.iMapXTilePos * iTileSize + sc.iMapDXPos;
    }

    private int viewY() {
        return sc.iMapYTilePos * iTileSize + sc.iMapDYPos;
    }

    /**
     * Scrolls so the player is centred; the scroller stops at the map's edges.
     */
    private void follow() {
        int iWantX = iPlayerX + iTileSize / 2 - iWidth / 2;
        int iWantY = iPlayerY + iTileSize / 2 - iHeight / 2;
        if (iWantX > viewX()) {
            sc.right(iWantX - viewX());
        } else {
            sc.left(viewX() - iWantX);
        }
        if (iWantY > viewY()) {
            sc.down(iWantY - viewY());
        } else {
            sc.up(viewY() - iWantY);
        }
    }

    public void paint(Graphics g) {
        sc.paint(g, 0, 0);
        for (int i = 0; i < sc.iNofLayer1 * 3; i += 3) {
            I2Items.drawFrame(g, sc.sLayer1[i] * iTileSize - viewX(), sc.sLayer1[i + 1] * iTileSize - viewY(), sc.sLayer1[i + 2]);
        }
        I2Player.draw(g, iPlayerX - viewX(), iPlayerY - viewY());
    }
}
