/*
 * Serves location reads through one LocationData delegate. getLocationEntityAsModel reads the
 * location row and its time zone from a single cursor and closes it. It then runs separate lookups
 * for address, contact entries, picture and employees. getLocationShortInformation builds one SQL
 * query whose bound flag decides whether locations without employees are kept.
 */
package com.pelnevio.employeedirectory.location;

import android.database.Cursor;

import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.address.Address;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.List;
import java.util.UUID;

public class LocationDataService extends BaseDataService<Location> {

    /**
     * The one delegate returned by getDataClass and used by every method here.
     */
    private final LocationData dataDelegate = new LocationData();

    public LocationDataService() {
        super("LocationDataService");
    }

    @Override
    public BaseData<Location> getDataClass() {
        return dataDelegate;
    }

    public List<Location> getList() throws EwpException {
        return dataDelegate.getList();
    }

    /**
     * The location with its address (an empty one when none is stored), time zone, contact
     * entries, picture and employees; null for an unknown location.
     */
    public LocationModel getLocationEntityAsModel(UUID locationId) throws EwpException {
        LocationModel model = new LocationModel();
        Cursor cursor = dataDelegate.getEntityAsResultSet(locationId);
        try {
            // An unknown id returns null before any other lookup, and the finally block still
            // closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            dataDelegate.setPropertiesFromResultSet(model.getLocation(), cursor);
            // The time zone columns must be read here, before the finally block closes the cursor.
            String timeZone = EmployeeData.text(cursor, "IANATimeZoneId");
            model.setIanaTimeZone(timeZone == null ? "" : timeZone);
            model.setIANATimeZoneOffset(cursor.getFloat(cursor.getColumnIndex("IANATimeZoneOffset")));
        } finally {
            cursor.close();
        }
        // With no stored address the model keeps its new empty Address, so this method never
        // leaves the address null.
        Address address = EmployeeDataService.getAddress(locationId);
        if (address != null) {
            model.setAddress(address);
        }
        model.setCommunications(new EmployeeData().getOwnerCommunications(locationId));
        model.setThumbnail(new ThumbnailDataService().getThumbNailFromOwnerId(locationId));
        model.setEmployeeList(new EmployeeDataService().getGroupEmployeeList(GroupBy.LOCATION, locationId));
        return model;
    }

    /**
     * The locations as picker models, by name; with withMembersOnly only those that have
     * employees.
     */
    public List<BaseModel> getLocationShortInformation(boolean withMembersOnly) throws EwpException {
        // The bound flag switches the filter. With withMembersOnly false, '0' = '0' is true and
        // every location passes. With true, '1' = '0' is false, so only locations with an
        // EDEmployee row pass the EXISTS.
        return EmployeeData.toBaseModels(EmployeeData.query(EmployeeDataService.groupShortSql("EDLocation", "LocationId", EDEntityType.LOCATION)
                + " WHERE ? = '0' OR EXISTS (SELECT 1 FROM EDEmployee e WHERE e.LocationId = g.LocationId) ORDER BY g.Name COLLATE NOCASE",
                withMembersOnly ? "1" : "0"), EDEntityType.LOCATION.getId());
    }
}
