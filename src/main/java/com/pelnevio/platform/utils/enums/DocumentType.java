/*
 * Marks an entry as a file, id 1, or a folder, id 2.
 */
package com.pelnevio.platform.utils.enums;

public enum DocumentType {

    FILE(1),
    FOLDER(2);

    private int id;

    DocumentType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
