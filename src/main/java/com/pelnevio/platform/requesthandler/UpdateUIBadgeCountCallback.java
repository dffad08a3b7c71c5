package com.pelnevio.platform.requesthandler;

/**
 * Registered with BadgeCountObserver to hear about badge count changes of its type.
 */
public interface UpdateUIBadgeCountCallback {

    void OnNotificationCountChange();

    /**
     * source names what changed, e.g. "Thread".
     */
    void OnMessageCountChange(String source);
}
