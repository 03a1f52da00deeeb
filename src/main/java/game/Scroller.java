/*
 * Scrolls a tile map through a wrap-around off-screen buffer that is split into an upper and a
 * lower half image. loadTileSet and loadMap must run before setScrollerPos, which draws the whole
 * buffer from the map at a pixel position. After that, up, down, left and right change the fine
 * pixel offset. Each time the offset crosses a whole tile, they draw only the newly exposed row or
 * column through drawTile into the ring slot that has scrolled out of view. paint then copies the
 * buffer to the screen, offset so that the ring's wrap point is hidden.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scroller {
	
    /**
     * Largest map side in tiles; it is also the length of the byte buffer used to read map rows.
     */
    private static final int MAPMAXSIZE = 40;
	private static final int NOFTILESETS = 7;
	int iTileSize;
	private int iTileSetLoaded = -1;
	private static final boolean bTileSetPersistant[] = new boolean[NOFTILESETS];
	int iTilesTileWi=1;
	int iTilesTileHe=1;
	/**
	 * Buffer size in pixels: enough whole tiles to cover the screen, plus one spare tile in each
	 * direction.
	 */
	int iScrollWi;
	int iScrollHe;
	int iMiddle;
	int iTileWi;
	int iTileHe;
	
	public int iMapLoaded = -1;
	int iMapTileWi;
	int iMapTileHe;
	
	/**
	 * Map tile shown at the buffer's top-left corner. The iMapD*Pos fields hold the pixel offset
	 * inside that tile.
	 */
	int iMapXTilePos;
	int iMapYTilePos;
	int mapXTilePos;
	int mapYTilePos;
	int iMapDXPos;
	int iMapDYPos;
	Image IBack = null;	
	Image IBack2 = null;	
	Graphics gBack = null;
	Graphics gBack2 = null;
	Image ITiles[] = new Image[NOFTILESETS];	
	public short map[][];
	InputStream is;
	byte buffer[] = new byte[MAPMAXSIZE];
	
	private static final int MAXNOFLAYER1 = 35*10;
	public int iNofLayer1;
	/**
	 * Layer-1 items stored as x, y, z triples. Once loadMap finishes, iNofLayer1 holds the number
	 * of items.
	 */
	public short sLayer1[] = new short[MAXNOFLAYER1];
	
	int PIXELWIDTH;
	int PIXELHEIGHT;
	
	public Scroller(int Width, int Height, int iTileSize, GameScreen game) {
        game.drawLoading(30);

		PIXELWIDTH = Width;
		PIXELHEIGHT = Height;
		this.iTileSize = iTileSize;
		
		// calculate tiles to store for Scrolling
		iScrollWi = ((Width-1) / iTileSize)+2;
		iScrollWi *= iTileSize;
		iScrollHe = ((Height-1) / iTileSize)+2;
		iScrollHe *= iTileSize;
		iTileWi = iScrollWi / iTileSize;
		iTileHe = iScrollHe / iTileSize;
		
        game.drawLoading(35);

        iMiddle = iScrollHe >> 1;	// the scroll buffer is split into an upper and a lower half image
        try {
			IBack = Image.createImage(iScrollWi, iScrollHe >> 1);
			IBack2 = Image.createImage(iScrollWi, iScrollHe >> 1);
		} catch(Exception e) {
			System.out.println("Scroller Constructor Exception: "+e);
		}
		
        game.drawLoading(40);

        gBack = IBack.getGraphics();
		gBack2 = IBack2.getGraphics();

        game.drawLoading(45);

        map				= new short[MAPMAXSIZE][MAPMAXSIZE];
		
		game.drawLoading(50);

		for (int i=0; i<NOFTILESETS; i++) {
			ITiles[i] = null;
		}
			
        game.drawLoading(55);

    }

    /**
     * Joins an unsigned low byte with a high byte, so b0=-1 and b1=1 give 255+256 = 511. When b1
     * is 0, it just widens one byte to the range 0..255.
     */
    short b2toS(byte b0, byte b1) {
		int i0;
		if (b0<0)
			i0 = 256 + b0;
		else
			i0 = b0;
		return (short) (i0 + (b1 << 8));
	}
	
	void down(int iAdd) {
		iMapDYPos += iAdd;
		// Each whole tile crossed draws the map row just below the view into the ring row that
		// held the old top row, which becomes the new bottom row. At the map's bottom edge the
		// offset stays at iTileSize-1.
		while (iMapDYPos >= iTileSize) {
			iMapDYPos -= iTileSize;

			if (iMapYTilePos < iMapTileHe - iTileHe) {
				int iIdx = iMapXTilePos % iTileWi;
				int iIdy = iMapYTilePos % iTileHe;
				for (int iX = 0; iX < iTileWi; iX++) {
					drawTile(iIdx, iIdy, map[iMapXTilePos+iX][iMapYTilePos+iTileHe]);
				    iIdx++;
				    iIdx %= iTileWi;
				}

				iMapYTilePos++;
			}
			else {
				iMapDYPos = iTileSize-1;
			}
		}
	}
	private void drawTile(int iIdx, int iIdy, int iTile) {
		int iX = iIdx * iTileSize;
		int iY = iIdy * iTileSize;
		
		// Places the tile set so that the wanted tile's cell lands on ring cell (iIdx, iIdy), with
		// the clip limiting drawing to that cell. Tile 13 in a set 8 tiles wide sits in column 5,
		// row 1, so the set is drawn 80 pixels left of and 16 pixels above the cell.
		int iB = iY - ((iTile / iTilesTileWi) * iTileSize);
		int iA = iX - ((iTile % iTilesTileWi) * iTileSize);

		// A cell that touches the middle line is drawn into both halves, each time with its own
		// clip.
		if (iY <= iMiddle) {
			gBack.setClip(iX, iY, iTileSize, iTileSize);
			gBack.drawImage(ITiles[iTileSetLoaded], iA, iB, 0);
		}
		
		if (iY+iTileSize >= iMiddle) {
			gBack2.setClip(iX, iY-iMiddle, iTileSize, iTileSize);
			gBack2.drawImage(ITiles[iTileSetLoaded], iA, iB-iMiddle, 0);

		}
	}
	void left(int iAdd) {
		iMapDXPos -= iAdd;
		// Works like right in mirror form: the column exposed on the left is map column
		// iMapXTilePos-1, stored in the ring column before the current left one. At the left edge
		// the offset stops at 0.
		while (iMapDXPos < 0) {
			iMapDXPos += iTileSize;

			if (iMapXTilePos > 0) {
				int iIdy = iMapYTilePos % iTileHe;
				int iIdx = (iMapXTilePos-1) % iTileWi;
				for (int iY = 0; iY < iTileHe; iY++) {
					drawTile(iIdx, iIdy, map[iMapXTilePos-1][iMapYTilePos+iY]);
				    iIdy++;
				    iIdy %= iTileHe;
				}

				iMapXTilePos--;
			}
			else {
				iMapDXPos = 0;
			}
			
		}
	}
	void loadMap(int num) {
		System.out.println("Loading Map "+num);

		if (iMapLoaded == num)
			return;

        is = getClass().getResourceAsStream("/level/" + num + ".m1b");
        if (is == null) {
            System.out.println("Could not find map /level/" + num + ".m1b    !!!!!!");
            return;
        }
		iMapLoaded = num;

		try {
			is.read(buffer,0,4);
			iMapTileWi = buffer[0];
			iMapTileHe = buffer[2];

			for (int y = 0; y < iMapTileHe; y++) {
				is.read(buffer,0,iMapTileWi);
				for (int x = 0; x < iMapTileWi; x++) {
					map[x][y] = b2toS(buffer[x],(byte)0);
				}
			}

			// read layer 1 values
			is.read(buffer,0,2);
			short iNofLayer1Items = b2toS(buffer[1],buffer[0]);
			
			iNofLayer1 = 0;
			for (int i=0; i<iNofLayer1Items; i++) {
				is.read(buffer, 0, 3);	// x:y:z
				sLayer1[iNofLayer1++] = b2toS(buffer[0],(byte)0);
				sLayer1[iNofLayer1++] = b2toS(buffer[1],(byte)0);
				// z is stored 17 above the value kept.
				int iZ = b2toS(buffer[2],(byte)0) - 17;
				sLayer1[iNofLayer1++] = (short) iZ;	
			}
		} catch (IOException e) { System.out.println("LoadMap Exception: "+e); }
		try { is.close(); } catch (IOException e) { }

        // Turns the count of shorts into a count of x, y, z triples.
        iNofLayer1 /= 3;


    }

    void loadTileSet(int num) {
        if (iTileSetLoaded == num)
			return;

		// Try to unload previous tile-set (if not 'bTileSetPersistant')
		if ((iTileSetLoaded != -1) && !bTileSetPersistant[iTileSetLoaded])
			ITiles[iTileSetLoaded] = null;

		// Load the tile-set, if not already in memory..
		iTileSetLoaded = num;
		if (ITiles[iTileSetLoaded] != null)
			return;

		try {
			ITiles[iTileSetLoaded] = Image.createImage("/gfx/tileset" + iTileSetLoaded + ".png");
		} catch(Exception e) {
			System.out.println("LoadTiles Exception: " + e);
			// If loading fails, no tile set is selected.
			iTileSetLoaded = -1;
			return;
		}

		// Tiles per row of the set, which drawTile uses to find a tile's row and column.
		iTilesTileWi = ITiles[iTileSetLoaded].getWidth() / iTileSize;
		iTilesTileHe = ITiles[iTileSetLoaded].getHeight() / iTileSize;
		
    }
	void paint(Graphics g, int Wx, int Wy) {
		g.setClip(Wx, Wy, PIXELWIDTH, PIXELHEIGHT);
		// The buffer's origin on screen is the window origin minus the top-left tile's ring slot
		// and the fine offset. The four 2x2 copies show the cells that lie past the wrap point
		// after the buffer's end.
		int iStartX = Wx-(((iMapXTilePos%iTileWi)*iTileSize)+iMapDXPos);
		int iStartY = Wy-(((iMapYTilePos%iTileHe)*iTileSize)+iMapDYPos);

		g.drawImage(IBack, iStartX, iStartY, 0);
		g.drawImage(IBack2, iStartX, iStartY + iMiddle, 0);

		g.drawImage(IBack, iStartX + iScrollWi, iStartY, 0);
		g.drawImage(IBack2, iStartX + iScrollWi, iStartY + iMiddle, 0);

		g.drawImage(IBack, iStartX + iScrollWi, iStartY + iScrollHe, 0);
		g.drawImage(IBack2, iStartX + iScrollWi, iStartY + iScrollHe + iMiddle, 0);

		g.drawImage(IBack, iStartX, iStartY + iScrollHe, 0);
		g.drawImage(IBack2, iStartX, iStartY + iScrollHe + iMiddle, 0);

	}
	void right(int iAdd) {
		iMapDXPos += iAdd;
		// Each whole tile crossed draws the map column just right of the view into the ring column
		// that held the old left column. At the right edge the offset stays at iTileSize-1.
		while (iMapDXPos >= iTileSize) {
			iMapDXPos -= iTileSize;

			if (iMapXTilePos < iMapTileWi - iTileWi) {
				int iIdy = iMapYTilePos % iTileHe;
				int iIdx = iMapXTilePos % iTileWi;
				for (int iY = 0; iY < iTileHe; iY++) {
					drawTile(iIdx, iIdy, map[iMapXTilePos+iTileWi][iMapYTilePos+iY]);
				    iIdy++;
				    iIdy %= iTileHe;
				}

				iMapXTilePos++;
			}
			else {
				iMapDXPos = iTileSize-1;
			}
		}
	}
	void setScrollerPos(int iX, int iY) {
		// For example, iX=100 with 16-pixel tiles gives tile 6 and offset 4. The whole ring is
		// then redrawn, so the map and tile set must already be loaded.
		iMapDXPos = iX % iTileSize;
		iMapDYPos = iY % iTileSize;
		iMapXTilePos = iX / iTileSize;
		iMapYTilePos = iY / iTileSize;
		mapXTilePos = iX / iTileSize;
		mapYTilePos = iY / iTileSize;

		int iIdx = mapXTilePos % iTileWi;
		int iIdy = mapYTilePos % iTileHe;

		for (int iRow = 0; iRow < iTileHe; iRow++) {
			for (int iCol = 0; iCol < iTileWi; iCol++) {
				drawTile(iIdx, iIdy, map[iCol+iMapXTilePos][iRow+iMapYTilePos]);
			    	iIdx++;
			    	iIdx %= iTileWi;
			}
			iIdy++;
			iIdy %= iTileHe;
		}
    }

    void up(int iAdd) {
		iMapDYPos -= iAdd;
		// Works like down in mirror form: the row exposed at the top is map row iMapYTilePos-1,
		// stored in the ring row before the current top one. At the top edge the offset stops at
		// 0.
		while (iMapDYPos < 0) {
			iMapDYPos += iTileSize;

			if (iMapYTilePos > 0) {
				int iIdx = iMapXTilePos % iTileWi;
				int iIdy = (iMapYTilePos-1) % iTileHe;
				for (int iX = 0; iX < iTileWi; iX++) {
					drawTile(iIdx, iIdy, map[iMapXTilePos+iX][iMapYTilePos-1]);
				    iIdx++;
				    iIdx %= iTileWi;
				}

				iMapYTilePos--;
			}
			else {
				iMapDYPos = 0;
			}
		}
   }
}
