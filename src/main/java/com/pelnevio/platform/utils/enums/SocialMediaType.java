package com.pelnevio.platform.utils.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Social media sub types of a communication. Labels keep their capitals ("LinkedIn"), as the edit
 * screen looks them up without changing case.
 */
public enum SocialMediaType {

    FACEBOOK(1, "Facebook"),
    TWITTER(2, "Twitter"),
    LINKEDIN(3, "LinkedIn"),
    SKYPE(4, "Skype");

    private int id;
    private String label;

    SocialMediaType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    /**
     * Label to id, e.g. "Skype" gives 4.
     */
    public static Map<String, Integer> getSocialMediaTypeDictionary() {
        Map<String, Integer> dictionary = new LinkedHashMap<>();
        for (SocialMediaType type : values()) {
            dictionary.put(type.label, type.id);
        }
        return dictionary;
    }

    /**
     * An unknown id gives null.
     */
    public static String keyToEnum(int key) {
        for (SocialMediaType type : values()) {
            if (type.id == key) {
                return type.label;
            }
        }
        return null;
    }
}
