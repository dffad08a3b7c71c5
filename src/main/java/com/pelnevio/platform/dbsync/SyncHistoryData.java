/*
 * Maps SyncHistory entries to and from rows of the SyncHistory table. insertEntity turns an entry
 * into column values and hands them to BaseData's insert. getSyncHistoryItemList runs a query and
 * turns each row back into an entry through setPropertiesFromResultSet. Both directions use the
 * same column names, so renaming a column in one place means renaming it in the other.
 */
package com.pelnevio.platform.dbsync;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the SyncHistory table, one row per exchange of the sync with the server.
 */
public class SyncHistoryData extends BaseData<SyncHistory> {

    @Override
    public SyncHistory createEntity() {
        return SyncHistory.createEntity();
    }

    @Override
    public long insertEntity(SyncHistory history) {
        ContentValues values = new ContentValues();
        // The id comes from the SyncHistory constructor for a new entry, or from the row for a
        // loaded one, and is stored as text.
        values.put("SyncHistoryId", history.getEntityId().toString());
        values.put("Action", history.getAction());
        // Dates are written with dateAsStringWithoutUTC and read back with dateFromString, both
        // flags true, in setPropertiesFromResultSet.
        values.put("ActionStartTime", Utils.dateAsStringWithoutUTC(history.getActionStartTime()));
        values.put("ActualAfterSyncTime", Utils.dateAsStringWithoutUTC(history.getActualAfterSyncTime()));
        values.put("ActualToSyncTime", Utils.dateAsStringWithoutUTC(history.getActualToSyncTime()));
        values.put("StatusCode", history.getStatusCode());
        values.put("StatusMessage", history.getStatusMessage());
        // Booleans become 1 or 0; the reader treats only 1 as true.
        values.put("Conflicts", history.isConflicts() ? 1 : 0);
        values.put("Partial", history.isPartial() ? 1 : 0);
        values.put("NumTrans", history.getNumTrans());
        values.put("NumOps", history.getNumOps());
        values.put("SyncRequestData", history.getSyncRequestData());
        values.put("SyncReplyData", history.getSyncReplyData());
        return super.insert("SyncHistory", values);
    }

    /**
     * The latest entries first, at most limit of them; withoutOps false leaves out the exchanges
     * that carried no operations.
     */
    public List<SyncHistory> getSyncHistoryItemList(int limit, boolean withoutOps) throws EwpException {
        // Only the filter is spliced into the text; the limit is a bound argument. For example,
        // limit 20 with withoutOps false gives WHERE NumOps > 0 ORDER BY ActionStartTime DESC
        // LIMIT ?, with "20" bound.
        String sql = "SELECT * FROM SyncHistory" + (withoutOps ? "" : " WHERE NumOps > 0") + " ORDER BY ActionStartTime DESC LIMIT ?";
        List<SyncHistory> list = new ArrayList<SyncHistory>();
        Cursor cursor = DatabaseOps.defaultDatabase().executeQuery(sql, new String[]{String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                // A fresh entity for each row; the random id from its constructor is overwritten
                // by the stored one.
                SyncHistory history = createEntity();
                setPropertiesFromResultSet(history, cursor);
                list.add(history);
            }
        } finally {
            // Closed in finally, so a row that fails to map does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    @Override
    public void setPropertiesFromResultSet(SyncHistory history, Cursor resultSet) throws EwpException {
        // Columns are looked up by name, so the column order of SELECT * does not matter.
        history.setEntityId(UUID.fromString(resultSet.getString(resultSet.getColumnIndex("SyncHistoryId"))));
        history.setAction(resultSet.getString(resultSet.getColumnIndex("Action")));
        history.setActionStartTime(Utils.dateFromString(resultSet.getString(resultSet.getColumnIndex("ActionStartTime")), true, true));
        history.setActualAfterSyncTime(Utils.dateFromString(resultSet.getString(resultSet.getColumnIndex("ActualAfterSyncTime")), true, true));
        history.setActualToSyncTime(Utils.dateFromString(resultSet.getString(resultSet.getColumnIndex("ActualToSyncTime")), true, true));
        history.setStatusCode(resultSet.getString(resultSet.getColumnIndex("StatusCode")));
        history.setStatusMessage(resultSet.getString(resultSet.getColumnIndex("StatusMessage")));
        history.setConflicts(resultSet.getInt(resultSet.getColumnIndex("Conflicts")) == 1);
        history.setPartial(resultSet.getInt(resultSet.getColumnIndex("Partial")) == 1);
        history.setNumTrans(resultSet.getInt(resultSet.getColumnIndex("NumTrans")));
        history.setNumOps(resultSet.getInt(resultSet.getColumnIndex("NumOps")));
        history.setSyncRequestData(resultSet.getString(resultSet.getColumnIndex("SyncRequestData")));
        history.setSyncReplyData(resultSet.getString(resultSet.getColumnIndex("SyncReplyData")));
        // Runs after every setter, so the loaded entry is left marked as not dirty.
        history.setDirty(false);
    }
}
