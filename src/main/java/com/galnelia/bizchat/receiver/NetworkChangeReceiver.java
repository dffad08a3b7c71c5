/*
 * Reacts to a broadcast by replacing the shared attachment download status map and, while any
 * network is connected, refreshing accurate time and possibly forcing a sync. The time reset runs
 * only while DeviceToAccurateTimeMapperNew.isBaseTimeSet is false, so a base time already obtained
 * is kept. A forced sync is requested only when the app is on mobile data and a user is logged in.
 * The RequestCallback methods only log or do nothing.
 */
package com.galnelia.bizchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import java.util.HashMap;

public class NetworkChangeReceiver extends BroadcastReceiver implements RequestCallback {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A fresh map is assigned on every broadcast, even when no network is connected, so
        // download status entries recorded earlier are dropped.
        AttachmentUtil.downloadingAttachmentStatus = new HashMap<>();
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            if (!DeviceToAccurateTimeMapperNew.isBaseTimeSet) {
                Log.v("NTPTime", "call reset NTP from NetworkConnectivity " +
                        "change receiver");
                LoggerOnlineOps.printLog(PlatformConstants.NTPTIME,
                        "NTP call when device Network change");
                DeviceToAccurateTimeMapperNew.getInstance(context).resetNTPTime(false, false);
            } else {
                Log.v("NTPTime", "NetworkConnectivity change receiver no need to call reset NTP Time");
            }
            // An EwpException raised in this block is logged with its stack trace and not
            // rethrown, so onReceive still returns normally.
            try {
                if (NetworkConnectivityHandler.isAppMobileData() && EwpSession.getSharedInstance().isUserLoggedIn()) {
                    Log.v("PushSync", "Network change performSync..");
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG,
                            "Event: on network change when network busy");
                    SyncHelperNew.getInstance().callForcefullySync();
                }
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "NetworkChangeReceiver: onReceive: Exception: " + EwpException.toString(e.getStackTrace()));
            }
        }
    }

    @Override
    public void onSuccess(String requestPath, Object responseObject) {
        Log.e("PushSync", "OnSuccess of Network change Receiver");
    }

    @Override
    public void onFailure(String requestPath, Object errorObject) {

    }

    @Override
    public void updateProgress(String requestPath, String taskName, int progress) {

    }
}
