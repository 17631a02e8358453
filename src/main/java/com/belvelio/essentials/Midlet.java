/*
 * Runs the game as a MIDlet. The first startApp builds the sound player, both ad objects, the game
 * canvas and a menu ad screen with Resume and Exit, and every start then shows the game canvas.
 * All screen changes go through adManager.setDisplay, for the menu and for Resume. Exit asks for
 * the end billboard, then stops the music and ends the MIDlet.
 */
package com.belvelio.essentials;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import lib.AdCanvas;
import lib.AdClickListener;
import lib.AdController;
import lib.AdManager;

public final class Midlet extends MIDlet implements AdClickListener, CommandListener {
   /**
    * This game's ids at the ad network: the app for banners, the zone for billboards.
    */
   private static final String APP_ID = "belvelio-essentials";
   private static final String ZONE_ID = "belvelio-essentials-zone";
   /**
    * Public so the game can reach it: GameBoard plays track 1 through it when the rock hits the
    * player.
    */
   public Sound objsound;
   public AdController adController;
   private AdManager adManager;
   private GameCanvas gameCanvas;
   private AdCanvas menuScreen;
   private Command resumeCommand;
   private Command exitCommand;

   protected final void startApp() {
      // startApp runs again after a pause, so the objects are built only on the first call.
      if(this.gameCanvas == null) {
         this.objsound = new Sound();
         this.adManager = new AdManager(this, ZONE_ID);
         this.adController = new AdController(this, APP_ID);
         this.gameCanvas = new GameCanvas(this);
         this.menuScreen = new AdCanvas(this);
         this.resumeCommand = new Command("Resume", Command.SCREEN, 1);
         this.exitCommand = new Command("Exit", Command.EXIT, 2);
         this.menuScreen.addCommand(this.resumeCommand);
         this.menuScreen.addCommand(this.exitCommand);
         this.menuScreen.setCommandListener(this);
      }

      this.adManager.setDisplay(this.gameCanvas);
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      this.objsound.stopAll();
   }

   public final void showMenu() {
      this.adManager.setDisplay(this.menuScreen);
   }

   public final void showMidBillboard() {
      this.adManager.showMidAd();
   }

   public final void clickAd() {
      this.adController.openAdLink();
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.resumeCommand) {
         this.adManager.setDisplay(this.gameCanvas);
      } else if(command == this.exitCommand) {
         this.adManager.showEndAd();
         // notifyDestroyed doesn't call destroyApp, so it is called here to stop and close the
         // music first.
         this.destroyApp(true);
         this.notifyDestroyed();
      }

   }
}
