package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network's SDK, which can't be had: keeps the midlet and app id that the
 * requests after it use.
 */
public final class AdNetwork {
   /**
    * The network set up last, or null before any.
    */
   static AdNetwork current;
   MIDlet midlet;
   String appId;

   public AdNetwork(MIDlet midlet, Hashtable params) {
      this.midlet = midlet;
      this.appId = (String)params.get("appId");
      current = this;
   }
}
