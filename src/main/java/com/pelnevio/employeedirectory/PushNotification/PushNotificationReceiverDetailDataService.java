/*
 * Gives the BaseDataService machinery its data class for PushNotificationReceiverDetail through
 * getDataClass, using one PushNotificationReceiverDetailData per service instance.
 */
package com.pelnevio.employeedirectory.PushNotification;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class PushNotificationReceiverDetailDataService extends BaseDataService<PushNotificationReceiverDetail> {

	/**
	 * The same delegate is returned on every call, so each service instance reuses one data
	 * object.
	 */
	private PushNotificationReceiverDetailData dataDelegate = new PushNotificationReceiverDetailData();

	public PushNotificationReceiverDetailDataService() {
		super("PushNotificationReceiverDetailDataService");

	}

	@Override
	public BaseData<PushNotificationReceiverDetail> getDataClass() {
		return dataDelegate;
	}

}
