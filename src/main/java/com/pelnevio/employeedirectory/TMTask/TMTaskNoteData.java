/*
 * Reads and writes task notes in the local TMTaskNote table. Queries share getSQL, which joins
 * each note to the employee or deleted participant who created it and to that employee's
 * thumbnail, then filter by task id with the newest notes first. setPropertiesFromResultSet maps
 * the joined columns by name onto TMTaskNote. Inserts stamp both dates with one corrected UTC
 * time, updates change only the text and modified date, and id strings are placed into SQL through
 * escapeSql.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TMTaskNoteData extends BaseData<TMTaskNote> {

    @Override
    public BaseEntity createEntity() {
        return TMTaskNote.createEntity();
    }

    /**
     * Same query as getTaskNoteListItemResultSet, but BaseData maps each row through
     * setPropertiesFromResultSet into entities.
     */
    public List<TMTaskNote> getList(String taskId) throws EwpException {
        return executeSqlAndGetEntityList(getSQL() + " Where TaskId = '" + escapeSql(taskId) + "'  Order By CreatedDate DESC");
    }

    @Override
    public long insertEntity(TMTaskNote entity) {
        ContentValues cv = new ContentValues();
        // One timestamp from DeviceToAccurateTimeMapperNew fills both CreatedDate and
        // ModifiedDate, so the two columns are equal on a new row.
        String strCreatedDate = Utils.dateAsStringWithoutUTC(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        cv.put("TaskNoteId", entity.getEntityId().toString());
        cv.put("NoteText", entity.getNoteText());
        cv.put("TaskId", entity.getTaskId().toString());
        cv.put("NoteOwnerId", entity.getNoteOwnerId().toString());
        cv.put("CreatedBy", entity.getCreatedBy());
        cv.put("ModifiedBy", entity.getUpdatedBy());
        cv.put("CreatedDate", strCreatedDate);
        cv.put("ModifiedDate", strCreatedDate);
        // Each insert gets a new random sync id and Version 0 whatever the entity holds, and the
        // tenant comes from the session, not from the entity.
        cv.put("SyncTransactionId", UUID.randomUUID().toString());
        cv.put("Version", 0);
        cv.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());

        return super.insert("TMTaskNote", cv);
    }

    @Override
    public void update(TMTaskNote entity) throws EwpException {
        String strModifiedDate = Utils.dateAsStringWithoutUTC(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        ContentValues cv = new ContentValues();
        cv.put("NoteText", entity.getNoteText());
        cv.put("ModifiedDate", strModifiedDate);
        // Matches by TaskNoteId as a bound parameter; CreatedDate, Version and the other columns
        // stay as stored.
        super.update("TMTaskNote", cv, "TaskNoteId=?", new String[]{entity.getEntityId().toString()});
    }

    public Cursor getTaskNoteListItemResultSet(String taskId) throws EwpException {
        return super.executeSqlAndGetResultSet(getSQL() + " Where TaskId = '" + escapeSql(taskId) + "'  Order By CreatedDate DESC");
    }

    public void deleteTaskNoteData(String noteId) {
        String sql = "Delete From TMTaskNote Where TaskNoteId = '"
                + escapeSql(noteId) + "' ";
        super.executeNonQuery(sql);
    }

    @Override
    public void setPropertiesFromResultSet(TMTaskNote entity, Cursor rs) throws EwpException {
        String entityId = rs.getString(rs.getColumnIndex("TaskNoteId"));
        if (!TextUtils.isEmpty(entityId)) {
            entity.setEntityId(UUID.fromString(entityId));
        }
        String taskId = rs.getString(rs.getColumnIndex("TaskId"));
        if (!TextUtils.isEmpty(taskId)) {
            entity.setTaskId(taskId);
        }
        String dateText = rs.getString(rs.getColumnIndex("NoteText"));
        if (!TextUtils.isEmpty(dateText)) {
            entity.setNoteText(dateText);
        }

        String noteOwnerId = rs.getString(rs.getColumnIndex("NoteOwnerId"));
        if (!TextUtils.isEmpty(noteOwnerId)) {
            entity.setNoteOwnerId(noteOwnerId);
        }

        String CreatedDate = rs.getString(rs.getColumnIndex("CreatedDate"));

        if (!TextUtils.isEmpty(CreatedDate)) {
            // When the text contains a Z, its last character is dropped, so a value ending in Z
            // reaches the fraction conversion without it.
            if (CreatedDate.contains("Z")) {
                CreatedDate = CreatedDate.substring(0, CreatedDate.length() - 1);
            }
        }

        // This conversion runs even on null or empty text; the check below is what guards the
        // parse.
        CreatedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(CreatedDate);

        if (CreatedDate != null && !"".equals(CreatedDate)) {
            entity.setCreatedAt(Utils.dateFromString(CreatedDate, true, true));
        }


        String ModifiedDate = rs.getString(rs.getColumnIndex("ModifiedDate"));

        if (!TextUtils.isEmpty(ModifiedDate)) {

            if (ModifiedDate.contains("Z")) {
                ModifiedDate = ModifiedDate.substring(0, ModifiedDate.length() - 1);
            }

            ModifiedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(ModifiedDate);
            if (ModifiedDate != null && !"".equals(ModifiedDate)) {
                entity.setUpdatedAt(Utils.dateFromString(ModifiedDate, true, true));
            }
        }

        String fullName = rs.getString(rs.getColumnIndex("FullName"));
        if (!TextUtils.isEmpty(fullName)) {
            entity.fullName = fullName;
        }

        String firstName = rs.getString(rs.getColumnIndex("FirstName"));
        if (!TextUtils.isEmpty(firstName)) {
            // Names are trimmed. When emp.UserId is null, the CASE in getSQL has already supplied
            // the deleted participant's names instead.
            entity.firstName = firstName.trim();
        }

        String lastName = rs.getString(rs.getColumnIndex("LastName"));
        if (!TextUtils.isEmpty(lastName)) {
            entity.lastName = lastName.trim();
        }

        String thumbnailId = rs.getString(rs.getColumnIndex("SenderThumbnailId"));
        if (!TextUtils.isEmpty(thumbnailId)) {
            entity.setThumbnailId(thumbnailId);
        }

        String fileName = rs.getString(rs.getColumnIndex("SenderThumbnailFilename"));
        if (!TextUtils.isEmpty(fileName)) {
            entity.setFileName(fileName);
        }

        String createdBy = rs.getString(rs.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(createdBy)) {
            entity.setCreatedBy(createdBy);
        }

        // Cleared last, because the entity now mirrors the stored row.
        entity.setDirty(false);
    }

    // Doubles single quotes so a value can sit safely inside a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Base select with no WHERE clause; callers append their own filter. The thumbnail joins
     * through the employee id, so notes by deleted participants get null thumbnail columns. The
     * left joins keep notes whose creator is in neither table, and those rows get null names,
     * since concatenating a null in SQLite yields null.
     */
    private String getSQL() {

        String sql = "Select TN.*, " +
                "case when emp.UserId is not null then   emp.FirstName || ' ' || emp.LastName  else eddp.participantFirstName || ' ' || eddp.participantLastName end AS FullName , " +
                "case when emp.UserId is not null then  emp.FirstName   else eddp.participantFirstName end AS FirstName,  " +
                "case when emp.UserId is not null then  emp.LastName  else eddp.participantLastName end AS LastName, " +
                "pfth.ThumbnailId as SenderThumbnailId,pfth.FileName as SenderThumbnailFilename " +
                "from TMTaskNote as TN  " +
                "LEFT JOIN EDEmployee emp on emp.UserId = TN.CreatedBy   " +
                "Left join edDeletedParticipant eddp on eddp.participantid = TN.CreatedBy   " +
                "LEft join pfthumbnail pfth on pfth.ownerentityid = emp.employeeid";
        return sql;
    }
}
