/*
 * Holds one document-user row as a platform entity: the document, the user, the role and a linked
 * entity given by id, numeric type and display name, plus linked group member fields of the same
 * shape. DMDocumentUserData fills it from query rows. The constructor passes the entity name to
 * BaseEntity, and all string fields start empty and int fields at zero.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.entity.BaseEntity;

public class DMDocumentUser extends BaseEntity
{
    /**
     * Entity name handed to BaseEntity; it matches the DMDocumentUser table name used in the SQL
     * of DMDocumentUserData.
     */
    private static final String DM_DOCUMENT_USER="DMDocumentUser";
    private String DocumentUserId = "", UserId = "", DocumentId = "", LinkedEntityId = "";
    /**
     * Numeric type code that DMDocumentUserData's query compares with EDEntityType ids to pick
     * where the linked name comes from; it stays 0 when the column is null.
     */
    private int LinkedEntityType = 0;
    private String LinkedEntityName = "";
    private String RoleId = "";
    /**
     * The three group member fields are not filled by
     * DMDocumentUserData.setPropertiesFromResultSet and keep their defaults unless a caller sets
     * them.
     */
    private String LinkedGroupMemberId = "";
    private int LinkedGroupMemberType = 0;
    private String LinkedGroupMemberName = "";


    public DMDocumentUser()
    {
        super(DM_DOCUMENT_USER);
    }



    /**
     * Static factory used by DMDocumentUserData.createEntity; returns a fresh instance with empty
     * defaults.
     */
    public static DMDocumentUser createEntity() {
        return new DMDocumentUser();
    }
    public String getDocumentUserId() {
        return DocumentUserId;
    }

    public void setDocumentUserId(String documentUserId) {
        DocumentUserId = documentUserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    public String getLinkedEntityId() {
        return LinkedEntityId;
    }

    public void setLinkedEntityId(String linkedEntityId) {
        LinkedEntityId = linkedEntityId;
    }

    public int getLinkedEntityType() {
        return LinkedEntityType;
    }

    public void setLinkedEntityType(int linkedEntityType) {
        LinkedEntityType = linkedEntityType;
    }

    public String getLinkedEntityName() {
        return LinkedEntityName;
    }

    public void setLinkedEntityName(String linkedEntityName) {
        LinkedEntityName = linkedEntityName;
    }

    public String getLinkedGroupMemberId() {
        return LinkedGroupMemberId;
    }

    public void setLinkedGroupMemberId(String linkedGroupMemberId) {
        LinkedGroupMemberId = linkedGroupMemberId;
    }

    public int getLinkedGroupMemberType() {
        return LinkedGroupMemberType;
    }

    public void setLinkedGroupMemberType(int linkedGroupMemberType) {
        LinkedGroupMemberType = linkedGroupMemberType;
    }

    public String getLinkedGroupMemberName() {
        return LinkedGroupMemberName;
    }

    public void setLinkedGroupMemberName(String linkedGroupMemberName) {
        LinkedGroupMemberName = linkedGroupMemberName;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }


}
