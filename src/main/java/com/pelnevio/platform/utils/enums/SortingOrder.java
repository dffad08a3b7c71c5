package com.pelnevio.platform.utils.enums;

/**
 * Ids run 0 to 2: NONE, ASC, DESC.
 */
public enum SortingOrder {

    NONE(0),
    ASC(1),
    DESC(2);

    private int id;

    SortingOrder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
