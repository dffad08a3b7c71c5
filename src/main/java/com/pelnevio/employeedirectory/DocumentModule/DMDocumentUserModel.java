/*
 * Builds document-user models from the local database. getDocumentUserList gets a cursor of a
 * document's users from DMDocumentUserData, turns each row into a DMDocumentUserModel through
 * getDocumentUserModel, and closes the cursor. getDocumentOwnerName reads an owner name from task
 * member data instead. The model holds the same id, role and linked entity fields as
 * DMDocumentUser and adds a JSON form through getModelAsDict.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.employeedirectory.TMTask.TMTaskMemberData;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DMDocumentUserModel extends BaseModel implements Serializable
{

    private String DocumentUserId = "", UserId = "", RoleId = "", DocumentId = "", LinkedEntityId = "";
    private int LinkedEntityType = 0;
    private String LinkedEntityName = "";
    private String LinkedGroupMemberId = "";
    private int LinkedGroupMemberType = 0;
    private String LinkedGroupMemberName = "";



    /**
     * Returns an empty list, never null, when no cursor comes back or the cursor has no rows.
     * linkEntityList is passed on as isGroupByList, so true gives one model per linked entity. The
     * cursor is closed once all rows are read.
     */
    public static List<DMDocumentUserModel> getDocumentUserList(String documentId,boolean linkEntityList) throws EwpException {
        DMDocumentUserData documentUserData=new DMDocumentUserData();
        Cursor  documentCursor;
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "getDocument User from database");
        documentCursor = documentUserData.getDocumentMemberById(documentId,linkEntityList);
        List<DMDocumentUserModel> documentUserList = new ArrayList<>();
        if (documentCursor != null) {

            while (documentCursor.moveToNext())
                documentUserList.add(getDocumentUserModel(documentCursor));
            documentCursor.close();
        }
        return documentUserList;
    }
    /**
     * The id goes to TMTaskMemberData.getTaskOwnerName, and the name is read by position from
     * column 3, so the column order of that query matters. Rows are scanned in order and the first
     * non-empty value is returned. With no cursor, or only empty values, the result is the empty
     * string.
     */
    public static String getDocumentOwnerName(UUID taskId) throws EwpException {
        TMTaskMemberData taskMemberData=new TMTaskMemberData();
        Cursor  taskMemberCursor;
        String taskOwnerName="";
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task Owner from database");
        taskMemberCursor = taskMemberData.getTaskOwnerName(taskId);
        if (taskMemberCursor != null) {
            while (taskMemberCursor.moveToNext()) {
                taskOwnerName = taskMemberCursor.getString(3);
                if (!TextUtils.isEmpty(taskOwnerName))
                    break;
            }
            taskMemberCursor.close();
        }
        return taskOwnerName;
    }

    /**
     * Maps the current cursor row without moving it. The entity id comes from DocumentUserId, not
     * from DocumentId as in DMDocumentUserData, and UUID.fromString throws if that text is not a
     * UUID. Each field is set only when its column is non-null and non-empty; otherwise the model
     * keeps its default.
     */
    private static DMDocumentUserModel getDocumentUserModel(Cursor taskCursor)
    {
        DMDocumentUserModel taskMember = new DMDocumentUserModel();
        Integer index = taskCursor.getColumnIndex("DocumentUserId");
        String modelId = taskCursor.getString(index);
        if (!TextUtils.isEmpty(modelId))
            taskMember.setEntityId(UUID.fromString(modelId));
        index = taskCursor.getColumnIndex("UserId");
        modelId = taskCursor.getString(index);
        if (!TextUtils.isEmpty(modelId))
            taskMember.setUserId(modelId);
        index = taskCursor.getColumnIndex("DocumentId");
        modelId = taskCursor.getString(index);
        if (!TextUtils.isEmpty(modelId))
            taskMember.setDocumentId(modelId);
        index = taskCursor.getColumnIndex("RoleId");
        if (!taskCursor.isNull(index)) {
            modelId = taskCursor.getString(index);
            if (!TextUtils.isEmpty(modelId))
                taskMember.setRoleId(modelId);
        }
        // A type of 0 is skipped, which leaves the same default 0 in place.
        index = taskCursor.getColumnIndex("LinkedEntityType");
        if (!taskCursor.isNull(index)) {
            int linkedType = taskCursor.getInt(index);
            if (linkedType != 0)
                taskMember.setLinkedEntityType(linkedType);
        }
        index = taskCursor.getColumnIndex("LinkedEntityId");
        if (!taskCursor.isNull(index)) {
            modelId = taskCursor.getString(index);
            if (!TextUtils.isEmpty(modelId))
                taskMember.setLinkedEntityId(modelId);
        }
        index = taskCursor.getColumnIndex("LinkedEntityName");
        if (!taskCursor.isNull(index)) {
            modelId = taskCursor.getString(index);
            if (!TextUtils.isEmpty(modelId))
                taskMember.setLinkedEntityName(modelId);
        }
        // Created and modified dates are parsed with the same flags as in DMDocumentUserData, so
        // both classes read the stored text alike.
        String name = taskCursor.getString(taskCursor.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(name))
            taskMember.setCreatedDate(Utils.dateFromString(name, true, true));
        name = taskCursor.getString(taskCursor.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(name))
            taskMember.setModifiedDate(Utils.dateFromString(name, true, true));
        return taskMember;
    }







    public String getDocumentUserId() {
        return DocumentUserId;
    }

    /**
     * getDocumentUserModel does not fill this field; it puts the DocumentUserId column into the
     * entity id instead.
     */
    public void setDocumentUserId(String documentUserId) {
        DocumentUserId = documentUserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    public String getLinkedEntityId() {
        return LinkedEntityId;
    }

    public void setLinkedEntityId(String linkedEntityId) {
        LinkedEntityId = linkedEntityId;
    }

    public int getLinkedEntityType() {
        return LinkedEntityType;
    }

    public void setLinkedEntityType(int linkedEntityType) {
        LinkedEntityType = linkedEntityType;
    }

    public String getLinkedEntityName() {
        return LinkedEntityName;
    }

    public void setLinkedEntityName(String linkedEntityName) {
        LinkedEntityName = linkedEntityName;
    }

    public String getLinkedGroupMemberId() {
        return LinkedGroupMemberId;
    }

    public void setLinkedGroupMemberId(String linkedGroupMemberId) {
        LinkedGroupMemberId = linkedGroupMemberId;
    }

    public int getLinkedGroupMemberType() {
        return LinkedGroupMemberType;
    }

    public void setLinkedGroupMemberType(int linkedGroupMemberType) {
        LinkedGroupMemberType = linkedGroupMemberType;
    }

    public String getLinkedGroupMemberName() {
        return LinkedGroupMemberName;
    }

    public void setLinkedGroupMemberName(String linkedGroupMemberName) {
        LinkedGroupMemberName = linkedGroupMemberName;
    }


    /**
     * Adds entityId under the key TaskMemberId and the operation type id to the map from
     * BaseModel. opType must be set before this call, because its getId is called directly.
     */
    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject jsonObject = super.getModelAsDict();
        jsonObject.put("TaskMemberId",entityId);
        jsonObject.put("OperationType", opType.getId());
        return jsonObject;
    }
}
