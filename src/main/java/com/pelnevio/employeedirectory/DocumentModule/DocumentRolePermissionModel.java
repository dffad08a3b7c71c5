/*
 * Holds one document permission entry, giving the entity, the entity it links to, and a role
 * permission value, using plain fields and getters and setters.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DocumentType;

public class DocumentRolePermissionModel  {

	public int LinkEntityType;
	/**
	 * RolePermission and EntityType are package-visible, unlike the public fields, so outside the
	 * package they are reached only through the accessors.
	 */
	int RolePermission, EntityType;

	public String EntityId;
	public String LinkEntityId;

	public String getEntityId() {
		return EntityId;
	}

	public void setEntityId(String entityId) {
		this.EntityId = entityId;
	}

	public int getLinkEntityType() {
		return LinkEntityType;
	}

	public void setLinkEntityType(int linkEntityType) {
		this.LinkEntityType = linkEntityType;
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
		this.EntityType = entityType;
	}

	public String getLinkEntityId() {
		return LinkEntityId;
	}

	public void setLinkEntityId(String linkEntityId) {
		this.LinkEntityId = linkEntityId;
	}

	public String LinkEntityName;

	public String getLinkEntityName() {
		return LinkEntityName;
	}

	public void setLinkEntityName(String linkEntityName) {
		this.LinkEntityName = linkEntityName;
	}

	/**
	 * The defaults are a link type of 0, a permission of 0, the FOLDER id as the entity type, and
	 * the empty UUID string as the link entity id. EntityId and LinkEntityName stay null.
	 */
	public DocumentRolePermissionModel() {
		LinkEntityType = 0;
		RolePermission = 0;
		EntityType = DocumentType.FOLDER.getId();
		LinkEntityId = Utils.emptyUUIDString();
	}
}
