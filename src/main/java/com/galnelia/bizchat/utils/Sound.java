/*
 * Plays a bundled notification sound through one static MediaPlayer shared by every caller, and
 * only when the ringer is in normal mode. playAudioFile checks Constants.ringerModeState instead
 * of querying the device, so that value must be set, for example from detectRingerMode, before
 * each call.
 */
package com.galnelia.bizchat.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.utils.LoggerFile;

import java.io.IOException;

/**
 * Detects the ringer mode and plays the incoming notification sound
 */
public class Sound {

  /**
   * Shared across calls, so a sound that is still playing blocks a new one.
   */
  public static MediaPlayer mp = new MediaPlayer();

  public static int detectRingerMode(Context mContext){
    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    if(Commons.APP_LOGGER) LoggerFile.appendString("[Sound Play]: Device Ringer Mode State "+audioManager.getRingerMode());
    return audioManager.getRingerMode();
  }

  public static void playAudioFile(Context context){
    try {
      if(!mp.isPlaying()&& Constants.ringerModeState== AudioManager.RINGER_MODE_NORMAL){
        // reset returns the player to idle, so setDataSource can be called again after an earlier
        // playback.
        mp.reset();
        AssetFileDescriptor afd = context.getAssets().openFd("incoming_notification_sound.mp3");
        try {
          mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
          // The asset descriptor is closed whether or not setDataSource succeeds.
          afd.close();
        }
        mp.prepare();
        // Quarter volume on both the left and right channels.
        mp.setVolume(0.25f, 0.25f);
        mp.start();
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
      if(Commons.APP_LOGGER) LoggerFile.appendString("[Sound Play]: IllegalStateException "+e.getMessage());
    } catch (IOException e) {
      e.printStackTrace();
      if(Commons.APP_LOGGER) LoggerFile.appendString("[Sound Play]:IOException "+e.getMessage());
    }
  }
}
