package com.pelnevio.platform.customfield;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * Definition of one custom field; its entity id is the EntityFieldDefinationId that the field's
 * values refer to.
 */
public class EntityCustomFieldDef extends BaseEntity {

    private static final String ENTITY_NAME = "EntityCustomFieldDef";

    /**
     * CustomFieldEnums.FieldType id, NONE until a definition sets it.
     */
    private Integer fieldType = CustomFieldEnums.FieldType.NONE.getId();

    public static EntityCustomFieldDef createEntity() {
        return new EntityCustomFieldDef();
    }

    public EntityCustomFieldDef() {
        super(ENTITY_NAME);
    }

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        setPropertyChanged(fieldType.intValue(), this.fieldType.intValue());
        this.fieldType = fieldType;
    }
}
