/*
 * Holds one document-manager entry, a file or a folder, and loads lists of such entries from the
 * local database through DMDocumentData. Each static loader picks a query, walks the returned
 * Cursor, turns each row into a model with getDMDocumentModel, then closes the cursor. Detail
 * loading also attaches the document's user and comment lists, which the role helpers then scan
 * against fixed role ids. Folder-scoped search first gathers the folder tree into the shared
 * static listFolderId and then queries each collected folder in turn. Instance methods build JSON
 * bodies for starring, moving and saving a folder.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DocumentType;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DMDocumentModel extends BaseModel {

    public String title;
    public double fileSizeInKB;
    public String fileExtension;
    public int fileCount = 0;
    public String updatedBy;
    public String ownerName;
    /**
     * Defaults to the empty UUID string; getDMDocumentModel only replaces it when the row's
     * ParentFolderId is non-empty.
     */
    public String parentFolderId = Utils.emptyUUIDString();
    public boolean isStar = false;
    public boolean isTrash = false;
    public int docHeight;
    public int docWidth;

    /**
     * Shared across all calls and instances; getFolderId only appends, so it must be cleared
     * before a new tree walk, as getNumberOfRecordForSearchFromFolderId does.
     */
    static List<String> listFolderId = new ArrayList<>();

    /**
     * Reads the same title field as getTitle; setFileTitle and setTitle are likewise
     * interchangeable.
     */
    public String getFileTitle() {
        return title;
    }

    public void setFileTitle(String fileTitle) {
        this.title = fileTitle;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public double getFileSizeInKB() {
        return fileSizeInKB;
    }

    public void setFileSizeInKB(double fileSizeInKB) {
        this.fileSizeInKB = fileSizeInKB;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    int versionNumber = 0;

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Starts as the FOLDER type id; a row whose DocumentType is 0 keeps this default, so such a
     * row reads as a folder.
     */
    int documentType = DocumentType.FOLDER.getId();


    public List<DMDocumentUserModel> getDmDocumentUserModelList() {
        return dmDocumentUserModelList;
    }

    public void setDmDocumentUserModelList(List<DMDocumentUserModel> dmDocumentUserModelList) {
        this.dmDocumentUserModelList = dmDocumentUserModelList;
    }

    public List<DMCommentsModel> getDmCommentsModelList() {
        return dmCommentsModelList;
    }

    public void setDmCommentsModelList(List<DMCommentsModel> dmCommentsModelList) {
        this.dmCommentsModelList = dmCommentsModelList;
    }

    /**
     * Filled only by getDocumentDetailByDocumentId; models built by the list and search queries
     * keep these empty lists.
     */
    List<DMDocumentUserModel> dmDocumentUserModelList = new ArrayList<>();
    List<DMCommentsModel> dmCommentsModelList = new ArrayList<>();

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * A non-empty folder id other than the empty UUID wins and lists that folder. Otherwise
     * filterMenuName is matched, ignoring case, against listFileMenu entries 0 to 4, which select
     * the all, my, shared, star and trash queries in that order; a null, empty or unmatched name
     * lists my documents. For example, an empty-UUID folder id with filterMenuName equal to
     * listFileMenu.get(3) gives the star query. A non-empty name that matches nothing reads all
     * five entries, so the list then needs at least five items.
     */
    public static List<DMDocumentModel> getDocumentAndFolderList(String parentFolderId, String filterMenuName, List<String> listFileMenu) throws EwpException {

        List<DMDocumentModel> documentList = new ArrayList<>();
        DMDocumentData  dmDocumentData = new DMDocumentData();
        Cursor resultSet = null;

        if (!TextUtils.isEmpty(parentFolderId) && !parentFolderId.equalsIgnoreCase(Utils.emptyUUIDString())) {
            resultSet = dmDocumentData.getMyDocumentAndFolderResultSetByFolderId(parentFolderId);
        } else {
            if (!TextUtils.isEmpty(filterMenuName) && filterMenuName.equalsIgnoreCase(listFileMenu.get(0))) {
                resultSet = dmDocumentData.getAllDocumentAndFolderResultSet();
            } else if (!TextUtils.isEmpty(filterMenuName) && filterMenuName.equalsIgnoreCase(listFileMenu.get(1))) {
                resultSet = dmDocumentData.getMyDocumentAndFolderResultSet();
            } else if (!TextUtils.isEmpty(filterMenuName) && filterMenuName.equalsIgnoreCase(listFileMenu.get(2))) {
                resultSet = dmDocumentData.getSharedDocument();
            } else if (!TextUtils.isEmpty(filterMenuName) && filterMenuName.equalsIgnoreCase(listFileMenu.get(3))) {
                resultSet = dmDocumentData.getStarDocument();
            } else if (!TextUtils.isEmpty(filterMenuName) && filterMenuName.equalsIgnoreCase(listFileMenu.get(4))) {
                resultSet = dmDocumentData.getTrashDocument();
            } else {
                resultSet = dmDocumentData.getMyDocumentAndFolderResultSet();
            }
        }

        // A null cursor gives an empty list; otherwise every row is read before the cursor is
        // closed.
        if (resultSet != null) {
            while (resultSet.moveToNext()) {
                DMDocumentModel documentModel = getDMDocumentModel(resultSet);
                documentList.add(documentModel);
            }
            resultSet.close();
        }

        return documentList;
    }

    /**
     * Returns null when no row matches. If several rows come back, the loop keeps only the last
     * one. On a match, the user list (loaded with the true flag) and the comment list for the same
     * id are attached before returning.
     */
    public static DMDocumentModel getDocumentDetailByDocumentId(String documentId) throws EwpException {

        DMDocumentModel documentModel = null;
        Cursor resultSet = new DMDocumentData().getDocumentDetailById(documentId);

        if (resultSet != null) {
            while (resultSet.moveToNext()) {
                documentModel = getDMDocumentModel(resultSet);
            }
            resultSet.close();
        }

        if (documentModel != null) {
            List<DMDocumentUserModel> documentUserModelList = DMDocumentUserModel.getDocumentUserList(documentId, true);
            documentModel.setDmDocumentUserModelList(documentUserModelList);

            List<DMCommentsModel> commentsModelList = DMCommentsModel.getDMCommentModelList(documentId);
            documentModel.setDmCommentsModelList(commentsModelList);
        }

        return documentModel;
    }

    /**
     * Maps the cursor's current row onto a fresh model without moving the cursor. Empty strings,
     * SQL NULLs and zero numbers are skipped, so those fields keep their defaults: empty UUID
     * strings for the folder, star and storage ids, the FOLDER type, version 0 and a count of 0.
     */
    private static DMDocumentModel getDMDocumentModel(Cursor resultSet) {
        DMDocumentModel dmDocumentModel = new DMDocumentModel();

        String entityId = resultSet.getString(resultSet.getColumnIndex("EntityId"));
        if (!TextUtils.isEmpty(entityId))
            dmDocumentModel.setEntityId(UUID.fromString(entityId));

        String parentFolderId = resultSet.getString(resultSet.getColumnIndex("ParentFolderId"));
        if (!TextUtils.isEmpty(parentFolderId))
            dmDocumentModel.setParentFolderId(parentFolderId);

        String thumbnailId = resultSet.getString(resultSet.getColumnIndex("ThumbnailId"));
        if (!TextUtils.isEmpty(thumbnailId))
            dmDocumentModel.setThumbnailId(UUID.fromString(thumbnailId));

        String name = resultSet.getString(resultSet.getColumnIndex("Name"));
        if (!TextUtils.isEmpty(name))
            dmDocumentModel.setName(name);

        String fileExtension = resultSet.getString(resultSet.getColumnIndex("FileExtension"));
        // Removes every dot, so ".pdf" becomes "pdf" and ".tar.gz" becomes "targz".
        if (!TextUtils.isEmpty(fileExtension))
            dmDocumentModel.setFileExtension(fileExtension.replace(".", ""));

        if (!resultSet.isNull(resultSet.getColumnIndex("FileName"))) {
            String fileName = resultSet.getString(resultSet.getColumnIndex("FileName"));
            if (!TextUtils.isEmpty(fileName))
                dmDocumentModel.setFileName(fileName);
        }

        if (!resultSet.isNull(resultSet.getColumnIndex("Title"))) {
            String title = resultSet.getString(resultSet.getColumnIndex("Title"));
            if (!TextUtils.isEmpty(title))
                dmDocumentModel.setFileTitle(title);
        }

        double fileSizeInKB = resultSet.getDouble(resultSet.getColumnIndex("FileSizeinKB"));
        if (fileSizeInKB != 0)
            dmDocumentModel.setFileSizeInKB(fileSizeInKB);

        String createdDate = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(createdDate)) {
            // Keeps both a display string and a parsed Date; the parse runs on the value after
            // Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond, not on the raw string.
            dmDocumentModel.setFormattedCretedDate(Utils.getFormattedDate(createdDate));
            dmDocumentModel.setCreatedDate(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate), true, true));
        }

        String modifiedDate = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(modifiedDate)) {
            dmDocumentModel.setFormattedModifiedDate(Utils.getFormattedDate(modifiedDate));
            dmDocumentModel.setModifiedDate(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate), true, true));
        }

        int fileCount = resultSet.getInt(resultSet.getColumnIndex("FileCount"));
        if (fileCount != 0)
            dmDocumentModel.setFileCount(fileCount);

        int documentType = resultSet.getInt(resultSet.getColumnIndex("DocumentType"));
        if (documentType != 0)
            dmDocumentModel.setDocumentType(documentType);

        if (!resultSet.isNull(resultSet.getColumnIndex("VersionNumber"))) {
            int versionNumber = resultSet.getInt(resultSet.getColumnIndex("VersionNumber"));
            if (versionNumber != 0)
                dmDocumentModel.setVersionNumber(versionNumber);
        }

        if (!resultSet.isNull(resultSet.getColumnIndex("ModifiedBy"))) {
            String modifiedBy = resultSet.getString(resultSet.getColumnIndex("ModifiedBy"));
            if (!TextUtils.isEmpty(modifiedBy))
                dmDocumentModel.setUpdatedBy(modifiedBy);
        }

        if (!resultSet.isNull(resultSet.getColumnIndex("isStar"))) {
            String isStar = resultSet.getString(resultSet.getColumnIndex("isStar"));
            if (!TextUtils.isEmpty(isStar))
                dmDocumentModel.setStar(isStar.equalsIgnoreCase("1") ? true : false);
        }

        if (!resultSet.isNull(resultSet.getColumnIndex("DocumentStarId"))) {
            String documentStarId = resultSet.getString(resultSet.getColumnIndex("DocumentStarId"));
            if (!TextUtils.isEmpty(documentStarId))
                dmDocumentModel.setDocumentStarId(documentStarId);
        }

        if (!resultSet.isNull(resultSet.getColumnIndex("Description"))) {
            String description = resultSet.getString(resultSet.getColumnIndex("Description"));
            if (!TextUtils.isEmpty(description))
                dmDocumentModel.setDescription(description);
        }

        if (!resultSet.isNull(resultSet.getColumnIndex("FileStorageId"))) {
            String fileStorageIdString = resultSet.getString(resultSet.getColumnIndex("FileStorageId"));
            if (!TextUtils.isEmpty(fileStorageIdString))
                dmDocumentModel.setFileStorageId(fileStorageIdString);
        }

        return dmDocumentModel;
    }

    /**
     * Splits the user list by role id into three comma-joined name strings, in the order of the
     * three role constants checked below; entries with any other role are ignored. Each map is
     * keyed by linked entity id, so an entity listed twice under one role appears once, at its
     * first position, with the last name seen. For example, entities A and B under the first role
     * give "A, B" as the first string. An empty list gives three empty strings.
     */
    public static Tuple.Tuple2<String, String, String> getRoleString(List<DMDocumentUserModel> list) {

        LinkedHashMap<String, String> letters = new LinkedHashMap<>();
        LinkedHashMap<String, String> owner = new LinkedHashMap<>();
        LinkedHashMap<String, String> reviewer = new LinkedHashMap<>();

        int totalRecords = list.size();
        for (int i = 0; i < totalRecords; i++) {
            DMDocumentUserModel dmDocumentUserModel = list.get(i);
            if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                letters.put(dmDocumentUserModel.getLinkedEntityId(), dmDocumentUserModel.getLinkedEntityName());
            } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                owner.put(dmDocumentUserModel.getLinkedEntityId(), dmDocumentUserModel.getLinkedEntityName());
            } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                reviewer.put(dmDocumentUserModel.getLinkedEntityId(), dmDocumentUserModel.getLinkedEntityName());
            }
        }
        Tuple.Tuple2<String, String, String> tuple2 = new Tuple.Tuple2<>(TextUtils.join(", ", letters.values()),
                TextUtils.join(", ", owner.values()),
                TextUtils.join(", ", reviewer.values()));
        return tuple2;
    }

    /**
     * Returns the name of the last entry that has the checked role id and links an employee; when
     * none does, the empty string is returned.
     */
    public static String getOwnerName(List<DMDocumentUserModel> userModelList) {
        int totalRecords = userModelList.size();
        String ownerName = "";
        for (int i = 0; i < totalRecords; i++) {
            DMDocumentUserModel dmDocumentUserModel = userModelList.get(i);
            if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72") && dmDocumentUserModel.getLinkedEntityType() == EDEntityType.EMPLOYEE.getId()) {
                ownerName = dmDocumentUserModel.getLinkedEntityName();
            }
        }
        return ownerName;
    }

    /**
     * Loads the user list with the false flag and checks, comparing ids ignoring case, whether the
     * logged-in user holds each of three role ids. The else-if chain tests one role per entry, but
     * separate entries for the same user can set different flags. The tuple holds the creator,
     * owner and reviewer flags in that order, each false unless a matching entry is found.
     */
    public static Tuple.Tuple2<Boolean, Boolean, Boolean> getRolePermission(String entityId) {
        List<DMDocumentUserModel> userModels = null;

        try {
            userModels = DMDocumentUserModel.getDocumentUserList(entityId, false);
        } catch (EwpException e) {
            e.printStackTrace();
        }

        boolean isCreator = false, isOwner = false, isReviewer = false;

        int totalRecords = userModels.size();
        String loginUserId = EwpSession.getSharedInstance().getStringUserId();
        for (int i = 0; i < totalRecords; i++) {
            DMDocumentUserModel dmDocumentUserModel = userModels.get(i);
            if (dmDocumentUserModel.getUserId().equalsIgnoreCase(loginUserId) && dmDocumentUserModel.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
                isCreator = true;
            } else if (dmDocumentUserModel.getUserId().equalsIgnoreCase(loginUserId) && dmDocumentUserModel.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                isOwner = true;
            } else if (dmDocumentUserModel.getUserId().equalsIgnoreCase(loginUserId) && dmDocumentUserModel.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                isReviewer = true;
            }

        }
        Tuple.Tuple2<Boolean, Boolean, Boolean> roleTuple = new Tuple.Tuple2<>(isCreator, isOwner, isReviewer);
        return roleTuple;

    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public String getDocumentStarId() {
        return documentStarId;
    }

    public void setDocumentStarId(String documentStarId) {
        this.documentStarId = documentStarId;
    }

    private String documentStarId = Utils.emptyUUIDString();

    public boolean isTrash() {
        return isTrash;
    }

    public void setTrash(boolean trash) {
        isTrash = trash;
    }

    public int getDocHeight() {
        return docHeight;
    }

    public void setDocHeight(int docHeight) {
        this.docHeight = docHeight;
    }

    public int getDocWidth() {
        return docWidth;
    }

    public void setDocWidth(int docWidth) {
        this.docWidth = docWidth;
    }

    private String fileStorageId = Utils.emptyUUIDString();

    public String getFileStorageId() {
        return fileStorageId;
    }

    public void setFileStorageId(String fileStorageId) {
        this.fileStorageId = fileStorageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Passes the phrase and filter arguments straight to DMDocumentData; a query exception is
     * printed and yields an empty list.
     */
    public static List<DMDocumentModel> getNumberOfRecordForSearch(String searchPhrase, String filterMenuType, List<String> listFilterMenuName) {

        List<DMDocumentModel> documentModels = new ArrayList();
        DMDocumentData dmDocumentData = new DMDocumentData();

        Cursor resultSet = null;
        try {
            resultSet = dmDocumentData.getAllDocumentAndFolderSearchResultSet(searchPhrase, filterMenuType, listFilterMenuName);
        } catch (EwpException e) {
            e.printStackTrace();
        }

        if (resultSet != null) {
            while (resultSet.moveToNext()) {
                DMDocumentModel documentModel = getDMDocumentModel(resultSet);
                documentModels.add(documentModel);
            }
            resultSet.close();
        }
        return documentModels;
    }
    /**
     * Searches a folder and everything beneath it: listFolderId is cleared, getFolderId gathers
     * the folder and its descendants, then getDocumentIdList runs once per collected folder and
     * the results are appended in that order. For example, folder A with children B and D, where B
     * holds C, is searched as A, B, C, D.
     */
    public static List<DMDocumentModel> getNumberOfRecordForSearchFromFolderId(String folderId, String searchPhrase, String filterMenuType, List<String> listFilterMenuName) {
        listFolderId.clear();
        List<DMDocumentModel> documentModels = new ArrayList();
        List<String> list=getFolderId(folderId);
        if(list!=null && list.size()>0){
            List<DMDocumentModel> folderModels=null;
            for(int i=0;i<list.size();i++){
                 folderModels=getDocumentIdList(list.get(i),searchPhrase);
                 if(folderModels!=null && folderModels.size()>0){
                     documentModels.addAll(folderModels);
                 }
            }
        }

        return documentModels;
    }


    /**
     * Searches one folder for the phrase; a query exception or a null cursor gives an empty list.
     */
    public static  List<DMDocumentModel> getDocumentIdList(String folderId,String searchPhrase){

        Cursor resultSet = null;
        DMDocumentData  dmDocumentData = new DMDocumentData();

        try {
            resultSet = dmDocumentData.getSearchMyDocumentAndFolderResultSetByFolderId(folderId,searchPhrase);
        } catch (EwpException e) {
            e.printStackTrace();
        }
        List<DMDocumentModel> documentList = new ArrayList<>();
        if (resultSet != null) {
            while (resultSet.moveToNext()) {
                DMDocumentModel documentModel = getDMDocumentModel(resultSet);
                documentList.add(documentModel);
            }
            resultSet.close();
        }
        return documentList;
    }

    // Collects the given folder id and, recursively, the ids of its sub folders into listFolderId.
    public static List<String> getFolderId(String parentFolderId){

        Cursor resultSet = null;
        DMDocumentData  dmDocumentData = new DMDocumentData();
        String folderId=null;
        String parentId=null;
        // Added before querying, so the list holds the folder itself even when it has no sub
        // folders; each child and its whole subtree are added before the next sibling.
        listFolderId.add(parentFolderId);
        try {
            resultSet = dmDocumentData.getFolderId(parentFolderId);
        } catch (EwpException e) {
            e.printStackTrace();
        }
        if (resultSet != null) {
            while (resultSet.moveToNext()) {
                folderId = resultSet.getString(resultSet.getColumnIndex("EntityId"));
                parentId= resultSet.getString(resultSet.getColumnIndex("ParentFolderId"));
                // Recursion depth follows folder nesting, and every level appends to the same
                // static list, which is also the reference returned.
                getFolderId(folderId);
            }
            resultSet.close();
        }
        return listFolderId;
    }

    /**
     * Builds the star toggle body from the entity id, the star id and the current flag; entityId
     * must be non-null or toString throws.
     */
    public JSONObject getTaskStarModel() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("Entityid", entityId.toString());
        jsonObject.put("StarId", documentStarId);
        jsonObject.put("Star", isStar);

        return jsonObject;
    }

    /**
     * Each call draws a new random SyncTransactionId, so two bodies for the same move differ;
     * FolderType is sent here as the string "1".
     */
    public JSONObject getDocumentMoveModel(String sourceId, String targetId, boolean isdoc) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("SourceId", sourceId);
        jsonObject.put("TargetFolderId", targetId);
        jsonObject.put("IsDocument", isdoc);
        jsonObject.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        jsonObject.put("SyncTransactionId", UUID.randomUUID());
        jsonObject.put("FolderType", "1");
        return jsonObject;
    }

    /**
     * Extends the base dictionary with the folder id, name, numeric type 1 and parent id; on a
     * JSONException the trace is printed and the object is returned as far as it was filled.
     */
    @Override
    public JSONObject getModelAsDict() {
        JSONObject jsonObject = null;

        try {
            jsonObject = super.getModelAsDict();
            jsonObject.put("FolderId", getEntityId());
            jsonObject.put("FolderName", name);
            jsonObject.put("FolderType", 1);
            jsonObject.put("ParentFolderId", getParentFolderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
