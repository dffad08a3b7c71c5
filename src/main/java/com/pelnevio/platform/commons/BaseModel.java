package com.pelnevio.platform.commons;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common view/request model: the id, names, thumbnail and operation type shared by the task,
 * post, document and contact-picker models. Ids start as the empty UUID and the operation type
 * as NONE, so a fresh model never holds null there.
 */
public class BaseModel implements Serializable {

    /**
     * These fields are read directly by subclasses and, for entityId, thumbnailId, isAssigned,
     * description and opType, by screens in other packages.
     */
    public UUID entityId = Utils.emptyUUID();
    public UUID thumbnailId = Utils.emptyUUID();
    public DatabaseOperationType opType = DatabaseOperationType.NONE;
    public boolean isAssigned = false;
    public String description = "";
    protected String name = "";

    private String name2 = "";
    private UUID empId = Utils.emptyUUID();
    private int entityType = 0;
    private String fileName = "";
    private Date createdDate;
    private Date modifiedDate;
    private Date thumbImgDate;
    private String formattedCreatedDate = "";
    private String formattedModifiedDate = "";
    private int documentRole = 0;
    private boolean member = false;

    public BaseModel() {
    }

    /**
     * Serializes each model with its own getModelAsDict, keeping the list order. A null list gives
     * an empty array.
     */
    public static JSONArray toJsonDictionaryArray(List<? extends BaseModel> models) throws JSONException {
        JSONArray array = new JSONArray();
        if (models != null) {
            for (BaseModel model : models) {
                array.put(model.getModelAsDict());
            }
        }
        return array;
    }

    /**
     * The base holds no request keys of its own; each subclass starts from this object and adds
     * its fields, including the id under its own key name.
     */
    public JSONObject getModelAsDict() throws JSONException {
        return new JSONObject();
    }

    /**
     * Reads the columns shared by list queries at the given positions; a negative index skips
     * that property, and an empty column keeps the current value. The thumbnail date is parsed
     * from the server's date format.
     */
    public void mapCommonProperties(Cursor cursor, int entityIdIndex, int nameIndex, int thumbnailIdIndex, int thumbImgDateIndex) {
        String value;
        if (entityIdIndex >= 0) {
            value = cursor.getString(entityIdIndex);
            if (!TextUtils.isEmpty(value))
                entityId = UUID.fromString(value);
        }
        if (nameIndex >= 0) {
            value = cursor.getString(nameIndex);
            if (!TextUtils.isEmpty(value))
                name = value;
        }
        if (thumbnailIdIndex >= 0) {
            value = cursor.getString(thumbnailIdIndex);
            if (!TextUtils.isEmpty(value))
                thumbnailId = UUID.fromString(value);
        }
        if (thumbImgDateIndex >= 0) {
            value = cursor.getString(thumbImgDateIndex);
            if (!TextUtils.isEmpty(value))
                thumbImgDate = Utils.dateFromString(value, true, true);
        }
    }

    public UUID getEntityId() {
        return entityId;
    }

    public void setEntityId(UUID entityId) {
        this.entityId = entityId;
    }

    public UUID getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(UUID thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public UUID getEmpId() {
        return empId;
    }

    public void setEmpId(UUID empId) {
        this.empId = empId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    /**
     * Name and name2 (first and last name for people) joined by one space; either may be empty.
     */
    public String getFullName() {
        String first = name == null ? "" : name;
        String second = name2 == null ? "" : name2;
        return (first + " " + second).trim();
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public DatabaseOperationType getOpType() {
        return opType;
    }

    public void setOpType(DatabaseOperationType opType) {
        this.opType = opType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getThumbImgDate() {
        return thumbImgDate;
    }

    public void setThumbImgDate(Date thumbImgDate) {
        this.thumbImgDate = thumbImgDate;
    }

    public void setFormattedCretedDate(String formattedCreatedDate) {
        this.formattedCreatedDate = formattedCreatedDate;
    }

    public String getFormattedModifiedDate() {
        return formattedModifiedDate;
    }

    public void setFormattedModifiedDate(String formattedModifiedDate) {
        this.formattedModifiedDate = formattedModifiedDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDocumentRole() {
        return documentRole;
    }

    public void setDocumentRole(int documentRole) {
        this.documentRole = documentRole;
    }

    public boolean isAssigned() {
        return isAssigned;
    }

    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }
}
