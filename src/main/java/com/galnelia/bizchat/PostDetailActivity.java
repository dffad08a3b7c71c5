/*
 * Shows one activity-stream post, loaded from the local database by the id in the "postMsgId"
 * extra, and lets the user star, like or delete it, open its likers and recipients, follow its URL
 * preview and download or open its attachments. Star and like clicks change the model and views at
 * once, record the pending state in five "old" session fields, and send a request with this
 * activity as callback; onSuccess and onFailure then write to local tables, redraw or restore the
 * post. The session fields link visits: onCreate applies and clears them for the same post,
 * refreshDetail rewrites them from synced data, and onBackPressed reads them to pick the result.
 * Attachment clicks arrive as a broadcast, are downloaded through the upload service, saved by a
 * background task and then opened or stored as a copied attachment. onResume checks the post still
 * exists and registers a database observer whose updateUI reloads the screen.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.adapter.PostAttachItemAdapterNew;
import com.galnelia.bizchat.adapter.PostDocAttachmentAdapter;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.ASLikePostMessageDataService;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.ActivityStream.ASStarPostMessageDataService;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncSqlSupport;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View clicks arrive in onClick, server replies in onSuccess or onFailure, and database change
 * notices in updateUI; all three read and write the same model field.
 */
public class PostDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,RequestCallback,UpdateUICallback
{
    /**
     * These view fields stay null unless onCreate loaded the post and ran initViews.
     */
    private TextView firstName,txt_Description,likeCount,date,recipients;
    private BezelImageView mCurrentProfileView;
    RelativeLayout first_RelativeLayout,second_RelativeLayout;
    private TextDrawable.IConfigBuilder mConfigBuilder;
    private TextDrawable.IBuilder mDrawableBuilder;
    private GridView rvImages;
    RelativeLayout urlPreviewRelLayout;
    private ImageView imgComment,imgDelete,imgLike, imgStarred;
    /**
     * The post on screen. It is null when the id can't be parsed or the load fails, and star and
     * like clicks change it before any server reply.
     */
    private  ASPostMessageModel asPostMessageModel;
    /**
     * Post id string from the intent. It is used for every reload, the existence check in onResume
     * and the result extra.
     */
    String entityID = null;

    private AppAnalyticsItem appAnalyticsItemView;
    private ProgressWheel loading;
    private ListView lvPostOtherAttachment;
    private PostDocAttachmentAdapter postDocAttachmentAdapter;
    private PostAttachItemAdapterNew postAttachItemAdapterNew;
    /**
     * The target state sent with the last like or star request, always the opposite of the model's
     * state before the click.
     */
    boolean isLike,isStar;
    boolean isFromDeleteTag;
    /**
     * Static, so one value is shared by every instance and outlives this activity: star and delete
     * clicks set it false, like clicks set it true.
     */
    public static boolean selectedTabF = false;
    EDServices edServices;
    EwpSession edPreferences;
    /**
     * Row position passed in by the caller and returned unchanged in the back-press result.
     */
    int Position;
    UUID tenantId = Utils.emptyUUID();
    UUID userId = Utils.emptyUUID();
    /**
     * Caller tag from the "FROM" extra. onBackPressed calls equalsIgnoreCase on it, so the caller
     * must pass it.
     */
    String FromWhere = null;

    private Context mContext=null;
    /**
     * Debounce times from SystemClock.elapsedRealtime in milliseconds, one per button, so a quick
     * like does not block a star. A second click within 1000 ms of the last accepted one is
     * ignored.
     */
    private long mLastClickTime = 0;
    private long mLastLikeClickTime = 0;
    private long mLastStarClickTime = 0;


    private boolean isDeleteButtonShow = false;
    /**
     * False while a like request is in flight, which blocks opening the likers list. It is set
     * true again on failure, or 100 ms after a successful reply.
     */
    private boolean canLikeCountCall = true;
    private MediaItemClickedReceiverAtDetail mediaItemClickedReceiverAtDetail;
    /**
     * Last clicked attachment, set by the broadcast receiver and read by downloadMedia and
     * DownloadFile. docFileName is also overwritten from the download reply.
     */
    private MediaType mType = MediaType.DOCUMENT;
    private String docFileName = "";
    private String clickedThumbId = Utils.emptyUUID().toString();
    /**
     * Table and operation lists handed to the database observer; rebuilt each time
     * registerObserver runs.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    /**
     * True when the last attachment broadcast asked for "copy_attachment". It is reused when
     * storage permission is granted later.
     */
    private boolean isCopiedAttachment = false;
    /**
     * URL pattern compiled in setValuesOnViews just before enableLinkify, which needs it to be
     * non-null.
     */
    private Pattern webURL;
    //---------------------------------------------------------------------------------------------
// - Activity lifecycle
//---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        // Puts this activity in a static field of the app's utility class, so that code can reach
        // the current screen.
        com.galnelia.bizchat.utils.Utils.activity = PostDetailActivity.this;
        // Only on KitKat is the status bar view coloured; on every other version it is hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamPost)));
        mContext=PostDetailActivity.this;

        entityID = getIntent().getStringExtra("postMsgId");
        Position = getIntent().getIntExtra("Position", 0);
        FromWhere = getIntent().getStringExtra("FROM");
        tenantId = EwpSession.getSharedInstance().getTenantId();
        userId = EwpSession.getSharedInstance().getUserId();

        // Delete is allowed only when the permission check returns exactly five flags and index 3
        // is true; in any other case isDeleteButtonShow stays false.
        boolean[] arrPermission = OauthPermissions.checkEntityPermissions(Utils.emptyUUID(), userId, tenantId);
        if (arrPermission != null && arrPermission.length == 5){
            isDeleteButtonShow = arrPermission[3];
        }

        edPreferences = EwpSession.getSharedInstance();

