/*
 * Reads, inserts and deletes rows of the DMThumbnail table for thumbnails that belong to an owner
 * entity, building SQL strings and running them through the BaseData helpers it inherits. The
 * query methods either map rows into DMThumbnail entities through setPropertiesFromResultSet or
 * hand the raw Cursor back to the caller. When a Cursor is handed back, the caller must close it.
 * Text values are quoted by the literal helper, while UUIDs and ints are placed into the SQL text
 * directly. The count methods, the bitmap lookup and getThumbnailFileName read their cursor and
 * close it themselves.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class DMThumbnailData extends BaseData<DMThumbnail> {

	@Override
	public DMThumbnail createEntity() {
		return DMThumbnail.createEntity();
	}

	@Override
	public DMThumbnail getEntity(Object key) throws EwpException {
		return executeSqlAndGetEntity(getSQL() + " where ThumbnailId= " + literal(key.toString()));
	}

	@Override
	public List<DMThumbnail> getList() throws EwpException {
		return executeSqlAndGetEntityList(getSQL());
	}

	@Override
	public Cursor getEntityAsResultSet(Object key) throws EwpException {
		return executeSqlAndGetResultSet(getSQL() + " where ThumbnailId= " + literal(key.toString()));
	}

	@Override
	public Cursor getListAsResultSet() throws EwpException {
		return executeSqlAndGetResultSet(getSQL());
	}

	/**
	 * Returns the single entity built from the owner's row; the match on OwnerEntityId is an exact
	 * string match, so its letter case must equal UUID.toString(), which is lowercase.
	 */
	public DMThumbnail getThumbNailFromOwnerId(UUID ownerID) throws EwpException {
		return executeSqlAndGetEntity(getSQL() + " where (OwnerEntityId) = '" + ownerID.toString() + "'");
	}

	/**
	 * Despite the parameter name, this matches ThumbnailId, not OwnerEntityId, and lowercases both
	 * sides so the match ignores case. It returns null when there is no row or the cursor is null,
	 * and it closes the cursor in both cases.
	 */
	public Bitmap getEntityThumbNailImageFromId(UUID ownerID) throws EwpException {
		Cursor cursor = super.executeSqlAndGetResultSet("Select Base64String from DMThumbnail where LOWER(ThumbnailId) =  '" + ownerID.toString().toLowerCase() + "'");
		Bitmap bitmap = null;
		if (cursor != null && cursor.moveToFirst()) {
			bitmap = Utils.getBitmapFromByteArray(cursor.getString(cursor.getColumnIndex("Base64String")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return bitmap;
	}

	/**
	 * The rows come back oldest first by CreatedDate. The column list leaves out TenantId, Height
	 * and others, so this cursor cannot be passed to setPropertiesFromResultSet.
	 */
	public Cursor getThumbNailResultSetFromOwnerId(UUID ownerID) throws EwpException {
		return super.executeSqlAndGetResultSet(
				"SELECT ThumbnailId,OwnerEntityId, FileName, ModifiedDate,MediaType,DocumentFileName,CreatedBy, FileSizeinKB,DocumentId From DMThumbnail where " +
						"(OwnerEntityId) = ('" + ownerID.toString() + "') " + " Order By CreatedDate ASC ");
	}

	/**
	 * Only media types 1, 2 and 3 are returned, newest first. The column list includes CreatedDate
	 * but not DocumentId.
	 */
	public Cursor getTaskThumbnailListForMedia(UUID ownerID) throws EwpException {
		return executeSqlAndGetResultSet("SELECT ThumbnailId,OwnerEntityId, FileName, ModifiedDate,MediaType,DocumentFileName,CreatedBy,  FileSizeinKB ,CreatedDate From "
				+ "DMThumbnail"
				+ " where OwnerEntityId ='"
				+ ownerID.toString() + "' " +
				"and mediatype in (1, 2,3) order by CreatedDate Desc");
	}

	/**
	 * Returns the count as text, for example "3". It returns the empty string only when the cursor
	 * is null. count(*) always yields one row, so the loop runs once and the result is "0" when
	 * nothing matches.
	 */
	public String getTaskThumbnailCountForMedia(String taskId) throws EwpException {

		String count = "";
		Cursor cursor = super.executeSqlAndGetResultSet(
				"SELECT count(*) as count From DMThumbnail where OwnerEntityId =" + literal(taskId.toString()) + " " + "and mediatype in (1, 2,3) ");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count = cursor.getString(cursor.getColumnIndex("count"));
			}
			cursor.close();
		}
		return count;

	}

	/**
	 * This method does the same as getTaskThumbnailCountForMedia, except that it counts only media
	 * type 4.
	 */
	public String getTaskThumbnailCountForFiles(String taskId) throws EwpException {

		String count = "";
		Cursor cursor = super.executeSqlAndGetResultSet(
				"SELECT count(*) as count  From DMThumbnail where OwnerEntityId =" + literal(taskId.toString()) + " " + "and mediatype in (4) ");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count = cursor.getString(cursor.getColumnIndex("count"));

			}
			cursor.close();

		}
		return count;
	}

	/**
	 * Both joins are LEFT joins, so a thumbnail still appears when its creator is in neither
	 * table. Because both joins use CreatedBy, a creator with several rows in either table yields
	 * duplicate thumbnail rows.
	 */
	public Cursor getTaskThumbnailListForDocs(UUID ownerID) throws EwpException {
		String table1="DMThumbnail"+" cth "+"LEFT JOIN EDEmployee emp on emp.UserId = cth.CreatedBy "+"LEFT JOIN" +" "+"eddeletedparticipant"+
				" "+"eddp"+" "+"on eddp.participantid = "+
				 " cth.CreatedBy";
		// FullName takes the employee's FullName when it is present; otherwise it is built as
		// first name, a space, and last name from the deleted-participant row. It is null when
		// neither row matches.
		return executeSqlAndGetResultSet(
				"SELECT cth.ThumbnailId, cth.OwnerEntityId, cth.FileName, cth.ModifiedDate," +
						"cth.MediaType,cth.DocumentFileName,cth.CreatedBy," +
						"cth.FileSizeinKB, cth.CreatedDate, ifnull(emp.FullName, " +
						" eddp.participantfirstname || " +
						"'" + " " + "'" + " || eddp.participantlastname) As FullName " + " From " +
						table1 + " where OwnerEntityId ='"
						+ ownerID.toString() + "' " + "and mediatype in (4) order by cth.CreatedDate Desc");

	}

	@Override
	public void setPropertiesFromResultSet(DMThumbnail entity, Cursor resultSet) throws EwpException {

		String tenandId = resultSet.getString(resultSet.getColumnIndex("TenantId"));

		if (tenandId != null && !"".equals(tenandId)) {
			entity.setTenantId(UUID.fromString(tenandId));
		}

		String thumbNailId = resultSet.getString(resultSet.getColumnIndex("ThumbnailId"));
		if (thumbNailId != null && !"".equals(thumbNailId)) {
			entity.setEntityId(UUID.fromString(thumbNailId));
		}

		String entityTypeId = resultSet.getString(resultSet.getColumnIndex("OwnerEntityType"));

		if (entityTypeId != null && !"".equals(entityTypeId)) {
			entity.setOwnerEntityType(Integer.parseInt(entityTypeId));
		}

		String ownerId = resultSet.getString(resultSet.getColumnIndex("OwnerEntityId"));
		if (ownerId != null && !"".equals(ownerId)) {
			entity.setOwnerEntityId(UUID.fromString(ownerId));
		}

		String fileName = resultSet.getString(resultSet.getColumnIndex("FileName"));
		if (fileName != null && !"".equals(fileName)) {
			entity.setFileName(fileName);
		}

		entity.setHeight(resultSet.getInt(resultSet.getColumnIndex("Height")));
		entity.setWidth(resultSet.getInt(resultSet.getColumnIndex("Width")));
		entity.setFileSize(resultSet.getInt(resultSet.getColumnIndex("FileSizeinKB")));

		String fileExt = resultSet.getString(resultSet.getColumnIndex("FileExtension"));
		if (fileExt != null && !"".equals(fileExt)) {
			entity.setFileExtension(fileExt);
		}

		String createdBy = resultSet.getString(resultSet.getColumnIndex("CreatedBy"));
		if (createdBy != null && !"".equals(createdBy)) {
			// The value goes through UUID.fromString and back, which checks its format and
			// normalises its case to lowercase.
			entity.setCreatedBy(UUID.fromString(createdBy).toString());
		}

		String createdDate = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
		if (createdDate != null && !"".equals(createdDate)) {
			entity.setCreatedAt(Utils.dateFromString(createdDate, true, true));
		}

		String modifiedBy = resultSet.getString(resultSet.getColumnIndex("ModifiedBy"));
		if (modifiedBy != null && !"".equals(modifiedBy)) {
			entity.setUpdatedBy(UUID.fromString(modifiedBy).toString());
		}

		String modifiedDate = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
		if (modifiedDate != null && !"".equals(modifiedDate)) {
			entity.setUpdatedAt(Utils.dateFromString(modifiedDate, true, true));
		}

		String docId = resultSet.getString(resultSet.getColumnIndex("DocumentId"));
		if (!TextUtils.isEmpty(docId)) {
			entity.setDocumentId(docId);
		}

		// Runs last so that the setters called above do not leave a freshly loaded entity marked
		// as changed.
		entity.setDirty(false);
	}

	private String getSQL() {
		return "SELECT * From DMThumbnail";
	}

	/**
	 * String.valueOf turns a null value into the text "null" before quoting. sqlEscapeString wraps
	 * the value in single quotes and doubles any quotes inside it, so O'Neil becomes 'O''Neil'.
	 */
	private static String literal(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * The VALUES list is positional: 18 values, with two empty strings in the 14th and 15th places
	 * and a single space last. Its order and count must match the table's column order. "Insert or
	 * Replace" overwrites a row that clashes on a unique key. Failures are logged and not
	 * rethrown.
	 */
	public void addChatGroupThumbnail(String thumbnailId, int ownerEntityType, String fileName, String ownerEntityId, String documentFileName, int height, int width,
			int fileExtension, String extenstion, String createdBy, String createdDate, String modifiedBy, String modifiedDate, int mediatype, String docId)
			throws EwpException {

		try {
			executeNonQuery(
					"Insert or Replace into DMThumbnail values(" + literal(thumbnailId) + ",'" + ownerEntityType + "'," + literal(fileName) + "," + literal(ownerEntityId) + ","
							+ literal(documentFileName) + ",'" + height + "','" + width + "','" + fileExtension + "'," + literal(extenstion) + "," + literal(createdBy) + ","
							+ literal(createdDate) + "," + literal(modifiedBy) + "," + literal(modifiedDate) + ",'" + "" + "','" + "" + "','" + mediatype + "',"
							+ literal(docId) + ",' ')");
		} catch (Exception ex) {
			Log.e("Exception", "Exception" + EwpException.toString(ex.getStackTrace()));
		}
	}

	/**
	 * A row is deleted only when all three of ThumbnailId, OwnerEntityId and OwnerEntityType
	 * match. The type is compared as quoted text.
	 */
	public void deleteGroupThumbnail(String thumbnailid, String ownerEntityId, int ownerTYpe) throws EwpException {

		executeNonQuery(
				"Delete From DMThumbnail where ThumbnailId = " + literal(thumbnailid) + " and OwnerEntityId =" + literal(ownerEntityId) + " and OwnerEntityType = '" + ownerTYpe + "'");
	}

	/**
	 * Each row is inserted at index 0 and then index 1, in front of the earlier rows. With two
	 * rows A and B, the result is [B.id, B.name, A.id, A.name], so indices 0 and 1 always hold the
	 * last row read. The result is empty when the cursor is null or there are no rows.
	 */
	public Vector<String> getThumbnailFileName(String docId) throws EwpException {

		Vector<String> vector;
		vector = new Vector<String>(2);
		Cursor cursor = executeSqlAndGetResultSet(
				"select ThumbnailId,FileName From DMThumbnail where OwnerEntityId = " + literal(docId));
		if (cursor != null) {
			while (cursor.moveToNext()) {
				vector.add(0, cursor.getString(cursor.getColumnIndex("ThumbnailId")));
				vector.add(1, cursor.getString(cursor.getColumnIndex("FileName")));

			}
			cursor.close();
		}
		return vector;

	}

}
