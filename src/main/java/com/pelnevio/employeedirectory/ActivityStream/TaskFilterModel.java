package com.pelnevio.employeedirectory.ActivityStream;

import java.io.Serializable;

/**
 * Plain holder for a filter's type and name. It is Serializable so instances can be passed where
 * Java serialization is needed.
 */
public class TaskFilterModel implements Serializable {

    /**
     * The constructor
     * @param taskFilterType type of task filter
     * @param taskFilterName name of task filter
     */
    public TaskFilterModel(String taskFilterType, String taskFilterName) {
        // The "" field defaults are always overwritten here, so a null argument leaves the field
        // null.
        this.taskFilterType = taskFilterType;
        TaskFilterName = taskFilterName;
    }

    private String taskFilterType = "";

    /**
     * Type of Task Filter
     * @return type
     */
    public String getTaskFilterType() {
        return taskFilterType;
    }

    public void setTaskFilterType(String taskFilterType) {
        this.taskFilterType = taskFilterType;
    }

    private String TaskFilterName = "";

    /**
     * Get the Task Filter Name
     * @return name
     */
    public String getTaskFilterName() {
        return TaskFilterName;
    }

    public void setTaskFilterName(String taskFilterName) {
        TaskFilterName = taskFilterName;
    }
}
