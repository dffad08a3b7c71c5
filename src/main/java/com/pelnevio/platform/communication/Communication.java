package com.pelnevio.platform.communication;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.enums.CommunicationType;

/**
 * One contact entry of an employee: a phone number, e-mail address or social profile. The sub
 * type is the PhoneType, EmailType or SocialMediaType id that matches the communication type.
 */
public class Communication extends BaseEntity {

    private static final String ENTITY_NAME = "Communication";

    private CommunicationType communicationType = CommunicationType.PHONE;
    private int communicationSubType = 0;
    private String value = "";
    private String applicationId = "";
    /**
     * 1 for a work entry and 2 for a personal one; the profile screens list them in separate
     * groups.
     */
    private int groupBy = 0;
    private boolean favorite = false;

    public static Communication createEntity() {
        return new Communication();
    }

    public Communication() {
        super(ENTITY_NAME);
    }

    public CommunicationType getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(CommunicationType communicationType) {
        setPropertyChanged(communicationType.getId(), this.communicationType.getId());
        this.communicationType = communicationType;
    }

    public int getCommunicationSubType() {
        return communicationSubType;
    }

    public void setCommunicationSubType(int communicationSubType) {
        setPropertyChanged(communicationSubType, this.communicationSubType);
        this.communicationSubType = communicationSubType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        setPropertyChanged(value, this.value);
        this.value = value;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        setPropertyChanged(applicationId, this.applicationId);
        this.applicationId = applicationId;
    }

    public int getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(int groupBy) {
        setPropertyChanged(groupBy, this.groupBy);
        this.groupBy = groupBy;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * The same entry, whatever its value or operation: the profile screens find a stored entry by
     * a fresh object carrying only its entity id.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Communication && entityId.equals(((Communication) other).entityId);
    }

    @Override
    public int hashCode() {
        return entityId.hashCode();
    }
}
