package com.pelnevio.platform.authentication;

import android.os.AsyncTask;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.DownTimeInfo;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the REST clients. It gives the base URL of each backend service, the request task the
 * clients build, and the downtime, mail and feedback calls of the platform.
 */
public class BaseService {

    /**
     * Log tag of the requests; a subclass switches it, e.g. to the chat tag for chat uploads.
     */
    protected String tagName = PlatformConstants.PLATFORM_TAG;

    /**
     * The base URL the routing service gives for the service, ending with '/'; "" for NONE.
     */
    public static String getServerUrl(ServiceName serviceName) {
        RoutingService routingService = RoutingService.getInstance();
        switch (serviceName) {
            case AUTHENTICATION:
                return routingService.getAuthenticationUrl();
            case NOTIFICATION:
                return routingService.getNotificationUrl();
            case ED:
                return routingService.getEDUrl();
            case CHAT:
                return routingService.getChatUrl();
            case UTILS:
                return routingService.getUtilsUrl();
            case SYNC:
                return routingService.getServerUrl();
            case DM:
                return routingService.getDocumentUrl();
            case OPEN_FIRE:
                return routingService.getOpenFireUrl();
            default:
                return "";
        }
    }

    /**
     * The Value of the first {"Key", "Value"} entry whose Key equals the key ignoring case, or
     * null when no entry has it.
     */
    public String getValueFromKey(JSONArray keyValueArray, String key) {
        for (int i = 0; i < keyValueArray.length(); i++) {
            JSONObject entry = keyValueArray.optJSONObject(i);
            if (entry != null && key.equalsIgnoreCase(entry.optString(Commons.KEY))) {
                return entry.optString(Commons.VALUE, null);
            }
        }
        return null;
    }

