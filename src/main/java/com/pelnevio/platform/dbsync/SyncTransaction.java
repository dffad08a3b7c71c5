/*
 * Holds one transaction's id, device id and ops, and converts lists of transactions to and from
 * JSON arrays. toJSONWriter writes, through SyncOp.toJson, the same keys that parseJson reads.
 * generateRemoteRequest fills a transaction's op list directly, and apply walks it op by op.
 */
package com.pelnevio.platform.dbsync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ops one device made together: {"SyncTransactionId", "DeviceId", "SyncOpList"}. The online
 * write calls answer with an array of these, and sync requests carry them.
 */
public class SyncTransaction {

	/**
	 * Empty rather than null, which matches what optString gives for a missing key.
	 */
	private String syncTransactionId = "";
	private String deviceId = "";
	/**
	 * getSyncOpList hands out this live list, so callers add ops to it in place.
	 */
	private List<SyncOp> syncOpList = new ArrayList<SyncOp>();

	public String getSyncTransactionId() {
		return syncTransactionId;
	}

	public void setSyncTransactionId(String syncTransactionId) {
		this.syncTransactionId = syncTransactionId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public List<SyncOp> getSyncOpList() {
		return syncOpList;
	}

	/**
	 * An op without a transaction id of its own takes the transaction's.
	 */
	public static List<SyncTransaction> parseJson(JSONArray jsReader) throws JSONException {
		List<SyncTransaction> transactions = new ArrayList<SyncTransaction>();
		// An element that is not an object throws JSONException, and the transactions parsed
		// before it are lost.
		for (int i = 0; i < jsReader.length(); i++) {
			JSONObject object = jsReader.getJSONObject(i);
			SyncTransaction transaction = new SyncTransaction();
			transaction.setSyncTransactionId(object.optString("SyncTransactionId"));
			transaction.setDeviceId(object.optString("DeviceId"));
			JSONArray ops = object.optJSONArray("SyncOpList");
			// A missing SyncOpList leaves the transaction with no ops.
			for (int j = 0; ops != null && j < ops.length(); j++) {
				JSONObject opObject = ops.getJSONObject(j);
				// This writes into the caller's JSON object. For example, an op without the key
				// inside transaction "T1" is parsed with "T1". An op that has the key, even with
				// an empty value, keeps its own.
				if (!opObject.has("SyncTransactionId")) {
					opObject.put("SyncTransactionId", transaction.getSyncTransactionId());
				}
				transaction.syncOpList.add(SyncOp.parseJson(opObject));
			}
			transactions.add(transaction);
		}
		return transactions;
	}

	/**
	 * Parses the transactions into the request's list.
	 */
	public static List<SyncTransaction> parseJson(JSONArray jsReader, SyncRequest request) throws JSONException {
		List<SyncTransaction> transactions = parseJson(jsReader);
		// Appends to whatever transactions the request already holds instead of replacing them.
		request.getSyncTransactionList().addAll(transactions);
		return transactions;
	}

	public static JSONArray toJSONWriter(List<SyncTransaction> transactions) throws JSONException {
		JSONArray writer = new JSONArray();
		for (SyncTransaction transaction : transactions) {
			JSONArray ops = new JSONArray();
			for (SyncOp op : transaction.getSyncOpList()) {
				ops.put(SyncOp.toJson(op));
			}
			JSONObject object = new JSONObject();
			object.put("SyncTransactionId", transaction.getSyncTransactionId());
			object.put("DeviceId", transaction.getDeviceId());
			object.put("SyncOpList", ops);
			writer.put(object);
		}
		return writer;
	}
}
