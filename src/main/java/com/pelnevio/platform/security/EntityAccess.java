package com.pelnevio.platform.security;

import android.database.Cursor;
import android.database.SQLException;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

/**
 * Base of the access checks of one kind of entity. A member's permissions come from the roles
 * linked to the member in PFRoleLinking, either on the whole scope (a link of the scope entity
 * type) or on the target entity itself, and from what PFRolePermission lets each role do.
 */
public abstract class EntityAccess {

    /**
     * Whether the member may perform the operation (an ordinal of the subclass's operations) on
     * the target.
     */
    public abstract boolean checkAccess(int op, UUID memberAccountId, UUID targetId) throws EwpException;

    /**
     * The answer of checkAccess for every operation, indexed by operation ordinal.
     */
    public abstract boolean[] accessList(UUID entityId, UUID memberAccountId, UUID targetId) throws EwpException;

    /**
     * Combines the permissions that the member's roles give on the entity type within the
     * application: an operation is allowed when any role allows it. Returns null when no role of
     * the member applies.
     */
    protected RolePermission getRolePermission(UUID memberAccountId, UUID targetId, String applicationId, int entityType, int scopeEntityType) throws EwpException {
        String sql = "SELECT MAX(rp.ViewOp), MAX(rp.AddOp), MAX(rp.UpdateOp), MAX(rp.DeleteOp), COUNT(*) FROM PFRoleLinking rl"
                + " INNER JOIN PFRolePermission rp ON LOWER(rp.RoleId) = LOWER(rl.RoleId)"
                + " WHERE LOWER(rl.UserId) = LOWER(?) AND LOWER(rp.ApplicationId) = LOWER(?) AND rp.EntityType = ?"
                + " AND (rl.EntityType = ? OR LOWER(rl.EntityId) = LOWER(?))";
        String[] args = {memberAccountId.toString(), applicationId, String.valueOf(entityType), String.valueOf(scopeEntityType), String.valueOf(targetId)};
        Cursor cursor;
        try {
            cursor = DatabaseOps.defaultDatabase().executeQuery(sql, args);
        } catch (SQLException e) {
            throw new EwpException(e);
        }
        RolePermission permission = null;
        if (cursor.moveToFirst() && cursor.getInt(4) > 0) {
            permission = new RolePermission(cursor.getInt(0) == 1, cursor.getInt(1) == 1, cursor.getInt(2) == 1, cursor.getInt(3) == 1);
        }
        cursor.close();
        return permission;
    }
}
