/*
 * Drives one screen that uploads a new document, edits an existing one, or uploads a new version
 * of it. The "Operation" intent extra picks the mode: "Edit", "NewVersion", or any other value or
 * none for a new upload. setData fills the form and records each member's starting role in three
 * sets. The role rows and the comment row open picker screens whose results come back through
 * onActivityResult and are merged into addedDocumentUserList; per-member DatabaseOperationType
 * marks are set only when editing. Save turns the member and comment lists into an
 * AddUpdateDocumentModel, serializes it with Gson and hands it with the local path to
 * DocumentEdService on a background thread; the outcome returns through the RequestCallback
 * methods.
 */
package com.galnelia.bizchat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.DocumentModule.AddCommentModel;
import com.pelnevio.employeedirectory.DocumentModule.AddUpdateDocumentModel;
import com.pelnevio.employeedirectory.DocumentModule.DMCommentsModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentUserModel;
import com.pelnevio.employeedirectory.DocumentModule.DMRolePermissionModel;
import com.pelnevio.employeedirectory.common.DocumentEdService;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.enums.DMRolePermissionType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements View.OnClickListener for the role, add-version and comment rows, and RequestCallback
 * so the upload service reports its result back to this instance.
 */
public class DMFileAddEditActivity extends AppCompatActivity implements View.OnClickListener, RequestCallback {
    /**
     * The activity itself, captured by the upload thread's anonymous class and passed to
     * DocumentEdService as the callback target.
     */
    RequestCallback requestCallback = this;
    /**
     * Same instance as the activity, kept as an Activity reference for use inside anonymous
     * classes such as the upload thread and hideLoading.
     */
    Activity activity = this;
    EditText fileName;
    EditText fileDescription;
    ImageView fileImage;
    /**
     * Local path of the file to upload. It stays empty in Edit mode, where no new file is picked,
     * and is passed as empty to uploadAndSendDocument.
     */
    String path = "";
    ImageView ivPLay;
    /**
     * File name sent with the document. In Edit mode it is rebuilt on save from the edited title
     * plus the stored extension; in the other modes it comes from the picked path.
     */
    String fileNameString;
    /**
     * Labels for the add-version sheet, rebuilt each time showOptionDialog runs.
     */
    private List<String> Options;
    int mediaTypeId;
    /**
     * Sent through setDocFileSizeInKB and shown on screen through Utils.getFileSize; taken from
     * the model in Edit mode and from the local file otherwise.
     */
    double fileSize = 0.0;
    String title = "";
    String ownerName = "";
    /**
     * Null for a new upload; set from the "DMDocumentModel" extra in Edit and NewVersion. Several
     * paths check it for null before reading it.
     */
    DMDocumentModel dmDocumentModel;
    TextView tvVersionValue, tvOwnerValue, tvFileSizeValue, tvUpdatedonValue, tvUpdatedbyValue, tvDMCommentatorValue, tvDMContributerValue, tvDMViewerValue, tvCommentsValue;
    /**
     * Static, so it holds the wheel of the most recently created instance; initiateView assigns
     * it, and showLoading and hideLoading null-check it.
     */
    public static ProgressWheel loading;
    /**
     * Starts as the empty UUID string, which a new upload sends as its document id; Edit and
     * NewVersion replace it with the model's entity id.
     */
    String docId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
    String parentFolderId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
    /**
     * True only when Operation is neither Edit nor NewVersion. It decides which merge
     * onActivityResult runs, whether pickers get the Add operation type, and what the service is
     * told on save.
     */
    boolean isAdd = true;
    String opType;
    LinearLayout llDMContributer, llDMViewer, llDMCommentator;
    String strContributor, strCommentator, strViewer, updatedBy;
    /**
     * Working list of members in every role. The merge methods rewrite each entry's roleId and
     * opType, and the save path turns every entry except the 6A31DFB1 role into a permission row.
     */
    private List<DMDocumentUserModel> addedDocumentUserList;
    /**
     * Linked entity ids per role as they stood when the screen opened. They are filled once at the
     * end of setData and never changed afterwards, so the edit merges can tell a starting role
     * from one chosen in this session.
     */
    private Set<String> originalContributorList;
    private Set<String> originalCommentatorList;
    private Set<String> originalViewerList;
    /**
     * Lowercased linked ids of members the edit merges marked DELETE. The contributor merge adds
     * to it without clearing it; the commentator and viewer merges clear it first.
     */
    private Set<String> removedMembers;
    /**
     * Pixel size of the picked file read in setData, or the stored values in Edit mode; sent as
     * the requested thumbnail size.
     */
    int height, width;
    RelativeLayout addVersion;
    TextView lineGrey;
    /**
     * Members of the role being edited, handed to the picker as the MemberList extra; rebuilt on
     * each role-row click.
     */
    ArrayList<DMDocumentUserModel> newList;
    /**
     * Set only in Edit mode from DMDocumentModel.getRolePermission. A user who is a commentator
     * and neither owner nor contributor gets the read-only layout.
     */
    boolean isCommentator = false, isContributor = false, isOwner = false;
    LinearLayout commentLayout;
    /**
     * Time of the last accepted Save, from SystemClock.elapsedRealtime. The Save and home items
     * compare against it to drop taps that come too soon after it.
     */
    private long mLastClickTime = 0;
    /**
     * All comments, including those marked DELETE, as loaded from the model or returned by the
     * comments screen. Save sends each one with its op type.
     */
    private List<DMCommentsModel> dmCommentsModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initiateView must run before setData because it creates the lists and sets and looks up
        // every view setData writes to; initializeActionBar also precedes setData, which sets the
        // action bar title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_add_edit_layout);
        Intent intent = getIntent();
        initiateView();
        initializeActionBar();
        setData(intent);
    }

    /**
     * Each mode fills title, size, media type, pixel size, owner and dates. Shared steps then set
     * the labels, the comment count and the starting-role snapshots. In the edit modes the model's
     * entity id, parent folder id and member list are dereferenced directly, so they must not be
     * null.
     */
    public void setData(Intent intent) {
        opType = intent.getStringExtra("Operation");
        // Edit keeps the stored file: no path is read, so only metadata changes are sent, along
        // with an empty path.
        if (opType != null && opType.equalsIgnoreCase("Edit")) {
            isAdd = false;
            fileName.setEnabled(true);
            fileName.setTextColor(getResources().getColor(R.color.black));
            dmDocumentModel = (DMDocumentModel) intent.getSerializableExtra("DMDocumentModel");
            addedDocumentUserList = dmDocumentModel.getDmDocumentUserModelList();
            fileNameString = dmDocumentModel.getName();
            title = dmDocumentModel.getTitle();
            fileSize = dmDocumentModel.getFileSizeInKB();
            height = dmDocumentModel.getDocHeight();
            width = dmDocumentModel.getDocWidth();
            tvUpdatedonValue.setText(dmDocumentModel.getFormattedModifiedDate());
            // Media type comes from the stored extension here, while the other two modes derive it
            // from the local path.
            mediaTypeId = Utils.getEnumFromFileExtension(dmDocumentModel.getFileExtension()).getId();
            // Images and videos get a thumbnail loaded by the model's thumbnail and storage ids;
            // every other type gets a fixed icon for its media type.
            if (mediaTypeId == MediaType.IMAGE.getId() || mediaTypeId == MediaType.VIDEO.getId()) {
                Utils.setThumbnailOfDM(this, dmDocumentModel.getThumbnailId().toString(), dmDocumentModel.getFileStorageId(), dmDocumentModel.getFileName(), fileImage, "");
            } else {
                fileImage = Utils.setFileIconOnImageView(mediaTypeId, fileImage, "");
            }
            ownerName = dmDocumentModel.getOwnerName();
            docId = dmDocumentModel.getEntityId().toString();
            parentFolderId = dmDocumentModel.getParentFolderId().toString();
            fileDescription.setText(dmDocumentModel.getDescription());
            // Recomputes the model's owner name from its member list.
            dmDocumentModel.setOwnerName(DMDocumentModel.getOwnerName(dmDocumentModel.getDmDocumentUserModelList()));
            // getRoleString returns a tuple of display strings: T1 for viewers, T2 for
            // commentators and T3 for contributors, the same order used throughout this class.
            strContributor = DMDocumentModel.getRoleString(dmDocumentModel.getDmDocumentUserModelList()).getT3();
            strCommentator = DMDocumentModel.getRoleString(dmDocumentModel.getDmDocumentUserModelList()).getT2();
            strViewer = DMDocumentModel.getRoleString(dmDocumentModel.getDmDocumentUserModelList()).getT1();
            updatedBy = dmDocumentModel.getUpdatedBy();
            lineGrey.setVisibility(View.VISIBLE);
            addVersion.setVisibility(View.VISIBLE);
            // Edit shows the stored version number unchanged.
            tvVersionValue.setText(dmDocumentModel.getVersionNumber() + "");
            getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DMEditFile)));

            // getRolePermission gives three flags for this document, read here as T1 owner, T2
            // contributor and T3 commentator.
            isOwner = DMDocumentModel.getRolePermission(docId).getT1();
            isContributor = DMDocumentModel.getRolePermission(docId).getT2();
            isCommentator = DMDocumentModel.getRolePermission(docId).getT3();

            // Only a pure commentator gets the read-only layout. Owners, contributors and a user
            // with none of the three flags keep full editing.
            if (!isOwner && !isContributor && isCommentator) {
                setViewForCommentator();
            }

        } else if (opType != null && opType.equalsIgnoreCase("NewVersion")) {
            // NewVersion keeps the document's id, members and description but takes a newly picked
            // local file, so name, size, media type and pixel size come from that path.
            isAdd = false;
            dmDocumentModel = (DMDocumentModel) intent.getSerializableExtra("DMDocumentModel");
            addedDocumentUserList = dmDocumentModel.getDmDocumentUserModelList();
            path = intent.getStringExtra("FilePath");
            fileName.setEnabled(true);
            fileNameString = AttachmentUtil.getFilename(path);
            // Strips the extension at the last dot: "report.v2.pdf" gives "report.v2". A name with
            // no dot, or one that starts with a dot, keeps the whole file name as the title.
            title = fileNameString;
            if (fileNameString.indexOf(".") > 0)
                title = fileNameString.substring(0, fileNameString.lastIndexOf("."));
            // Size as reported by AttachmentUtil for the local file, converted to a double for
            // display and sending.
            fileSize = Double.valueOf(AttachmentUtil.getFileSizeFromPath(path));
            mediaTypeId = Utils.getMediaTypeByFileNameForOffline(path).getId();
            // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
            // outHeight without loading pixels. For a file BitmapFactory cannot decode, both are
            // -1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            height = options.outHeight;
            width = options.outWidth;
            fileImage = Utils.setFileIconOnImageView(mediaTypeId, fileImage, path);
            ownerName = dmDocumentModel.getOwnerName();
            docId = dmDocumentModel.getEntityId().toString();
            parentFolderId = dmDocumentModel.getParentFolderId().toString();
            fileDescription.setText(dmDocumentModel.getDescription());
            dmDocumentModel.setOwnerName(DMDocumentModel.getOwnerName(dmDocumentModel.getDmDocumentUserModelList()));
            strContributor = DMDocumentModel.getRoleString(dmDocumentModel.getDmDocumentUserModelList()).getT3();
            strCommentator = DMDocumentModel.getRoleString(dmDocumentModel.getDmDocumentUserModelList()).getT2();
            strViewer = DMDocumentModel.getRoleString(dmDocumentModel.getDmDocumentUserModelList()).getT1();
            updatedBy = dmDocumentModel.getUpdatedBy();
            lineGrey.setVisibility(View.VISIBLE);
            addVersion.setVisibility(View.VISIBLE);
            // Shows the next version number: a stored version 3 displays as 4.
            tvVersionValue.setText(dmDocumentModel.getVersionNumber() + 1 + "");
            getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DMEditFile)));
            // Updated-on shows the current time, because the new version is not saved yet.
            tvUpdatedonValue.setText(Utils.formatDate(this, new Date(), DateStyleEnum.StyleType.LONG) + " " + Utils.formatTime(this, new Date(), TimeStyleEnum.StyleType.SHORT));
        } else {
            // Any other Operation value, or none, is a new upload into the folder given by the
            // FolderId extra.
            getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DMNewFile)));
            tvVersionValue.setText("1");
            // The name field is disabled for new uploads, and Save reads it back only in Edit
            // mode, so the title is the file's own name without extension.
            fileName.setEnabled(false);
            path = intent.getStringExtra("FilePath");
            parentFolderId = intent.getStringExtra("FolderId");
            // A missing or empty FolderId becomes the empty UUID string.
            if (TextUtils.isEmpty(parentFolderId)) {
                parentFolderId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
            }
            fileNameString = AttachmentUtil.getFilename(path);
            // The title drops the extension at the last dot, as in NewVersion.
            title = fileNameString;
            if (fileNameString.indexOf(".") > 0)
                title = fileNameString.substring(0, fileNameString.lastIndexOf("."));
            fileSize = Double.valueOf(AttachmentUtil.getFileSizeFromPath(path));
            mediaTypeId = Utils.getMediaTypeByFileNameForOffline(path).getId();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            height = options.outHeight;
            width = options.outWidth;
            // The uploader is shown as the owner of a new document.
            ownerName = EwpSession.getSharedInstance().getUserName();
            lineGrey.setVisibility(View.GONE);
            addVersion.setVisibility(View.GONE);
            fileImage = Utils.setFileIconOnImageView(mediaTypeId, fileImage, path);
            tvUpdatedonValue.setText(Utils.formatDate(this, new Date(), DateStyleEnum.StyleType.LONG) + " " + Utils.formatTime(this, new Date(), TimeStyleEnum.StyleType.SHORT));
        }
        // From here on the steps are shared by all three modes.
        tvFileSizeValue.setText(Utils.getFileSize(fileSize));
        fileName.setText(title);
        tvOwnerValue.setText(ownerName);
        // The play overlay marks videos only.
        if (mediaTypeId == MediaType.VIDEO.getId()) {
            ivPLay.setVisibility(View.VISIBLE);
        } else {
            ivPLay.setVisibility(View.GONE);
        }

        // updatedBy is set only in the edit modes. When it is empty, the current user's name is
        // both shown and stored in updatedBy.
        if (!TextUtils.isEmpty(updatedBy)) {
            try {
                // Looks the updater up as an employee and joins the first two parts of the
                // returned tuple with a space. On EwpException the field keeps its layout value.
                Tuple1.Tuple3<String, String, String, String> name = new EmployeeData().getEmployeeNameAndThumbnail(dmDocumentModel.getUpdatedBy());
                tvUpdatedbyValue.setText(name.getT1() + " " + name.getT2());
            } catch (EwpException e) {
                e.printStackTrace();
            }
        } else {
            updatedBy = EwpSession.getSharedInstance().getUserName();
            tvUpdatedbyValue.setText(updatedBy);
        }
        // Each role label is hidden when its string is null or empty, as happens for a new upload,
        // where none of the three is set.
        if (!TextUtils.isEmpty(strCommentator)) {
            tvDMCommentatorValue.setText(strCommentator);
            tvDMCommentatorValue.setVisibility(View.VISIBLE);
        } else {
            tvDMCommentatorValue.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(strContributor)) {
            tvDMContributerValue.setText(strContributor);
            tvDMContributerValue.setVisibility(View.VISIBLE);
        } else {
            tvDMContributerValue.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(strViewer)) {
            tvDMViewerValue.setText(strViewer);
            tvDMViewerValue.setVisibility(View.VISIBLE);
        } else {
            tvDMViewerValue.setVisibility(View.GONE);
        }

        // Comments exist only in the edit modes. For a new upload dmDocumentModel is null and the
        // count keeps its layout value.
        if (dmDocumentModel != null && dmDocumentModel.getDmCommentsModelList() != null) {
            setCommentData(dmDocumentModel.getDmCommentsModelList());
        }
        // Records each member's starting role in the three sets by linked entity id. Members with
        // the 6A31DFB1 role or any other role id go in none of them. For a new upload the list is
        // the empty one from initiateView, so all three sets stay empty.
        for (int i = 0; i < addedDocumentUserList.size(); i++) {
            DMDocumentUserModel dmDocumentUserModel = addedDocumentUserList.get(i);
            if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                originalContributorList.add(addedDocumentUserList.get(i).getLinkedEntityId().toString());
            } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                originalCommentatorList.add(addedDocumentUserList.get(i).getLinkedEntityId().toString());
            } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                originalViewerList.add(addedDocumentUserList.get(i).getLinkedEntityId().toString());
            }
        }
    }

    private void initializeActionBar() {
        // Shows the cancel icon in place of the back arrow; a tap reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable newDrawable = ContextCompat.getDrawable(this, R.drawable.ic_action_cancel);
        getSupportActionBar().setHomeAsUpIndicator(newDrawable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the chat add-room menu, whose add_contact_done item acts as Save on this screen.
        getMenuInflater().inflate(R.menu.menu_chat_add_room, menu);
        return true;
    }

    /**
     * Save builds the upload request and starts it on a new thread; home closes the screen. Both
     * ignore taps that come too soon after the last accepted Save.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        int id = item.getItemId();
        switch (id) {
            case R.id.add_contact_done:
                // A second Save within 1.5 s of the last accepted one is swallowed, so a double
                // tap does not start two uploads.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1500) {
                    return true;
                }
                // Only Edit mode reads the name field back; the other modes keep the title and
                // name taken from the file.
                if (opType != null && opType.equalsIgnoreCase("Edit")) {
                    fileNameString = fileName.getText().toString();
                    title = fileNameString;
                    // Rejects backslash, slash, colon, asterisk, question mark, angle brackets and
                    // the pipe. A single match shows the dialog and nothing is sent.
                    Pattern pattern = Pattern.compile("[\\\\/:*?<>|]");
                    Matcher matcher = pattern.matcher(fileNameString);
                    if (matcher.find()) {
                        ValidationAlertDialog("A file name can't contain any of the following characters: \\\\/:*?<>|.");
                        return true;
                    }
                    // The stored extension is added back: title "Budget" with extension "xlsx" is
                    // sent as file name "Budget.xlsx", while the bare text is sent as the title.
                    fileNameString = fileNameString + "." + dmDocumentModel.getFileExtension();
                }
                Utils.hideKeyboard(this);
                // The timestamp is taken only after validation, so a rejected name does not block
                // the next attempt.
                mLastClickTime = SystemClock.elapsedRealtime();
                showLoading();
                AddUpdateDocumentModel addUpdateDocumentModel = new AddUpdateDocumentModel();
                List<DMRolePermissionModel> dMRolePermissionModelList = new ArrayList<>();
                List<AddCommentModel> addCommentModelList = new ArrayList<>();
                // Every member except those with the 6A31DFB1 role becomes one permission row for
                // this document, carrying its pending op type. The role id decides documentRole,
                // and any id outside the three matched ones is sent as DOCUMENT_OWNER.
                if (addedDocumentUserList != null && addedDocumentUserList.size() > 0) {
                    for (int i = 0; i < addedDocumentUserList.size(); i++) {
                        DMDocumentUserModel dmDocumentUserModel = addedDocumentUserList.get(i);
                        if (!dmDocumentUserModel.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
                            DMRolePermissionModel dmRolePermissionModel = new DMRolePermissionModel();
                            dmRolePermissionModel.setEntityType(EDEntityType.DM_DOCUMENT.getId());
                            dmRolePermissionModel.setEntityId(docId);
                            dmRolePermissionModel.setLinkEntityId(dmDocumentUserModel.getLinkedEntityId().toString());
                            dmRolePermissionModel.setLinkEntityType(dmDocumentUserModel.getLinkedEntityType());
                            dmRolePermissionModel.setOperationType(dmDocumentUserModel.getOpType().getId());
                            dmRolePermissionModel.setLinkEntityName(dmDocumentUserModel.getLinkedEntityName());
                            if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31"))
                                dmDocumentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_CONTRIBUTOR.getId());
                            else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD"))
                                dmDocumentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_COMMENTATOR.getId());
                            else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445"))
                                dmDocumentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_VIEWER.getId());
                            else
                                dmDocumentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_OWNER.getId());
                            dmRolePermissionModel.setRolePermission(dmDocumentUserModel.getDocumentRole());
                            dMRolePermissionModelList.add(dmRolePermissionModel);
                        }
                    }
                }
                if (dmCommentsModelList != null && dmCommentsModelList.size() > 0) {
                    // Comments are sent in reverse of the stored order. A copy is reversed, so
                    // every send uses the same order.
                    List<DMCommentsModel> orderedComments = new ArrayList<>(dmCommentsModelList);
                    Collections.reverse(orderedComments);
                    for (int i = 0; i < orderedComments.size(); i++) {
                        DMCommentsModel commentMdl = orderedComments.get(i);
                        AddCommentModel addCommentModel = new AddCommentModel();
                        // Each comment needs a non-null entity id, text and op type. DELETE-marked
                        // comments are included with their op type.
                        addCommentModel.setCommentId(commentMdl.getEntityId().toString());
                        addCommentModel.setCommentText(commentMdl.getCommentText().toString());
                        addCommentModel.setOperationType(commentMdl.getOpType().getId());
                        addCommentModelList.add(addCommentModel);
                    }
                }

                // docId is the empty UUID string for a new upload.
                addUpdateDocumentModel.setDocumentId(docId);
                // The owner entity is the signed-in employee in every mode.
                addUpdateDocumentModel.setDocOwnerEntityId(EwpSession.getSharedInstance().getStringUserId());
                addUpdateDocumentModel.setDocOwnerEntityType(EDEntityType.EMPLOYEE.getId());
                addUpdateDocumentModel.setDocFileName(fileNameString);
                addUpdateDocumentModel.setTitle(title);
                addUpdateDocumentModel.setDescription(fileDescription.getText().toString());
                addUpdateDocumentModel.setDocFileSizeInKB(fileSize);
                // These are the pixel sizes read in setData; for a file BitmapFactory could not
                // decode, they are -1.
                addUpdateDocumentModel.setReqThumbnailHeight(height);
                addUpdateDocumentModel.setReqThumbnailWidth(width);
                addUpdateDocumentModel.setMediaType(mediaTypeId);
                addUpdateDocumentModel.setFolderId(parentFolderId);
                addUpdateDocumentModel.setAddUpdateUserPermissionModel(dMRolePermissionModelList);
                addUpdateDocumentModel.setCommentModel(addCommentModelList);

                // Without a network the wheel is hidden again and an alert is shown; nothing is
                // kept for a later attempt.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    // Copied to a final local so the anonymous thread can capture it.
                    final AddUpdateDocumentModel addUpdateDocumentModel1 = addUpdateDocumentModel;
                    // The upload runs off the UI thread. DocumentEdService reports through
                    // requestCallback, so onSuccess or onFailure ends the loading state. path and
                    // fileNameString are fields and are read when the thread runs.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            // The request body travels as a JSON string alongside the path, name
                            // and media type id, and isAdd is passed through.
                            new DocumentEdService().uploadAndSendDocument(path, fileNameString, String.valueOf(mediaTypeId),
                                    requestCallback, activity, new Gson().toJson(addUpdateDocumentModel1), isAdd);
                        }
                    };
                    t.start();
                } else {
                    hideLoading();
                    Utils.alertDialog(activity, "", activity.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
                // result stays false, so super.onOptionsItemSelected is still called for Save.
                break;
            case android.R.id.home:
                // Home taps within 1 s of an accepted Save are ignored; later taps close the
                // screen even if the upload is still running.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return true;
                }
                Utils.hideKeyboard(this);
                onBackPressed();
                break;
        }
        return result || super.onOptionsItemSelected(item);
    }

    public void ValidationAlertDialog(String message) {
        // Shows the message, styled through Utils.actionBarTitle, in a dialog that cannot be
        // cancelled and whose only button closes it.
        SpannableString errorTitle = Utils.actionBarTitle(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorTitle)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog creates its buttons only when shown, so the typeface is applied after show.
        Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alertButton.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    public void initiateView() {
        // Creates the member list and role sets before setData fills them, looks up the views,
        // applies the shared typeface and wires the three role rows, the add-version row and the
        // comment row to onClick.
        addedDocumentUserList = new ArrayList<>();
        fileImage = (ImageView) findViewById(R.id.fileImage);
        originalContributorList = new HashSet<>();
        originalCommentatorList = new HashSet<>();
        originalViewerList = new HashSet<>();
        removedMembers = new HashSet<>();
        ivPLay = (ImageView) findViewById(R.id.ivPLay);
        fileName = (EditText) findViewById(R.id.fileName);
        fileName.setTypeface(EdApplication.HELVETICA_NEUE);
        fileDescription = (EditText) findViewById(R.id.fileDescription);
        fileDescription.setTypeface(EdApplication.HELVETICA_NEUE);
        tvVersionValue = (TextView) findViewById(R.id.tvVersionValue);
        tvVersionValue.setTypeface(EdApplication.HELVETICA_NEUE);
        // Assigns the static loading field, replacing any value left by an earlier instance.
        loading = (ProgressWheel) findViewById(R.id.loading);
        tvOwnerValue = (TextView) findViewById(R.id.tvOwnerValue);
        tvOwnerValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvFileSizeValue = (TextView) findViewById(R.id.tvFileSizeValue);
        tvFileSizeValue.setTypeface(EdApplication.HELVETICA_NEUE);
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
        tvCommentsValue = (TextView) findViewById(R.id.tvCommentsValue);
        tvCommentsValue.setTypeface(EdApplication.HELVETICA_NEUE);
        llDMViewer = (LinearLayout) findViewById(R.id.llDMViewer);
        llDMContributer = (LinearLayout) findViewById(R.id.llDMContributer);
        llDMCommentator = (LinearLayout) findViewById(R.id.llDMCommentator);
        llDMContributer.setOnClickListener(DMFileAddEditActivity.this);
        llDMCommentator.setOnClickListener(DMFileAddEditActivity.this);
        llDMViewer.setOnClickListener(DMFileAddEditActivity.this);
        addVersion = (RelativeLayout) findViewById(R.id.AddVersion);
        addVersion.setOnClickListener(DMFileAddEditActivity.this);
        lineGrey = (TextView) findViewById(R.id.lineGrey);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        commentLayout.setOnClickListener(this);

    }

    private void setViewForCommentator() {
        // Greys the labels and fields, removes the role rows' click listeners and hides the
        // add-version row. The comment row and the Save item stay active, so a commentator can
        // still change comments and save.
        tvDMViewerValue.setTextColor(getResources().getColor(R.color.darkGrey));
        tvDMCommentatorValue.setTextColor(getResources().getColor(R.color.darkGrey));
        tvDMContributerValue.setTextColor(getResources().getColor(R.color.darkGrey));
        fileName.setTextColor(getResources().getColor(R.color.darkGrey));
        fileName.setTextColor(getResources().getColor(R.color.darkGrey));
        llDMContributer.setOnClickListener(null);
        llDMCommentator.setOnClickListener(null);
        llDMViewer.setOnClickListener(null);
        fileName.setTextColor(getResources().getColor(R.color.darkGrey));
        fileName.setEnabled(false);
        fileDescription.setEnabled(false);
        fileDescription.setTextColor(getResources().getColor(R.color.darkGrey));
        lineGrey.setVisibility(View.GONE);
        addVersion.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = 0;
        switch (v.getId()) {
            case R.id.fileImage:
                // Opens the file with the local path and name; localMediaId stays empty unless a
                // model was loaded.
                String localMediaId = "";
                if (dmDocumentModel != null)
                    localMediaId = dmDocumentModel.getThumbnailId().toString();
                Utils.openFile(this, path.toString(), fileNameString, localMediaId, Utils.getMediaTypeByFileName(fileNameString), DMFileDetailActivity.class.getName());
                break;
            case R.id.llDMContributer:
                // The selection lists on DMSelectContactActivity are static and shared. This case
                // clears all three before refilling them.
                SelectionRowAdapter.chatSelectionRowList.clear();
                DMSelectContactActivity.selectedContributorList.clear();
                DMSelectContactActivity.selectedCommentatorList.clear();
                DMSelectContactActivity.selectedViewerList.clear();
                EwpSession.getSharedInstance().setSelectedTab("");
                // Splits the members. Contributor-role entries not marked DELETE become newList
                // and are stamped DOCUMENT_CONTRIBUTOR. Viewers, 6A31DFB1-role members and
                // commentators fill the picker's static lists by lowercased linked id. This loop
                // does not check DELETE for those three groups.
                int dcSize = addedDocumentUserList.size();
                newList = new ArrayList<>();
                for (i = 0; i < dcSize; i++) {
                    DMDocumentUserModel dmDocumentUserModel = addedDocumentUserList.get(i);
                    if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31") && dmDocumentUserModel.getOpType() != DatabaseOperationType.DELETE) {
                        dmDocumentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_CONTRIBUTOR.getId());
                        newList.add(dmDocumentUserModel);
                    } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                        DMSelectContactActivity.selectedViewerList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                    } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
                        DMSelectContactActivity.selectedContributorList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                    } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                        DMSelectContactActivity.selectedCommentatorList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                    }
                }
                Intent intent = new Intent(this, DMSelectContactActivity.class);
                // For a new upload the current user is put in the picker's contributor list and
                // the picker is told Add; for edits it is told "update".
                if (isAdd) {
                    DMSelectContactActivity.selectedContributorList.add(EwpSession.getSharedInstance().getStringUserId());
                    intent.putExtra("OperationType", Commons.Add);
                } else {
                    intent.putExtra("OperationType", "update");
                }
                intent.putExtra("MemberType", Commons.DocumentContributor);
                intent.putExtra("MemberList", newList);
                // Request code 2 returns the chosen members to onActivityResult.
                startActivityForResult(intent, 2);
                break;
            case R.id.llDMViewer:

                // Same flow for viewers, but DELETE-marked members are skipped entirely, and both
                // contributor-role and 6A31DFB1-role members fill the contributor list.
                EwpSession.getSharedInstance().setSelectedTab("");
                DMSelectContactActivity.selectedContributorList.clear();
                DMSelectContactActivity.selectedCommentatorList.clear();
                DMSelectContactActivity.selectedViewerList.clear();
                int ediSize = addedDocumentUserList.size();
                newList = new ArrayList<>();
                for (i = 0; i < ediSize; i++) {
                    DMDocumentUserModel dmDocumentUserModel = addedDocumentUserList.get(i);
                    if (dmDocumentUserModel.getOpType() != DatabaseOperationType.DELETE) {
                        if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                            dmDocumentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_VIEWER.getId());
                            newList.add(dmDocumentUserModel);
                            DMSelectContactActivity.selectedViewerList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                        } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                            DMSelectContactActivity.selectedCommentatorList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                        } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31") || dmDocumentUserModel.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
                            DMSelectContactActivity.selectedContributorList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                        }
                    }
                }
                // The adapter's shared selection list is cleared after the loop here, not before
                // it as in the contributor case.
                SelectionRowAdapter.chatSelectionRowList.clear();
                final Intent vIntent = new Intent(this, DMSelectContactActivity.class);
                if (isAdd) {
                    DMSelectContactActivity.selectedContributorList.add(EwpSession.getSharedInstance().getStringUserId());
                    vIntent.putExtra("OperationType", Commons.Add);
                } else {
                    vIntent.putExtra("OperationType", "update");
                }
                vIntent.putExtra("MemberType", Commons.DocumentViewer);
                vIntent.putExtra("MemberList", newList);
                startActivityForResult(vIntent, 2);

                break;
            case R.id.llDMCommentator:
                // Mirrors the viewer case, with commentator as the role being edited.
                EwpSession.getSharedInstance().setSelectedTab("");
                DMSelectContactActivity.selectedContributorList.clear();
                DMSelectContactActivity.selectedCommentatorList.clear();
                DMSelectContactActivity.selectedViewerList.clear();
                int csSize = addedDocumentUserList.size();
                newList = new ArrayList<>();
                for (i = 0; i < csSize; i++) {
                    DMDocumentUserModel dmDocumentUserModel = addedDocumentUserList.get(i);
                    if (dmDocumentUserModel.getOpType() != DatabaseOperationType.DELETE) {
                        if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                            dmDocumentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_COMMENTATOR.getId());
                            newList.add(dmDocumentUserModel);
                            DMSelectContactActivity.selectedCommentatorList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                        } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                            DMSelectContactActivity.selectedViewerList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                        } else if (dmDocumentUserModel.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31") || dmDocumentUserModel.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
                            DMSelectContactActivity.selectedContributorList.add(dmDocumentUserModel.getLinkedEntityId().toString().toLowerCase());
                        }
                    }
                }
                SelectionRowAdapter.chatSelectionRowList.clear();
                final Intent cIntent = new Intent(this, DMSelectContactActivity.class);
                if (isAdd) {
                    DMSelectContactActivity.selectedContributorList.add(EwpSession.getSharedInstance().getStringUserId());
                    cIntent.putExtra("OperationType", Commons.Add);
                } else {
                    cIntent.putExtra("OperationType", "update");
                }
                cIntent.putExtra("MemberType", Commons.DocumentCommentator);
                cIntent.putExtra("MemberList", newList);
                startActivityForResult(cIntent, 2);

                break;

            case R.id.AddVersion:
                // Opens the sheet of sources for a new file version.
                showOptionDialog(this);
                break;
            case R.id.commentLayout:
                // Opens the comments screen with the full comment list, DELETE-marked entries
                // included; the result comes back under request code 6. A new upload reports
                // version 1.
                Intent cIntent1 = new Intent(this, DMCommentsActivity.class);
                cIntent1.putExtra("OperationType", "update");
                // The field is an ArrayList from its initializer, so the cast to Serializable
                // holds.
                cIntent1.putExtra("commentList", (Serializable) dmCommentsModelList);
                cIntent1.putExtra("DocumentId", docId);
                cIntent1.putExtra("From", "EditFile");
                if (dmDocumentModel != null)
                    cIntent1.putExtra("VersionNumber", dmDocumentModel.getVersionNumber());
                else
                    cIntent1.putExtra("VersionNumber", 1);
                startActivityForResult(cIntent1, 6);

                break;
        }
    }

    public void showOptionDialog(final Activity activity) {
        // Offers library, photo and video as sources for a new version. The tapped row's label
        // text, not its position, is passed to AttachmentUtil.selectOption together with the
        // current model.
        Options = new ArrayList<>();
        Options.add(getResources().getString(R.string.PFActivityStreamChooseFromLibraryMob));
        Options.add(getResources().getString(R.string.CommonTakePhotoMob));
        Options.add(getResources().getString(R.string.PFActivityStreamTakeVideoAnd));
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView sTextView = (TextView) view.findViewById(R.id.text_view);
                sTextView.setTypeface(EdApplication.HELVETICA_NEUE);
                // Closes the shared sheet opened by Utils.openDialogSheet before starting the
                // chosen source.
                Utils.alertDialog.dismiss();
                AttachmentUtil.selectOption(sTextView.getText().toString(), activity, dmDocumentModel, null, DMFileAddEditActivity.this);
            }
        };

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet's own close control only dismisses it.
                Utils.alertDialog.dismiss();
            }
        };

        // Cancelling the sheet does nothing further.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };

        DialogAdapter adapter = new DialogAdapter(activity, Options);
        Utils.openDialogSheet(activity, adapter, listener, cancelListener, mOnClickListener);
    }

    @Override
    public void onSuccess(String reqTag, Object result) {
        try {
            hideLoading();
            String s = (String) result;
            List<SyncTransaction> list = SyncTransaction.parseJson(new JSONArray(s));
            SyncService syncService = new SyncService();
            syncService.syncOnlineOpsResultWithLocal(list);
            // finish runs only after the local sync has succeeded.
            finish();
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskDetailActivity: onSuccess: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
        } catch (JSONException e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskDetailActivity: onSuccess: Exception: JSONException: " + EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onFailure(String reqTag, final Object err) {
        hideLoading();
        final Context mContext = this;
        if (err instanceof EwpException) {
            EwpException e = (EwpException) err;
            ReportingError errorHandler = new ReportingError(mContext);
            final String finalStrMessage = errorHandler.checkResponse(e);
            if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) && !"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
                // The dialog is posted to the UI thread so it appears whichever thread delivered
                // the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {
                            Utils.alertDialog(DMFileAddEditActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }

        }
    }

    private void setCommentData(List<DMCommentsModel> dmComments) {
        // Keeps every comment, DELETE-marked ones included, in dmCommentsModelList for sending,
        // then removes DELETE entries from the argument list itself to count the visible ones.
        // With three comments, one of them DELETE, the label shows 2 followed by the
        // PFFeedbackComments string; one shows "1 comment"; none clears the label.
        if (dmComments != null) {
            // The copy is taken before the removal loop below, so deleted comments are still sent
            // on save.
            dmCommentsModelList.clear();
            dmCommentsModelList.addAll(dmComments);
            for (int i = 0; i < dmComments.size(); i++) {
                if (dmComments.get(i).getOpType() == DatabaseOperationType.DELETE) {
                    dmComments.remove(i);
                    // Steps back after a removal so the element that shifted into slot i is
                    // checked as well.
                    i--;
                }
            }
            if (dmComments.size() > 1) {
                tvCommentsValue.setText(dmComments.size() + " " + getResources().getString(R.string.PFFeedbackComments));
            } else {
                if (dmComments.size() == 0)
                    tvCommentsValue.setText("");
                else
                    tvCommentsValue.setText(dmComments.size() + " comment");
            }
        } else {
            tvCommentsValue.setText("");
        }
    }

    //Method to show the progress bar
    private void showLoading() {
        // Posts to the UI thread so any thread may call it; the isShown check skips a wheel that
        // is already visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null && !loading.isShown()) {
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //Method to hide the progress bar
    private void hideLoading() {
        // Hides this screen's wheel and, through a second post, the shared
        // Utils.chatFragmentLoading; each one is null-checked before use.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.chatFragmentLoading != null && !Utils.chatFragmentLoading.isShown()) {
                    Utils.chatFragmentLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String memberType;
        switch (requestCode) {
            case 2:
                if (data != null) {
                    // MemberType names which role row started the picker.
                    List<DMDocumentUserModel> documentUserModel = (List<DMDocumentUserModel>) data.getSerializableExtra("MemberList");
                    memberType = data.getStringExtra("MemberType");
                    // New uploads only merge roles; edits also set per-member op types.
                    if (isAdd) {
                        onActivityResultOnAdd(documentUserModel, memberType);
                    } else {
                        onActivityResultOnEdit(documentUserModel, memberType);
                    }
                }
                break;
            case 6:
                if (data != null) {
                    // The returned list replaces the stored comments through setCommentData; a
                    // null extra leaves them unchanged.
                    List<DMCommentsModel> dmComments = (ArrayList<DMCommentsModel>) data.getSerializableExtra("commentList");
                    if (dmComments != null) {
                        setCommentData(dmComments);

                    }
                }
                break;
        }
        if (resultCode == RESULT_OK) {
            AttachmentUtil.handleAttachmentResult(requestCode, data, DMFileAddEditActivity.this, this, dmDocumentModel);
        }
    }

    /**
     * Looks for an entry whose linked entity id equals documentId, ignoring case; a null list
     * yields false. Callers pass a member's linked entity id as documentId.
     */
    public boolean isContains(List<DMDocumentUserModel> smallList, String documentId, String userId) {
        if (smallList != null) {
            int listSize = smallList.size();
            for (int i = 0; i < listSize; i++) {
                if (smallList.get(i).getLinkedEntityId().toString().equalsIgnoreCase(documentId)) {
                    return true;
                }
            }
        }
        return false;
    }


    // On activity result when file is in Add permission
    public void onActivityResultOnAdd(List<DMDocumentUserModel> documentUserModel, String memberType) {
        if (Commons.DocumentContributor.equalsIgnoreCase(memberType)) {
            ArrayList<DMDocumentUserModel> contributorTemp = new ArrayList<>();
            for (int i = 0; i < addedDocumentUserList.size(); i++) {
                if (DMSelectContactActivity.isContains(documentUserModel, addedDocumentUserList.get(i).getEntityId().toString())) {
                    DMDocumentUserModel dm = addedDocumentUserList.get(i);
                    dm.setRoleId("D3245917-1609-40E5-89F8-490E20014F31");
                    contributorTemp.add(dm);
                } else if (addedDocumentUserList.get(i).getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD") || addedDocumentUserList.get(i).getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                    contributorTemp.add(addedDocumentUserList.get(i));
                }
            }
            for (int j = 0; j < documentUserModel.size(); j++) {
                if (!DMSelectContactActivity.isContains(contributorTemp, documentUserModel.get(j).getEntityId().toString())) {
                    contributorTemp.add(documentUserModel.get(j));
                }
            }
            addedDocumentUserList.clear();
            addedDocumentUserList.addAll(contributorTemp);

            // The contributor label is built from the picker's list itself; the other two labels
            // are built from the merged list.
            tvDMContributerValue.setText(DMDocumentModel.getRoleString(documentUserModel).getT3());
            tvDMContributerValue.setVisibility(View.VISIBLE);
            tvDMCommentatorValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT2());
            tvDMCommentatorValue.setVisibility(View.VISIBLE);
            tvDMViewerValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT1());
            tvDMViewerValue.setVisibility(View.VISIBLE);
        } else if (Commons.DocumentCommentator.equalsIgnoreCase(memberType)) {
            // Commentator branch: picked members take the commentator role id, viewers and
            // contributors are kept, and commentators who were not picked again are dropped.
            ArrayList<DMDocumentUserModel> contributorTemp = new ArrayList<>();
            for (int i = 0; i < addedDocumentUserList.size(); i++) {
                if (DMSelectContactActivity.isContains(documentUserModel, addedDocumentUserList.get(i).getEntityId().toString())) {
                    DMDocumentUserModel dm = addedDocumentUserList.get(i);
                    dm.setRoleId("B64EC2C6-F3D6-44FF-8552-8835DAD196CD");
                    contributorTemp.add(dm);
                } else if (addedDocumentUserList.get(i).getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                    contributorTemp.add(addedDocumentUserList.get(i));
                } else if (addedDocumentUserList.get(i).getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                    contributorTemp.add(addedDocumentUserList.get(i));
                }
            }
            for (int j = 0; j < documentUserModel.size(); j++) {
                if (!DMSelectContactActivity.isContains(contributorTemp, documentUserModel.get(j).getEntityId().toString())) {
                    contributorTemp.add(documentUserModel.get(j));
                }
            }
            addedDocumentUserList.clear();
            addedDocumentUserList.addAll(contributorTemp);

            tvDMCommentatorValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT2());
            tvDMCommentatorValue.setVisibility(View.VISIBLE);
            tvDMViewerValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT1());
            tvDMViewerValue.setVisibility(View.VISIBLE);
        } else {
            // Viewer branch: every existing member with one of the three role ids is kept and no
            // role id is rewritten, so a viewer left out of the new selection stays in the list.
            ArrayList<DMDocumentUserModel> contributorTemp = new ArrayList<>();
            for (int i = 0; i < addedDocumentUserList.size(); i++) {
                if (addedDocumentUserList.get(i).getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                    contributorTemp.add(addedDocumentUserList.get(i));
                } else if (addedDocumentUserList.get(i).getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                    contributorTemp.add(addedDocumentUserList.get(i));
                } else if (addedDocumentUserList.get(i).getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
                    DMDocumentUserModel dm1 = addedDocumentUserList.get(i);
                    contributorTemp.add(dm1);
                }
            }
            // Picks not already present by entity id are appended with the role and op type they
            // came back with.
            for (int j = 0; j < documentUserModel.size(); j++) {
                if (!DMSelectContactActivity.isContains(contributorTemp, documentUserModel.get(j).getEntityId().toString())) {
                    contributorTemp.add(documentUserModel.get(j));
                }
            }
            addedDocumentUserList.clear();
            addedDocumentUserList.addAll(contributorTemp);

            tvDMViewerValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT1());
            tvDMViewerValue.setVisibility(View.VISIBLE);
        }

    }

    //on activity result when the file is in edit permission
    public void onActivityResultOnEdit(List<DMDocumentUserModel> documentUserModel, String memberType) {
        if (Commons.DocumentContributor.equalsIgnoreCase(memberType)) {
            ArrayList<DMDocumentUserModel> contributorTemp = new ArrayList<>();
            for (int i = 0; i < addedDocumentUserList.size(); i++) {
                DMDocumentUserModel documentUser = addedDocumentUserList.get(i);
                boolean contains = isContains(documentUserModel, documentUser.getLinkedEntityId().toString(), documentUser.getEntityId().toString());

                // Case: selected and originally a contributor then operation type - None
                if (contains && originalContributorList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.NONE);
                }

                // Case: not selected and originally a commentator/viewer then operation type - None/delete based on roleId
                else if (!contains && (originalCommentatorList.contains(documentUser.getLinkedEntityId().toString()) || originalViewerList.contains(documentUser.getLinkedEntityId().toString()))) {
                    // A member who started as commentator or viewer but now holds the contributor
                    // role id was moved into it earlier on this screen. Leaving them out of
                    // contributors marks them DELETE instead of restoring the old role.
                    if (!documentUser.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                        if (documentUser.getOpType() != DatabaseOperationType.DELETE) {
                            documentUser.setOpType(DatabaseOperationType.NONE);
                        }
                    } else {
                        documentUser.setOpType(DatabaseOperationType.DELETE);
                        removedMembers.add(documentUser.getLinkedEntityId().toString().toLowerCase());
                    }
                }

                // Case: selected but not originally a contributor then operation type - Update
                else if (contains && !originalContributorList.contains(documentUser.getLinkedEntityId().toString()) && !originalCommentatorList.contains(documentUser.getLinkedEntityId().toString()) && !originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.UPDATE);
                    documentUser.setRoleId("D3245917-1609-40E5-89F8-490E20014F31");
                } else if (contains && !originalContributorList.contains(documentUser.getLinkedEntityId().toString()) && (originalCommentatorList.contains(documentUser.getLinkedEntityId().toString()) || originalViewerList.contains(documentUser.getLinkedEntityId().toString()))) {
                    documentUser.setOpType(DatabaseOperationType.UPDATE);
                    documentUser.setRoleId("D3245917-1609-40E5-89F8-490E20014F31");
                }

                // Case: not selected but originally a contributor then operation type - Delete
                else if (!contains && originalContributorList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.DELETE);
                    removedMembers.add(documentUser.getLinkedEntityId().toString().toLowerCase());
                }


                // Case: newly added commentator that is not selected keeps operation type - Add
                else if (!contains && !originalCommentatorList.contains(documentUser.getLinkedEntityId().toString()) && documentUser.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD") && documentUser.getOpType() == DatabaseOperationType.ADD) {
                    // continue skips the removedMembers step below; the entry is kept unchanged.
                    contributorTemp.add(documentUser);
                    continue;
                }

                // Case: newly added viewer that is not selected keeps operation type - Add
                else if (!contains && !originalViewerList.contains(documentUser.getLinkedEntityId().toString()) && documentUser.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445") && documentUser.getOpType() == DatabaseOperationType.ADD) {
                    contributorTemp.add(documentUser);
                    continue;
                }

                // Case: not selected with the 6A31DFB1 role then operation type - None
                else if (!contains && documentUser.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
                    documentUser.setOpType(DatabaseOperationType.NONE);
                } else {
                    // Entries that match no case are logged and, because of the continue, dropped
                    // from addedDocumentUserList.
                    Log.i("EditTask", "Ignored Assignee Name: " + documentUser.getFullName());
                    Log.i("EditTask", "Ignored Assignee MemberId: " + documentUser.getLinkedEntityId());
                    continue;
                }
                // For entries not marked DELETE, the linked id is looked up in removedMembers as
                // it is and, when found, removed in lowercase form.
                if (documentUser.getOpType() != DatabaseOperationType.DELETE) {
                    if (removedMembers.contains(documentUser.getLinkedEntityId().toString())) {
                        removedMembers.remove(documentUser.getLinkedEntityId().toString().toLowerCase());
                    }
                }
                contributorTemp.add(documentUser);
            }

            // Picked members not yet in the list are new to the document: they become ADD and are
            // tied to docId.
            for (int j = 0; j < documentUserModel.size(); j++) {
                if (!isContains(contributorTemp, documentUserModel.get(j).getLinkedEntityId().toString(), documentUserModel.get(j).getEntityId().toString())) {
                    DMDocumentUserModel dmDocumentUserModel = documentUserModel.get(j);
                    dmDocumentUserModel.setOpType(DatabaseOperationType.ADD);
                    dmDocumentUserModel.setDocumentId(docId);
                    contributorTemp.add(documentUserModel.get(j));
                }
            }
            addedDocumentUserList.clear();
            addedDocumentUserList.addAll(contributorTemp);

            // As in the add merge, the contributor label comes from the picker's list and the
            // others from the merged list.
            tvDMContributerValue.setText(DMDocumentModel.getRoleString(documentUserModel).getT3());
            tvDMContributerValue.setVisibility(View.VISIBLE);
            tvDMCommentatorValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT2());
            tvDMCommentatorValue.setVisibility(View.VISIBLE);
            tvDMViewerValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT1());
            tvDMViewerValue.setVisibility(View.VISIBLE);
        } else if (Commons.DocumentCommentator.equalsIgnoreCase(memberType)) {
            // The commentator and viewer merges start with an empty removedMembers; the
            // contributor merge keeps what was there.
            removedMembers.clear();
            ArrayList<DMDocumentUserModel> commentatorTemp = new ArrayList<>();
            for (int i = 0; i < addedDocumentUserList.size(); i++) {
                DMDocumentUserModel documentUser = addedDocumentUserList.get(i);
                boolean contains = isContains(documentUserModel, documentUser.getLinkedEntityId().toString(), documentUser.getEntityId().toString());

                // Case: selected and originally a commentator then operation type - None
                if (contains && originalCommentatorList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.NONE);
                }

                // Case: not selected and originally a viewer then operation type - None/delete based on roleId
                else if (!contains && originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    if (!documentUser.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                        if (documentUser.getOpType() != DatabaseOperationType.DELETE) {
                            documentUser.setOpType(DatabaseOperationType.NONE);
                        }
                    } else {
                        documentUser.setOpType(DatabaseOperationType.DELETE);
                        removedMembers.add(documentUser.getLinkedEntityId().toString().toLowerCase());
                    }
                }

                // Case: selected but not originally a commentator then operation type - Update
                else if (contains && !originalCommentatorList.contains(documentUser.getLinkedEntityId().toString()) && !originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.UPDATE);
                    documentUser.setRoleId("B64EC2C6-F3D6-44FF-8552-8835DAD196CD");
                } else if (!contains && originalCommentatorList.contains(documentUser.getLinkedEntityId().toString())) {
                    // Commentators who started in that role and were left out are marked DELETE
                    // without being recorded in removedMembers.
                    documentUser.setOpType(DatabaseOperationType.DELETE);
                } else if (contains && !originalCommentatorList.contains(documentUser.getLinkedEntityId().toString()) && originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.UPDATE);
                    documentUser.setRoleId("B64EC2C6-F3D6-44FF-8552-8835DAD196CD");
                }

                // Case: not selected but originally a viewer then operation type - Delete
                else if (!contains && originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.DELETE);
                    removedMembers.add(documentUser.getLinkedEntityId().toString().toLowerCase());
                }

                // Case: newly added commentator that is not selected keeps operation type - Add
                else if (!contains && !originalViewerList.contains(documentUser.getLinkedEntityId().toString()) && documentUser.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD") && documentUser.getOpType() == DatabaseOperationType.ADD) {
                    commentatorTemp.add(documentUser);
                    continue;
                }

                // Case: unselected 6A31DFB1 role or any contributor then operation type - None
                else if (!contains && documentUser.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72") || documentUser.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
                    documentUser.setOpType(DatabaseOperationType.NONE);
                } else {
                    Log.i("EditTask", "Ignored Assignee Name: " + documentUser.getFullName());
                    Log.i("EditTask", "Ignored Assignee MemberId: " + documentUser.getLinkedEntityId());
                    continue;

                }
                if (documentUser.getOpType() != DatabaseOperationType.DELETE) {
                    if (removedMembers.contains(documentUser.getLinkedEntityId().toString())) {
                        removedMembers.remove(documentUser.getLinkedEntityId().toString().toLowerCase());
                    }
                }
                commentatorTemp.add(documentUser);
            }
            // New picks become ADD with docId, as in the contributor branch.
            for (int j = 0; j < documentUserModel.size(); j++) {
                if (!isContains(commentatorTemp, documentUserModel.get(j).getLinkedEntityId().toString(), documentUserModel.get(j).getEntityId().toString())) {
                    DMDocumentUserModel dmDocumentUserModel = documentUserModel.get(j);
                    dmDocumentUserModel.setOpType(DatabaseOperationType.ADD);
                    dmDocumentUserModel.setDocumentId(docId);
                    commentatorTemp.add(documentUserModel.get(j));
                }
            }
            addedDocumentUserList.clear();
            addedDocumentUserList.addAll(commentatorTemp);

            // Only the commentator and viewer labels are refreshed here; the contributor label
            // keeps its text.
            tvDMCommentatorValue.setText(DMDocumentModel.getRoleString(documentUserModel).getT2());
            tvDMCommentatorValue.setVisibility(View.VISIBLE);
            tvDMViewerValue.setText(DMDocumentModel.getRoleString(addedDocumentUserList).getT1());
            tvDMViewerValue.setVisibility(View.VISIBLE);
        } else {
            removedMembers.clear();
            // Viewer branch: each case that keeps a member adds it explicitly, and the final else
            // only logs, so an unmatched member drops out.
            ArrayList<DMDocumentUserModel> viewerTemp = new ArrayList<>();
            for (int i = 0; i < addedDocumentUserList.size(); i++) {
                DMDocumentUserModel documentUser = addedDocumentUserList.get(i);
                boolean contains = isContains(documentUserModel, documentUser.getLinkedEntityId().toString(), documentUser.getEntityId().toString());
                // Picked and a viewer from the start: NONE.
                if (contains && originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    documentUser.setOpType(DatabaseOperationType.NONE);
                    viewerTemp.add(documentUser);
                } else if (!contains && originalContributorList.contains(documentUser.getLinkedEntityId().toString())) {
                    // A contributor from the start who was not picked keeps a DELETE or UPDATE set
                    // by an earlier merge on this screen; otherwise it is reset to NONE with the
                    // contributor role id restored.
                    if (documentUser.getOpType() != DatabaseOperationType.DELETE && documentUser.getOpType() != DatabaseOperationType.UPDATE) {
                        documentUser.setOpType(DatabaseOperationType.NONE);
                        documentUser.setRoleId("D3245917-1609-40E5-89F8-490E20014F31");
                    }
                    viewerTemp.add(documentUser);
                } else if (!contains && originalCommentatorList.contains(documentUser.getLinkedEntityId().toString())) {
                    // Same rule for commentators from the start who were not picked, restoring the
                    // commentator role id.
                    if (documentUser.getOpType() != DatabaseOperationType.DELETE && documentUser.getOpType() != DatabaseOperationType.UPDATE) {
                        documentUser.setOpType(DatabaseOperationType.NONE);
                        documentUser.setRoleId("B64EC2C6-F3D6-44FF-8552-8835DAD196CD");
                    }
                    viewerTemp.add(documentUser);
                } else if (contains && !originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    if (originalContributorList.contains(documentUser.getLinkedEntityId().toString()) || originalCommentatorList.contains(documentUser.getLinkedEntityId().toString())) {
                        documentUser.setOpType(DatabaseOperationType.UPDATE);
                    } else {
                        documentUser.setOpType(DatabaseOperationType.ADD);
                    }
                    // Selected members who were not viewers take the viewer role id. They get
                    // UPDATE if they held a role when the screen opened and ADD otherwise.
                    documentUser.setRoleId("9F5DA5C0-32F3-408B-82A1-9F5157E6C445");
                    viewerTemp.add(documentUser);
                } else if (!contains && originalViewerList.contains(documentUser.getLinkedEntityId().toString())) {
                    // Members moved to contributor or commentator keep their new role
                    if (!documentUser.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31") && !documentUser.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
                        documentUser.setOpType(DatabaseOperationType.DELETE);
                        removedMembers.add(documentUser.getLinkedEntityId().toString().toLowerCase());
                    }
                    viewerTemp.add(documentUser);
                } else if (!contains && !originalContributorList.contains(documentUser.getLinkedEntityId().toString()) && documentUser.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31") && documentUser.getOpType() != DatabaseOperationType.DELETE) {
                    viewerTemp.add(documentUser);
                } else if (!contains && !originalCommentatorList.contains(documentUser.getLinkedEntityId().toString()) && documentUser.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD") && documentUser.getOpType() != DatabaseOperationType.DELETE) {
                    viewerTemp.add(documentUser);
                } else if (!contains && documentUser.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
                    documentUser.setOpType(DatabaseOperationType.NONE);
                    viewerTemp.add(documentUser);
                } else {
                    Log.i("EditTask", "Ignored Member Name: " + documentUser.getFullName());
                    Log.i("EditTask", "Ignored Member Mid: " + documentUser.getLinkedEntityId());
                }
            }
            // Remaining picks are appended as ADD.
            for (int j = 0; j < documentUserModel.size(); j++) {
                if (!isContains(viewerTemp, documentUserModel.get(j).getLinkedEntityId().toString(), documentUserModel.get(j).getEntityId().toString())) {
                    DMDocumentUserModel dmDocumentUserModel = documentUserModel.get(j);
                    dmDocumentUserModel.setOpType(DatabaseOperationType.ADD);
                    viewerTemp.add(documentUserModel.get(j));
                }
            }

            addedDocumentUserList.clear();
            addedDocumentUserList.addAll(viewerTemp);

            // Only the viewer label is refreshed, from the picker's list.
            tvDMViewerValue.setText(DMDocumentModel.getRoleString(documentUserModel).getT1());
            tvDMViewerValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Upload progress is not shown; this callback does nothing.
     */
    @Override
    public void updateProgress(String reqTag, String progress, int progressType) {

    }
}
