/*
 * Reads and writes activity-stream post messages in the local SQLite store, both as ASPostMessage
 * entities through the BaseData template methods and as raw cursors for the feed screens. Each
 * feed builder first reads the signed-in user's EDEmployee row to collect a location id, a
 * department id and an employee id. It then builds one SQL string that joins posts to their
 * receiver rows, the sender's vEDEmployee row and the user's own like and star rows, keeping only
 * posts addressed to the user, the tenant, that location or department, or one of the user's
 * teams. getPostMessageResultSet chooses which builder runs, and insertIntoASPostMessage stores
 * server rows with a positional insert-or-replace. The feed builders, insertEntity and
 * canAccessPost read user or tenant ids from the shared EwpSession, so a session has to be set up
 * before they are called.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.SortingOrder;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ASPostMessageData extends BaseData<ASPostMessage> {
    /**
     * Separator that group_concat places between attachment file names in getTodayPostMessageSql,
     * so those names can be split apart again on this same character.
     */
    public static char charDelimiter = (char) 219;
    /**
     * String form of charDelimiter, ready to be concatenated into SQL.
     */
    public static String delimiter = String.valueOf(charDelimiter);

    /**
     * Column list shared by getEntity, getList and getLocationListFromTenantIdAsResultSet. It
     * holds exactly the twelve columns that setPropertiesFromResultSet reads by name, so adding a
     * column in one place needs the same change in the other.
     */
    private String getSQL() {
        return "Select PostMessageId,MessageType, Draft,HasAttachments,TextMessage,HtmlMessage,ReceiverNameList,LikeCount,TenantId,CreatedBy,CreatedDate,ModifiedDate from ASPostMessage";
    }

    @Override
    public ASPostMessage createEntity() {
        return ASPostMessage.createEntity();
    }

    @Override
    public ASPostMessage getEntity(Object entityId) throws EwpException {
        String sql = this.getSQL();
        // The id is compared as text, and it uses the same toString form that insertEntity and
        // delete use, so a UUID written by this class matches here; entityId must be non-null.
        sql +=  " where PostMessageId =  '"+entityId.toString()+"'";
        return executeSqlAndGetEntity(sql);
    }

    @Override
    public List<ASPostMessage> getList() throws EwpException {
        String sql = this.getSQL();
        return executeSqlAndGetEntityList(sql);
    }

    @Override
    public Cursor getEntityAsResultSet(Object entityId) throws EwpException {
        // Unlike getEntity, this selects every column of the table rather than the getSQL list.
        String sql = "SELECT * From ASPostMessage where (PostMessageId)= (" + "'" + entityId.toString() + "') ";
        return executeSqlAndGetResultSet(sql);
    }

    @Override
    public Cursor getListAsResultSet() throws EwpException {
        String sql = "SELECT * From ASPostMessage";
        return executeSqlAndGetResultSet(sql);
    }

    @Override
    public void delete(ASPostMessage entity) throws EwpException {
        // Parameterized delete keyed only on the entity id, which must already be set.
        super.deleteRows("ASPostMessage","PostMessageId=?",new String[]{entity.getEntityId().toString()});
    }

    @Override
    public long insertEntity(ASPostMessage entity) {
        ContentValues values = new ContentValues();
        // Both the tenant id and the entity id are overwritten on the caller's object. Any id it
        // already had is replaced by a new random UUID, so after the call getEntityId returns the
        // key that was actually written.
        entity.setTenantId(EwpSession.getSharedInstance().getTenantId());
        entity.setEntityId(UUID.randomUUID());

        values.put("PostMessageId", entity.getEntityId().toString());
        values.put("MessageType", entity.getMessageType());
        // Boolean values are bound by SQLite as 1 or 0, which is one of the forms
        // setPropertiesFromResultSet reads back as true or false.
        values.put("Draft", entity.isDraft());
        values.put("HasAttachments", entity.isHasAttachments());
        values.put("TextMessage", entity.getTextMessage());
        values.put("HtmlMessage", entity.getHtmlMessage());
        values.put("LikeCount", entity.getLikeCount());
        values.put("ReceiverNameList", entity.getReceiverNameList());

        values.put("CreatedBy", entity.getCreatedBy());
        // CreatedDate comes from the device clock at the moment of insert, not from the entity,
        // while ModifiedDate is taken from the entity's updatedAt.
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        values.put("TenantId", entity.getTenantId().toString());

        return super.insert("ASPostMessage", values);
    }

    @Override
    public void update(ASPostMessage entity) throws EwpException {
        // Only the listed columns are rewritten; PostMessageId, TenantId, CreatedBy and
        // CreatedDate keep the values they were inserted with.
        ContentValues values = new ContentValues();
        values.put("MessageType", entity.getMessageType());
        values.put("Draft", entity.isDraft());
        values.put("HasAttachments", entity.isHasAttachments());
        values.put("TextMessage", entity.getTextMessage());
        values.put("HtmlMessage", entity.getHtmlMessage());
        values.put("LikeCount", entity.getLikeCount());
        values.put("ReceiverNameList", entity.getReceiverNameList());
        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        super.update("ASPostMessage", values, "PostMessageId=?", new String[]{entity.getEntityId().toString()});
    }

    /**
     * Returns posts of the given tenant sorted by CreatedDate ascending; the tenant id is bound as
     * the single ? argument rather than concatenated.
     */
    public Cursor getLocationListFromTenantIdAsResultSet(UUID tenantId) throws EwpException {
        String sql = getSQL();
        sql += " Where ";
        sql += " TenantId = ?  ";
        sql += SqlUtils.buildSortClause(sql, "CreatedDate", SortingOrder.ASC);
        return query(sql, tenantId.toString());
    }

    /**
     * Builds the feed SQL for the starred path. When withLimit is set, posts are ordered newest
     * first. When a request is given, a LIMIT and OFFSET are appended; for example fromRecord 20
     * and toRecord 10 give " Limit 10 offset 20", so toRecord is used as the row count.
     */
    public String getStarPostMessageSql(boolean withLimit, PagingRequest request) throws EwpException {
        String currentUserId = EwpSession.getSharedInstance().getUserId().toString();
        String tenantId = EwpSession.getSharedInstance().getTenantId().toString();
        String locOrDepartSQL = "";
        String query = "Select EmployeeId,LocationId, DepartmentId from EDEmployee where UserId = '" + currentUserId + "' ";
        Cursor empCursor = super.executeSqlAndGetResultSet(query);
        String locationId = null;
        String departmentId = null;
        String employeeId = null;
        // Default used when no EDEmployee row supplies an id, so that the team subquery below
        // still compares against a literal and stays well formed.
        String empId = "0x00";
        if (empCursor != null) {
            // If several EDEmployee rows match, the location branch resets locOrDepartSQL with "="
            // and the department branch appends to it. For example, rows (L1, D1) then (L2, D2)
            // leave only the L2 and D2 clauses, but a second row with no location keeps L1 and D1
            // and adds D2.
            while (empCursor.moveToNext()) {
                locationId = empCursor.getString(1);
                if (!TextUtils.isEmpty(locationId)) {
                    // The fragment starts with OR so it can be dropped straight into the receiver
                    // condition after the tenant clause.
                    locOrDepartSQL = "OR pmr.ReceiverId = " + "'" + locationId + "' ";
                }
                departmentId = empCursor.getString(2);
                if (!TextUtils.isEmpty(departmentId)) {
                    locOrDepartSQL += " OR pmr.ReceiverId = " + "'" + departmentId + "' ";
                }
                employeeId = empCursor.getString(0);
                if (!TextUtils.isEmpty(employeeId)) {
                    empId = employeeId;
                }
            }
            // The lookup cursor is closed once it has been read, because only the three ids it
            // produced are used afterwards.
            empCursor.close();
        }

        String sql = "Select Distinct ";
        // Star and Likes are computed as 1 or 0 from whether the current user's left-joined star
        // or like row exists. Receiver rows that differ only in which route reached the user give
        // identical output rows, and Distinct folds them into one.
        sql += "pmr.SenderId, esender.FirstName AS SenderFirstName , esender.LastName   AS  SenderLastName , pm.PostMessageId, pm.TextMessage, pm.HtmlMessage,pm.LikeCount , CASE WHEN spm.StarPostMessageId is not null THEN 1 ELSE 0 END  Star, esender.ThumbnailId SenderThumbnailId,   CASE WHEN lpm.LikePostMessageId is not null THEN 1 ELSE 0 END  Likes ,  pm.ModifiedDate, pm.ReceiverNameList,pm.CreatedBy, esender.EmployeeId  SenderEmployeeId , pm.CreatedDate as PostCreatedDate, pm.ReceiverCount,pm.AllEmployee,"+
                "esender.FileName as FileName,pm.HasAttachments,pm.UrlPreview,pm.UrlPreviewJson from ASPostMessage pm INNER Join ASPostMessageReceiver pmr on pmr.PostMessageId = pm.PostMessageId  " +
                "Left Join vEDEmployee esender on esender.UserId = pmr.SenderId " +
                "Left Join ASLikePostMessage lpm on lpm.PostMessageId = pm.PostMessageId AND lpm.ReceiverId = '" + currentUserId + "' " +
                "Left Join ASStarPostMessage spm on spm.PostMessageId = pm.PostMessageId AND spm.ReceiverId = '" + currentUserId + "' " +
                "Where pm.TenantId = '" + tenantId + "' AND ";
        // Star here refers to the computed select-list alias, which SQLite accepts in WHERE, so
        // only posts starred by the current user remain.
        if (request != null && request.isStaredPost()) {
            sql += "Star = 1 AND";
        }
        // A post is visible when any of its receiver rows names the user, the tenant, the user's
        // location or department, or a team that has empId as a member.
        sql += "( pmr.ReceiverId = '"
                + currentUserId + "' OR pmr.ReceiverId = '" + tenantId + "' "
                + locOrDepartSQL + " OR pmr.ReceiverId in (SELECT TeamId from EDTeamMember where EmployeeId= '" + empId + "')" + " )";

        if (request != null && !TextUtils.isEmpty(request.getSearchText())) {
            // The search text goes through SqlUtils.applyEscapeSequence and is then wrapped in %
            // on both sides, which makes every clause a substring match. SQLite LIKE ignores ASCII
            // case, so "ann" matches "Joanna". A post flagged AllEmployee also matches when the
            // text is part of the literal "All Employees", for example "empl". Attachment file
            // names are searched through PFThumbnail rows owned by the post.
            String searchText = SqlUtils.applyEscapeSequence(request.getSearchText());
            sql += " And (esender.FirstName Like '%" + searchText + "%' "
                    + " OR  esender.LastName Like   '%" + searchText + "%'"
                    + " OR esender.FullName Like '%" + searchText + "%' "
                    + " OR pm.HtmlMessage Like '%" + searchText + "%' "
                    + " OR pm.ReceiverNameList Like '%" + searchText + "%'"
                    + " OR ( pm.AllEmployee = 1 and 'All Employees' Like '%" + searchText + "%')"
                    + " OR pm.PostMessageId in (SELECT t1.OwnerEntityId from PFThumbnail t1 where t1.OwnerEntityType = 1022 and t1.DocumentFileName Like '%" + searchText + "%') )  ";
        }

        if (withLimit) {
            sql += " Order By pm.CreatedDate DESC ";
        }

        // Paging is applied whenever a request exists, even if withLimit is false.
        if (request != null) {
            int offSet = request.getFromRecord();
            String oneLimit = " Limit " + request.getToRecord() + " offset " + offSet;
            sql += oneLimit;
        }
        // Logs the full SQL at verbose level under the Paging tag.
        Log.v("Paging", " Query   sql :" + sql);
        return sql;
    }


    /**
     * Same visibility and search filters as getStarPostMessageSql, but paging works from a date
     * instead of an offset. With no request, or when withLimit is false, the string ends right
     * after the WHERE conditions with no ORDER BY or LIMIT. That lets
     * getPostMessageResultSetFromMessageId append one more And clause.
     */
    public String getPostMessageSql(boolean withLimit, PagingRequest request) throws EwpException {
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String locOrDepartSQL = "";
        String query = "Select EmployeeId,LocationId, DepartmentId from EDEmployee where UserId = '" + currentUserId + "' ";
        Cursor empCursor = super.executeSqlAndGetResultSet(query);
        String locationId = null;
        String departmentId = null;
        String employeeId = null;
        String empId = "0x00";
        if (empCursor != null) {
            while (empCursor.moveToNext()) {
                locationId = empCursor.getString(1);
                if (!TextUtils.isEmpty(locationId)) {
                    locOrDepartSQL = "OR pmr.ReceiverId = " + "'" + locationId + "' ";
                }
                departmentId = empCursor.getString(2);
                if (!TextUtils.isEmpty(departmentId)) {
                    locOrDepartSQL += " OR pmr.ReceiverId = " + "'" + departmentId + "' ";
                }
                employeeId = empCursor.getString(0);
                if (!TextUtils.isEmpty(employeeId)) {
                    empId = employeeId;
                }
            }
            empCursor.close();
        }

        String sql = "Select Distinct ";
        sql += "pmr.SenderId, esender.FirstName AS SenderFirstName , esender.LastName   AS  SenderLastName , pm.PostMessageId, pm.TextMessage, pm.HtmlMessage,pm.LikeCount , CASE WHEN spm.StarPostMessageId is not null THEN 1 ELSE 0 END  Star, esender.ThumbnailId SenderThumbnailId,   CASE WHEN lpm.LikePostMessageId is not null THEN 1 ELSE 0 END  Likes ,  pm.ModifiedDate, pm.ReceiverNameList,pm.CreatedBy, esender.EmployeeId  SenderEmployeeId , pm.CreatedDate as PostCreatedDate, pm.ReceiverCount,pm.AllEmployee,"+
                "esender.FileName as FileName,pm.HasAttachments,pm.UrlPreview,pm.UrlPreviewJson from ASPostMessage pm INNER Join ASPostMessageReceiver pmr on pmr.PostMessageId = pm.PostMessageId  " +
                "Left Join vEDEmployee esender on esender.UserId = pmr.SenderId " +
                "Left Join ASLikePostMessage lpm on lpm.PostMessageId = pm.PostMessageId AND lpm.ReceiverId = '" + currentUserId + "' " +
                "Left Join ASStarPostMessage spm on spm.PostMessageId = pm.PostMessageId AND spm.ReceiverId = '" + currentUserId + "' " +
                "Where pm.TenantId = '" + tenantId + "' AND ";
        if (request != null && request.isStaredPost()) {
            sql += "Star = 1 AND";
        }
        sql += "( pmr.ReceiverId = '"
                + currentUserId + "' OR pmr.ReceiverId = '" + tenantId + "' "
                + locOrDepartSQL + " OR pmr.ReceiverId in (SELECT TeamId from EDTeamMember where EmployeeId= '" + empId + "')" + " )";

        if (request != null && !TextUtils.isEmpty(request.getSearchText())) {
            String searchText = SqlUtils.applyEscapeSequence(request.getSearchText());
            sql += " And (esender.FirstName Like '%" + searchText + "%' "
                    + " OR  esender.LastName Like   '%" + searchText + "%'"
                    + " OR esender.FullName Like '%" + searchText + "%' "
                    + " OR pm.HtmlMessage Like '%" + searchText + "%' "
                    + " OR pm.ReceiverNameList Like '%" + searchText + "%'"
                    + " OR ( pm.AllEmployee = 1 and 'All Employees' Like '%" + searchText + "%')"
                    + " OR pm.PostMessageId in (SELECT t1.OwnerEntityId from PFThumbnail t1 where t1.OwnerEntityType = 1022 and t1.DocumentFileName Like '%" + searchText + "%') )  ";
        }

        if (withLimit && request != null) {

            // If the request date is D, scrolling up returns posts created at or after D, oldest
            // first, and scrolling down returns posts at or before D, newest first. Both
            // comparisons are inclusive, so the post created exactly at D is in the result. With
            // no date, the newest page is returned. Every branch is capped at
            // NotificationLogModel.serverPageSize rows.
            if(!TextUtils.isEmpty(request.getDate())) {
                if (request.isDirectionUpSide()) {
                    sql += " and pm.createddate >= '" + request.getDate() + "' Order By pm.CreatedDate ASC limit " + NotificationLogModel.serverPageSize;
                } else {
                    sql += " and pm.createddate <= '" + request.getDate() + "'Order By pm.CreatedDate DESC limit " + NotificationLogModel.serverPageSize;
                }
            }else
                sql += " Order By pm.CreatedDate DESC  limit " + NotificationLogModel.serverPageSize;

        }


        Log.v("Paging", " Query   sql :" + sql);
        return sql;
    }


    /**
     * Returns every visible post created at or after the request date, oldest first, with no row
     * limit and no search clause. request must be non-null because getDate is called without a
     * check; an empty date drops the date filter.
     */
    public String getPostMessageSqlForAllTopRecords( PagingRequest request) throws EwpException {
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String locOrDepartSQL = "";
        String query = "Select EmployeeId,LocationId, DepartmentId from EDEmployee where UserId = '" + currentUserId + "' ";
        Cursor empCursor = super.executeSqlAndGetResultSet(query);
        String locationId = null;
        String departmentId = null;
        String employeeId = null;
        String empId = "0x00";
        if (empCursor != null) {
            while (empCursor.moveToNext()) {
                locationId = empCursor.getString(1);
                if (!TextUtils.isEmpty(locationId)) {
                    locOrDepartSQL = "OR pmr.ReceiverId = " + "'" + locationId + "' ";
                }
                departmentId = empCursor.getString(2);
                if (!TextUtils.isEmpty(departmentId)) {
                    locOrDepartSQL += " OR pmr.ReceiverId = " + "'" + departmentId + "' ";
                }
                employeeId = empCursor.getString(0);
                if (!TextUtils.isEmpty(employeeId)) {
                    empId = employeeId;
                }
            }
            empCursor.close();
        }

        String sql = "Select Distinct ";
        sql += "pmr.SenderId, esender.FirstName AS SenderFirstName , esender.LastName   AS  SenderLastName , pm.PostMessageId, pm.TextMessage, pm.HtmlMessage,pm.LikeCount , CASE WHEN spm.StarPostMessageId is not null THEN 1 ELSE 0 END  Star, esender.ThumbnailId SenderThumbnailId,   CASE WHEN lpm.LikePostMessageId is not null THEN 1 ELSE 0 END  Likes ,  pm.ModifiedDate, pm.ReceiverNameList,pm.CreatedBy,  esender.EmployeeId  SenderEmployeeId , pm.CreatedDate as PostCreatedDate, pm.ReceiverCount,pm.AllEmployee, esender.FileName as FileName,pm.HasAttachments,pm.UrlPreview,pm.UrlPreviewJson ";
        sql += " from ASPostMessage pm INNER Join  ASPostMessageReceiver pmr on pmr.PostMessageId = pm.PostMessageId  " +
                "Left Join vEDEmployee esender on  esender.UserId = pmr.SenderId " +
                "Left Join ASLikePostMessage lpm on lpm.PostMessageId = pm.PostMessageId AND  lpm.ReceiverId = '" + currentUserId + "' " +
                "Left Join ASStarPostMessage spm on spm.PostMessageId = pm.PostMessageId AND  spm.ReceiverId = '" + currentUserId + "' " +
                "Where pm.TenantId = '" + tenantId + "' AND ";
        if (request != null && request.isStaredPost()) {
            sql += "Star = 1 AND";
        }
        sql += "( pmr.ReceiverId = '" + currentUserId + "' OR pmr.ReceiverId = '" + tenantId + "' "
                + locOrDepartSQL + " OR pmr.ReceiverId in (SELECT TeamId from EDTeamMember where EmployeeId= '" + empId + "')" + " )";

       // Lower-case createddate resolves to the CreatedDate column, because SQLite column names
       // are not case-sensitive.
       if(!TextUtils.isEmpty(request.getDate())){
           sql+=" and pm.createddate >= '"+ request.getDate()+"' ";
       }

        sql+=" Order By pm.CreatedDate ASC ";

        Log.v("Paging", " Query   sql :" + sql);
        return sql;
    }

    /**
     * Chooses the builder: the starred flag wins, then an upward scroll fetches every newer post,
     * otherwise a single date-paged batch is fetched. starred must be non-null because it is
     * auto-unboxed, and request must be non-null when starred is false.
     */
    public Cursor getPostMessageResultSet(PagingRequest request, Boolean starred) throws EwpException {
        String sql = "";
        if (starred) {
            sql = this.getStarPostMessageSql(true, request);
        }else if (request.isDirectionUpSide()) {
            sql = this.getPostMessageSqlForAllTopRecords( request);
        } else {
            sql = this.getPostMessageSql(true, request);
        }
        return super.executeSqlAndGetResultSet(sql);
    }

    public Cursor getPostMessageResultSetFromMessageId(UUID postMessageId) throws EwpException {
        // Built without ordering or limit, so the appended post id filter joins the WHERE clause
        // directly. The post is returned only if it also passes the current user's receiver
        // filter.
        String sql = this.getPostMessageSql(false, null);
        sql += " And pm.PostMessageId = " + "'" + postMessageId.toString() + "' ";
        return super.executeSqlAndGetResultSet(sql);
    }

    /**
     * Returns at most one row per post visible to the user and created within the last seven
     * dates, newest first. All attachment file names of a post are joined with delimiter into
     * AttachmentFiles. A selectedTab of 0 gives LIMIT 10, and any other value is used as the limit
     * itself, for example 25 gives 25 rows.
     */
    public Cursor getTodayPostMessageSql(int selectedTab) throws EwpException {
        String currentUserId = EwpSession.getSharedInstance().getUserId().toString();
        String tenantId = EwpSession.getSharedInstance().getTenantId().toString();
        String locOrDepartSQL = "";
        String query = "Select EmployeeId,LocationId, DepartmentId from EDEmployee where UserId = '" + currentUserId + "' ";
        Cursor empCursor = super.executeSqlAndGetResultSet(query);
        String locationId = null;
        String departmentId = null;
        String employeeId = null;
        String empId = "0x00";

        TimeMapper tm = TimeMapper.getInstance(ContextHelper.getContext());
        // The window is computed from the UTC time that TimeMapper derives from the device clock.
        Date currentDate = tm.getAccurateUTCTimeFromDeviceTime(new Date());
        // Going back 6 days makes the range inclusive of 7 dates; if today is day 10, posts dated
        // 4 through 10 qualify because both ends are compared through date().
        Date sevenDays = Utils.addDays(currentDate, -6);
        String targetDate1 = Utils.dateAsStringWithoutUTC(sevenDays);
        String targetDate2 = Utils.dateAsStringWithoutUTC(currentDate);

        if (empCursor != null) {
            while (empCursor.moveToNext()) {
                locationId = empCursor.getString(1);
                if (!TextUtils.isEmpty(locationId)) {
                    locOrDepartSQL = "OR pmr.ReceiverId = " + "'" + locationId + "' ";
                }
                departmentId = empCursor.getString(2);
                if (!TextUtils.isEmpty(departmentId)) {
                    locOrDepartSQL += " OR pmr.ReceiverId = " + "'" + departmentId + "' ";
                }
                employeeId = empCursor.getString(0);
                if (!TextUtils.isEmpty(employeeId)) {
                    empId = employeeId;
                }
            }
            empCursor.close();
        }


        String sql = "Select FullName, SenderFirstName , SenderLastName , apm.SourceEntityId,TextMessage ,SenderThumbnailId, ModifiedDate, FileName, EmployeeId, CreatedDate,";
        // group_concat skips NULLs, so a post whose left join found no thumbnail gets a NULL
        // AttachmentFiles rather than an empty string.
        sql += " group_concat( apm.AttachmentFiles1,'" + delimiter + "'  ) as AttachmentFiles, apm.HtmlMessage ,apm.UrlPreview,apm.UrlPreviewJson from (";
        // The inner query yields one row per attachment of a post, or a single row with NULL
        // attachment columns when there are none. The outer query collapses those rows back to one
        // per post.
        sql += "Select Distinct esender.FullName, esender.FirstName AS SenderFirstName , esender.LastName AS SenderLastName ,pm.PostMessageId as SourceEntityId,pm.TextMessage,esender.ThumbnailId SenderThumbnailId" +
                ", esender.ModifiedDate, esender.FileName, esender.EmployeeId,pm.CreatedDate,( t1.DocumentFileName) as AttachmentFiles1, pm.HtmlMessage,pm.UrlPreview,pm.UrlPreviewJson" +
                ",t1.ThumbnailId from ASPostMessage pm INNER Join ASPostMessageReceiver pmr on pmr.PostMessageId = pm.PostMessageId " +
                "LEFT JOIN PFThumbnail t1 ON t1.OwnerEntityId = pm.PostMessageId and t1.OwnerEntityType = 1022 " +
                " Left Join vEDEmployee esender on esender.UserId = pmr.SenderId Where (date(pm.CreatedDate) between date(" + "'" + targetDate1 + "')" + " and  date(" + "'" + targetDate2 + "'" + ") ) And pm.TenantId = '" + tenantId + "' AND ";
        sql += "( pmr.ReceiverId = '"
                + currentUserId + "' OR pmr.ReceiverId = '" + tenantId + "' "
                + locOrDepartSQL + " OR pmr.ReceiverId in (SELECT TeamId from EDTeamMember where EmployeeId= '" + empId + "')" + " )";
        // Sorts the inner rows by attachment creation time before the outer grouping combines
        // them.
        sql += "  Order By t1.CreatedDate ASC ";

        sql += " )as apm group by apm.SourceentityId  Order By apm.CreatedDate DESC ";
        if (selectedTab != 0) {
            sql += "LIMIT " + "'" + selectedTab + "'";
        } else {
            sql += "LIMIT 10";
        }
        return super.executeSqlAndGetResultSet(sql);
    }

    @Override
    public void setPropertiesFromResultSet(ASPostMessage entity, Cursor cursor) throws EwpException {

        String postMessageId = cursor.getString(cursor.getColumnIndex("PostMessageId"));
        if (!TextUtils.isEmpty(postMessageId)) entity.setEntityId(UUID.fromString(postMessageId));

        int messageType = cursor.getInt(cursor.getColumnIndex("MessageType"));
        if (messageType != 0) entity.setMessageType(messageType);

        String draft = cursor.getString(cursor.getColumnIndex("Draft"));
        if (!TextUtils.isEmpty(draft)) entity.setDraft("1".equals(draft) || Boolean.parseBoolean(draft));

        String hasAttachments = cursor.getString(cursor.getColumnIndex("HasAttachments"));
        if (!TextUtils.isEmpty(hasAttachments)) entity.setHasAttachments("1".equals(hasAttachments) || Boolean.parseBoolean(hasAttachments));

        String textMessage = cursor.getString(cursor.getColumnIndex("TextMessage"));
        if (!TextUtils.isEmpty(textMessage)) entity.setTextMessage(textMessage);

        String htmlMessage = cursor.getString(cursor.getColumnIndex("HtmlMessage"));
        if (!TextUtils.isEmpty(htmlMessage)) entity.setHtmlMessage(htmlMessage);

        String receiverNameList = cursor.getString(cursor.getColumnIndex("ReceiverNameList"));
        if (!TextUtils.isEmpty(receiverNameList)) entity.setReceiverNameList(receiverNameList);

        int likeCount = cursor.getInt(cursor.getColumnIndex("LikeCount"));
        if (likeCount != 0) entity.setLikeCount(likeCount);

        String tenantId = cursor.getString(cursor.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(tenantId)) entity.setTenantId(UUID.fromString(tenantId));

        String createdBy = cursor.getString(cursor.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(createdBy)) entity.setCreatedBy(createdBy);

        String createdAt = cursor.getString(cursor.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(createdAt))
            entity.setCreatedAt(Utils.dateFromString(createdAt, true, true));

        String updatedAt = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(updatedAt))
            entity.setUpdatedAt(Utils.dateFromString(updatedAt, true, true));

        // Marks the freshly loaded entity as not modified, so loading alone does not flag it as
        // needing a save.
        entity.setDirty(false);
    }

    /**
     * True when at least one receiver row of the post reaches the current user. A ReceiverType 8
     * row counts when its ReceiverId exists in PFTenant, type 1 when it is the user's own UserId,
     * and type 3 when the user's EDEmployee row is a member of that team. Types 5 and 6 count when
     * the user's EDEmployee row has that DepartmentId or LocationId. The SQL is passed to
     * SqlUtils.recordExists and its answer is returned as is.
     */
    public Boolean canAccessPost(UUID postMessageId) throws EwpException {
        UUID currentUserId = EwpSession.getSharedInstance().getUserId();
        return SqlUtils.recordExists("SELECT PostMessageId " +
                " FROM  " +
                "ASPostMessageReceiver AS asPostRec " +
                " LEFT JOIN   " +
                "PFTenant AS tenant ON tenant.TenantId = asPostRec.ReceiverId AND asPostRec.ReceiverType = 8 " +
                " LEFT JOIN   " +
                "vEDEmployee AS tu ON tu.UserId = asPostRec.ReceiverId AND asPostRec.ReceiverType = 1  " + " " +
                "And tu.UserId = " + "'" + currentUserId + "'" + " " +
                "LEFT JOIN   " +
                "EDTeamMember AS tm ON tm.TeamId = asPostRec.ReceiverId AND asPostRec.ReceiverType = 3 " + " " +
                "LEFT JOIN  " +
                 "EDEmployee AS etm ON etm.EmployeeId = tm.EmployeeId " + "  " +
                "And etm.UserId = " + "'" + currentUserId + "'" + "  " +
                "LEFT OUTER JOIN EDEmployee AS eDt ON eDt.DepartmentId = asPostRec.ReceiverId AND asPostRec.ReceiverType = 5 " + " " +
                "And eDt.UserId = " + "'" + currentUserId + "'" + " " +
                "LEFT OUTER JOIN  " +
                "EDEmployee AS eLoc ON eLoc.LocationId = asPostRec.ReceiverId AND asPostRec.ReceiverType = 6 " + " " +
                "And eLoc.UserId = " + "'" + currentUserId + "'" + "  " +
                "where asPostRec.PostMessageId = (" + "'" + postMessageId + "'" + ")" + "  " +
                "AND (tenant.TenantId IS NOT NULL OR tu.UserId IS NOT NULL OR etm.EmployeeId IS NOT NULL OR eDt.EmployeeId IS NOT NULL OR eLoc.EmployeeId IS NOT NULL) ");
    }

    /**
     * Writes one server post as 23 values with no column list, in getter order from PostMessageId
     * to UrlPreview, so that order has to match the table's column order. A row that conflicts on
     * a unique key is replaced instead of making the insert fail. Returns -1 if any step throws,
     * otherwise whatever executeNonQuery reports.
     */
    public int insertIntoASPostMessage(InsertPostMessageResponseModel.PostMessageDetails PostMessages) {

        int status=-1;
        try {
        StringBuilder sb     = new StringBuilder();
        sb.append("Insert or Replace into ASPostMessage values(");
        // sqlEscapeString adds the surrounding quotes and doubles any quote inside the text.
        // String.valueOf turns a null object into the text null before escaping.
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(PostMessages.getPostMessageId()))).append(",'");
        sb.append(String.valueOf(PostMessages.getMessageType())).append("','");
        // Flags are written as the quoted text '1' or '0', which setPropertiesFromResultSet reads
        // back as true and false.
        sb.append(PostMessages.isDraft()?"1":"0").append("','");
        sb.append(PostMessages.isHasAttachments()?"1":"0").append("',");
        sb.append(DatabaseUtils.sqlEscapeString(PostMessages.getTextMessage())).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(PostMessages.getHtmlMessage())).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(PostMessages.getReceiverNameList())).append(",'");
        sb.append(String.valueOf(PostMessages.getLikeCount())).append("',");
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(PostMessages.getTenantId()))).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(PostMessages.getCreatedBy()))).append(",");
        // Each date passes through Utils.removeZFromDate before being escaped and stored as text.
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(Utils.removeZFromDate(PostMessages.getCreatedDate())))).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(Utils.removeZFromDate(PostMessages.getModifiedDate())))).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(PostMessages.getVersion()))).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(PostMessages.getModifiedBy()))).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(PostMessages.getSystemReceiverNameList())).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(Utils.removeZFromDate(PostMessages.getFromDateTime())))).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(Utils.removeZFromDate(PostMessages.getToDateTime())))).append(",'");
        sb.append(String.valueOf(PostMessages.getReceiverCount())).append("','");
        sb.append(PostMessages.isAdminPost()?"1":"0").append("','");
        sb.append(PostMessages.isDeletedFlags()?"1":"0").append("','");
        sb.append(PostMessages.isAllEmployee()?"1":"0").append("',");
        sb.append(DatabaseUtils.sqlEscapeString(PostMessages.getUrlPreviewJson())).append(",'");
        sb.append(PostMessages.isUrlPreview()?"1":"0").append("')");
        // The statement runs only after all 23 values have been appended, so an exception from any
        // getter means nothing is written.
        status = super.executeNonQuery(sb.toString());
        } catch (Exception ex) {
            // Failures are printed and swallowed, so callers learn of them only through the -1
            // status.
            ex.printStackTrace();
        }

    return status;
    }

}
