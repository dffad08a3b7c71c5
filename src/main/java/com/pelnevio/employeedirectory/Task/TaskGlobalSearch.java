/*
 * Holds one row of a task title search: id, title, description and due date. Its setters assign
 * directly with no change tracking, unlike TMTask. getASSearchResultList asks TaskGlobalSearchData
 * for a cursor, builds one object per row and always closes the cursor, even on an exception.
 */
package com.pelnevio.employeedirectory.Task;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TaskGlobalSearch extends BaseEntity {

    private static final String TASK_GLOBAL_SEARCH_ENTITY_NAME = "TaskGlobalSearch";

    private UUID taskId = Utils.emptyUUID();
    private String description = "";
    private String title ="";
    /**
     * Keeps its construction time when the row has no due date.
     */
    private Date dueDate = new Date();


    public TaskGlobalSearch() {
        super(TASK_GLOBAL_SEARCH_ENTITY_NAME);
    }

    public static TaskGlobalSearch createEntity() {
        return new TaskGlobalSearch();
    }


    public UUID getTaskId() {
        return this.taskId;
    }

    public void setTaskId(UUID taskId) {
        this.taskId = taskId; }

    public String getDescription() {
        return this.description; }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return this.title; }

    public void setTitle(String title) {
        this.title = title; }

    public Date getDueDate() {
        return this.dueDate; }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate; }


    /**
     * Returns an empty list when the cursor is null or has no rows. The order of the list follows
     * the order of the cursor's rows.
     */
    public List<TaskGlobalSearch> getASSearchResultList(String queryString) throws EwpException {
        Cursor rs = new TaskGlobalSearchData().getTAskSearchResultSet(queryString);
        List<TaskGlobalSearch> taskGlobalSearchList = new ArrayList<>();

        if (rs != null) {
            try {
            while (rs.moveToNext()) {
                TaskGlobalSearch taskGlobalSearch = new TaskGlobalSearch();

                String taskId = rs.getString(rs.getColumnIndex("TaskId"));
                if (!TextUtils.isEmpty(taskId)) { taskGlobalSearch.setTaskId(UUID.fromString(taskId)); }

                String title = rs.getString(rs.getColumnIndex("Title"));
                if (!TextUtils.isEmpty(title)) { taskGlobalSearch.setTitle(title); }

                // The search SQL selects NULL as Description, so the field stays an empty string.
                String description = rs.getString(rs.getColumnIndex("Description"));
                if (!TextUtils.isEmpty(description)) { taskGlobalSearch.setDescription(description); }

                // Read by position, not by name: index 3 is DueDate only because of the select
                // order in getTaskSearchSql.
                String dueDate = rs.getString(3);
                if (!TextUtils.isEmpty(dueDate)) { taskGlobalSearch.setDueDate(Utils.dateFromString(dueDate, true, true)); }

                taskGlobalSearchList.add(taskGlobalSearch);
            }
            } finally {
                // The finally block also closes the cursor when UUID.fromString or date parsing
                // throws halfway through the rows.
                rs.close();
            }
        }
        return taskGlobalSearchList;
    }
}
