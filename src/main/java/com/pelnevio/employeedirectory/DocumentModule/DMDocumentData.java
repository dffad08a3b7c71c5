/*
 * Maps DMDocument rows in the local SQLite store to entities and builds the listing, search and
 * detail queries that the document screens read as raw cursors. The BaseData overrides (getEntity,
 * getList, insertEntity, update, delete) work on the DMDocument table alone and share getSQL and
 * setPropertiesFromResultSet. The listing and search methods join DMFolder, DMDocument,
 * DMDocumentFolderLinking, DMDocumentUser, DMDocumentStar and DMThumbnail into one UNION result,
 * with folder rows tagged DocumentType 2 and document rows tagged 1. Most of them read the static
 * DocumentFilter.documentSortEnum and the session user id when the SQL is built, so both must be
 * set first. The insert...Data methods copy parts of a DMDocumentDetailsModel into their tables
 * with positional insert-or-replace statements and return the executeNonQuery result, or -1 when
 * an exception is caught.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DocumentSortEnum;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Data-access class for DMDocument. The execute, insert, update and delete helpers called through
 * super come from the generic BaseData base.
 */
public class DMDocumentData extends BaseData<DMDocument> {
    @Override
    public DMDocument createEntity() {
        return DMDocument.createEntity();
    }

    /**
     * Base SELECT with no WHERE clause, so callers append their own filter. Its column list must
     * cover every column name that setPropertiesFromResultSet looks up, because getColumnIndex
     * finds columns by name in the cursor.
     */
    private String getSQL() {
        return "Select DocumentId,OwnerEntityType,OwnerEntityId,ThumbnailId,FileName,FileExtension," +
                "FileSizeinKB,Base64String, TenantId,CreatedBy,ModifiedBy,CreatedDate,ModifiedDate " +
                "from DMDocument";
    }

    @Override
    public DMDocument getEntity(Object o) throws EwpException {
        // LOWER is applied to both the column and the argument, so the id match ignores case: an
        // argument text of "ABC-..." finds a row stored as "abc-...". The argument's toString is
        // placed inside the quoted literal as it is.
        String strSql = getSQL() + " where LOWER(DocumentId) = LOWER ('" + o.toString() + "')";
        return executeSqlAndGetEntity(strSql);
    }

    @Override
    public List<DMDocument> getList() throws EwpException {
        // Returns every DMDocument row, with no tenant, user or deleted-flag filter applied.
        String strSql = "";

        strSql += getSQL();

        return executeSqlAndGetEntityList(strSql);
    }

