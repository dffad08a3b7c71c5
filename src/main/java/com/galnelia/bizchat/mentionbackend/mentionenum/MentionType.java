/*
 * Lists the mention kinds with the integer ids that entities store. It also converts names or
 * stored ids back to the enum.
 */
package com.galnelia.bizchat.mentionbackend.mentionenum;

public enum MentionType {
	
	NONE (0),
    ENTITY (1),
    PSEUDO (2);

    private int id;


    MentionType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Matching is exact and case-sensitive, and any other name gives NONE. A null name throws
     * NullPointerException from the string switch.
     */
    public static MentionType getType(String name) {
        switch (name) {
        case "ENTITY":
            return ENTITY;
        case "PSEUDO":
            return PSEUDO;
        default:
            return NONE;
        }
    }

    public static MentionType keyToEnum(int key) {
        switch (key) {
            case 1:
            	return ENTITY;
            case 2:
            	return PSEUDO;
            default:
                return NONE;
        }
    }
}
