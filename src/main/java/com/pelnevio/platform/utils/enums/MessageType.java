/*
 * Message kinds, plain message, poll or attachment, with ids 1 to 3 and NONE at 0.
 */
package com.pelnevio.platform.utils.enums;

public enum MessageType {
    NONE(0),
    MESSAGE(1),
    POLL(2),
    ATTACHMENT(3);

    private int id;

    MessageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
