/*
 * Runs a two-phase database sync with the server over HTTP, and sends user location and locale
 * updates. In the client-data phase, syncMyDataWithServer_Part1 starts SendRequestToSync on the
 * thread pool. That task builds a SyncRequest from the local data provider, POSTs it, and passes
 * the JSON reply to syncMyDataWithServer_Part2, which applies it and writes a history entry. In
 * the server-data phase, syncWithServerData_Part1 starts SendRequestToGetServerData, which GETs
 * server data and applies it as a SyncRequest. It then records chunk progress and POSTs the
 * generated reply, repeating the GET while the server flags more data. The instance fields
 * serverSyncRequestObj, syncChunckInfo and sendRequestToSync carry state between these calls, and
 * several static fields hold timings. timeZoneChange and regionChange each send a single PUT
 * through NetworkAsyncTask.
 */
package com.pelnevio.platform.dbsync;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.RequesterType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keep one instance for a whole sync, because later calls read the fields that earlier calls set.
 * A new instance starts with syncChunckInfo null, so its first server-data chunk counts only that
 * chunk's rows.
 */
public class SyncNetworkServiceJson {
    /**
     * Set by syncMyDataWithServer_Part2 to the re-serialised parsed reply.
     * addSynHistoryOnRequestFail also reads it, so a failure entry can carry reply text left from
     * an earlier successful round on this instance.
     */
    public String serverResponseData;
    /**
     * The last SyncRequest parsed from a server-data response. It is stored before processing, and
     * afterwards it decides the chunk bookkeeping and whether another chunk is requested.
     */
    private SyncRequest serverSyncRequestObj = null;
    /**
     * Null until the first chunk is recorded and again after a reset. When the next chunk arrives,
     * T3 is parsed with Integer.valueOf, so it must hold numeric text.
     */
    private Tuple1.Tuple3<String, String, String, Boolean> syncChunckInfo = null;// T1->FromDate,T2->ToDate,T3->Chunck,T4->isMoreData
    /**
     * Part2 and addSynHistoryOnRequestFail read this task's sendSyncRequest and
     * sendSyncRequestStr, so they may run only after syncMyDataWithServer_Part1 has created it.
     */
    public SendRequestToSync sendRequestToSync = null;

