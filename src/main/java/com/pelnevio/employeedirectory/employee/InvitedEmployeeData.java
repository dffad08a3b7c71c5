/*
 * Maps invited-employee rows of the EDInvitedEmployee table to InvitedEmployee entities, using the
 * SQL helpers inherited from BaseData. The read queries all start from the fixed column list in
 * getSQL. getList, getInvitesList and getCanceledInvitesList add an optional State filter and sort
 * the newest-modified rows first. setPropertiesFromResultSet copies one cursor row into an entity.
 * insertEntity gives the entity a fresh random id before writing it, while update and delete find
 * the row by id regardless of letter case.
 */
package com.pelnevio.employeedirectory.employee;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.List;
import java.util.UUID;

public class InvitedEmployeeData extends BaseData<InvitedEmployee> {

    public InvitedEmployeeData() {
    }

    @Override
    public InvitedEmployee createEntity() {
        return InvitedEmployee.createEntity();
    }

    /**
     * Throws NullPointerException when param1 is null, because toString is called on it; LOWER on
     * both sides lets a mixed-case stored id match.
     */
    @Override
    public Cursor getEntityAsResultSet(Object param1) throws EwpException {
        // Quotes are doubled so the id cannot break out of the SQL literal
        return executeSqlAndGetResultSet(getSQL() + "where LOWER(InvitedEmployeeId)= LOWER('" + param1.toString().replace("'", "''") + "')"
        );
    }

    @Override
    public long insertEntity(InvitedEmployee employee) throws EwpException {
        ContentValues values = new ContentValues();
        // The caller's id is always overwritten, so after this call the entity carries the id that
        // was actually stored.
        employee.setEntityId(UUID.randomUUID());
        values.put("InvitedEmployeeId", employee.getEntityId().toString());
        values.put("CreatedBy", employee.getCreatedBy());
        values.put("ModifiedBy", employee.getUpdatedBy());
        values.put("CreatedDate", Utils.getUTCDateTimeAsString(employee.getCreatedAt()));
        values.put("ModifiedDate", Utils.getUTCDateTimeAsString(employee.getUpdatedAt()));
        // Tenant id and, below, LastInvitationDate must be non-null, since toString is called on
        // them directly.
        values.put("TenantId", employee.getTenantId().toString());
        values.put("FirstName", employee.getFirstName());
        values.put("LastName", employee.getLastName());
        values.put("FullName", employee.getFullName());
        values.put("Email", employee.getEmailID());
        // Written with plain toString rather than the UTC formatter used for the created and
        // modified dates.
        values.put("LastInvitationDate", employee.getLastInvitationDate().toString());
        values.put("LastInvitationTokenId", employee.getLastInvitationTokenId());
        return super.insert("EDInvitedEmployee", values);
    }

    @Override
    public void update(InvitedEmployee employee) throws EwpException {
        ContentValues values = new ContentValues();

        values.put("FirstName", employee.getFirstName());
        values.put("LastName", employee.getLastName());
        values.put("FullName", employee.getFullName());
        values.put("ModifiedBy", employee.getUpdatedBy());

        // The id is lowercased in Java and compared with LOWER(column), so a stored id in any case
        // still matches the bound parameter.
        super.update("EDInvitedEmployee", values, "LOWER(InvitedEmployeeId)=?", new String[]{employee.getEntityId().toString().toLowerCase()});
    }

    /**
     * Matches the id exactly, without LOWER; String.valueOf turns a null argument into the text
     * "null" instead of throwing.
     */
    public void deleteStatement(Object deleteObject) {

        String statement = "DELETE from EDInvitedEmployee where (InvitedEmployeeId) = ('" + String.valueOf(deleteObject).replace("'", "''") + "')";
        executeNonQuery(statement);

    }

