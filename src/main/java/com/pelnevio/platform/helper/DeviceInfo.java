package com.pelnevio.platform.helper;

import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

/**
 * The device the local database was built for. The server stamps this device's id into the
 * database it hands out at login, so a database without a device id has not been initialized
 * for any device.
 */
public class DeviceInfo extends BaseEntity {

    private static final String ENTITY_NAME = "DeviceInfo";

    private String deviceId = "";

    public static DeviceInfo createEntity() {
        return new DeviceInfo();
    }

    public DeviceInfo() {
        super(ENTITY_NAME);
    }

    public void setDeviceId(String deviceId) {
        setPropertyChanged(deviceId, this.deviceId);
        this.deviceId = deviceId;
    }

    /**
     * True once a real device id is set: empty text and the empty UUID both mean the database
     * was never initialized.
     */
    public boolean isInitialized() {
        return !TextUtils.isEmpty(deviceId) && !Utils.emptyUUIDString().equalsIgnoreCase(deviceId.trim());
    }
}
