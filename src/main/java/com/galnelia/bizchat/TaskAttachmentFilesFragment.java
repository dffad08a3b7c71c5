/*
 * Lists the document attachments of one task, loads them off the main thread, and opens or
 * downloads each file when it is tapped. Attachment records come from TMTaskAttachmentModel
 * through getDownloadedAttachment, either by AsyncFilesAttachmentList, which sorts them newest
 * first, or by the delayed thread that onShowedFragment starts; both paths end in setAdapter. A
 * tap opens the local copy when it exists. Otherwise downloadMedia asks UploadAttachmentService
 * for the bytes, onSuccess passes the stream to DownloadFile, and DownloadFile either opens the
 * saved file or stores it as the session's copied attachment. Storage permission uses request code
 * 125, and onRequestPermissionsResult resumes either the tap or the download, as
 * isDownloadRequested says.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelia.bizchat.chat.ChatAttachmentDetailsActivity;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TaskAttachmentFilesFragment extends BaseFragment implements IShowedFragment, RequestCallback {

    public Context mContext;
    ListView listView;
    /**
     * Holds the whole model of the item last long-pressed, not only its id.
     */
    public TMTaskAttachmentModel clickedThumbnailId = null;
    private View view;
    private TextView noAttachment;
    /**
     * Replaced as a whole by each loader; the click handlers index it by list position, so it must
     * match what the adapter is showing.
     */
    private List<TMTaskAttachmentModel> taskDownloadedFileList;
    private TaskAttachmentFilesAdapter taskAttachmentFilesAdapter;
    private String taskId;

    /**
     * Static, so it is shared by every instance; each onCreateView points it at the newest view's
     * wheel.
     */
    public static ProgressWheel loading;

    //Handler for observing data
    Handler handlerForObserver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAdapter(taskDownloadedFileList);
        }
    };

    /**
     * Kept so that a permission grant can replay the tap on the same row.
     */
    private int clickedPosition = 0;
    /**
     * Static and read by downloadMedia, which parses it as a UUID; openDocumentFile and the
     * broadcast receiver set it before any download.
     */
    public static String clickedThumbId = Utils.emptyUUID().toString();
    //Prevent multiple click to open or download file
    private long mLastClickTime = 0;
    private String docFileName = "";
    private MediaType mType = MediaType.DOCUMENT;
    /**
     * Picks a copy download or a normal download; it is kept as a field so that the value survives
     * a permission prompt.
     */
    private boolean isCopiedAttachment = false;
    /**
     * False when the permission prompt came from a tap and true when it came from downloadMedia;
     * the permission result branches on it.
     */
    private boolean isDownloadRequested = false;
    private MediaItemClickedReceiver mediaItemClickedReceiver;//It is used when click action on copy item

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_attachment_files, container, false);

        mContext = getActivity();
        listView = view.findViewById(R.id.list_view);
        noAttachment = view.findViewById(R.id.tvNoDataMsg);
        noAttachment.setTypeface(EdApplication.HELVETICA_NEUE);

        loading = view.findViewById(R.id.loading);

        noAttachment = view.findViewById(R.id.tvNoDataMsg);
        noAttachment.setTypeface(EdApplication.HELVETICA_NEUE);
        noAttachment.setText(getResources().getString(R.string.CommonNoFileAttachmentAvailable));
        loading = view.findViewById(R.id.loading);

        // The task id comes from a static on the activity and must be a UUID string; otherwise
        // getDownloadedAttachment logs the error and the list stays empty.
        taskId = TaskAttachmentDetailsActivity.taskId;
        // With any other index the list is left empty until onShowedFragment starts a reload.
        if (TaskAttachmentDetailsActivity.taskAttachmentDetailsActivityIndex==1) {
            loading.setVisibility(View.VISIBLE);

            AsyncFilesAttachmentList asyncFilesAttachmentList=new AsyncFilesAttachmentList();
            // The thread-pool executor runs the load alongside other AsyncTasks instead of queuing
            // it behind them on the default serial executor.
            asyncFilesAttachmentList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        mediaItemClickedReceiver = new MediaItemClickedReceiver();
        // Registered on the activity context; onDestroyView unregisters it, so each created view
        // adds exactly one registration.
        mContext.registerReceiver(mediaItemClickedReceiver, new IntentFilter("isTaskMediaItemClickedAtTaskDetail"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With permission, the local path is built from the task directory, the thumbnail
                // id and the doc file name of the tapped row.
                if (PermissionManager.checkPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    clickedPosition = position;
                    File file = new File(
                            com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_TASK,taskDownloadedFileList.get(position).getThumbnailId().toString(),
                                    taskDownloadedFileList.get(position).getDocFileName()));

                    // Documents go through openDocumentFile, which downloads a missing file. Other
                    // types go to the shared openFile, which casts the context to
                    // ChatAttachmentDetailsActivity, so any other host activity would throw
                    // ClassCastException.
                    MediaType mediaType = taskDownloadedFileList.get(position).getMediaType();
                    // Media type id 4 is opened as a document
                    if (mediaType.getId() == MediaType.DOCUMENT.getId())
                        openDocumentFile(file, taskDownloadedFileList.get(position).getThumbnailId().toString());
                    else
                    {
                        com.galnelia.bizchat.utils.Utils.openFile((ChatAttachmentDetailsActivity) mContext, file.toString(), taskDownloadedFileList.get(position).getDocFileName().toString(),
                                taskDownloadedFileList.get(position).getThumbnailId().toString(), mediaType, ChatGroupMessageThread.class.getName());
                    }
                } else {
                    // Without permission, the row is remembered and isDownloadRequested is
                    // cleared, so a later grant replays this tap and does not start a download.
                    clickedPosition = position;
                    isDownloadRequested = false;
                    PermissionManager.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a FileModel for the pressed row and offers a single Copy option;
                // returning true consumes the press, so no item click follows it.
                clickedPosition = position;
                String clickedId = taskDownloadedFileList.get(clickedPosition).getThumbnailId().toString();
                String fileName = taskDownloadedFileList.get(clickedPosition).getFileName();
                String docFileName = taskDownloadedFileList.get(clickedPosition).getDocFileName();

                ArrayList<String> dialogList = new ArrayList<>();
                FileModel fileModel=new FileModel();
                fileModel.setThumbnailId(UUID.fromString(clickedId));
                fileModel.setDocFileName(docFileName);
                fileModel.setFileName(fileName);

                clickedThumbnailId = taskDownloadedFileList.get(clickedPosition);
                dialogList.add(getResources().getString(R.string.ChatCopy));
                AttachmentUtil.showOptionDialogForPost(getActivity(),"",fileModel,"attachment",dialogList,com.galnelia.bizchat.utils.Utils.DIR_TASK);
                return true;
            }
        });
        return view;
    }


    //update UI using thread
    private void updateUIForTaskAttachmentDetail() {

        // If an adapter already exists, the thread waits one second before it queries, and an
        // interrupt only shortens that wait.
        new Thread(new Runnable() {
            public void run() {

                if (taskAttachmentFilesAdapter != null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {

                    }
                }

                List<TMTaskAttachmentModel> downloadedAttachment = getDownloadedAttachment(taskId);
                // A null result keeps the previous list, but the handler still refreshes the views
                // from it.
                if (downloadedAttachment != null) {
                    taskDownloadedFileList = new ArrayList<>(downloadedAttachment);
                }
                // The list views are touched only from the handler's thread, never from this
                // worker thread.
                handlerForObserver.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * This function is used to open the file
     *
     * @param file
     * @param clickedThumbId
     */
    public void openDocumentFile(File file, String clickedThumbId) {
        // An existing file is opened with an ACTION_VIEW intent whose MIME type comes from the
        // file extension; a missing file is downloaded first.
        if (file.exists()) {

            Uri path = Uri.fromFile(file);
            try {
                // A path with no dot has no extension to map, so the user only sees the
                // file-format toast.
                if (path.toString().contains(".")) {
                    String extension = Utils.getExtension(path.toString(), '.');
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    // An extension that reads "null" as text is treated as unknown, and the method
                    // returns before any intent is sent.
                    if (extension.equalsIgnoreCase("null")) {
                        Toast.makeText(EdApplication.app, getResources().getString(R.string.PFActivityStreamFileFormatMsgAnd), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    // MimeTypeMap returns null for an extension it does not know, and the intent
                    // then carries a null type.
                    String mimeType = myMime.getMimeTypeFromExtension(extension);
                    pdfIntent.setDataAndType(path, mimeType);
                    // If no app can handle the intent, startActivity throws; the catch below turns
                    // that into the file-format toast.
                    startActivity(pdfIntent);
                } else
                    Toast.makeText(EdApplication.app, getResources().getString(R.string.PFActivityStreamFileFormatMsgAnd), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(EdApplication.app, getResources().getString(R.string.PFActivityStreamFileFormatMsgAnd), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A missing file is fetched as a plain download. DownloadFile then calls this method
            // again with the saved file, which now exists and is opened.
            TaskAttachmentFilesFragment.clickedThumbId = clickedThumbId;
            isCopiedAttachment = false;
            downloadMedia(isCopiedAttachment);
        }
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded.
        try {
            mContext.unregisterReceiver(mediaItemClickedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Shows the attachment list, or the empty message when there is none
     *
     * @param cpDownloadedFileList
     */
    private void setAdapter(List<TMTaskAttachmentModel> cpDownloadedFileList) {
        // A null or empty list shows the empty message. Otherwise the adapter is created once, and
        // later calls reuse it through setData and a change notification.
        if (cpDownloadedFileList != null && cpDownloadedFileList.size() > 0) {
            noAttachment.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (taskAttachmentFilesAdapter == null) {
                taskAttachmentFilesAdapter = new TaskAttachmentFilesAdapter(mContext, cpDownloadedFileList);
                listView.setAdapter(taskAttachmentFilesAdapter);
            } else {
                taskAttachmentFilesAdapter.setData(cpDownloadedFileList);
                taskAttachmentFilesAdapter.notifyDataSetChanged();
            }
        } else {
            noAttachment.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public List<TMTaskAttachmentModel> getDownloadedAttachment(String taskId) {
        // Queries only records of the document media type for the task; if the query throws, the
        // error is logged and the empty list made here is returned.
        List<TMTaskAttachmentModel> downlodedAttachment = new ArrayList<>();
        try {
            TMTaskAttachmentModel tmCPThumbnailsModel = new TMTaskAttachmentModel();
            downlodedAttachment = tmCPThumbnailsModel.getAttachmentModelList(UUID.fromString(taskId), MediaType.DOCUMENT.getId());

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: getDownloadedAttachment: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return downlodedAttachment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (Activity.RESULT_CANCELED) starts a new background load of the list.
        if (resultCode == 0) {
            AsyncFilesAttachmentList asyncFilesAttachmentList=new AsyncFilesAttachmentList();
            asyncFilesAttachmentList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 125 is the request code used both by the tap handler and by downloadMedia.
            case 125: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a grant that follows a tap is replayed here; performItemClick sends a
                    // null view and the stored position to the tap handler.
                    if (!isDownloadRequested) {
                        // The tapped file opens as a tap with the permission does.
                        listView.performItemClick(null, clickedPosition, clickedPosition);
                    }

                    LoggerFile.appendString("Marshmallow: write external storage Permission is ALLOW");
                    // When a download was pending, it resumes with the copy flag saved before the
                    // prompt.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (isDownloadRequested) {
                            downloadMedia(isCopiedAttachment);
                        }
                        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: onRequestPermissionsResult: write external storage Permission is ALLOW");

                    } else {
                        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: onRequestPermissionsResult: write external storage Permission is DENIED");
                    }
                } else {
                    LoggerFile.appendString("Marshmallow: write external storage Permission is DENIED");
                }
                return;
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {
        // Both download tags carry a map holding the thumbnail id, the doc file name and an open
        // input stream.
        if (tag.equalsIgnoreCase("downloadAttachmentInByte") || (tag.equalsIgnoreCase("downloadCopiedAttachmentInByte"))) {
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> data = (Map<String, Object>) object;
                // The value may carry a label prefix, e.g. "ThumbnailId: abc" becomes "abc" after
                // the replace and trim.
                String noteThumbId = data.get("ThumbnailId").toString().replace("ThumbnailId:", "").trim();
                // getName keeps only the last path segment, e.g. "/a/b/report.pdf" becomes
                // "report.pdf".
                docFileName = new File(data.get("DocFileName").toString().replace("DocFileName:", "").trim()).getName();
                InputStream inputStream = (InputStream) data.get("DocInputStream");
                // DownloadFile reads its arguments by index, so this order must stay: name,
                // stream, directory, thumbnail id, tag.
                new DownloadFile().execute(docFileName, inputStream, com.galnelia.bizchat.utils.Utils.DIR_TASK, noteThumbId, tag);
            } catch (Exception ex) {
                ex.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: onSuccess: DOWNLOAD_ATTACHMENT Exception: " + EwpException.toString(ex.getStackTrace()));
            }
        }
    }

    /**
     * Writes the downloaded stream to disk in the background, then opens the file or records it as
     * the copied attachment, as the request tag decides.
     */
    class DownloadFile extends AsyncTask<Object, String, String> {

        String thumbId = "";
        /**
         * Holds the request tag as text and hides the boolean field of the same name inside this
         * class.
         */
        String isCopiedAttachment = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... objects) {
            thumbId = objects[3].toString();
            isCopiedAttachment = objects[4].toString();
            String path;
            Log.e("Image File", "" + objects[0]);
            try {
                // saveInputStreamData returns the saved path. On IOException, any partial file at
                // AttachmentUtil.filePath is deleted and the text "IOException" is returned in
                // place of a path.
                path = com.galnelia.bizchat.utils.Utils.saveInputStreamData((InputStream) objects[1], objects[0].toString(), objects[2].toString(), thumbId);
            } catch (IOException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: DownloadFile: Exception: " + EwpException.toString(e.getStackTrace()));
                if (!TextUtils.isEmpty(AttachmentUtil.filePath))
                    new File(AttachmentUtil.filePath).delete();
                path = "IOException";
            }
            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null activity means the fragment was detached during the download, so the result
            // is dropped.
            if (getActivity() == null) {
                return;
            }
            // onPostExecute already runs on the main thread, so posting through runOnUiThread runs
            // the hide at once.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    loading.setVisibility(View.GONE);
                }
            });

            if ("IOException".equalsIgnoreCase(result))
                com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            else {
                // A copy request stores "filename:path" in the session and does not open the file.
                if ("downloadCopiedAttachmentInByte".equalsIgnoreCase(isCopiedAttachment)) {
                    EwpSession.setCopiedAttachment(AttachmentUtil.getFilename(result) + ":" + result);
                } else {
                    File file = new File(result);
                    openDocumentFile(file, thumbId);
                }
            }

        }
    }

    /**
     * Loads the task's attachments on a pool thread, then sorts and shows them on the main thread.
     */
    public class AsyncFilesAttachmentList extends AsyncTask<String, Void, List<TMTaskAttachmentModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<TMTaskAttachmentModel> doInBackground(String... params) {
            return getDownloadedAttachment(taskId);
        }

        @Override
        protected void onPostExecute(List<TMTaskAttachmentModel> list) {

            // If the list is null, sort throws; the exception is caught after the wheel is hidden,
            // and setAdapter is not reached.
            try {
                loading.setVisibility(View.GONE);
                taskDownloadedFileList = list;
                // Sorts newest first, with null dates last: for dates in January, March and null,
                // the order is March, January, null, because a null item1 facing a dated item2
                // returns 1.
                Collections.sort(taskDownloadedFileList, new Comparator<TMTaskAttachmentModel>() {
                    @Override
                    public int compare(TMTaskAttachmentModel item1, TMTaskAttachmentModel item2) {
                        if (item2.getCreatedAt() != null && item1.getCreatedAt() != null)
                            return item2.getCreatedAt().compareTo(item1.getCreatedAt());
                        else
                            return item1.getCreatedAt() == item2.getCreatedAt() ? 0 : (item1.getCreatedAt() == null ? 1 : -1);
                    }
                });
                setAdapter(taskDownloadedFileList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String tag, Object object) {
        // post runs the hide on the UI thread whatever thread the failure is reported on.
        loading.post(new Runnable() {
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
        // Once the user has left the screen the fragment has no activity, and no message is shown.
        if (object instanceof EwpException && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    EwpException ewpException = (EwpException) object;
                    ReportingError reportingError = new ReportingError(mContext);
                    String errorMsg = reportingError.checkResponse(ewpException);
                    // Token errors show no dialog, and an empty checked message shows none either;
                    // other messages are formatted with actionBarTitle.
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errorMsg)
                            && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorMsg)) {
                        if (!errorMsg.equals(""))
                            com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(errorMsg).toString());
                    }
                }
            });
        }
    }

    /**
     * Progress updates from the service are ignored.
     */
    @Override
    public void updateProgress(String message, String tag, int progress) {
    }

    /**
     * Reloads the attachment list when the fragment is shown
     */
    @Override
    public void onShowedFragment() {
        // Uses the thread-based reload, which waits one second first when a list is already shown.
        updateUIForTaskAttachmentDetail();
    }

    /**
     * Handles broadcasts that name an attachment by thumbnail id and file name, opening the local
     * file or downloading it, as a copy or as a plain download.
     */
    public class MediaItemClickedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving within 1000 ms of the last one handled are ignored.
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            clickedThumbId = intent.getStringExtra("ThumbnailId");
            docFileName = intent.getStringExtra("DocFileName");
            String isCopied = intent.getStringExtra("OperationType");
            // When the MediaType extra is missing, key 1 is used.
            int mediaType = intent.getIntExtra("MediaType", 1);
            mType = MediaType.keyToEnum(mediaType);
            // This is a copy only when OperationType equals "copy_attachment", ignoring case; a
            // missing extra means a plain download.
            isCopiedAttachment = !TextUtils.isEmpty(isCopied) && "copy_attachment".equalsIgnoreCase(isCopied);

            File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_TASK, clickedThumbId, docFileName));
            // An existing local file is passed to openFile whatever the operation type; only a
            // missing file goes to downloadMedia.
            if (!file.exists()) {
                downloadMedia(isCopiedAttachment);
            } else {
                com.galnelia.bizchat.utils.Utils.openFile(getActivity(), file.toString(), docFileName, clickedThumbId, mType,TaskAttachmentFilesFragment.class.getName());
            }
        }
    }

    /**
     * Checks permission, then the network, shows the wheel and asks the service for the bytes of
     * clickedThumbId; the reply arrives in onSuccess or onFailure, since this fragment is the
     * callback.
     */
    public void downloadMedia(boolean isCopiedAttachment) {
        try {
            if (PermissionManager.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.VISIBLE);
                        }
                    });
                    if (isCopiedAttachment)
                        UploadAttachmentService.getInstance(mContext).downloadCopiedAttachmentInByte(UUID.fromString(clickedThumbId), this, PlatformConstants.POST_TAG);
                    else
                        UploadAttachmentService.getInstance(mContext).downloadAttachmentInByte(UUID.fromString(clickedThumbId), true, this, PlatformConstants.POST_TAG);
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            } else {
                // Callers set the isCopiedAttachment field before calling, so a grant of this
                // prompt resumes the download with the same choice.
                isDownloadRequested = true;
                PermissionManager.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);
            }
        } catch (Exception e) {
            // A clickedThumbId that is not a UUID string makes UUID.fromString throw; that error,
            // like any other here, is only logged.
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: downloadMedia: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }
}
