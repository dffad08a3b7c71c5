package com.galnelia.bizchat.model;

/**
 * One labelled line of a profile or group info: the contact type (work, mobile, department …),
 * the value as shown and, for phone numbers, the number as stored, which is the one dialled.
 */
public class ProfileInfoContact {
    private String contactType;
    private String contactValue;
    private String withoutFormattedNum;
    private boolean isFavorite;

    public ProfileInfoContact(String contactType, String contactValue) {
        this(contactType, contactValue, contactValue, false);
    }

    public ProfileInfoContact(String contactType, String contactValue, boolean isFavorite) {
        this(contactType, contactValue, contactValue, isFavorite);
    }

    public ProfileInfoContact(String contactType, String contactValue, String withoutFormattedNum) {
        this(contactType, contactValue, withoutFormattedNum, false);
    }

    public ProfileInfoContact(String contactType, String contactValue, String withoutFormattedNum, boolean isFavorite) {
        this.contactType = contactType;
        this.contactValue = contactValue;
        this.withoutFormattedNum = withoutFormattedNum;
        this.isFavorite = isFavorite;
    }

    public String getContactType() {
        return contactType;
    }

    public String getContactValue() {
        return contactValue;
    }

    public String getWithoutFormattedNum() {
        return withoutFormattedNum;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }
}
