package com.pelnevio.platform.communication;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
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
        Cursor cursor = BaseData.query("SELECT CommunicationId FROM PFCommunication WHERE LOWER(CommunicationId) = LOWER(?)",
                String.valueOf(communicationId));
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
