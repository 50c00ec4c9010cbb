/*
 * Keeps one sound player in static fields shared by all callers. playAudio creates and starts a
 * player for a raw resource, and stopAudio stops, releases and nulls it, so callers check the flag
 * before stopping the current sound and starting another.
 */
package com.lorvorix.blood.pressure.prank;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Audio {
     public static MediaPlayer mediaPlayer;
     /**
      * Set by playAudio and cleared only by stopAudio, not when a sound finishes by itself.
      */
     public static boolean isAudioPlaying = false;
     static int media_position;
     static int max_media;




    //plays the given raw audio resource
    public static void playAudio(Context context, int audioResId){
        mediaPlayer = MediaPlayer.create(context, audioResId);

        SoundPool mysound = new SoundPool(4,AudioManager.STREAM_MUSIC,100);
        // The pool plays nothing, so its native resources are freed at once.
        mysound.release();

        // A player from MediaPlayer.create is prepared but not started, so this branch runs and
        // starts it.
        if(!mediaPlayer.isPlaying()){
            isAudioPlaying = true;
            mediaPlayer.start();

        }


    }

    public static Boolean IsAudioPlaying(){return isAudioPlaying;}

    public static void stopAudio(){
        isAudioPlaying = false;
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;

    }
    public static int CurrentPosition(){

            if (mediaPlayer.isPlaying()) {
                 media_position = mediaPlayer.getCurrentPosition();
                 max_media = mediaPlayer.getDuration();

         }

        return media_position;
    }
}
