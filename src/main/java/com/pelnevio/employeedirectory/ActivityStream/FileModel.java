/*
 * Model for one file attached to an owner entity, carrying its names, size, media type, document
 * id and device id. getFileModelList reads the thumbnail rows for an owner and sorts them into
 * three lists. getModelAsDict turns one model into its JSON form, and getFileType classifies the
 * file by the extension of fileName. getFileName falls back to docFileName when fileName is empty,
 * and mediaList lets a model hold nested models.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.FileType;
import com.pelnevio.platform.utils.enums.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FileModel extends BaseModel {

    /**
     * Owner of the thumbnail row; getFileModelList sets it from column 1.
     */
    private UUID ownerEntityId;
    private String fileName;
    private String docFileName;
    private String serverFileName;
    /**
     * Kept as a string and put into the JSON under FileSizeInKB as it is.
     */
    private String fileSizeInKB;
    private String documentId;
    private MediaType mediaType;
    private String ThumbnailBase64String;
    private String deviceId;

    private List<FileModel> mediaList;

    public List<FileModel> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<FileModel> mediaList) {
        this.mediaList = mediaList;
    }


    /**
     * Defaults are an empty owner UUID, size "0", an empty document id, the DOCUMENT media type
     * and the session's device id read at construction. fileName, docFileName and serverFileName
     * start null.
     */
    public FileModel() {

        ownerEntityId = Utils.emptyUUID();
        fileSizeInKB = "0";
        documentId = "";
        mediaType = MediaType.DOCUMENT;
        ThumbnailBase64String = "";
        deviceId = EwpSession.getSharedInstance().getDeviceId();
        mediaList = new ArrayList<FileModel>();
    }

    /**
     * Stores the given path only in fileName; docFileName stays null.
     */
    public FileModel(String filePathFileName) {
        this();
        fileName = filePathFileName;
    }


    /**
     * Always returns three lists, all empty when the cursor is null or has no rows. The
     * image/video list and the other-files list hold the same model objects as the first list.
     */
    public static List<List<FileModel>> getFileModelList(UUID entityId) throws EwpException {
        ThumbnailDataService dataService = new ThumbnailDataService();
        Cursor thumbnailRS = dataService.getThumbNailResultSetFromOwnerId(entityId);

        List<List<FileModel>> returnFileModelList = new ArrayList<>();
        List<FileModel> models = new ArrayList<FileModel>();
        List<FileModel> imageVideoModels = new ArrayList<FileModel>();
        List<FileModel> otherModels = new ArrayList<FileModel>();
        if (thumbnailRS != null) {

            while (thumbnailRS.moveToNext()) {
                FileModel model = new FileModel();

                // Columns are read by position, so the select behind
                // getThumbNailResultSetFromOwnerId must keep these indexes.
                String entityIdStr = thumbnailRS.getString(0);

                if (!TextUtils.isEmpty(entityIdStr)) {
                    model.setThumbnailId(UUID.fromString(entityIdStr));
                }


                String ownerEntityIdStr = thumbnailRS.getString(1);

                if (!TextUtils.isEmpty(ownerEntityIdStr)) {
                    model.setOwnerEntityId(UUID.fromString(ownerEntityIdStr));
                }

                String str = thumbnailRS.getString(2);
                if (!TextUtils.isEmpty(str)) {
                    model.setFileName(str);
                }

                str = thumbnailRS.getString(3);
                if (!TextUtils.isEmpty(str)) {
                    model.setThumbImgDate(Utils.dateFromString(str, true, true));
                }
                str = thumbnailRS.getString(4);
                if (!TextUtils.isEmpty(str)) {
                    // The column must hold an integer key; a non-numeric string throws
                    // NumberFormatException out of this method.
                    model.setMediaType(MediaType.keyToEnum(Integer.valueOf(str)));
                }

                str = thumbnailRS.getString(5);
                if (!TextUtils.isEmpty(str)) {
                    model.setDocFileName(str);
                }

                // column index 6 is not read

                str = thumbnailRS.getString(7);
                if (!TextUtils.isEmpty(str)) {
                    model.setFileSizeInKB(str);
                }

                str = thumbnailRS.getString(8);
                if (!TextUtils.isEmpty(str)) {
                    model.setDocumentId(str);
                }
                models.add(model);

                // A model whose media-type column was empty keeps DOCUMENT from the constructor
                // and lands in the other-files list.
                if (model.getMediaType().getId() == MediaType.IMAGE.getId() ||
                        model.getMediaType().getId() == MediaType.VIDEO.getId()) {
                    imageVideoModels.add(model);
                } else {
                    otherModels.add(model);
                }
            }
            thumbnailRS.close();

        }
        returnFileModelList.add(models);       // All files and images list
        returnFileModelList.add(imageVideoModels);       // Only images and video list
        returnFileModelList.add(otherModels);       // Other files list
        return returnFileModelList;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getThumbnailBase64String() {
        return ThumbnailBase64String;
    }

    public void setThumbnailBase64String(String thumbnailBase64String) {
        this.ThumbnailBase64String = thumbnailBase64String;
    }

    public String getFileSizeInKB() {
        return fileSizeInKB;
    }

    public void setFileSizeInKB(String fileSizeInKB) {
        this.fileSizeInKB = fileSizeInKB;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getFileName() {
        // An empty fileName returns docFileName, which may itself be null.
        if (TextUtils.isEmpty(fileName)) {
            return docFileName;
        }
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public UUID getOwnerEntityId() {
        return ownerEntityId;
    }

    public void setOwnerEntityId(UUID ownerEntityId) {
        this.ownerEntityId = ownerEntityId;
    }

    public String getDocFileName() {
        return docFileName;
    }

    public void setDocFileName(String docFileName) {
        this.docFileName = docFileName;
    }

    public String getServerFileName() {
        return serverFileName;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    @Override
    public JSONObject getModelAsDict() throws JSONException {


        JSONObject dict = new JSONObject();
        // ownerEntityId is the empty UUID unless it was set, and it goes out as
        // DocumentReferenceId.
        dict.put("DocumentReferenceId", ownerEntityId.toString());
        // The check uses the fileName field, not getFileName, so a model known only by docFileName
        // gets no FileName or FileExtension. FileName takes the server name, while the extension
        // comes from the local name.
        if (!TextUtils.isEmpty(fileName)) {
            dict.put("FileName", getServerFileName());
            dict.put("FileExtension", Utils.getExtension(fileName, '.'));
        }

        dict.put("FileSizeInKB", fileSizeInKB);
        // Height and Width are fixed at 300, and Base64String is empty whatever
        // ThumbnailBase64String holds.
        dict.put("Height", "300");
        dict.put("ThumbnailId", thumbnailId);
        dict.put("Width", "300");
        dict.put("Base64String", "");
        dict.put("MediaType", mediaType.getId());
        dict.put("DeviceId", deviceId);
        return dict;
    }


    /**
     * Classifies only by fileName's extension, lowercased so that JPG and jpg both give IMAGE. No
     * file name, no extension or an unlisted one such as txt gives NONE. Example: if
     * Utils.getExtension returns Docx for report.Docx, lowercasing gives docx and so DOC.
     */
    public FileType getFileType() {
        FileType fileType = FileType.NONE;
        if (!TextUtils.isEmpty(fileName)) {
            String extension = Utils.getExtension(fileName, '.');

            if (!TextUtils.isEmpty(extension)) {
                switch (extension.toLowerCase()) {
                    case "doc":
                    case "docx":
                    case "wpd":
                    case "wps":
                    case "pages":
                        fileType = FileType.DOC;
                        break;
                    case "ppt":
                        fileType = FileType.PPT;
                        break;
                    case "pdf":
                        fileType = FileType.PDF;
                        break;
                    case "xls":
                    case "xlsx":
                    case "csv":
                        fileType = FileType.EXCEL;
                        break;
                    case "3g2":
                    case "3gp":
                    case "asf":
                    case "asx":
                    case "avi":
                    case "flv":
                    case "mov":
                    case "mp4":
                    case "mpg":
                    case "rm":
                    case "swf":
                    case "vob":
                    case "wmv":
                    case "m4v":
                        fileType = FileType.VIDEO;
                        break;
                    case "aif":
                    case "iff":
                    case "m3u":
                    case "m4a":
                    case "mid":
                    case "mp3":
                    case "mpa":
                    case "ra":
                    case "wav":
                    case "wma":
                        fileType = FileType.AUDIO;
                        break;
                    case "bmp":
                    case "gif":
                    case "jpg":
                    case "png":
                    case "ico":
                    case "icon":
                    case "tif":
                    case "jpeg":
                        fileType = FileType.IMAGE;
                        break;
                    default:
                        fileType = FileType.NONE;
                }
            }
        }
        return fileType;
    }
}
