/*
 * Runs one sync of the local database with the server at a time, driven by push row ids and a
 * pending sync id kept in EwpSession. processSync decides whether a push id should start a sync.
 * startSync checks network, login and a running flag, then sends the client-data, region and
 * time-zone requests with this object as callback. Replies come back through onSuccess and
 * onFailure keyed by tag: ClientData leads to the server-data request, and ServerData ends in
 * OnSyncCompleted, which may start another sync. Each step writes a row to the sync log and
 * notifies the first registered screen callback. Row ids, the running flag and retry count are
 * static state shared by all of these steps.
 */
package com.galnelia.bizchat.syncadapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnelia.bizchat.Analytics.SyncAnalyticsLog;
import com.galnelia.bizchat.Generic.BaseLoginActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.SyncActivity;
import com.galnelia.bizchat.chat.ChatFragmentNew;
import com.galnelia.bizchat.utils.GPSTracker;
import com.pelnevio.platform.badgecount.BadgeCount;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncLog;
import com.pelnevio.platform.dbsync.SyncLogData;
import com.pelnevio.platform.dbsync.SyncNetworkServiceJson;
import com.pelnevio.platform.dbsync.SyncSqlSupport;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;

import java.io.IOException;
import java.util.Date;

/**
 * Receives every reply for the sync requests it starts. Only one instance is made, through
 * getInstance, and most of its state is static, so all callers share it.
 */
public class SyncHelperNew implements RequestCallback {
    private static SyncHelperNew syncHelper;
    private static SyncLogData syncLogData;
    /**
     * Running flag for a sync. startSync sets it just before sending requests and refuses to send
     * while it is true. Completion, failures, exceptions and the failed gates in startSync clear
     * it again.
     */
    public static boolean isSyncWorking;
    private SyncNetworkServiceJson syncNetworkService;
    /**
     * lastSyncServerRowId is re-read from SyncSqlSupport in most methods before use.
     * lastSyncQueueRowId is set only in processSync and goes into LastSyncRowQueueId of
     * non-success log rows. syncRowIdForLog is the pending id taken at sync start, which later
     * Success or Failed log updates use as their row key.
     */
    private static long lastSyncServerRowId, lastSyncQueueRowId, syncRowIdForLog;
    /**
     * onFailure increments this for every tag, and retrySync reads it. Only retrySync and the
     * first getInstance call set it back to 0.
     */
    private static int attempts;
    private Context ctx;

    /**
     * The cached context is used for log broadcasts and for the session-expired and
     * version-changed checks in onFailure.
     */
    private SyncHelperNew() {
        ctx = ContextHelper.getContext();
    }

