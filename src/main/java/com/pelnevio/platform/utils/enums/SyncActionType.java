/*
 * Chat sync actions such as thread changes, read marks and deletions, with ids 0 to 7 equal to
 * their ordinals.
 */
package com.pelnevio.platform.utils.enums;

public enum SyncActionType {
    NONE(0),
    ADD_NEW_THREAD(1),
    LEAVE_FROM_THREAD(2),
    MARK_READ_CHAT_MESSAGE(3),
    MARK_READ_THREAD_CHAT_MESSAGE(4),
    MARK_READ_MULTIPLE_THREAD_CHAT_MESSAGE(5),
    DELETE_ROOM(6),
    DELETE_THREAD(7);

    private int id;

    SyncActionType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
