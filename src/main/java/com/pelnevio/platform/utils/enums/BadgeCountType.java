package com.pelnevio.platform.utils.enums;

/**
 * Which badge count changed. BadgeCountObserver notifies only observers registered for the same
 * type; ROOM counts are stored but notify no one.
 */
public enum BadgeCountType {
    NOTIFICATION,
    THREAD,
    ROOM
}
