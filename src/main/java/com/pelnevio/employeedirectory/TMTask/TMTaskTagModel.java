/*
 * Models tags for tasks. getTagList loads all tags through TMTaskTagData and maps each row by
 * column position. The JSON methods build either a single tag or a batch of tags for sync; a batch
 * carries the device id and this instance's sync transaction id along with the items in
 * taskTagList. Columns that are null or empty leave the constructor's defaults.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TMTaskTagModel extends BaseModel {

    List<TMTaskTagModel> taskTagList = new ArrayList<>();
    private UUID employeeId;
    private String tagName;
    private int sourceEntityType;
    private UUID syncTransactionId;

    public TMTaskTagModel() {
        this.employeeId = Utils.emptyUUID();
        this.tagName = "";
        // New tags default to the source entity type EDEntityType.NEW_TASK.
        this.sourceEntityType = EDEntityType.NEW_TASK.getId();
        this.syncTransactionId = java.util.UUID.randomUUID();
    }

    /**
     * Column positions follow TMTaskTagData.getSQL: 0 TagId, 1 TagName, 2 EmployeeId, 3
     * CreatedDate, 4 ModifiedBy, 5 ModifiedDate. Position 4 is not read.
     */
    private static TMTaskTagModel getTmTaskTagModel(android.database.Cursor tagItem) {
        TMTaskTagModel model = new TMTaskTagModel();

        //TagId
        String tagIt = tagItem.getString(0);
        if (!TextUtils.isEmpty(tagIt)) {
            // UUID.fromString throws IllegalArgumentException for a malformed id, which stops the
            // load in getTagList.
            model.setEntityId(UUID.fromString(tagIt));
        }
        //TagName
        String tagName = tagItem.getString(1);
        if (!TextUtils.isEmpty(tagName)) {
            model.setTagName(tagName);
        }

        //EmployeeId
        String employeeId = tagItem.getString(2);
        if (!TextUtils.isEmpty(employeeId)) {
            model.setEmployeeId(UUID.fromString(employeeId));
        }
        //Created Date
        String createdDate = tagItem.getString(3);
        if (!TextUtils.isEmpty(createdDate)) {
            // Unlike the note model, no trailing Z is removed here; the text goes straight to
            // Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond and then to
            // Utils.dateFromString.
            createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
            model.setCreatedDate(Utils.dateFromString(createdDate, true, true));
        }

        //Modified Date
        String modifiedDate = tagItem.getString(5);
        if (!TextUtils.isEmpty(modifiedDate)) {
            modifiedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate);
            model.setModifiedDate(Utils.dateFromString(modifiedDate, true, true));
        }

        return model;
    }

    public int getSourceEntityType() {
        return sourceEntityType;
    }

    public void setSourceEntityType(int sourceEntityType) {
        this.sourceEntityType = sourceEntityType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public UUID getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(UUID employeeId) {
        this.employeeId = employeeId;
    }

    public List<TMTaskTagModel> getTaskTagList() {
        return taskTagList;
    }

    public void setTaskTagList(List<TMTaskTagModel> taskTagList) {
        this.taskTagList = taskTagList;
    }

    /**
     * Uses no state of this instance, so any instance returns the same list of all tags, in the
     * query's name order. A null cursor gives an empty list.
     */
    public List<TMTaskTagModel> getTagList() throws EwpException {
        TMTaskTagData taskTagData = new TMTaskTagData();
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get Tag List From DataBase");
        android.database.Cursor tagListItem = taskTagData.getTaskTagResultSet();
        List<TMTaskTagModel> taskTagModels = new ArrayList<>();
        if (tagListItem != null) {
            while (tagListItem.moveToNext()) {
                TMTaskTagModel model = getTmTaskTagModel(tagListItem);
                taskTagModels.add(model);
            }
            tagListItem.close();
        }
        return taskTagModels;
    }

    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("TagId", this.entityId.toString());
        // EmployeeId is sent from the session, not from the employeeId field.
        json.put("EmployeeId", EwpSession.getSharedInstance().getEmpID());
        json.put("SourceEntityType", this.sourceEntityType);
        json.put("TagName", this.tagName);
        json.put("OperationType", this.opType.getId());
        return json;
    }

    public JSONObject getTagModelList() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        json.put("SyncTransactionId", this.syncTransactionId);
        // Only the list items go into the batch; this instance's own tag fields are not sent.
        json.put("TagModelList", BaseModel.toJsonDictionaryArray(this.taskTagList));
        return json;
    }
}
