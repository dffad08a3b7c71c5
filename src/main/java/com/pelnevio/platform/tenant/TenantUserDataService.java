package com.pelnevio.platform.tenant;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Tuple1;

import java.util.UUID;

/**
 * Service for TenantUser. Every method but getEntity passes straight through to the one
 * TenantUserData instance.
 */
public class TenantUserDataService extends BaseDataService<TenantUser> {

    TenantUserData dataDelegate = new TenantUserData();

    public TenantUserDataService() {
        super("TenantUser");
    }

    @Override
    public TenantUserData getDataClass() {
        return dataDelegate;
    }

    /**
     * The company with the given tenant id, its name as the full name, or null when the local
     * database has no such company; the session asks this to check its company and name it.
     */
    public TenantUser getEntity(UUID tenantId) throws EwpException {
        Cursor cursor = new TenantData().getEntityAsResultSet(tenantId);
        TenantUser company = null;
        if (cursor.moveToFirst()) {
            company = TenantUser.createEntity();
            company.setEntityId(tenantId);
            company.setFullName(cursor.getString(cursor.getColumnIndex("Name")));
        }
        cursor.close();
        return company;
    }

    public boolean isSetPassword(UUID userId) throws EwpException {
        return dataDelegate.isSetPassword(userId);
    }

    public void updateSetPasswordFlag(UUID userId) throws EwpException {
        dataDelegate.updateSetPasswordFlag(userId);
    }

    public Tuple1.Tuple3<Boolean, Boolean, String, String> isAccountOrSystemAdminUser(UUID userId) throws EwpException {
        return dataDelegate.isAccountOrSystemAdminUser(userId);
    }
}
