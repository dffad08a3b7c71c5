/*
 * BaseEntity named "TaskTagDetail" with no fields of its own, made through createEntity or the
 * constructor.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;

public class TMTaskTagDetail extends BaseEntity {

    private static final String TM_TASK_TAG_DETAIL = "TaskTagDetail";

    public TMTaskTagDetail() {
        super(TM_TASK_TAG_DETAIL);
    }

    public static TMTaskTagDetail createEntity() {
        return new TMTaskTagDetail();
    }
}