    /**
     * The first call also resets the retry count and creates the shared SyncLogData. Later calls
     * return the same object.
     */
    public static SyncHelperNew getInstance() {
        if (syncHelper == null) {
            attempts = 0;
            syncHelper = new SyncHelperNew();
            syncLogData = new SyncLogData();
        }
        return syncHelper;
    }
    /**
     * Starts a sync without a push by making up a push id 100 above the last synced server row id.
     * For example, 500 becomes 600, so processSync starts unless the pending id is already 600 or
     * more. A negative id stays as it is, so processSync ignores it whenever the pending id is
     * above 0.
     */
    public void callForcefullySync() {
        Log.v("SyncFlow", " in callForcefullySync");
        lastSyncServerRowId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);
        // Keeps the id from before the +100 so that the inserted log row shows the real last
        // synced id.
        long syncServerIdForlog = lastSyncServerRowId;
        Log.v("SyncFlow", " LastSyncServerRowId "+lastSyncServerRowId);
        if (lastSyncServerRowId >= 0) {
            lastSyncServerRowId = lastSyncServerRowId + 100;
        }
        // A new "ForceFully Sync" row is inserted only when CanInsertSyncLog returns false.
        // Otherwise the row for this id is marked Ignore.
        if (!syncLogData.CanInsertSyncLog(String.valueOf(lastSyncServerRowId))) {
            insertSyncLogOnForcefullySync(String.valueOf(lastSyncServerRowId), String.valueOf(syncServerIdForlog));
        }else{
            updateSyncLogWhenForCeFully("Ignore", String.valueOf(lastSyncServerRowId));
        }
        SyncHelperNew.getInstance().processSync(lastSyncServerRowId);
    }
    /**
     * Decision on a push id. If pending is above 0 and push is larger, push becomes pending and
     * the sync starts (pending 420, push 450). If push is not larger, pending is reset and the
     * push is logged Ignore (push 400). A push of 0 or less is ignored and pending stays
     * unchanged. If pending is 0 or less, push is stored whatever its sign, and the sync starts.
     */
    public void processSync(long pushCreationId) {
        LoggerOnlineOps.printLog("[SYNC]: ", "In process sync method: ");
        LoggerOnlineOps.printLog("[SYNC]: ", "PushCreationId: " + pushCreationId);
        LoggerOnlineOps.printLog("[SYNC]: ", "PendingServerRowId: " + EwpSession.getSharedInstance().getPendingSyncId());
        // Refreshed here because startSync copies this value into the pending id.
        lastSyncServerRowId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);
        LoggerOnlineOps.printLog("[SYNC]: ", "LastSyncServerRowId: " + lastSyncServerRowId);
        Log.v("SyncFlow", "Call  Sync");
        Log.v("SyncFlow", "Check PendingSyncId is greater than 0 or not");
        if (EwpSession.getSharedInstance().getPendingSyncId() > 0) {
            Log.v("SyncFlow", "Check pushCreationId is greater than 0 or not");
            if (pushCreationId > 0) {
                // The assignment in the condition also stores the current pending id as the queue
                // id that later log rows record.
                if (pushCreationId > (lastSyncQueueRowId = EwpSession.getSharedInstance().getPendingSyncId())) {
                    LoggerOnlineOps.printLog("[SYNC]: ", "CanStartSync: True (pushCreationId > pendingSyncId)");
                    Log.v("SyncFlow", "Check pushCreationId grater than pendingSyncId  then ");
                    EwpSession.getSharedInstance().setPendingSyncId(pushCreationId);
                    Log.v("SyncFlow", "Update PendingSyncId with pushCreationId");
                    startSync();
                } else {
                    LoggerOnlineOps.printLog("[SYNC]: ", "CanStartEDSync: False ");
                    setPendingSyncTimeOnFailure();
                    updateSyncLog("Ignore", String.valueOf(pushCreationId));
                    // Ignored pushes still notify the waiting screen as if server data had
                    // arrived.
                    redirectOnSyncCompleted();
                    Log.v("SyncFlow", "Check PushCreationId Not grater than pendingSyncId");
                }
            } else {
                updateSyncLog("Ignore", String.valueOf(pushCreationId));
                redirectOnSyncCompleted();
                Log.v("SyncFlow", "Found Push Creation id less than 0 ");
            }
        } else {
            Log.v("SyncFlow", "PendingSyncId less than 0");
            EwpSession.getSharedInstance().setPendingSyncId(pushCreationId);
            Log.v("SyncFlow", "Update PendingSyncId with pushCreationId");
            LoggerOnlineOps.printLog("[SYNC]: ", "CanStarSync: True ");
            Log.v("SyncFlow", "Call to StartSync if Network Connected");
            startSync();
        }
    }

    /**
     * Three gates come before any request: some network is connected, the mobile-data check
     * passes, and the user is logged in while no sync is running. If the user is logged out and no
     * sync is running, nothing happens: there is no log row and no id reset.
     */
    public void startSync() {
        boolean IsAnyNetworkConnected = NetworkConnectivityHandler.IsAnyNetworkConnected();
        if (IsAnyNetworkConnected) {
            boolean mobileDataStatus = NetworkConnectivityHandler.isAppMobileData();
            if (mobileDataStatus) {
                try {
                    Log.v("SyncFlow", "Checking userloggedIn and isSyncWorking");
                    LoggerOnlineOps.printLog("[SYNC]: ", "SyncRunning: " + isSyncWorking);
                    Log.v("SyncFlow", "isSyncWokring value before Sync call: " + isSyncWorking);
                    if (EwpSession.getSharedInstance().isUserLoggedIn() && !isSyncWorking) {
                        PlatformConstants.pushReceiveTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                        // Set before the requests go out, so a push that reaches processSync
                        // during this sync only logs "Previous Sync AlreadyRunning".
                        isSyncWorking = true;
                        LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS,"Start Syncing then call sendAnalyticLogToServer function");
                       SyncAnalyticsLog.getInstance().sendAnalyticLogToServer();
                        syncRowIdForLog = EwpSession.getSharedInstance().getPendingSyncId();
                        updateLastSyncRowIDSyncLog(String.valueOf(syncRowIdForLog));
                        // set pendingSyncId as LastSendSyncRowId
                        EwpSession.getSharedInstance().setPendingSyncId(lastSyncServerRowId);
                        Log.v("SyncFlow", "User LoggedIn & Sync not working then  set isSyncWoking: " + isSyncWorking);
                        syncNetworkService = new SyncNetworkServiceJson();
                        // Three requests share this callback and come back under the tags
                        // ClientData, RegionChange and TimeZoneChange. The region and time-zone
                        // values come back through static fields of SyncNetworkServiceJson.
                        syncNetworkService.syncMyDataWithServer_Part1(this);
                        GPSTracker gpsTracker = new GPSTracker(ContextHelper.getContext());
                        syncNetworkService.regionChange(this);
                        Log.v("SyncFlow", "Set Sync Working true");
                        syncNetworkService.timeZoneChange(this, gpsTracker.getLatitude(),gpsTracker.getLongitude());
                    } else if (isSyncWorking) {
                        updateSyncLog("Previous Sync AlreadyRunning ", String.valueOf(EwpSession.getSharedInstance().getPendingSyncId()));
                        Log.v("SyncFlow", "Previous Sync Already Working..");
                    }
                } catch (EwpException exception) {
                    Log.v("SyncFlow", "EwpException in StartSync method" + EwpException.toString(exception.getStackTrace()));
                    isSyncWorking = false;
                    Log.v("SyncFlow", "Set SyncWorking :false");
                    LoggerOnlineOps.printLog("[SYNC]: ", "Error Occurred " + EwpException.toString(exception.getStackTrace()));
                    setPendingSyncTimeOnFailure();
                } catch (IOException exception) {
                    LoggerOnlineOps.printLog("[SYNC]: ", "IOException in StartSync:" + EwpException.toString(exception.getStackTrace()));
                    Log.v("SyncFlow", "[SYNC]: IOException in StartSync method" + EwpException.toString(exception.getStackTrace()));
                    isSyncWorking = false;
                    setPendingSyncTimeOnFailure();
                }
            } else {
                isSyncWorking = false;
                setPendingSyncTimeOnFailure();
            }
        } else {
            isSyncWorking = false;
            setPendingSyncTimeOnFailure();
        }
    }

    /**
     * Marks the started row Success, clears the flag and re-reads the last synced id. If pending
     * is larger (last 600, pending 650 from a push during the sync), that row is logged and a new
     * sync starts. Otherwise it checks for chat data past the last sent row id. Chat data forces
     * another sync, and with none the screens are notified and pending settles on the last synced
     * id.
     */
    public void OnSyncCompleted() {
        Log.v("SyncFlow", "OnSyncComplete: Set SyncWorking :false");
        updateSyncLog("Success", String.valueOf(syncRowIdForLog));
        isSyncWorking = false;
        lastSyncServerRowId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);
        Log.v("SyncFlow", "LastSendSyncGetRowId: " + lastSyncServerRowId);
        LoggerOnlineOps.printLog("[SYNC]: ", "SyncCompleted: True");
        LoggerOnlineOps.printLog("[SYNC]: ", "LastSyncServerRowId: " + lastSyncServerRowId);
        long pendingSyncId = EwpSession.getSharedInstance().getPendingSyncId();
        if (pendingSyncId > lastSyncServerRowId) {
            Log.v("SyncFlow", "OnSyncComplete: pendingPushId grater then Database LastSyncId");
            Log.v("SyncFlow", "OnSyncComplete: call to startSync()");
            updateLastSyncRowIDSyncLog(String.valueOf(pendingSyncId));
            // Calls startSync directly, so processSync's comparison is skipped. The flag was
            // cleared above, so the gate in startSync lets it through.
            startSync();
        } else {
            long lastSendSyncRowId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), false);
            Log.v("SyncFlow", "LastSendSyncRowId: " + lastSendSyncRowId);
            boolean hasChatDataToSync = new SyncSqlSupport().hasChatDataToSync(EwpSession.getSharedInstance().getDeviceId(), lastSendSyncRowId);
            Log.v("SyncFlow", "CheckChatDataOnSyncComplete: " + hasChatDataToSync);
            if (hasChatDataToSync) {
                // The forced sync bumps the id by 100, so it passes processSync even though
                // pending equals the last synced id at this point.
                callForcefullySync();
            } else {
                redirectOnSyncCompleted();
                Log.v("SyncFlow", "OnSyncComplete: updating Database LastSyncId to pendingPushId");
                EwpSession.getSharedInstance().setPendingSyncId(lastSyncServerRowId);
                Log.v("SyncFlow", "OnSyncComplete:  Sync Complete");
            }
        }
    }

    /**
     * Moves the sync forward by reply tag. ClientData asks for server data, and ServerData
     * refreshes the UI and finishes the sync. TimeZoneChange and RegionChange copy the returned
     * name into the session. Any unknown tag clears the flag and resets pending.
     */
    @Override
    public void onSuccess(String tag, Object data) {
        Log.v("SyncFlow", "On Success Redirect");
        if ("ClientData".equals(tag)) {
            Log.v("SyncFlow", "OnSuccess: CLIENT_DATA_TAG");
            try {
                // Creates the service if it is missing, so the server-data request can be sent
                // even when this object did not start the client request.
                if (syncNetworkService == null) {
                    syncNetworkService = new SyncNetworkServiceJson();
                }
                Log.v("SyncFlow", "OnSuccess: call to syncMyDataWithServer_Part2 from CLIENT_DATA_TAG");
                Log.v("SyncFlow", "OnSuccess: call to sendRequestToGetData from CLIENT_DATA_TAG");

                syncNetworkService.syncWithServerData_Part1(this);
            } catch (EwpException ewpException) {
                Log.v("SyncFlow", "OnSuccess EwpException: At CLIENT_DATA_TAG " + EwpException.toString(ewpException.getStackTrace()));
                isSyncWorking = false;
                Log.v("SyncFlow", "OnSuccess EwpException: At CLIENT_DATA_TAG set syncWorking to false");
                LoggerOnlineOps.printLog("[SYNC]: ", "Error Occurred " + EwpException.toString(ewpException.getStackTrace()));
                redirectOnFailure(data);
            }
        } else if ("ServerData".equals(tag)) {
            Log.v("SyncFlow", "OnSuccess: SERVER_DATA_TAG");
            Log.v("SyncFlow", "OnSuccess: call to OnSyncCompleted from SERVER_DATA_TAG");
            // Badges refresh when the app is in the background, or when the current activity's
            // class name matches HomeActivity.
            if (Utils.isAppIsInBackground(ContextHelper.getContext())) {
                BadgeCount.getInstance().refreshBadgeCounts();
            } else if (com.galnelia.bizchat.utils.Utils.activity != null && com.galnelia.bizchat.utils.Utils.activity.getClass().getSimpleName().equalsIgnoreCase(HomeActivity.class.getSimpleName())) {
                BadgeCount.getInstance().refreshBadgeCounts();
            }
            if (ContextHelper.getContext() != null) {
                try {
                    Log.v("BadgeCount", "inside SyncFlow ContextHelper.getContext() != null Sending broad cast");
                    // If the broadcast throws, the flag is cleared and pending is reset, but
                    // OnSyncCompleted below still runs.
                    ContextHelper.getContext().sendBroadcast(new Intent("refreshLeftPanel").putExtra("CallRefreshQuery", false));
                } catch (Exception e) {
                    LoggerOnlineOps.printLog("[SYNC]: ", "Exception:" + EwpException.toString(e.getStackTrace()));
                    isSyncWorking = false;
                    setPendingSyncTimeOnFailure();
                }
            }

            OnSyncCompleted();
        } else if ("TimeZoneChange".equals(tag)) {
            Log.v("SyncFlow", "OnSuccess: TIMEZONE_DATA_TAG");
            EwpSession.setTimeZoneInSession(SyncNetworkServiceJson.timeZoneName);
            // Cleared after being copied, so a stale name cannot be stored in the session by a
            // later reply.
            SyncNetworkServiceJson.timeZoneName = "";
        } else if ("RegionChange".equals(tag)) {
            Log.v("SyncFlow", "OnSuccess: REGION_DATA_TAG");
            EwpSession.setRegionInSession(SyncNetworkServiceJson.regionName);
            SyncNetworkServiceJson.regionName = "";
        } else if ("GetOnlyServerData".equals(tag)) {
            Log.v("SyncFlow", "OnSuccess: GET_SERVER_DATA_TAG");
            try {
                Log.v("SyncFlow", "OnSuccess: call to syncWithServerData_Part1 from GET_SERVER_DATA_TAG");
                syncNetworkService.syncWithServerData_Part1(this);
            } catch (EwpException ewpException) {
                isSyncWorking = false;
                Log.v("SyncFlow", "OnSuccess EwpException: At GET_SERVER_DATA_TAG set syncWorking to false");
                redirectOnFailure(data);
            }
        } else {
            isSyncWorking = false;
            Log.v("SyncFlow", "OnSuccess Last Else set syncWorking to false");
            setPendingSyncTimeOnFailure();
        }
    }

    /**
     * Every failure counts toward attempts, the region and time-zone ones included. For ClientData
     * and ServerData, retrySync runs before redirectOnFailure. So a forced sync it starts is
     * already under way when redirectOnFailure resets pending and writes Failed under the current
     * syncRowIdForLog.
     */
    @Override
    public void onFailure(String tag, Object data) {
        Log.v("SyncFlow", "On Failure Redirect");
        attempts += 1;
        if ("ClientData".equals(tag)) {
            Log.v("SyncFlow", "onFailure: CLIENT_DATA_TAG");
            Log.v("SyncFlow", "onFailure at CLIENT_DATA_TAG set syncWorking to false");
            isSyncWorking = false;
            retrySync(data);
            com.galnelia.bizchat.utils.Utils.sessionHasExpired(ctx, data);
            com.galnelia.bizchat.utils.Utils.versionHasChanged(ctx, data);
            redirectOnFailure(data);
        } else if ("ServerData".equals(tag)) {
            Log.v("SyncFlow", "onFailure at SERVER_DATA_TAG set syncWorking to false");
            isSyncWorking = false;
            retrySync(data);
            com.galnelia.bizchat.utils.Utils.sessionHasExpired(ctx, data);
            com.galnelia.bizchat.utils.Utils.versionHasChanged(ctx, data);
            redirectOnFailure(data);
        } else if ("TimeZoneChange".equals(tag)) {
            Log.v("SyncFlow", "onFailure: TIMEZONE_DATA_TAG");
            com.galnelia.bizchat.utils.Utils.sessionHasExpired(ctx, data);
            com.galnelia.bizchat.utils.Utils.versionHasChanged(ctx, data);
            // A failed time-zone or region request only clears its static name, without touching
            // the running flag.
            SyncNetworkServiceJson.timeZoneName="";
        } else if ("RegionChange".equals(tag)) {
            Log.v("SyncFlow", "onFailure: REGION_DATA_TAG");
            com.galnelia.bizchat.utils.Utils.sessionHasExpired(ctx, data);
            com.galnelia.bizchat.utils.Utils.versionHasChanged(ctx, data);
            SyncNetworkServiceJson.regionName="";
        }
    }

    /**
     * Progress reports are ignored.
     */
    @Override
    public void updateProgress(String tag, String text, int percentComplete) {
    }

    /**
     * Sets the pending id back to the last synced server row id, so the next push is compared
     * against what is really stored. If that id is 0 or less, processSync will start on the next
     * push.
     */
    public void setPendingSyncTimeOnFailure() {
        lastSyncServerRowId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);

        EwpSession.getSharedInstance().setPendingSyncId(lastSyncServerRowId);
    }

    /**
     * Only the first non-null callback is told, in this order: splash, sync activity, base login,
     * chat fragment. The login callback is used only if it is a BaseLoginActivity. Each one
     * receives the "ServerData" tag with null data.
     */
    public void redirectOnSyncCompleted() {
        if (SplashScreenActivity.splashScreenRequestCallBack != null) {
            SplashScreenActivity.splashScreenRequestCallBack.onSuccess("ServerData", null);
        } else if (SyncActivity.syncActivityRequestCallback != null) {
            SyncActivity.syncActivityRequestCallback.onSuccess("ServerData", null);
        } else if (BaseLoginActivity.baseLoginActivityRequestCallback != null && BaseLoginActivity.baseLoginActivityRequestCallback instanceof BaseLoginActivity) {
            BaseLoginActivity.baseLoginActivityRequestCallback.onSuccess("ServerData", null);
        } else if (ChatFragmentNew.chatFragmentNewRequestCallback != null) {
            ChatFragmentNew.chatFragmentNewRequestCallback.onSuccess("ServerData", null);
        }
    }

    /**
     * data must not be null here, because toString is called on it. The pending id is reset and
     * the row is marked Failed before the screens are told. Only the splash and sync activity
     * callbacks get the failure data.
     */
    public void redirectOnFailure(Object data) {
        LoggerOnlineOps.printLog("[SYNC]: ", "redirectOnFailure : " + data.toString());
        setPendingSyncTimeOnFailure();
        updateSyncLog("Failed", String.valueOf(syncRowIdForLog));

        if (SplashScreenActivity.splashScreenRequestCallBack != null) {
            SplashScreenActivity.splashScreenRequestCallBack.onFailure("ServerData", data);
        } else if (SyncActivity.syncActivityRequestCallback != null) {
            SyncActivity.syncActivityRequestCallback.onFailure("ServerData", data);
        } else if (BaseLoginActivity.baseLoginActivityRequestCallback != null) {
            BaseLoginActivity.baseLoginActivityRequestCallback.onFailure("ServerData", null);
        } else if (ChatFragmentNew.chatFragmentNewRequestCallback != null) {
            ChatFragmentNew.chatFragmentNewRequestCallback.onFailure("ServerData", null);
        }
    }

    /**
     * Retries only an EwpException with NETWORK_ERROR. Because onFailure increments first, the
     * first and second failures (attempts 1 and 2) each force a sync. The third, at attempts 3,
     * resets the count to 0 with no retry. Any other failure also resets the count.
     */
    public void retrySync(Object data) {
        if (data instanceof EwpException) {
            EwpException exception = (EwpException) data;
            if (EnumsForExceptions.ErrorType.NETWORK_ERROR == exception.errorType) {
                if (attempts < 3) {
                    callForcefullySync();
                } else {
                    attempts = 0;
                }
            } else {
                attempts = 0;
            }
        } else {
            attempts = 0;
        }
    }

    /**
     * Updates the log row keyed by syncRowId. AfterSyncLastSyncRowId holds the current last synced
     * id only when Utils.isUpdate is true, and "0" otherwise. The queue id is blank for Success
     * and the stored queue id for any other status.
     */
    private void updateSyncLog(String status, String syncRowId) {
        long lastSyncId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);
        SyncLog syncLog = new SyncLog();
        syncLog.setSyncStatus(status);
        syncLog.setSyncRowId(syncRowId);

        if (Utils.isUpdate)
            syncLog.setAfterSyncLastSyncRowId(String.valueOf(lastSyncId));
        else
            syncLog.setAfterSyncLastSyncRowId("0");


        if (status.equalsIgnoreCase("Success"))
            syncLog.setLastSyncRowQueueId("");
        else
            syncLog.setLastSyncRowQueueId(String.valueOf(lastSyncQueueRowId));

        Date serverTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        syncLog.setUpdatedAt(serverTime);
        try {
            syncLogData.update(syncLog);
            // Tells listeners to reload the log. This is skipped when the update throws, and the
            // error is only printed.
            ctx.sendBroadcast(new Intent("RefreshSyncLog"));
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the last synced id on the row for syncRowId at the start of a sync, or before a
     * restart from OnSyncCompleted.
     */
    private void updateLastSyncRowIDSyncLog(String syncRowId) {
        long lastSyncId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);
        SyncLog syncLog = new SyncLog();
        syncLog.setSyncRowId(syncRowId);
        syncLog.setLastSyncRowId(String.valueOf(lastSyncId));
        Date serverTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        syncLog.setUpdatedAt(serverTime);

        try {
            syncLogData.updateLastSyncRowID(syncLog);

            ctx.sendBroadcast(new Intent("RefreshSyncLog"));
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateSyncLog, except the queue id is always written and a push time is set. No
     * refresh broadcast is sent.
     */
    private void updateSyncLogWhenForCeFully(String status, String syncRowId) {
        long lastSyncId = new SyncSqlSupport().getLastSyncId(EwpSession.getSharedInstance().getServerDeviceId(), true);
        SyncLog syncLog = new SyncLog();
        syncLog.setSyncStatus(status);
        syncLog.setSyncRowId(syncRowId);

        if (Utils.isUpdate)
            syncLog.setAfterSyncLastSyncRowId(String.valueOf(lastSyncId));
        else
            syncLog.setAfterSyncLastSyncRowId("0");

        syncLog.setLastSyncRowQueueId(String.valueOf(lastSyncQueueRowId));

        Date serverTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        syncLog.setUpdatedAt(serverTime);
        syncLog.setPushTime(Utils.dateAsStringWithoutUTC(serverTime));
        try {
            syncLogData.update(syncLog);
        } catch (EwpException e) {
            e.printStackTrace();

        }
    }

    /**
     * Creates the row for a forced sync under the bumped id. It stores the last synced id from
     * before the +100, leaves the status blank and sets the other ids to "0", so later updates can
     * fill them in.
     */
    private void insertSyncLogOnForcefullySync(String syncRowId, String lastSyncRowID) {
        SyncLog syncLog = new SyncLog();
        syncLog.setSyncRowId(syncRowId);
        syncLog.setPushType("ForceFully Sync");
        Date serverTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        syncLog.setPushTime(Utils.dateAsStringWithoutUTC(serverTime));
        syncLog.setSyncStatus("");
        syncLog.setLastSyncRowId(lastSyncRowID);
        syncLog.setAfterSyncLastSyncRowId("0");
        syncLog.setLastSyncRowQueueId("0");
        syncLog.setCreatedAt(serverTime);
        syncLog.setUpdatedAt(serverTime);
        try {
            syncLogData.insertEntity(syncLog);
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }
}
