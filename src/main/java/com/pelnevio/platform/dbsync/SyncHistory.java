/*
 * Holds one sync history entry in memory. SyncHistoryData fills it from a row or writes it out,
 * and the history screens read its getters. Each new entry gets a random id when it is built, so
 * it can be inserted without asking the database for a key. Its setters assign fields directly and
 * do not call setPropertyChanged, as the other entities in this code do.
 */
package com.pelnevio.platform.dbsync;

import com.pelnevio.platform.entity.BaseEntity;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

/**
 * One exchange of the sync with the server ("To Server" or "From Server"), kept for the sync
 * history screens: when it ran, the sync window, the outcome and the JSON sent and received.
 */
public class SyncHistory extends BaseEntity {

    private static final String ENTITY_NAME = "SyncHistory";

    private String action = "";
    /**
     * These dates stay null until set; SyncHistoryData stores them without a UTC marker and parses
     * them back when loading.
     */
    private Date actionStartTime;
    private Date actualAfterSyncTime;
    private Date actualToSyncTime;
    private String statusCode = "";
    private String statusMessage = "";
    /**
     * Flags and counts start as false and 0; they are stored as 1/0 and plain integers.
     */
    private boolean conflicts;
    private boolean partial;
    private int numTrans;
    private int numOps;
    /**
     * The full JSON bodies of the exchange; the two size getters below report their byte sizes.
     */
    private String syncRequestData = "";
    private String syncReplyData = "";

    public SyncHistory() {
        super(ENTITY_NAME);
        // Replaces whatever id the base constructor set, so each new entry carries its own random
        // id before it is inserted.
        entityId = UUID.randomUUID();
    }

    public static SyncHistory createEntity() {
        return new SyncHistory();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Date getActionStartTime() {
        return actionStartTime;
    }

    public void setActionStartTime(Date actionStartTime) {
        this.actionStartTime = actionStartTime;
    }

    public Date getActualAfterSyncTime() {
        return actualAfterSyncTime;
    }

    public void setActualAfterSyncTime(Date actualAfterSyncTime) {
        this.actualAfterSyncTime = actualAfterSyncTime;
    }

    public Date getActualToSyncTime() {
        return actualToSyncTime;
    }

    public void setActualToSyncTime(Date actualToSyncTime) {
        this.actualToSyncTime = actualToSyncTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * As SyncNetworkServiceJson sets it: true when the reply listed no conflicts.
     */
    public boolean isConflicts() {
        return conflicts;
    }

    public void setConflicts(boolean conflicts) {
        this.conflicts = conflicts;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public int getNumTrans() {
        return numTrans;
    }

    public void setNumTrans(int numTrans) {
        this.numTrans = numTrans;
    }

    public int getNumOps() {
        return numOps;
    }

    public void setNumOps(int numOps) {
        this.numOps = numOps;
    }

    public String getSyncRequestData() {
        return syncRequestData;
    }

    public void setSyncRequestData(String syncRequestData) {
        this.syncRequestData = syncRequestData;
    }

    public String getSyncReplyData() {
        return syncReplyData;
    }

    public void setSyncReplyData(String syncReplyData) {
        this.syncReplyData = syncReplyData;
    }

    /**
     * Size of the request JSON in bytes (UTF-8).
     */
    public int getSyncRequestDataSize() {
        // A null body gives 0. Bytes are counted, not chars: a request of the single character é
        // gives 2, while length() gives 1.
        return syncRequestData == null ? 0 : syncRequestData.getBytes(StandardCharsets.UTF_8).length;
    }

    public int getSyncReplyDataSize() {
        // Same byte count as the request size, for the reply JSON; null, which a NULL column read
        // on load can leave here, gives 0.
        return syncReplyData == null ? 0 : syncReplyData.getBytes(StandardCharsets.UTF_8).length;
    }
}
