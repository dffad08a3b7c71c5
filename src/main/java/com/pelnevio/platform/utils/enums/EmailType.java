package com.pelnevio.platform.utils.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * E-mail sub types of a communication, labelled by the lower-case English name the edit screens
 * look up.
 */
public enum EmailType {

    WORK(1, "work"),
    PERSONAL(2, "personal"),
    OTHER(3, "other");

    private int id;
    private String label;

    EmailType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    /**
     * Label to id, e.g. "work" gives 1.
     */
    public static Map<String, Integer> getEmailTypeDictionary() {
        Map<String, Integer> dictionary = new LinkedHashMap<>();
        for (EmailType type : values()) {
            dictionary.put(type.label, type.id);
        }
        return dictionary;
    }

    /**
     * An unknown id gives null.
     */
    public static String keyToEnum(int key) {
        for (EmailType type : values()) {
            if (type.id == key) {
                return type.label;
            }
        }
        return null;
    }
}
