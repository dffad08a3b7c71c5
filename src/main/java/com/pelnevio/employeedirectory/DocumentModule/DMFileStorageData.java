/*
 * Data access for stored files that only tells BaseData to create DMFileStorage entities.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.entity.BaseData;

public class DMFileStorageData extends BaseData {
    public DMFileStorageData(){

    }
    @Override
    public DMFileStorage createEntity() {
        return DMFileStorage.createEntity();
    }
}
