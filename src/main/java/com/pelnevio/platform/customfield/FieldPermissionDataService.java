/*
 * Binds the FieldPermission data service to one FieldPermissionData delegate, built once per
 * service and returned by each getDataClass call.
 */
package com.pelnevio.platform.customfield;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class FieldPermissionDataService extends BaseDataService<FieldPermission> {
    FieldPermissionData dataDelegate = new FieldPermissionData();

    public FieldPermissionDataService() {
        super("FieldPermission");

    }

    public BaseData getDataClass() {
        return dataDelegate;
    }
}
