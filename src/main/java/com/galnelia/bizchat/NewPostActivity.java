/*
 * Runs a screen for composing a post: the user types a description, picks recipients (employees,
 * teams, departments and locations), attaches files, and can carry a link preview. Recipients come
 * from two sources: tokens typed into the autocomplete field, and the result of
 * SelectRecipientActivity. Both feed the static map recipientsDepLocTeam and the list
 * selectedContacts, which outlive any single instance. When Share is tapped, doSharing builds an
 * ASPostMessageModel and EDServices sends it; replies come back through onSuccess and onFailure
 * keyed by a request tag. An attachment upload must succeed first so that its file path is
 * recorded, because after the post ADD succeeds the local file is moved into DIR_AS. The
 * "FromWhere" extra picks broadcast, share-with or default mode.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.AutoCompleteAdapter;
import com.galnelia.bizchat.adapter.ImageAttachAdapter;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatComposebarState;
import com.galnelia.bizchat.urlpreview.LinkPreviewCallback;
import com.galnelia.bizchat.urlpreview.SourceContent;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.MyLinearLayoutManager;
import com.galnelia.bizchat.view.ProgressWheel;
import com.galnelia.bizchat.view.RecipientCompletionView;
import com.galnelia.bizchat.view.TokenizerMultiAutocomplete;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.ActivityStream.PostMessageReceiverModel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.ReceiverType;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own clicks, close taps on attachment thumbnails, network callbacks
 * (post add, attachment upload, link preview), and token add/remove events from the recipient
 * field.
 */
