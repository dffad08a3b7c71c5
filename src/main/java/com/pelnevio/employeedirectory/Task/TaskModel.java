package com.pelnevio.employeedirectory.Task;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request model of a task of the older task list (TMTasks): what EDServices sends to the tasks
 * endpoint and what TMTaskData.updateTask writes back. The due date is kept as the server's date
 * text.
 */
public class TaskModel extends BaseModel {

    private UUID taskId = Utils.emptyUUID();
    private String title = "";
    private String dueDate = "";
    private int taskStatus = 0;

    public UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(UUID taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Each request gets a fresh SyncTransactionId, so the server can echo the change back through
     * sync.
     */
    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject json = super.getModelAsDict();
        json.put("TaskId", taskId.toString());
        json.put("Title", title);
        json.put("Description", description);
        json.put("DueDate", dueDate);
        json.put("TaskStatus", taskStatus);
        json.put("OperationType", opType.getId());
        json.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        json.put("SyncTransactionId", UUID.randomUUID().toString());
        return json;
    }
}
