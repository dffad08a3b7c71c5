/*
 * Uploads a local file to the server as a single-part multipart/form-data POST over
 * HttpURLConnection and reports the result to a RequestCallback. It also starts thumbnail
 * downloads through NetworkAsyncTask. getInstance resets the static urlString to the service base.
 * Each request method then appends its own path, so getInstance must be called before every
 * request or the paths stack up. The stream, buffer, copy counters, methodName and watchdog are
 * fields of the one shared instance, so every call uses the same ones. The upload methods do
 * blocking I/O on the calling thread. Chat uploads also arm a main-looper watchdog that ends the
 * upload when no network is connected.
 */
package com.pelnevio.platform.commons;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadAttachmentService extends BaseService {


    /**
     * Created on the first getInstance call and reused after that.
     */
    public static UploadAttachmentService uploadAttachmentService;
    /**
     * Holds the service base plus whatever path the last request method appended. Example: the
     * base followed by "documents/upload/temp".
     */
    public static String urlString;
    private DataOutputStream outputStream = null;
    /**
     * These pieces frame the multipart body. The Content-Type header is built from the same
     * boundary field, so the two always agree.
     */
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    private String boundary = "*****";
    /**
     * Reported to the callback and to the logs: "ChatThreadsAndSendMessage" for a thread-send
     * upload, "uploadAttachment" for any other; each upload sets it anew.
     */
    private String methodName = "uploadAttachment";
    /**
     * State for the copy loop. maxBufferSize is 1048576 bytes, which caps each chunk written.
     */
    private int bytesRead, bytesAvailable, bufferSize;
    private byte[] buffer;
    private int maxBufferSize = 1024 * 1024;

    /**
     * Set only by chat uploads. It is removed when the upload ends normally or throws.
     */
    private Handler timeOutHandler = null;
    private Runnable timeOutRunnable = null;

    /**
     * Resets urlString on every call, even when the instance already exists. This gives the next
     * request a fresh base to append to.
     */
    public static UploadAttachmentService getInstance(Context context) {
        if (uploadAttachmentService == null) {
            uploadAttachmentService = new UploadAttachmentService();
        }
        urlString = getServerUrl(ServiceName.ED);
        return uploadAttachmentService;
    }

    /**
     * Picks the endpoint from the simple class name of the activity. ChatNewMessage or
     * ChatGroupMessageThread uses a chat endpoint, and any other class uses the temp document
     * upload. On HTTP 200 the response body goes to onSuccess. Any other code or exception goes to
     * onFailure with an EwpException. The label is methodName, either "uploadAttachment" or
     * "ChatThreadsAndSendMessage".
     */
    public void uploadAttachment(UUID tempDocId, String attachmentFilePath, String docFileName,
                                 String strURL, final RequestCallback callback, Activity activity,
                                 TempAttachmentModel tempAttachmentModel,String addSendMessageDetailModel) {
        HttpURLConnection connection = null;
        String strRequestHeader = "";
        String className = "";
        methodName = "uploadAttachment";

        // With a null activity, no path is appended and tagName keeps whatever an earlier call
        // left in it.
        if (activity != null) {
            className = activity.getClass().getSimpleName();
            if (className.equalsIgnoreCase("ChatNewMessage")
                    || className.equalsIgnoreCase("ChatGroupMessageThread")) {
                // A non-empty message model selects the thread-send endpoint, which gets the whole
                // model in one header. An empty or null one selects the per-field attachment send.
                if (!TextUtils.isEmpty(addSendMessageDetailModel)) {
                    urlString += "chat/threads/sendmessage/attachment";
                    methodName = "ChatThreadsAndSendMessage";
                }else {
                    urlString += "chat/messages/attachment/send";
                }
                tagName = PlatformConstants.CHAT_TAG;
            } else {
                urlString += "documents/upload/temp";
                tagName = PlatformConstants.POST_TAG;
            }
        }

        Log.i("UploadAttachment", "******* urlString: " + urlString);
        try {
            // The numeric id of the media type inferred from the file name, sent in the MediaType
            // header.
            String mediaType = String.valueOf(Utils.getMediaTypeByFileName(attachmentFilePath)
                    .getId());
            // The file is opened before any connection. A missing file throws into the catch below
            // and is reported through onFailure.
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(
                    new File(attachmentFilePath)));
            String fileName;
            // With a model, the name comes from its DocumentFileName. Otherwise it is the last
            // path segment: "/sdcard/a/b.jpg" gives "b.jpg".
            if (tempAttachmentModel != null) {
                fileName = tempAttachmentModel.getDocumentFileName();
            } else {
                fileName = new File(attachmentFilePath).getName();
            }
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The connect timeout is 120000 ms, or two minutes. No read timeout is set, so the
            // watchdog below is what cuts off a stalled chat upload.
            connection.setConnectTimeout(120000);

            Log.i("UploadAttachment", "***** ----------------------------------------------------");
            Log.i("UploadAttachment", "***** attachmentFilePath: " + attachmentFilePath);
            Log.i("UploadAttachment", "***** docFileName: " + docFileName);
            Log.i("UploadAttachment", "***** mediaType: " + mediaType);
            // Chat uploads need a non-null tempAttachmentModel. Without one, these calls throw
            // into the catch and end as onFailure.
            if (tagName.equalsIgnoreCase(PlatformConstants.CHAT_TAG)) {
                Log.i("UploadAttachment", "***** messageId: " + tempAttachmentModel.getChatMessageId());
                Log.i("UploadAttachment", "***** fileName: " + tempAttachmentModel.getFileName());

                final HttpURLConnection finalConnection = connection;
                // The handler runs on the main looper, so the check runs on the main thread. The
                // disconnect itself is started on a new thread.
                timeOutHandler = new Handler(Looper.getMainLooper());
                timeOutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Every 30s: abort the upload if no network is connected, otherwise check again later
                        if (!NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("TAG", "Timeout: " + tagName);
                                    finalConnection.disconnect();
                                }
                            }).start();

                            EwpException exception = new EwpException();
                            exception.setMessageId(tempAttachmentModel.getChatMessageId());
                            exception.errorType = EnumsForExceptions.ErrorType.NETWORK_ERROR;
                            exception.message.add("NetWork Error");
                            exception.dataList.put(EnumsForExceptions.ErrorDataType.NO_NETWORK,
                                    new String[]{});
                            callback.onFailure(methodName, exception);
                            LoggerOnlineOps.printRequestInLog(methodName, "uploadAttachment", tagName,
                                    " Exception e=" + exception.getClass().getName());

                        } else {
                            // Posts the same runnable again, so the network is checked every 30 s
                            // for as long as the upload lasts.
                            timeOutHandler.postDelayed(timeOutRunnable, 30000);
                        }
                    }
                };

                // The first check fires 30000 ms after arming. Arming happens before any header or
                // byte is written.
                timeOutHandler.postDelayed(timeOutRunnable, 30000);
            }

            connection.setRequestMethod("POST");
            connection.setRequestProperty("EwpAccessToken", EwpSession.getSharedInstance().getLoginToken());
            connection.setRequestProperty("RequesterId", EwpSession.getSharedInstance().getDeviceId());
            connection.setRequestProperty("EwpAppVersion", Commons.APP_VERSION);
            // Ties the server's response to the caller's temporary document id.
            connection.setRequestProperty("ClientDocReferenceId", tempDocId.toString());
            // Without a model, a 300 by 300 thumbnail is requested.
            if (tempAttachmentModel == null) {
                connection.setRequestProperty("ReqThumbnailWidth", "300");
                connection.setRequestProperty("ReqThumbnailHeight", "300");
            } else {
                connection.setRequestProperty("ReqThumbnailWidth", tempAttachmentModel.getWidth());
                connection.setRequestProperty("ReqThumbnailHeight", tempAttachmentModel.getHeight());
            }
            connection.setRequestProperty("MediaType", mediaType);
            connection.setRequestProperty("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
            // For a per-field chat upload, FileName is set again below to the same value.
            connection.setRequestProperty("FileName", fileName);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);

            if (EwpSession.getSharedInstance().isDowntimeTestMode()) {
                connection
                        .setRequestProperty(PlatformConstants.DOWNTIME_TEST_MODE_KEY,
                                PlatformConstants.DOWNTIME_TEST_MODE_VALUE);
            }

            // Document uploads log their headers here, with the access token dropped. Per-field
            // chat uploads log further down, and thread-send uploads log none.
            if (tagName.equalsIgnoreCase(PlatformConstants.POST_TAG)) {
                LoggerOnlineOps.printRequestInLog(methodName, describeRequestHeaders(connection)
                        , tagName, urlString);
            }

            // The same class-name test as above. Thread-send puts the whole model in the
            // RequestModel header, and the per-field path sends each model value as its own
            // header.
            if (className != null && (className.equalsIgnoreCase("ChatNewMessage")
                    || className.equalsIgnoreCase("ChatGroupMessageThread"))) {
                if (!TextUtils.isEmpty(addSendMessageDetailModel)) {
                    connection.setRequestProperty("RequestModel", addSendMessageDetailModel);
                }else {
                    connection.setRequestProperty("Duration", "0.0");
                    connection.setRequestProperty("SendDate", tempAttachmentModel.getSentDate());
                    connection.setRequestProperty("DocumentFileName", fileName);
                    connection.setRequestProperty("FileName", fileName);
                    connection.setRequestProperty("ThumbnailFileSizeInKB", tempAttachmentModel.getThumbnailFileSizeInKB());
                    connection.setRequestProperty("MessageType", tempAttachmentModel.getMessageType());
                    connection.setRequestProperty("Message", tempAttachmentModel.getMessage());
                    connection.setRequestProperty("ThreadId", tempAttachmentModel.getThreadId());
                    connection.setRequestProperty("Sender", tempAttachmentModel.getSender());
                    connection.setRequestProperty("ChatMessageId", tempAttachmentModel.getChatMessageId());
                    connection.setRequestProperty("ChatMessageReceiverId", tempAttachmentModel.getChatMessageReceiverId());
                    connection.setRequestProperty("IsSenderInternal", tempAttachmentModel.getIsSenderInternal());
                    connection.setRequestProperty("ThumbnailId", tempAttachmentModel.getThumbnailId());
                    connection.setRequestProperty("DocumentId", tempAttachmentModel.getDocumentId());
                    connection.setRequestProperty("Height", tempAttachmentModel.getHeight());
                    connection.setRequestProperty("Width", tempAttachmentModel.getWidth());
                    // ThreadType goes as its numeric id and IsShared as "true" or "false".
                    connection.setRequestProperty("ThreadType", "" + tempAttachmentModel.getThreadType().getId());
                    connection.setRequestProperty("IsShared", "" + tempAttachmentModel.isShared());
                    connection.setRequestProperty("SharedThumbnailId", tempAttachmentModel.getSharedThumbnailId());
                    connection.setRequestProperty("DeviceId", EwpSession.getSharedInstance().getDeviceId());
                    // Taken from DeviceToAccurateTimeMapperNew.isBaseTimeSet at send time, not
                    // from the model's HasNTPDate field.
                    connection.setRequestProperty("HasNTPDate", "" + DeviceToAccurateTimeMapperNew.isBaseTimeSet);

                    try {
                        // The map is copied so that removing the token changes only the logged
                        // copy. If reading the headers fails, the dump stays empty and the upload
                        // goes on.
                        Map<String, List<String>> requestHeaders = new HashMap<>(connection.getRequestProperties());
                        // Keep the access token out of the logged header dump
                        requestHeaders.remove("EwpAccessToken");
                        strRequestHeader = requestHeaders.toString();
                        Log.v("strRequestHeader", strRequestHeader);
                    } catch (Exception e) {
                        strRequestHeader = "";
                        Log.v("strRequestHeader", e.getMessage());
                        e.printStackTrace();
                    }
                    LoggerOnlineOps.printRequestInLog(methodName, strRequestHeader,
                            tagName, urlString);
                }
            }

            // getOutputStream opens the connection, so every header must be set before this line.
            // HttpURLConnection rejects request properties once connected.
            outputStream = new DataOutputStream(connection.getOutputStream());
            // The body is "--*****\r\n", then the Content-Disposition line, a blank line, the file
            // bytes, and finally "\r\n--*****--\r\n".
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" +
                    fileName + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);

            // Each chunk is the smaller of available() and 1 MiB. Example: with 2.5 MB available,
            // the chunks are 1048576, 1048576 and then the rest. The loop ends when read returns 0
            // or -1.
            bytesAvailable = inputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = inputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // getResponseCode sends the request and waits for the reply. Only 200 counts as
            // success, so any other code, even another 2xx, goes to handleError.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                String response = Utils.convertResponseToString(connection.getInputStream());
                LoggerOnlineOps.printResposeInLog(methodName, PlatformConstants.SUCCESS, response, tagName);
                callback.onSuccess(methodName, response);
                Log.d("reponse", response);
            } else {
                // The failure is filled in with the URL, the header dump, the callback's class,
                // the method name and, when the model has one, the chat message id.
                EwpException exception = EwpException.handleError(connection, methodName);
                if (!TextUtils.isEmpty(urlString)) {
                    exception.setUrl(urlString);
                }
                exception.setRequestBody(strRequestHeader);
                exception.setClassName(callback.getClass().toString());
                exception.setMethodName(methodName);
                if (tempAttachmentModel!=null && !TextUtils.isEmpty(tempAttachmentModel.getChatMessageId())){
                    exception.setMessageId(tempAttachmentModel.getChatMessageId());
                }

                callback.onFailure(methodName, exception);
                LoggerOnlineOps.printRequestInLog(methodName, "uploadAttachment", tagName,
                        " Exception e=" + exception.getClass().getName());
            }
            // Closed only after the callback has already run.
            inputStream.close();
            outputStream.flush();
            outputStream.close();

            // Disarms the watchdog so it does not keep checking after a finished chat upload.
            if (tagName.equalsIgnoreCase(PlatformConstants.CHAT_TAG)) {
                timeOutHandler.removeCallbacks(timeOutRunnable);
            }
        } catch (Exception e) {
            // The watchdog of a chat upload that throws is removed too; it may not be armed yet.
            if (tagName.equalsIgnoreCase(PlatformConstants.CHAT_TAG) && timeOutHandler != null) {
                timeOutHandler.removeCallbacks(timeOutRunnable);
            }
            Log.i("TAG", "uploadAttachment: Exception e=" + e.getClass().getName());
            LoggerOnlineOps.printRequestInLog(methodName, "uploadAttachment", tagName,
                    " Exception e=" + e.getClass().getName());
            // Wraps any thrown exception the same way, carrying the chat message id when the model
            // has one.
            EwpException exception = EwpException.customEwpException1(e, methodName, methodName,
                    urlString, callback.getClass().toString(), strRequestHeader);
            if (!TextUtils.isEmpty(methodName)){
                if (tempAttachmentModel!=null && !TextUtils.isEmpty(tempAttachmentModel.getChatMessageId())){
                    exception.setMessageId(tempAttachmentModel.getChatMessageId());
                }
            }
            callback.onFailure(methodName, exception);
            e.printStackTrace();
        }
    }

    /**
     * Always targets the chat attachment send endpoint when activity is non-null, with a null
     * activity leaving urlString unchanged. The file name comes from the path, and the whole
     * message model goes in the AddSendMessageDetailModel header. There is no watchdog, and the
     * label is always "uploadAttachment". Failures carry no message id.
     */
    public void uploadAndSendChatAttachment(UUID tempDocId, String attachmentFilePath,
                                            final RequestCallback callback, String callerMethodName, Activity activity,
                                            String addSendMessageDetailModel) {
        HttpURLConnection connection = null;
        String strRequestHeader = "";
        methodName = "uploadAttachment";
        if (activity != null) {
            urlString += "chat/messages/attachment/send";
            tagName = PlatformConstants.CHAT_TAG;
        }

        try {
            String mediaType = String.valueOf(Utils.getMediaTypeByFileName(attachmentFilePath)
                    .getId());
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(
                    new File(attachmentFilePath)));
            String fileName = new File(attachmentFilePath).getName();
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(120000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("EwpAccessToken", EwpSession.getSharedInstance().getLoginToken());
            connection.setRequestProperty("RequesterId", EwpSession.getSharedInstance().getDeviceId());
            connection.setRequestProperty("EwpAppVersion", Commons.APP_VERSION);
            connection.setRequestProperty("MediaType", mediaType);
            connection.setRequestProperty("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
            connection.setRequestProperty("FileName", fileName);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);
            // The header name here is AddSendMessageDetailModel, unlike the RequestModel header
            // used by uploadAttachment.
            connection.setRequestProperty("AddSendMessageDetailModel", addSendMessageDetailModel);

            if (EwpSession.getSharedInstance().isDowntimeTestMode()) {
                connection
                        .setRequestProperty(PlatformConstants.DOWNTIME_TEST_MODE_KEY,
                                PlatformConstants.DOWNTIME_TEST_MODE_VALUE);
            }
            try {
                Map<String, List<String>> requestHeaders = new HashMap<>(connection.getRequestProperties());
                // Keep the access token out of the logged header dump
                requestHeaders.remove("EwpAccessToken");
                strRequestHeader = requestHeaders.toString();
                Log.v("strRequestHeader", strRequestHeader);
            } catch (Exception e) {
                strRequestHeader = "";
                Log.v("strRequestHeader", e.getMessage());
                e.printStackTrace();
            }
            // The headers are logged before the body is sent, whatever the outcome.
            LoggerOnlineOps.printRequestInLog(methodName, strRequestHeader,
                    tagName, urlString);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" +
                    fileName + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);

            bytesAvailable = inputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = inputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Only 200 succeeds. Any other code goes to onFailure through handleError with the
            // same details as in uploadAttachment, except the message id.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                String response = Utils.convertResponseToString(connection.getInputStream());
                LoggerOnlineOps.printResposeInLog(methodName , PlatformConstants.SUCCESS, response, tagName);
                callback.onSuccess(methodName, response);
                Log.d("reponse", response);
            } else {
                EwpException exception = EwpException.handleError(connection, methodName);
                if (!TextUtils.isEmpty(urlString)){
                    exception.setUrl(urlString);
                }
                exception.setRequestBody(strRequestHeader);
                exception.setClassName(callback.getClass().toString());
                exception.setMethodName(methodName);
                callback.onFailure(methodName, exception);
                LoggerOnlineOps.printRequestInLog(methodName, "uploadAttachment", tagName,
                        " Exception e=" + exception.getClass().getName());
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.i("TAG", "uploadAttachment: Exception e=" + e.getClass().getName());
            LoggerOnlineOps.printRequestInLog(methodName, "uploadAttachment", tagName,
                    " Exception e=" + e.getClass().getName());
            EwpException exception = EwpException.customEwpException1(e, methodName, methodName,
                    urlString, callback.getClass().toString(), strRequestHeader);
            if (!TextUtils.isEmpty(methodName)){
                callback.onFailure(methodName, exception);
            }
            e.printStackTrace();
        }
    }

    /**
     * Appends a thumbnail path ending in "/documentfile/true". Example: the base followed by
     * "documents/thumbnails/<uuid>/documentfile/true". The task runs on the shared thread pool, so
     * downloads may run in parallel, and the callback is given as the execute argument.
     */
    public void downloadAttachmentInByte(UUID tempDocId, boolean saveAsThumbnail,
                                         RequestCallback callback, String methodName) {
        urlString += "documents/thumbnails/" + tempDocId.toString() + "/documentfile/" + true;
        new NetworkAsyncTask(urlString.toString(), "GET", "downloadAttachmentInByte", "", methodName)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }
    /**
     * Builds the same URL as downloadAttachmentInByte. Only the operation label given to
     * NetworkAsyncTask differs.
     */
    public void downloadCopiedAttachmentInByte(UUID tempDocId, RequestCallback callback, String methodName) {
        urlString += "documents/thumbnails/" + tempDocId.toString() + "/documentfile/" + true;
        new NetworkAsyncTask(urlString.toString(), "GET", "downloadCopiedAttachmentInByte", "", methodName)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Returns the request headers as text, minus the access token. Call it before the connection
     * opens, since getRequestProperties is not allowed once connected.
     */
    private static String describeRequestHeaders(HttpURLConnection connection) {
        Map<String, List<String>> requestHeaders = new HashMap<>(connection.getRequestProperties());
        requestHeaders.remove("EwpAccessToken");
        return requestHeaders.toString();
    }


}
