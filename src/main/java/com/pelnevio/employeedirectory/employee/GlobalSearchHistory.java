/*
 * Holds one saved search entry, a search text plus the tenant it belongs to, registered under the
 * entity name SearchHistory; GlobalSearchHistoryData writes it to the table and reads it back.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

public class GlobalSearchHistory extends BaseEntity {

    private static final String SEARCH_HISTORY_ENTITY_NAME = "SearchHistory";

    public static GlobalSearchHistory createEntity() {
        return new GlobalSearchHistory();
    }

    public GlobalSearchHistory() {
        super(SEARCH_HISTORY_ENTITY_NAME);
    }

    private String searchText = "";
    /**
     * insertEntity replaces this with the session tenant, so a value set here before an insert is
     * not kept.
     */
    private UUID tenantId = Utils.emptyUUID();

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        this.tenantId = tenantId;
    }


}
