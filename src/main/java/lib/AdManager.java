/*
 * Shows billboard ads for a zone at the start, mid and end points. The constructor creates the
 * start billboard at once. showMidAd and showEndAd each build a new billboard with their own
 * settings and keep no reference to it.
 */
package lib;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class AdManager {
   private MIDlet midlet;
   private String zoneId;

   public AdManager(MIDlet midlet, String zoneId) {
      // This default is overwritten by the argument two lines later.
      this.zoneId = "YOUR_ZONE_ID";
      this.midlet = midlet;
      this.zoneId = zoneId;
      Hashtable params = new Hashtable();
      params.put("zoneId", this.zoneId);
      params.put("showAt", "start");
      params.put("viewMandatory", "false");
      params.put("proceedTime", "30");
      new unnamed.AdBillboard(midlet, params);
      System.out.println("iniatalized sucessfully");
   }

   /**
    * Switches the midlet's display to the given screen.
    */
   public final void setDisplay(Displayable displayable) {
      Display.getDisplay(this.midlet).setCurrent(displayable);
   }

   public final void showMidAd() {
      Hashtable params = new Hashtable();
      params.put("zoneId", this.zoneId);
      params.put("showAt", "mid");
      params.put("viewMandatory", "false");
      // Mid billboards use a proceedTime of 15, against 30 for start and end.
      params.put("proceedTime", "15");
      new unnamed.AdBillboard(this.midlet, params);
   }

   public final void showEndAd() {
      Hashtable params = new Hashtable();
      params.put("zoneId", this.zoneId);
      params.put("showAt", "end");
      params.put("viewMandatory", "false");
      params.put("proceedTime", "30");
      new unnamed.AdBillboard(this.midlet, params);
   }
}
