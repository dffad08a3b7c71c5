package com.pelnevio.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Runtime permission checks and requests for one permission at a time.
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; the answer comes to the activity's onRequestPermissionsResult
     * with requestCode. Only an Activity can ask, so any other context is logged and ignored.
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        } else {
            Log.w(TAG, "Cannot request " + permission + " without an Activity");
        }
    }
}
