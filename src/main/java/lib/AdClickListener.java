package lib;

/**
 * Listener of AdCanvas: told when the ad screen is pressed.
 */
public interface AdClickListener {
   void clickAd();
}
