/*
 * Builds and runs the SQL behind the activity-stream search. getASSearchResultSet escapes the
 * keyword, turns it into two LIKE patterns, and picks the full or the reduced query depending on
 * the session's minimum-field flag. It returns the raw cursor for ASGlobalSearch to map. Both
 * query builders first look up the current user's employee, location and department ids. They then
 * keep only posts in the session's tenant whose receiver rows point at that user, the tenant, that
 * department or location, or a team the employee belongs to. The two builders differ only in which
 * fields the keyword is matched against.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;

public class ASGlobalSearchData extends BaseData<ASGlobalSearch> {


    /**
     * Factory that BaseData uses to create entities of this kind.
     */
    @Override
    public ASGlobalSearch createEntity() {
        return ASGlobalSearch.createEntity();
    }

    /**
     * like and like1 are spliced into the SQL with no quotes added, so they must already be
     * complete SQL string literals; keyword is the raw search text. A post matches if its text or
     * receiver names match like1, or an attachment name, sender full or last name matches like. An
     * all-employee post also matches when the keyword itself matches like. The result has one row
     * per post, newest first, with column aliases matching what ASGlobalSearch reads.
     */
    public String getASPostSearchSql(String keyword, String like , String like1, int subModuleId) throws EwpException {

        // The user id serves both as the receiver id for directly addressed posts and in the
        // starred-post join.
        String employeeId = EwpSession.getSharedInstance().getUserId().toString();
        String TenantId = EwpSession.getSharedInstance().getTenantId().toString();

        // "0x00" stands in for ids the employee record does not have
        String myEmployeeId = "0x00", myLocationId = null, myOrgLevel8Id = null;
        String employeeIdSql = "Select EmployeeId,LocationId, DepartmentId from EDEmployee where " +
                "(UserId) = ('" + employeeId + "') ";
        Cursor cursor = super.executeSqlAndGetResultSet(employeeIdSql);
        if (cursor != null) {
            // If several employee rows share the user id, the last row's values win. If none
            // match, location and department stay null and appear in the query as the text null,
            // while myEmployeeId keeps its initial value.
            while (cursor.moveToNext()) {
                myLocationId = cursor.getString(1);
                if (TextUtils.isEmpty(myLocationId) == true) {
                    myLocationId = "0x00";
                }
                myOrgLevel8Id = cursor.getString(2);
                if (TextUtils.isEmpty(myOrgLevel8Id) == true) {
                    myOrgLevel8Id = "0x00";
                }
                String rowEmployeeId = cursor.getString(0);
                if (TextUtils.isEmpty(rowEmployeeId) == false) {
                    myEmployeeId = rowEmployeeId;
                }
            }
            cursor.close();
        }

        String subModuleLeftInnerJoinTag = "";
        // For the STARTED_POST submodule, an inner join keeps only posts that have an
        // ASStarPostMessage row for this user; any other id adds nothing.
        if(subModuleId == GlobalSearchSubModule.STARTED_POST.getId()) {
            subModuleLeftInnerJoinTag = "INNER Join ASStarPostMessage spm on spm.PostMessageId = ASPostMessage.PostMessageId AND spm.ReceiverId = '" + employeeId + "'";
        }

        // Doubles single quotes so the keyword fits inside its own quoted literal in the last OR
        // clause. A null keyword stays null and is concatenated as the text null.
        String safeKeyword = keyword == null ? null : keyword.replace("'", "''");

        // The attachment join is a LEFT JOIN with the name pattern in its ON clause, so posts with
        // no matching attachment are kept with null t1 columns. MatchPostText is 1 only when
        // HtmlMessage itself matches like1, which lets callers tell a text match from a match on
        // names or files.
        String sql = " SELECT \tdistinct ASPostMessage.PostMessageId, ASPostMessage.HtmlMessage as TextMessage, " +
                "e.FirstName as SenderFirstName , e.LastName as SenderLastName,e.FullName as SenderFullName,ASPostMessage.AdminPost, " +
                "e.ThumbnailId as SenderThumbnailId," +
                "e.ModifiedDate as SenderThumbnailModifiedDate," +
                "e.FileName as SenderFileName," +
                "ASPostMessage.ReceiverNameList ," +
                "ASPostMessage.CreatedDate " +
                ",  ASPostMessage.AllEmployee," +
                "ASPostMessage.createddate AS PostCreatedDate " +
                ",group_concat(distinct t1.DocumentFileName) as AttachmentFiles "+
                ", case when ASPostMessage.HtmlMessage like " + like1 + " then 1 else 0 end as MatchPostText " +
                ",  Null as Follow " +
                " FROM ASPostMessage"
                + " INNER JOIN ASPostMessageReceiver pmr ON ASPostMessage.PostMessageId= pmr.PostMessageId "
                + " Left Join vEDEmployee e on e.UserId = pmr.SenderId "
                + " LEFT JOIN PFThumbnail t1 ON t1.OwnerEntityId = ASPostMessage.PostMessageId and t1.OwnerEntityType = 1022"
                + "   and " +
                "  t1.DocumentFileName like " + like + " and t1.TenantId = '" + TenantId + "'  " +
                subModuleLeftInnerJoinTag +
                " where ASPostMessage.TenantId = '" + TenantId + "' and  " +" (( pmr.ReceiverId = '" + employeeId + "' and  pmr.ReceiverType = '1' )" +
                " or  ( pmr.ReceiverId = '" + TenantId + "' and  pmr.ReceiverType = '8" +
                "' )  or  (pmr.ReceiverType = '" +
                "5' and pmr.ReceiverId = '"
                + myOrgLevel8Id + "' ) or  (pmr.ReceiverType = '" +
                "6' and pmr.ReceiverId ='"
                + myLocationId + "')" +
                "  or (pmr.ReceiverType = '" +
                "3' and " +
                "pmr.ReceiverId in (SELECT TeamId from EDTeamMember where EmployeeId= '" + myEmployeeId + "')) )  " +
                " and ( ASPostMessage.HtmlMessage like " + like1 + " OR " +
                " ASPostMessage.ReceiverNameList like " + like1 + "" +
                "   or t1.DocumentFileName like " + like + " OR e.FullName like  " + like + "" +
                "  OR e.LastName like  " + like + " " +
                " or " +
                "('"+safeKeyword+"' like "+like+" And (ASPostMessage.AllEmployee = 1 )))"
                ;

        // Grouping by PostMessageId folds the several receiver and attachment rows a post can have
        // into one row, which group_concat needs in order to build AttachmentFiles.
        sql += " group by ASPostMessage.PostMessageId order by ASPostMessage.CreatedDate desc  ";

        return sql;
    }

    /**
     * Same tenant and receiver filtering as getASPostSearchSql, but the keyword only has to match
     * the post text (like1) or an attachment file name (like). Receiver names, sender names and
     * the all-employee clause are not searched, and the keyword argument is not used.
     */
    public String getASPostSearchSqlWithMinimumSearchField(String keyword, String like , String like1, int subModuleId) throws EwpException {

        String employeeId = EwpSession.getSharedInstance().getUserId().toString();
        String TenantId = EwpSession.getSharedInstance().getTenantId().toString();

        // "0x00" stands in for ids the employee record does not have
        String myEmployeeId = "0x00", myLocationId = null, myOrgLevel8Id = null;
        String employeeIdSql = "Select EmployeeId,LocationId, DepartmentId from EDEmployee where " +
                "(UserId) = ('" + employeeId + "') ";
        Cursor cursor = super.executeSqlAndGetResultSet(employeeIdSql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                myLocationId = cursor.getString(1);
                if (TextUtils.isEmpty(myLocationId) == true) {
                    myLocationId = "0x00";
                }
                myOrgLevel8Id = cursor.getString(2);
                if (TextUtils.isEmpty(myOrgLevel8Id) == true) {
                    myOrgLevel8Id = "0x00";
                }
                String rowEmployeeId = cursor.getString(0);
                if (TextUtils.isEmpty(rowEmployeeId) == false) {
                    myEmployeeId = rowEmployeeId;
                }
            }
            cursor.close();
        }

        String subModuleLeftInnerJoinTag = "";
        if(subModuleId == GlobalSearchSubModule.STARTED_POST.getId()) {
            subModuleLeftInnerJoinTag = "INNER Join ASStarPostMessage spm on spm.PostMessageId = ASPostMessage.PostMessageId AND spm.ReceiverId = '" + employeeId + "'";
        }

        // The select list and joins are identical to the full query, so ASGlobalSearch maps the
        // rows the same way.
        String sql = " SELECT \tdistinct ASPostMessage.PostMessageId, ASPostMessage.HtmlMessage as TextMessage, " +
                "e.FirstName as SenderFirstName , e.LastName as SenderLastName,e.FullName as SenderFullName,ASPostMessage.AdminPost, " +
                "e.ThumbnailId as SenderThumbnailId," +
                "e.ModifiedDate as SenderThumbnailModifiedDate," +
                "e.FileName as SenderFileName," +
                "ASPostMessage.ReceiverNameList ," +
                "ASPostMessage.CreatedDate " +
                ",  ASPostMessage.AllEmployee," +
                "ASPostMessage.createddate AS PostCreatedDate " +
                ",group_concat(distinct t1.DocumentFileName) as AttachmentFiles "+
                ", case when ASPostMessage.HtmlMessage like " + like1 + " then 1 else 0 end as MatchPostText " +
                ",  Null as Follow " +
                " FROM ASPostMessage"
                + " INNER JOIN ASPostMessageReceiver pmr ON ASPostMessage.PostMessageId= pmr.PostMessageId "
                + " Left Join vEDEmployee e on e.UserId = pmr.SenderId "
                + " LEFT JOIN PFThumbnail t1 ON t1.OwnerEntityId = ASPostMessage.PostMessageId and t1.OwnerEntityType = 1022"
                + "   and " +
                "  t1.DocumentFileName like " + like + " and t1.TenantId = '" + TenantId + "'  " +
                subModuleLeftInnerJoinTag +
                " where ASPostMessage.TenantId = '" + TenantId + "' and  " +" (( pmr.ReceiverId = '" + employeeId + "' and  pmr.ReceiverType = '1' )" +
                " or  ( pmr.ReceiverId = '" + TenantId + "' and  pmr.ReceiverType = '8" +
                "' )  or  (pmr.ReceiverType = '" +
                "5' and pmr.ReceiverId = '"
                + myOrgLevel8Id + "' ) or  (pmr.ReceiverType = '" +
                "6' and pmr.ReceiverId ='"
                + myLocationId + "')" +
                "  or (pmr.ReceiverType = '" +
                "3' and " +
                "pmr.ReceiverId in (SELECT TeamId from EDTeamMember where EmployeeId= '" + myEmployeeId + "')) )  " +
                " and ( ASPostMessage.HtmlMessage like " + like1 + "" +
                "   or t1.DocumentFileName like " + like + "" +
                ")"
                ;

        sql += " group by ASPostMessage.PostMessageId order by ASPostMessage.CreatedDate desc  ";

        return sql;
    }


    /**
     * searchText goes unchanged to the builders. searchKeyword is escaped once and then given both
     * a prefix-search pattern (like) and a general pattern (like1). The cursor comes back open,
     * and the caller must close it.
     */
    public Cursor getASSearchResultSet(String searchText, String searchKeyword, int subModuleId) throws EwpException {

        String escapedKeyword = SqlUtils.applyEscapeSequence(searchKeyword);
        String like = SqlUtils.handleWildCharacterForPrefixSearch(escapedKeyword);
        String like1 = SqlUtils.handleWildCharacter(escapedKeyword);

        String sql ="";

        // The session flag decides whether the reduced field set is searched.
        if(EwpSession.getSharedInstance().isMinimumFieldSearch()){
            sql = getASPostSearchSqlWithMinimumSearchField(searchText, like, like1,subModuleId);
        }else{
            sql = getASPostSearchSql(searchText, like, like1,subModuleId);
        }

        return super.executeSqlAndGetResultSet(sql);
    }
}
