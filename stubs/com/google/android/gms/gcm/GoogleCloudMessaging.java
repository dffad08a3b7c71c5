/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Cloud Messaging (not
 * served). The app only keeps a reference of this type (PushInstallationManager.gcm) and
 * registers for pushes through Firebase, so no member is called.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
