package com.pelnevio.platform.userpreference;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

/**
 * One PFUserPreference row: a value stored under two names for a user (the empty UUID as user id
 * for tenant-wide settings) within an application.
 */
public class UserPreference extends BaseEntity {

    private static final String ENTITY_NAME = "UserPreference";

    private UUID tenantId = Utils.emptyUUID();
    private String preferenceName1 = "";
    private String preferenceName2 = "";
    private String dataValue;

    public static UserPreference createEntity() {
        return new UserPreference();
    }

    public UserPreference() {
        super(ENTITY_NAME);
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(tenantId, this.tenantId);
        this.tenantId = tenantId;
    }

    public String getPreferenceName1() {
        return preferenceName1;
    }

    public void setPreferenceName1(String preferenceName1) {
        setPropertyChanged(preferenceName1, this.preferenceName1);
        this.preferenceName1 = preferenceName1;
    }

    public String getPreferenceName2() {
        return preferenceName2;
    }

    public void setPreferenceName2(String preferenceName2) {
        setPropertyChanged(preferenceName2, this.preferenceName2);
        this.preferenceName2 = preferenceName2;
    }

    /**
     * Null when the row holds no value; callers then use their own default.
     */
    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        setPropertyChanged(dataValue, this.dataValue);
        this.dataValue = dataValue;
    }
}
