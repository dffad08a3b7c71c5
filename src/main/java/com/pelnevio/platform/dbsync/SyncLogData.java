package com.pelnevio.platform.dbsync;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.List;
import java.util.UUID;

/**
 * It is a SyncLogData class derived from BaseData, required for all necessary database operations like Select,Update,Insert & Delete.
 */
public class SyncLogData extends BaseData<SyncLog> {

    /**
     * This method creates new instance of SyncLog entity
     *
     * @return instance of SyncLog entity
     */
    @Override
    public SyncLog createEntity() {
        return SyncLog.createEntity();
    }

    /**
     * This method returns list of SyncLog in Cursor format to
     * support Adapter required usability.
     *
     * @return cursor
     * @throws EwpException
     */
    @Override
    public Cursor getListAsResultSet() throws EwpException {
        return this.executeSqlAndGetResultSet(getSQL());
    }

    /**
     * This method return list of SyncLog from database
     *
     * @return List of type SyncLog
     * @throws EwpException
     */
    @Override
    public List<SyncLog> getList() throws EwpException {
        return this.executeSqlAndGetEntityList(getSQL());
    }

    /**
     * This method persisted the SyncLog entity into database
     *
     * @param newSyncLogEntity Supply SyncLog entity  object
     * @return returns inserted SyncLog's RowId
     */
    @Override
    public long insertEntity(SyncLog newSyncLogEntity) throws EwpException {
        // Writes every column. CreatedDate drives the read order in getSQL, so it should be set on
        // the entity before insert.
        ContentValues values = new ContentValues();
        values.put("SyncRowId", newSyncLogEntity.getSyncRowId());
        values.put("PushReceiveTime", newSyncLogEntity.getPushTime());
        values.put("PushType", newSyncLogEntity.getPushType());
        values.put("SyncStatus", newSyncLogEntity.getSyncStatus());
        values.put("BeforeSyncLastSyncRowId", newSyncLogEntity.getLastSyncRowId());
        values.put("AfterSyncLastSyncRowId", newSyncLogEntity.getAfterSyncLastSyncRowId());
        values.put("LastQueueSyncRowId", newSyncLogEntity.getLastSyncRowQueueId());
        values.put("CreatedDate", Utils.dateAsStringWithoutUTC(newSyncLogEntity.getCreatedAt()));
        values.put("ModifiedDate", Utils.dateAsStringWithoutUTC(newSyncLogEntity.getUpdatedAt()));
        return super.insert("SyncLog", values);
    }

    /**
     * This method persisted the updated SyncLog Entity into database
     *
     * @param updatedSyncLogEntity Supply updated SyncLog entity object
     */
    @Override
    public void update(SyncLog updatedSyncLogEntity) throws EwpException {
        // Changes only the after-sync row id, status, queue row id and modified date for the row
        // whose SyncRowId matches. The before-sync row id is left alone; updateLastSyncRowID
        // writes that column.
        ContentValues values = new ContentValues();
        values.put("AfterSyncLastSyncRowId", updatedSyncLogEntity.getAfterSyncLastSyncRowId());
        values.put("SyncStatus", updatedSyncLogEntity.getSyncStatus());
        values.put("LastQueueSyncRowId", updatedSyncLogEntity.getLastSyncRowQueueId());
        values.put("ModifiedDate", Utils.dateAsStringWithoutUTC(updatedSyncLogEntity.getUpdatedAt()));
        super.update("SyncLog", values, "SyncRowId=?",
                new String[]{updatedSyncLogEntity.getSyncRowId()});
    }


    public void updateLastSyncRowID(SyncLog updatedSyncLogEntity) throws EwpException {
        // Touches only BeforeSyncLastSyncRowId and ModifiedDate, matching on SyncRowId.
        ContentValues values = new ContentValues();
        values.put("BeforeSyncLastSyncRowId", updatedSyncLogEntity.getLastSyncRowId());
        values.put("ModifiedDate", Utils.dateAsStringWithoutUTC(updatedSyncLogEntity.getUpdatedAt()));
        super.update("SyncLog", values, "SyncRowId=?",
                new String[]{updatedSyncLogEntity.getSyncRowId()});
    }

