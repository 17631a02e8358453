package common;

import javax.microedition.lcdui.Image;

public final class Common {
   /**
    * Screen size in pixels until GameCanvas writes back the measured size.
    */
   public static int SCREEN_WIDTH = 240;
   public static int SCREEN_HEIGHT = 320;

   /**
    * Nearest-neighbour scaling to width by height, keeping transparency.
    */
   public static Image Resizer(Image source, int width, int height) {
      int sourceWidth = source.getWidth();
      int sourceHeight = source.getHeight();
      int[] sourcePixels = new int[sourceWidth * sourceHeight];
      source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
      int[] pixels = new int[width * height];
      for(int y = 0; y < height; ++y) {
         int row = y * sourceHeight / height * sourceWidth;
         for(int x = 0; x < width; ++x) {
            pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
         }
      }

      return Image.createRGBImage(pixels, width, height, true);
   }
}
