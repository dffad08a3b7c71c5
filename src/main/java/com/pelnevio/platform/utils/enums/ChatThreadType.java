/*
 * Chat thread kinds with ids 0 to 6, plus two lookups back to a constant, by name or by id, that
 * fall back to NONE instead of failing.
 */
package com.pelnevio.platform.utils.enums;

public enum ChatThreadType {
    NONE(0),
    ADHOC(1),
    ALL(2),
    TEAM(3),
    DEPARTMENT(4),
    CHATROOM(5),
    LOCATION(6);

    private int id;

    ChatThreadType(int i) {
        this.id = i;
    }

    /**
     * Needs the exact upper-case name, so "team" gives NONE; a null string throws
     * NullPointerException from the switch.
     */
    public static ChatThreadType getType(String str) {
        switch (str) {
            case "ADHOC":
                return ChatThreadType.ADHOC;
            case "ALL":
                return ChatThreadType.ALL;
            case "TEAM":
                return ChatThreadType.TEAM;
            case "DEPARTMENT":
                return ChatThreadType.DEPARTMENT;
            case "CHATROOM":
                return ChatThreadType.CHATROOM;
            case "LOCATION":
                return ChatThreadType.LOCATION;
            default:
                return ChatThreadType.NONE;
        }
    }

    /**
     * Keys 1 to 6 give the constant with that id and every other key gives NONE, so
     * keyToEnum(t.getId()) returns t for each constant.
     */
    public static ChatThreadType keyToEnum(int key) {
        switch (key) {
            case 1:
                return ADHOC;
            case 2:
                return ALL;
            case 3:
                return TEAM;
            case 4:
                return DEPARTMENT;
            case 5:
                return CHATROOM;
            case 6:
                return LOCATION;
            default:
                return NONE;
        }
    }

    public int getId() {
        return id;
    }

}
