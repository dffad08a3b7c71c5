/*
 * Stores and reads search history rows in the SearchHistory table. insertEntity builds column
 * values from an entity and passes them to the inherited insert. getGlobalSearchHistory runs the
 * query from getSearchList and fills each entity through setPropertiesFromResultSet.
 * deleteDuplicateRecord removes rows whose text matches exactly.
 */
package com.pelnevio.employeedirectory.employee;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.List;
import java.util.UUID;

public class GlobalSearchHistoryData extends BaseData<GlobalSearchHistory> {

    public GlobalSearchHistoryData() {

    }

    @Override
    public GlobalSearchHistory createEntity() {
        return GlobalSearchHistory.createEntity();
    }

    @Override
    public long insertEntity(GlobalSearchHistory entity) {

        ContentValues initialVaues = new ContentValues();
        try {
            // The session tenant always overrides any tenant set on the entity, and every call
            // draws a new random id, so inserting the same entity twice gives two rows with
            // different SearchHistoryId values.
            entity.setTenantId(EwpSession.getSharedInstance().getTenantId());

            entity.setEntityId(UUID.randomUUID());
            initialVaues.put("SearchHistoryId", entity.getEntityId().toString());
            initialVaues.put("SearchText", entity.getSearchText());

            initialVaues.put("CreatedBy", entity.getCreatedBy());
            // The update time is written as a UTC string into ModifiedDate, the column that
            // getSearchList sorts by in descending order.
            initialVaues.put("ModifiedDate", Utils.getUTCDateTimeAsString(entity.getUpdatedAt()));
            initialVaues.put("TenantId", entity.getTenantId().toString());

            return super.insert("SearchHistory", initialVaues);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public List<GlobalSearchHistory> getGlobalSearchHistory() throws EwpException {
        String sql = "";
        sql = getSearchList();
        return executeSqlAndGetEntityList(sql);
    }

    @Override
    public void setPropertiesFromResultSet(GlobalSearchHistory entity, Cursor cursor)
            throws EwpException {

        String date = "";
        date = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
        // Only ModifiedDate and SearchText are read. A null or empty value leaves the entity's
        // default in place, so the update time is untouched and the search text stays empty.
        if (date != null && !"".equals(date)) {
            entity.setUpdatedAt(Utils.dateFromString(date, true, true));
        }

        String searchText = "";
        searchText = cursor.getString(cursor.getColumnIndex("SearchText"));
        if (!TextUtils.isEmpty(searchText)) {
            entity.setSearchText(searchText);
        }

    }

    public void deleteDuplicateRecord(String searchText) {
        String sql = "";
        // Single quotes are doubled so the text stays inside the SQL string literal
        sql = "Delete  from SearchHistory Where SearchText = '" + String.valueOf(searchText).replace("'", "''") + "'";
        // String.valueOf turns a null argument into the word null, so a null argument deletes rows
        // holding that text instead of throwing.
        executeNonQuery(sql);
    }

    public String getSearchList() {
        return "select * from SearchHistory Order By ModifiedDate DESC ";

    }


}
