/*
 * Contact channels with ids 1 to 3; a subtype id is resolved through the keyToEnum of the
 * channel's own type.
 */
package com.pelnevio.platform.utils.enums;

public enum CommunicationType {
    PHONE(1),
    EMAIL(2),
    SOCIAL(3);

    private int id;

    CommunicationType(int id) {
        this.id = id;
    }

    /**
     * Unknown ids fall back to PHONE, so getType(0) and getType(9) both return PHONE.
     */
    public static CommunicationType getType(int id) {
        switch (id) {
            case 1:
                return CommunicationType.PHONE;
            case 2:
                return CommunicationType.EMAIL;
            case 3:
                return CommunicationType.SOCIAL;
            default:
                return CommunicationType.PHONE;
        }
    }

    /**
     * Picks PhoneType, EmailType or SocialMediaType by channel and returns an empty string where
     * that lookup gives null; a null type throws NullPointerException at the switch.
     */
    public static String getSubType(CommunicationType type, int typeId) {
        String subType = null;
        switch (type) {
            case PHONE:
                subType = PhoneType.keyToEnum(typeId);
                break;
            case EMAIL:
                subType = EmailType.keyToEnum(typeId);
                break;
            case SOCIAL:
                subType = SocialMediaType.keyToEnum(typeId);
                break;
        }
        if (subType != null) {
            return subType;
        } else {
            return "";
        }
    }

    public int getId() {
        return id;
    }

}
