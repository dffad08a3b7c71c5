package com.galnelia.bizchat.utils;

/**
 * Holders for rows of the label pickers.
 */
public class Storage {

    /**
     * One label of the social or personal phone picker: its text and whether it is a "social"
     * or a "phone" label.
     */
    public static class ProfileData {
        public String id;
        public String type;

        public ProfileData(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }
}
