/*
 * Mobile platforms, IPHONE as 1 and ANDROID as 2, read via getId.
 */
package com.pelnevio.platform.utils.enums;

public enum Platform {

    IPHONE(1),
    ANDROID(2);

    private int id;

    Platform(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
