package com.galnelia.bizchat.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;

/**
 * Small values the screens keep between launches, such as the last search text.
 */
public class EDPreferenceHelper {

    private static final String PREFERENCES_NAME = "EDPreferences";
    private static EDPreferenceHelper instance;
    private final SharedPreferences preferences;

    private EDPreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized EDPreferenceHelper getPreferences() {
        if (instance == null) {
            instance = new EDPreferenceHelper(EdApplication.getInstance());
        }
        return instance;
    }

    /**
     * The stored text, or "" when the key was never set.
     */
    public Object getValueFromPreferences(String key) {
        return preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Marks whether a sync is running, so no other sync is started meanwhile.
     */
    public static void setSyncWorking(boolean isSyncWorking) {
        SyncHelperNew.isSyncWorking = isSyncWorking;
    }
}
