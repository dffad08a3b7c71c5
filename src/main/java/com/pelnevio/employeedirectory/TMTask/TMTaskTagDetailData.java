/*
 * Queries tag links from PFTagDetail joined with PFTag to add each link's tag name. Links are
 * looked up either by link id or by the task they belong to.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

public class TMTaskTagDetailData extends BaseData<TMTaskTagDetail> {
    @Override
    public TMTaskTagDetail createEntity() {
        return TMTaskTagDetail.createEntity();
    }

    @Override
    public Cursor getEntityAsResultSet(Object identifier) throws EwpException {
        return super.executeSqlAndGetResultSet(getSQL() + " where td.TagDetailId = '" + identifier.toString() + "' ");
    }

    public Cursor getTaskTagDetailResultSet(UUID taskId) throws EwpException {
        // Returns one row for each tag linked to the task, matched on SourceEntityId.
        return super.executeSqlAndGetResultSet(getSQL() + " where SourceEntityId = '" + taskId + "'");
    }

    private String getSQL() {

        // The inner join drops any PFTagDetail row whose TagId has no matching PFTag row.
        String sql = "Select td.TagDetailId,td.TagId,td.SourceEntityId,td.CreatedDate,td.ModifiedBy,td.ModifiedDate,t.TagName" +
                " " + "from PFTagDetail as td " +
                " " + "Inner Join " +
                " " + "PFTag t ON t.TagId = td.TagId";
        return sql;
    }
}
