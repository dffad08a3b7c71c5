package com.galnelia.bizchat.image.crop;

/**
 * All messages share the tag "android-crop", so crop output can be filtered together.
 */
class Log {

    private static final String TAG = "android-crop";

    /**
     * Send an error to log.
     * @param msg the message to log
     */
    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    /**
     * Send an error to log.
     * @param msg the message to log
     * @param throwable an exception to log
     */
    public static void e(String msg, Throwable throwable) {
        android.util.Log.e(TAG, msg, throwable);
    }

}
