/*
 * Reads and updates the local ASNotificationLog table for the signed-in user, whose id is fetched
 * from EwpSession on each call. The three read methods share one query shape. An inner SELECT on
 * ASNotificationLog is narrowed by date, page or id and aliased pfLog. It is then left-joined to
 * employee, department, location and team views to derive a display name, notifier id, thumbnail
 * and file name for each row, and the recipient filter is applied after the joins. String values
 * are quoted through DatabaseUtils.sqlEscapeString before being spliced into the SQL text. The
 * update methods stamp ModifiedDate with device time mapped to UTC.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.employeedirectory.common.EDNotificationLog;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.Date;
import java.util.UUID;

/**
 * Extends BaseData, whose executeSqlAndGetResultSet, executeNonQuery and executeNonQuerySuccess
 * run the SQL text built here; the read methods return that Cursor unchanged.
 */
public class PFNotificationLogData extends BaseData<PFNotificationLog> {
    public PFNotificationLogData()
    {

    }

    @Override
    public PFNotificationLog createEntity() {
        return PFNotificationLog.createEntity();
    }

    /**
     * Quotes a value as an SQL string literal and doubles any embedded single quote, so it's
     * becomes 'it''s'. String.valueOf turns null into the text null, so a null argument is written
     * as the literal 'null', not as SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }





    /**
     * Returns one page of the current user's notifications. The date filter, sort and limit are
     * written into the inner SELECT, so they act on ASNotificationLog rows before the joins and
     * before the outer recipient filter.
     */
    public Cursor getNotificationLogResultSet(PagingRequest pagingRequest,String search) throws EwpException
    {

        String userId = EwpSession.getSharedInstance().getStringUserId();
        // Shared projection. Rows whose SourceEntityType is a post, a liked post or 1107 take name
        // and picture from vEmpPost, the employee whose UserId created the log. Other types take
        // the picture from their matching joined view, and new-task rows get NULL pictures.
        // NotifierName joins first and last name with the separator '<|~|~|> '. For location,
        // department and team rows the name comes out NULL, because vEmp joins only on employee
        // rows and || with NULL yields NULL. NotifierId falls back from the employee id to the
        // liked post's id to the raw SourceEntityId. The string ends open after the inner FROM so
        // the paging clause can be appended.
        String sql = "Select Distinct NotificationLogId, HtmLContent, ReadMsg," +
                "SourceEntityType, MetaData,CASE WHEN  (pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+"  OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.FirstName" +
                "   || '<|~|~|> ' || vEmpPost.LastName ELSE  vEmp.FirstName || '<|~|~|> ' || " +
                "vEmp.LastName END AS NotifierName, " +
                " IFNULL(vEmp.EmployeeId,IFNULL(lpm.PostMessageId,pfLog.SourceEntityId)) AS NotifierId ," +
                "CASE WHEN  ( pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  THEN vLoc.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.DEPARTMENT.getId()+"  THEN edd.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"  THEN t.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.NEW_TASK.getId()+"  THEN Null " +
                " ELSE (vEmp.ThumbnailId) END AS ThumbnailId," +
                " CASE WHEN ( pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.FileName " +
                "   WHEN  pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  THEN vLoc.FileName " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.DEPARTMENT.getId()+"  THEN edd.FileName " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"  THEN t.FileName " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.NEW_TASK.getId()+"  THEN Null " +
                " Else (vEmp.FileName) " +
                " END AS FileName, pfLog.CreatedDate,pfLog.LogType" +
                " from ( SELECT * FROM ASNotificationLog ",
                orderByType = " Order By CreatedDate",
                seconday_query = " ) As pfLog  Left Join vEDEmployee vEmp on vEmp.EmployeeId = pfLog.SourceEntityId and " +
                " pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE.getId()+"   Left Join vEDDepartment edd " +
                "on edd.DepartmentId = pfLog.SourceEntityId  and pfLog.SourceEntityType= "+EDEntityType.DEPARTMENT.getId()+"  " +
                "Left Join vEDLocation vLoc on vLoc.LocationId =  pfLog.SourceEntityId AND pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  " +
                " Left Join vEDTeam t on t.TeamId = pfLog.SourceEntityId and  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"   " +
                " LEFT Join vEDEmployee vEmpPost on (pfLog.SourceEntityType= "+EDEntityType.POST_MESSAGE.getId()+"  OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107  ) And vEmpPost.UserId = pfLog.CreatedBy" +
                " LEFT JOIN ASLikePostMessage lpm on pfLog.LogType = "+EDNotificationLog.SOME_ONE_LIKE_MY_POST.getId()+" And lpm.PostMessageId = pfLog.SourceEntityId " +
                " where  pfLog.RecipientUserId = " + sqlLiteral(userId) + " ";

        // Page of notification logs: older than the date, newer than the date, or the latest page
        if(!TextUtils.isEmpty(pagingRequest.getDate()))
        {
            // A non-empty date with downward direction loads rows at or before that date, newest
            // first; upward loads rows at or after it, oldest first. Both use <= or >=, so the row
            // carrying the boundary date is included again. Employee-status rows are excluded, and
            // at most NotificationLogModel.serverPageSize rows are taken.
            if(!pagingRequest.isDirectionUpSide()) {
                sql += " where SourceEntityType <> "  +  EDEntityType.EMPLOYEE_STATUS.getId() +" and createddate <= " + sqlLiteral(pagingRequest.getDate())  + orderByType + " DESC limit "+ NotificationLogModel.serverPageSize;
            } else  {
                sql += " where  SourceEntityType <> "  +  EDEntityType.EMPLOYEE_STATUS.getId() +" and createddate >= " + sqlLiteral(pagingRequest.getDate())  + orderByType + " ASC limit "+ NotificationLogModel.serverPageSize;
            }
        } else {
            // With no date, the first page is the newest serverPageSize non-employee-status rows.
            sql += " where SourceEntityType <> "  +  EDEntityType.EMPLOYEE_STATUS.getId() + orderByType + " DESC limit "+ NotificationLogModel.serverPageSize  ;
        }
        // seconday_query closes the parenthesis opened after FROM, names it pfLog, adds the joins
        // and ends with the recipient WHERE. It must therefore come after the paging clause, which
        // belongs inside that parenthesis.
        sql += seconday_query;
        sql += " ";
        sql = " SELECT * FROM ( "+ sql +")  ";
        Log.v("Paging", " notification Query sql :" + sql);
        return super.executeSqlAndGetResultSet(sql);
    }








