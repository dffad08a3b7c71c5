/*
 * Holds one subscription row as a BaseEntity. Every field starts at a non-null default, and each
 * setter passes the old and the new value to setPropertyChanged before storing the new one. Tenant
 * and owner ids are UUIDs, while the parent entity's type and id are kept as text.
 */
package com.pelnevio.employeedirectory.common;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

/**
 * An employee's notification subscriptions for one kind of parent entity (an EDEventSubscription
 * row). The two masks are decimal strings of OR-ed event ids: subscribedEvents for e-mail and
 * pushSubscribedEvents for push.
 */
public class EDEventSubscription extends BaseEntity {

    /**
     * The constructor passes this name to BaseEntity, so every instance has it, whether made with
     * new or with createEntity.
     */
    private static final String ENTITY_NAME = "EventSubscription";

    /**
     * The empty UUID until set, so a new entity returns it rather than null.
     */
    private UUID tenantId = Utils.emptyUUID();
    private UUID ownerEmployeeId = Utils.emptyUUID();
    private String parentEntityType = "";
    private String parentEntityId = "";
    /**
     * "0" has no event bit set, so a new subscription asks for no e-mail events. The push mask
     * below starts the same way.
     */
    private String subscribedEvents = "0";
    private String pushSubscribedEvents = "0";

    public EDEventSubscription() {
        super(ENTITY_NAME);
    }

    /**
     * The same as calling the constructor, matching the createEntity factories of the other
     * entities.
     */
    public static EDEventSubscription createEntity() {
        return new EDEventSubscription();
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        // The old value has to be read before the assignment below. With the two lines swapped,
        // setPropertyChanged would get the new value twice.
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public UUID getOwnerEmployeeId() {
        return ownerEmployeeId;
    }

    public void setOwnerEmployeeId(UUID ownerEmployeeId) {
        setPropertyChanged(this.ownerEmployeeId, ownerEmployeeId);
        this.ownerEmployeeId = ownerEmployeeId;
    }

    public String getParentEntityType() {
        return parentEntityType;
    }

    public void setParentEntityType(String parentEntityType) {
        setPropertyChanged(this.parentEntityType, parentEntityType);
        this.parentEntityType = parentEntityType;
    }

    public String getParentEntityId() {
        return parentEntityId;
    }

    public void setParentEntityId(String parentEntityId) {
        setPropertyChanged(this.parentEntityId, parentEntityId);
        this.parentEntityId = parentEntityId;
    }

    public String getSubscribedEvents() {
        return subscribedEvents;
    }

    public void setSubscribedEvents(String subscribedEvents) {
        setPropertyChanged(this.subscribedEvents, subscribedEvents);
        this.subscribedEvents = subscribedEvents;
    }

    public String getPushSubscribedEvents() {
        return pushSubscribedEvents;
    }

    public void setPushSubscribedEvents(String pushSubscribedEvents) {
        setPropertyChanged(this.pushSubscribedEvents, pushSubscribedEvents);
        this.pushSubscribedEvents = pushSubscribedEvents;
    }
}
