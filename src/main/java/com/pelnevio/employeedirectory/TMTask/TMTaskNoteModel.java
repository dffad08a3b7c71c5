/*
 * Builds task-note models from database rows and turns them into JSON for sync.
 * getTaskNoteModelList asks TMTaskNoteData for a cursor over one task's notes, maps each row
 * through getTaskNoteModel, and then closes the cursor. getModelAsDict adds the note's id, text
 * and operation type to the JSON that BaseModel produces. Columns are read by name, and a null or
 * empty column leaves the value set by the constructor or BaseModel. Date columns are trimmed and
 * normalised before Utils.dateFromString parses them.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.text.TextUtils;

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

public class TMTaskNoteModel extends BaseModel implements Serializable {

    /**
     * Set to a new random UUID in the constructor. No setter changes it and getModelAsDict does
     * not send it, so it differs for every instance, even for two instances built from the same
     * row.
     */
    private UUID tempNoteId;
    private String taskId;
    private String noteOwnerId;
    private String noteText;
    /**
     * Public so getTaskNoteModel can assign it directly; fullName is stored as read, while
     * firstName and lastName are trimmed.
     */
    public String fullName;
    public String firstName;
    public String lastName;
    public String createdBy;

    /**
     * taskId and noteOwnerId start as Utils.emptyUUIDString() and noteText as an empty string, so
     * rows with missing columns still give non-null values for these three.
     */
    public TMTaskNoteModel() {
        this.tempNoteId = UUID.randomUUID();
        this.taskId = Utils.emptyUUIDString();
        this.noteOwnerId = Utils.emptyUUIDString();
        this.noteText = "";
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getNoteOwnerId() {
        return noteOwnerId;
    }

    public void setNoteOwnerId(String noteOwnerId) {
        this.noteOwnerId = noteOwnerId;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public java.util.UUID getTempNoteId() {
        return tempNoteId;
    }

    /**
     * Returns an empty list, never null, when the data layer gives back no cursor. The cursor is
     * closed only after every row has been mapped, and the list keeps the cursor's row order.
     */
    public static List<TMTaskNoteModel> getTaskNoteModelList(String taskId) throws EwpException {

        TMTaskNoteData taskNoteData = new TMTaskNoteData();
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task tag detail data from database");
        android.database.Cursor taskNoteListItem = taskNoteData.getTaskNoteListItemResultSet(taskId);
        List<TMTaskNoteModel> taskNoteModelsList = new ArrayList<>();
        if (taskNoteListItem != null) {
            while (taskNoteListItem.moveToNext()) {
                TMTaskNoteModel taskNoteModel = getTaskNoteModel(taskNoteListItem);
                taskNoteModelsList.add(taskNoteModel);
            }
            taskNoteListItem.close();
        }
        return taskNoteModelsList;
    }

    @Override
    public JSONObject getModelAsDict() throws JSONException {
        // Starts from BaseModel's JSON so its keys are kept; NoteId comes from the inherited
        // entityId, not from tempNoteId.
        JSONObject json = super.getModelAsDict();
        json.put("NoteId", entityId);
        json.put("NoteText", noteText);
        json.put("OperationType", opType.getId());
        return json;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row. Every
     * looked-up column must be in the result set, since getColumnIndex gives -1 for an unknown
     * name.
     */
    private static TMTaskNoteModel getTaskNoteModel(android.database.Cursor taskNoteItem) {
        TMTaskNoteModel model = new TMTaskNoteModel();

        //TaskNoteId
        String noteId = taskNoteItem.getString(taskNoteItem.getColumnIndex("TaskNoteId"));
        if (!TextUtils.isEmpty(noteId)) {
            // UUID.fromString throws IllegalArgumentException if the stored id is not a
            // well-formed UUID, which ends the whole list load.
            model.setEntityId(UUID.fromString(noteId));
        }
        //TaskId
        String taskId = taskNoteItem.getString(taskNoteItem.getColumnIndex("TaskId"));
        if (!TextUtils.isEmpty(taskId)) {
            model.setTaskId(taskId);
        }
        //NoteText
        String noteText = taskNoteItem.getString(taskNoteItem.getColumnIndex("NoteText"));
        if (!TextUtils.isEmpty(noteText)) {
            model.setNoteText(noteText);
        }

        //NoteOwnerId
        String noteOwnerId = taskNoteItem.getString(taskNoteItem.getColumnIndex("NoteOwnerId"));
        if (!TextUtils.isEmpty(noteOwnerId)) {
            model.setNoteOwnerId(noteOwnerId);
        }

        //CreateDate
        String createdDate = taskNoteItem.getString(taskNoteItem.getColumnIndex("CreatedDate"));
        String createdOccuranceDate = createdDate;
        // If the text contains a Z anywhere, the final character is dropped, so a value ending in
        // ".1234567Z" becomes ".1234567" before the fraction is shortened.
        if (!TextUtils.isEmpty(createdDate) && createdDate.contains("Z")) {
            createdOccuranceDate = createdDate.substring(0, createdDate.length() - 1);
        }
        // Runs even when the column was null or empty; the check below then decides whether a
        // created date is set.
        createdOccuranceDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdOccuranceDate);
        if (createdOccuranceDate != null && !"".equals(createdOccuranceDate)) {
            model.setCreatedDate(Utils.dateFromString(createdOccuranceDate, true, true));
        }
        //ModifiedDate
        String modifiedDate = taskNoteItem.getString(taskNoteItem.getColumnIndex("ModifiedDate"));
        // Unlike the created date, an empty modified date skips conversion altogether and leaves
        // the modified date from BaseModel.
        if (!TextUtils.isEmpty(modifiedDate)) {
            String occuranceDate = "";
            if (modifiedDate.contains("Z")) {
                occuranceDate = modifiedDate.substring(0, modifiedDate.length() - 1);
            } else {
                occuranceDate = modifiedDate;
            }
            occuranceDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(occuranceDate);
            if (occuranceDate != null && !"".equals(occuranceDate)) {
                model.setModifiedDate(Utils.dateFromString(occuranceDate, true, true));
            }
        }


        //Full Name
        String employeeName = taskNoteItem.getString(taskNoteItem.getColumnIndex("FullName"));
        if (!TextUtils.isEmpty(employeeName)) {
            model.fullName = employeeName;
        }
        //Last Name
        String lastName = taskNoteItem.getString(taskNoteItem.getColumnIndex("LastName"));
        if (!TextUtils.isEmpty(lastName)) {
            // Surrounding spaces are trimmed from the first and last name, but not from the full
            // name above.
            model.lastName = lastName.trim();
        }
        //First Name
        String firstName = taskNoteItem.getString(taskNoteItem.getColumnIndex("FirstName"));
        if (!TextUtils.isEmpty(firstName)) {
            model.firstName = firstName.trim();
        }

        //SenderThumbnailId
        String attachmentId = taskNoteItem.getString(taskNoteItem.getColumnIndex("SenderThumbnailId"));
        if (!TextUtils.isEmpty(attachmentId)) {
            // Sets the inherited thumbnail id; a malformed value throws, as it does for the note
            // id.
            model.setThumbnailId(UUID.fromString(attachmentId));
        }
        //SenderThumbnailFilename
        String attachmentFileId = taskNoteItem.getString(taskNoteItem.getColumnIndex("SenderThumbnailFilename"));
        if (!TextUtils.isEmpty(attachmentFileId)) {
            model.setFileName(attachmentFileId);
        }

        //CreatedBy
        String createdBy = taskNoteItem.getString(taskNoteItem.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(createdBy)) {
            model.setCreatedBy(createdBy);
        }
        return model;
    }
}
