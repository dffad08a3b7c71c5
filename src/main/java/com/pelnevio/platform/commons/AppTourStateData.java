package com.pelnevio.platform.commons;

import android.database.Cursor;
import android.database.SQLException;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

/**
 * Handles the PFAppTourState table: one row per module (ModuleType id) whose guided tour the
 * user has not finished yet. A module's row is deleted once its tour has been shown.
 */
public class AppTourStateData {

    /**
     * True while the module's tour is still pending, i.e. its row exists.
     */
    public boolean isTourStateExistOrNot(int moduleId) throws EwpException {
        Cursor cursor = BaseData.query("SELECT Module FROM PFAppTourState WHERE Module = ?", String.valueOf(moduleId));
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Number of modules whose tour is still pending.
     */
    public int getTourStateCount() throws EwpException {
        Cursor cursor = BaseData.query("SELECT COUNT(*) FROM PFAppTourState");
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * Marks the module's tour as done locally. The server is told separately, by the caller.
     */
    public void deleteAppTourStateRow(int moduleId) throws EwpException {
        try {
            DatabaseOps.defaultDatabase().deleteStatement("PFAppTourState", "Module = ?", new String[]{String.valueOf(moduleId)});
        } catch (SQLException e) {
            throw new EwpException(e);
        }
    }
}