    /**
     * Returns every non-employee-status notification of the current user created at or after the
     * paging date, oldest first and with no row limit. The projection and joins match
     * getNotificationLogResultSet. There is no branch for an empty date here: a null date reaches
     * sqlLiteral and is compared as the text 'null'.
     */
    public Cursor getNotificationLogResultSetForTopAllRecords(PagingRequest pagingRequest) throws EwpException
    {

        String userId = EwpSession.getSharedInstance().getStringUserId();
        String sql = "Select Distinct NotificationLogId, HtmLContent, ReadMsg," +
                "SourceEntityType, MetaData,CASE WHEN  (pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+"  OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.FirstName" +
                "   || '<|~|~|> ' || vEmpPost.LastName ELSE  vEmp.FirstName || '<|~|~|> ' || vEmp.LastName END AS NotifierName, " +
                " IFNULL(vEmp.EmployeeId,IFNULL(lpm.PostMessageId,pfLog.SourceEntityId)) AS NotifierId ," +
                "CASE WHEN  ( pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  THEN vLoc.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.DEPARTMENT.getId()+"  THEN edd.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"  THEN t.ThumbnailId " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.NEW_TASK.getId()+"  THEN Null " +
                " ELSE (vEmp.ThumbnailId) END AS ThumbnailId," +
                " CASE WHEN ( pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.FileName " +
                "   WHEN  pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  THEN vLoc.FileName " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.DEPARTMENT.getId()+"  THEN edd.FileName " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"  THEN t.FileName " +
                " WHEN  pfLog.SourceEntityType = "+EDEntityType.NEW_TASK.getId()+"  THEN Null " +
                " Else (vEmp.FileName) " +
                " END AS FileName, pfLog.CreatedDate,pfLog.LogType" +
                " from ( SELECT * FROM ASNotificationLog ",
                orderByType = " Order By CreatedDate",
                seconday_query = " ) As pfLog  Left Join vEDEmployee vEmp on vEmp.EmployeeId = pfLog.SourceEntityId and " +
                        " pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE.getId()+"   Left Join vEDDepartment edd " +
                        "on edd.DepartmentId = pfLog.SourceEntityId  and pfLog.SourceEntityType= "+EDEntityType.DEPARTMENT.getId()+"  " +
                        "Left Join vEDLocation vLoc on vLoc.LocationId =  pfLog.SourceEntityId AND pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  " +
                        " Left Join vEDTeam t on t.TeamId = pfLog.SourceEntityId and  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"   " +
                        " LEFT Join vEDEmployee vEmpPost on (pfLog.SourceEntityType= "+EDEntityType.POST_MESSAGE.getId()+"  OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107  ) And vEmpPost.UserId = pfLog.CreatedBy" +
                        " LEFT JOIN ASLikePostMessage lpm on pfLog.LogType = "+EDNotificationLog.SOME_ONE_LIKE_MY_POST.getId()+" And lpm.PostMessageId = pfLog.SourceEntityId " +
                        " where  pfLog.RecipientUserId = " + sqlLiteral(userId) + " ";

        // orderByType becomes " Order By CreatedDate ASC" and, like the date condition, lands
        // inside the inner SELECT.
        orderByType += " ASC";
        sql += " where SourceEntityType <> "  +  EDEntityType.EMPLOYEE_STATUS.getId() +" and createddate >= " + sqlLiteral(pagingRequest.getDate())  + orderByType ;
        sql += seconday_query;
        sql += " ";
        sql = " SELECT * FROM ( "+ sql +")  ";
        Log.v("Paging", " notification Query sql :" + sql);
        return super.executeSqlAndGetResultSet(sql);
    }





