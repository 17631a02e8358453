/*
 * Steering shared statically: move calls set it, release clears it, and each tick reads it.
 */
package unnamed;

/**
 * The steering held now.
 */
public final class InputState {
   public static final int NONE = 0;
   public static final int LEFT = 1;
   public static final int RIGHT = 2;
   public static int held = NONE;

   public static void release() {
      held = NONE;
   }
}
