package com.pelnevio.platform.address;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * Postal address of an employee or a location. The whole address is kept as one joined line in
 * address1; latitude and longitude place it on the map.
 */
public class Address extends BaseEntity {

    private static final String ENTITY_NAME = "Address";

    private String address1 = "";
    private String applicationId = "";
    private double latitude = 0;
    private double longitude = 0;

    public Address() {
        super(ENTITY_NAME);
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        setPropertyChanged(address1, this.address1);
        this.address1 = address1;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        setPropertyChanged(applicationId, this.applicationId);
        this.applicationId = applicationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        setPropertyChanged(String.valueOf(latitude), String.valueOf(this.latitude));
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        setPropertyChanged(String.valueOf(longitude), String.valueOf(this.longitude));
        this.longitude = longitude;
    }
}
