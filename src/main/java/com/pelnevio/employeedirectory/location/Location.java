/*
 * Holds one location's editable fields. Each setter that maps to an EDLocation column first passes
 * the old and new value to setPropertyChanged, so BaseEntity can track the change. The
 * coordinator's name is filled in from a join when the row is read. Its setter skips that tracking
 * because the name is not a column of the location.
 */
package com.pelnevio.employeedirectory.location;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

/**
 * A location (an EDLocation row). The coordinator is the employee in the Manager column, kept as
 * its id text ("" without one); the coordinator's name is joined in when read.
 */
public class Location extends BaseEntity {

    /**
     * Passed to BaseEntity as the entity name.
     */
    private static final String ENTITY_NAME = "Location";

    private String name = "";
    private String description = "";
    private String locationCoordinator = "";
    private String locationCoordinatorName = "";
    /**
     * Stays the empty UUID unless LocationData finds a non-empty column value.
     */
    private UUID locDefaultChatRoomId = Utils.emptyUUID();
    private UUID tenantId = Utils.emptyUUID();

    public Location() {
        super(ENTITY_NAME);
    }

    /**
     * Used by LocationData.createEntity to make a blank location.
     */
    public static Location createEntity() {
        return new Location();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // The old value is read before assignment; assigning first would report the new value as
        // both old and new.
        setPropertyChanged(this.name, name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        setPropertyChanged(this.description, description);
        this.description = description;
    }

    public String getLocationCoordinator() {
        return locationCoordinator;
    }

    public void setLocationCoordinator(String locationCoordinator) {
        setPropertyChanged(this.locationCoordinator, locationCoordinator);
        this.locationCoordinator = locationCoordinator;
    }

    public String getLocationCoordinatorName() {
        return locationCoordinatorName;
    }

    /**
     * Not change-tracked, since the name comes from the joined employee row.
     */
    public void setLocationCoordinatorName(String locationCoordinatorName) {
        this.locationCoordinatorName = locationCoordinatorName;
    }

    public UUID getLocDefaultChatRoomId() {
        return locDefaultChatRoomId;
    }

    public void setLocDefaultChatRoomId(UUID locDefaultChatRoomId) {
        setPropertyChanged(this.locDefaultChatRoomId, locDefaultChatRoomId);
        this.locDefaultChatRoomId = locDefaultChatRoomId;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }
}