    @Override
    public void delete(DMDocument entity) throws EwpException {
        // The id is lower-cased here and the column is lowered in the condition, so deletion
        // matches regardless of how the id was stored. The value is passed as a bound argument for
        // the ? placeholder, not spliced into the SQL text.
        super.deleteRows("DMDocument", "LOWER(DocumentId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    @Override
    public long insertEntity(DMDocument entity) {
        // Inserts one new row and mutates the entity on the way: the tenant and the id it holds
        // afterwards are the ones written.
        ContentValues values = new ContentValues();

        // Tenant comes from the session, replacing whatever the caller set on the entity.
        entity.setTenantId(EwpSession.getSharedInstance().getTenantId());
        // A fresh random id is generated on every call, so any id already on the entity is
        // discarded, and calling insertEntity twice with the same object creates two rows with
        // different ids.
        entity.setEntityId(UUID.randomUUID());
        // UUID.toString produces lower-case hex, so ids written here already match the LOWER
        // comparisons used by getEntity, update and delete.
        values.put("DocumentId", entity.getEntityId().toString());
        values.put("OwnerEntityType", entity.getOwnerEntityType());
        // Owner and thumbnail ids must both be non-null here; calling toString on null throws
        // NullPointerException and nothing is inserted.
        values.put("OwnerEntityId", entity.getOwnerEntityId().toString());
        values.put("ThumbnailId", entity.getThumbnailId().toString());
        values.put("FileName", entity.getFileName());
        values.put("FileExtension", entity.getFileExtension());
        values.put("FileSizeinKB", entity.getFileSizeInKB());
        values.put("Base64String", entity.getBase64String());
        values.put("CreatedBy", entity.getCreatedBy());
        // CreatedDate is always the current clock time, while ModifiedDate on the next line is
        // taken from the entity's updatedAt, so the two can differ on a brand-new row.
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        values.put("TenantId", entity.getTenantId().toString());
        // Returns whatever the base insert helper reports for the DMDocument table.
        return super.insert("DMDocument", values);
    }

    @Override
    public void update(DMDocument entity) throws EwpException {
        // Rewrites the descriptive columns of an existing row. TenantId, CreatedBy and CreatedDate
        // are not put, so their stored values stay unchanged.
        ContentValues values = new ContentValues();

        // DocumentId is written again from UUID.toString, so a row whose id was stored in upper
        // case is rewritten in lower case while still matched by the LOWER condition below.
        values.put("DocumentId", entity.getEntityId().toString());
        values.put("OwnerEntityType", entity.getOwnerEntityType());
        values.put("OwnerEntityId", entity.getOwnerEntityId().toString());
        values.put("ThumbnailId", entity.getThumbnailId().toString());
        values.put("FileName", entity.getFileName());
        values.put("FileExtension", entity.getFileExtension());
        values.put("FileSizeinKB", entity.getFileSizeInKB());
        values.put("Base64String", entity.getBase64String());
        values.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        // Both sides are lower-cased, so the row is found whatever the case of the stored id.
        super.update("DMDocument", values, "LOWER(DocumentId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    /**
     * Copies the cursor's current row into the entity by column name. Each field is set only when
     * the column holds a non-empty value, so a NULL or empty column leaves the entity's existing
     * value in place instead of clearing it.
     */
    @Override
    public void setPropertiesFromResultSet(DMDocument entity, Cursor cur) throws EwpException {

        // The cursor must contain a DocumentId column; the listing queries in this class alias it
        // to EntityId, so their cursors are not meant for this mapper.
        String uuid = cur.getString(cur.getColumnIndex("DocumentId"));

        if (!TextUtils.isEmpty(uuid)) {
            // UUID.fromString throws IllegalArgumentException for text that is not in UUID form,
            // and that exception propagates out of the mapper.
            UUID val = UUID.fromString(uuid);
            entity.setEntityId(val);
        }

        // getInt returns 0 for a NULL column, so 0 is treated as absent; a stored type of 0 cannot
        // be told apart from no value.
        int _OwnerEntityType = cur.getInt(cur.getColumnIndex("OwnerEntityType"));
        if (_OwnerEntityType != 0) {
            entity.setOwnerEntityType(_OwnerEntityType);
        }

        String ownerEntityId = cur.getString(cur.getColumnIndex("OwnerEntityId"));
        if (!TextUtils.isEmpty(ownerEntityId)) {

            // Same rule as the document id: a non-empty value that is not UUID-shaped throws
            // instead of being skipped.
            entity.setOwnerEntityId(UUID.fromString(ownerEntityId));
        }

        String thumbnailID = cur.getString(cur.getColumnIndex("ThumbnailId"));
        if (!TextUtils.isEmpty(thumbnailID)) {
            entity.setThumbnailId(UUID.fromString(thumbnailID));
        }

        String fileName = cur.getString(cur.getColumnIndex("FileName"));
        if (!TextUtils.isEmpty(fileName)) {
            entity.setFileName(fileName);
        }

        String fileExtension = cur.getString(cur.getColumnIndex("FileExtension"));
        if (!TextUtils.isEmpty(fileExtension)) {
            entity.setFileExtension(fileExtension);
        }

        // The size is read and passed on as text, not parsed to a number.
        String fileSizeInKB = cur.getString(cur.getColumnIndex("FileSizeinKB"));
        if (!TextUtils.isEmpty(fileSizeInKB)) {
            entity.setFileSizeInKB(fileSizeInKB);
        }

        String base64String = cur.getString(cur.getColumnIndex("Base64String"));
        if (!TextUtils.isEmpty(base64String)) {
            entity.setBase64String(base64String);
        }
        String tenantID = cur.getString(cur.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(tenantID)) {
            // The tenant column is parsed into a UUID, so it has to hold UUID-shaped text whenever
            // it is non-empty.
            UUID id = UUID.fromString(tenantID);
            entity.setTenantId(id);
        }

        String createdBy = cur.getString(cur.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(createdBy)) {
            entity.setCreatedBy(createdBy);
        }
        String createdDate = cur.getString(cur.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(createdDate)) {
            // Both date columns are parsed with the same Utils.dateFromString call and flags, so
            // they have to use the text format that this helper accepts.
            Date date1 = Utils.dateFromString(createdDate, true, true);
            entity.setCreatedAt(date1);
        }
        String updatedDate = cur.getString(cur.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(updatedDate)) {
            Date date2 = Utils.dateFromString(updatedDate, true, true);
            entity.setUpdatedAt(date2);
        }
        // Placed after every setter so the freshly loaded entity ends up not dirty, whatever the
        // setters above did to that flag.
        entity.setDirty(false);
    }

    /**
     * Root-level listing for the current user: folders at the root that are not deleted, plus
     * documents the user has a DMDocumentUser row for whose folder link is root, empty, NULL or
     * absent. Documents also carry a star flag for this user and their thumbnail file name.
     */
    public Cursor getAllDocumentAndFolderResultSet() throws EwpException {

        // Root is matched in three forms throughout this class: this id, NULL or an empty string.
        // The linking insert below stores a "null" folder id as '', which the empty-string test
        // catches.
        String rootFolderId = Utils.emptyUUIDString();
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        // If the sort value matches none of the three branches, orderBy stays empty and SQLite
        // returns the rows in no defined order.
        String orderBy = "";
        // sort ids: 1 = name, 2 = size, 3 = modified date
        if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.NAME.getId()) {
            // DocumentType DESC puts folder rows (2) ahead of document rows (1). Within each
            // group, COLLATE NOCASE ignores case, so "apple" sorts before "Banana".
            orderBy += " Order by DocumentType DESC,(Name) COLLATE NOCASE ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.SIZE.getId()) {
            // Folders sort by FileCount and have NULL FileSizeinKB, while documents have NULL
            // FileCount, so within each DocumentType group only one of the two size keys actually
            // separates rows.
            orderBy += " Order by DocumentType DESC,FileCount DESC,FileSizeinKB DESC ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.UPDATED_ON.getId()) {
            orderBy += " Order by DocumentType DESC,ModifiedDate DESC ";

        }

        String strSql = "";

        // UNION pairs columns by position, and the result takes its names from the first SELECT.
        // Both branches therefore need the same column count and order, and a new column must be
        // added to each. UNION also drops rows that are identical across all columns.
        strSql = "Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId, " +
                " NULL as ThumbnailId,dmf.FolderName as Name,NULL as FileExtension, " +
                "NULL as FileSizeinKB, dmf.TenantId as TenantId,dmf.CreatedBy as CreatedBy," +
                "dmf.ModifiedBy as ModifiedBy,dmf.CreatedDate as CreatedDate, dmf.ModifiedDate as ModifiedDate," +
                "2 as DocumentType ,dmf.FileCount as FileCount, " +
                " Null As isStar," +
                "Null as DocumentStarId, null as FileName,null as FileStorageId ,Null as Title " +
                " From DMFolder dmf   " +
                " Where (ParentFolderId = '" + rootFolderId + "' OR ParentFolderId IS NULL OR ParentFolderId = '') " +
                " And  dmf.Deleted = 0 AND " +
                " dmf.ParentDeleted = 0 " +
                " UNION  Select  distinct  doc.DocumentId as EntityId,docfl.FolderId as ParentFolderId, " +
                " doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension," +
                " doc.FileSizeinKB as FileSizeinKB ,doc.TenantId,doc.CreatedBy as CreatedBy," +
                "doc.ModifiedBy as ModifiedBy, doc.CreatedDate as CreatedDate, doc.ModifiedDate as ModifiedDate, " +
                " 1 as DocumentType ,null as FileCount, " +
                " ds.DocumentStarId is Not Null As isStar," +
                "ds.DocumentStarId as DocumentStarId, dth.FileName as FileName,doc.FileStorageId as FileStorageId ,doc.Title as Title  " +
                "From DMDocument doc   " +
                "Left JOIN DMDocumentFolderLinking docfl on  docfl.DocumentId = doc.DocumentId  " +
                "INNER JOIN DMDocumentUser ddu on  ddu.DocumentId = doc.DocumentId and ddu.UserId = '" + currentUserId + "'  " +
                " And ( doc.Deleted = 0 AND  doc.ParentDeleted = 0 ) " +
                " Left JOIN DMDocumentStar AS ds ON ds.DocumentId = doc.DocumentId AND ds.UserId = '" + currentUserId + "'" +
                " Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId " +
                "Where (docfl.FolderId = '" + rootFolderId + "' OR docfl.FolderId IS NULL " +
                " OR docfl.FolderId = '') "  + orderBy;


        // The open cursor is handed to the caller, which is responsible for closing it.
        return super.executeSqlAndGetResultSet(strSql);
    }

    /**
     * Root-level listing of items created by the current user: root folders with FolderType 1 and
     * documents whose CreatedBy matches. The document branch uses an INNER JOIN on folder linking,
     * so a document with no linking row is left out, unlike in getAllDocumentAndFolderResultSet.
     */
    public Cursor getMyDocumentAndFolderResultSet() throws EwpException {

        String rootFolderId = Utils.emptyUUIDString();
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        String orderBy = "";
        // Same three-way sort selection as the other root listing.
        if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.NAME.getId()) {
            orderBy += " Order by DocumentType DESC,(Name) COLLATE NOCASE ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.SIZE.getId()) {
            orderBy += " Order by DocumentType DESC,FileCount DESC,FileSizeinKB DESC ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.UPDATED_ON.getId()) {
            orderBy += " Order by DocumentType DESC,ModifiedDate DESC ";

        }
        String strSql = "";

        // CreatedBy is lower-cased but the session user id is inserted as it is, so these matches
        // only succeed when the session id string is itself lower case.
        strSql = "Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId," +
                " NULL as ThumbnailId,dmf.FolderName as Name,NULL as FileExtension, NULL as FileSizeinKB, " +
                "dmf.TenantId as TenantId,dmf.CreatedBy as CreatedBy,dmf.ModifiedBy as ModifiedBy," +
                "dmf.CreatedDate as CreatedDate, dmf.ModifiedDate as ModifiedDate,2 as DocumentType ," +
                "dmf.FileCount as FileCount,null as isStar ," +
                "null as DocumentStarId, null as FileName,null as FileStorageId ,Null as Title " +
                " From DMFolder dmf   " +
                "Where (ParentFolderId = '" + rootFolderId + "' OR ParentFolderId IS NULL " +
                "OR ParentFolderId = '')  " +
                "And Lower(dmf.CreatedBy) = '" + currentUserId + "'  " + " And dmf.Deleted = 0 AND " +
                " dmf.ParentDeleted = 0 And dmf.FolderType = 1 UNION " +
                " Select  distinct  doc.DocumentId as EntityId,docfl.FolderId as ParentFolderId, " +
                "doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension," +
                " doc.FileSizeinKB as FileSizeinKB ,doc.TenantId,doc.CreatedBy as CreatedBy," +
                "doc.ModifiedBy as ModifiedBy, doc.CreatedDate as CreatedDate, doc.ModifiedDate as ModifiedDate," +
                " 1 as DocumentType ,null as FileCount, ds.DocumentStarId is Not Null As isStar," +
                "ds.DocumentStarId as DocumentStarId, dth.FileName as FileName,doc.FileStorageId as FileStorageId ,doc.Title as Title  " +
                "From DMDocument doc   INNER JOIN " +
                "DMDocumentFolderLinking docfl on docfl.DocumentId = doc.DocumentId " +
                "And  (ParentFolderId = '" + rootFolderId + "' OR ParentFolderId IS NULL OR ParentFolderId = '') " +
                " And Lower(doc.CreatedBy) = '" + currentUserId + "' And " +
                "(doc.Deleted = 0 AND doc." +
                "ParentDeleted = 0) " +
                "Left JOIN  DMDocumentStar AS ds ON ds.DocumentId = doc.DocumentId AND " +
                "ds.UserId = '" + currentUserId + "' Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId" + orderBy;


        // The caller owns and closes this cursor.
        return super.executeSqlAndGetResultSet(strSql);
    }

    /**
     * Lists the contents of one folder: child folders created by the current user, and documents
     * linked to that folder that are not deleted. The document branch has no creator condition, so
     * other users' documents in the folder are included.
     */
    public Cursor getMyDocumentAndFolderResultSetByFolderId(String folderId) throws EwpException {

        String orderBy = "";
        if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.NAME.getId()) {
            orderBy += " Order by DocumentType DESC,(Name) COLLATE NOCASE ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.SIZE.getId()) {
            orderBy += " Order by DocumentType DESC,FileCount DESC,FileSizeinKB DESC ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.UPDATED_ON.getId()) {
            orderBy += " Order by DocumentType DESC,ModifiedDate DESC ";

        }
        String strSql = "";
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        // folderId is compared without LOWER, so it must be passed in exactly the case it is
        // stored in.
        strSql = "Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId, " +
                "NULL as ThumbnailId,dmf.FolderName as Name,NULL as FileExtension, NULL as FileSizeinKB," +
                " dmf.TenantId as TenantId,dmf.CreatedBy as CreatedBy,dmf.ModifiedBy as ModifiedBy," +
                "dmf.CreatedDate as CreatedDate, dmf.ModifiedDate as ModifiedDate,2 as DocumentType ," +
                "dmf.FileCount as FileCount,  Null As isStar," +
                "Null as DocumentStarId, null as FileName,null as FileStorageId ,Null as Title  From DMFolder dmf " +
                "Where (ParentFolderId = '" + folderId + "'   And LOWER(dmf.CreatedBy) = '" + currentUserId + "' ) And dmf.Deleted = 0 AND  dmf.ParentDeleted = 0 " +
                "UNION  Select  distinct  doc.DocumentId as EntityId, docfl.FolderId as ParentFolderId, " +
                "doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension, " +
                "doc.FileSizeinKB as FileSizeinKB ,doc.TenantId,doc.CreatedBy as CreatedBy," +
                "doc.ModifiedBy as ModifiedBy, doc.CreatedDate as CreatedDate, doc.ModifiedDate as ModifiedDate," +
                " 1 as DocumentType ,null as FileCount, ds.DocumentStarId is Not Null As isStar,ds.DocumentStarId as DocumentStarId,  " +
                "dth.FileName as FileName,doc.FileStorageId as FileStorageId ,doc.Title as Title  From DMDocument doc" +
                "  INNER JOIN DMDocumentFolderLinking docfl on docfl.DocumentId = doc.DocumentId" +
                " And  (ParentFolderId = '" + folderId + "'   " +
                "ANd (doc.Deleted = 0 AND  doc.ParentDeleted = 0 ))  Left JOIN DMDocumentStar AS ds ON ds.DocumentId = doc.DocumentId AND ds.UserId = '" + currentUserId + "' Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId" + orderBy;


        // The caller owns and closes this cursor.
        return super.executeSqlAndGetResultSet(strSql);

    }

    //region Document Detail Query
    public Cursor getDocumentDetailById(String documentId) throws EwpException {
        // Document detail
        return super.executeSqlAndGetResultSet(" Select  distinct  doc.DocumentId as EntityId,null as " +
                "ParentFolderId, doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension, " +
                "doc.FileSizeinKB as FileSizeinKB,doc.VersionNumber as VersionNumber, doc.TenantId,doc.CreatedBy as CreatedBy," +
                "doc.ModifiedBy as ModifiedBy, doc.CreatedDate as CreatedDate, doc.ModifiedDate as ModifiedDate," +
                " 1 as DocumentType,null as FileCount,doc.Description as  Description, " +
                "ds.DocumentStarId is Not Null As isStar," +
                "ds.DocumentStarId as DocumentStarId, dth.FileName as FileName,doc.FileStorageId as FileStorageId,doc.Title as Title From DMDocument " +
                "doc  Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId Left JOIN " +
                "DMDocumentStar AS ds ON ds.DocumentId = doc.DocumentId AND ds.UserId = " +
                "'" + EwpSession.getSharedInstance().getStringUserId() + "' Where EntityId = '" + documentId + "'   Order by doc.CreatedDate" +
                " desc ");
    }


    //endregion

    //region getStarDocument
    public Cursor getStarDocument() throws EwpException {
        // Starred documents only: the INNER JOIN on DMDocumentStar keeps just the documents the
        // current user has a star row for. There is no folder branch, so the sort keys below need
        // no DocumentType term.
        String orderBy = "";
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.NAME.getId()) {
            orderBy += " Order by (Name) COLLATE NOCASE ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.SIZE.getId()) {
            orderBy += " Order by FileSizeinKB DESC ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.UPDATED_ON.getId()) {
            orderBy += " Order by ModifiedDate DESC ";
        }

        // The LEFT JOIN on folder linking yields one row per link, so a document linked to two
        // folders appears twice with different ParentFolderId values; DISTINCT only merges rows
        // that are identical in every column.
        return super.executeSqlAndGetResultSet(" Select  distinct  doc.DocumentId as " +
                "EntityId,docfl.FolderId as ParentFolderId, doc.ThumbnailId as " +
                "ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension, " +
                "doc.FileSizeinKB as FileSizeinKB,doc.VersionNumber as VersionNumber, " +
                "doc.TenantId,doc.CreatedBy as CreatedBy,doc.ModifiedBy as ModifiedBy," +
                " doc.CreatedDate as CreatedDate, doc.ModifiedDate as ModifiedDate, " +
                "1 as DocumentType ,Null as FileCount, dds.DocumentStarId is Not Null As isStar,dds." +
                "DocumentStarId as DocumentStarId, dth.FileName as FileName," +
                "doc.FileStorageId as FileStorageId ,doc.Title as Title  " +
                "From DMDocument doc     Left JOIN DMDocumentFolderLinking docfl on docfl.DocumentId = doc." +
                "DocumentId   Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc." +
                "DocumentId INNER JOIN DMDocumentStar dds on dds.DocumentId = doc." +
                "DocumentId  and dds.UserId = '" + currentUserId + "'   " +
                "Where  (doc.Deleted = 0 AND  doc.ParentDeleted = 0)  " + orderBy);
    }
    //endregion

