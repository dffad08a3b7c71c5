package com.pelnevio.platform.utils.enums;

/**
 * Task priority. Ids run 0 to 3 from NONE to HIGH.
 */
public enum PriorityItem {

    NONE(0),
    LOW(1),
    MEDIUM(2),
    HIGH(3);

    private int id;

    PriorityItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
