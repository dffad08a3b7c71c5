/*
 * Message receiver kinds with ids 0 to 8 and three conversions: getType from the constant name,
 * keyToEnum from the id, and toString to a label without underscores. Unknown names and unknown
 * ids both give NONE rather than failing.
 */
package com.pelnevio.platform.utils.enums;

public enum ReceiverType {
    NONE(0),
    INTERNAL_USER(1),
    EXTERNAL_USER(2),
    TEAM(3),
    CHAT_ROOM(4),
    DEPARTMENT(5),
    LOCATION(6),
    EXISTING_THREAD(7),
    TENANT(8);

    private int id;

    ReceiverType(int id) {
        this.id = id;
    }

    /**
     * Matches the constant names with underscores, so getType("CHAT_ROOM") is CHAT_ROOM but
     * getType("CHATROOM"), the toString form, is NONE; a null string throws NullPointerException.
     */
    public static ReceiverType getType(String str) {
        switch (str) {
            case "INTERNAL_USER":
                return ReceiverType.INTERNAL_USER;
            case "EXTERNAL_USER":
                return ReceiverType.EXTERNAL_USER;
            case "TEAM":
                return ReceiverType.TEAM;
            case "CHAT_ROOM":
                return ReceiverType.CHAT_ROOM;
            case "DEPARTMENT":
                return ReceiverType.DEPARTMENT;
            case "LOCATION":
                return ReceiverType.LOCATION;
            case "EXISTING_THREAD":
                return ReceiverType.EXISTING_THREAD;
            case "TENANT":
                return ReceiverType.TENANT;
            default:
                return ReceiverType.NONE;
        }
    }

    /**
     * Inverse of getId for ids 1 to 8; 0 and any other key give NONE, so keyToEnum(r.getId())
     * returns r for every constant.
     */
    public static ReceiverType keyToEnum(int key) {
        switch (key) {
            case 1:
                return INTERNAL_USER;
            case 2:
                return EXTERNAL_USER;
            case 3:
                return TEAM;
            case 4:
                return CHAT_ROOM;
            case 5:
                return DEPARTMENT;
            case 6:
                return LOCATION;
            case 7:
                return EXISTING_THREAD;
            case 8:
                return TENANT;
            default:
                return NONE;
        }

    }

    public int getId() {
        return id;
    }

    /**
     * Drops underscores, as EXISTING_THREAD becomes "EXISTINGTHREAD", and this is what string
     * concatenation and logging print; name() and valueOf still use the underscored form.
     */
    @Override
    public String toString() {
        switch (this) {
            case INTERNAL_USER:
                return "INTERNALUSER";
            case EXTERNAL_USER:
                return "EXTERNALUSER";
            case TEAM:
                return "TEAM";
            case CHAT_ROOM:
                return "CHATROOM";
            case DEPARTMENT:
                return "DEPARTMENT";
            case LOCATION:
                return "LOCATION";
            case EXISTING_THREAD:
                return "EXISTINGTHREAD";
            case TENANT:
                return "TENANT";
            default:
                return "NONE";
        }

    }
}
