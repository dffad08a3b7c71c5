/*
 * Defines room visibility kinds with numeric ids and looks them up from a mixed-case name or from
 * an id, both falling back to MYROOM rather than NONE.
 */
package com.galnelia.bizchat.chatbackend.chatenum;

public enum ChatRoomType {
    NONE(0),
    PUBLIC(1),
    PRIVATE(2),
    MYROOM(3);

    private int id;

    private ChatRoomType(int typeValue) {
        this.id = typeValue;
    }

    /**
     * Accepts only "Public", "Private" and "MyRoom" exactly as written; the constant names, such
     * as "PUBLIC", match nothing and give MYROOM, and a null argument throws NullPointerException
     * from hashCode().
     */
    public static ChatRoomType getType(String type) {
        byte match = -1;
        switch (type.hashCode()) {
            case -1976223545:
                if (type.equals("MyRoom")) {
                    match = 2;
                }
                break;
            case -1893556599:
                if (type.equals("Public")) {
                    match = 0;
                }
                break;
            case 1350155619:
                if (type.equals("Private")) {
                    match = 1;
                }
        }

        switch (match) {
            case 0:
                return PUBLIC;
            case 1:
                return PRIVATE;
            case 2:
                return MYROOM;
            default:
                return MYROOM;
        }
    }

    /**
     * Keys 1–3 mirror getId(); 0 and any other key give MYROOM, so neither lookup ever returns
     * NONE.
     */
    public static ChatRoomType keyToEnum(int key) {
        switch (key) {
            case 1:
                return PUBLIC;
            case 2:
                return PRIVATE;
            case 3:
                return MYROOM;
            default:
                return MYROOM;
        }
    }

    public int getId() {
        return this.id;
    }
}
