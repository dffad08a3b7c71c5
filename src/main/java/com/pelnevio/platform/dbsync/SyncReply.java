/*
 * Turns the server's JSON answer into a SyncReply and back. parseJson fills each field from its
 * key and builds each conflict through SyncOp.parseJson. toJson writes the same keys, and writes
 * each time as the text that was read when there is one. SyncService.processRemoteRequest also
 * builds replies directly, copying the request's window and adding the ops apply could not write.
 */
package com.pelnevio.platform.dbsync;

import android.text.TextUtils;

import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a SyncRequest: the request's id and sync window, its status (0 = applied), whether
 * only part of it was applied, and the ops that could not be applied.
 */
public class SyncReply extends SyncRequest {

    /**
     * Starts empty. It is filled either from ConflictList or by processRemoteRequest, which adds
     * every op that apply reported as not applied.
     */
    private List<SyncOp> conflictList = new ArrayList<SyncOp>();
    /**
     * Stays false unless PartialSync is true in the JSON, or processRemoteRequest copies the
     * request's isMoreData flag into it.
     */
    private boolean partialSync;

    public List<SyncOp> getConflictList() {
        return conflictList;
    }

    public boolean isPartialSync() {
        return partialSync;
    }

    public void setPartialSync(boolean partialSync) {
        this.partialSync = partialSync;
    }

    /**
     * Reads {"RequestId", "MyDeviceId", "Status", "AfterSyncTime", "ToSyncTime", "SyncRowId",
     * "PartialSync", "ConflictList"}; a missing key keeps its default.
     */
    public static SyncReply parseJson(JSONObject jsReader) throws JSONException {
        SyncReply reply = new SyncReply();
        reply.setRequestId(jsReader.optString("RequestId"));
        reply.setMyDeviceId(jsReader.optString("MyDeviceId"));
        reply.setStatus(jsReader.optInt("Status"));
        if (jsReader.has("AfterSyncTime")) {
            // The raw text is kept alongside the parsed Date so that toJson can send back exactly
            // what the server sent, instead of reformatting the Date.
            reply.setAfterSyncTimeString(jsReader.getString("AfterSyncTime"));
            reply.setAfterSyncTime(Utils.dateFromStringForSevenDigit(reply.getAfterSyncTimeString(), true, true));
        }
        if (jsReader.has("ToSyncTime")) {
            reply.setToSyncTimeString(jsReader.getString("ToSyncTime"));
            reply.setToSyncTime(Utils.dateFromStringForSevenDigit(reply.getToSyncTimeString(), true, true));
        }
        reply.setSyncRowId(jsReader.optLong("SyncRowId"));
        reply.setPartialSync(jsReader.optBoolean("PartialSync"));
        JSONArray conflicts = jsReader.optJSONArray("ConflictList");
        // A missing or non-array ConflictList leaves the list empty. An element that is not an
        // object makes getJSONObject throw JSONException, so the whole parse fails.
        for (int i = 0; conflicts != null && i < conflicts.length(); i++) {
            reply.conflictList.add(SyncOp.parseJson(conflicts.getJSONObject(i)));
        }
        return reply;
    }

    /**
     * The times go out as they came in, else formatted as SyncRequest formats them.
     */
    public static JSONObject toJson(SyncReply reply) throws JSONException, EwpException {
        JSONObject writer = new JSONObject();
        writer.put("RequestId", reply.getRequestId());
        writer.put("MyDeviceId", reply.getMyDeviceId());
        writer.put("Status", reply.getStatus());
        // A null or empty string falls back to formatting the Date. AfterSyncTime uses
        // dateAsStringWithoutUTC, while ToSyncTime below uses getUTCDateTimeAsString.
        writer.put("AfterSyncTime", !TextUtils.isEmpty(reply.getAfterSyncTimeString()) ? reply.getAfterSyncTimeString()
                : Utils.dateAsStringWithoutUTC(reply.getAfterSyncTime()));
        writer.put("ToSyncTime", !TextUtils.isEmpty(reply.getToSyncTimeString()) ? reply.getToSyncTimeString()
                : Utils.getUTCDateTimeAsString(reply.getToSyncTime()));
        writer.put("SyncRowId", reply.getSyncRowId());
        writer.put("PartialSync", reply.isPartialSync());
        // ConflictList is always written, as [] when there were no conflicts.
        JSONArray conflicts = new JSONArray();
        for (SyncOp op : reply.conflictList) {
            conflicts.put(SyncOp.toJson(op));
        }
        writer.put("ConflictList", conflicts);
        return writer;
    }
}
