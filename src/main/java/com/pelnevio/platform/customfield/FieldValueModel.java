/*
 * Groups the custom field value rows read for one owner entity into one model per field
 * definition, and turns a model's values into JSON. getFieldValueModelList walks a cursor from
 * UDFValuesDataService and starts a new model each time the lowercased definition id differs from
 * the previous row's id, so rows for one definition are expected to be adjacent. Each row then
 * becomes a FieldValue mapped with its group's field type. toJsonArray emits one object per value.
 */
package com.pelnevio.platform.customfield;

import android.database.Cursor;

import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldValueModel {

    private UUID entityFieldDefinitionId;
    private UUID entityId;
    /**
     * Starts empty so the loader can append values through getFieldValueList; setFieldValueList
     * replaces the list instead.
     */
    private ArrayList<FieldValue> fieldValueList = new ArrayList<>();

    public static ArrayList<FieldValueModel> getFieldValueModelList(UUID ownerId) throws EwpException {

        ArrayList<FieldValueModel> fieldValueModels = new ArrayList<>();

        UDFValuesDataService udfService = new UDFValuesDataService();
        Cursor cursor = udfService.getCustomFieldValueByOwnerEntityId(ownerId);

        if (cursor != null) {
            try {
            String prevFieldDefId = "";
            FieldValueModel fieldValueModel = null;

            CustomFieldEnums.FieldType fieldType = CustomFieldEnums.FieldType.NONE;
            while (cursor.moveToNext()) {

                String currentFieldDefId = "";
                currentFieldDefId = cursor.getString(cursor
                        .getColumnIndex("EntityFieldDefinationId"));

                // Rows without a definition id are skipped and leave the grouping state unchanged.
                if (currentFieldDefId == null)
                    continue;

                // Lowercasing makes ids that differ only in letter case fall into one group.
                currentFieldDefId = currentFieldDefId.toLowerCase();

                // A new model starts whenever the field definition id changes
                if (currentFieldDefId != null
                        && !currentFieldDefId.equals(prevFieldDefId)) {

                    fieldValueModel = new FieldValueModel();

                    fieldValueModel
                            .setEntityFieldDefinitionId(UUID
                                    .fromString(currentFieldDefId));

                    String tmpType = cursor.getString(cursor
                            .getColumnIndex("FieldType"));

                    if (tmpType == null) {
                        prevFieldDefId = currentFieldDefId;
                        continue;
                    } else {
                        // The column holds an integer key as text, and Integer.valueOf throws
                        // NumberFormatException if it is not numeric. A null from keyToEnum marks
                        // the key as unknown.
                        fieldType = CustomFieldEnums.keyToEnum(Integer
                                .valueOf(tmpType));

                        if (fieldType == null)

                        {
                            prevFieldDefId = currentFieldDefId;
                            continue;
                        }
                    }

                    // A model joins the result only after its type has resolved, and every model
                    // gets the caller's owner id as its entity id.
                    fieldValueModel.setEntityId(ownerId);
                    fieldValueModels.add(fieldValueModel);
                    prevFieldDefId = currentFieldDefId;
                }

                // Every row that reaches here adds one value, including the row that opened the
                // group. The value is mapped with the type read from that opening row.
                FieldValue fieldValue = new FieldValue();
                fieldValue.mapValue(cursor, fieldType);
                fieldValueModel.getFieldValueList().add(fieldValue);
            }
            } finally {
                // Closing in finally releases the cursor even when parsing or mapping throws.
                cursor.close();
            }
        }
        // The list is empty when the cursor is null or has no rows.
        return fieldValueModels;
    }

    private UUID getEntityFieldDefinitionId() {
        return entityFieldDefinitionId;
    }

    public void setEntityFieldDefinitionId(UUID entityFieldDefinitionId) {
        this.entityFieldDefinitionId = entityFieldDefinitionId;
    }

    private UUID getEntityId() {
        return entityId;
    }

    private void setEntityId(UUID entityId) {
        this.entityId = entityId;
    }

    public ArrayList<FieldValue> getFieldValueList() {
        return fieldValueList;
    }

    public void setFieldValueList(ArrayList<FieldValue> fieldValueList) {
        this.fieldValueList = fieldValueList;
    }

    public JSONArray toJsonArray() throws JSONException {

        JSONArray jsonArray = new JSONArray();

        // A null member is left out of the object rather than written as JSON null, so a value
        // with all three members null becomes {}. For example, an id set, text null and value 5
        // give {"UDFValueId":"…","FieldValue":"5"}.
        for (int i = 0; i < fieldValueList.size(); i++) {
            JSONObject jsonObject = new JSONObject();

            String udfValueId = null, fieldText = null, fieldValue = null;

            udfValueId = fieldValueList.get(i).getUdfValueId() == null ? null : fieldValueList.get(i).getUdfValueId().toString();
            fieldText = fieldValueList.get(i).getFieldText() == null ? null : fieldValueList.get(i).getFieldText().toString();
            fieldValue = fieldValueList.get(i).getFieldValue() == null ? null : fieldValueList.get(i).getFieldValue().toString();

            if (udfValueId != null) {
                jsonObject.put("UDFValueId", udfValueId);
            }

            if (fieldText != null) {
                jsonObject.put("FieldText", fieldText);
            }

            if (fieldValue != null) {
                jsonObject.put("FieldValue", fieldValue);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
