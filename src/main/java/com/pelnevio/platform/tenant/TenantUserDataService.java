package com.pelnevio.platform.tenant;

import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Tuple1;

import java.util.UUID;

/**
 * Service for TenantUser. Every method passes straight through to the one TenantUserData
 * instance.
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

    public TenantUser getEntity(UUID userId) throws EwpException {
        return dataDelegate.getEntity(userId);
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
