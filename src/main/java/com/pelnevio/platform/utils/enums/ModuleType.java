/*
 * App modules with ids 1 to 7 and NONE at 0, in declaration order so each id equals its ordinal.
 */
package com.pelnevio.platform.utils.enums;

public enum ModuleType {
    NONE(0),
    ED(1),
    CHAT(2),
    POST(3),
    TODAY(4),
    TASK(5),
    MORE(6),
    DOCUMENT(7);

    private int id;

    ModuleType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
