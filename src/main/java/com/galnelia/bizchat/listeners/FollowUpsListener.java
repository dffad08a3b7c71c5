/*
 * Callback that hands a clicked follow-up, as an EmployeeQuickView, to its implementer.
 */
package com.galnelia.bizchat.listeners;

import com.pelnevio.employeedirectory.employee.EmployeeQuickView;

public interface FollowUpsListener {
    public void onFollowUpClick(EmployeeQuickView follwup);
}
