/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService of Google Cloud Messaging (not
 * served): a service that takes each push intent it is started with (action
 * com.google.android.c2dm.intent.RECEIVE) and hands its sender and data to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with the sender id and the message's data. */
    public void onMessageReceived(String from, Bundle data) {
    }
}
