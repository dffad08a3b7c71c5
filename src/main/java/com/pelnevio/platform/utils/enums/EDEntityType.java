package com.pelnevio.platform.utils.enums;

/**
 * Employee directory entity kinds. Ids sit in the 1000 range, beside the chat (1100) and document
 * (1201) ranges; they are stored as OwnerEntityType and SourceEntityType, so POST_MESSAGE is the
 * 1022 that post thumbnails carry and NEW_TASK the 1039 of task chat rooms.
 */
public enum EDEntityType {

    ALL_ED(1000),
    EMPLOYEE(1001),
    DEPARTMENT(1002),
    LOCATION(1003),
    EMPLOYEE_GROUP(1004),
    EMPLOYEE_STATUS(1005),
    STATUS_CONFIG(1006),
    POST_MESSAGE(1022),
    LIKE_POST_MESSAGE(1023),
    TASKS(1030),
    NEW_TASK(1039),
    TASK_MEMBER(1040),
    TASK_CHECKLIST_ITEM(1041),
    TASK_NOTE(1042),
    TASK_STAR(1043),
    TAG(1044),
    DM_DOCUMENT(1201),
    DM_DOCUMENT_STAR(1207);

    private int id;

    EDEntityType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
