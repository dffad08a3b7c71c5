/*
 * Pairs the SHORT and LONG time styles with ids 0 and 1, and converts each one to and from its
 * upper-case name.
 */
package com.pelnevio.platform.utils.enums;

public enum TimeStyleType {

    SHORT(0),
    LONG(1);

    private int id;

    TimeStyleType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The match is exact and case-sensitive, so unknown text such as "short" returns null, and a
     * null argument throws NullPointerException.
     */
    public static TimeStyleType stringToEnum(String timeStyle) {
        switch (timeStyle) {
            case "SHORT":
                return SHORT;
            case "LONG":
                return LONG;
        }

        return null;
    }

    @Override
    public String toString() {
        switch (this) {
            case SHORT:
                return "SHORT";
            case LONG:
                return "LONG";
            default:
                return "SYSTEM_ERROR";
        }
    }
}
