/*
 * Holds one activity-stream post in memory: its message bodies, receiver names, like count, type,
 * flags and tenant. Every setter passes the old and new value to setPropertyChanged before
 * assigning. copyTo copies all of these, plus the entity id, onto another ASPostMessage.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class ASPostMessage extends BaseEntity implements Serializable
{

	private static final String AS_POST_MESSAGE_ENTITY_NAME = "ASPostMessage";

	public ASPostMessage()
	{
		super(AS_POST_MESSAGE_ENTITY_NAME);
	}

	public static ASPostMessage createEntity()
	{
		return new ASPostMessage();
	}

	/**
	 * Defaults are empty strings, zero, false and Utils.emptyUUID(), so a new post has no null
	 * fields until a setter stores one.
	 */
	private String HtmlMessage = "";
	private String ReceiverNameList = "";
	private String TextMessage = "";
	private int LikeCount = 0;
	private int MessageType = 0;
	private boolean Draft = false;
	private boolean HasAttachments = false;
	private UUID TenantId = Utils.emptyUUID();

	public String getHtmlMessage()
	{
		return HtmlMessage;
	}

	public void setHtmlMessage(String value)
	{
		// The old value has to be passed before the assignment below; swapping the two lines would
		// report the new value as both old and new.
		setPropertyChanged(HtmlMessage, value);
		HtmlMessage = value;
	}

	public String getReceiverNameList()
	{
		return ReceiverNameList;
	}

	public void setReceiverNameList(String value)
	{
		setPropertyChanged(ReceiverNameList, value);
		ReceiverNameList = value;
	}

	public String getTextMessage()
	{
		return TextMessage;
	}

	public void setTextMessage(String value)
	{
		setPropertyChanged(TextMessage, value);
		TextMessage = value;
	}

	public int getLikeCount()
	{
		return LikeCount;
	}

	public void setLikeCount(int value)
	{
		setPropertyChanged(LikeCount, value);
		LikeCount = value;
	}

	public int getMessageType()
	{
		return MessageType;
	}

	public void setMessageType(int value)
	{
		setPropertyChanged(MessageType, value);
		MessageType = value;
	}

	public boolean isDraft()
	{
		return Draft;
	}

	public void setDraft(boolean value)
	{
		setPropertyChanged(Draft, value);
		Draft = value;
	}

	public boolean isHasAttachments()
	{
		return HasAttachments;
	}

	public void setHasAttachments(boolean value)
	{
		setPropertyChanged(HasAttachments, value);
		HasAttachments = value;
	}

	public UUID getTenantId()
	{
		return TenantId;
	}

	public void setTenantId(UUID value)
	{
		setPropertyChanged(TenantId, value);
		TenantId = value;
	}

	@Override
	public BaseEntity copyTo(BaseEntity other)
	{
		// An entity with a different name gets null back before any cast, so callers must check
		// the result before using it.
		if (!other.getEntityName().equals(this.entityName))
		{
			return null;
		}
		ASPostMessage toASPostMessage = (ASPostMessage) other;

		toASPostMessage.setEntityId(this.entityId);
		toASPostMessage.setTenantId(this.TenantId);
		toASPostMessage.setMessageType(this.MessageType);
		toASPostMessage.setDraft(this.Draft);
		toASPostMessage.setHasAttachments(this.HasAttachments);
		toASPostMessage.setTextMessage(this.TextMessage);
		toASPostMessage.setHtmlMessage(this.HtmlMessage);
		toASPostMessage.setReceiverNameList(this.ReceiverNameList);
		toASPostMessage.setLikeCount(this.LikeCount);
		// The target is marked clean only after all the setters have run, so the copy starts
		// unmodified.
		other.setDirty(false);

		return toASPostMessage;
	}
}
