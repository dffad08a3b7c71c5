package com.pelnevio.employeedirectory.employee;

/**
 * How an employee list is split into sections: not at all, by team, department or location (one
 * section per group, members inside), by current status, or by favourite contact.
 */
public enum GroupBy {

    NONE,
    TEAM,
    DEPARTMENT,
    LOCATION,
    EMPLOYEE_STATUS,
    FAVOURITE
}
