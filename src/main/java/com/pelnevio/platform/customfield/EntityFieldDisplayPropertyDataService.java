/*
 * Binds the EntityFieldDisplayProperty data service to one EntityFieldDisplayPropertyData
 * delegate, created with the service instance and handed out by getDataClass.
 */
package com.pelnevio.platform.customfield;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class EntityFieldDisplayPropertyDataService  extends BaseDataService<EntityFieldDisplayProperty> {
    EntityFieldDisplayPropertyData dataDelegate   = new EntityFieldDisplayPropertyData();

    public EntityFieldDisplayPropertyDataService() {
        super("EntityFieldDisplayProperty");

    }
    public BaseData getDataClass()
    {
        // Each call returns that same delegate instance.
        return dataDelegate;
    }

}
