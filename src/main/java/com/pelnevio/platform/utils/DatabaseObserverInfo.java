/*
 * Holds one observer registration: the table names and operation types it watches, plus either a
 * badge-count callback or a UI-update callback. The UI-update form also carries sticky,
 * receiver-key and sync-trigger settings. The two constructors fill different field sets, and any
 * field a constructor does not set stays null or false. BadgeCountObserver reads badgeCountType
 * and badgeCountCallback to choose which subscribers to call.
 */
package com.pelnevio.platform.utils;

import com.pelnevio.platform.requesthandler.UpdateUIBadgeCountCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.enums.BadgeCountType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;

public class DatabaseObserverInfo {
    /**
     * The fields are public as well as exposed through accessors. The lists are stored by
     * reference, so later changes the caller makes to them show up here.
     */
    public ArrayList<String> tableName;
    public ArrayList<String> opType;
    public UpdateUICallback callback;
    public boolean sticky;
    public String receiverKey;
    public SyncTriggerType syncTriggerType;
    public BadgeCountType badgeCountType;
    public UpdateUIBadgeCountCallback badgeCountCallback;

    /**
     * This constructor builds a badge-count registration. callback, receiverKey and
     * syncTriggerType stay null, and sticky stays false.
     */
    public DatabaseObserverInfo(UpdateUIBadgeCountCallback badgeCountCallback, ArrayList<String> tableName, ArrayList<String> opType, BadgeCountType badgeCountType) {
        this.badgeCountCallback = badgeCountCallback;
        this.tableName = tableName;
        this.opType = opType;
        this.badgeCountType = badgeCountType;

    }

    /**
     * This constructor builds a UI-update registration. badgeCountType and badgeCountCallback stay
     * null, so neither of BadgeCountObserver's notifiers ever calls it.
     */
    public DatabaseObserverInfo(UpdateUICallback callback, ArrayList<String> tableName, ArrayList<String> opType, boolean isSticky, String receiverKey, SyncTriggerType syncTriggerType) {
        this.callback = callback;
        this.tableName = tableName;
        this.opType = opType;
        this.sticky = isSticky;
        this.receiverKey = receiverKey;
        this.syncTriggerType = syncTriggerType;
    }

    public ArrayList<String> getTableName() {
        return tableName;
    }

    public void setTableName(ArrayList<String> tableName) {
        this.tableName = tableName;
    }

    public SyncTriggerType getSyncTriggerType() {
        return syncTriggerType;
    }

    public void setSyncTriggerType(SyncTriggerType syncTriggerType) {
        this.syncTriggerType = syncTriggerType;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public ArrayList<String> getOpType() {
        return opType;
    }

    public void setOpType(ArrayList<String> opType) {
        this.opType = opType;
    }

    public BadgeCountType getBadgeCountType() {
        return badgeCountType;
    }

    public void setBadgeCountType(BadgeCountType badgeCountType) {
        this.badgeCountType = badgeCountType;
    }

}
