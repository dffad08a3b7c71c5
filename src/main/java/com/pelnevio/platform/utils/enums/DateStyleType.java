/*
 * Date styles with ids 0 to 3 that convert to and from their constant names.
 */
package com.pelnevio.platform.utils.enums;

public enum DateStyleType {

    SHORT(0),
    MEDIUM(1),
    LONG(2),
    DAY_MONTH(3);

    private int id;

    DateStyleType(int id) {
        this.id = id;
    }

    /**
     * Returns null for any string but the exact names, so callers must check the result; a null
     * argument throws NullPointerException.
     */
    public static DateStyleType stringToEnum(String value) {

        switch (value) {
            case "SHORT":
                return SHORT;
            case "MEDIUM":
                return MEDIUM;
            case "LONG":
                return LONG;
            case "DAY_MONTH":
                return DAY_MONTH;
        }
        return null;

    }

    public int getId() {
        return id;
    }

    /**
     * Gives the same text as name(); the default branch is reached only by a constant added
     * without a case here.
     */
    @Override
    public String toString() {
        switch (this) {
            case SHORT:
                return "SHORT";
            case MEDIUM:
                return "MEDIUM";
            case LONG:
                return "LONG";
            case DAY_MONTH:
                return "DAY_MONTH";
            default:
                return "SYSTEM_ERROR";
        }

    }

}
