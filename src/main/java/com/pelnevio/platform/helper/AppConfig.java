package com.pelnevio.platform.helper;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * Versions the local database was built with, read from the PFAppConfig key/value rows under the
 * keys Commons.APP_SUITE_VERSION and Commons.DB_VERSION. A key without a row leaves "".
 */
public class AppConfig extends BaseEntity {

    private static final String ENTITY_NAME = "AppConfig";

    private String appSuiteVersion = "";
    private String databaseVersion = "";

    public static AppConfig createEntity() {
        return new AppConfig();
    }

    public AppConfig() {
        super(ENTITY_NAME);
    }

    public String getAppSuiteVersion() {
        return appSuiteVersion;
    }

    public void setAppSuiteVersion(String appSuiteVersion) {
        setPropertyChanged(appSuiteVersion, this.appSuiteVersion);
        this.appSuiteVersion = appSuiteVersion;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseVersion(String databaseVersion) {
        setPropertyChanged(databaseVersion, this.databaseVersion);
        this.databaseVersion = databaseVersion;
    }
}
