/*
 * Maps ChatExternalUser entities to the ChatExternalUser table through BaseData. insertEntity
 * builds the row from the entity plus the current time and the session's tenant. delete removes
 * the row whose ChatExternalUserId matches the entity id.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnelia.bizchat.chatbackend.entities.ChatExternalUser;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class ChatExternalUserData  extends BaseData<ChatExternalUser>{
	@Override
	public BaseEntity createEntity() {
		return ChatExternalUser.createEntity();
	}

	@Override
	public void setPropertiesFromResultSet(ChatExternalUser entity,
											  Cursor resultSet) throws EwpException {
	}

	@Override
	public void delete(ChatExternalUser entity) throws EwpException {

		// Matches on the entity id's string form.
		String sql = "DELETE From ChatExternalUser Where ChatExternalUserId = '"
				+ entity.getEntityId().toString() + "'";
		super.executeNonQuerySuccess(sql);
	}

	@Override
	public long insertEntity(ChatExternalUser entity) throws EwpException {
		long result ;
		ContentValues values = new ContentValues();
		// A fresh random id is set before the values are built, so any id already on the entity is
		// replaced on every insert.
		entity.setEntityId(UUID.randomUUID());
		values.put("ChatExternalUserId",entity.getId());
		values.put("Name",entity.getName());
		values.put("Email",entity.getEmail());
		values.put("CreatedBy",entity.getCreatedBy());
		values.put("ModifiedBy",entity.getUpdatedBy());
		// CreatedDate is the time of the insert. ModifiedDate comes from the entity's updatedAt.
		values.put("CreatedDate",Utils.stringFromDate(new Date()));
		values.put("ModifiedDate",Utils.stringFromDate(entity.getUpdatedAt()));
		// The tenant comes from the current session, not from the entity.
		values.put("TenantId",EwpSession.getSharedInstance().getStringTenantId());
		values.put("Protection", entity.isProtection());
		values.put("SendEmailNotification", entity.isSendEmailNotification());
		result = super.insert("ChatExternalUser", values);
		return result;
	}

}
