/*
 * Bundles a location with its address, time zone, contact entries, picture and employees for
 * display and editing. toJsonObject builds the add or update body. The address goes in as a nested
 * object carrying its last operation type, and the device id and a newly generated sync
 * transaction id are added on each call. The employee list and the time zone offset are kept for
 * display and are not part of the body. The latitude and longitude getters read through to the
 * current address, so replacing it with setAddress moves the map position.
 */
package com.pelnevio.employeedirectory.location;

import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.address.Address;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.thumbnail.Thumbnail;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location with its address, time zone, contact entries, picture (null without one) and
 * employees. The map position is the address's.
 */
public class LocationModel {

    private Location location = new Location();
    /**
     * Starts empty so the coordinate getters and toJsonObject work before an address is set.
     */
    private Address address = new Address();
    /**
     * "" when none is set; LocationDataService also stores "" for a NULL column.
     */
    private String ianaTimeZone = "";
    /**
     * Minutes east of UTC.
     */
    private float IANATimeZoneOffset = 0;
    private List<Communication> communications = new ArrayList<Communication>();
    /**
     * Not written by toJsonObject; members are not sent with a location.
     */
    private List<EmployeeQuickView> employeeList = new ArrayList<EmployeeQuickView>();
    private Thumbnail thumbnail;

    /**
     * The body of a location add or update.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("LocationId", location.getEntityId().toString());
        json.put("Name", location.getName());
        json.put("Description", location.getDescription());
        // The coordinator is sent as its id text, "" when there is none.
        json.put("Manager", location.getLocationCoordinator());
        // Only the zone id is sent, not IANATimeZoneOffset.
        json.put("IANATimeZoneId", ianaTimeZone);
        JSONObject addressJson = new JSONObject();
        addressJson.put("AddressId", address.getEntityId().toString());
        addressJson.put("Address1", address.getAddress1());
        addressJson.put("Latitude", address.getLatitude());
        addressJson.put("Longitude", address.getLongitude());
        // Sends the id of the address's last operation type as BaseEntity tracks it.
        addressJson.put("OperationType", address.getLastOperationType().getId());
        json.put("Address", addressJson);
        json.put("Communications", EmployeeModel.communicationsAsJson(communications));
        if (thumbnail != null) {
            // Left out without a picture, not sent as null.
            json.put("Thumbnail", thumbnail.getThumbnailAsDictionary());
        }
        json.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        // A new random id on each call, so one request should use one built body.
        json.put("SyncTransactionId", UUID.randomUUID().toString());
        return json;
    }

    /**
     * Reads the current address, so it follows whatever setAddress last stored.
     */
    public double getLatitude() {
        return address.getLatitude();
    }

    public double getLongitude() {
        return address.getLongitude();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getIanaTimeZone() {
        return ianaTimeZone;
    }

    public void setIanaTimeZone(String ianaTimeZone) {
        this.ianaTimeZone = ianaTimeZone;
    }

    public float getIANATimeZoneOffset() {
        return IANATimeZoneOffset;
    }

    public void setIANATimeZoneOffset(float IANATimeZoneOffset) {
        this.IANATimeZoneOffset = IANATimeZoneOffset;
    }

    public List<Communication> getCommunications() {
        return communications;
    }

    public void setCommunications(List<Communication> communications) {
        this.communications = communications;
    }

    public List<EmployeeQuickView> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<EmployeeQuickView> employeeList) {
        this.employeeList = employeeList;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
}
