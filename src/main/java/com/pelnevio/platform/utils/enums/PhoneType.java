package com.pelnevio.platform.utils.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Phone sub types of a communication. The label is the lower-case English name that the edit
 * screens look up (the shown label lower-cased) and that keyToEnum gives back for an id.
 */
public enum PhoneType {

    WORK(1, "work"),
    MOBILE(2, "mobile"),
    HOME(3, "home"),
    OTHER(4, "other");

    private int id;
    private String label;

    PhoneType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    /**
     * Label to id, e.g. "mobile" gives 2.
     */
    public static Map<String, Integer> getPhoneTypeDictionary() {
        Map<String, Integer> dictionary = new LinkedHashMap<>();
        for (PhoneType type : values()) {
            dictionary.put(type.label, type.id);
        }
        return dictionary;
    }

    /**
     * Id to label, the reverse of getPhoneTypeDictionary.
     */
    public static Map<Integer, String> getPhoneTypeListAsDictionary() {
        Map<Integer, String> dictionary = new LinkedHashMap<>();
        for (PhoneType type : values()) {
            dictionary.put(type.id, type.label);
        }
        return dictionary;
    }

    /**
     * An unknown id gives null.
     */
    public static String keyToEnum(int key) {
        return getPhoneTypeListAsDictionary().get(key);
    }
}
