/*
 * Reads a task's attachment rows from ThumbnailDataService and turns each cursor row into a
 * TMTaskAttachmentModel. It fills the model column by column and keeps defaults wherever a column
 * is empty. getModelAsDict then turns one model into the JSON object sent for that attachment. A
 * model can also carry a child list of attachments, which starts empty and can be replaced whole.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TMTaskAttachmentModel extends FileModel {
    private UUID syncTransactionId = Utils.emptyUUID();
    private UUID createdBy =Utils.emptyUUID();
    /**
     * Set to the same value as the inherited thumbnail id when loaded. getModelAsDict reads this
     * field, not the inherited one, for "ThumbnailId".
     */
    public UUID taskAttachmentThumbnailId =Utils.emptyUUID();
    private String senderName = "";
    protected Date createdAt = new Date();
    private List<TMTaskAttachmentModel> attachmentList = new ArrayList<>();

    public List<TMTaskAttachmentModel> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<TMTaskAttachmentModel> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * mediatype chooses the query: MediaType.NONE loads all thumbnails owned by the task, IMAGE
     * loads media thumbnails, and DOCUMENT loads document thumbnails. Any other id leaves the
     * cursor null, so an empty list comes back. Errors from the data service surface as
     * EwpException.
     */
    public static List<TMTaskAttachmentModel> getAttachmentModelList(UUID OwnerTaskId, int mediatype) throws EwpException {
        ThumbnailDataService thumbnailDataService = new ThumbnailDataService();
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task Attachment from database");
        Cursor attachementResultSet = null;
        if (mediatype == MediaType.NONE.getId()) {
            attachementResultSet = thumbnailDataService.getThumbNailResultSetFromOwnerId(OwnerTaskId);

        } else if (mediatype == MediaType.IMAGE.getId()) {
            attachementResultSet = thumbnailDataService.getTaskThumbnailListForMedia(OwnerTaskId);

        } else if (mediatype == MediaType.DOCUMENT.getId())
            attachementResultSet = thumbnailDataService.getTaskThumbnailListForDocs(OwnerTaskId);

        List<TMTaskAttachmentModel> attachments = new ArrayList<>();
        TMTaskAttachmentModel taskAttachmentModel = null;
        // Columns are read by position: 0 id, 1 owner, 2 file name, 3 image date, 4 media type, 5
        // document file name, 6 creator, 7 size, 8 created date, 9 sender name. The queries must
        // keep this order.
        if (attachementResultSet != null) {
            while (attachementResultSet.moveToNext()) {
                taskAttachmentModel = new TMTaskAttachmentModel();
                // UUID.fromString throws IllegalArgumentException on text that is not a UUID.
                // Integer.valueOf further down throws NumberFormatException on non-numeric media
                // types.
                String attchamentId = attachementResultSet.getString(0);
                if (!TextUtils.isEmpty(attchamentId)) {
                    taskAttachmentModel.setThumbnailId(UUID.fromString(attchamentId));
                    taskAttachmentModel.setTaskAttachmentThumbnailId(UUID.fromString(attchamentId));
                }

                String attachmentOwnerId = attachementResultSet.getString(1);
                if (!TextUtils.isEmpty(attachmentOwnerId))
                    taskAttachmentModel.setOwnerEntityId(UUID.fromString(attachmentOwnerId));
                String filename = attachementResultSet.getString(2);
                if (!TextUtils.isEmpty(filename))
                    taskAttachmentModel.setFileName(filename);
                String imagedate = attachementResultSet.getString(3);
                if (!TextUtils.isEmpty(imagedate))
                    taskAttachmentModel.setThumbImgDate(Utils.dateFromString(imagedate, true, true));

                String mediaType = attachementResultSet.getString(4);
                if (!TextUtils.isEmpty(mediaType))
                    taskAttachmentModel.setMediaType(MediaType.keyToEnum(Integer.valueOf(mediaType)));

                String docFileName = attachementResultSet.getString(5);
                if (!TextUtils.isEmpty(docFileName))
                    taskAttachmentModel.setDocFileName(docFileName);

                String createdBy = attachementResultSet.getString(6);
                if (!TextUtils.isEmpty(createdBy))
                    taskAttachmentModel.setCreatedBy(UUID.fromString(createdBy));

                // Columns 7 to 9 are checked with isNull before getString, and an empty value is
                // also skipped. Either way the model keeps its defaults: empty size, construction
                // time for createdAt, and "" for sender name.
                if (!attachementResultSet.isNull(7)) {
                    String fileSizeInBytes = attachementResultSet.getString(7);
                    if (!TextUtils.isEmpty(fileSizeInBytes))
                        taskAttachmentModel.setFileSizeInKB(fileSizeInBytes);
                }
                if (!attachementResultSet.isNull(8)) {
                    String createdDate = attachementResultSet.getString(8);
                    if (!TextUtils.isEmpty(createdDate)) {
                        // The created date text goes through the same normaliser that the
                        // checklist dates use, before being parsed with the same flags as the
                        // image date.
                        createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
                        taskAttachmentModel.setCreatedAt(Utils.dateFromString(createdDate, true, true));
                    }

                }
                if (!attachementResultSet.isNull(9)) {
                    String senderName = attachementResultSet.getString(9);
                    if (senderName != null && !"".equals(senderName))
                        taskAttachmentModel.setSenderName(senderName);
                }

                attachments.add(taskAttachmentModel);
            }

            // The cursor is closed only after every row has been read, and only when a query
            // actually ran.
            attachementResultSet.close();
        }
        return attachments;
    }

    public UUID getSyncTransactionId() {
        return syncTransactionId;
    }

    public void setSyncTransactionId(UUID syncTransactionId) {
        this.syncTransactionId = syncTransactionId;
    }

    public UUID getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(UUID createdBy) {
        this.createdBy = createdBy;
    }

    public UUID getTaskAttachmentThumbnailId() {
        return taskAttachmentThumbnailId;
    }

    public void setTaskAttachmentThumbnailId(UUID taskAttachmentThumbnailId) {
        this.taskAttachmentThumbnailId = taskAttachmentThumbnailId;
    }
    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject taskAttachmentJsonObject = new JSONObject();
        // Builds a fresh object instead of extending the inherited dictionary. The two ids are put
        // as UUID objects.
        taskAttachmentJsonObject.put("ThumbnailId", getTaskAttachmentThumbnailId());
        taskAttachmentJsonObject.put("DocumentReferenceId", getOwnerEntityId());
        // When the file name is empty, both keys are omitted. Otherwise the name sent is the
        // server file name, while the extension is taken from the local file name split at '.'.
        if (!TextUtils.isEmpty(getFileName())) {
            taskAttachmentJsonObject.put("FileName", getServerFileName());
            taskAttachmentJsonObject.put("FileExtension", Utils.getExtension(getFileName(), '.'));
        }
        taskAttachmentJsonObject.put("FileSizeInKB", getFileSizeInKB());
        // Height, width and the Base64 payload are constant strings rather than values from the
        // file.
        taskAttachmentJsonObject.put("Height", "300");
        taskAttachmentJsonObject.put("Width", "300");
        taskAttachmentJsonObject.put("Base64String", "");
        taskAttachmentJsonObject.put("MediaType", getMediaType().getId());
        // The operation type id lets the receiver tell inserts, updates and deletes apart for this
        // attachment.
        taskAttachmentJsonObject.put("OperationType", super.getOpType().getId());
        return taskAttachmentJsonObject;
    }
    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
