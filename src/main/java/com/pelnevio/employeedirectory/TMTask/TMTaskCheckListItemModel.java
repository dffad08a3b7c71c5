/*
 * Turns the cursor from TMTaskCheckListItemData into a list of checklist models, one per row. Each
 * model's fields are parsed from fixed column positions. It keeps sort orders consecutive after
 * edits, and uses the operation type to mark which items need saving. getModelAsDict serialises an
 * item on top of BaseModel's dictionary.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TMTaskCheckListItemModel extends BaseModel implements Cloneable {
    private UUID taskId = Utils.emptyUUID();
    private String title = "";
    private boolean isChecked = false;
    private String completeDate;
    /**
     * New items start at position 1 unless a loaded row or a renumbering changes it.
     */
    private int sortOrder = 1;
    /**
     * Computed for each instance at construction from the device clock via TimeMapper, so creating
     * a model needs ContextHelper's context.
     */
    Date currentUtcDate = TimeMapper.getInstance(ContextHelper.getContext())
            .getAccurateUTCTimeFromDeviceTime(new Date());
    String strCurrentUtcDate = Utils.dateAsStringWithoutUTC(currentUtcDate);

    public TMTaskCheckListItemModel() {
        super();
        // Field initialisers run before this body, so strCurrentUtcDate already holds the
        // formatted time. Every new item therefore starts with the current time as its completion
        // date.
        this.completeDate = strCurrentUtcDate;

    }

    public static List<TMTaskCheckListItemModel> getTaskCheckListItemList(UUID taskId) throws EwpException {
        TMTaskCheckListItemData tmTaskCheckListItemData = new TMTaskCheckListItemData();

        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task checklist from database");
        // Rows come back ordered by SortOrder, so the list keeps that order. A null cursor gives
        // an empty list.
        Cursor taskCheckListItemResultSet = tmTaskCheckListItemData.getTaskCheckListItemResultSet(taskId);

        List<TMTaskCheckListItemModel> taskCheckListItemList = new ArrayList<>();

        if (taskCheckListItemResultSet != null) {
            while (taskCheckListItemResultSet.moveToNext()) {

                taskCheckListItemList.add(getTaskCheckListItem(taskCheckListItemResultSet));
            }

            taskCheckListItemResultSet.close();
        }

        return taskCheckListItemList;

    }


    /**
     * Reads columns 0 to 5, 7 and 9. The creator and modifier columns, 6 and 8, are not read. An
     * empty column keeps the default value.
     */
    private static TMTaskCheckListItemModel getTaskCheckListItem(Cursor taskCheckListItemResultSet) {
        TMTaskCheckListItemModel tmTaskCheckListItemModel = new TMTaskCheckListItemModel();
        String taskCheckListItemId = taskCheckListItemResultSet.getString(0);
        if (!TextUtils.isEmpty(taskCheckListItemId))
            tmTaskCheckListItemModel.setEntityId(UUID.fromString(taskCheckListItemId));

        String taskId = taskCheckListItemResultSet.getString(1);
        if (!TextUtils.isEmpty(taskId)) {
            tmTaskCheckListItemModel.setTaskId(UUID.fromString(taskId));
        }

        String title = taskCheckListItemResultSet.getString(2);
        if (!TextUtils.isEmpty(title)) {
            tmTaskCheckListItemModel.setTitle(title);
        }
        String isChecked = taskCheckListItemResultSet.getString(3);
        if (!TextUtils.isEmpty(isChecked)) {
            // Only the text "1" counts as checked. "0", "true" or any other value gives false.
            tmTaskCheckListItemModel.setChecked(isChecked.toLowerCase().equalsIgnoreCase("1") ? true : false);
        }
        String sortorder = taskCheckListItemResultSet.getString(4);
        if (!TextUtils.isEmpty(sortorder)) {
            // A non-numeric value throws NumberFormatException out of the row mapping.
            tmTaskCheckListItemModel.setSortOrder(Integer.valueOf(sortorder));
        }
        String completedDate = taskCheckListItemResultSet.getString(5);
        if (!TextUtils.isEmpty(completedDate)) {
            completedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(completedDate);
            // The completion date is parsed and then formatted again, because this model stores it
            // as a string, not a Date.
            tmTaskCheckListItemModel.setCompleteDate(Utils.dateAsStringWithoutUTC(Utils.dateFromString(completedDate, true, true)));
        }
        String createDate = taskCheckListItemResultSet.getString(7);
        if (!TextUtils.isEmpty(createDate)) {
            createDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createDate);
            tmTaskCheckListItemModel.setCreatedDate(Utils.dateFromString(createDate, true, true));
        }

        String modifyDate = taskCheckListItemResultSet.getString(9);
        if (!TextUtils.isEmpty(modifyDate)) {
            modifyDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifyDate);
            tmTaskCheckListItemModel.setModifiedDate(Utils.dateFromString(modifyDate, true, true));
        }

        return tmTaskCheckListItemModel;
    }

    // Renumbers the sort order of non-deleted items consecutively from 1, marking changed items for update
    public static List<TMTaskCheckListItemModel> rearrangeCheckListItemSortOrder(List<TMTaskCheckListItemModel> newCheckList) {
        // The list is changed in place and returned. A null or empty list comes back as given.
        // Deleted items are skipped and keep their old order. Example: A(NONE,1), B(DELETE,2),
        // C(NONE,3), D(INSERT,5) gives A 1, B stays 2, C becomes 2 and is marked UPDATE, and D
        // becomes 3 but stays INSERT.
        if (newCheckList != null && newCheckList.size() > 0) {
            int startIndex = 1;
            for (int checklistItemPointer = 0; checklistItemPointer < newCheckList.size(); checklistItemPointer++) {
                int existingItemSortOrder = newCheckList.get(checklistItemPointer).getSortOrder();

                if (newCheckList.get(checklistItemPointer).getOpType().getId() != DatabaseOperationType.DELETE.getId()) {
                    if (existingItemSortOrder == startIndex) {
                        startIndex++;
                    } else {
                        // Only items with no pending operation are promoted to UPDATE. Items
                        // already marked for insert or update keep their type, so a new item is
                        // not turned into an update.
                        if (newCheckList.get(checklistItemPointer).getOpType().getId() == DatabaseOperationType.NONE.getId()) {
                            newCheckList.get(checklistItemPointer).setOpType(DatabaseOperationType.UPDATE);
                        }
                        newCheckList.get(checklistItemPointer).setSortOrder(startIndex);
                        startIndex++;
                    }
                }
            }
        }
        return newCheckList;
    }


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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public JSONObject getModelAsDict() throws JSONException {
        // Extends the base dictionary, so any keys BaseModel adds are sent along with the
        // checklist fields.
        JSONObject taskCheckListItemJsonObject = super.getModelAsDict();
        taskCheckListItemJsonObject.put("TaskCheckListItemId", super.getEntityId().toString());
        taskCheckListItemJsonObject.put("TaskId", taskId);
        taskCheckListItemJsonObject.put("Title", title);
        taskCheckListItemJsonObject.put("Checked", isChecked);
        taskCheckListItemJsonObject.put("SortOrder", sortOrder);
        // Holds the string set at construction unless overwritten; reading from the database sets it
        // when the completed date column is filled.
        taskCheckListItemJsonObject.put("CompletedDate", completeDate);
        // The inherited opType field tells the receiver whether this item is to be inserted,
        // updated or deleted.
        taskCheckListItemJsonObject.put("OperationType", opType.getId());
        return taskCheckListItemJsonObject;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
