/*
 * Data service for EDDeletedThumbnail entities that gives BaseDataService the entity name and one
 * EDDeletedThumbnailData instance. That instance is built in the constructor and returned as the
 * data class.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class EDDeletedThumbnailDataService extends BaseDataService<EDDeletedThumbnail> {

    private final EDDeletedThumbnailData dataDelegate;

    public EDDeletedThumbnailDataService() {
        super("EDDeletedThumbnail");
        dataDelegate = new EDDeletedThumbnailData();
    }

    @Override
    public BaseData<EDDeletedThumbnail> getDataClass() {
        return dataDelegate;
    }
}
