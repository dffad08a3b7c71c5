/*
 * Document operations, from viewing through commenting, numbered 0 to 5 in declaration order and
 * returned by getId.
 */
package com.pelnevio.platform.utils.enums;

public enum DocumentOperation {
    VIEW_DOCUMENT(0),
    ADD_DOCUMENT(1),
    UPDATE_DOCUMENT(2),
    DELETE_DOCUMENT(3),
    CAN_STOP_SHARING(4),
    CAN_COMMENT(5);

    private int id;

    DocumentOperation(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
