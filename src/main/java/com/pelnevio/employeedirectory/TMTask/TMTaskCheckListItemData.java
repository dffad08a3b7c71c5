/*
 * Builds and runs the query that lists one task's checklist items in ascending sort order. The
 * rows go through BaseData's executor, and the cursor is returned to the caller, who must close
 * it.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

public class TMTaskCheckListItemData extends BaseData<TMTaskCheckListItem> {

    @Override
    public TMTaskCheckListItem createEntity() {
        return TMTaskCheckListItem.createEntity();
    }

    private String getSQL() {
        StringBuilder taskCheckListItemBuilder = new StringBuilder();

        // The column order here is what TMTaskCheckListItemModel reads by index, from 0 for the
        // item id to 9 for ModifiedDate. Reordering columns shifts those reads.
        taskCheckListItemBuilder.append("Select TaskCheckListItemId,TaskId,Title,Checked,SortOrder,CompletedDate,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate ");
        taskCheckListItemBuilder.append("From TMTaskCheckListItem");
        return taskCheckListItemBuilder.toString();
    }

    public Cursor getTaskCheckListItemResultSet(UUID taskId) throws EwpException {
        StringBuilder sb = new StringBuilder();
        sb.append(getSQL());
        // The UUID's text is placed inside quotes. For a task id u the query ends "From
        // TMTaskCheckListItem Where (TaskId) = ('u')  Order By SortOrder ASC".
        sb.append(" Where (TaskId) = ('").append(taskId).append("') ");
        sb.append(" Order By SortOrder ASC");
        return super.executeSqlAndGetResultSet(sb.toString());
    }
}