    // region getSharedDocument & folder
    public Cursor getSharedDocument() throws EwpException {
        // Shared view: root folders created by the current user with FolderType 2, plus documents
        // the user has a DMDocumentUser row for whose OwnerEntityId is not the user's id.
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        String orderBy = "";
        if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.NAME.getId()) {
            orderBy += " Order by DocumentType DESC,(Name) COLLATE NOCASE ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.SIZE.getId()) {
            // Unlike the root listings, the size sort here has no FileCount key, so folders are
            // ordered only by their NULL FileSizeinKB and then fall back to the database's own
            // order.
            orderBy += " Order by DocumentType DESC,FileSizeinKB DESC ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.UPDATED_ON.getId()) {
            orderBy += " Order by DocumentType DESC,ModifiedDate DESC ";

        }

        String strSql = "";

        // Both branches include VersionNumber in the same position to keep the UNION aligned. A
        // document with a NULL OwnerEntityId is excluded, because <> against NULL is never true in
        // SQL.
        strSql = "Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId, " +
                "NULL as ThumbnailId,dmf.FolderName as Name,NULL as FileExtension, NULL as FileSizeinKB," +
                "null as VersionNumber, dmf.TenantId as TenantId,dmf.CreatedBy as CreatedBy,dmf.ModifiedBy " +
                "as ModifiedBy, dmf.CreatedDate as CreatedDate, dmf.ModifiedDate as ModifiedDate,2 as DocumentType ," +
                "dmf.FileCount as FileCount,null as isStar ," +
                "null as DocumentStarId, Null as FileName,Null as " +
                "FileStorageId ,Null as Title  From DMFolder dmf " +
                "Where (ParentFolderId = '" + Utils.emptyUUIDString() + "' OR ParentFolderId IS NULL OR ParentFolderId = '') " +
                " And Lower(dmf.CreatedBy) = '" + currentUserId + "'" +
                " And dmf.Deleted = 0 And dmf.ParentDeleted = 0 And dmf.FolderType = 2 UNION  " +
                " Select  distinct  doc.DocumentId as EntityId,docfl.FolderId as ParentFolderId, " +
                "doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension," +
                " doc.FileSizeinKB as FileSizeinKB,doc.VersionNumber as VersionNumber, doc.TenantId," +
                "doc.CreatedBy as CreatedBy, doc.ModifiedBy as ModifiedBy, doc.CreatedDate as CreatedDate, " +
                "doc.ModifiedDate as ModifiedDate, 1 as DocumentType,Null as FileCount ," +
                " dds.DocumentStarId is Not Null As isStar,dds.DocumentStarId as DocumentStarId," +
                " dth.FileName as FileName,doc.FileStorageId as FileStorageId ,doc.Title as Title  " +
                "From DMDocument doc     LEFT JOIN DMDocumentFolderLinking docfl on docfl.DocumentId = doc." +
                "DocumentId  Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId " +
                "INNER JOIN DMDocumentUser ddu on ddu.DocumentId = doc.DocumentId " +
                " and ddu.UserId = '" + currentUserId + "'   Left JOIN DMDocumentStar dds on dds." +
                "DocumentId = doc.DocumentId  AND dds.UserId = '" + currentUserId + "' Where  doc.OwnerEntityId <> '" + currentUserId + "' and " +
                "(doc.Deleted = 0 AND  doc.ParentDeleted = 0)" + orderBy;

