/*
 * Reads comments from the DMComment table and adds each author's name and thumbnail columns
 * through joins. getList maps every row to DMComment entities through the base class.
 * getCommentList returns a raw cursor for one document, newest first, and the caller must close
 * it.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

public class DMCommentData extends BaseData<DMComment> {


    @Override
    public DMComment createEntity() {
        return DMComment.createEntity();
    }

    @Override
    public List<DMComment> getList() throws EwpException {
        String sql = this.getSQL();
        return this.executeSqlAndGetEntityList(sql);
    }

    public Cursor getCommentList(String documentId) throws EwpException {
        // Escape single quotes so the id cannot break out of the SQL literal
        String safeDocumentId = documentId == null ? null : documentId.replace("'", "''");
        // Sorting on DC.CreatedDate descending puts the newest comment first.
        String sql = getSQL() + " Where DC.DocumentId = " + "'" + safeDocumentId + "'" + " Order By DC.CreatedDate DESC ";
        return super.executeSqlAndGetResultSet(sql);
    }

    private String getSQL() {
        // The name columns come from EDEmployee when CreatedBy matches an employee, and otherwise
        // from edDeletedParticipant; in SQL a null on either side of || makes the whole FullName
        // null.
        String sqlQry = "Select DC.*, " +
                "case when emp.UserId is not null then   emp.FirstName || ' ' || emp.LastName  else eddp.participantFirstName || ' ' || eddp.participantLastName end" +
                " AS FullName , case when emp.UserId is not null then  emp.FirstName   else eddp.participantFirstName end AS FirstName,  " +
                "case when emp.UserId is not null then  emp.LastName  else eddp.participantLastName end AS LastName," +
                " pfth.ThumbnailId as SenderThumbnailId,pfth.FileName as SenderThumbnailFilename" +
                 " from DMComment as DC " +
                " LEFT JOIN EDEmployee emp on emp.UserId = DC.CreatedBy  " +
                " Left join edDeletedParticipant eddp on eddp.participantid = DC.CreatedBy  " +
                " LEft join pfthumbnail pfth on pfth.ownerentityid = emp.employeeid" ;
        return sqlQry;
    }

}
