/*
 * Carries a chat thread update: a thread id and name, an optional thumbnail payload and a mute
 * setting, plus two values filled in when the object is built. Field initialisers run on every
 * construction. They take the device id from EwpSession.getSharedInstance().getDeviceId() and a
 * fresh random UUID string as the transaction id, so each new instance calls into that shared
 * session. The nested ThumbnailAddAndUpdateModel holds thumbnail or document data, and the room
 * and system message models reuse it as a field type.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.model.MuteSetting;
import com.pelnevio.platform.helper.EwpSession;

import java.util.UUID;

public class UpdateChatThreadModel {
    /**
     * These fields are public, so they can be assigned directly as well as through the setters.
     */
    public String ChatThreadId;
    public String ThreadName;
    /**
     * Read once at construction; a later change to the session's device id does not reach an
     * existing instance unless setDeviceId is called.
     */
    public String DeviceId = EwpSession.getSharedInstance().getDeviceId();
    /**
     * Each instance gets a new random UUID string in the standard 8-4-4-4-12 hex form, so two
     * models built for the same change carry different ids unless one is copied over with
     * setSynTransactionId.
     */
    public String SynTransactionId = String.valueOf(UUID.randomUUID());
    public ThumbnailAddAndUpdateModel ThumbnailAddAndUpdateModel;
    public MuteSetting MuteSettingModel;

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        ChatThreadId = chatThreadId;
    }

    public String getThreadName() {
        return ThreadName;
    }

    public void setThreadName(String threadName) {
        ThreadName = threadName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getSynTransactionId() {
        return SynTransactionId;
    }

    public void setSynTransactionId(String synTransactionId) {
        SynTransactionId = synTransactionId;
    }

    public ThumbnailAddAndUpdateModel getThumbnailAddAndUpdateModel() {
        return ThumbnailAddAndUpdateModel;
    }

    public void setThumbnailAddAndUpdateModel(ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel) {
        ThumbnailAddAndUpdateModel = thumbnailAddAndUpdateModel;
    }

    public MuteSetting getMuteSettingModel() {
        return MuteSettingModel;
    }

    public void setMuteSettingModel(MuteSetting muteSettingModel) {
        MuteSettingModel = muteSettingModel;
    }

    /**
     * Non-static inner class: creating one needs an enclosing object, as in update.new
     * ThumbnailAddAndUpdateModel(), and each instance keeps a hidden reference to that
     * UpdateChatThreadModel.
     */
    public class ThumbnailAddAndUpdateModel {

        /**
         * These fields have package-private access, so code outside this package reaches them only
         * through the accessors below.
         */
        String ThumbnailId;
        int ThumbnailOwnerEntityType;
        String ThumbnailOwnerEntityId;
        String ThumbnailFileName;
        int ThumbnailFileSizeInKB;
        int ReqThumbnailHeight;
        int ReqThumbnailWidth;
        String ThumbnailBase64String;
        /**
         * OperationType and MediaType are raw ints with no range check; unset, they read as 0.
         */
        int OperationType;
        /**
         * Duration is a boxed Double, so unlike the int fields it starts as null, and callers that
         * unbox it must handle the unset case.
         */
        Double Duration;
        int MediaType;
        boolean ChangeThumbnail;
        String ThumbnailUrl;

        /**
         * Nothing ties the document fields to the thumbnail fields, so an instance may carry
         * either group, both or neither.
         */
        String DocumentUrl;
        String DocumentFileName;


        /**
         * These start null and are separate from the enclosing object's DeviceId and
         * SynTransactionId, so setting one pair leaves the other unchanged.
         */
        String DeviceId;
        String SyncTransactionId;

        public String getThumbnailId() {
            return ThumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            ThumbnailId = thumbnailId;
        }

        public int getThumbnailOwnerEntityType() {
            return ThumbnailOwnerEntityType;
        }

        public void setThumbnailOwnerEntityType(int thumbnailOwnerEntityType) {
            ThumbnailOwnerEntityType = thumbnailOwnerEntityType;
        }

        public String getThumbnailOwnerEntityId() {
            return ThumbnailOwnerEntityId;
        }

        public void setThumbnailOwnerEntityId(String thumbnailOwnerEntityId) {
            ThumbnailOwnerEntityId = thumbnailOwnerEntityId;
        }

        public String getThumbnailFileName() {
            return ThumbnailFileName;
        }

        public void setThumbnailFileName(String thumbnailFileName) {
            ThumbnailFileName = thumbnailFileName;
        }

        public int getThumbnailFileSizeInKB() {
            return ThumbnailFileSizeInKB;
        }

        public void setThumbnailFileSizeInKB(int thumbnailFileSizeInKB) {
            ThumbnailFileSizeInKB = thumbnailFileSizeInKB;
        }

        public int getReqThumbnailHeight() {
            return ReqThumbnailHeight;
        }

        public void setReqThumbnailHeight(int reqThumbnailHeight) {
            ReqThumbnailHeight = reqThumbnailHeight;
        }

        public int getReqThumbnailWidth() {
            return ReqThumbnailWidth;
        }

        public void setReqThumbnailWidth(int reqThumbnailWidth) {
            ReqThumbnailWidth = reqThumbnailWidth;
        }

        public String getThumbnailBase64String() {
            return ThumbnailBase64String;
        }

        public void setThumbnailBase64String(String thumbnailBase64String) {
            ThumbnailBase64String = thumbnailBase64String;
        }

        public int getOperationType() {
            return OperationType;
        }

        public void setOperationType(int operationType) {
            OperationType = operationType;
        }

        public Double getDuration() {
            return Duration;
        }

        public void setDuration(Double duration) {
            Duration = duration;
        }

        public int getMediaType() {
            return MediaType;
        }

        public void setMediaType(int mediaType) {
            MediaType = mediaType;
        }

        public boolean isChangeThumbnail() {
            return ChangeThumbnail;
        }

        public void setChangeThumbnail(boolean changeThumbnail) {
            ChangeThumbnail = changeThumbnail;
        }

        public String getThumbnailUrl() {
            return ThumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            ThumbnailUrl = thumbnailUrl;
        }

        public String getDocumentUrl() {
            return DocumentUrl;
        }

        public void setDocumentUrl(String documentUrl) {
            DocumentUrl = documentUrl;
        }

        public String getDocumentFileName() {
            return DocumentFileName;
        }

        public void setDocumentFileName(String documentFileName) {
            DocumentFileName = documentFileName;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String deviceId) {
            DeviceId = deviceId;
        }

        public String getSyncTransactionId() {
            return SyncTransactionId;
        }

        public void setSyncTransactionId(String syncTransactionId) {
            SyncTransactionId = syncTransactionId;
        }
    }
}
