/*
 * Names the task status values, each mapped to a fixed integer id from 0 to 4 that getId returns.
 */
package com.pelnevio.platform.utils.enums;

public enum TaskNewStatusItem {

    NONE(0),
    NOT_STARTED(1),
    IN_PROCESS(2),
    ON_HOLD(3),
    COMPLETED(4);

    private int id;

    TaskNewStatusItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
