/*
 * Shows the version list of one document, whose id comes from the launching intent's DocumentId
 * extra, and offers per-version options through a long-press sheet. VersionHistoryAsyncTask loads
 * the versions off the main thread into the list adapter, and the sheet's chosen entry goes to
 * AttachmentUtil.selectVersionOption. Network results come back through the RequestCallback
 * methods. A download result is written to disk by DownloadFileAsyncTask and then shared. Any
 * other successful result is applied to the local store before the list reloads. The progress
 * wheel lives in a static field of Utils, set in initiateView, and every show and hide goes
 * through it.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.adapter.VersionHistoryListAdapter;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentVersion;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentVersionData;
import com.pelnevio.employeedirectory.common.DocumentEdService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class VersionHistoryActivity extends AppCompatActivity implements RequestCallback{
    ListView versionHistoryList;
    VersionHistoryListAdapter versionHistoryListAdapter;
    public static com.galnelia.bizchat.view.ProgressWheel loading;
    TextView tvNoChatThread,tvUpdatedAt,tvUpdatedby,tvVersion,tvFileSize;
    /**
     * Version picked for download; it is kept in a field because
     * DownloadFileAsyncTask.onPostExecute shares it after the download finishes.
     */
    DMDocumentVersion dmDocumentVersion;
    /**
     * Media type of the picked version, set in downloadClick; when it is null, neither the cached
     * path nor the download path shares the file.
     */
    MediaType mediaType;
    /**
     * Null until onCreate reads the intent; a null id is passed unchanged to the version query.
     */
    private String documentId = null;
    private MenuItem edit,task;
    /**
     * Views must be bound before the first load, because the task's pre-execute step shows the
     * wheel that initiateView stores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_history_layout);
        initiateView();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DMVersionHistory)));
        if(getIntent() != null){
            documentId = getIntent().getStringExtra("DocumentId");
        }
        // Loads versions on the thread pool executor; the results reach the list in onPostExecute
        // on the UI thread.
        new VersionHistoryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onItemClick");


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_team_info, menu);
        edit = menu.findItem(R.id.action_edit);
        task = menu.findItem(R.id.action_task);
        // This screen reuses the team-info menu but hides both its edit and task actions, leaving
        // only the home button.
        edit.setVisible(false);
        task.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_edit) {
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void initiateView() {

        versionHistoryList = (ListView) findViewById(R.id.versionHistoryList);
        tvNoChatThread = (TextView) findViewById(R.id.tvNoChatThread);

        // Stores the wheel in a static field of Utils, so the async tasks and network callbacks
        // reach it without a reference to this activity; every later show or hide depends on this
        // assignment.
        com.galnelia.bizchat.utils.Utils.chatFragmentLoading = (ProgressWheel) findViewById(R.id.loading);

        versionHistoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {
                // The adapter item at the pressed position is the DMDocumentVersion the option
                // sheet acts on.
                VersionHistoryActivity.this.longPressDialog(VersionHistoryActivity.this,(DMDocumentVersion) arg0.getItemAtPosition(position));
                return true;
            }
        });
    }

    /**
     * Fetches the document's versions in the background and binds them to the list, creating the
     * adapter on the first run and refreshing the same adapter on later runs, such as the reload
     * after a sync.
     */
    public class VersionHistoryAsyncTask extends AsyncTask<String, Void, List<DMDocumentVersion>>{
        String from = "";

        @Override
        protected void onPreExecute() {
            com.galnelia.bizchat.utils.Utils.chatFragmentLoading.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<DMDocumentVersion> doInBackground(String... from) {

            try {
                List<DMDocumentVersion> mMultiChatSelectableModel = new DMDocumentVersionData()
                        .getDocumentVersionList(documentId);
                return mMultiChatSelectableModel;

            } catch (EwpException mE) {
                mE.printStackTrace();
            }
            // A failed query falls back to an empty list, so onPostExecute never gets null and
            // shows the empty-state label instead.
            return new ArrayList<DMDocumentVersion>();


        }

        @Override
        protected void onPostExecute(List<DMDocumentVersion> versionHistories) {

            super.onPostExecute(versionHistories);
            com.galnelia.bizchat.utils.Utils.chatFragmentLoading.setVisibility(View.GONE);
            if (versionHistoryListAdapter != null) {
                versionHistoryListAdapter.setData(versionHistories);
                versionHistoryListAdapter.notifyDataSetChanged();
            } else {
                versionHistoryListAdapter = new VersionHistoryListAdapter(VersionHistoryActivity.this, versionHistories);
                versionHistoryList.setAdapter(versionHistoryListAdapter);
            }

            // Zero versions shows the empty-state text and any other count hides it, so a reload
            // that finds versions clears an earlier empty state.
            if (versionHistories.size() <= 0) {
                tvNoChatThread.setVisibility(View.VISIBLE);
            } else {
                tvNoChatThread.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Builds the option sheet for one version. The download entry is always offered, and the
     * second entry is added only when either flag of the document's role permission (getT1 or
     * getT2) is true. The tapped row's displayed text, not its position, is what identifies the
     * option.
     */
    public void longPressDialog(final VersionHistoryActivity mActivity,final DMDocumentVersion dmDocumentVersion) {

        final ArrayList<String> mDialogList = new ArrayList<String>();
        mDialogList.add(getResources().getString(R.string.DMDownloadFile));

        // Role permissions of the selected document
        boolean mIsCreatorOrChangePermissionGranted = DMDocumentModel.getRolePermission(dmDocumentVersion.getDocumentId()).getT1();
        boolean mIsChangePermissionGranted = DMDocumentModel.getRolePermission(dmDocumentVersion.getDocumentId()).getT2();

        if (mIsCreatorOrChangePermissionGranted
                || mIsChangePermissionGranted ) {

            mDialogList.add(getResources().getString(R.string.PFTaskDeleteTask));
        }


        //Long Click Event
        final AdapterView.OnItemClickListener mLongClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aDapterView, View aView, int position, long row) {
                TextView mTextView = (TextView) aView.findViewById(R.id.text_view);
                // The typeface is set on the tapped row before its text is read and passed on as
                // mPopupItem.
                mTextView.setTypeface(EdApplication.HELVETICA_NEUE);

                String mPopupItem = mTextView.getText().toString();
                // The sheet is closed before the chosen action runs, through the shared dialog
                // reference in Utils.
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
                AttachmentUtil.selectVersionOption(mPopupItem, mActivity, dmDocumentVersion,VersionHistoryActivity.this);

            }
        };

        final View.OnClickListener mOptionsDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
            }
        };

        // Cancelling the sheet takes no action.
        final DialogInterface.OnCancelListener mOptionDialogCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };

        com.galnelia.bizchat.utils.Utils.openDialogSheet(mActivity, new DialogAdapter(mActivity, mDialogList),
                mLongClickListener, mOptionDialogCancelListener, mOptionsDialogListener);


    }

    /**
     * Handles two kinds of result. For downloadAttachmentInByte the result is a map whose
     * ThumbnailId and DocFileName values carry a label prefix that is stripped, e.g. "ThumbnailId:
     * 42" becomes " 42" and then "42" after trim. Its stream is then saved by
     * DownloadFileAsyncTask, which keeps the wheel showing until it finishes. Any other action is
     * read as a JSON array of sync transactions, merged into the local store, and followed by a
     * reload of the list.
     */
    @Override
    public void onSuccess(String action, Object result) {
        if(action.equalsIgnoreCase("downloadAttachmentInByte")){
            try {

                Map<String, Object> output = (Map<String, Object>) result;
                String thumbId = output.get("ThumbnailId").toString().replace("ThumbnailId:","").trim();
                String attachmentName = output.get("DocFileName").toString().replace("DocFileName:","").trim();
                InputStream is = (InputStream) output.get("DocInputStream");
                // Argument order matters: DownloadFileAsyncTask reads the name, stream, directory,
                // thumbnail id and action at indexes 0 to 4.
                new DownloadFileAsyncTask().execute(attachmentName,is,com.galnelia.bizchat.utils.Utils.DIR_DOCUMENT,thumbId,action);


            }catch (Exception mEwpException){

                mEwpException.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskAttachmentDetailsActivity: onSuccess: DOWNLOAD_ATTACHMENT Exception: "+EwpException.toString(mEwpException.getStackTrace()));

                // Hiding is needed here because the download task, which otherwise hides the
                // wheel, was never started.
                hideLoading();
            }

        }else {

            hideLoading();

            try {

                String response = (String) result;
                List<SyncTransaction> transactions = SyncTransaction.parseJson(new JSONArray(response));
                new SyncService().syncOnlineOpsResultWithLocal(transactions);

                // AsyncTask instances must be created and executed on the UI thread, so the reload
                // is posted there from the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new VersionHistoryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onItemClick");

                    }
                });

            } catch (Exception mEwp) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "EditTaskActivity: onSuccess: Exception: EwpException: " + EwpException.toString(mEwp.getStackTrace()));

            }
        }
    }

    /**
     * Posting to the UI thread lets callbacks on any thread hide the shared wheel; the null check
     * covers the case where no wheel has been stored yet.
     */
    public void hideLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (com.galnelia.bizchat.utils.Utils.chatFragmentLoading != null) {
                    com.galnelia.bizchat.utils.Utils.chatFragmentLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Also posted to the UI thread; the wheel is made visible only when it is not already shown.
     */
    public void showLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (com.galnelia.bizchat.utils.Utils.chatFragmentLoading != null) {
                    if (!com.galnelia.bizchat.utils.Utils.chatFragmentLoading.isShown()) {
                        com.galnelia.bizchat.utils.Utils.chatFragmentLoading.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Progress updates from requests are not displayed on this screen.
     */
    @Override
    public void updateProgress(String mRequestId, String mProgressText, int mProgressInt) {

    }

    /**
     * Hides the wheel, then turns an EwpException into a message through ReportingError and shows
     * it in an alert. No alert is shown for the two invalid-token messages, for an empty message,
     * or for results of any other type.
     */
    @Override
    public void onFailure(String action, Object result) {

        hideLoading();
        if (result instanceof EwpException) {

            EwpException mE = (EwpException) result;
            final String finalStrMessage = new ReportingError(this).checkResponse(mE);

            if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage)
                    && !"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!finalStrMessage.equals("")) {

                            com.galnelia.bizchat.utils.Utils.alertDialog(VersionHistoryActivity.this,"", com.galnelia.bizchat.utils.Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Reuses a cached copy when one exists. Its path is built from the document directory, the
     * thumbnail id and the file name, so a version already downloaded is shared without a network
     * call. Otherwise the download starts, and sharing happens later in
     * DownloadFileAsyncTask.onPostExecute, which reads the two fields set here.
     */
    public void downloadClick(DMDocumentVersion dmDocumentVersion) {

        this.dmDocumentVersion = dmDocumentVersion;
        mediaType= Utils.getEnumFromFileExtension(dmDocumentVersion.getFileExtension());

        File targetFile = new File(Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_DOCUMENT,dmDocumentVersion.getThumbnailId().toString(), dmDocumentVersion.getFileName()));
        if (!targetFile.exists()) {
            downloadFile(dmDocumentVersion);
        }else {
            Uri localUri = Uri.fromFile(targetFile);

            // With no media type for the extension, the cached file is not shared.
            if(mediaType!=null) {
                shareFile(localUri, mediaType,dmDocumentVersion);
            }
        }

    }

    /**
     * Shares a temporary copy named title plus extension rather than the cached file itself, with
     * a MIME type chosen from the media type of the file name.
     */
    public void shareFile(final Uri uri, MediaType mMediaType,DMDocumentVersion dmDocumentVersion) {
        // A missing file, for example one removed after the caller's existence check, shows the
        // concurrency error message instead of sharing.
        if (uri == null || !new File(uri.getPath()).exists()) {
            com.galnelia.bizchat.utils.Utils.alertDialog(VersionHistoryActivity.this,"", Utils.actionBarTitle(getResources().getString(R.string.CommonConcurrencyError)).toString());
            return;
        }

        Uri tempFileUri = AttachmentUtil.generateTempFileForShare(uri,dmDocumentVersion.getFileTitle()+"."+dmDocumentVersion.getFileExtension());

        // This lookup uses the file name, while the caller's mMediaType only decided whether this
        // method runs.
        MediaType mediaType= com.galnelia.bizchat.utils.Utils.getMediaTypeByFileName(dmDocumentVersion.getFileName());

        if(tempFileUri!=null && mediaType!=null) {
            String mFileType = null;
            // A DOCUMENT takes the MIME type of its extension.
            switch (mediaType) {
                case IMAGE:
                    mFileType = "image/*";
                    break;

                case VIDEO:
                    mFileType = "video/*";
                    break;

                case AUDIO:
                    mFileType = "audio/*";
                    break;

                case DOCUMENT:
                    // The extension is lowercased first, e.g. "PDF" becomes "pdf", since
                    // MimeTypeMap lookups are case-sensitive; an extension it does not know falls
                    // back to the generic binary type.
                    mFileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(String.valueOf(dmDocumentVersion.getFileExtension()).toLowerCase());
                    if (mFileType == null) {
                        mFileType = "application/octet-stream";
                    }
                    break;
            }

            Intent tIntent = new Intent();
            tIntent.setAction(Intent.ACTION_SEND);
            tIntent.putExtra(Intent.EXTRA_STREAM, tempFileUri);
            tIntent.setType(mFileType);
            // Opens the system chooser with an empty title and request code 0.
            startActivityForResult(Intent.createChooser(tIntent, ""), 0);

        }
    }
    /**
     * Has three outcomes. Without write-storage permission it only requests that permission with
     * request code 125 and downloads nothing. With a network it shows the wheel and asks
     * DocumentEdService for the version's bytes, and the result arrives in onSuccess or onFailure.
     * Without a network it shows the no-connection alert.
     */
    public void downloadFile(DMDocumentVersion dmDocumentVersion) {
        try {
            if (!PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);

            } else if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                showLoading();
                // The version number is sent as a string, e.g. 3 becomes "3".
                new DocumentEdService().downloadDMAttachmentInByte(dmDocumentVersion.getDocumentId(),dmDocumentVersion.getVersionNumber()+"",this, PlatformConstants.POST_TAG);
            } else {
                com.galnelia.bizchat.utils.Utils.alertDialog(VersionHistoryActivity.this,"", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        } catch (Exception mEwpException) {
            mEwpException.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: downloadMedia: Exception: " + EwpException.toString(mEwpException.getStackTrace()));
        }
    }
    /**
     * Writes the downloaded stream to disk off the UI thread, then shares the saved file using the
     * version and media type stored by downloadClick.
     */
    class DownloadFileAsyncTask extends AsyncTask<Object, String, String> {

        String thumbId = "";
        String isCopiedAttachment = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(Object... params) {
            // isCopiedAttachment receives the action name that onSuccess passes at index 4.
            thumbId = params[3].toString();
            isCopiedAttachment = params[4].toString();
            Log.e("Image File", "" + params[0]);
            String fileDirPath = "";
            try {
                // On success the returned path of the saved file becomes the task's result.
                fileDirPath = com.galnelia.bizchat.utils.Utils.saveInputStreamData((InputStream) params[1], params[0].toString(), params[2].toString(), thumbId);
            } catch (IOException mE) {
                mE.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: DownloadFile: Exception: " + EwpException.toString(mE.getStackTrace()));
                // On a write error, the file recorded in AttachmentUtil.filePath is deleted when
                // that path is set.
                if (!TextUtils.isEmpty(AttachmentUtil.filePath)) {

                    new File(AttachmentUtil.filePath).delete();
                }
                // The text "IOException" marks failure for onPostExecute, which compares it
                // ignoring case instead of treating it as a path.
                return "IOException";
            }
            return fileDirPath;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);

            // Failure shows the no-network alert; success shares the saved file when a media type
            // was found.
            if ("IOException".equalsIgnoreCase(filePath)) {
                com.galnelia.bizchat.utils.Utils.alertDialog(VersionHistoryActivity.this,"", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }else {
                Uri localUri = Uri.fromFile(new File(filePath));

                if (mediaType != null) {
                    shareFile(localUri, mediaType,dmDocumentVersion);
                }
            }
            // The wheel shown by downloadFile is hidden in both cases, after sharing has been
            // started.
            hideLoading();
        }
    }


}
