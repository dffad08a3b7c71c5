package com.pelnevio.platform.customfield;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * Display settings of a custom field on an entity screen.
 */
public class EntityFieldDisplayProperty extends BaseEntity {

    private static final String ENTITY_NAME = "EntityFieldDisplayProperty";

    public static EntityFieldDisplayProperty createEntity() {
        return new EntityFieldDisplayProperty();
    }

    public EntityFieldDisplayProperty() {
        super(ENTITY_NAME);
    }
}
