/*
 * Maps likes on activity-stream posts between the ASLikePostMessage table and ASLikePostMessage
 * entities, using the BaseData helpers. Reads add a where clause to getSQL, and
 * setPropertiesFromResultSet turns each row into an entity. Writes use ContentValues stamped with
 * the session tenant, or, in insertIntoASPostLikeMessage, a positional insert-or-replace filled
 * from a server response model. Extra queries list the employees who liked a post, remove the
 * signed-in user's like and overwrite a post's stored like count.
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

public class ASLikePostMessageData extends BaseData<ASLikePostMessage>
{

	@Override
	public ASLikePostMessage createEntity()
	{
		return ASLikePostMessage.createEntity();
	}

	@Override
	public ASLikePostMessage getEntity(Object id) throws EwpException {
        // Both sides are lowercased, so an id stored in any letter case matches; delete and update
        // below keep the same case-insensitive rule.
        return executeSqlAndGetEntity(getSQL() + " where LOWER(LikePostMessageId) = LOWER (" + DatabaseUtils.sqlEscapeString(id.toString()) + ")" );
	}

	@Override
	public List<ASLikePostMessage> getList() throws EwpException {
		 return executeSqlAndGetEntityList(getSQL() + "");
	}

	@Override
	public void delete(ASLikePostMessage entity) throws EwpException
	{
		 super.deleteRows("ASLikePostMessage", "LOWER(LikePostMessageId)=?",new String[] { entity.getEntityId()
		 .toString().toLowerCase() });
	}

	@Override
	public long insertEntity(ASLikePostMessage entity)
	{
		ContentValues ASLikePostMessageContentValues = new ContentValues();
		// The session tenant is set on the caller's own entity before it is written. The row key
		// is the entity's existing id, which must already be set because none is generated here.
		entity.setTenantId(EwpSession.getSharedInstance().getTenantId());
		
		ASLikePostMessageContentValues.put("LikePostMessageId", entity.getEntityId().toString());
		ASLikePostMessageContentValues.put("PostMessageId", entity.getPostMessageId().toString());
		ASLikePostMessageContentValues.put("ReceiverId", entity.getReceiverId().toString());
		ASLikePostMessageContentValues.put("CreatedBy", entity.getCreatedBy());
		// CreatedDate is always the current time, not the entity's createdAt; ModifiedDate comes
		// from its updatedAt.
		ASLikePostMessageContentValues.put("CreatedDate", Utils.stringFromDate(new Date()));
		ASLikePostMessageContentValues.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
		ASLikePostMessageContentValues.put("TenantId", entity.getTenantId().toString());

		return super.insert("ASLikePostMessage",
                ASLikePostMessageContentValues);

	}

	@Override
	public void update(ASLikePostMessage entity) throws EwpException
	{
		// Only PostMessageId, ReceiverId and ModifiedDate are rewritten; the creator, creation
		// date and tenant keep their stored values.
		ContentValues ASLikePostMessageContentValues = new ContentValues();
		
		ASLikePostMessageContentValues.put("PostMessageId", entity.getPostMessageId().toString());
		ASLikePostMessageContentValues.put("ReceiverId", entity.getReceiverId().toString());		
		ASLikePostMessageContentValues.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));	
		
		super.update("ASLikePostMessage", ASLikePostMessageContentValues, "LOWER(LikePostMessageId)=?",
				new String[] { entity.getEntityId().toString().toLowerCase() });

	}

	public Cursor getPostLikeMessageEmployeeList(UUID PostMessageId) throws EwpException
	{
		Cursor employeeLikeMessageList = null;
		// Joins each like's CreatedBy to an employee's userId and to its post. getLikeEmployeeList
		// reads the result by column position, so reordering the select list changes what it picks
		// up, and whoever receives the cursor must close it.
		employeeLikeMessageList = super.executeSqlAndGetResultSet(
				"SELECT Distinct emp.EmployeeId,emp.FirstName,emp.LastName,pm.PostMessageId,pm.TextMessage, pm.HtmlMessage,pm.LikeCount, emp.ThumbnailId,emp.ModifiedDate as ThumbImgDate, emp.FileName as FileName, pm.MessageType, pm.Draft FROM vEDEmployee emp "
						+ " INNER Join AsLikePostMessage as likePM on likePM.CreatedBy = emp.userId "
						+ " INNER join AsPostMessage as pm on likePM.PostMessageId = pm.PostMessageId "
						+ " Left Outer join  PFThumbnail As thumb on emp.EmployeeId = thumb.OwnerEntityId  "
						+ " where pm.PostMessageId = '"
						+ PostMessageId.toString() + "' ");
		return employeeLikeMessageList;
	}
	
	public boolean deleteLikePost(UUID PostMessageId)
	{
		String UserId = EwpSession.getSharedInstance().getUserId().toString();
		
		// Removes only this post's rows whose ReceiverId is the signed-in user, matched
		// case-insensitively; other users' likes on the same post stay.
		String sql = "DELETE From ASLikePostMessage" + " Where LOWER(PostMessageId) = LOWER('" + PostMessageId.toString() + "') And LOWER(ReceiverId) = LOWER('"+ UserId + "') ";
		return super.executeNonQuerySuccess(sql);
	}
	
	public boolean updateLikeCount(UUID PostMessageId, boolean isLiked, UUID userId, String LikeCount)
	{

		
		// The count text is stored as given, with no arithmetic, so the caller supplies the final
		// value: passing "3" leaves LikeCount at 3.
		String sql = "UPDATE ASPostMessage SET LikeCount = " + quote(LikeCount) + " where (PostMessageId) = ('"
				+ PostMessageId.toString() + "')  ";
		return super.executeNonQuerySuccess(sql);
	}

	@Override
	public void setPropertiesFromResultSet(ASLikePostMessage entity, Cursor data) throws EwpException
	{
		String LikePostMessageId = data
				.getString(data.getColumnIndex("LikePostMessageId"));
		// Columns are read by name, so each must appear in getSQL. Empty values leave the
		// defaults, and a non-empty value that is not a UUID makes UUID.fromString throw
		// IllegalArgumentException.
		if (!TextUtils.isEmpty(LikePostMessageId))
		{
			entity.setEntityId(UUID.fromString(LikePostMessageId));
		}
		
		String PostMessageId = data.getString(data.getColumnIndex("PostMessageId"));
		if (!TextUtils.isEmpty(PostMessageId))
		{
			entity.setPostMessageId(UUID.fromString(PostMessageId));
		}
		
		String ReceiverId = data.getString(data.getColumnIndex("ReceiverId"));
		if (!TextUtils.isEmpty(ReceiverId))
		{
			entity.setReceiverId(UUID.fromString(ReceiverId));
		}
		

		String TenantId = data.getString(data.getColumnIndex("TenantId"));
		if (!TextUtils.isEmpty(TenantId))
		{
			entity.setTenantId(UUID.fromString(TenantId));
		}

		String CreatedBy = data.getString(data.getColumnIndex("CreatedBy"));
		if (!TextUtils.isEmpty(CreatedBy))
		{
			entity.setCreatedBy(CreatedBy);
		}
		
		String createdDateString = data
				.getString(data.getColumnIndex("CreatedDate"));
		if (!TextUtils.isEmpty(createdDateString))
		{
			entity.setCreatedAt((Utils.dateFromString(createdDateString, true, true)));
		}

		String modifiedDateString = data
				.getString(data.getColumnIndex("ModifiedDate"));
		if (!TextUtils.isEmpty(modifiedDateString))
		{
			entity.setUpdatedAt((Utils.dateFromString(modifiedDateString, true, true)));
		}
		// Cleared only after every setter has run, so the loaded entity starts unmodified.
		entity.setDirty(false);
	}

	
	public int insertIntoASPostLikeMessage(InsertPostMessageResponseModel.PostMessageLikeDetails postMessageLikeDetails)
	{

		try
		{
			
			String LikePostMessageId = postMessageLikeDetails.getLikePostMessageId();			
			String PostMessageId = postMessageLikeDetails.getPostMessageId();
			String ReceiverId = postMessageLikeDetails.getReceiverId();						
			String TenantId = postMessageLikeDetails.getTenantId();
			String CreatedBy = postMessageLikeDetails.getCreatedBy();	
			String CreatedDate = Utils.removeZFromDate(postMessageLikeDetails.getCreatedDate());
			String ModifiedDate = Utils.removeZFromDate(postMessageLikeDetails.getModifiedDate());
			
			// Values are positional, so the table's columns must run LikePostMessageId,
			// PostMessageId, ReceiverId, TenantId, CreatedBy, CreatedDate, ModifiedBy,
			// ModifiedDate, then the version. A row that clashes on a unique key is replaced, not
			// duplicated.
			String insertScript = "Insert or Replace into ASLikePostMessage values("
					+ quote(LikePostMessageId) + "," +
					  quote(PostMessageId) + "," +
					  quote(ReceiverId) + "," +
					  quote(TenantId) + "," +
					  quote(CreatedBy) + "," +
					  quote(CreatedDate) + "," +
					  quote(postMessageLikeDetails.getModifiedBy()) + "," +
					  quote(ModifiedDate) + "," +
					  quote(postMessageLikeDetails.getVersion()) + ")";
			return executeNonQuery(insertScript);
		}
		catch (Exception e)
		{
			// Any exception while reading the model or running the statement is printed and turned
			// into -1, so callers learn of failure only through that value.
			e.printStackTrace();
			return -1;
		}
	}
	
	
	private static String quote(Object value)
	{
		// sqlEscapeString wraps the text in single quotes and doubles inner ones, so it's becomes
		// 'it''s'. String.valueOf turns null into the text null, which is stored as 'null', not
		// SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private String getSQL()
	{
		String sql = "Select LikePostMessageId,PostMessageId,ReceiverId,TenantId,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate" 
					 + " from ASLikePostMessage";
		return sql;
	}
}
