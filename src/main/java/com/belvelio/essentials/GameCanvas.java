/*
 * Full-screen game canvas that draws the board between two ad banners and turns keys and touches
 * into play, pause and banner actions. A static state value drives it: 2 before the first input, 0
 * paused with the pause overlay, 1 playing with music, and 3 game over; paint, keyPressed and
 * pointerPressed all branch on it. A selection index moves over the top banner (0), the play area
 * (1) and the bottom banner (2). Landing on a banner pauses the game, and confirming on one opens
 * the ad link through the midlet's ad controller. Touch handling maps screen regions onto the same
 * paths and then calls keyPressed with the confirm code, so keys and touches share one state
 * machine.
 */
package com.belvelio.essentials;

import common.Common;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.InputState;
import unnamed.GameBoard;

public final class GameCanvas extends Canvas {
   private int screenHeight;
   private int screenWidth;
   public Midlet midlet;
   private static Image backgroundImage;
   public static Image gameOverImage;
   private static Image pauseImage;

   public Font font;
   public static int state = 2;
   /**
    * Index of the play area in the selection order; the top banner is 0 and the bottom banner is
    * firstItem + 1.
    */
   private int firstItem ;
   private int topBannerIndex;
   private int lastIndex ;
   private int minIndex;
   private int maxIndex;
   /**
    * Whether the top [0] and bottom [1] banners can be selected; these flags set minIndex and
    * maxIndex in the constructor.
    */
   private boolean[] itemEnabled;
   /**
    * Current selection, shared by all instances because it is static; it starts on the play area.
    */
   private static int selectedItem = 1;
   private static int screenMode = 1;
   private int shortSide;
   private int longSide;
   private GameBoard board;
   public static int buttonWidth;
   /**
    * False while the screen differs from the size measured at construction; paint then shows only
    * a warning, and the key and pointer handlers do nothing.
    */
   private boolean sizeReady;

   GameCanvas(Midlet midlet) {
      this.screenHeight = Common.SCREEN_HEIGHT;
      this.screenWidth = Common.SCREEN_WIDTH;
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.firstItem = 1;
      this.topBannerIndex = 0;
      this.lastIndex = this.firstItem + 1;
      this.itemEnabled = new boolean[]{true, true};
      // Full-screen mode is switched on before getWidth and getHeight are read, so the measured
      // size, and every image scaled to it, covers the whole display.
      this.setFullScreenMode(true);
      this.midlet = midlet;
      this.sizeReady = true;
      // The measured size overwrites the shared Common values, which the font choice below reads.
      Common.SCREEN_WIDTH = this.screenWidth = this.getWidth();
      Common.SCREEN_HEIGHT = this.screenHeight = this.getHeight();
      if(this.screenWidth < this.screenHeight) {
         this.shortSide = this.screenWidth;
         this.longSide = this.screenHeight;
      } else {
         this.shortSide = this.screenHeight;
         this.longSide = this.screenWidth;
      }

      if(Common.SCREEN_HEIGHT < 220) {
         this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      } else {
         this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
      }

      this.board = new GameBoard(this);

      // A failed load only prints the trace and leaves the image field unchanged.
      try {
         this.backgroundImage = Common.Resizer(Image.createImage("/images/game/g_bg.png"), this.screenWidth, this.screenHeight);
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         // The overlay is five sixths of the short side by 0.3125 of the long side: on a 240 x 320
         // screen that is 200 x 100 pixels. The pause image below uses the same size.
         this.gameOverImage = Common.Resizer(Image.createImage("/images/game/gameover.png"), (int)(this.shortSide * 0.8333333333333334D), (int)(this.longSide * 0.3125D));
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         this.pauseImage = Common.Resizer(Image.createImage("/images/game/pause.png"), (int)(this.shortSide * 0.8333333333333334D), (int)(this.longSide * 0.3125D));
      } catch (Exception e) {
         e.printStackTrace();
      }

      // With both banners enabled the selection ranges over 0..2; a disabled banner narrows the
      // range to the play area on that side.
      if(this.itemEnabled[0]) {
         this.minIndex = this.topBannerIndex;
      } else {
         this.minIndex = this.firstItem;
      }

      if(this.itemEnabled[1]) {
         this.maxIndex = this.firstItem + 1;
      } else {
         this.maxIndex = this.firstItem;
      }

   }

   /**
    * Called by the platform when the display size changes. Returning to the constructor's size
    * re-enables drawing and input; any other size blocks them and pauses the game.
    */
   protected final void sizeChanged(int width, int height) {
      if(width == this.screenWidth && height == this.screenHeight) {
         this.sizeReady = true;
         return;
      }

      this.sizeReady = false;
      this.resetToIdle();
   }

