/*
 * Supplies BaseData with its entity by delegating to DMDocument's static createEntity.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.entity.BaseData;

public class DMDocumentFolderLinkingData extends BaseData {
    @Override
    public DMDocument createEntity() {
        return DMDocument.createEntity();
    }
}
