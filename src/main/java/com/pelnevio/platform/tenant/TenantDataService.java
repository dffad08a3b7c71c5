package com.pelnevio.platform.tenant;

import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

/**
 * Service for the tenant rows; passes through to TenantData.
 */
public class TenantDataService {

    TenantData dataDelegate = new TenantData();

    public boolean isPrimaryUser(UUID userId) throws EwpException {
        return dataDelegate.isPrimaryUser(userId);
    }
}