    /**
     * Reports an entity whose stored time zone does not match its place; the body is built by
     * Utils.generateTimeZoneMisMatchMail.
     */
    public void sendTimeZoneMismatch(String mailJson, RequestCallback callback) {
        new NetworkAsyncTask(getServerUrl(ServiceName.UTILS) + Commons.SEND_TIMEZONE_MAPPING_ERROR_EMAIL, Commons.PUT,
                Commons.SEND_TIMEZONE_MAPPING_ERROR_EMAIL, mailJson, tagName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Asks for the downtime planned for this deployment. The callback gets a DownTimeInfo, or the
     * reply text when none is planned.
     */
    public void getDownTimeData(final RequestCallback callback) {
        String url = RoutingService.getInstance().getDownTimeUrl() + PlatformConstants.DOWNTIME_SERVICE_BASE_URL_TAG + Commons.DEPLOYMENT_NAME;
        new NetworkAsyncTask(url, Commons.GET, PlatformConstants.DOWNTIME_INFO, "", PlatformConstants.DTIME_TAG)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ReplyParser(callback) {
                    @Override
                    protected Object parse(String reply) throws JSONException {
                        JSONObject object = new JSONObject(reply);
                        if (!object.has("DownTimeInfoId")) {
                            return reply;
                        }
                        DownTimeInfo downTimeInfo = DownTimeInfo.createEntity();
                        downTimeInfo.setEntityId(UUID.fromString(object.getString("DownTimeInfoId")));
                        downTimeInfo.setDeploymentName(object.optString("DeploymentName"));
                        downTimeInfo.setReason(object.optString("Reason"));
                        downTimeInfo.setFromTime(object.optString("FromTime"));
                        downTimeInfo.setToTime(object.optString("ToTime"));
                        downTimeInfo.setDownTimeState(object.optInt("DownState"));
                        return downTimeInfo;
                    }
                });
    }

    /**
     * Mails an error report (an HTML body) to the engineering group.
     */
    public void sendFeedBackMail(String messageBody, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put(Commons.MESSAGE, messageBody);
        } catch (JSONException e) {
            LoggerOnlineOps.printLog(tagName, "sendFeedBackMail: " + e.getMessage());
        }
        new NetworkAsyncTask(getServerUrl(ServiceName.UTILS) + Commons.SEND_ERROR_EMAIL_TO_ENGG_GROUP_TAG, Commons.POST,
                Commons.SEND_ERROR_EMAIL_TO_ENGG_GROUP_TAG, body.toString(), tagName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Sends the feedback form, {FeedbackEmailModel, DocumentList}, answered under "feedback".
     */
    public void sendFeedBackMailToServer(JSONObject feedback, RequestCallback callback) {
        new NetworkAsyncTask(getServerUrl(ServiceName.UTILS) + "feedback", Commons.POST, "feedback", feedback.toString(), tagName)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Sends the contact-us form; the reply holds Success.
     */
    public void sendMailToContactUS(String email, String fullName, String phone, String message, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put(Commons.EMAIL, email);
            body.put(Commons.FULL_NAME, fullName);
            body.put(Commons.PHONE, phone);
            body.put(Commons.MESSAGE, message);
        } catch (JSONException e) {
            LoggerOnlineOps.printLog(tagName, "sendMailToContactUS: " + e.getMessage());
        }
        new NetworkAsyncTask(getServerUrl(ServiceName.UTILS) + "contactus", Commons.POST, "ContactUs", body.toString(), tagName)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    protected static ReplyParser authenticationReplyParser(RequestCallback callback) {
        return new ReplyParser(callback) {
            @Override
            protected Object parse(String reply) throws JSONException {
                return AuthenticationReply.parseJson(new JSONObject(reply));
            }
        };
    }

    /**
     * Hands a reply to the callback in the form the caller reads; failures pass through as they
     * are. A reply that does not parse is a failure under the same name.
     */
    protected abstract static class ReplyParser implements RequestCallback {

        private final RequestCallback callback;

        protected ReplyParser(RequestCallback callback) {
            this.callback = callback;
        }

        protected abstract Object parse(String reply) throws Exception;

        @Override
        public void onSuccess(String tag, Object result) {
            Object parsed;
            try {
                parsed = parse(result.toString());
            } catch (Exception e) {
                callback.onFailure(tag, EwpException.customEwpException(e, tag));
                return;
            }
            callback.onSuccess(tag, parsed);
        }

        @Override
        public void onFailure(String tag, Object result) {
            callback.onFailure(tag, result);
        }

        @Override
        public void updateProgress(String tag, String message, int progress) {
            callback.updateProgress(tag, message, progress);
        }
    }

    /**
     * One JSON request on a background thread. The first callback given to execute or
     * executeOnExecutor gets, under the request name, the reply text of a 200 (a download gets a
     * map of the reply headers and the DocInputStream) or an EwpException for any other status or
     * an error on the way. The callback runs on the background thread, so get() returns once it
     * is done.
     */
    public static class NetworkAsyncTask extends AsyncTask<RequestCallback, Void, Void> {

        private final String url;
        private final String httpMethodType;
        private final String methodName;
        private final String jsonString;
        private final String chatThreadId;
        private final String logTag;
        private String accessToken = EwpSession.getLoginToken();

        public NetworkAsyncTask(String url, String httpMethodType, String methodName, String jsonString, String logTag) {
            this(url, httpMethodType, methodName, jsonString, null, logTag);
        }

        /**
         * chatThreadId names the thread a thread-creating request is for; a failure carries it so
         * the caller can remove the thread's local rows.
         */
        public NetworkAsyncTask(String url, String httpMethodType, String methodName, String jsonString, String chatThreadId, String logTag) {
            this.url = url;
            this.httpMethodType = httpMethodType;
            this.methodName = methodName;
            this.jsonString = jsonString;
            this.chatThreadId = chatThreadId;
            this.logTag = logTag;
        }

        /**
         * The login token to send instead of the session's, for calls made before the session
         * holds it (device registration and the database download after login).
         */
        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected Void doInBackground(RequestCallback... params) {
            RequestCallback callback = params[0];
            Object result;
            EwpException exception = null;
            HttpClient httpClient = null;
            try {
                httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Commons.TIME_OUT);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), Commons.TIME_OUT);
                LoggerOnlineOps.printLog(logTag, PlatformConstants.REQUEST_TAG + methodName + " " + httpMethodType + " " + url);
                HttpResponse httpResponse = httpClient.execute(newRequest());
                if (httpResponse.getStatusLine().getStatusCode() == Commons.CODE_200) {
                    result = readResult(httpResponse);
                } else {
                    exception = EwpException.handleError(httpResponse, null, methodName, logTag);
                    exception.setRequestBody(jsonString);
                    exception.setMethodName(methodName);
                    exception.setUrl(url);
                    exception.setClassName(callback.getClass().toString());
                    result = exception;
                }
            } catch (Exception e) {
                exception = EwpException.customEwpException1(e, logTag, methodName, url, callback.getClass().toString(), jsonString);
                result = exception;
            }
            if (exception != null) {
                exception.setChatThreadId(chatThreadId);
                LoggerOnlineOps.printLog(logTag, PlatformConstants.RESPONSE_TAG + methodName + " " + PlatformConstants.FAILED + exception);
                callback.onFailure(methodName, exception);
            } else {
                callback.onSuccess(methodName, result);
            }
            if (httpClient != null && !(result instanceof Map)) {
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        private HttpRequestBase newRequest() throws IOException {
            HttpRequestBase request;
            switch (httpMethodType) {
                case Commons.POST:
                    request = new HttpPost(url);
                    break;
                case Commons.PUT:
                    request = new HttpPut(url);
                    break;
                case Commons.DELETE:
                    request = new HttpDelete(url);
                    break;
                default:
                    request = new HttpGet(url);
                    break;
            }
            if (request instanceof HttpEntityEnclosingRequestBase) {
                ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(jsonString, Commons.UTF_8));
            }
            String deviceId = EwpSession.getSharedInstance().getDeviceId();
            request.setHeader(Commons.CONTENT_TYPE, Commons.APPLICATION_JSON);
            request.setHeader(Commons.ACCEPT, Commons.APPLICATION_JSON);
            request.setHeader(Commons.LOGIN_TOKEN, accessToken);
            request.setHeader(Commons.EWP_APP_VERSION, Commons.APP_VERSION);
            request.setHeader(Commons.REQUEST_ID, deviceId);
            request.setHeader(Commons.REQ_DEVICE_ID, deviceId);
            request.setHeader(Commons.REQ_DEVICE_NAME, Utils.getDeviceIMEI(ContextHelper.getContext()));
            if (EwpSession.getSharedInstance().isDowntimeTestMode()) {
                request.setHeader(PlatformConstants.DOWNTIME_TEST_MODE_KEY, PlatformConstants.DOWNTIME_TEST_MODE_VALUE);
            }
            return request;
        }

        /**
         * The reply text; for the attachment downloads the reply headers by name (any case) with
         * the body stream under DocInputStream.
         */
        protected Object readResult(HttpResponse httpResponse) throws IOException {
            if (Commons.DOWNLOAD_ATTACHMENT.equals(methodName) || Commons.DOWNLOAD_COPIED_ATTACHMENT.equals(methodName)) {
                Map<String, Object> download = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
                for (Header header : httpResponse.getAllHeaders()) {
                    download.put(header.getName(), header.getValue());
                }
                download.put(Commons.DOC_INPUT_STREAM, httpResponse.getEntity().getContent());
                return download;
            }
            return Utils.convertResponseToString(httpResponse);
        }
    }
}
