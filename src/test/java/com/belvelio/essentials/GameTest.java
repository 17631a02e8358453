/*
 * Drives the game headless in MicroEmulator. start boots the MIDlet once, waits for the game
 * canvas and reaches the private board and rock by reflection; the tests share these statics. Each
 * test writes GameCanvas.state and other fields directly, sends key and pointer events, then
 * checks state, fields, printed output or the addresses the platform is asked to open. Work done
 * by the game thread or the ad code is awaited with waitFor, which fails after 12 seconds.
 */
package com.belvelio.essentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.Common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import lib.AdCanvas;
import lib.AdController;
import lib.AdRefreshTask;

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
 * The game in MicroEmulator, started once. Each test first sets the state it needs. Tests run by
 * name: the menu's Exit ends the MIDlet and stops its game thread, so the test that needs that
 * thread, firePlays..., comes before menuOpens....
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
   private static Midlet midlet;
   private static GameCanvas canvas;
   private static GameBoard board;
   private static Sprite rock;
   /**
    * The canvas size at start, used to aim pointer presses and to swap the size in the resize
    * test.
    */
   private static int width;
   private static int height;
   /**
    * The canvas's state when it first shows.
    */
   private static int startState;
   /**
    * What MicroEmulator reports, among it the addresses that platformRequest opens.
    */
   private static final StringBuffer messages = new StringBuffer();

   @BeforeClass
   public static void start() throws Exception {
      // Registered before the emulator starts, so messages from startup are kept too.
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable throwable) {
            messages.append(text).append('\n');
         }
      });
      // The system class loader loads the MIDlet with the test's own loader, which lets the casts
      // below work and makes statics such as GameCanvas.state the ones the game uses.
      Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "com.belvelio.essentials.Midlet"});
      // The MIDlet and its canvas can appear after main returns, so both are polled for.
      waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
      midlet = (Midlet)MIDletBridge.getCurrentMIDlet();
      waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof GameCanvas);
      canvas = (GameCanvas)Display.getDisplay(midlet).getCurrent();
      // Kept here because tests run by name and the start test runs last, after others have
      // changed the state.
      startState = GameCanvas.state;
      board = (GameBoard)field(GameCanvas.class, "board").get(canvas);
      rock = (Sprite)field(GameBoard.class, "rock").get(board);
      width = canvas.getWidth();
      height = canvas.getHeight();
   }

   @Test
   public void startShowsBackgroundUntilFirstKeyThenBannerAd() throws Exception {
      assertEquals(2, startState);
      GameCanvas.state = 2;
      // Key -5 in state 2 moves to state 0, after which a banner ad image is expected to arrive.
      canvas.keyPressed(-5);
      assertEquals(0, GameCanvas.state);
      waitFor(() -> AdController.adImage != null);
   }

   @Test
   public void firePlaysArrowsAndTapsSteerUntilReleasedAndHitEnds() throws Exception {
      GameCanvas.state = 0;
      // Item 1 lies between the banners 0 and 2 in the selection order; key -5 on it starts play.
      field(GameCanvas.class, "selectedItem").set(null, 1);
      // The rock falls 5 pixels a 50 ms tick, so from -100000 it needs 20000 ticks, about 1000
      // seconds, to reach the player: far past any wait here.
      rock.y = -100000;
      canvas.keyPressed(-5);
      assertEquals(1, GameCanvas.state);
      int start = board.sprite.x;
      canvas.keyPressed(-4);
      // The game thread moves the sprite, so the test waits for it rather than checking at once.
      waitFor(() -> board.sprite.x > start);
      canvas.keyReleased(-4);
      assertEquals(InputState.NONE, InputState.held);
      int right = board.sprite.x;
      // A press near the left edge steers left until the pointer is released.
      canvas.pointerPressed(10, height / 2);
      waitFor(() -> board.sprite.x < right);
      canvas.pointerReleased(10, height / 2);
      assertEquals(InputState.NONE, InputState.held);
      // Ten pixels above the player at the same x: after at most two falls of 5, rock.y reaches
      // sprite.y and the boxes overlap, which sets state 3.
      rock.x = board.sprite.x;
      rock.y = board.sprite.y - 10;
      waitFor(() -> GameCanvas.state == 3);
   }

   @Test
   public void fireAfterGameOverResetsBoardAndShowsMidBillboard() throws Exception {
      GameCanvas.state = 3;
      field(GameCanvas.class, "selectedItem").set(null, 1);
      // Score 5 and x 0 are set so that the reset to score 0 and a centred player can be seen.
      board.sprite.x = 0;
      field(GameBoard.class, "score").setInt(board, 5);
      String out = printed(() -> canvas.keyPressed(-5));
      assertEquals(0, GameCanvas.state);
      assertEquals(0, field(GameBoard.class, "score").getInt(board));
      assertEquals((width - board.sprite.getWidth()) / 2, board.sprite.x);
      assertTrue(out, out.contains("showAt=mid"));
   }

   @Test
   public void leftSoftKeyAndPauseButtonToggleAndHidingPauses() {
      GameCanvas.state = 0;
      rock.y = -100000;
      canvas.keyPressed(-6);
      assertEquals(1, GameCanvas.state);
      canvas.keyPressed(-6);
      assertEquals(0, GameCanvas.state);
      // A press at the bottom-left corner hits the pause button and toggles state again.
      canvas.pointerPressed(1, height - 1);
      assertEquals(1, GameCanvas.state);
      canvas.hideNotify();
      assertEquals(0, GameCanvas.state);
      // In state 3 key -6 leaves the state alone, even after two presses.
      GameCanvas.state = 3;
      canvas.keyPressed(-6);
      canvas.keyPressed(-6);
      assertEquals(3, GameCanvas.state);
   }

   @Test
   public void selectionWrapsThroughBannersWhichOpenTheAdLink() throws Exception {
      Field selected = field(GameCanvas.class, "selectedItem");
      selected.set(null, 1);
      GameCanvas.state = 1;
      canvas.keyPressed(-1);
      assertEquals(0, selected.get(null));
      // Moving the selection during play pauses the game.
      assertEquals(0, GameCanvas.state);
      // Up from item 0 wraps to item 2, and down from 2 wraps back to 0.
      canvas.keyPressed(-1);
      assertEquals(2, selected.get(null));
      canvas.keyPressed(-2);
      assertEquals(0, selected.get(null));
      opens("http://localhost/ad/", () -> canvas.keyPressed(-5));
      canvas.keyPressed(-2);
      assertEquals(1, selected.get(null));
      // A press at y 1, in the top banner strip, also opens the ad link.
      opens("http://localhost/ad/", () -> canvas.pointerPressed(width / 2, 1));
      canvas.keyPressed(-2);
      // With an empty app id no ad is found, and the link then goes to a fixed address instead.
      AdController none = new AdController(midlet, "");
      opens("http://www.gamemaker.example", () -> none.openAdLink());
      // Points the ad network back at an app id for the tests after this one.
      new AdController(midlet, "belvelio-essentials");
   }

   @Test
   public void menuOpensFromKeyAndButtonOpensAdAndResumes() throws Exception {
      Display display = Display.getDisplay(midlet);
      GameCanvas.state = 1;
      // Key -7 swaps in the menu screen and pauses the game.
      canvas.keyPressed(-7);
      waitFor(() -> display.getCurrent() instanceof AdCanvas);
      assertEquals(0, GameCanvas.state);
      AdCanvas menu = (AdCanvas)display.getCurrent();
      opens("http://localhost/ad/", () -> call(menu, "keyPressed", Canvas.KEY_NUM5));
      midlet.commandAction((Command)field(Midlet.class, "resumeCommand").get(midlet), menu);
      waitFor(() -> display.getCurrent() == canvas);
      GameCanvas.state = 3;
      // A release at the bottom-right corner opens the menu too, and leaves the game-over state as
      // it is.
      canvas.pointerReleased(width - 1, height - 1);
      waitFor(() -> display.getCurrent() == menu);
      assertEquals(3, GameCanvas.state);
      String out = printed(() -> midlet.commandAction((Command)field(Midlet.class, "exitCommand").get(midlet), menu));
      assertTrue(out, out.contains("showAt=end"));
      // Exit ends the MIDlet, so the emulator's current MIDlet is awaited to change.
      waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
   }

   @Test
   public void adRefreshTaskReloadsOnItsEightiethRun() throws Exception {
      AdController controller = new AdController(midlet, "belvelio-essentials");
      Field request = field(AdController.class, "adRequest");
      Object first = request.get(controller);
      // Takes the first declared constructor, expecting one that accepts the controller.
      AdRefreshTask task = (AdRefreshTask)accessible(AdRefreshTask.class.getDeclaredConstructors()[0]).newInstance(controller);
      for(int i = 1; i < 80; ++i) {
         task.run();
      }
      // Runs 1 to 79 keep the same request; only the 80th replaces it.
      assertSame(first, request.get(controller));
      task.run();
      assertNotSame(first, request.get(controller));
   }

   @Test
   public void otherSizeShowsWarningAndIgnoresInputUntilFirstSizeReturns() {
      GameCanvas.state = 1;
      rock.y = -100000;
      // Swapping width and height makes the size differ from the one measured at start.
      canvas.sizeChanged(height, width);
      Image shot = Image.createImage(width, height);
      canvas.paint(shot.getGraphics());
      // Only the top-left pixel is compared with the warning image.
      assertEquals(pixel(Resources.sizeWarningImage), pixel(shot));
      canvas.keyPressed(-6);
      assertEquals(0, GameCanvas.state);
      canvas.sizeChanged(width, height);
      canvas.keyPressed(-6);
      assertEquals(1, GameCanvas.state);
      // Toggles back to state 0, so later tests don't start with the game running.
      canvas.keyPressed(-6);
   }

   @Test
   public void resizerScalesToNearestPixelsKeepingTransparency() {
      // A 2 by 1 image: an opaque red pixel, then a fully transparent one.
      Image source = Image.createRGBImage(new int[]{0xFFFF0000, 0x000000FF}, 2, 1, true);
      Image scaled = Common.Resizer(source, 4, 2);
      assertEquals(4, scaled.getWidth());
      assertEquals(2, scaled.getHeight());
      int[] pixels = new int[8];
      scaled.getRGB(pixels, 0, 4, 0, 0, 4, 2);
      // Scaling to 4 by 2: x 1 maps to source x 1*2/4 = 0, red; pixel 4 is row 1, which maps to
      // source row 1*1/2 = 0, column 0, red.
      assertEquals(0xFFFF0000, pixels[1]);
      assertEquals(0xFFFF0000, pixels[4]);
      // Pixels 2 and 7 map to source x 2*2/4 = 1 and 3*2/4 = 1, the transparent pixel, so only
      // their alpha is checked.
      assertEquals(0, pixels[2] >>> 24);
      assertEquals(0, pixels[7] >>> 24);
   }

   @Test
   public void rulesSteeringStopsAtTheScreenEdgesAndSwapsFrames() throws Exception {
      // State 0 keeps the game thread from ticking, so tick is called directly and only these
      // steps move the player.
      GameCanvas.state = 0;
      InputState.held = InputState.LEFT;
      // Sixty steps of 4 cover 240 pixels, enough to reach an edge on the default screen width.
      tick(60);
      assertEquals(0, board.sprite.x);
      int frame = board.sprite.frame;
      tick(1);
      assertEquals(1 - frame, board.sprite.frame);
      InputState.held = InputState.RIGHT;
      tick(60);
      assertEquals(Common.SCREEN_WIDTH - board.sprite.getWidth(), board.sprite.x);
      // Cleared so later tests start unsteered.
      InputState.release();
   }

   @Test
   public void rulesRockPassingThePlayerScoresAndDropsAgain() throws Exception {
      GameCanvas.state = 0;
      board.reset();
      // At x just past the player's right edge the rock only touches it, so it can't overlap.
      rock.x = board.sprite.x + board.sprite.getWidth();
      // Four pixels above the player's bottom: one fall of 5 puts it 1 below, so it scores and
      // drops back to bannerHeight.
      rock.y = board.sprite.y + board.sprite.getHeight() - 4;
      tick(1);
      assertEquals(1, field(GameBoard.class, "score").getInt(board));
      assertEquals(HudImages.bannerHeight, rock.y);
      assertEquals(0, GameCanvas.state);
   }

   /**
    * Like Runnable, but its run may throw checked exceptions such as those from reflection.
    */
   private interface Action {
      void run() throws Exception;
   }

   private static void opens(String address, Action action) throws Exception {
      // Cleared first so an address reported by an earlier step can't satisfy the wait.
      messages.setLength(0);
      action.run();
      waitFor(() -> messages.indexOf(address) >= 0);
   }

   private static int pixel(Image image) {
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      return pixel[0];
   }

   private static void tick(int times) throws Exception {
      for(int i = 0; i < times; ++i) {
         call(board, "tick");
      }
   }

   /**
    * Invokes every declared method of that name on the object's own class, overloads included;
    * inherited methods aren't searched.
    */
   private static void call(Object owner, String name, Object... arguments) throws Exception {
      for(Method method : owner.getClass().getDeclaredMethods()) {
         if(method.getName().equals(name)) {
            accessible(method).invoke(owner, arguments);
         }
      }
   }

   private static Field field(Class<?> type, String name) throws Exception {
      return accessible(type.getDeclaredField(name));
   }

   private static <T extends AccessibleObject> T accessible(T member) {
      member.setAccessible(true);
      return member;
   }

   private static String printed(Action action) throws Exception {
      PrintStream out = System.out;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      // Output printed by the action is captured; System.out is put back in finally, even when the
      // action throws.
      System.setOut(new PrintStream(buffer, true));
      try {
         action.run();
      } finally {
         System.setOut(out);
      }
      return buffer.toString();
   }

   private static void waitFor(Callable<Boolean> condition) throws Exception {
      long end = System.currentTimeMillis() + 12000L;
      // The condition is checked before the clock, so a condition that already holds returns at
      // once; otherwise it is polled every 20 ms.
      while(!condition.call()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(20L);
      }
   }
}
