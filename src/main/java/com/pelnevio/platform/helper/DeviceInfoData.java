package com.pelnevio.platform.helper;

import android.database.Cursor;

import com.pelnevio.platform.db.DatabaseOps;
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
     * Returns null when there is no tenant database (none downloaded yet, or deleted at logout)
     * or it has no 'IdData' row.
     */
    public DeviceInfo getUserInfoAsEntity() throws EwpException {
        if (!DatabaseOps.defaultDatabase().checkDataBase()) {
            return null;
        }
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
