/*
 * Holds an image resource that may be a grid of equal frames, loads it on demand and draws either
 * the whole image or one frame clipped to a screen area of SCREENWIDTH by SCREENHEIGHT. The
 * constructor records the path and grid counts and can load at once. load fills im, the pixel size
 * wi/he and the frame size dx/dy. Each draw method calls load again while loaded is false, so an
 * image that failed to load or was unloaded is retried on a later draw.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2 {

    public Image im, im2;
    private boolean bNokiaFlip = false;
    public int SCREENWIDTH = 176, SCREENHEIGHT = 204;
    public int wi, he, dx, dy;
    private int px = 1, py = 1;
    public boolean loaded;
    private String name;

    public Image2(String s, int x, int y, boolean bLoad) {
        wi = he = 0;
        // dx and dy start at 1 rather than 0, so the frame maths has a non-zero size even before
        // any load.
        dx = dy = 1;
        name = s;
        px = x;
        py = y;
        im = null;
        loaded = false;
        if (bLoad) {
            this.load();
        }
    }

    public void NokiaFlip() {
        // Doubles the row count; this only affects dy at the next load, halving the frame height.
        py = py << 1;
    }

    public void deLoad() {
        im = null;
        loaded = false;


    }

    // flags: 0x20 bottom, 8 right, 2 horizontal centre, 1 vertical centre
    public void draw(Graphics g, int x, int y, int flags) {
        if (loaded == false) {
            this.load();
        }
        if (loaded) {
            int offsetx = 0, offsety = 0;
            if ((flags & 0x20) != 0) {
                offsety = (SCREENHEIGHT) - dy;
            }
            if ((flags & 8) != 0) {
                offsetx = (SCREENWIDTH) - dx;
            }
            if ((flags & 2) != 0) {
                offsetx = ((SCREENWIDTH) - dx) / 2;
            }
            if ((flags & 1) != 0) {
                offsety = ((SCREENHEIGHT) - dy) / 2;
            }
            this.draw(g, x + offsetx, y + offsety);
        }
    }

    public void draw(Graphics g, int x, int y) {
        // Nothing at or below the bottom edge is drawn. The clip height is cut so drawing stops at
        // the bottom; for example, y = 180 with he = 68 clips to 24 px.
        if (y >= SCREENHEIGHT) {
            return;
        }
        if (loaded == false) {
            this.load();
        }
        if (loaded) {
            int yy = he;
            if (y + he > SCREENHEIGHT) {
                yy = SCREENHEIGHT - y;


            }
            g.setClip(x, y, wi, yy);

            g.drawImage(im, x, y, 0);
        }
    }

    public void drawFrame(Graphics g, int x, int y, int iFrame) {

        if (y >= SCREENHEIGHT) {
            return;
        }

        if (loaded == false) {
            this.load();
        }
        if (loaded) {
            int yy = dy;
            if (y + dy > SCREENHEIGHT) {
                yy = (SCREENHEIGHT) - y;
            }
            g.setClip(x, y, dx, yy);

            // Frame n sits at column n % px and row n / px. The clip shows one cell, and the whole
            // sheet is shifted left and up so that cell lands at (x, y). For example, frame 5 with
            // px = 4 draws the sheet at (x - dx, y - dy).
            int xOff = iFrame % px;
            if (xOff < 0) {
                xOff = -xOff;
            }
            xOff = x - xOff * dx;
            int yOff = iFrame / px;
            yOff = y - (yOff * dy);
            if (false) {
                g.drawImage(im2, xOff, yOff, 0);
            } else {
                g.drawImage(im, xOff, yOff, 0);
            }
        }

    }

    public void drawFrame(Graphics g, int x, int y, int iFrame, int flags) {
        if (loaded == false) {
            this.load();
        }
        if (loaded) {

            int offsetx = 0, offsety = 0;
            if ((flags & 0x20) != 0) {
                offsety = (SCREENHEIGHT) - dy;
            }
            if ((flags & 8) != 0) {
                offsetx = (SCREENWIDTH) - dx;
            }
            if ((flags & 2) != 0) {
                offsetx = ((SCREENWIDTH) - dx) / 2;
            }
            if ((flags & 1) != 0) {
                offsety = ((SCREENHEIGHT) - dy) / 2;
            }

            this.drawFrame(g, x + offsetx, y + offsety, iFrame);
        }
    }

    public boolean load() {
        try {
            // Any exception while creating the image leaves loaded false, so callers simply skip
            // drawing.
            im = Image.createImage(name);
            wi = im.getWidth();
            he = im.getHeight();
            dx = wi / px;
            dy = he / py;
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }
        return loaded;
    }
}
