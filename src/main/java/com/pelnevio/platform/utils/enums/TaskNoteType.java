/*
 * Distinguishes the note kinds, each with a fixed integer id from 0 to 2, read through getId.
 */
package com.pelnevio.platform.utils.enums;

public enum TaskNoteType {

    NONE(0),
    COMMON(1),
    PERSONAL(2);

    private int id;

    TaskNoteType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
