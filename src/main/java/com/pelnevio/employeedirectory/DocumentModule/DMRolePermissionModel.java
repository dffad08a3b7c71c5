/*
 * Holds one role permission entry: the entity it applies to, the linked entity by id, type and
 * name, a numeric permission, the document user and an operation type. Fields are plain values
 * with getters and setters and no checks.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DocumentType;

public class DMRolePermissionModel
{
    public String EntityId;
    public int LinkEntityType = 0;
    /**
     * RolePermission and EntityType have package access, unlike the public fields around them.
     */
    int RolePermission = 0;
    public String LinkEntityName;
    /**
     * The entity type defaults to the FOLDER id of DocumentType, so a new entry describes a folder
     * until setEntityType changes it.
     */
    int EntityType = DocumentType.FOLDER.getId();
    /**
     * The linked entity id starts as Utils.emptyUUIDString() instead of null.
     */
    public String LinkEntityId = Utils.emptyUUIDString();
    public int OperationType = 0;

    public String getEntityId() {
        return EntityId;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public int getLinkEntityType() {
        return LinkEntityType;
    }

    public void setLinkEntityType(int linkEntityType) {
        LinkEntityType = linkEntityType;
    }

    public int getRolePermission() {
        return RolePermission;
    }

    public void setRolePermission(int rolePermission) {
        RolePermission = rolePermission;
    }

    public int getEntityType() {
        return EntityType;
    }

    public void setEntityType(int entityType) {
        EntityType = entityType;
    }

    public String getLinkEntityId() {
        return LinkEntityId;
    }

    public void setLinkEntityId(String linkEntityId) {
        LinkEntityId = linkEntityId;
    }

    public String getLinkEntityName() {
        return LinkEntityName;
    }

    public void setLinkEntityName(String linkEntityName) {
        LinkEntityName = linkEntityName;
    }

    public String DocumentUserId;

    public String getDocumentUserId() {
        return DocumentUserId;
    }

    public void setDocumentUserId(String documentUserId) {
        DocumentUserId = documentUserId;
    }

    public int getOperationType() {
        return OperationType;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }




}
