package com.pelnevio.platform.userpreference;

import java.util.UUID;

/**
 * One setting as the preference screens show it. key1 and key2 are the preference names,
 * keyPart is the bit of a masked value the item stands for (0 when the value is not a mask), and
 * PreferenceItemId is the UserPreference row the value belongs to.
 */
public class PreferenceItem {

    public UUID PreferenceItemId;
    public String key1 = "";
    public String key2 = "";
    public int keyPart = 0;
    public String value = "";

    public String getKey2() {
        return key2;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
