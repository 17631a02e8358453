package unnamed;

/**
 * Stand-in for the ad network's SDK, which can't be had: told how an ad request ended.
 */
public interface AdListener {
   void onAdFound(Object ad);

   void onAdNotFound();
}
