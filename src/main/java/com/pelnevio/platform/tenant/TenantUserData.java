package com.pelnevio.platform.tenant;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Tuple1;

import java.util.UUID;

/**
 * Data access for PFTenantUser, one row per user of the tenant keyed by UserId. Besides the name
 * and login e-mail a row carries the SetPassword flag (the user has no password yet and must set
 * one) and the AccountAdmin and SystemAdmin flags. Ids are compared without regard to case.
 */
public class TenantUserData extends BaseData<TenantUser> {

    private static final String USER_WHERE = "LOWER(UserId) = LOWER(?)";

    @Override
    public TenantUser createEntity() {
        return TenantUser.createEntity();
    }

    /**
     * The tenant user with the given user id, or null when there is no such row.
     */
    @Override
    public TenantUser getEntity(Object userId) throws EwpException {
        Cursor cursor = query("SELECT * FROM PFTenantUser WHERE " + USER_WHERE, userId.toString());
        TenantUser tenantUser = null;
        if (cursor.moveToFirst()) {
            tenantUser = createEntity();
            setPropertiesFromResultSet(tenantUser, cursor);
        }
        cursor.close();
        return tenantUser;
    }

    /**
     * The user's login e-mail, or "" when the user has no row.
     */
    public String getEmployeeLoginEmail(String userId) throws EwpException {
        String loginEmail = "";
        Cursor cursor = query("SELECT LoginEmail FROM PFTenantUser WHERE " + USER_WHERE, userId);
        if (cursor.moveToFirst() && cursor.getString(0) != null)
            loginEmail = cursor.getString(0);
        cursor.close();
        return loginEmail;
    }

    /**
     * True while the user still has to set a password; a user without a row has nothing to set.
     */
    public boolean isSetPassword(UUID userId) throws EwpException {
        Cursor cursor = query("SELECT SetPassword FROM PFTenantUser WHERE " + USER_WHERE, userId.toString());
        boolean setPassword = cursor.moveToFirst() && isTrue(cursor.getString(0));
        cursor.close();
        return setPassword;
    }

    /**
     * Clears the SetPassword flag once the user has a password.
     */
    public void updateSetPasswordFlag(UUID userId) throws EwpException {
        ContentValues values = new ContentValues();
        values.put("SetPassword", 0);
        super.update("PFTenantUser", values, USER_WHERE, new String[]{userId.toString()});
    }

    /**
     * Returns (account admin, system admin, first name, employee id) of the user, the last two
     * from the user's EDEmployee row and "" without one; null when the user has no row.
     */
    public Tuple1.Tuple3<Boolean, Boolean, String, String> isAccountOrSystemAdminUser(UUID userId) throws EwpException {
        Cursor cursor = query("SELECT tu.AccountAdmin, tu.SystemAdmin, emp.FirstName, emp.EmployeeId FROM PFTenantUser tu"
                + " LEFT JOIN EDEmployee emp ON LOWER(emp.UserId) = LOWER(tu.UserId) WHERE LOWER(tu.UserId) = LOWER(?)", userId.toString());
        Tuple1.Tuple3<Boolean, Boolean, String, String> adminOrNot = null;
        if (cursor.moveToFirst()) {
            String firstName = cursor.getString(2);
            String employeeId = cursor.getString(3);
            adminOrNot = new Tuple1.Tuple3<Boolean, Boolean, String, String>(isTrue(cursor.getString(0)), isTrue(cursor.getString(1)),
                    firstName == null ? "" : firstName, employeeId == null ? "" : employeeId);
        }
        cursor.close();
        return adminOrNot;
    }

    @Override
    public void setPropertiesFromResultSet(TenantUser entity, Cursor resultSet) throws EwpException {
        String userId = resultSet.getString(resultSet.getColumnIndex("UserId"));
        if (!TextUtils.isEmpty(userId))
            entity.setEntityId(UUID.fromString(userId));

        String fullName = resultSet.getString(resultSet.getColumnIndex("FullName"));
        if (fullName != null)
            entity.setFullName(fullName);

        entity.setDirty(false);
    }

    /**
     * Flags are stored as 1/0 or as true/false text.
     */
    private static boolean isTrue(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }
}
