/*
 * Carries a star flag for one task and serialises it for sync. getModelAsDict gives the JSON for
 * one star. getTagModelList wraps the stars in taskStarList with the device id and this instance's
 * sync transaction id.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TMTaskStarModel extends BaseModel {

    private UUID taskId;
    List<TMTaskStarModel> taskStarList = new ArrayList<>();
    private String employeeId;
    private boolean isStar;
    private UUID syncTransactionId;

    public TMTaskStarModel() {
        this.taskId = Utils.emptyUUID();
        // Defaults to the session's employee id, so the session must exist before construction.
        this.employeeId = EwpSession.getSharedInstance().getEmpID();
        this.isStar = false;
        // New for each instance, so batches built from different instances carry different ids.
        this.syncTransactionId = UUID.randomUUID();
    }

    public UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(UUID taskId) {
        this.taskId = taskId;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public List<TMTaskStarModel> getTaskStarList() {
        return taskStarList;
    }

    public void setTaskStarList(List<TMTaskStarModel> taskStarList) {
        this.taskStarList = taskStarList;
    }

    @Override
    public JSONObject getModelAsDict() throws JSONException {
        // Builds a fresh object without BaseModel's keys; entityId must be set, because its
        // toString is called.
        JSONObject json = new JSONObject();
        json.put("TaskStarId", this.entityId.toString());
        json.put("TaskId", this.taskId);
        json.put("EmployeeId", this.employeeId);
        json.put("Star", this.isStar);
        return json;
    }

    public JSONObject getTagModelList() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        json.put("SyncTransactionId", this.syncTransactionId);
        // Only the list items are serialised; this instance's own task id and star flag are not in
        // the batch.
        json.put("TaskStarModelList", BaseModel.toJsonDictionaryArray(this.taskStarList));
        return json;
    }
}
