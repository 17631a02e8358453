package com.belvelio.essentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.Common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import lib.AdCanvas;
import lib.AdController;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.GameBoard;
import unnamed.InputState;
import unnamed.Sprite;

/**
 * The game in MicroEmulator, in the order a player meets it: the jobs first, exit last, then the
 * board's rules on the objects left behind.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
   private static Midlet midlet;
   private static GameCanvas canvas;
   private static GameBoard board;
   private static final StringBuffer messages = new StringBuffer();

   @BeforeClass
   public static void start() throws Exception {
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable throwable) {
            messages.append(text).append('\n');
         }
      });
      Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "com.belvelio.essentials.Midlet"});
      waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
      midlet = (Midlet)MIDletBridge.getCurrentMIDlet();
      waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof GameCanvas);
      canvas = (GameCanvas)Display.getDisplay(midlet).getCurrent();
      board = (GameBoard)field(canvas, "menu");
   }

   @Test
   public void job1StartShowsBackgroundUntilFirstKeyThenBannerAd() throws Exception {
      assertEquals(2, GameCanvas.state);
      canvas.keyPressed(-5);
      assertEquals(0, GameCanvas.state);
      waitFor(() -> AdController.adImage != null);
   }

   @Test
   public void job2FirePlaysAndArrowsSteerUntilReleased() throws Exception {
      canvas.keyPressed(-5);
      assertEquals(1, GameCanvas.state);
      int start = board.sprite.x;
      canvas.keyPressed(-4);
      waitFor(() -> board.sprite.x > start);
      canvas.keyReleased(-4);
      Thread.sleep(100L);
      int stopped = board.sprite.x;
      Thread.sleep(200L);
      assertEquals(stopped, board.sprite.x);
      canvas.keyPressed(-3);
      waitFor(() -> board.sprite.x < stopped);
      canvas.keyPressed(-6);
      assertEquals(0, GameCanvas.state);
   }

   @Test
   public void job3RockHitEndsGameAndFireRestartsWithMidBillboard() throws Exception {
      Sprite rock = (Sprite)field(board, "rock");
      rock.x = board.sprite.x;
      rock.y = board.sprite.y - 10;
      canvas.keyPressed(-5);
      waitFor(() -> GameCanvas.state == 3);
      String out = printed(() -> {
         canvas.keyPressed(-5);
         return null;
      });
      assertEquals(0, GameCanvas.state);
      assertEquals(0, field(board, "score"));
      assertEquals(Common.SCREEN_HEIGHT - HudImages.bannerHeight, board.sprite.y + board.sprite.getHeight());
      assertEquals(HudImages.bannerHeight, rock.y);
      assertTrue(out, out.contains("showAt=mid"));
   }

   @Test
   public void job4BannerAdRefreshesAndFireOnBannerOpensItsLink() throws Exception {
      Image first = AdController.adImage;
      waitFor(() -> AdController.adImage != first);
      canvas.keyPressed(-1);
      canvas.keyPressed(-5);
      waitFor(() -> messages.indexOf("http://localhost/ad/") >= 0);
      canvas.keyPressed(-2);
   }

   @Test
   public void job5MenuResumesAndExitShowsEndBillboard() throws Exception {
      Display display = Display.getDisplay(midlet);
      canvas.keyPressed(-7);
      waitFor(() -> display.getCurrent() instanceof AdCanvas);
      AdCanvas menu = (AdCanvas)display.getCurrent();
      midlet.commandAction((Command)field(midlet, "resumeCommand"), menu);
      waitFor(() -> display.getCurrent() == canvas);
      canvas.keyPressed(-7);
      waitFor(() -> display.getCurrent() == menu);
      String out = printed(() -> {
         midlet.commandAction((Command)field(midlet, "exitCommand"), menu);
         return null;
      });
      assertTrue(out, out.contains("showAt=end"));
      waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
   }

   @Test
   public void rulesSteeringStopsAtTheScreenEdgesAndSwapsFrames() throws Exception {
      InputState.held = InputState.LEFT;
      tick(60);
      assertEquals(0, board.sprite.x);
      int frame = board.sprite.frame;
      tick(1);
      assertEquals(1 - frame, board.sprite.frame);
      InputState.held = InputState.RIGHT;
      tick(60);
      assertEquals(Common.SCREEN_WIDTH - board.sprite.getWidth(), board.sprite.x);
      InputState.release();
   }

   @Test
   public void rulesRockPassingThePlayerScoresAndDropsAgain() throws Exception {
      GameCanvas.state = 0;
      board.reset();
      Sprite rock = (Sprite)field(board, "rock");
      rock.x = board.sprite.x + board.sprite.getWidth();
      rock.y = board.sprite.y + board.sprite.getHeight() - 4;
      tick(1);
      assertEquals(1, field(board, "score"));
      assertEquals(HudImages.bannerHeight, rock.y);
      assertEquals(0, GameCanvas.state);
   }

   @Test
   public void rulesResizerScalesNearestNeighbourKeepingTransparency() {
      Image source = Image.createRGBImage(new int[]{0xFFFF0000, 0x000000FF}, 2, 1, true);
      Image scaled = Common.Resizer(source, 4, 2);
      int[] pixels = new int[8];
      scaled.getRGB(pixels, 0, 4, 0, 0, 4, 2);
      assertEquals(0xFFFF0000, pixels[1]);
      assertEquals(0xFFFF0000, pixels[4]);
      assertEquals(0, pixels[2] >>> 24);
      assertEquals(0, pixels[7] >>> 24);
   }

   private static void tick(int times) throws Exception {
      Method tick = GameBoard.class.getDeclaredMethod("tick");
      tick.setAccessible(true);
      for(int i = 0; i < times; ++i) {
         tick.invoke(board);
      }
   }

   private static Object field(Object owner, String name) throws Exception {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
   }

   private static String printed(Callable<Object> action) throws Exception {
      PrintStream out = System.out;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buffer, true));
      try {
         action.call();
      } finally {
         System.setOut(out);
      }
      return buffer.toString();
   }

   private static void waitFor(Callable<Boolean> condition) throws Exception {
      long end = System.currentTimeMillis() + 12000L;
      while(!condition.call()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(20L);
      }
   }
}
