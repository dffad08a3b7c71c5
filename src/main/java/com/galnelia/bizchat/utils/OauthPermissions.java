package com.galnelia.bizchat.utils;

import com.pelnevio.employeedirectory.ActivityStream.PostMessageAccess;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.UUID;

/**
 * What the signed-in user may do with an employee, team, department or location. Account
 * admins may do everything. Others may edit their own profile and see their own emergency
 * contacts, may edit the groups they manage, and may add teams.
 */
public class OauthPermissions {

    private boolean addEmp;
    private boolean deleteEmp;
    private boolean updateEmp;
    private boolean updateReportsTo;
    private boolean manageEmpDept;
    private boolean manageEmpLoc;
    private boolean manageEmpTeam;
    private boolean viewEmergencyContact;
    private boolean teamAdd;
    private boolean teamUpdate;
    private boolean deptAdd;
    private boolean deptUpdate;
    private boolean locAdd;
    private boolean locUpdate;

    private OauthPermissions() {
    }

    private static boolean isAdmin() {
        return EwpSession.getSharedInstance().isAccountAdmin();
    }

    private static boolean isSelf(UUID employeeId) {
        return employeeId != null && employeeId.toString().equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID());
    }

    /**
     * Rights on an employee; null asks only about rights that need no particular employee.
     */
    public static OauthPermissions getInstance(UUID employeeId) {
        OauthPermissions permissions = new OauthPermissions();
        boolean admin = isAdmin();
        boolean self = isSelf(employeeId);
        permissions.addEmp = admin;
        permissions.deleteEmp = admin && !self;
        permissions.updateEmp = admin || self;
        permissions.updateReportsTo = admin;
        permissions.manageEmpDept = admin;
        permissions.manageEmpLoc = admin;
        permissions.manageEmpTeam = admin;
        permissions.viewEmergencyContact = admin || self;
        return permissions;
    }

    /**
     * Rights on a team with the given manager; anyone may add a team.
     */
    public static OauthPermissions getTeamInstance(UUID teamId, UUID managerId) {
        OauthPermissions permissions = new OauthPermissions();
        permissions.teamAdd = true;
        permissions.teamUpdate = isAdmin() || isSelf(managerId);
        return permissions;
    }

    public static OauthPermissions getDepartmentInstance(UUID departmentId, UUID managerId) {
        OauthPermissions permissions = new OauthPermissions();
        permissions.deptAdd = isAdmin();
        permissions.deptUpdate = isAdmin() || isSelf(managerId);
        return permissions;
    }

    public static OauthPermissions getLocationInstance(UUID locationId, UUID managerId) {
        OauthPermissions permissions = new OauthPermissions();
        permissions.locAdd = isAdmin();
        permissions.locUpdate = isAdmin() || isSelf(managerId);
        return permissions;
    }

    /**
     * Rights on posts from the role permissions, indexed view, add, update, delete and target;
     * null when they cannot be read.
     */
    public static boolean[] checkEntityPermissions(UUID entityId, UUID userId, UUID tenantId) {
        try {
            return new PostMessageAccess().accessList(entityId, userId, tenantId);
        } catch (EwpException e) {
            LoggerOnlineOps.printLog("[Post]: ", "checkEntityPermissions: Exception: " + EwpException.toString(e.getStackTrace()));
            return null;
        }
    }

    public boolean isAddEmp() {
        return addEmp;
    }

    public boolean isDeleteEmp() {
        return deleteEmp;
    }

    public boolean isUpdateEmp() {
        return updateEmp;
    }

    public boolean isUpdateReportsTo() {
        return updateReportsTo;
    }

    public boolean isManageEmpDept() {
        return manageEmpDept;
    }

    public boolean isManageEmpLoc() {
        return manageEmpLoc;
    }

    public boolean isManageEmpTeam() {
        return manageEmpTeam;
    }

    public boolean isViewEmergencyContact() {
        return viewEmergencyContact;
    }

    public boolean isTeamAdd() {
        return teamAdd;
    }

    public boolean isTeamUpdate() {
        return teamUpdate;
    }

    public boolean isDeptAdd() {
        return deptAdd;
    }

    public boolean isDeptUpdate() {
        return deptUpdate;
    }

    public boolean isLocAdd() {
        return locAdd;
    }

    public boolean isLocUpdate() {
        return locUpdate;
    }
}
