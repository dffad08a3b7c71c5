/*
 * Wraps a single InvitedEmployeeData delegate, registered under the service name
 * "InvitedEmployeeDataService", and hands back that same instance on every getDataClass call.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class InvitedEmployeeDataService extends BaseDataService {
    private InvitedEmployeeData dataDelegate = new InvitedEmployeeData();

    public InvitedEmployeeDataService() {
        super("InvitedEmployeeDataService");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }
}
