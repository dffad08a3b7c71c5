/*
 * Holds a note's text, application id and tenant id on top of BaseEntity's id and audit fields.
 * Each setter passes the new and current values to setPropertyChanged before assigning, so only a
 * real change marks the note dirty.
 */
package com.pelnevio.platform.note;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

/**
 * Free-text note attached to an entity (a PFNote row), such as the notes on an employee profile.
 */
public class Note extends BaseEntity {

    private static final String ENTITY_NAME = "Note";

    private String note = "";
    private String applicationId = "";
    private UUID tenantId = Utils.emptyUUID();

    public Note() {
        super(ENTITY_NAME);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        setPropertyChanged(note, this.note);
        this.note = note;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        setPropertyChanged(applicationId, this.applicationId);
        this.applicationId = applicationId;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    /**
     * Setting null while the current id is non-null still counts as a change and marks the note
     * dirty.
     */
    public void setTenantId(UUID tenantId) {
        setPropertyChanged(tenantId, this.tenantId);
        this.tenantId = tenantId;
    }
}
