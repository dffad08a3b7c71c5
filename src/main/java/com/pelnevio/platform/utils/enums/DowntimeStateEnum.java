/*
 * Downtime states INACTIVE through COMPLETED with ids 1 to 4 and NONE at 0.
 */
package com.pelnevio.platform.utils.enums;

public enum DowntimeStateEnum {
    NONE(0),
    INACTIVE(1),
    ACTIVE(2),
    TESTING(3),
    COMPLETED(4);

    private int id;

    DowntimeStateEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
