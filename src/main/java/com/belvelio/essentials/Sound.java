package com.belvelio.essentials;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public final class Sound {
   /**
    * The music playing now, or null.
    */
   private Player music;

   /**
    * Stops the music playing, then loops /sounds/music<track>.mid.
    */
   public final void playMusic(int track) {
      this.stopAll();
      try {
         this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/music" + track + ".mid"), "audio/midi");
         this.music.setLoopCount(-1);
         this.music.start();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A short tone, middle C at full volume, lasting duration milliseconds.
    */
   public final void playEffect(int duration) {
      try {
         Manager.playTone(ToneControl.C4, duration, 100);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void stopAll() {
      if(this.music != null) {
         try {
            this.music.stop();
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.music.close();
         this.music = null;
      }

   }
}
