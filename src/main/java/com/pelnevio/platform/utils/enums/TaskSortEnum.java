/*
 * Names the task sort orders, each holding a fixed integer id from 0 to 2 that getId returns.
 */
package com.pelnevio.platform.utils.enums;

public enum TaskSortEnum {

    NONE(0),
    CREATED_DATE(1),
    DUE_DATE(2);

    private int id;

    TaskSortEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
