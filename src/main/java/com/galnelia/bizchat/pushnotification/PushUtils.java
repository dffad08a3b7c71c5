/*
 * Shared constants for the push feature: server path suffixes, the request types matched by
 * PerformOperationsInBackground, and JSON field names for the register, cancel and send payloads,
 * plus a global failure flag and two helpers.
 */
package com.galnelia.bizchat.pushnotification;

import android.app.NotificationManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushUtils {

    public static final String PUSH = "PUSH";
    public static final String CONNECT_GCM_URL_FOR_INSTALLATION = "pushnotification/installations/update";
    public static final String CONNECT_GCM_URL_FOR_DELETION = "pushnotification/installations/delete";
    public static final String CONNECT_GCM_URL_FOR_SEND_PUSH = "pushnotification/send/";
    public static final String FROM = "FROM";


    public static final String REQUEST_TYPE_REGISTER = "REGISTER";
    public static final String REQUEST_TYPE_DELETE = "DELETE";
    public static final String REQUEST_TYPE_SEND_PUSH = "REQUEST_TYPE_SEND_PUSH";

    public static final String INSTALLATION_ID = "InstallationId";
    public static final String TAG_LIST = "TagList";
    public static final String PUSH_CHANNEL = "PushChannel";

    public static final String PUSH_TIME = "PushTime";
    public static final String TITLE = "Title";
    public static final String BODY = "Body";
    public static final String PLATFORM = "Platform";
    public static final String TIME_DELAY = "TimeDelay";

    public static final String CUSTOM_DATA = "CustomData";
    public static final String UserId = "UserId";

    public static final String APPLICATION_ID = "ApplicationId";
    public static final String DEVICE_ID = "DeviceId";

    public static final String VOIP_INSTALLATION_ID = "VoIPInstallationId";
    public static final String VOIP_PUSH_CHANNEL = "VoIPPushChannel";

    /**
     * Set true when a register or cancel server call fails or throws and false when it succeeds;
     * static, so it reflects the most recent such call.
     */
    public static boolean pushRegisterStatusFail = false;

    /**
     * Formats the current time in the default time zone as a four-digit year, month and day
     * separated by slashes, then a 24-hour clock time; returns "" if formatting throws.
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = null;
        String currentDateandTime = "";
        try {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            currentDateandTime = sdf.format(new Date());
            return currentDateandTime;
        } catch (Exception e) {
            return currentDateandTime;
        }
    }



    /**
     * Removes every notification this app has posted; the context must be non-null.
     */
    public static void clearPushTray(Context context) {
        NotificationManager nMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

}
