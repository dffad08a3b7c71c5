/*
 * Resets the static SyncHelperNew.isSyncWorking flag to false whenever a broadcast arrives,
 * without reading anything from the intent or context.
 */
package com.galnelia.bizchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;

public class BootCompleteReceiver extends BroadcastReceiver {
    public BootCompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SyncHelperNew.isSyncWorking = false;
    }
}
