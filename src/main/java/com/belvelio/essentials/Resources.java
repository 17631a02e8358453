package com.belvelio.essentials;

import common.Common;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Resources {
   /**
    * Screen-sized warning, painted while the screen is not the size measured at start.
    */
   public static Image sizeWarningImage;

   static {
      try {
         sizeWarningImage = Common.Resizer(Image.createImage("/images/sizewarning.png"), Common.SCREEN_WIDTH, Common.SCREEN_HEIGHT);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}
