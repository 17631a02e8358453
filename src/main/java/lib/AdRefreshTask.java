/*
 * Timer task that counts its runs and asks its AdController for a new ad on every 80th run; at the
 * 100 ms period AdController schedules it with, that is every 8 seconds.
 */
package lib;

import java.util.TimerTask;

public final class AdRefreshTask extends TimerTask {
   private AdController listener;
   private int intervalTicks = 80;
   private int tickCount = 0;

   AdRefreshTask(AdController listener) {
      this.listener = listener;
   }

   // Requests a new ad every intervalTicks runs
   public final void run() {
      ++this.tickCount;
      if(this.tickCount >= this.intervalTicks) {
         this.tickCount = 0;
         this.listener.reloadAd();
      }

   }
}