    /**
     * Sets ReadMsg to 1 on the log with this id, with no recipient condition, and returns what
     * executeNonQuerySuccess reports. notificationLogId must not be null, because toString is
     * called on it.
     */
    public boolean markAsRead(UUID notificationLogId)
    {
        // ModifiedDate is the device clock corrected to UTC by DeviceToAccurateTimeMapperNew, then
        // formatted by Utils.dateAsStringWithoutUTC into the stored text form.
        Date modifiedDate = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        String modifiedDateString = Utils.dateAsStringWithoutUTC(modifiedDate);

        String sql = " UPDATE  ASNotificationLog SET  " +
                " ReadMsg = 1," +
                "ModifiedDate = " + sqlLiteral(modifiedDateString) + " where  (NotificationLogId) =  (" + sqlLiteral(notificationLogId.toString()) + ") " ;
        return super.executeNonQuerySuccess(sql);
    }




    /**
     * Inserts one row with positional VALUES, so the 17 values must stay in the table's column
     * order: id, recipient, message, HtmLContent, read flag, source type, source id, metadata,
     * link id, log type, created by, created date, modified date, deleted by, deleted date,
     * deleted flag, entry mode. Every other String goes through sqlLiteral, so a null DeletedBy,
     * for example, becomes the text 'null'.
     */
    public  void insertASNotificationLogData(String NotificationLogId,
                                             String RecipientUserId,
                                             String message,
                                             String HtmLContent,
                                             boolean ReadMsg,
                                             String SourceEntityType,
                                             String SourceEntityId,
                                             String MetaData,
                                             String LInkNotificationId,
                                             String LogType,
                                             String CreatedBy,
                                             String CreatedDate,
                                             String ModifiedDate,
                                             String DeletedBy,
                                             String DeletedDate,
                                             String IsDeleted,
                                             String EntryMode)
    {
        // Any exception, from escaping or from the insert, is caught and only logged, so the
        // method returns normally whether or not the row was written.
        try{
            // message and HtmLContent both go into text columns, with message in the third
            // position. These and MetaData are escaped directly, not through sqlLiteral, so null
            // is stored as NULL, not as "null", for them.
            String HtmLContent1 = message == null ? "NULL" : DatabaseUtils.sqlEscapeString(message);
            String HtmLContent2 = HtmLContent == null ? "NULL" : DatabaseUtils.sqlEscapeString(HtmLContent);
            String MetaData2 = MetaData == null ? "NULL" : DatabaseUtils.sqlEscapeString(MetaData);
            Log.i("insert","Inside insertASNotificationLogData notificationLogId"+NotificationLogId);
            // The read flag is written as the quoted text '1' or '0'. The result of
            // executeNonQuery is logged and then discarded.
            Log.i("insert","Inside insertASNotificationLogData executeNonQuery   "+executeNonQuery("insert into ASNotificationLog values("+
                    sqlLiteral(NotificationLogId)+","+
                    sqlLiteral(RecipientUserId)+","+
                    HtmLContent1+","+
                    HtmLContent2+", '"+
                    ((ReadMsg)?1:0)+"',"+
                    sqlLiteral(SourceEntityType)+","+
                    sqlLiteral(SourceEntityId)+","+
                    MetaData2+","+
                    sqlLiteral(LInkNotificationId)+","+
                    sqlLiteral(LogType)+","+
                    sqlLiteral(CreatedBy)+","+
                    sqlLiteral(CreatedDate)+","+
                    sqlLiteral(ModifiedDate)+","+
                    sqlLiteral(DeletedBy)+","+
                    sqlLiteral(DeletedDate)+","+
                    sqlLiteral(IsDeleted)+","+
                    sqlLiteral(EntryMode)+")"));
        } catch (Exception ex)
        {
            Log.e("Exception", "Exception" + EwpException.toString(ex.getStackTrace()));
        }

    }










