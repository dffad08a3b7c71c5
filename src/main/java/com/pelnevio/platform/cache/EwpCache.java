package com.pelnevio.platform.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache of loaded data, such as the server pages of a paged list, each
 * entry under a key. Nothing survives a process restart.
 */
public class EwpCache {

    private static final Map<String, Object> entries = new HashMap<>();

    /**
     * Returns the data stored under the key, or null when nothing is stored.
     */
    public static synchronized Object getDataList(String key) {
        return entries.get(key);
    }

    /**
     * Stores the data under the key, replacing what the key held before; whereToStore (e.g.
     * "Paging") does not change where it is kept.
     */
    public static synchronized void setDataList(String key, Object data, String whereToStore) {
        entries.put(key, data);
    }

    public static synchronized void removeData(String key) {
        entries.remove(key);
    }
}
