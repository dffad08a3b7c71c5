/*
 * Shows one employee's profile, loaded by the id in the "employeeData" extra: a header, the
 * employee's local time, work and personal contact rows, social icons and a private note. onCreate
 * finds the views, loads the employee and registers both a broadcast receiver and a database
 * observer; setEmployeeData then fills each section in a fixed order. The row builders only append
 * views, so each reload that re-renders first empties the three containers. Reloads come from the
 * "refreshEmployeeInfo" broadcast, sync changes through updateUI, the edit screen's result and a
 * return from the background. The note is saved in onPause, and unless the stored zone failed
 * validation, a background thread refreshes the clock each second.
 */
package com.galnelia.bizchat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.model.ProfileInfoContact;
import com.galnelia.bizchat.social.Facebook;
import com.galnelia.bizchat.social.LinkedIn;
import com.galnelia.bizchat.social.Skype;
import com.galnelia.bizchat.social.Twitter;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.utils.ViewId;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.employee.EditEmployeeTeam;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.dbsync.SyncSqlSupport;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.note.Note;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * The activity is its own click listener for the Facebook, LinkedIn, Skype and Twitter icons. As a
 * RequestCallback it receives the result of sending a chat message in onSuccess and onFailure, and
 * as an UpdateUICallback it receives the database changes that the Notifier observer registered in
 * onCreate reports to updateUI.
 */
public class ProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestCallback, UpdateUICallback {

    /**
     * Chooses how shareProfileInfoByVcfFile hands off the written vCard: EMAIL goes through
     * Utils.onShareClick01 and SMS through Utils.shareFileThroughSMS. The share menu item passes
     * EMAIL.
     */
    public enum Task {
        SMS(0), EMAIL(1);
        private int id;

        Task(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Label given to the ClipData that showDialog puts on the clipboard.
     */
    private static final String LABEL = "label";
    /**
     * These lower-case keys are compared with the lower-cased social contact type in personalData,
     * so each entry's label must lower-case to exactly one of them to be matched.
     */
    public static final String SKYPE = "skype";
    public static final String TWITTER = "twitter";
    public static final String LINKEDIN = "linkedin";
    public static final String FACEBOOK = "facebook";
    public static final String WHATSAPP = "whatsapp";
    /**
     * Debounce window in milliseconds for placing calls. Every tap on a call button or phone value
     * stores its time in mLastClickTime, even an ignored tap. Example: last tap at 3500 ms and a
     * new tap at 5000 ms gives 1500, so the call is placed; a further tap at 5600 ms gives 600, so
     * it is ignored and the window restarts from 5600.
     */
    public static final float THRESHOLD_TIME = 1000f;
    private final Logger log = Logger.getLogger(ProfileActivity.class);
    /**
     * Row data for the two sections, rebuilt by prepareWorkDataList and preparePersonalDataList.
     * Each value view stores its index in these lists as its tag, and click handlers read the
     * entry back by that index, so a list must not change without its views being rebuilt.
     */
    private List<ProfileInfoContact> workList;
    private List<ProfileInfoContact> personalList;
    /**
     * Social entries collected by prepareWorkDataList. personalData and NoDataAvailable read them
     * to decide whether the social section shows, so both depend on prepareWorkDataList having run
     * first.
     */
    private List<ProfileInfoContact> socialList;
    private EditText personalNoteEt;
    private LinearLayout notesContainer;
    private BezelImageView profileImage;
    private TextDrawable.IBuilder mDrawableBuilder;
    private PhoneNumberHelper phoneNumberHelper;
    private LinearLayout workBlockContainer;
    private LinearLayout personalContainer;
    /**
     * Set by prepareWorkDataList and read again by shareProfileInfoByVcfFile, so the vCard is
     * built from the communication list of the last render rather than from a fresh query.
     */
    List<Communication> contactCommunicationList = null;
    /**
     * Reset at the start of each personalData call and set when a social entry's type is Skype; it
     * decides whether the social section is shown.
     */
    Boolean isSkypeAvailable = false;
    private LinearLayout socialProfileLayout;
    private InfoRefreshReceiver infoRefreshReceiver;
    private TextView day, timeZone, timeZoneDifference;
    /**
     * One timestamp for every call button and phone value in both sections, so the debounce
     * applies across rows: a tap on one number blocks a tap on another number within
     * THRESHOLD_TIME.
     */
    private long mLastClickTime = 0;
    private EmployeeModel employeeModel = null;
    private String employeeId = null;
    private ImageView iv_earth;
    private ProgressDialog progressDialog;
    private TextView title, nickName, status;
    private TextView firstName;
    private TextView lastName;
    private ImageView whatsApp;
    private ImageView skype;
    private ImageView twitter;
    private ImageView facebook;
    private ImageView linkedIn;

    /**
     * Set to true when the employee's stored time zone id fails Utils.validateTimezone. Nothing in
     * this class sets it back to false, and while it is true setDefaultTimeZone does not start the
     * clock thread.
     */
    private boolean isTimeZoneMisMatch = false;
    /**
     * The one clock thread of this screen. updateTime interrupts the previous thread before
     * starting a new one, and onDestroy interrupts the current one.
     */
    private Thread clockThread;
    /**
     * Tables and operation types passed to Notifier in onCreate. A change to any of them reaches
     * updateUI, which decides between closing the screen and re-rendering it.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    /**
     * Value of the "type" extra. refreshScreen uses it to pick the broadcast that tells the
     * opening screen to reload; it stays null when the extra is absent.
     */
    private String intentType = "";
    /**
     * Number of the last call started by a tap. onRequestPermissionsResult dials it once the phone
     * permission is granted.
     */
    private String callingNumber = "";
    /**
     * Output of sortTeamList, cleared and refilled on each call; workViewData reads this field
     * instead of the method's return value.
     */
    private ArrayList<EditEmployeeTeam> teamList = new ArrayList<EditEmployeeTeam>();

    public static final String EMAIL_LABEL = "email";

    /**
     * Teams of the employee as read from the model, before sortTeamList orders them.
     */
    private List<EditEmployeeTeam> edtEmpteamList;
    /**
     * Options for the long-press sheet. Each long-press listener creates a new one-item list
     * holding the copy text before calling showDialog, which hands this field to DialogAdapter.
     */
    private List<String> copyOption = null;

    /**
     * Compared with row labels mostly by case-sensitive equals, so a label only matches when it is
     * in this exact lower case. Work-section phone and email labels are lower-cased in
     * prepareWorkDataList.
     */
    public static final String MOBILE = "mobile";
    public static final String HOME = "home";
    public static final String OTHER = "other";
    public static final String PERSONAL = "personal";
    public static final String WORK = "work";
    private TextView txtSocial;
    private View socialMediaHorizontalView;


    /**
     * Compared with row labels taken from resource strings, so these branches run only when the
     * resource text equals these words. Some comparisons ignore case and the click handler's do
     * not.
     */
    public static final String TEAMS = "Teams";
    public static final String DEPARTMENT = "Department";
    public static final String REPORTS_TO = "Reports To";
    public static final String LOCATION = "Location";

    /**
     * Sets up the screen and loads the employee. Clearing EdApplication.isAppBackground here keeps
     * the first onResume from reloading the data a second time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Utils.activity = this;
        EdApplication.getInstance();
        EdApplication.isAppBackground = false;

        //Code for change the status bar color
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), this.getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            LinearLayout statusLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (statusLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) statusLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                statusLayout.requestLayout();
            }
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        //Country code initialization
        phoneNumberHelper = new PhoneNumberHelper(Utils.getCountryCode(this));

        //Setting the actionbar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonEmployee)));

        progressDialog = new ProgressDialog(this);

        //Initializing the text drawable builder
        TextDrawable.builder().beginConfig();
        // Round text-drawable builder used by setProfileData for an initials avatar when the
        // employee has no thumbnail.
        mDrawableBuilder = TextDrawable.builder().round();

        // initProfileView must run before getProfileIntent, because loading an employee
        // immediately writes into the views it finds; calling them in the other order would hit
        // null fields.
        initProfileView();

        getProfileIntent();
        callRosterPresence();
        // The receiver is stored in Singleton so that other code can report back to this screen;
        // it only logs result code 100.
        Singleton.setResultReceiver(new MessageResultReceiver(null));

        // Tables whose changes should refresh this screen. SyncAction is included so that updateUI
        // can recognise an action that targets this employee and close the screen instead of
        // re-rendering it.
        tableNameList = new ArrayList<String>();
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("PFRoleLinking");
        tableNameList.add("edemployeestatus");
        tableNameList.add("edstatusconfig");
        tableNameList.add("edemployeecontact");
        tableNameList.add("pfnote");
        tableNameList.add("pfcommunication");
        tableNameList.add("pfaddress");
        tableNameList.add("edlocation");
        tableNameList.add("eddepartment");
        tableNameList.add("edteam");
        tableNameList.add("edteammember");


        tableNameList.add("SyncAction");

        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        // If registration fails, the failure is logged and the screen keeps working, but database
        // changes no longer refresh it through updateUI.
        try {
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity:onCreate Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Registers the receiver for "refreshEmployeeInfo" broadcasts, which reload the employee and
     * re-render. onDestroy unregisters it.
     */
    private void callRosterPresence() {
        IntentFilter filter = new IntentFilter("refreshEmployeeInfo");
        infoRefreshReceiver = new InfoRefreshReceiver();
        registerReceiver(infoRefreshReceiver, filter);
    }


    /**
     * Finds the fixed views and sets their fonts. Only the Facebook, LinkedIn, Skype and Twitter
     * icons get this activity as click listener; the WhatsApp icon gets none. Twitter, LinkedIn,
     * Facebook and WhatsApp start hidden, and personalData may show Skype.
     */
    private void initProfileView() {

        ((TextView) findViewById(R.id.work_title)).setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        ((TextView) findViewById(R.id.personal_title)).setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        ((TextView) findViewById(R.id.notes_title)).setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        firstName = (TextView) findViewById(R.id.profile_first_name);
        firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        lastName = (TextView) findViewById(R.id.profile_last_name);
        lastName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        nickName = (TextView) findViewById(R.id.profile_nick_name);
        nickName.setTypeface(EdApplication.HELVETICA_NEUE);

        title = (TextView) findViewById(R.id.profile_title);
        title.setTypeface(EdApplication.HELVETICA_NEUE);

        profileImage = (BezelImageView) findViewById(R.id.profile_image);

        workBlockContainer = (LinearLayout) findViewById(R.id.id_contact_container);
        personalContainer = (LinearLayout) findViewById(R.id.id_personal_container);
        notesContainer = (LinearLayout) findViewById(R.id.id_admin_hr_container);

        facebook = (ImageView) findViewById(R.id.id_facebook);
        facebook.setOnClickListener(this);

        linkedIn = (ImageView) findViewById(R.id.id_linked_in);
        linkedIn.setOnClickListener(this);

        skype = (ImageView) findViewById(R.id.id_skype);
        skype.setOnClickListener(this);
        twitter = (ImageView) findViewById(R.id.id_twitter);
        twitter.setOnClickListener(this);
        whatsApp = (ImageView) findViewById(R.id.id_whats_app);

        //By default this fields are not visible
        twitter.setVisibility(View.GONE);
        linkedIn.setVisibility(View.GONE);
        facebook.setVisibility(View.GONE);
        whatsApp.setVisibility(View.GONE);

        socialMediaHorizontalView = findViewById(R.id.id_social_media_view);
        txtSocial = (TextView) findViewById(R.id.txt_social);
        txtSocial.setTypeface(EdApplication.HELVETICA_NEUE);
        txtSocial.setTextColor(getResources().getColor(R.color.lightTeal));
        txtSocial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));

        socialProfileLayout = (LinearLayout) findViewById(R.id.social_profile_layout_id);


        timeZone = (TextView) findViewById(R.id.id_time_zone);
        timeZone.setTypeface(EdApplication.HELVETICA_NEUE);

        timeZoneDifference = (TextView) findViewById(R.id.id_time_zone_difference);
        timeZoneDifference.setTypeface(EdApplication.HELVETICA_NEUE);

        day = (TextView) findViewById(R.id.id_day);
        day.setTypeface(EdApplication.HELVETICA_NEUE);

        iv_earth = (ImageView) findViewById(R.id.id_earth);
    }

