/*
 * Reads, filters and deletes task rows in the local SQLite store by building SQL text and passing
 * it to the inherited BaseData helpers, which return either a Cursor or a list of TMTask entities.
 * The two list queries select their columns in the order setPropertiesFromResultSet reads them by
 * position, so that method can fill each TMTask. getAllTaskData builds its query from the static
 * fields of TaskFilter and the session employee id, and uses join to turn filter lists into quoted
 * SQL literals. The single-task queries return raw cursors with their own column layouts.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;
import com.pelnevio.platform.utils.enums.TaskSortEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class TMTaskData extends BaseData<TMTask> {

    /**
     * Escapes each element's toString() as a quoted SQL literal and puts the delimiter between
     * them, so ["a","b"] with "," becomes 'a','b'. An empty iterable gives an empty string. Every
     * escaped element is at least two characters long, so the length check adds the delimiter only
     * before the second and later elements.
     */
    public static String join(Iterable<?> s, String delimiter) {
        Iterator<?> iter = s.iterator();
        StringBuilder builder = new StringBuilder();

        for (; iter.hasNext(); ) {
            if (builder.length() > 0) {
                builder.append(delimiter);
            }

            String singleCode = iter.next().toString();
            singleCode = appendSingleQuote(singleCode);
            builder.append(singleCode);
        }

        return builder.toString();
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so O'Hara
     * becomes 'O''Hara'.
     */
    private static String appendSingleQuote(String input) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(input));
    }

    @Override
    public TMTask createEntity() {
        return TMTask.createEntity();
    }

    @Override
    public Cursor getEntityAsResultSet(Object id) throws EwpException {
        String sqlCommand =
                "SELECT * From TMTask where TaskId = " + appendSingleQuote(id.toString()) + " ";
        return this.executeSqlAndGetResultSet(sqlCommand);
    }

    @Override
    public Cursor getListAsResultSet() throws EwpException {
        String sqlCommand = "SELECT * From TMTask";

        return this.executeSqlAndGetResultSet(sqlCommand);
    }

    @Override
    public void delete(TMTask entity) throws EwpException {
        // The id is passed as a bound argument for the placeholder rather than written into the
        // SQL text.
        deleteRows("TMTask", "TaskId =?", new String[]{entity.getEntityId().toString()});
    }

    public void deleteStatement(Object rowId) {
        // String.valueOf turns a null rowId into the text null, which is then quoted like any
        // other id.
        executeNonQuery("DELETE from TMTask Where TaskId = (" + appendSingleQuote(String.valueOf(rowId)) + ")");
    }


    /**
     * Reads columns 0 to 13 by position. An empty or null text column, or an integer column that
     * reads as 0, leaves the entity's existing value in place, so the defaults from createEntity
     * survive.
     */
    @Override
    public void setPropertiesFromResultSet(TMTask entity, Cursor resultSet) throws EwpException {
        //Unique Identifier
        String taskId = resultSet.getString(0);

        if (!TextUtils.isEmpty(taskId)) {
            entity.setEntityId(UUID.fromString(taskId));
        }


        String title = resultSet.getString(1);
        if (!TextUtils.isEmpty(title)) {
            entity.setTitle(title);
        }

        String description = resultSet.getString(2);
        if (!TextUtils.isEmpty(description)) {
            entity.setDescription(description);
        }

        String dueDate = resultSet.getString(3);
        if (!TextUtils.isEmpty(dueDate)) {
            String duePeriodDueDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(dueDate);
            entity.setDueDate(Utils.dateFromString(duePeriodDueDate, true, true));
        }

        // Cursor.getInt gives 0 for a NULL column, so 0 is treated as unset here and for type and
        // priority below.
        int status = resultSet.getInt(4);
        if (status != 0)
            entity.setTaskStatus(status);

        int type = resultSet.getInt(5);
        if (type != 0)
            entity.setTaskType(type);

        int priority = resultSet.getInt(6);
        if (priority != 0)
            entity.setTaskPriority(priority);

        String createdBy = resultSet.getString(7);
        if (!TextUtils.isEmpty(createdBy)) {
            entity.setCreatedBy(createdBy);
        }

        String createDate = resultSet.getString(8);
        if (!TextUtils.isEmpty(createDate)) {
            String duePeriodCreatedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createDate);
            entity.setCreatedAt(Utils.dateFromString(duePeriodCreatedDate, true, true));
        }

        String modifietAt = resultSet.getString(9);
        if (!TextUtils.isEmpty(modifietAt)) {
            String duePeriodModifietAt = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifietAt);
            entity.setUpdatedAt(Utils.dateFromString(duePeriodModifietAt, true, true));
        }

        // In the list queries this column is "ts.TaskStarId is Not Null", which SQLite returns as
        // 1 or 0. Only the text 1 sets the star, and any other non-empty value clears it.
        String isStar = resultSet.getString(10);
        if (!TextUtils.isEmpty(isStar)) {
            boolean star = false;
            if (isStar.equalsIgnoreCase("1")) {
                star = true;
            } else {
                star = false;
            }
            entity.setStar(star);
        }
        String ownerId = resultSet.getString(11);
        if (!TextUtils.isEmpty(ownerId)) {
            entity.setOwnerId(UUID.fromString(ownerId));
        }
        String starId = resultSet.getString(12);
        if (!TextUtils.isEmpty(starId))
            entity.setTaskStarId(UUID.fromString(starId));

        String chatId = resultSet.getString(13);
        if (!TextUtils.isEmpty(chatId))
            entity.setDefaultChatRoomId(UUID.fromString(chatId));

        // Runs after all the setters, so a freshly loaded entity does not start out dirty.
        entity.setDirty(false);
    }

    /**
     * When TaskFilter.allTask is set, the query returns every non-completed task the employee is a
     * member of. Otherwise, the owner, member and assignee flags pick one membership condition.
     * Star, overdue, tag, priority and status filters then add further joins or where terms. When
     * no status filter is given, completed tasks are hidden unless the star filter is on.
     */
    public List<TMTask> getAllTaskData(TaskFilter taskFilter) throws EwpException {
        String employeeId = EwpSession.getSharedInstance().getEmpID();
        String memberJoinClause = "";
        String whereClause = "";
        String orderByClause = "";
        String starJoinClause = "";

        // The device clock is corrected to UTC and formatted without a zone. The result is used
        // only by the overdue condition.
        Date newDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());

        String date = Utils.dateAsStringWithoutUTC(newDate);


        if (!TaskFilter.allTask) {

            // The flag pairs are tested before the single flags, so the first matching branch
            // wins. Member plus assignee keeps every vTaskMember row of the employee, whatever its
            // AssignedTo value.
            if (TaskFilter.isMember && TaskFilter.isAssignee) {

                memberJoinClause = " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId  And tm.TaskEmployeeId = '" + employeeId + "' ";
            } else if (TaskFilter.isMember && TaskFilter.isOwner) {

                // Member plus owner: rows where the employee is not the assignee, or any of their
                // rows on a task they own.
                memberJoinClause = " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId AND (tm.AssignedTo <> 1 OR t.OwnerId = '" + employeeId + "' ) "
                        + " AND tm.TaskEmployeeId = '" + employeeId + "' ";


            } else if (TaskFilter.isOwner && TaskFilter.isAssignee) {

                // Owner plus assignee: rows where the employee is assigned, or any of their rows
                // on a task they own.
                memberJoinClause = " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId AND (tm.AssignedTo = 1 OR t.OwnerId = '" + employeeId + "' ) "
                        + " AND tm.TaskEmployeeId = '" + employeeId + "' ";

            } else if (TaskFilter.isMember) {

                // Member only: the employee belongs to the task but is neither its assignee nor
                // its owner.
                memberJoinClause = " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId And tm.AssignedTo <> 1 And " +
                        "tm.TaskEmployeeId = '" + employeeId + "' And OwnerId <> '" + employeeId + "'";


            } else if (TaskFilter.isAssignee) {
                memberJoinClause = " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId And tm.AssignedTo = 1 AND tm.TaskEmployeeId = '" + employeeId + "' ";
            } else if (TaskFilter.isOwner) {

                // Owner-only mode filters with WHERE instead of a join. whereClause is therefore
                // already non-empty, and the later filters add to it with AND.
                whereClause = " Where OwnerId = '" + employeeId + "'";

            }

            // The star filter uses an INNER JOIN so that only starred tasks remain. Otherwise a
            // LEFT JOIN keeps every task with NULL ts columns, which gives isStar 0. Either way
            // the ts alias must exist, because the select list reads ts.TaskStarId.
            if (TaskFilter.isStar) {
                starJoinClause = " INNER JOIN TMTaskStar AS ts ON ts.TaskId = t.TaskId AND ts.EmployeeId = '" + employeeId + "' ";
                memberJoinClause = memberJoinClause + starJoinClause;
            } else {
                starJoinClause = " Left JOIN TMTaskStar AS ts ON ts.TaskId = t.TaskId AND ts.EmployeeId = '" + employeeId + "' ";
                memberJoinClause = memberJoinClause + starJoinClause;
            }


            if (TaskFilter.isOverDue) {

                // Each where fragment checks whether text is already present to choose between
                // Where and AND. The priority and status filters repeat this pattern.
                if (!TextUtils.isEmpty(whereClause)) {
                    whereClause = whereClause + " AND (t.DueDate) < ('" + date + "') And t.status <> '" + TaskNewStatusItem.COMPLETED.getId() + "' ";
                } else {
                    whereClause = whereClause + " Where (t.DueDate) < ('" + date + "') And t.status <> '" + TaskNewStatusItem.COMPLETED.getId() + "' ";
                }

            }


            // The tmg join requires the employee's membership. The count term keeps a task only if
            // it carries every selected tag. For example, with tags A and B, 2 must equal the
            // number of PFTagDetail rows for the task whose TagId is in ('A','B').
            if (TaskFilter.tagIds != null && TaskFilter.tagIds.size() > 0) {

                String tagIds = join(TaskFilter.tagIds, ",");

                memberJoinClause = memberJoinClause + " INNER JOIN vTaskMember AS tmg ON (tmg.TaskId = t.TaskId And tmg.TaskEmployeeId = '" + employeeId + "') And " + TaskFilter.tagIds.size() + " =  (Select count(TagId) From PFTagDetail tag where  tag.SourceEntityId = t.TaskId And tag.TagId  IN (  " + tagIds + " ) )";
            }

            // Each priority item's toString() is quoted, so items 1 and 3 give IN ('1','3').
            if (TaskFilter.priorityItemList != null && TaskFilter.priorityItemList.size() > 0) {

                String priorityIds = join(TaskFilter.priorityItemList, ",");

                if (!TextUtils.isEmpty(whereClause)) {
                    whereClause = whereClause + " AND t.Priority IN  (  " + priorityIds + " ) ";
                } else {
                    whereClause = whereClause + " Where  t.Priority IN  (  " + priorityIds + " ) ";
                }


            }

            if (TaskFilter.taskStatusItems != null && TaskFilter.taskStatusItems.size() > 0) {

                String statusItem = join(TaskFilter.taskStatusItems, ",");
                if (!TextUtils.isEmpty(whereClause)) {
                    whereClause = whereClause + " AND t.Status IN (  " + statusItem + " ) ";
                } else {
                    whereClause = whereClause + " Where  t.Status IN  (  " + statusItem + " ) ";
                }

            } else {

                // With the star filter on and no status list, starred tasks of any status are
                // listed, completed ones included.
                if (!TaskFilter.isStar) {
                    //not completed
                    if (!TextUtils.isEmpty(whereClause)) {
                        whereClause = whereClause + " AND t.status <> '" + TaskNewStatusItem.COMPLETED.getId() + "' ";
                    } else {
                        whereClause = whereClause + " Where t.status <> '" + TaskNewStatusItem.COMPLETED.getId() + "' ";
                    }
                }


            }

            // Every mode except those with the owner flag set gets the plain membership join here
            // if none was added above. This limits the list to tasks the employee belongs to.
            if (!memberJoinClause.contains("vTaskMember") && !TaskFilter.isOwner) {

                memberJoinClause = memberJoinClause + " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId And tm.TaskEmployeeId = '" + employeeId + "' ";

            }


        } else {
            //not completed
            whereClause = " Where t.status <> '" + TaskNewStatusItem.COMPLETED.getId() + "' ";

            // The allTask mode always lists member tasks with star information, and applies no
            // other TaskFilter flags.
            String memberJoin = " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId And tm.TaskEmployeeId = '" + employeeId + "' ";
            String join = " Left JOIN TMTaskStar AS ts ON ts.TaskId = t.TaskId AND ts.EmployeeId = '" + employeeId + "' ";
            memberJoinClause = memberJoin + join;
        }

        // Only the created-date and due-date sorts add a clause. Any other value leaves the order
        // unspecified. sortingOrder is appended as it stands, so it must be a direction SQLite
        // accepts.
        if (TaskFilter.taskSortOrderEnum.getId() != TaskSortEnum.NONE.getId()) {


            if (TaskFilter.taskSortOrderEnum.getId() == TaskSortEnum.CREATED_DATE.getId()) {

                if (!TextUtils.isEmpty(orderByClause)) {
                    orderByClause = orderByClause + ",t.CreatedDate  " + TaskFilter.sortingOrder + " ";
                } else {
                    orderByClause = orderByClause + " Order by t.CreatedDate  " + TaskFilter.sortingOrder;
                }

            } else if (TaskFilter.taskSortOrderEnum.getId() == TaskSortEnum.DUE_DATE.getId()) {
                if (!TextUtils.isEmpty(orderByClause)) {
                    orderByClause = orderByClause + ",t.DueDate  " + TaskFilter.sortingOrder;
                } else {
                    orderByClause = orderByClause + " Order by t.DueDate  " + TaskFilter.sortingOrder;
                }
            }

        }

        // The column order matches positions 0 to 13 in setPropertiesFromResultSet. DISTINCT
        // collapses the repeated rows that several membership or tag rows per task would produce.
        String sqlCommand = " SELECT DISTINCT t.TaskId , t.Title , t.Description ,t.DueDate  , t.Status , t.Type, " +
                "t.Priority,t.CreatedBy,t.CreatedDate,t.ModifiedDate,  " +
                " ts.TaskStarId is Not Null As isStar,t.OwnerId,ts.TaskStarId, t.DefaultChatRoomId FROM TMTask AS t " + memberJoinClause + whereClause + orderByClause;

        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task list from database");


        return executeSqlAndGetEntityList(sqlCommand);
    }


    /**
     * Lists the member tasks with status 1 or 2 that are due no later than the end of the current
     * local day, latest due date first.
     */
    public List<TMTask> getRecentTask() throws EwpException {

        String dueDate = "";
        Date date = Utils.getLocalDateFromUTCDate(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        if (date != null) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);

            // Moves the time to 23:59:59 of the same day, so every task due today passes the
            // cutoff.
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.HOUR_OF_DAY, 23);

            String utcDate = Utils.stringFromDate(cal.getTime());

            dueDate = utcDate;
        }
        String employeeId = EwpSession.getSharedInstance().getEmpID();
        String sqlCommand = " SELECT DISTINCT t.TaskId , t.Title , t.Description ,t.DueDate  , t.Status , t.Type, " +
                "t.Priority,t.CreatedBy,t.CreatedDate,t.ModifiedDate,"+
                "ts.TaskStarId is Not Null As isStar, t.OwnerId,ts.TaskStarId, t.DefaultChatRoomId " +
                " FROM TMTask AS t  " +
                " INNER JOIN vTaskMember AS tm ON tm.TaskId = t.TaskId And tm.TaskEmployeeId = '" + employeeId + "' " +
                " Left JOIN TMTaskStar AS ts ON ts.TaskId = t.TaskId AND ts.EmployeeId = '" + employeeId + "' " +
                " Where  t.Status IN  (1,2) And t.DueDate <= '" + dueDate + "'" +
                " order by t.DueDate DESC ";

        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get recent task list from database");


        return executeSqlAndGetEntityList(sqlCommand);
    }


    /**
     * Returns one task with StartDate, CompletionDate and CheckList added. The chat room id sits
     * at index 10 here, so this layout differs from what setPropertiesFromResultSet reads. The
     * caller must close the cursor.
     */
    public Cursor getTaskModelResultSet(UUID taskId) throws EwpException {

        String sqlCommand = "";

        sqlCommand = " SELECT DISTINCT t.TaskId , t.Title , t.Description ,t.DueDate  , t.Status , t.Type, " +
                "t.Priority,t.CreatedBy,t.CreatedDate,t.ModifiedDate, "+
                "t.DefaultChatRoomId,  ts.TaskStarId is Not Null As isStar,t.OwnerId,ts.TaskStarId,t.StartDate,t.CompletionDate,  t.CheckList FROM TMTask AS t " +
                " Left JOIN TMTaskStar AS ts ON ts.TaskId = t.TaskId AND ts.EmployeeId = '" + EwpSession.getSharedInstance().getEmpID() + "' "+
        " Where t.TaskId = '" + taskId + "' ";

        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task detail from database");


        return super.executeSqlAndGetResultSet(sqlCommand);
    }

    /**
     * Returns the current employee's vTaskMember rows for the task where AssignedTo is 1. A
     * non-empty cursor means the employee is an assignee of that task.
     */
    public Cursor getAssigneeList(String taskId) throws EwpException {

        String sqlCommand = " SELECT * From vTaskMember AS tm " +
                "where  tm.AssignedTo = 1 AND tm.TaskEmployeeId = '" + EwpSession.getSharedInstance().getEmpID() + "' " +
                " And tm.TaskId = " + appendSingleQuote(String.valueOf(taskId)) + " ";
        return super.executeSqlAndGetResultSet(sqlCommand);

    }

    /**
     * Like getAssigneeList but with no AssignedTo condition, so any membership of the employee in
     * the task matches.
     */
    public Cursor getActiveMemberList(String taskId) throws EwpException {

        String sqlCommand = " SELECT * From vTaskMember AS tm " +
                "where  tm.TaskEmployeeId = '" + EwpSession.getSharedInstance().getEmpID() + "' " +
                " And tm.TaskId = " + appendSingleQuote(String.valueOf(taskId)) + " ";

        return super.executeSqlAndGetResultSet(sqlCommand);

    }

    /**
     * Uses the same leading columns as getTaskModelResultSet but stops at TaskStarId.
     */
    public Cursor getTaskByTaskId(String taskId) throws EwpException {

        String sqlCommand = "";

        sqlCommand = " SELECT DISTINCT t.TaskId , t.Title , t.Description ,t.DueDate  , t.Status , t.Type, " +
                "t.Priority,t.CreatedBy,t.CreatedDate,t.ModifiedDate, "+
                "t.DefaultChatRoomId,  ts.TaskStarId is Not Null As isStar,t.OwnerId,ts.TaskStarId FROM TMTask AS t " +
                " Left JOIN TMTaskStar AS ts ON ts.TaskId = t.TaskId AND ts.EmployeeId = '" + EwpSession.getSharedInstance().getEmpID() + "' "+
                " Where t.TaskId = " + appendSingleQuote(String.valueOf(taskId)) + " ";

        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "check task is Exit from database");

        return super.executeSqlAndGetResultSet(sqlCommand);


    }


}
