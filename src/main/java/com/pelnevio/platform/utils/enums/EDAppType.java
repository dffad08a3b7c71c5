/*
 * Four app kinds, two plain and two sync variants, with ids 1 to 4.
 */
package com.pelnevio.platform.utils.enums;

public enum EDAppType {
    ED(1),
    CHAT(2),
    ED_SYNC(3),
    CHAT_SYNC(4);

    private int id;

    EDAppType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
