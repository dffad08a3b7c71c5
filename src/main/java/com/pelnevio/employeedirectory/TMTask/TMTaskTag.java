/*
 * BaseEntity named "TaskTag" with no fields of its own; createEntity only calls the constructor.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;

public class TMTaskTag extends BaseEntity {

    private static final String TM_TASK_TAG = "TaskTag";

    public TMTaskTag() {
        super(TM_TASK_TAG);
    }

    public static TMTaskTag createEntity() {
        return new TMTaskTag();
    }
}
