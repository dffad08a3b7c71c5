/*
 * Maps PushNotificationReceiverDetail entities to and from the PushNotificationReceiverDetail
 * table through the BaseData helpers. insertEntity fills in several values itself rather than
 * taking them from the entity. The lookup and delete compare ids in lowercase on both sides.
 */
package com.pelnevio.employeedirectory.PushNotification;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class PushNotificationReceiverDetailData extends BaseData<PushNotificationReceiverDetail> {

	@Override
	public PushNotificationReceiverDetail createEntity() {
		return PushNotificationReceiverDetail.createEntity();
	}

	@Override
	public PushNotificationReceiverDetail getEntity(Object key) throws EwpException {
		// LOWER on both sides makes the id match ignore case.
		return executeSqlAndGetEntity(getSQL() + " where LOWER(PushNotificationReceiverDetailId) = LOWER (" + DatabaseUtils.sqlEscapeString(key.toString()) + ")");
	}

	@Override
	public long insertEntity(PushNotificationReceiverDetail entity) {

		ContentValues values = new ContentValues();
		entity.setReceiverTenantId(EwpSession.getSharedInstance().getTenantId());
		entity.setEntityId(UUID.randomUUID());
		values.put("PushNotificationReceiverDetailId", entity.getEntityId().toString());
		values.put("NotificationId", entity.getPushNotificationId().toString().toLowerCase());
		values.put("ReceiverTenantId", entity.getReceiverTenantId().toString().toLowerCase());
		values.put("ClientDeviceId", entity.getDeviceId().toString().toLowerCase());
		values.put("ReceiverUserId", entity.getReceiverUserId().toString().toLowerCase());
		values.put("NHInstallationId", entity.getNHInstallationId().toString().toLowerCase());
		values.put("ClientPlatformType", entity.getClientPlatformType());

		values.put("CreatedDate", Utils.stringFromDate(new Date()));
		values.put("ModifiedDate", Utils.stringFromDate(new Date()));
		values.put("ReceivedDateTime", Utils.stringFromDate(new Date()));
		long i = super.insert("PushNotificationReceiverDetail", values);
		Log.v("PUSHInsert", "insert push record" + i);
		return i;
	}

	@Override
	public void delete(PushNotificationReceiverDetail entity) throws EwpException {
		// The id is bound as a parameter and the column is lowercased, so the lookup ignores case.
		super.deleteRows("PushNotificationReceiverDetail", "LOWER(PushNotificationReceiverDetailId)=?", new String[] { entity.getEntityId().toString().toLowerCase() });
	}

	@Override
	public void setPropertiesFromResultSet(PushNotificationReceiverDetail entity, Cursor resultSet) throws EwpException {

		String pushNotificationId = resultSet.getString(resultSet.getColumnIndex("NotificationId"));
		if (!TextUtils.isEmpty(pushNotificationId)) {
			entity.setPushNotificationId(UUID.fromString(pushNotificationId));
		}
		String DeviceId = resultSet.getString(resultSet.getColumnIndex("ClientDeviceId"));
		if (!TextUtils.isEmpty(DeviceId)) {
			entity.setDeviceId(UUID.fromString(DeviceId));
		}

		String receiverUserId = resultSet.getString(resultSet.getColumnIndex("ReceiverUserId"));
		if (!TextUtils.isEmpty(receiverUserId)) {
			entity.setReceiverUserId(UUID.fromString(receiverUserId));
		}
		String receiverTenantId = resultSet.getString(resultSet.getColumnIndex("ReceiverTenantId"));
		if (!TextUtils.isEmpty(receiverTenantId)) {
			entity.setReceiverTenantId(UUID.fromString(receiverTenantId));
		}
		String nHInstId = resultSet.getString(resultSet.getColumnIndex("NHInstallationId"));
		if (!TextUtils.isEmpty(nHInstId)) {
			entity.setNHInstallationId(nHInstId);
		}
		String receivedDateTime = resultSet.getString(resultSet.getColumnIndex("ReceivedDateTime"));
		if (!TextUtils.isEmpty(receivedDateTime)) {
			entity.setReceivedDateTime(Utils.dateFromString(receivedDateTime, true, true));
		}

		String createdDate = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
		if (!TextUtils.isEmpty(createdDate)) {
			entity.setCreatedAt(Utils.dateFromString(createdDate, true, true));
		}

		String modifiedDate = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
		if (!TextUtils.isEmpty(modifiedDate)) {
			entity.setUpdatedAt(Utils.dateFromString(modifiedDate, true, true));
		}

		entity.setClientPlatformType(resultSet.getInt(resultSet.getColumnIndex("ClientPlatformType")));

		// Clears the change flag that the setters above may have raised, so the loaded entity does
		// not count as modified.
		entity.setDirty(false);

	}

	private String getSQL() {
		return "Select * from " + "PushNotificationReceiverDetail ";
	}
}
