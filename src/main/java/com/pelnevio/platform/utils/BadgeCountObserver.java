/*
 * Keeps one static list of badge-count subscribers and pushes count changes to them. Notify stores
 * the new count for its type in the BadgeCount singleton and recomputes the total. For
 * NOTIFICATION and THREAD it then calls the matching notifier, which walks the list and calls back
 * each subscriber registered for that type. Subscribers join through register and leave through
 * unRegister.
 */
package com.pelnevio.platform.utils;

import com.pelnevio.platform.badgecount.BadgeCount;
import com.pelnevio.platform.utils.enums.BadgeCountType;

import java.util.ArrayList;

public class BadgeCountObserver {

    /**
     * The list is public and static, so every caller shares it. DatabaseObserverInfo defines no
     * equals, so unRegister only removes the exact instance that was registered.
     */
    public static ArrayList<DatabaseObserverInfo> registeredDataList = new ArrayList<DatabaseObserverInfo>();

    /* Add a wrapper around the registered user to the list. */
    public static void register(DatabaseObserverInfo databaseObserverInfo) {
        registeredDataList.add(databaseObserverInfo);
    }

    /* Removes the given wrapper from the list. */
    public static void unRegister(DatabaseObserverInfo databaseObserverInfo) {
        registeredDataList.remove(databaseObserverInfo);
    }

    /**
     * Only entries whose badgeCountType is NOTIFICATION are called. Entries built with the
     * UI-update constructor have a null badgeCountType, so they never match and are skipped.
     */
    public static void NotifyForNotificationUpdate() {
        for (DatabaseObserverInfo item : registeredDataList) {
            if (item.getBadgeCountType() == BadgeCountType.NOTIFICATION) {
                item.badgeCountCallback.OnNotificationCountChange();
            }
        }
    }

    public static void NotifyForThreadUpdate() {
        for (DatabaseObserverInfo item : registeredDataList) {
            if (item.getBadgeCountType() == BadgeCountType.THREAD) {
                // Thread changes go through the message-count callback and pass the literal
                // "Thread".
                item.badgeCountCallback.OnMessageCountChange("Thread");

            }
        }
    }


    public static void Notify(BadgeCountType badgeCountType, int count) {
        switch (badgeCountType) {
            case NOTIFICATION:
                BadgeCount.getInstance().setNotificationBadgeCount(count);
                // The total is recomputed right after each per-type count is set, so subscribers
                // notified next already see the updated total.
                BadgeCount.getInstance().setTotalBadgeCount();
                NotifyForNotificationUpdate();
                break;
            case THREAD:
                BadgeCount.getInstance().setThreadBadgeCount(count);
                BadgeCount.getInstance().setTotalBadgeCount();
                NotifyForThreadUpdate();
                break;
            // ROOM counts are stored and the total is refreshed, but no subscriber is notified.
            case ROOM:
                BadgeCount.getInstance().setRoomBadgeCount(count);
                BadgeCount.getInstance().setTotalBadgeCount();
                break;
            default:
                break;
        }
    }
}
