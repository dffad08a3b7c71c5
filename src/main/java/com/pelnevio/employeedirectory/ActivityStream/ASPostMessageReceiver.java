/*
 * Holds one receiver entry of an activity-stream post: the post, sender, receiver and tenant ids,
 * a receiver type string and a deleted flag. Each setter passes the old and new value to
 * setPropertyChanged before assigning. copyTo copies these six fields onto another receiver and
 * marks it clean.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class ASPostMessageReceiver extends BaseEntity implements Serializable
{

	private static final String AS_POST_MESSAGE_RECEIVER_ENTITY_NAME = "ASPostMessageReceiver";

	public ASPostMessageReceiver()
	{
		super(AS_POST_MESSAGE_RECEIVER_ENTITY_NAME);
	}

	public static ASPostMessageReceiver createEntity()
	{
		return new ASPostMessageReceiver();
	}

	/**
	 * Ids default to Utils.emptyUUID() and the type to an empty string, so a new receiver has no
	 * null fields until a setter stores one.
	 */
	private String ReceiverType = "";
	private boolean Deleted = false;
	private UUID PostMessageId = Utils.emptyUUID();
	private UUID ReceiverId = Utils.emptyUUID();
	private UUID SenderId = Utils.emptyUUID();
	private UUID TenantId = Utils.emptyUUID();

	public String getReceiverType()
	{
		return ReceiverType;
	}

	public void setReceiverType(String value)
	{
		setPropertyChanged(ReceiverType, value);
		ReceiverType = value;
	}

	public boolean isDeleted()
	{
		return Deleted;
	}

	public void setDeleted(boolean value)
	{
		setPropertyChanged(Deleted, value);
		Deleted = value;
	}

	public UUID getPostMessageId()
	{
		return PostMessageId;
	}

	public void setPostMessageId(UUID value)
	{
		setPropertyChanged(PostMessageId, value);
		PostMessageId = value;
	}

	public UUID getReceiverId()
	{
		return ReceiverId;
	}

	public void setReceiverId(UUID value)
	{
		setPropertyChanged(ReceiverId, value);
		ReceiverId = value;
	}

	public UUID getSenderId()
	{
		return SenderId;
	}

	public void setSenderId(UUID value)
	{
		setPropertyChanged(SenderId, value);
		SenderId = value;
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
		// An entity with a different name gets null and is never cast. The entity id is not among
		// the copied values.
		if (!other.getEntityName().equals(this.entityName))
		{
			return null;
		}
		ASPostMessageReceiver toASPostMessageReceiver = (ASPostMessageReceiver) other;
		toASPostMessageReceiver.setTenantId(this.TenantId);
		toASPostMessageReceiver.setPostMessageId(this.PostMessageId);
		toASPostMessageReceiver.setSenderId(this.SenderId);
		toASPostMessageReceiver.setReceiverType(this.ReceiverType);
		toASPostMessageReceiver.setReceiverId(this.ReceiverId);

		toASPostMessageReceiver.setDeleted(this.Deleted);

		// Marked clean only after every setter above has gone through setPropertyChanged, so the
		// copy starts unmodified.
		other.setDirty(false);

		return toASPostMessageReceiver;
	}

}
