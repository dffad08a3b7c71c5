/*
 * Sort orders by name or date in either direction, ids 1 to 4, with NONE as 0.
 */
package com.pelnevio.platform.utils.enums;

public enum DMDocumentSortBy {
    NONE(0),
    NAMR_ASC(1),
    NAME_DESC(2),
    DATE_ASC(3),
    DATE_DESC(4);

    private int id;

    DMDocumentSortBy(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
