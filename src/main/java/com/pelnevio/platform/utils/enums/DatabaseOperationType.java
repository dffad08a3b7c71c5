package com.pelnevio.platform.utils.enums;

/**
 * Ids run 0 to 3 in declaration order, with NONE as 0. The id is what goes to the server as
 * OperationType.
 */
public enum DatabaseOperationType {

    NONE(0),
    ADD(1),
    UPDATE(2),
    DELETE(3);

    private int id;

    DatabaseOperationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
