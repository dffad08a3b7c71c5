/*
 * Lists the task link kinds, each carrying a fixed integer id from 0 to 3 that getId returns.
 */
package com.pelnevio.platform.utils.enums;

public enum TaskLinkType {
    NONE(0),
    PARENT(1),
    PREDECESSOR(2),
    RELATED(3);

    private int id;

    TaskLinkType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
