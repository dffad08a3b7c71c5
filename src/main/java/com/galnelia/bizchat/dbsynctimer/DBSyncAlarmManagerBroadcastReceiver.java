package com.galnelia.bizchat.dbsynctimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnelia.bizchat.SyncActivity;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.pelnevio.employeedirectory.common.EDPreferences;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

/**
 * Fires at the sync interval the user chose (BaseAppCompatActivity.setAlarm) and syncs a
 * signed-in user's data when the network may be used. An exact alarm fires once, so each firing
 * sets the next one from the stored interval.
 */
public class DBSyncAlarmManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected() && NetworkConnectivityHandler.isAppMobileData()
                    && EwpSession.getSharedInstance().isUserLoggedIn()) {
                LoggerOnlineOps.printLog("[SYNC]: ", "Event: sync interval alarm");
                SyncHelperNew.getInstance().callForcefullySync();
            }
            int interval = new EDPreferences().getTimeToSync();
            if (interval != 0) {
                SyncActivity.applyInterval(interval);
            }
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "DBSyncAlarmManagerBroadcastReceiver: onReceive: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }
}
