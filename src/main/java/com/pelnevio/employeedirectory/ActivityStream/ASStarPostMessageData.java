/*
 * Maps ASStarPostMessage entities to and from the ASStarPostMessage table, one row per starred
 * post per receiver. The BaseData overrides build ContentValues for insert and update, and fill
 * entities from cursor rows using the column list from getSQL. deleteStarPost removes the current
 * session user's stars on a post. insertIntoASPostStarMessage stores a star record from a server
 * response model, keeping its ids, dates and star period as given.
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

public class ASStarPostMessageData extends BaseData<ASStarPostMessage>
{

    @Override
    public ASStarPostMessage createEntity() {
        return ASStarPostMessage.createEntity();
    }

    @Override
    public ASStarPostMessage getEntity(Object id) throws EwpException {
        // The id match is case-insensitive on both sides, as in delete and update.
        return super.executeSqlAndGetEntity(getSQL() + " where LOWER(StarPostMessageId) = LOWER (" + toSqlLiteral(id.toString()) + ")");
    }

    @Override
    public List<ASStarPostMessage> getList() throws EwpException {
        return super.executeSqlAndGetEntityList(getSQL()+"");
    }

    @Override
    public void delete(ASStarPostMessage entity) throws EwpException
    {
        super.deleteRows("ASStarPostMessage", "LOWER(StarPostMessageId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    @Override
    public long insertEntity(ASStarPostMessage entity)
    {
        ContentValues values = new ContentValues();

        // The tenant comes from the session and overrides any tenant already on the entity.
        entity.setTenantId(EwpSession.getSharedInstance().getTenantId());

        // No id is generated here. The entity's existing id is written as is, so it must be set
        // before insert; star in the data service sets it from its caller.
        values.put("StarPostMessageId", entity.getEntityId().toString());
        values.put("PostMessageId", entity.getPostMessageId().toString());
        values.put("ReceiverId", entity.getReceiverId().toString());

        values.put("CreatedBy", entity.getCreatedBy());
        // CreatedDate is the insertion time, while ModifiedDate is the entity's updatedAt value.
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        values.put("TenantId", entity.getTenantId().toString());

        return this.insert("ASStarPostMessage", values);
    }

    @Override
    public void update(ASStarPostMessage entity) throws EwpException
    {
        ContentValues values = new ContentValues();

        // Only PostMessageId, ReceiverId and ModifiedDate change; the key, tenant and creation
        // fields keep their stored values.
        values.put("PostMessageId", entity.getPostMessageId().toString());
        values.put("ReceiverId", entity.getReceiverId().toString());

        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        this.update("ASStarPostMessage", values, "LOWER(StarPostMessageId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    public boolean deleteStarPost(UUID postMessageId)
    {
        // Stars are scoped to the session user, so only that user's stars on the post are removed,
        // including any duplicate rows.
        String currentUserId = EwpSession.getSharedInstance().getUserId().toString();
        String resultSql = "DELETE From ASStarPostMessage" +
                            " Where (PostMessageId) = " +
                            "('" + postMessageId.toString() +
                            "') And ReceiverId = " +
                            "'" + currentUserId+"' ";

        // The ids go into the SQL between plain quotes and are compared without lower-casing,
        // unlike the key lookups above.
        return super.executeNonQuerySuccess(resultSql);
    }

    @Override
    public void setPropertiesFromResultSet(ASStarPostMessage entity, Cursor cursor) throws EwpException
    {
        // Null or empty columns leave defaults in place. ModifiedBy is selected by getSQL but is
        // not read into the entity here.
        String temp = "";
        temp = cursor.getString(cursor.getColumnIndex("StarPostMessageId"));
        if (!TextUtils.isEmpty(temp))
            entity.setEntityId(UUID.fromString(temp));

        temp = cursor.getString(cursor.getColumnIndex("PostMessageId"));
        if (!TextUtils.isEmpty(temp))
            entity.setPostMessageId(UUID.fromString(temp));

        temp = cursor.getString(cursor.getColumnIndex("ReceiverId"));
        if (!TextUtils.isEmpty(temp))
            entity.setReceiverId(UUID.fromString(temp));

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

        // Cleared after all the setters have run, so a loaded entity starts out unmodified.
        entity.setDirty(false);
    }

    /**
     * Writes a star record with Insert or Replace, overwriting any row with the same key. The
     * eleven values are positional, and their order differs from the receiver table: ModifiedBy
     * comes before ModifiedDate, and the star period dates come last. The list must therefore
     * follow this table's column order. Returns the result of executeNonQuery, or -1 after any
     * exception, which is printed and swallowed.
     */
    public int insertIntoASPostStarMessage(InsertPostMessageResponseModel.PostMessageStarDetails objPostMessageStar)
    {
        int status=-1;
        try
        {
            String starPostMessageId = objPostMessageStar.getStarPostMessageId();
            String postMessageId = objPostMessageStar.getPostMessageId();
            String receiverId = objPostMessageStar.getReceiverId();
            String tenantId = objPostMessageStar.getTenantId();
            String createdBy = objPostMessageStar.getCreatedBy();
            String createdDate =Utils.removeZFromDate( objPostMessageStar.getCreatedDate());
            String modifiedDate =Utils.removeZFromDate(objPostMessageStar.getModifiedDate());
            String version = objPostMessageStar.getVersion();
            String modifiedBy = objPostMessageStar.getModifiedBy();
            String starFromDate = Utils.removeZFromDate(objPostMessageStar.getFromDateTime());
            String starToDate = Utils.removeZFromDate(objPostMessageStar.getToDateTime());

            String query = "Insert or Replace into ASStarPostMessage values("
                    + toSqlLiteral(starPostMessageId) +","+
                                toSqlLiteral(postMessageId)+","+
                                toSqlLiteral(receiverId)+","+
                                toSqlLiteral(tenantId)+","+
                                toSqlLiteral(createdBy)+","+
                                toSqlLiteral(createdDate)+","+
                                toSqlLiteral(modifiedBy)+","+
                                toSqlLiteral(modifiedDate)+","+
                                toSqlLiteral(version)+","+
                                toSqlLiteral(starFromDate)+","+
                                toSqlLiteral(starToDate)+")";

            status = super.executeNonQuery(query);

        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
        return status;
    }
    /**
     * Quotes and escapes text for SQL; a null value becomes the quoted text 'null'.
     */
    private static String toSqlLiteral(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    /**
     * Base select for getEntity and getList; any appended clause needs its own leading space.
     */
    private String getSQL()
    {
        return "Select " +
                    "StarPostMessageId," +
                    "PostMessageId," +
                    "ReceiverId," +
                    "TenantId," +
                    "CreatedBy," +
                    "CreatedDate," +
                    "ModifiedBy," +
                    "ModifiedDate" +
                    " from ASStarPostMessage";
    }
}
