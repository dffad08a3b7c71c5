/*
 * Loads document versions from the local database. Both queries share one SELECT over
 * DMDocumentVersion with the thumbnail file name joined in, and getDocumentVersionList narrows it
 * to one document with the highest version first. setPropertiesFromResultSet copies each row's
 * columns onto a DMDocumentVersion, skipping null, empty or zero values so the entity's defaults
 * remain.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.List;

public class DMDocumentVersionData extends BaseData<DMDocumentVersion> {
    public DMDocumentVersionData()
    {

    }
    public DMDocumentVersion createEntity()
    {
        return DMDocumentVersion.createEntity();
    }

    @Override
    public List<DMDocumentVersion> getList() throws EwpException {
        // Returns the versions of every document, unfiltered.
        String sql = getSQL();
        return executeSqlAndGetEntityList(sql);
    }
    /**
     * Sorting by VersionNumber DESC puts versions 3, 2, 1 in that order, so index 0 holds the
     * highest number. A null documentId becomes the text null through String.valueOf.
     */
    public  List<DMDocumentVersion>getDocumentVersionList(String documentId) throws EwpException {
        // quotes are doubled so the id cannot break out of the SQL literal
        String sql = getSQL() +" Where ddv.DocumentId = '"+String.valueOf(documentId).replace("'", "''")+"' Order by ddv.VersionNumber DESC";
        return executeSqlAndGetEntityList(sql);
    }
    private String getSQL() {
        String sql = "";
        // The thumbnail join uses DocumentId alone, so each version row repeats once per
        // DMThumbnail row of its document, and a document with no thumbnail gives a null
        // ThumbFileName.
        sql = "Select ddv.*,DTh.FileName as ThumbFileName from DMDocumentVersion as ddv  Left Join  DMThumbnail  DTh on DTh.DocumentId = ddv.DocumentId ";
        return sql;
    }

    @Override
    public void setPropertiesFromResultSet(DMDocumentVersion entity, Cursor rs) throws EwpException
    {
        int  index = rs.getColumnIndex("DocumentId");
        String entityId = rs.getString(index);
        if (!TextUtils.isEmpty(entityId))
            entity.setDocumentId(entityId);
        index = rs.getColumnIndex("ThumbnailId");
        entityId= rs.getString(index);
        if (!TextUtils.isEmpty(entityId))
            entity.setThumbnailId(entityId);
        // Every dot is stripped, so .pdf becomes pdf and .tar.gz becomes targz.
        index = rs.getColumnIndex("FileExtension");
        entityId = rs.getString(index);
        if (!TextUtils.isEmpty(entityId)){
            entityId=entityId.replace(".","");
            entity.setFileExtension(entityId);
        }

        index = rs.getColumnIndex("FileName");
        if (!rs.isNull(index)) {
            entityId = rs.getString(index);
            if (!TextUtils.isEmpty(entityId))
                entity.setFileName(entityId);
        }
        index = rs.getColumnIndex("Title");
        if (!rs.isNull(index)) {
            entityId = rs.getString(index);
            if (!TextUtils.isEmpty(entityId))
                entity.setFileTitle(entityId);
        }
        index = rs.getColumnIndex("ThumbFileName");
        if (!rs.isNull(index)) {
            entityId = rs.getString(index);
            if (!TextUtils.isEmpty(entityId)){
                entity.setThumbFileName(entityId);}
        }

        // A size of 0, like a version of 0 below, is treated as absent and leaves the entity's
        // default.
        index = rs.getColumnIndex("FileSizeinKB");
        double fileSize = rs.getDouble(index);
        if (fileSize!=0)
            entity.setFileSizeInKB(fileSize);

        // The display string comes from the raw column value; only the parsed date goes through
        // convertSevenDigitMilliSecondtoThreeDigitMilliSecond before dateFromString.
        index = rs.getColumnIndex("CreatedDate");
        String createdAt = rs.getString(index);
        if (!TextUtils.isEmpty(createdAt)) {
            entity.setFormattedCreatedDate(Utils.getFormattedDate(createdAt));
            String newCreatedAt=Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdAt);
            entity.setCreatedAt(Utils.dateFromString(newCreatedAt,true,true));
        }
        index= rs.getColumnIndex("ModifiedDate");
        String modifiedAt = rs.getString(index);
        if (!TextUtils.isEmpty(modifiedAt)){
            entity.setFormattedModifiedDate(Utils.getFormattedDate(modifiedAt));
            String newModifiedAt=Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedAt);
            entity.setUpdatedAt(Utils.dateFromString(newModifiedAt,true,true));
        }
        // ModifiedBy goes to updatedBy; no created-by value is read here.
        index = rs.getColumnIndex("ModifiedBy");
        if (!rs.isNull(index)) {
            entityId = rs.getString(index);
            if (!TextUtils.isEmpty(entityId))
                entity.setUpdatedBy(entityId);
        }
        index = rs.getColumnIndex("VersionNumber");
        int version = rs.getInt(index);
        if (version!=0){
            entity.setVersionNumber(version);
        }
        // FileStorageId is copied only when present; otherwise the empty default stays.
        index = rs.getColumnIndex("FileStorageId");
        if (!rs.isNull(index)){
            entityId= rs.getString(index);
            if (!TextUtils.isEmpty(entityId))
                entity.setFileStorageId(entityId);
        }

    }

}
