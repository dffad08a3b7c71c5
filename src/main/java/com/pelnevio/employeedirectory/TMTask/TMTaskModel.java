/*
 * Holds one task with its attachments, notes, tags, checklist items and members, loads it from the
 * local database, and turns it into JSON payloads. getTasModelByTaskId reads the task row through
 * TMTaskData, maps the columns by position in getTaskDetailModel, then fills the child lists and
 * owner name from their own model classes. Three static checks each report whether a query for a
 * task id returns at least one row. The serializers build a full task payload, a smaller payload
 * carrying one kind of child list, or a delete payload from taskIdList, and all of them carry the
 * session device id and syncTransactionId.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.PriorityItem;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;
import com.pelnevio.platform.utils.enums.TaskType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMTaskModel extends BaseModel {

    List<TMTaskAttachmentModel> attachmentList = new ArrayList<>();
    List<TMTaskNoteModel> taskNoteList = new ArrayList<>();
    List<TMTaskDetailTagModel> taskTagDetail = new ArrayList<>();
    List<TMTaskCheckListItemModel> taskCheckListItem = new ArrayList<>();
    List<TMTaskMemberModel> taskMemberList = new ArrayList<>();
    List<String> taskIdList = new ArrayList<>();
    /**
     * Computed once per instance at construction, from TimeMapper's corrected UTC time rather than
     * the raw device clock, so the date defaults below reflect when this object was built.
     */
    Date currentUtcDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
    /**
     * Field initializers run top to bottom, so this must stay after currentUtcDate and before the
     * four date fields that copy it.
     */
    String strCurrentUtcDate = Utils.dateAsStringWithoutUTC(currentUtcDate);
    private UUID tenantId = Utils.emptyUUID();
    private UUID ownerId = Utils.emptyUUID();
    private String ownerName = "";
    private String title = "";
    private boolean isCheckList = false;
    /**
     * The created, due, start and completion dates are kept as strings and all start equal to the
     * construction time until the loader or a setter replaces them.
     */
    private String strCreatedDate = strCurrentUtcDate;
    private String dueDate = strCurrentUtcDate;
    private String startDate = strCurrentUtcDate;
    private String completionDate = strCurrentUtcDate;
    /**
     * Status, priority and type hold enum ids; the loader keeps these defaults whenever the
     * matching column reads as 0.
     */
    private int taskStatus = TaskNewStatusItem.NOT_STARTED.getId();
    private int taskPriority = PriorityItem.NONE.getId();
    /**
     * Unlike the other strings this starts as null, and the loader sets it only when its column is
     * non-empty, so callers may see null.
     */
    private String defaultChatRoomId;
    private boolean isStar = false;
    private UUID chatMessageId = Utils.emptyUUID();
    private int taskType = TaskType.COLLEBROTIVE.getId();
    /**
     * Each instance draws fresh random ids here; the loader replaces taskStarId only when its
     * column is non-empty, so a row without one keeps a random id.
     */
    private UUID syncTransactionId = UUID.randomUUID();
    private UUID taskStarId = UUID.randomUUID();

    /**
     * Returns null when the cursor is null or has no rows. If several rows come back, each is
     * mapped in turn and the last one is kept. The child lists and owner name are fetched only
     * after a row was found, each keyed by the same taskId, and attachments are requested with
     * MediaType.NONE.
     */
    public static TMTaskModel getTasModelByTaskId(UUID taskId) throws EwpException {
        TMTaskData tmTaskData = new TMTaskData();
        Cursor rs = tmTaskData.getTaskModelResultSet(taskId);
        TMTaskModel tmTaskModel = null;
        if (rs != null) {
            while (rs.moveToNext()) {
                tmTaskModel = getTaskDetailModel(rs);
            }
            rs.close();
        }

        if (tmTaskModel != null) {
            List<TMTaskAttachmentModel> taskAttachmentList = TMTaskAttachmentModel.getAttachmentModelList(taskId, MediaType.NONE.getId());
            List<TMTaskMemberModel> taskMemberList = TMTaskMemberModel.getTaskMemberModelList(taskId);
            List<TMTaskCheckListItemModel> taskCheckListItemList = TMTaskCheckListItemModel.getTaskCheckListItemList(taskId);
            List<TMTaskDetailTagModel> taskDetailTagModelList = TMTaskDetailTagModel.getTaskDetailTagModelList(taskId);
            List<TMTaskNoteModel> taskNoteModelList = TMTaskNoteModel.getTaskNoteModelList(taskId.toString());
            tmTaskModel.setOwnerName(TMTaskMemberModel.getTaskOwnerName(taskId));

            tmTaskModel.setAttachmentList(taskAttachmentList);
            tmTaskModel.setTaskCheckListItem(taskCheckListItemList);
            tmTaskModel.setTaskMemberList(taskMemberList);
            tmTaskModel.setTaskTagDetail(taskDetailTagModelList);
            tmTaskModel.setTaskTagDetail(taskDetailTagModelList);
            tmTaskModel.setTaskNoteList(taskNoteModelList);
        }
        return tmTaskModel;
    }

    /**
     * Reads columns by position: 0 id, 1 title, 2 description, 3 due date, 4 status, 5 type, 6
     * priority, 8 created, 9 modified, 10 chat room, 11 star, 12 owner, 13 star id, 14 start, 15
     * completion, 16 checklist. These positions depend on the select list of
     * getTaskModelResultSet. An empty string or a 0 leaves the field at its constructor default.
     */
    private static TMTaskModel getTaskDetailModel(Cursor rs) {
        TMTaskModel tmTaskModel = new TMTaskModel();
        String taskId = rs.getString(0);//TaskId
        if (!TextUtils.isEmpty(taskId)) {
            // UUID.fromString throws IllegalArgumentException on text that is not a UUID, which
            // here would escape the caller's cursor loop.
            tmTaskModel.setEntityId(UUID.fromString(taskId));
        }
        String title = rs.getString(1);//Title
        if (!TextUtils.isEmpty(title)) {
            tmTaskModel.setTitle(title);
        }
        String description = rs.getString(2);//Description
        if (!TextUtils.isEmpty(description)) {
            tmTaskModel.setDescription(description);
        }
        String dueDate = rs.getString(3);//DueDate
        if (!TextUtils.isEmpty(dueDate)) {
            tmTaskModel.setDueDate(dueDate);
        }
        int taskStatus = rs.getInt(4);//Status
        // A value of 0 is treated as absent, so a stored 0 cannot overwrite the NOT_STARTED
        // default.
        if (taskStatus != 0) {
            tmTaskModel.setTaskStatus(taskStatus);
        }

        int taskType = rs.getInt(5);//TaskType
        if (taskType != 0) {
            tmTaskModel.setTaskType(taskType);
        }

        int taskPriority = rs.getInt(6);
        if (taskPriority != 0) {
            tmTaskModel.setTaskPriority(taskPriority);
        }

        String createdDate = rs.getString(8);
        if (!TextUtils.isEmpty(createdDate)) {

            // The raw text is kept for strCreatedDate, which getModelAsDict sends as CreatedDate;
            // only the converted copy is parsed into the Date held by the base model.
            tmTaskModel.setStrCreatedDate(createdDate);
            createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
            tmTaskModel.setCreatedDate(Utils.dateFromString(createdDate, true, true));
        }
        String modifiedDate = rs.getString(9);
        // Modified date has no string copy; it only feeds the parsed Date.
        if (!TextUtils.isEmpty(modifiedDate)) {
            modifiedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate);
            tmTaskModel.setModifiedDate(Utils.dateFromString(modifiedDate, true, true));
        }

        String defaultChatRoomId = rs.getString(10);
        if (!TextUtils.isEmpty(defaultChatRoomId)) {
            tmTaskModel.setDefaultChatRoomId(defaultChatRoomId);
        }
        String star = rs.getString(11);
        if (!TextUtils.isEmpty(star)) {
            // Only the text 1 sets the star; any other non-empty value, such as 0 or true, sets it
            // to false.
            boolean _star = star.equalsIgnoreCase("1") ? true : false;
            tmTaskModel.setStar(_star);
        }
        String ownerId = rs.getString(12);
        if (!TextUtils.isEmpty(ownerId)) {
            tmTaskModel.setOwnerId(UUID.fromString(ownerId));
        }
        String taskStarId = rs.getString(13);
        if (!TextUtils.isEmpty(taskStarId)) {
            tmTaskModel.setTaskStarId(UUID.fromString(taskStarId));
        }
        String startDate = rs.getString(14);
        if (!TextUtils.isEmpty(startDate)) {
            tmTaskModel.setStartDate(startDate);
        }
        String completionDate = rs.getString(15);
        if (!TextUtils.isEmpty(completionDate)) {
            tmTaskModel.setCompletionDate(completionDate);
        }
        String checklist = rs.getString(16);
        if (!TextUtils.isEmpty(checklist)) {
            // Uses the same rule as the star flag: only 1 turns the checklist flag on.
            boolean _checkList = checklist.equalsIgnoreCase("1") ? true : false;
            tmTaskModel.setCheckList(_checkList);
        }
        return tmTaskModel;

    }

    /**
     * Returns true as soon as the query yields a first row, without reading it, and closes the
     * cursor on both paths; a null cursor counts as false.
     */
    public static boolean checkLoginMemberIsAssignee(String taskId) throws EwpException {
        TMTaskData tmTaskData = new TMTaskData();
        Cursor rs = tmTaskData.getAssigneeList(taskId);
        if (rs != null) {
            if (rs.moveToNext()) {
                rs.close();
                return true;
            }
            rs.close();
        }
        return false;
    }

    /**
     * Same first-row test as checkLoginMemberIsAssignee, applied to the active member query.
     */
    public static boolean isActiveInTask(String taskId) throws EwpException {
        TMTaskData tmTaskData = new TMTaskData();
        Cursor rs = tmTaskData.getActiveMemberList(taskId);
        if (rs != null) {
            if (rs.moveToNext()) {
                rs.close();
                return true;
            }
            rs.close();
        }
        return false;
    }

    /**
     * Same first-row test, applied to the lookup of the task row itself.
     */
    public static boolean isTaskExit(String taskId) throws EwpException {
        TMTaskData tmTaskData = new TMTaskData();
        Cursor rs = tmTaskData.getTaskByTaskId(taskId);
        if (rs != null) {
            if (rs.moveToNext()) {
                rs.close();
                return true;
            }
            rs.close();
        }
        return false;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        this.tenantId = tenantId;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(int taskPriority) {
        this.taskPriority = taskPriority;
    }

    public String getDefaultChatRoomId() {
        return defaultChatRoomId;
    }

    public void setDefaultChatRoomId(String defaultChatRoomId) {
        this.defaultChatRoomId = defaultChatRoomId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStrCreatedDate() {
        return strCreatedDate;
    }

    public void setStrCreatedDate(String strCreatedDate) {
        this.strCreatedDate = strCreatedDate;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public List<TMTaskAttachmentModel> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<TMTaskAttachmentModel> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public List<TMTaskNoteModel> getTaskNoteList() {
        return taskNoteList;
    }

    public void setTaskNoteList(List<TMTaskNoteModel> taskNoteList) {
        this.taskNoteList = taskNoteList;
    }

    public List<TMTaskDetailTagModel> getTaskTagDetail() {
        return taskTagDetail;
    }

    public void setTaskTagDetail(List<TMTaskDetailTagModel> taskTagDetail) {
        this.taskTagDetail = taskTagDetail;
    }

    public List<TMTaskCheckListItemModel> getTaskCheckListItem() {
        return taskCheckListItem;
    }

    public void setTaskCheckListItem(List<TMTaskCheckListItemModel> taskCheckListItem) {
        this.taskCheckListItem = taskCheckListItem;
    }

    public List<TMTaskMemberModel> getTaskMemberList() {
        return taskMemberList;
    }

    public void setTaskMemberList(List<TMTaskMemberModel> taskMemberList) {
        this.taskMemberList = taskMemberList;
    }

    public UUID getSyncTransactionId() {
        return syncTransactionId;
    }

    public void setSyncTransactionId(UUID syncTransactionId) {
        this.syncTransactionId = syncTransactionId;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isCheckList() {
        return isCheckList;
    }

    public void setCheckList(boolean checkList) {
        isCheckList = checkList;
    }

    public UUID getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(UUID chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    /**
     * The loader does not fill this list; callers set it before getTaskDeleteModelList reads it.
     */
    public List<String> getTaskIdList() {
        return taskIdList;
    }

    public void setTaskIdList(List<String> taskIdList) {
        this.taskIdList = taskIdList;
    }

    public UUID getTaskStarId() {
        return taskStarId;
    }

    public void setTaskStarId(UUID taskStarId) {
        this.taskStarId = taskStarId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    @Override
    public JSONObject getModelAsDict() throws JSONException {
        // Two separate base dictionaries are built: this one becomes the outer payload, and
        // masterObj, extended with the task's own columns, is nested under TaskDetail.
        JSONObject obj = super.getModelAsDict();

        JSONObject masterObj = super.getModelAsDict();
        masterObj.put("TaskId", entityId.toString());
        masterObj.put("Title", title);
        masterObj.put("Description", super.getDescription());
        masterObj.put("Status", taskStatus);
        masterObj.put("Priority", taskPriority);
        masterObj.put("DueDate", dueDate);
        masterObj.put("TaskType", taskType);
        masterObj.put("CreatedDate", strCreatedDate);
        masterObj.put("StartDate", startDate);
        masterObj.put("CompletionDate", completionDate);
        masterObj.put("OwnerId", ownerId);
        masterObj.put("CheckList", isCheckList);
        obj.put("TaskDetail", masterObj);
        // Child lists sit beside TaskDetail in the outer object, each serialized through
        // BaseModel.toJsonDictionaryArray.
        obj.put("TaskCheckListItemModel", BaseModel.toJsonDictionaryArray(taskCheckListItem));
        obj.put("TagDetailList", BaseModel.toJsonDictionaryArray(taskTagDetail));
        obj.put("TaskMemberList", BaseModel.toJsonDictionaryArray(taskMemberList));
        obj.put("TaskAttachments", BaseModel.toJsonDictionaryArray(attachmentList));
        obj.put("TaskNoteList", BaseModel.toJsonDictionaryArray(taskNoteList));
        obj.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        // UUID values are put as objects; org.json writes them through their toString when the
        // payload is rendered.
        obj.put("SyncTransactionId", syncTransactionId);
        obj.put("ChatMessageId", chatMessageId);
        return obj;
    }

    /**
     * Shared envelope for the per-entity payloads: base fields plus task id, device id and sync
     * id, with no task columns or child lists.
     */
    public JSONObject getModelAsDictForTaskChildEntity() throws JSONException {
        JSONObject object = super.getModelAsDict();
        object.put("TaskId", entityId.toString());
        object.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        object.put("SyncTransactionId", syncTransactionId);
        return object;
    }

    /**
     * Adds one child list chosen by type: TASK_CHECKLIST_ITEM adds CheckListItems, TASK_MEMBER
     * adds TaskMembers, and TASK_NOTE adds TaskDocuments built from attachmentList. Any other type
     * returns the envelope alone, and type must not be null because equals is called on it.
     */
    public JSONObject getModelAsDictForTaskEntity(EDEntityType type) throws JSONException {
        JSONObject object = getModelAsDictForTaskChildEntity();

        if (type.equals(EDEntityType.TASK_CHECKLIST_ITEM)) {
            object.put("CheckListItems", BaseModel.toJsonDictionaryArray(taskCheckListItem));
        } else if (type.equals(EDEntityType.TASK_MEMBER)) {
            object.put("TaskMembers", BaseModel.toJsonDictionaryArray(taskMemberList));
        } else if (type.equals(EDEntityType.TASK_NOTE)) {
            object.put("TaskDocuments", BaseModel.toJsonDictionaryArray(attachmentList));
        }
        return object;
    }

    /**
     * Starts from an empty object rather than the base dictionary, so only device id, sync id and
     * the ids appear; ids keep list order, and an empty list yields an empty TaskIdList array.
     */
    public JSONObject getTaskDeleteModelList() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        object.put("SyncTransactionId", syncTransactionId);
        JSONArray idArray = new JSONArray();
        for (int i = 0; i < taskIdList.size(); i++) {
            idArray.put(taskIdList.get(i));
        }
        object.put("TaskIdList", idArray);
        return object;
    }

}