        return super.executeSqlAndGetResultSet(strSql);
    }

    //endregion

    // region getTrash Document & Folder
    public Cursor getTrashDocument() throws EwpException {

        // Trash view: folders with Deleted = 1 and documents marked deleted, with no user or
        // tenant filter and a fixed sort that ignores DocumentFilter. This result has no isStar,
        // DocumentStarId or VersionNumber columns, so readers of this cursor must not look them
        // up.
        String strSql = "";

        // Documents count as deleted when Deleted is the integer 1 or the text 'True'.
        // ParentDeleted is not checked, and the INNER JOIN on folder linking leaves out deleted
        // documents that have no link row.
        strSql = " Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId," +
                " NULL as ThumbnailId,dmf.FolderName as Name,NULL as FileExtension," +
                " NULL as FileSizeinKB, dmf.TenantId as TenantId,dmf.CreatedBy " +
                "as CreatedBy,dmf.ModifiedBy as ModifiedBy,dmf.CreatedDate as CreatedDate," +
                " dmf.ModifiedDate as ModifiedDate,2 as DocumentType ,dmf.FileCount as FileCount, " +
                "Null as FileName,Null as FileStorageId  ,Null as Title  " +
                "From DMFolder dmf   " +
                "Where dmf.Deleted = 1  UNION  Select  distinct  doc.DocumentId as EntityId,docfl.FolderId as ParentFolderId," +
                " doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension," +
                " doc.FileSizeinKB as FileSizeinKB ,doc.TenantId,doc.CreatedBy as CreatedBy, " +
                "doc.ModifiedBy as ModifiedBy, doc.CreatedDate as CreatedDate, doc.ModifiedDate as " +
                "ModifiedDate, 1 as DocumentType ,null as FileCount,  dth.FileName as FileName," +
                "doc.FileStorageId as FileStorageId ,doc.Title as Title  " +
                "From DMDocument doc   INNER JOIN DMDocumentFolderLinking docfl" +
                " on docfl.DocumentId = doc.DocumentId And  (doc.Deleted = 1 OR doc.Deleted = 'True') " +
                "Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId  Order by DocumentType DESC,CreatedDate DESC ";


        // The caller owns and closes this cursor.
        return super.executeSqlAndGetResultSet(strSql);


    }

    //endregion

    // region get All Search Documents
    public Cursor getAllDocumentAndFolderSearchResultSet(String searchText, String filterType, List<String> filterKeys) throws EwpException {
        // Search across scopes chosen by matching filterType against filterKeys by index: 0, 1, 2
        // and 4 fill the folder and document WHERE clauses, and key 3 runs a starred-only query.
        // When filterType is non-empty and matches no key, the chain reads get(0), get(1), get(2)
        // and get(4), so filterKeys then needs at least five entries.
        String orderBy = "";
        String documentWhere = "";
        String folderWhere = "";
        // The search text is escaped first and then has its wildcards handled. The result is
        // placed straight after LIKE with no quotes added here, so it must already be a complete
        // quoted SQL literal.
        String searchStrPattern = SqlUtils.handleWildCharacter(SqlUtils.applyEscapeSequence(searchText));
        String searchStrSql = searchStrPattern;
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        String rootFolderId = Utils.emptyUUIDString();
        if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.NAME.getId()) {
            orderBy += " Order by DocumentType DESC,(Name) COLLATE NOCASE ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.SIZE.getId()) {
            orderBy += " Order by DocumentType DESC,FileSizeinKB DESC ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.UPDATED_ON.getId()) {
            orderBy += " Order by DocumentType DESC,ModifiedDate DESC ";

        }
        // Key 0 searches every non-deleted folder by name, and every non-deleted document by
        // title, extension or both.
        if (!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase(filterKeys.get(0))) {
            folderWhere = " Where  Name like " + searchStrSql + " And (dmf.Deleted = 0 ANd  dmf.ParentDeleted = 0 ) ";
            // The third LIKE tests Title and FileExtension joined with nothing between them, e.g.
            // "report" and "pdf" become "reportpdf", so a search text that runs across the
            // boundary between the two can still match.
            documentWhere = " Where  (doc.Title like " + searchStrSql + "  or  doc.FileExtension like " + searchStrSql + "" +
                    "  OR ( doc. Title|| ''|| doc.FileExtension ) like " + searchStrSql + ")  And ( doc.Deleted = 0 AND  doc.ParentDeleted = 0)";
        } else if (!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase(filterKeys.get(1))) {
            // Key 1 limits folders to those created by the current user. Documents are limited
            // only by the DMDocumentUser join added below.
            folderWhere = " Where  Name like " + searchStrSql + " And LOWER(dmf.CreatedBy) = '" + currentUserId + "' " +
                    " And (dmf.Deleted = 0 ANd  dmf.ParentDeleted = 0)";
            documentWhere = " Where  (doc.Title like " + searchStrSql + " or  doc.FileExtension like " + searchStrSql + "" +
                    " OR ( doc. Title|| ''|| doc.FileExtension ) like " + searchStrSql + ") " +
                    " And ( doc.Deleted = 0 AND " +
                    " doc.ParentDeleted = 0)";
        } else if (!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase(filterKeys.get(2))) {
            // Key 2 searches root folders created by the current user and documents the user does
            // not own.
            folderWhere = " Where  Name like " + searchStrSql + " AND (ParentFolderId = '"
                    + rootFolderId + "'  OR ParentFolderId IS NULL " +
                    "OR ParentFolderId = '') And LOWER(dmf.CreatedBy) = '" + currentUserId + "' " +
                    " And (dmf.Deleted = 0 ANd  dmf.ParentDeleted = 0) ";
            documentWhere = " Where  (doc.Title like " + searchStrSql + " or  " +
                    "doc.FileExtension like " + searchStrSql + "" +
                    "  OR( doc. Title|| ''|| doc.FileExtension ) like " + searchStrSql + ") " +
                    " AND doc.OwnerEntityId <> '" + currentUserId + "' " +
                    " and (doc.Deleted = 0 ANd doc.ParentDeleted = 0)";

        } else if (!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase(filterKeys.get(4))) {
            // Key 4 searches deleted items; unlike the trash listing, documents match only Deleted
            // = 1, not the text 'True'.
            folderWhere = " Where  Name like " + searchStrSql + " And dmf.Deleted = 1 ";
            documentWhere = " Where  (doc.Title like " + searchStrSql + " or  doc.FileExtension like " + searchStrSql + "  OR ( doc. Title|| ''|| doc.FileExtension ) like " + searchStrSql + ") AND (doc.Deleted = 1 )";
        }
        // If filterType is non-empty but matches no key, folderWhere and documentWhere stay empty,
        // and the else branch below returns every folder and every linked document for the user
        // with no search filter.
        String strSql = "";
        // an empty filter type falls back to the starred documents search
        if (TextUtils.isEmpty(filterType) || filterType.equalsIgnoreCase(filterKeys.get(3))) {
            // Starred search: a single document SELECT with the star INNER JOIN, so no folder rows
            // and no UNION alignment to keep.
            strSql = " Select  distinct  doc.DocumentId as EntityId,docfl.FolderId as ParentFolderId, " +
                    "doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension," +
                    " doc.FileSizeinKB as FileSizeinKB,doc.VersionNumber as VersionNumber, " +
                    "doc.TenantId, doc.CreatedBy as CreatedBy,doc.ModifiedBy as ModifiedBy, doc.CreatedDate" +
                    " as CreatedDate, doc.ModifiedDate as ModifiedDate, 1 as DocumentType ,Null as FileCount," +
                    " dds.DocumentStarId is Not Null As isStar,dds.DocumentStarId as DocumentStarId, " +
                    "dth.FileName as FileName,doc.FileStorageId as FileStorageId ,doc.Title as Title  " +
                    "From DMDocument doc     Left JOIN DMDocumentFolderLinking docfl on docfl.DocumentId = doc.DocumentId " +
                    "  Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId INNER JOIN " +
                    "DMDocumentStar dds on dds.DocumentId = doc.DocumentId  and dds.UserId = '" + currentUserId + "'   " +
                    "Where   (doc.Title like " + searchStrSql + " or doc.FileExtension like " + searchStrSql + "  OR ( doc. Title|| ''|| doc.FileExtension ) like " + searchStrSql + ") " +
                    "And (doc.Deleted = 0 ANd doc.ParentDeleted = 0)  " + orderBy;

        } else {
            // When folderWhere is empty, this branch selects every folder, deleted ones included.
            strSql = "Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId,  NULL as " +
                    "ThumbnailId,dmf.FolderName as Name,NULL as FileExtension, NULL as FileSizeinKB, " +
                    "dmf.TenantId as TenantId,dmf.CreatedBy as CreatedBy,dmf.ModifiedBy as ModifiedBy,dmf.CreatedDate as CreatedDate," +
                    " dmf.ModifiedDate as ModifiedDate,2 as DocumentType ,dmf.FileCount as FileCount, " +
                    " Null As isStar,Null as DocumentStarId, null as FileName,null as FileStorageId ,Null as Title " +
                    " From DMFolder dmf " +
                    " " + folderWhere + " " +
                    " UNION  Select  distinct  doc.DocumentId as EntityId,docfl.FolderId as ParentFolderId, " +
                    "doc.ThumbnailId as ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension," +
                    " doc.FileSizeinKB as FileSizeinKB ,doc.TenantId,doc.CreatedBy as CreatedBy,doc.ModifiedBy as ModifiedBy, " +
                    "doc.CreatedDate as CreatedDate, doc.ModifiedDate as ModifiedDate, 1 as DocumentType ,null as FileCount," +
                    " ds.DocumentStarId is Not Null As isStar,ds.DocumentStarId as DocumentStarId, dth.FileName as FileName," +
                    "doc.FileStorageId as FileStorageId ,doc.Title as Title  From DMDocument doc ";

            // Keys 2 and 0 use a LEFT JOIN so documents with no folder link still match, with a
            // NULL ParentFolderId. Key 1, key 4 and the unmatched case require a linking row.
            if (!TextUtils.isEmpty(filterType) && (filterType.equalsIgnoreCase(filterKeys.get(2)) || filterType.equalsIgnoreCase(filterKeys.get(0)))) {
                strSql += " Left JOIN DMDocumentFolderLinking docfl on docfl.DocumentId = doc.DocumentId " +
                        " ";
            } else {
                strSql += " INNER JOIN DMDocumentFolderLinking docfl on docfl.DocumentId = doc.DocumentId " +
                        " ";
            }

            // Every non-starred scope, trash included, keeps only documents the current user has a
            // DMDocumentUser row for.
            strSql += " INNER JOIN DMDocumentUser ddu on ddu.DocumentId = doc.DocumentId " +
                    "and ddu.UserId = '" + currentUserId + "' " +
                    "  Left JOIN DMDocumentStar AS ds ON ds.DocumentId = doc.DocumentId AND " +
                    "ds.UserId = '" + currentUserId + "' Left Join  DMThumbnail  DTh on " +
                    " DTh.DocumentId = doc.DocumentId " + documentWhere + orderBy;
        }
        // The caller owns and closes this cursor.
        return super.executeSqlAndGetResultSet(strSql);
    }

    //endregion

    public Cursor getSearchMyDocumentAndFolderResultSetByFolderId(String folderId, String searchText) throws EwpException {

        // Searches inside one folder, with the same shape as
        // getMyDocumentAndFolderResultSetByFolderId plus LIKE filters: folders by name and created
        // by the current user, documents by title or extension with no creator condition.
        String orderBy = "";
        // Built the same way as in the scope search above, so the same already-quoted literal rule
        // applies.
        String searchStrPattern = SqlUtils.handleWildCharacter(SqlUtils.applyEscapeSequence(searchText));
        if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.NAME.getId()) {
            orderBy += " Order by DocumentType DESC,(Name) COLLATE NOCASE ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.SIZE.getId()) {
            orderBy += " Order by DocumentType DESC,FileCount DESC,FileSizeinKB DESC ";
        } else if (DocumentFilter.documentSortEnum.getId() == DocumentSortEnum.UPDATED_ON.getId()) {
            orderBy += " Order by DocumentType DESC,ModifiedDate DESC ";

        }
        String strSql = "";
        String currentUserId = EwpSession.getSharedInstance().getStringUserId();
        // folderId is compared as it is, without LOWER, in both branches.
        strSql = "Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId," +
                " NULL as ThumbnailId,dmf.FolderName as Name,NULL as FileExtension, " +
                "NULL as FileSizeinKB, dmf.TenantId as TenantId,dmf.CreatedBy as CreatedBy," +
                "dmf.ModifiedBy as ModifiedBy,dmf.CreatedDate as CreatedDate, dmf.ModifiedDate" +
                " as ModifiedDate,2 as DocumentType , dmf.FileCount as FileCount, " +
                " Null As isStar,Null as DocumentStarId, null as FileName,null as FileStorageId ," +
                " Null as Title  From DMFolder dmf " +
                " Where  Name like " + searchStrPattern + " And (ParentFolderId = '" + folderId + "'" +
                "   And LOWER(dmf.CreatedBy) = '" + currentUserId + "' ) " +
                "And (dmf.Deleted = 0 ANd dmf.ParentDeleted = 0 ) " +
                "UNION  Select  distinct  doc.DocumentId as EntityId, " +
                "docfl.FolderId as ParentFolderId, doc.ThumbnailId as " +
                "ThumbnailId,doc.FileName as Name,doc.FileExtension as FileExtension, " +
                "doc.FileSizeinKB as FileSizeinKB ,doc.TenantId,doc.CreatedBy as CreatedBy, " +
                "doc.ModifiedBy as ModifiedBy, doc.CreatedDate as CreatedDate, " +
                "doc.ModifiedDate as ModifiedDate, 1 as DocumentType ,null as FileCount, " +
                "ds.DocumentStarId is Not Null As isStar,ds.DocumentStarId as DocumentStarId, " +
                "dth.FileName as FileName,doc.FileStorageId as FileStorageId ,doc.Title as " +
                "Title  From DMDocument doc  INNER JOIN DMDocumentFolderLinking docfl on docfl.DocumentId " +
                "= doc.DocumentId And  (ParentFolderId = '" + folderId + "' " +
                "  ANd (doc.Deleted = 0 ANd doc.ParentDeleted = 0)) Left JOIN DMDocumentStar " +
                "AS ds ON ds.DocumentId = doc.DocumentId AND ds.UserId = '" + currentUserId + "' " +
                "Left Join  DMThumbnail  DTh on  DTh.DocumentId = doc.DocumentId " +
                "Where ( doc.Title like " + searchStrPattern + " or  doc.FileExtension like " + searchStrPattern + "  OR" +
                " ( doc. Title|| ''|| doc.FileExtension ) like " + searchStrPattern + " ) " + orderBy;


        // The caller owns and closes this cursor.
        return super.executeSqlAndGetResultSet(strSql);

    }

    /**
     * Exact, case-sensitive id match, unlike the LOWER match in getEntity, and only rows that are
     * neither deleted nor parent-deleted count. A null cursor leaves count at 0, so the result is
     * false.
     */
    public boolean isDocumentExistOrNot(String documentId) throws EwpException {
        Cursor cursor = executeSqlAndGetResultSet(" select count(*) from DMDocument where DocumentId= '" + documentId + "' AND Deleted = 0 AND ParentDeleted = 0");
        int count = 0;
        if (cursor != null) {

            // count(*) always yields exactly one row, so the loop body runs once and reads 0 when
            // nothing matches.
            while ((cursor.moveToNext())) {

                String countStr = cursor.getString(0);
                if (!TextUtils.isEmpty(countStr)) {
                    count = Integer.parseInt(countStr);

                }
            }
            // Closed here because this cursor never leaves the method.
            cursor.close();
        }
        return count > 0 ? true : false;
    }

    /**
     * Returns only EntityId and ParentFolderId for the non-deleted child folders of the given
     * parent. ParentDeleted is not checked here.
     */
    public Cursor getFolderId(String parentFolderId) throws EwpException {
        return super.executeSqlAndGetResultSet("Select  distinct  dmf.FolderId as EntityId,dmf.ParentFolderId as ParentFolderId  " +
                "From DMFolder dmf   " +
                "Where ParentFolderId = '" + parentFolderId + "'   And dmf.Deleted = 0");
    }

    /**
     * Writes the document part of the model with INSERT OR REPLACE, so an existing row with the
     * same key is replaced rather than causing a conflict error. Returns the executeNonQuery
     * result, or -1 on any exception.
     */
    public int insertDocumentData(DMDocumentDetailsModel dmDocumentDetailsModel) throws EwpException {

        int count = 0;
        try {

            DMDocumentDetailsModel.DMDocument dmDocument = dmDocumentDetailsModel.getDMDocument();

            // sqlEscapeString wraps the text in single quotes and doubles any embedded quote, e.g.
            // O'Brien becomes 'O''Brien', so these three strings are appended without extra
            // quotes.
            String strTitle = DatabaseUtils.
                    sqlEscapeString(dmDocument.getTitle());

            String strFileName = DatabaseUtils.
                    sqlEscapeString(dmDocument.getFileName());

            String strDescription = dmDocument.getDescription();
            // A description holding the text "null" in any case is stored as a single space
            // instead.
            if ("null".equalsIgnoreCase(strDescription)) {
                strDescription = " ";
            }
            strDescription = DatabaseUtils.sqlEscapeString(strDescription);

            // The flags are written as the quoted literals '1' and '0'; the listing queries
            // compare Deleted against 0 and 1.
            String isDeleted = dmDocument.isDeleted() == true ? "1" : "0";
            String isParentDeleted = dmDocument.isParentDeleted() == true ? "1" : "0";

            // Values are positional with no column list, so their number and order must match the
            // DMDocument table's columns exactly: 22 model-derived values plus a trailing single
            // space, 23 in all.
            String strQuery = "Insert or Replace into DMDocument values(" +
                    sqlLiteral(dmDocument.getDocumentId()) + "," +
                    sqlLiteral(dmDocument.getOwnerEntityType()) + "," +
                    sqlLiteral(dmDocument.getOwnerEntityId()) + "," +
                    sqlLiteral(dmDocument.getThumbnailId()) + "," +
                    strFileName + "," +
                    sqlLiteral(dmDocument.getFileExtension()) + "," +
                    sqlLiteral(dmDocument.getFileSizeinKB()) + "," +
                    sqlLiteral(dmDocument.getPhysicalPath()) + "," +
                    sqlLiteral(dmDocument.getVersionNumber()) + "," +
                    strDescription + "," +
                    sqlLiteral(dmDocument.getFileStorageId()) + "," +
                    sqlLiteral(dmDocument.getStorageType()) + "," +
                    "'" + isDeleted + "'" + "," +
                    "'" + isParentDeleted + "'" + "," +
                    strTitle + "," +
                    sqlLiteral(dmDocument.getTenantId()) + "," +
                    sqlLiteral(dmDocument.getCreatedBy()) + "," +
                    sqlLiteral(dmDocument.getCreatedDate()) + "," +
                    sqlLiteral(dmDocument.getModifiedBy()) + "," +
                    sqlLiteral(dmDocument.getModifiedDate()) + "," +
                    sqlLiteral(dmDocument.getSyncTransactionId()) + "," +
                    sqlLiteral(dmDocument.getDeviceId()) + "," +
                    "' '" +
                    ")";

            // Any exception, including a runtime one from a null getter, is caught below, so
            // callers see -1 rather than an exception.
            count = super.executeNonQuery(strQuery);
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * Writes the thumbnail part of the model as 20 positional values. Most values are wrapped in
     * plain quotes by concatenation, so a null getter result becomes the four-letter text 'null'
     * rather than SQL NULL.
     */
    public int insertDMThumbnailData(DMDocumentDetailsModel dmDocumentDetailsModel) throws EwpException {
        int count = 0;
        try {
            DMDocumentDetailsModel.DMThumbnail dmThumbnail = dmDocumentDetailsModel.getDMThumbnail();
            // Only the file name and the document file name go through escaping.
            String strFileName = DatabaseUtils.
                    sqlEscapeString(dmThumbnail.getFileName());
            String strQuery = "Insert or Replace into DMThumbnail values(" +
                    "'" + dmThumbnail.getThumbnailId() + "'" + "," +
                    "'" + dmThumbnail.getOwnerEntityType() + "'" + "," +
                    "'" + dmThumbnail.getOwnerEntityId() + "'" + "," +
                    strFileName + "," +
                    "'" + dmThumbnail.getFileExtension() + "'" + "," +
                    "'" + dmThumbnail.getFileSizeinKB() + "'" + "," +
                    "'" + dmThumbnail.getHeight() + "'" + "," +
                    "'" + dmThumbnail.getWidth() + "'" + "," +
                    "'" + dmThumbnail.getDuration() + "'" + "," +
                    "'" + dmThumbnail.getMediaType() + "'" + "," +
                    sqlLiteral(dmThumbnail.getDocumentFileName()) + "," +
                    "'" + dmThumbnail.getDocumentId() + "'" + "," +
                    "'" + dmThumbnail.getTenantId() + "'" + "," +
                    "'" + dmThumbnail.getCreatedBy() + "'" + "," +
                    "'" + dmThumbnail.getCreatedDate() + "'" + "," +
                    "'" + dmThumbnail.getModifiedBy() + "'" + "," +
                    "'" + dmThumbnail.getModifiedDate() + "'" + "," +
                    "'" + dmThumbnail.getSyncTransactionId() + "'" + "," +
                    "'" + dmThumbnail.getDeviceId() + "'" + "," +
                    "' '" +
                    ")";


            // Returns the executeNonQuery result; any exception gives -1.
            count = super.executeNonQuery(strQuery);
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * Writes the folder link for the document as 13 positional values. The eleventh value is a
     * fresh random UUID on every call and the device id comes from the session, not from the
     * model.
     */
    public int insertDMDocumentFolderLinkingData(DMDocumentDetailsModel dmDocumentDetailsModel) throws EwpException {
        int count = 0;
        try {
            DMDocumentDetailsModel.DMDocumentFolderLinking documentFolderLinking = dmDocumentDetailsModel.getDocumentFolderLinking();

            // Changes the caller's model: the text "null" becomes an empty folder id, which the
            // root listings match through their FolderId = '' tests.
            if ("null".equalsIgnoreCase(documentFolderLinking.getFolderId())) {
                documentFolderLinking.setFolderId("");
            }
            String strQuery = "Insert or Replace into DMDocumentFolderLinking values(" +
                    "'" + documentFolderLinking.getDocumentFolderLinkingId() + "'" + "," +
                    "'" + documentFolderLinking.getUserId() + "'" + "," +
                    "'" + documentFolderLinking.getDocumentId() + "'" + "," +
                    "'" + documentFolderLinking.getFolderId() + "'" + "," +
                    "'" + documentFolderLinking.getFolderType() + "'" + "," +
                    "'" + documentFolderLinking.getTenantId() + "'" + "," +
                    "'" + documentFolderLinking.getCreatedBy() + "'" + "," +
                    "'" + documentFolderLinking.getCreatedDate() + "'" + "," +
                    "'" + documentFolderLinking.getModifiedBy() + "'" + "," +
                    "'" + documentFolderLinking.getModifiedDate() + "'" + "," +
                    "'" + UUID.randomUUID() + "'" + "," +
                    "'" + EwpSession.getSharedInstance().getDeviceId() + "'" + "," +
                    "' '" +
                    ")";
            // Returns the executeNonQuery result; any exception gives -1.
            count = super.executeNonQuery(strQuery);
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    public int insertDMCommentData(DMDocumentDetailsModel dmDocumentDetailsModel) throws EwpException {
        // Starts at -1, so a null or empty comment list returns the same -1 as a failure.
        int count = -1;
        try {
            List<DMDocumentDetailsModel.DMComment> comment = dmDocumentDetailsModel.getComment();

            if (comment != null && comment.size() > 0) {

                // Only the first comment in the list is written; any others are ignored.
                DMDocumentDetailsModel.DMComment model = comment.get(0);

                // Only the comment text is escaped; the other 13 values are wrapped in plain
                // quotes, and a trailing single space closes the list.
                String commentText = DatabaseUtils.
                        sqlEscapeString(model.getCommentText());

                String strQuery = "Insert or Replace into DMComment values(" +
                        "'" + model.getCommentId() + "'" + "," +
                        commentText + "," +
                        "'" + model.getDocumentId() + "'" + "," +
                        "'" + model.getAuthorId() + "'" + "," +
                        "'" + model.getFileStorageId() + "'" + "," +
                        "'" + model.getVersionNumber() + "'" + "," +
                        "'" + model.getTenantId() + "'" + "," +
                        "'" + model.getCreatedBy() + "'" + "," +
                        "'" + model.getCreatedDate() + "'" + "," +
                        "'" + model.getModifiedBy() + "'" + "," +
                        "'" + model.getModifiedDate() + "'" + "," +
                        "'" + model.getSyncTransactionId() + "'" + "," +
                        "'" + model.getDeviceId() + "'" + "," +
                        "' '" +
                        ")";

                count = super.executeNonQuery(strQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * Writes only the first version in the list as 21 positional values; a null or empty list
     * returns -1, the same as a failure.
     */
    public int insertDMVersionData(DMDocumentDetailsModel dmDocumentDetailsModel) throws EwpException {
        int count = -1;
        try {
            List<DMDocumentDetailsModel.DMDocumentVersion> documentVersion = dmDocumentDetailsModel.getDocumentVersion();
            if (documentVersion != null && documentVersion.size() > 0) {

                DMDocumentDetailsModel.DMDocumentVersion model = documentVersion.get(0);

                // Every value goes through sqlLiteral, so numbers are stored as quoted text and a
                // null getter result becomes the text 'null'.
                String strQuery = "Insert or Replace into DMDocumentVersion values(" +
                        sqlLiteral(model.getDocumentVersionId()) + "," +
                        sqlLiteral(model.getDocumentId()) + "," +
                        sqlLiteral(model.getPhysicalPath()) + "," +
                        sqlLiteral(model.getVersionNumber()) + "," +
                        sqlLiteral(model.getOwnerEntityType()) + "," +
                        sqlLiteral(model.getOwnerEntityId()) + "," +
                        sqlLiteral(model.getThumbnailId()) + "," +
                        sqlLiteral(model.getFileName()) + "," +
                        sqlLiteral(model.getFileExtension()) + "," +
                        sqlLiteral(model.getFileSizeinKB()) + "," +
                        sqlLiteral(model.getStorageType()) + "," +
                        sqlLiteral(model.getFileStorageId()) + "," +
                        sqlLiteral(model.getTitle()) + "," +
                        sqlLiteral(model.getTenantId()) + "," +
                        sqlLiteral(model.getCreatedBy()) + "," +
                        sqlLiteral(model.getCreatedDate()) + "," +
                        sqlLiteral(model.getModifiedBy()) + "," +
                        sqlLiteral(model.getModifiedDate()) + "," +
                        sqlLiteral(model.getSyncTransactionId()) + "," +
                        sqlLiteral(model.getDeviceId()) + "," +
                        "' '" +
                        ")";
                count = super.executeNonQuery(strQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * Writes only the first user entry as 18 positional values; a null or empty list returns -1.
     * The UserId stored here is what the listings match against the session user through the
     * DMDocumentUser joins.
     */
    public int insertDMUserData(DMDocumentDetailsModel dmDocumentDetailsModel) throws EwpException {
        int count = -1;
        try {
            List<DMDocumentDetailsModel.DMDocumentUser> documentUser = dmDocumentDetailsModel.getDocumentUser();
            if (documentUser != null && documentUser.size() > 0) {
                DMDocumentDetailsModel.DMDocumentUser model = documentUser.get(0);
                String strQuery = "Insert or Replace into DMDocumentUser values (" +
                        sqlLiteral(model.getDocumentUserId()) + "," +
                        sqlLiteral(model.getUserId()) + "," +
                        sqlLiteral(model.getRoleId()) + "," +
                        sqlLiteral(model.getDocumentId()) + "," +
                        sqlLiteral(model.getLinkedEntityId()) + "," +
                        sqlLiteral(model.getLinkedEntityType()) + "," +
                        sqlLiteral(model.getLinkedEntityName()) + "," +
                        sqlLiteral(model.getLinkedGroupMemberType()) + "," +
                        sqlLiteral(model.getLinkedGroupMemberId()) + "," +
                        sqlLiteral(model.getLinkedGroupMemberName()) + "," +
                        sqlLiteral(model.getTenantId()) + "," +
                        sqlLiteral(model.getCreatedBy()) + "," +
                        sqlLiteral(model.getCreatedDate()) + "," +
                        sqlLiteral(model.getModifiedBy()) + "," +
                        sqlLiteral(model.getModifiedDate()) + "," +
                        sqlLiteral(model.getSyncTransactionId()) + "," +
                        sqlLiteral(model.getDeviceId()) + "," +
                        "' '" +
                        ")";

                count = super.executeNonQuery(strQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * String.valueOf turns any object into text, e.g. the number 42 becomes '42' and a null
     * becomes 'null', and sqlEscapeString then quotes it and doubles embedded quotes. Every value
     * passed here is therefore a quoted string literal, never SQL NULL.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
