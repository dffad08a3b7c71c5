/*
 * Defines thread kinds with numeric ids 0–6 and looks them up by upper-case constant name or by
 * id, with NONE for anything unmatched.
 */
package com.galnelia.bizchat.chatbackend.chatenum;

public enum ChatThreadType {
    NONE(0),
    ADHOC(1),
    ALL(2),
    TEAM(3),
    DEPARTMENT(4),
    CHATROOM(5),
    LOCATION(6);

    private int id;

    private ChatThreadType(int typeValue) {
        this.id = typeValue;
    }

    public static ChatThreadType getType(String type) {
        // Case-sensitive; since toString() is not overridden, getType(t.name()) returns t for
        // every constant, NONE included through default. A null argument throws
        // NullPointerException.
        switch (type) {
            case "ADHOC":
                return ADHOC;
            case "ALL":
                return ALL;
            case "TEAM":
                return TEAM;
            case "DEPARTMENT":
                return DEPARTMENT;
            case "CHATROOM":
                return CHATROOM;
            case "LOCATION":
                return LOCATION;
            default:
                return NONE;
        }
    }

    /**
     * Inverse of getId() for 1–6; 0 and keys outside that range give NONE.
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
        return this.id;
    }
}
