/*
 * Part of the backend stand-in (see BackendServer): the document (DM) service, standing in for the
 * backend's folders, document storage with versions, stars, moves and trash.
 */
package backend;

import static backend.Accounts.key;
import static backend.Accounts.obj;
import static backend.DirectoryService.OP_DELETE;
import static backend.DirectoryService.newId;
import static backend.DirectoryService.stamp;
import static backend.DirectoryService.syncAction;

import backend.BackendServer.ApiError;
import backend.BackendServer.Binary;
import backend.BackendServer.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Documents in the company store: DMFolder, DMDocument with its DMDocumentVersion list (each
 * version keeps its uploaded file), DMThumbnail, DMDocumentFolderLinking, DMDocumentUser,
 * DMComment and per-user DMDocumentStar. Writes answer SyncTransaction arrays; a star answers the
 * mark itself.
 */
final class DocumentService {

    /**
     * DMDocumentUser.RoleId by the RolePermission the client sends (DMRolePermissionType): the
     * creator (owner), viewer, commentator and contributor roles the client reads.
     */
    static final String[] ROLE_IDS = {"", "6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72", "9F5DA5C0-32F3-408B-82A1-9F5157E6C445",
            "B64EC2C6-F3D6-44FF-8552-8835DAD196CD", "D3245917-1609-40E5-89F8-490E20014F31"};

    private final Accounts accounts;

    DocumentService(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(BackendServer server) {
        server.on("POST", "dm", "documents/folders/add/{}/{}", true, c -> saveFolder(c, true));
        server.on("PUT", "dm", "documents/folders/update/{}/{}", true, c -> saveFolder(c, false));
        server.on("PUT", "dm", "documents/star", true, this::star);
        server.on("POST", "dm", "documents/storage/sync/add", true, c -> saveDocument(c, true));
        server.on("POST", "dm", "documents/storage/sync/update", true, c -> saveDocument(c, false));
        server.on("GET", "dm", "documents/{}/documentfile/{}", true, this::download);
        server.on("GET", "dm", "documents/all/{}", true, this::detail);
        for (String action : new String[]{"trash", "restore", "Delete"}) {
            server.on("PUT", "dm", "documents/" + action + "/{}/{}/{}", true, c -> trash(c, "DMDocument", "DocumentId", action));
            server.on("PUT", "dm", "documents/folders/" + action + "/{}/{}/{}", true, c -> trash(c, "DMFolder", "FolderId", action));
        }
        server.on("PUT", "dm", "documents/version/delete/{}/{}/{}/{}", true, this::deleteVersion);
        server.on("POST", "dm", "documents/folders/Sync/move", true, this::move);
    }

    /** {FolderId, FolderName, FolderType, ParentFolderId}: a folder; names are unique within a parent. */
    private Object saveFolder(Call call, boolean adding) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String id = newId(body.optString("FolderId"));
        String name = body.optString("FolderName").trim();
        String parent = body.optString("ParentFolderId", DirectoryService.EMPTY_ID);
        if (name.isEmpty()) {
            throw ApiError.validation("REQUIRED", "FolderName", "The folder needs a name");
        }
        if (!store.query("SELECT 1 FROM DMFolder WHERE lower(FolderName) = lower(?) AND lower(ifnull(ParentFolderId, '')) = lower(?) AND lower(FolderId) <> lower(?) AND ifnull(Deleted, 0) = 0",
                name, parent, id).isEmpty()) {
            throw ApiError.duplicate(adding ? "Add folder" : "Update folder", "A folder " + name + " is already there");
        }
        if (!adding && store.find("DMFolder", "FolderId", id) == null) {
            throw ApiError.missing("Folder", id);
        }
        JSONObject row = stamp(obj("FolderId", id, "FolderName", name, "FolderType", body.optInt("FolderType", 1), "ParentFolderId", parent,
                "Deleted", 0, "ParentDeleted", 0), call, adding);
        if (adding) {
            row.put("FileCount", 0);
        }
        return store.commit(call.deviceId(), null, adding ? CompanyStore.insert("DMFolder", "FolderId", row) : CompanyStore.update("DMFolder", "FolderId", id, row));
    }

