/*
 * Builds task-member view models from the cursors TMTaskMemberData returns and serialises them to
 * JSON. getTaskMemberModelList walks the member cursor, maps each row by column index in
 * getTaskMemberModel, and closes the cursor. getTaskOwnerName scans the owner cursor for the first
 * non-empty name, and getModelAsDict adds the member fields to the base model's JSON.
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

public class TMTaskMemberModel extends BaseModel {

    private UUID taskId;
    private UUID memberId;
    private boolean isOwner;
    private int memberType;

    /**
     * Defaults match TMTaskMember: empty task and member ids, not owner, and member type EMPLOYEE.
     */
    public TMTaskMemberModel() {
        super();
        taskId = Utils.emptyUUID();
        memberId = Utils.emptyUUID();
        isOwner = false;
        memberType = EDEntityType.EMPLOYEE.getId();
    }

    /**
     * Returns a list that is empty when the cursor is null or has no rows. The cursor is closed
     * after the last row is mapped.
     */
    public static List<TMTaskMemberModel> getTaskMemberModelList(UUID taskId) throws EwpException {

        List<TMTaskMemberModel> taskMemberList;

        TMTaskMemberData taskMemberData = new TMTaskMemberData();
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task member from database");

        Cursor taskMemberCursor = taskMemberData.getTaskMemberResultSet(taskId);

        taskMemberList = new ArrayList<TMTaskMemberModel>();

        if (taskMemberCursor != null) {
            while (taskMemberCursor.moveToNext())
                taskMemberList.add(getTaskMemberModel(taskMemberCursor));
            taskMemberCursor.close();
        }

        return taskMemberList;

    }

    /**
     * Returns the first non-empty FullName among the task's member rows, or "" when there is none.
     * For rows [null, "Owner Name"], the first row is skipped and the second is returned once the
     * cursor is closed.
     */
    public static String getTaskOwnerName(UUID taskId) throws EwpException {
        String ownerName = "";
        TMTaskMemberData taskMemberData = new TMTaskMemberData();
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task Owner from database");

        Cursor taskOwnerCursor = taskMemberData.getTaskOwnerName(taskId);

        if (taskOwnerCursor != null) {
            while (taskOwnerCursor.moveToNext()) {
                ownerName = taskOwnerCursor.getString(3);
                if (!TextUtils.isEmpty(ownerName)) {
                    taskOwnerCursor.close();
                    return ownerName;
                }
            }
            taskOwnerCursor.close();
        }

        return ownerName;
    }

    /**
     * Indexes follow the select list of TMTaskMemberData.getSQL. Empty or null columns leave the
     * model's defaults in place.
     */
    private static TMTaskMemberModel getTaskMemberModel(Cursor cursor) {
        TMTaskMemberModel taskMemberModel = new TMTaskMemberModel();

        String entityId = cursor.getString(0);
        if (!TextUtils.isEmpty(entityId)) {
            taskMemberModel.setEntityId(UUID.fromString(entityId));
        }

        String taskId = cursor.getString(1);
        if (!TextUtils.isEmpty(taskId)) {
            taskMemberModel.setTaskId(UUID.fromString(taskId));
        }

        // Member type (index 3) is read before member id (index 2) because the id branch needs the
        // type to decide whether to set the employee id as well. Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        String memberType = cursor.getString(3);
        if (!TextUtils.isEmpty(memberType)) {
            taskMemberModel.setMemberType(Integer.valueOf(memberType));
        }

        String memberId = cursor.getString(2);
        if (!TextUtils.isEmpty(memberId)) {
            taskMemberModel.setMemberId(UUID.fromString(memberId));
            if (taskMemberModel.getMemberType() == EDEntityType.EMPLOYEE.getId())
                taskMemberModel.setEmpId(UUID.fromString(memberId));
        }

        String assignedTo = cursor.getString(4);
        if (!TextUtils.isEmpty(assignedTo)) {
            // True only for the text "1", which matches how insertEntity stores the flag; "0" or
            // any other text gives false.
            taskMemberModel.setAssigned(assignedTo.toLowerCase().equalsIgnoreCase("1"));
        }

        String isOwner = cursor.getString(5);
        if (!TextUtils.isEmpty(isOwner)) {
            taskMemberModel.setOwner(isOwner.toLowerCase().equalsIgnoreCase("1"));
        }

        // Index 9 is CreatedDate and index 11 is ModifiedDate. Deleted, TenantId, CreatedBy and
        // ModifiedBy at indexes 6, 7, 8 and 10 are not read.
        String createdDate = cursor.getString(9);
        if (!TextUtils.isEmpty(createdDate)) {
            taskMemberModel.setCreatedDate(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate), true, true));
        }

        String modifiedDate = cursor.getString(11);
        if (!TextUtils.isEmpty(modifiedDate)) {
            taskMemberModel.setModifiedDate(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate), true, true));
        }

        String name = cursor.getString(12);
        if (!TextUtils.isEmpty(name)) {
            taskMemberModel.setName(name);
        }

        String lastName = cursor.getString(13);
        // LastName comes only from the employee join, so Name2 stays unset for team and department
        // members.
        if (!TextUtils.isEmpty(lastName)) {
            taskMemberModel.setName2(lastName);
        }
        String fileName = cursor.getString(14);
        if (!TextUtils.isEmpty(fileName)) {
            taskMemberModel.setFileName(fileName);
        }

        String thumbId = cursor.getString(15);
        if (!TextUtils.isEmpty(thumbId)) {
            // UUID.fromString throws IllegalArgumentException if the thumbnail column does not
            // hold a UUID string.
            taskMemberModel.setThumbnailId(UUID.fromString(thumbId));
        }

        return taskMemberModel;
    }

    public UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(UUID taskId) {
        this.taskId = taskId;
    }

    public UUID getMemberId() {
        return memberId;
    }

    public void setMemberId(UUID memberId) {
        this.memberId = memberId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    /**
     * Starts from the base model's JSON and adds the task-member keys. The entity id goes out
     * under TaskMemberId and the operation type as its numeric id.
     */
    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject object = super.getModelAsDict();

        object.put("TaskMemberId", entityId);
        object.put("TaskId", taskId);
        object.put("MemberId", memberId);
        object.put("MemberType", memberType);
        object.put("AssignedTo", isAssigned);
        object.put("Owner", isOwner);
        object.put("OperationType", opType.getId());

        return object;
    }
}
