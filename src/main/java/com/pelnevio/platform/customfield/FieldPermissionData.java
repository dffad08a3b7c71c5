/*
 * Data access class for field permissions; createEntity gives BaseData a fresh FieldPermission.
 */
package com.pelnevio.platform.customfield;

import com.pelnevio.platform.entity.BaseData;

public class FieldPermissionData extends BaseData<FieldPermission> {

    @Override
    public FieldPermission createEntity() {
        return FieldPermission.createEntity();
    }
}
