package com.pelnevio.platform.communication;

import android.database.Cursor;
import android.database.SQLException;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.exception.EwpException;

/**
 * Service for the PFCommunication rows (an employee's phones, e-mails and social profiles).
 */
public class CommunicationDataService {

    /**
     * True when the communication still exists locally; another device may have deleted it since
     * the screen was loaded.
     */
    public boolean hasCommunicationExit(Object communicationId) throws EwpException {
        Cursor cursor;
        try {
            cursor = DatabaseOps.defaultDatabase().executeQuery(
                    "SELECT CommunicationId FROM PFCommunication WHERE LOWER(CommunicationId) = LOWER(?)", new String[]{String.valueOf(communicationId)});
        } catch (SQLException e) {
            throw new EwpException(e);
        }
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