   /**
    * Leaves the game paused (0) rather than playing, so the pause overlay shows until the player
    * resumes. buttonWidth is read from the board sprite's first frame before the board resets.
    */
   public final void restartGame() {
      this.state = 0;
      this.screenMode = 1;
      this.buttonWidth = this.board.sprite.frames[0].getWidth();
      this.board.reset();
   }

   /**
    * Draw order matters: background, board, banners, selection frame, HUD buttons, then the
    * game-over or pause overlay on top. In the initial state (2) only the background is drawn.
    */
   protected final void paint(Graphics graphics) {
      if(!this.sizeReady) {
         graphics.drawImage(Resources.sizeWarningImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      } else {
         graphics.drawImage(this.backgroundImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         if(this.screenMode == 1 && this.state != 2) {
            this.board.paint(graphics);
            // The top banner is anchored by its bottom edge at y = bannerHeight, so it fills the
            // strip from 0 to bannerHeight; a fetched ad replaces the default banner in both
            // strips.
            if(lib.AdController.adImage != null) {
               graphics.drawImage(lib.AdController.adImage, 0, HudImages.bannerHeight, Graphics.BOTTOM | Graphics.LEFT);
            } else {
               graphics.drawImage(HudImages.defaultBanner, 0, HudImages.bannerHeight, Graphics.BOTTOM | Graphics.LEFT);
            }

            if(lib.AdController.adImage != null) {
               graphics.drawImage(lib.AdController.adImage, 0, this.screenHeight - HudImages.bannerHeight, Graphics.TOP | Graphics.LEFT);
            } else {
               graphics.drawImage(HudImages.defaultBanner, 0, this.screenHeight - HudImages.bannerHeight, Graphics.TOP | Graphics.LEFT);
            }

            // The frame marks a banner only; when the play area is selected no frame is drawn.
            if(this.selectedItem == this.topBannerIndex) {
               graphics.drawImage(HudImages.selectionFrame, 0, HudImages.bannerHeight, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.selectedItem == this.lastIndex) {
               graphics.drawImage(HudImages.selectionFrame, 0, this.screenHeight - HudImages.bannerHeight, Graphics.TOP | Graphics.LEFT);
            }

            graphics.drawImage(HudImages.menuButton, this.screenWidth, this.screenHeight - HudImages.menuButton.getHeight(), Graphics.TOP | Graphics.RIGHT);
            // The pause button's top edge uses the menu button's height, the same bottom strip
            // that pointerPressed tests.
            graphics.drawImage(HudImages.pauseButton, 0, this.screenHeight - HudImages.menuButton.getHeight(), Graphics.TOP | Graphics.LEFT);
            if(this.state == 3) {
               graphics.drawImage(gameOverImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            if(this.state == 0) {
               graphics.drawImage(pauseImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

         }
      }
   }

   /**
    * serviceRepaints blocks until the queued paint has run, so the frame is on screen when this
    * returns.
    */
   public final void refresh() {
      this.repaint();
      this.serviceRepaints();
   }

   /**
    * Called whenever focus moves to a banner, the menu opens, the canvas is hidden or the size
    * changes; it also stops every sound.
    */
   private void resetToIdle() {
      // Game over (3) stays until the play area restarts it.
      if(this.state != 3) {
         this.state = 0;
      }
      this.midlet.objsound.stopAll();
   }

   /**
    * Moves the selection back to the play area so later confirms act on the game, sets the playing
    * state and starts the game music.
    */
   private void startPlayback() {
      this.selectedItem = 1;
      this.state = 1;
      this.midlet.objsound.playMusic(2);
   }

   /**
    * Input is ignored until sizeReady. In the initial state (2) any key only moves to paused and
    * is consumed.
    */
   public final void keyPressed(int keyCode) {
      if(this.sizeReady) {
         if(this.screenMode == 1) {
            if(this.state == 2) {
               this.state = 0;
               return;
            }

            switch(keyCode) {
            case -7:
               this.openMenu();
               return;
            case -6:
               this.toggleState();
               return;
            case -5:
               this.midlet.objsound.playEffect(20);
               // Confirm on a banner opens the ad link and pauses. On the play area it restarts
               // after game over and shows a mid-game billboard; otherwise it starts playback,
               // which restarts the music even if already playing.
               if(this.selectedItem != this.topBannerIndex && this.selectedItem != this.lastIndex) {
                  if(this.selectedItem == 1) {
                     if(this.state == 3) {
                        this.restartGame();
                        this.midlet.showMidBillboard();
                        return;
                     }

                     this.startPlayback();
                     return;
                  }
               } else {
                  this.midlet.adController.openAdLink();
                  this.resetToIdle();
               }

               return;
            case -4:
               this.steerRight();
               return;
            case -3:
               this.steerLeft();
               return;
            case -2:
               // Wraps past maxIndex: with the range 0..2, selection 2 becomes 3 and goes to 0.
               // Landing on either banner pauses the game.
               ++this.selectedItem;
               if(this.selectedItem > this.maxIndex) {
                  this.selectedItem = this.minIndex;
               }

               if(this.selectedItem == this.topBannerIndex || this.selectedItem == this.lastIndex) {
                  this.resetToIdle();
               }

               return;
            case -1:
               // Reverse wrap: 0 becomes -1, which is below minIndex, so the selection jumps to 2.
               --this.selectedItem;
               if(this.selectedItem < this.minIndex) {
                  this.selectedItem = this.maxIndex;
               }

               if(this.selectedItem == this.topBannerIndex || this.selectedItem == this.lastIndex) {
                  this.resetToIdle();
               }
            default:
            }
         } else if(this.screenMode == 3) {
            this.midlet.objsound.playMusic(1);
         }

      }
   }

   /**
    * Key releases reach InputState only while playing; in any other state they have no effect.
    */
   public final void keyReleased(int keyCode) {
      if(this.sizeReady && this.screenMode == 1 && this.state == 1) {
         InputState.release();
      }

   }

   /**
    * Paused resumes. Every other state goes through resetToIdle, so the initial state becomes
    * paused and game over stays as it is.
    */
   private void toggleState() {
      if(this.state == 0) {
         this.startPlayback();
      } else {
         this.resetToIdle();
      }

   }

   /**
    * Steering reaches the board only while playing.
    */
   private void steerRight() {
      if(this.state == 1) {
         this.board.moveRight();
      }

   }

   private void steerLeft() {
      if(this.state == 1) {
         this.board.moveLeft();
      }

   }

   /**
    * The tap effect plays for any touch once the size is right, before the state checks. The first
    * touch in state 2 only leaves that state.
    */
   public final void pointerPressed(int x, int y) {
      if(this.sizeReady) {
         this.midlet.objsound.playEffect(20);
         if(this.screenMode == 1) {
            if(this.state == 2) {
               this.state = 0;
               return;
            }

            // Touches on the menu button are handled on release
            if(x <= this.screenWidth - HudImages.menuButton.getWidth() || y <= this.screenHeight - HudImages.menuButton.getHeight()) {
               // The pause-button region is tested before the banners, so where the bottom banner
               // overlaps it, the touch toggles pause.
               if(x < HudImages.pauseButton.getWidth() && y > this.screenHeight - HudImages.menuButton.getHeight()) {
                  this.toggleState();
                  return;
               }

               if(y < HudImages.bannerHeight && this.itemEnabled[0]) {
                  this.selectedItem = this.topBannerIndex;
               } else if(y >= this.screenHeight - HudImages.bannerHeight && this.itemEnabled[1]) {
                  // The bottom banner takes maxIndex, which equals lastIndex when both banners are
                  // enabled.
                  this.selectedItem = this.maxIndex;
               } else {
                  this.selectedItem = 1;
                  // A touch exactly on the centre column steers neither way.
                  if(x < this.screenWidth / 2) {
                     this.steerLeft();
                  } else if(x > this.screenWidth / 2) {
                     this.steerRight();
                  }
               }

               // Ends in keyPressed's confirm path: a banner touch opens the ad link, and a
               // play-area touch starts playback or restarts after game over. The tap effect plays
               // a second time there.
               this.keyPressed(-5);
               return;
            }
         } else if(this.screenMode == 3) {
            this.midlet.objsound.playMusic(1);
            return;
         }
      }

   }

   /**
    * Releases strictly between the banners reach InputState in any state, and this test runs
    * first. Releases in the menu-button corner open the menu.
    */
   public final void pointerReleased(int x, int y) {
      if(this.sizeReady && this.screenMode == 1) {
         if(y > HudImages.bannerHeight && y < this.screenHeight - HudImages.bannerHeight) {
            InputState.release();
            return;
         }

         if(x > this.screenWidth - HudImages.menuButton.getWidth() && y > this.screenHeight - HudImages.menuButton.getHeight()) {
            this.openMenu();
            return;
         }
      }

   }

   protected final void pointerDragged(int x, int y) {
   }

   /**
    * Pauses and stops sound before handing the display to the midlet's menu.
    */
   private void openMenu() {
      this.resetToIdle();
      this.midlet.showMenu();
   }

   /**
    * Pauses whenever the canvas leaves the screen, so play does not continue unseen.
    */
   protected final void hideNotify() {
      super.hideNotify();
      this.resetToIdle();
   }
}
