/*
 * Holds one comment on an activity-stream post: its text, the post it belongs to and the tenant.
 * Each is changed through a setter that reports the old and new value to setPropertyChanged.
 * copyTo moves these three values onto another comment and clears its dirty flag.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class ASPostMessageComment extends BaseEntity implements Serializable
{

	private static final String AS_LIKE_POST_MESSAGE_COMMENT_ENTITY_NAME = "ASPostMessageComment";

	public ASPostMessageComment()
	{
		super(AS_LIKE_POST_MESSAGE_COMMENT_ENTITY_NAME);
	}

	public static ASPostMessageComment createEntity()
	{
		return new ASPostMessageComment();
	}

	private String Comments = "";
	private UUID PostMessageId = Utils.emptyUUID();
	private UUID TenantId = Utils.emptyUUID();

	public String getComments()
	{
		return Comments;
	}

	public void setComments(String value)
	{
		setPropertyChanged(Comments, value);
		Comments = value;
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

	public UUID getTenantId()
	{
		return TenantId;
	}

	public void setTenantId(UUID value)
	{
		setPropertyChanged(TenantId, value);
		TenantId = value;
	}
	
	/**
	 * Returns null for an entity with a different name. Only the text, post id and tenant are
	 * copied; the entity id is not.
	 */
	@Override
	public BaseEntity copyTo(BaseEntity other)
	{
		if (!other.getEntityName().equals(this.entityName))
		{
			return null;
		}
		ASPostMessageComment toASPostMessageComment = (ASPostMessageComment) other;

		toASPostMessageComment.setTenantId(this.TenantId);
		toASPostMessageComment.setComments(this.Comments);
		toASPostMessageComment.setPostMessageId(this.PostMessageId);

		other.setDirty(false);

		return toASPostMessageComment;
	}

}
