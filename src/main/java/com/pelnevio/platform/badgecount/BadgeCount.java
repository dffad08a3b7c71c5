package com.pelnevio.platform.badgecount;

import android.content.Context;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Badge counts of the app: unread notifications and unread chat messages, split into group
 * threads, rooms and task rooms. The shared instance is what the tabs and the launcher icon
 * show; a new instance reads fresh counts from the database.
 */
public class BadgeCount {

    private static BadgeCount instance;

    private int notificationBadgeCount = 0;
    private int threadBadgeCount = 0;
    private int roomBadgeCount = 0;
    private int taskRoomBadgeCount = 0;

    public static synchronized BadgeCount getInstance() {
        if (instance == null) {
            instance = new BadgeCount();
        }
        return instance;
    }

    public BadgeCount() {
        loadCounts();
    }

    /**
     * Re-reads every count from the database and puts the new total on the launcher icon.
     */
    public void refreshBadgeCounts() {
        loadCounts();
        setTotalBadgeCount();
    }

    /**
     * A failed read is logged and leaves the counts as they were.
     */
    private void loadCounts() {
        try {
            BadgeCountDataService dataService = new BadgeCountDataService();
            int notifications = dataService.getUnreadNotificationCount();
            int threads = dataService.getUnreadMessageCount(ChatThreadType.ADHOC.getId());
            int rooms = dataService.getUnreadMessageCount(ChatThreadType.CHATROOM.getId());
            int taskRooms = dataService.getTaskRoomUnreadMessageCount();
            notificationBadgeCount = notifications;
            threadBadgeCount = threads;
            roomBadgeCount = rooms;
            taskRoomBadgeCount = taskRooms;
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.BADGE_COUNT_TAG, "BadgeCount: loadCounts: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Total of notifications and unread chat messages, also shown on the launcher icon (0 removes
     * the icon badge).
     */
    public void setTotalBadgeCount() {
        int totalBadgeCount = notificationBadgeCount + getChatCount();
        Context context = ContextHelper.getContext();
        if (context != null) {
            ShortcutBadger.applyCount(context, totalBadgeCount);
        }
    }

    public int getNotificationBadgeCount() {
        return notificationBadgeCount;
    }

    public void setNotificationBadgeCount(int notificationBadgeCount) {
        this.notificationBadgeCount = notificationBadgeCount;
    }

    /**
     * Unread messages of all chats: group threads and rooms (task rooms are rooms too).
     */
    public int getChatCount() {
        return threadBadgeCount + roomBadgeCount;
    }

    public int getThreadBadgeCount() {
        return threadBadgeCount;
    }

    public void setThreadBadgeCount(int threadBadgeCount) {
        this.threadBadgeCount = threadBadgeCount;
    }

    public int getRoomBadgeCount() {
        return roomBadgeCount;
    }

    public void setRoomBadgeCount(int roomBadgeCount) {
        this.roomBadgeCount = roomBadgeCount;
    }

    public int getTaskRoomBadgeCount() {
        return taskRoomBadgeCount;
    }
}
