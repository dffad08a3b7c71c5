/*
 * Keeps this device registered for push in two layers: a Firebase token (the PNS token) and an
 * installation record held by the server's notification service (NH). One shared instance loads
 * both identifiers and the two cancellation-pending flags from EwpSession, and most changes to
 * them are written back to the session, so a later run resumes where the last one stopped. Callers
 * usually go through performOperationInBackground, which runs register, delete or send on the
 * AsyncTask thread pool. Registration first finishes any pending cancellation, then fetches a
 * token, and posts the installation to the server only when that token is non-empty.
 */
package com.galnelia.bizchat.pushnotification;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.TestSendPushActivity;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ServiceName;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushInstallationManager {

    private Date _expirationTime;

    /**
     * Overwritten on every getInstance call, so the single instance uses whichever context was
     * passed most recently; the constructor reads it, so it is set before the first construction.
     */
    private static Context mContext;
    /**
     * The request type last passed to performOperationInBackground; being static, it is shared by
     * every caller.
     */
    public static String mRequestType = "";

    /**
     * Firebase token, kept as "" rather than null when there is none; seeded from the session's
     * GCM registration ID.
     */
    private String pnsToken = "";
    /**
     * Installation id sent to the notification service; seeded from Utils and replaced by
     * parseResponse when the server returns a non-empty id.
     */
    private String nhInstallationId = "";

    /**
     * True means a cancellation was started but not confirmed. setCancellationFlags sets both, and
     * each is cleared separately when its part succeeds or has nothing to cancel.
     */
    private boolean nhCancellationPending = false;
    private boolean pnsCancellationPending = false;


    public static String TAG = "PUSH";
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    public static PushInstallationManager installationManager;
    public static GoogleCloudMessaging gcm;

    /**
     * Private so that state comes only from getInstance; it reads the persisted token, id and
     * flags so the in-memory fields match what an earlier run saved.
     */
    private PushInstallationManager() {
        pnsToken = EwpSession.getSharedInstance().getGCMRegistrationID();
        nhInstallationId = Utils.getNHInstallationId(mContext);
        nhCancellationPending = EwpSession.getSharedInstance().isNhCancellationPending();
        pnsCancellationPending = EwpSession.getSharedInstance().isPnsCancellationPending();
    }


    /**
     * Returns the same object on every call, but still replaces the static context first.
     */
    public static PushInstallationManager getInstance(Context context) {
        mContext = context;
        if (installationManager == null) {
            installationManager = new PushInstallationManager();
        }
        return installationManager;
    }

    // AsyncTask to perform operation in Background
    public class PerformOperationsInBackground extends AsyncTask<String, Void, String> {

        /**
         * One of the PushUtils REQUEST_TYPE_* values; it is compared case-insensitively.
         */
        String requestType = "";

        public PerformOperationsInBackground(String requestType) {
            this.requestType = requestType;
        }

        /**
         * The params argument is ignored. Only the send-push type yields a result (the server
         * body); register, delete and any unknown type return "".
         */
        @Override
        protected String doInBackground(String... params) {
            if (requestType.equalsIgnoreCase(PushUtils.REQUEST_TYPE_REGISTER))
                registerDevice();
            if (requestType.equalsIgnoreCase(PushUtils.REQUEST_TYPE_DELETE))
                cancelRegistration();
            if (requestType.equalsIgnoreCase(PushUtils.REQUEST_TYPE_SEND_PUSH))
                return sendPush(mContext);

            return "";
        }
    }

    /**
     * Builds the path from the send prefix plus TestSendPushActivity.strCount (for example "3"
     * gives "pushnotification/send/3"), PUTs a JSON payload built from that activity's title,
     * message and delay, and returns the response body whatever the status; any exception is
     * logged and "" is returned.
     */
    public static String sendPush(Context context) {
        String response1 = "";

        String p = PushUtils.CONNECT_GCM_URL_FOR_SEND_PUSH + TestSendPushActivity.strCount;
        String applicationUrl = BaseService.getServerUrl(ServiceName.NOTIFICATION) + p;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPut put = new HttpPut(applicationUrl);
            put.setHeader("Content-Type", "application/json");
            put.setHeader("Accept", "application/json");
            put.setHeader("EwpAccessToken", EwpSession.getLoginToken());
            put.setHeader("EwpAppVersion", Commons.APP_VERSION);
            put.setHeader("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));

            JSONObject json1 = new JSONObject();
            json1.put(PushUtils.PLATFORM, "2");
            json1.put(PushUtils.TAG_LIST, "");
            json1.put(PushUtils.TITLE, TestSendPushActivity.strTitle);
            json1.put(PushUtils.BODY, TestSendPushActivity.strMessage);
            json1.put(PushUtils.TIME_DELAY, TestSendPushActivity.strDelay);
            json1.put(PushUtils.CUSTOM_DATA, "{\"desktop_url\":\"http:\\/\\/www.workspace.example\\/Post\\/\",\"action\":[\"post\",\"detail\"],\"parameters\":[{\"Value\":\"32607823-de6e-4f7b-8053-63f1beaa9f58\",\"Key\":\"entityid\"},{\"Value\":\"d7a28e6e-a861-4c10-92c6-a21a6780532a\",\"Key\":\"tenantid\"},{\"Value\":\"b8b53446-f384-4430-b103-e24a89cf2f92\",\"Key\":\"recipientuserid\"}]}");

            String data1 = json1.toString();
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Request " + PlatformConstants.CANCEL_AZURENH_REGISTRATION + data1 + PlatformConstants.COLON_SPACE + applicationUrl);
            put.setEntity(new StringEntity(data1));

            HttpResponse response2 = httpclient.execute(put);
            response2.getStatusLine().getStatusCode();
            response1 = EntityUtils.toString(response2.getEntity());

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Exception while calling send Push: " + e.getMessage() + "\n");
        }
        return response1;
    }

    // Check if registered with both Azure and PNS
    public boolean registrationPending() {

        // Pending when either identifier is missing; for example, token "abc" with installation id
        // "" gives true.
        if (TextUtils.isEmpty(pnsToken) || TextUtils.isEmpty(nhInstallationId)) {
            return true;
        } else {
            return false;
        }
    }

    // Perform Operation in Background
    public void performOperationInBackground(String requestType) {
        // Recorded statically before the task starts, so other code can read which operation was
        // last requested.
        mRequestType = requestType;
        PerformOperationsInBackground performOperation = new PerformOperationsInBackground(requestType);
        // The thread-pool executor lets tasks overlap instead of queuing, so several operations
        // can touch this instance's fields at the same time.
        performOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  // parallel execution
    }

    public void registerDevice() {

        LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "In Register Device");
        // A leftover cancellation must finish first. Registration is retried only when both parts
        // of it succeed; otherwise nothing is registered this time and the flags stay pending for
        // the next call.
        if (cancellationPending()) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Previous cancel Pending:True");
            boolean flag = cancelRegistration();
            if (flag) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Azure and PNS Cancel success, call to Register PNS And Register Azure");
                String res = registerOnPNS();
                // An empty token means Firebase gave none or threw, and the server registration
                // needs that token as its push channel, so it is skipped.
                if (!res.equalsIgnoreCase(""))
                    azureResponse = registerOnAzureNH();
            }
        } else {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Previous cancel Not Pending");
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Cancel Not pending call to Register Methods");
            String responseFromGCM = registerOnPNS();
            if (!responseFromGCM.equalsIgnoreCase(""))
                azureResponse = registerOnAzureNH();
        }
    }

    /**
     * Holds the last body returned by registerOnAzureNH; it stays "" until a registration with a
     * non-empty token has run.
     */
    String azureResponse = "";

    /**
     * Fetches the current Firebase token and turns null into "" so the callers' emptiness checks
     * work. The session copy is written on both the success and the exception path, keeping it
     * equal to the field.
     */
    public String registerOnPNS() {

        try {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Register PNS Call");
            pnsToken = FirebaseInstanceId.getInstance().getToken();
            if (pnsToken == null) {
                pnsToken = "";
            }
            EwpSession.getSharedInstance().setGCMRegistrationID(pnsToken);
        } catch (Exception e) {
            pnsToken = "";
            EwpSession.getSharedInstance().setGCMRegistrationID(pnsToken);
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Exception at PNS Registration: " + e.getMessage());
        }
        // The token is logged only once a context has been supplied.
        if (mContext != null) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "At PNS Registration : Received PNSToken: " + pnsToken);
        }
        return pnsToken;
    }

    /**
     * True if either the PNS or the NH cancellation is still unconfirmed.
     */
    public boolean cancellationPending() {

        if (pnsCancellationPending || nhCancellationPending)
            return true;
        else
            return false;

    }

    /**
     * Marks both parts pending in memory only; cancelRegistration saves them to the session in its
     * offline branch or through each part's outcome.
     */
    public void setCancellationFlags() {
        nhCancellationPending = true;
        pnsCancellationPending = true;
    }

    /**
     * Expired when the stored time is at or before the current UTC date.
     */
    public boolean registrationExpired() {

        if (_expirationTime.before(Utils.getUTCDate()) || _expirationTime.equals(Utils.getUTCDate())) {
            return true;
        } else {
            return false;
        }
    }

    // Register Device with installationId, PushChannel, VoIPInstallation id in Azure Cloud.
    public String registerOnAzureNH() {
        // Sends the installation to the server. The PUT carries the session's token as
        // PushChannel, so registerOnPNS must run first. Success needs status 200 and a non-empty
        // body; parseResponse may then replace nhInstallationId. Returns the raw body even on a
        // failing status, and "" on an exception.
        LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Register Azure Call");

        String responseBody = "";

        try {
            String applicationUrl = BaseService.getServerUrl(ServiceName.NOTIFICATION) + PushUtils.CONNECT_GCM_URL_FOR_INSTALLATION;
            // Device id taken from the sync layer's data provider.
            String udid = new SyncService().getDataProvider().getMyDeviceId();

            HttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpParams params = httpclient.getParams();
            // 30000 ms connect and read timeouts keep a stalled server from holding the background
            // thread indefinitely.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpConnectionParams.setTcpNoDelay(params, true);

            HttpPut put = new HttpPut(applicationUrl);

            put.setHeader("Content-Type", "application/json");
            put.setHeader("Accept", "application/json");
            put.setHeader("EwpAccessToken", EwpSession.getLoginToken());
            put.setHeader("EwpAppVersion", Commons.APP_VERSION);
            put.setHeader("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));

            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "LoginAccesstoken present: " + !TextUtils.isEmpty(EwpSession.getLoginToken()));

            JSONObject AzureRequestJson = new JSONObject();
            // Both installation fields take the id from Utils.getNHInstallationId rather than from
            // the nhInstallationId field.
            AzureRequestJson.put(PushUtils.INSTALLATION_ID, Utils.getNHInstallationId(mContext));
            AzureRequestJson.put(PushUtils.PLATFORM, "2");
            AzureRequestJson.put(PushUtils.TAG_LIST, "");
            AzureRequestJson.put(PushUtils.UserId, EwpSession.getSharedInstance().getUserId());
            // PushChannel comes from the session and VoIPPushChannel from the field; registerOnPNS
            // sets both to the same value.
            AzureRequestJson.put(PushUtils.PUSH_CHANNEL, EwpSession.getSharedInstance().getGCMRegistrationID());
            AzureRequestJson.put(PushUtils.APPLICATION_ID, "YOUR_APPLICATION_ID");
            AzureRequestJson.put(PushUtils.DEVICE_ID, udid);
            AzureRequestJson.put(PushUtils.VOIP_INSTALLATION_ID, Utils.getNHInstallationId(mContext));
            AzureRequestJson.put(PushUtils.VOIP_PUSH_CHANNEL, pnsToken);

            String payLoad = AzureRequestJson.toString();
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Request " + PlatformConstants.REGISTER_AZURENH_REGISTRATION + payLoad + PlatformConstants.COLON_SPACE + applicationUrl);

            put.setEntity(new StringEntity(payLoad));
            // Stamped before execute, so it records when the attempt began even if the call then
            // throws.
            EwpSession.getSharedInstance().setAzureRequestTime(PushUtils.getCurrentTime());

            HttpResponse response = httpclient.execute(put);
            int statusCode = response.getStatusLine().getStatusCode();
            responseBody = EntityUtils.toString(response.getEntity());

            // A 200 with an empty body is treated as a failure.
            if (statusCode == 200 && !responseBody.equalsIgnoreCase("")) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Response " + PlatformConstants.REGISTER_AZURENH_REGISTRATION + PlatformConstants.SUCCESS + LoggerOnlineOps.formattedJson(responseBody));
                parseResponse(responseBody);

                PushUtils.pushRegisterStatusFail = false;

            } else {
                PushUtils.pushRegisterStatusFail = true;
                EwpSession.getSharedInstance().setAzureResponseStatus("fail");
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Response " + PlatformConstants.REGISTER_AZURENH_REGISTRATION + PlatformConstants.FAILED + LoggerOnlineOps.formattedJson(responseBody));
            }
        } catch (Exception e) {
            PushUtils.pushRegisterStatusFail = true;
            EwpSession.getSharedInstance().setAzureResponseStatus("fail with Exception");
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":Exception at Register on Azure: " + EwpException.toString(e.getStackTrace()));
        }
        return responseBody;
    }

    // Cancel Both PNS and Azure Registrations.  Return true if both success else false.
    public boolean cancelRegistration() {
        boolean isNetworkAvailable;

        boolean isPnsCancellationSuccess = false;
        boolean isAzureNHCancellationSuccess = false;

        // Both parts are marked pending up front. If the network is down they stay pending, and
        // the next registerDevice sees that through cancellationPending.
        setCancellationFlags();
        isNetworkAvailable = NetworkConnectivityHandler.IsAnyNetworkConnected();

        // Offline, both success flags stay false, so the method returns false after saving the
        // tokens and flags to the session.
        if (isNetworkAvailable) {

            // With no token there is nothing to cancel, so that part counts as done. For example,
            // token "" with id "x" gives PNS success, and the result then depends only on the
            // server call.
            if (!TextUtils.isEmpty(pnsToken)) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Call to PNS Cancel");
                isPnsCancellationSuccess = cancelPNSRegistration();
            } else {
                pnsCancellationPending = false;
                EwpSession.getSharedInstance().setPnsCancellationPending(pnsCancellationPending);
                isPnsCancellationSuccess = true;
            }

            if (!TextUtils.isEmpty(nhInstallationId)) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Call to Azure Cancel");
                isAzureNHCancellationSuccess = cancelAzureNHRegistration();
            } else {
                nhCancellationPending = false;
                EwpSession.getSharedInstance().setNhCancellationPending(nhCancellationPending);
                isAzureNHCancellationSuccess = true;
            }

        } else {
            // Persists the current identifiers and the pending flags so a later call can retry the
            // cancellation.
            EwpSession.getSharedInstance().setGCMRegistrationID(pnsToken);
            EwpSession.getSharedInstance().setInstallationIdForGCM(nhInstallationId);
            EwpSession.getSharedInstance().setPnsCancellationPending(pnsCancellationPending);
            EwpSession.getSharedInstance().setNhCancellationPending(nhCancellationPending);

            String message = "Offline Cancellation Pending \n stored Tokens: \n" + "PNSToken: " + pnsToken +
                    ",\n" + "NHInstallationId: " + nhInstallationId;
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, message);
        }

        // Returns true only when both parts succeeded.
        if (isAzureNHCancellationSuccess && isPnsCancellationSuccess) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Azure and PNS Cancellation Success");
            return true;
        } else {
            if (!isAzureNHCancellationSuccess) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Azure Cancellation fail");

            }
            if (!isPnsCancellationSuccess) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "PNS Cancellation fail");
            }
            return false;
        }
    }


    public boolean cancelPNSRegistration() {
        // deleteInstanceId removes the Firebase instance along with its token. On success the
        // token and flag are reset and persisted. On an exception the current values are persisted
        // unchanged, so the flag stays true when setCancellationFlags set it.
        Log.v(TAG, "at PNScancel call");

        try {

            FirebaseInstanceId.getInstance().deleteInstanceId();
            pnsToken = "";
            pnsCancellationPending = false;
            EwpSession.getSharedInstance().setGCMRegistrationID(pnsToken);
            EwpSession.getSharedInstance().setPnsCancellationPending(pnsCancellationPending);
            String message = "Cancellation to PNS Success\n Reset PNSToken and PNSCancellationPending\n " +
                    "PNSToken: " + pnsToken + ", PNSCancellationPending: " + pnsCancellationPending;
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, message);
            return true;
        } catch (Exception e) {
            EwpSession.getSharedInstance().setGCMRegistrationID(pnsToken);
            EwpSession.getSharedInstance().setPnsCancellationPending(pnsCancellationPending);
            Log.v(TAG, EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Exception at cancel PNS Registration: " + e.getMessage());
            return false;
        }
    }

    public boolean cancelAzureNHRegistration() {
        boolean isSuccess = false;
        String applicationUrl;
        // Reads the id and token from the session; the local pnsToken hides the field of the same
        // name.
        String installationId = EwpSession.getSharedInstance().getInstallationIdForGCM();
        // In cancelRegistration the PNS cancel runs first, so if it succeeded the session token is
        // already "" and the channels sent here are empty.
        String pnsToken = EwpSession.getSharedInstance().getGCMRegistrationID();

        try {
            applicationUrl = BaseService.getServerUrl(ServiceName.NOTIFICATION) + PushUtils.CONNECT_GCM_URL_FOR_DELETION;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPut put = new HttpPut(applicationUrl);
            HttpParams params = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpConnectionParams.setTcpNoDelay(params, true);

            put.setHeader("Content-Type", "application/json");
            put.setHeader("Accept", "application/json");
            put.setHeader("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
            put.setHeader("EwpAppVersion", "");

            JSONObject AzureRequestJson = new JSONObject();
            AzureRequestJson.put(PushUtils.INSTALLATION_ID, installationId);
            AzureRequestJson.put(PushUtils.PUSH_CHANNEL, pnsToken);
            AzureRequestJson.put(PushUtils.VOIP_INSTALLATION_ID, installationId);
            AzureRequestJson.put(PushUtils.VOIP_PUSH_CHANNEL, pnsToken);

            String payLoad = AzureRequestJson.toString();
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Request " + PlatformConstants.CANCEL_AZURENH_REGISTRATION + payLoad + PlatformConstants.COLON_SPACE + applicationUrl);
            put.setEntity(new StringEntity(payLoad));

            HttpResponse response2 = httpclient.execute(put);
            int responseCodeCancelInstalltion = response2.getStatusLine().getStatusCode();
            String responseCancelInstallation = EntityUtils.toString(response2.getEntity());

            // Only status 200 counts as success; the body is logged but not examined.
            if (responseCodeCancelInstalltion == 200) {

                isSuccess = true;
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Response " + PlatformConstants.CANCEL_AZURENH_REGISTRATION + PlatformConstants.SUCCESS + LoggerOnlineOps.formattedJson(responseCancelInstallation));

                nhCancellationPending = false;
                EwpSession.getSharedInstance().setNhCancellationPending(nhCancellationPending);

                PushUtils.pushRegisterStatusFail = false;
                isSuccess = true;

            } else {
                PushUtils.pushRegisterStatusFail = true;
                isSuccess = false;
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Response " + PlatformConstants.CANCEL_AZURENH_REGISTRATION + PlatformConstants.FAILED + LoggerOnlineOps.formattedJson(responseCancelInstallation));

                // On failure the NH flag is left as it was and saved, so the cancellation stays
                // pending for a retry.
                EwpSession.getSharedInstance().setInstallationIdForGCM(nhInstallationId);
                EwpSession.getSharedInstance().setNhCancellationPending(nhCancellationPending);
            }
        } catch (Exception e) {

            Log.v(TAG, EwpException.toString(e.getStackTrace()));
            isSuccess = false;
            PushUtils.pushRegisterStatusFail = true;
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Exception at Cancel Azure : " + EwpException.toString(e.getStackTrace()));

            // An exception leaves the same state as a non-200 reply: flag unchanged and saved,
            // with the failure flag set.
            EwpSession.getSharedInstance().setInstallationIdForGCM(nhInstallationId);
            EwpSession.getSharedInstance().setNhCancellationPending(nhCancellationPending);
        }
        return isSuccess;
    }

    // Parse AzureNH Response
    public String parseResponse(String azureNHResponse) {

        // Reads "Success" first and stores it as the session status, then "InstallationId". If the
        // second key is absent, getString throws and the catch returns the "Success" value with
        // the id unchanged.
        String resp = "";
        try {
            JSONObject jsonObj = new JSONObject(azureNHResponse);
            resp = jsonObj.getString("Success");
            EwpSession.getSharedInstance().setAzureResponseStatus(resp);

            String azureInstallationID = jsonObj.getString("InstallationId");

            // Only a case-insensitive "true" with a non-empty id replaces nhInstallationId; on
            // "true" with an empty id the current id is saved again.
            if (resp.equalsIgnoreCase("true")) {
                if (azureInstallationID != null && !azureInstallationID.equalsIgnoreCase("")) {

                    nhInstallationId = azureInstallationID;
                }
                EwpSession.getSharedInstance().setInstallationIdForGCM(nhInstallationId);
            }

        } catch (JSONException e1) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "Exception when Parsing Azure request response: " + EwpException.toString(e1.getStackTrace()));
        }

        return resp;
    }
}
