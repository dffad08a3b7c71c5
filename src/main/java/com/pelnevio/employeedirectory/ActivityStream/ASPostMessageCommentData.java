/*
 * Stores and loads post comments in the ASPostMessageComment table through the BaseData helpers.
 * getSQL supplies the shared column list for getEntity and getList, and setPropertiesFromResultSet
 * turns each row into an ASPostMessageComment. Inserts, updates and deletes write ContentValues
 * keyed on PostMessageCommentId. Inserting gives the comment a new id and the session tenant, so
 * the call changes the passed entity.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ASPostMessageCommentData extends BaseData<ASPostMessageComment>
{

	@Override
	public ASPostMessageComment createEntity()
	{
		return ASPostMessageComment.createEntity();
	}

	@Override
	public ASPostMessageComment getEntity(Object id) throws EwpException {
        // The escaped id is compared exactly, with no LOWER, so the stored text must match the
        // id's case. Delete and update below compare lowercased values instead.
        return executeSqlAndGetEntity(getSQL() + " where (PostMessageCommentId) =  (" + DatabaseUtils.sqlEscapeString(id.toString()) + ")");
    }

	@Override
	public List<ASPostMessageComment> getList() throws EwpException {
        return executeSqlAndGetEntityList(getSQL() + "");
	}

	@Override
	public void delete(ASPostMessageComment entity) throws EwpException {
		// Lowercases the key and compares it with LOWER(column), so differences in the letter case
		// of stored ids do not block the delete.
		super.deleteRows("ASPostMessageComment", "LOWER(PostMessageCommentId)=?",
				new String[] { entity.getEntityId().toString().toLowerCase() });
	}

	@Override
	public long insertEntity(ASPostMessageComment entity)
	{

		ContentValues asPostMessageCommentContentValues = new ContentValues();
		entity.setTenantId((EwpSession.getSharedInstance().getTenantId()));
		// A fresh random UUID replaces any id already on the entity, and the tenant comes from the
		// session. Both are written back onto the passed entity, so the caller can read the new id
		// after the call.
		entity.setEntityId(UUID.randomUUID());
		
		asPostMessageCommentContentValues.put("PostMessageCommentId", entity.getEntityId().toString());
		asPostMessageCommentContentValues.put("PostMessageId",entity.getPostMessageId().toString());
		asPostMessageCommentContentValues.put("Comments", entity.getComments());
		asPostMessageCommentContentValues.put("CreatedBy", entity.getCreatedBy());
		// CreatedDate is the current time rather than the entity's createdAt; ModifiedDate is
		// taken from its updatedAt.
		asPostMessageCommentContentValues.put("CreatedDate", Utils.stringFromDate(new Date()));
		asPostMessageCommentContentValues.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
		asPostMessageCommentContentValues.put("TenantId", entity.getTenantId().toString());

		return super.insert("ASPostMessageComment", asPostMessageCommentContentValues);

	}

	@Override
	public void update(ASPostMessageComment entity) throws EwpException {
		ContentValues asPostMessageCommentContentValues = new ContentValues();

		// Only the post id, text and ModifiedDate change; the creator, creation date and tenant
		// stay as stored.
		asPostMessageCommentContentValues.put("PostMessageId", entity.getPostMessageId().toString());
		asPostMessageCommentContentValues.put("Comments", entity.getComments());		
        asPostMessageCommentContentValues.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));

		super.update("ASPostMessageComment", asPostMessageCommentContentValues,
                "LOWER(PostMessageCommentId)=?",
                new String[]{entity.getEntityId().toString().toLowerCase()});
	}

	@Override
	public void setPropertiesFromResultSet(ASPostMessageComment entity, Cursor data) throws EwpException {
        // Columns are looked up by name, so each one read here must be in getSQL's select list.
        String PostMessageCommentId = data.getString(data
                .getColumnIndex("PostMessageCommentId"));
        // Empty values leave the default in place; a non-empty value that is not a UUID makes
        // UUID.fromString throw IllegalArgumentException.
        if (!TextUtils.isEmpty(PostMessageCommentId)) {
            entity.setEntityId(UUID.fromString(PostMessageCommentId));
        }

        String PostMessageId = data
                .getString(data.getColumnIndex("PostMessageId"));
        if (!TextUtils.isEmpty(PostMessageId)) {
            entity.setPostMessageId(UUID.fromString(PostMessageId));
        }

        String Comments = data.getString(data.getColumnIndex("Comments"));
        // An empty comment text is skipped, so the entity keeps its default empty string.
        if (!TextUtils.isEmpty(Comments)) {
            entity.setComments(Comments);
        }

        String TenantId = data.getString(data.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(TenantId)) {
            entity.setTenantId(UUID.fromString(TenantId));
        }

        String CreatedBy = data.getString(data.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(CreatedBy)) {
            entity.setCreatedBy(CreatedBy);
        }

        String createdDateString = data
                .getString(data.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(createdDateString)) {
            entity.setCreatedAt((Utils.dateFromString(createdDateString, true,
                    true)));
        }
        String modifiedDateString = data
                .getString(data.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(modifiedDateString)) {
            entity.setUpdatedAt((Utils.dateFromString(modifiedDateString, true,
                    true)));
        }
        // Cleared after every setter has run, so the loaded comment starts unmodified.
        entity.setDirty(false);
	}

	private String getSQL()
	{
		return "Select PostMessageCommentId,PostMessageId,Comments,TenantId,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate" 		+ " from ASPostMessageComment";
	}
}
