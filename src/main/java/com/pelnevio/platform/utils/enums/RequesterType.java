package com.pelnevio.platform.utils.enums;

/**
 * Device kind sent as RequesterType and DeviceType; ANDROID has the same id as Platform.ANDROID.
 */
public enum RequesterType {

    ANDROID(2);

    private int id;

    RequesterType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
