/*
 * Turns EDLocation rows into Location entities. Every query shares one SELECT that left-joins the
 * manager's employee row for the coordinator's name. setPropertiesFromResultSet lets the base
 * class read its columns first, then fills the location fields, then clears the dirty flag that
 * the setters raised.
 */
package com.pelnevio.employeedirectory.location;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;
import java.util.UUID;

/**
 * Reads locations (EDLocation) with their coordinator's name, ordered by name.
 */
public class LocationData extends BaseData<Location> {

    /**
     * LEFT JOIN keeps locations without a manager; their ManagerName is NULL and becomes "".
     */
    private static final String SQL = "SELECT l.*, m.FullName AS ManagerName FROM EDLocation l LEFT JOIN EDEmployee m ON m.EmployeeId = l.Manager";

    @Override
    public Location createEntity() {
        return Location.createEntity();
    }

    /**
     * The location's row, time zone columns included; the caller closes the cursor.
     */
    @Override
    public Cursor getEntityAsResultSet(Object locationId) throws EwpException {
        // Both sides are lowercased, so an id stored in upper case still matches.
        return EmployeeData.query(SQL + " WHERE LOWER(l.LocationId) = LOWER(?)", locationId.toString());
    }

    @Override
    public List<Location> getList() throws EwpException {
        // NOCASE puts "alpha" before "Beta", where a plain sort would put "Beta" first.
        return queryList(SQL + " ORDER BY l.Name COLLATE NOCASE");
    }

    @Override
    public void setPropertiesFromResultSet(Location location, Cursor cursor) throws EwpException {
        super.setPropertiesFromResultSet(location, cursor);
        location.setName(EmployeeData.orEmpty(EmployeeData.text(cursor, "Name")));
        location.setDescription(EmployeeData.orEmpty(EmployeeData.text(cursor, "Description")));
        location.setLocationCoordinator(EmployeeData.orEmpty(EmployeeData.text(cursor, "Manager")));
        location.setLocationCoordinatorName(EmployeeData.orEmpty(EmployeeData.text(cursor, "ManagerName")));
        String value = EmployeeData.text(cursor, "DefaultChatRoomId");
        // A NULL or empty column leaves the default empty UUID, and UUID.fromString is never
        // reached.
        if (!TextUtils.isEmpty(value)) {
            location.setLocDefaultChatRoomId(UUID.fromString(value));
        }
        value = EmployeeData.text(cursor, "TenantId");
        if (!TextUtils.isEmpty(value)) {
            location.setTenantId(UUID.fromString(value));
        }
        // Comes after every setter, so a freshly read location does not count as changed.
        location.setDirty(false);
    }
}
