/*
 * Builds REST calls for the employee-directory server and sends each one through
 * BaseService.NetworkAsyncTask. getOperationalUrl maps an entity type to its resource path on the
 * ED server base URL. addOrUpdate and delete extend that path with action segments, and
 * getModelObjectAsJsonObject serializes the model into the request body. The like, star and
 * task-status calls append the id, the session device id and a fresh random UUID to the path. Ten
 * methods queue on the thread-pool executor and return at once, with results arriving in the
 * RequestCallback; checkAppVersion, testWeeklyNewsLetterAPI and readNotification call
 * execute(...).get() and block the caller until the task finishes.
 */
package com.pelnevio.employeedirectory.common;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.Task.TaskModel;
import com.pelnevio.employeedirectory.department.DepartmentModel;
import com.pelnevio.employeedirectory.employee.AddEmployeeAction;
import com.pelnevio.employeedirectory.employee.StatusConfigModel;
import com.pelnevio.employeedirectory.employee.TeamModel;
import com.pelnevio.employeedirectory.location.LocationModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.RequesterType;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for employee directory services
 */

public class EDServices extends BaseService {

    /**
     * Resolves the resource path for an entity and, for some deletes, appends a DELETE segment.
     * For example, LOCATION with DELETE gives base + "locations/DELETE", while TASKS with DELETE
     * gives just base + "tasks". Any entity type not in the switch returns an empty string rather
     * than null, so callers then build a URL with no server part.
     */
    private String getOperationalUrl(EDEntityType entity, DatabaseOperationType databaseOperationType) {

        String serverUrl = getServerUrl(ServiceName.ED);
        String url = null;

        switch (entity) {

            case LOCATION:
                url = serverUrl + "locations";
                break;

            case DEPARTMENT:
                url = serverUrl + "departments";
                break;

            case EMPLOYEE_GROUP:
                url = serverUrl + "teams";
                break;

            case EMPLOYEE:
                url = serverUrl + "invitedemployees";
                break;

            case STATUS_CONFIG:
                url = serverUrl + "statusconfigs";
                break;

            case POST_MESSAGE:
                url = serverUrl + "postmessages";
                break;

            case TASKS:
                url = serverUrl + "tasks";
                break;

            default:
                return "";
        }

        // EMPLOYEE never gets the DELETE segment here; reInviteEmployeeOrCancelInvitee appends
        // "/DELETE" itself for invitee deletion.
        if (entity != EDEntityType.EMPLOYEE ) {

            if (databaseOperationType == DatabaseOperationType.DELETE){
                // Status configs, post messages and tasks keep the bare resource path on delete;
                // the id and other segments are added by the caller.
                if (entity != EDEntityType.STATUS_CONFIG && entity != EDEntityType.POST_MESSAGE &&
                        entity != EDEntityType.TASKS) {
                    url = url + "/DELETE";
                }

            }

        }

        return url;
    }


