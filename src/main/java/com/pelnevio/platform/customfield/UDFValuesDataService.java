package com.pelnevio.platform.customfield;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

/**
 * Service for the custom field values (PFUDFValue rows) of an entity.
 */
public class UDFValuesDataService {

    /**
     * One row per value of the owner entity, with its definition's FieldType and, for user
     * fields, the FullName of the employee in UDFGUID. Rows of one definition come together, as
     * FieldValueModel needs. The caller closes the cursor.
     */
    public Cursor getCustomFieldValueByOwnerEntityId(UUID ownerEntityId) throws EwpException {
        String sql = "SELECT udf.UDFValueId, udf.EntityFieldDefinationId, def.FieldType, udf.UDFString, udf.UDFInt, udf.UDFFloat,"
                + " udf.UDFDate, udf.UDFBool, udf.UDFGUID, emp.FullName FROM PFUDFValue udf"
                + " LEFT JOIN PFEntityFieldDefination def ON LOWER(def.EntityFieldDefinationId) = LOWER(udf.EntityFieldDefinationId)"
                + " LEFT JOIN EDEmployee emp ON LOWER(emp.EmployeeId) = LOWER(udf.UDFGUID)"
                + " WHERE LOWER(udf.OwnerEntityId) = LOWER(?) ORDER BY LOWER(udf.EntityFieldDefinationId)";
        return BaseData.query(sql, ownerEntityId.toString());
    }
}
