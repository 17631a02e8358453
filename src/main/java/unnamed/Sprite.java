/*
 * Width and height come from frame 0 only, so every frame is taken to be that size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture on the board: its frames, the frame shown and its top-left corner.
 */
public final class Sprite {
   public Image[] frames;
   public int frame;
   public int x;
   public int y;

   public Sprite(Image[] frames) {
      this.frames = frames;
   }

   public final int getWidth() {
      return this.frames[0].getWidth();
   }

   public final int getHeight() {
      return this.frames[0].getHeight();
   }

   /**
    * Box test with exclusive edges: sprites that only touch, as when this.x equals other.x plus
    * its width, don't overlap.
    */
   public final boolean overlaps(Sprite other) {
      return this.x < other.x + other.getWidth() && other.x < this.x + this.getWidth() && this.y < other.y + other.getHeight() && other.y < this.y + this.getHeight();
   }

   public final void paint(Graphics graphics) {
      graphics.drawImage(this.frames[this.frame], this.x, this.y, Graphics.TOP | Graphics.LEFT);
   }
}
