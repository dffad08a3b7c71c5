/*
 * Holds one custom-field value read from an Android Cursor row: mapValue picks the column by field
 * type and fills the text, plus an ID for user fields.
 */
package com.pelnevio.platform.customfield;

import android.database.Cursor;

import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

public class FieldValue {
    //region public properties

    private UUID udfValueId;
    private UUID fieldValue;
    /**
     * The boxed type depends on the field type: Float, Integer, Boolean, a String or whatever
     * Utils.dateFromString returns.
     */
    private Object fieldText;

    public UUID getUdfValueId() {
        return udfValueId;
    }

    private void setUdfValueId(UUID udfValueId) {
        this.udfValueId = udfValueId;
    }

    public UUID getFieldValue()
    {
        return fieldValue;
    }

    private void setFieldValue(UUID fieldValue) {
        this.fieldValue = fieldValue;
    }

    public Object getFieldText()
    {
        return  fieldText;
    }
    private void setFieldText(Object fieldText) {
        this.fieldText = fieldText;
    }

    //endregion

    public void mapValue(Cursor cursor, CustomFieldEnums.FieldType fieldType){
        String valueId =cursor.getString(cursor.getColumnIndex("UDFValueId"));
        // A null ID leaves any earlier udfValueId in place, and a malformed string makes
        // UUID.fromString throw IllegalArgumentException.
        if(valueId!=null)udfValueId=UUID.fromString(valueId);
        // There is no default branch, so a type not listed here leaves fieldText unchanged.
        switch(fieldType){
                // NUMBER and MONEY share the UDFFloat column, read as a float.
                case NUMBER:     fieldText= cursor.getFloat(cursor.getColumnIndex("UDFFloat"));  break;
                case INTEGER:     fieldText= cursor.getInt(cursor.getColumnIndex("UDFInt"));  break;
                case MONEY:      fieldText= cursor.getFloat(cursor.getColumnIndex("UDFFloat"));  break;
                case DATE:          fieldText= Utils.dateFromString(cursor.getString(cursor.getColumnIndex("UDFDate")),false,true); break;
                case STRING:     fieldText= cursor.getString(cursor.getColumnIndex("UDFString"));  break;
                case BOOL:
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so null
                    // or any other text gives false.
                    fieldText= Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("UDFBool")));
                    break;
                case UDF_TEXT_BLOCK:     fieldText= cursor.getString(cursor.getColumnIndex("UDFString"));  break;
                case USER:
                    // User fields show the FullName column as text and keep the UDFGUID column as
                    // the value.
                    fieldText= cursor.getString(cursor.getColumnIndex("FullName"));
                    String value = cursor.getString(cursor.getColumnIndex("UDFGUID"));
                    if(value!=null)fieldValue= UUID.fromString(value);
                    break;
                case PHONE:     fieldText= cursor.getString(cursor.getColumnIndex("UDFString"));  break;
                case EMAIL:     fieldText= cursor.getString(cursor.getColumnIndex("UDFString"));       break;
                case ADDRESS:     fieldText= cursor.getString(cursor.getColumnIndex("UDFString"));       break;

        }
    }
}