    /**
     * Operation Support    : Add or Update
     * Supported Entities   : Location, Department, Team, Employee, StatusConfig, PostMessage & Task
     *
     * Add / Update an entity from / to server through API call
     *
     * @param modelObject Object for which add/update is performed.
     * @param entityType  type of entity on which the opration is performed
     * @param callback    Callback that receive success of failure response of API calls
     * @throws EwpException
     */
    public void addOrUpdate (Object modelObject, EDEntityType entityType, DatabaseOperationType opType,
                             RequestCallback callback, String TAG)
            throws JSONException, EwpException {

        // The URL gets no id here, so the server identifies the record from the serialized body.
        // The operation type picks both the suffix and the HTTP verb.
        String operationalUrl = getOperationalUrl(entityType, opType);

        String httpMethod = "";
        String requestName = "";

        // All seven entity types that getOperationalUrl knows take this branch, matched
        // case-insensitively against the type's string form. For example, LOCATION becomes base +
        // "locations/add" with POST, and the request name is the type string followed by "ADD".
        // The else branch only runs for a type outside that switch, whose URL is then just "/add"
        // appended to an empty string.
        if ( opType == DatabaseOperationType.ADD ) {
            if (entityType.toString().equalsIgnoreCase("tasks") ||
                    entityType.toString().equalsIgnoreCase("POST_MESSAGE") ||
                    entityType.toString().equalsIgnoreCase("EMPLOYEE") ||
                    entityType.toString().equalsIgnoreCase("Location") ||
                    entityType.toString().equalsIgnoreCase("EMPLOYEE_GROUP") ||
                    entityType.toString().equalsIgnoreCase("Department") ||
                    entityType.toString().equalsIgnoreCase("STATUS_CONFIG")){

                operationalUrl = operationalUrl.concat("/add");
                requestName = entityType.toString() + "ADD";
            }else {
                requestName = entityType.toString();
            }
            httpMethod = "POST";
        }
        else if (opType == DatabaseOperationType.UPDATE ){
            // Only location, team, department and status config get "/update" on PUT. Tasks, post
            // messages and employees are PUT to the bare resource path, and their request name is
            // the plain type string.
            if (entityType.toString().equalsIgnoreCase("Location") ||
                    entityType.toString().equalsIgnoreCase("EMPLOYEE_GROUP") ||
                    entityType.toString().equalsIgnoreCase("Department") ||
                    entityType.toString().equalsIgnoreCase("STATUS_CONFIG")){

                operationalUrl = operationalUrl.concat("/update");
                requestName = entityType.toString() + "UPDATE";
            }else {
                requestName = entityType.toString();
            }
            httpMethod = "PUT";
        }
        else {
            // for delete
            if (entityType.toString().equalsIgnoreCase("tasks")) {
                requestName = entityType.toString() + "DELETE";
            }else {
                requestName = entityType.toString();
            }
            // Any operation other than ADD or UPDATE lands here as an HTTP DELETE. Only tasks get
            // a "DELETE" suffix on the request name.
            httpMethod = "DELETE";
            // The trailing slash follows whatever getOperationalUrl returned, e.g. base +
            // "locations/DELETE/" for a location. This path still carries a JSON body, unlike
            // delete(), which puts the id in the URL.
            operationalUrl = operationalUrl.concat("/");
        }

        // The body is built for every operation, deletes included. A model whose class does not
        // match entityType fails the cast with ClassCastException. For EMPLOYEE, validate() can
        // throw EwpException before any request is created.
        JSONObject reqBody = getModelObjectAsJsonObject(modelObject, entityType);

        BaseService.NetworkAsyncTask asyncTask = new BaseService.NetworkAsyncTask
                (operationalUrl, httpMethod, requestName, reqBody.toString(),TAG);

        // Running on THREAD_POOL_EXECUTOR lets this request run alongside others instead of
        // queuing on AsyncTask's default serial executor. The method returns before the server
        // replies.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Operation Support    : To Delete an object.
     * Supported Entities   : Location, Department, Team, StatusConfig, PostMessage & Task
     *
     * Deletes an object from / to server through API call
     *
     * @param modelId Id of the model object which is to be deleted.
     * @param entityType  type of entity on which the opration is performed
     * @param callback    Callback that receive success of failure response of API calls
     * @throws EwpException
     */
    public void delete(UUID modelId, EDEntityType entityType, RequestCallback callback, String TAG)
            throws JSONException, EwpException {

        // Starts from the delete path and appends the model id. For example, LOCATION gives base +
        // "locations/DELETE/<id>", and TASKS gives base + "tasks/<id>". A null modelId throws
        // NullPointerException here, before any request is made.
        StringBuilder url = new StringBuilder(getOperationalUrl(entityType, DatabaseOperationType.DELETE));
        url.append("/");
        url.append(modelId.toString());

        // For the five listed types and for STATUS_CONFIG, the two branches append identical
        // segments: the session device id and a new random UUID. For example, TASKS ends as base +
        // "tasks/<id>/<deviceId>/<uuid>". Other types, such as EMPLOYEE, keep only the id.
        if (entityType.toString().equalsIgnoreCase("Location") ||
                entityType.toString().equalsIgnoreCase("EMPLOYEE_GROUP") ||
                entityType.toString().equalsIgnoreCase("Department") ||
                entityType.toString().equalsIgnoreCase("POST_MESSAGE") ||
                entityType.toString().equalsIgnoreCase("tasks")){

            url.append("/");
            url.append(EwpSession.getSharedInstance().getDeviceId());
            url.append("/");
            // A new UUID is generated on every call, so two deletes of the same id never share
            // this segment.
            url.append(UUID.randomUUID().toString());
        } else if (entityType.toString().equalsIgnoreCase("STATUS_CONFIG")){
            url.append("/");
            url.append(EwpSession.getSharedInstance().getDeviceId());
            url.append("/");
            url.append(UUID.randomUUID().toString());
        }


        // Sent with a null body. The request name uses the "_Delete" suffix, which differs from
        // the names addOrUpdate produces for its delete branch.
        BaseService.NetworkAsyncTask asyncTask = new BaseService.NetworkAsyncTask
                (url.toString(), "DELETE", entityType.toString() + "_Delete",
                        null, TAG);

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }



    /**
     * Return the JSON object of the Model object provided.
     * Any type not listed is treated as a post message.
     *
     * @param modelObject Object for which JSON object is required.
     * @param entityType  type of entity on which the opration is performed
     * @throws EwpException
     */
    private JSONObject getModelObjectAsJsonObject(Object modelObject, EDEntityType entityType)
            throws JSONException, EwpException {

        // Each case casts the untyped model to the class that belongs to its entity type and asks
        // it for its own JSON form. Because the default falls through to the post-message cast, an
        // unlisted type with any other model class throws ClassCastException.
        switch (entityType) {

            case LOCATION:
                LocationModel locationModelObject = (LocationModel) modelObject;
                return locationModelObject.toJsonObject();

            case DEPARTMENT:
                DepartmentModel departmentModelObject = (DepartmentModel) modelObject;
                return departmentModelObject.toJsonObject();

            case EMPLOYEE_GROUP:
                TeamModel teamObject = (TeamModel) modelObject;
                return teamObject.toJsonObject();

            case EMPLOYEE:
                AddEmployeeAction employeeObject = (AddEmployeeAction) modelObject;
                employeeObject.validate();
                return employeeObject.toInvitedEmployeeObject();

            case STATUS_CONFIG:
                StatusConfigModel statusConfigModel = (StatusConfigModel) modelObject;
                return statusConfigModel.getCustomStatusObject();

            case TASKS:
                TaskModel taskModelObject = (TaskModel) modelObject;
                return taskModelObject.getModelAsDict();

            case POST_MESSAGE:
            default:
                ASPostMessageModel postMessageModelObject = (ASPostMessageModel ) modelObject;
                return postMessageModelObject.getModelAsDict();
        }
    }



    /**
     * The flags are checked in order reInvite, isCancel, isDelete, and the first true one wins.
     * For example, reInvite gives base + "invitedemployees/Sync/reinvite" with request name
     * "EMPLOYEE" plus an empty suffix. If every flag is false, strURL stays empty and the request
     * is still sent.
     */
    public void reInviteEmployeeOrCancelInvitee(String employeeId, String tenantId, boolean reInvite, boolean isCancel, boolean isDelete, RequestCallback callback){

        String strURL = "";
        JSONArray jArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonDeviceId = new JSONObject();
        JSONObject jsonTenantId = new JSONObject();
        JSONObject jsonLoginEmail = new JSONObject();
        JSONObject jsonSyncTransactionId = new JSONObject();

        String requestName = "";
        if(reInvite){
            LoggerFile.appendString("Start ReInvite Employee");
            strURL = getOperationalUrl(EDEntityType.EMPLOYEE, DatabaseOperationType.ADD);
            strURL = strURL + "/Sync";
            strURL = strURL + "/reinvite";
        }else if(isCancel) {
            LoggerFile.appendString("Start Cancel Employee");
            strURL = getOperationalUrl(EDEntityType.EMPLOYEE, DatabaseOperationType.ADD);
            strURL = strURL + "/Sync";
            strURL = strURL + "/cancelinvite";
            requestName = "_Cancel";
        }else if(isDelete){
            LoggerFile.appendString("Start Delete Invitee Employee");
            // Because getOperationalUrl never adds the DELETE segment for EMPLOYEE, this yields a
            // single "invitedemployees/DELETE" path, and it is still sent with PUT.
            strURL = getOperationalUrl(EDEntityType.EMPLOYEE, DatabaseOperationType.DELETE);
            strURL = strURL + "/DELETE";
            requestName = "_Delete";
        }

        // The body is an array of Key/Value objects rather than one flat object. If a put fails,
        // the error is only logged, and the partly filled objects are still added and sent.
        try {
            jsonLoginEmail.put("Key","LoginEmail");
            jsonLoginEmail.put("Value", employeeId);

            jsonTenantId.put("Key","TenantId");
            jsonTenantId.put("Value", tenantId);

            jsonDeviceId.put("Key","DeviceId");
            jsonDeviceId.put("Value", EwpSession.getSharedInstance().getDeviceId());

            jsonSyncTransactionId.put("Key","SyncTransactionId");
            jsonSyncTransactionId.put("Value", UUID.randomUUID().toString());

        } catch (JSONException e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "Exception at reInviteEmployeeOrCancelInvitee method "+
                    EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }

        // Array order is LoginEmail, TenantId, DeviceId, SyncTransactionId. The transaction id is
        // a new random UUID on every call.
        jArray.put(jsonLoginEmail);
        jArray.put(jsonTenantId);
        jArray.put(jsonDeviceId);
        jArray.put(jsonSyncTransactionId);

        // Every branch uses PUT, including cancel and delete. Only the request name varies by
        // action.
        NetworkAsyncTask net = new NetworkAsyncTask(strURL,"PUT",EDEntityType.EMPLOYEE.toString() + requestName,jArray.toString(), PlatformConstants.PEOPLE_TAG);
        net.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Builds base + "statusconfigs/updatesortorder/<deviceId>/<uuid>" and sends the caller's array
     * unchanged as the body. A null array throws NullPointerException here.
     */
    public void updateCustomStatusSortOrder(JSONArray sortOrderArray,RequestCallback callback){
        String strURL = getServerUrl(ServiceName.ED)+ "statusconfigs/updatesortorder";
        strURL = strURL + "/" + EwpSession.getSharedInstance().getDeviceId()+ "/" + UUID.randomUUID().toString();
        NetworkAsyncTask net = new NetworkAsyncTask(strURL.toString(),"PUT","CustomStatusSortOrder", sortOrderArray.toString(), PlatformConstants.PEOPLE_TAG);
        net.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,callback);
    }

    /**
     * Uses the ADD path only for its bare resource prefix, since getOperationalUrl adds nothing
     * for ADD. For example, POST_MESSAGE with true gives base +
     * "postmessages/<postId>/<deviceId>/<uuid>/like/true". The flag travels in the path and the
     * body is an empty string.
     */
    public void likePost(UUID postId, EDEntityType entityType, boolean isLikedByCurrentUser, RequestCallback callback) {

        StringBuilder url = new StringBuilder(getOperationalUrl(entityType, DatabaseOperationType.ADD));
        url.append("/");
        url.append(postId.toString());
        url.append("/");
        url.append(EwpSession.getSharedInstance().getDeviceId());
        url.append("/");
        url.append(UUID.randomUUID().toString());
        url.append("/");
        url.append("like");
        url.append("/");
        url.append(isLikedByCurrentUser?"true":"false");

        BaseService.NetworkAsyncTask asyncTask = new BaseService.NetworkAsyncTask
                (url.toString(), "PUT", entityType.toString() + "_like", "", PlatformConstants.POST_TAG);

        asyncTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Same URL shape as likePost, ending in "star/true" or "star/false". The request name is the
     * type followed by "_star".
     */
    public void starPost(UUID postId, EDEntityType entityType, boolean isStarredByCurrentUser, RequestCallback callback) {

        StringBuilder url = new StringBuilder(getOperationalUrl(entityType, DatabaseOperationType.ADD));
        url.append("/");
        url.append(postId.toString());
        url.append("/");
        url.append(EwpSession.getSharedInstance().getDeviceId().toString());
        url.append("/");
        url.append(UUID.randomUUID().toString());
        url.append("/");
        url.append("star");
        url.append("/");
        url.append(isStarredByCurrentUser?"true":"false");

        BaseService.NetworkAsyncTask asyncTask = new BaseService.NetworkAsyncTask
                (url.toString(), "PUT", entityType.toString() + "_star",
                        "", PlatformConstants.POST_TAG);

        asyncTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Both branches build base path + "/<taskId>/<deviceId>/<uuid>" and differ only in the last
     * segment and in what they log. For example, TASKS with isReactive true gives
     * ".../tasks/<taskId>/<deviceId>/<uuid>/reactivate" with request name type + "_reactive".
     */
    public void reActiveOrCompleteTask(UUID taskId, EDEntityType entityType , boolean isReactive, RequestCallback callback) {

        StringBuilder url;
        String params = "_";

        if (isReactive){
            LoggerFile.appendString("Start ReActive Task");
            Utils.logOperationStartTime("Update Task Status as In Progress Service");
            url = new StringBuilder(getOperationalUrl(entityType, DatabaseOperationType.ADD));
            url.append("/");
            url.append(taskId.toString());
            url.append("/");
            url.append(EwpSession.getSharedInstance().getDeviceId().toString());
            url.append("/");
            url.append(UUID.randomUUID().toString());
            url.append("/");
            url.append("reactivate");

            params += "reactive";
        }else {
            LoggerFile.appendString("Start Complete Task");
            Utils.logOperationStartTime("Update Task Status as Complete Service");
            url = new StringBuilder(getOperationalUrl(entityType, DatabaseOperationType.ADD));
            url.append("/");
            url.append(taskId.toString());
            url.append("/");
            url.append(EwpSession.getSharedInstance().getDeviceId().toString());
            url.append("/");
            url.append(UUID.randomUUID().toString());
            url.append("/");
            url.append("complete");

            params += "complete";
        }

        BaseService.NetworkAsyncTask asyncTask = new BaseService.NetworkAsyncTask
                (url.toString(), "PUT", entityType.toString() + params, "", PlatformConstants.TASK_TAG);
        asyncTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Targets the AUTHENTICATION service rather than ED.
     */
    public void checkAppVersion(JSONObject jsonObject,RequestCallback callback){
        Log.e("CheckVersion","Get url for version call");
        String strURL = getServerUrl(ServiceName.AUTHENTICATION)+ "applicationversion/validateappversion";
        Log.e("CheckVersion","After Get url for version call");

        NetworkAsyncTask net;

        try {

            Log.e("CheckVersion","NetworkAsync  call for Version api");
            net = new NetworkAsyncTask(strURL.toString(),"PUT","applicationversion/validateappversion",jsonObject.toString(), "[Login]: ");
            // execute() uses AsyncTask's default serial executor, and get() blocks the calling
            // thread until the task completes. Interruption or an execution failure is logged and
            // not rethrown, so the caller cannot tell success from failure except through the
            // callback.
            net.execute(callback).get();
            Log.e("CheckVersion","After NetworkAsync  call for Version api");

        } catch (InterruptedException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception at checkAppVersion method "+
                    EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        } catch (ExecutionException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception at checkAppVersion method "+
                    EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
    }

    /**
     * Same blocking pattern as checkAppVersion, sending the caller's JSON unchanged to the ED
     * notifications endpoint.
     */
    public void testWeeklyNewsLetterAPI(JSONObject jsonObject,RequestCallback callback){
        String strURL = getServerUrl(ServiceName.ED)+ "notifications/updateweeknewsletterinfo";

        NetworkAsyncTask net;

        try {

            net = new NetworkAsyncTask(strURL.toString(),"PUT","notifications/updateweeknewsletterinfo",jsonObject.toString(), PlatformConstants.SETTING_TAG);
            net.execute(callback).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at testWeeklyNewsLetterAPI method "+
                    EwpException.toString(e.getStackTrace()));
        } catch (ExecutionException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at testWeeklyNewsLetterAPI method "+
                    EwpException.toString(e.getStackTrace()));
        }
    }


    public void readNotification(RequestCallback callback){
        String strURL = getServerUrl(ServiceName.ED)+ "badgecount/readnotification";

        NetworkAsyncTask net;

        // The device clock is first corrected to accurate UTC by TimeMapper and then formatted by
        // Utils.dateAsStringWithoutUTC, so the server receives adjusted time rather than raw
        // device time.
        String currentDate = Utils.dateAsStringWithoutUTC(
                TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));

        try {

            // Unlike reInviteEmployeeOrCancelInvitee, the Key/Value pair is sent as a single
            // object, not wrapped in an array.
            JSONObject jsonOBJ = new JSONObject();

            jsonOBJ.put("Key", "CurrentDate");
            jsonOBJ.put("Value", currentDate);

            net = new NetworkAsyncTask(strURL.toString(),"PUT","readnotification",jsonOBJ.toString(), PlatformConstants.SETTING_TAG);

            // Blocks until the request finishes. A JSONException from building the body skips the
            // request entirely, and it is only logged.
            net.execute(callback).get();

        } catch (InterruptedException e) {
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at read notification "+
                    EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        } catch (ExecutionException e) {
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at read notification"+
                    EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        } catch (JSONException e) {
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at read notification"+
                    EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
    }

    public void loadMoreNotificationFromServer(String admissionTimeStamp,RequestCallback callback){
        // The timestamp is concatenated into the path as given, with no encoding, followed by the
        // page size. For example, this gives
        // ".../getnextnotificationlogforDevicedt/<timestamp>/<NOTIFICATION_API_SERVER_PAGE_SIZE>"
        // sent with GET.
        String path = getServerUrl(ServiceName.ED) + "notificationlogs/getnextnotificationlogforDevicedt/"+admissionTimeStamp+"/";
        path = path + Utils.NOTIFICATION_API_SERVER_PAGE_SIZE;
        NetworkAsyncTask net;
        net = new NetworkAsyncTask(path,"GET","getnextnotificationlogforDevice","", PlatformConstants.SETTING_TAG);
        net.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,callback);
    }

    // Loads the next page of post messages from server.
    public void loadPostMessageFromServer(String postMessageId,String createdDate,RequestCallback callback){

        // Paging is driven by the body, not the URL: the last post's id and created date plus a
        // fixed limit of 20 are sent by PUT to "postfordevice". A JSONException is only printed,
        // and the request still goes out with whatever fields were set.
        NetworkAsyncTask net;
        StringBuilder url = new StringBuilder(getServerUrl(ServiceName.ED));
        url.append("postfordevice");
        JSONObject jsonPostId = new JSONObject();
        try {
            jsonPostId.put("PostMessageId",postMessageId);
            jsonPostId.put("CreatedDate",createdDate);
            jsonPostId.put("RecordLimit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        net = new NetworkAsyncTask(url.toString(),"PUT","getPostMessage", jsonPostId.toString(), PlatformConstants.SETTING_TAG);
        net.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,callback);
    }

    // Deletes the app guider state of the given module from server.
    public void deleteAppGuiderState(int module, RequestCallback callback) {

        // Although this is a delete, it is sent as PUT with a JSON body to "apptour/delete". The
        // body identifies the user, the Android requester type id, the module, the device and a
        // fresh transaction UUID.
        NetworkAsyncTask net;
        StringBuilder url = new StringBuilder(getServerUrl(ServiceName.ED));
        url.append("apptour/delete");

        JSONObject jsonGuideData = new JSONObject();
        try {
            jsonGuideData.put("UserId",EwpSession.getSharedInstance().getStringUserId());
            jsonGuideData.put("DeviceType",RequesterType.ANDROID.getId());
            jsonGuideData.put("Module",module);
            jsonGuideData.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
            jsonGuideData.put("SyncTransactionId", UUID.randomUUID().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        net = new NetworkAsyncTask(url.toString(),"PUT","DeleteAppGuiderState", jsonGuideData.toString(), PlatformConstants.SETTING_TAG);
        net.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,callback);
    }
}
