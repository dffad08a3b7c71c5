/*
 * Holds one mention entry as Gson parses it from, or writes it to, the mention JSON. By default
 * Gson matches the JSON keys to these capitalized field names.
 */
package com.galnelia.bizchat.mentionbackend.model;

public class MentionJson {
	private String MentionId;
	public String getMentionId() {
		return MentionId;
	}
	public void setMentionId(String mentionId) {
		MentionId = mentionId;
	}
	private int EntityType;
	public int getEntityType() {
		return EntityType;
	}
	public void setEntityType(int entityType) {
		EntityType = entityType;
	}
	public String getEntityId() {
		return EntityId;
	}
	public void setEntityId(String entityId) {
		EntityId = entityId;
	}
	public String getEntityName() {
		return EntityName;
	}
	public void setEntityName(String entityName) {
		EntityName = entityName;
	}
	/**
	 * MentionHelper uses this as the link target in place of EntityId when EntityType is 1.
	 */
	public String getEmployeeId() {
		return EmployeeId;
	}
	public void setEmployeeId(String employeeId) {
		EmployeeId = employeeId;
	}
	/**
	 * MentionHelper renders an entry as a link only while this is 0. Any other value shows the
	 * name alone.
	 */
	public int getDeleted() {
		return Deleted;
	}
	public void setDeleted(int deleted) {
		Deleted = deleted;
	}
	private String EntityId;
	private String EntityName;
	private String EmployeeId;
	private int Deleted;
}
