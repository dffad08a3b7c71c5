/*
 * Service identifiers with ids 0 to 7 in order, then a jump to 10 for OPEN_FIRE.
 */
package com.pelnevio.platform.utils.enums;

public enum ServiceName {

    NONE(0),
    AUTHENTICATION(1),
    NOTIFICATION(2),
    ED(3),
    CHAT(4),
    UTILS(5),
    SYNC(6),
    DM(7),
    OPEN_FIRE(10);

    private int id;

    ServiceName(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