    /** {Entityid, StarId, Star}: stars or unstars a document for the caller. */
    private Object star(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String documentId = body.optString("Entityid");
        if (store.find("DMDocument", "DocumentId", documentId) == null) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No document " + documentId);
        }
        List<JSONObject> ops = new ArrayList<>();
        List<JSONObject> stars = store.query("SELECT DocumentStarId FROM DMDocumentStar WHERE lower(DocumentId) = lower(?) AND lower(UserId) = lower(?)", documentId, call.session.userId);
        String starId = stars.isEmpty() ? newId(body.optString("StarId")) : stars.get(0).optString("DocumentStarId");
        if (body.optBoolean("Star") && stars.isEmpty()) {
            ops.add(CompanyStore.insert("DMDocumentStar", "DocumentStarId", stamp(obj("DocumentStarId", starId, "DocumentId", documentId,
                    "UserId", call.session.userId), call, true)));
        } else if (!body.optBoolean("Star")) {
            for (JSONObject star : stars) {
                ops.add(CompanyStore.delete("DMDocumentStar", "DocumentStarId", star.optString("DocumentStarId")));
            }
        }
        store.commit(call.deviceId(), Collections.singleton(key(call.session.userId)), ops);
        // The detail screen applies the star itself: {Id of the star row, OwnerEntityId (the document), Mark}.
        return obj("Id", starId, "OwnerEntityId", documentId, "Mark", body.optBoolean("Star"));
    }

    /**
     * A multipart upload with the header AddUpdateDocumentModel: a new document (add) or a new
     * version of one (update), with its permissions (AddUpdateUserPermissionModel) and comments.
     */
    private Object saveDocument(Call call, boolean adding) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject model = new JSONObject(call.header("AddUpdateDocumentModel").isEmpty() ? "{}" : call.header("AddUpdateDocumentModel"));
        String documentId = newId(model.optString("DocumentId"));
        JSONObject old = store.find("DMDocument", "DocumentId", documentId);
        if (!adding && old == null) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No document " + documentId);
        }
        List<JSONObject> ops = new ArrayList<>();
        byte[] data = call.filePart();
        int version = old == null ? 0 : old.optInt("VersionNumber");
        JSONObject document = stamp(obj("DocumentId", documentId, "Title", model.optString("Title", old == null ? "" : old.optString("Title")),
                "Description", model.optString("Description", old == null ? "" : old.optString("Description")),
                "OwnerEntityType", model.optInt("DocOwnerEntityType"), "OwnerEntityId", model.optString("DocOwnerEntityId", call.session.userId),
                "Deleted", 0, "ParentDeleted", 0), call, adding);
        if (data.length > 0) {
            String fileName = model.optString("DocFileName", call.header("FileName"));
            JSONObject stored = accounts.storeFile(call, data, fileName, call.header("MediaType"));
            int dot = fileName.lastIndexOf('.');
            String thumbnailId = old == null ? UUID.randomUUID().toString() : old.optString("ThumbnailId");
            version++;
            document.put("FileName", fileName).put("FileExtension", dot < 0 ? "" : fileName.substring(dot)).put("FileSizeinKB", stored.optString("FileSizeInKB"))
                    .put("FileStorageId", stored.optString("DocumentId")).put("VersionNumber", version).put("ThumbnailId", thumbnailId);
            ops.add(CompanyStore.insert("DMDocumentVersion", "DocumentVersionId", stamp(obj("DocumentVersionId", UUID.randomUUID().toString(), "DocumentId", documentId,
                    "FileStorageId", stored.optString("DocumentId"), "FileName", fileName, "Title", document.optString("Title"), "FileExtension", document.optString("FileExtension"),
                    "FileSizeinKB", stored.optString("FileSizeInKB"), "VersionNumber", version, "ThumbnailId", thumbnailId), call, true)));
            ops.add(CompanyStore.insert("DMThumbnail", "ThumbnailId", stamp(obj("ThumbnailId", thumbnailId, "DocumentId", documentId, "OwnerEntityId", documentId,
                    "FileName", fileName, "FileExtension", document.optString("FileExtension"), "FileSizeinKB", stored.optString("FileSizeInKB"),
                    "Height", model.optInt("ReqThumbnailHeight"), "Width", model.optInt("ReqThumbnailWidth"), "MediaType", model.optInt("MediaType"),
                    "Duration", model.optDouble("Duration", 0), "DocumentFileName", stored.optString("DocumentFileName")), call, true)));
        } else if (adding) {
            throw ApiError.validation("REQUIRED", "file", "A new document needs its file");
        }
        ops.add(0, adding ? CompanyStore.insert("DMDocument", "DocumentId", document) : CompanyStore.update("DMDocument", "DocumentId", documentId, document));
        if (adding) {
            String folderId = model.optString("FolderId", DirectoryService.EMPTY_ID);
            ops.add(CompanyStore.insert("DMDocumentFolderLinking", "DocumentFolderLinkingId", stamp(obj("DocumentFolderLinkingId", UUID.randomUUID().toString(),
                    "DocumentId", documentId, "FolderId", folderId, "UserId", call.session.userId, "FolderType", 1), call, true)));
            ops.add(CompanyStore.insert("DMDocumentUser", "DocumentUserId", stamp(obj("DocumentUserId", UUID.randomUUID().toString(), "DocumentId", documentId,
                    "UserId", call.session.userId, "LinkedEntityId", call.session.userId, "LinkedEntityType", 1001, "RoleId", ROLE_IDS[1]), call, true)));
            countFiles(store, ops, folderId, 1);
        }
        for (JSONObject permission : DirectoryService.objects(model.optJSONArray("AddUpdateUserPermissionModel"))) {
            String id = newId(permission.optString("DocumentUserId"));
            ops.add(permission.optInt("OperationType") == OP_DELETE ? CompanyStore.delete("DMDocumentUser", "DocumentUserId", id)
                    : CompanyStore.insert("DMDocumentUser", "DocumentUserId", stamp(obj("DocumentUserId", id, "DocumentId", documentId,
                    "UserId", permission.optString("EntityId"), "LinkedEntityId", permission.optString("LinkEntityId", permission.optString("EntityId")),
                    "LinkedEntityType", permission.optInt("LinkEntityType", permission.optInt("EntityType")),
                    "RoleId", ROLE_IDS[Math.max(0, Math.min(ROLE_IDS.length - 1, permission.optInt("RolePermission")))]), call, true)));
        }
        for (JSONObject comment : DirectoryService.objects(model.optJSONArray("CommentModel"))) {
            String id = newId(comment.optString("CommentId"));
            ops.add(comment.optInt("OperationType") == OP_DELETE ? CompanyStore.delete("DMComment", "CommentId", id)
                    : CompanyStore.insert("DMComment", "CommentId", stamp(obj("CommentId", id, "DocumentId", documentId, "CommentText", comment.optString("CommentText"),
                    "AuthorId", call.session.userId, "VersionNumber", version), call, true)));
        }
        return store.commit(call.header("DeviceId").isEmpty() ? call.deviceId() : call.header("DeviceId"), null, ops);
    }

    /** The file of a document's version ({documentId}/documentfile/{versionNumber}). */
    private Object download(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        List<JSONObject> versions = store.query("SELECT FileStorageId FROM DMDocumentVersion WHERE lower(DocumentId) = lower(?) AND VersionNumber = ?", call.segment(1), call.segment(3));
        if (versions.isEmpty()) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No version " + call.segment(3) + " of " + call.segment(1));
        }
        Binary file = accounts.file(call, versions.get(0).optString("FileStorageId"));
        // The client keeps the file under the document's thumbnail id.
        file.headers.put("ThumbnailId", store.find("DMDocument", "DocumentId", call.segment(1)).optString("ThumbnailId"));
        return file;
    }

    /** DMDocumentDetailsModel of a document. */
    private Object detail(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String id = call.segment(2);
        JSONObject document = store.find("DMDocument", "DocumentId", id);
        if (document == null) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No document " + id);
        }
        for (String flag : new String[]{"Deleted", "ParentDeleted"}) {
            document.put(flag, "1".equals(document.optString(flag)));
        }
        List<JSONObject> links = store.query("SELECT * FROM DMDocumentFolderLinking WHERE lower(DocumentId) = lower(?)", id);
        return obj("DMDocument", document, "DMThumbnail", store.find("DMThumbnail", "ThumbnailId", document.optString("ThumbnailId")),
                "DocumentFolderLinking", links.isEmpty() ? null : links.get(0),
                "Comment", array(store.query("SELECT * FROM DMComment WHERE lower(DocumentId) = lower(?)", id)),
                "DocumentVersion", array(store.query("SELECT * FROM DMDocumentVersion WHERE lower(DocumentId) = lower(?) ORDER BY VersionNumber", id)),
                "DocumentUser", array(store.query("SELECT * FROM DMDocumentUser WHERE lower(DocumentId) = lower(?)", id)));
    }

    private static JSONArray array(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        rows.forEach(array::put);
        return array;
    }

    /**
     * trash and restore set Deleted on a document or folder (a folder's documents and subfolders
     * get ParentDeleted); Delete removes it for good.
     */
    private Object trash(Call call, String table, String key, String action) throws JSONException {
        CompanyStore store = accounts.store(call);
        String id = call.segment(table.equals("DMFolder") ? 3 : 2);
        if (store.find(table, key, id) == null) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No " + table.substring(2).toLowerCase() + " " + id);
        }
        List<JSONObject> ops = new ArrayList<>();
        // A document leaves its folder's count when trashed or deleted, and comes back when restored.
        if (table.equals("DMDocument") && (store.find(table, key, id).optInt("Deleted") == 0) != action.equals("restore")) {
            for (String folder : store.values("SELECT FolderId FROM DMDocumentFolderLinking WHERE lower(DocumentId) = lower(?)", id)) {
                countFiles(store, ops, folder, action.equals("restore") ? 1 : -1);
            }
        }
        if (action.equals("Delete")) {
            ops.add(CompanyStore.delete(table, key, id));
            ops.add(syncAction(call, table.equals("DMFolder") ? 16 : 15, id));
        } else {
            int deleted = action.equals("trash") ? 1 : 0;
            ops.add(CompanyStore.update(table, key, id, stamp(obj("Deleted", deleted), call, false)));
            if (table.equals("DMFolder")) {
                for (String child : store.values("SELECT FolderId FROM DMFolder WHERE lower(ParentFolderId) = lower(?)", id)) {
                    ops.add(CompanyStore.update("DMFolder", "FolderId", child, obj("ParentDeleted", deleted)));
                }
                for (String document : store.values("SELECT DocumentId FROM DMDocumentFolderLinking WHERE lower(FolderId) = lower(?)", id)) {
                    ops.add(CompanyStore.update("DMDocument", "DocumentId", document, obj("ParentDeleted", deleted)));
                }
            }
        }
        return store.commit(call.deviceId(), null, ops);
    }

    /** Deletes one version (by DocumentVersionId) of a document. */
    private Object deleteVersion(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        // documents/version/delete/{DocumentId}/{FileStorageId}/{DeviceId}/{uuid}
        List<JSONObject> versions = store.query("SELECT DocumentVersionId FROM DMDocumentVersion WHERE lower(DocumentId) = lower(?) AND lower(FileStorageId) = lower(?)",
                call.segment(3), call.segment(4));
        if (versions.isEmpty()) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No version " + call.segment(4) + " of " + call.segment(3));
        }
        String versionId = versions.get(0).optString("DocumentVersionId");
        return store.commit(call.segment(5), null, CompanyStore.delete("DMDocumentVersion", "DocumentVersionId", versionId), syncAction(call, 17, versionId));
    }

    /** Adds the update of a folder's FileCount by the documents that come in (1) or go (-1); the root has no row. */
    private static void countFiles(CompanyStore store, List<JSONObject> ops, String folderId, int change) {
        JSONObject folder = store.find("DMFolder", "FolderId", folderId);
        if (folder != null) {
            ops.add(CompanyStore.update("DMFolder", "FolderId", folderId, obj("FileCount", folder.optInt("FileCount") + change)));
        }
    }

    /** {SourceId, TargetFolderId, IsDocument}: moves a document or folder into a folder. */
    private Object move(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String source = body.optString("SourceId");
        String target = body.optString("TargetFolderId");
        if (body.optBoolean("IsDocument")) {
            List<JSONObject> links = store.query("SELECT DocumentFolderLinkingId, FolderId FROM DMDocumentFolderLinking WHERE lower(DocumentId) = lower(?)", source);
            if (links.isEmpty()) {
                throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No document " + source);
            }
            List<JSONObject> ops = new ArrayList<>();
            ops.add(CompanyStore.update("DMDocumentFolderLinking", "DocumentFolderLinkingId",
                    links.get(0).optString("DocumentFolderLinkingId"), stamp(obj("FolderId", target), call, false)));
            if (!target.equalsIgnoreCase(links.get(0).optString("FolderId"))) {
                countFiles(store, ops, links.get(0).optString("FolderId"), -1);
                countFiles(store, ops, target, 1);
            }
            return store.commit(body.optString("DeviceId", call.deviceId()), null, ops);
        }
        // A folder cannot go into itself or one of its own subfolders.
        for (String folder = target; folder != null && !folder.isEmpty(); ) {
            if (folder.equalsIgnoreCase(source)) {
                throw ApiError.validation("BUSINESS_RULE_VIOLATION", "Move Folder", "A folder cannot move into itself");
            }
            JSONObject row = store.find("DMFolder", "FolderId", folder);
            folder = row == null ? null : row.optString("ParentFolderId", null);
        }
        if (store.find("DMFolder", "FolderId", source) == null) {
            throw ApiError.missing("Folder", source);
        }
        return store.commit(body.optString("DeviceId", call.deviceId()), null, CompanyStore.update("DMFolder", "FolderId", source, stamp(obj("ParentFolderId", target), call, false)));
    }
}
