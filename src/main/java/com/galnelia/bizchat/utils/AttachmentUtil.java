/*
 * Picks, captures, uploads and downloads attachments, and runs the option sheets. All members are
 * static, and the static fields carry state between steps. A sheet stores the message, post or
 * document it is about, and the chosen label then comes back through a selectOption overload that
 * reads that stored state. Pickers and the camera start through startForResult. The screen's
 * onActivityResult must then pass the request code and data to handleAttachmentResult, which finds
 * the local file and routes it according to the host's type. Options that need storage are kept in
 * selectedOption while the permission is asked. Downloads go to UploadAttachmentService with a
 * tag, and DownloadFile saves the returned stream.
 */
package com.galnelia.bizchat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnelia.bizchat.DMFileAddEditActivity;
import com.galnelia.bizchat.DMFileDetailActivity;
import com.galnelia.bizchat.DMNewFolderActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.TaskNoteListActivity;
import com.galnelia.bizchat.VersionHistoryActivity;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.chat.ChatForwardActivity;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatMessageInfo;
import com.galnelia.bizchat.chatbackend.ChatStarMessage;
import com.galnelia.bizchat.chatbackend.data.ChatStarData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.model.ChatMessageMarkerRequestModel;
import com.galnelia.bizchat.fragment.DocumentFragment;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentVersion;
import com.pelnevio.employeedirectory.TMTask.TMTaskNoteModel;
import com.pelnevio.employeedirectory.common.DocumentEdService;
import com.pelnevio.platform.commons.TempAttachmentModel;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Attachments: the pickers of the compose screens, uploads, downloads, and the option sheets of
 * chat messages, posts, task notes and documents. The sheets dispatch on the label the user
 * chose, so the labels are the localized strings the screens add.
 */
public class AttachmentUtil {

    /**
     * handleAttachmentResult acts only on these four codes and returns at once for any other.
     */
    public static final int REQUEST_LIBRARY = 7001;
    public static final int REQUEST_TAKE_PHOTO = 7002;
    public static final int REQUEST_TAKE_VIDEO = 7003;
    public static final int REQUEST_AUDIO = 7004;
    /**
     * There are two storage request codes so that the permission result can tell a pending Copy
     * (128) from a pending picker (125).
     */
    private static final int REQUEST_STORAGE = 125;
    private static final int REQUEST_STORAGE_FOR_COPY = 128;

    /**
     * Download state of list rows by message or thumbnail id: present while a download runs,
     * with its progress in percent.
     */
    public static HashMap<String, Integer> downloadingAttachmentStatus = new HashMap<>();
    /**
     * The local file of the attachment being added, and its media type.
     */
    public static String filePath;
    /**
     * The type is derived from the file name by Utils.getMediaTypeByFileNameForOffline when an
     * upload starts.
     */
    public static MediaType attachMediaType;
    /**
     * An option waiting for the storage permission; the screen replays it once granted.
     */
    public static String selectedOption = "";
    public static SkyDriveImageDownloadListener skyDriveImageDownloadListener;

    /**
     * The message, post or document the open option sheet is about.
     */
    private static ChatMessageModel chatMessage;
    /** What the message info screen shows of the message besides the message itself. */
    private static Bundle chatMessageInfo;
    /**
     * The text Copy puts on the clipboard. For a mention it is the display text with its HTML
     * removed.
     */
    private static String chatMessageText;
    /**
     * Null for a message without an attachment. When it is set, Copy needs storage and copies the
     * file instead of the text.
     */
    private static String chatAttachmentPath;
    /**
     * The post sheet's text, file and folder type, which are read when its Copy option is chosen.
     */
    private static String postText;
    private static FileModel postFile;
    private static String postDirType;
    /**
     * The document whose sheet was last opened. Its parent folder becomes the FolderId of a file
     * added from the document screen.
     */
    private static DMDocumentModel document;
    /**
     * Set just before the camera starts and read when its result arrives. A second capture before
     * the first result replaces it.
     */
    private static String capturePath;

    /**
     * Told when a file picked from a cloud source has been downloaded to the device.
     */
    public interface SkyDriveImageDownloadListener {
        void onFileDownload(Uri uri, String filePath);
    }

    /*
     * ---------------------------------------------------------------- picking and uploading
     */

