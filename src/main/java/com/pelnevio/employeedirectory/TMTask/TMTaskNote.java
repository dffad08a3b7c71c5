package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

/**
 * A note on a task (a TMTaskNote row), with its author's names and picture joined in when read.
 * The screens work on TMTaskNoteModel; this is the entity TMTaskNoteData reads and writes. Ids
 * are kept as strings, as the model keeps them.
 */
public class TMTaskNote extends BaseEntity {

    private static final String ENTITY_NAME = "TMTaskNote";

    private String taskId = Utils.emptyUUIDString();
    private String noteOwnerId = Utils.emptyUUIDString();
    private String noteText = "";
    private String thumbnailId = "";
    private String fileName = "";
    public String fullName;
    public String firstName;
    public String lastName;

    public TMTaskNote() {
        super(ENTITY_NAME);
    }

    public static TMTaskNote createEntity() {
        return new TMTaskNote();
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        setPropertyChanged(this.taskId, taskId);
        this.taskId = taskId;
    }

    public String getNoteOwnerId() {
        return noteOwnerId;
    }

    public void setNoteOwnerId(String noteOwnerId) {
        setPropertyChanged(this.noteOwnerId, noteOwnerId);
        this.noteOwnerId = noteOwnerId;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        setPropertyChanged(this.noteText, noteText);
        this.noteText = noteText;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
