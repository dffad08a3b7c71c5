package com.pelnevio.employeedirectory.common;

import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DevicePreferences;

/**
 * The user's notification and sync settings, read from where the settings screens keep them: the
 * sound, vibration and ring tone in the session preferences, the sync interval in the device
 * preferences. Each getter reads the current stored value.
 */
public class EDPreferences {

    public static final String TIME_TO_SYNC_KEY = "Connect-TimeToSync";

    /**
     * The ring tone URI text; "" when none was chosen.
     */
    public String getRingTone() {
        return EwpSession.getSharedInstance().getRingTone();
    }

    public boolean isInAppSound() {
        return EwpSession.getSharedInstance().isInAppSound();
    }

    public boolean isInAppVibrate() {
        return EwpSession.getSharedInstance().isInAppVibrate();
    }

    /**
     * The sync interval code: 0 manual, -1 thirty seconds, otherwise minutes (1, 2, 5, 30).
     */
    public int getTimeToSync() {
        return DevicePreferences.getPreferences().getIntValueFromKey(TIME_TO_SYNC_KEY);
    }
}
