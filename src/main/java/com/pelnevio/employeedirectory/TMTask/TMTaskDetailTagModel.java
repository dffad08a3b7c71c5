/*
 * Holds one tag attached to a task and loads all the tags of a task. getTaskDetailTagModelList
 * gets a Cursor from TMTaskTagDetailData, maps each row through getTaskDetailTagModel and then
 * closes the cursor. getModelAsDict turns a model into a JSON object with its ids and operation
 * type.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TMTaskDetailTagModel extends BaseModel {
    private UUID tagId;
    private UUID sourceEntityId;
    private UUID employeeId;
    private String tagName;
    private int sourceEntityType;
    

    /**
     * The fields start as empty UUIDs, an empty name and the task entity type, so the getters have
     * values before any row is loaded.
     */
    public TMTaskDetailTagModel() {
        tagId = Utils.emptyUUID();
        sourceEntityId = Utils.emptyUUID();
        employeeId = Utils.emptyUUID();
        tagName = "";
        sourceEntityType = EDEntityType.TASKS.getId();
    }

    /**
     * A null cursor gives an empty list. The order of the list follows the order of the cursor
     * rows.
     */
    public static List<TMTaskDetailTagModel> getTaskDetailTagModelList(UUID taskId) throws EwpException {
        TMTaskTagDetailData tmTagDetailData = new TMTaskTagDetailData();
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task tag detail data from database");
        Cursor resultSet = tmTagDetailData.getTaskTagDetailResultSet(taskId);
        List<TMTaskDetailTagModel> entityList = new ArrayList<TMTaskDetailTagModel>();
        if (resultSet != null) {
            while (resultSet.moveToNext()) {
                TMTaskDetailTagModel queueState = getTaskDetailTagModel(resultSet);
                entityList.add(queueState);
            }
            resultSet.close();
        }
        return entityList;
    }

    /**
     * Reads the entity id, tag id and source entity id from columns 0 to 2, the created date from
     * 3, the modified date from 5 and the tag name from 6. Empty columns keep the constructor
     * defaults, and the employee id and source entity type are never read from the row.
     */
    private static TMTaskDetailTagModel getTaskDetailTagModel(Cursor resultSet) {
        TMTaskDetailTagModel chatRoomMemberModel = new TMTaskDetailTagModel();

        //Unique Identifier
        String entityId = resultSet.getString(0);
        if (!TextUtils.isEmpty(entityId)) {
            chatRoomMemberModel.setEntityId(UUID.fromString(entityId));
        }
        String tagId = resultSet.getString(1);
        if (!TextUtils.isEmpty(tagId)) {
            chatRoomMemberModel.setTagId(UUID.fromString(tagId));
        }
        String sourceEntityId = resultSet.getString(2);
        if (!TextUtils.isEmpty(sourceEntityId)) {
            chatRoomMemberModel.setSourceEntityId(UUID.fromString(sourceEntityId));
        }
        String createdDate = resultSet.getString(3);
        if (!TextUtils.isEmpty(createdDate)) {
            String plannedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
            chatRoomMemberModel.setCreatedDate(Utils.dateFromString(plannedDate, true, true));
        }

        String modifiedDate = resultSet.getString(5);
        if (!TextUtils.isEmpty(modifiedDate)) {
            String creationDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate);
            chatRoomMemberModel.setModifiedDate(Utils.dateFromString(creationDate, true, true));
        }
        String tagName = resultSet.getString(6);
        if (!TextUtils.isEmpty(tagName)) {
            chatRoomMemberModel.setTagName(tagName);
        }
        return chatRoomMemberModel;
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

    public UUID getSourceEntityId() {
        return sourceEntityId;
    }

    public void setSourceEntityId(UUID sourceEntityId) {
        this.sourceEntityId = sourceEntityId;
    }

    public UUID getTagId() {
        return tagId;
    }

    public void setTagId(UUID tagId) {
        this.tagId = tagId;
    }

    /**
     * The tag and source ids are put as UUID objects. JSONObject writes them as their toString()
     * text when the object is serialized.
     */
    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("TagDetailId", entityId.toString());
        json.put("TagId", tagId);
        json.put("SourceEntityId", sourceEntityId);
        json.put("OperationType", opType.getId());

        return json;
    }
}
