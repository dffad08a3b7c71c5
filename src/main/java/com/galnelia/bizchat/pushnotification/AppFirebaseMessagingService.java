/*
 * Handles incoming Firebase push messages and decides whether to sync, record and display them. If
 * no user is logged in, the message is dropped and the push installation is deregistered through a
 * DELETE request. App types 3 and 4 only trigger a sync and stop. Types 1 and 2 trigger a sync and
 * continue to display handling. A payload carrying CData is parsed into a deep link model,
 * recorded as a receipt row and shown through DisplayNotification only when its tenant matches the
 * session. A payload without CData gets a plain notification that opens HomeActivity.
 */
package com.galnelia.bizchat.pushnotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.deeplink.BranchDeepLinkUtility;
import com.galnelia.bizchat.deeplink.DeepLinkModel;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.PushNotification.PushNotificationReceiverDetail;
import com.pelnevio.employeedirectory.PushNotification.PushNotificationReceiverDetailData;
import com.pelnevio.employeedirectory.common.EDPreferences;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCMService";
    /**
     * Overwritten on every message with the current time truncated to int; showTestNotification
     * uses it as its PendingIntent request code.
     */
    public static int notificationId = 1;
    public static Activity activity;
    /**
     * The service itself serves as the context for the installation manager, the background check
     * and DisplayNotification.
     */
    public Context mContext = this;

    /**
     * Lower-cases each parameter key and compares it exactly with id, so id must already be lower
     * case: a key "TenantId" matches "tenantid" but not "TenantId". Returns the value of the first
     * match in the map's iteration order, or "" when no key matches.
     */
    public static String getValueFromParamters(DeepLinkModel deepLinkModel, String id) {
        if (deepLinkModel.getParameter().size() > 0) {
            for (String key : deepLinkModel.getParameter().keySet()) {
                if (key.toLowerCase().equals(id)) {
                    return deepLinkModel.getParameter().get(key);
                }
            }
        }
        return "";
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Displaying data in log
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // Starts as an empty map so that later lookups simply return null when the message has no
        // data payload.
        Map<String, String> bundle = new HashMap<>();
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            bundle = remoteMessage.getData();
        }
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative;
        // it still changes between messages received at different milliseconds.
        notificationId = (int) System.currentTimeMillis();
        try {
            EwpSession.getSharedInstance();
            String loginToken = EwpSession.getLoginToken();
            String currentSessionId = EwpSession.getSharedInstance().getStringTenantId();
            //Check if user logged in - SessionID and userID will not be null, only then process the push
            boolean isUserLoggedIn = EwpSession.getSharedInstance().isUserLoggedIn();
            // Without a logged-in user nothing is synced, recorded or shown; the push token is
            // deregistered and the method returns.
            if (!isUserLoggedIn) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: In FCMService if user not logged in isUserLoggedIn:" + isUserLoggedIn);
                //User might have been logged out from the application and push also arrived in foreground - but all data was cleared from table
                // in that case, call unregister request to deregister token from server
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: In FCMService user not logged in then call Unregister request");
                PushInstallationManager.getInstance(mContext).performOperationInBackground("DELETE");
                return;
            }
            if (bundle != null) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Push notification bundle = " + bundle.toString());

                Log.v("SyncFlow", "Received push bundle :" + bundle.toString());
                String messageTitle = bundle.get("title");
                String mSMSBody = bundle.get("body");
                String mSMSData = bundle.get("CData");
                // AppType defaults to "" so the equalsIgnoreCase checks below cannot throw. An
                // empty type matches none of 1 to 4 and goes straight to the CData check.
                String mAppType = bundle.get("AppType") == null ? "" : bundle.get("AppType");
                String pushTime = bundle.get("UTime");

                String mSyncRowId = bundle.get("SyncRowId");

                // Defaults to 0 when SyncRowId is absent or empty; non-numeric text throws
                // NumberFormatException, which the outer catch logs, and the message is then
                // dropped.
                long lSyncRowId = 0;
                if (!TextUtils.isEmpty(mSyncRowId)) {
                    lSyncRowId = Long.valueOf(mSyncRowId);
                }

                if (mAppType.equalsIgnoreCase("1") || mAppType.equalsIgnoreCase("2")) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "title: " + messageTitle + "   body: " + mSMSBody);
                }

                // Types 3 and 4 are silent: they sync and return before any receipt row or
                // notification.
                if (mAppType.equalsIgnoreCase("3") || mAppType.equalsIgnoreCase("4")) {
                    Log.v("SyncFlow", "Received Silent Push For Chat");

                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: SilentPush Type 4");
                    SyncHelperNew.getInstance().processSync(lSyncRowId);

                    return;
                }

                // Types 1 and 2 sync first and then fall through, so they can still produce a
                // notification below.
                if (mAppType.equalsIgnoreCase("1") || mAppType.equalsIgnoreCase("2")) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: Normal Type 1");
                    Log.v("SyncFlow", "Received Normal Push For ED");

                    SyncHelperNew.getInstance().processSync(lSyncRowId);
                }

                // A CData payload is parsed as JSON into a deep link model, and a parse failure
                // ends in the outer catch; a message without CData takes the plain-notification
                // branch.
                if (!TextUtils.isEmpty(mSMSData)) {
                    JSONObject jObject = new JSONObject(mSMSData);
                    DeepLinkModel deepLinkModel = BranchDeepLinkUtility.prepareDeepLinkModel(jObject);

                    //Insert into PushNotificationReceiverDetail table
                    insertNotificationDetail(deepLinkModel);

                    String fromTenantId = getValueFromParamters(deepLinkModel, "tenantid");

                    // Shown only when the session has a tenant id and a login token and the
                    // payload's tenantid matches the session tenant case-insensitively; it is also
                    // skipped while the session dialog is showing.
                    if (!TextUtils.isEmpty(currentSessionId) && !TextUtils.isEmpty(loginToken) && fromTenantId.equalsIgnoreCase(currentSessionId)) {
                        LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "User Login = true");
                        if (!ReportingError.isSessionDialogShowing) {
                            manageDisplayPush(messageTitle, mSMSBody, deepLinkModel, pushTime);
                        }
                    }
                } else {
                    // This branch applies no tenant or login-token check beyond the earlier
                    // logged-in test.
                    showTestNotification(messageTitle, mSMSBody);
                }
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, TAG + ": onMessageReceived: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * The first action entry selects the module. Chat pushes go through a three-way check, while
     * any other module is always shown. Every exception is logged and swallowed, so a failure here
     * never reaches onMessageReceived.
     */
    public void manageDisplayPush(String messageTitle, String mSMSBody, DeepLinkModel deepLinkModel, String pushTime) {
        try {
            // An empty action list throws here, and the catch below then logs it with nothing
            // shown.
            String module = deepLinkModel.getAction().get(0);
            if (module.equalsIgnoreCase("chat")) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Notification for Chat ");
                String fromThreadId = getValueFromParamters(deepLinkModel, Constants.THREAD_ID);
                String fromMessageId = getValueFromParamters(deepLinkModel, Constants.MESSAGE_ID);
                ChatThreadDataService chatThreadDataService = new ChatThreadDataService();

                // Suppressed when the app is in the foreground and the open chat thread is the one
                // the push refers to.
                if (!TextUtils.isEmpty(ChatGroupMessageThread.currentThreadId) && fromThreadId.equalsIgnoreCase(ChatGroupMessageThread.currentThreadId) && !Utils.isAppIsInBackground(mContext)) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "No need to show push, User is on message center");
                } else if (!TextUtils.isEmpty(fromMessageId) && !TextUtils.isEmpty(fromThreadId) && chatThreadDataService.isPushProcessing(fromMessageId, fromThreadId)) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Showing Push ");
                    DisplayNotification.getInstance(AppFirebaseMessagingService.this).sendNotification(messageTitle, mSMSBody, deepLinkModel, pushTime);
                    // Only after a chat push is actually displayed, the oncreate flag is reset to
                    // 0 and unread messages are marked as existing.
                    Singleton.setOncreateFlag(0);
                    Singleton.setIsUnreadMsgExist(true);
                } else {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "No need to show Push, as message already read");
                }
            } else {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Received notification other than chat and showing push");
                DisplayNotification.getInstance(AppFirebaseMessagingService.this).sendNotification(messageTitle, mSMSBody, deepLinkModel, pushTime);
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "manageDisplayPush Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Builds a receipt row from the device id, session tenant and user, the current UTC time, the
     * installation id and the payload's notification id, then inserts it and logs the returned row
     * id. Any failure is logged and swallowed, so onMessageReceived carries on to display
     * handling.
     */
    public void insertNotificationDetail(DeepLinkModel deepLinkModel) {
        try {
            SyncService syncService = new SyncService();
            UUID currentDeviceId = UUID.fromString(syncService.getDataProvider().getMyDeviceId());
            UUID tenantId = EwpSession.getSharedInstance().getTenantId();
            UUID userId = EwpSession.getSharedInstance().getUserId();
            Date date = com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate();
            String nHInstallationId = EwpSession.getSharedInstance().getInstallationIdForGCM();
            String fromNotificationId = getValueFromParamters(deepLinkModel, "notificationid");
            // UUID.fromString throws when notificationid is absent (getValueFromParamters returns
            // "") or malformed; the catch then skips the insert. This local variable also shadows
            // the static notificationId field.
            UUID notificationId = UUID.fromString(fromNotificationId);
            PushNotificationReceiverDetail pushNotificationReceiverDetail = new PushNotificationReceiverDetail();
            pushNotificationReceiverDetail.setDeviceId(currentDeviceId);
            pushNotificationReceiverDetail.setReceiverTenantId(tenantId);
            pushNotificationReceiverDetail.setReceiverUserId(userId);
            pushNotificationReceiverDetail.setReceivedDateTime(date);
            pushNotificationReceiverDetail.setNHInstallationId(nHInstallationId);
            pushNotificationReceiverDetail.setClientPlatformType(2);
            pushNotificationReceiverDetail.setPushNotificationId(notificationId);

            PushNotificationReceiverDetailData pushNotificationReceiverDetailData = new PushNotificationReceiverDetailData();
            long newRowId = pushNotificationReceiverDetailData.insertEntity(pushNotificationReceiverDetail);
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "After Insert push model to database " + newRowId);
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "insertNotificationDetail Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Posts a high-priority, auto-cancelling notification that opens HomeActivity with a FROM=PUSH
     * extra, with sound and vibration taken from the user's in-app preferences.
     */
    public void showTestNotification(String messageTitle, String mSMSBody) {
        EDPreferences edPreferences = new EDPreferences();

        // Identifies the posted notification, while the PendingIntent below uses the static
        // notificationId set when the message arrived.
        int localNotificationId = (int) System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        //Creating an intent for notification
        Intent intent = new Intent(this, HomeActivity.class);

        intent.putExtra("FROM", "PUSH");

        builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, 0));

        builder.setSmallIcon(R.drawable.launcher_icon);

        //Setting title to the notification
        builder.setContentTitle(messageTitle);

        builder.setTicker(mSMSBody);

        //Setting message to the notification

        builder.setContentText(mSMSBody);

        builder.setAutoCancel(true);

        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // From API 21 a large icon is set and vibration starts as an empty pattern; the vibrate
        // preference below replaces that pattern when enabled.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.launcher_icon));
            builder.setVibrate(new long[0]);
        }

        //-------Sound-------
        if (edPreferences.isInAppSound()) {
            try {
                // The stored ringtone string is parsed as a URI, and a blank value sets no sound;
                // a parse failure is logged and the notification is posted silently.
                Uri sounduri = Uri.parse(edPreferences.getRingTone());
                if (sounduri != null && sounduri.toString().trim().length() > 0) {
                    builder.setSound(sounduri);
                }
            } catch (Exception exception) {
                Log.e("Exception", EwpException.toString(exception.getStackTrace()));
            }
        }
        //-------Vibration-------
        if (edPreferences.isInAppVibrate()) {
            // Waits 500 ms, vibrates 500 ms, pauses 500 ms, then vibrates 500 ms.
            builder.setVibrate(new long[]{500, 500, 500, 500});
        }

        //Fetching notification manager
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes any notification already posted under this id, then posts the new one under the
        // same id.
        manager.cancel(localNotificationId);

        //Adding notification
        manager.notify(localNotificationId, builder.build());
    }
}
