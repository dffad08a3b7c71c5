/*
 * Builds and fires asynchronous REST calls for tasks, task tags, checklist items and stars against
 * the ED service. Each public method builds a URL from the ED base URL plus a fixed path and picks
 * an HTTP method and a requirement name. It turns the model into a JSON body through
 * getModelObjectAsJsonObject, which chooses the cast and serializer from the entity type and an
 * operation string. The resulting BaseService.NetworkAsyncTask runs on AsyncTask's shared thread
 * pool with the caller's callback, so every method returns before its request completes and no
 * state is kept between calls.
 */
package com.pelnevio.employeedirectory.common;

import android.os.AsyncTask;

import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskStarModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskTagModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.ServiceName;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskEDService extends EDServices {

    /**
     * Both branches target the same 'tag/sync/list' path. Add sends POST with requirement name
     * 'task_tag_add', and update sends PUT with 'task_tag_update'. The body is built with
     * operation "add" either way, which for the TAG entity type yields the tag model's list.
     */
    public void addOrUpdateTag(Object model, EDEntityType entityType, boolean add, RequestCallback callback) throws JSONException, EwpException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.ED));
        urlBuilder.append("tag/sync/");
        String requirementName;
        String methodType;
        if (add) {
            urlBuilder.append("list");
            requirementName = "task_tag" + "_" + "add";
            methodType = "POST";
        } else {
            urlBuilder.append("list");
            requirementName = "task_tag" + "_" + "update";
            methodType = "PUT";
        }

        // Arguments are URL, HTTP method, requirement name, JSON body and log tag. The body is
        // serialized here, so a JSONException or EwpException from the model surfaces
        // synchronously, before the task starts.
        BaseService.NetworkAsyncTask authTask = new BaseService.NetworkAsyncTask(urlBuilder.toString(),
                methodType,
                requirementName,
                getModelObjectAsJsonObject(model, entityType, "add").toString(),
                PlatformConstants.TASK_TAG);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor; the callback is passed as the execute parameter.
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Example: add=true gives base+'task/sync/add', POST, 'task_add', and add=false gives
     * base+'task/sync/update', PUT, 'task_update'. The body is built with operation "add" in both
     * cases, so NEW_TASK and entity types reaching the default branch send getModelAsDict.
     */
    public void addOrUpdateTask(Object model, EDEntityType entityType, boolean add, RequestCallback callback) throws JSONException, EwpException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.ED));
        urlBuilder.append("task/sync/");
        String requirementName;
        String methodType;
        if (add) {
            urlBuilder.append("add");
            requirementName = "task" + "_" + "add";
            methodType = "POST";
        } else {
            urlBuilder.append("update");
            requirementName = "task" + "_" + "update";
            methodType = "PUT";
        }

        BaseService.NetworkAsyncTask authTask = new BaseService.NetworkAsyncTask(urlBuilder.toString(),
                methodType,
                requirementName,
                getModelObjectAsJsonObject(model, entityType, "add").toString(),
                PlatformConstants.TASK_TAG);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Always a POST to 'task/sync/checklistitems'. With TASK_CHECKLIST_ITEM, TASK_MEMBER or
     * TASK_NOTE the model is cast to TMTaskModel and serialized by getModelAsDictForTaskEntity for
     * that type.
     */
    public void addUpdateCheckListTask(Object model, EDEntityType entityType, RequestCallback callback) throws JSONException, EwpException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.ED));
        urlBuilder.append("task/sync/");
        String requirementName;
        String methodType;
        urlBuilder.append("checklistitems");
        requirementName = "task" + "_" + "checklistitems";
        methodType = "POST";

        BaseService.NetworkAsyncTask authTask = new BaseService.NetworkAsyncTask(urlBuilder.toString(),
                methodType,
                requirementName,
                getModelObjectAsJsonObject(model, entityType, "add").toString(),
                PlatformConstants.TASK_TAG);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }


    /**
     * Deletion is a PUT to 'task/sync/DELETE/multiple/list'. With NEW_TASK the "DELETE" operation
     * selects getTaskDeleteModelList, and with TAG it selects the tag list. Types reaching the
     * default branch send getModelAsDict.
     */
    public void deleteTask(Object model, EDEntityType entityType, RequestCallback callback) throws JSONException,EwpException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.ED));
        urlBuilder.append("task/sync/");
        String requirementName;
        String methodType = "PUT";
        urlBuilder.append("DELETE/multiple/list");
        requirementName = "task" + "_" + "DELETE";
        BaseService.NetworkAsyncTask authTask = new BaseService.NetworkAsyncTask(urlBuilder.toString(),
                methodType,
                requirementName,
                getModelObjectAsJsonObject(model, entityType, "DELETE").toString(),
                PlatformConstants.TASK_TAG);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }


    //    /task/sync/star/list/multiple
    public void starOrUnStarTask(Object model, EDEntityType entityType, RequestCallback callback) throws JSONException,EwpException {
        // The requirement name 'task_star' is also passed as the operation string. The TASK_STAR
        // branch ignores that string and returns the star model's list.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.ED));
        urlBuilder.append("task/sync/");
        String requirementName;
        String methodType = "POST";
        urlBuilder.append("star/list/multiple");
        requirementName = "task" + "_" + "star";
        BaseService.NetworkAsyncTask authTask = new BaseService.NetworkAsyncTask(urlBuilder.toString(),
                methodType,
                requirementName,
                getModelObjectAsJsonObject(model, entityType, requirementName).toString(),
                PlatformConstants.TASK_TAG);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }


    /**
     * GET base+'task/'+taskId with an empty body. taskId is appended as given, and a null id
     * becomes the text 'null' in the URL. No model is serialized, so no checked exceptions are
     * declared.
     */
    public void getTaskDetail(String taskId, RequestCallback callback) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getServerUrl(ServiceName.ED));
        urlBuilder.append("task/");
        String methodType = "GET";
        String requirementName = "GetTaskDetail";
        urlBuilder.append(taskId);

        BaseService.NetworkAsyncTask authTask = new BaseService.NetworkAsyncTask(urlBuilder.toString(),
                methodType, requirementName, "", PlatformConstants.TASK_TAG);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    /**
     * Selects the serializer first by entity type, then by the operation string compared
     * case-insensitively. Each branch casts model to the class it expects, so a mismatched pair
     * such as TASK_NOTE with a TMTaskTagModel throws ClassCastException.
     */
    private JSONObject getModelObjectAsJsonObject(final Object model, EDEntityType entityType, String addOrUpdate)
            throws EwpException, JSONException {

        switch (entityType) {
            case TAG:
                TMTaskTagModel tagModel = (TMTaskTagModel) model;
                // Add, update and delete all return the same tag list; only the log message
                // differs.
                if (addOrUpdate.equalsIgnoreCase("add") || addOrUpdate.equalsIgnoreCase("update")) {
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "prepare task tag model for add/update");
                    return tagModel.getTagModelList();
                } else if (addOrUpdate.equalsIgnoreCase("DELETE")) {
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "prepare task tag model for delete");
                    return tagModel.getTagModelList();
                }
                break;
            case TASK_STAR:
                TMTaskStarModel tmTaskStarModel = (TMTaskStarModel) model;
                return tmTaskStarModel.getTagModelList();
            // Checklist, member and note items pass the entity type to getModelAsDictForTaskEntity
            // and ignore the operation string.
            case TASK_CHECKLIST_ITEM:
                TMTaskModel TMTaskModel = (TMTaskModel) model;
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "prepare task checklist  model for add/update");
                return TMTaskModel.getModelAsDictForTaskEntity(entityType);
            case TASK_MEMBER:
                TMTaskModel ownerModel = (TMTaskModel) model;
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "prepare task member  model for add/update");
                return ownerModel.getModelAsDictForTaskEntity(entityType);
            case TASK_NOTE:
                TMTaskModel tmTaskNoteModel = (TMTaskModel) model;
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "prepare task note  model for add/update");
                return tmTaskNoteModel.getModelAsDictForTaskEntity(entityType);
            case NEW_TASK:
                break;
            // Any entity type not listed above gets the full task dictionary whatever the
            // operation, so DELETE is not told apart here.
            default:
                return ((TMTaskModel) model).getModelAsDict();
        }
        // NEW_TASK, and TAG with an unknown operation, end up here
        TMTaskModel taskModel = (TMTaskModel) model;
        if (addOrUpdate.equalsIgnoreCase("add") || addOrUpdate.equalsIgnoreCase("update")) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "prepare task  model for add/update");
            return taskModel.getModelAsDict();
        } else if (addOrUpdate.equalsIgnoreCase("DELETE")) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "prepare task  model for delete");
            // Reached only with NEW_TASK, since a TAG call with DELETE has already returned above.
            return taskModel.getTaskDeleteModelList();
        } else return ((TMTaskStarModel) model).getTagModelList();
    }

}
