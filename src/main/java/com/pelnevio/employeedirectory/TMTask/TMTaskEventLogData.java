/*
 * Reads task event-log rows from the TMTaskEventLog table into TMTaskEventLog entities for the
 * BaseData framework. getEventLogList builds a query filtered by task and joined to employees,
 * then hands it to executeSqlAndGetEntityList, which fills each entity through
 * setPropertiesFromResultSet. That mapper reads columns by position, so its indexes must match the
 * select list.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;

import java.util.List;
import java.util.UUID;

public class TMTaskEventLogData extends BaseData<TMTaskEventLog> {

    @Override
    public TMTaskEventLog createEntity() {
        return TMTaskEventLog.createEntity();
    }

    @Override
    public Cursor getEntityAsResultSet(Object objectId) throws EwpException {
        // Fetches one row by TaskEventLogId. sqlEscapeString wraps the id in single quotes and
        // doubles any quote inside it.
        return executeSqlAndGetResultSet("SELECT * From TMTaskEventLog " + "where TaskEventLogId = " + DatabaseUtils.sqlEscapeString(objectId.toString()) + " ");
    }

    public List<TMTaskEventLog> getEventLogList(String taskId) throws EwpException {
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Get TaskEventLog List");
        // The inner join drops log entries whose CreatedBy has no matching employee UserId, and
        // rows come back oldest first. The column order here fixes the indexes that
        // setPropertiesFromResultSet reads.
        String sql = "Select te.TaskEventLogId,te.TaskId,te.EventText,te.EventType,te.CreatedDate," +
                "te.CreatedBy,te.ModifiedBy,te.ModifiedDate,ee.FullName  From TMTaskEventLog te " +
                " Inner Join vEDEmployee AS ee ON  ee.UserId = te.CreatedBy  Where TaskId = " + DatabaseUtils.sqlEscapeString(String.valueOf(taskId)) + " Order By te.CreatedDate ASC";
        return executeSqlAndGetEntityList(sql);
    }

    @Override
    public void setPropertiesFromResultSet(TMTaskEventLog taskEventLog, Cursor resultSet) throws EwpException {
        String entityId = resultSet.getString(0);
        if (!TextUtils.isEmpty(entityId))
            taskEventLog.setEntityId(UUID.fromString(entityId));
        String taskId = resultSet.getString(1);
        if (!TextUtils.isEmpty(taskId))
            taskEventLog.setTaskId(UUID.fromString(taskId));
        String eventText = resultSet.getString(2);
        if (!TextUtils.isEmpty(eventText))
            taskEventLog.setEventText(eventText);
        // A type of 0 counts as absent, so the entity keeps the type it was created with.
        int eventType = resultSet.getInt(3);
        if (eventType != 0)
            taskEventLog.setTaskEventType(eventType);

        // Stored date text goes through the seven-to-three-digit millisecond conversion before
        // Utils.dateFromString parses it.
        String createdDate = resultSet.getString(4);
        if (!TextUtils.isEmpty(createdDate))
        taskEventLog.setCreatedAt(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate), true, true));

        String createdBy = resultSet.getString(5);
        if (!TextUtils.isEmpty(createdBy))
        taskEventLog.setCreatedBy(createdBy);

        // Index 6 (ModifiedBy) is skipped; index 7 is ModifiedDate and index 8 is the joined
        // employee FullName.
        String modifiedDate = resultSet.getString(7);
        if (!TextUtils.isEmpty(modifiedDate))
            taskEventLog.setUpdatedAt(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate), true, true));

        String createdName = resultSet.getString(8);
        if (!TextUtils.isEmpty(createdName))
            taskEventLog.setCreatedByName(createdName);
        // This is cleared last, after every setter has run, so a freshly loaded entity starts out
        // unmodified.
        taskEventLog.setDirty(false);
    }

    /**
     * Uses the same select list and join as getEventLogList, but covers all tasks and lists the
     * newest first.
     */
    private String getSQL() {
        return "Select te.TaskEventLogId,te.TaskId,te.EventText,te.EventType,te.CreatedDate," +
                "te.CreatedBy,te.ModifiedBy,te.ModifiedDate,ee.FullName  From TMTaskEventLog te " +
                " Inner Join vEDEmployee AS ee ON  ee.UserId = te.CreatedBy Order By te.CreatedDate Desc";
    }

}
