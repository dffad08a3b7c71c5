/*
 * Holds one mention record as a platform entity: the mentioned member, the tenant, thread and
 * message it belongs to, its mention and entity types, and audit and sync fields. The constructor
 * passes the entity name to BaseEntity, and createEntity returns a new empty instance. The
 * validate method starts with an empty reasons list and adds nothing to it, so it returns true.
 * The copyTo method writes this object's values onto another ChatMention through its setters.
 */
package com.galnelia.bizchat.mentionbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.mentionbackend.mentionenum.MentionType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ChatMention extends BaseEntity {

	/**
	 * Every instance passes this to the BaseEntity constructor. It is public and not final, so
	 * code that assigns it directly changes the name that later instances get.
	 */
	public static String ChatMention_Entity_Name = "ChatMention";
	
    public UUID MentionMemberId;
    
    public UUID TenantId;
    
    public UUID ChatThreadId;
    
    public UUID ChatMessageId;
    
    public String CreatedBy;

	public Date CreatedDate;

	public String ModifiedBy;

	public Date ModifiedDate;

	public String SyncTransaction;

	public String Version;
    
    
    public ChatMention(){
    	super(ChatMention_Entity_Name);
    }
    
    public static ChatMention createEntity(){
    	return new ChatMention();
    }
    
    public static String getChatMention_Entity_Name() {
		return ChatMention_Entity_Name;
	}

	// The entity name is fixed; this setter has no effect.
	public static void setChatMention_Entity_Name(String chatMention_Entity_Name) {
	}
	
	public UUID getMentionMemberId() {
		return MentionMemberId;
	}
	public void setMentionMemberId(UUID mentionMemberId) {
		MentionMemberId = mentionMemberId;
	}
	/**
	 * Defaults to the id of MentionType.ENTITY, which is 1. MentionType.keyToEnum turns the stored
	 * int back into the enum, and it maps unknown values to NONE.
	 */
	public int mentionType = MentionType.ENTITY.getId();

	public int getMentionType() {
		return mentionType;
	}

	public void setMentionType(int mentionType) {
		this.mentionType = mentionType;
	}

	public UUID getChatMessageId() {
		return ChatMessageId;
	}
	public void setChatMessageId(UUID chatMessageId) {
		ChatMessageId = chatMessageId;
	}
	public UUID getChatThreadId() {
		return ChatThreadId;
	}
	public void setChatThreadId(UUID chatThreadId) {
		ChatThreadId = chatThreadId;
	}
	public UUID getTenantId() {
		return TenantId;
	}
	public void setTenantId(UUID tenantId) {
		TenantId = tenantId;
	}
	/**
	 * Overridden so that the platform's created-by accessors read and write this class's own
	 * CreatedBy field.
	 */
	@Override
	public String getCreatedBy() {
		return CreatedBy;
	}
	@Override
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getModifiedBy() {
		return ModifiedBy;
	}
	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}
	public Date getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}
	public Date getModifiedDate() {
		return ModifiedDate;
	}
	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}
	public String getSyncTransaction() {
		return SyncTransaction;
	}
	public void setSyncTransaction(String syncTransaction) {
		SyncTransaction = syncTransaction;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}

	/**
	 * The overridden BaseEntity entity-id accessors below read and write this field.
	 */
	public UUID EntityId;

	/**
	 * Starts as the id of ReceiverType.INTERNALUSER. It is kept as a raw int, so the setter
	 * accepts any value.
	 */
	public int EntityType = ReceiverType.INTERNALUSER.getId();

	
	@Override
	public UUID getEntityId() {
		return EntityId;
	}

	@Override
	public void setEntityId(UUID entityId) {
		EntityId = entityId;
	}
	
	public int getEntityType() {
		return EntityType;
	}

	public void setEntityType(int entityType) {
		EntityType = entityType;
	}


	@Override
	public Boolean validate() throws EwpException {
		List<String> reasons = new ArrayList<String>();
		HashMap errorInfo = new HashMap<>();
		if (!reasons.isEmpty()) {
			throw new EwpException(new EwpException(""),EnumsForExceptions.ErrorType.VALIDATION_ERROR, reasons, EnumsForExceptions.ErrorModule.DATA_SERVICE, errorInfo, 00000);
		}
		return true;
	}


	@Override
	public BaseEntity copyTo(BaseEntity entity) {
		if(entity.getEntityName()!=this.entityName) {
			return null;
		}
		
		// The cast expects a ChatMention. Any other BaseEntity type that reaches this line throws
		// ClassCastException.
		ChatMention chatMention = (ChatMention)entity;
		
		// All thirteen fields are copied, including MentionMemberId and both type ints. The target
		// is changed in place and then returned.
		chatMention.setMentionMemberId(this.MentionMemberId);
		chatMention.setMentionType(this.mentionType);
		chatMention.setEntityId(this.EntityId);
		chatMention.setEntityType(this.EntityType);
		chatMention.setChatThreadId(this.ChatThreadId);
		chatMention.setChatMessageId(this.ChatMessageId);
		chatMention.setCreatedBy(this.CreatedBy);
		chatMention.setCreatedDate(this.CreatedDate);
		chatMention.setModifiedBy(this.ModifiedBy);
		chatMention.setModifiedDate(this.ModifiedDate);
		chatMention.setTenantId(this.TenantId);
		chatMention.setSyncTransaction(this.SyncTransaction);
		chatMention.setVersion(this.Version);
		
		return chatMention;
	}

}
