package com.pelnevio.platform.exception;

import android.util.Log;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's exception. Besides the Throwable message it carries the error type, the list of
 * messages and, per ErrorDataType, the data and sub type details that ReportingError turns into
 * text for the user. Request details (url, method, class, body) are kept for the support mail.
 */
public class EwpException extends RuntimeException {

    private static final String TAG = "EwpException";

    public EnumsForExceptions.ErrorType errorType = EnumsForExceptions.ErrorType.SYSTEM_ERROR;
    public EnumsForExceptions.ErrorModule errorModule;
    public int errorCode;
    /**
     * Never null; ReportingError reads the first entry of a SYSTEM_ERROR.
     */
    public List<String> message = new ArrayList<String>();
    /**
     * Keyed by ErrorDataType. Values are String[] or Map&lt;String, String[]&gt;, depending on who
     * filled it; never null.
     */
    public Map dataList = new HashMap();
    public Map<EnumsForExceptions.ErrorDataType, Map<String, String[]>> dataSubTypeList = new HashMap<>();

    private String className;
    private String methodName;
    private String url;
    private String requestBody;
    private String messageId;
    private String chatThreadId;

    public EwpException() {
        super();
    }

    public EwpException(String text) {
        super(text);
        message.add(text);
    }

    public EwpException(Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        if (cause != null && cause.getMessage() != null) {
            message.add(cause.getMessage());
        }
    }