    /**
     * If any difference is there between current time zone with previous time zone
     * then it will be update on server.
     * @param callback
     * @param latitude
     * @param longitude
     * @throws EwpException
     */
    public static String timeZoneName = "";
    /**
     * Reads the device's default zone ID. Only while timeZoneName is still empty and the session
     * reports a change does it store the ID and send a PUT on the thread pool. The result reaches
     * the callback from the background thread, and later calls send nothing while timeZoneName
     * holds an ID.
     */
    public void timeZoneChange(final RequestCallback callback, double latitude, double longitude) throws EwpException {
        String identifier = TimeZone.getDefault().getID();
                // The timeZoneName test comes first, so EwpSession.isTimeZoneChanged is consulted
                // only until an ID has been stored.
                if ("".equalsIgnoreCase(timeZoneName) && EwpSession.isTimeZoneChanged(identifier)) {
                // Set before the request goes out; the outcome of the PUT does not change it.
                timeZoneName = identifier;

                // Targets the authenticate server URL from RestService, not the routed sync server
                // that the ed/ calls use.
                String url = new RestService().getAuthenticateServerUrlString() + "tenantusers/updatelocation";
                JSONObject object = new JSONObject();
                try {
                    object.put("UserId", EwpSession.getSharedInstance().getStringUserId());
                    // Coordinates are sent as decimal strings, not JSON numbers.
                    object.put("Latitude", String.valueOf(latitude));
                    object.put("Longitude", String.valueOf(longitude));
                    object.put("IANATimeZoneId", timeZoneName);
                    object.put("RequesterType", RequesterType.ANDROID.getId());
                    object.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
                    // A fresh random UUID gives each update its own SyncTransactionId.
                    object.put("SyncTransactionId", UUID.randomUUID().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("TimeZoneChange", "");
               }
                // THREAD_POOL_EXECUTOR lets this run in parallel with sync tasks instead of
                // waiting behind them on AsyncTask's default serial executor.
                new NetworkAsyncTask(url, "PUT", "TimeZoneChange", object.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,callback);
            }
        }
    /**
     * Accurate UTC time taken at the start of each server-data GET; it is also handed to
     * Utils.getServerData with the response. It is static, so every instance shares it, and each
     * chunk overwrites it.
     */
    public static Date clientCallTime;
    /**
     * Accurate UTC start time of the client-data round. It is static and written only by
     * syncMyDataWithServer_Part1.
     */
    public static Date edSyncStartTime;
    /**
     * Synchronizes data with the server.
     * This method initiates the synchronization process between the local device and the server.
     * It prepares the synchronization request and sends it to the server.
     *
     * @param callback The callback to handle the result of the synchronization attempt.
     * @throws EwpException If an error occurs during the synchronization process.
     * @throws IOException  If an I/O error occurs during the synchronization process.
     */

    public void syncMyDataWithServer_Part1(final RequestCallback callback) throws EwpException, IOException {
        // Returns right after starting the task; the outcome arrives later through the callback,
        // on the background thread.
        LoggerFile.appendString("[DBSync] Sync");
        edSyncStartTime= TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        LoggerFile.appendString("  [DBSync] ED");
        Log.v("SyncFlow","Call SendRequestToSync AsyncTask");
        // The new task is stored before it runs, so Part2 and the failure history read this
        // round's request and not the previous one.
        sendRequestToSync = new SendRequestToSync();
        sendRequestToSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }


    /**
     * This method is part of the synchronization process.
     * It processes the JSON response received from the server and performs necessary actions based on the response.
     *
     * @param jsonObj The JSON object containing the server response.
     * @throws EwpException If an error occurs during the synchronization process.
     * @throws IOException  If an I/O error occurs during the synchronization process.
     * @throws JSONException If an error occurs while processing the JSON object.
     */
    public void syncMyDataWithServer_Part2 (JSONObject jsonObj) throws EwpException, IOException,
            JSONException {
        // Called from SendRequestToSync after a 200 response. It parses the reply, applies it with
        // SyncService.processRemoteReply, then re-serialises it and writes a "To Server" history
        // entry.
        SyncReply receivedSyncReply = SyncReply.parseJson(jsonObj);
        Log.v("SyncFlow","from SendRequestToSync to  Request call syncMyDataWithServer_Part2 Start");
        SyncService syncService = new SyncService();
        // The reply is applied before history is written. If processRemoteReply throws, no success
        // entry is added, and the exception reaches the task's catch blocks, which record a
        // failure entry instead.
        syncService.processRemoteReply(receivedSyncReply);
        Log.v("SyncFlow","Conflict count: "+receivedSyncReply.getConflictList().size());
        // Holds the re-serialised parsed reply, not the raw response body that the task passes to
        // onSuccess.
        serverResponseData = SyncReply.toJson(receivedSyncReply).toString();
        Log.d(this.getClass().getSimpleName(),"ClientData Receive Start");
        Log.d(this.getClass().getSimpleName(), serverResponseData);
        if(receivedSyncReply!=null) {
            // History gets the request object and the exact JSON body that SendRequestToSync
            // captured when it sent the request.
            addUpdateHistory("To Server", sendRequestToSync.sendSyncRequest, receivedSyncReply, serverResponseData,sendRequestToSync.sendSyncRequestStr, null);
        }else {
            addUpdateHistory("To Server", sendRequestToSync.sendSyncRequest,receivedSyncReply,serverResponseData,sendRequestToSync.sendSyncRequestStr,null);
        }
        Log.v("SyncFlow","from SendRequestToSync to  Request call syncMyDataWithServer_Part2 End");
    }

    /**
     * Retrieves the synchronization request.
     * This method obtains the necessary information for synchronization from the local data provider
     * and generates a synchronization request.
     *
     * @return The synchronization request.
     * @throws EwpException If an error occurs during the retrieval of the request.
     */
    public SyncRequest getSyncRequest() throws EwpException {
        // Pulls the server device ID, this device's ID, and the last send time and sync ID from
        // the data provider, then asks SyncService to build the outgoing request. The last send
        // time and sync ID are looked up by the server device ID.
        SyncService syncService = new SyncService();
        String serverDeviceId=syncService.getDataProvider().getServerDeviceId();
        String clientDeviceId=syncService.getDataProvider().getMyDeviceId();
        Date sentTime=syncService.getDataProvider().lastSendTime(serverDeviceId);
        long receiveSyncId=syncService.getDataProvider().lastSendSyncId(serverDeviceId);
        // Takes accurate time in the device time zone from DeviceToAccurateTimeMapperNew, unlike
        // the accurate UTC times recorded elsewhere in this class.
        Date timestamp= DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateTimeInDeviceTimeZone(new Date());
        return syncService.generateRemoteRequest(clientDeviceId,sentTime,timestamp,receiveSyncId);
    }

    /**
     * This method initiates the synchronization process with server data.
     * It sends a request to the server to get server data using the specified callback.
     *
     * @param callback The callback to handle the result of the synchronization attempt.
     * @throws EwpException If an error occurs during the synchronization process.
     */
    public void syncWithServerData_Part1 (final RequestCallback callback) throws EwpException {
       // A fresh task is made on every call, since an AsyncTask instance can be executed only
       // once.
       SendRequestToGetServerData sendRequestToGetServerData = new SendRequestToGetServerData();
        sendRequestToGetServerData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }
    /**
     * This method sends a request to the server to get server data.
     *
     * @param callback The callback to handle the result of the server data retrieval.
     */

    private void sendRequestToGetServerDataMethod(RequestCallback callback) {
        // Runs on a background thread, started either by SendRequestToGetServerData or again by
        // SendReplyForServerDataSyncMethod for the next chunk. A 200 response is decoded and
        // passed to syncWithServerData_Part2. A non-200 response or any exception becomes a "From
        // Server" failure entry and an onFailure call tagged SERVER_DATA_TAG.
        HttpClient httpClient = null;
        HttpResponse httpResponse;
        // Starts empty, so an exception thrown before the URL is built reports an empty URL.
        String url = "";
        try {
            Log.v("getServerData","1");
            LoggerFile.appendString(" [DBSync] Start: ServerData ");
            // clientCallTime and Utils.serverDataStartTime each read the clock separately, so the
            // two values can differ slightly.
            clientCallTime=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
            Utils.serverDataStartTime=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
            url = RoutingService.getInstance().getServerUrl()+"ed/serverdata/bytearray";
            URL obj1 = new URL(url);

            httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            // Connect and read timeouts both use Commons.TIME_OUT. A connection or read that takes
            // longer throws and is handled by the catch below.
            int timeoutConnection = Commons.TIME_OUT;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = Commons.TIME_OUT;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpGet get = new HttpGet(obj1.toURI());
            get.setHeader("Content-Type", "application/json");
            get.setHeader("Accept", "application/json");

            get.setHeader("action", PlatformConstants.SERVER_DATA_TAG);
            get.setHeader("RequesterDeviceId", EwpSession.getSharedInstance().getDeviceId());
            get.setHeader("EwpAccessToken", EwpSession.getLoginToken());
           get.setHeader("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
            // The downtime test header is added only while the session is in downtime test mode.
            if(EwpSession.getSharedInstance().isDowntimeTestMode()){
                get.setHeader(PlatformConstants.DOWNTIME_TEST_MODE_KEY, PlatformConstants.DOWNTIME_TEST_MODE_VALUE);
            }
            httpResponse = httpClient.execute(get);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                LoggerOnlineOps.printLog(PlatformConstants.DOWNTIME_INFO,"Set DowntimeRecord Exist to: "+false);
                // The down-time-record flag is cleared as soon as the status is 200, before the
                // body is parsed, so it stays cleared even if parsing fails later.
                EwpSession.getSharedInstance().setDownTimeRecordExist(false);
                Log.d(this.getClass().getSimpleName(), "Server Data Success");
                // Stores the CompressReplySizeInBytes header value as text in Utils.syncBytes.
                Utils.syncBytes = httpResponse.getFirstHeader("CompressReplySizeInBytes").getValue();
                JSONObject obj=Utils.getServerData(httpResponse,clientCallTime);
                Log.v("SyncServerData",LoggerOnlineOps.formattedJson(obj.toString()));
                LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "Response "+PlatformConstants.ED_SERVER_DATA+LoggerOnlineOps.formattedJson(obj.toString()));
                // Part2 runs on this same thread and may call this method again for the next
                // chunk, so each further chunk adds nesting. Any exception thrown from those
                // nested calls ends up in the catch below.
                syncWithServerData_Part2(obj,callback);
            } else {
                // By this point the URL is always non-empty, so the setUrl check passes.
                EwpException exception = EwpException.handleError(httpResponse, null, "EdSync", PlatformConstants.SYNC_ERROR_TAG);
                if (!TextUtils.isEmpty(url)) {
                    exception.setUrl(url);
                }
                exception.setClassName(callback.getClass().toString());
                exception.setMethodName("sendRequestToGetServerDataMethod");
                LoggerFile.appendString(" Error Occured " + exception);
                // This failure entry carries only the exception, with no request, reply or JSON
                // text.
                addUpdateHistory("From Server",null,null,null,null,exception);
                callback.onFailure(PlatformConstants.SERVER_DATA_TAG, exception);

            }
        } catch (Exception e) {
            // Any exception, including one from Part2 or a deeper chunk, is wrapped as an
            // EwpException with SYNC_ERROR_TAG, the method name, the URL and the callback's class.
            EwpException exception=EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"sendRequestToGetServerDataMethod",url,callback.getClass().toString(),"");
            if (exception instanceof EwpException) {
                try {
                    // Records only the exception for this failed server-data request.
                    addUpdateHistory("From Server", null, null, null, null, exception);
                } catch (EwpException e2) {
                    e2.printStackTrace();
                }
            }
            callback.onFailure(PlatformConstants.SERVER_DATA_TAG,exception);
            Log.d(this.getClass().getName(), "Exception Occurred" +e);
        } finally {
            // Each call builds its own DefaultHttpClient, so its connections are released here
            // whether the call succeeds or fails.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * This method is the second part of the synchronization process with server data.
     * It processes the JSON response received from the server and performs necessary actions based on the response.
     *
     * @param jsonObj      The JSON object containing the server response.
     * @param callback     The callback to handle the result of the synchronization attempt.
     * @throws EwpException If an error occurs during the synchronization process.
     * @throws IOException  If an I/O error occurs during the synchronization process.
     * @throws JSONException If an error occurs while processing the JSON object.
     */
    public void syncWithServerData_Part2(JSONObject jsonObj,RequestCallback callback) throws EwpException, IOException,
            JSONException {
        // Applies the server's request, stamps the end time, and updates chunk progress. It then
        // either finishes through onSuccess or posts the reply, which may lead to another chunk.
        SyncReply receivedSyncReply = syncWithServerResponseData(jsonObj);
        Utils.serverDataEndTime=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        if(receivedSyncReply!=null) {
            if(serverSyncRequestObj!=null){
                // Example: if this chunk reports 500 total rows and the stored T3 is "1200", then
                // 1700 is saved with this chunk's after/to times and its more-data flag.
                int totalRows = serverSyncRequestObj.getTotalRows();
                if(syncChunckInfo!=null){
                    totalRows=totalRows + Integer.valueOf(syncChunckInfo.getT3());
                }
               SyncSqlSupport syncSqlSupport = new SyncSqlSupport();
               // The returned chunk info replaces the field, so the next chunk adds its rows onto
               // this stored total.
               syncChunckInfo = syncSqlSupport.addUpdateSyncChunckInfo(serverSyncRequestObj.getAfterSyncTimeString(), serverSyncRequestObj.getToSyncTimeString(), totalRows, serverSyncRequestObj.isMoreData(), true);
            }else{
                new SyncSqlSupport().resetSyncChunckInfo(true);
                syncChunckInfo=null;
            }
            // When there are no transactions and status is 0, the sync ends here: isUpdate is
            // false and the server JSON goes to onSuccess, without checking the more-data flag.
            // Any other case sets isUpdate true and posts the reply. For example, an empty list
            // with status 2 still posts a reply.
            if(serverSyncRequestObj.getSyncTransactionList().size()<=0){
                if(serverSyncRequestObj.getStatus() == 0) {
                    Utils.isUpdate = false;
                    // Utils.elapsedTime is read as it stands; it is not computed in this class.
                    LoggerFile.appendString("  [DBSync] ED [Elapsed: " + Utils.elapsedTime + " secs]");
                    LoggerFile.appendString("[DBSync] Sync\n");
                    callback.onSuccess(PlatformConstants.SERVER_DATA_TAG, jsonObj);
                }else{
                    Utils.isUpdate = true;
                    SendReplyForServerDataSyncMethod(receivedSyncReply,callback);
                }
            }else {
                Utils.isUpdate = true;
                SendReplyForServerDataSyncMethod(receivedSyncReply,callback);
            }
        }else {
                new SyncReply().setStatus(1);
                // Callbacks must accept a null failure payload on this path.
                callback.onFailure(PlatformConstants.SERVER_DATA_TAG,null);
        }
    }

    /**
     * This method is part of the synchronization process.
     * It processes the JSON response received from the server and performs necessary actions based on the response.
     *
     * @param jsonObj      The JSON object containing the server response.
     * @return The SyncReply object containing the result of the synchronization attempt.
     * @throws EwpException If an error occurs during the synchronization process.
     * @throws IOException  If an I/O error occurs during the synchronization process.
     * @throws JSONException If an error occurs while processing the JSON object.
     */
    public SyncReply syncWithServerResponseData(JSONObject jsonObj) throws EwpException, IOException, JSONException {
        // The parsed request is stored in serverSyncRequestObj before processing, so Part2 and
        // SendReplyForServerDataSyncMethod read the same object. Processing runs between the
        // clientProcessStartTime and clientProcessEndTime stamps, and Utils.printSyncLog runs
        // after them.
        SyncRequest serverSyncRequest = SyncRequest.parseJson(jsonObj);
        SyncService syncService = new SyncService();
        serverSyncRequestObj = serverSyncRequest;
        Utils.clientProcessStartTime=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        SyncReply replyToSerer = syncService.processRemoteRequest(serverSyncRequest);
        Utils.clientProcessEndTime=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        Utils.printSyncLog();
        // A null reply is only logged here; Part2 treats a null return as a failure.
        if(replyToSerer==null){
            Log.d(this.getClass().getName(), "SyncReply is null syncWithServerResponseData()");
        }
        String replyToServerString = syncReplyToString(replyToSerer);//Storing in SyncHistory
        String requestFromServer = syncRequestToString(serverSyncRequest);//Storing in SyncHistory
        // The "From Server" entry is written before returning, whatever Part2 decides next.
        addUpdateHistory("From Server",serverSyncRequest,replyToSerer,replyToServerString,requestFromServer,null);
        return replyToSerer;
    }

    /**
     * This method adds or updates synchronization history information.
     *
     * @param actionFrom  The source of the action (e.g., "To Server" or "From Server").
     * @param request     The synchronization request.
     * @param reply       The synchronization reply.
     * @param syncReply   The JSON string representation of the synchronization reply.
     * @param syncRequest The JSON string representation of the synchronization request.
     * @param exceptions  Any EwpException that occurred during the synchronization process.
     * @throws EwpException If an error occurs while adding or updating synchronization history.
     */
    public void addUpdateHistory(String actionFrom,SyncRequest request,SyncReply reply,String syncReply,String syncRequest,EwpException exceptions) throws EwpException {
        // Status code defaults to "0", and the message is "Failure" only when an exception is
        // given whose errorType is not SUCCESS. Reply fields are applied first and request fields
        // after, so the request's after/to times win when both are given. The start time comes
        // from the raw device clock, unlike the accurate-time mappers used elsewhere.
        SyncHistoryData syncHistoryData = new SyncHistoryData();
        SyncHistory syncHistory = new SyncHistory();
        syncHistory.setStatusCode(String.valueOf(0));
        if(exceptions!=null && exceptions.errorType!= EnumsForExceptions.ErrorType.SUCCESS) {
            syncHistory.setStatusMessage("Failure");
        }else{
            syncHistory.setStatusMessage("Success");
        }

        if(syncReply!=null){
             syncHistory.setSyncReplyData(syncReply);
         }
        if(syncRequest!=null){
            syncHistory.setSyncRequestData(syncRequest);
        }
        if(reply!=null){
            syncHistory.setActualAfterSyncTime(reply.getAfterSyncTime());
            syncHistory.setActualToSyncTime(reply.getToSyncTime());
            syncHistory.setConflicts(reply.getConflictList().isEmpty());
            // The code is "0" only for reply status 0 and "1" otherwise. With no reply it stays
            // "0", even when an exception is given.
            syncHistory.setStatusCode((reply.getStatus()==0) ? "0" : "1");
            syncHistory.setActualAfterSyncTime(reply.getAfterSyncTime());
            syncHistory.setActualToSyncTime(reply.getToSyncTime());
            syncHistory.setPartial(reply.isPartialSync());
        }
        if(request!=null){
            syncHistory.setActualAfterSyncTime(request.getAfterSyncTime());
            syncHistory.setActualToSyncTime(request.getToSyncTime());
            // NumTrans counts the transactions, and NumOps sums their op lists. Example: three
            // transactions with 2, 0 and 5 ops give NumTrans 3 and NumOps 7.
            syncHistory.setNumTrans(request.getSyncTransactionList().size());
            int opsCount=0;
            for(int i=0;i<request.getSyncTransactionList().size();i++){
                if(!request.getSyncTransactionList().get(i).getSyncOpList().isEmpty()){
                    opsCount= opsCount+(request.getSyncTransactionList().get(i).getSyncOpList().size());
                }
            }
            syncHistory.setNumOps(opsCount);
        }
        syncHistory.setActionStartTime(new Date());
        syncHistory.setAction(actionFrom);
        syncHistoryData.add(syncHistory);
    }

    public String syncRequestToString(SyncRequest serverSyncRequest) throws IOException, EwpException, JSONException {
        JSONObject replyJSONObj = SyncRequest.toJSONWriter(serverSyncRequest);
        return replyJSONObj.toString();
    }

    public String syncReplyToString(SyncReply serverSyncRequest) throws IOException, EwpException, JSONException {
        JSONObject replyJSONObj = SyncReply.toJson(serverSyncRequest);
        return replyJSONObj.toString();
    }
    /**
     * Only EwpException payloads are recorded; any other object is ignored. It reads
     * sendRequestToSync, so that task must exist already. Errors while writing history are logged
     * and not thrown, so the caller can still go on to call onFailure.
     */
    public void addSynHistoryOnRequestFail(Object object){
        if(object instanceof EwpException){
            try {
                addUpdateHistory("To Server", sendRequestToSync.sendSyncRequest, null,serverResponseData,sendRequestToSync.sendSyncRequestStr, (EwpException) object);
            } catch (EwpException exception) {
                LoggerFile.appendString(" Error Occured " + exception);
                exception.printStackTrace();
            }
        }
    }

    /**
     * This method sends the reply for the received server data so the server can resolve client conflicts.
     * If the server has more data, the next chunk is requested.
     *
     * @param reply    The reply generated for the server's request.
     * @param callback The callback to handle the result.
     */
    private void SendReplyForServerDataSyncMethod(SyncReply reply, RequestCallback callback) {
        // POSTs the reply JSON to resolveclientconflicts. On 200 it either fetches the next chunk,
        // when the server flagged more data, or finishes with onSuccess if the body is non-null.
        // Non-200 responses and exceptions go to onFailure, and this method writes no history
        // entries.
        HttpClient httpClient = null;
        HttpResponse httpResponse;
        String url = "";
        try {
            LoggerFile.appendString("   [DBSync] Start: ResolveClientConflicts ");
            Utils.resolveClientConflictStartTime=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
            url = RoutingService.getInstance().getServerUrl()+"ed/resolveclientconflicts/json";
            LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "Request "+PlatformConstants.RESOLVE_CLIENT_CONFLICTS+url);
            URL obj1 = new URL(url);

            httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            int timeoutConnection = Commons.TIME_OUT;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = Commons.TIME_OUT;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpPost post = new HttpPost(obj1.toURI());
            String jsonStr = SyncReply.toJson(reply).toString();
            post.setEntity(new StringEntity(jsonStr, "UTF-8"));
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Accept", "application/json");
            post.setHeader("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
            post.setHeader("action", "ResolveClientConflicts");
            post.setHeader("RequesterDeviceId", EwpSession.getSharedInstance().getDeviceId());
            post.setHeader("EwpAccessToken", EwpSession.getLoginToken());
            // EwpAppVersion is sent here and on the client-data POST, but not on the server-data
            // GET.
            post.setHeader("EwpAppVersion", Commons.APP_VERSION);
            if(EwpSession.getSharedInstance().isDowntimeTestMode()){
                post.setHeader(PlatformConstants.DOWNTIME_TEST_MODE_KEY, PlatformConstants.DOWNTIME_TEST_MODE_VALUE);
            }
            httpResponse = httpClient.execute(post);
            Log.d(this.getClass().getSimpleName(), "Sending ResolveClientConflicts Data Start");
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String responseString = Utils.convertResponseToString(httpResponse);
                LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "Response "+PlatformConstants.RESOLVE_CLIENT_CONFLICTS+PlatformConstants.SUCCESS+LoggerOnlineOps.formattedJson(responseString));
                // More data takes precedence, and this body is only logged. Example with three
                // chunks: GET, Part2, POST, then GET, Part2, POST, then a final GET, Part2 and
                // POST with no more data, which ends in onSuccess, all on one thread.
                if (serverSyncRequestObj.isMoreData()) {
                    // fetch the next chunk of server data
                    sendRequestToGetServerDataMethod(callback);
                } else if (responseString != null) {
                    LoggerFile.appendString("   [DBSync] End: ResolveClientConflicts ");
                    Utils.resolveClientConflictEndTime=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                    LoggerFile.appendString("  [DBSync] ED [Elapsed: " + Utils.elapsedTime + " secs]");
                    LoggerFile.appendString("[DBSync] Sync\n");
                    callback.onSuccess(PlatformConstants.SERVER_DATA_TAG, responseString);
                }
            } else {
                EwpException exception = EwpException.handleError(httpResponse, null, "EdSync", PlatformConstants.SYNC_ERROR_TAG);
                if (!TextUtils.isEmpty(url)) {
                    exception.setUrl(url);
                }
                exception.setClassName(callback.getClass().toString());
                exception.setMethodName("SendReplyForServerDataSyncMethod");
                LoggerFile.appendString(" Error Occured " + exception);
                callback.onFailure(PlatformConstants.SERVER_DATA_TAG, exception);
            }
        } catch (EwpException exception) {
            LoggerFile.appendString(" Error Occured " + exception);
            callback.onFailure(PlatformConstants.SERVER_DATA_TAG, exception);
            Log.d(this.getClass().getSimpleName(), "resolveclientconflicts onFailure " + exception);
        } catch (UnsupportedEncodingException e) {
            EwpException exception=EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"SendReplyForServerDataSyncMethod",url,callback.getClass().toString(),"");
            callback.onFailure(PlatformConstants.SERVER_DATA_TAG, exception);
            Log.d(this.getClass().getSimpleName(), "resolveclientconflicts onFailure " + e);
        } catch (IOException e) {
            EwpException exception=EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"SendReplyForServerDataSyncMethod",url,callback.getClass().toString(),"");
            callback.onFailure(PlatformConstants.SERVER_DATA_TAG, exception);
            Log.d(this.getClass().getSimpleName(), "resolveclientconflicts onFailure " + e);
        } catch (Exception e) {
            EwpException exception=EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"SendReplyForServerDataSyncMethod",url,callback.getClass().toString(),"");
            callback.onFailure(PlatformConstants.SERVER_DATA_TAG, exception);
            Log.d(this.getClass().getSimpleName(), "resolveclientconflicts onFailure " + e);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }




    /**
     * An inner class, so it reads and writes the outer instance's fields. It records the request
     * and its JSON for history, and reports "GetOnlyServerData" with a null payload when there is
     * nothing to send.
     */
    public class SendRequestToSync extends AsyncTask<RequestCallback, Void,  Void> {
        public SyncRequest sendSyncRequest = null;
        public String sendSyncRequestStr = null;
           @Override
        protected Void doInBackground(RequestCallback... params) {
            String url = "";
            HttpClient httpClient = null;
            try {
                HttpResponse httpResponse;
                Log.v("SyncFlow","SendRequestToSync AsyncTask do in bg");
                Log.v("SyncFlow","SendRequestToSync AsyncTask do in bg set SyncWorking: true");
                url = RoutingService.getInstance().getServerUrl() + "ed/clientdata/json";
                LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "Request "+PlatformConstants.CLIENT_DATA+url);
                SyncRequest syncRequest = getSyncRequest();
                // Stored before the send, so failure history can include the request object.
                // sendSyncRequestStr stays null until the request is serialised, so an earlier
                // failure records null JSON.
                sendSyncRequest=syncRequest;
                if (syncRequest != null ) {
                    // Sends only when the list is non-empty and its first transaction has at least
                    // one op. For example, a first transaction with 3 ops is sent, and an empty
                    // list goes straight to GetOnlyServerData.
                    if (syncRequest.getSyncTransactionList().size() > 0 && syncRequest.getSyncTransactionList().get(0).getSyncOpList().size() > 0) {
                        LoggerFile.appendString("   [DBSync] Start: ClientData ");
                        URL obj1 = new URL(url);
                        httpClient = new DefaultHttpClient();
                        HttpParams httpParameters = httpClient.getParams();
                        int timeoutConnection = Commons.TIME_OUT;
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                        int timeoutSocket = Commons.TIME_OUT;
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                        HttpPost post = new HttpPost(obj1.toURI());
                        String jsonStr = SyncRequest.toJSONWriter(syncRequest).toString();
                        sendSyncRequestStr=jsonStr;
                        post.setEntity(new StringEntity(jsonStr, "UTF-8"));
                        post.setHeader("Content-Type", "application/json");
                        post.setHeader("Accept", "application/json");
                        post.setHeader("action", "ClientData");
                        post.setHeader("RequesterDeviceId", EwpSession.getSharedInstance().getDeviceId());
                        post.setHeader("EwpAccessToken", EwpSession.getLoginToken());
                        post.setHeader("EwpAppVersion", Commons.APP_VERSION);
                        post.setHeader("RequesterDeviceName", Utils.getDeviceIMEI(ContextHelper.getContext()));
                        if(EwpSession.getSharedInstance().isDowntimeTestMode()){
                            post.setHeader(PlatformConstants.DOWNTIME_TEST_MODE_KEY, PlatformConstants.DOWNTIME_TEST_MODE_VALUE);
                        }
                        Log.v("SyncFlow",",Request call if Client Data Available");
                        httpResponse = httpClient.execute(post);
                        Log.v("SyncFlow","ClientData Response");

                        Log.d(this.getClass().getSimpleName(),jsonStr);
                        Log.d(this.getClass().getSimpleName()," ClientData End ");
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            String responseString = Utils.convertResponseToString(httpResponse);
                            // The UI refresh time is updated on any 200, before the body is
                            // checked.
                            PlatformConstants.dataRefreshTimeOnUi=TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                            LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "Response "+PlatformConstants.CLIENT_DATA+PlatformConstants.SUCCESS+LoggerOnlineOps.formattedJson(responseString));
                            if(responseString != null) {
                                LoggerFile.appendString("   [DBSync] End: ClientData ");
                                JSONObject obj=new JSONObject(responseString.toString());
                                LoggerFile.appendString("ED Request Data: " + obj.toString()+"\n");
                                // Part2 runs before onSuccess. If it throws, the catch blocks
                                // record failure history and call onFailure, and onSuccess is
                                // never reached.
                                syncMyDataWithServer_Part2(obj);
                                // onSuccess receives the raw response text, not the re-serialised
                                // reply kept in serverResponseData.
                                params[0].onSuccess("ClientData", responseString);

                            }
                        } else {
                            EwpException exception = EwpException.handleError(httpResponse, null, "EdSync", PlatformConstants.SYNC_ERROR_TAG);
                            if (!TextUtils.isEmpty(url)) {
                                exception.setUrl(url);
                            }
                            exception.setClassName(params[0].getClass().toString());
                            exception.setMethodName("ClientData");
                            LoggerFile.appendString(" Error Occured " + exception);
                            // On a non-200 response, the failure history is written before the
                            // callback is told.
                            addSynHistoryOnRequestFail(exception);
                            params[0].onFailure("ClientData", exception);
                        }
                    } else {
                        Log.v("SyncFlow","GetOnlyServerData  Call..");
                        params[0].onSuccess("GetOnlyServerData", null);
                    }
                } else {
                    params[0].onSuccess("GetOnlyServerData", null);
                }

            } catch (EwpException exception) {
                Log.v("SyncFlow","SendRequestToSync  EwpException..");
                addSynHistoryOnRequestFail(exception);
                params[0].onFailure("ClientData", exception);
                Log.d(this.getClass().getName(), "ClientData onFailure "+exception);
                return null;
            } catch (UnsupportedEncodingException e) {
                Log.v("SyncFlow","SendRequestToSync  UnsupportedEncodingException..");
                EwpException exception = EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"ClientData",url,params[0].getClass().toString(),"");
                addSynHistoryOnRequestFail(exception);
                params[0].onFailure("ClientData", exception);
                e.printStackTrace();
                Log.d(this.getClass().getName(), "ClientData onFailure "+e);
                return null;
            } catch (IOException e) {
                Log.v("SyncFlow","SendRequestToSync  IOException..");
                EwpException exception = EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"ClientData",url,params[0].getClass().toString(),"");
                addSynHistoryOnRequestFail(exception);
                params[0].onFailure("ClientData", exception);
                e.printStackTrace();
                Log.d(this.getClass().getName(), "ClientData onFailure "+e);
                return null;
            } catch (URISyntaxException e) {
                Log.v("SyncFlow","SendRequestToSync  URISyntaxException..");
                EwpException exception = EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"ClientData",url,params[0].getClass().toString(),"");
                addSynHistoryOnRequestFail(exception);
                params[0].onFailure("ClientData", exception);
                e.printStackTrace();
                Log.d(this.getClass().getName(), "ClientData onFailure "+e);
                return null;
            } catch (Exception e) {
                Log.v("SyncFlow","SendRequestToSync  Exception..");
                EwpException exception = EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,"ClientData",url,params[0].getClass().toString(),"");
                addSynHistoryOnRequestFail(exception);
                params[0].onFailure("ClientData", exception);
                e.printStackTrace();
                Log.d(this.getClass().getName(), "ClientData onFailure "+e);

                return null;
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return null;
        }


    }


    /**
     * Follows the same pattern as timeZoneChange, but for the device country. It sends Region and
     * RegionLanguage to updatelocale once, while regionName is still empty and the session reports
     * a change.
     */
    public void regionChange(final RequestCallback callback) throws EwpException {
        String userRegion = Utils.getLocalDeviceCountry();
            if ("".equalsIgnoreCase(regionName) && EwpSession.isDeviceLocalRegionChanged(userRegion)) {
                regionName = userRegion;
                String url = new RestService().getAuthenticateServerUrlString() + "tenantusers/updatelocale";
                JSONObject object = new JSONObject();
                try {
                    object.put("UserId", EwpSession.getSharedInstance().getStringUserId());
                    object.put("RequesterType", RequesterType.ANDROID.getId());
                    object.put("Region",regionName );
                    object.put("RegionLanguage",Utils.getLocalDeviceLanguage());
                    object.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
                    object.put("SyncTransactionId", UUID.randomUUID().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("RegionChange", "");
                }
                new NetworkAsyncTask(url, "PUT", "RegionChange", object.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,callback);
            }
        }
    /**
     * Static guard for regionChange, shared by all instances the same way as timeZoneName.
     */
    public static String regionName = "";
    /**
     * Runs one HTTP call off the main thread and reports the result through the first callback
     * passed to execute. Only the "PUT" method string is handled; any other value does nothing and
     * calls no callback.
     */
    class NetworkAsyncTask extends AsyncTask<RequestCallback, Void, Void> {
        private String url = "";
        private String httpMethodType = "";
        private String methodName = "";
        private String jsonString = "";

        public NetworkAsyncTask(String url, String httpMethodType, String methodName, String jsonString) {
            this.url = url;
            this.httpMethodType = httpMethodType;
            this.methodName = methodName;
            this.jsonString = jsonString;
        }

        @Override
        protected Void doInBackground(RequestCallback... params) {
            switch (httpMethodType) {
                case "PUT":
                    callHttpPutMethodBackground(params);
                    break;
            }
            return null;
        }

        /**
         * Works in three stages, each with its own try: building the client and entity, executing
         * the call, and reading the response. A failure in either of the first two stages becomes
         * an EwpException carrying the method name, URL, callback class and request body, goes to
         * onFailure, and stops the method.
         */
        private Void callHttpPutMethodBackground(RequestCallback... params) {
            HttpClient httpClient = null;
            HttpPut put = null;
            HttpResponse httpResponse = null;
            try {
                URL obj1 = new URL(url);
                httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                int timeoutConnection = Commons.TIME_OUT;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = Commons.TIME_OUT;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                put = new HttpPut(obj1.toURI());
                put.setEntity(new StringEntity(jsonString, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                EwpException exception=EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,methodName,url,params[0].getClass().toString(),jsonString);
                params[0].onFailure(methodName, exception);
                return null;
            }
            // The earlier stage returns on failure, so put and httpClient are non-null here. These
            // PUTs carry no device ID headers, unlike the ed/ sync calls.
            put.setHeader("Content-Type", "application/json");
            put.setHeader("Accept", "application/json");
            put.setHeader("EwpAccessToken", EwpSession.getLoginToken());
            put.setHeader("EwpAppVersion", Commons.APP_VERSION);
            try {
                    // make PUT request to the given URL
                    httpResponse = httpClient.execute(put);
            } catch (IOException e) {
                e.printStackTrace();
                EwpException exception=EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,methodName,url,params[0].getClass().toString(),jsonString);
                params[0].onFailure(methodName, exception);
                return null;
            }
            try {
            // A 200 response body goes to onSuccess. Any other response becomes an EwpException
            // carrying the request body, method name, URL and callback class.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String responseString = Utils.convertResponseToString(httpResponse);
                params[0].onSuccess(methodName,responseString);
            } else {
                    EwpException exception = EwpException.handleError(httpResponse, null, "EdSync", PlatformConstants.SYNC_ERROR_TAG);
                    exception.setRequestBody(jsonString);
                    exception.setMethodName(methodName);
                    exception.setUrl(url);
                    exception.setClassName(params[0].getClass().toString());
                    params[0].onFailure(methodName, exception);

            }

            } catch (Exception e) {
                EwpException exception=EwpException.customEwpException1(e,PlatformConstants.SYNC_ERROR_TAG,methodName,url,params[0].getClass().toString(),jsonString);
                params[0].onFailure(methodName, exception);
            }
            return null;
        }
    }

    /**
     * The whole server-data chunk loop, including every nested GET and reply POST, runs inside
     * this one doInBackground, using the first callback passed in.
     */
    public class SendRequestToGetServerData extends AsyncTask<RequestCallback, Void,  Void> {
        @Override
        protected Void doInBackground(RequestCallback... params) {
            sendRequestToGetServerDataMethod(params[0]);
            return null;
        }
    }



}
