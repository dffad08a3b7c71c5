/*
 * Resolves service endpoint URLs and a few connection values once, then keeps them in a singleton
 * for the whole process. Each getter returns its cached field. If that field is empty and a
 * network is connected, setURLValue first copies every value from EwpSession. Only when the
 * session has no ED url does it call getAllUrl, which sends a PUT with a JSON body to the routing
 * endpoint on a pool thread and blocks until that finishes. The response is an array of Key/Value
 * pairs. Each key it knows sets both the field here and the matching EwpSession value, so later
 * loads can be served from the session.
 */
package com.pelnevio.platform.commons;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutingService {

    /**
     * Stays null until the first getInstance call; it is public, so other code can also read or
     * replace it.
     */
    public static RoutingService routingService = null;
    /**
     * Start time for measuring how long the routing call took; doInBackground reads it, and
     * nothing in this class assigns it.
     */
    public Date d1;
    /**
     * Sent as ServiceName in the request body; getAllUrl resets it to "All" before each request.
     */
    private String serviceNameType1 = "All";

    /**
     * Every field starts empty, and empty means not yet resolved, so the matching getter tries
     * again on each call.
     */
    private String authenticationUrl = "";
    private String serverUrl = "";
    private String edUrl = "";
    private String chatUrl = "";
    private String documentUrl = "";
    private String notificationUrl = "";
    private String branchKeyUrl = "";
    private String openFireUrl = "";
    private String utilsUrl = "";
    private String matrixChatUserKey = "";
    private String openFireDomainName = "";
    private String openFirePortNo = "";
    private String downTimeUrl = "";

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RoutingService getInstance() {
        if (routingService == null) {
            routingService = new RoutingService();
        }
        return routingService;
    }

    /**
     * All thirteen getters follow this pattern: while offline, or after a lookup that failed, they
     * return "" instead of blocking or throwing.
     */
    public String getAuthenticationUrl() {
        if (TextUtils.isEmpty(authenticationUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getAuthenticationUrl()");
            setURLValue();
        }
        return authenticationUrl;
    }

    public String getServerUrl() {
        if (TextUtils.isEmpty(serverUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getServerUrl()");
            setURLValue();
        }
        return serverUrl;
    }

    public String getEDUrl() {
        if (TextUtils.isEmpty(edUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getEDUrl()");
            setURLValue();
        }
        return edUrl;
    }

    public String getChatUrl() {
        if (TextUtils.isEmpty(chatUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getChatUrl()");
            setURLValue();
        }
        return chatUrl;
    }

    public String getUtilsUrl() {
        if (TextUtils.isEmpty(utilsUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getUtilsUrl()");
            setURLValue();
        }
        return utilsUrl;
    }

    public String getNotificationUrl() {
        if (TextUtils.isEmpty(notificationUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getNotificationUrl()");
            setURLValue();
        }
        return notificationUrl;
    }

    /**
     * Same lookup as the other getters, but without a log line.
     */
    public String getBranchKeyUrl() {
        if (TextUtils.isEmpty(branchKeyUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            setURLValue();
        }
        return branchKeyUrl;
    }

    public String getOpenFireUrl() {
        if (TextUtils.isEmpty(openFireUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getOpenFireUrl()");
            setURLValue();
        }
        return openFireUrl;
    }

    public String getOpenFireDomainUrl() {
        if (TextUtils.isEmpty(openFireDomainName) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getOpenFireDomainUrl()");
            setURLValue();

        }
        return openFireDomainName;
    }

    public String getOpenFirePortNo() {
        if (TextUtils.isEmpty(openFirePortNo) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {

            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getOpenFirePortNo()");
            setURLValue();

        }
        return openFirePortNo;
    }

    public String getMatrixChatUserKey() {
        if (TextUtils.isEmpty(matrixChatUserKey) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "RoutingService: getMatrixChatUserKey()");
            setURLValue();
        }
        return matrixChatUserKey;
    }

    /**
     * This getter and getDocumentUrl write their trace through LoggerFile instead of
     * LoggerOnlineOps.
     */
    public String getDownTimeUrl() {
        if (TextUtils.isEmpty(downTimeUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerFile.appendString("[Login]: RoutingService: getAuthenticationUrl()");
            setURLValue();
        }
        return downTimeUrl;
    }

    /**
     * documentUrl is filled from the "DM" key of the routing response.
     */
    public String getDocumentUrl() {
        if (TextUtils.isEmpty(documentUrl) && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerFile.appendString("[Login]: RoutingService: getAuthenticationUrl()");
            setURLValue();
        }
        return documentUrl;
    }

    //Urls routing urls
    public synchronized void getAllUrl() {
        serviceNameType1 = "All";
        // Only edUrl is checked. Once an "ED" entry has arrived, no further request is made, even
        // if other fields are still empty.
        if (TextUtils.isEmpty(edUrl)) {
            // A run or test points the routing at its own server through this property.
            String routingUrl = System.getProperty("bizchat.routing.url", "https://routing.example/Services/Routing/routingservices/rooturls");
            try {
                // The request is logged before the connectivity check, so it is logged even when
                // nothing is sent.
                if (Commons.APP_LOGGER) {
                    LoggerOnlineOps.printRequestInLog(PlatformConstants.ROUTINGURLS, toJsonObject().toString(), PlatformConstants.LOGIN_TAG, routingUrl);
                }
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    // get() blocks the calling thread until doInBackground returns; that time is
                    // bounded by the connect and read timeouts of the task.
                    new NetworkAsyncTask(routingUrl, toJsonObject().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
                }
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, "Exception: RoutingService: getAllUrl()" + EwpException.toString(e.getStackTrace()));
                if (ContextHelper.getContext() != null && e.getMessage() != null) {
                    if (Commons.APP_LOGGER) {
                        LoggerOnlineOps.printResposeInLog(PlatformConstants.ROUTINGURLS, PlatformConstants.FAILED, e.getMessage(), PlatformConstants.LOGIN_TAG);
                    }
                }
            }
        }
    }

    /**
     * Builds the routing request body, for example
     * {"DeploymentName":"GA164","DeploymentVersion":"","ServiceName":"All"}.
     */
    public JSONObject toJsonObject() {
        JSONObject root = new JSONObject();
        try {
            root.put("DeploymentName", "GA164");
            root.put("DeploymentVersion", "");
            root.put("ServiceName", serviceNameType1);
        } catch (JSONException ex) {
            if (ContextHelper.getContext() != null && ex.getMessage() != null) {
                LoggerOnlineOps.printResposeInLog(PlatformConstants.ROUTINGURLS, PlatformConstants.FAILED, ex.getMessage(), PlatformConstants.LOGIN_TAG);
            }
        }
        // If put fails, the error is logged and the object is returned with only the keys added
        // before the failure.
        return root;
    }

    private void setURLValue() {
        // A non-empty ED url in the session is the marker that routing has finished before, so all
        // thirteen values are copied from the session and no network call is made.
        if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getEdUrl())) {
            branchKeyUrl = EwpSession.getSharedInstance().getBranchKeyUrl();
            authenticationUrl = EwpSession.getSharedInstance().getAuthenticationUrl();
            notificationUrl = EwpSession.getSharedInstance().getNotificationUrl();
            edUrl = EwpSession.getSharedInstance().getEdUrl();
            chatUrl = EwpSession.getSharedInstance().getChatUrl();
            utilsUrl = EwpSession.getSharedInstance().getUtilsUrl();
            serverUrl = EwpSession.getSharedInstance().getServerUrl();
            openFireUrl = EwpSession.getSharedInstance().getOpenFireUrl();
            matrixChatUserKey = EwpSession.getSharedInstance().getMatrixChatUserKey();
            openFireDomainName = EwpSession.getSharedInstance().getOpenFireDomainName();
            openFirePortNo = EwpSession.getSharedInstance().getOpenFirePortNo();
            downTimeUrl = EwpSession.getSharedInstance().getDownTimeUrl();
            documentUrl = EwpSession.getSharedInstance().getDocumentUrl();

        } else {
            // No session values exist yet, so a fresh routing request fills both these fields and
            // the session directly.
            getAllUrl();
        }
    }

    /**
     * An inner, non-static class, so it writes the outer instance's URL fields directly.
     */
    private class NetworkAsyncTask extends AsyncTask<Integer, Void, Void> {

        private String url = "";
        private String jsonString = "";

        public NetworkAsyncTask(String url, String jsonString) {
            this.url = url;
            this.jsonString = jsonString;
        }

        @Override
        protected synchronized Void doInBackground(Integer... params) {
            HttpURLConnection conn = null;
            try {
                URL url1 = new URL(url);
                conn = (HttpURLConnection) url1.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The connect and read phases are each bounded, at 6 seconds.
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.setRequestMethod(PlatformConstants.PUT);
                conn.setRequestProperty(PlatformConstants.CONTENT_TYPE, PlatformConstants.APPLICATION_JSON);
                conn.setRequestProperty(PlatformConstants.ACCEPT, PlatformConstants.APPLICATION_JSON);
                conn.setRequestProperty("EwpAppVersion", Commons.APP_VERSION);
                conn.setRequestProperty("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
                // The body is written with getBytes(), so it uses the platform default charset.
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(jsonString.getBytes());
                outputStream.flush();
                outputStream.close();

                // Only status 200 is parsed; any other status leaves every field unchanged.
                if (conn.getResponseCode() == 200) {

                    String responseString = Utils.convertResponseToString(conn.getInputStream());
                    JSONArray returnArray = new JSONArray(responseString);
                    // The elapsed time runs from d1 until now; getT2() holds it in milliseconds as
                    // a Long.
                    Tuple.Tuple2 timeDifference = Utils.getTimeDifferenceInMillisecond(d1, new Date());

                    // Both branches store the duration. With APP_LOGGER on, the full response is
                    // logged; otherwise only the duration is logged.
                    if (Commons.APP_LOGGER) {
                        Utils.RoutingApiTime = (Long) timeDifference.getT2();
                        LoggerOnlineOps.printResposeInLog(PlatformConstants.ROUTINGURLS, PlatformConstants.SUCCESS, responseString, PlatformConstants.LOGIN_TAG);
                    } else {
                        Utils.RoutingApiTime = (Long) timeDifference.getT2();
                        LoggerOnlineOps.printLog(PlatformConstants.LOGIN_TAG, " Time take by  Routing  API: " + timeDifference.getT2() + " ms");
                    }

                    // Keys not listed in the switch are skipped. A missing "Key" or "Value" throws
                    // JSONException, which ends the loop, but entries applied before it stay set.
                    for (int i = 0; i < returnArray.length(); i++) {

                        JSONObject temp = returnArray.getJSONObject(i);

                        String key = temp.getString("Key");
                        String value = temp.getString("Value");

                        // Example: [{"Key":"ED","Value":"u"}] sets edUrl and the session ED url to
                        // "u", so later calls take the session branch of setURLValue.
                        switch (key) {
                            case "Authentication":
                                authenticationUrl = value;
                                EwpSession.getSharedInstance().setAuthenticationUrl(value);
                                break;
                            case "Sync":
                                serverUrl = value;
                                EwpSession.getSharedInstance().setServerUrl(value);
                                break;
                            case "ED":
                                edUrl = value;
                                EwpSession.getSharedInstance().setEdUrl(value);
                                break;
                            case "DM":
                                documentUrl = value;
                                EwpSession.getSharedInstance().setDocumentUrl(value);
                                break;
                            case "Chat":
                                chatUrl = value;
                                EwpSession.getSharedInstance().setChatUrl(value);
                                break;
                            case "Notification":
                                notificationUrl = value;
                                EwpSession.getSharedInstance().setNotificationUrl(value);
                                break;
                            case "BranchKey":
                                branchKeyUrl = value;
                                EwpSession.getSharedInstance().setBranchKeyUrl(value);
                                break;
                            case "GetOpenFireHostName":
                                openFireUrl = value;
                                EwpSession.getSharedInstance().setOpenFireUrl(value);
                                break;
                            case "Utils":
                                utilsUrl = value;
                                EwpSession.getSharedInstance().setUtilsUrl(value);
                                break;

                            case "MatrixChatUser":
                                matrixChatUserKey = value;
                                EwpSession.getSharedInstance().setMatrixChatUserKey(value);
                                break;
                            case "OpenfireDomainName":
                                openFireDomainName = value;
                                EwpSession.getSharedInstance().setOpenFireDomainName(value);
                                break;
                            case "OpenfirePortNo":
                                openFirePortNo = value;
                                EwpSession.getSharedInstance().setOpenFirePortNo(value);
                                break;
                            case "DownTimeApi":
                                downTimeUrl = value;
                                EwpSession.getSharedInstance().setDownTimeUrl(value);
                                break;
                        }
                    }
                } else {
                    // Reads the error body, when there is one, and logs it under the routing name.
                    if (ContextHelper.getContext() != null && conn.getErrorStream() != null) {
                        String errorResponse = Utils.convertResponseToString(conn.getErrorStream());
                        LoggerOnlineOps.printResposeInLog(PlatformConstants.ROUTINGURLS, PlatformConstants.SUCCESS, errorResponse, PlatformConstants.LOGIN_TAG);
                    }
                }
            } catch (Exception e) {
                if (ContextHelper.getContext() != null && e.getMessage() != null) {
                    LoggerOnlineOps.printResposeInLog(PlatformConstants.ROUTINGURLS, PlatformConstants.FAILED, e.getMessage(), PlatformConstants.LOGIN_TAG);
                }
            } finally {
                // Runs on every path, including exceptions, so the connection is released.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }
    }
}
