/*
 * Lists the weekly newsletter preference kinds, each paired with an integer id and a display name
 * returned by toString.
 */
package com.pelnevio.platform.userpreference;

public enum WeeklyNewsletterPreferenceEnums {
    /**
     * The single kinds use ids 1, 2, 4 and 8, one distinct bit each, and ALL's 15 equals 1|2|4|8.
     */
    NONE(0), BIRTHDAY(1), WORK_ANNIVERSARY(2), RECENT_NEW_EMPLOYEE(4), EMPLOYEE_STATUS(8), ALL(15);

    private int id;

    WeeklyNewsletterPreferenceEnums(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // NONE, and any unmatched constant, is the only one returned in upper case.
        switch (this) {
            case BIRTHDAY:
                return "Birthday";
            case WORK_ANNIVERSARY:
                return "WorkAnniversary";
            case RECENT_NEW_EMPLOYEE:
                return "RecentNewEmployee";
            case EMPLOYEE_STATUS:
                return "EmployeeStatus";
            case ALL:
                return "All";
            case NONE:
            default:
                return "NONE";

        }
    }
}
