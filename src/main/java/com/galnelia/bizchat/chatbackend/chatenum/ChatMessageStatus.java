/*
 * Lists message delivery states, each with a numeric id, and converts to a state from either its
 * upper-case name or its id, falling back to NONE when nothing matches.
 */
package com.galnelia.bizchat.chatbackend.chatenum;

public enum ChatMessageStatus {
    NONE(0),
    SUCCESS(1),
    FAIL(2),
    INPROGRESS(3);

    public int id;

    private ChatMessageStatus(int typeValue) {
        this.id = typeValue;
    }

    /**
     * The input's hash code picks a candidate name, equals() confirms it, and a second switch maps
     * the result to a constant; matching is case-sensitive, so "success" gives NONE, and a null
     * argument throws NullPointerException from hashCode().
     */
    public static ChatMessageStatus getType(String type) {
        byte match = -1;
        switch (type.hashCode()) {
            case -1149187101:
                if (type.equals("SUCCESS")) {
                    match = 0;
                }
                break;
            case -926562734:
                if (type.equals("INPROGRESS")) {
                    match = 2;
                }
                break;
            case 2150174:
                if (type.equals("FAIL")) {
                    match = 1;
                }
        }

        switch (match) {
            case 0:
                return SUCCESS;
            case 1:
                return FAIL;
            case 2:
                return INPROGRESS;
            default:
                return NONE;
        }
    }

    /**
     * Inverse of getId() for 1–3; 0 and any other value give NONE.
     */
    public static ChatMessageStatus getType(int type) {
        switch (type) {
            case 1:
                return SUCCESS;
            case 2:
                return FAIL;
            case 3:
                return INPROGRESS;
            default:
                return NONE;
        }
    }

    public int getId() {
        return this.id;
    }

    public String toString() {
        switch (this) {
            case SUCCESS:
                return "SUCCESS";
            case FAIL:
                return "FAIL";
            case INPROGRESS:
                return "INPROGRESS";
            default:
                return "NONE";
        }
    }
}
