/*
 * Service-layer wrapper for thumbnails that creates one ThumbnailData and forwards each call to it
 * unchanged, passing back its results and exceptions. getDataClass exposes that same instance, so
 * BaseDataService and the extra methods here share one data object. Callers own any Cursor they
 * get back and must close it.
 */
package com.pelnevio.platform.thumbnail;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;
import java.util.Vector;

public class ThumbnailDataService extends BaseDataService<Thumbnail> {

    /**
     * Created with the service and package-private, so classes in this package can reach it
     * directly.
     */
    ThumbnailData dataDelegate = new ThumbnailData();

    public ThumbnailDataService() {
        // "Thumbnail" is the name handed to BaseDataService.
        super("Thumbnail");
    }

    @Override
    public ThumbnailData getDataClass(){
        return dataDelegate;
    }

    public Thumbnail getThumbNailFromOwnerId(UUID ownerEntityId) throws EwpException {
        return dataDelegate.getThumbNailFromOwnerId(ownerEntityId);
    }

    public Bitmap getEntityThumbNailImageFromId(UUID  thumbnailId) throws  EwpException {
        return dataDelegate.getEntityThumbNailImageFromId(thumbnailId);
    }

    public Cursor getTaskThumbnailListForMedia(UUID ownerEntityId) throws EwpException{
        return dataDelegate.getTaskThumbnailListForMedia(ownerEntityId);
    }
    public Cursor getTaskThumbnailListForDocs(UUID ownerEntityId) throws EwpException{
        return dataDelegate.getTaskThumbnailListForDocs(ownerEntityId);
    }

    public Cursor getThumbNailResultSetFromOwnerId(UUID ownerEntityId) throws EwpException{
        return dataDelegate.getThumbNailResultSetFromOwnerId(ownerEntityId);
    }

    public void addChatGroupThumbnail(String thumbnailId, int  ownerEntityType, String ownerEntityId ,String tenantId, String createdBy, int width, int height, int fileSizeinKB, String fileName, String fileExtension, String documentId, String createdDate, String modifiedDate, int operationType, String  base64String) throws EwpException{
        // ThumbnailData already logs and swallows insert errors, so this call does not surface
        // them either.
        dataDelegate.addChatGroupThumbnail(thumbnailId, ownerEntityType,ownerEntityId,tenantId,createdBy,width, height, fileSizeinKB,fileName, fileExtension,documentId, createdDate,modifiedDate, operationType, base64String);
    }

    public void deleteGroupThumbnail(String thumbnailId, String ownerEntityId, int ownerEntityType) throws  EwpException{
        dataDelegate.deleteGroupThumbnail(thumbnailId, ownerEntityId,ownerEntityType);
    }

    public Vector<String> getThumbnailFileName(String ownerEntityId) throws EwpException{
        return dataDelegate.getThumbnailFileName(ownerEntityId);
    }

}