    /**
     * This method maps db entity to the domain object
     *
     * @param SyncLogEntity An empty instance of SyncLog entity
     * @param dataStoreInstance  Cursor positioned on a SyncLog row
     */
    @Override
    public void setPropertiesFromResultSet(SyncLog SyncLogEntity, Cursor dataStoreInstance) {
        // Column indexes follow the select list in getSQL: 0 SyncRowId, 1 BeforeSyncLastSyncRowId,
        // 2 AfterSyncLastSyncRowId, 3 PushType, 4 PushReceiveTime, 5 SyncStatus, 6
        // LastQueueSyncRowId. Reordering that list means changing these indexes too.
        try {
            String rowId = dataStoreInstance.getString(0);
            // A null or empty column leaves the entity default: "" for most fields, null for
            // syncRowId.
            if (!TextUtils.isEmpty(rowId)) {
                SyncLogEntity.setSyncRowId(rowId);
            }
            String lastSyncRowId = dataStoreInstance.getString(1);
            if (!TextUtils.isEmpty(lastSyncRowId)) {
                SyncLogEntity.setLastSyncRowId(lastSyncRowId);
            }
            String afterSyncLastSyncRowId = dataStoreInstance.getString(2);
            if (!TextUtils.isEmpty(afterSyncLastSyncRowId)) {
                SyncLogEntity.setAfterSyncLastSyncRowId(afterSyncLastSyncRowId);
            }
            String pushType = dataStoreInstance.getString(3);
            if (!TextUtils.isEmpty(pushType)) {
                SyncLogEntity.setPushType(pushType);
            }
            String pushTime = dataStoreInstance.getString(4);
            if (!TextUtils.isEmpty(pushTime)) {
                SyncLogEntity.setPushTime(pushTime);
            }
            String status = dataStoreInstance.getString(5);
            if (!TextUtils.isEmpty(status)) {
                SyncLogEntity.setSyncStatus(status);
            }
            String lastSyncRowQueueId = dataStoreInstance.getString(6);
            if (!TextUtils.isEmpty(lastSyncRowQueueId)) {
                SyncLogEntity.setLastSyncRowQueueId(lastSyncRowQueueId);
            }
        } catch (Exception ex) {
            // Any read error is printed and swallowed, so the caller gets an entity filled only up
            // to the failing column.
            ex.printStackTrace();;
        }
    }

    /**
     * Returns true when a SyncLog row with the given SyncRowId exists.
     */
    public boolean CanInsertSyncLog(String syncRowid) {
        Cursor cr;
        String sqlStatement = "SELECT * from SyncLog where SyncRowId ='";
        // quotes are doubled so the id stays inside the SQL string literal
        sqlStatement += (syncRowid == null ? null : syncRowid.replace("'", "''")) + "' ";
        // A failed query is treated the same as no matching row.
        try {
            cr = executeSqlAndGetResultSet(sqlStatement);
        } catch (Exception e) {
            return false;
        }
        // True when at least one row has this SyncRowId, false when none does.
        try {
            if (cr == null || cr.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
    }


    public void deleteSyncLogData()
    {
        DatabaseOps db;
        db = DatabaseOps.defaultDatabase();
        // No where clause: this removes every SyncLog row.
        db.executeStatements("Delete From SyncLog");

    }


    /**
     * This method deletes the SyncLog Entity from sqlite database
     *
     * @param rowId Supply the rowid of the SyncLog entity to be deleted.
     */
    @Override
    public void delete(UUID rowId) throws EwpException {
        super.delete(rowId);
    }

    /**
     * This method responsible for querying sql and prepare the SQL.
     *
     * @return SQL for retrieving the Sync Log info
     */
    private String getSQL() {
        // Oldest rows come first by CreatedDate. setPropertiesFromResultSet reads these columns by
        // position.
        String sql = " SELECT SyncRowId,BeforeSyncLastSyncRowId,AfterSyncLastSyncRowId,PushType,PushReceiveTime,SyncStatus," +
                "LastQueueSyncRowId from SyncLog Order By CreatedDate ASC ";
        return sql;
    }
}
