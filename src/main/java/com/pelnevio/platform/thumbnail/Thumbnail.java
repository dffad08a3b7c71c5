/*
 * Holds one thumbnail record on top of BaseEntity: the image as a Base64 string, its pixel size
 * and file size, file name and extension, tenant, owning entity and document id. Each setter
 * passes the new and old value to setPropertyChanged before storing, so BaseEntity can track
 * edits. getThumbnailAsDictionary turns the current state into a JSON object.
 */
package com.pelnevio.platform.thumbnail;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Thumbnail extends BaseEntity {

    /**
     * Entity name handed to BaseEntity by the constructor; every instance uses this same value.
     */
    private static  String Tenant_Entity_Name = "THUMBNAIL";

    /**
     * Fields start as empty strings, zeros and Utils empty UUIDs rather than null, so a fresh
     * entity can go straight into getThumbnailAsDictionary.
     */
    private String  fileName = "";
    private String fileExtension = "";
    private String base64String = "";
    private int height = 0;
    private int width = 0;
    private int fileSize = 0;
    private UUID tenantId = Utils.emptyUUID();
    private int  ownerEntityType = 0;
    private UUID ownerEntityId = Utils.emptyUUID();
    /**
     * Unlike the other ids, documentId is kept as text; it defaults to the empty UUID in string
     * form.
     */
    private String  documentId = Utils.emptyUUIDString();

    public static Thumbnail createEntity(){
        return new Thumbnail();
    }

    public Thumbnail() {
        super(Tenant_Entity_Name);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        // The old value must still be in the field when setPropertyChanged runs, so the call comes
        // before the assignment; every setter below follows the same order.
        setPropertyChanged(fileName, this.fileName);
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        setPropertyChanged(fileExtension, this.fileExtension);
        this.fileExtension = fileExtension;
    }

    public String getBase64String() {
        return base64String;
    }

    public void setBase64String(String base64String) {
        setPropertyChanged(base64String, this.base64String);
        this.base64String = base64String;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        setPropertyChanged(height, this.height);
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        setPropertyChanged(width, this.width);
        this.width = width;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        setPropertyChanged(fileSize, this.fileSize);
        this.fileSize = fileSize;
    }

    public UUID getOwnerEntityId() {
        return ownerEntityId;
    }

    public void setOwnerEntityId(UUID ownerEntityId) {
        setPropertyChanged(ownerEntityId, this.ownerEntityId);
        this.ownerEntityId = ownerEntityId;
    }

    public String  getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String  documentId) {
        setPropertyChanged(documentId, this.documentId);
        this.documentId = documentId;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(tenantId, this.tenantId);
        this.tenantId = tenantId;
    }

    public int getOwnerEntityType() {
        return ownerEntityType;
    }

    public void setOwnerEntityType(int ownerEntityType) {
        setPropertyChanged(ownerEntityType, this.ownerEntityType);
        this.ownerEntityType = ownerEntityType;
    }

    /**
     * Ids and the owner type go in as strings, so owner type 3 becomes "3", while file size,
     * height and width stay numbers. OperationType is the id of the last operation BaseEntity
     * recorded.
     */
    public JSONObject getThumbnailAsDictionary() throws JSONException{
        JSONObject objDic = new JSONObject();
        objDic.put("ThumbnailId", getEntityId().toString());
        objDic.put("ThumbnailOwnerEntityId", getOwnerEntityId().toString());
        objDic.put("ThumbnailOwnerEntityType", String.valueOf(getOwnerEntityType()));
        objDic.put("ThumbnailFileName", getFileName());
        objDic.put("ThumbnailFileSizeInKB", getFileSize());
        objDic.put("ReqThumbnailHeight", getHeight());
        objDic.put("ReqThumbnailWidth", getWidth());
        objDic.put("ThumbnailBase64String", getBase64String());
        objDic.put("OperationType", getLastOperationType().getId());

        return objDic;
    }
}
