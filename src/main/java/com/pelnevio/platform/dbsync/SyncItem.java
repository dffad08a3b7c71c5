/*
 * Holds one sync-queue row as a mutable value object. Every field starts with a non-null default,
 * and setPropertiesFromResultSet overwrites those fields from the current row of a Cursor. Plain
 * getters and setters expose the fields. SyncOpType gathers the string constants used for opType,
 * including its default.
 */
package com.pelnevio.platform.dbsync;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.utils.Utils;

import java.util.Date;

/**
 * syncQueue record DTO/VO
 *
 */

public class SyncItem {

	private String deviceId = "";

	private String tableName = "";

	private String pkName = "";

	private String pkValue = "";

	private String opType = SyncOpType.INSERT;

	private String colName = "";

	private String colValue = "";

	/**
	 * Defaults to the moment of construction. It keeps that value when the row's CreatedTime
	 * cannot be turned into a Date.
	 */
	private Date createdTime = new Date();

	/**
	 * Kept as a string that defaults to "0". setPropertiesFromResultSet never touches it, so it
	 * only changes through its setter.
	 */
	private String syncTransactionId = "0";

	public String getSyncTransactionId() {
		return syncTransactionId;
	}

	public void setSyncTransactionId(final String syncTransactionId) {
		this.syncTransactionId = syncTransactionId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(final Date createdTime) {
		this.createdTime = createdTime;
	}

	public String getColValue() {
		return colValue;
	}

	public void setColValue(final String colValue) {
		this.colValue = colValue;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(final String colName) {
		this.colName = colName;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(final String opType) {
		this.opType = opType;
	}

	public String getPkValue() {
		return pkValue;
	}

	public void setPkValue(final String pkValue) {
		this.pkValue = pkValue;
	}

	public String getPkName() {
		return pkName;
	}

	public void setPkName(final String pkName) {
		this.pkName = pkName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(final String tableName) {
		this.tableName = tableName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Stays 0 until set, either by a caller or from a non-empty SyncRowId column.
	 */
	private long syncRowId = 0;

	public long getSyncRowId() {
		return syncRowId;
	}

	public void setSyncRowId(long syncRowId) {
		this.syncRowId = syncRowId;
	}

	public interface SyncOpType {

		String INSERT = "insert";
		/**
		 * Unlike the other constants, this value is capitalised. Code that matches opType by exact
		 * string should use the constant rather than a lowercase literal.
		 */
		String UPDATE = "Update";
		String DELETE = "delete";
		String BEGIN_TRANS = "beginTrans";
		String END_TRANS = "endTrans";
		String BEGIN_OP = "beginOp";
		String END_OP = "endOp";
	}

	/**
	 * Fills this item from the current row of a sync queue cursor.
	 */
	public void setPropertiesFromResultSet(final Cursor resultSet) {

		// Null text columns are stored as "". This way the string getters return null after this
		// method only if a caller later passes null to a setter.
		String deviceIdString = resultSet.getString(resultSet
				.getColumnIndex("DeviceId"));
		setDeviceId(null == deviceIdString ? "" : deviceIdString);

		String tableNameString = resultSet.getString(resultSet
				.getColumnIndex("TableName"));
		setTableName(null == tableNameString ? "" : tableNameString);

		String pkNameString = resultSet.getString(resultSet
				.getColumnIndex("PKName"));
		setPkName(null == pkNameString ? "" : pkNameString);

		String pkValueString = resultSet.getString(resultSet
				.getColumnIndex("PKValue"));
		setPkValue(null == pkValueString ? "" : pkValueString);

		String opTypeString = resultSet.getString(resultSet
				.getColumnIndex("OpType"));
		// A null OpType keeps the previous value, which is "insert" on a fresh item, instead of
		// clearing it.
		if (null != opTypeString) {
			setOpType(opTypeString);
		}

		String colNameString = resultSet.getString(resultSet
				.getColumnIndex("ColName"));
		setColName(null == colNameString ? "" : colNameString);

		String colValueString = resultSet.getString(resultSet
				.getColumnIndex("ColValue"));
		setColValue(null == colValueString ? "" : colValueString);

		String syncRowIdStr = resultSet.getString(resultSet.getColumnIndex("SyncRowId"));
		// Null or "" leaves the previous row id in place. Text such as "42" becomes 42.
		// Non-numeric text makes Long.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(syncRowIdStr)) {
			setSyncRowId(Long.valueOf(syncRowIdStr));
		}

		Date createTime = Utils.dateFromString(
				resultSet.getString(resultSet
						.getColumnIndex("CreatedTime")), true, true);
		// A null result from the date parse leaves createdTime unchanged.
		if (null != createTime) {
			setCreatedTime(createTime);
		}

	}

}
