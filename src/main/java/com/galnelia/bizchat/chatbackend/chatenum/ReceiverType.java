/*
 * Defines the kinds of message recipient with ids 0–9, looked up by upper-case name or by id, with
 * NONE as the fallback for both.
 */
package com.galnelia.bizchat.chatbackend.chatenum;

public enum ReceiverType {
    NONE(0),
    INTERNALUSER(1),
    EXTERNALUSER(2),
    TEAM(3),
    CHATROOM(4),
    DEPARTMENT(5),
    LOCATION(6),
    EXISTINGTHREAD(7),
    TENANT(8),
    ACTIVE(9);

    /**
     * Ids of like-named constants differ from those in ChatThreadType: CHATROOM is 4 here and 5
     * there, and DEPARTMENT is 5 here and 4 there, so one type cannot be converted into the other
     * by id.
     */
    private int id;

    private ReceiverType(int typeValue) {
        this.id = typeValue;
    }

    /**
     * Exact, case-sensitive match on the constant name, so getType(r.name()) returns r for every
     * constant; a null argument throws NullPointerException.
     */
    public static ReceiverType getType(String type) {
        switch (type) {
            case "INTERNALUSER":
                return INTERNALUSER;
            case "EXTERNALUSER":
                return EXTERNALUSER;
            case "TEAM":
                return TEAM;
            case "CHATROOM":
                return CHATROOM;
            case "DEPARTMENT":
                return DEPARTMENT;
            case "LOCATION":
                return LOCATION;
            case "EXISTINGTHREAD":
                return EXISTINGTHREAD;
            case "TENANT":
                return TENANT;
            case "ACTIVE":
                return ACTIVE;
            default:
                return NONE;
        }
    }

    /**
     * Inverse of getId() for 1–9; 0 and unknown keys give NONE.
     */
    public static ReceiverType keyToEnum(int key) {
        switch (key) {
            case 1:
                return INTERNALUSER;
            case 2:
                return EXTERNALUSER;
            case 3:
                return TEAM;
            case 4:
                return CHATROOM;
            case 5:
                return DEPARTMENT;
            case 6:
                return LOCATION;
            case 7:
                return EXISTINGTHREAD;
            case 8:
                return TENANT;
            case 9:
                return ACTIVE;
            default:
                return NONE;
        }
    }

    public int getId() {
        return this.id;
    }
}
