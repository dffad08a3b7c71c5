package com.pelnevio.platform.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnevio.platform.context.ContextHelper;

/**
 * Reads device-level settings ("Connect-TimeToSync", "Connect-UseCellularData", ...) from the
 * default shared preferences, the same store EwpSession writes them to.
 */
public class DevicePreferences {

    private final SharedPreferences preferences;

    private DevicePreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Bound to the current ContextHelper context on every call.
     */
    public static DevicePreferences getPreferences() {
        return new DevicePreferences(PreferenceManager.getDefaultSharedPreferences(ContextHelper.getContext()));
    }

    /**
     * 0 when the key was never stored.
     */
    public int getIntValueFromKey(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * false when the key was never stored.
     */
    public boolean getBooleanlValueFromKey(String key) {
        return preferences.getBoolean(key, false);
    }
}
