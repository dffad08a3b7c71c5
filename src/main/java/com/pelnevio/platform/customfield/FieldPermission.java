package com.pelnevio.platform.customfield;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * Who may view or update a custom field.
 */
public class FieldPermission extends BaseEntity {

    private static final String ENTITY_NAME = "FieldPermission";

    public static FieldPermission createEntity() {
        return new FieldPermission();
    }

    public FieldPermission() {
        super(ENTITY_NAME);
    }
}