    @Override
    public void onClick(final View v) {
        final Facebook faceboook;
        final LinkedIn linkedIn;
        final Skype skype;
        final Twitter twitter;
        switch (v.getId()) {
            case R.id.id_facebook:
                this.facebook.setEnabled(false);
                faceboook = new Facebook(ProfileActivity.this);
                String profile_id = v.getTag().toString();
                faceboook.openFacebookInUrl(profile_id);
                break;
            case R.id.id_linked_in:
                this.linkedIn.setEnabled(false);
                linkedIn = new LinkedIn(ProfileActivity.this);
                String linked_in_id = this.linkedIn.getTag().toString();
                linkedIn.openUserProfileInBrowser(linked_in_id);
                break;
            case R.id.id_skype:
                this.skype.setEnabled(false);
                skype = new Skype(ProfileActivity.this);
                // The Skype helper is told whether the viewed profile is the user's own, found by
                // comparing the session login email with the employee's login email, ignoring
                // case.
                boolean isSelf = loggedInEmployeeId.equalsIgnoreCase(employeeModel.getEmployee().getLoginEmail());
                skype.openSkypeChat(ProfileActivity.this, this.skype, isSelf);
                break;
            case R.id.id_twitter:
                this.twitter.setEnabled(false);
                twitter = new Twitter(ProfileActivity.this);
                twitter.openTwitterUrl(this.twitter);
        }
    }

    /**
     * Session login email, set in setEmployeeData and again in NoDataAvailable. It is compared
     * with the employee's login email, ignoring case, to detect the user's own profile.
     */
    private String loggedInEmployeeId;

    /**
     * Renders the time once at once, clears isExit so that a new clock loop does not stop after
     * its first tick, and then starts the loop. The mismatch check must follow updateTimeZone
     * because that call is what may set isTimeZoneMisMatch.
     */
    private void setDefaultTimeZone() {
        updateTimeZone();
        this.isExit = false;
        if (!isTimeZoneMisMatch) {
            updateTime();
        }
    }