        try {

            // The analytics item is started before the database load and stopped right after it,
            // so it measures the load.
            appAnalyticsItemView = new AppAnalyticsItem(EventEnum.VIEWPOSTLIST, true);
            asPostMessageModel = new ASPostMessageModel();
            // UUID.fromString throws IllegalArgumentException for a malformed id and
            // NullPointerException for a missing extra; both are caught below and leave the model
            // null.
            asPostMessageModel = asPostMessageModel.getPostMessagesModelFromPostMessageId(UUID.fromString(entityID));

            if (appAnalyticsItemView != null){
                appAnalyticsItemView.Stop("","","","");
            }

            // Restores the like or star state stored by an earlier visit whose reply may not yet
            // be in the local tables. The ids are compared ignoring case, and like count and like
            // flag are applied only when both strings are non-empty.
            String oldEntityID = edPreferences.getOldEntityID();
            String oldEntityIDForStar = edPreferences.getOldEntityIDForStar();
            String oldLikeCount = edPreferences.getOldLikeCount();
            String oldIsLike = edPreferences.getOldIsLike();
            String oldIsStar = edPreferences.getOldIsStar();
            if (!TextUtils.isEmpty(oldEntityID) && oldEntityID.equalsIgnoreCase(entityID)){
                if (!TextUtils.isEmpty(oldLikeCount) && !TextUtils.isEmpty(oldIsLike)){
                    // A non-numeric count makes parseInt throw NumberFormatException, an
                    // IllegalArgumentException, so the catch below sets the model to null and the
                    // views are not built.
                    asPostMessageModel.setLikeCount(Integer.parseInt(oldLikeCount));
                    asPostMessageModel.setLike(Boolean.parseBoolean(oldIsLike));
                }
            }

            if (!TextUtils.isEmpty(oldEntityIDForStar) && oldEntityIDForStar.equalsIgnoreCase(entityID)){
                if (!TextUtils.isEmpty(oldIsStar)){
                    asPostMessageModel.setStar(Boolean.parseBoolean(oldIsStar));
                }
            }

            // Cleared after use so pending values can't be applied to a different post later. They
            // are written again only by a new click or a server reply.
            edPreferences.setOldEntityID("");
            edPreferences.setOldEntityIDForStar("");
            edPreferences.setOldLikeCount("");
            edPreferences.setOldIsLike("");
            edPreferences.setOldIsStar("");

        } catch (EwpException e) {
            // An EwpException leaves the model as it stood when the exception was thrown, so the
            // id check below still decides whether views are built.
            e.printStackTrace();
        } catch (IllegalArgumentException | NullPointerException e) {
            asPostMessageModel = null;
            e.printStackTrace();
        }

        // Registered even when no post loaded; onDestroy unregisters it.
        mediaItemClickedReceiverAtDetail = new MediaItemClickedReceiverAtDetail();
        mContext.registerReceiver(mediaItemClickedReceiverAtDetail, new IntentFilter("isPostMediaItemClickedAtPostDetail"));

