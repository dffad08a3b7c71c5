/*
 * Three attachment download states with fixed ids 0 to 2, read back through getId.
 */
package com.pelnevio.platform.utils.enums;

public enum AttachmentDownloadState {
    NONE(0),
    DOWNLOADING(1),
    DOWNLOADED(2);

    private int id;

    AttachmentDownloadState(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }
}
