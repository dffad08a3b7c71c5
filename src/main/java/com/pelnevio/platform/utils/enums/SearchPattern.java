/*
 * Text match modes, contains, starts with or ends with, with ids 1 to 3.
 */
package com.pelnevio.platform.utils.enums;

public enum SearchPattern {
    CONTAINS(1),
    START_WITH(2),
    END_WITH(3);

    private int id;

    SearchPattern(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