        // Views are built only for a loaded post whose id matches the request; otherwise the view
        // fields stay null and no click listeners are set, and onResume shows the deleted-post
        // dialog if the row is missing.
        if (asPostMessageModel != null && asPostMessageModel.getEntityId().toString().equalsIgnoreCase(entityID)){
            initViews();
            setValuesOnViews(asPostMessageModel);
            setClickListeners();
        }
    }


    /**
     * The caller has already set Linkify.ALL; this clears the auto-link mask only when the text
     * has no email, phone number, URL or IP address. Email and IP must match the whole text, while
     * the URL pattern may match anywhere. Example: "hello world" has no dot and no digits, so the
     * mask becomes 0; in "version 1.25" the URL pattern matches "1.25", so the links stay.
     */
    private void enableLinkify(String text, TextView view)
    {
        // Matched on the lower-cased text, so the upper-case HREF alternatives of the pattern play
        // no part.
        Matcher matcher = webURL.matcher(text.toLowerCase());
        boolean phoneNumber = false;

        try {
            // A phone parse is tried only when the text has at least one digit run. The whole text
            // is parsed against the device country, and a NumberParseException counts as no phone
            // number.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcherPhoneNo = pattern.matcher(text);
            if(matcherPhoneNo.find())
            {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                if (phoneUtil.isValidNumber(phoneUtil.parse(text, Utils.getLocalDeviceCountry())))
                {
                    phoneNumber = true;
                }
            }
        } catch (NumberParseException e) {
            phoneNumber = false;
        }

        // no email, phone number, web url or ip address in the text: no links
        if(!Patterns.EMAIL_ADDRESS.matcher(text).matches() && !phoneNumber && !matcher.find() && !Patterns.IP_ADDRESS.matcher(text).matches())
        {
            view.setAutoLinkMask(0);
        }

    }



    /**
     * Returns true without inflating items, so the bar shows only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same result handling and loading
        // guard as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Asks for change notices on insert, delete and update of eight tables with the POST trigger
     * type. It runs on every onResume, and any failure is only printed.
     */
    private void registerObserver() {

        tableNameList = new ArrayList<String>();
        tableNameList.add("EDEmployee");
        tableNameList.add("PFThumbnail");
        tableNameList.add("ASPostMessage");
        tableNameList.add("ASStarPostMessage");
        tableNameList.add("ASLikePostMessage");
        tableNameList.add("ASPostMessageReceiver");
        tableNameList.add("SyncAction");
        tableNameList.add("EDTeamMember");

        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        try {
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false,getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Must run before setValuesOnViews, which writes to all these fields. Clearing the shared
     * download-status map resets attachment download state before the adapters are built.
     */
    private void initViews() {
        com.galnelia.bizchat.utils.Utils.getScreenResolution(this);
        AttachmentUtil.downloadingAttachmentStatus.clear();
        imgComment = (ImageView) findViewById(R.id.imgComment);
        firstName = (TextView) findViewById(R.id.first_name);
        mCurrentProfileView = (BezelImageView) findViewById(R.id.profile_image_view);
        first_RelativeLayout = (RelativeLayout) findViewById(R.id.first_RelativeLayout);
        second_RelativeLayout = (RelativeLayout) findViewById(R.id.second_RelativeLayout);
        txt_Description = (TextView) findViewById(R.id.description);
        imgDelete = (ImageView) findViewById (R.id.ivDelete);
        imgLike = (ImageView) findViewById(R.id.ivLike);
        likeCount=(TextView) findViewById(R.id.likeCount);
        imgStarred = (ImageView) findViewById(R.id.id_stared);
        date = (TextView) findViewById(R.id.date);
        recipients = (TextView) this.findViewById(R.id.post_recepents);
        rvImages = (GridView) findViewById(R.id.rvPostImages);
        lvPostOtherAttachment = (ListView) findViewById(R.id.lvPostOtherAttachment);
        loading = (ProgressWheel) findViewById(R.id.loading);
        firstName.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        txt_Description.setTypeface(EdApplication.HELVETICA_NEUE);

        likeCount.setTypeface(EdApplication.HELVETICA_NEUE);
        date.setTypeface(EdApplication.HELVETICA_NEUE);
        recipients.setTypeface(EdApplication.HELVETICA_NEUE);

        urlPreviewRelLayout = (RelativeLayout) findViewById(R.id.urlPreviewRelLayout);
    }

    /**
     * Called from onCreate, after a like reply, after a failed like or star and from
     * refreshDetail, so it sets each view's state from the model every time. The attachment and
     * preview sections read the field asPostMessageModel, which every caller passes as the
     * argument.
     */
    private void setValuesOnViews(final ASPostMessageModel asPostMessageModelForView) {
        if (asPostMessageModelForView != null) {

            RelativeLayout.LayoutParams paramsTxtDate = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            paramsTxtDate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The user's font scale. Above 1.29 extra top padding is added, of 6 dp, 3 dp and 5 dp
            // converted to pixels for the current display.
            double fontSize = com.galnelia.bizchat.utils.Utils.getConfigurationForUser(getContentResolver(), getResources().getConfiguration());
            if (fontSize > 1.29)
            {
                int paddingFivePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                int paddingThreePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                int paddingFourPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

                first_RelativeLayout.setPadding(0, paddingFivePixel, 0 , 0);
                firstName.setPadding(0,paddingThreePixel, 0 , 0);
                txt_Description.setPadding(0,paddingFourPixel,0,0);
                second_RelativeLayout.setPadding(0,paddingFivePixel,0,paddingFivePixel);
                likeCount.setPadding(0,paddingFourPixel,0,0);
            }

            firstName.setText(asPostMessageModelForView.getName() + " " + asPostMessageModelForView.getName2());
            if(asPostMessageModelForView.getReceiverNameList()!=null && !TextUtils.isEmpty(asPostMessageModelForView.getReceiverNameList()))
            {
                // Receiver names are split on the shared delimiter; for all-employee posts the
                // room name is put first. Example: two names plus all-employee gives three
                // entries, so with a large font the description gets -5 dp top padding.
                List<String> items = Arrays.asList(asPostMessageModelForView.getReceiverNameList().split(com.galnelia.bizchat.utils.Utils.delimiter));
            ArrayList<String> recipientsList = new ArrayList<String>(items);
            if (asPostMessageModelForView.isAllEmployee()) {
                recipientsList.add(0, mContext.getResources().getString(R.string.ChatAllEmployeeRoomName));
            }
                int numPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5, getResources().getDisplayMetrics());
                if (fontSize > 1.29 && recipientsList.size() >= 3) {
                    txt_Description.setPadding(0, numPixel, 0, 0);
                }

                recipients.setText(Html.fromHtml(com.galnelia.bizchat.utils.Utils.getRecipientString(mContext, recipientsList)));
        }
            else if (asPostMessageModelForView.isAllEmployee()) {
                recipients.setText(Html.fromHtml("<font color=\"#000000\">" + mContext.getResources().getString(R.string.CommonTo) + " " + "</font>" + mContext.getResources().getString(R.string.ChatAllEmployeeRoomName)));
            }

            //Linkify description
            txt_Description.setAutoLinkMask(Linkify.ALL);

            // A null message is treated as empty. An empty message hides the description and gives
            // the image grid 11 dp top padding at large font sizes or 5 dp otherwise.
            String htmlMessage = (asPostMessageModelForView.getHtmlMessage() == null) ? "" : asPostMessageModelForView.getHtmlMessage();
           if (htmlMessage.equalsIgnoreCase("")|| htmlMessage.length()==0)
           {
               txt_Description.setVisibility(View.GONE);
               int descPaddingTop = 0;
               if (fontSize > 1.29)
               {
                   descPaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
               }else
               {
                   descPaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
               }
               rvImages.setPadding(0, descPaddingTop, 0, 0);
           }else
           {
               int descPaddingTop = 0;
               if (fontSize > 1.29) {
                   descPaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
               }
               rvImages.setPadding(0, descPaddingTop, 0, 0);
               // Compiled only on this branch; enableLinkify reads this field, so this line must
               // come before the call.
               webURL = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?");
               enableLinkify(htmlMessage, txt_Description);
               txt_Description.setText(htmlMessage);
           }

            // A long press offers one Copy option on the post's raw html message.
            txt_Description.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ArrayList<String> optionList = new ArrayList<>();
                    optionList.add(getResources().getString(R.string.ChatCopy));
                    AttachmentUtil.showOptionDialogForPost(PostDetailActivity.this, asPostMessageModelForView.getHtmlMessage(), null, "description", optionList, com.galnelia.bizchat.utils.Utils.DIR_AS);
                    return true;
                }
            });

            likeCount.setText(String.valueOf(asPostMessageModelForView.getLikeCount()));

            setProfileImage(asPostMessageModelForView);

            // The count is hidden for zero or less with INVISIBLE, which keeps its space in the
            // layout.
            int likes = asPostMessageModelForView.getLikeCount();
            if(likes >0)
            {
                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(String .valueOf(likes));

            }else
            {
                likeCount.setVisibility(View.INVISIBLE);
            }

            // onClick uses this service for star, like and delete; it exists only after this
            // method has run, which is also when listeners are set.
            edServices = new EDServices();

            if (asPostMessageModelForView.isStar()){
                imgStarred.setImageResource(R.drawable.ic_starorangenew);

            }else{
                imgStarred.setImageResource(R.drawable.ic_stargreynew);
            }


            // Three like states: cannot like gives a grey thumb; liked gives orange; not liked
            // gives teal, each with a matching count colour.
            if (asPostMessageModelForView.isCanLike()) {
                if (asPostMessageModelForView.isLike()) {
                    likeCount.setTextColor(getResources().getColor(R.color.color_search_widght_hint));
                    imgLike.setImageResource(R.drawable.ic_thumborangenew);
                } else {
                    imgLike.setImageResource(R.drawable.ic_thumbtealnew);
                    likeCount.setTextColor(getResources().getColor(R.color.primary_dark));

                }
            } else {
                imgLike.setImageResource(R.drawable.ic_thumbgreynew);
                likeCount.setTextColor(getResources().getColor(R.color.darkGrey));

            }

            try {
                // The created date is formatted without a zone, its fraction cut from seven to
                // three digits, parsed back as UTC, then shown as a long date, a space and a short
                // time. Any failure leaves the date text unchanged.
                Date modifiedDate = Utils.dateFromStringAccordingUTCTimeZone(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils.dateAsStringWithoutUTC(asPostMessageModelForView.getCreatedDate())));
                String delimiter = " ";
                String printdate = com.galnelia.bizchat.utils.Utils.formatDate(mContext, modifiedDate, DateStyleEnum.StyleType.LONG).trim();
                String printtime = com.galnelia.bizchat.utils.Utils.formatTime(mContext, modifiedDate, TimeStyleEnum.StyleType.SHORT);

                String lastUpdateFinal = printdate + delimiter + printtime;
                date.setText(lastUpdateFinal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //check delete permission.
            if (isDeleteButtonShow) {
                imgDelete.setVisibility(View.VISIBLE);
            } else {
                imgDelete.setVisibility(View.GONE);
            }


            // Media files go to the grid and other files to the list; a null or empty list hides
            // its view.
            if (asPostMessageModel.getMediaFileList() == null || asPostMessageModel.getMediaFileList().size() == 0){
                rvImages.setVisibility(View.GONE);
            }else{
                rvImages.setVisibility(View.VISIBLE);
                showMediaAttachments(rvImages, asPostMessageModel.getMediaFileList());
            }

            if (asPostMessageModel.getOtherFileList() == null || asPostMessageModel.getOtherFileList().size() == 0){
                lvPostOtherAttachment.setVisibility(View.GONE);
            }else{
                lvPostOtherAttachment.setVisibility(View.VISIBLE);
                showDocumentAttachment(lvPostOtherAttachment, asPostMessageModel.getOtherFileList());
            }

            // The preview is rebuilt on every call; showUrlPreview removes the old children first.
            if (!asPostMessageModel.isUrlPreview()){
                urlPreviewRelLayout.setVisibility(View.GONE);
            } else {
                urlPreviewRelLayout.setVisibility(View.VISIBLE);
                showUrlPreview(urlPreviewRelLayout,asPostMessageModel.getUrlPreviewImage(),asPostMessageModel.getUrlPreviewTitle(),asPostMessageModel.getUrlPreviewDescription(),asPostMessageModel.getRedirectUrl());
            }

        }
    }

    /**
     * Every listener is this activity, so all clicks go through onClick's switch on view id.
     */
    private void setClickListeners()
    {
        imgStarred.setOnClickListener(this);
        imgLike.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        likeCount.setOnClickListener(this);
        recipients.setOnClickListener(this);
    }

    /**
     * A thumbnail id that is set and not the empty UUID loads the stored thumbnail. Otherwise,
     * when both name parts are non-empty, a round drawable is built from their upper-cased
     * characters and a profile colour; if both fail, the view keeps its previous image.
     */
    private void setProfileImage(ASPostMessageModel asPostMessageModelForView) {

        if (asPostMessageModelForView.getThumbnailId() != null && !"".equals(asPostMessageModelForView.getThumbnailId().toString()) && !Utils.emptyUUID().toString().equals(asPostMessageModelForView.getThumbnailId().toString())) {

            com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(this, asPostMessageModelForView.getName(), asPostMessageModelForView.getName2(), asPostMessageModelForView.getThumbnailId().toString(), asPostMessageModelForView.getFileName(), mCurrentProfileView, "AllEmployee");

        } else {

            if (asPostMessageModelForView.getName() != null && asPostMessageModelForView.getName().length() > 0 && asPostMessageModelForView.getName2() != null && asPostMessageModelForView.getName2().length() > 0) {

                mConfigBuilder = TextDrawable.builder().beginConfig();
                mConfigBuilder.useFont(EdApplication.HELVETICA_NEUE);
                mDrawableBuilder = TextDrawable.builder().round();
                TextDrawable drawable = mDrawableBuilder.build(com.galnelia.bizchat.utils.Utils.getCharacterString(asPostMessageModelForView.getName().toUpperCase())+com.galnelia.bizchat.utils.Utils.getCharacterString(asPostMessageModelForView.getName2().toUpperCase()), com.galnelia.bizchat.utils.Utils.getProfileImageColor());

                mCurrentProfileView.setImageDrawable(drawable);

            }
        }

    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Star: debounce, check the network, then flip the model and icon before the reply.
            // The new state and post id go to the session so a later visit shows it, and the
            // request is sent with this activity as callback, whose reply lands in onSuccess or
            // onFailure. Offline shows an alert and changes nothing.
            case  R.id.id_stared:

                // Set before the debounce check, so even an ignored click changes it.
                selectedTabF = false;

                if ((SystemClock.elapsedRealtime() - mLastStarClickTime) < 1000) {
                    return;
                }
                mLastStarClickTime = SystemClock.elapsedRealtime();

                // call Star API
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    if (asPostMessageModel != null) {


                        if (asPostMessageModel.isStar()){
                            isStar = false;
                        }else {
                            isStar = true;
                        }

                        if (!asPostMessageModel.isStar()) {
                            asPostMessageModel.setStar(true);
                            imgStarred.setImageResource(R.drawable.ic_starorangenew);
                        } else {
                            asPostMessageModel.setStar(false);
                            imgStarred.setImageResource(R.drawable.ic_stargreynew);
                        }


                        edPreferences.setOldEntityIDForStar(String.valueOf(asPostMessageModel.getEntityId().toString()));
                        edPreferences.setOldIsStar(String.valueOf(asPostMessageModel.isStar()));
                        //serverCall
                        LoggerFile.appendString("Start Star Post");
                        // mContext is this activity, so the cast hands this instance to the
                        // service as the callback.
                        edServices.starPost(asPostMessageModel.getEntityId(), EDEntityType.POST_MESSAGE, isStar,(RequestCallback) mContext);

                    }
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", mContext.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
                break;

            // Delete only asks for confirmation here; the request is sent from the dialog's
            // positive button.
            case  R.id.ivDelete:
                selectedTabF = false;

                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                String header = mContext.getResources().getString(R.string.PFActivityStreamDeletePostHeading);
                String body = mContext.getResources().getString(R.string.PFActivityStreamDeletePost);

                if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                {
                    confirmationAlertDialog(header,body);
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(mContext,"", mContext.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }

                break;

            // Like works only when the post allows likes. The count moves by one before the reply:
            // liking a post with 3 likes shows 4, and unliking a post with 1 like hides the count
            // at 0. The server count replaces it in onSuccess.
            case R.id.ivLike:

                selectedTabF = true;

                if ((SystemClock.elapsedRealtime() - mLastLikeClickTime) < 1000) {
                    return;
                }
                mLastLikeClickTime = SystemClock.elapsedRealtime();
                if (asPostMessageModel != null && asPostMessageModel.isCanLike())
                {

                    if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                    {
                        if (asPostMessageModel != null) {


                            if (asPostMessageModel.isLike()){
                                isLike = false;
                            }else {
                                isLike = true;
                            }

                            if (!asPostMessageModel.isLike()) {

                                // Change Image here.
                                likeCount.setTextColor(getResources().getColor(R.color.color_search_widght_hint));
                                imgLike.setImageResource(R.drawable.ic_thumborangenew);

                                int like = asPostMessageModel.getLikeCount()+1;
                                asPostMessageModel.setLikeCount(like);
                                asPostMessageModel.setLike(true);

                                likeCount.setVisibility(View.VISIBLE);
                                likeCount.setText(String .valueOf(like));

                            } else {

                                // Change Image here.
                                likeCount.setTextColor(getResources().getColor(R.color.primary_dark));
                                imgLike.setImageResource(R.drawable.ic_thumbtealnew);

                                int like = asPostMessageModel.getLikeCount()-1;
                                asPostMessageModel.setLikeCount(like);
                                asPostMessageModel.setLike(false);

                                if(like>0)
                                {
                                    likeCount.setVisibility(View.VISIBLE);
                                    likeCount.setText(String .valueOf(like));
                                }else
                                {
                                    likeCount.setVisibility(View.INVISIBLE);
                                }

                            }


                                // These writes record the pending like for this post;
                                // onBackPressed reads the id to choose its result, and onCreate
                                // restores them on the next visit.
                                edPreferences.setOldEntityID(asPostMessageModel.getEntityId().toString());
                                edPreferences.setOldLikeCount(String.valueOf(asPostMessageModel.getLikeCount()));
                                edPreferences.setOldIsLike(String.valueOf(asPostMessageModel.isLike()));
                                //serverCall
                            LoggerFile.appendString("Start Like Post");
                                // Blocks the likers list until the reply arrives, so it isn't
                                // opened on a count the server hasn't confirmed.
                                canLikeCountCall = false;
                                edServices.likePost(asPostMessageModel.getEntityId(), EDEntityType.POST_MESSAGE, isLike,(RequestCallback) mContext);

                        }
                    } else {
                        com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", mContext.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    }
                }
                break;


            // Request code 1 is checked in onActivityResult, which reloads the post for any result
            // code.
            case R.id.likeCount:
                if (asPostMessageModel != null && canLikeCountCall)
                {
                    Intent intent = new Intent(mContext, LikePostActivity.class);
                    intent.putExtra("postMsgId", asPostMessageModel.getEntityId().toString());
                    startActivityForResult(intent,1);
                }
                break;

            case R.id.post_recepents:

                if(asPostMessageModel!=null)
                {
                    // The full list opens only for more receivers than the header lists: more than
                    // 2 for all-employee posts, more than 3 otherwise. Example: a post to 3 named
                    // people does nothing; one to 4 opens the list.
                    if (asPostMessageModel.isAllEmployee())
                    {
                        if (asPostMessageModel.getReceiverCount() > 2)
                        {
                            Intent intent = new Intent(mContext, PostRecipientListActivity.class);
                            intent.putExtra("postMsgId", asPostMessageModel.getEntityId().toString());
                            mContext.startActivity(intent);
                        }
                    }else {

                        if (asPostMessageModel.getReceiverCount() > 3)
                        {
                            Intent intent = new Intent(mContext, PostRecipientListActivity.class);
                            intent.putExtra("postMsgId", asPostMessageModel.getEntityId().toString());
                            mContext.startActivity(intent);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Used after a successful delete and from the deleted-post dialog. It clears the pending
     * session values and returns result code 792 with the post id.
     */
    private void finishActivity()
    {
        clearPreferences();
        Intent intent = new Intent();
        intent.putExtra("postMsgId", entityID);
        setResult(792, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
        {
            refreshDetail();
        }
    }

    /**
     * The dialog can't be cancelled by tapping outside. Delete shows the loading wheel, which
     * blocks touches and keys, then sends the request with the post tag; its reply is handled in
     * onSuccess under "POST_MESSAGE_Delete".
     */
    public void confirmationAlertDialog(String Heading ,String message)
    {
        SpannableString bodyConfirm = com.galnelia.bizchat.utils.Utils.actionBarTitle(message);
        SpannableString headerConfirm = com.galnelia.bizchat.utils.Utils.actionBarTitle(Heading);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(headerConfirm);
        builder.setMessage(bodyConfirm).setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.CommonDeleteBtn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        try {
                            if (asPostMessageModel != null)
                            {
                                loading.setVisibility(View.VISIBLE);
                                LoggerFile.appendString("Start Delete Post");
                                edServices.delete(asPostMessageModel.getEntityId(), EDEntityType.POST_MESSAGE, (RequestCallback) mContext,PlatformConstants.POST_TAG);

                            }
                        } catch (EwpException e) {
                            // The wheel is hidden only on errors thrown while sending; after a
                            // sent request, onSuccess or onFailure hides it.
                            loading.setVisibility(View.GONE);
                            LoggerFile.appendString("PostList Delete Exception-> " + e);
                        } catch (JSONException e) {
                            loading.setVisibility(View.GONE);
                            LoggerFile.appendString("PostList Delete Exception-> " + e);
                        }
                        dialog.cancel();
                    }
                });

        builder.setCancelable(false)
                .setNegativeButton(mContext.getResources().getString(R.string.CommonCancelBtn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();

        // getButton returns a button only after the dialog is shown, so styling must follow
        // show().
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
        nbutton.setTypeface(EdApplication.HELVETICA_NEUE);

        Button nbutton2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton2.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Callbacks may arrive off the UI thread, so all handling is posted to it and dispatched on
     * the operation name.
     */
    @Override
    public void onSuccess(final String name, final Object object)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Delete: the reply is a JSON array of sync transactions applied to local tables.
                // The search screen and post list are told to refresh, then the activity closes
                // with result 792. On a parse or sync error only the wheel is hidden and the
                // screen stays.
                if (name.equals("POST_MESSAGE_Delete"))
                {
                    LoggerFile.appendString("End Delete Post\n");
                    isFromDeleteTag = true;
                    try {
                        String jsonString = (String) object;

                        List<SyncTransaction> listSyncTransactions = SyncTransaction.parseJson(new JSONArray(jsonString));
                        new SyncService().syncOnlineOpsResultWithLocal(listSyncTransactions);
                        GlobalSearchFragment.refreshList = true;
                        sendBroadcast(new Intent("refreshPostList").putExtra("FROM", "ADAPTER"));

                        loading.setVisibility(View.GONE);
                        finishActivity();

                    } catch (EwpException e) {
                        loading.setVisibility(View.GONE);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        loading.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                }else if(name.equalsIgnoreCase("downloadAttachmentInByte")
                        || name.equalsIgnoreCase("downloadCopiedAttachmentInByte")){
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                            }
                        });
                        Map map = (Map) object;
                        String thumbId = map.get("ThumbnailId").toString().replace("ThumbnailId:","").trim();
                        docFileName = map.get("DocFileName").toString().replace("DocFileName:","").trim();
                        InputStream inputStream = (InputStream) map.get("DocInputStream");
                        DownloadFile downloadFile = new DownloadFile();
                        downloadFile.execute(docFileName, inputStream, com.galnelia.bizchat.utils.Utils.DIR_AS, thumbId, name);
                        Log.i("TAG", "Media Download : " + object);

                    } catch (Exception e){
                        LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostDetailActivity: onSuccess: DOWNLOAD_ATTACHMENT Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                }
                else if (name.equals("POST_MESSAGE_like") || name.equals("POST_MESSAGE_star"))
                {

                    loading.setVisibility(View.GONE);

                    try {

                        JSONObject response = new JSONObject(object.toString());
                        String PostmsgId = response.optString("Id");
                        String postMessageId = response.optString("PostMessageId");
                        boolean Mark = response.optBoolean("Mark");

                        if (name.equals("POST_MESSAGE_star")) {


                            edPreferences.setOldIsStar(String.valueOf(Mark));
                            edPreferences.setOldEntityIDForStar(String.valueOf(postMessageId));

                            ASStarPostMessageDataService objStar = new ASStarPostMessageDataService();
                            // A missing id makes UUID.fromString throw; the general catch below
                            // swallows it, leaving the optimistic state on screen.
                            objStar.star(UUID.fromString(PostmsgId), UUID.fromString(postMessageId), Mark);


                            LoggerFile.appendString("End Star Post\n");
                        } else {


                            LoggerFile.appendString("End like Post\n");

                            String LikeCount = response.optString("LikeCount");
                            
                            edPreferences.setOldEntityID(String.valueOf(postMessageId));
                            edPreferences.setOldLikeCount(String.valueOf(LikeCount));
                            edPreferences.setOldIsLike(String.valueOf(Mark));

                            ASLikePostMessageDataService dataService =  new ASLikePostMessageDataService();
                            dataService.likeUnlikePost(UUID.fromString(PostmsgId),UUID.fromString(postMessageId),Mark,LikeCount);
                            
                            // The server count replaces the one changed on click. Example: two
                            // users liking at once may both see 4 on click, and the reply then
                            // shows 5.
                            if (asPostMessageModel != null && !TextUtils.isEmpty(LikeCount)){

                                int like = Integer.parseInt(LikeCount);
                                asPostMessageModel.setLikeCount(like);
                                asPostMessageModel.setLike(Mark);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setValuesOnViews(asPostMessageModel);
                                    }
                                });
                            }

                            // The likers list is unblocked 100 ms after the reply on a timer
                            // thread; a reply with no count still unblocks it here.
                            Timer timer = new Timer();
                            TimerTask hourlyTask = new TimerTask() {
                                @Override
                                public void run() {
                                    canLikeCountCall = true;
                                }
                            };
                            timer.schedule(hourlyTask, 100L);
                        }
                    }
                    catch (EwpException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set for both like and star, even when the reply failed to parse.
                    GlobalSearchFragment.refreshList = true;

                }
            }
        });

    }

    /**
     * Hides the wheel for every failed operation. For like or star, the pending session values for
     * that action are cleared and the post is reloaded from local tables, which undoes the change
     * made on click. Then the error is shown.
     */
    @Override
    public void onFailure(final String name, final Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                if (name.equalsIgnoreCase("POST_MESSAGE_like") || name.equalsIgnoreCase("POST_MESSAGE_star")) {
                    if (name.equals("POST_MESSAGE_star")) {
                        edPreferences.setOldIsStar("");
                        edPreferences.setOldEntityIDForStar("");
                    } else {
                        canLikeCountCall = true;
                        edPreferences.setOldEntityID("");
                        edPreferences.setOldLikeCount("");
                        edPreferences.setOldIsLike("");
                    }
                    try {
                        asPostMessageModel = new ASPostMessageModel();
                        asPostMessageModel = asPostMessageModel.getPostMessagesModelFromPostMessageId(UUID.fromString(entityID));
                        setValuesOnViews(asPostMessageModel);
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }
                    sendBroadcast(new Intent("refreshPostList").putExtra("FROM", "ADAPTER"));
                }
                // An EwpException becomes a message through ReportingError. The two invalid-token
                // results and an empty message show nothing; any other object is treated as a
                // ready message string.
                if (object instanceof EwpException) {
                    EwpException ex = (EwpException) object;
                    ReportingError reportingError = new ReportingError(PostDetailActivity.this);
                    final String finalStrMessage = reportingError.checkResponse(ex);
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!finalStrMessage.equals("")) {
                                    com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(finalStrMessage).toString());
                                }
                            }
                        });
                    }
                } else {
                    final String finalStrMessage = (String) object;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void updateProgress(String ProgressMessage, String eventName, int i) {

    }

    /**
     * Saves a downloaded stream in the background. Arguments in order: file name, input stream,
     * directory type, thumbnail id, callback name.
     */
    class DownloadFile extends AsyncTask<Object, String, String> {
        String thumbId = "";

        /**
         * Holds the callback name, not a flag; within this class it hides the activity's boolean
         * of the same name.
         */
        String isCopiedAttachment = "";
        InputStream inputStream;
        String dirType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... f_url) {
            String path = "";
            thumbId = f_url[3].toString();
            isCopiedAttachment = f_url[4].toString();
            inputStream = (InputStream) f_url[1];
            dirType = f_url[2].toString();
            try {
                // On an IOException any partial file at AttachmentUtil.filePath is deleted and the
                // marker "IOException" is returned in place of a path.
                path = com.galnelia.bizchat.utils.Utils.saveInputStreamData(inputStream, f_url[0].toString(), dirType, thumbId);

            } catch (IOException e) {
                e.printStackTrace();
                //If unable to write the file then delete any partial file left behind.
                if(!TextUtils.isEmpty(AttachmentUtil.filePath)) {
                    File audioFile = new File(AttachmentUtil.filePath);
                    audioFile.delete();
                }
                path = "IOException";
            }
            return path;
        }


        /**
         * Runs on the UI thread. The marker string shows the no-network alert; a copy download
         * stores "name:path" in the session as the copied attachment; any other download is opened
         * with the file name and media type from the last click.
         */
        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                }});

            if ("IOException".equalsIgnoreCase(path)) {
                com.galnelia.bizchat.utils.Utils.alertDialog(PostDetailActivity.this, "", PostDetailActivity.this.getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }else
                {
                    if("downloadCopiedAttachmentInByte".equalsIgnoreCase(isCopiedAttachment)){
                    String filename = AttachmentUtil.getFilename(path);
                    EwpSession.setCopiedAttachment(filename+":"+path);
                    }else {
                com.galnelia.bizchat.utils.Utils.openFile(PostDetailActivity.this, path, docFileName,thumbId,mType,PostDetailActivity.class.getName());
                 }
              }
        }

    }

    /**
     * Unregisters the receiver registered in onCreate; an error from unregistering is only
     * printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(mediaItemClickedReceiverAtDetail != null) {
                unregisterReceiver(mediaItemClickedReceiverAtDetail);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles an attachment click broadcast. A missing media type defaults to key 1. If the file
     * is not already stored under its thumbnail id and name, it is downloaded for copy or open; if
     * it is, the file is opened directly, whatever the operation type.
     */
    public class MediaItemClickedReceiverAtDetail extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            clickedThumbId = intent.getStringExtra("ThumbnailId");
            docFileName = intent.getStringExtra("DocFileName");
            int type = intent.getIntExtra("MediaType", 1);
            mType = MediaType.keyToEnum(type);
            String opType = intent.getStringExtra("OperationType");
            isCopiedAttachment = (!TextUtils.isEmpty(opType) && "copy_attachment".equalsIgnoreCase(opType)) ? true : false;

            File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_AS, clickedThumbId, docFileName));
            if (!file.exists()) {
                downloadMedia(isCopiedAttachment);
            } else {
                com.galnelia.bizchat.utils.Utils.openFile(PostDetailActivity.this, file.toString(), docFileName, clickedThumbId,mType, PostDetailActivity.class.getName());
            }
        }
    }

    /**
     * While the wheel shows, every touch is consumed, so the screen acts as modal during delete
     * and download.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Blocks keys, the back key among them, while the wheel shows; the up arrow is blocked by the
     * check in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opened from the post list: with no pending like or star id, the list is told to refresh;
     * otherwise result 792 with Position is returned for that row. The widget caller gets
     * RESULT_OK, and a notification launch always sends a refresh. The pending values are not
     * cleared here, so onCreate restores them on a later visit to the same post.
     */
    @Override
    public void onBackPressed()
    {


        if (loading == null || !loading.isShown())
        {
            if(FromWhere.equalsIgnoreCase("PostFragment")) {

                // no Change in value.
                if (edPreferences.getOldEntityID() != null && edPreferences.getOldEntityID().equalsIgnoreCase("") && edPreferences.getOldEntityIDForStar() != null && edPreferences.getOldEntityIDForStar().equalsIgnoreCase("")) {
                    sendBroadcast(new Intent("refreshPostList").putExtra("FROM", "ADAPTER"));
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("Position", Position);
                    setResult(792, intent);
                }
            }else if (FromWhere.equalsIgnoreCase("PostWidgetAdapter")) {
                setResult(Activity.RESULT_OK, new Intent());
            }
            if (edPreferences.getIsFromNotification() != null && !edPreferences.getIsFromNotification().equalsIgnoreCase("") && edPreferences.getIsFromNotification().equalsIgnoreCase("True")) {
                sendBroadcast(new Intent("refreshPostList").putExtra("FROM", "PostDetailActivity"));
            }

            finish();
        }

    }



    /**
     * Without storage permission it requests it with code 125, and the retry happens in
     * onRequestPermissionsResult. clickedThumbId must be a UUID string. The reply arrives in
     * onSuccess as "downloadAttachmentInByte" or "downloadCopiedAttachmentInByte"; any exception
     * here is only printed.
     */
    public void downloadMedia(final boolean isCopiedAttachment) {
        try {
            if (PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.VISIBLE);
                        }
                    });
                    if (isCopiedAttachment) {
                        UploadAttachmentService.getInstance(mContext).downloadCopiedAttachmentInByte(UUID.fromString(clickedThumbId), PostDetailActivity.this, PlatformConstants.POST_TAG);
                    } else {
                        UploadAttachmentService.getInstance(this).downloadAttachmentInByte(UUID.fromString(clickedThumbId), true, PostDetailActivity.this, PlatformConstants.POST_TAG);
                    }
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            } else {
                PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 125 matches the request in downloadMedia. On grant the download is retried with the
     * stored thumbnail id and copy flag; a denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 125: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downloadMedia(isCopiedAttachment);
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostDetailActivity: onRequestPermissionsResult: write external storage Permission is ALLOW");

                } else {
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostDetailActivity: onRequestPermissionsResult: write external storage Permission is DENIED");
                }
                return;
            }
        }
    }

    /**
     * Resets the five pending like and star values so nothing carries into a later screen.
     */
    private void clearPreferences(){
        edPreferences.setOldIsStar("");
        edPreferences.setOldEntityIDForStar("");
        edPreferences.setOldEntityID("");
        edPreferences.setOldLikeCount("");
        edPreferences.setOldIsLike("");
    }

    /**
     * Change-notice callback; it reloads the post and redraws.
     */
    @Override
    public void updateUI(Object model) {
        refreshDetail();
    }

    /**
     * Reloads the post from local tables. If a like is pending for this post, all five session
     * values are rewritten from the reloaded data, so a later restore uses synced values. A null
     * model means the post is gone and the deleted-post dialog is shown.
     */
    private void refreshDetail() {
        //fetch the updated data.
        try {
            asPostMessageModel = new ASPostMessageModel();
            asPostMessageModel = asPostMessageModel.getPostMessagesModelFromPostMessageId(UUID.fromString(entityID));
        } catch (EwpException e) {
            e.printStackTrace();
        }

        try {
            // A null pending id throws here, and the catch below skips the rewrite.
            if (asPostMessageModel != null && edPreferences.getOldEntityID().equalsIgnoreCase(String.valueOf(asPostMessageModel.getEntityId()))) {
                edPreferences.setOldIsStar(String.valueOf(asPostMessageModel.isStar()));
                edPreferences.setOldEntityIDForStar(String.valueOf(asPostMessageModel.getEntityId()));
                edPreferences.setOldEntityID(String.valueOf(asPostMessageModel.getEntityId()));
                edPreferences.setOldLikeCount(String.valueOf(asPostMessageModel.getLikeCount()));
                edPreferences.setOldIsLike(String.valueOf(asPostMessageModel.isLike()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted to the UI thread because change notices may come from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(asPostMessageModel != null) {
                    setValuesOnViews(asPostMessageModel);
                } else {
                    showDeleteScreenDialog();
                }
            }
        });
    }
    /**
     * Runs on each resume: an empty id or a missing ASPostMessage row shows the deleted-post
     * dialog. The observer is registered in every case.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(!TextUtils.isEmpty(entityID)){
            try {
                if(!SyncSqlSupport.getSharedInstance().recordExists("ASPostMessage", "PostMessageId", entityID)){
                    showDeleteScreenDialog();
                }
            } catch (EwpException e) {
                e.printStackTrace();
            }
        } else {
            showDeleteScreenDialog();
        }
        registerObserver();
    }

    /**
     * OK closes the screen through finishActivity with result 792; the dialog is dismissed for any
     * button.
     */
    private void showDeleteScreenDialog(){

        com.galnelia.bizchat.utils.Utils.showEntityDeletedAlertDialog(this, "", getString(R.string.PFEntityDeletedByOtherUser), getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int btnActionType) {

                if(btnActionType == DialogInterface.BUTTON_POSITIVE) {
                    finishActivity();
                }
                dialog.dismiss();
              }
        }, 0);
    }

    /**
     * A new adapter is built on every redraw, so the grid always shows the current list.
     */
    private void showMediaAttachments(GridView rvImages, List<FileModel> mediaAttachments){

        if(mediaAttachments!=null && mediaAttachments.size()>0 ){
            postAttachItemAdapterNew = new PostAttachItemAdapterNew(mediaAttachments, this);
            rvImages.setAdapter(postAttachItemAdapterNew);

        }else{
            rvImages.setVisibility(View.GONE);
        }
    }

    private void showDocumentAttachment(ListView lvOtherAttcahment, List<FileModel> otherAttachments){
        if (otherAttachments != null && otherAttachments.size() > 0){
            postDocAttachmentAdapter = new PostDocAttachmentAdapter(this, otherAttachments);
            lvOtherAttcahment.setAdapter(postDocAttachmentAdapter);
        } else {
            lvOtherAttcahment.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the preview in code: a thumbnail on the left and a column with title, description and
     * link to its right. All children are removed first so redraws don't pile up.
     */
    private void showUrlPreview(RelativeLayout parent, String image, String title, String description, final String link){

        parent.removeAllViews();

        RelativeLayout thumbLayout = new RelativeLayout(this);
        // A fixed id is needed only so the text column can be placed RIGHT_OF the thumbnail within
        // this parent.
        int thumbLayoutId = 1111;
        thumbLayout.setId(thumbLayoutId);

        RelativeLayout.LayoutParams thumblayoutParam = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.material_drawer_account_header_compact1), (int)getResources().getDimension(R.dimen.material_drawer_account_header_compact1));
        thumblayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        thumblayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        //ImageView
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Margins and sizes use the system display density, so 3 and 20 are dp values turned into
        // pixels.
        imageParam.setMargins((int)(3 * Resources.getSystem().getDisplayMetrics().density), (int)(3 * Resources.getSystem().getDisplayMetrics().density), (int)(3 * Resources.getSystem().getDisplayMetrics().density),(int)(3 * Resources.getSystem().getDisplayMetrics().density));
        ImageView thumb = new ImageView(this);
        int thumbId = 1112;
        thumb.setId(thumbId);
        thumb.setMinimumHeight((int)(20 * Resources.getSystem().getDisplayMetrics().density));
        thumb.setMinimumWidth((int)(20 * Resources.getSystem().getDisplayMetrics().density));
        thumb.setLayoutParams(imageParam);
        // The error icon stays when no image URL is given; otherwise the image loader fills the
        // view and falls back to the same icon on error.
        thumb.setImageResource(R.drawable.url_preview_error_icon);
        if (!TextUtils.isEmpty(image)){
            Picasso.get().load(image).error(R.drawable.url_preview_error_icon).into(thumb);
        }

        //add thumb into thumbnail layout
        thumbLayout.setLayoutParams(thumblayoutParam);
        thumbLayout.addView(thumb);

        // add thumblayout into parent layout
        parent.addView(thumbLayout);


        //Text LinearLayout
        LinearLayout textLinearLayout = new LinearLayout(this);
        textLinearLayout.setOrientation(LinearLayout.VERTICAL);

        //Title View
        TextView titleTv = new TextView(this);
        int titleTvId = 2222;
        titleTv.setId(titleTvId);
        titleTv.setText(title);
        titleTv.setPadding((int)(2 * Resources.getSystem().getDisplayMetrics().density),0, (int)(2 * Resources.getSystem().getDisplayMetrics().density), 0);
        titleTv.setTextColor(getResources().getColor(R.color.black));
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleTv.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        // Title is one line and description at most two, both ended with an ellipsis; the link is
        // one line in dark grey.
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setSingleLine(true);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        textLinearLayout.addView(titleTv);

        //description text
        TextView descriptionTv = new TextView(this);
        int descriptionTvId = 3333;
        descriptionTv.setId(descriptionTvId);
        descriptionTv.setText(description);
        descriptionTv.setPadding((int)(2 * Resources.getSystem().getDisplayMetrics().density),0, (int)(2 * Resources.getSystem().getDisplayMetrics().density), 0);
        descriptionTv.setTextColor(getResources().getColor(R.color.black));
        descriptionTv.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        descriptionTv.setTypeface(EdApplication.HELVETICA_NEUE);
        descriptionTv.setEllipsize(TextUtils.TruncateAt.END);
        descriptionTv.setMaxLines(2);
        descriptionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text_size));
        textLinearLayout.addView(descriptionTv);

        //link text
        TextView linkTv = new TextView(this);
        int linkTvId = 3333;
        linkTv.setId(linkTvId);
        linkTv.setText(link);
        linkTv.setPadding((int)(2 * Resources.getSystem().getDisplayMetrics().density),0, (int)(2 * Resources.getSystem().getDisplayMetrics().density), 0);
        linkTv.setTextColor(getResources().getColor(R.color.darkGrey));
        linkTv.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        linkTv.setTypeface(EdApplication.HELVETICA_NEUE);
        linkTv.setEllipsize(TextUtils.TruncateAt.END);
        linkTv.setSingleLine(true);
        linkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text_size));
        textLinearLayout.addView(linkTv);

        //add textlayout into parent layout
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF,thumbLayoutId);

        //open the link on click
        textLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                PostDetailActivity.this.startActivity(i);
            }
        });

        //add layout
        parent.addView(textLinearLayout,textLayoutParams);

    }
}
