/*
 * Fetches ads for an app id and keeps the latest image ad in a static field that the game and ad
 * canvases draw. The constructor registers the id with the ad network, sends a first request and
 * starts a timer whose AdRefreshTask calls reloadAd periodically. Each reload replaces adRequest,
 * so openAdLink acts on the newest request.
 */
package lib;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdRequest;

public final class AdController implements unnamed.AdListener {
   private Timer timer;
   private MIDlet midlet;
   private AdRequest adRequest;
   private String appId = "YOUR_APP_ID";
   public static Image adImage;
   public AdController(MIDlet midlet, String appId) {
      this.midlet = midlet;
      this.appId = appId;
      Hashtable params = new Hashtable();
      params.put("appId", this.appId);
      new unnamed.AdNetwork(this.midlet, params);
      this.adRequest = new AdRequest(this);
      this.adRequest.request();
      if(this.timer == null) {
         this.timer = new Timer();
         this.timer.schedule(new AdRefreshTask(this), 100L, 100L);
      }

      System.out.println("Sucessfully Inialized");
   }

   public final void onAdFound(Object ad) {
      System.out.println("Ad Found");
      // Only image ads change adImage; the previous image stays on screen until a new one arrives.
      if(((AdRequest)ad).getType().equals("image")) {
         adImage = (Image)((AdRequest)ad).getContent();
         System.out.println("adImg :" + adImage);
      } else if(((AdRequest)ad).getType().equals("text")) {
         ((AdRequest)ad).getContent();
      }

   }

   public final void onAdNotFound() {
      System.out.println("Ad Not Found");
   }

   public final void reloadAd() {
      System.out.println("Ad Requested");
      this.adRequest = new AdRequest(this);
      this.adRequest.request();
   }

   public final void openAdLink() {
      // Until the current request has loaded, a fixed page is opened through the platform instead;
      // if no handler is found, the trace is only printed.
      if(this.adRequest.loaded) {
         this.adRequest.click();
      } else {
         try {
            this.midlet.platformRequest("http://www.gamemaker.example");
         } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
         }

      }
   }
}
