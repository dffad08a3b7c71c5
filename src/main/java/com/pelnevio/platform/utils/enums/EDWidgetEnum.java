/*
 * Widget kinds, NONE plus seven widgets, with ids 0 to 7 in declaration order, read through getId.
 */
package com.pelnevio.platform.utils.enums;

public enum EDWidgetEnum {

    NONE(0),
    MY_TASK(1),
    CHAT(2),
    POST_MESSAGE(3),
    BIRTHDAYS(4),
    WORK_ANNIVERSARY(5),
    FAVORITE(6),
    TIPS(7);

    private int id;

    private EDWidgetEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
