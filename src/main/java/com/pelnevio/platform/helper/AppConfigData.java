/*
 * Builds one AppConfig from the PFAppConfig rows: getAppConfig starts from a fresh entity, walks
 * the query's cursor and sets each version field whose key matches, so a version without a row
 * keeps its default.
 */
package com.pelnevio.platform.helper;

import android.database.Cursor;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

/**
 * Reads the PFAppConfig key/value rows into one AppConfig.
 */
public class AppConfigData extends BaseData<AppConfig> {

    @Override
    public AppConfig createEntity() {
        return AppConfig.createEntity();
    }

    /**
     * Keys are matched without regard to case; rows with other keys are ignored.
     */
    public AppConfig getAppConfig() throws EwpException {
        AppConfig appConfig = createEntity();
        Cursor cursor = executeSqlAndGetResultSet("SELECT ConfigKey, ConfigValue FROM PFAppConfig");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                String value = cursor.getString(1);
                // A row with a null value is skipped, so that field also keeps its default instead
                // of becoming null.
                if (value == null)
                    continue;
                // Rows are not ordered, and a later row with the same key overwrites an earlier
                // one.
                if (Commons.APP_SUITE_VERSION.equalsIgnoreCase(key))
                    appConfig.setAppSuiteVersion(value);
                else if (Commons.DB_VERSION.equalsIgnoreCase(key))
                    appConfig.setDatabaseVersion(value);
            }
            cursor.close();
        }
        // The setters mark the entity dirty on any changed value, so the flag is cleared to show
        // that a freshly read entity has no unsaved changes.
        appConfig.setDirty(false);
        return appConfig;
    }
}
