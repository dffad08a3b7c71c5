package com.pelnevio.platform.requesthandler;

/**
 * Registered with the table observers; called with the sync operations that touched the watched
 * tables.
 */
public interface UpdateUICallback {

    void updateUI(Object data);
}
