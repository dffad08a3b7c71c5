/*
 * Document sort keys by name, size or update time, ids 1 to 3, with NONE at 0.
 */
package com.pelnevio.platform.utils.enums;

public enum DocumentSortEnum {

    NONE(0),
    NAME(1),
    SIZE(2),
    UPDATED_ON(3);

    private int id;

    DocumentSortEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