    /**
     * Marks as read every unread log of the current user that carries this link id, and returns
     * executeNonQuerySuccess's result. The ReadMsg = 0 condition leaves already-read rows, and
     * their ModifiedDate, untouched.
     */
    public boolean markAsReadByLink(String linkId)
    {
        String userId = EwpSession.getSharedInstance().getStringUserId();
        Date modifiedDate = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        String modifiedDateString = Utils.dateAsStringWithoutUTC(modifiedDate);
        String sql = " update " +
                "ASNotificationLog set ReadMsg = 1,ModifiedDate = "+ sqlLiteral(modifiedDateString) +
               " where LInkNotificationId = " + sqlLiteral(linkId) +
                " and RecipientUserId = " + sqlLiteral(userId) + " and ReadMsg = 0";
        return super.executeNonQuerySuccess(sql);
    }






    /**
     * Loads the joined display row for a single notification id, with the same columns as the
     * paging query. It yields no row when the id is unknown, belongs to another recipient, or is
     * an employee-status log.
     */
    public Cursor getSortNotificationModelData(String recentNotificationId) throws EwpException
    {
        String userId = EwpSession.getSharedInstance().getStringUserId();

        // Here the id and employee-status filters sit inside the inner SELECT, while the recipient
        // check stays in the outer WHERE after the joins.
        String sql = "Select Distinct NotificationLogId, HtmLContent, ReadMsg, " +
                "SourceEntityType, MetaData,CASE WHEN  (pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+"  OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.FirstName" +
                "   || '<|~|~|> ' || vEmpPost.LastName  ELSE  vEmp.FirstName || '<|~|~|> ' || vEmp.LastName  END AS NotifierName," +
                "IFNULL(vEmp.EmployeeId,IFNULL(lpm.PostMessageId,pfLog.SourceEntityId)) AS NotifierId ," +
                "CASE WHEN  ( pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.ThumbnailId " +
                "  WHEN  pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  THEN vLoc.ThumbnailId " +
                "  WHEN  pfLog.SourceEntityType = "+EDEntityType.DEPARTMENT.getId()+"  THEN edd.ThumbnailId " +
                "  WHEN  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"  THEN t.ThumbnailId " +
                "  WHEN  pfLog.SourceEntityType = "+EDEntityType.NEW_TASK.getId()+"  THEN Null " +
                "  ELSE (vEmp.ThumbnailId) END AS ThumbnailId," +
                "  CASE WHEN ( pfLog.SourceEntityType = "+EDEntityType.POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107 ) THEN vEmpPost.FileName " +
                "    WHEN  pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  THEN vLoc.FileName " +
                "  WHEN  pfLog.SourceEntityType = "+EDEntityType.DEPARTMENT.getId()+"  THEN edd.FileName " +
                "  WHEN  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"  THEN t.FileName " +
                "  WHEN  pfLog.SourceEntityType = "+EDEntityType.NEW_TASK.getId()+"  THEN Null " +
                " Else (vEmp.FileName) END AS FileName, pfLog.CreatedDate,pfLog.LogType" +
                " from ( SELECT * FROM ASNotificationLog  where NotificationLogId = " + sqlLiteral(recentNotificationId) + " and " +
                " SourceEntityType <> "  +  EDEntityType.EMPLOYEE_STATUS.getId() + " ) As pfLog  Left Join vEDEmployee vEmp on vEmp.EmployeeId = pfLog.SourceEntityId and " +
                " pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE.getId()+"   Left Join vEDDepartment edd " +
                "on edd.DepartmentId = pfLog.SourceEntityId  and pfLog.SourceEntityType= "+EDEntityType.DEPARTMENT.getId()+"  " +
                " Left Join vEDLocation vLoc on vLoc.LocationId =  pfLog.SourceEntityId AND  pfLog.SourceEntityType = "+EDEntityType.LOCATION.getId()+"  " +
                " Left Join vEDTeam t on t.TeamId = pfLog.SourceEntityId and  pfLog.SourceEntityType = "+EDEntityType.EMPLOYEE_GROUP.getId()+"   " +
                " LEFT Join vEDEmployee vEmpPost on (pfLog.SourceEntityType= "+EDEntityType.POST_MESSAGE.getId()+"  OR pfLog.SourceEntityType = "+EDEntityType.LIKE_POST_MESSAGE.getId()+" OR pfLog.SourceEntityType = 1107  ) And vEmpPost.UserId = pfLog.CreatedBy" +
                " LEFT JOIN ASLikePostMessage lpm on pfLog.LogType = "+EDNotificationLog.SOME_ONE_LIKE_MY_POST.getId()+" And lpm.PostMessageId = pfLog.SourceEntityId " +
                " where  pfLog.RecipientUserId = " + sqlLiteral(userId) + " ";


        Log.v("Paging", " notification Query sql :" + sql);
        return super.executeSqlAndGetResultSet(sql);
    }


}
