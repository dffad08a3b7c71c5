/*
 * Entity kinds numbered in one block from 1201 to 1206 in declaration order, so ids do not start
 * at 0; getId returns them.
 */
package com.pelnevio.platform.utils.enums;

public enum DMEntityType {
    DM_DOCUMENT(1201),
    DM_THUMBNAIL(1202),
    COMMENT(1203),
    FOLDER(1204),
    DOCUMENT_USER(1205),
    FILE_STORAGE(1206);

    private int id;


    DMEntityType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
