package com.pelnevio.platform.tenant;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.UUID;

/**
 * Handles the PFTenant table: one row per company (tenant) with its Name and PrimaryUserId, the
 * user who signed the company up. Ids are compared without regard to letter case.
 */
public class TenantData {

    /**
     * Name of the session's tenant, or "" when there is no session tenant, no row or the read
     * fails (the failure is logged).
     */
    public String getTenantNameFromTenantId() {
        String tenantName = "";
        UUID tenantId = EwpSession.getSharedInstance().getTenantId();
        if (tenantId == null)
            return tenantName;
        try {
            Cursor cursor = getEntityAsResultSet(tenantId);
            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("Name")) != null)
                tenantName = cursor.getString(cursor.getColumnIndex("Name"));
            cursor.close();
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "TenantData: getTenantNameFromTenantId: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return tenantName;
    }

    /**
     * The tenant's row; the caller closes the cursor.
     */
    public Cursor getEntityAsResultSet(UUID tenantId) throws EwpException {
        return BaseData.query("SELECT * FROM PFTenant WHERE LOWER(TenantId) = LOWER(?)", tenantId.toString());
    }

    /**
     * Renames the tenant locally, after the server accepted the new name.
     */
    public void updateTenant(String name, UUID tenantId) throws EwpException {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        try {
            DatabaseOps.defaultDatabase().update("PFTenant", values, "LOWER(TenantId) = LOWER(?)", new String[]{tenantId.toString()});
        } catch (SQLException e) {
            throw new EwpException(e);
        }
    }

    /**
     * True when the user is the primary user of a tenant in the local database.
     */
    public boolean isPrimaryUser(UUID userId) throws EwpException {
        Cursor cursor = BaseData.query("SELECT PrimaryUserId FROM PFTenant WHERE LOWER(PrimaryUserId) = LOWER(?)", userId.toString());
        boolean primaryUser = cursor.getCount() > 0;
        cursor.close();
        return primaryUser;
    }
}
