/*
 * Defines the kinds of chat record as constants, each holding a fixed numeric id that the
 * constructor sets and getId() reads back, plus a toString() that prints a name for each. No
 * lookup from an id back to a constant exists in this type, so the mapping runs one way only.
 */
package com.galnelia.bizchat.chatbackend.chatenum;

public enum ChatEntityType {
    NONE(0),
    ALL(1100),
    CHAT_MESSAGE(1101),
    CHAT_MESSAGE_ATTACHMENT(1102),
    CHAT_MESSAGE_RECEIVER(1103),
    CHAT_ROOM(1104),
    CHAT_ROOM_MEMBER(1105),
    CHAT_THREAD_MEMBER(1106),
    CHAT_THREAD(1107),
    CHAT_EXTERNAL_USER(1108),
    CHAT_MUTE_SETTING(1009),
    CHAT_READ_MESSAGE_DETAIL(1110),
    CHAT_THUMBNAIL(1111),
    CHAT_PARTICIPENT(1112),
    DELETED_THUMBNAIL(1113),
    SYNC_CHAT_ACTION(1114),
    CHAT_THREAD_USER(115),
    CHAT_THREAD_EXT(116),
    CHAT_MESSAGE_MARKER(117),
    CHAT_MESSAGE_REACTION(118),
    CHAT_MESSAGE_REACTION_DETAIL(119),
    CHAT_MENTION_MEMBER(120),
    CHAT_ACTIVE_MENTION_MEMBER(121);

    /**
     * Ids are fixed per constant and do not follow declaration order: most sit in 1100–1114, while
     * CHAT_MUTE_SETTING is 1009 and the constants from CHAT_THREAD_USER onward use 115–121, so
     * ordinal() cannot stand in for getId().
     */
    private int id;

    private ChatEntityType(int typeValue) {
        this.id = typeValue;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Each constant except NONE has its own case returning the same text as name(), and NONE is
     * reached through default, so a constant added without a case here would print as NONE.
     */
    public String toString() {
        switch (this) {
            case ALL:
                return "ALL";
            case CHAT_MESSAGE:
                return "CHAT_MESSAGE";
            case CHAT_MESSAGE_ATTACHMENT:
                return "CHAT_MESSAGE_ATTACHMENT";
            case CHAT_MESSAGE_RECEIVER:
                return "CHAT_MESSAGE_RECEIVER";
            case CHAT_ROOM:
                return "CHAT_ROOM";
            case CHAT_ROOM_MEMBER:
                return "CHAT_ROOM_MEMBER";
            case CHAT_THREAD_MEMBER:
                return "CHAT_THREAD_MEMBER";
            case CHAT_THREAD:
                return "CHAT_THREAD";
            case CHAT_EXTERNAL_USER:
                return "CHAT_EXTERNAL_USER";
            case CHAT_MUTE_SETTING:
                return "CHAT_MUTE_SETTING";
            case CHAT_READ_MESSAGE_DETAIL:
                return "CHAT_READ_MESSAGE_DETAIL";
            case CHAT_THUMBNAIL:
                return "CHAT_THUMBNAIL";
            case CHAT_PARTICIPENT:
                return "CHAT_PARTICIPENT";
            case DELETED_THUMBNAIL:
                return "DELETED_THUMBNAIL";
            case SYNC_CHAT_ACTION:
                return "SYNC_CHAT_ACTION";
            case CHAT_THREAD_USER:
                return "CHAT_THREAD_USER";
            case CHAT_THREAD_EXT:
                return "CHAT_THREAD_EXT";
            case CHAT_MESSAGE_MARKER:
                return "CHAT_MESSAGE_MARKER";
            case CHAT_MESSAGE_REACTION:
                return "CHAT_MESSAGE_REACTION";
            case CHAT_MESSAGE_REACTION_DETAIL:
                return "CHAT_MESSAGE_REACTION_DETAIL";
            case CHAT_MENTION_MEMBER:
                return "CHAT_MENTION_MEMBER";
            case CHAT_ACTIVE_MENTION_MEMBER:
                return "CHAT_ACTIVE_MENTION_MEMBER";
            default:
                return "NONE";
        }
    }
}
