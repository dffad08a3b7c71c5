package com.pelnevio.platform.entity;

import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base of every entity: its id, its entity name, the audit fields and the change state. A new
 * entity has the empty UUID as id, the creation time as both dates, is not dirty and has NONE as
 * last operation.
 */
public abstract class BaseEntity implements Serializable {

    protected UUID entityId = new UUID(0L, 0L);
    protected String entityName;
    protected Date createdAt = new Date();
    protected Date updatedAt = new Date(createdAt.getTime());
    protected String createdBy = "";
    protected String updatedBy = "";
    protected boolean isDirty = false;
    private DatabaseOperationType lastOperationType = DatabaseOperationType.NONE;

    public BaseEntity(String entityName) {
        this.entityName = entityName;
    }

    public UUID getEntityId() {
        return entityId;
    }

    public void setEntityId(UUID entityId) {
        setPropertyChanged(entityId, this.entityId);
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        setPropertyChanged(createdAt, this.createdAt);
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        setPropertyChanged(updatedAt, this.updatedAt);
        this.updatedAt = updatedAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        setPropertyChanged(createdBy, this.createdBy);
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        setPropertyChanged(updatedBy, this.updatedBy);
        this.updatedBy = updatedBy;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public DatabaseOperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(DatabaseOperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    /**
     * Setters call this with the new and the current value, in either order, before they assign;
     * the entity becomes dirty when the two differ. Equal values leave the dirty flag as it was.
     */
    protected void setPropertyChanged(Object newValue, Object oldValue) {
        if (newValue == null ? oldValue != null : !newValue.equals(oldValue)) {
            isDirty = true;
        }
    }

    /**
     * Checks the entity before it is written. The base check requires an id and an entity name;
     * failures come as one VALIDATION_ERROR listing them under REQUIRED.
     */
    public Boolean validate() throws EwpException {
        List<String> errorMessages = new ArrayList<String>();
        Map<EnumsForExceptions.ErrorDataType, String[]> errorFields = new HashMap<>();
        List<String> missing = new ArrayList<String>();
        if (entityId == null) {
            missing.add("EntityId");
        }
        if (entityName == null || entityName.isEmpty()) {
            missing.add("EntityName");
        }
        if (!missing.isEmpty()) {
            for (String field : missing) {
                errorMessages.add(field + " is required.");
            }
            errorFields.put(EnumsForExceptions.ErrorDataType.REQUIRED, missing.toArray(new String[0]));
            throw new EwpException(new EwpException("Validation Error"), EnumsForExceptions.ErrorType.VALIDATION_ERROR,
                    errorMessages, EnumsForExceptions.ErrorModule.DATA, errorFields, 0);
        }
        return true;
    }

    /**
     * Copies the id and the audit fields onto an entity of the same entity name (compared ignoring
     * case) and returns it with dirty cleared; another entity name gives null and leaves it
     * untouched.
     */
    public BaseEntity copyTo(BaseEntity entity) {
        if (entity == null || entityName == null || !entityName.equalsIgnoreCase(entity.getEntityName())) {
            return null;
        }
        entity.setEntityId(getEntityId());
        entity.setCreatedAt(getCreatedAt());
        entity.setCreatedBy(getCreatedBy());
        entity.setUpdatedAt(getUpdatedAt());
        entity.setUpdatedBy(getUpdatedBy());
        entity.setDirty(false);
        return entity;
    }
}
