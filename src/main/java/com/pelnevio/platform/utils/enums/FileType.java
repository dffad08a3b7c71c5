/*
 * File categories with ids 1 to 8 and NONE at 0; IMAGE is 1 here but 3 in MediaType.
 */
package com.pelnevio.platform.utils.enums;

public enum FileType {

    NONE(0),
    IMAGE(1),
    VIDEO(2),
    AUDIO(3),
    DOC(4),
    EXCEL(5),
    PPT(6),
    PDF(7),
    TEXT(8);

    private int id;

    FileType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
