/*
 * Builds REST URLs against the DM server for document and folder writes, moves, star toggles,
 * downloads and detail reads. Most methods hand each request to a BaseService.NetworkAsyncTask on
 * the shared thread pool, so they return at once and the outcome reaches the given RequestCallback
 * later. Most write URLs end in the session's device id and a fresh random UUID, so each request
 * carries its own id. JSON bodies come from the DMDocumentModel passed in, through
 * getModelObjectAsJsonObject. uploadAndSendDocument works differently: it opens its own
 * HttpURLConnection, streams a file as multipart form data on the calling thread, and calls the
 * callback itself, using instance fields for its buffers and stream.
 */
package com.pelnevio.employeedirectory.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentEdService extends EDServices {

    /**
     * isAdd picks POST to folders/add or PUT to folders/update, and both URLs end in
     * /{deviceId}/{random UUID}, e.g. {DM}documents/folders/add/{deviceId}/{uuid}. The body is the
     * model's getModelAsDict() JSON, built as DM_DOCUMENT. folderModel must therefore be a
     * DMDocumentModel, or the cast inside getModelObjectAsJsonObject throws ClassCastException.
     */
    public void addOrUpdateFolder(Object folderModel, EDEntityType entityType, boolean isAdd, RequestCallback completionHandler) throws JSONException, EwpException {
        StringBuilder urlBuilder = new StringBuilder();
        String logTAG = "";
        String methodType = "";
        if (isAdd) {
            logTAG = "Folder" + "_" + "add";
            methodType = "POST";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents/folders").append("/add");
            urlBuilder.append("/").append(EwpSession.getSharedInstance().getDeviceId());
            urlBuilder.append("/").append(UUID.randomUUID().toString());
        } else {
            logTAG = "Folder" + "_" + "update";
            methodType = "PUT";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents/folders").append("/update");
            urlBuilder.append("/").append(EwpSession.getSharedInstance().getDeviceId());
            urlBuilder.append("/").append(UUID.randomUUID().toString());
        }

        BaseService.NetworkAsyncTask updateTask = new BaseService.NetworkAsyncTask(
                urlBuilder.toString(),
                methodType,
                logTAG,
                this.getModelObjectAsJsonObject(folderModel, EDEntityType.DM_DOCUMENT).toString(),
                PlatformConstants.TASK_TAG);

        // The callback is passed as the task's single varargs parameter. THREAD_POOL_EXECUTOR lets
        // this request run alongside others instead of queuing behind AsyncTask's serial default
        // executor.
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});
    }


    /**
     * Casts modelObject to DMDocumentModel, so any other type throws ClassCastException.
     * DM_DOCUMENT_STAR selects getTaskStarModel(), and every other entity type falls back to
     * getModelAsDict().
     */
    private JSONObject getModelObjectAsJsonObject(Object modelObject, EDEntityType entityType) throws EwpException, JSONException {
        JSONObject modelJSONObject = null;
        
        DMDocumentModel gp = (DMDocumentModel) modelObject;
        switch (entityType) {

            case DM_DOCUMENT:
                modelJSONObject = gp.getModelAsDict();
                break;
            case DM_DOCUMENT_STAR:
                modelJSONObject = gp.getTaskStarModel();
                break;
            default:
                modelJSONObject = gp.getModelAsDict();
                break;
        }
        return modelJSONObject;
    }


    /**
     * type 2 targets the folders/trash route and any other value the documents/trash route. The
     * id, device id and a fresh UUID are appended as path segments, e.g.
     * {DM}documents/trash/{id}/{deviceId}/{uuid}, and the PUT carries an empty body.
     */
    public void trashDocumentAndFolder(String documentOrFolderID, final RequestCallback completionHandler, int type) {
        StringBuilder urlBuilder = new StringBuilder();
        String logTAG = "";
        if (type == 2) {
            logTAG = "Folder" + "_" + "Trash";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents/folders").append("/trash");
        } else {
            logTAG = "Folder" + "_" + "Trash";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents").append("/trash");
        }
        urlBuilder.append("/").append(documentOrFolderID);
        urlBuilder.append("/").append(EwpSession.getSharedInstance().getDeviceId());
        urlBuilder.append("/").append(UUID.randomUUID().toString());
        BaseService.NetworkAsyncTask updateTask = new BaseService.NetworkAsyncTask(
                urlBuilder.toString(),
                "PUT",
                logTAG,
                "",
                PlatformConstants.TASK_TAG);

        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});
    }


    /**
     * Same path shape as trashDocumentAndFolder but with a /Delete segment. type 2 hits
     * documents/folders/Delete and anything else hits documents/Delete, still sent as PUT with an
     * empty body.
     */
    public void deleteDocumentAndFolder(String documentOrFolderID, final RequestCallback completionHandler, int type) {
        StringBuilder urlBuilder = new StringBuilder();
        String logTAG = "";
        if (type == 2) {
            logTAG = "Folder" + "_" + "Delete";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents/folders").append("/Delete");
        } else {
            logTAG = "Folder" + "_" + "Delete";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents").append("/Delete");
        }
        urlBuilder.append("/").append(documentOrFolderID);
        urlBuilder.append("/").append(EwpSession.getSharedInstance().getDeviceId());
        urlBuilder.append("/").append(UUID.randomUUID().toString());
        BaseService.NetworkAsyncTask updateTask = new BaseService.NetworkAsyncTask(
                urlBuilder.toString(),
                "PUT",
                logTAG,
                "",
                PlatformConstants.TASK_TAG);

        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});
    }

    /**
     * The document id and the owner's device id both go in the path ahead of this device's id and
     * a fresh UUID: {DM}documents/version/delete/{documentId}/{ownerDeviceId}/{deviceId}/{uuid}.
     */
    public void deleteDocumentVersionHistory(String documentId, String ownerDeviceId, final RequestCallback completionHandler) {
        String logTagName = "Document_Version_Delete";
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents").append("/version").append("/delete");
        urlBuilder.append("/").append(documentId);
        urlBuilder.append("/").append(ownerDeviceId);
        urlBuilder.append("/").append(EwpSession.getSharedInstance().getDeviceId());
        urlBuilder.append("/").append(UUID.randomUUID().toString());
        BaseService.NetworkAsyncTask updateTask = new BaseService.NetworkAsyncTask(
                urlBuilder.toString(),
                "PUT",
                logTagName,
                "",
                PlatformConstants.TASK_TAG);

        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});
    }


    /**
     * Mirrors trashDocumentAndFolder with a /restore segment. type 2 restores through the folders
     * route and any other value through the documents route.
     */
    public void restoreDocumentAndFolder(String documentOrFolderID, final RequestCallback completionHandler, int type) {
        StringBuilder urlBuilder = new StringBuilder();
        String logTAG = "";
        if (type == 2) {
            logTAG = "Folder" + "_" + "Restore";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents/folders").append("/restore");
        } else {
            logTAG = "Folder" + "_" + "Restore";
            urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents").append("/restore");
        }
        urlBuilder.append("/").append(documentOrFolderID);
        urlBuilder.append("/").append(EwpSession.getSharedInstance().getDeviceId());
        urlBuilder.append("/").append(UUID.randomUUID().toString());
        BaseService.NetworkAsyncTask updateTask = new BaseService.NetworkAsyncTask(
                urlBuilder.toString(),
                "PUT",
                logTAG,
                "",
                PlatformConstants.TASK_TAG);

        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});
    }


    /**
     * Unlike the other writes, the star URL has no device id or UUID suffix. If the body cannot be
     * built, the exception is printed and reported to completionHandler through onFailure.
     */
    public void starOrUnStarDocument(Object starModel, final RequestCallback completionHandler) {
        StringBuilder urlBuilder = new StringBuilder();
        String logTAG = "";
        logTAG = "documents_star";
        urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents").append("/star");
        try {
            BaseService.NetworkAsyncTask addToStar = new BaseService.NetworkAsyncTask(
                    urlBuilder.toString(),
                    "PUT",
                    logTAG,
                    this.getModelObjectAsJsonObject(starModel, EDEntityType.DM_DOCUMENT_STAR).toString(),
                    PlatformConstants.TASK_TAG);
            addToStar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});

        } catch (EwpException e) {
            e.printStackTrace();
            completionHandler.onFailure(logTAG, e);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException is wrapped by customEwpException1 with the tag, URL and callback
            // class name, so onFailure still receives an EwpException.
            completionHandler.onFailure(logTAG, EwpException.customEwpException1(e, logTAG, logTAG, urlBuilder.toString(), completionHandler.getClass().toString(), ""));
        }
    }


    /**
     * MoveType 1 moves a folder and any other value moves a document. Any exception is printed and
     * reported to completionHandler through onFailure.
     */
    public void MoveFolderAndDocument(String MoveFrom, String MoveTo, int MoveType, final RequestCallback completionHandler) {
        StringBuilder urlBuilder = new StringBuilder();
        String logTAG = "";
        logTAG = "documents_move";
        // The move URL is {DM}documents/folders/Sync/move, with no id, device id or UUID segments.
        // The source, target and folder flag travel in the POST body instead.
        urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents/folders").append("/Sync").append("/move");

        try {

            boolean isFolder = false;
            if (MoveType != 1) {
                isFolder = false;
            } else {
                isFolder = true;
            }

            // The task tag is the inherited tagName field, so it holds whatever was last assigned
            // to it, for example CHAT_TAG after uploadAndSendDocument ran with an activity.
            BaseService.NetworkAsyncTask moveTask = new BaseService.NetworkAsyncTask(
                    urlBuilder.toString(),
                    "POST",
                    logTAG,
                    new DMDocumentModel().getDocumentMoveModel(MoveFrom, MoveTo, isFolder).toString(),
                    tagName);
            moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});


        } catch (Exception e) {
            e.printStackTrace();
            completionHandler.onFailure(logTAG, EwpException.customEwpException1(e, logTAG, logTAG, urlBuilder.toString(), completionHandler.getClass().toString(), ""));
        }

    }


    /**
     * Upload state is kept in instance fields, so each uploadAndSendDocument call reuses and
     * overwrites them. lineEnd, twoHyphens and boundary frame the multipart body; for example, the
     * opening marker is -- plus the boundary followed by CRLF.
     */
    private byte[] buffer;
    private int bufferSize, bytesRead, bytesAvailable;
    private DataOutputStream outputStream = null;
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    private String boundary = "*****";

    private String methodName = "uploadAttachment";
    /**
     * Each chunk read from the file is capped at 1 * 1024 * 1024 = 1,048,576 bytes.
     */
    private int maxBufferSize = 1 * 1024 * 1024;
    private Handler timeOutHandler = null;
    private Runnable timeOutRunnable = null;

    /**
     * Blocks the calling thread for the whole upload and response, and on Android's main thread
     * these network calls throw NetworkOnMainThreadException. isAdd picks the storage/sync/add or
     * storage/sync/update URL. The document model JSON travels in the AddUpdateDocumentModel
     * header and the file travels as the multipart body.
     */
    public void uploadAndSendDocument(String filePath, String fileName, String mediaType, RequestCallback completionCallback, Activity activity, String documentModel, boolean isAdd) {
        HttpURLConnection conn = null;
        String url = "";
        String strRequestHeader = "";
        // With a null activity the URL stays empty, so new URL("") throws MalformedURLException
        // and the catch below reports it through onFailure. A non-null activity also switches
        // tagName to CHAT_TAG for the logging calls.
        if (activity != null) {
            if (isAdd)
                url = getServerUrl(ServiceName.DM) + "documents/storage/sync" + "/add";
            else
                url = getServerUrl(ServiceName.DM) + "documents/storage/sync" + "/update";
            tagName = PlatformConstants.CHAT_TAG;
        }

        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 120000 ms is a 120-second limit on establishing the connection; no read timeout is
            // set here.
            conn.setConnectTimeout(120000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("EwpAppVersion", Commons.APP_VERSION);
            conn.setRequestProperty("EwpAccessToken", EwpSession.getSharedInstance().getLoginToken());
            conn.setRequestProperty("RequesterId", EwpSession.getSharedInstance().getDeviceId());
            conn.setRequestProperty("DeviceId", EwpSession.getSharedInstance().getDeviceId());
            conn.setRequestProperty("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
            conn.setRequestProperty("SyncTransactionId", UUID.randomUUID().toString());
            // The boundary declared in this header has to match the twoHyphens + boundary markers
            // written into the body below, or the server cannot split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);
            conn.setRequestProperty("MediaType", mediaType);
            conn.setRequestProperty("FileName", fileName);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("AddUpdateDocumentModel", documentModel);
            try {
                // the access token is kept out of the header text that gets logged
                HashMap<String, List<String>> headers = new HashMap<>(conn.getRequestProperties());
                headers.remove("EwpAccessToken");
                // strRequestHeader is later attached as the request body of any EwpException, so
                // failure reports carry the headers without the token. Copying into a new HashMap
                // lets the token entry be removed without touching the connection's own headers.
                strRequestHeader = headers.toString();
                Log.v("strRequestHeader", strRequestHeader);
            } catch (Exception e) {
                strRequestHeader = "";
                Log.v("strRequestHeader", e.getMessage());
                e.printStackTrace();
            }
            // With an empty filePath no body is written, and the request is still sent when
            // getResponseCode is called below.
            if (!TextUtils.isEmpty(filePath)) {
                FileInputStream fileInputStream = new FileInputStream(new File(filePath));
                BufferedInputStream inputStream = new BufferedInputStream(fileInputStream);
                try {
                LoggerOnlineOps.printRequestInLog(methodName, strRequestHeader, tagName, url);

                // Body layout: --boundary CRLF, a Content-Disposition line with the file name, a
                // blank CRLF, the raw file bytes, a CRLF, then --boundary-- CRLF to close the
                // form.
                outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";" + "filename=\"" + fileName + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // Chunk size comes from available(), capped at maxBufferSize. For example, if it
                // reports 2,621,440 bytes, the chunks are 1,048,576, 1,048,576 and 524,288 bytes.
                // The loop stops once a read returns 0 or -1.
                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                // read file and write it into form...
                bytesRead = inputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                }

                //  Send multipart form data necessary after file data...
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                } finally {
                    // The finally closes the file stream even when writing to the connection
                    // fails.
                    inputStream.close();
                }
            }
            // Reading the response code sends the request and waits for the server. Only 200
            // counts as success; any other status, e.g. 201, goes to the failure branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String response = Utils.convertResponseToString(conn.getInputStream());
                LoggerOnlineOps.printResposeInLog(methodName, PlatformConstants.SUCCESS, response, tagName);
                completionCallback.onSuccess(methodName, response);
                Log.d("reponse", response);
            } else {
                // handleError builds the error from the connection. The URL, header text, callback
                // class and method name are then attached, so the failure report shows what was
                // sent.
                EwpException error = EwpException.handleError(conn, methodName);
                if (!TextUtils.isEmpty(url)) {
                    error.setUrl(url);
                }
                error.setRequestBody(strRequestHeader);
                error.setClassName(completionCallback.getClass().toString());
                error.setMethodName(methodName);
                completionCallback.onFailure(methodName, error);
                LoggerOnlineOps.printRequestInLog(methodName, "uploadAttachment", tagName, " Exception e=" + error.getClass().getName());
            }
        } catch (Exception e) {
            Log.i("TAG", "uploadAttachment: Exception e=" + e.getClass().getName());
            LoggerOnlineOps.printRequestInLog(methodName, "uploadAttachment", tagName, " Exception e=" + e.getClass().getName());
            // Any exception, from a bad URL to an I/O failure mid-stream, is wrapped with the URL
            // and header text. methodName is the field set to uploadAttachment and is not
            // reassigned in this class, so the onFailure call is reached.
            EwpException ewpException = EwpException.customEwpException1(e, methodName, methodName, url, completionCallback.getClass().toString(), strRequestHeader);
            if (!TextUtils.isEmpty(methodName)) {
                completionCallback.onFailure(methodName, ewpException);
            }
            e.printStackTrace();
        }
    }

    /**
     * GETs {DM}documents/{compoundId}/documentfile/{storageProviderIds}. The local methodName
     * shadows the upload field and serves as the log tag, while the caller's taskName becomes the
     * task tag.
     */
    public void downloadDMAttachmentInByte(String compoundId, String storageProviderIds, RequestCallback requestCallback, String taskName) {
        String methodName = "downloadAttachmentInByte";
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents").append("/").append(compoundId).append("/documentfile").append("/").append(storageProviderIds);
        BaseService.NetworkAsyncTask networkTask = new BaseService.NetworkAsyncTask(
                urlBuilder.toString(),
                "GET",
                methodName,
                "",
                taskName);
        networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{requestCallback});

    }

    /**
     * GETs {DM}documents/all/{id} with no device id or UUID suffix; the response reaches
     * completionHandler through the network task.
     */
    public void getDocumentDetail(String documentOrFolderID, final RequestCallback completionHandler) {
        StringBuilder urlBuilder = new StringBuilder();
        String logTAG = "GetDocumentDetail";
        urlBuilder.append(getServerUrl(ServiceName.DM)).append("documents").append("/all").append("/" + documentOrFolderID);
        BaseService.NetworkAsyncTask updateTask = new BaseService.NetworkAsyncTask(
                urlBuilder.toString(),
                "GET",
                logTAG,
                "",
                PlatformConstants.TASK_TAG);

        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestCallback[]{completionHandler});
    }
}
