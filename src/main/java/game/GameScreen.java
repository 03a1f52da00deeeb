/*
 * Runs the whole application on one worker thread. A startup phase counts down the intro screens
 * and shows a loading bar, then a menu state machine and a play loop take turns until the player
 * exits. The run loop changes shared fields (iMenu, runMenu, playGame, draw and the counters) and
 * calls repaint, while paint reads those fields to choose what to draw and advances frames,
 * iWinText and iCredits once per painted frame. Key events go to mu, and run reads and clears its
 * input flags once per 50 ms pass. Gameplay belongs to Play, and its run result and bWon send
 * control back to the menu.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class GameScreen extends GameCanvas implements Runnable {

    Image2 I2Back, I2Cache, I2Tut = null;
    MultiOutPut mu = null;
    int frames = 0;
    game_2 midlet;
    Play play = null;
    boolean draw = false;
    Scroller sc = null;
    /**
     * Counts down from INTROSCREENTIME; only paint decrements it, and run waits for it to reach
     * zero before building anything else.
     */
    int scrx = 0, scry = 0, iShowIntroscreen = INTROSCREENTIME;
    private final static int SCREENWIDTH = 176, SCREENHEIGHT = 204, NOFHELPPAGES = 5, HELPPAGELINES = 8;
    private final static int TILESIZE = 32, WINTEXTSTART = 477, WINTEXTSTOP = 502, INTROSCREENTIME = 8;
    private final static int MENU_CONTINUE = 0, MENU_NEWGAME = 1, MENU_HELP = 2, MENU_OPTIONS = 3, MENU_CREDITS = 4, MENU_EXIT = 5;
    private final static int MENU_SAVE = 6, MENU_NEWGAME2 = 7, MENU_DEAD = 9, MENU_WINGAME = 10, MENU_HELP2 = 20;
    private final static int MENU_CREDITS1 = 40, MENU_CREDITS5 = 44;
    boolean runGame = true, runMenu = true, playGame = false;
    Keyboard keyboard = null;
    int iMenu = MENU_CONTINUE, iWinText, iHelp = 0, iCredits;
    /**
     * Horizontal offsets for the selection arrows, indexed by frames modulo 14, so the arrows sway
     * through one cycle every 14 painted frames.
     */
    int iDxArrow[] = {1, 2, 4, 6, 8, 9, 9, 8, 7, 6, 5, 4, 3, 2};
    boolean bSavedGame = false, bDrawLoading = false;
    /**
     * When nonzero, this is the text id that paint prints centred over the loading bar; it is set
     * to 376 only while a new Play is being built.
     */
    public int iDrawLoadSave=0;
    int maxmem=0;
    boolean bDrawing=false, bRunning=false;
    int iPaintLoadingBar=0;

    public GameScreen(game_2 midlet) {
        super(false);
        this.setFullScreenMode(true);
        this.midlet = midlet;
        // The worker thread is started before the menu images are created, so run and paint share
        // this object from the start.
        Thread runner = new Thread(this);
        runner.start();
        // The two integers give the frame grid: tut.png is split into 4 frames across,
        // menuscreen.png into 3, and cache.png is one frame.
        I2Tut = new Image2("/gfx/tut.png", 4, 1, true);
        I2Back = new Image2("/gfx/menuscreen.png", 3, 1, true);
        I2Cache = new Image2("/gfx/cache.png", 1, 1, true);
    }

    /**
     * Sets the flag, requests a repaint and gives paint 50 ms to run the loading branch before
     * clearing the flag; a paint after that returns to normal drawing.
     */
    public void drawLoading(int i) {
        this.bDrawLoading = true;
        this.iPaintLoadingBar = i;
        this.repaint();

        sleep(50);
        this.bDrawLoading = false;
    }

    
    /**
     * Each time the canvas is hidden, the midlet is told to destroy itself after a garbage
     * collection, instead of pausing.
     */
    protected void hideNotify() {
        System.gc();
        midlet.destroyApp(false);
    }

    public void keyPressed(int i) {
        if (mu != null) {
            mu.keyPressed(i);
        }
    }

    public void keyReleased(int i) {
        if (mu != null) {
            mu.keyReleased(i);
        }
    }

    public void paint(Graphics g) {
        this.bDrawing = true;
        // Loading branch: the filled width scales iPaintLoadingBar by 176/200, so a value of 25
        // gives 22 px and 200 fills 176 px. Both rectangles start at x = 88 - 50 + 6 = 44, and the
        // outline is 88 px wide.
        if (this.bDrawLoading) {
            if (mu != null && iDrawLoadSave != 0) {
                mu.print(g, 0, 0, iDrawLoadSave, 2 | 1);
            }
            final int y1 = 180;
            g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
            int maxValue = 200;
            int i = (iPaintLoadingBar * SCREENWIDTH) / maxValue;
            g.setColor(189, 27, 27);
            g.fillRect((SCREENWIDTH / 2) - (100 / 2) + 6, y1, i, 9);

            g.setColor(0, 0, 0);
            g.drawRect((SCREENWIDTH / 2) - (100 / 2) + 6, y1, 100 - 12, 9);

            this.bDrawing = false;
            return;
        }
        // The first intro paint, while the counter still equals INTROSCREENTIME, clears the screen
        // plus the height of the cache image to white and draws a logo. The logo image is created
        // here and dropped right away so it does not stay in memory.
        if (iShowIntroscreen == INTROSCREENTIME) {
            int yPlus=0;
            if (I2Cache.loaded) {
                yPlus=I2Cache.dy;
            }
            g.setClip(0, 0, SCREENWIDTH,SCREENHEIGHT+yPlus);
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT+yPlus);
                Image2 mediaPlazza = new Image2("/gfx/mediaplazza.png", 1, 1, true);
                mediaPlazza.draw(g, 28, 40);
                mediaPlazza=null;
                System.gc();
        }

        // Each later intro paint only decrements the counter. The paint that reaches zero draws
        // the intro screen with a second image aligned bottom-right, then frees both.
        if (iShowIntroscreen != 0) {
            iShowIntroscreen--;
            
            if (iShowIntroscreen == 0) {
                Image2 introScreen = new Image2("/gfx/introscreen.png", 1, 1, true);
                if (introScreen.loaded) {
                    introScreen.draw(g, 0, 0);
                }
                Image2 sfr = new Image2("/sfr.png", 1, 1, true);
                if (sfr.loaded) {
                    sfr.draw(g, -1, -1, 0x20 | 8);
                }
                sfr=null;
                introScreen = null;
                System.gc();
            }
            this.bDrawing = false;
            return;
        }
        // draw stays false until run has created mu, so the menu code below never prints through a
        // null mu.
        if (draw == false) {
            return;
        }
        int iLineHeight = 35;
        if (this.runMenu) {

             // The cache image is drawn once, just below the visible height, and then unloaded.
             // Because loaded is false afterwards, later paints skip this block.
             if (I2Cache.loaded) {
              g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT+I2Cache.dy);
                g.drawImage(I2Cache.im, 0, SCREENHEIGHT, 0);
                I2Cache.deLoad();
                System.gc();
            }
            
            // Stacks the background from the top in steps of its frame height, for 204 / dy + 1
            // rows. For example, dy = 68 gives rows 0 to 3 covering 272 px, and Image2.draw cuts
            // the last row at the screen bottom.
            for (int i = 0; i <= SCREENHEIGHT / I2Back.dy; i++) {
                I2Back.draw(g, 0, i * I2Back.dy);
            }

            // Main list: entries are spaced 35 px apart from y = 22. Entry i normally prints text
            // id 379 + i, and the options row also prints 385 or 386 on the right for the music
            // setting.
            if (iMenu <= MENU_EXIT) {
                int y = 22;
                for (int i = 0; i < 6; i++) {
                    // without a saved game the "new game" entry is skipped
                    if (bSavedGame == false) {
                        if (i == MENU_NEWGAME) {
                            i++;
                        }
                    }
                    // When options are disabled, y is moved back by one line so the
                    // y += iLineHeight below leaves no gap.
                    if (i == MENU_OPTIONS) {

                        if (mu.bUseOptions) {
                            mu.print(g, -SCREENWIDTH / 2, y, (379 + i), 8);
                            if (mu.useMusic) {
                                mu.print(g, SCREENWIDTH / 2 + 5, y, 379 + i + 3);
                            } else {
                                mu.print(g, SCREENWIDTH / 2 + 5, y, 379 + i + 4);
                            }
                        } else {
                            y -= iLineHeight;
                        }
                    } else {
                        // With a save present, the first entry prints text 476 instead of 379.
                        // Without a save, the same entry leads to name entry for a new game.
                        if (i == MENU_CONTINUE && bSavedGame) {
                            mu.print(g, 0, y, 476, 2);
                        } else {
                            mu.print(g, 0, y, (379 + i), 2);
                        }
                    }
                    // The selected entry gets frame 3 of the tut image on the left and frame 0
                    // mirrored from the right edge, both pushed outward by the current sway
                    // offset.
                    if (iMenu == i) {
                        int iDx = iDxArrow[frames % iDxArrow.length];
                        I2Tut.drawFrame(g, 1 + iDx, y, 3);
                        I2Tut.drawFrame(g, -1 - iDx, y, 0, 8);
                    }
                    y += iLineHeight;
                }
                mu.print(g, 1, -1, 392, 32);
            }


            // Confirmation shown before a new game replaces the existing save: select continues to
            // name entry, and the right soft key returns to the list.
            if (iMenu == MENU_SAVE) {

                mu.print(g, 0, 0, 380, 2 | 1);

                mu.print(g, 1, -1, 0, 32);
                mu.print(g, -1, -1, 371, 0x20 | 8);
            }

            if (iMenu == MENU_NEWGAME2) {
                if (keyboard != null) {
                    keyboard.paint(g);
                }

            }


            if (iMenu == MENU_WINGAME) {

                // Scrolls the 26 win lines (ids 477 to 502) up by one pixel per paint from the
                // screen bottom. Line k is drawn at 204 - iWinText + k * iCharSizeY. Once iWinText
                // passes 26 * iCharSizeY + 204, all lines have left the top and two fixed lines
                // are shown instead.
                int iDrawY = (WINTEXTSTOP - WINTEXTSTART + 1) * mu.iCharSizeY + SCREENHEIGHT;
                int iY = 0;
                if (iWinText <= iDrawY) {
                    for (int i = WINTEXTSTART; i <= WINTEXTSTOP; i++) {
                        mu.print(g, 0, SCREENHEIGHT - iWinText + iY, i, 2);
                        iY += mu.iCharSizeY;
                    }
                    iWinText++;
                } else {
                    mu.print(g, 0, 40, 405, 2);
                    mu.print(g, 0, 70 - 15, 406, 2);
                }

                mu.print(g, 1, -1, 392, 32);
            }

            if (iMenu == MENU_HELP2) {
                mu.print(g, 0, 8, 381, 2);

                // Page p prints ids 426 + 8p to 433 + 8p, so pages 0 to 4 use ids 426 to 465. The
                // guard keeps iHelp == 5 from printing past the last page during the pass that
                // leaves help.
                if (iHelp < NOFHELPPAGES) {
                    int iY = 42;
                    for (int i = 0; i < HELPPAGELINES; i++) {
                        mu.print(g, 0, iY, 426 + iHelp * HELPPAGELINES + i, 2);
                        iY += mu.iCharSizeY + 3;
                    }
                }

            }


            // Credits print 12 lines, ids 393 to 404, 14 px apart, moving up 2 px per paint. Since
            // iCredits starts at -174, the first line appears at y = 22 + 174 = 196, near the
            // bottom.
            if (iMenu >= MENU_CREDITS1 && iMenu <= MENU_CREDITS5) {
                mu.print(g, 1, -1, 392, 32);
                if (iMenu == MENU_CREDITS1) {
                    int iY=22;
                    for (int i = 393; i <= 393 + 11; i++) {
                        mu.print(g, 0, iY - iCredits, i, 2);
                        iY+=14;
                    }
                    iCredits+=2;
                }

            }
        }
        if (playGame) {
            if (play != null) {
                play.paint(g);
            }
        }
        this.bDrawing = false;
        frames++;
    }

    public void run() {
        // Each pass repaints the intro, spins until paint clears bDrawing, and then shows a 5
        // percent loading bar. The loop ends when paint has counted iShowIntroscreen down to zero.
        while (iShowIntroscreen != 0) {
            this.bRunning = false;
            this.repaint();
            while (bDrawing) {
            }
            this.bRunning = true;
            sleep(50);
            this.drawLoading(5);
        }
        sleep(400);
        // mu must exist before draw is set to true and before the record store settings are
        // applied to it.
        mu = new MultiOutPut(SCREENWIDTH, SCREENHEIGHT);
        drawLoading(15);
        
        sleep(200);
        drawLoading(20);
        
        draw = true;
          RecStore loadstore = new RecStore();
                    
        drawLoading(25);
        // A save counts only when record 1 holds the marker value 1971. Music then stays on unless
        // record 2 is 0; without a save, useMusic keeps whatever value mu gives it.
        if (loadstore.loadInt(1) == 1971) {
            bSavedGame = true;
            mu.useMusic = true;
            if (loadstore.loadInt(2) == 0) {
                mu.useMusic = false;
            }
        }
        loadstore = null;

        
        // One Scroller is created here and handed to every Play, so it outlives individual games.
        sc = new Scroller(SCREENWIDTH, SCREENHEIGHT, TILESIZE, this);
        mu.startMusic(0);
        while (runGame) {
           
            while (runMenu) {
                // Arrow keys and the 2, 8 and 5 number keys are merged, so either set drives the
                // menu.
                boolean up = mu.up | mu.key_num[2];
                boolean down = mu.down | mu.key_num[8];
                boolean select = mu.menu_left | mu.key_num[5];
                switch (iMenu) {
                    // Up from the first entry wraps to Exit, and down from Exit wraps back.
                    // Entries that are not shown (New game without a save, Options when
                    // bUseOptions is false) are skipped in both directions.
                    case MENU_CONTINUE:
                        if (up) {
                            iMenu = MENU_EXIT;
                        }
                        if (down) {
                            if (bSavedGame) {
                                iMenu = MENU_NEWGAME;
                            } else {
                                iMenu = MENU_HELP;
                            }
                        }
                        // With a save, Play is built with true and the game resumes. Without one,
                        // the player is sent to name entry first.
                        if (select) {
                            if (bSavedGame) {
                                this.drawLoading(5);
                                play = new Play(SCREENWIDTH, SCREENHEIGHT, mu, this, sc, true);
                                runMenu = false;
                                playGame = true;
                            } else {
                                iMenu = MENU_NEWGAME2;
                            }
                        }
                        break;
                    case MENU_NEWGAME:
                        if (select) {
                            iMenu = MENU_SAVE;
                        }
                        if (up) {
                            iMenu = MENU_CONTINUE;
                        }
                        if (down) {
                            iMenu = MENU_HELP;
                        }
                        break;
                    case MENU_HELP:
                        if (up) {
                            if (bSavedGame) {
                                iMenu = MENU_NEWGAME;
                            } else {
                                iMenu = MENU_CONTINUE;
                            }
                        }
                        if (down) {
                            if (mu.bUseOptions) {
                                iMenu = MENU_OPTIONS;
                            } else {
                                iMenu = MENU_CREDITS;
                            }
                        }
                        if (select) {
                            iHelp = 0;
                            iMenu = MENU_HELP2;
                        }
                        break;
                    // Select toggles music and starts or stops it immediately, so the right-hand
                    // label changes on the next paint.
                    case MENU_OPTIONS:
                        if (up) {
                            iMenu = MENU_HELP;
                        }
                        if (down) {
                            iMenu = MENU_CREDITS;
                        }
                        if (select) {
                            mu.useMusic = !mu.useMusic;
                            if (mu.useMusic) {
                                mu.startMusic(0);
                            } else {
                                mu.stopMusic();
                            }
                        }
                        break;
                    case MENU_CREDITS:
                        if (up) {
                            if (mu.bUseOptions) {
                                iMenu = MENU_OPTIONS;
                            } else {
                                iMenu = MENU_HELP;
                            }
                        }
                        if (down) {
                            iMenu = MENU_EXIT;
                        }
                        if (select) {
                            // The negative start offset places the first credit line near the
                            // screen bottom; see the credits drawing in paint.
                            iCredits = -174;
                            iMenu = MENU_CREDITS1;
                        }
                        break;
                    case MENU_EXIT:
                        if (up) {
                            iMenu = MENU_CREDITS;
                        }
                        if (down) {
                            iMenu = MENU_CONTINUE;
                        }
                        if (select) {
                            // Clearing both flags ends the menu loop and the outer loop, which
                            // leads to midlet.quit.
                            runGame = false;
                            runMenu = false;
                        }
                        break;
                    case MENU_SAVE:
                        if (mu.menu_right) {
                            mu.menu_right = false;
                            iMenu = MENU_NEWGAME;
                        }
                        if (select) {
                            iMenu = MENU_NEWGAME2;
                        }
                        break;
                    case MENU_NEWGAME2:
                        // The keyboard is created on the first pass into name entry and reused
                        // until a game starts. A new game starts only once run returns false and
                        // mu.sName is non-empty; otherwise the state stays the same.
                        if (keyboard == null) {
                            keyboard = new Keyboard(SCREENWIDTH, SCREENHEIGHT, 38, 40,148, 140, 40, 16 * 10, mu, "", 6);
                        }
                        if (keyboard.run() == false) {
                            if (mu.sName.length() > 0) {
                                iDrawLoadSave=376;
                                this.drawLoading(5);
                                keyboard = null;
                                System.gc();
                                play = new Play(SCREENWIDTH, SCREENHEIGHT, mu, this, sc, false);
                                   iDrawLoadSave=0;
                                runMenu = false;
                                playGame = true;
                            }
                        }
                        break;
                    // After a lost game, the save marker is checked again, since the game may have
                    // written one, and the cursor lands on Exit.
                    case MENU_DEAD:
                        if (bSavedGame == false) {
                            RecStore checkStore = new RecStore();
                            if (checkStore.loadInt(1) == 1971) {
                                bSavedGame = true;
                            }
                            checkStore = null;
                        }
                        iMenu = MENU_EXIT;
                        break;
                    case MENU_WINGAME:
                        if (select) {
                            iMenu = MENU_CONTINUE;
                        }
                        break;
                    case MENU_HELP2:

                        if (select) {
                            iHelp++;
                            if (iHelp == NOFHELPPAGES) {
                                iMenu = MENU_HELP;
                            }
                        }
                        break;
                    case MENU_CREDITS1:
                         if (select) {
                                iMenu = MENU_CREDITS;
                        }
                        break;
                    default:

                        break;
                }

                // Clearing the flags after every pass means each press acts in only one pass, even
                // though the loop runs every 50 ms.
                mu.menu_left = mu.key_num[5] = false;
                mu.up = mu.key_num[2] = false;
                mu.down = mu.key_num[8] = false;
                
                this.repaint();
                sleep(50);
            }

            while (playGame) {
                if (play != null) {

                    // play.run returning false counts as a loss and sends the menu to MENU_DEAD.
                    // Otherwise, bWon sends it to the win screen with the scroll restarted at 0.
                    if (play.run() == false) {
                        playGame = false;
                        play = null;
                        System.gc();
                        sleep(100);
                        bRunning = false;
                        runMenu = true;
                        iMenu = MENU_DEAD;

                    } else {

                        if (play.bWon) {
                            playGame = false;
                            play = null;
                            System.gc();
                            sleep(100);
                            bRunning = false;
                            runMenu = true;
                            iWinText = 0;
                            iMenu = MENU_WINGAME;

                        }

                    }
                }
                this.repaint();

                sleep(50);

            }
            
            this.repaint();
            sleep(50);
        }
        bRunning = false;
        // Reached only after Exit is selected, once both loops have ended.
        midlet.quit();
    }

    public void sleep(int t) {

        try {
            Thread.sleep(t);
        } catch (InterruptedException ex) {
        }
    }
}
