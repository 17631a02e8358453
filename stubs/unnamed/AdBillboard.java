package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network's SDK, which can't be had: the full-screen billboard is the ad
 * service's own screen, so this only prints the placement asked for.
 */
public final class AdBillboard {
   public AdBillboard(MIDlet midlet, Hashtable params) {
      System.out.println("AdBillboard showAt=" + params.get("showAt") + " zoneId=" + params.get("zoneId") + " viewMandatory=" + params.get("viewMandatory") + " proceedTime=" + params.get("proceedTime"));
   }
}
