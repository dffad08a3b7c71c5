/*
 * Reads and writes rows of the PFThumbnail table for Thumbnail entities through BaseData's SQL
 * helpers. The overridden lookups return one entity, a list or raw cursors, and
 * setPropertiesFromResultSet maps one cursor row onto a Thumbnail. Extra queries filter by owning
 * entity and by MediaType: 1 to 3 in the media queries and 4 in the file and document queries.
 * They return counts as text, decode a stored Base64 image, and insert or delete rows. Values are
 * spliced into the SQL as quoted literals, and cursors handed back stay open for the caller to
 * close.
 */
package com.pelnevio.platform.thumbnail;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class ThumbnailData extends BaseData<Thumbnail> {

    @Override
    public Thumbnail createEntity() {
        return Thumbnail.createEntity();
    }

    @Override
    public Thumbnail getEntity(Object entityId) throws EwpException {
        // The id's toString is matched against ThumbnailId, so any object works as long as its
        // text equals the stored value.
        return executeSqlAndGetEntity("SELECT * From PFThumbnail where ThumbnailId= '" +sqlEscape(entityId.toString())+"'");
    }

    @Override
    public List<Thumbnail> getList() throws EwpException {
        return executeSqlAndGetEntityList("SELECT * From PFThumbnail");
    }

    @Override
    public Cursor getEntityAsResultSet(Object entityId) throws EwpException {
        return executeSqlAndGetResultSet("SELECT * From PFThumbnail where ThumbnailId= '" +sqlEscape(entityId.toString())+"'");
    }

    @Override
    public Cursor getListAsResultSet() throws EwpException {
        return executeSqlAndGetResultSet("SELECT * From PFThumbnail");
    }

    public Thumbnail getThumbNailFromOwnerId(UUID ownerEntityId) throws EwpException {
        // Uses the same SELECT * as getList plus an owner filter; if several rows share the owner,
        // which one comes back depends on executeSqlAndGetEntity.
        return executeSqlAndGetEntity(getSQL() + " where (OwnerEntityId) = '" +ownerEntityId.toString()+"'");
    }

    public Bitmap getEntityThumbNailImageFromId(UUID thumbnailId) throws EwpException {
        String  base64String;
        // Both sides are lowercased, so a ThumbnailId stored in upper case still matches.
        Cursor cursor =super.executeSqlAndGetResultSet("Select Base64String from PFThumbnail where LOWER(ThumbnailId) =  '"  + thumbnailId.toString().toLowerCase() + "'");
        try {
            // No row yields null, and the finally block closes the cursor on every path, including
            // when decoding throws.
            if(cursor != null && cursor.moveToFirst()){
                base64String = cursor.getString(cursor.getColumnIndex("Base64String"));
                return Utils.getBitmapFromByteArray(base64String);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Cursor getThumbNailResultSetFromOwnerId(UUID ownerEntityId) throws EwpException {
        // Selects only a subset of columns, so this cursor lacks TenantId, Height and other
        // columns that setPropertiesFromResultSet reads; rows come oldest first.
        return super.executeSqlAndGetResultSet("SELECT ThumbnailId,OwnerEntityId, FileName, ModifiedDate,MediaType,DocumentFileName,CreatedBy, FileSizeinKB,DocumentId From PFThumbnail where (OwnerEntityId) = ('" +ownerEntityId.toString()+"')  Order By CreatedDate ASC ");
    }

    public Cursor getTaskThumbnailListForMedia(UUID ownerEntityId) throws EwpException   {
        // MediaType 1, 2 and 3 count as media here, newest first.
        String   strSQL = "SELECT ThumbnailId,OwnerEntityId, FileName, ModifiedDate,MediaType,DocumentFileName,CreatedBy,  FileSizeinKB ,CreatedDate From PFThumbnail where OwnerEntityId ='" + ownerEntityId.toString()+ "' and mediatype in (1, 2,3) order by CreatedDate Desc";
        return executeSqlAndGetResultSet(strSQL);
    }

    public String getTaskThumbnailCountForMedia (String ownerEntityId) throws EwpException   {
        Cursor cursor = null;
        String totalCount = "";
        // count(*) always gives one row, so the loop keeps that value as text, for example "5".
        // The result stays "" only when the cursor is null, and the cursor is closed here.
        String   strSQL = "SELECT count(*) as count From PFThumbnail where OwnerEntityId ='" + sqlEscape(ownerEntityId.toString())+ "' and mediatype in (1, 2,3) ";
        cursor = super.executeSqlAndGetResultSet(strSQL);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                totalCount = cursor.getString(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        return  totalCount;
    }

    public String getTaskThumbnailCountForFiles (String ownerEntityId) throws EwpException   {
        Cursor cursor = null;
        String totalCount = "";

        // Same as the media count but for MediaType 4, the type that getTaskThumbnailListForDocs
        // lists.
        String    strSQL = "SELECT count(*) as count  From PFThumbnail where OwnerEntityId ='" + sqlEscape(ownerEntityId.toString())+ "' and mediatype in (4) ";
        cursor = super.executeSqlAndGetResultSet(strSQL);
        if (cursor != null) {
            while (cursor.moveToNext()) {
               totalCount = cursor.getString(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        return  totalCount;
    }

    public Cursor getTaskThumbnailListForDocs(UUID ownerEntityId) throws EwpException   {
        // The left joins give each row a FullName: the employee's FullName when CreatedBy matches
        // an EDEmployee UserId. Otherwise it is a deleted participant's first and last name joined
        // by a space, and it is null when neither matches.
        String   strSQL = "SELECT cth.ThumbnailId, cth.OwnerEntityId, cth.FileName, cth.ModifiedDate,cth.MediaType,cth.DocumentFileName,cth.CreatedBy,cth.FileSizeinKB, cth.CreatedDate, ifnull(emp.FullName,  eddp.participantfirstname || ' ' || eddp.participantlastname) As FullName  From PFThumbnail cth LEFT JOIN EDEmployee emp on emp.UserId = cth.CreatedBy LEFT JOIN eddeletedparticipant eddp on eddp.participantid =  cth.CreatedBy where OwnerEntityId ='" + ownerEntityId.toString()+ "' and mediatype in (4) order by cth.CreatedDate Desc";
        return executeSqlAndGetResultSet(strSQL);
    }

    @Override
    public void setPropertiesFromResultSet(Thumbnail entity, Cursor resultSet) throws EwpException {
        String str = "";
        String tenantId = resultSet.getString(resultSet.getColumnIndex("TenantId"));
        if(tenantId != null && !"".equals(tenantId))
            entity.setTenantId(UUID.fromString(tenantId));

        str = resultSet.getString(resultSet.getColumnIndex("ThumbnailId"));
        if(str != null && !"".equals(str))
            entity.setEntityId(UUID.fromString(str));

        str = resultSet.getString(resultSet.getColumnIndex("OwnerEntityType"));
        if(str != null && !"".equals(str))
            entity.setOwnerEntityType(Integer.parseInt(str));

        str = resultSet.getString(resultSet.getColumnIndex("OwnerEntityId"));
        if(str != null && !"".equals(str))
            entity.setOwnerEntityId(UUID.fromString(str));

        str = resultSet.getString(resultSet.getColumnIndex("FileName"));
        if(str != null && !"".equals(str))
            entity.setFileName(str);

        entity.setHeight(resultSet.getInt(resultSet.getColumnIndex("Height")));

        entity.setWidth(resultSet.getInt(resultSet.getColumnIndex("Width")));

        entity.setFileSize(resultSet.getInt(resultSet.getColumnIndex("FileSizeinKB")));

        str = resultSet.getString(resultSet.getColumnIndex("FileExtension"));
        if(str != null && !"".equals(str))
            entity.setFileExtension(str);

        str = resultSet.getString(resultSet.getColumnIndex("CreatedBy"));
        // Parsing and then printing stores the creator in UUID's canonical lowercase form;
        // ModifiedBy is handled the same way.
        if(str != null && !"".equals(str))
            entity.setCreatedBy(UUID.fromString(str).toString());

        str = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
        if(str != null && !"".equals(str))
            entity.setCreatedAt(Utils.dateFromString(str,true,true));

        str = resultSet.getString(resultSet.getColumnIndex("ModifiedBy"));
        if(str != null && !"".equals(str))
            entity.setUpdatedBy(UUID.fromString(str).toString());

        str = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
        if(str != null && !"".equals(str))
            entity.setUpdatedAt(Utils.dateFromString(str,true,true));

        String  documentId = resultSet.getString(resultSet.getColumnIndex("DocumentId"));
        if(!TextUtils.isEmpty(documentId))
            entity.setDocumentId(documentId);

        // Loading runs every setter through setPropertyChanged, so the dirty flag is cleared last
        // to leave a freshly read entity unmodified.
        entity.setDirty(false);
    }

    public void addChatGroupThumbnail (String thumbnailId, int  ownerEntityType, String ownerEntityId ,String tenantId, String createdBy, int width, int height, int fileSizeinKB, String fileName, String fileExtension, String documentId, String createdDate, String modifiedDate, int operationType, String  base64String) throws EwpException {
        try {
            // The 18 values are listed by position, so their order must match PFThumbnail's column
            // order; the two empty strings fill the 14th and 15th columns and ' ' the last.
            // Numbers are quoted too. INSERT OR REPLACE replaces a row that clashes on a unique
            // key instead of failing.
            executeNonQuery("Insert or Replace into PFThumbnail values('" + sqlEscape(thumbnailId) + "','" + ownerEntityType + "','" + sqlEscape(ownerEntityId) + "','" + sqlEscape(tenantId) + "','" + sqlEscape(createdBy) + "','" + width + "','" + height + "','" + fileSizeinKB + "','" + sqlEscape(fileName) + "','" + sqlEscape(fileExtension) + "','" + sqlEscape(documentId) + "','" + sqlEscape(createdDate) + "','" + sqlEscape(modifiedDate) + "','','','" + operationType + "','" + sqlEscape(base64String) + "',' ')");
        } catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }


    public void deleteGroupThumbnail(String thumbnailId, String ownerEntityId, int ownerEntityType) throws EwpException{
        // A row is removed only when id, owner id and owner type all match; owner type is compared
        // as a quoted literal.
        executeNonQuery("Delete From PFThumbnail where ThumbnailId = '" + sqlEscape(thumbnailId) + "' and OwnerEntityId ='" + sqlEscape(ownerEntityId)+ "' and OwnerEntityType = '" +  ownerEntityType +"'");
    }

    public Vector<String> getThumbnailFileName(String ownerEntityId) throws EwpException {
        Cursor cursor;
        String thumbnailId, fileName;
        // Capacity 2 is only a starting size; the vector grows with each row.
        Vector<String> valueCollection = new Vector<>(2);
        cursor = executeSqlAndGetResultSet("select ThumbnailId,FileName From PFThumbnail where OwnerEntityId = '" + sqlEscape(ownerEntityId) + "'");
        if(cursor !=null){
            while (cursor.moveToNext()){
                thumbnailId =  cursor.getString(cursor.getColumnIndex("ThumbnailId"));
                // Each row inserts its id at index 0 and its name at index 1, ahead of earlier
                // pairs. Rows (a, x) then (b, y) give [b, y, a, x], so pairs come out in reverse
                // row order, each id followed by its file name.
                valueCollection.add(0,thumbnailId);
                fileName =  cursor.getString(cursor.getColumnIndex("FileName"));
                valueCollection.add(1,fileName);

            }
            cursor.close();
        }
        return valueCollection;
    }

    /**
     * Base query used by getThumbNailFromOwnerId; getList builds the same text inline.
     */
    private String getSQL() {
        return "SELECT * From PFThumbnail";
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null is kept as is.
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
