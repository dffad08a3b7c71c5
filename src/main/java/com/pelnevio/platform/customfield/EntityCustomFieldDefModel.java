/*
 * Builds a custom field definition model from database cursor rows. It copies the definition id,
 * the field type and the admin-only view and update flags. Unless the caller asks it not to, it
 * then runs a second query for the values stored under that definition and attaches them. The
 * static factory drives the whole path, and the private accessors only hold its state. The values
 * cursor is closed here, but the caller's definition cursor is not.
 */
package com.pelnevio.platform.customfield;

import android.database.Cursor;

import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

public class EntityCustomFieldDefModel {
    /**
     * Created fresh through EntityCustomFieldDef.createEntity for each row read by the factory.
     */
    private EntityCustomFieldDef customFieldDef;
    /**
     * Stays null when isFieldValues is true or when the value query returns a null cursor.
     */
    private FieldValueModel fieldValueModel;
    /***
     * View flag
     */
    private boolean onlyAdminCanView = false;
    /***
     * Update flag
     */
    private boolean onlyAdminCanUpdate = false;
    /***
     * If the field can be viewed
     */
    private boolean canView = true;
    /**
     * If the field can be updated
     */
    private boolean canUpdate = true;


    /**
     * Each row replaces the previous model, so with three rows only the third row's model is
     * returned. A null or empty cursor returns null and skips the value query.
     */
    public static EntityCustomFieldDefModel setPropertiesFromFMResultSet(Cursor cursor, boolean isFieldValues) throws EwpException {
        EntityCustomFieldDefModel entityCustomFieldDefModel = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entityCustomFieldDefModel = new EntityCustomFieldDefModel();

                // Create EntityCustomField Definition
                if (entityCustomFieldDefModel != null) {
                    entityCustomFieldDefModel.setCustomFieldDef(EntityCustomFieldDef.createEntity());
                }

                // UUID.fromString throws on malformed text, and Integer.valueOf below throws on
                // non-numeric text; both escape this method.
                String value = cursor.getString(cursor.getColumnIndex("EntityFieldDefinationId"));
                if (value != null) entityCustomFieldDefModel.getCustomFieldDef().setEntityId(UUID.fromString(value));
                value = cursor.getString(cursor.getColumnIndex("FieldType"));
                if (value != null) entityCustomFieldDefModel.getCustomFieldDef().setFieldType(Integer.valueOf(value));

                // Boolean.parseBoolean is true only for "true" in any case; null or any other text
                // leaves the defaults of false and true in place.
                value = cursor.getString(cursor.getColumnIndex("View"));
                boolean onlyAdminCanView = Boolean.parseBoolean(value);
                if (onlyAdminCanView) {
                    entityCustomFieldDefModel.setOnlyAdminCanView(onlyAdminCanView);
                    entityCustomFieldDefModel.setCanView(onlyAdminCanView);
                }

                // Mirrors the view handling: a true value sets both update flags to true.
                value = cursor.getString(cursor.getColumnIndex("Update"));
                boolean onlyAdminCanUpdate = Boolean.parseBoolean(value);
                if (onlyAdminCanUpdate) {
                    entityCustomFieldDefModel.setOnlyAdminCanUpdate(onlyAdminCanUpdate);
                    entityCustomFieldDefModel.setCanUpdate(onlyAdminCanUpdate);
                }
            }

        }

        // Uses the id and type of the last row's definition to look up and map its values.
        if (entityCustomFieldDefModel != null && !isFieldValues) {

            //get All the field value for field definition and set in List
            UDFValuesDataService udfvds = new UDFValuesDataService();
            Cursor udfValuesCursor = udfvds.getCustomFieldValueByOwnerEntityId(entityCustomFieldDefModel.getCustomFieldDef().getEntityId());
            try {
                entityCustomFieldDefModel.setFieldValueModel(EntityCustomFieldDefModel.getFieldValueModel(udfValuesCursor, entityCustomFieldDefModel.getCustomFieldDef().getEntityId(), CustomFieldEnums.keyToEnum(entityCustomFieldDefModel.getCustomFieldDef().getFieldType().intValue())));
            } finally {
                if (udfValuesCursor != null) {
                    udfValuesCursor.close();
                }
            }

        }

        return entityCustomFieldDefModel;
    }

    /**
     * Returns null for a null cursor; otherwise returns a model whose list holds one FieldValue
     * per row, each mapped according to fieldType, and which is empty when there are no rows.
     */
    private static FieldValueModel getFieldValueModel(Cursor cursor, UUID entityFieldDefinitionId, CustomFieldEnums.FieldType fieldType) {
        FieldValueModel fv = null;
        if (cursor != null) {

            fv = new FieldValueModel();
            fv.setEntityFieldDefinitionId(entityFieldDefinitionId);
            while (cursor.moveToNext()) {
                FieldValue fieldValue = new FieldValue();
                fieldValue.mapValue(cursor, fieldType);
                if (fv != null) {
                    fv.getFieldValueList().add(fieldValue);
                }
            }
        }
        return fv;
    }

    private EntityCustomFieldDef getCustomFieldDef() {
        return customFieldDef;
    }

    private void setCustomFieldDef(EntityCustomFieldDef customFieldDef) {
        this.customFieldDef = customFieldDef;
    }

    private boolean isOnlyAdminCanView() {
        return onlyAdminCanView;
    }

    private void setOnlyAdminCanView(boolean onlyAdminCanView) {
        this.onlyAdminCanView = onlyAdminCanView;
    }

    private boolean isOnlyAdminCanUpdate() {
        return onlyAdminCanUpdate;
    }

    private void setOnlyAdminCanUpdate(boolean onlyAdminCanUpdate) {
        this.onlyAdminCanUpdate = onlyAdminCanUpdate;
    }

    private FieldValueModel getFieldValueModel() {
        return fieldValueModel;
    }

    private void setFieldValueModel(FieldValueModel fieldValueModel) {
        this.fieldValueModel = fieldValueModel;
    }

    private boolean isCanView() {
        return canView;
    }

    private void setCanView(boolean canView) {
        this.canView = canView;
    }

    private boolean isCanUpdate() {
        return canUpdate;
    }

    private void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }
}