    /**
     * The attachment sheet of the compose screens: audio, library, photo or video.
     */
    public static void showOptionDialog(final Activity activity) {
        // The four labels are localized strings, and selectOption recognises each choice by
        // comparing against the same strings.
        List<String> options = new ArrayList<>();
        options.add(activity.getString(R.string.PFActivityStreamPostAudioAnd));
        options.add(activity.getString(R.string.PFActivityStreamChooseFromLibraryMob));
        options.add(activity.getString(R.string.CommonTakePhotoMob));
        options.add(activity.getString(R.string.PFActivityStreamTakeVideoAnd));
        // The sheet passes the tapped row's text, which selectOption matches against these labels.
        openSheet(activity, options, new Runnable1() {
            @Override
            public void run(String option) {
                selectOption(option, activity);
            }
        });
    }

    /**
     * Runs a chosen option. Pickers and downloads need storage; without it the option is kept
     * in selectedOption and the permission is asked, and the screen replays it when granted.
     */
    public static void selectOption(CharSequence option, Context context) {
        // selectedOption is cleared first, so an option replayed after the permission is granted
        // is not kept as pending a second time.
        String label = option == null ? "" : option.toString();
        selectedOption = "";
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // The four picker options always need storage. Copy needs it only when the message has an
        // attachment path, because copying text does not.
        boolean needsStorage = isLabel(context, label, R.string.PFActivityStreamPostAudioAnd, R.string.PFActivityStreamChooseFromLibraryMob,
                R.string.CommonTakePhotoMob, R.string.PFActivityStreamTakeVideoAnd)
                || (isLabel(context, label, R.string.ChatCopy) && chatAttachmentPath != null);
        if (needsStorage && !PermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The label is stored exactly as shown, so the replay finds the same option again
            // through isLabel.
            selectedOption = label;
            boolean copy = isLabel(context, label, R.string.ChatCopy);
            // The context must be an Activity here. Copy asks with code 128 and every other option
            // with 125.
            PermissionManager.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    copy ? REQUEST_STORAGE_FOR_COPY : REQUEST_STORAGE);
            return;
        }
        // From here on the message options read chatMessage, so they rely on
        // showOptionDialogForChatMessageCenterAndInfo having stored it first.
        Activity activity = (Activity) context;
        if (isLabel(context, label, R.string.PFActivityStreamPostAudioAnd)) {
            pick(activity, activity, "audio/*", REQUEST_AUDIO);
        } else if (isLabel(context, label, R.string.PFActivityStreamChooseFromLibraryMob)) {
            pick(activity, activity, "*/*", REQUEST_LIBRARY);
        } else if (isLabel(context, label, R.string.CommonTakePhotoMob)) {
            capture(activity, activity, MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_TAKE_PHOTO);
        } else if (isLabel(context, label, R.string.PFActivityStreamTakeVideoAnd)) {
            capture(activity, activity, MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_TAKE_VIDEO);
        } else if (isLabel(context, label, R.string.ChatForward)) {
            Intent intent = new Intent(activity, ChatForwardActivity.class);
            intent.putExtra("forwardChatMessageModel", chatMessage);
            activity.startActivity(intent);
        } else if (isLabel(context, label, R.string.ChatReply)) {
            replyTo(activity);
        } else if (isLabel(context, label, R.string.CommonStar, R.string.CommonUnstar)) {
            // Both star and unstar build the same marker from the stored message and the session's
            // device id. Its isStar flag tells which one is asked.
            ChatMessageMarkerRequestModel marker = new ChatMessageMarkerRequestModel();
            marker.setChatThreadId(chatMessage.getChatThreadId());
            marker.setChatMessageId(chatMessage.getChatMessageId());
            marker.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
            marker.setStar(isLabel(context, label, R.string.CommonStar));
            // Only starring writes a local marker row, with status 1, before the server request.
            // Unstarring only sends the request.
            if (marker.isStar()) {
                // The star is kept under the id it is asked with; the replies screen gives it the id the reply names.
                marker.setChatMessageMarkerId(UUID.randomUUID().toString());
                // A single timestamp from ChatGroupMessageThread.accurateNow and the session user
                // id are used for every user and time argument of the insert.
                String userId = EwpSession.getSharedInstance().getStringUserId(), now = ChatGroupMessageThread.accurateNow(activity);
                new ChatStarData().insertInChatMessageMarker(marker.getChatMessageMarkerId(), marker.getChatMessageId(), marker.getChatThreadId(), userId,
                        userId, now, userId, now, null, EwpSession.getSharedInstance().getStringTenantId(), 1);
            }
            // The activity must implement RequestCallback, because it receives the server's
            // answer.
            new ChatStarMessage().chatMarkStarUnStarMessage(marker, (RequestCallback) activity);
        } else if (isLabel(context, label, R.string.ChatCopy)) {
            copy(activity);
        } else if (isLabel(context, label, R.string.ChatMessageInfoMob)) {
            Intent intent = new Intent(activity, ChatMessageInfo.class);
            intent.putExtra("MessageId", chatMessage.getChatMessageId());
            intent.putExtra("ThreadId", chatMessage.getChatThreadId());
            intent.putExtra("TxtMessage", chatMessage.getMessage());
            intent.putExtra("MessageType", chatMessage.getMessageType());
            intent.putExtra("MessageStatus", chatMessage.getMessageStatus().id);
            intent.putExtra("ChatMessageModel", chatMessage);
            // The extras bundle built when the sheet opened is added on top of the message fields.
            intent.putExtras(chatMessageInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Compares without case against each given string in the current language. One call can match
     * several labels, and with no ids it is false.
     */
    private static boolean isLabel(Context context, String label, int... stringIds) {
        for (int id : stringIds) {
            if (label.equalsIgnoreCase(context.getString(id))) {
                return true;
            }
        }
        return false;
    }

    private static void pick(Activity activity, Object host, String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(host, Intent.createChooser(intent, activity.getString(R.string.PFActivityStreamChooseFromLibraryMob)), requestCode);
    }

    /**
     * A camera picture or video goes to a new file under DIR_CONNECT, which the result then
     * attaches.
     */
    private static void capture(Activity activity, Object host, String action, String extension, int requestCode) {
        // The folder is DIR_CONNECT under the external storage root. If it cannot be made, this is
        // only logged and the capture is still started.
        File dir = new File(Environment.getExternalStorageDirectory(), Utils.DIR_CONNECT);
        if (!dir.exists() && !dir.mkdirs()) {
            LoggerOnlineOps.printLog("[Attachment]: ", "Could not create " + dir);
        }
        // Each capture gets a new file named "CAP_" plus the current milliseconds and the
        // extension, such as ".jpg".
        File file = new File(dir, "CAP_" + System.currentTimeMillis() + extension);
        capturePath = file.getAbsolutePath();
        Intent intent = new Intent(action);
        // The authority is the package name plus ".fileprovider", so it must match the provider
        // declared by the app. The camera app writes to this address through the granted write
        // permission.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, android.support.v4.content.FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(host, intent, requestCode);
    }

    /**
     * Takes the file a picker returned. A document screen opens the document editor with it, a
     * conversation sends it as a message; other screens upload it with the callback as the
     * upload's receiver.
     */
    public static void handleAttachmentResult(int requestCode, Intent data, Object host, RequestCallback callback) {
        handleAttachmentResult(requestCode, data, host, callback, null);
    }

    public static void handleAttachmentResult(int requestCode, Intent data, Object host, RequestCallback callback,
                                              DMDocumentModel dmDocumentModel) {
        // Other request codes return at once, so a screen can pass every activity result through
        // here.
        if (requestCode != REQUEST_LIBRARY && requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_TAKE_VIDEO
                && requestCode != REQUEST_AUDIO) {
            return;
        }
        // For a Fragment host the Activity is its own. Any other host must be an Activity.
        Activity activity = host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
        String path;
        if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_TAKE_VIDEO) {
            // The camera wrote to the file given as EXTRA_OUTPUT, so the result's data is not read
            // for photos and videos.
            path = capturePath;
        } else {
            path = data == null || data.getData() == null ? null : getPath(activity, data.getData());
        }
        // An empty path or a missing file ends with the file-format alert. This happens, for
        // example, when a picker returns no data or the camera wrote nothing.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Utils.alertDialog(activity, "", activity.getString(R.string.PFActivityStreamFileFormatMsgAnd));
            return;
        }
        // The checks run in order: a document list adds a new file, the document editor adds a new
        // version, a conversation sends the file, and any other host uploads it.
        if (host instanceof DocumentFragment) {
            Intent intent = new Intent(activity, DMFileAddEditActivity.class);
            intent.putExtra("Operation", "Add");
            intent.putExtra("FilePath", path);
            intent.putExtra("FolderId", document == null ? "" : document.getParentFolderId());
            activity.startActivity(intent);
        } else if (host instanceof DMFileAddEditActivity) {
            Intent intent = new Intent(activity, DMFileAddEditActivity.class);
            intent.putExtra("Operation", "NewVersion");
            intent.putExtra("FilePath", path);
            intent.putExtra("DMDocumentModel", dmDocumentModel);
            activity.startActivity(intent);
            // The current editor closes, so the new editor opened with NewVersion takes its place.
            activity.finish();
        } else if (host instanceof ChatGroupMessageThread) {
            ((ChatGroupMessageThread) host).sendAttachment(path);
        } else {
            // "AS" is used here only as the module name in the upload log line.
            UploadFile(path, activity, callback, null, null, "AS");
        }
    }