    @Override
    public void delete(InvitedEmployee p) throws EwpException {
        deleteRows("EDInvitedEmployee", "LOWER(InvitedEmployeeId)=?", new String[]{p.getEntityId().toString().toLowerCase()});
    }

    @Override
    public List<InvitedEmployee> getList() throws EwpException {
        // No State filter here, so rows of every state are returned, including state 0.
        return executeSqlAndGetEntityList(getSQL() + " Order By ModifiedDate DESC");
    }

    public List<InvitedEmployee> getInvitesList() throws EwpException {
        // Same ordering as getList, but only rows whose State is exactly 1.
        return executeSqlAndGetEntityList(getSQL() + " where state = 1 Order By ModifiedDate DESC");
    }

    public List<InvitedEmployee> getCanceledInvitesList() throws EwpException {
        return executeSqlAndGetEntityList(getSQL() + " where state = 2 Order By ModifiedDate DESC");
    }

    @Override
    public void setPropertiesFromResultSet(InvitedEmployee employee, Cursor resultSet) throws EwpException {
        String ti = resultSet.getString(resultSet.getColumnIndex("TenantId"));

        if (ti != null && !"".equals(ti)) {
            employee.setTenantId(UUID.fromString(ti));
        }

        String ei = resultSet.getString(resultSet.getColumnIndex("InvitedEmployeeId"));
        if (ei != null && !"".equals(ei)) {
            employee.setEntityId(UUID.fromString(ei));
        }
        String s = resultSet.getString(resultSet.getColumnIndex("FullName"));
        if (s != null) {
            // Doubled single quotes are collapsed back, for example O''Brien becomes O'Brien.
            employee.setFullName(s.replaceAll("''", "'"));
        }
        s = resultSet.getString(resultSet.getColumnIndex("FirstName"));
        if (s != null) {
            employee.setFirstName(s.replaceAll("''", "'"));
        }
        s = resultSet.getString(resultSet.getColumnIndex("LastName"));
        if (s != null) {
            employee.setLastName(s.replaceAll("''", "'"));
        }
        s = resultSet.getString(resultSet.getColumnIndex("LastInvitationTokenId"));
        if (s != null) {
            employee.setLastInvitationTokenId(s.replaceAll("''", "'"));
        }
        s = resultSet.getString(resultSet.getColumnIndex("Email"));
        employee.setEmailID(s);
        s = resultSet.getString(resultSet.getColumnIndex("LastInvitationDate"));
        if (s != null) {
            employee.setLastInvitationDate(s.replaceAll("''", "'"));
        }


        s = resultSet.getString(resultSet.getColumnIndex("CreatedBy"));
        if (s != null && !"".equals(s)) {
            employee.setCreatedBy(s);
        }
        s = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
        if (s != null && !"".equals(s)) {
            employee.setCreatedAt(Utils.dateFromString(s, true, true));
        }
        s = resultSet.getString(resultSet.getColumnIndex("ModifiedBy"));
        if (s != null && !"".equals(s)) {
            employee.setUpdatedBy(s);
        }
        s = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(s)) {
            // The ModifiedDate text goes through the seven-to-three-digit fraction helper before
            // it is parsed as UTC.
            final String zeroTrimmedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(s);
            employee.setUpdatedAt(Utils.dateFromStringAccordingUTCTimeZone(zeroTrimmedDate));
        }
        // getInt yields 0 for a NULL column, and a 0 keeps the entity's existing state.
        int state = resultSet.getInt(resultSet.getColumnIndex("State"));
        if (state != 0) {
            employee.setState(state);
        }

        // Runs last, after every setter above has been applied.
        employee.setDirty(false);
    }

    /**
     * The trailing space matters: getEntityAsResultSet appends "where" with no leading space of
     * its own.
     */
    private String getSQL() {
        return "Select InvitedEmployeeId, FirstName,LastName, FullName, Email, LastInvitationDate,TenantId,LastInvitationTokenId, CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,State from EDInvitedEmployee ";
    }
}
