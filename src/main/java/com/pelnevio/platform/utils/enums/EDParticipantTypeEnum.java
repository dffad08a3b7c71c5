/*
 * Participant kinds with ids 0, 1, 3, 5 and 6; the gaps mean an id is not the ordinal.
 */
package com.pelnevio.platform.utils.enums;

public enum EDParticipantTypeEnum {
    NONE(0),
    EMPLOYEE(1),
    TEAM(3),
    DEPARTMENT(5),
    LOCATION(6);

    private int id;

    EDParticipantTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
