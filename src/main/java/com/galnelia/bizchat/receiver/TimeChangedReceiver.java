/*
 * Responds to time and time zone change broadcasts by asking for accurate network time again while
 * a network is connected. A time zone change also forces a sync before the time reset, while a
 * plain time change only resets time. With no network nothing is reset, and only the isBaseTimeSet
 * flag is logged.
 */
package com.galnelia.bizchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The shared ContextHelper context is filled from this receiver's context only when it is
        // still unset, so an existing context is never replaced.
        if (ContextHelper.getContext() == null) {
            ContextHelper.setContext(context);
        }

        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            Log.i("Receiver", "call to Reset NTP Time");
            // The two action checks are separate ifs rather than else-if, but an action can match
            // only one of them, and any other action does nothing.
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                Log.i("CHAT", "ChatGroupMessageThread: ***********From Timezone Change UpdateUIOnTimeChanged ");

                SyncHelperNew.getInstance().callForcefullySync();

                LoggerOnlineOps.printLog(PlatformConstants.NTPTIME,
                        "NTP call when device Timezone change");
                DeviceToAccurateTimeMapperNew.getInstance(context).resetNTPTime(true, false);

            }

            if (action.equals(Intent.ACTION_TIME_CHANGED)) {

                Log.i("CHAT", "ChatGroupMessageThread: ***********From Time Change UpdateUIOnTimeChanged ");
                LoggerOnlineOps.printLog(PlatformConstants.NTPTIME,
                        "NTP call when device Time change");
                DeviceToAccurateTimeMapperNew.getInstance(context).resetNTPTime(true, false);
            }
        } else {
            Log.v("DateTime","No Internet and Isbase timeset "+DeviceToAccurateTimeMapperNew.isBaseTimeSet);

        }
    }

}
