package com.pelnevio.platform.helper;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

/**
 * Reads the device the local database belongs to from the SyncTriggerData row 'IdData', whose
 * DeviceId the sync triggers stamp on every change.
 */
public class DeviceInfoData extends BaseData<DeviceInfo> {

    @Override
    public DeviceInfo createEntity() {
        return DeviceInfo.createEntity();
    }

    /**
     * Returns null when the database has no 'IdData' row.
     */
    public DeviceInfo getUserInfoAsEntity() throws EwpException {
        return executeSqlAndGetEntity("SELECT DeviceId FROM SyncTriggerData WHERE PK = 'IdData'");
    }

    @Override
    public void setPropertiesFromResultSet(DeviceInfo entity, Cursor resultSet) throws EwpException {
        String deviceId = resultSet.getString(resultSet.getColumnIndex("DeviceId"));
        if (deviceId != null)
            entity.setDeviceId(deviceId);
        entity.setDirty(false);
    }
}
