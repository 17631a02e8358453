package unnamed;

import com.belvelio.essentials.GameCanvas;
import com.belvelio.essentials.HudImages;

import common.Common;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: the player steers along the bottom of the play area and dodges a falling rock. Every
 * rock that passes scores one; a rock that hits ends the game.
 */
public final class GameBoard implements Runnable {
   /**
    * Pixels the player moves a tick while steered, and the rock falls a tick.
    */
   private static final int STEP = 4;
   private static final int FALL = 5;
   /**
    * The player, with two frames shown in turn while it moves.
    */
   public Sprite sprite;
   private Sprite rock;
   private GameCanvas canvas;
   private Random random = new Random();
   private int score;

   public GameBoard(GameCanvas canvas) {
      this.canvas = canvas;
      try {
         this.sprite = new Sprite(new Image[]{Image.createImage("/images/game/player1.png"), Image.createImage("/images/game/player2.png")});
         this.rock = new Sprite(new Image[]{Image.createImage("/images/game/rock.png")});
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.reset();
      new Thread(this).start();
   }

   public final void moveLeft() {
      InputState.held = InputState.LEFT;
   }

   public final void moveRight() {
      InputState.held = InputState.RIGHT;
   }

   public final void reset() {
      this.score = 0;
      this.sprite.x = (Common.SCREEN_WIDTH - this.sprite.getWidth()) / 2;
      this.sprite.y = Common.SCREEN_HEIGHT - HudImages.bannerHeight - this.sprite.getHeight();
      this.dropRock();
      InputState.release();
   }

   private void dropRock() {
      this.rock.x = this.random.nextInt(Common.SCREEN_WIDTH - this.rock.getWidth() + 1);
      this.rock.y = HudImages.bannerHeight;
   }

   /**
    * One step of play: steer, let the rock fall, then score a rock that passed or end the game on
    * a hit.
    */
   final void tick() {
      if(InputState.held != InputState.NONE) {
         int step = InputState.held == InputState.LEFT ? -STEP : STEP;
         this.sprite.x = Math.max(0, Math.min(Common.SCREEN_WIDTH - this.sprite.getWidth(), this.sprite.x + step));
         this.sprite.frame = 1 - this.sprite.frame;
      }

      this.rock.y += FALL;
      if(this.rock.overlaps(this.sprite)) {
         GameCanvas.state = 3;
         this.canvas.midlet.objsound.playMusic(1);
      } else if(this.rock.y > this.sprite.y + this.sprite.getHeight()) {
         ++this.score;
         this.dropRock();
      }

   }

   public final void paint(Graphics graphics) {
      this.rock.paint(graphics);
      this.sprite.paint(graphics);
      graphics.setColor(0xFFFFFF);
      graphics.setFont(this.canvas.font);
      graphics.drawString("Score " + this.score, Common.SCREEN_WIDTH / 2, HudImages.bannerHeight, Graphics.TOP | Graphics.HCENTER);
   }

   public final void run() {
      while(true) {
         if(GameCanvas.state == 1) {
            this.tick();
         }

         this.canvas.refresh();
         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            return;
         }
      }
   }
}
