/*
 * Represents one record of a push notification reaching a user's device, and extends BaseEntity so
 * that it gets change tracking and copying. Each setter passes the old and new value to
 * setPropertyChanged before it assigns. PushNotificationReceiverDetailData persists this entity
 * and rebuilds it from rows.
 */
package com.pelnevio.employeedirectory.PushNotification;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class PushNotificationReceiverDetail extends BaseEntity implements Serializable {

	/**
	 * This name is passed to BaseEntity and is checked by copyTo to confirm both entities are the
	 * same kind.
	 */
	private static final String PushNotificationReceiverDetail_Entity_Name = "PushNotificationReceiverDetail";

	private UUID pushNotificationId;
	private UUID receiverTenantId;
	private UUID receiverUserId;
	private UUID deviceId;
	private Date receivedDateTime;
	private String nHInstallationId;
	private int clientPlatformType;

	public UUID getPushNotificationId() {
		return pushNotificationId;
	}

	public void setPushNotificationId(UUID pushNotificationId) {
		// The old value is read before it is overwritten, so setPropertyChanged can compare the
		// two; the other setters follow the same order.
		setPropertyChanged(this.pushNotificationId, pushNotificationId);
		this.pushNotificationId = pushNotificationId;

	}

	public UUID getReceiverTenantId() {
		return receiverTenantId;
	}

	public void setReceiverTenantId(UUID receiverTenantId) {
		setPropertyChanged(this.receiverTenantId, receiverTenantId);
		this.receiverTenantId = receiverTenantId;

	}

	public UUID getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(UUID deviceId) {

		setPropertyChanged(this.deviceId, deviceId);
		this.deviceId = deviceId;

	}

	public UUID getReceiverUserId() {
		return receiverUserId;
	}

	public void setReceiverUserId(UUID receiverUserId) {
		setPropertyChanged(this.receiverUserId, receiverUserId);
		this.receiverUserId = receiverUserId;

	}

	public Date getReceivedDateTime() {
		return receivedDateTime;
	}

	public void setReceivedDateTime(Date receivedDateTime) {
		setPropertyChanged(this.receivedDateTime, receivedDateTime);
		this.receivedDateTime = receivedDateTime;

	}

	public String getNHInstallationId() {
		return nHInstallationId;
	}

	public void setNHInstallationId(String nHInstallationId) {
		setPropertyChanged(this.nHInstallationId, nHInstallationId);
		this.nHInstallationId = nHInstallationId;

	}

	public int getClientPlatformType() {
		return clientPlatformType;
	}

	public void setClientPlatformType(int clientPlatformType) {
		setPropertyChanged(this.clientPlatformType, clientPlatformType);

		this.clientPlatformType = clientPlatformType;

	}

	/* this method allows you to create an empty PushNotificationReceiverDetail object */
	public static PushNotificationReceiverDetail createEntity() {
		return new PushNotificationReceiverDetail();
	}

	/**
	 * The four UUIDs start as Utils.emptyUUID() and the received time starts as the moment of
	 * construction. The installation id stays null and the platform type stays 0.
	 */
	public PushNotificationReceiverDetail() {
		super(PushNotificationReceiverDetail_Entity_Name);
		pushNotificationId = Utils.emptyUUID();
		receiverTenantId = Utils.emptyUUID();
		deviceId = Utils.emptyUUID();
		receiverUserId = Utils.emptyUUID();
		receivedDateTime = new Date();
	}

	/**
	 * Returns null, and copies nothing, when the destination has a different entity name. The
	 * values are copied through the destination's setters, so its change tracking sees them.
	 * Fields held by BaseEntity, such as the entity id, are not copied here.
	 */
	@Override
	public BaseEntity copyTo(BaseEntity destinationEntity) {

		if (!destinationEntity.getEntityName().equals(entityName))
			return null;

		PushNotificationReceiverDetail destination = (PushNotificationReceiverDetail) destinationEntity;
		destination.setPushNotificationId(this.pushNotificationId);
		destination.setDeviceId(this.deviceId);
		destination.setReceiverTenantId(this.receiverTenantId);
		destination.setReceiverUserId(this.receiverUserId);
		destination.setReceivedDateTime(this.receivedDateTime);
		destination.setNHInstallationId(this.nHInstallationId);
		destination.setClientPlatformType(this.clientPlatformType);
		return destination;
	}

}
