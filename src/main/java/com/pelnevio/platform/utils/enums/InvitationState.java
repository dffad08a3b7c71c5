/*
 * Invitation states, invited or cancelled, with ids 1 and 2.
 */
package com.pelnevio.platform.utils.enums;

public enum InvitationState {

    INVITED(1),
    INVITATION_CANCEL(2);

    private int id;

    InvitationState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
