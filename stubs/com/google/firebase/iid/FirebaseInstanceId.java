/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of firebase-iid 20.0.1, whose token
 * comes from Google's servers, which can't be reached here; the served class is left out of the
 * build. The app calls getInstance(), getToken() and deleteInstanceId(). As Firebase does, the
 * token is made on the first ask and kept for this install in the app's own storage, and
 * deleteInstanceId() drops it, so the next getToken() makes a new one.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {

    /** The preferences file Firebase keeps its instance id and tokens in. */
    private static final String STORE = "com.google.android.gms.appid";
    private static final String TOKEN = "token";

    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** The instance id of this install, the application that runs. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    /**
     * This install's push token, "instance id:secret" as Firebase gives it; made on the first
     * call and the same on every later one until deleteInstanceId().
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            String token = store.getString(TOKEN, null);
            if (token == null) {
                token = random(8) + ":" + random(96);
                store.edit().putString(TOKEN, token).commit();
            }
            return token;
        }
    }

    /** Drops the instance id and its token; pushes sent to the old token reach nobody. */
    public void deleteInstanceId() throws IOException {
        synchronized (FirebaseInstanceId.class) {
            store.edit().remove(TOKEN).commit();
        }
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
