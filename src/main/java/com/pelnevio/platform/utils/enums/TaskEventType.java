/*
 * Enumerates the kinds of task change events. Each one pairs with a fixed integer id from 0 to 14,
 * which getId returns whatever the declaration order.
 */
package com.pelnevio.platform.utils.enums;

public enum TaskEventType {

    NONE(0),
    CREATE_TASK(1),
    ADD_ASSIGNEE(2),
    REMOVE_ASSIGNEE(3),
    UPDATE_DUE_DATE(4),
    UPDATE_TASK_TITLE(5),
    UPDATE_TASK_DESCRIPTION(6),
    ADD_MEMBER(7),
    REMOVE_MEMBER(8),
    UPDATE_STATUS(9),
    UPDATE_PRIORITY(10),
    ADD_ATTACHMENT(11),
    REMOVE_ATTACHMENT(12),
    ADD_UPDATE_DELETE_CHILD_LIST_ITEM(13),
    TASK_OWNER_CHANGE(14);


    private int id;

    TaskEventType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