    /**
     * Uploads a file as a temporary document in the background. filePath and attachMediaType
     * hold it for the screen while the callback waits for "uploadAttachment"; a chat message is
     * sent with it when the message model is given.
     */
    public static void UploadFile(final String path, final Activity activity, final RequestCallback callback,
                                  final TempAttachmentModel tempAttachmentModel, final String sendMessageDetailModel, final String module) {
        // The static fields are set before the thread starts, so the screen can read the name,
        // size and type at once.
        filePath = path;
        attachMediaType = Utils.getMediaTypeByFileNameForOffline(path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoggerOnlineOps.printLog("[Attachment]: ", module + " upload of " + getFilename(path));
                // Each upload runs on its own new thread with a new random UUID. The file name
                // passed is the last path segment.
                UploadAttachmentService.getInstance(activity).uploadAttachment(UUID.randomUUID(), path, getFilename(path), "",
                        callback, activity, tempAttachmentModel, sendMessageDetailModel);
            }
        }).start();
    }

    /**
     * Keeps a copy of the uploaded file in the app's cache under the server's file name, which
     * the attachment rows show before the post is sent, and returns that name.
     */
    public static String attachAttachment(CharSequence localPath, String serverFileName, String clientReferenceId) {
        // A server name is used as given. Otherwise the name is the reference id and the local
        // name, so reference "r1" with "/sdcard/a/b.png" gives "r1_b.png".
        String name = TextUtils.isEmpty(serverFileName) ? clientReferenceId + "_" + getFilename(localPath) : serverFileName;
        try {
            // If the copy fails, the error is logged and the name is still returned.
            Utils.writeStream(new FileInputStream(localPath.toString()), new File(Utils.getConnectCacheDir(), name));
        } catch (IOException e) {
            LoggerOnlineOps.printLog("[Attachment]: ", "attachAttachment: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return name;
    }

    public static String getFilename(CharSequence path) {
        if (path == null) {
            return "";
        }
        String text = path.toString();
        // lastIndexOf gives -1 when there is no '/', and +1 makes it 0. So "/x/y.pdf" gives
        // "y.pdf", and "y.pdf" stays "y.pdf".
        return text.substring(text.lastIndexOf('/') + 1);
    }

    /**
     * The size in KB of the attachment being added.
     */
    public static String getFileSize() {
        return getFileSizeFromPath(filePath);
    }

    public static String getFileSizeFromPath(String path) {
        // The bytes are divided as a double before rounding, so 1536 bytes gives 1.5.
        return String.valueOf(Utils.roundTwoDecimals(fileSizeInBytes(path) / 1024));
    }

    public static double fileSizeInBytes(String path) {
        // A null path gives 0, and File.length also gives 0 for a file that does not exist.
        return path == null ? 0 : new File(path).length();
    }

    /**
     * The file behind a picked address: a file address directly, a content address through the
     * media store, or else through a copy in the app's cache.
     */
    public static String getPath(Context context, Uri uri) {
        // A file address already carries the local path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The media store's DATA column is used only when it gives a path that can be read. An
            // empty result, an unreadable path or a query error falls through to the copy below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Attachment]: ", "getPath: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The last resort copies the content into the app's cache under its own name, replacing
        // any cached file of that name. It returns null if the copy fails.
        try {
            // Only the part after the last '/' of the last segment is kept, so "x/a.pdf" gives
            // "a.pdf". Without a segment the name is "attachment".
            String name = uri.getLastPathSegment() == null ? "attachment" : getFilename(uri.getLastPathSegment());
            File copy = new File(Utils.getConnectCacheDir(), name);
            Utils.writeStream(context.getContentResolver().openInputStream(uri), copy);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Attachment]: ", "getPath copy: " + e);
            return null;
        }
    }

    /**
     * A copy of the file under the given name for sharing, and its shareable address.
     */
    public static Uri generateTempFileForShare(Uri fileUri, String fileName) {
        Context context = EdApplication.getInstance();
        try {
            // Shared copies go to a Share folder inside DIR_CONNECT, under the name the caller
            // gives.
            File copy = new File(Environment.getExternalStorageDirectory(), Utils.DIR_CONNECT + File.separator + "Share" + File.separator + fileName);
            Utils.writeStream(context.getContentResolver().openInputStream(fileUri), copy);
            // A FileProvider address lets the receiving app read the copy, using the read
            // permission that shareFile grants.
            return android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", copy);
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Attachment]: ", "generateTempFileForShare: Exception: " + EwpException.toString(e.getStackTrace()));
            return null;
        }
    }

    /**
     * A frame of a local video, or null when none can be read.
     */
    public static Bitmap createThumbnailFromPath(String path, int kind) {
        // kind is passed straight to ThumbnailUtils, which returns null when no frame can be read.
        return ThumbnailUtils.createVideoThumbnail(path, kind);
    }

    public static Drawable resizeDrawableImage(Context context, Bitmap bitmap, int width, int height) {
        // createScaledBitmap rejects a width or height of zero or less, so each is raised to at
        // least 1.
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true));
    }

    /**
     * Downloads an attachment; isCopy asks for the copy that is pasted into another chat.
     */
    public static void downloadMedia(Context context, UUID thumbnailId, RequestCallback callback, String tag, boolean isCopy) {
        // The tag is handed back to the callback with the result, so its receiver can tell one
        // download from another.
        if (isCopy) {
            UploadAttachmentService.getInstance(context).downloadCopiedAttachmentInByte(thumbnailId, callback, tag);
        } else {
            UploadAttachmentService.getInstance(context).downloadAttachmentInByte(thumbnailId, true, callback, tag);
        }
    }

    public static String getThreadName(String threadId) {
        try {
            // The name is read from local thread data. An EwpException gives "".
            return new ChatThreadDataService().getThreadName(threadId);
        } catch (EwpException e) {
            LoggerOnlineOps.printLog("[Attachment]: ", "getThreadName: Exception: " + EwpException.toString(e.getStackTrace()));
            return "";
        }
    }

    /*
     * ---------------------------------------------------------------- option sheets
     */

    private interface Runnable1 {
        void run(String option);
    }

    /**
     * The sheet is closed through Utils.alertDialog before the choice runs. The choice is the text
     * of the row's text_view, which every handler matches against localized labels.
     */
    private static void openSheet(Context context, List<String> options, final Runnable1 onChoice) {
        Utils.openDialogSheet(context, new DialogAdapter(context, options), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.alertDialog.dismiss();
                onChoice.run(((TextView) view.findViewById(R.id.text_view)).getText().toString());
            }
        }, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        });
    }

    /**
     * The sheet of a chat message: forward, reply, star, copy and info, as the caller lists them.
     */
    public static void showOptionDialogForChatMessageCenterAndInfo(final Activity activity, String messageId, String threadId,
                                                                  String markerId, String message, String createdBy, String createdDate,
                                                                  String thumbnailId, String fileName, String documentFileName,
                                                                  boolean isMention, String mentionJson, String firstName, String lastName,
                                                                  String picture, String userFileName, ArrayList<String> options,
                                                                  String from, int messageType, ChatMessageModel model) {
        // The state is stored before the sheet opens, because the message options read it only
        // after a row is tapped.
        chatMessage = model;
        // With a mention and display text present, the text to copy is the display text with its
        // HTML removed. Otherwise it is the plain message.
        chatMessageText = isMention && !TextUtils.isEmpty(model.getMentionDisplayText())
                ? Html.fromHtml(model.getMentionDisplayText()).toString() : message;
        // There is an attachment only when there is a document file name and the thumbnail id is
        // not the empty-UUID string.
        boolean hasAttachment = !TextUtils.isEmpty(documentFileName)
                && !com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(thumbnailId);
        // The attachment's local path lies under DIR_CHAT and is built from the thumbnail id and
        // the document file name.
        chatAttachmentPath = hasAttachment ? Utils.getOriginalFilePath(Utils.DIR_CHAT, thumbnailId, documentFileName) : null;
        chatMessageInfo = new Bundle();
        chatMessageInfo.putString("MessageTime", com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(model == null ? null : model.getCreatedAt()));
        chatMessageInfo.putString("ThumbnailId", thumbnailId);
        chatMessageInfo.putString("Filename", fileName);
        chatMessageInfo.putString("documentFilename", documentFileName);
        chatMessageInfo.putBoolean("isMention", isMention);
        chatMessageInfo.putString("MentionJson", mentionJson);
        chatMessageInfo.putString("FirstName", firstName);
        chatMessageInfo.putString("LastName", lastName);
        chatMessageInfo.putString("UserThumbnailId", picture);
        chatMessageInfo.putString("UserFileName", userFileName);
        openSheet(activity, options, new Runnable1() {
            @Override
            public void run(String option) {
                selectOption(option, activity);
            }
        });
    }

    /**
     * The sheet of a post's text ("description") or of one of its files ("attachment").
     */
    public static void showOptionDialogForPost(final Context context, String text, FileModel fileModel, String type,
                                               ArrayList<String> options, String dirType) {
        postText = text;
        // Only the "attachment" type keeps the file. Any other type makes Copy copy the post's
        // text.
        postFile = "attachment".equalsIgnoreCase(type) ? fileModel : null;
        postDirType = dirType;
        openSheet(context, options, new Runnable1() {
            @Override
            public void run(String option) {
                // Copy is the only option this sheet acts on.
                if (!option.equalsIgnoreCase(context.getString(R.string.ChatCopy))) {
                    return;
                }
                if (postFile == null) {
                    // The post text is HTML, so its markup is removed before copying. A null text
                    // copies "".
                    copyText(context, Html.fromHtml(postText == null ? "" : postText).toString());
                    return;
                }
                File file = new File(Utils.getOriginalFilePath(postDirType, postFile.getThumbnailId().toString(), postFile.getDocFileName()));
                if (file.exists()) {
                    // The copied attachment is kept as "name:path", so "/d/a.pdf" is stored as
                    // "a.pdf:/d/a.pdf".
                    EwpSession.setCopiedAttachment(getFilename(file.getAbsolutePath()) + ":" + file.getAbsolutePath());
                } else if (context instanceof RequestCallback) {
                    // A file that is not on the device is downloaded as a copy, but only if the
                    // context can receive the answer. Otherwise nothing is copied.
                    downloadMedia(context, postFile.getThumbnailId(), (RequestCallback) context, "downloadCopiedAttachmentInByte", true);
                }
            }
        });
    }

    /**
     * The sheet of a task note; Copy puts its text on the clipboard.
     */
    public static void showOptionDialogForTask(final TaskNoteListActivity activity, ArrayList<String> options, int position,
                                               final TMTaskNoteModel note) {
        openSheet(activity, options, new Runnable1() {
            @Override
            public void run(String option) {
                // Copy is the only option this sheet acts on, and it puts the note's text on the
                // clipboard.
                if (option.equalsIgnoreCase(activity.getString(R.string.ChatCopy))) {
                    copyText(activity, note.getNoteText());
                }
            }
        });
    }

    /**
     * Options of one version of a document: download it, or delete it after confirmation.
     */
    public static void selectVersionOption(String option, final Activity activity, final DMDocumentVersion version,
                                           final VersionHistoryActivity callback) {
        // Labels are compared without case against the localized strings, as isLabel does.
        if (option.equalsIgnoreCase(activity.getString(R.string.DMDownloadFile))) {
            callback.downloadClick(version);
        } else if (option.equalsIgnoreCase(activity.getString(R.string.PFTaskDeleteTask))) {
            // The delete label also serves as the confirmation message. Only the positive button
            // deletes the version.
            Utils.showAlertDialogAndHandle(activity, "", activity.getString(R.string.PFTaskDeleteTask), activity.getString(R.string.CommonDeleteBtn),
                    activity.getString(R.string.CommonCancelBtn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                callback.showLoading();
                                // The loading view is shown before the request, and the version
                                // screen receives the server's answer.
                                new DocumentEdService().deleteDocumentVersionHistory(version.getDocumentId(), version.getFileStorageId(), callback);
                            }
                        }
                    }, 0);
        }
    }

    /**
     * The document on screen was deleted by someone else; the screen closes on OK.
     */
    public static void showDeleteScreenDialog(final Activity activity) {
        // The alert's only button closes the alert and then finishes the activity.
        Utils.showEntityDeletedAlertDialog(activity, "", activity.getString(R.string.PFEntityDeletedByOtherUser),
                activity.getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }, 0);
    }

    /**
     * Options of a document or folder in the document screens; the callback gets the server's
     * answer. The pickers add a file to the document's folder.
     */
    public static void selectOption(String option, Activity activity, DMDocumentModel documentModel, DocumentFragment fragment,
                                    RequestCallback callback) {
        // Kept so that a file picked from this sheet is added to this document's parent folder.
        document = documentModel;
        EwpSession session = EwpSession.getSharedInstance();
        // A document without an entity id uses "" as its id in the intents and requests.
        String id = documentModel.getEntityId() == null ? "" : documentModel.getEntityId().toString();
        if (isLabel(activity, option, R.string.DMCreateNewFolderMob)) {
            Intent intent = new Intent(activity, DMNewFolderActivity.class);
            intent.putExtra("DM", documentModel);
            activity.startActivity(intent);
        } else if (isLabel(activity, option, R.string.PFActivityStreamChooseFromLibraryMob, R.string.CommonTakePhotoMob,
                R.string.PFActivityStreamTakeVideoAnd)) {
            // With a fragment as host, the picker result returns to the fragment rather than the
            // activity.
            Object host = fragment != null ? fragment : activity;
            // The option stays pending only when the permission has to be asked. Otherwise it is
            // cleared before the picker starts.
            selectedOption = option;
            if (!PermissionManager.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionManager.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
                return;
            }
            selectedOption = "";
            if (isLabel(activity, option, R.string.PFActivityStreamChooseFromLibraryMob)) {
                pick(activity, host, "*/*", REQUEST_LIBRARY);
            } else if (isLabel(activity, option, R.string.CommonTakePhotoMob)) {
                capture(activity, host, MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_TAKE_PHOTO);
            } else {
                capture(activity, host, MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_TAKE_VIDEO);
            }
        } else if (isLabel(activity, option, R.string.DMOpenFile)) {
            Intent intent = new Intent(activity, DMFileDetailActivity.class);
            intent.putExtra("DocumentId", id);
            activity.startActivity(intent);
        } else if (isLabel(activity, option, R.string.CommonShare)) {
            // A document already on the device is shared at once. Otherwise it is downloaded with
            // the tag "downloadAttachmentInByte" for the callback.
            File file = new File(Utils.getOriginalFilePath(Utils.DIR_DOCUMENT, documentModel.getThumbnailId().toString(), documentModel.getFileName()));
            if (file.exists()) {
                // The shared name is the title plus the extension, so "Report" and "pdf" give
                // "Report.pdf".
                shareFile(activity, file, documentModel.getTitle() + "." + documentModel.getFileExtension());
            } else {
                new DocumentEdService().downloadDMAttachmentInByte(documentModel.getThumbnailId().toString(), documentModel.getFileStorageId(),
                        callback, "downloadAttachmentInByte");
            }
        } else if (isLabel(activity, option, R.string.CommonStar, R.string.CommonUnstar)) {
            documentModel.setStar(isLabel(activity, option, R.string.CommonStar));
            new DocumentEdService().starOrUnStarDocument(documentModel, callback);
        } else if (isLabel(activity, option, R.string.DMRename)) {
            Intent intent;
            // Document type 1 is a file and is renamed in the file editor. Any other type is
            // renamed in the folder screen.
            if (documentModel.getDocumentType() == 1) {
                intent = new Intent(activity, DMFileAddEditActivity.class);
                intent.putExtra("Operation", "Edit");
                intent.putExtra("DMDocumentModel", documentModel);
                intent.putExtra("DocumentId", id);
            } else {
                intent = new Intent(activity, DMNewFolderActivity.class);
                intent.putExtra("DM", documentModel);
            }
            activity.startActivity(intent);
        } else if (isLabel(activity, option, R.string.DMMove)) {
            // Move is remembered; Paste in the target folder completes it.
            session.setMoveDocumentId(id);
            // The source folder and type are kept with the id, for the Paste step that completes
            // the move.
            session.setMoveDocumentParentId(documentModel.getParentFolderId());
            session.setMoveDocumentType(documentModel.getDocumentType());
        } else if (isLabel(activity, option, R.string.ChatAttachmentPaste)) {
            // The document type is the move type: 1 moves a file, 2 a folder.
            new DocumentEdService().MoveFolderAndDocument(session.getMoveDocumentId(), documentModel.getParentFolderId(),
                    session.getMoveDocumentType(), callback);
        } else if (isLabel(activity, option, R.string.DMTrash)) {
            // Trash, delete and restore each send the id with the document type to the server.
            // Delete matches two labels.
            new DocumentEdService().trashDocumentAndFolder(id, callback, documentModel.getDocumentType());
        } else if (isLabel(activity, option, R.string.PFTaskDeleteTask, R.string.CommonDeleteBtn)) {
            new DocumentEdService().deleteDocumentAndFolder(id, callback, documentModel.getDocumentType());
        } else if (isLabel(activity, option, R.string.DMRestore)) {
            new DocumentEdService().restoreDocumentAndFolder(id, callback, documentModel.getDocumentType());
        }
    }

    private static void startForResult(Object host, Intent intent, int requestCode) {
        // The result comes back to whichever of the two started the request, so a Fragment host
        // must be asked directly.
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    private static void shareFile(Activity activity, File file, String name) {
        // The local file is copied under the share name first. If the copy fails, nothing is
        // shared.
        Uri uri = generateTempFileForShare(Uri.fromFile(file), name);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read permission lets the chosen app open the FileProvider address.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.CommonShare)));
    }

    private static void replyTo(Activity activity) {
        Intent intent = new Intent(activity, ChatGroupMessageThread.class);
        // With CLEAR_TOP, if the conversation is already in the back stack, the screens above it
        // close and it receives the reply.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("replyOnModel", chatMessage);
        // The thread name is read from local data and is "" if that fails.
        intent.putExtra("ThreadName", getThreadName(chatMessage.getChatThreadId()));
        intent.putExtra("ThreadID", chatMessage.getChatThreadId());
        intent.putExtra("ThreadType", chatMessage.getChatThreadType().getId());
        intent.putExtra("ChatMessageId", chatMessage.getChatMessageId());
        intent.putExtra("IsActive", true);
        intent.putExtra("From", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    /**
     * Copies the message's text, or its attachment for pasting into another chat.
     */
    private static void copy(Activity activity) {
        // A local attachment is kept for pasting. An attachment that is not on the device is
        // downloaded as a copy when the activity can receive the answer. Any other case copies the
        // text.
        if (chatAttachmentPath != null && new File(chatAttachmentPath).exists()) {
            EwpSession.setCopiedAttachment(getFilename(chatAttachmentPath) + ":" + chatAttachmentPath);
        } else if (chatAttachmentPath != null && activity instanceof RequestCallback) {
            // The download is asked for by the thumbnail id of the stored message, parsed as a
            // UUID.
            downloadMedia(activity, UUID.fromString(chatMessage.getChatThumbnail().getThumbnailId()), (RequestCallback) activity,
                    "downloadCopiedAttachmentInByte", true);
        } else {
            copyText(activity, chatMessageText);
        }
    }

    private static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the app name, and a null text copies "".
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text == null ? "" : text));
    }

    /**
     * Writes a downloaded attachment to its place in the module's folder, then opens it, or
     * keeps it for pasting when it was downloaded as a copy. Arguments: file name, stream,
     * context, media type, module folder, thumbnail id, download kind.
     */
    public class DownloadFile extends AsyncTask<Object, Void, String> {
        /**
         * These fields are filled in the background step and read afterwards in onPostExecute on
         * the main thread.
         */
        private Context context;
        private String fileName;
        private MediaType mediaType;
        private String thumbnailId;
        private String operationType;

        @Override
        protected String doInBackground(Object... params) {
            // The arguments are read by position, in the order the class comment gives, and the
            // last one may be null.
            fileName = params[0].toString();
            context = (Context) params[2];
            mediaType = (MediaType) params[3];
            thumbnailId = params[5].toString();
            operationType = params[6] == null ? "" : params[6].toString();
            try {
                // The stream is saved under the module folder and the thumbnail id. An IOException
                // gives null, which onPostExecute reports.
                return Utils.saveInputStreamData((InputStream) params[1], fileName, params[4].toString(), thumbnailId);
            } catch (IOException e) {
                LoggerOnlineOps.printLog("[Attachment]: ", "DownloadFile: Exception: " + EwpException.toString(e.getStackTrace()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // A failed save shows the file-format alert instead of opening anything.
            if (path == null) {
                Utils.alertDialog(context, "", context.getString(R.string.PFActivityStreamFileFormatMsgAnd));
            } else if ("downloadCopiedAttachmentInByte".equalsIgnoreCase(operationType)) {
                EwpSession.setCopiedAttachment(getFilename(path) + ":" + path);
            } else {
                // Any other download is opened, with the calling screen's class name passed along.
                Utils.openFile(context, path, fileName, thumbnailId, mediaType, context.getClass().getName());
            }
        }
    }
}
