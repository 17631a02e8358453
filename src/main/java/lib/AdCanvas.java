/*
 * Full-screen canvas that shows the current ad image, centred. A RepaintTask redraws it every 100
 * ms, so a newly fetched AdController.adImage appears with no other call. Any key or touch reports
 * a click to the listener. When no ad has loaded, nothing is drawn.
 */
package lib;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AdCanvas extends Canvas {
   private Timer timer;
   private AdClickListener listener;

   public AdCanvas(AdClickListener listener) {
      this.listener = listener;
      if(this.timer == null) {
         this.timer = new Timer();
         this.timer.schedule(new RepaintTask(this), 100L, 100L);
      }

   }

   public final void paint(Graphics graphics) {
      if(AdController.adImage != null) {
         graphics.drawImage(AdController.adImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

   }

   protected final void keyPressed(int keyCode) {
      this.listener.clickAd();
   }

   protected final void pointerPressed(int x, int y) {
      this.listener.clickAd();
   }
}
