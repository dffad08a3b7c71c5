/*
 * Two storage providers with the ids 1 and 1202, which getId returns as stored.
 */
package com.pelnevio.platform.utils.enums;

public enum DMStorageProviderEnum {
    EW_APP_STORAGE_PROVIDER(1),
    FILE_STACK_STORAGE_PROVIDER(1202);

    private int id;


    DMStorageProviderEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
