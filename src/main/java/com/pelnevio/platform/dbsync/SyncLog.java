/*
 * Holds one sync log record as plain string properties. SyncLogData writes these properties into
 * the SyncLog table and reads them back. Every field except syncRowId starts as an empty string.
 * syncRowId starts as null until it is set. The entity name is handed to the BaseEntity
 * constructor.
 */
package com.pelnevio.platform.dbsync;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * Sync Log is a entity class and mapped with  entity SyncLog
 */
public class SyncLog extends BaseEntity {
    /**
     * Passed to BaseEntity so the base class knows which entity this object maps to.
     */
    private static final String SYNC_LOG_ENTITY_NAME = "SyncLog";

    /**
     * SyncLogData stores this value in the PushReceiveTime column.
     */
    private String  pushTime="";
    private String PushType="";
    private String syncStatus="";
    /**
     * Starts as null, unlike the other fields. SyncLogData uses it as the key in the SyncRowId=?
     * filter of its updates, so set it before calling update.
     */
    private String syncRowId;
    /**
     * SyncLogData stores this value in the BeforeSyncLastSyncRowId column, not in a column named
     * after the field.
     */
    private String lastSyncRowId="";
    private String afterSyncLastSyncRowId="";
    /**
     * SyncLogData stores this value in the LastQueueSyncRowId column.
     */
    private String lastSyncRowQueueId="";

    //region Constructor

    public SyncLog() {
        super(SYNC_LOG_ENTITY_NAME);
    }

    /**
     * @return Created entity instance
     */
    public static SyncLog createEntity() {
        // SyncLogData.createEntity delegates here to get an empty instance to fill from a cursor.
        return new SyncLog();
    }
    //endregion

    //region Properties


    public String getSyncRowId() {
        return syncRowId;
    }

    public void setSyncRowId(String syncRowId) {
        this.syncRowId = syncRowId;
    }


    public String getPushType() {
        return PushType;
    }

    public void setPushType(String pushType) {
        PushType = pushType;
    }



    public String getLastSyncRowId() {
        return lastSyncRowId;
    }

    public void setLastSyncRowId(String lastSyncRowId) {
        this.lastSyncRowId = lastSyncRowId;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }


    public String getLastSyncRowQueueId() {
        return lastSyncRowQueueId;
    }

    public void setLastSyncRowQueueId(String lastSyncRowQueueId) {
        this.lastSyncRowQueueId = lastSyncRowQueueId;
    }

    public String getAfterSyncLastSyncRowId() {
        return afterSyncLastSyncRowId;
    }

    public void setAfterSyncLastSyncRowId(String afterSyncLastSyncRowId) {
        this.afterSyncLastSyncRowId = afterSyncLastSyncRowId;
    }

    //endregion

}
