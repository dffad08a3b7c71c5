/*
 * Shows one document-management file chosen by the "DocumentId" extra. A background task loads its
 * model, setData fills the views, and the options menu is rebuilt from that model and from the
 * role permissions for the id. Tapping Open, Download or the image first looks for a saved copy
 * under the document directory. If there is none, a download is requested: its reply reaches
 * onSuccess, DownloadFileAsyncTask writes the stream to disk, and itemClicked decides whether the
 * saved file is opened or shared. Star, trash and sync replies also return through onSuccess and
 * onFailure, and the detail reload runs again on each resume and each updateUI call.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentStarData;
import com.pelnevio.employeedirectory.common.DocumentEdService;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class for showing File details.
 *
 */
public class DMFileDetailActivity extends AppCompatActivity implements RequestCallback, UpdateUICallback {

    ImageView fileImage, ivPLay, fileStar;
    TextView fileName, fileDescription, descdivider, tvVersionValue, tvOwnerValue, tvUpdatedonValue, tvUpdatedbyValue, tvDMContributerValue, tvDMCommentatorValue,
            tvDMViewerValue, tvFileSizeValue, tvtags, tvCommentsValue, comtributorline, commentatorline, viewline;
    LinearLayout llDMViewer, llDMContributer, llDMCommentator, commentLayout;
    RelativeLayout llVersion;
    /**
     * Null until GetDocumentDetailModel delivers a model; star replies and star failures then
     * change its fields in place.
     */
    private DMDocumentModel dmDocumentDetailModel;
    public static ProgressWheel loading;
    /**
     * Set by downloadClick and openClick from the file extension, and read later by
     * DownloadFileAsyncTask when a download finishes, so it must outlive the tap that set it.
     */
    MediaType mediaType;
    int mediaTypeId;
    /**
     * Set to "download" or "open" by the tap that may start a download; DownloadFileAsyncTask
     * reads it after saving to choose between sharing and opening.
     */
    String itemClicked = "";
    private String documentId = null;
    /**
     * Elapsed-realtime stamp shared by the Download and Open menu items, the image tap and
     * shareFile, so a tap on one can throttle the others.
     */
    private long mLastClickTime = 0;
    private ArrayList<String> tableNameList = null, opTypeList = null;
    private MenuItem edit, trash, action_CommonStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_detail_layout);
        if (getIntent() != null) {
            // A missing extra leaves documentId null; the detail task then keeps the current
            // model, which is still null, so nothing is filled in.
            documentId = getIntent().getStringExtra("DocumentId");
        }
        initiateView();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DMFileDetail)));

        registerObserverForAutoRefresh();
    }

    /**
     * Register this activity for Auto Refresh on DB change of DMThumbnail and DMDocument Tables for Insert/Delete/Update.
     */
    private void registerObserverForAutoRefresh() {
        // Both lists are rebuilt on every call, so each registration gets its own new lists.
        tableNameList = new ArrayList<String>();
        tableNameList.add("DMThumbnail");
        tableNameList.add("DMDocument");

        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        try {
            // The observer is described by this activity, the two tables, the three operation
            // types, a false flag, the method name "refreshPostList" and the POST trigger; a
            // failure is only logged and the activity carries on.
            Notifier.register(new DatabaseObserverInfo(DMFileDetailActivity.this, tableNameList, opTypeList, false, "refreshPostList", SyncTriggerType.POST));
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: registerObserverForAutoRefresh: Auto_Refresh: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        // This message is logged even when the registration above threw.
        LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps references to three items so onPrepareOptionsMenu can retitle them and show or
        // hide them later.
        getMenuInflater().inflate(R.menu.menu_file_detail, menu);
        edit = menu.findItem(R.id.action_edit);
        trash = menu.findItem(R.id.action_DMDeleteFile);
        action_CommonStar = menu.findItem(R.id.action_CommonStar);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // With no model loaded yet, the star item shows the Star title.
        if (dmDocumentDetailModel != null && dmDocumentDetailModel.isStar()) {
            action_CommonStar.setTitle(getString(R.string.CommonUnstar));
        } else {
            action_CommonStar.setTitle(getString(R.string.CommonStar));
        }
        //For Edit And Trash visibility

        boolean isViewerRole = DMDocumentModel.getRolePermission(documentId).getT1();
        boolean isContributorRole = DMDocumentModel.getRolePermission(documentId).getT2();
        boolean isCommentorRole = DMDocumentModel.getRolePermission(documentId).getT3();
        // edit and trash stay null until onCreateOptionsMenu has run; the three flags above come
        // from separate getRolePermission calls on the same documentId, each taking a different
        // part of the returned tuple.
        if (edit != null) {
            //Edit is possible if at least one of the three permissions is granted.
            if (isViewerRole || isContributorRole || isCommentorRole) {
                edit.setVisible(true);
                edit.setEnabled(true);
            } else {
                edit.setVisible(false);
                edit.setEnabled(false);
            }
        }
        if (trash != null) {
            //Trash is possible only with the first permission.
            if (isViewerRole) {
                trash.setVisible(true);
                trash.setEnabled(true);
            } else {
                trash.setVisible(false);
                trash.setEnabled(false);
            }
        }
        return true;
    }

    /**
     * Method for sharing file
     *
     * @param uri
     * @param mediaType
     */
    public void shareFile(Uri uri, MediaType mediaType) {
        // A share request within 1000 ms of the last recorded click or share is dropped without
        // any message.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // The saved copy must still exist on disk; if it is gone, the user gets the concurrency
        // error message instead of a share sheet.
        if (uri != null && new File(uri.getPath()).exists()) {
            // The shared copy is named from title plus extension, while the MIME type comes from
            // getName(). A DOCUMENT takes the MIME type of its extension, and an unmatched type leaves
            // the type null.
            Uri shareFileUri = AttachmentUtil.generateTempFileForShare(uri, dmDocumentDetailModel.getFileTitle() + "." + dmDocumentDetailModel.getFileExtension());
            MediaType mediaType1 = Utils.getMediaTypeByFileName(dmDocumentDetailModel.getName());
            // If either the temporary copy or the media type could not be produced, the method
            // returns without showing anything.
            if (shareFileUri != null && mediaType1 != null) {
                String type = null;
                switch (mediaType1) {
                    case IMAGE:
                        type = "image/*";
                        break;
                    case VIDEO:
                        type = "video/*";
                        break;
                    case AUDIO:
                        type = "audio/*";
                        break;
                    case DOCUMENT:
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(String.valueOf(dmDocumentDetailModel.getFileExtension()).toLowerCase());
                        if (type == null) {
                            type = "application/octet-stream";
                        }
                        break;
                    default:
                        break;
                }

                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                intent.setType(type);
                startActivityForResult(Intent.createChooser(intent, ""), 0);
            }
            return;
        } else {
            Utils.alertDialog(DMFileDetailActivity.this, "", Utils.actionBarTitle(getResources().getString(R.string.CommonConcurrencyError)).toString());
        }
    }

    /**
     * Shares the saved copy at once when it exists; otherwise it starts a download, and
     * DownloadFileAsyncTask shares the file when that download finishes.
     */
    private void downloadClick() {
        mediaType = Utils.getEnumFromFileExtension(dmDocumentDetailModel.getFileExtension());
        // The local path is built from the document directory, the thumbnail id and the file name,
        // so a file downloaded once is reused on later taps without another request.
        File file = new File(Utils.getOriginalFilePath(Utils.DIR_DOCUMENT, dmDocumentDetailModel.getThumbnailId().toString(), dmDocumentDetailModel.getName()));
        if (!file.exists()) {
            downloadFile();
        } else {
            Uri uri = Uri.fromFile(file);
            if (mediaType != null) {
                shareFile(uri, mediaType);
            }
        }
    }

    /**
     * Same lookup as downloadClick, but an existing copy is opened instead of shared.
     */
    private void openClick() {
        mediaType = Utils.getEnumFromFileExtension(dmDocumentDetailModel.getFileExtension());
        File file = new File(Utils.getOriginalFilePath(Utils.DIR_DOCUMENT, dmDocumentDetailModel.getThumbnailId().toString(), dmDocumentDetailModel.getName()));

        if (!file.exists()) {
            downloadFile();
        } else {
            // The activity class name is passed to Utils.openFile together with the path, name,
            // thumbnail id and media type.
            Utils.openFile(DMFileDetailActivity.this, file.toString(), dmDocumentDetailModel.getName(), dmDocumentDetailModel.getThumbnailId().toString(), Utils.getMediaTypeByFileName(dmDocumentDetailModel.getName()), DMFileDetailActivity.class.getName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // itemClicked is cleared on every menu selection. A download still running when another
        // item is chosen will therefore open the file rather than share it, unless Download or
        // Open sets the value again.
        itemClicked = "";
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.hideKeyboard(this);
                finish();
                return true;
            case R.id.action_edit:
                Intent intent = new Intent(DMFileDetailActivity.this, DMFileAddEditActivity.class);
                // The loaded model travels with the edit request; it is null if the detail task
                // has not finished yet.
                intent.putExtra("DMDocumentModel", dmDocumentDetailModel);
                intent.putExtra("Operation", "Edit");
                intent.putExtra("DocumentId", documentId);
                startActivity(intent);
                return true;
            case R.id.action_CommonStar:
                // The star state is flipped on the model and the icon before the request is sent.
                // onSuccess later applies the server's Mark value and onFailure flips the state
                // back. Offline, nothing changes and an alert is shown.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    if (dmDocumentDetailModel.isStar()) {
                        dmDocumentDetailModel.setStar(false);
                        fileStar.setVisibility(View.INVISIBLE);
                    } else {
                        dmDocumentDetailModel.setStar(true);
                        fileStar.setImageResource(R.drawable.ic_starorangenew);
                        fileStar.setVisibility(View.VISIBLE);
                    }

                    new DocumentEdService().starOrUnStarDocument(dmDocumentDetailModel, this);
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Start Document star/unstar operation");
                } else {
                    Utils.alertDialog(DMFileDetailActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
                return true;
            case R.id.action_DMDeleteFile:
                // Confirmation goes through Utils with this activity as both context and callback;
                // if the delete reports back as Folder_Trash, onSuccess closes this screen.
                Utils.deleteAlertDialog(getString(R.string.DMTrashFileMsg), DMFileDetailActivity.this, "filedetail", DMFileDetailActivity.this, null, dmDocumentDetailModel, 1);
                return true;
            case R.id.action_DMDownload:
                // Unlike Open, the stamp below moves even for an ignored tap, so taps 500 ms apart
                // keep being ignored. A tap at 0 runs; a tap at 500 is skipped and moves the stamp
                // to 500; a tap at 1000 is skipped again because only 500 ms have passed.
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    this.itemClicked = "download";
                    downloadClick();
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                return true;
            case R.id.action_DMOpen:
                // Open uses an 800 ms window and moves the stamp only when the tap is accepted;
                // for example, after a Download at 0, an Open at 900 runs.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return true;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                this.itemClicked = "open";
                openClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //method to download file to android local directory to view.
    public void downloadFile() {
        try {
            // Without write permission the tap only requests it, with request code 125, and no
            // download is started in this call.
            if (PermissionManager.checkPermission(DMFileDetailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    // This wheel is hidden in onFailure, or after DownloadFileAsyncTask finishes,
                    // or when onSuccess cannot start that task.
                    showLoading();
                    // The version number is sent as a string; the downloadAttachmentInByte branch
                    // of onSuccess takes the file name, thumbnail id and stream from the reply.
                    new DocumentEdService().downloadDMAttachmentInByte(dmDocumentDetailModel.getEntityId().toString(), dmDocumentDetailModel.getVersionNumber() + "", DMFileDetailActivity.this, PlatformConstants.POST_TAG);
                } else {
                    Utils.alertDialog(DMFileDetailActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            } else {
                PermissionManager.requestPermission(DMFileDetailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", 125);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: downloadMedia: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    //for initiate all views.
    public void initiateView() {
        // Views are looked up in onCreate, before onResume starts the detail task, because setData
        // writes to every one of them.
        fileImage = (ImageView) findViewById(R.id.fileImage);
        fileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap uses the same 800 ms window as Open, moves mLastClickTime and marks
                // itemClicked as "open".
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                itemClicked = "open";
                openClick();
            }
        });
        fileName = (TextView) findViewById(R.id.fileName);
        fileStar = (ImageView) findViewById(R.id.starimageview);
        fileName.setTypeface(EdApplication.HELVETICA_NEUE);

        descdivider = (TextView) findViewById(R.id.descdivider);
        fileDescription = (TextView) findViewById(R.id.fileDescription);
        fileDescription.setTypeface(EdApplication.HELVETICA_NEUE);

        tvVersionValue = (TextView) findViewById(R.id.tvVersionValue);
        tvVersionValue.setTypeface(EdApplication.HELVETICA_NEUE);

        // loading is static, so it holds the wheel of the most recently created instance of this
        // activity.
        loading = (ProgressWheel) findViewById(R.id.loading);

        tvOwnerValue = (TextView) findViewById(R.id.tvOwnerValue);
        tvOwnerValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvUpdatedonValue = (TextView) findViewById(R.id.tvUpdatedonValue);
        tvUpdatedonValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvUpdatedbyValue = (TextView) findViewById(R.id.tvUpdatedbyValue);
        tvUpdatedbyValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvDMContributerValue = (TextView) findViewById(R.id.tvDMContributerValue);
        tvDMContributerValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvDMCommentatorValue = (TextView) findViewById(R.id.tvDMCommentatorValue);
        tvDMCommentatorValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvDMViewerValue = (TextView) findViewById(R.id.tvDMViewerValue);
        tvDMViewerValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvFileSizeValue = (TextView) findViewById(R.id.tvFileSizeValue);
        tvFileSizeValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvtags = (TextView) findViewById(R.id.tvtags);
        tvtags.setTypeface(EdApplication.HELVETICA_NEUE);

        tvCommentsValue = (TextView) findViewById(R.id.tvCommentsValue);
        tvCommentsValue.setTypeface(EdApplication.HELVETICA_NEUE);

        llDMViewer = (LinearLayout) findViewById(R.id.llDMViewer);
        llDMContributer = (LinearLayout) findViewById(R.id.llDMContributer);
        llDMCommentator = (LinearLayout) findViewById(R.id.llDMCommentator);
        ivPLay = (ImageView) findViewById(R.id.ivPLay);
        comtributorline = (TextView) findViewById(R.id.comtributorline);
        commentatorline = (TextView) findViewById(R.id.commentatorline);
        viewline = (TextView) findViewById(R.id.viewline);
        llVersion = (RelativeLayout) findViewById(R.id.llVersion);
        // Version history needs only the document id, so it can be opened before the model has
        // loaded.
        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DMFileDetailActivity.this, VersionHistoryActivity.class);
                intent.putExtra("DocumentId", documentId);
                startActivity(intent);
            }
        });

        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comments screen needs the loaded model for its list, id and version, so taps
                // before loading are ignored.
                if (dmDocumentDetailModel == null) {
                    return;
                }
                Intent intent = new Intent(DMFileDetailActivity.this, DMCommentsActivity.class);
                intent.putExtra("OperationType", "update");
                intent.putExtra("commentList", (Serializable) dmDocumentDetailModel.getDmCommentsModelList());
                intent.putExtra("DocumentId", dmDocumentDetailModel.getEntityId());
                intent.putExtra("From", "FileDetail");
                if (dmDocumentDetailModel != null) {
                    intent.putExtra("VersionNumber", dmDocumentDetailModel.getVersionNumber());
                } else {
                    intent.putExtra("VersionNumber", 1);
                }
                startActivityForResult(intent, 6);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer released at pause is registered again here.
        registerObserverForAutoRefresh();
        // The detail task runs on the thread pool executor rather than the default serial one, so
        // it does not wait behind other AsyncTasks.
        new GetDocumentDetailModel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Notifier.unRegister(null);
    }

    /**
     * Display loading of progress wheel.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The isShown check skips the change when the wheel is already on screen;
                // runOnUiThread lets callbacks on other threads call this method, and on the UI
                // thread it runs at once.
                if (loading != null && !loading.isShown()) {
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hide loading of progress wheel.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Async class for fetching document  details
     */
    private class GetDocumentDetailModel extends AsyncTask<Void, Void, DMDocumentModel> {
        @Override
        protected void onPreExecute() {
            showLoading();
            super.onPreExecute();
        }

        @Override
        protected DMDocumentModel doInBackground(Void... voids) {
            // Starting from the current model means an empty documentId or a failed query returns
            // whatever was loaded before, which may be null.
            DMDocumentModel model = dmDocumentDetailModel;
            try {
                if (!TextUtils.isEmpty(documentId)) {
                    model = DMDocumentModel.getDocumentDetailByDocumentId(documentId);
                }
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskDetailActivity: doInBackground: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
            }
            return model;
        }

        @Override
        protected void onPostExecute(DMDocumentModel dmDocumentDetailModel) {
            super.onPostExecute(dmDocumentDetailModel);
            hideLoading();
            // This parameter shadows the field; it is stored into the field here on the UI
            // thread.
            if (dmDocumentDetailModel != null) {
                DMFileDetailActivity.this.dmDocumentDetailModel = dmDocumentDetailModel;
                setData(dmDocumentDetailModel);
            }
        }
    }

    /**
     * Set all the fields from DMDocumentModel
     *
     * @param modelOject
     */
    private void setData(DMDocumentModel modelOject) {
        //Setting file name and thumbnail
        fileName.setText(modelOject.getTitle() + "." + modelOject.getFileExtension());
        // The media type id comes from the extension. Image and video get a loaded thumbnail;
        // every other type gets a fixed icon, and the ImageView returned for it replaces
        // fileImage.
        mediaTypeId = Utils.getEnumFromFileExtension(modelOject.getFileExtension()).getId();
        if ((mediaTypeId == MediaType.IMAGE.getId()) || (mediaTypeId == MediaType.VIDEO.getId())) {
            Utils.setThumbnailOfDM(DMFileDetailActivity.this, modelOject.getThumbnailId().toString(), modelOject.getFileStorageId(), modelOject.getFileName(), fileImage, "");
        } else {
            fileImage = Utils.setFileIconOnImageView(mediaTypeId, fileImage, "");
        }
        //Set attachment version  number
        tvVersionValue.setText(modelOject.getVersionNumber() + "");

        //Setting star
        if (modelOject.isStar()) {
            fileStar.setImageResource(R.drawable.ic_starorangenew);
            fileStar.setVisibility(View.VISIBLE);
        } else {
            fileStar.setVisibility(View.INVISIBLE);
        }
        if (mediaTypeId == MediaType.VIDEO.getId()) {
            ivPLay.setVisibility(View.VISIBLE);
        } else {
            ivPLay.setVisibility(View.GONE);
        }
        // The size is held in KB and formatted by Utils.getFileSize from a Double.
        tvFileSizeValue.setText(Utils.getFileSize(Double.valueOf(modelOject.getFileSizeInKB())));

        //---- hide "file description" text view --
        if (TextUtils.isEmpty(modelOject.getDescription())) {
            // An empty or null description hides both the text and its divider.
            descdivider.setVisibility(View.GONE);
            fileDescription.setVisibility(View.GONE);
        } else {
            descdivider.setVisibility(View.VISIBLE);
            fileDescription.setVisibility(View.VISIBLE);
        }
        // The text is set even when hidden, so an emptied description also clears the old text.
        fileDescription.setText(modelOject.getDescription()); //setting description
        // The owner name is computed from the user list and stored on the model before it is
        // displayed.
        modelOject.setOwnerName(DMDocumentModel.getOwnerName(modelOject.getDmDocumentUserModelList()));
        tvOwnerValue.setText(modelOject.getOwnerName());

        // getRoleString is evaluated three times on the same list; its third part fills the
        // contributor row, the second the commentator row and the first the viewer row.
        String contributor = DMDocumentModel.getRoleString(modelOject.getDmDocumentUserModelList()).getT3();
        String commentator = DMDocumentModel.getRoleString(modelOject.getDmDocumentUserModelList()).getT2();
        String viewer = DMDocumentModel.getRoleString(modelOject.getDmDocumentUserModelList()).getT1();

        try {
            EmployeeData employeeData = new EmployeeData();
            // The updater's name is the first two parts of the tuple joined by a space; if the
            // lookup throws EwpException, the previous text stays.
            Tuple1.Tuple3 employeeNameAndBO = employeeData.getEmployeeNameAndThumbnail(modelOject.getUpdatedBy());
            tvUpdatedbyValue.setText(employeeNameAndBO.getT1() + " " + employeeNameAndBO.getT2());
        } catch (EwpException e) {
            e.printStackTrace();
        }

        //Hide commentator layout if nobody has this role
        if (!TextUtils.isEmpty(commentator)) {
            tvDMCommentatorValue.setText(commentator);
            llDMCommentator.setVisibility(View.VISIBLE);
            commentatorline.setVisibility(View.VISIBLE);
        } else {
            commentatorline.setVisibility(View.GONE);
            llDMCommentator.setVisibility(View.GONE);
        }

        //Hide contributor layout if nobody has this role
        if (!TextUtils.isEmpty(contributor)) {
            tvDMContributerValue.setText(contributor);
            llDMContributer.setVisibility(View.VISIBLE);
            comtributorline.setVisibility(View.VISIBLE);
        } else {
            llDMContributer.setVisibility(View.GONE);
            comtributorline.setVisibility(View.GONE);
        }
        //Hide viewer layout if nobody has this role
        if (!TextUtils.isEmpty(viewer)) {
            tvDMViewerValue.setText(viewer);
            llDMViewer.setVisibility(View.VISIBLE);
            viewline.setVisibility(View.VISIBLE);
        } else {
            viewline.setVisibility(View.GONE);
            llDMViewer.setVisibility(View.GONE);
        }

        tvUpdatedonValue.setText(modelOject.getFormattedModifiedDate());
        // A null list leaves the comments row as it was. Otherwise a size of 0 hides it, 1 shows
        // "1 comment", and 3 shows "3 " followed by the plural string. The menu is then
        // invalidated so the star title and the edit and trash items follow the new model.
        List commentList = modelOject.getDmCommentsModelList();
        if (commentList != null) {
            if (commentList.size() > 1) {
                tvCommentsValue.setText(commentList.size() + " " + getResources().getString(R.string.PFFeedbackComments));
                commentLayout.setVisibility(View.VISIBLE);
            } else if (commentList.size() == 0) {
                commentLayout.setVisibility(View.GONE);
                tvCommentsValue.setText("");
            } else {
                tvCommentsValue.setText(commentList.size() + " comment");
                commentLayout.setVisibility(View.VISIBLE);
            }
        }
        // from the result refresh the menu.
        invalidateOptionsMenu();
    }

    @Override
    public void onSuccess(String operationType, Object serverResponse) {
        // Star replies carry Id, OwnerEntityId and Mark; the server's Mark replaces the locally
        // flipped flag, and the local star table is then updated to match.
        if (operationType.equalsIgnoreCase("documents_star")) {
            try {

                JSONObject json = new JSONObject(serverResponse.toString());
                String documentStarId = json.getString("Id");
                String entityId = json.getString("OwnerEntityId");
                boolean isStar = json.getBoolean("Mark");
                dmDocumentDetailModel.setDocumentStarId(documentStarId);
                // Only JSONException is caught here; a malformed OwnerEntityId makes
                // UUID.fromString throw IllegalArgumentException past this handler.
                dmDocumentDetailModel.setEntityId(UUID.fromString(entityId));
                dmDocumentDetailModel.setStar(isStar);
                starSelectedTask(dmDocumentDetailModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hideLoading();
        } else if (operationType.equalsIgnoreCase("downloadAttachmentInByte")) {
            try {
                Map map = (Map) serverResponse;
                // Each map value has its label prefix stripped and is then trimmed, so
                // "ThumbnailId: x" becomes "x".
                String ThumbnailId = map.get("ThumbnailId").toString().replace("ThumbnailId:", "").trim();
                String DocFileName = map.get("DocFileName").toString().replace("DocFileName:", "").trim();
                InputStream inputStream = (InputStream) map.get("DocInputStream");
                // The five arguments are read by index in DownloadFileAsyncTask: file name,
                // stream, directory, thumbnail id and operation type. The loading wheel stays up
                // until that task finishes.
                new DownloadFileAsyncTask().execute(DocFileName, inputStream, Utils.DIR_DOCUMENT, ThumbnailId, operationType);
            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: onSuccess: DOWNLOAD_ATTACHMENT Exception: " + EwpException.toString(e.getStackTrace()));
                hideLoading();
            }

        } else {
            try {
                // Every other operation type is parsed as a JSON array of sync transactions, which
                // are written to the local database; a parse or sync error is only logged.
                String response = (String) serverResponse;
                JSONArray operationArray = new JSONArray(response);
                // Store OnlineOps response to LocalDB
                List<SyncTransaction> syncTransactionList = SyncTransaction.parseJson(operationArray);
                new SyncService().syncOnlineOpsResultWithLocal(syncTransactionList);
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "EditTaskActivity: onSuccess: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
            }
            hideLoading();
            // Only a Folder_Trash reply closes the screen, and only after its result has been
            // synced and the wheel hidden.
            if (operationType.equalsIgnoreCase("Folder_Trash")) {
                finish();
            }
        }
    }

    /**
     * Insert/Delete entry for starred document in DMDocumentStar Table.
     *
     * @param dmDocumentDetailModel
     */
    public void starSelectedTask(DMDocumentModel dmDocumentDetailModel) {
        //For Marking and Unmarking funtionality

        if (dmDocumentDetailModel.isStar()) {
            // Inserts or deletes by the flag the server just confirmed, keeping the local star
            // table in step with the model.
            new DMDocumentStarData().insertInDMDocumentStar(dmDocumentDetailModel);
        } else {
            new DMDocumentStarData().deleteRecordsDMDocumentStar(dmDocumentDetailModel);
        }
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Start Document star/unstar operation");
    }

    @Override
    public void onFailure(String operationType, final Object serverResponse) {
        Log.v("TAG", "onFailure name    :" + operationType);
        // The wheel is hidden for every failure, whatever the response type.
        hideLoading();
        if (serverResponse instanceof EwpException) {
            // Computed outside the Runnable so the code that runs on the UI thread needs only the
            // final flag.
            final boolean starFailed = "documents_star".equalsIgnoreCase(operationType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EwpException ewpException = (EwpException) serverResponse;
                    if (starFailed && dmDocumentDetailModel != null) {
                        // Undoes the optimistic flip made in onOptionsItemSelected, so the icon
                        // and the menu title show the state from before the tap.
                        dmDocumentDetailModel.setStar(!dmDocumentDetailModel.isStar());
                        fileStar.setImageResource(R.drawable.ic_starorangenew);
                        fileStar.setVisibility(dmDocumentDetailModel.isStar() ? View.VISIBLE : View.INVISIBLE);
                        invalidateOptionsMenu();
                    }
                    String message = new ReportingError(DMFileDetailActivity.this).checkResponse(ewpException);
                    // Empty messages and the two token error codes produce no dialog.
                    if (!TextUtils.isEmpty(message) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(message) && !"INVALID_TOKEN_INFO".equalsIgnoreCase(message)) {
                        Utils.alertDialog(DMFileDetailActivity.this, "", message);
                    }
                }
            });
        } else if ("ServerData".equalsIgnoreCase(operationType)) {
            // A failure that is not an EwpException is logged only for ServerData; any other such
            // failure is silent apart from hiding the wheel.
            LoggerOnlineOps.printLog(PlatformConstants.DOCUMENT_TAG, "Event: DocumentFragment ServerData onFailure----  " + serverResponse);
        }
    }

    @Override
    public void updateUI(final Object result) {
        // The result argument is ignored; any update reloads the whole detail from the database
        // and refreshes every view.
        new GetDocumentDetailModel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Progress updates are accepted and ignored.
     */
    @Override
    public void updateProgress(String pid, String serviceName, int progress) {

    }

    /**
     * Saves a downloaded stream to disk off the UI thread, then opens or shares the saved file on
     * the UI thread.
     */
    class DownloadFileAsyncTask extends AsyncTask<Object, String, String> {
        String thumbId = "";
        /**
         * Holds the operation type passed as the fifth argument.
         */
        String isCopiedAttachment = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... f_url) {
            thumbId = f_url[3].toString();
            isCopiedAttachment = f_url[4].toString();
            Log.e("Image File", f_url[0] + "");
            String fileName = "";
            try {
                // saveInputStreamData returns the saved path. On IOException, any partial file at
                // AttachmentUtil.filePath is deleted and the fixed word IOException is returned in
                // place of a path.
                fileName = Utils.saveInputStreamData((InputStream) f_url[1], f_url[0].toString(), f_url[2].toString(), thumbId);
            } catch (IOException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: DownloadFile: Exception: " + EwpException.toString(e.getStackTrace()));
                if (!TextUtils.isEmpty(AttachmentUtil.filePath)) {
                    File f = new File(AttachmentUtil.filePath);
                    //Delete file if IOException
                    f.delete();
                }
                return "IOException";
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // The IOException marker shows the no-network message instead of opening anything.
            if ("IOException".equalsIgnoreCase(fileName)) {
                Utils.alertDialog(DMFileDetailActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            } else if (itemClicked.equalsIgnoreCase("download")) {
                // The saved path is wrapped as a file Uri and shared. The Download tap that started
                // this download is no repeat tap, so shareFile's one-second throttle is cleared.
                Uri uri = Uri.fromFile(new File(fileName));
                mLastClickTime = 0;
                if (mediaType != null) {
                    shareFile(uri, mediaType);
                }
            } else {
                // Any itemClicked value other than download, including the empty string set at
                // each menu selection, opens the saved file.
                Utils.openFile(DMFileDetailActivity.this, fileName, dmDocumentDetailModel.getName(), dmDocumentDetailModel.getThumbnailId().toString(), Utils.getMediaTypeByFileName(dmDocumentDetailModel.getName()), DMFileDetailActivity.class.getName());
            }
            hideLoading();
        }
    }
}
