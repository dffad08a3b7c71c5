/*
 * Two trigger points, PRE as 1 and POST as 2, returned by getId.
 */
package com.pelnevio.platform.utils.enums;

public enum SyncTriggerType {

    PRE(1),
    POST(2);

    private int id;

    SyncTriggerType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