public class NewPostActivity extends BaseAppCompatActivity implements View.OnClickListener, ImageAttachAdapter.ItemClickListener, RequestCallback, TokenizerMultiAutocomplete.TokenListener<BaseModel>, AttachmentUtil.SkyDriveImageDownloadListener {
    public EditText edTxt_PostDescription;
    public RecipientCompletionView edTxt_SelectRecipient;
    /**
     * While this wheel is visible, dispatchTouchEvent and onKeyDown swallow every touch and key
     * press, so the user cannot edit or tap Share a second time during a request.
     */
    public ProgressWheel loading;
    /**
     * The mode comes from the "FromWhere" extra and stays "" when the extra is absent. It is
     * always compared case-insensitively against "BroadCast" and "ShareWith".
     */
    String fromwhere = "";
    private LinearLayout descrLayout;
    private RecyclerView rvImages;
    private LinearLayout layout_select_recipient;
    private ImageView iv_attach, iv_addRecipient;
    private TextView to_title, tvShare;
    private AutoCompleteAdapter adapter;
    private ScrollView scrollView;
    private ImageAttachAdapter imageAttachAdapter;
    /**
     * Holds the attachments uploaded so far, in upload order. It is sent as the post's attachment
     * list, and onCloseClick removes entries from it by thumbnail id.
     */
    private List<FileModel> fileModelList = new ArrayList<>();
    private List<String> attachmentOptions;
    /**
     * Maps a lowercased document id to the local path the file was uploaded from. After the post
     * ADD succeeds, each PFThumbnail op looks up its file here by its lowercased primary key.
     */
    private HashMap<String, String> AttachmentFilePath = new HashMap<>();
    /**
     * Holds the recipients currently shown as tokens. Autocomplete suggestions exclude these, and
     * the Share button stays disabled in non-broadcast modes while this list is empty.
     */
    private List<BaseModel> receiverBaseMode = new ArrayList<>();
    /**
     * This watcher is only attached in "ShareWith" mode or when no mode extra is given; in
     * broadcast mode the recipient field is fixed.
     */
    TextWatcher recipientTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            String currentStr = s.toString();
            try {
                EmployeeDataService employeeDataService = new EmployeeDataService();
                boolean IsAdmin = OauthPermissions.getInstance(null).isAddEmp();
                // Only the text after the last comma is searched, trimmed. For example "Ann, Bo"
                // queries "Bo". With no comma, lastIndexOf gives -1, so the substring starts at 0
                // and the whole text is used.
                List<BaseModel> mEmpTeamDepartmentLocaction = employeeDataService.getEmployeeTeamDeptLocationAsResultSet(currentStr.substring(currentStr.lastIndexOf(",") + 1).trim(), IsAdmin);
                // removeAll uses BaseModel equality, so anyone already added as a token is dropped
                // from the suggestions.
                mEmpTeamDepartmentLocaction.removeAll(receiverBaseMode);
                // A new adapter is built on every text change, so the suggestion list always
                // reflects the latest query.
                adapter = new AutoCompleteAdapter(NewPostActivity.this,
                        R.layout.chat_new_message_list_layout, R.id.txtMember, mEmpTeamDepartmentLocaction);
                // With a threshold of 1, the dropdown can open as soon as one character is typed.
                edTxt_SelectRecipient.setThreshold(1);
                edTxt_SelectRecipient.setAdapter(adapter);
                edTxt_SelectRecipient.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                // Posting the focus calls defers them until the current text-change dispatch has
                // finished.
                edTxt_SelectRecipient.post(new Runnable() {
                    public void run() {
                        edTxt_SelectRecipient.requestFocus();
                        edTxt_SelectRecipient.invalidate();
                        layout_select_recipient.requestFocus();
                        layout_select_recipient.invalidate();
                    }
                });

            } catch (EwpException exception) {
                exception.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: onTextChanged: Exception: " + EwpException.toString(exception.getStackTrace()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            final android.os.Handler handler = new android.os.Handler();
            // The emptiness test runs when the 500 ms delay ends, not when it is scheduled. If the
            // user types again within that time, selectedContacts is kept.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (edTxt_SelectRecipient.getText().toString().trim().length() == 0) {
                        selectedContacts.clear();
                    }
                }
            }, 500);

            // The Share state is re-evaluated at once, without waiting for the delayed check
            // above.
            makeShareEnableDisable();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpost);
        // Both assignments are static hooks. onDestroy clears the AttachmentUtil listener only if
        // it still points at this instance.
        Utils.activity = this;
        AttachmentUtil.skyDriveImageDownloadListener = this;
        RelativeLayout statusBar_MainLayout = findViewById(R.id.id_status_outer_layout);
        // On KitKat and older, a colored view is drawn behind the status bar. On newer versions
        // the content is pushed down by the action bar height plus the status bar height, and that
        // view is hidden.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            if (statusBar_MainLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) statusBar_MainLayout.getLayoutParams()).setMargins(0, Utils.getActionBarHeight(this) + Utils.getStatusBarHeight(this), 0, 0);
                statusBar_MainLayout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        // isAdmin decides which branch doSharing takes, and it is passed to
        // SelectRecipientActivity.
        isAdmin = OauthPermissions.getInstance(null).isAddEmp();
        setActionBar();
        initViews();
        // In "BroadCast" mode the recipient field is locked to "All Employees" and gets no watcher
        // or token listener. "ShareWith" mode and a missing extra both get them. Any other mode
        // value gets neither.
        if (getIntent().hasExtra("FromWhere")) {
            fromwhere = getIntent().getStringExtra("FromWhere");
            if (fromwhere.equalsIgnoreCase("BroadCast")) {
                iv_addRecipient.setVisibility(View.GONE);
                edTxt_SelectRecipient.setText("All Employees");
                edTxt_SelectRecipient.setEnabled(false);
                edTxt_PostDescription.requestFocus();
            }
            if (fromwhere.equalsIgnoreCase("ShareWith")) {
                edTxt_SelectRecipient.addTextChangedListener(recipientTextWatcher);
                edTxt_SelectRecipient.setTokenListener(this);
            }
        } else {
            edTxt_SelectRecipient.addTextChangedListener(recipientTextWatcher);
            edTxt_SelectRecipient.setTokenListener(this);
        }
        // This must run after initViews, because it uses rvImages, which initViews looks up.
        setRecycleView();
        attachmentOptions = new ArrayList();
        attachmentOptions.add(getString(R.string.PFActivityStreamPostAudioAnd));
        attachmentOptions.add(getString(R.string.PFActivityStreamChooseFromLibraryMob));
        attachmentOptions.add(getString(R.string.CommonTakePhotoMob));
        attachmentOptions.add(getString(R.string.PFActivityStreamTakeVideoAnd));
        // ON_RETAINSTATE is set in onRetainCustomNonConfigurationInstance. When the activity is
        // recreated after a configuration change, the static recipients are kept and the flag is
        // reset; a fresh start clears the map instead. selectedContacts is not cleared here.
        if (!Utils.ON_RETAINSTATE) {
            recipientsDepLocTeam.clear();
        } else {
            Utils.ON_RETAINSTATE = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_post, menu);
        return true;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks the upcoming recreation so that the next onCreate keeps the static recipient map.
        Utils.ON_RETAINSTATE = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        try {
            // If no view has focus, getCurrentFocus returns null; the exception that follows is
            // caught and logged, and handling goes on.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: onOptionsItemSelected: Exception: " + EwpException.toString(e.getStackTrace()));
        }

        // Both home and the done item go back; done also calls finish. The method always returns
        // false.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.add_contact_done:
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        try {
            // Clearing the static map means the next time the screen opens it starts with no
            // recipients. selectedContacts is left as it is.
            recipientsDepLocTeam.clear();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: onBackPressed: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        super.onBackPressed();
    }

    private void setActionBar() {
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(NewPostActivity.this, R.drawable.ic_action_cancel));
        String s = getResources().getString(R.string.PFActivityStreamNewPostHeadingMob);
        getSupportActionBar().setTitle(Utils.actionBarTitle(s));
    }

    private void initViews() {
        descrLayout = findViewById(R.id.descrLayout);
        edTxt_PostDescription = findViewById(R.id.edTxt_PostDescription);
        to_title = findViewById(R.id.abs_title);
        to_title.setTypeface(EdApplication.HELVETICA_NEUE);
        edTxt_SelectRecipient = findViewById(R.id.edTxt_SelectRecipient);
        // Focus starts in the recipient field.
        edTxt_SelectRecipient.requestFocus();
        edTxt_PostDescription.setTypeface(EdApplication.HELVETICA_NEUE);
        // The description watcher drives link-preview detection and the Share button state.
        edTxt_PostDescription.addTextChangedListener(descriptionTextWatcher);
        edTxt_SelectRecipient.setTypeface(EdApplication.HELVETICA_NEUE);
        Utils.setCursor(edTxt_PostDescription);
        iv_attach = findViewById(R.id.img_attachment);
        iv_attach.setOnClickListener(this);
        edTxt_PostDescription.setBackgroundColor(getResources().getColor(R.color.white));
        tvShare = findViewById(R.id.tvShare);
        tvShare.setTypeface(EdApplication.HELVETICA_NEUE);
        tvShare.setOnClickListener(this);
        tvShare.setTextColor(getResources().getColor(R.color.darkGrey));
        // Share starts grey and not clickable. The two makeShareEnable methods switch it between
        // this state and white and clickable.
        tvShare.setClickable(false);
        loading = findViewById(R.id.loading);

        rvImages = findViewById(R.id.rvImages);
        scrollView = findViewById(R.id.scrollView);
        layout_select_recipient = findViewById(R.id.layout_select_recipient);
        iv_addRecipient = findViewById(R.id.tvAddRecepiant);
        iv_addRecipient.setOnClickListener(this);
        layout_select_recipient.setVisibility(View.VISIBLE);

        // Tapping anywhere in the description area focuses the text and puts the cursor at its
        // end. Returning false lets the touch continue to other handlers.
        descrLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                edTxt_PostDescription.setFocusable(true);
                edTxt_PostDescription.requestFocus();
                edTxt_PostDescription.setSelection(edTxt_PostDescription.getText().toString().length());

                return false;
            }
        });

        urlPattern = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?[-a-zA-Z0-9+&@#/%?=~_|!:,\\\\.;]*");

        llUrlPreview = findViewById(R.id.urlPreviewLayout);
    }

    @Override
    protected void onDestroy() {
        // The static listener is cleared only if it is still this instance, so a newer instance
        // that registered itself is not detached.
        if (AttachmentUtil.skyDriveImageDownloadListener == this) {
            AttachmentUtil.skyDriveImageDownloadListener = null;
        }
        // Shuts down the dedicated Picasso instance that the preview callback builds lazily.
        if (previewPicasso != null) {
            previewPicasso.shutdown();
            previewPicasso = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_attachment: {

                // Taps within 1000 ms of the last accepted tap are ignored. elapsedRealtime is
                // monotonic, so changes to the wall clock do not affect this.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {

                    return;
                }
                AttachmentUtil.showOptionDialog(NewPostActivity.this);
                Utils.hideSoftKeyboardWithoutReq(this, v);
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
            }
            case R.id.tvShare:
                doSharing();
                Utils.hideSoftKeyboardWithoutReq(this, v);
                break;
            case R.id.tvAddRecepiant: {
                // An empty field resets both recipient stores. Otherwise, if the map has entries
                // but selectedContacts is empty, selectedContacts is rebuilt from every list in
                // the map without duplicates, so the selection screen opens with the current
                // picks.
                if (edTxt_SelectRecipient.getText().toString().trim().length() == 0) {
                    recipientsDepLocTeam.clear();
                    selectedContacts.clear();
                } else {
                    if (recipientsDepLocTeam.size() > 0 && selectedContacts.size() == 0) {
                        Iterator iterator = recipientsDepLocTeam.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry pair = (Map.Entry) iterator.next();
                            ArrayList<BaseModel> selected_returnArrayList = (ArrayList<BaseModel>) pair.getValue();
                            for (BaseModel baseModel : selected_returnArrayList) {
                                if (!selectedContacts.contains(baseModel)) {
                                    selectedContacts.add(baseModel);
                                }
                            }
                        }
                    }
                }

                EwpSession.getSharedInstance().setSelectedTab("");
                Intent selectRecipientIntent = new Intent(this, SelectRecipientActivity.class);
                // The "type" extra also carries the isAdmin boolean.
                selectRecipientIntent.putExtra("SELECT_ALL", isSelectAll);
                selectRecipientIntent.putExtra("IsAdmin", isAdmin);
                selectRecipientIntent.putExtra("type", isAdmin);
                selectRecipientIntent.putExtra("RecipientList", selectedContacts);
                // The selection screen reports back through onActivityResult, which checks the
                // result code rather than this request code.
                startActivityForResult(selectRecipientIntent, SELECT_RECIPIENT_REQUEST_CODE);
                break;
            }
        }
    }

    private void doSharing() {

        try {
            // Trimmed text is sent, so a description of only spaces is sent as an empty one.
            String descr = edTxt_PostDescription.getText().toString().trim();
            if (descr == null) {
                descr = "";
            }
            List<PostMessageReceiverModel> postMessageReceiverModels = new ArrayList<>();
            ASPostMessageModel postMessageModel = new ASPostMessageModel();
            postMessageModel.setDescription(descr);
            postMessageModel.setAttachmentList(fileModelList);
            // TextUtils.isEmpty treats both null and "" as having no preview, so the preview flag
            // is false until the preview callback has stored JSON.
            postMessageModel.setUrlPreview(!TextUtils.isEmpty(urlPreviewText));
            postMessageModel.setUrlPreviewJson(urlPreviewText);
            // An admin in "BroadCast" mode sends one TENANT receiver carrying the session tenant
            // id, with the all-employees flag set. An admin in "ShareWith" or default mode
            // re-tokenizes the field and sends the receivers built from the map, but only if there
            // is at least one. An admin in any other mode sends nothing.
            if (isAdmin) {
                if (fromwhere.equalsIgnoreCase("BroadCast")) {
                    isSelectAll = true;
                    PostMessageReceiverModel postMessageReceiverModel = new PostMessageReceiverModel();
                    postMessageReceiverModel.setReceiverType(ReceiverType.TENANT);
                    postMessageReceiverModel.setReceiverId(EwpSession.getSharedInstance().getTenantId());


                    postMessageReceiverModels.add(postMessageReceiverModel);
                    postMessageModel.setPostMsgReceiverModelList(postMessageReceiverModels);
                    postMessageModel.setIsAllEmployee(isSelectAll);
                    sharingServerCall(postMessageModel);
                } else if (fromwhere.equalsIgnoreCase("ShareWith") || TextUtils.isEmpty(fromwhere)) {
                    handleRecipientResult(isSelectAll);
                    postMessageReceiverModels.addAll(getReceiverModelList(isSelectAll));
                    postMessageModel.setIsAllEmployee(isSelectAll);
                    postMessageModel.setPostMsgReceiverModelList(postMessageReceiverModels);
                    if (postMessageReceiverModels.size() > 0) {
                        sharingServerCall(postMessageModel);
                    }
                }


            } else {
                // Non-admins never post to all employees. The receiver list is passed to the model
                // before it is filled, and the post is only sent if at least one receiver results.
                isSelectAll = false;
                handleRecipientResult(isSelectAll);
                postMessageModel.setPostMsgReceiverModelList(postMessageReceiverModels);
                postMessageReceiverModels.addAll(getReceiverModelList(isSelectAll));
                if (postMessageReceiverModels.size() > 0) {
                    sharingServerCall(postMessageModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: doSharing: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on resultCode. SELECT_RECIPIENT_RESULT_CODE comes from the selection
        // screen; RESULT_OK comes from the attachment pickers. Any other result, such as a cancel,
        // is ignored.
        if (resultCode == SELECT_RECIPIENT_RESULT_CODE) {
            isSelectAll = data.getBooleanExtra("SELECT_ALL", false);
            handleRecipientResult(isSelectAll);
        } else if (resultCode == RESULT_OK) {
            // The loading wheel stays up until the upload finishes, which arrives in onSuccess as
            // "uploadAttachment", or until onFailure.
            showLoading();
            AttachmentUtil.handleAttachmentResult(requestCode, data, NewPostActivity.this, this);
        }
    }

    @Override
    public void onCloseClick(FileModel mdl) {

        // Removes the first attachment whose thumbnail id matches. The loop breaks right after the
        // removal, so the iterator is never advanced over the changed list, which would throw
        // ConcurrentModificationException.
        Iterator<FileModel> iterator = fileModelList.iterator();
        while (iterator.hasNext()) {
            FileModel model = iterator.next();
            if (model.getThumbnailId().equals(mdl.getThumbnailId())) {
                fileModelList.remove(model);
                break;
            }

        }
        imageAttachAdapter.setAttachImageItems(fileModelList);
        imageAttachAdapter.notifyDataSetChanged();
        // The thumbnail strip is hidden once the last attachment is removed.
        if (fileModelList.size() == 0) {
            rvImages.setVisibility(View.GONE);
        }
        makeShareEnableDisableAfterAttachment();
    }

    @Override
    public void onFailure(final String tag, final Object response) {
        Log.i("NewPostActivity", "onFailure: " + tag + " response: " + response);

        // Views may only be changed on the UI thread, so the wheel is hidden through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                hideLoading();
            }
        });


        // After a preview failure, the current URL match is stored in oldMatcher so the same URL
        // is not requested again on the next keystroke. matcher.group throws IllegalStateException
        // when the last find failed; that exception is swallowed.
        if ("UrlPreview".equalsIgnoreCase(tag)) {
            try {

                oldMatcher = matcher.group();

            } catch (Exception e) {

            }
            runOnUiThread(new Runnable() {
                public void run() {
                    callback.onPre();
                    urlPreviewText = "";

                }
            });
        } else {
            // Only EwpException replies are shown to the user. Messages that ReportingError maps
            // to token-invalid codes, or to "", produce no dialog.
            if (response instanceof EwpException) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String errMsg = (new ReportingError(NewPostActivity.this)).checkResponse((EwpException) response);
                        if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errMsg)
                                && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errMsg)
                                && !errMsg.equals("")) {

                            Utils.alertDialog(NewPostActivity.this, "", Utils.actionBarTitle(errMsg).toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateProgress(String tag, String body, int progress) {
        if (!TextUtils.isEmpty(tag)) {
            // For the "paste_attachment" tag, the body is passed straight to UploadFile with the
            // "AS" context, and the wheel is shown until the upload callback arrives.
            if ("paste_attachment".equalsIgnoreCase(tag)) {
                showLoading();
                new AttachmentUtil();
                AttachmentUtil.UploadFile(body, this, this, null, null, "AS");
            }
        }
    }

    @Override
    public void onSuccess(final String requestContext, final Object response) {
        Log.i("NewPostActivity", "onSuccess: " + requestContext + " response: " + response);

        // The request tag is the POST_MESSAGE enum name followed by "ADD". The reply is a JSON
        // array of sync transactions: they are applied to the local store, and then each
        // PFThumbnail op moves its recorded local file into DIR_AS under the server's
        // DocumentFileName.
        if (requestContext.equalsIgnoreCase(EDEntityType.POST_MESSAGE.toString() + "ADD")) {
            try {
                String jsonString = (String) response;

                List<SyncTransaction> syncTransactionList = SyncTransaction.parseJson(new JSONArray(jsonString));
                SyncService syncService = new SyncService();
                syncService.syncOnlineOpsResultWithLocal(syncTransactionList);
                List<SyncOp> syncOpList = new ArrayList<>();
                for (SyncTransaction syncTransaction : syncTransactionList) {
                    for (SyncOp syncOp : syncTransaction.getSyncOpList()) {
                        if (syncOp.getTableName().equalsIgnoreCase("PFThumbnail")) {
                            syncOpList.add(syncOp);
                        }
                    }
                }

                for (SyncOp syncOp : syncOpList) {
                    Utils.moveImageToTargetDirectory(Utils.DIR_AS, AttachmentFilePath.get(syncOp.getPkValue().toLowerCase()),
                            syncOp.getColumnValues().get("DocumentFileName"), syncOp.getPkValue());
                }

            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: onSuccess: ADD: Exception: " + EwpException.toString(e.getStackTrace()));
            }

            // This runs even if parsing or the file moves failed, so the screen always closes once
            // the post itself has succeeded.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideLoading();
                    Intent intent = new Intent();
                    intent.putExtra("OperationType", "Add");
                    // -1 is the value of Activity.RESULT_OK; the caller also receives
                    // "OperationType" set to "Add".
                    setResult(-1, intent);
                    finish();
                }
            });
        } else if (requestContext.equalsIgnoreCase("uploadAttachment")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    hideLoading();
                    if (AttachmentUtil.filePath != null) {
                        FileModel fileModel = new FileModel();
                        fileModel.setFileSizeInKB(AttachmentUtil.getFileSize());
                        fileModel.setMediaType(AttachmentUtil.attachMediaType);

                        String Clientref_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String documentId = jsonObject.optString("DocumentId");

                            Clientref_id = jsonObject.optString("ClientDocReferenceId");
                            String documentFileName = jsonObject.optString("DocumentFileName");
                            // The document id serves as both the owner entity id and the thumbnail
                            // id. The thumbnail id is what onCloseClick matches on.
                            fileModel.setOwnerEntityId(UUID.fromString(documentId));
                            String thumbnailBase64String = jsonObject.optString("ThumbnailBase64String");
                            fileModel.setThumbnailBase64String(thumbnailBase64String);
                            fileModel.setThumbnailId(UUID.fromString(documentId));
                            fileModel.setServerFileName(documentFileName);
                            // The key is lowercased to match the lowercased primary-key lookup in
                            // the post ADD handler.
                            AttachmentFilePath.put(documentId.toLowerCase(), AttachmentUtil.filePath);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: onSuccess: uploadAttachment: Exception: " + EwpException.toString(e.getStackTrace()));
                        }
                        String filaNAme = AttachmentUtil.getFilename(AttachmentUtil.filePath);
                        String docFileName = AttachmentUtil.attachAttachment(AttachmentUtil.filePath, fileModel.getServerFileName(), Clientref_id);
                        fileModel.setFileName(filaNAme);
                        fileModel.setDocFileName(docFileName);
                        fileModelList.add(fileModel);
                        imageAttachAdapter.setAttachImageItems(fileModelList);
                        imageAttachAdapter.notifyDataSetChanged();
                        imageAttachAdapter.notifyItemInserted(imageAttachAdapter.attachImageItems.size() - 1);
                        Handler handler = new Handler();
                        // The scroll is posted so that it runs after the new thumbnail has been
                        // laid out. Otherwise the last position and the bottom of the scroll view
                        // would not yet include it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Scroll RecyclerView to the last element
                                rvImages.scrollToPosition(imageAttachAdapter.getItemCount() - 1);
                                scrollView.smoothScrollTo(0, scrollView.getBottom());
                            }
                        });
                        rvImages.setVisibility(View.VISIBLE);
                        makeShareEnableDisableAfterAttachment();
                    }
                }
            });
        } else if (requestContext.equalsIgnoreCase("UrlPreview") && showPreview) {
            final UrlPreviewJson urlPreviewJson = new Gson().fromJson(response.toString(), UrlPreviewJson.class);
            final ChatComposebarState composebarState = new ChatComposebarState();

            try {
                // If the matcher holds no current match, the reply is dropped.
                oldMatcher = matcher.group();
            } catch (IllegalStateException e) {
                return;
            }
            // The reply is applied only if its input URL equals the current match. A stale reply
            // for a URL the user has since edited is ignored.
            if (urlPreviewJson.getInputUrl().equalsIgnoreCase(oldMatcher)) {
                composebarState.setURLPreviewThumbnail(urlPreviewJson.getImage());
                composebarState.setURLPreviewDescription(urlPreviewJson.getDescription());
                composebarState.setURLPreviewTitle(urlPreviewJson.getTitle());
                composebarState.setURLPreviewURL(urlPreviewJson.getOutputUrl());
                composebarState.setURLPreviewRedirectURL(urlPreviewJson.getRedirectUrl());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showURLPreviewPopUP(composebarState);
                    }
                });


            }


        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loading != null && loading.isShown())
            return true;
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading != null && loading.isShown())
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    private void setRecycleView() {
        imageAttachAdapter = new ImageAttachAdapter(NewPostActivity.this);
        rvImages.setAdapter(imageAttachAdapter);

        // A vertical manager is used for the attachment strip, scrolled to its first item.
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(NewPostActivity.this, LinearLayoutManager.VERTICAL, 1, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rvImages.setHasFixedSize(true);
        rvImages.setLayoutManager(layoutManager);

        // Touching the attachment list hides the keyboard. Returning false lets the list still
        // scroll.
        rvImages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyboardWithoutReq(NewPostActivity.this, v);
                return false;
            }
        });

    }

    /**
     * Maps entity type to receiver type: EMPLOYEE becomes INTERNAL_USER, EMPLOYEE_GROUP becomes
     * TEAM, and DEPARTMENT and LOCATION keep their names. Any other type leaves the receiver type
     * unset.
     */
    private PostMessageReceiverModel createReceiverList(Object mSelectedContactInfo) {
        PostMessageReceiverModel postMessageReceiverModel = new PostMessageReceiverModel();

        if (mSelectedContactInfo instanceof BaseModel) {
            postMessageReceiverModel.setReceiverId(((BaseModel) mSelectedContactInfo).getEntityId());
        }
        if (((BaseModel) mSelectedContactInfo).getEntityType() == EDEntityType.EMPLOYEE.getId()) {
            postMessageReceiverModel.setReceiverType(ReceiverType.INTERNAL_USER);
        } else if (((BaseModel) mSelectedContactInfo).getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
            postMessageReceiverModel.setReceiverType(ReceiverType.TEAM);
        } else if (((BaseModel) mSelectedContactInfo).getEntityType() == EDEntityType.DEPARTMENT.getId()) {
            postMessageReceiverModel.setReceiverType(ReceiverType.DEPARTMENT);
        } else if (((BaseModel) mSelectedContactInfo).getEntityType() == EDEntityType.LOCATION.getId()) {
            postMessageReceiverModel.setReceiverType(ReceiverType.LOCATION);
        }
        return postMessageReceiverModel;
    }

    /**
     * The given receiver type overrides the mapped one. For TENANT the id is also replaced by the
     * session tenant id, so an all-employees entry becomes a single tenant-wide receiver.
     */
    private PostMessageReceiverModel createReceiverList(Object baseModel, ReceiverType receiverType) {
        PostMessageReceiverModel postMessageReceiverModel = createReceiverList(baseModel);
        postMessageReceiverModel.setReceiverType(receiverType);
        if (receiverType == ReceiverType.TENANT) {
            postMessageReceiverModel.setReceiverId(EwpSession.getSharedInstance().getTenantId());
        }

        return postMessageReceiverModel;
    }


    private void handleRecipientResult(boolean isSelectAll) {
        try {
            // The flag is set for the duration of the reset so that onTokenRemoved ignores the
            // removals that clearing the field causes, leaving the static map intact. Because the
            // block is posted, it runs on a later pass of the UI message loop, not before the rest
            // of this method.
            edTxt_SelectRecipient.post(new Runnable() {
                @Override
                public void run() {
                    isFromOnActivityResult = true;
                    edTxt_SelectRecipient.getText().clearSpans();
                    edTxt_SelectRecipient.setText("");
                    edTxt_SelectRecipient.init();
                    isFromOnActivityResult = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: handleRecipientResult: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        try {
            // Rebuilds the token list from every bucket in the map, skipping duplicates.
            receiverBaseMode.clear();
            Iterator iterator = recipientsDepLocTeam.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                ArrayList<BaseModel> selected_returnArrayList = (ArrayList<BaseModel>) pair.getValue();
                for (BaseModel baseModel : selected_returnArrayList) {
                    if (!receiverBaseMode.contains(baseModel)) {
                        receiverBaseMode.add(baseModel);
                    }
                }
            }
            // When selectedContacts is non-empty, the list keeps only contacts whose entity id
            // matches a map entry (compared as case-insensitive strings), in selectedContacts
            // order. For example, map {A, B, C} with selected [C, A] gives [C, A]. A contact that
            // matches two map entries is added twice.
            if (selectedContacts.size() > 0) {
                ArrayList<BaseModel> baseModels = new ArrayList<BaseModel>();
                for (int i = 0; i < selectedContacts.size(); i++) {
                    BaseModel recipientBaseModel = selectedContacts.get(i);
                    for (int j = 0; j < receiverBaseMode.size(); j++) {
                        if (recipientBaseModel.getEntityId().toString().equalsIgnoreCase(receiverBaseMode.get(j).getEntityId().toString())) {
                            baseModels.add(recipientBaseModel);
                        }
                    }
                }
                receiverBaseMode = baseModels;
            }
            edTxt_SelectRecipient.addObjectList(receiverBaseMode);

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: handleRecipientResult: second: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onTokenAdded(BaseModel baseModel) {
        if (baseModel != null) {
            // A new token is recorded in its type bucket, in selectedContacts and in the token
            // list, with no duplicates in any of them.
            addSelectedModelToReceiverList(baseModel);
            if (!receiverBaseMode.contains(baseModel)) {
                receiverBaseMode.add(baseModel);
            }
        }
    }

    @Override
    public void onTokenRemoved(BaseModel baseModel) {
        if (baseModel != null) {
            // Removals made while handleRecipientResult resets the field are ignored. Only
            // removals by the user change the recipient state.
            if (!isFromOnActivityResult) {
                removeSelectedModelToReceiverList(baseModel);
                receiverBaseMode.remove(baseModel);
                // Removing the all-employees token (matched by its display name, ignoring case and
                // surrounding spaces) replaces the INTERNAL_USER bucket with an empty list and
                // turns off select-all.
                if (baseModel.getFullName().trim().equalsIgnoreCase(getString(R.string.ChatAllEmployeeRoomName))) {
                    if (!isFromOnActivityResult) {
                        recipientsDepLocTeam.put(ReceiverType.INTERNAL_USER, new ArrayList<BaseModel>());
                        isSelectAll = false;
                    }
                }

            }
        }
    }

    @Override
    public void onFileDownload(Uri uri, String filePath) {
        Log.d("filepath :", filePath);
    }

    private void makeShareEnableDisable() {
        String desc = edTxt_PostDescription.getText().toString().trim();
        String comma_seperated_receiver = edTxt_SelectRecipient.getText().toString().trim();
        // In "BroadCast" mode, Share needs recipient text plus a description or at least one
        // attachment. The other modes also need at least one token, so for example "hi" typed with
        // no token added leaves Share grey.
        if (fromwhere.equalsIgnoreCase("BroadCast")) {
            if (comma_seperated_receiver.length() > 0 && (!TextUtils.isEmpty(desc) || fileModelList.size() > 0)) {
                tvShare.setTextColor(getResources().getColor(R.color.white));
                tvShare.setClickable(true);

            } else {
                tvShare.setTextColor(getResources().getColor(R.color.darkGrey));
                tvShare.setClickable(false);
            }

        } else if (fromwhere.equalsIgnoreCase("ShareWith")) {
            if (comma_seperated_receiver.length() > 0 && (!TextUtils.isEmpty(desc) || fileModelList.size() > 0) && receiverBaseMode.size() > 0) {

                tvShare.setTextColor(getResources().getColor(R.color.white));
                tvShare.setClickable(true);

            } else {
                tvShare.setTextColor(getResources().getColor(R.color.darkGrey));
                tvShare.setClickable(false);
            }
        } else {
            if (!TextUtils.isEmpty(comma_seperated_receiver) && (fileModelList.size() > 0 || !TextUtils.isEmpty(desc)) && receiverBaseMode.size() > 0) {
                tvShare.setTextColor(getResources().getColor(R.color.white));
                tvShare.setClickable(true);

            } else {
                tvShare.setTextColor(getResources().getColor(R.color.darkGrey));
                tvShare.setClickable(false);
            }
        }
    }

    /**
     * Applies the same rules after an attachment is added or removed. The "ShareWith" and default
     * branches apply identical conditions.
     */
    private void makeShareEnableDisableAfterAttachment() {
        String comma_seperated_receiver = edTxt_SelectRecipient.getText().toString().trim();
        String desc = edTxt_PostDescription.getText().toString().trim();
        if (fromwhere.equalsIgnoreCase("BroadCast")) {
            if (!TextUtils.isEmpty(comma_seperated_receiver) && (fileModelList.size() > 0 || !TextUtils.isEmpty(desc))) {
                tvShare.setTextColor(getResources().getColor(R.color.white));
                tvShare.setClickable(true);

            } else {
                tvShare.setTextColor(getResources().getColor(R.color.darkGrey));
                tvShare.setClickable(false);
            }

        } else if (fromwhere.equalsIgnoreCase("ShareWith")) {
            if (!TextUtils.isEmpty(comma_seperated_receiver) && (fileModelList.size() > 0 || !TextUtils.isEmpty(desc)) && receiverBaseMode.size() > 0) {
                tvShare.setTextColor(getResources().getColor(R.color.white));
                tvShare.setClickable(true);

            } else {
                tvShare.setTextColor(getResources().getColor(R.color.darkGrey));
                tvShare.setClickable(false);
            }
        } else {
            if (!TextUtils.isEmpty(comma_seperated_receiver) && (fileModelList.size() > 0 || !TextUtils.isEmpty(desc)) && receiverBaseMode.size() > 0) {
                tvShare.setTextColor(getResources().getColor(R.color.white));
                tvShare.setClickable(true);

            } else {
                tvShare.setTextColor(getResources().getColor(R.color.darkGrey));
                tvShare.setClickable(false);
            }
        }
    }

    private void addSelectedModelToReceiverList(BaseModel baseModel) {

        // Each model goes into the bucket for its entity type, and the bucket's list is created on
        // first use; contains relies on BaseModel equality. A model of any other type gets no
        // bucket but is still added to selectedContacts.
        if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
            if (recipientsDepLocTeam.get(ReceiverType.INTERNAL_USER) == null) {
                List<BaseModel> baseModels = new ArrayList<>();
                baseModels.add(baseModel);
                // The list was created as an ArrayList, so this cast always succeeds.
                recipientsDepLocTeam.put(ReceiverType.INTERNAL_USER, (ArrayList<BaseModel>) baseModels);
            } else {
                if (!recipientsDepLocTeam.get(ReceiverType.INTERNAL_USER).contains(baseModel)) {
                    recipientsDepLocTeam.get(ReceiverType.INTERNAL_USER).add(baseModel);
                }
            }
        } else if (baseModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
            if (recipientsDepLocTeam.get(ReceiverType.TEAM) == null) {
                List<BaseModel> baseModels = new ArrayList<>();
                baseModels.add(baseModel);
                recipientsDepLocTeam.put(ReceiverType.TEAM, (ArrayList<BaseModel>) baseModels);
            } else {
                if (!recipientsDepLocTeam.get(ReceiverType.TEAM).contains(baseModel)) {
                    recipientsDepLocTeam.get(ReceiverType.TEAM).add(baseModel);
                }

            }
        } else if (baseModel.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
            if (recipientsDepLocTeam.get(ReceiverType.DEPARTMENT) == null) {
                List<BaseModel> baseModels = new ArrayList<>();
                baseModels.add(baseModel);
                recipientsDepLocTeam.put(ReceiverType.DEPARTMENT, (ArrayList<BaseModel>) baseModels);
            } else {
                if (!recipientsDepLocTeam.get(ReceiverType.DEPARTMENT).contains(baseModel)) {
                    recipientsDepLocTeam.get(ReceiverType.DEPARTMENT).add(baseModel);
                }
            }
        } else if (baseModel.getEntityType() == EDEntityType.LOCATION.getId()) {
            if (recipientsDepLocTeam.get(ReceiverType.LOCATION) == null) {
                List<BaseModel> baseModels = new ArrayList<>();
                baseModels.add(baseModel);
                recipientsDepLocTeam.put(ReceiverType.LOCATION, (ArrayList<BaseModel>) baseModels);
            } else {
                if (!recipientsDepLocTeam.get(ReceiverType.LOCATION).contains(baseModel)) {
                    recipientsDepLocTeam.get(ReceiverType.LOCATION).add(baseModel);
                }
            }
        }
        if (!selectedContacts.contains(baseModel)) {
            selectedContacts.add(baseModel);
        }
    }

    private void removeSelectedModelToReceiverList(BaseModel baseModel) {
        // Expects the bucket for the model's type to exist; addSelectedModelToReceiverList creates
        // it when the token is added.
        if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
            recipientsDepLocTeam.get(ReceiverType.INTERNAL_USER).remove(baseModel);
        } else if (baseModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
            recipientsDepLocTeam.get(ReceiverType.TEAM).remove(baseModel);

        } else if (baseModel.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
            recipientsDepLocTeam.get(ReceiverType.DEPARTMENT).remove(baseModel);
        } else if (baseModel.getEntityType() == EDEntityType.LOCATION.getId()) {
            recipientsDepLocTeam.get(ReceiverType.LOCATION).remove(baseModel);
        }
        selectedContacts.remove(baseModel);
    }


    private List<PostMessageReceiverModel> getReceiverModelList(boolean isAllEmployee) {
        List<PostMessageReceiverModel> receiverBaseModeList = new ArrayList<>();

        // HashMap iteration order is unspecified, so the order of receivers across buckets can
        // vary. Keys other than the four listed add nothing.
        for (HashMap.Entry<ReceiverType, ArrayList<BaseModel>> entry : recipientsDepLocTeam.entrySet()) {
            switch (entry.getKey()) {
                case INTERNAL_USER:
                    Iterator<BaseModel> baseModelIterator = entry.getValue().iterator();
                    // With select-all, only the first INTERNAL_USER model is used, turned into one
                    // TENANT receiver. This requires that bucket to hold at least one model, since
                    // next() is called without a hasNext check.
                    if (isAllEmployee) {
                        BaseModel model = baseModelIterator.next();
                        receiverBaseModeList.add(createReceiverList(model, ReceiverType.TENANT));
                    } else {
                        while (baseModelIterator.hasNext()) {
                            BaseModel model = baseModelIterator.next();
                            receiverBaseModeList.add(createReceiverList(model));
                        }
                    }
                    break;
                case TEAM:
                case DEPARTMENT:
                case LOCATION:
                    for (BaseModel baseModel : entry.getValue()) {
                        receiverBaseModeList.add(createReceiverList(baseModel));
                    }
                    break;
            }
        }
        // When contacts are selected, the result keeps only receivers whose id matches a selected
        // contact's entity id, in selectedContacts order. For example, selected [X] with receivers
        // for X and Y gives [X]. With no selected contacts, every built receiver is returned.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            ArrayList<PostMessageReceiverModel> posMessageReceiverModels = new ArrayList<PostMessageReceiverModel>();
            for (int i = 0; i < selectedContacts.size(); i++) {
                BaseModel baseModel = selectedContacts.get(i);
                String destId = baseModel.getEntityId().toString();
                for (int j = 0; j < receiverBaseModeList.size(); j++) {
                    PostMessageReceiverModel postMessageReceiverModel = receiverBaseModeList.get(j);
                    if (destId.equalsIgnoreCase(postMessageReceiverModel.getReceiverId().toString())) {
                        posMessageReceiverModels.add(postMessageReceiverModel);
                    }
                }
            }
            return posMessageReceiverModels;
        } else {
            return receiverBaseModeList;
        }

    }

    private void sharingServerCall(ASPostMessageModel postMessageModel) {
        // Without a network, the user sees an alert and no request is made. Otherwise the reply
        // arrives in onSuccess under the POST_MESSAGE "ADD" tag, or in onFailure.
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            showLoading();
            try {
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: sharingServerCall: Start Add Post");
                com.pelnevio.platform.utils.Utils.logOperationStartTime("Add Post Service");
                EDServices edServices = new EDServices();
                edServices.addOrUpdate(postMessageModel, EDEntityType.POST_MESSAGE, DatabaseOperationType.ADD, this, PlatformConstants.POST_TAG);
            } catch (Exception e) {
                hideLoading();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: sharingServerCall: Exception: " + EwpException.toString(e.getStackTrace()));
            }

        } else {
            hideLoading();
            Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_OPTION_PERMISSION:
                // Once storage permission is granted, the attachment option chosen before the
                // prompt (stored in AttachmentUtil.selectedOption) is run again. A denial is only
                // logged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //then call image option
                    AttachmentUtil.selectOption(AttachmentUtil.selectedOption, this);
                    // Permission Granted
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: onRequestPermissionsResult write external storage Permission is ALLOW ");
                } else {
                    // Permission Denied
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "NewPostActivity: onRequestPermissionsResult write external storage Permission is DENIED ");
                }
                break;
            default:
                break;
        }
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        edTxt_PostDescription.setCursorVisible(true);
        edTxt_SelectRecipient.setCursorVisible(true);

    }

    /**
     * Hiding the cursors and clearing focus goes with the input blocking that the visible wheel
     * causes in dispatchTouchEvent and onKeyDown.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        edTxt_PostDescription.setCursorVisible(false);
        edTxt_SelectRecipient.setCursorVisible(false);
        edTxt_PostDescription.clearFocus();
        edTxt_SelectRecipient.clearFocus();
    }

    /**
     * onPos draws a preview into llUrlPreview and stores its fields. onPre clears the stored
     * fields only while the layout is shown, and does not hide it. getChildCount always returns 0.
     */
    private LinkPreviewCallback callback = new LinkPreviewCallback() {
        @Override
        public void onPos(SourceContent sourceContent, boolean is) {
            // The preview is hidden when the flag is true or the final URL is "".
            if (is || sourceContent.getFinalUrl().equalsIgnoreCase(""))
                llUrlPreview.setVisibility(View.GONE);
            else {
                llUrlPreview.setVisibility(View.VISIBLE);
                final LinearLayout info = llUrlPreview.findViewById(R.id.info_wrap);
                final LinearLayout title = llUrlPreview.findViewById(R.id.title_wrap);
                final RelativeLayout imageLyt =
                        llUrlPreview.findViewById(R.id.image_post_setLayout);
                final ImageView imgView = llUrlPreview.findViewById(R.id.image_post_set);
                final ImageView remove = llUrlPreview.findViewById(R.id.close);
                final TextView txt_Title = llUrlPreview.findViewById(R.id.title);
                txt_Title.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
                final TextView url = llUrlPreview.findViewById(R.id.url);
                url.setTypeface(EdApplication.HELVETICA_NEUE);
                final TextView description = llUrlPreview.findViewById(R.id.description);
                description.setTypeface(EdApplication.HELVETICA_NEUE);
                remove.
                        setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removeUrlPreview();
                                        // Turning showPreview off makes onSuccess ignore any
                                        // preview reply still in flight. All stored fields are
                                        // reset, so doSharing then sends no preview.
                                        showPreview = false;
                                        urlPreviewJson = new UrlPreviewJson();
                                        urlPreviewText = "";
                                        urlPreviewTitle =
                                                urlPreviewDescription =
                                                        urlPreviewImageUrl =
                                                                urlPreviewCannonicalUrl =
                                                                        urlPreviewCannonicalRedirectUrl = "";
                                    }
                                });

                // Only the first image is used, and only if it is non-empty. The same URL is
                // loaded twice: by the lazily built Picasso instance (shut down in onDestroy)
                // directly into the view, and by the global instance through getTarget.
                if (sourceContent.getImages().size() > 0 && !TextUtils.isEmpty(sourceContent.getImages().get(0))) {
                    urlPreviewImageUrl = sourceContent.getImages().get(0);

                    if (previewPicasso == null) {
                        Picasso.Builder builder = new Picasso.Builder(NewPostActivity.this);
                        previewPicasso = builder.listener(new Picasso.Listener() {
                            @Override
                            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {

                            }
                        }).build();
                    }
                    previewPicasso.load(urlPreviewImageUrl).error(R.drawable.url_preview_error_icon).into(imgView);

                    Picasso.get().load(urlPreviewImageUrl).error(R.drawable.url_preview_error_icon).into(getTarget(imgView));
                } else {
                    // With no image, false is passed to Utils.showHideImage for the image layout
                    // and the info block.
                    Utils.showHideImage(imageLyt, info, false);
                }
                txt_Title.setText(sourceContent.getTitle());
                url.setText(sourceContent.getCannonicalUrl());
                description.setText(sourceContent.getDescription());

                urlPreviewTitle = sourceContent.getTitle();
                urlPreviewDescription = sourceContent.getDescription();
                urlPreviewCannonicalUrl = sourceContent.getCannonicalUrl();
                urlPreviewCannonicalRedirectUrl = sourceContent.getCannonicalRedirectUrl();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "ChatGroupMessageThread: LinkPreviewCallback: [URL PREVIEW]: Title: " + sourceContent.getTitle() + "\nCannonicalUrl: " + sourceContent.getCannonicalUrl() + "\nDescription: " + sourceContent.getDescription());

                // Both the input and the output URL are set to the canonical URL. The Gson string
                // becomes urlPreviewText, which doSharing sends and uses to set the preview flag.
                urlPreviewJson = new UrlPreviewJson();
                urlPreviewJson.setDescription(urlPreviewDescription);
                urlPreviewJson.setImage(urlPreviewImageUrl);
                urlPreviewJson.setInputUrl(urlPreviewCannonicalUrl);
                urlPreviewJson.setOutputUrl(urlPreviewCannonicalUrl);
                urlPreviewJson.setRedirectUrl(urlPreviewCannonicalRedirectUrl);
                urlPreviewJson.setTitle(urlPreviewTitle);
                Gson gson = new Gson();

                urlPreviewText = gson.toJson(urlPreviewJson, UrlPreviewJson.class);


            }
        }

        @Override
        public void onPre() {

            if (llUrlPreview != null && llUrlPreview.isShown()) {
                urlPreviewJson = new UrlPreviewJson();
                urlPreviewText = "";
                urlPreviewTitle =
                        urlPreviewDescription =
                                urlPreviewImageUrl =
                                        urlPreviewCannonicalUrl =
                                                urlPreviewCannonicalRedirectUrl = "";
            }
        }

        @Override
        public int getChildCount() {
            return 0;
        }
    };

    private TextWatcher descriptionTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // The search runs on the lowercased, trimmed text. A URL match is ignored when the
            // whole text passes EmailSyntaxChecker; that case, like finding no match, removes any
            // shown preview.
            if (s.length() != 0) {
                String text = s.toString().toLowerCase().trim();
                matcher = urlPattern.matcher(text);


                if (matcher.find() && !EmailSyntaxChecker.check(text)) {
                    if (s.toString().toLowerCase().contains(matcher.group())) {
                        if (!oldMatcher.equalsIgnoreCase(matcher.group())) {
                            final String url = matcher.group();
                            // Text watchers run on the UI thread, so runOnUiThread executes this
                            // block at once.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    callback.onPre();
                                    urlPreviewText = "";

                                }
                            });
                            oldMatcher = "";
                            showPreview = true;

                            // The pending request is cancelled before a new one is sent, so only
                            // the latest URL should produce a reply. A new request is sent only
                            // when a network is available.
                            new SendMessage().cancelUrlPreviewRequest();

                            if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                                new SendMessage().getUrlPreview(url, NewPostActivity.this);
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            removeUrlPreview();
                            urlPreviewText = "";
                            oldMatcher = "";
                        }
                    });

                }
            } else {
                // Clearing the description drops any stored preview and forgets the last URL.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            oldMatcher = "";
                            urlPreviewText = "";
                            callback.onPre();
                        }
                    }
                });
            }

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The Share state is re-evaluated after every description edit.
            makeShareEnableDisable();
        }
    };

    private void showURLPreviewPopUP(final ChatComposebarState composebarState) {
        urlPreviewTitle = composebarState.getURLPreviewTitle();
        urlPreviewDescription = composebarState.getURLPreviewDescription();
        urlPreviewCannonicalUrl = composebarState.getURLPreviewURL();
        urlPreviewCannonicalRedirectUrl = composebarState.getURLPreviewRedirectURL();
        urlPreviewImageUrl = composebarState.getURLPreviewThumbnail();
        // When composebar text is set and is an email address, its URL match is stored so the
        // watcher will not request that text again.
        if (!TextUtils.isEmpty(composebarState.getComposebarText())) {
            matcher = urlPattern.matcher(composebarState.getComposebarText());
            if (matcher.find()) {
                if (EmailSyntaxChecker.check(composebarState.getComposebarText().trim())) {
                    oldMatcher = matcher.group();
                }
            }
        }


        // A preview is shown only when both the title and the canonical URL are non-empty. It is
        // built as a SourceContent with one image and the canonical URL as its final URL, then
        // passed through onPre and onPos with false, so onPos makes the layout visible.
        if (!TextUtils.isEmpty(urlPreviewTitle) && !TextUtils.isEmpty(urlPreviewCannonicalUrl)) {


            if (!EmailSyntaxChecker.check(composebarState.getComposebarText().trim())) {

                final SourceContent src = new SourceContent();
                src.setTitle(urlPreviewTitle);
                src.setDescription(urlPreviewDescription);
                src.setCannonicalUrl(urlPreviewCannonicalUrl);
                src.setCannonicalRedirectUrl(urlPreviewCannonicalRedirectUrl);
                ArrayList<String> listUrls = new ArrayList<String>();
                listUrls.add(urlPreviewImageUrl);
                src.setImages(listUrls);
                src.setFinalUrl(urlPreviewCannonicalUrl);

                runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onPre();

                        callback.onPos(src, false);

                    }
                });

            }
        }

    }

    private Target getTarget(final ImageView imageView) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                // The file work runs on a new thread to keep disk I/O off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The bitmap is written as a quality-100 JPEG to a fixed file name under
                        // DIR_CONNECT, which is deleted right away; only then is the bitmap set on
                        // the view. If writing fails, this target leaves the view unchanged.
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Utils.DIR_CONNECT + "/" + "URLPREVIEWTHUMB.jpg");
                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                            ostream.flush();
                            ostream.close();

                            file.delete();


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });


                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "ChatGroupMessageThread: getTarget: onBitmapLoaded: Exception: " + EwpException.toString(e.getStackTrace()));
                        }

                    }
                }).start();

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        return target;
    }


    /**
     * Resetting oldMatcher means the same URL typed again is requested again. urlPreviewText is
     * not cleared here; both callers clear it themselves.
     */
    public void removeUrlPreview() {
        oldMatcher = "";
        llUrlPreview.setVisibility(View.GONE);
        urlPreviewTitle = urlPreviewDescription = urlPreviewCannonicalUrl = urlPreviewCannonicalRedirectUrl = urlPreviewImageUrl = "";

    }

    /**
     * FIELDS
     */
    private final static int SELECT_RECIPIENT_REQUEST_CODE = 2;
    /**
     * This is compared against resultCode in onActivityResult, not against the request code.
     */
    private final static int SELECT_RECIPIENT_RESULT_CODE = 3;
    /**
     * This is the request code checked in onRequestPermissionsResult to rerun the stored
     * attachment option.
     */
    private final static int WRITE_EXTERNAL_STORAGE_OPTION_PERMISSION = 125;
    /**
     * This map is static, so recipients survive across instances. It is cleared on back, on a
     * fresh onCreate, and when the add-recipient button is tapped with an empty field.
     */
    public static HashMap<ReceiverType, ArrayList<BaseModel>> recipientsDepLocTeam = new HashMap<ReceiverType, ArrayList<BaseModel>>();
    /**
     * This list is static and is passed to SelectRecipientActivity. It is cleared 500 ms after the
     * recipient field becomes empty, and when the add-recipient button is tapped with an empty
     * field.
     */
    public static ArrayList<BaseModel> selectedContacts = new ArrayList<BaseModel>();
    public static ReceiverType receiverType = ReceiverType.INTERNAL_USER;
    private LinearLayout llUrlPreview;
    /**
     * Holds the Gson JSON of the current preview. It is null until first assigned, and "" means no
     * preview.
     */
    private String urlPreviewText;
    private UrlPreviewJson urlPreviewJson;
    private String urlPreviewTitle = "", urlPreviewDescription = "", urlPreviewCannonicalUrl = "", urlPreviewCannonicalRedirectUrl = "", urlPreviewImageUrl = "";
    /**
     * Holds the last URL match that was requested or answered. The description watcher compares
     * new matches against it to avoid repeat requests.
     */
    private String oldMatcher = "";
    private boolean showPreview = false;
    private Pattern urlPattern;
    /**
     * The matcher is shared by the watcher and the preview callbacks. Its group() throws
     * IllegalStateException when the last find did not match.
     */
    private Matcher matcher;
    private Picasso previewPicasso;
    private boolean isSelectAll = false;
    private long mLastClickTime = 0;
    private boolean isAdmin = false;
    /**
     * This flag is true only while the posted reset in handleRecipientResult runs.
     */
    private boolean isFromOnActivityResult;
}
