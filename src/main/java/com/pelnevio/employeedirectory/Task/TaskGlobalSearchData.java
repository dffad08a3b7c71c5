/*
 * Builds and runs a title search over TMTasks, limited to the session tenant and to tasks created
 * by the session user. The query text is first escaped by SqlUtils.applyEscapeSequence. The result
 * of handleWildCharacterForPrefixSearch is then placed as the LIKE operand, and rows come back in
 * creation order.
 */
package com.pelnevio.employeedirectory.Task;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.SqlUtils;

public class TaskGlobalSearchData extends BaseData<TaskGlobalSearch> {
    @Override
    public TaskGlobalSearch createEntity() {
        return TaskGlobalSearch.createEntity();
    }

    /**
     * Expects qString to be escaped already; getTAskSearchResultSet does this before calling.
     */
    public String getTaskSearchSql(String qString) {
        String UserId = EwpSession.getSharedInstance().getUserId().toString();
        String text = "" + "select  " +
                "TMTasks.TaskId," +
                "TMTasks.Title," +
                "NULL as Description ," +
                "TMTasks.DueDate  from TMTasks where  TMTasks.TenantId= '" + EwpSession.getSharedInstance().getTenantId().toString() + "' and TMTasks.createdby = " +
                "'" + UserId + "'";
        // No quotes are added around it here, so the helper's return value must itself be a
        // complete SQL operand.
        text = text + " and (TMTasks.title like " + SqlUtils.handleWildCharacterForPrefixSearch(qString) + " )";
        return text + " order by CreatedDate ";
    }

    public Cursor getTAskSearchResultSet(String query) throws EwpException {
        query = SqlUtils.applyEscapeSequence(query);
        return super.executeSqlAndGetResultSet(getTaskSearchSql(query));
    }
}
