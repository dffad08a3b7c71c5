/*
 * Builds and posts a high-priority notification for a deep-linked push that opens the splash
 * screen with the deep link model, the push time and a FROM=PUSH extra. One shared instance is
 * created lazily and keeps the first Context passed in. Each call also stores the latest deep link
 * model in a public static field. Sound and vibration follow the user's in-app preferences, and on
 * Android O and later a high-importance channel is created and assigned before posting.
 */
package com.galnelia.bizchat.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.deeplink.DeepLinkModel;
import com.pelnevio.employeedirectory.common.EDPreferences;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.utils.LoggerOnlineOps;

public class DisplayNotification {

    private int notificationId;
    EDPreferences edPreferences;
    public static DeepLinkModel deepLinkModel;
    private NotificationChannel notificationChannel;
    Context context;
    /**
     * Shared instance set on the first getInstance call; the context passed in later calls is
     * ignored.
     */
    static DisplayNotification displayNotification;


    public DisplayNotification(Context context) {
        this.context = context;
    }

    public static DisplayNotification getInstance(Context context) {
        if (displayNotification == null) {
            displayNotification = new DisplayNotification(context);
        }
        return displayNotification;
    }


    public void sendNotification(String messageTitle, String mSMSBody, DeepLinkModel deepLinkModel, String pushTime) {

        // Overwritten on every call, so it always holds the model of the most recent notification.
        DisplayNotification.deepLinkModel = deepLinkModel;
        edPreferences = new EDPreferences();

        // The truncated millisecond time serves as both the PendingIntent request code and the
        // notification id, so each notification gets its own intent.
        notificationId = (int) System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        //Creating an intent for notification
        Intent intent = new Intent(context, SplashScreenActivity.class);
        //Setting the intent to pass
        intent.putExtra("DeepLinkModel", deepLinkModel);

        intent.putExtra("FROM", "PUSH");
        intent.putExtra("PushTime", pushTime);
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, 0));
        builder.setSmallIcon(R.drawable.small_icon_notification);
        //Setting title to the notification
        builder.setContentTitle(messageTitle);
        builder.setTicker(mSMSBody);
        //Setting message to the notification
        builder.setContentText(mSMSBody);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // From API 21 a large icon is set and vibration starts as an empty pattern; an enabled
        // vibrate preference replaces it below.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.small_icon_notification));
            builder.setVibrate(new long[0]);
        }
        //-------Sound-------
        if (edPreferences.isInAppSound()) {
            try {
                // A blank ringtone setting sets no sound, and a parse failure is logged and leaves
                // the notification silent.
                Uri sounduri = Uri.parse(edPreferences.getRingTone());
                if (sounduri != null && sounduri.toString().trim().length() > 0) {
                    builder.setSound(sounduri);
                }
            } catch (Exception exception) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":      sendNotification Exception: " + exception.toString());
            }
        }
        //-------Vibration-------
        if (edPreferences.isInAppVibrate()) {
            // Waits 500 ms, vibrates 500 ms, pauses 500 ms, then vibrates 500 ms.
            builder.setVibrate(new long[]{500, 500, 500, 500});
        }

        //Fetching notification manager
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later a channel with a fixed id is used; its name and description come
        // from this message's title and body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Configure the notification channel.
            notificationChannel = new NotificationChannel("bizchat_push_channel_id_007", messageTitle, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription(mSMSBody);

            // Channel vibration follows the same in-app vibrate preference as the builder.
            notificationChannel.enableVibration(edPreferences.isInAppVibrate());

            manager.createNotificationChannel(notificationChannel);

            builder.setChannelId("bizchat_push_channel_id_007");
        }

        // Clears any notification already posted under this id before posting the new one.
        manager.cancel(notificationId);

        //Adding notification
        manager.notify(notificationId, builder.build());
    }


}
