package com.pelnevio.platform.tenant;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * A user's account in the tenant (a PFTenantUser row); the entity id is the user id.
 */
public class TenantUser extends BaseEntity {

    private static final String ENTITY_NAME = "TenantUser";

    private String fullName = "";

    public static TenantUser createEntity() {
        return new TenantUser();
    }

    public TenantUser() {
        super(ENTITY_NAME);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        setPropertyChanged(fullName, this.fullName);
        this.fullName = fullName;
    }
}
