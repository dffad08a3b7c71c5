/*
 * Holds four yes/no answers that EntityAccess.getRolePermission reads from a member's roles, set
 * once by the constructor and only read afterwards.
 */
package com.pelnevio.platform.security;

/**
 * The operations a member's roles allow on one kind of entity.
 */
public class RolePermission {

    private boolean viewOp;
    private boolean addOp;
    private boolean updateOp;
    private boolean deleteOp;

    /**
     * The arguments come in view, add, update, delete order, matching the order of the MAX columns
     * in the role query.
     */
    public RolePermission(boolean viewOp, boolean addOp, boolean updateOp, boolean deleteOp) {
        this.viewOp = viewOp;
        this.addOp = addOp;
        this.updateOp = updateOp;
        this.deleteOp = deleteOp;
    }

    public boolean getViewOp() {
        return viewOp;
    }

    public boolean getAddOp() {
        return addOp;
    }

    public boolean getUpdateOp() {
        return updateOp;
    }

    public boolean getDeleteOp() {
        return deleteOp;
    }
}
