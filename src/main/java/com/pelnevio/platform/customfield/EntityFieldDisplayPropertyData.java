/*
 * Data access class for custom field display properties; createEntity gives BaseData its fresh
 * instances.
 */
package com.pelnevio.platform.customfield;

import com.pelnevio.platform.entity.BaseData;

public class EntityFieldDisplayPropertyData extends BaseData<EntityFieldDisplayProperty> {

    @Override
    public EntityFieldDisplayProperty createEntity() {
        return EntityFieldDisplayProperty.createEntity();
    }
}
