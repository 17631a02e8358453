package com.belvelio.essentials;

import common.Common;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class HudImages {
   /**
    * Shown in both banner strips until an image ad arrives. As wide as the screen.
    */
   public static Image defaultBanner;
   /**
    * Drawn over the selected banner strip. As wide as the screen.
    */
   public static Image selectionFrame;
   public static Image menuButton;
   public static Image pauseButton;
   /**
    * Height of each banner strip, top and bottom.
    */
   public static int bannerHeight;

   static {
      try {
         Image banner = Image.createImage("/images/hud/banner.png");
         defaultBanner = Common.Resizer(banner, Common.SCREEN_WIDTH, banner.getHeight());
         Image frame = Image.createImage("/images/hud/frame.png");
         selectionFrame = Common.Resizer(frame, Common.SCREEN_WIDTH, frame.getHeight());
         menuButton = Image.createImage("/images/hud/menu.png");
         pauseButton = Image.createImage("/images/hud/pause.png");
         bannerHeight = defaultBanner.getHeight();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}
