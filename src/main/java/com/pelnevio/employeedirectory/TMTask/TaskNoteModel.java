/*
 * Holds one note attached to a task: the task id, the id of the note's owner, the note text and a
 * note type stored as an int id. Fields start at the empty UUID, an empty string and the
 * TaskNoteType.NONE id, so the getters return null only if a setter was handed null.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.TaskNoteType;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskNoteModel extends BaseModel {
    private UUID taskId = Utils.emptyUUID();
    private UUID noteOwnerId = Utils.emptyUUID();
    private String noteText = "";
    /**
     * The type is kept as the raw int id of a TaskNoteType value, so any int passes through the
     * setter unchecked.
     */
    private int noteType = TaskNoteType.NONE.getId();

    public UUID getTaskId() {
        return this.taskId;
    }

    public void setTaskId(UUID taskId) {
        this.taskId = taskId;
    }

    public UUID getNoteOwnerId() {
        return this.noteOwnerId;
    }

    public void setNoteOwnerId(UUID noteOwnerId) {
        this.noteOwnerId = noteOwnerId;
    }

    public String getNoteText() {
        return this.noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public int getNoteType() {
        return this.noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    /**
     * Adds nothing of its own, so the JSON it returns is whatever BaseModel builds.
     */
    public JSONObject getModelAsDict() throws JSONException {
        return super.getModelAsDict();
    }
}
