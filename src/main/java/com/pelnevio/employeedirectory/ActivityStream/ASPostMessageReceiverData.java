/*
 * Reads and writes rows of the ASPostMessageReceiver table, each linking a post message to one
 * receiver, on behalf of the BaseData framework. The overridden members map entities to
 * ContentValues for insert and update, and map cursor rows back to entities. getSQL supplies the
 * shared column list that getEntity and getList extend. Two extra queries return raw cursors for a
 * post's receivers; one of them joins directory views to resolve each receiver's name and
 * thumbnail. insertIntoASPostMessageReceiver stores a receiver record taken from a server response
 * model, keeping its ids and dates as given.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ASPostMessageReceiverData extends BaseData<ASPostMessageReceiver>
{

    @Override
    public ASPostMessageReceiver createEntity() {
        return ASPostMessageReceiver.createEntity();
    }

    @Override
    public ASPostMessageReceiver getEntity(Object id) throws EwpException {
        // Both sides are lower-cased, so the match ignores the case of the stored id. The id text
        // is quoted and escaped by toSqlLiteral before it is placed in the SQL.
        return super.executeSqlAndGetEntity(getSQL() + " where LOWER(PostMessageReceiverId) = LOWER (" + toSqlLiteral(id.toString()) + ")");
    }

    @Override
    public List<ASPostMessageReceiver> getList() throws EwpException {
        // No filter is added, so rows whose Deleted flag is set are returned as well.
        return super.executeSqlAndGetEntityList(getSQL()+"");
    }

    @Override
    public void delete(ASPostMessageReceiver entity) throws EwpException
    {
        // The key column and the argument are both lower-cased, so the row is found in whatever
        // case its id was stored.
        super.deleteRows("ASPostMessageReceiver", "LOWER(PostMessageReceiverId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    @Override
    public long insertEntity(ASPostMessageReceiver entity)
    {
        ContentValues values = new ContentValues();

        // The tenant always comes from the current session, overriding any tenant already set on
        // the entity.
        entity.setTenantId(EwpSession.getSharedInstance().getTenantId());

        // A fresh random id replaces any id the entity carried, so each call inserts a new row and
        // the caller's entity ends up holding the generated id.
        entity.setEntityId(UUID.randomUUID());
        values.put("PostMessageReceiverId", entity.getEntityId().toString());
        values.put("PostMessageId", entity.getPostMessageId().toString());
        values.put("SenderId", entity.getSenderId().toString());
        values.put("ReceiverType", entity.getReceiverType());
        values.put("ReceiverId", entity.getReceiverId().toString());
        values.put("Deleted", entity.isDeleted());

        // CreatedDate is the moment of insertion, while ModifiedDate comes from the entity's own
        // updatedAt value.
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        values.put("TenantId", entity.getTenantId().toString());

        return this.insert("ASPostMessageReceiver", values);
    }

    @Override
    public void update(ASPostMessageReceiver entity) throws EwpException
    {
        // Only the payload columns and ModifiedDate are written; the key, TenantId, CreatedBy and
        // CreatedDate keep their stored values.
        ContentValues values = new ContentValues();

        values.put("PostMessageId", entity.getPostMessageId().toString());
        values.put("SenderId", entity.getSenderId().toString());
        values.put("ReceiverType", entity.getReceiverType());
        values.put("ReceiverId", entity.getReceiverId().toString());
        values.put("Deleted", entity.isDeleted());

        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        // The row is matched case-insensitively on its id, in the same way as delete.
        this.update("ASPostMessageReceiver", values, "LOWER(PostMessageReceiverId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    @Override
    public void setPropertiesFromResultSet(ASPostMessageReceiver entity, Cursor cursor) throws EwpException
    {
        // Each column is read as text and applied only when it is non-empty, so null or empty
        // columns leave the entity's default value in place. A non-empty id that is not a valid
        // UUID makes UUID.fromString throw IllegalArgumentException.
        String temp = "";
        temp = cursor.getString(cursor.getColumnIndex("PostMessageReceiverId"));
        if (!TextUtils.isEmpty(temp))
            entity.setEntityId(UUID.fromString(temp));

        temp = cursor.getString(cursor.getColumnIndex("PostMessageId"));
        if (!TextUtils.isEmpty(temp))
            entity.setPostMessageId(UUID.fromString(temp));

        temp = cursor.getString(cursor.getColumnIndex("SenderId"));
        if (!TextUtils.isEmpty(temp))
            entity.setSenderId(UUID.fromString(temp));

        temp = cursor.getString(cursor.getColumnIndex("ReceiverType"));
        if (!TextUtils.isEmpty(temp))
            entity.setReceiverType((temp));


        temp = cursor.getString(cursor.getColumnIndex("ReceiverId"));
        if (!TextUtils.isEmpty(temp))
            entity.setReceiverId(UUID.fromString(temp));

        temp = cursor.getString(cursor.getColumnIndex("Deleted"));
        // The value "1" or the text "true" in any case yields true; every other value
        // yields false.
        if (!TextUtils.isEmpty(temp))
            entity.setDeleted("1".equals(temp) || Boolean.parseBoolean(temp));

        temp = cursor.getString(cursor.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(temp))
            entity.setTenantId(UUID.fromString(temp));

        temp = cursor.getString(cursor.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(temp))
            entity.setCreatedBy((temp));

        temp = cursor.getString(cursor.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(temp))
            entity.setCreatedAt(Utils.dateFromString(temp, true, true));

        temp = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(temp))
            entity.setUpdatedAt(Utils.dateFromString(temp, true, true));


        // Loading runs through the setters, so the dirty flag is cleared last to mark the freshly
        // read entity as unchanged.
        entity.setDirty(false);
    }

    public Cursor getPostMessageReceiverResultSetFromPostMessageId(UUID postMessageId) throws EwpException
    {
        //This Sql Query will We Use When We Need To Get All Receivers Against on Message
        String query = "Select " +
                "pmr.PostMessageReceiverId," +
                "pmr.PostMessageId," +
                "pmr.SenderId," +
                "pmr.ReceiverType," +
                "pmr.ReceiverId," +
                "pmr.Deleted," +
                "pmr.TenantId," +
                "pmr.CreatedBy," +
                "pmr.CreatedDate," +
                "pmr.ModifiedDate" +
                " from ASPostMessageReceiver pmr" +
                " where " +
                "pmr.PostMessageId" +
                " = " + "'" + postMessageId.toString() + "' " ;

        // Unlike in getEntity, neither side is lower-cased here. The UUID text goes between plain
        // quotes rather than through toSqlLiteral.
        return super.executeSqlAndGetResultSet(query);
    }

    public Cursor getPostMessageReceiversNameResultSetFromPostMessageId(UUID postMessageId) throws EwpException
    {
        //Resolves name, id and thumbnail of each receiver by its receiver type (employee, department, location or team).
        String query = "Select Distinct " +
                "aspmr.PostMessageReceiverId, " +
                "aspm.PostMessageId, " +
                "aspmr.SenderId,  " +
                "IFNULL(edd.DepartmentName, IFNULL(vLoc.LocationName, IFNULL(t.Name, vEmp.FirstName || '<|~|~|> ' || vEmp.LastName))) AS ReceiverName," +
                "IFNULL(edd.DepartmentId, IFNULL(vLoc.LocationId, IFNULL(t.TeamId, vEmp.EmployeeId))) AS ReceiverId, " +
                "IFNULL(edd.ThumbnailId, IFNULL(vLoc.ThumbnailId, IFNULL(t.ThumbnailId, vEmp.ThumbnailId))) AS ReceiverThumbnailId, " +
                "IFNULL(edd.ModifiedDate, IFNULL(vLoc.ModifiedDate, IFNULL(t.ModifiedDate, vEmp.ModifiedDate))) AS ReceiverThumbnailModifiedDate , " +
                "aspmr.ReceiverType, " +
                "aspm.ModifiedDate, " +
                "IFNULL(edd.FileName, IFNULL(vLoc.FileName, IFNULL(t.FileName, vEmp.FileName))) AS FileName " +
                " from ASPostMessage aspm" +
                " Left Join ASPostMessageReceiver aspmr" +
                " on aspmr.PostMessageId = aspm.PostMessageId" +
                " and aspmr.ReceiverId <> aspmr.SenderId" +
                " Left Join vEDEmployee vEmp" +
                " on vEmp.UserId = aspmr.ReceiverId and aspmr.ReceiverType=1" +
                " Left Join vEDDepartment edd" +
                " on edd.DepartmentId = aspmr.ReceiverId and aspmr.ReceiverType=5 " +
                " Left Join vEDLocation vLoc" +
                " on vLoc.LocationId =  aspmr.ReceiverId AND aspmr.ReceiverType = 6   " +
                " Left Join vEDTeam t" +
                " on t.TeamId = aspmr.ReceiverId and aspmr.ReceiverType = 3" +
                " where " +
                "aspm.PostMessageId" +
                " = " + "'" + postMessageId.toString() + "' ORDER By " +
                "Lower(ReceiverName)";
        // Starting from ASPostMessage with left joins means a post with no other receivers still
        // yields one row whose receiver columns are null. The ReceiverId <> SenderId condition
        // keeps the sender's own receiver row out of the join. Each join is gated on a different
        // ReceiverType value, so at most one of the four lookups can match a receiver row, and
        // each IFNULL chain returns that match's value. For example, a row with ReceiverType 6
        // takes its name, id, thumbnail and file name from vEDLocation.
        return super.executeSqlAndGetResultSet(query);
    }
    /**
     * Writes a receiver record from the response model with Insert or Replace, so an existing row
     * with the same key is overwritten. The values are listed by position, so their order must
     * match the table's column order exactly. Returns the result of executeNonQuery, or -1 when
     * anything throws, because exceptions are printed and swallowed.
     */
    public int insertIntoASPostMessageReceiver(InsertPostMessageResponseModel.PostMessageReceiverDetails objPostMessageReceiver)
    {
        int status=-1;
        try
        {

            String postMessageReceiverId = objPostMessageReceiver.getPostMessageReceiverId();
            String postMessageId = objPostMessageReceiver.getPostMessageId();
            String senderId = objPostMessageReceiver.getSenderId();
            String receiverType = objPostMessageReceiver.getReceiverType();
            String receiverId = objPostMessageReceiver.getReceiverId();
            // Deleted is stored as the text 1 or 0, which setPropertiesFromResultSet reads back as
            // true or false.
            String deleted = objPostMessageReceiver.isDeleted()==true?"1" : "0";
            String tenantId = objPostMessageReceiver.getTenantId();
            String createdBy = objPostMessageReceiver.getCreatedBy();
            String createdDate = Utils.removeZFromDate(objPostMessageReceiver.getCreatedDate());
            String modifiedDate = Utils.removeZFromDate(objPostMessageReceiver.getModifiedDate());
            String version = objPostMessageReceiver.getVersion();
            String modifiedBy = objPostMessageReceiver.getModifiedBy();

            String query = "Insert or Replace into ASPostMessageReceiver values("
                    + toSqlLiteral(postMessageReceiverId) +","+
                    toSqlLiteral(postMessageId)+","+
                    toSqlLiteral(senderId)+","+
                    toSqlLiteral(receiverType)+","+
                    toSqlLiteral(receiverId)+","+
                    toSqlLiteral(deleted) +","+
                    toSqlLiteral(tenantId)+","+
                    toSqlLiteral(createdBy)+","+
                    toSqlLiteral(createdDate)+","+
                    toSqlLiteral(modifiedDate)+","+
                    toSqlLiteral(version)+","+
                    toSqlLiteral(modifiedBy)+")";

            status = super.executeNonQuery(query);

        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
        return status;
    }
    /**
     * Wraps the text in single quotes and doubles any quote inside it, so O'Neil becomes
     * 'O''Neil'. Through String.valueOf, a null argument becomes the quoted text 'null', not SQL
     * NULL.
     */
    private static String toSqlLiteral(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    /**
     * Column list shared by getEntity and getList. It ends with no trailing space or where clause,
     * so any appended text must begin with its own leading space.
     */
    private String getSQL()
    {
        return "Select " +
                 "PostMessageReceiverId," +
                 "PostMessageId," +
                 "SenderId," +
                 "ReceiverType," +
                 "ReceiverId," +
                 "Deleted," +
                 "TenantId," +
                 "CreatedBy," +
                 "CreatedDate," +
                 "ModifiedDate" +
                    " from ASPostMessageReceiver";
    }
}