    /**
     * Chooses one of three ways to show the employee's local time. On the user's own profile it
     * shows device time. For others, a valid stored zone id is used directly. An invalid id falls
     * back to the stored numeric offset and also reports the mismatch to the server.
     */
    private void updateTimeZone() {
        if (loggedInEmployeeId.equalsIgnoreCase(employeeModel.getEmployee().getLoginEmail())) {
            day.setText(Utils.getTime());
            timeZone.setText(Utils.getTimeZone(this));
        } else {

            // A null or empty zone id hides the day, time, globe icon and difference through
            // hideTime in the final else branch.
            String mIANATimeZoneId = employeeModel.getIANATimeZoneId();

            if (mIANATimeZoneId != null && !"".equalsIgnoreCase(mIANATimeZoneId)) {
                // java.util.TimeZone returns GMT for an id it does not know, so the id validated
                // below is the resolved id, not the stored text.
                String IANATimeZoneId = TimeZone.getTimeZone(mIANATimeZoneId).getID();
                String serverLatitude = String.valueOf(employeeModel.getLatitude());
                String serverLongitude = String.valueOf(employeeModel.getLongitude());


                if (!Utils.validateTimezone(IANATimeZoneId)) {
                    isTimeZoneMisMatch = true;
                    BaseService baseService = new BaseService();
                    String fullAddress = "";


                    // Only the first address line goes into the mismatch report; it stays empty
                    // when the employee has no address.
                    if (null != employeeModel.getAddressInfo()) {
                        fullAddress = employeeModel.getAddressInfo().getAddress1();
                    }


                    // The report is sent only while some network is connected. If building the
                    // JSON fails, the error is logged and no report is sent, but the fallback
                    // display below still runs.
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        String postDataString = null;
                        try {
                            postDataString = com.pelnevio.platform.utils.Utils.generateTimeZoneMisMatchMail(loggedInEmployeeId, mIANATimeZoneId, serverLatitude, serverLongitude, employeeModel.getEmployee().getEntityId(), EDEntityType.EMPLOYEE.getId(), fullAddress);
                            baseService.sendTimeZoneMismatch(postDataString, this);
                        } catch (JSONException e) {
                            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity:updateTimeZone Exception: " + EwpException.toString(e.getStackTrace()));
                            e.printStackTrace();
                        }
                    }

                    // The stored offset is treated as minutes and turned into milliseconds, minus
                    // the device zone's raw offset. Example: 330 minutes gives 19,800,000 ms; with
                    // a device at UTC+1 (3,600,000 ms) the shift is 16,200,000 ms, or 4.5 hours,
                    // which is added when formatting the day and time.
                    if (TimeZone.getDefault().getID() != null) {
                        String diff = Utils.getDiffBetTimeZoneByViewUserOffset(TimeZone.getDefault().getID(), employeeModel.getIANATimeZoneOffset());
                        TimeZone serverTimeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
                        long offset = (long) (employeeModel.getIANATimeZoneOffset() * 60 * 1000) - serverTimeZone.getRawOffset();

                        showTimeZoneDiff(diff);
                        day.setText(Utils.getDaybyTimeZoneByOffSet(this, TimeZone.getDefault().getID(), offset));
                        timeZone.setText(Utils.getTimeByTimeZoneByOffSet(this, TimeZone.getDefault().getID(), offset));
                    } else {
                        hideTime();
                    }

                } else {
                    // A valid zone id is formatted directly, and the difference to the device zone
                    // is shown in brackets. Example: "5:30" is shown as "(5:30)", while "0:00"
                    // splits into "0" and "00" and hides the difference view. A result without ":"
                    // leaves the view unchanged.
                    day.setText(Utils.getDaybyTimeZone(this, mIANATimeZoneId));
                    timeZone.setText(Utils.getTimeByTimeZone(this, mIANATimeZoneId));
                    if (mIANATimeZoneId != null && TimeZone.getDefault().getID() != null) {
                        String diff = Utils.getDiffBetTimeZone(TimeZone.getDefault().getID(), mIANATimeZoneId);
                        if (diff != null) {
                            String[] diffdata = diff.split(":");
                            if (diffdata.length > 1) {
                                if ("0".equals(diffdata[0]) && "00".equals(diffdata[1])) {
                                    timeZoneDifference.setVisibility(View.GONE);
                                } else {
                                    timeZoneDifference.setText("(" + diff + ")");
                                }
                            }
                        } else {
                            timeZoneDifference.setVisibility(View.GONE);
                        }

                    } else {
                        timeZoneDifference.setVisibility(View.GONE);
                    }
                }
            } else {
                hideTime();
            }
        }
    }

    /**
     * Same difference display as the valid-zone branch of updateTimeZone, but a null difference
     * hides every time view instead of only the difference.
     */
    private void showTimeZoneDiff(String diff) {
        if (diff != null) {
            String[] diffdata = diff.split(":");
            if (diffdata.length > 1) {
                if ("0".equals(diffdata[0]) && "00".equals(diffdata[1])) {
                    timeZoneDifference.setVisibility(View.GONE);
                } else {
                    timeZoneDifference.setText("(" + diff + ")");
                }
            }
        } else {
            hideTime();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views still take their space and the header
     * keeps its layout.
     */
    private void hideTime() {
        day.setVisibility(View.INVISIBLE);
        timeZone.setVisibility(View.INVISIBLE);
        iv_earth.setVisibility(View.INVISIBLE);
        timeZoneDifference.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the launch extras and loads the employee from local data. An id that matches no
     * employee shows a dialog whose OK button finishes the screen. A missing or empty id loads
     * nothing; onResume then shows the deleted-entity dialog because employeeId is empty.
     */
    private void getProfileIntent() {
        Intent getIntent = getIntent();
        if (getIntent != null) {
            intentType = getIntent.getStringExtra("type");
            employeeId = getIntent.getStringExtra("employeeData");


            if ((employeeId != null) && (!"".equals(employeeId))) {

                EmployeeDataService employeeDataService = new EmployeeDataService();
                try {
                    employeeModel = employeeDataService.getEmployee(UUID.fromString((employeeId)));

                    if (employeeModel == null) {
                        Utils.showAlertDialogAndHandle(ProfileActivity.this, "", getString(R.string.PFDeepLinkMsgMob),
                                getString(R.string.CommonOK), "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, getResources().getColor(R.color.black));
                    } else {
                        setEmployeeData();
                    }
                } catch (EwpException ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: getProfileIntent: Exception: " + EwpException.toString(ex.getStackTrace()));
                    Utils.log(ProfileActivity.this, "ProfileActivity Exception-> " + ex);
                    log.error("ProfileActivity Exception-> " + ex);
                }

            }

        }
    }

    /**
     * Every exit through back or the home button returns result code 1 with an empty intent to the
     * caller.
     */
    private void finishActivity() {
        Intent result = new Intent();
        setResult(1, result);
        finish();
    }

    /**
     * Handles the data returned by the edit screen. A missing or empty id finishes this screen; an
     * id with no employee behind it shows the deleted-entity dialog; otherwise the containers are
     * emptied before re-rendering, because the row builders only append.
     */
    private void getEditProfileIntent(Intent getEditIntent) {
        if (getEditIntent != null) {
            employeeId = getEditIntent.getStringExtra("employeeData");
            if ((employeeId != null) && (!"".equals(employeeId))) {

                EmployeeDataService employeeDataService = new EmployeeDataService();
                try {
                    employeeModel = employeeDataService.getEmployee(UUID.fromString((employeeId)));
                    if (employeeModel == null) {
                        showDeleteScreenDialog();
                    } else {
                        //Clearing all linearLayout edit mode views
                        workBlockContainer.removeAllViews();
                        personalContainer.removeAllViews();
                        notesContainer.removeAllViews();

                        setEmployeeData();
                    }
                } catch (EwpException ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: getEditProfileIntent: Exception: " + EwpException.toString(ex.getStackTrace()));
                    Utils.log(ProfileActivity.this, "ProfileActivity Exception-> " + ex);
                    log.error("ProfileActivity Exception-> " + ex);
                }
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Fills every section in an order the methods depend on. loggedInEmployeeId is set first
     * because the time-zone code compares it; prepareWorkDataList must come before personalData
     * and NoDataAvailable, since it also builds socialList.
     */
    private void setEmployeeData() {
        if (employeeModel != null) {

            loggedInEmployeeId = EwpSession.getSharedInstance().getLoginEmail();

            setProfileData();
            setDefaultTimeZone();

            prepareWorkDataList();
            workViewData();

            preparePersonalDataList();
            personalData();

            displayNote();
        }
    }

    /**
     * Opens the editable profile screen or the read-only one, depending on the update permission.
     */
    private void makeIntent() {
        // Nothing is opened until an employee has been loaded.
        if (employeeModel == null) {
            return;
        }
        if (OauthPermissions.getInstance(employeeModel.getEmployee().getEntityId()).isUpdateEmp()) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            intent.putExtra("employeeData", employeeModel.getEmployee().getEntityId().toString());
            // Request code 1 is the one onActivityResult reacts to, and it reloads only when the
            // result is RESULT_OK.
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, OtherEmployeeActivity.class);
            intent.putExtra("employeeData", employeeModel.getEmployee().getEntityId().toString());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Fills the header. First and last name are joined into one view, the nickname is shown in
     * quotes, and the avatar is chosen from thumbnail, fixed image or initials. Long-pressing the
     * name, nickname or title offers to copy the text the view shows, which for the nickname
     * includes the quotes.
     */
    private void setProfileData() {
        if (employeeModel != null) {

            final String firstNameStr = employeeModel.getEmployee().getFirstName();
            final String lastNameStr = employeeModel.getEmployee().getLastName();

            this.firstName.setText(firstNameStr + " " + lastNameStr);
            this.firstName.setTypeface(EdApplication.HELVETICA_NEUE);

            firstName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyOption = new ArrayList<>();
                    copyOption.add(getResources().getString(R.string.ChatCopy));
                    showDialog(firstName.getText().toString());
                    return true;
                }
            });


            // The nickname is shown only when it still has text after its quote marks are removed.
            // Example: a stored value of two quote marks becomes empty and hides the view.
            if (employeeModel.getEmployee().getNickName() != null && !"".equals(employeeModel.getEmployee().getNickName())) {
                if (!"".equals(employeeModel.getEmployee().getNickName().replace("\"", ""))) {
                    nickName.setText("\"" + employeeModel.getEmployee().getNickName() + "\"");
                    nickName.setVisibility(View.VISIBLE);
                } else {
                    nickName.setVisibility(View.GONE);
                }

            } else {
                nickName.setVisibility(View.GONE);
            }

            nickName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyOption = new ArrayList<>();
                    copyOption.add(getResources().getString(R.string.ChatCopy));
                    showDialog(nickName.getText().toString());
                    return true;
                }
            });


            LinearLayout.LayoutParams jobTitleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(jobTitleLP);

            if (employeeModel.getEmployee().getJobTitle() != null && !"".equals(employeeModel.getEmployee().getJobTitle())) {
                title.setText(employeeModel.getEmployee().getJobTitle());
                title.setVisibility(View.VISIBLE);

            } else {
                title.setVisibility(View.GONE);
            }

            title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyOption = new ArrayList<>();
                    copyOption.add(getResources().getString(R.string.ChatCopy));
                    showDialog(title.getText().toString());
                    return true;
                }
            });


            // With an empty last name the first name is used twice for the initials. Example:
            // first name "ana" with no last name gives the initials of "ANA" twice.
            Thumbnail thumbnail = employeeModel.getThumbnail();

            String lastNameWithEmoji = lastNameStr;
            if (lastNameStr == null || "".equalsIgnoreCase(lastNameStr)) {
                lastNameWithEmoji = firstNameStr;
            }


            // A stored thumbnail is drawn from the file by Utils; without one, checkIfEmoji
            // decides between the fixed image and initials.
            if (thumbnail != null) {

                Utils.setThumbnailOfEntity(this, firstNameStr, lastNameWithEmoji, thumbnail.getEntityId().toString(), thumbnail.getFileName(), profileImage, "AllEmployee");

            } else {
                // Only a match at index 0 selects the fixed drawable. No match (-1) or a match
                // further in the name draws initials from the first characters of the upper-cased
                // first and last names. String.valueOf turns a null first name into "null" for
                // this check.
                int emoji = checkIfEmoji(String.valueOf(firstNameStr));
                if (emoji == 0) {
                    Drawable myDrawable = getResources().getDrawable(R.drawable.about_bizchat);
                    profileImage.setImageDrawable(myDrawable);
                } else {
                    TextDrawable drawable = mDrawableBuilder.build(Utils.getCharacterString(firstNameStr.toUpperCase()) + Utils.getCharacterString(lastNameWithEmoji.toUpperCase()), Utils.getProfileImageColor());
                    profileImage.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Returns the start index of the first character matched by the pattern, or -1 when none
     * matches. The pattern is compiled again on every call.
     */
    public int checkIfEmoji(String name) {
        Pattern pattern = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            return matcher.start();
        } else {
            return -1;
        }
    }

    /**
     * Builds workList in this order: phones whose group is 1, the login email followed by other
     * emails, then department, reports-to and location when present, and a Teams row when the
     * employee has teams. Social entries go to socialList instead. Example: one group-1 phone and
     * one extra email give phone, login email, extra email, then the named rows.
     */
    private void prepareWorkDataList() {
        if (employeeModel != null) {
            List<ProfileInfoContact> phoneList = new ArrayList<>();

            List<ProfileInfoContact> emailList = new ArrayList<>();
            socialList = new ArrayList<>();
            workList = new ArrayList<>();

            contactCommunicationList = employeeModel.getCommunicationList();
            // The login email is always listed first among the emails, under the work subtype
            // label, ahead of any stored email entry.
            if ((null != employeeModel.getEmployee().getLoginEmail() && !"".equals(employeeModel.getEmployee().getLoginEmail()))) {

                emailList.add(new ProfileInfoContact(getResources().getString(R.string.CommonWorkSubtypeMob), employeeModel.getEmployee().getLoginEmail()));

            }


            // Entries are kept only when both the label derived from their subtype and their value
            // are non-empty; labels are lower-cased so that equals comparisons against MOBILE,
            // WORK and the rest match.
            for (int i = 0; i < contactCommunicationList.size(); i++) {
                CommunicationType communicationType = contactCommunicationList.get(i).getCommunicationType();
                if (communicationType == CommunicationType.EMAIL) {

                    String label = Utils.getEmailLabel(contactCommunicationList.get(i).getCommunicationSubType());

                    if (label != null && !"".equals(label) && (contactCommunicationList.get(i).getValue() != null && !("".equals(contactCommunicationList.get(i).getValue())))) {
                        emailList.add(new ProfileInfoContact(label.toLowerCase(), contactCommunicationList.get(i).getValue()));
                    }

                } else if (communicationType == CommunicationType.PHONE) {

                    String label = Utils.getPhoneLabel(contactCommunicationList.get(i).getCommunicationSubType());

                    if (label != null && !"".equals(label) && (contactCommunicationList.get(i).getValue() != null && !("".equals(contactCommunicationList.get(i).getValue())))) {
                        // The group value splits phone numbers between sections: 1 goes to the
                        // work section here, any other value to the personal section in
                        // preparePersonalDataList.
                        if (contactCommunicationList.get(i).getGroupBy() == 1) {
                            ProfileInfoContact profileInfoContact = new ProfileInfoContact(label.toLowerCase(), Utils.getFormattedNumber(contactCommunicationList.get(i).getValue(), phoneNumberHelper), contactCommunicationList.get(i).getValue(), contactCommunicationList.get(i).isFavorite());
                            phoneList.add(profileInfoContact);


                        }
                    }
                    boolean isFavorite = contactCommunicationList.get(i).isFavorite();

                } else if (communicationType == CommunicationType.SOCIAL) {

                    String label = Utils.getSocialLabel(contactCommunicationList.get(i).getCommunicationSubType());

                    if (label != null && !"".equals(label) && (contactCommunicationList.get(i).getValue() != null && !("".equals(contactCommunicationList.get(i).getValue())))) {
                        socialList.add(new ProfileInfoContact(label.toLowerCase(), contactCommunicationList.get(i).getValue(), contactCommunicationList.get(i).isFavorite()));
                    }

                }
                boolean isFavorite = contactCommunicationList.get(i).isFavorite();

            }

            workList.addAll(phoneList);
            workList.addAll(emailList);

            if (employeeModel.getDepartmentName() != null) {
                workList.add(new ProfileInfoContact(getResources().getString(R.string.CommonDepartment), employeeModel.getDepartmentName()));
            }

            if (employeeModel.getReportToName() != null) {
                workList.add(new ProfileInfoContact(getResources().getString(R.string.CommonReportsTo), employeeModel.getReportToName()));
            }

            if (employeeModel.getLocationName() != null) {
                workList.add(new ProfileInfoContact(getResources().getString(R.string.CommonLocation), employeeModel.getLocationName()));
            }

            // The Teams row has an empty value; workViewData reads it by label and renders the
            // team names from edtEmpteamList under it. The team list is expected to be non-null
            // here.
            edtEmpteamList = employeeModel.getTeamNameList();

            if (!edtEmpteamList.isEmpty()) {
                workList.add(new ProfileInfoContact(getResources().getString(R.string.EDEmployeeTeams), ""));
            }
        }
    }

    /**
     * Renders workList into workBlockContainer as a label TextView followed by a RelativeLayout
     * per entry, then an admin row when the employee is an admin. Icons are placed with
     * RelativeLayout rules that refer to view ids, so each view gets a fresh id from ViewId. An
     * empty list shows the NoDataAvailable placeholder instead.
     */
    public void workViewData() {

        if (workList.isEmpty()) {
            workBlockContainer.addView(NoDataAvailable());
        } else {
            // One params object is shared by every right-aligned icon in the loop.
            LayoutParams paramsRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LayoutParams paramsLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            for (int i = 0; i < workList.size(); i++) {
                // A GONE spacer between the call icon and the value on mobile rows; the value and
                // the favorite star are positioned relative to its id.
                final ImageView autoHideCall = new ImageView(this);
                autoHideCall.setId(ViewId.getInstance().getUniqueId());
                autoHideCall.setVisibility(View.GONE);

                final ImageView call = new ImageView(this);
                call.setImageResource(R.drawable.icon_call);
                call.setId(ViewId.getInstance().getUniqueId());
                call.setLayoutParams(paramsRight);

                final ImageView starred = new ImageView(this);
                starred.setImageResource(R.drawable.ic_star_favorite);
                starred.setId(ViewId.getInstance().getUniqueId());

                final ImageView mapArrow = new ImageView(this);
                mapArrow.setLayoutParams(paramsRight);
                mapArrow.setImageResource(R.drawable.address_map_arrow);
                mapArrow.setId(ViewId.getInstance().getUniqueId());

                final TextView label = new TextView(this);
                label.setTextColor(getResources().getColor(R.color.lightTeal));
                label.setText(workList.get(i).getContactType());
                label.setTypeface(EdApplication.HELVETICA_NEUE);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));

                final TextView tvValue = new TextView(this);
                tvValue.setTextColor(getResources().getColor(R.color.black));
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));
                tvValue.setTypeface(EdApplication.HELVETICA_NEUE);
                tvValue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                tvValue.setText(workList.get(i).getContactValue());
                // The tag is the entry's position in workList; the click handlers read the entry
                // back through it.
                tvValue.setTag(i);


                final String value = workList.get(i).getContactValue();

                tvValue.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyOption = new ArrayList<>();
                        copyOption.add(getResources().getString(R.string.ChatCopy));
                        showDialog(value);
                        return true;
                    }
                });

                //Added to handle long text value
                if (label.getText().toString().equalsIgnoreCase(DEPARTMENT) || label.getText().toString().equalsIgnoreCase(REPORTS_TO) || label.getText().toString().equalsIgnoreCase(LOCATION)) {
                    tvValue.setEllipsize(TextUtils.TruncateAt.END);
                    tvValue.setMaxLines(1);
                }

                //Click listener added for show list of employee under department and location
                tvValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        Integer index = (Integer) textView.getTag();
                        ProfileInfoContact profileInfoContact = workList.get(index);
                        String label = profileInfoContact.getContactType();
                        if (DEPARTMENT.equals(label)) {
                            String teamName = employeeModel.getEmployee().getDepartmentId() != null ? employeeModel.getEmployee().getDepartmentId().toString() : null;
                            Intent intentDepartment = new Intent(ProfileActivity.this, GroupInfoActivityNew.class);
                            intentDepartment.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentDepartment.putExtra("teamName", teamName);
                            intentDepartment.putExtra("type", DEPARTMENT);
                            intentDepartment.putExtra("from", "profile");
                            startActivity(intentDepartment);
                        } else if (LOCATION.equals(label)) {
                            String teamName = employeeModel.getEmployee().getLocationId() != null ? employeeModel.getEmployee().getLocationId().toString() : null;

                            Intent intentLocation = new Intent(ProfileActivity.this, GroupInfoActivityNew.class);
                            intentLocation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentLocation.putExtra("teamName", teamName);
                            intentLocation.putExtra("type", LOCATION);
                            intentLocation.putExtra("from", "profile");
                            startActivity(intentLocation);


                        } else if (REPORTS_TO.equals(label)) {
                            // CLEAR_TOP clears any activities above an existing instance in the
                            // task and routes the intent to it.
                            Intent intentReportsTo = new Intent(ProfileActivity.this, ProfileActivity.class);
                            intentReportsTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentReportsTo.putExtra("employeeData", employeeModel.getEmployee().getReportTo().toString());
                            startActivity(intentReportsTo);
                        } else {
                            // For the MOBILE, OTHER, WORK and PERSONAL fields
                            if (label.toLowerCase().equals(MOBILE) || label.toLowerCase().equals(OTHER) || label.toLowerCase().equals(WORK) || label.toLowerCase().equals(PERSONAL)) {
                                // An "@" tells an email apart from a phone number, because both
                                // can carry the same label, such as "work".
                                if (textView.getText().toString().contains("@")) {
                                    Utils.sendEmail(new String[]{textView.getText().toString()}, ProfileActivity.this);
                                } else {
                                    // Only entries built from phone records carry an unformatted
                                    // number; the number is dialled raw, not in its display
                                    // format.
                                    if (profileInfoContact != null && profileInfoContact.getWithoutFormattedNum() != null) {
                                        long elapsedTime = SystemClock.elapsedRealtime() - ProfileActivity.this.mLastClickTime;
                                        if (!(elapsedTime < THRESHOLD_TIME)) {
                                            ProfileActivity.this.callingNumber = profileInfoContact.getWithoutFormattedNum();
                                            Utils.makeACall(profileInfoContact.getWithoutFormattedNum(), ProfileActivity.this);
                                        }
                                        ProfileActivity.this.mLastClickTime = SystemClock.elapsedRealtime();
                                    }
                                }
                            }
                        }
                    }
                });

                //Click listener to open the location on the map
                mapArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String location = employeeModel.getEmployee().getLocationId() != null ? employeeModel.getEmployee().getLocationId().toString() : null;
                        Intent intent = new Intent(ProfileActivity.this, MapActivity.class);
                        intent.putExtra("location", location);
                        intent.putExtra("isLatLng", false);
                        startActivity(intent);

                    }
                });

                // The call icon finds its entry through the value view's tag and applies the same
                // debounce as tapping the value itself.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tvValue.getTag() instanceof Integer) {
                            Integer index = (Integer) tvValue.getTag();
                            ProfileInfoContact profileInfoContact = workList.get(index);
                            if (profileInfoContact != null && profileInfoContact.getWithoutFormattedNum() != null) {
                                long elapsedTime = SystemClock.elapsedRealtime() - ProfileActivity.this.mLastClickTime;
                                if (!(elapsedTime < THRESHOLD_TIME)) {
                                    ProfileActivity.this.callingNumber = profileInfoContact.getWithoutFormattedNum();
                                    Utils.makeACall(profileInfoContact.getWithoutFormattedNum(), ProfileActivity.this);
                                }
                                ProfileActivity.this.mLastClickTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                });

                // Width is WRAP_CONTENT, yet the rules below pin children to the parent's right
                // edge.
                RelativeLayout addRelativeLayout = new RelativeLayout(this);
                addRelativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


                // Rows other than home, mobile and location get an invisible, transparent call
                // icon at the right edge. It draws nothing but takes the same space as a real
                // icon, so the values of all rows end at the same right edge.
                if (!(label.getText().toString().equals(HOME)) && !(label.getText().toString().equals(MOBILE)) && !(label.getText().toString().equalsIgnoreCase(LOCATION))) {

                    final ImageView autoShowCall = new ImageView(this);
                    autoShowCall.setLayoutParams(paramsRight);
                    autoShowCall.setImageResource(R.drawable.icon_call);
                    autoShowCall.setId(ViewId.getInstance().getUniqueId());
                    autoShowCall.setAlpha(0);
                    autoShowCall.setVisibility(View.INVISIBLE);
                    addRelativeLayout.addView(autoShowCall);

                }

                addRelativeLayout.addView(tvValue);


                // Work, home and other rows get a call icon only when the value has no "@", that
                // is, when it is a phone number. The value sits left of the icon, and a favorite
                // entry puts a star between them with a 30 px right margin.
                if (label.getText().toString().equals(WORK) || label.getText().toString().equals(HOME) || label.getText().toString().equals(OTHER)) {
                    boolean isStartsWithType = tvValue.getText().toString().contains("@");
                    if (!isStartsWithType) {
                        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        relativeParams.addRule(RelativeLayout.LEFT_OF, call.getId());
                        relativeParams.setMargins(0, 0, 30, 0);
                        addRelativeLayout.addView(call);

                        LayoutParams textParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        textParams3.addRule(RelativeLayout.LEFT_OF, call.getId());
                        textParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        tvValue.setLayoutParams(textParams3);
                        // Removing and adding the value view again moves it to the end of the
                        // child list, after its new anchor views.
                        addRelativeLayout.removeView(tvValue);
                        addRelativeLayout.addView(tvValue);

                        if (workList.get(i).getIsFavorite()) {

                            LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            layout.addRule(RelativeLayout.LEFT_OF, call.getId());
                            layout.setMargins(0, 0, 30, 0);
                            starred.setLayoutParams(layout);
                            addRelativeLayout.addView(starred);

                            LayoutParams textParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            textParams2.addRule(RelativeLayout.LEFT_OF, starred.getId());
                            textParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            tvValue.setLayoutParams(textParams2);
                            addRelativeLayout.removeView(tvValue);
                            addRelativeLayout.addView(tvValue);
                        }
                    }
                }

                // Mobile rows place the call icon at the right, the GONE spacer to its left, and
                // the value left of the spacer; a favorite adds a star left of the spacer and
                // moves the value left of the star.
                if (label.getText().toString().equals(MOBILE)) {
                    LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    relativeParams.addRule(RelativeLayout.LEFT_OF, call.getId());
                    relativeParams.setMargins(0, 0, 30, 0);
                    autoHideCall.setLayoutParams(relativeParams);

                    addRelativeLayout.addView(call);
                    addRelativeLayout.addView(autoHideCall);

                    LayoutParams textParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textParams3.addRule(RelativeLayout.LEFT_OF, autoHideCall.getId());
                    textParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tvValue.setLayoutParams(textParams3);
                    addRelativeLayout.removeView(tvValue);
                    addRelativeLayout.addView(tvValue);

                    if (workList.get(i).getIsFavorite()) {

                        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layout.addRule(RelativeLayout.LEFT_OF, autoHideCall.getId());
                        layout.setMargins(0, 0, 30, 0);
                        starred.setLayoutParams(layout);
                        addRelativeLayout.addView(starred);

                        LayoutParams textParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        textParams2.addRule(RelativeLayout.LEFT_OF, starred.getId());
                        textParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        tvValue.setLayoutParams(textParams2);
                        addRelativeLayout.removeView(tvValue);
                        addRelativeLayout.addView(tvValue);
                    }
                }

                // Location rows get the map arrow at the right and the value to its left.
                if (label.getText().toString().equalsIgnoreCase(LOCATION)) {
                    addRelativeLayout.addView(mapArrow);

                    LayoutParams locationTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    //Arrow mark + name of the location (value) + (left_of) type of the field
                    locationTextParams.addRule(RelativeLayout.LEFT_OF, mapArrow.getId());
                    locationTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tvValue.setLayoutParams(locationTextParams);
                    addRelativeLayout.removeView(tvValue);
                    addRelativeLayout.addView(tvValue);

                }

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                //This is used for showing multiple teams
                if (label.getText().toString().equalsIgnoreCase(TEAMS)) {
                    int rcrdPosition = workList.size() - 1;
                    sortTeamList();
                    // The array is taken from the field that sortTeamList has just refilled, not
                    // from its return value.
                    EditEmployeeTeam entityUtil[] = teamList.toArray(new EditEmployeeTeam[teamList.size()]);

                    int teamIndex = 0;
                    while (teamIndex < entityUtil.length) {
                        final TextView teamName = new TextView(this);
                        teamName.setTypeface(EdApplication.HELVETICA_NEUE);
                        teamName.setTextColor(getResources().getColor(R.color.black));
                        teamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
                        teamName.setEllipsize(TextUtils.TruncateAt.END);
                        teamName.setMaxLines(1);

                        // The index is incremented before use, so entityUtil[teamIndex - 1] is the
                        // current team; both branches set the same text and tag.
                        ++teamIndex;
                        if (teamIndex < entityUtil.length) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(entityUtil[teamIndex - 1].getTeamName());
                            teamName.setText("" + entityUtil[teamIndex - 1].getTeamName());
                            teamName.setTag(entityUtil[teamIndex - 1].getTeamId());
                        } else {

                            teamName.setText(entityUtil[teamIndex - 1].getTeamName());
                            teamName.setTag(entityUtil[teamIndex - 1].getTeamId());

                        }

                        teamName.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                copyOption = new ArrayList<>();
                                copyOption.add(getResources().getString(R.string.ChatCopy));
                                showDialog(teamName.getText().toString());
                                return true;
                            }
                        });

                        if (teamIndex - 1 == (entityUtil.length - 1)) {
                            RelativeLayout addRelativeLayout2 = new RelativeLayout(this);
                            addRelativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            final ImageView autoShowCall2 = new ImageView(this);
                            autoShowCall2.setLayoutParams(paramsRight);
                            autoShowCall2.setImageResource(R.drawable.icon_call);
                            autoShowCall2.setId(ViewId.getInstance().getUniqueId());
                            autoShowCall2.setAlpha(0);
                            autoShowCall2.setVisibility(View.INVISIBLE);

                            addRelativeLayout2.addView(teamName);
                            addRelativeLayout2.addView(autoShowCall2);

                            linearLayout.addView(addRelativeLayout2);
                        } else {
                            linearLayout.addView(teamName);
                        }

                        // Opens the group screen for the tapped team, passing the team id from the
                        // tag as "teamName" and "Team" as the type.
                        teamName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView textView = (TextView) v;
                                String s = textView.getText().toString().replace(",", "");
                                Intent intentTeam = new Intent(ProfileActivity.this, GroupInfoActivityNew.class);
                                intentTeam.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentTeam.putExtra("teamName", teamName.getTag().toString());
                                intentTeam.putExtra("type", "Team");
                                intentTeam.putExtra("from", "profile");
                                startActivity(intentTeam);
                            }
                        });
                    }
                    addRelativeLayout.addView(linearLayout);
                }

                workBlockContainer.addView(label);
                workBlockContainer.addView(addRelativeLayout);

            }

            // The admin row is appended after every work entry, with a check icon at the right
            // edge.
            if (employeeModel.isAdmin()) {
                final TextView label = new TextView(this);
                label.setTextColor(this.getResources().getColor(R.color.lightTeal));
                label.setText(getResources().getString(R.string.EdProfileAdmin));
                label.setTypeface(EdApplication.HELVETICA_NEUE);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));


                ImageView isAdmin = new ImageView(this);
                isAdmin.setImageResource(R.drawable.check_admin);
                isAdmin.setId(ViewId.getInstance().getUniqueId());
                isAdmin.setLayoutParams(paramsRight);


                RelativeLayout addRelativeLayout = new RelativeLayout(this);
                addRelativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                addRelativeLayout.addView(label);
                addRelativeLayout.addView(isAdmin);

                Log.i("TAG", "isAdmin: " + ((LinearLayout.LayoutParams) workBlockContainer.getLayoutParams()).bottomMargin);

                workBlockContainer.addView(addRelativeLayout);
            }
        }
        // The container margin comes from a dimension resource, with 1 dp more at the top and
        // bottom. These params are applied whether the list was empty or not.
        LinearLayout.LayoutParams layoutParamsBottomMargin;
        int pxLeft = (int) getResources().getDimension(R.dimen.contact_container_margin_left);
        Resources r = this.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
        int px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
        layoutParamsBottomMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsBottomMargin.setMargins(pxLeft, pxLeft + px, pxLeft, pxLeft + px1);
        workBlockContainer.setLayoutParams(layoutParamsBottomMargin);

    }

    /**
     * Builds personalList in this order: phones whose group is not 1 (labels kept as returned),
     * birthday as day and month, start date in long style, and then, only with permission to view
     * emergency contacts, the home address and each emergency contact's name, phones, social
     * entries and email.
     */
    private void preparePersonalDataList() {
        if (employeeModel != null) {
            personalList = new ArrayList<>();

            List<Communication> contactCommunicationList = employeeModel.getCommunicationList();

            for (int i = 0; i < contactCommunicationList.size(); i++) {
                CommunicationType communicationType = contactCommunicationList.get(i).getCommunicationType();
                if (communicationType == CommunicationType.PHONE) {
                    String label = Utils.getPhoneLabel(contactCommunicationList.get(i).getCommunicationSubType());
                    if (label != null && !"".equals(label) && (contactCommunicationList.get(i).getValue() != null && !("".equals(contactCommunicationList.get(i).getValue())))) {
                        // The mirror of the group test in prepareWorkDataList, so each phone
                        // appears in exactly one of the two sections.
                        if (contactCommunicationList.get(i).getGroupBy() != 1) {
                            ProfileInfoContact profileInfoContact = new ProfileInfoContact(label, Utils.getFormattedNumber(contactCommunicationList.get(i).getValue(), phoneNumberHelper), contactCommunicationList.get(i).getValue(), contactCommunicationList.get(i).isFavorite());
                            personalList.add(profileInfoContact);
                        }
                    }
                }
            }

            if (employeeModel.getEmployee().getBirthDay() != null) {
                personalList.add(new ProfileInfoContact(getResources().getString(R.string.EDEmployeeProfileBirthdaySmallMob), Utils.formatDate(this, employeeModel.getEmployee().getBirthDay(), DateStyleEnum.StyleType.DAY_MONTH)));
            }

            if (employeeModel.getEmployee().getStartDate() != null) {
                personalList.add(new ProfileInfoContact(getResources().getString(R.string.EDEmployeeProfileStartDateMob), Utils.formatDate(this, employeeModel.getEmployee().getStartDate(), DateStyleEnum.StyleType.LONG)));
            }

            if (OauthPermissions.getInstance(employeeModel.getEmployee().getEntityId()).isViewEmergencyContact()) {

                if (employeeModel.getAddressInfo() != null && !"".equals(employeeModel.getAddressInfo())) {
                    String address = employeeModel.getAddressInfo().getAddress1();

                    String address1 = address;
                    String address2 = null;
                    String address3 = null;
                    String address4 = null;


                    // The address is split into at most four parts; a null result keeps the whole
                    // address as the first part. Each non-empty part is followed by a tab, and
                    // parts are separated by newlines. Example: "1 Main St" and "Springfield" give
                    // "1 Main St\t\nSpringfield\t". The tab is what later marks the home row as an
                    // address rather than a phone number.
                    List<String> addressList = com.pelnevio.platform.utils.Utils.splitAddressIntoParts(address);

                    if (null != addressList) {
                        int addressSize = addressList.size();
                        address1 = addressSize > 0 ? addressList.get(0) : address;
                        address2 = addressSize > 1 ? addressList.get(1) : null;
                        address3 = addressSize > 2 ? addressList.get(2) : null;
                        address4 = addressSize > 3 ? addressList.get(3) : null;

                    }

                    // No row is added when every part is null or empty.
                    StringBuilder stringBuilder = new StringBuilder();

                    String[] addressArray = new String[]{address1, address2, address3, address4};
                    for (int index = 0; index < addressArray.length; index++) {
                        if (addressArray[index] != null && !"".equals(addressArray[index])) {

                            if (!(stringBuilder.toString() == null) && !("".equals(stringBuilder.toString()))) {
                                stringBuilder.append("\n");
                            }

                            stringBuilder.append(addressArray[index]);
                            stringBuilder.append("\t");
                        }
                    }


                    if (!"".equals(stringBuilder.toString())) {
                        personalList.add(new ProfileInfoContact(HOME, stringBuilder.toString()));
                    }
                }

                if (employeeModel.getEmployeeEmergencyContactDetail() != null) {

                    // With exactly two emergency contacts whose first is not primary, the two are
                    // swapped in the model's own list, so the primary one gets the primary label
                    // at index 0. With one or three or more contacts no reordering happens, and
                    // only index 0 gets the primary label.
                    if (employeeModel.getEmployeeEmergencyContactDetail().size() == 2
                            && !(employeeModel.getEmployeeEmergencyContactDetail().get(0).getEmployeeContact().isPrimaryContact())) {
                        Collections.swap(employeeModel.getEmployeeEmergencyContactDetail(), 0, 1);
                    }

                    // A contact's header row is added when it has communication entries or a name
                    // other than the empty string.
                    for (int index = 0; index < employeeModel.getEmployeeEmergencyContactDetail().size(); index++) {
                        List<Communication> contactDetail = employeeModel.getEmployeeEmergencyContactDetail().get(index).getContactList();
                        if (index == 0) {
                            if ((contactDetail != null && contactDetail.size() > 0) || !"".equals(employeeModel.getEmployeeEmergencyContactDetail().get(index).getEmployeeContact().getName())) {
                                personalList.add(new ProfileInfoContact(getResources().getString(R.string.EDProfileInfoEmergencyContactPrimary), employeeModel.getEmployeeEmergencyContactDetail().get(index).getEmployeeContact().getName()));
                            }
                        } else {
                            if ((contactDetail != null && contactDetail.size() > 0) || !"".equals(employeeModel.getEmployeeEmergencyContactDetail().get(index).getEmployeeContact().getName())) {
                                personalList.add(new ProfileInfoContact(getResources().getString(R.string.EDProfileInfoEmergencyContactSecondary), employeeModel.getEmployeeEmergencyContactDetail().get(index).getEmployeeContact().getName()));
                            }
                        }

                        // Phones and social entries are added in list order. For emails only the
                        // last one in the list is kept, and it is added after them. Example:
                        // phone, email A, email B give a phone row followed by a row for B.
                        if (contactDetail != null) {
                            Communication emergencyEmail = null;
                            for (int i = 0; i < contactDetail.size(); i++) {
                                CommunicationType communicationType = contactDetail.get(i).getCommunicationType();
                                if (communicationType == CommunicationType.EMAIL) {
                                    emergencyEmail = contactDetail.get(i);
                                } else if (communicationType == CommunicationType.PHONE) {
                                    String label = Utils.getPhoneLabel(contactDetail.get(i).getCommunicationSubType());
                                    if (label != null) {
                                        personalList.add(new ProfileInfoContact(label.toLowerCase(), Utils.getFormattedNumber(contactDetail.get(i).getValue(), phoneNumberHelper), contactDetail.get(i).getValue()));
                                    }
                                }

                                if (communicationType == CommunicationType.SOCIAL) {
                                    String label = Utils.getSocialLabel(contactDetail.get(i).getCommunicationSubType());
                                    personalList.add(new ProfileInfoContact(label.toLowerCase(), contactDetail.get(i).getValue()));
                                }
                            }

                            if (emergencyEmail != null) {
                                String label = Utils.getEmailLabel(emergencyEmail.getCommunicationSubType());
                                if (label != null) {
                                    personalList.add(new ProfileInfoContact(label.toLowerCase(), emergencyEmail.getValue()));
                                }
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Renders personalList into personalContainer and sets up the social area. Social entries do
     * not become rows; they only set icon tags and decide whether the social section shows. With
     * no personal entries and no social entries, the placeholder is shown with a 4 dp larger
     * bottom margin.
     */
    public void personalData() {
        isSkypeAvailable = false;
        this.skype.setVisibility(View.GONE);
        if (personalList.isEmpty() && socialList.isEmpty()) {
            personalContainer.addView(NoDataAvailable());
            socialMediaHorizontalView.setVisibility(View.GONE);

            int px3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int px = (int) getResources().getDimension(R.dimen.contact_container_margin_left);
            layoutParams.setMargins(px, px, px, px + px3);
            personalContainer.setLayoutParams(layoutParams);

        } else {

            if (socialList.isEmpty()) {
                socialProfileLayout.setVisibility(View.GONE);
                socialMediaHorizontalView.setVisibility(View.GONE);
                txtSocial.setVisibility(View.GONE);
            } else {

                for (final ProfileInfoContact profileInfoContact : socialList) {
                    // isSkypeAvailable is reset at the start of personalData, so it reflects
                    // only the current socialList.
                    if (profileInfoContact.getContactType().toLowerCase().equalsIgnoreCase(SKYPE)) {
                        isSkypeAvailable = true;
                    }


                }

                // The social section shows only when a Skype entry exists; other networks alone
                // leave the section, the divider and its title hidden.
                if (isSkypeAvailable) {

                    LinearLayout.LayoutParams skypParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    skypParams.setMargins(0, 6, 0, 5);
                    socialProfileLayout.setLayoutParams(skypParams);

                    socialProfileLayout.setVisibility(View.VISIBLE);
                    socialMediaHorizontalView.setVisibility(View.GONE);
                    txtSocial.setVisibility(View.VISIBLE);
                } else {

                    socialProfileLayout.setVisibility(View.GONE);
                    socialMediaHorizontalView.setVisibility(View.GONE);
                    txtSocial.setVisibility(View.GONE);
                }

            }

            // Only the Skype icon is made visible; Facebook, Twitter and LinkedIn stay hidden but
            // get their values as tags. The WhatsApp icon gets no tag.
            for (final ProfileInfoContact profileInfoContact : socialList) {
                switch (profileInfoContact.getContactType().toLowerCase()) {
                    case FACEBOOK:
                        this.facebook.setVisibility(View.GONE);
                        this.facebook.setTag(profileInfoContact.getContactValue());
                        break;
                    case TWITTER:
                        this.twitter.setVisibility(View.GONE);
                        this.twitter.setTag(profileInfoContact.getContactValue());
                        break;
                    case WHATSAPP:
                        this.whatsApp.setVisibility(View.GONE);
                        break;
                    case SKYPE:
                        this.skype.setVisibility(View.VISIBLE);
                        this.skype.setTag(profileInfoContact.getContactValue());
                        break;
                    case LINKEDIN:
                        this.linkedIn.setVisibility(View.GONE);
                        this.linkedIn.setTag(profileInfoContact.getContactValue());
                        break;
                }
            }

            LayoutParams paramsRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LayoutParams paramsLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            boolean isAddressContactType = false;

            // Builds one row per personal entry, in the same way as workViewData: a label, then a
            // RelativeLayout holding the value and its icons, placed relative to ids from ViewId.
            for (int i = 0; i < personalList.size(); i++) {
                LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A GONE button on mobile rows; the star and the value are positioned relative to
                // its id.
                final ImageButton smsButton = new ImageButton(this);
                smsButton.setId(ViewId.getInstance().getUniqueId());
                smsButton.setVisibility(View.GONE);

                final ImageButton ivCall = new ImageButton(this);
                ivCall.setBackgroundResource(R.drawable.icon_call);
                ivCall.setLayoutParams(paramsRight);
                ivCall.setId(ViewId.getInstance().getUniqueId());

                final ImageButton ivMapArrow = new ImageButton(this);
                ivMapArrow.setBackgroundResource(R.drawable.address_map_arrow);
                ivMapArrow.setLayoutParams(paramsRight);
                ivMapArrow.setId(ViewId.getInstance().getUniqueId());

                final ImageView starred = new ImageView(this);
                starred.setBackgroundResource(R.drawable.ic_star_favorite);
                starred.setId(ViewId.getInstance().getUniqueId());

                final TextView label = new TextView(this);
                label.setTextColor(getResources().getColor(R.color.lightTeal));
                label.setText(personalList.get(i).getContactType());
                label.setTypeface(EdApplication.HELVETICA_NEUE);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));

                if (label.getText().toString().equals(MOBILE)) {
                    label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                } else if (label.getText().toString().equals(WORK)) {
                    label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                } else {
                    label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }


                final TextView tvPersonalValue = new TextView(this);
                tvPersonalValue.setText(personalList.get(i).getContactValue());
                // The tag is the entry's index in personalList; the call and click handlers read
                // the entry back through it.
                tvPersonalValue.setTag(i);
                tvPersonalValue.setTextColor(getResources().getColor(R.color.black));
                tvPersonalValue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                tvPersonalValue.setTypeface(EdApplication.HELVETICA_NEUE);
                tvPersonalValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));

                final String value = personalList.get(i).getContactValue();


                tvPersonalValue.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyOption = new ArrayList<>();
                        copyOption.add(getResources().getString(R.string.ChatCopy));
                        showDialog(value);
                        return true;
                    }
                });

                RelativeLayout addRelativeLayout = new RelativeLayout(this);
                addRelativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                //To remove space if empty value will be there in the string
                if (!"".equals(personalList.get(i).getContactValue())) {
                    addRelativeLayout.addView(tvPersonalValue);
                }


                // Work, home and other rows get a call icon only when the value has neither "@"
                // (an email) nor a tab (the address built in preparePersonalDataList). A favorite
                // adds a star between the value and the icon.
                if (label.getText().toString().equals(WORK) || (label.getText().toString().equals(HOME) || (label.getText().toString().equals(OTHER)))) {
                    boolean isStartsWithType = tvPersonalValue.getText().toString().contains("@") || tvPersonalValue.getText().toString().contains("\t");
                    if (!isStartsWithType) {

                        addRelativeLayout.addView(ivCall);
                        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams2.addRule(RelativeLayout.LEFT_OF, ivCall.getId());
                        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        tvPersonalValue.setLayoutParams(layoutParams2);
                        addRelativeLayout.removeView(tvPersonalValue);
                        addRelativeLayout.addView(tvPersonalValue);

                        if (personalList.get(i).getIsFavorite()) {

                            LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            layout.addRule(RelativeLayout.LEFT_OF, ivCall.getId());
                            layout.setMargins(0, 0, 30, 0);
                            starred.setLayoutParams(layout);
                            addRelativeLayout.addView(starred);


                            LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            layoutParams5.addRule(RelativeLayout.LEFT_OF, starred.getId());
                            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            tvPersonalValue.setLayoutParams(layoutParams5);
                            addRelativeLayout.removeView(tvPersonalValue);
                            addRelativeLayout.addView(tvPersonalValue);

                        }
                    }
                }

                // Mobile rows place the call icon at the right, the GONE button left of it with a
                // 30 px margin, and the value left of that button; a favorite puts the star in
                // between.
                if (label.getText().toString().equals(MOBILE)) {

                    relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    relativeParams.addRule(RelativeLayout.LEFT_OF, ivCall.getId());
                    relativeParams.setMargins(0, 0, 30, 0);
                    smsButton.setLayoutParams(relativeParams);
                    smsButton.setId(ViewId.getInstance().getUniqueId());

                    addRelativeLayout.addView(ivCall);
                    addRelativeLayout.addView(smsButton);

                    LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams1.addRule(RelativeLayout.LEFT_OF, smsButton.getId());
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tvPersonalValue.setLayoutParams(layoutParams1);
                    addRelativeLayout.removeView(tvPersonalValue);
                    addRelativeLayout.addView(tvPersonalValue);

                    if (personalList.get(i).getIsFavorite()) {
                        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layout.addRule(RelativeLayout.LEFT_OF, smsButton.getId());
                        layout.setMargins(0, 0, 30, 0);
                        starred.setLayoutParams(layout);
                        addRelativeLayout.addView(starred);


                        LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams5.addRule(RelativeLayout.LEFT_OF, starred.getId());
                        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        tvPersonalValue.setLayoutParams(layoutParams5);
                        addRelativeLayout.removeView(tvPersonalValue);
                        addRelativeLayout.addView(tvPersonalValue);

                    }

                }


                if (label.getText().toString().equalsIgnoreCase(OTHER)) {
                    EmailSyntaxChecker.check(tvPersonalValue.getText().toString());
                }

                // The tab marks the address row: it may wrap to 15 lines, gets 5 dp of bottom
                // padding and a map arrow instead of a call icon.
                if (label.getText().toString().equals(HOME)) {
                    boolean isStartsWithType = tvPersonalValue.getText().toString().contains("\t");
                    if (isStartsWithType) {
                        tvPersonalValue.setMaxLines(15);
                        tvPersonalValue.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));

                        // Records whether the address is the last row, which selects the first
                        // container margin below.
                        isAddressContactType = (i == (personalList.size() - 1));
                        addRelativeLayout.addView(ivMapArrow);

                        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams1.addRule(RelativeLayout.LEFT_OF, ivMapArrow.getId());
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        tvPersonalValue.setLayoutParams(layoutParams1);
                        addRelativeLayout.removeView(tvPersonalValue);
                        addRelativeLayout.addView(tvPersonalValue);

                    }
                }


                // Rows other than home, other and mobile get either bottom padding, when the value
                // is empty, or an invisible call icon at the right edge so the value lines up with
                // rows that show a real icon.
                if (!label.getText().toString().equals(HOME) && !label.getText().toString().equals(OTHER) && !label.getText().toString().equals(MOBILE)) {
                    if (TextUtils.isEmpty(tvPersonalValue.getText().toString())) {
                        addRelativeLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.contact_container_margin_left));
                    } else {
                        ImageButton ivFakeButton = new ImageButton(this);
                        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ivFakeButton.setLayoutParams(relativeParams);
                        ivFakeButton.setBackgroundResource(R.drawable.icon_call);
                        ivFakeButton.setId(ViewId.getInstance().getUniqueId());
                        ivFakeButton.setAlpha(0);
                        ivFakeButton.setVisibility(View.INVISIBLE);
                        addRelativeLayout.addView(ivFakeButton);
                    }


                }

                // Labels outside work, home, other and mobile send an email when the label is
                // personal, work or email and the value contains "@". The four phone labels send
                // an email for "@", do nothing for an address (tab), and otherwise place a
                // debounced call with the raw number.
                tvPersonalValue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        if (!(label.getText().toString().equals(WORK) || label.getText().toString().equals(HOME) || (label.getText().toString().equals(OTHER)) || label.getText().toString().equals(MOBILE))) {
                            if ((label.getText().toString().equals(PERSONAL) || label.getText().toString().equals(WORK) || label.getText().toString().equals(EMAIL_LABEL))) {
                                if (textView.getText().toString().contains("@")) {
                                    try {
                                        Utils.sendEmail(new String[]{textView.getText().toString()}, ProfileActivity.this);
                                    } catch (Exception ex) {
                                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: personalData: Exception: " + EwpException.toString(ex.getStackTrace()));
                                        Utils.log(ProfileActivity.this, "ProfileActivity Exception-> " + ex);
                                        log.error("ProfileActivity Exception-> " + ex);
                                    }
                                }
                            }
                        } else {

                            // For all other type of fields WORK, HOME, MOBILE and OTHER
                            if (label.getText().toString().toLowerCase().equals(MOBILE) || label.getText().toString().toLowerCase().equals(OTHER) || label.getText().toString().toLowerCase().equals(WORK) || label.getText().toString().toLowerCase().equals(HOME)) {
                                if (textView.getText().toString().contains("@") || textView.getText().toString().contains("\t")) {
                                    if (textView.getText().toString().contains("@")) {
                                        Utils.sendEmail(new String[]{textView.getText().toString()}, ProfileActivity.this);

                                    }
                                } else {
                                    if (tvPersonalValue.getTag() instanceof Integer) {
                                        Integer index = (Integer) tvPersonalValue.getTag();
                                        ProfileInfoContact profileInfoContact = personalList.get(index);
                                        if (profileInfoContact != null && profileInfoContact.getWithoutFormattedNum() != null) {
                                            long elapsedTime = SystemClock.elapsedRealtime() - ProfileActivity.this.mLastClickTime;
                                            if (!(elapsedTime < THRESHOLD_TIME)) {
                                                ProfileActivity.this.callingNumber = profileInfoContact.getWithoutFormattedNum();

                                                Utils.makeACall(profileInfoContact.getWithoutFormattedNum(), ProfileActivity.this);
                                            }
                                            ProfileActivity.this.mLastClickTime = SystemClock.elapsedRealtime();
                                        }

                                    }

                                }
                            }
                        }
                    }
                });

                // Same lookup and debounce as tapping the value; the call goes to the unformatted
                // number.
                ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tvPersonalValue.getTag() instanceof Integer) {
                            Integer index = (Integer) tvPersonalValue.getTag();
                            ProfileInfoContact profileInfoContact = personalList.get(index);
                            if (profileInfoContact != null && profileInfoContact.getWithoutFormattedNum() != null) {
                                long elapsedTime = SystemClock.elapsedRealtime() - ProfileActivity.this.mLastClickTime;
                                if (!(elapsedTime < THRESHOLD_TIME)) {
                                    ProfileActivity.this.callingNumber = profileInfoContact.getWithoutFormattedNum();
                                    Utils.makeACall(profileInfoContact.getWithoutFormattedNum(), ProfileActivity.this);
                                }
                                ProfileActivity.this.mLastClickTime = SystemClock.elapsedRealtime();
                            }

                        }
                    }
                });
                // Opens an SMS intent for the raw number of the entry.
                smsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tvPersonalValue.getTag() instanceof Integer) {
                            Integer index = (Integer) tvPersonalValue.getTag();
                            ProfileInfoContact profileInfoContact = personalList.get(index);
                            if (profileInfoContact != null && profileInfoContact.getWithoutFormattedNum() != null) {
                                Intent intent = Utils.smsIntent(profileInfoContact.getWithoutFormattedNum());
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Opens the map at the employee's stored address with its coordinates and isLatLng
                // true; without address info the text is empty and both coordinates are 0.0.
                ivMapArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProfileActivity.this, MapActivity.class);
                        String address = "";
                        Double latitude = 0.0, longitude = 0.0;
                        if (employeeModel.getAddressInfo() != null) {
                            latitude = employeeModel.getAddressInfo().getLatitude();
                            longitude = employeeModel.getAddressInfo().getLongitude();
                            address = employeeModel.getAddressInfo().getAddress1();
                        }

                        intent.putExtra("location", address);
                        intent.putExtra("locationLat", latitude);
                        intent.putExtra("locationLng", longitude);
                        intent.putExtra("isLatLng", true);
                        startActivity(intent);
                    }
                });

                LinearLayout.LayoutParams layoutParams1;
                if (isAddressContactType) {
                    isAddressContactType = false;
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                    int pxLeft = (int) getResources().getDimension(R.dimen.contact_container_margin_left);
                    layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(pxLeft, pxLeft + 2, pxLeft, pxLeft / 2 + px);
                    personalContainer.setLayoutParams(layoutParams1);
                } else {
                    int pxLeft = (int) getResources().getDimension(R.dimen.contact_container_margin_left);
                    layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(pxLeft, pxLeft, pxLeft, pxLeft / 2);
                    personalContainer.setLayoutParams(layoutParams1);
                }


                int px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int pxLeft = (int) getResources().getDimension(R.dimen.contact_container_margin_left);
                layoutParams2.setMargins(pxLeft, pxLeft + px1, pxLeft, pxLeft);
                personalContainer.setLayoutParams(layoutParams2);

                personalContainer.addView(label);
                personalContainer.addView(addRelativeLayout);
            }
        }
    }


    /**
     * Adds the note editor to notesContainer. It starts unfocusable, and the first touch makes it
     * focusable in touch mode; the listener returns false so the touch is still handled normally
     * and focuses the field.
     */
    public void displayNote() {

        personalNoteEt = new EditText(this);
        personalNoteEt.setFocusable(false);
        personalNoteEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                personalNoteEt.setFocusableInTouchMode(true);
                return false;
            }
        });

        Utils.setCursorDrawable(personalNoteEt);
        personalNoteEt.setTypeface(EdApplication.HELVETICA_NEUE);
        personalNoteEt.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDEmployeeNotesEditPlaceholder)));
        personalNoteEt.setHintTextColor(getResources().getColor(R.color.darkGrey));
        personalNoteEt.setPadding(1, 2, 0, 2);
        personalNoteEt.setBackgroundResource(R.drawable.edit_text_holo_light);
        personalNoteEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        personalNoteEt.setTextColor(getResources().getColor(R.color.black));

        if (employeeModel != null && employeeModel.getNote() != null) {
            personalNoteEt.setText(employeeModel.getNote().getNote().trim());

            // A stored "~NULL~", in any case and after trimming, is shown as an empty field.
            if (!"~NULL~".equalsIgnoreCase(employeeModel.getNote().getNote().trim())) {
                personalNoteEt.setText(employeeModel.getNote().getNote().trim());
            } else {
                personalNoteEt.setText("");
            }

        }

        notesContainer.addView(personalNoteEt);
        int px3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int px = (int) getResources().getDimension(R.dimen.contact_container_margin_left);
        layoutParams.setMargins(px, px, px, px + px3);
        notesContainer.setLayoutParams(layoutParams);
    }

    /**
     * The note is saved before super.onPause, so leaving the screen in any way writes pending
     * edits.
     */
    @Override
    protected void onPause() {
        setNotesDetail();
        super.onPause();
    }

    /**
     * Saves the note text when it changed. The field is trimmed but the stored note is not, so a
     * stored "abc " against the shown "abc" counts as a change and is saved as "abc". Any
     * exception, including one from an unloaded employee, is caught and logged.
     */
    private void setNotesDetail() {
        try {
            boolean hasNoteAdded = false;
            if (employeeModel.getNote() != null) {
                if (employeeModel.getNote().getNote() != null) {
                    // The comparison is case-sensitive, so an edit that only changes letter case is
                    // saved. A stored "~NULL~" is shown as empty, and left empty it is not written.
                    String noteText = personalNoteEt.getText().toString().trim();
                    if (!noteText.equals(employeeModel.getNote().getNote())
                            && !(noteText.isEmpty() && "~NULL~".equalsIgnoreCase(employeeModel.getNote().getNote().trim()))) {
                        GlobalSearchFragment.refreshList = true;
                        employeeModel.getNote().setNote(personalNoteEt.getText().toString().trim());
                        employeeModel.getNote().setApplicationId("YOUR_APPLICATION_ID");
                        employeeModel.getNote().setLastOperationType(DatabaseOperationType.UPDATE);
                        hasNoteAdded = true;
                    }
                }
            } else {
                // Without an existing note, a new one is created only for non-empty text, marked
                // as an add and given the session tenant id.
                if (!TextUtils.isEmpty(personalNoteEt.getText().toString().trim())) {
                    Note note = new Note();
                    GlobalSearchFragment.refreshList = true;
                    note.setNote(personalNoteEt.getText().toString().trim());
                    note.setApplicationId("YOUR_APPLICATION_ID");
                    note.setLastOperationType(DatabaseOperationType.ADD);
                    note.setTenantId(EwpSession.getSharedInstance().getTenantId());
                    employeeModel.setNote(note);
                    hasNoteAdded = true;
                }
            }
            // A changed note is written locally, the field loses focus and becomes unfocusable
            // again, and a sync is forced. GlobalSearchFragment.refreshList is set on both paths
            // so that the search list reloads.
            if (hasNoteAdded) {
                EmployeeModel.updateUserNote(employeeModel.getNote(), employeeModel.getEmployee().getEntityId());
                personalNoteEt.clearFocus();
                personalNoteEt.setFocusable(false);
                SyncHelperNew.getInstance().callForcefullySync();
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: setNotesDetail: Exception: " + EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
    }

    /**
     * Enables the social icons that onClick disabled, reloads when the app was in the background,
     * and closes the screen when the employee row no longer exists in EdEmployee. An empty id is
     * treated the same way as a missing row.
     */
    @Override
    public void onResume() {
        if (facebook != null) facebook.setEnabled(true);
        if (linkedIn != null) linkedIn.setEnabled(true);
        if (skype != null) skype.setEnabled(true);
        if (twitter != null) twitter.setEnabled(true);

        EdApplication.getInstance();
        if (EdApplication.isAppBackground) {
            EdApplication.getInstance();
            EdApplication.isAppBackground = false;
            refreshScreen();
        }
        if (!TextUtils.isEmpty(employeeId)) {
            try {
                if (!SyncSqlSupport.getSharedInstance().recordExists("EdEmployee", "EmployeeId", employeeId)) {
                    showDeleteScreenDialog();
                }
            } catch (EwpException e) {
                e.printStackTrace();
            }
        } else {
            showDeleteScreenDialog();
        }
        super.onResume();
    }

    /**
     * Posts the dialog through runOnUiThread so that it can be called from any thread. Its OK
     * button broadcasts "refreshAllEmployees" and finishes this screen; any button dismisses the
     * dialog.
     */
    private void showDeleteScreenDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showEntityDeletedAlertDialog(ProfileActivity.this, "", getString(R.string.PFEntityDeletedByOtherUser), getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            sendBroadcast(new Intent("refreshAllEmployees"));
                            finish();
                        }
                        dialog.dismiss();
                    }
                }, 0);
            }
        });
    }

    /**
     * The chat item is disabled on the user's own profile, found by comparing the session user id
     * with the employee's tenant user id as strings, ignoring case.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        menu.findItem(R.id.action_profile_share).setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonShare)));
        menu.findItem(R.id.action_profile_chat).setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftDrawerChat)));
        if (employeeModel != null && EwpSession.getSharedInstance().getUserId().toString().equalsIgnoreCase(employeeModel.getEmployee().getTenantUserId().toString())) {
            menu.findItem(R.id.action_profile_chat).setEnabled(false);
        } else {
            menu.findItem(R.id.action_profile_chat).setEnabled(true);
        }
        return true;
    }

    /**
     * Routes the menu items: home returns result 1, edit opens the edit or read-only screen, chat
     * starts a one-to-one thread, share writes and sends a vCard, and task opens the add-task
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case android.R.id.home:
                Utils.hideKeyboard(this);
                finishActivity();
                return true;

            case R.id.action_edit:
                makeIntent();
                return true;

            // Starts an ad-hoc thread with the employee, as an internal user, as its only member.
            case R.id.action_profile_chat:
                List<ThreadMembers> members = new ArrayList<ThreadMembers>();
                ThreadMembers model = Utils.getChatThreadMember(employeeModel.getEmployee().getTenantUserId().toString(), (ReceiverType.INTERNALUSER.getId()), employeeModel.getEmployee().getFullName());
                members.add(model);
                Singleton.setThreadType(ChatThreadType.ADHOC);
                Utils.starChatThreadForOneToOne(this, members);
                return true;

            // A failure while writing or sharing the vCard is logged and the screen stays as it
            // is.
            case R.id.action_profile_share:
                try {
                    shareProfileInfoByVcfFile(Task.EMAIL);
                } catch (Exception ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: onOptionsItemSelected: Exception: " + EwpException.toString(ex.getStackTrace()));
                    Utils.log(ProfileActivity.this, "ProfileActivity Exception-> " + ex);
                    log.error("ProfileActivity Exception-> " + ex);
                }

                return true;

            case R.id.action_task:
                createTask();

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the add-task screen with this employee as its one assignee. The member entry carries
     * the tenant user id as entity id, the employee id as both employee and member id, the first
     * and last names, an add operation, and a creation time from the device-to-accurate UTC
     * mapper.
     */
    public void createTask() {

        String memberType = Commons.AssignTo;
        String operationType = Commons.Add;

        boolean isPeople = true;

        ArrayList<TMTaskMemberModel> arrayList;
        arrayList = new ArrayList<>();
        TMTaskMemberModel tmTaskMemberModel = new TMTaskMemberModel();
        tmTaskMemberModel.setEntityId(employeeModel.getEmployee().getTenantUserId());
        tmTaskMemberModel.setAssigned(true);
        tmTaskMemberModel.setEmpId(employeeModel.getEmployee().getEntityId());
        tmTaskMemberModel.setMemberId(employeeModel.getEmployee().getEntityId());
        tmTaskMemberModel.setEntityType(EDEntityType.EMPLOYEE.getId());
        tmTaskMemberModel.setMemberType(EDEntityType.EMPLOYEE.getId());
        tmTaskMemberModel.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        tmTaskMemberModel.setName(employeeModel.getEmployee().getFirstName());
        tmTaskMemberModel.setName2(employeeModel.getEmployee().getLastName());
        tmTaskMemberModel.setOpType(DatabaseOperationType.ADD);

        arrayList.add(tmTaskMemberModel);

        Intent intent = new Intent(ContextHelper.getContext(), AddTaskActivity.class);
        intent.putExtra("OperationType", operationType);
        intent.putExtra("MemberType", memberType);
        intent.putExtra("MemberList", (arrayList));
        intent.putExtra("People", isPeople);
        startActivity(intent);
    }


    /**
     * Builds the placeholder text shown when a section is empty. It also hides the social section
     * when socialList is empty and refreshes loggedInEmployeeId. The hint asks for details on the
     * user's own profile or when the user may update the employee, and shows the non-admin text
     * otherwise.
     */
    private View NoDataAvailable() {
        final TextView tvNoData = new TextView(this);
        tvNoData.setTypeface(EdApplication.HELVETICA_NEUE);
        tvNoData.setPadding(5, 1, 5, 1);
        tvNoData.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));
        tvNoData.setTextColor(getResources().getColor(R.color.black));
        tvNoData.setGravity(Gravity.CENTER_VERTICAL);

        loggedInEmployeeId = EwpSession.getSharedInstance().getLoginEmail();

        if (socialList.isEmpty()) {
            socialProfileLayout.setVisibility(View.GONE);
            socialMediaHorizontalView.setVisibility(View.GONE);
            txtSocial.setVisibility(View.GONE);
        }

        if (loggedInEmployeeId.equalsIgnoreCase(employeeModel.getEmployee().getLoginEmail())) {
            tvNoData.setHint(getResources().getString(R.string.EDEmployeePersonalDetailPlaceholder));
        } else if (OauthPermissions.getInstance(employeeModel.getEmployee().getEntityId()).isUpdateEmp()) {

            tvNoData.setHint(getResources().getString(R.string.EDEmployeePersonalDetailPlaceholder));

        } else {
            tvNoData.setHint(getResources().getString(R.string.EDEmployeeNonAdminPersonalDetail));
        }

        return tvNoData;
    }


    /**
     * Sets result 1 before super, so the caller receives it when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
        super.onBackPressed();
    }

    /**
     * The receiver registered in callRosterPresence is removed, and the clock thread is
     * interrupted so it stops posting updates to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (infoRefreshReceiver != null) {
            unregisterReceiver(infoRefreshReceiver);
        }
        if (clockThread != null) {
            clockThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Replaces any running clock thread with a new one. An interrupt during the sleep ends the
     * loop through the catch, so each normal stop is logged as an exception.
     */
    private void updateTime() {
        if (clockThread != null) {
            clockThread.interrupt();
        }
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Ticks once a second and posts updateTimeZone to the UI thread. The loop ends
                    // only on interrupt or when isExit is true, and isExit is checked after
                    // posting, so one more update runs after it is set. Every setEmployeeData call
                    // that reaches setDefaultTimeZone interrupts the previous thread before starting
                    // a new one.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() { // UI thread
                            @Override
                            public void run() {
                                updateTimeZone();
                            }
                        });
                        if (isExit) {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: updateTime: Exception: " + EwpException.toString(e.getStackTrace()));
                    Utils.log(ProfileActivity.this, "ProfileActivity Exception-> " + e);
                    log.error("ProfileActivity Exception-> " + e);
                }
            }
        };
        clockThread.start();
    }

    /**
     * Writes a vCard 3.0 to the app's external files directory and hands it off by email or SMS.
     * It holds the full name, the login email as a work email, and the email and phone entries
     * whose group is 1; a mobile label becomes CELL. Example: a mobile "+15551234" is written as
     * "TEL;TYPE=CELL;VOICE:+15551234". Each line ends with CRLF.
     */
    private void shareProfileInfoByVcfFile(Task task) throws Exception {
        if (employeeModel != null) {


            FileWriter mFileWriter = null;
            File file = null;
            try {
                // The file is named after first and last name; if that file cannot be opened,
                // "EmployeeContact.vcf" is used instead.
                file = new File(this.getExternalFilesDir(null), employeeModel.getEmployee().getFirstName() + employeeModel.getEmployee().getLastName() + ".vcf");
                mFileWriter = new FileWriter(file);
            } catch (Exception e) {
                file = new File(this.getExternalFilesDir(null), "EmployeeContact.vcf");
                mFileWriter = new FileWriter(file);
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: shareProfileInfoByVcfFile: Exception: " + EwpException.toString(e.getStackTrace()));
            }

            mFileWriter.write("BEGIN:VCARD\r\n");
            mFileWriter.write("VERSION:3.0\r\n");
            mFileWriter.write("FN:" + employeeModel.getEmployee().getFullName() + "\r\n");
            mFileWriter.write("EMAIL;TYPE=WORK:" + employeeModel.getEmployee().getLoginEmail() + "\r\n");

            // Unlike the work section, emails here are also filtered by group 1; the login email
            // is written separately above.
            for (int i = 0; i < contactCommunicationList.size(); i++) {
                CommunicationType communicationType = contactCommunicationList.get(i).getCommunicationType();
                if (communicationType == CommunicationType.EMAIL) {
                    String label = Utils.getEmailLabel(contactCommunicationList.get(i).getCommunicationSubType());
                    if (contactCommunicationList.get(i).getGroupBy() == 1) {
                        if (label != null && !"".equals(label) && (contactCommunicationList.get(i).getValue() != null && !("".equals(contactCommunicationList.get(i).getValue())))) {
                            mFileWriter.write("EMAIL;TYPE=" + label.toUpperCase() + ":" + contactCommunicationList.get(i).getValue() + "\r\n");
                        }
                    }
                } else if (communicationType == CommunicationType.PHONE) {
                    String label = Utils.getPhoneLabel(contactCommunicationList.get(i).getCommunicationSubType());
                    if (label != null && !"".equals(label) && (contactCommunicationList.get(i).getValue() != null && !("".equals(contactCommunicationList.get(i).getValue())))) {
                        if (contactCommunicationList.get(i).getGroupBy() == 1) {
                            if (label.equalsIgnoreCase(MOBILE)) {
                                label = "cell";
                            }
                            mFileWriter.write("TEL;TYPE=" + label.toUpperCase() + ";VOICE:" + contactCommunicationList.get(i).getValue() + "\r\n");
                        }
                    }
                }
            }

            mFileWriter.write("END:VCARD\r\n");

            mFileWriter.close();

            // Closing before sharing makes sure the whole file has been flushed when the receiving
            // app reads it.
            if (task == Task.EMAIL) {
                Utils.onShareClick01(this, "", file);
            } else if (task == Task.SMS) {

                Utils.shareFileThroughSMS(this, file);
            }
        }
    }

    /**
     * Handles only the "ChatThreadsAndSendMessage" response, parsed with Gson. When the server
     * reports that the thread is not new, everything stored under the requested thread id (thread,
     * members, messages, receivers) is deleted, and the returned thread is inserted if its id is
     * not stored yet. The message is then marked as sent. Any exception is logged.
     */
    @Override
    public void onSuccess(String type, Object object) {
        try {
            if ("ChatThreadsAndSendMessage".equalsIgnoreCase(type)) {
                AddThreadAndSendMessageResponse addThreadAndSendMessageResponse = new AddThreadAndSendMessageResponse();
                Gson gson = new Gson();
                addThreadAndSendMessageResponse = gson.fromJson(object.toString(), AddThreadAndSendMessageResponse.class);
                ChatThreadDataService chatThreadData = new ChatThreadDataService();
                ChatThreadAndMembersDetails chatThreadAndMembersDetails = addThreadAndSendMessageResponse.getChatThreadAndMembersDetails();
                if (!chatThreadAndMembersDetails.isNewThread()) {
                    new ChatThreadDataService().deleteChatThreadData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    new ChatThreadMemberDataService().deleteFromChatThreadMemberData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    new ChatMessageDataService().deleteFromChatMessage(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                }
                if (!(chatThreadData.checkThreadExistWithThreadId(chatThreadAndMembersDetails.getChatThreadId()))) {
                    chatThreadData.insertChatThreadData(chatThreadAndMembersDetails);
                }
                String sentdate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().SentDate;
                if (sentdate != null && sentdate.contains("Z")) {
                    // Cuts or pads the fraction to three digits and drops the "Z". For example,
                    // "10:15:30.1234567Z" becomes "10:15:30.123" and "10:15:30Z" "10:15:30.000".
                    String baseDate = sentdate.substring(0, sentdate.indexOf("Z"));
                    if (!baseDate.contains(".")) baseDate = baseDate + ".";
                    sentdate = (baseDate + "000").substring(0, baseDate.indexOf(".") + 4);
                }
                String messageId = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().MessageId.toString();
                // Without a network-time flag the server's normalised sent date is written with
                // the status; with it, only the status changes.
                if (!(addThreadAndSendMessageResponse.getAddSentMessageResponseModel().HasNTPDate)) {
                    new ChatMessageData().updateChatMessage(sentdate, messageId, ChatMessageStatus.SUCCESS);
                } else {
                    new ChatMessageData().updateChatMessageStatus(messageId, ChatMessageStatus.SUCCESS);
                }
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: onSuccess: ChatThreadsAndSendMessage: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Runs on the UI thread. The object is cast to EwpException, and a failure of that cast is
     * caught with the rest. For a chat send, the locally stored thread, members, messages and
     * receivers of the failed thread are deleted. An invalid-reference error with a
     * deleted-reference entry shows its own dialog, and then a general alert follows unless the
     * message is empty or one of the two token errors.
     */
    @Override
    public void onFailure(final String type, final Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EwpException exception = (EwpException) object;
                    String errorMessage = new ReportingError(ProfileActivity.this).checkResponse(exception);
                    if ("ChatThreadsAndSendMessage".equalsIgnoreCase(type)) {
                        new ChatThreadDataService().deleteChatThreadData(exception.getChatThreadId());
                        new ChatThreadMemberDataService().deleteFromChatThreadMemberData(exception.getChatThreadId());
                        new ChatMessageDataService().deleteFromChatMessage(exception.getChatThreadId());
                        new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(exception.getChatThreadId());
                        Map errorObj = exception.dataList;
                        if (errorObj != null && errorObj.size() > 0) {
                            Set<EnumsForExceptions.ErrorDataType> mapKeys = errorObj.keySet();
                            for (EnumsForExceptions.ErrorDataType item : mapKeys) {
                                // The dialog is built once for each key in dataList that meets the
                                // check, so it can appear more than once.
                                if (exception.errorType.toString().equalsIgnoreCase(EnumsForExceptions.ErrorType.INVALID_REFERENCE.toString()) && item.toString().equalsIgnoreCase(EnumsForExceptions.ErrorDataType.REFERENCE_DELETED.toString())) {
                                    SpannableString savedTitle = Utils.actionBarTitle(errorMessage);
                                    AlertDialog alertDialog;
                                    SpannableString spannableString = Utils.actionBarTitle("");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ContextHelper.getContext());
                                    builder.setTitle(spannableString);
                                    builder.setMessage(savedTitle)
                                            .setCancelable(false)
                                            .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();

                                                }
                                            });
                                    alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
                                }
                            }
                        }
                    }
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errorMessage) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorMessage) && !errorMessage.equals("")) {
                        Utils.alertDialog(ProfileActivity.this, "", Utils.actionBarTitle(errorMessage).toString());
                    }
                } catch (Exception ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: onFailure: ChatThreadsAndSendMessage: Exception: " + EwpException.toString(ex.getStackTrace()));
                }
            }
        });
    }

    @Override
    public void updateProgress(String title, String Message, int Progress) {

    }

    /**
     * Receives the changes from the database observer. The first SyncAction row whose ActionType
     * is "3" and whose JsonRow equals this employee's id, ignoring case, closes the screen through
     * the deleted-entity dialog without re-rendering; any other batch re-renders through
     * refreshScreen.
     */
    @Override
    public void updateUI(Object objects) {

        ArrayList<SyncOp> syncArrList;

        syncArrList = (ArrayList<SyncOp>) objects;
        for (int i = 0; i < syncArrList.size(); i++) {
            SyncOp syncOp = syncArrList.get(i);
            if (syncOp.getTableName().equalsIgnoreCase("SyncAction")) {
                if (syncOp.getColumnValues().get("ActionType").equalsIgnoreCase("3")) {
                    if (syncOp.getColumnValues().get("JsonRow").equalsIgnoreCase(employeeId.toString())) {
                        showDeleteScreenDialog();
                        return;
                    }
                }
            }
        }
        refreshScreen();
    }

    /**
     * Created with a null handler, so, as ResultReceiver does, onReceiveResult runs on the thread
     * that calls send.
     */
    class MessageResultReceiver extends ResultReceiver {

        public MessageResultReceiver(Handler handler) {
            super(handler);

        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {
            if (resultCode == 100) {
                Log.i("TAG", "Employee Profile onReceiveResult");
            }
        }
    }

    /**
     * After the permission is granted, the call goes to callingNumber, the number from the last
     * accepted tap. Only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code used for the phone call permission
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.makeACall(callingNumber, this);
                LoggerFile.appendString("Marshmallow: Phone Call Permission is ALLOW");
            } else {
                LoggerFile.appendString("Marshmallow: Phone Call Permission is DENIED");
            }
        }
    }

    /**
     * Reloads the employee and re-renders on each "refreshEmployeeInfo" broadcast. It does not
     * check the loaded model; if the employee is gone, setEmployeeData does nothing and the
     * emptied containers stay empty.
     */
    public class InfoRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (employeeId != null && !"".equals(employeeId)) {
                workBlockContainer.removeAllViews();
                personalContainer.removeAllViews();
                notesContainer.removeAllViews();
                EmployeeDataService employeeDataService = new EmployeeDataService();
                try {
                    employeeModel = employeeDataService.getEmployee(UUID.fromString((employeeId)));
                    setEmployeeData();
                } catch (EwpException ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity:InfoRefreshReceiver onReceive: Exception: " + EwpException.toString(ex.getStackTrace()));
                    Utils.log(ProfileActivity.this, "ProfileActivity Exception-> " + ex);
                    log.error("ProfileActivity Exception-> " + ex);
                }
            }
        }

    }

    /**
     * Only request code 1 with RESULT_OK reloads from the returned data; any other result leaves
     * the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            getEditProfileIntent(data);
        }
    }

    /**
     * Loads the employee on the calling thread, re-renders on the UI thread, and then tells the
     * opening screen to reload: "refreshAllEmployees" and "refreshFavorites" are sent back as they
     * are, "Team" becomes "refreshMyTeams", and any other type is sent as "refreshMore" with the
     * type as an extra. A null type sends nothing.
     */
    public void refreshScreen() {
        EmployeeDataService employeeDataService = new EmployeeDataService();
        try {
            // On a load error the previous model stays in place and is rendered again.
            employeeModel = employeeDataService.getEmployee(UUID.fromString((employeeId)));
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ProfileActivity: refreshScreen: Exception: " + EwpException.toString(e.getStackTrace()));
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (employeeId != null && !"".equals(employeeId)) {
                    workBlockContainer.removeAllViews();
                    personalContainer.removeAllViews();
                    notesContainer.removeAllViews();
                    setEmployeeData();
                }
            }
        });

        if (intentType != null) {
            if (intentType.equalsIgnoreCase("refreshAllEmployees")) {
                sendBroadcast(new Intent("refreshAllEmployees"));
            } else if (intentType.equalsIgnoreCase("refreshFavorites")) {
                sendBroadcast(new Intent("refreshFavorites"));
            } else if (intentType.equalsIgnoreCase("Team")) {
                sendBroadcast(new Intent("refreshMyTeams"));
            } else {
                Intent intent = new Intent("refreshMore");
                intent.putExtra("type", intentType);
                sendBroadcast(intent);
            }
        }

    }

    /**
     * Orders the teams by the first character of each name. Names starting with an ASCII letter
     * come first, in their original order, followed by every other team, including names that
     * start with a digit or symbol and empty or null names. Example: "7 Eleven", "Alpha", "#ops",
     * "beta" become "Alpha", "beta", "7 Eleven", "#ops". No alphabetical sort takes place.
     */
    private List<EditEmployeeTeam> sortTeamList() {
        teamList.clear();
        Pattern p = Pattern.compile("[0-9]{1,}");
        Pattern p1 = Pattern.compile("[^\\w]{1,}");
        Pattern p2 = Pattern.compile("[A-Z,a-z]{1,}");
        List<EditEmployeeTeam> otherTeamsList = new ArrayList<>();

        if ((edtEmpteamList != null) && !(edtEmpteamList.isEmpty())) {
            for (int count = 0; count < edtEmpteamList.size(); count++) {
                EditEmployeeTeam teamModel = edtEmpteamList.get(count);
                String teamName = "";
                if (teamModel.getTeamName() != null) {
                    if (teamModel.getTeamName().length() > 0) {
                        teamName = String.valueOf(teamModel.getTeamName().charAt(0));
                    }
                }
                // Digits and non-word characters are sent to the second group before the letter
                // test. That way a leading comma, which the letter class also contains, does not
                // count as a letter.
                if (!((p.matcher(teamName).matches()) || (p1.matcher(teamName).matches()))) {
                    if ((p2.matcher(teamName).matches())) {
                        teamList.add(teamModel);
                    } else {
                        otherTeamsList.add(teamModel);
                    }
                } else {
                    otherTeamsList.add(teamModel);
                }
            }

            teamList.addAll(otherTeamsList);
        }

        return teamList;
    }

    /**
     * Shows the option sheet built from copyOption. Picking an entry whose text equals the copy
     * string puts data on the clipboard under LABEL. Both the item click and the sheet's other
     * button dismiss the dialog held in Utils.alertDialog.
     */
    public void showDialog(final String data) {


        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                TextView nameTv = (TextView) view.findViewById(R.id.text_view);
                nameTv.setTypeface(EdApplication.HELVETICA_NEUE);
                String content_name = nameTv.getText().toString();
                Utils.alertDialog.dismiss();
                if (content_name.equalsIgnoreCase(getResources().getString(R.string.ChatCopy))) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(LABEL, data);
                    clipboard.setPrimaryClip(clip);
                }
            }
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };

        DialogAdapter dialogAdapter = new DialogAdapter(this, copyOption);
        Utils.openDialogSheet(this, dialogAdapter, clickListener, null, onClickListener);
    }
}
