package com.pelnevio.platform.dbsync;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One change of one row: the row fields of a SyncItem and the values of the row's columns, for a
 * delete its key. Built from the SyncItemLog items that share a SyncRowId, or read from the
 * server's JSON.
 */
public class SyncOp extends SyncItem {

	/**
	 * Column name to value as text; SyncSqlSupport.nullValue() stands for null. A HashMap, as
	 * callers cast it to one.
	 */
	private LinkedHashMap<String, String> columnValues = new LinkedHashMap<String, String>();

	public Map<String, String> getColumnValues() {
		return columnValues;
	}

	/**
	 * The first item gives the row fields of the op; every item adds its column and value.
	 */
	public void addSyncItem(SyncItem item) {
		if (columnValues.isEmpty()) {
			setDeviceId(item.getDeviceId());
			setTableName(item.getTableName());
			setPkName(item.getPkName());
			setPkValue(item.getPkValue());
			setOpType(item.getOpType());
			setSyncRowId(item.getSyncRowId());
			setCreatedTime(item.getCreatedTime());
			setSyncTransactionId(item.getSyncTransactionId());
		}
		columnValues.put(item.getColName(), item.getColValue());
	}

	/**
	 * Reads {"TableName", "PKName", "PKValue", "OpType", "SyncTransactionId", "ColumnValues"}; a
	 * JSON null column value becomes the null marker.
	 */
	public static SyncOp parseJson(JSONObject jsReader) throws JSONException {
		SyncOp op = new SyncOp();
		op.setTableName(jsReader.optString("TableName"));
		op.setPkName(jsReader.optString("PKName"));
		op.setPkValue(jsReader.optString("PKValue"));
		op.setOpType(jsReader.optString("OpType", SyncOpType.INSERT));
		op.setSyncTransactionId(jsReader.optString("SyncTransactionId", op.getSyncTransactionId()));
		JSONObject values = jsReader.optJSONObject("ColumnValues");
		if (values != null) {
			Iterator<String> names = values.keys();
			while (names.hasNext()) {
				String name = names.next();
				op.columnValues.put(name, values.isNull(name) ? SyncSqlSupport.nullValue() : values.getString(name));
			}
		}
		return op;
	}

	public static JSONObject toJson(SyncOp op) throws JSONException {
		JSONObject writer = new JSONObject();
		writer.put("TableName", op.getTableName());
		writer.put("PKName", op.getPkName());
		writer.put("PKValue", op.getPkValue());
		writer.put("OpType", op.getOpType());
		writer.put("SyncTransactionId", op.getSyncTransactionId());
		writer.put("ColumnValues", new JSONObject(op.columnValues));
		return writer;
	}
}
