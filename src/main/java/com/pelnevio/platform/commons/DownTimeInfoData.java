/*
 * Maps DownTimeInfo entities to and from the DownTimeInfo SQLite table and parses them from a JSON
 * response. Inserts and updates build ContentValues and pass them to the BaseData insert and
 * update helpers. Reads run the SELECT from getSQL and let setPropertiesFromResultSet fill an
 * entity by column index, so that SELECT's column order and those indices must stay in step. Other
 * methods act on the whole table with no WHERE clause: clearing it, marking every row active, and
 * checking whether any row exists or the first row is active.
 */
package com.pelnevio.platform.commons;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DowntimeStateEnum;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * This class handles the DownTimeInfo table in the app specific
 * SQLite database
 * 
 */

public class DownTimeInfoData extends BaseData<DownTimeInfo> {

	public DownTimeInfoData() {

	}

	/**
	 * this function needs to be used whenever you have to create a new
	 * instance.
	 * 
	 * @return an instance of the DownTimeInfo entity class
	 */
	@Override
	public DownTimeInfo createEntity() {

		return DownTimeInfo.createEntity();

	}

	/**
	 * 
	 * @param info
	 * @return result of the insert
	 */
	@Override
	public long insertEntity(DownTimeInfo info) {
		// One corrected timestamp is taken once and written to both CreatedDate and ModifiedDate,
		// so a new row starts with the two equal.
		Date createdDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
		
		// The entity id becomes the row key; calling toString on a null id throws
		// NullPointerException before anything is written.
		String downTimeInfoId = info.getEntityId().toString();

		ContentValues values = new ContentValues();
		values.put("DownTimeInfoId", downTimeInfoId);
		values.put("DeploymentName", info.getDeploymentName());
		values.put("Reason", info.getReason());
		values.put("FromTime", info.getFromTime());
		values.put("ToTime", info.getToTime());
		values.put("DownState",info.getDownTimeState());
		values.put("CreatedBy", info.getCreatedBy());
		// A new row has no separate modifier yet, so ModifiedBy is filled from the creator.
		values.put("ModifiedBy", info.getCreatedBy());
		values.put("CreatedDate",  Utils.dateAsStringWithoutUTC(createdDate));
		values.put("ModifiedDate",  Utils.dateAsStringWithoutUTC(createdDate));
		values.put("Version", info.getVersion());

		// Returns whatever the BaseData insert helper returns for this table.
		return super.insert("DownTimeInfo", values);
	}

	@Override
	public void update(DownTimeInfo info) throws EwpException {
		// CreatedBy, CreatedDate and ModifiedBy are not in these values, so an update leaves them
		// as inserted and only refreshes ModifiedDate.
		Date modifiedDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
		ContentValues values = new ContentValues();
		values.put("DeploymentName", info.getDeploymentName());
		values.put("Reason", info.getReason());
		values.put("FromTime", info.getFromTime());
		values.put("ToTime", info.getToTime());
		values.put("DownState", info.getDownTimeState());
		values.put("ModifiedDate", Utils.dateAsStringWithoutUTC(modifiedDate));
		values.put("Version", info.getVersion());

		// Only the row whose DownTimeInfoId equals this entity's id is changed; an id with no
		// matching row changes nothing.
		super.update("DownTimeInfo", values, "DownTimeInfoId = ?",
				new String[] { info.getEntityId().toString() });

	}

	public int updateDownTimeFlag() {
		StringBuilder sqlBuilder = new StringBuilder();
		LoggerOnlineOps.printLog(PlatformConstants.DTIME_TAG, "update downtime flag in db");
		// No WHERE clause, so every row in the table is set to the ACTIVE state id.
		sqlBuilder.append("UPDATE DownTimeInfo SET DownState = "+DowntimeStateEnum.ACTIVE.getId()+" ");
		return executeNonQuery(sqlBuilder.toString());
	}

	public DownTimeInfo getDownTimeInfoData() throws EwpException {
		// Reuses the same SELECT as isDownTimeInfoExists, so both see identical columns.
		return executeSqlAndGetEntity(getSQL());
	}

	public void deleteRow() throws EwpException {
		StringBuilder sqlBuilder = new StringBuilder();
		// Removes every row; callers use this to clear the table rather than one record.
		sqlBuilder.append("Delete From DownTimeInfo");
		executeNonQuery(sqlBuilder.toString());
	}

	public boolean isDownTimeInfoExists() throws EwpException {
		// True when the SELECT returns at least one row.
		Cursor c = executeSqlAndGetResultSet(getSQL());
		boolean valueExists = c !=null && c.getCount() > 0 ? true : false;
		c.close();
		return valueExists;
	}
	
	
	public boolean isDownTimeActive() throws EwpException{
		StringBuilder sqlBuider = new StringBuilder();
		sqlBuider.append("Select DownState from DownTimeInfo");
		Cursor c =  executeSqlAndGetResultSet(sqlBuider.toString());
		// only the first row is checked
		boolean active = c != null && c.moveToNext() && c.getInt(0) == DowntimeStateEnum.ACTIVE.getId();
		c.close();
		return active;
	}

