/*
 * Entity type for rows of the SyncAction table; it passes that table name to BaseEntity, and
 * createEntity is a static factory.
 */
package com.pelnevio.platform.commons;

import com.pelnevio.platform.entity.BaseEntity;

public class SyncAction extends BaseEntity {

    //region Constants
    private static final String SYNC_ACTION = "SyncAction";

    //endregion

    //region Constructor
    public SyncAction() {
        super(SYNC_ACTION);
    }
    //endregion

    public static SyncAction createEntity() {
        return new SyncAction();
    }
}
