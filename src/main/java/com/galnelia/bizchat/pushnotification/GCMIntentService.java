/*
 * Handles incoming GCM push messages for the signed-in session, or asks PushInstallationManager to
 * unregister with "DELETE" when no user is logged in. Each accepted message first builds a SyncLog
 * in the shared syncLog field through prepareModelForSyncLog, which onMessageReceived then labels,
 * stores and announces before starting a sync for app types 1 to 4. Silent types 3 and 4 stop
 * after the sync. Other messages with CData are turned into a DeepLinkModel, recorded as receiver
 * detail and passed to manageDisplayPush when the pushed tenant matches the session tenant.
 * Messages without CData get a plain notification from showTestNotification.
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
import android.os.Bundle;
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
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncLog;
import com.pelnevio.platform.dbsync.SyncLogData;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncSqlSupport;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Service responsible for handling GCM messages.
 */
public class GCMIntentService extends GcmListenerService {

    /**
     * Context used for PushInstallationManager and for the foreground check in manageDisplayPush;
     * it is the service itself.
     */
    public Context mContext = this;
    /**
     * Shared by all instances; onMessageReceived overwrites it with the current time cast to int,
     * and showTestNotification uses it as the PendingIntent request code.
     */
    public static int notificationId = 1;
    public static Activity activity;
    /**
     * Returns the value of the first parameter whose lowercased key equals key, so key must
     * already be lowercase to match, e.g. "tenantid" finds "TenantId". Returns "" when nothing
     * matches, which lets callers call equalsIgnoreCase or isEmpty on the result without a null
     * check.
     */
    public static String getValueFromParamters(DeepLinkModel deepLinkModel, String key) {
        if (deepLinkModel.getParameter().size() > 0) {
            Set<String> parameterKeys = deepLinkModel.getParameter().keySet();
            for (String k : parameterKeys) {
                if (k.toLowerCase().equals(key)) {
                    return deepLinkModel.getParameter().get(k);
                }
            }
        }
        return "";
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        // The cast keeps only the low 32 bits of the millisecond clock, so the value can be
        // negative.
        notificationId = (int) System.currentTimeMillis();
        try {
            // The session values are read once here and compared later against the tenant carried
            // in the push.
            String loginToken = EwpSession.getSharedInstance().getLoginToken();
            String oldTenantUid = EwpSession.getSharedInstance().getStringTenantId();
            boolean isUserLoggedIn = EwpSession.getSharedInstance().isUserLoggedIn();
            // Without a logged-in user the installation is removed in the background and the
            // bundle is ignored.
            if (!isUserLoggedIn) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: In GCMIntentService if user not logged in isUserLoggedIn:" + isUserLoggedIn);
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: In GCMIntentService user not logged in then call Unregister request");
                PushInstallationManager.getInstance(mContext).performOperationInBackground("DELETE");
                return;
            }
            if (data != null) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Push notification bundle = " + data.toString());
                Log.v("SyncFlow","Received push bundle :" + data.toString());
                String title = data.getString("title");
                String body = data.getString("body");
                String cData = data.getString("CData");
                String appType = data.getString("AppType");
                String utcTime = data.getString("UTime");
                String syncRowIdStr = data.getString("SyncRowId");

                // Stays 0 when SyncRowId is missing or empty; a non-numeric value makes
                // Long.valueOf throw, and the catch at the end ends handling.
                long syncRowId = 0;
                if(!TextUtils.isEmpty(syncRowIdStr)){
                   syncRowId = Long.valueOf(syncRowIdStr);
                }
                // Must run before either app type branch, because both branches read the syncLog
                // field it fills.
                prepareModelForSyncLog(syncRowIdStr, utcTime);
                if (appType.equalsIgnoreCase("1")|| appType.equalsIgnoreCase("2")) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "title: " + title + "   body: " + body);
                }
                // Silent pushes record the log, broadcast "RefreshSyncLog" so listeners reload it,
                // start the sync and return, so they never reach deep link handling or a visible
                // notification.
                if (appType.equalsIgnoreCase("3") || appType.equalsIgnoreCase("4")) {
                    Log.v("SyncFlow", "Received Silent Push For Chat");
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: SilentPush Type 4");
                    syncLog.setPushType("SilentPush");
                    new SyncLogData().insertEntity(syncLog);
                    Intent refreshIntent = new Intent("RefreshSyncLog");
                    sendBroadcast(refreshIntent);
                    SyncHelperNew.getInstance().processSync(syncRowId);
                    return;
                }
                else if(appType.equalsIgnoreCase("1")|| appType.equalsIgnoreCase("2")){
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Event: Normal Type 1");
                    Log.v("SyncFlow","Received Normal Push For ED");
                    syncLog.setPushType("NormalPush");
                    new SyncLogData().insertEntity(syncLog);
                    Intent refreshIntent = new Intent("RefreshSyncLog");
                    sendBroadcast(refreshIntent);
                    SyncHelperNew.getInstance().processSync(syncRowId);
                }

                // CData holds a JSON object that BranchDeepLinkUtility turns into the action and
                // parameter map used below.
                if (!TextUtils.isEmpty(cData)) {
                    JSONObject jsonCData = new JSONObject(cData);
                    DeepLinkModel deepLinkModel = BranchDeepLinkUtility.prepareDeepLinkModel(jsonCData);
                    // The receiver detail is stored before the tenant check, so it is recorded
                    // even when the push is not shown.
                    insertNotificationDetail(deepLinkModel);
                    String incomingTenantUid = getValueFromParamters(deepLinkModel, "tenantid");
                    // Shown only when the session has both a tenant and a login token and the
                    // pushed tenant id matches it, ignoring case; a missing tenantid yields "" and
                    // never matches a non-empty session tenant.
                    if (!TextUtils.isEmpty(oldTenantUid) && !TextUtils.isEmpty(loginToken) && incomingTenantUid.equalsIgnoreCase(oldTenantUid)) {
                        LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "User Login = true");
                        // No notification is raised while the session dialog is on screen.
                        if (!ReportingError.isSessionDialogShowing) {
                            manageDisplayPush(title, body, deepLinkModel,utcTime);
                        }
                    }
                }
                else
                {
                    // Without CData there is no tenant to compare, so the title and body are shown
                    // directly.
                    showTestNotification(title, body);
                }
            }
        } catch (Exception e) {
            // Any failure in the steps above is only logged; nothing is rethrown to
            // GcmListenerService.
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "GCMIntentService: onMessageReceived: Exception: "+ EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * For a first action of "chat", the push is dropped when the user has that thread open with
     * the app in the foreground. It is shown only when both message and thread ids are present and
     * the chat data service reports the message as still processing; otherwise it counts as
     * already read. Every other action is always shown. Errors, such as an empty action list, are
     * logged and nothing is displayed.
     */
    public void manageDisplayPush(String title, String body, DeepLinkModel deepLinkModel,String pushTime) {
        try {
            if (deepLinkModel.getAction().get(0).equalsIgnoreCase("chat")) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Notification for Chat ");
                String fromThreadId = getValueFromParamters(deepLinkModel, Constants.THREAD_ID);
                String toMessageId = getValueFromParamters(deepLinkModel, Constants.MESSAGE_ID);

                ChatThreadDataService chatDs = new ChatThreadDataService();
                if (!TextUtils.isEmpty(ChatGroupMessageThread.currentThreadId) && fromThreadId.equalsIgnoreCase(ChatGroupMessageThread.currentThreadId) && !Utils.isAppIsInBackground(mContext)) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "No need to show push, User is on message center");
                    return;
                } else if (!TextUtils.isEmpty(toMessageId) && !TextUtils.isEmpty(fromThreadId) && chatDs.isPushProcessing(toMessageId, fromThreadId)) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Showing Push ");
                    DisplayNotification.getInstance(GCMIntentService.this).sendNotification(title, body, deepLinkModel,pushTime);
                    // After a chat push is shown, these flags mark that unread messages exist.
                    Singleton.setOncreateFlag(0);
                    Singleton.setIsUnreadMsgExist(true);
                } else{
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "No need to show Push, as message already read");
                }
            }
            else {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Received notification other than chat and showing push");
                DisplayNotification.getInstance(GCMIntentService.this).sendNotification(title, body, deepLinkModel,pushTime);
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "manageDisplayPush Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Builds one receiver record from the current device id, session tenant, user, installation id
     * and UTC receive time, with client platform type fixed at 2. A missing notificationid gives
     * "", which UUID.fromString rejects, so the catch logs it and no row is inserted.
     */
    public void insertNotificationDetail(DeepLinkModel deepLinkModel) {
        try {
            UUID deviceuid = UUID.fromString(new SyncService().getDataProvider().getMyDeviceId());
            UUID oldTenantUid = EwpSession.getSharedInstance().getTenantId();
            UUID oldUserUid = EwpSession.getSharedInstance().getUserId();
            Date receivedDateTime = com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate();
            String installationId = EwpSession.getSharedInstance().getInstallationIdForGCM();
            String coreNotificationUid = getValueFromParamters(deepLinkModel, "notificationid");
            UUID notificationid = UUID.fromString(coreNotificationUid);

            PushNotificationReceiverDetail notificationReceiverDetailModel = new PushNotificationReceiverDetail();
            notificationReceiverDetailModel.setDeviceId(deviceuid);
            notificationReceiverDetailModel.setReceiverTenantId(oldTenantUid);
            notificationReceiverDetailModel.setReceiverUserId(oldUserUid);
            notificationReceiverDetailModel.setReceivedDateTime(receivedDateTime);
            notificationReceiverDetailModel.setNHInstallationId(installationId);
            notificationReceiverDetailModel.setClientPlatformType(2);

            notificationReceiverDetailModel.setPushNotificationId(notificationid);
            long status = new PushNotificationReceiverDetailData().insertEntity(notificationReceiverDetailModel);
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "After Insert push model to database " + status);
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "insertNotificationDetail Exception: "+ EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * The notification id comes from the current time, while the tap intent opens HomeActivity
     * with FROM=PUSH and flags 0.
     */
    public void showTestNotification(String title, String message) {
        EDPreferences preferences = new EDPreferences();
        int id = (int) System.currentTimeMillis();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("FROM", "PUSH");
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, intent, 0);
        mBuilder.setContentIntent(pIntent);

        mBuilder.setSmallIcon(R.drawable.launcher_icon);
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(message);
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // On API 21 and above a large icon and an empty vibration pattern are set; the vibrate
        // preference below replaces that pattern when it is on.
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.launcher_icon));
            mBuilder.setVibrate(new long[]{});
        }
        // A sound is set only when in-app sound is enabled and the stored ringtone parses to a
        // non-blank URI; parse failures are logged and the notification goes out silent.
        if (preferences.isInAppSound()) {
            try {
                Uri notification = Uri.parse(preferences.getRingTone());
                if (notification != null && notification.toString().trim().length() > 0) {
                    mBuilder.setSound(notification);
                }
            } catch (Exception e) {
                Log.e("Exception", EwpException.toString(e.getStackTrace()));
            }
        }
        if (preferences.isInAppVibrate()) {
            // NotificationCompat reads this as alternating off and on durations in milliseconds:
            // wait 500, vibrate 500, wait 500, vibrate 500.
            long[] pattern = {500, 500, 500, 500};
            mBuilder.setVibrate(pattern);
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // cancel the previous that came at same time
        manager.cancel(id);

        // now send the new one
        manager.notify(id, mBuilder.build());

    }

    /**
     * Replaces syncLog with a fresh entry for this push. Status, queue id and after-sync row id
     * start as empty strings. The last sync row id comes from SyncSqlSupport for the server device
     * id. Created and updated share one device timestamp adjusted by TimeMapper.
     */
    private void prepareModelForSyncLog(String syncRowId, String utcTime) {
        syncLog = new SyncLog();
        syncLog.setSyncRowId(syncRowId);
        syncLog.setPushTime(utcTime);
        syncLog.setSyncStatus("");
        long lastSyncRowId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);
        syncLog.setLastSyncRowId(String.valueOf(lastSyncRowId));
        syncLog.setLastSyncRowQueueId("");
        syncLog.setAfterSyncLastSyncRowId("");
        Date date = new Date();
        Date dateAfterAdjust = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(date);
        syncLog.setCreatedAt(dateAfterAdjust);
        syncLog.setUpdatedAt(dateAfterAdjust);
    }
    /**
     * Holds the entry for the message being handled; prepareModelForSyncLog replaces it for each
     * push, and onMessageReceived sets its push type and inserts it.
     */
    public SyncLog syncLog;
}
