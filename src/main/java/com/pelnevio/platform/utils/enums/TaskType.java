package com.pelnevio.platform.utils.enums;

/**
 * Task kind. New tasks are created as COLLEBROTIVE.
 */
public enum TaskType {

    NONE(0),
    COLLEBROTIVE(1);

    private int id;

    TaskType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