	/**
	 * this function sets all properties of the entity from the result set
	 * fetched through the sql query
	 * 
	 * @param entity
	 * @param resultSet
	 * @throws EwpException
	 */
	@Override
	public void setPropertiesFromResultSet(DownTimeInfo entity, Cursor resultSet) throws EwpException {

		// Indices 0 to 10 follow the column order in getSQL: id, DeploymentName, Reason, FromTime,
		// ToTime, DownState, Version, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate.
		String downTimeInfoId = resultSet.getString(0);
		if (!TextUtils.isEmpty(downTimeInfoId)) {
			entity.setEntityId(UUID.fromString(downTimeInfoId));
		}

		String deploymentName = resultSet.getString(1);
		if (!TextUtils.isEmpty(deploymentName)) {
			entity.setDeploymentName(deploymentName);
		}

		String reason = resultSet.getString(2);
		if (!TextUtils.isEmpty(reason)) {
			entity.setReason(reason);
		}

		String fromTime = resultSet.getString(3);
		if (!TextUtils.isEmpty(fromTime)) {
			entity.setFromTime(fromTime);
		}

		String toTimeStr = resultSet.getString(4);
		if (!TextUtils.isEmpty(toTimeStr)) {
			// ToTime is shortened from seven to three fractional-second digits before it is stored
			// on the entity; FromTime above is set as read.
			toTimeStr = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(toTimeStr);
			entity.setToTime(toTimeStr);
		}
		
		
		// A NULL column reads as 0 through Cursor.getInt, so 0 is treated as unset and the entity
		// keeps its default state.
		int downTimeState = resultSet.getInt(5);
		if (downTimeState != 0) {
			entity.setDownTimeState(downTimeState);
		}

		String version = resultSet.getString(6);
		if (!TextUtils.isEmpty(version)) {
			entity.setVersion(version);
		}

		String createdBy = resultSet.getString(7);
		if (!TextUtils.isEmpty(createdBy)) {
			entity.setCreatedBy(createdBy);
		}

		String createdDateStr = resultSet.getString(8);
		if (!TextUtils.isEmpty(createdDateStr)) {
			Date createdDate = Utils.dateFromString(
					Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDateStr), true, true);
			entity.setCreatedAt(createdDate);
		}

		// Column 9 is ModifiedBy, stored on the entity as updatedBy.
		String updatedBy = resultSet.getString(9);
		if (!TextUtils.isEmpty(updatedBy)) {
			entity.setUpdatedBy(updatedBy);
		}

		String updateDateStr = resultSet.getString(10);
		if (!TextUtils.isEmpty(updateDateStr)) {
			Date updatedDate = Utils.dateFromString(
					Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(updateDateStr), true, true);
			entity.setUpdatedAt(updatedDate);
		}

		// Marks the freshly loaded entity as matching the database.
		entity.setDirty(false);
	}

	public DownTimeInfo parseAndSetResponseData(String responseData) throws JSONException { 
		DownTimeInfo entity = this.createEntity();
		// Each getString or getInt below throws JSONException when its key is missing, so every
		// one of these six fields must be present in the response.
		JSONObject jsonObj = new JSONObject(responseData);
		// A present but malformed id makes UUID.fromString throw IllegalArgumentException, which
		// is not a JSONException.
		String downTimeInfoId = jsonObj.getString("DownTimeInfoId");
		if (!TextUtils.isEmpty(downTimeInfoId)) {
			entity.setEntityId(UUID.fromString(downTimeInfoId));
		}

		String deploymentName = jsonObj.getString("DeploymentName");
		if (!TextUtils.isEmpty(deploymentName)) {
			entity.setDeploymentName(deploymentName);
		}

		String reason = jsonObj.getString("Reason");
		if (!TextUtils.isEmpty(reason)) {
			entity.setReason(reason);
		}
		
		String fromTime = jsonObj.getString("FromTime");
		if (!TextUtils.isEmpty(fromTime)) {
			// Unlike the database path, FromTime from JSON is also shortened to three
			// fractional-second digits.
			entity.setFromTime(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(fromTime));
		}

		String toTimeStr = jsonObj.getString("ToTime");
		if (!TextUtils.isEmpty(toTimeStr)) {
			toTimeStr = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(toTimeStr);
			entity.setToTime(toTimeStr);
		}
		
		int downTimeState = jsonObj.getInt("DownState");
		if (downTimeState != 0) {
			entity.setDownTimeState(downTimeState);
		}

		// Version and the created and modified fields are not read from JSON; the entity is only
		// built, not saved.
		return entity;

	}

	/**
	 * The column order here defines the indices read in setPropertiesFromResultSet.
	 */
	private static String getSQL() {

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("Select DownTimeInfoId,DeploymentName,Reason,FromTime,ToTime,DownState,Version, CreatedBy,CreatedDate,ModifiedBy,ModifiedDate from DownTimeInfo");
		return sqlBuilder.toString();

	}

}
