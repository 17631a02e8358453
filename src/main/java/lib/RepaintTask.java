/*
 * Timer task that repaints its AdCanvas on each run, every 100 ms as AdCanvas schedules it.
 */
package lib;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
   private AdCanvas canvas;

   public RepaintTask(AdCanvas canvas) {
      this.canvas = canvas;
   }

   public final void run() {
      this.canvas.repaint();
   }
}
