package com.pelnevio.platform.userpreference;

public enum NotificationTypePreferenceEnum {
    /**
     * Ids are single bits, so both channels fit in one stored mask: PUSH|EMAIL = 3.
     */
    PUSH(1), EMAIL(2);

    private int id;

    NotificationTypePreferenceEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        switch (this) {
            case PUSH:
                return "Push";
            case EMAIL:
            default:
                return "Email";
        }
    }
}
