/*
 * Provides the BaseDataService for the PFDocument entity name, routing its data access through the
 * single PFDocumentData instance that the constructor creates and getDataClass returns.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class PFDocumentDataService extends BaseDataService<PFDocument> {
    private PFDocumentData dataDelegate;

    public PFDocumentDataService() {
        super("PFDocument");
        this.dataDelegate = new PFDocumentData();
    }

    public BaseData<PFDocument> getDataClass() {
        return this.dataDelegate;
    }
}
