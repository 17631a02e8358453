package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad network's SDK, which can't be had: makes its own image ad, "Ad N", with N
 * counting the ads made, and links it to a localhost address.
 */
public final class AdRequest {
   private static int adsMade;
   public boolean loaded;
   private AdListener listener;
   private AdNetwork network;
   private Image content;
   private int number;

   public AdRequest(AdListener listener) {
      this.listener = listener;
   }

   public final void request() {
      this.network = AdNetwork.current;
      if(this.network == null || this.network.appId == null || this.network.appId.length() == 0) {
         this.listener.onAdNotFound();
         return;
      }

      this.number = ++adsMade;
      this.content = Image.createImage(120, 20);
      Graphics graphics = this.content.getGraphics();
      graphics.setColor(0x204080);
      graphics.fillRect(0, 0, 120, 20);
      graphics.setColor(0xFFFFFF);
      graphics.drawString("Ad " + this.number, 60, 2, Graphics.TOP | Graphics.HCENTER);
      this.loaded = true;
      this.listener.onAdFound(this);
   }

   public final String getType() {
      return "image";
   }

   public final Object getContent() {
      return this.content;
   }

   public final void click() {
      try {
         this.network.midlet.platformRequest("http://localhost/ad/" + this.number);
      } catch (ConnectionNotFoundException e) {
         e.printStackTrace();
      }

   }
}