    /**
     * The Throwable message is the first entry of messages, or else the inner exception's message.
     * A null messages list or dataList leaves the empty defaults.
     */
    public EwpException(Exception innerException, EnumsForExceptions.ErrorType errorType, List<String> messages,
                        EnumsForExceptions.ErrorModule errorModule, Map dataList, int errorCode) {
        super(messages != null && !messages.isEmpty() ? messages.get(0)
                : (innerException == null ? null : innerException.getMessage()), innerException);
        this.errorType = errorType;
        this.errorModule = errorModule;
        this.errorCode = errorCode;
        if (messages != null) {
            this.message.addAll(messages);
        }
        if (dataList != null) {
            this.dataList.putAll(dataList);
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Id of the chat message whose request failed, if any.
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Id of the chat thread a failed thread-creating request was for, so the caller can remove its
     * local rows.
     */
    public String getChatThreadId() {
        return chatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        this.chatThreadId = chatThreadId;
    }

    /**
     * One frame per line, e.g. "com.example.A.run(A.java:12)". A null trace gives "".
     */
    public static String toString(StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                builder.append(element.toString()).append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Wraps any exception: an EwpException is returned as it is, a network failure becomes a
     * NETWORK_ERROR with NO_NETWORK data, and anything else a SYSTEM_ERROR holding the exception's
     * message. The tag prefixes the log line.
     */
    public static EwpException customEwpException(Exception e, String tag) {
        LoggerFile.appendString(tag + " " + e.getClass().getName() + ": " + e.getMessage());
        if (e instanceof EwpException) {
            return (EwpException) e;
        }
        EwpException networkException = NetworkConnectivityHandler.HandleNetworkException(e);
        if (networkException != null) {
            return networkException;
        }
        List<String> messages = new ArrayList<String>();
        messages.add(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        return new EwpException(e, EnumsForExceptions.ErrorType.SYSTEM_ERROR, messages, null, null, 0);
    }

    /**
     * customEwpException with the request details filled in for the support mail.
     */
    public static EwpException customEwpException1(Exception e, String tag, String methodName, String url,
                                                   String className, String requestBody) {
        EwpException exception = customEwpException(e, tag);
        exception.setMethodName(methodName);
        exception.setUrl(url);
        exception.setClassName(className);
        exception.setRequestBody(requestBody);
        return exception;
    }

    /**
     * Builds the exception for a non-success reply of a HttpURLConnection request; the body is read
     * from the error stream.
     */
    public static EwpException handleError(HttpURLConnection connection, String methodName) {
        int statusCode = 0;
        String body = null;
        try {
            statusCode = connection.getResponseCode();
            InputStream stream = connection.getErrorStream();
            if (stream == null) {
                stream = connection.getInputStream();
            }
            body = stream == null ? null : Utils.convertResponseToString(stream);
        } catch (IOException e) {
            Log.e(TAG, "handleError: " + e.getMessage());
        }
        EwpException exception = fromServerReply(statusCode, body);
        exception.setMethodName(methodName);
        return exception;
    }

    /**
     * Builds the exception for a non-success reply of an HttpClient request. responseData is the
     * body when the caller has read it already; with null the body is read from the response.
     */
    public static EwpException handleError(HttpResponse response, String responseData, String module, String tag) {
        int statusCode = response.getStatusLine().getStatusCode();
        String body = responseData;
        if (body == null && response.getEntity() != null) {
            try {
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (IOException e) {
                Log.e(TAG, "handleError: " + e.getMessage());
            }
        }
        LoggerFile.appendString(tag + " " + module + " HTTP " + statusCode + ": " + body);
        return fromServerReply(statusCode, body);
    }

    /**
     * Maps the server's error reply. A JSON object names the ErrorType and lists in EwpErrorDataList
     * one entry per ErrorDataType, each with its ErrorSubType object and further keys as data; a bare
     * INVALID_LOGIN_TOKEN reply is an authentication error; without either, 503 means downtime and
     * any other status a system error.
     */
    private static EwpException fromServerReply(int statusCode, String body) {
        String text = body == null ? "" : body.trim();
        JSONObject reply = null;
        if (text.startsWith("{")) {
            try {
                reply = new JSONObject(text);
            } catch (JSONException e) {
                Log.e(TAG, "Error reply is not JSON: " + e.getMessage());
            }
        }
        EwpException exception;
        if (reply != null && reply.has(Commons.ERROR_TYPE)) {
            exception = new EwpException(reply.optString("Message", reply.optString(Commons.ERROR_TYPE)));
            exception.errorType = errorTypeFromName(reply.optString(Commons.ERROR_TYPE));
            JSONArray dataEntries = reply.optJSONArray(Commons.EWP_ERROR_DATA_LIST);
            for (int i = 0; dataEntries != null && i < dataEntries.length(); i++) {
                JSONObject entry = dataEntries.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                EnumsForExceptions.ErrorDataType dataType = dataTypeFromName(entry.optString(Commons.ERROR_TYPE));
                Map<String, String[]> data = new HashMap<>();
                Iterator<String> keys = entry.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!Commons.ERROR_TYPE.equals(key) && !Commons.ERROR_SUB_TYPE.equals(key)) {
                        data.put(key, toStrings(entry.opt(key)));
                    }
                }
                exception.dataList.put(dataType, data);
                JSONObject subType = entry.optJSONObject(Commons.ERROR_SUB_TYPE);
                if (subType != null) {
                    Map<String, String[]> subTypeData = new HashMap<>();
                    Iterator<String> subKeys = subType.keys();
                    while (subKeys.hasNext()) {
                        String key = subKeys.next();
                        subTypeData.put(key, toStrings(subType.opt(key)));
                    }
                    exception.dataSubTypeList.put(dataType, subTypeData);
                }
            }
        } else if (Commons.INVALID_LOGIN_TOKEN.equalsIgnoreCase(text.replace("\"", ""))) {
            exception = new EwpException(Commons.INVALID_LOGIN_TOKEN);
            exception.errorType = EnumsForExceptions.ErrorType.AUTHENTICATION_ERROR;
            exception.dataList.put(EnumsForExceptions.ErrorDataType.INVALID_LOGIN_TOKEN, new String[]{});
        } else if (statusCode == Commons.CODE_503) {
            exception = new EwpException("HTTP " + statusCode);
            exception.errorType = EnumsForExceptions.ErrorType.DOWNTIME_ERROR;
            exception.dataList.put(EnumsForExceptions.ErrorDataType.DOWNTIME_ERROR, new String[]{});
        } else {
            exception = new EwpException(statusCode == Commons.CODE_500 ? Commons.INTERNAL_SERVER_ERROR : "HTTP " + statusCode);
            exception.errorType = EnumsForExceptions.ErrorType.SYSTEM_ERROR;
        }
        exception.errorCode = statusCode;
        return exception;
    }

    private static EnumsForExceptions.ErrorType errorTypeFromName(String name) {
        for (EnumsForExceptions.ErrorType type : EnumsForExceptions.ErrorType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return EnumsForExceptions.ErrorType.SYSTEM_ERROR;
    }

    private static EnumsForExceptions.ErrorDataType dataTypeFromName(String name) {
        for (EnumsForExceptions.ErrorDataType type : EnumsForExceptions.ErrorDataType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return EnumsForExceptions.ErrorDataType.NONE;
    }

    /**
     * A JSON array gives its items as text, any other value a one-item array.
     */
    private static String[] toStrings(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            String[] items = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                items[i] = array.optString(i);
            }
            return items;
        }
        return new String[]{String.valueOf(value)};
    }
}
