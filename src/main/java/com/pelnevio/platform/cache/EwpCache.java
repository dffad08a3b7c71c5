package com.pelnevio.platform.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache of loaded data, such as the server pages of a paged list. Each
 * entry is filed under a region name (where it was stored, e.g. "Paging") and a key unique across
 * regions. Nothing survives a process restart.
 */
public class EwpCache {

    private static final Map<String, Map<String, Object>> regions = new HashMap<>();

    /**
     * Returns the data stored under the key in any region, or null when nothing is stored.
     */
    public static synchronized Object getDataList(String key) {
        for (Map<String, Object> region : regions.values()) {
            if (region.containsKey(key))
                return region.get(key);
        }
        return null;
    }

    /**
     * Stores the data under the key in the named region, replacing what the key held before in
     * any region.
     */
    public static synchronized void setDataList(String key, Object data, String whereToStore) {
        removeData(key);
        Map<String, Object> region = regions.get(whereToStore);
        if (region == null) {
            region = new HashMap<>();
            regions.put(whereToStore, region);
        }
        region.put(key, data);
    }

    public static synchronized void removeData(String key) {
        for (Map<String, Object> region : regions.values()) {
            region.remove(key);
        }
    }
}
