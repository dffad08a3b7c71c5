/*
 * Stores the device ringer mode in the static Constants.ringerModeState each time a broadcast
 * arrives, reading it from AudioManager rather than from the intent. When Commons.APP_LOGGER is
 * on, it also appends the mode to the file log.
 */
package com.galnelia.bizchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.utils.LoggerFile;

public class RingerModeStateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Constants.ringerModeState = audio.getRingerMode();

        if (Commons.APP_LOGGER) {
            LoggerFile.appendString("[Sound Play]: Device Ringer Mode State " + Constants.ringerModeState);
        }
    }
}
