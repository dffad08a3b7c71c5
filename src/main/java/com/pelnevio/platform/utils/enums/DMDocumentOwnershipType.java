/*
 * Document ownership states NONE, PRIVATE and SHARED, stored as ids 0 to 2 and read through getId.
 */
package com.pelnevio.platform.utils.enums;

public enum DMDocumentOwnershipType {
    NONE(0),
    PRIVATE(1),
    SHARED(2);

    private int id;


    DMDocumentOwnershipType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
