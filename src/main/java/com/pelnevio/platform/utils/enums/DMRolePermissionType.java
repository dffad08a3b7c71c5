/*
 * Document roles, from owner through entity manager, with ids 1 to 5 and NONE at 0; getId returns
 * the stored id.
 */
package com.pelnevio.platform.utils.enums;

public enum DMRolePermissionType {
    NONE(0),
    DOCUMENT_OWNER(1),
    DOCUMENT_VIEWER(2),
    DOCUMENT_COMMENTATOR(3),
    DOCUMENT_CONTRIBUTOR(4),
    DOCUMENT_ENTITY_MANAGER(5);

    private int id;


    DMRolePermissionType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
