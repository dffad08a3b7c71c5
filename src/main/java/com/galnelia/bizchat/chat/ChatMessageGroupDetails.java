/*
 * Shows and edits one chat thread's details: its member list, group name and picture, a timed mute
 * switch and a leave action, with the thread id taken from the intent or read back from default
 * SharedPreferences. Thread data is reloaded through GetThreadInfoAsyncTask, whose integer code
 * selects which name, mute and list updates run afterwards. Mute, add-member, leave and rename
 * requests report to onSuccess and onFailure, which write results to the local stores and post
 * result codes to MessageResultReceiver; that receiver, also registered with Singleton, turns
 * codes into UpdateUI runnables on the UI thread. Database changes observed through Notifier
 * arrive in updateUI and mostly lead to silent reloads.
 */
package com.galnelia.bizchat.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.chatbackend.AddRemoveMember;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatEntityType;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadMemberData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatComposebarStateDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMuteSettingDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMemberSearch;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.galnelia.bizchat.chatbackend.entities.SystemMessageModel;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;
import com.galnelia.bizchat.chatbackend.model.AddThreadMembersResponseModel;
import com.galnelia.bizchat.chatbackend.model.AdditionalInfo;
import com.galnelia.bizchat.chatbackend.model.MuteSetting;
import com.galnelia.bizchat.chatbackend.model.SystemMessageJson;
import com.galnelia.bizchat.chatbackend.model.ThreadInfo;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.image.crop.Crop;
import com.galnelia.bizchat.preferences.EDPreferenceHelper;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.galnelia.bizchat.view.SwitchButton;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

/**
 * ChatMessageGroupDetails is an Activity to get thread members and remove member
 */
public class ChatMessageGroupDetails extends AppCompatActivity implements
        View.OnClickListener, RequestCallback, CompoundButton.OnCheckedChangeListener,
        UpdateUICallback {

    /**
     * Index into threadParticipant used when the phone permission request (code 123) is granted.
     * This class only reads it, so it keeps the default 0, the first participant, unless other
     * code assigns it; being static, its value is shared by every instance of this screen.
     */
    public static int position;
    /** Reference to the ProgressWheel. **/
    public static ProgressWheel loading;
    private final String TAG = ChatMessageGroupDetails.class.getSimpleName();
    /**
     * Passed to every ChatMessageGroupDetailsListAdapter this class creates; the only assignment
     * here, in setAddedMemberAdapter, sets it to false, so within this class it stays false.
     */
    public boolean isRemovedAllow = false;
    public List<ChatMemberSearch> newChatSearch;
    /** Reference to the ListView component. **/
    private ListView threadList;
    /** Reference to the EditText component. **/
    private EditText edtThreadName;
    /**
     * Done item from the options menu; it is null until onCreateOptionsMenu runs, which is why
     * onPrepareOptionsMenu checks it before toggling its icon and enabled state from
     * isAnyChangesDone.
     */
    private MenuItem done;
    /**
     * Members sent with an add-member request, built from the contacts picked in the selector.
     * getIntentData appends to the list created in initializeViews, while onActivityResult
     * replaces it with a new list before filling it.
     */
    private List<ThreadMembers> chatThreadMembersList;
    /**
     * Copy of the members last passed to setRemoveMember. When a RemoveMember failure reports the
     * concurrency message, onFailure replays removeMember on this list if it is non-null and
     * non-empty.
     */
    private List<ThreadMembers> chatRemoveMembersList;
    /** Reference to the {@link ChatMessageGroupDetailsListAdapter}. **/
    private ChatMessageGroupDetailsListAdapter chatAdapter;
    /**
     * Text of the last picture option chosen in the sheet. It is static and kept so that, after
     * the storage permission request (code 124) is granted, onRequestPermissionsResult can rerun
     * selectOption with the same choice.
     */
    public static String selectedOption = "";

    /**
     * Reference to the RelativeLayout component.
     **/
    private RelativeLayout addContacts;

    /**
     * tid is the thread id, from the intent or the ThreadID preference, and is used by every
     * request; threadName is the intent's name, reused when leaving; oldName is the custom name
     * loaded by GetThreadInfoAsyncTask with code 1, or "" when there is none, and is the baseline
     * that updateThreadName and checkIfDetailIsUpdated compare the edited text against.
     */
    private String tid, threadName, oldName;
    /** Reference to the RelativeLayout component. **/
    private RelativeLayout innerLayout;
    /**
     * Thread picture: clicking it opens the picture options sheet, and it shows either the freshly
     * cropped bitmap or the stored picture loaded in GetThreadInfoAsyncTask.
     */
    private BezelImageView profileImage;
    /**
     * Hidden by getIntentData when the intent's IsOneToOne extra is true.
     */
    private FrameLayout frameLayout;
    private ScrollView scrollView;
    /**
     * Same object as this activity; selectOption uses it for the permission check and casts it
     * back to Activity to request the permission.
     */
    private Context mContext;
    /**
     * Default SharedPreferences; getIntentData stores ThreadID and ThreadName here so that
     * setAddedMemberAdapter can read the thread id back on the path where DetailFlag is not "No".
     */
    private SharedPreferences sharedpreferences;
    /** Reference to the TextView component. **/
    private TextView leaveConversation;
    private TextView txtAddContact;
    private ImageView textAddContact;
    /**
     * Created with a null Handler, so ResultReceiver calls onReceiveResult on whichever thread
     * calls send; that is why its handling posts UI work with runOnUiThread. onCreate, and
     * onResume after a pause, register a fresh one with Singleton.
     */
    private MessageResultReceiver resultReceiver;
    /**
     * Last thread snapshot from ChatThreadDataService.getThreadInfo, filled by
     * setAddedMemberAdapter and GetThreadInfoAsyncTask. Mute, picture, name and one-to-one
     * handling all dereference it, so they depend on one of those loads having completed.
     */
    private ThreadInfo threadInfo;
    /**
     * Working member list: it starts as the thread's participants without deleted ones, then
     * setChatAdapter appends picked contacts and removeMember drops entries, until the next reload
     * replaces it. GetThreadInfoAsyncTask assigns it from its background thread.
     */
    private List<Participants> threadParticipant;
    private TextView tvMuteChat;
    private TextDrawable.IBuilder mDrawableBuilder;

    private SwitchButton muteChat;
    /**
     * The mute dialog's views are looked up anew each time showAlertDialog inflates the dialog, so
     * they are null before the first dialog and afterwards refer to the newest one; settingTime
     * and setVisibility use them without a null check.
     */
    private TextView tvMuteChatOption;
    private TextView tvMute1hr;
    private TextView tvMute8am;
    private TextView tvMuteUntil;
    private TextView tvCancel;
    /**
     * Latest mute dialog built by showAlertDialog; disMissPopup and checkDifference dismiss it,
     * and checkDifference shows it for request code 2.
     */
    private AlertDialog alertDialog;

    /** It holds logged-in user's graph and contacts. **/
    private ArrayList<ChatContacts> contactList, EmpList;

    /**
     * Flag reflect whether isMute chat enable by logged-in user on particular
     * chat.
     **/
    private boolean isOnetoOne, isMute;

    /**
     * Size in KB (integer division by 1024), height and width of the last cropped bitmap, set by
     * createByteStringOfBitmap and sent in the thumbnail model when imageChanged is 1.
     */
    protected int imageBitmapSize = 0, imageBitmapHeight = 0, imageBitmapWidth = 0;

    /**
     * Last system message parsed from a server response. In the add-member path it holds the final
     * entry of the loop, whose time and new member type are applied to every inserted message; if
     * that list is empty it keeps whatever an earlier response left.
     */
    private SystemMessageJson systemMessageJson;
    /**
     * Thumbnail change sent with a rename; setThreadName creates a new one on every call before
     * getCommonLogic fills it, so getCommonLogic must not run before that.
     */
    private UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel;
    /**
     * Mute flag of the request awaiting the server: the three dialog options set it true, unmute
     * paths set it false, and onSuccess for Chat_Mute stores it with chatFromDate and chatToDate
     * in the local mute setting.
     */
    private boolean chatIsMute;
    /**
     * Set by enableDoneButton and not reset in this class, so once any name or picture edit
     * happens the Done item stays enabled.
     */
    boolean isAnyChangesDone = false;

    /**
     * Window of the pending mute request. For the one-hour option the end is one hour after the
     * start, for the open-ended option chatToDate is null, and for unmute both are the same
     * moment.
     */
    private Date chatFromDate, chatToDate;
    // Flag maintains add/remove member from thread.
    private boolean isMemberRemoveOrAdd = false;
    /**
     * Set in onPause so the next onResume builds and registers a new MessageResultReceiver;
     * onResume clears it again.
     */
    private boolean isFromOnPause = false;
    /**
     * From the isDeletedThread intent extra; when true, onResume returns before checking whether
     * the thread still has local messages.
     */
    private boolean isDeletedThread = false;

    /**
     * Reset Value to False. If any change in the member list then set it to
     * true.
     **/
    private boolean isRemoved = Boolean.FALSE;
    /**
     * Reset Value to False. If any change in the member list then set it to
     * true.
     **/
    private boolean isAdded = Boolean.FALSE;
    /**
     * True once checkDifference finds an active mute. The mute dialog's cancel listener unchecks
     * the switch only while this is false, so dismissing the dialog over an existing mute leaves
     * the switch on.
     */
    private boolean isMuteChat = Boolean.FALSE;

    /**
     * One-shot flag: set false just before starting GetThreadInfoAsyncTask to skip the loading
     * wheel, and onPreExecute sets it back to true, so only that one run is silent.
     */
    private boolean isShowLoading = Boolean.TRUE;
    /**
     * When false, the next unchecked event in onCheckedChanged skips the unmute request and resets
     * this to true. Cancel paths set it false before unchecking the switch so that cancelling a
     * mute does not send an unmute.
     */
    private boolean isMuteCancle = Boolean.TRUE;

    /**
     * Tables watched through Notifier; updateUI matches these names ignoring case.
     */
    private ArrayList<String> tableNameList = null;
    /**
     * Operation types registered alongside the tables.
     */
    private ArrayList<String> opTypeList = null;
    /**
     * Base64 text of the last cropped picture, or empty when none was picked or after reset to
     * default; the picture click checks it to decide whether to offer reset.
     */
    private String pictureByteArray = "";
    /**
     * Set by reset to default and cleared by a new crop; it hides the reset option and makes
     * setThreadName send a thumbnail delete while imageChanged is 0.
     */
    private boolean resetToDefaultClicked = false;
    /**
     * 0 when the picture is unchanged or reset, 1 after a new crop; setThreadName switches on it
     * to choose between no thumbnail change, a delete, or an add or update.
     */
    private int imageChanged;

    /**
     * Returns the accurate UTC time from TimeMapper shifted by the given number of hours, after a
     * format-and-parse round trip whose pattern has no millisecond field, so only whole seconds
     * survive; for example 14:05:30.250 with 1 becomes 15:05:30.
     */
    public static Date getSleepingTimes(int hoursToBeShifted) {
        // This is the current Accurate Time.
        Date mAccurateUtcTime = TimeMapper
                .getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(mAccurateUtcTime);
        // Calendar.add with HOUR moves by whole hours and rolls the date when needed, so 23:30
        // plus 1 gives 00:30 of the next day.
        calendar.add(Calendar.HOUR, hoursToBeShifted);
        Date date = calendar.getTime();
        String converceDateForms = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss").format(date);

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.sss");
        try {
            date = formatter.parse(converceDateForms);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTime();
    }

    /**
     * Returns the next 8:00 AM on the accurate clock in the device time zone: later today when the
     * current hour is before 8, otherwise tomorrow. For example 07:10 gives 08:00 today, while
     * 09:40, or exactly 08:00, gives 08:00 tomorrow. The two branches cover every hour, so date is
     * always set before Utils.stringFromDate.
     */
    public static Date getSleepingTimes8() {
        Date mAccurateUTCTime = DeviceToAccurateTimeMapperNew.getInstance(
                ContextHelper.getContext()).getAccurateTimeInDeviceTimeZone(
                new Date());
        final Calendar calendar = new GregorianCalendar();
        calendar.setTime(mAccurateUTCTime);

        Date date = null;
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 8) {
            // Here we will set tomorrow's 8 am.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            // Setting DATE past the month's last day is resolved by the lenient Calendar into the
            // next month, so the 31st of a 31-day month plus one becomes the 1st; HOUR 8 together
            // with AM_PM set to AM yields 08:00.
            calendar.set(Calendar.HOUR, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            date = calendar.getTime();
        } else if (calendar.get(Calendar.HOUR_OF_DAY) < 8) {
            // Here we will set today's 8am.
            calendar.set(Calendar.HOUR, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            date = calendar.getTime();
        }
        // The chosen time goes through Utils.stringFromDate and is parsed back with a millisecond
        // pattern; on ParseException the date is set to null.
        String dateString = Utils.stringFromDate(date);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS");
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTime();
    }

    /**
     * Back does not call super: checkIfDetailIsUpdated either asks to confirm discarding edits or
     * finishes with the result intent.
     */
    @Override
    public void onBackPressed() {
        checkIfDetailIsUpdated();
    }

    /**
     * It sets the custom action bar view and initialize the view and implement
     * UI specific operations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_message_group_details_layout);
        // getSleepingTimes and getMuteChatTimeStatus read the context through
        // ContextHelper.getContext, so it is set here before anything else runs.
        ContextHelper.setContext(ChatMessageGroupDetails.this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.ChatDetails)));
        scrollView = (ScrollView) findViewById(R.id.scrl);
        mContext = ChatMessageGroupDetails.this;
        isDeletedThread = getIntent().getBooleanExtra("isDeletedThread", false);
        // Order matters: initializeViews finds the views and creates chatThreadMembersList,
        // Listener attaches handlers to those views, and getIntentData then uses frameLayout,
        // loading and that list.
        initializeViews();
        Listener();
        getIntentData();
        isMemberRemoveOrAdd = false;
        // Registered with Singleton so other components can post result codes here;
        // setOncreateFlag(1) is set back to 0 when leaving the thread succeeds.
        resultReceiver = new MessageResultReceiver(null);
        Singleton.setResultReceiver(resultReceiver);
        Singleton.setOncreateFlag(1);
        // Scrolls to the top and lets the ScrollView take focus before its children, so the
        // ScrollView rather than the name field can hold the initial focus; the name watcher only
        // reacts while that field has focus.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        tableNameList = new ArrayList<>();
        tableNameList.add("ChatThreadMember");
        tableNameList.add("ChatMuteSetting");
        tableNameList.add("syncchataction");
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("chatthread");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        // This activity is the UpdateUICallback, so changes of the listed types on the listed
        // tables reach updateUI; the observer is registered with SyncTriggerType.POST.
        DatabaseObserverInfo databaseObserverInfo = new DatabaseObserverInfo(this, tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST);
        Notifier.register(databaseObserverInfo);
    }

    /**
     * Initialize all the views. It calls after onCreat method.
     */
    public void initializeViews() {
        leaveConversation = (TextView) findViewById(R.id.leaveconversation);
        leaveConversation.setTypeface(EdApplication.HELVETICA_NEUE);
        txtAddContact = (TextView) findViewById(R.id.txtAddContact);
        txtAddContact.setTypeface(EdApplication.HELVETICA_NEUE);

        leaveConversation.setEnabled(true);
        textAddContact = (ImageView) findViewById(R.id.txtadd);

        threadList = (ListView) findViewById(R.id.lvGroupDetails);
        edtThreadName = (EditText) findViewById(R.id.edt_renamethread);
        edtThreadName.setTypeface(EdApplication.HELVETICA_NEUE);

        muteChat = (SwitchButton) findViewById(R.id.swbtnMuteChat);
        // This activity is the switch's listener; onCheckedChanged decides between opening the
        // mute dialog and sending an unmute.
        muteChat.setOnCheckedChangeListener(this);
        chatThreadMembersList = new ArrayList<ThreadMembers>();
        addContacts = (RelativeLayout) findViewById(R.id.addContacts);
        loading = (ProgressWheel) findViewById(R.id.loading);

        tvMuteChat = (TextView) findViewById(R.id.tvMuteChat);
        tvMuteChat.setTypeface(EdApplication.HELVETICA_NEUE);
        EmpList = new ArrayList<ChatContacts>();

        innerLayout = (RelativeLayout) findViewById(R.id.innerLayout);
        profileImage = (BezelImageView) findViewById(R.id.imgThread);
        profileImage.setOnClickListener(this);
        // pictureOption must exist before the picture click handler fills it; it is rebuilt on
        // every click.
        pictureOption = new ArrayList<String>();
        // Default group image until GetThreadInfoAsyncTask finds a stored picture.
        profileImage.setBackgroundResource(R.drawable.threadgroup);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    }

    /**
     * Set the associated adapter with ChatMessageGroupDetailsListAdapter when members
     * remove
     **/
    public void setAddedMemberAdapter() {
        // Reloads thread info on the calling thread for the id saved in preferences (empty if
        // none), then rebuilds the name field, member list and leave option. getIntentData calls
        // it when DetailFlag is not "No", and UpdateUI calls it after a removal; unlike
        // GetThreadInfoAsyncTask it does not set oldName.
        sharedpreferences = PreferenceManager
                .getDefaultSharedPreferences(ChatMessageGroupDetails.this);
        tid = sharedpreferences.getString("ThreadID", "");
        EmpList = new ArrayList<ChatContacts>();
        newChatSearch = new ArrayList<ChatMemberSearch>();
        try {
            threadInfo = new ChatThreadDataService().getThreadInfo(tid);
            // Removing the inactive user from the list.
            threadParticipant = getActiveParticipantsList(threadInfo.getParticipantsList());
            isRemovedAllow = false;
            isMute = threadInfo.isMute();
            // A non-null custom name fills the field and is recorded in Singleton as custom;
            // otherwise the field is cleared and Singleton marks the name as not custom.
            if (threadInfo.customThreadName != null) {
                Singleton.setThreadName(threadInfo.customThreadName);
                Singleton.setIsCustomThreadName(true);
                edtThreadName.setText(threadInfo.customThreadName);
            } else {
                edtThreadName.setText("");
                Singleton.setIsCustomThreadName(false);
            }
            // Despite its name, this list collects every active participant except the signed-in
            // user, comparing receiver ids ignoring case.
            List<Participants> emptyList = new ArrayList<Participants>();
            for (int i = 0; i < threadParticipant.size(); i++) {
                if (!(threadParticipant.get(i).getReceiverId()
                        .equalsIgnoreCase(EwpSession.getSharedInstance()
                                .getStringUserId()))) {
                    emptyList.add(threadParticipant.get(i));
                }
            }

            //sort the list to show proper order
            Collections.sort(emptyList, new ChatNoCaseComparator());

            // When no other member remains, the old adapter is left in place rather than replaced
            // with an empty one.
            if (emptyList.size() > 0) {
                chatAdapter = new ChatMessageGroupDetailsListAdapter(
                        ChatMessageGroupDetails.this, emptyList, tid, this, isRemovedAllow);
                threadList.setAdapter(chatAdapter);
                new ChatListViewHelper().setListViewHeightBasedOnChildren(threadList);
                threadList.setFastScrollEnabled(false);
                threadList.smoothScrollToPosition(threadList.getCount());
            }
            // Show the leave option only when the user can leave.
            if (new ChatThreadDataService().CanLeave(tid,
                    EwpSession.getSharedInstance().getStringUserId(), 1)) {
                leaveConversation.setVisibility(View.VISIBLE);
            } else {
                leaveConversation.setVisibility(View.GONE);
            }
        } catch (EwpException e) {
            // On a data-service error the views stay as they were and only a log entry is written.
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " setAddedMemberAdapter: Exception:  " + EwpException.toString(e.getStackTrace()));

        }
    }

    /**
     * Returns a new list of the participants whose isDeleted flag is false, keeping their order;
     * the argument is not changed, and an empty input yields an empty list.
     */
    private List<Participants> getActiveParticipantsList(List<Participants> threadParticipant) {
        List<Participants> tempThreadParticipant = new ArrayList<Participants>();
        for (int i = 0; i < threadParticipant.size(); i++) {
            if (!threadParticipant.get(i).isDeleted)
                tempThreadParticipant.add(threadParticipant.get(i));
        }
        return tempThreadParticipant;
    }

    /** Update UI when add new participants **/
    public void setChatAdapter() {
        // Putting contacts into participants.
        if (contactList != null) {
            // Merges the contacts from the last add (contactList) into threadParticipant and
            // redraws the member list, leave option and add button; UpdateUI calls this after an
            // add succeeds. The list is sorted by receiver name ignoring case and, unlike
            // setAddedMemberAdapter, keeps the signed-in user.
            for (int i = 0; i < contactList.size(); i++) {
                Participants participant = new Participants();
                participant.setReceiverId(contactList.get(i).recuuId);

                // Only recType 1, 3, 5 and 6 map to a receiver type, and only 1 copies first and
                // last names; any other value leaves the type unset.
                int recType = contactList.get(i).recType;
                if (recType == 1) {
                    participant.setReceiverType(ReceiverType.INTERNALUSER.getId());
                    participant.setFirstName(contactList.get(i).firstName);
                    participant.setLastName(contactList.get(i).lastName);
                } else if (recType == 3) {
                    participant.setReceiverType(ReceiverType.TEAM.getId());
                } else if (recType == 5) {
                    participant.setReceiverType(ReceiverType.DEPARTMENT.getId());
                } else if (recType == 6) {
                    participant.setReceiverType(ReceiverType.LOCATION.getId());
                }
                participant.setReceiverName(contactList.get(i).memberName);
                participant.setFileName(contactList.get(i).filename);
                participant.setThumbnail(contactList.get(i).thumbnailId);
                try {
                    if (contactList.get(i).empuserId != null)
                        participant.setEmployeeId(contactList.get(i).empuserId);
                } catch (Exception e) {
                    Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " setChatAdapter: Exception:  " + EwpException.toString(e.getStackTrace()));

                }
                // The repeat check relies on Participants.equals, so whether an already present
                // member is skipped depends on that method.
                if (!(threadParticipant.contains(participant)))
                    threadParticipant.add(participant);

            }
        }
        List<Participants> emptyList = new ArrayList<Participants>();
        // Counts deleted participants other than the signed-in user, for the member limit below.
        int totalDeletedCount = 0;

        for (int i = 0; i < threadParticipant.size(); i++) {
            emptyList.add(threadParticipant.get(i));
            if (!(threadParticipant.get(i).getReceiverId()
                    .equalsIgnoreCase(EwpSession.getSharedInstance()
                            .getStringUserId()))) {
                if (threadParticipant.get(i).isDeleted())
                    totalDeletedCount++;
            }
        }

        //sort the list to show proper order
        Collections.sort(emptyList, new ChatNoCaseComparator());

        if (emptyList.size() > 0) {
            chatAdapter = new ChatMessageGroupDetailsListAdapter(
                    ChatMessageGroupDetails.this, emptyList, tid, this, isRemovedAllow);
            threadList.setAdapter(chatAdapter);
            threadList.setVisibility(View.VISIBLE);

            new ChatListViewHelper().setListViewHeightBasedOnChildren(threadList);
            threadList.setFastScrollEnabled(false);
            threadList.smoothScrollToPosition(threadList.getCount());
        }
        // The leave option is judged from the participant whose name matches
        // ChatSystemMessages.getSenedrName(): shown when the thread has more than 2 participants,
        // hidden otherwise; with no match its visibility is left unchanged.
        for (int i = 0; i < threadParticipant.size(); i++) {
            if (threadParticipant
                    .get(i)
                    .getReceiverName()
                    .equalsIgnoreCase(ChatSystemMessages.getSenedrName())) {
                if (threadParticipant.size() > 2) {
                    leaveConversation.setVisibility(View.VISIBLE);
                } else {
                    leaveConversation.setVisibility(View.GONE);
                }
            }
        }
        // Adding stays possible while at most 9 non-deleted members remain: 12 participants with 3
        // deleted gives 9 and keeps the button on, while 11 with 1 deleted gives 10 and greys it
        // out. The off branch changes only clickability and styling, not visibility.
        if ((threadParticipant.size() - totalDeletedCount) <= 9) {
            addContacts.setVisibility(View.VISIBLE);
            addContacts.setClickable(true);
            addContacts.setEnabled(true);
            textAddContact.setImageResource(R.drawable.ic_icon_plus);
            txtAddContact.setTextColor(getResources().getColor(
                    R.color.accent_material_light));
        } else {
            addContacts.setClickable(false);
            addContacts.setEnabled(false);
            textAddContact.setImageResource(R.drawable.ic_icon_plus_off);
            txtAddContact.setTextColor(getResources().getColor(
                    R.color.darkGrey));
        }
    }


    /**
     * set mute chat setting according to list item click
     *
     * @param isSelected : is menu or chat
     */
    public void settingTime(boolean isSelected) {
        // Highlights in the mute dialog the option matching the stored mute window. With an end
        // date it derives the window length from the 12-hour HOUR fields and the minutes: a window
        // of one hour or less marks the one-hour option, a longer one the 8 AM option. A start
        // without an end marks the open-ended option. With neither, and only when isSelected, all
        // three are disabled and the switch unchecked. Highlights apply only while the switch is
        // checked.
        String toDate = threadInfo.getToDate();
        String fromDate = threadInfo.getFromDate();

        if ((toDate != null)) {
            Date cal = Utils.dateFromStringAccordingUTCTimeZone((toDate));
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(cal);
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);

            Date cal2 = Utils.dateFromStringAccordingUTCTimeZone((threadInfo.getFromDate()));
            Calendar calendar2 = new GregorianCalendar();
            calendar2.setTime(cal2);
            int fromHour = calendar2.get(Calendar.HOUR);
            int fromMinute = calendar2.get(Calendar.MINUTE);

            // HOUR is 0 for 12 o'clock, so a start at 12:30 leaves hour unchanged: 12:30 to 13:30
            // gives 1 with no subtraction.
            if (fromHour != 0) {
                hour = hour - fromHour;
            }
            // A window that crosses noon or midnight wraps around the 12-hour field.
            if (hour < 0) {
                hour += 12;
            }
            // Example: 11:30 to 12:30 gives 0 - 11 = -11, wrapped to 1, and minute 0, so the
            // one-hour option; 21:05 to 08:00 gives 8 - 9 = -1, wrapped to 11, so the 8 AM option.
            minute = minute - fromMinute;
            // A window of exactly one hour or under an hour counts as the one-hour choice; hour 1
            // with leftover minutes, or hour 0 with no minutes, matches neither branch and
            // highlights nothing.
            if ((hour == 1 && minute <= 0) || (hour == 0 && minute > 0)) {
                // 1 hour
                if (muteChat.isChecked()) {
                    tvMute1hr.setBackgroundColor(Color.GREEN);
                    tvMute1hr.setTextColor(Color.BLACK);
                    tvMute1hr.setEnabled(true);
                }
                setVisibility();
            } else if ((hour > 1)) {
                // 8 hours
                if (muteChat.isChecked()) {
                    tvMute8am.setBackgroundColor(Color.GREEN);
                    tvMute8am.setTextColor(Color.BLACK);
                    tvMute8am.setEnabled(true);
                }
                setVisibility();
            }
        } else if ((fromDate != null)
                && (toDate == null)) {
            // Here is unmute chat
            if (muteChat.isChecked()) {
                tvMuteUntil.setBackgroundColor(Color.GREEN);
                tvMuteUntil.setTextColor(Color.BLACK);
                tvMuteUntil.setEnabled(true);
            }
            setVisibility();
        } else {
            if (isSelected) {
                if (!muteChat.isChecked()) {
                    tvMute1hr.setBackgroundColor(Color.WHITE);
                    tvMute1hr.setEnabled(false);
                    tvMute8am.setBackgroundColor(Color.WHITE);
                    tvMute8am.setEnabled(false);
                    tvMuteUntil.setBackgroundColor(Color.WHITE);
                    tvMuteUntil.setEnabled(false);
                }
                setVisibility();
                muteChat.setChecked(false);
            }
        }
    }

    /**
     * set mute chat setting option
     */
    public void setVisibility() {
        // Makes the three options unclickable and hides Cancel, turning the dialog into a
        // read-only display of the current choice; settingTime calls it in every branch that
        // highlights.
        tvMute1hr.setClickable(false);
        tvMute8am.setClickable(false);
        tvMuteUntil.setClickable(false);
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * Listeners for add contact, leave conversation and thread name.
     */
    public void Listener() {
        addContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every current participant is sent to the selector as a ChatContacts with type,
                // id and name; the selector's result returns to onActivityResult under request
                // code 1.
                for (int i = 0; i < threadParticipant.size(); i++) {
                    EmpList.add(new ChatContacts(threadParticipant.get(i).getReceiverType(),
                            threadParticipant.get(i).getReceiverId(), threadParticipant.get(i).getReceiverName(), "", "", "", "", ""));
                }
                EwpSession.getSharedInstance().setSelectedTab("");
                Intent intent = new Intent(ChatMessageGroupDetails.this, ChatSelectContactNewActivity.class);
                intent.putExtra("fromWhere", ChatMessageGroupDetails.class.getSimpleName());
                intent.putExtra("ThreadID", tid);
                intent.putParcelableArrayListExtra("MemberList", EmpList);
                startActivityForResult(intent, 1);
            }
        });
        leaveConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaving needs a network. The wheel blocks touches and the button is disabled so
                // a second tap cannot send another request; the LEAVE_CHAT_THREAD handling in
                // onSuccess and onFailure re-enables it when the request fails.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    try {
                        loading.setVisibility(View.VISIBLE);
                        leaveConversation.setEnabled(false);
                        SendMessage messages = new SendMessage();
                        messages.callLeaveThread(tid, ChatMessageGroupDetails.this);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                } else {
                    com.galnelia.bizchat.utils.Utils.alertDialog(ChatMessageGroupDetails.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            }
        });

        edtThreadName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes while the field has focus enable Done, so text set by code while it
                // is unfocused does not count as an edit.
                if (edtThreadName.hasFocus()) {
                    enableDoneButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Marks that something changed and invalidates the menu through both the framework and support
     * calls, so onPrepareOptionsMenu runs again and enables Done.
     */
    private void enableDoneButton() {
        try {
            isAnyChangesDone = true;
            invalidateOptionsMenu();
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get data, Called from OnCreate
     */
    public void getIntentData() {
        // Requires an extras bundle with a DetailFlag string; otherwise getExtras() or equals
        // throws. With "No" it reads the thread id, name and one-to-one flag, saves id and name to
        // preferences and loads everything asynchronously with code 1. Any other value reloads
        // synchronously through setAddedMemberAdapter and, if SelectedList holds contacts, sends
        // an add-member request at once. Both paths end by computing the leave option on a
        // separate thread.
        Intent intent = getIntent();
        contactList = new ArrayList<ChatContacts>();
        if (getIntent().getExtras().getString("DetailFlag").equals("No")) {
            Intent intent1 = getIntent();
            tid = intent1.getStringExtra("ThreadID");
            threadName = intent1.getStringExtra("ThreadName");
            isOnetoOne = intent1.getBooleanExtra("IsOneToOne", false);
            // If OneToOne then hide groupName.
            if (isOnetoOne)
                frameLayout.setVisibility(View.GONE);
            sharedpreferences = PreferenceManager.getDefaultSharedPreferences(ChatMessageGroupDetails.this);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("ThreadID", tid);
            editor.putString("ThreadName", threadName);
            // commit writes synchronously, so the ThreadID is stored before any later
            // setAddedMemberAdapter reads it.
            editor.commit();
            newChatSearch = new ArrayList<ChatMemberSearch>();
            // Code 1 makes onPostExecute also load the custom name into the field and into
            // oldName.
            new GetThreadInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        } else {

            setAddedMemberAdapter();
            contactList = intent.getParcelableArrayListExtra("SelectedList");
            if (contactList != null && contactList.size() != 0) {
                // The wheel stays up until a result code from the add request reaches UpdateUI.
                loading.setVisibility(View.VISIBLE);
                // Putting contacts into participants.
                for (int i = 0; i < contactList.size(); i++) {
                    ThreadMembers participant = new ThreadMembers();
                    participant.setReceiverId(contactList.get(i).recuuId);
                    participant.setReceiverType(contactList.get(i).recType);
                    chatThreadMembersList.add(participant);
                }
                System.out.println("ChatMessageGroupDetails before call add member ***** " + System.currentTimeMillis());
                AddRemoveMember addRemoveMember = new AddRemoveMember();
                addRemoveMember.callAddMember(tid, chatThreadMembersList, this);
                System.out.println("ChatMessageGroupDetails after call add member ***** " + System.currentTimeMillis());
            }
        }

        // setVisibilityOfLeaveConversation queries the data service, so it runs off the UI thread
        // and posts its view changes back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setVisibilityOfLeaveConversation();
            }
        }).start();


    }

    /**
     * Asks ChatThreadDataService.CanLeave whether the signed-in user may leave and posts the
     * outcome to the UI thread: in a group the option is always shown, red and enabled when
     * leaving is allowed, grey and disabled otherwise; in a one-to-one thread it is hidden.
     * UpdateUI calls this directly, in which case the query runs on the UI thread.
     */
    private void setVisibilityOfLeaveConversation() {
        try {
            if (!isOnetoOne) {
                // A one-element array gives the anonymous Runnable a final reference through which
                // it reads the computed result.
                final boolean[] canLeave = {false};
                canLeave[0] = new ChatThreadDataService().CanLeave(tid,
                        EwpSession.getSharedInstance().getStringUserId(), 1);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (canLeave[0]) {
                            leaveConversation.setEnabled(true);
                            leaveConversation.setClickable(true);
                            leaveConversation.setTextColor(getResources().getColor(R.color.red));

                            leaveConversation.setVisibility(View.VISIBLE);
                        } else {
                            leaveConversation.setVisibility(View.VISIBLE);
                            leaveConversation.setEnabled(false);
                            leaveConversation.setClickable(false);
                            leaveConversation.setTextColor(getResources().getColor(R.color.lightGrey));
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        leaveConversation.setVisibility(View.GONE);
                    }
                });
            }
        } catch (EwpException e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " setVisibilityOfLeaveConversation: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Builds a fresh mute dialog anchored at the bottom of the window and shows it. Cancelling it,
     * by touching outside or pressing back, unchecks the switch only when no mute is active, and
     * first sets isMuteCancle false so that unchecking sends no unmute request.
     */
    private void showAlertDialog() {
        View view = LayoutInflater.from(ChatMessageGroupDetails.this).inflate(R.layout.dialog_mute_chat, null);
        initPopupOptions(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatMessageGroupDetails.this);
        builder.setView(view);
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.PauseDialogAnimation;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isMuteChat) {
                    isMuteCancle = Boolean.FALSE;
                    muteChat.setChecked(false);
                }
            }
        });

    }

    /**
     * Binds the newest dialog's views and routes their clicks to this activity's onClick.
     */
    private void initPopupOptions(View view) {
        tvMuteChatOption = (TextView) view.findViewById(R.id.tvmuteChat);
        tvMute1hr = (TextView) view.findViewById(R.id.tvonehr);
        tvMute8am = (TextView) view.findViewById(R.id.tveightam);
        tvMuteUntil = (TextView) view.findViewById(R.id.tvunmute);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);

        tvMuteChatOption.setTypeface(EdApplication.HELVETICA_NEUE);
        tvMute1hr.setTypeface(EdApplication.HELVETICA_NEUE);
        tvMute8am.setTypeface(EdApplication.HELVETICA_NEUE);
        tvMuteUntil.setTypeface(EdApplication.HELVETICA_NEUE);
        tvCancel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvMute1hr.setOnClickListener(this);
        tvMute8am.setOnClickListener(this);
        tvMuteUntil.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


    }

    /**
     * Handles the three mute options, Cancel and the thread picture. Each mute option needs a
     * network, records its window in chatFromDate, chatToDate and chatIsMute, shows the wheel and
     * disables the switch while the request is out, and sends callChatMute; onSuccess for
     * Chat_Mute stores the window. The dialog is dismissed whether or not the request was sent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvonehr:
                try {
                    // The end is one hour after the accurate UTC time, e.g. a start of
                    // 14:05:30.250 gives an end of 15:05:30; both dates are sent as text from
                    // Utils.dateAsStringWithoutUTC.
                    chatToDate = getSleepingTimes(1);
                    chatIsMute = Boolean.TRUE;
                    chatFromDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                    String toDate = Utils.dateAsStringWithoutUTC((chatToDate));
                    String fromDate = Utils.dateAsStringWithoutUTC((chatFromDate));
                    boolean isNetwork = ChatSystemMessages
                            .isConnectingToInternet(ChatMessageGroupDetails.this);
                    if (isNetwork) {
                        // The wheel is raised only if not already visible; while it shows,
                        // dispatchTouchEvent swallows all touches.
                        if (loading != null && !loading.isShown()) {
                            loading.setVisibility(View.VISIBLE);
                            muteChat.setEnabled(false);
                        }
                        SendMessage messages = new SendMessage();
                        messages.callChatMute(tid, fromDate, toDate, Boolean.TRUE, this);
                    } else {
                        // Offline, the dialog's OK button flips the switch back with the listener
                        // detached.
                        networkDialogForMuteChat(
                                ChatMessageGroupDetails.this,
                                "",
                                ChatMessageGroupDetails.this
                                        .getString(R.string.ServerNoNetworkConnectionMob));
                    }
                } catch (Exception e) {
                    Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " onClick: tvonehr: Exception:  " + EwpException.toString(e.getStackTrace()));
                }
                disMissPopup();
                break;
            case R.id.tveightam:
                try {
                    // The end is the next 8:00 AM from getSleepingTimes8; the start is the current
                    // accurate UTC time.
                    chatToDate = getSleepingTimes8();
                    chatFromDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                    chatIsMute = Boolean.TRUE;
                    String toDate = Utils.dateAsStringWithoutUTC(chatToDate);
                    String fromDate = Utils.dateAsStringWithoutUTC(chatFromDate);
                    boolean isNetwork = ChatSystemMessages
                            .isConnectingToInternet(ChatMessageGroupDetails.this);
                    if (isNetwork) {
                        if (loading != null && !loading.isShown()) {
                            loading.setVisibility(View.VISIBLE);
                            muteChat.setEnabled(false);
                        }
                        SendMessage messages = new SendMessage();
                        messages.callChatMute(tid, fromDate, toDate, Boolean.TRUE, this);
                    } else {
                        networkDialogForMuteChat(
                                ChatMessageGroupDetails.this,
                                "",
                                ChatMessageGroupDetails.this
                                        .getString(R.string.ServerNoNetworkConnectionMob));
                    }
                } catch (Exception e) {
                    Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " onClick: tveightam: Exception:  " + EwpException.toString(e.getStackTrace()));
                }
                disMissPopup();
                break;

            // Sends a start with a null end, which settingTime and GetThreadInfoAsyncTask read
            // back as the open-ended mute (start set, end null).
            case R.id.tvunmute:
                try {
                    chatFromDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                    String fromDate = Utils.dateAsStringWithoutUTC(chatFromDate);
                    chatToDate = null;
                    chatIsMute = Boolean.TRUE;
                    boolean isNetwork = ChatSystemMessages
                            .isConnectingToInternet(ChatMessageGroupDetails.this);
                    if (isNetwork) {
                        if (loading != null && !loading.isShown()) {
                            loading.setVisibility(View.VISIBLE);
                            muteChat.setEnabled(false);
                        }
                        SendMessage messages = new SendMessage();
                        messages.callChatMute(tid, fromDate, null, Boolean.TRUE, this);
                    } else {
                        networkDialogForMuteChat(
                                ChatMessageGroupDetails.this,
                                "",
                                ChatMessageGroupDetails.this
                                        .getString(R.string.ServerNoNetworkConnectionMob));
                    }
                } catch (Exception e) {
                    Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " onClick: tvunmute: Exception:  " + EwpException.toString(e.getStackTrace()));
                }
                disMissPopup();
                break;

            // Setting isMuteCancle false first makes the unchecking skip the unmute request.
            case R.id.tvCancel:
                disMissPopup();
                isMuteCancle = Boolean.FALSE;
                muteChat.setChecked(false);
                break;
            // Take and choose photo are always offered; reset to default is added only when a
            // picture exists, as new bytes or a stored file name, and reset has not already been
            // chosen. For example, after a reset the stored file name is still set but
            // resetToDefaultClicked keeps the option out.
            case R.id.imgThread:
                com.galnelia.bizchat.utils.Utils.hideSoftKeyboardWithoutReq(this, profileImage);
                if ("".equals(pictureByteArray) && TextUtils.isEmpty(threadInfo.getFileName())) {
                    if (pictureOption != null) {
                        pictureOption.clear();
                        pictureOption.add(getResources().getString(R.string.CommonTakePhotoMob));
                        pictureOption.add(getResources().getString(R.string.CommonChoosePhoto));
                    }
                } else {
                    if (pictureOption != null) {
                        pictureOption.clear();
                        pictureOption.add(getResources().getString(R.string.CommonTakePhotoMob));
                        pictureOption.add(getResources().getString(R.string.CommonChoosePhoto));
                        if (!resetToDefaultClicked) {
                            pictureOption.add(getResources().getString(R.string.CommonResetToDefault));
                        }
                    }
                }
                showSelectImageDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows pictureOption in a bottom sheet. A tap reads the row's text, closes the shared dialog
     * held by Utils, stores the text in selectedOption for the permission callback and passes it
     * to selectOption, so choices are matched by their displayed text.
     */
    public void showSelectImageDialog() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView alertTitleTextView = (TextView) view.findViewById(R.id.text_view);
                alertTitleTextView.setTypeface(EdApplication.HELVETICA_NEUE);
                String selectedItem = alertTitleTextView.getText().toString();
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
                selectedOption = selectedItem;
                selectOption(selectedItem);

            }
        };

        View.OnClickListener onDismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };

        DialogAdapter adapter = new DialogAdapter(this, pictureOption);
        com.galnelia.bizchat.utils.Utils.openDialogSheet(this, adapter, onItemClickListener, onCancelListener, onDismissListener);
    }

    /**
     * @param selectedItem: on item click position.
     */
    private void selectOption(String selectedItem) {
        // Requires read access to external storage; without it the permission is requested with
        // code 124 and the choice is retried from onRequestPermissionsResult. Take photo launches
        // the camera with an output URI (request 9) and choose photo a picker chooser (request
        // 10), both leading to cropping. Reset clears the pending bytes, sets imageChanged to 0
        // and marks the reset so Done sends a thumbnail delete.
        if (PermissionManager.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            if (selectedItem.equalsIgnoreCase(getResources().getString(R.string.CommonTakePhotoMob))) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, com.galnelia.bizchat.utils.Utils.getOutputMediaFileUri());
                startActivityForResult(intent, 9);

            } else if (selectedItem.equalsIgnoreCase(getResources().getString(R.string.CommonChoosePhoto))) {
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setType("image/*");
                Intent chooser = Intent.createChooser(intent1, getResources().getString(R.string.EDEditProfileSelectPhotoAnd));
                startActivityForResult(chooser, 10);

            } else if (selectedItem.equalsIgnoreCase(getResources().getString(R.string.CommonResetToDefault))) {
                // Set up the default thread image.
                pictureByteArray = "";
                resetToDefaultClicked = true;
                imageChanged = 0;
                TextDrawable.builder().beginConfig();
                mDrawableBuilder = TextDrawable.builder().round();
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.threadgroup));
                enableDoneButton();
            }
        } else {
            PermissionManager.requestPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, 124);
        }
    }


    /**
     * Safe to call before the first mute dialog, when alertDialog is still null.
     */
    private void disMissPopup() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Routes each server success by fromWhere. Chat_Mute updates the local mute setting and
     * reloads with code 0; AddMember, LEAVE_CHAT_THREAD and RENAME_CHAT_THREAD write system
     * messages, membership and names locally and then send result codes to resultReceiver. Any
     * exception outside the inner handlers is logged and sent as 201, which UpdateUI handles by
     * hiding the wheel.
     */
    @Override
    public void onSuccess(String fromWhere, Object response) {
        try {
            Log.d("On Success", fromWhere);
            if ("Chat_Mute".equalsIgnoreCase(fromWhere)) {
                Gson gson = new Gson();
                MuteSetting muteSetting = new MuteSetting();
                MuteSetting.ChatResponseData getAccountChange = muteSetting
                        .new ChatResponseData();
                getAccountChange = gson.fromJson(response.toString(),
                        MuteSetting.ChatResponseData.class);
                // Only a successful response changes local data. When the response details equal
                // the empty UUID the user's mute record for this thread is deleted; otherwise any
                // old record is removed and a new one stored with the pending window and the
                // returned id.
                if ((getAccountChange != null)) {
                    if (getAccountChange.isSuccess()) {
                        if (getAccountChange
                                .getResponseDetails()
                                .toString()
                                .equalsIgnoreCase(
                                        Utils.emptyUUID()
                                                .toString())) {
                            new ChatMuteSettingDataService().deleteChatMuteRecordFromLocal(EwpSession.getSharedInstance()
                                    .getStringUserId(), tid);
                        } else {
                            ChatMuteSettingDataService chatMuteSettingDataService = new ChatMuteSettingDataService();
                            chatMuteSettingDataService.deleteChatMuteSettingIfExit(tid);
                            chatMuteSettingDataService.insertUpdateChatMuteSettingNew(tid, chatIsMute, chatFromDate, chatToDate, getAccountChange.getResponseDetails().toString());
                        }
                    }

                }

                // With isShowLoading false the reload skips the wheel; onPostExecute still hides
                // it and re-enables the switch that was disabled while the request was out.
                isShowLoading = false;

                // Update mute UI.
                new GetThreadInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);


            } else {
                Log.i("ChatMessageGroupDetails", "XMPP START REMOVE MEMBER ***** " + System.currentTimeMillis());
                if (fromWhere.equals("AddMember")) {
                    try {
                        Gson gson = new Gson();
                        System.out.println("ChatMessageGroupDetailsXMPP START ADD MEMBER ***** " + System.currentTimeMillis());

                        // Membership changed, so the flag carried in the result intent becomes
                        // true.
                        isMemberRemoveOrAdd = true;
                        ChatGroupMessageThread.goHomeScreen = false;
                        AddThreadMembersResponseModel addResponseModel = gson.fromJson(response.toString(), AddThreadMembersResponseModel.class);
                        // This is for system message
                        List<SystemMessageModel> systemMessageModelList = addResponseModel.getSystemMessageModel();
                        for (int i = 0; i < systemMessageModelList.size(); i++) {
                            String mSystemMessageJson = systemMessageModelList.get(i).getSystemMessageJson();

                            // Every '/' is removed from the embedded JSON before it is parsed.
                            mSystemMessageJson = mSystemMessageJson.replaceAll("/", "");
                            Gson systemMessageGson = new Gson();
                            systemMessageJson = systemMessageGson.fromJson(mSystemMessageJson, SystemMessageJson.class);

                            Singleton.setIsOnetoOneFlag(addResponseModel.isOneToOne());

                            Singleton.setIsCustomThreadName(addResponseModel.isCustomName());
                        }

                        // When the time contains Z its last character is dropped, then the text
                        // goes through Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond
                        // before being parsed for the inserts below.
                        String sMilliSecondDigit = systemMessageJson.getTime();
                        if (!TextUtils.isEmpty(sMilliSecondDigit) && sMilliSecondDigit.contains("Z")) {
                            sMilliSecondDigit = sMilliSecondDigit.substring(0, sMilliSecondDigit.length() - 1);
                        }
                        sMilliSecondDigit = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(sMilliSecondDigit);

                        // For each system message detail the thread names may be refreshed, and
                        // the message is inserted with its receiver row and unread entry only when
                        // checkMessageExist returns 0, so a message already stored is not added
                        // twice. Every insert uses the same time and the new member type of the
                        // last parsed system message; a non-numeric type throws and falls to the
                        // 201 path.
                        for (int i = 0; i < addResponseModel.getSystemMessageDetails().size(); i++) {
                            // System-named thread: store the names sent by the server.
                            if (!(addResponseModel.isCustomName())) {
                                new ChatThreadDataService().updateThreadNameAndSystemName(tid.toUpperCase(), addResponseModel.getThreadName(), addResponseModel.getSystemThreadName(), addResponseModel.isCustomName(), addResponseModel.isOneToOne());
                            }

                            Date currentDate = TimeMapper.getInstance(ChatMessageGroupDetails.this).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(ChatMessageGroupDetails.this).getDeviceUTCTime()));
                            int messageExist = new ChatMessageDataService().checkMessageExist(0, addResponseModel.SystemMessageDetails.get(i).ChatMessageId, tid);
                            if (messageExist == 0) {
                                ChatMessageData chatMessageData = new ChatMessageData();
                                chatMessageData.insertIntoChatMessage(addResponseModel.SystemMessageDetails.get(i).ChatMessageId, addResponseModel.SystemMessageDetails.get(i).getSystemMessageJson(), tid.toUpperCase(), ChatMessageType.ADDTHREADMEMBER.getId(), Utils.dateFromString(sMilliSecondDigit, true, true), ChatMessageStatus.SUCCESS, null, null, false, null, 0, null, 0);
                                chatMessageData.insertIntoChatMessageReceiver(addResponseModel.SystemMessageDetails.get(i).ChatMessageId, tid.toUpperCase(), UUID.randomUUID().toString(), Utils.dateFromString(sMilliSecondDigit, true, true), Integer.parseInt(systemMessageJson.getNewMmeberType()), currentDate);
                                ChatMessageReceived.addMessageInUnreadMsgList(tid, addResponseModel.SystemMessageDetails.get(i).ChatMessageId, addResponseModel.SystemMessageDetails.get(i).getSystemMessageJson(), ChatMessageType.ADDTHREADMEMBER, EwpSession.getSharedInstance().getStringUserId(), sMilliSecondDigit);
                            }

                        }
                        // Each added receiver gets a ChatThreadMember row with upper-cased ids and
                        // the current device time; if the receiver already has a row,
                        // updateReceiverEntryWhenLeft is called with 0, whereas leaving passes 1
                        // for the signed-in user.
                        for (int j = 0; j < addResponseModel.getAdditionalInfo().size(); j++) {

                            AdditionalInfo additionalInfo = addResponseModel.getAdditionalInfo().get(j);
                            ChatThreadMember chatThreadMember = new ChatThreadMember();


                            chatThreadMember.setChatThreadMemberId(additionalInfo.getChatThreadMemberId());
                            chatThreadMember.setChatThreadId(tid.toUpperCase());
                            chatThreadMember.setReceiverId(additionalInfo.getReceiverId());
                            chatThreadMember.setCreatedBy(EwpSession.getSharedInstance().getUserId().toString().toUpperCase());
                            chatThreadMember.setUpdatedBy(EwpSession.getSharedInstance().getUserId().toString().toUpperCase());
                            chatThreadMember.setCreatedAt(new Date());
                            chatThreadMember.setUpdatedAt(new Date());
                            chatThreadMember.setTenantId(EwpSession.getSharedInstance().getStringTenantId());
                            chatThreadMember.setReceiverType(additionalInfo.getReceiverType());
                            if (!(new ChatThreadMemberData().isThreadMemberExist(tid, additionalInfo.getReceiverId()))) {
                                new ChatThreadMemberData().add(chatThreadMember);
                            } else {
                                new ChatThreadMemberDataService().updateReceiverEntryWhenLeft(tid, additionalInfo.getReceiverId().toUpperCase(), 0);
                            }

                        }

                        // isAdded is set before sending 401 because the receiver handles the code
                        // at once on this thread and posts UpdateUI, whose Done branch reads the
                        // flag to rebuild the list.
                        isAdded = Boolean.TRUE;
                        resultReceiver.send(401, new Bundle());
                    } catch (Exception e) {
                        resultReceiver.send(201, null);
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " OnSucces: AddMember: Exception:  " + EwpException.toString(e.getStackTrace()));

                    }

                } else if (fromWhere.equals("LEAVE_CHAT_THREAD")) {
                    // The leave path marks membership changed and, after storing the leave message
                    // once, marks the signed-in user as left, removes the thread's mute setting
                    // and compose-bar state, and reopens ChatGroupMessageThread with CLEAR_TOP
                    // before finishing this screen.
                    isMemberRemoveOrAdd = true;
                    ChatGroupMessageThread.goHomeScreen = false;
                    try {

                        SystemMessageModel systemMessageModel = new Gson().fromJson(response.toString(), SystemMessageModel.class);
                        String mSystemMessageJson = systemMessageModel.getSystemMessageJson().replaceAll("/", "");
                        systemMessageJson = new Gson().fromJson(mSystemMessageJson, SystemMessageJson.class);

                        String timeMillicSec = systemMessageJson.getTime();
                        if (!TextUtils.isEmpty(timeMillicSec) && timeMillicSec.contains("Z")) {
                            timeMillicSec = timeMillicSec.substring(0, timeMillicSec.length() - 1);
                        }
                        timeMillicSec = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(timeMillicSec);


                        if (!(systemMessageModel.isCustomName())) {

                            new ChatThreadDataService().updateThreadNameAndSystemName(tid.toUpperCase(), systemMessageModel.getThreadName(), systemMessageModel.getSystemThreadName(), systemMessageModel.isCustomName(), systemMessageModel.isOneToOne());
                        }
                        Date currentDate = TimeMapper.getInstance(ChatMessageGroupDetails.this).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(ChatMessageGroupDetails.this).getDeviceUTCTime()));

                        int messageExist = new ChatMessageDataService().checkMessageExist(0, systemMessageModel.ChatMessageId, tid);
                        if (messageExist == 0) {
                            ChatMessageData chatMessageData = new ChatMessageData();
                            chatMessageData.insertIntoChatMessage(systemMessageModel.ChatMessageId, systemMessageModel.getSystemMessageJson(), tid.toUpperCase(), ChatMessageType.LEAVETHREADMEMBER.getId(), Utils.dateFromString(timeMillicSec, true, true), ChatMessageStatus.SUCCESS, null,null,false,null,0,null,0);
                            chatMessageData.insertIntoChatMessageReceiver(systemMessageModel.ChatMessageId, tid.toUpperCase(), UUID.randomUUID().toString(), Utils.dateFromString(timeMillicSec, true, true), 0, currentDate);
                            ChatMessageReceived.addMessageInUnreadMsgList(tid, systemMessageModel.ChatMessageId, systemMessageModel.getSystemMessageJson(), ChatMessageType.LEAVETHREADMEMBER, EwpSession.getSharedInstance().getStringUserId(), timeMillicSec);
                        }

                        // Mark the current user as left.
                        new ChatThreadMemberDataService().updateReceiverEntryWhenLeft(tid.toUpperCase(), EwpSession.getSharedInstance().getStringUserId().toUpperCase(), 1);

                        new ChatMuteSettingDataService().deleteChatMuteSettingIfExit(tid);
                        Singleton.getInstance();
                        Singleton.setActive(false);
                        Singleton.setOncreateFlag(0);
                        Bundle b = new Bundle();
                        // 401 reaches UpdateUI Done, which hides the wheel; 600 goes to the
                        // message center receiver only if one is registered.
                        resultReceiver.send(401, b);
                        if (Singleton.getResultReceivermsgCenter() != null) {
                            Singleton.getResultReceivermsgCenter().send(600, null);
                        }

                        new ChatComposebarStateDataService().deleteDataFromThreadId(tid);

                        Intent ii = new Intent(ChatMessageGroupDetails.this,
                                ChatGroupMessageThread.class);
                        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // For a group with no name from the intent, the name from the loaded
                        // thread info is passed on.
                        if (!(systemMessageModel.isOneToOne()) && TextUtils.isEmpty(threadName)) {
                            threadName = threadInfo.getThreadName();
                        }
                        ii.putExtra("ThreadName", threadName);
                        ii.putExtra("ThreadID", tid);
                        ii.putExtra("IsActive", Singleton.isActive());
                        ii.putExtra("ThreadDate", ChatUtils.getDate());
                        ii.putExtra("NewMsgPos", "0");
                        ii.putExtra("IsOneToOne", systemMessageModel.isOneToOne());
                        // This is for custom RoomName.
                        ii.putExtra("IsCustom", systemMessageModel.isCustomName());
                        startActivity(ii);
                        ChatMessageGroupDetails.this.finish();
                    } catch (Exception e) {
                        // runOnUiThread keeps the view change on the UI thread whichever thread
                        // delivers this callback; the leave option becomes usable again and 201
                        // hides the wheel.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                leaveConversation.setEnabled(true);
                            }
                        });
                        resultReceiver.send(201, null);

                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " OnSucces: LEAVE_CHAT_THREAD: Exception:  " + EwpException.toString(e.getStackTrace()));

                    }

                } else if (fromWhere.equalsIgnoreCase("RENAME_CHAT_THREAD")) {
                    isMemberRemoveOrAdd = true;
                    ChatGroupMessageThread.goHomeScreen = false;
                    try {

                        SystemMessageModel systemMessageModel = new Gson().fromJson(response.toString(), SystemMessageModel.class);
                        // A rename response may carry a thumbnail change: a delete removes the
                        // local group thumbnail, and any other operation stores the returned
                        // thumbnail record stamped with the current accurate UTC time as both
                        // created and updated.
                        if (systemMessageModel.getThumbnailAddAndUpdateModel() != null) {

                            UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel = systemMessageModel.getThumbnailAddAndUpdateModel();

                            if (thumbnailAddAndUpdateModel.getOperationType() == DatabaseOperationType.DELETE
                                    .getId()) {
                                new ThumbnailDataService().deleteGroupThumbnail(thumbnailAddAndUpdateModel.getThumbnailId(),
                                        thumbnailAddAndUpdateModel.getThumbnailOwnerEntityId(), thumbnailAddAndUpdateModel.getThumbnailOwnerEntityType());

                            } else {
                                Date dateUtc = TimeMapper
                                        .getInstance(this)
                                        .getAccurateUTCTimeFromDeviceTime(
                                                new Date(DeviceToAccurateTimeMapperNew
                                                        .getInstance(this)
                                                        .getDeviceUTCTime()));
                                String dateInString = Utils.dateAsStringWithoutUTC(dateUtc);
                                // Store into Thumbnail Table.
                                new ThumbnailDataService().addChatGroupThumbnail(
                                        thumbnailAddAndUpdateModel.getThumbnailId(),
                                        thumbnailAddAndUpdateModel.getThumbnailOwnerEntityType(),
                                        thumbnailAddAndUpdateModel.getThumbnailOwnerEntityId(),
                                        thumbnailAddAndUpdateModel.getThumbnailFileName(),
                                        Utils.getExtension(
                                                thumbnailAddAndUpdateModel.getThumbnailFileName(), '.'),
                                        thumbnailAddAndUpdateModel.getThumbnailFileSizeInKB(),
                                        thumbnailAddAndUpdateModel.getReqThumbnailHeight(),
                                        thumbnailAddAndUpdateModel.getReqThumbnailWidth(),
                                        EwpSession.getSharedInstance().getStringTenantId(),
                                        EwpSession.getSharedInstance().getStringUserId(),
                                        EwpSession.getSharedInstance().getStringUserId(), dateInString,
                                        dateInString, thumbnailAddAndUpdateModel.getMediaType(),thumbnailAddAndUpdateModel.getDocumentFileName());

                            }
                        }

                        if (systemMessageModel.isCustomName()) {
                            String mSystemMessageJson = systemMessageModel.getSystemMessageJson().replaceAll("/", "");
                            systemMessageJson = new Gson().fromJson(mSystemMessageJson, SystemMessageJson.class);
                        }

                        // Singleton gets the edited name when it is non-blank, otherwise the
                        // server's additional info.
                        if ((!TextUtils.isEmpty(edtThreadName.getText().toString().trim()))) {
                            Singleton.setThreadName(edtThreadName.getText()
                                    .toString());
                        } else {
                            Singleton.setThreadName(systemMessageModel.getAdditionalInfo());
                        }

                        // With a server thread name, a non-custom name updates the name and system
                        // name; a custom one updates the stored name and stores the rename message
                        // once, with its time cut to three fraction digits.
                        if (!TextUtils.isEmpty(systemMessageModel.getThreadName())) {
                            if (!(systemMessageModel.isCustomName())) {
                                new ChatThreadDataService().updateThreadNameAndSystemName(tid.toUpperCase(), systemMessageModel.getThreadName(), systemMessageModel.getSystemThreadName(), systemMessageModel.isCustomName(), systemMessageModel.isOneToOne());
                            } else {
                                String timeMillicSec = systemMessageJson.getTime();
                                Date dateUtc = TimeMapper.getInstance(ChatMessageGroupDetails.this).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew
                                        .getInstance(this).getDeviceUTCTime()));
                                Utils.dateAsStringWithoutUTCForSevenDigit(dateUtc);
                                if (!TextUtils.isEmpty(timeMillicSec) && timeMillicSec.contains("Z")) {
                                    timeMillicSec = timeMillicSec.substring(0, timeMillicSec.length() - 1);
                                }
                                // Example: 10:15:30.1234567 splits on the dot, the 7-digit
                                // fraction is longer than 3, and the substring up to the dot plus
                                // 4 characters gives 10:15:30.123; a fraction of 3 or fewer
                                // digits, or no dot, is kept as is.
                                String strReal = timeMillicSec;
                                if (timeMillicSec.contains(".")) {
                                    String[] strMilli = timeMillicSec.split("\\.");
                                    if (strMilli[1].length() > 3) {
                                        int index = timeMillicSec.indexOf(".");
                                        strReal = timeMillicSec.substring(0, index + 4);
                                    }
                                }

                                new ChatThreadDataService().updateThreadName(tid.toUpperCase(), systemMessageModel.getThreadName(), 1);
                                int messageExist = new ChatMessageDataService().checkMessageExist(0, systemMessageModel.ChatMessageId, tid);

                                Utils.dateFromString(strReal, true, true);

                                if (messageExist == 0) {
                                    ChatMessageData chatMessageData = new ChatMessageData();
                                    chatMessageData.insertIntoChatMessage(systemMessageModel.ChatMessageId, systemMessageModel.getSystemMessageJson(), tid.toUpperCase(), ChatMessageType.RENAMETHREAD.getId(), Utils.dateFromString(strReal, true, true), ChatMessageStatus.SUCCESS, null,null,false,null,0,null,0);
                                    chatMessageData.insertIntoChatMessageReceiver(systemMessageModel.ChatMessageId, tid.toUpperCase(), UUID.randomUUID().toString(), Utils.dateFromString(strReal, true, true), 0, dateUtc);
                                    ChatMessageReceived.addMessageInUnreadMsgList(tid, systemMessageModel.ChatMessageId, systemMessageModel.getSystemMessageJson(), ChatMessageType.RENAMETHREAD, EwpSession.getSharedInstance().getStringUserId(), strReal);
                                }

                            }

                        }
                        Bundle b = new Bundle();

                        Singleton.setIsCustomThreadName(systemMessageModel.isCustomName());

                        // After 401 the screen returns result 1 with the new name from Singleton
                        // and the membership flag, then finishes.
                        resultReceiver.send(401, b);
                        Intent intent = new Intent();
                        intent.putExtra("threadName", Singleton.getThreadName());
                        intent.putExtra("isMemberRemoveOrAdd", isMemberRemoveOrAdd);
                        setResult(1, intent);
                        finish();
                    } catch (Exception e) {
                        resultReceiver.send(201, null);

                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" +
                                " OnSucces: RENAME_CHAT_THREAD: Exception:  " + EwpException.toString(e.getStackTrace()));

                    }

                }
            }

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " OnSucces: Exception:  " + EwpException.toString(e.getStackTrace()));
            resultReceiver.send(201, null);
        }

    }

    /**
     * Handles server failures by fromWhere; reason is cast to EwpException up front. The wheel is
     * hidden on the UI thread and leave failures re-enable the leave option. Rename failures show
     * a downtime dialog that closes the screen when the error type is downtime, then return with
     * no result code. Mute failures undo the switch and return. Other failures send 601 for
     * SuccessData or 101 otherwise, then show a message from ReportingError unless it is an
     * invalid-token result.
     */
    @Override
    public void onFailure(String fromWhere, Object reason) {
        final EwpException ewpException = (EwpException) reason;
        final Object finalReason = reason;
        final String finalFromWhere = fromWhere;
        // Hide the progress wheel.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((loading != null) && (loading.isShown())) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
        if (fromWhere.equals("LEAVE_CHAT_THREAD")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leaveConversation.setEnabled(true);
                }
            });
        }
        if (fromWhere.equalsIgnoreCase("RENAME_CHAT_THREAD")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (EnumsForExceptions.ErrorType.DOWNTIME_EXCEPTION == ewpException.errorType || EnumsForExceptions.ErrorType.DOWNTIME_ERROR == ewpException.errorType) {
                        com.galnelia.bizchat.utils.Utils.downtimeDialogWithFinishActivity(
                                ChatMessageGroupDetails.this, finalReason);
                    }
                }
            });

            return;

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalFromWhere.equalsIgnoreCase("Chat_Mute")) {

                        if (EnumsForExceptions.ErrorType.DOWNTIME_EXCEPTION == ewpException.errorType || EnumsForExceptions.ErrorType.DOWNTIME_ERROR == ewpException.errorType) {
                            com.galnelia.bizchat.utils.Utils.downtimeDialog(ChatMessageGroupDetails.this, finalReason);
                        }
                        // The switch is flipped back between detaching this listener and
                        // reattaching it, so the undo itself sends no new mute or unmute request,
                        // and the switch is re-enabled after being disabled for the request.
                        muteChat.removeCheckedChangeListener(null);
                        muteChat.setChecked(!muteChat.isChecked());
                        muteChat.setEnabled(true);
                        muteChat.removeCheckedChangeListener(null);
                        muteChat.setOnCheckedChangeListener(ChatMessageGroupDetails.this);
                    }
                }
            });


        }
        if (fromWhere.equalsIgnoreCase("Chat_Mute")) {
            return;
        }
        // For SuccessData the sync-working preference is cleared and 601 reaches UpdateUI as
        // SyncFail; any other source sends 101, handled as Fail; both only hide the wheel.
        if (("SuccessData".equalsIgnoreCase(fromWhere))) {
            EDPreferenceHelper.getPreferences();
            EDPreferenceHelper.setSyncWorking(false);

            LoggerFile.appendString("ChatMessageGroupDetails ChatServerData onFailure in---- " + reason);
            resultReceiver.send(601, null);
        } else {
            resultReceiver.send(101, null);
        }

        if (reason instanceof EwpException) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String message = new ReportingError(ChatMessageGroupDetails.this).checkResponse(ewpException);
                    /* If session or token expired then below method is called*/
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(message) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(message)) {
                        // An invalid operation marks the signed-in user as left in this thread
                        // locally with flag 1, the same kind of update the leave success path
                        // makes.
                        if (ewpException.errorType == EnumsForExceptions.ErrorType.INVALID_OPERATION_EXCEPTION) {
                            try {
                                new ChatThreadMemberDataService().updateReceiverEntryWhenLeft(tid, EwpSession.getSharedInstance().getUserId().toString(), 1);
                            } catch (EwpException e) {
                                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " onFailure: Exception:  " + EwpException.toString(e.getStackTrace()));

                            }
                        } else {
                            // For RemoveMember with the concurrency message, the saved list is
                            // removed again from the in-memory list; removeMember does not contact
                            // the server. Other sources show the message when it is non-empty.
                            if (finalFromWhere.equalsIgnoreCase("RemoveMember")) {
                                if (message.equalsIgnoreCase(getResources().getString(R.string.CommonConcurrencyError))) {
                                    Log.v("TAG", "inside CommonConcurrencyError:" + finalFromWhere);
                                    if (chatRemoveMembersList != null && chatRemoveMembersList.size() > 0) {
                                        Log.v("TAG", "inside removeMember called  chatRemoveMembersList.size():" + chatRemoveMembersList.size());
                                        removeMember(chatRemoveMembersList);
                                        isMemberRemoveOrAdd = true;
                                    }
                                }
                            } else {
                                if (!(message.equals(""))) {
                                    com.galnelia.bizchat.utils.Utils.alertDialog(ChatMessageGroupDetails.this, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(message).toString());
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /** Sets the selected member to the class level variable chatRemoveMembersList. */
    public void setRemoveMember(List<ThreadMembers> removeMemberList) {
        // Copies the list so later changes by the caller do not alter the members replayed on a
        // concurrency failure; a null argument throws.
        chatRemoveMembersList = new ArrayList<ThreadMembers>(removeMemberList);
    }


    /** Remove member from local list and update the UI. */
    public void removeMember(List<ThreadMembers> threadMemberList) {
        // Removes from threadParticipant entries whose receiver id equals, case-sensitively, one
        // in the given list, then rebuilds the displayed list without the signed-in user, sorted
        // by name; only the screen changes. If no one else remains, the old adapter stays.
        for (int i = 0; i < threadMemberList.size(); i++) {
            for (int k = 0; k < threadParticipant.size(); k++) {
                if ((threadParticipant.get(k).getReceiverId()
                        .equals(threadMemberList.get(i).getReceiverId())))
                    threadParticipant.remove(k);
            }
        }
        List<Participants> emptyList = new ArrayList<Participants>();
        for (int i = 0; i < threadParticipant.size(); i++) {
            if (!(threadParticipant.get(i).getReceiverId()
                    .equalsIgnoreCase(EwpSession.getSharedInstance()
                            .getStringUserId()))) {
                emptyList.add(threadParticipant.get(i));
            }
        }

        //sort the list to show proper order
        Collections.sort(emptyList, new ChatNoCaseComparator());

        if (emptyList.size() > 0) {
            chatAdapter = new ChatMessageGroupDetailsListAdapter(
                    ChatMessageGroupDetails.this, emptyList, tid, this, isRemovedAllow);
            threadList.setAdapter(chatAdapter);
            new ChatListViewHelper().setListViewHeightBasedOnChildren(threadList);
            threadList.setFastScrollEnabled(false);
            threadList.smoothScrollToPosition(threadList.getCount());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume know it must register a new result receiver.
        isFromOnPause = true;
    }

    /**
     * Orders participants by receiver name ignoring case, so "alice" sorts before "Bob".
     */
    public class ChatNoCaseComparator implements
            Comparator<Participants> {
        @Override
        public int compare(Participants o1, Participants o2) {
            return o1.getReceiverName().compareToIgnoreCase(
                    o2.getReceiverName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the Done item so onPrepareOptionsMenu can change it later.
        getMenuInflater().inflate(R.menu.menu_contact_type, menu);
        done = menu.findItem(R.id.action_contact_type);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every menu item is disabled first, then Done alone is enabled, with the active icon,
        // once isAnyChangesDone is true.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(false);
        }
        if (done != null) {
            if (isAnyChangesDone) {
                done.setIcon(R.drawable.ic_action_accept);
                done.setEnabled(true);
            } else {
                done.setIcon(R.drawable.ic_action_accept_disable);
                done.setEnabled(false);
            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home follows the same confirmation path as back; Done sends the edits through
        // updateThreadName.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_contact_type:
                updateThreadName();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Normalises the edited name against oldName: both empty, or equal ignoring case after
     * trimming, count as unchanged (null). A changed non-blank name is sent; a cleared name is
     * sent only for one-to-one threads, otherwise a group-name-required alert shows. An unchanged
     * name is still sent when the picture was replaced or reset, else the screen just finishes.
     * Example: old "Team" and typed " team " count as unchanged; old "Team" with an empty field is
     * a cleared name.
     */
    private void updateThreadName() {
        String nameEdit = edtThreadName.getText().toString().trim();
        if (TextUtils.isEmpty(oldName) && TextUtils.isEmpty(nameEdit)) {
            nameEdit = null;
        } else {
            if (nameEdit.equalsIgnoreCase(oldName)) {
                nameEdit = null;
            } else {
                nameEdit = nameEdit.trim();
            }
        }
        if (nameEdit != null) {
            if (nameEdit == null) {
                nameEdit = oldName;
            }
            if ((nameEdit.trim().length() > 0)) {
                callCommonCodeForUpdate(nameEdit, oldName);
            } else {
                // A group name is required unless the chat is one to one.
                boolean isOneToOne = threadInfo.getOneToOne().equalsIgnoreCase("1") ? true : false;
                if (isOneToOne) {
                    callCommonCodeForUpdate(nameEdit, oldName);
                } else {
                    com.galnelia.bizchat.utils.Utils.hideKeyboard(ChatMessageGroupDetails.this);
                    com.galnelia.bizchat.utils.Utils.alertDialog(ChatMessageGroupDetails.this, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.ChatGroupNameRequired)).toString());
                }
            }
        } else {
            if (imageChanged == 1 || resetToDefaultClicked) {
                callCommonCodeForUpdate(nameEdit, oldName);
            } else {
                finishActivityWithoutChange();
            }
        }

    }

    /**
     * Runs the same change test as updateThreadName when leaving by back: any changed name or
     * picture shows the discard confirmation, otherwise the screen finishes at once. A cleared
     * group name only hides the keyboard here; the confirmation still appears.
     */
    private void checkIfDetailIsUpdated() {
        String nameEdit = edtThreadName.getText().toString().trim();
        if (TextUtils.isEmpty(oldName) && TextUtils.isEmpty(nameEdit)) {
            nameEdit = null;
        } else {
            if (nameEdit.equalsIgnoreCase(oldName)) {
                nameEdit = null;
            } else {
                nameEdit=nameEdit.trim();
            }
        }
        boolean isChanged = true;
        if (nameEdit != null) {
            if (nameEdit == null) {
                nameEdit = oldName;
            }
            if ((nameEdit.trim().length() <= 0)) {
                // A group name is required unless the chat is one to one.
                boolean isOneToOne = threadInfo.getOneToOne().equalsIgnoreCase("1") ? true : false;
                if (!isOneToOne) {
                    com.galnelia.bizchat.utils.Utils.hideKeyboard(ChatMessageGroupDetails.this);
                }
            }
        } else if (imageChanged != 1 && !resetToDefaultClicked) {
            isChanged = false;
        }
        if (isChanged) {
            confirmationAlertDialog("", getResources().getString(R.string.CommonProfileSaveConfirmation));
        } else {
            finishActivityWithoutChange();
        }

    }

    /**
     * The positive button discards the edits and finishes through finishActivityWithoutChange; the
     * negative one only closes the dialog. The buttons are styled after show because AlertDialog
     * creates them then.
     */
    public void confirmationAlertDialog(String title, String message) {
        SpannableString messageTxt = com.galnelia.bizchat.utils.Utils.actionBarTitle(message);
        SpannableString titleTxt = com.galnelia.bizchat.utils.Utils.actionBarTitle(title);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatMessageGroupDetails.this);
        builder1.setTitle(titleTxt);
        builder1.setMessage(messageTxt)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finishActivityWithoutChange();

                    }
                });


        builder1.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.CommonNo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        final AlertDialog alert11 = builder1.create();
        alert11.show();
        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_dark_red));
        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);

    }


    /**
     * Sends the update when a network is present. A null name, meaning the name did not change,
     * falls back to oldName so a picture-only update keeps the current name, e.g. "Team". Offline,
     * this class's alertDialog appears and its OK button finishes the screen.
     */
    private void callCommonCodeForUpdate(String nameEdit, String oldName) {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {

            if (nameEdit == null) {
                nameEdit = oldName;
            }
            setThreadName(nameEdit.trim());
        } else {
            alertDialog(this, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.ServerNoNetworkConnectionMob)).toString());
        }
    }

    /**
     * Its OK button also finishes the screen through finishActivityWithoutChange; exceptions from
     * showing or styling the dialog are only logged.
     */
    public void alertDialog(Context context, String title, String msg) {
        SpannableString msgText = com.galnelia.bizchat.utils.Utils.actionBarTitle(msg);
        SpannableString titleText = com.galnelia.bizchat.utils.Utils.actionBarTitle(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleText);
        builder.setMessage(msgText)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.CommonOK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finishActivityWithoutChange();
                            }
                        });

        final AlertDialog alert = builder.create();
        try {
            alert.show();
            alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTypeface(EdApplication.HELVETICA_NEUE);
        } catch (Exception e) {
            Log.e("Exception",
                    "Exception" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " alertDialog: Exception:  " + EwpException.toString(e.getStackTrace()));

        }

    }

    /**
     * Result code 1 carries isMemberRemoveOrAdd; finishActivityOnDeleteThreadBySelf uses 2
     * instead.
     */
    void finishActivityWithoutChange() {
        Intent intent = new Intent();
        intent.putExtra("isMemberRemoveOrAdd", isMemberRemoveOrAdd);
        setResult(1, intent);
        finish();
    }


    /** This method will set the selected thread name. */
    public void setThreadName(String threadName) {

        // Sends the rename request with the given name and any picture change; onSuccess and
        // onFailure handle it as RENAME_CHAT_THREAD. imageChanged 0 sends only the name unless
        // reset was chosen, which adds a thumbnail delete; 1 sends the new picture as an add when
        // the thread's thumbnail id is null or equals Utils.emptyUUIDString(), and as an update
        // otherwise. Exceptions are logged.
        boolean isNetwork = ChatSystemMessages
                .isConnectingToInternet(ChatMessageGroupDetails.this);
        if (isNetwork) {
            try {
                com.galnelia.bizchat.utils.Utils.hideSoftKeyboardWithoutReq(ChatMessageGroupDetails.this.getApplicationContext(), edtThreadName);
                loading.setVisibility(View.VISIBLE);

                UpdateChatThreadModel model = new UpdateChatThreadModel();
                model.setChatThreadId(tid);
                model.setThreadName(threadName);
                model.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
                model.setMuteSettingModel(null);
                // A new sync transaction id is generated for every request.
                model.setSynTransactionId(UUID.randomUUID().toString());
                UpdateChatThreadModel updateChatThreadModel = new UpdateChatThreadModel();
                thumbnailAddAndUpdateModel = updateChatThreadModel.new ThumbnailAddAndUpdateModel();
                switch (imageChanged) {
                    case 0:
                        //No image change
                        if (resetToDefaultClicked) {
                            //reset to default case
                            getCommonLogic();
                            thumbnailAddAndUpdateModel.setOperationType(DatabaseOperationType.DELETE.getId());
                            model.setThumbnailAddAndUpdateModel(thumbnailAddAndUpdateModel);
                        }
                        break;
                    case 1:
                        //changed case
                        getCommonLogic();
                        if ((threadInfo.getThumbnailId() == null || threadInfo.getThumbnailId().equalsIgnoreCase(Utils.emptyUUIDString()))) {
                            //Add case
                            thumbnailAddAndUpdateModel.setOperationType(DatabaseOperationType.ADD.getId());
                        } else {
                            //Update case
                            thumbnailAddAndUpdateModel.setOperationType(DatabaseOperationType.UPDATE.getId());
                        }
                        thumbnailAddAndUpdateModel.setThumbnailFileSizeInKB(imageBitmapSize);
                        thumbnailAddAndUpdateModel.setThumbnailBase64String(pictureByteArray);
                        thumbnailAddAndUpdateModel.setReqThumbnailWidth(imageBitmapWidth);
                        thumbnailAddAndUpdateModel.setReqThumbnailHeight(imageBitmapHeight);
                        model.setThumbnailAddAndUpdateModel(thumbnailAddAndUpdateModel);
                        break;
                    default:
                        break;
                }
                // Call rename thread
                new SendMessage().callRenameThread(model, this);
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " setThreadName: Exception:  " + EwpException.toString(e.getStackTrace()));

            }
        } else {
            com.galnelia.bizchat.utils.Utils.alertDialog(this, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(getString(R.string.ServerNoNetworkConnectionMob)).toString());
        }
    }

    /**
     * Fills the fields shared by thumbnail delete, add and update: change flag, device id, image
     * media type, this thread as owner, the thread's current thumbnail id, a fixed file name and a
     * new sync transaction id. It writes into the model setThreadName has just created.
     */
    private void getCommonLogic() {
        thumbnailAddAndUpdateModel.setChangeThumbnail(true);
        thumbnailAddAndUpdateModel.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
        thumbnailAddAndUpdateModel.setMediaType(MediaType.IMAGE.getId());
        thumbnailAddAndUpdateModel.setThumbnailOwnerEntityType(ChatEntityType.CHAT_THREAD.getId());
        thumbnailAddAndUpdateModel.setThumbnailOwnerEntityId(tid);
        thumbnailAddAndUpdateModel.setThumbnailId(threadInfo.getThumbnailId());
        thumbnailAddAndUpdateModel.setThumbnailFileName("ewAppsAndroid.jpg");
        thumbnailAddAndUpdateModel.setSyncTransactionId(UUID.randomUUID().toString());
    }

    /************
     * this is for image part**
     **/
    private void beginToCrop(Uri intentSelectUri) {
        // Crops the image to a square, writing it to cropped.jpg at the external storage root,
        // which each crop overwrites; the crop result comes back to onActivityResult.
        Uri destination = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/cropped.jpg"));
        Crop.of(intentSelectUri, destination).asSquare().start(this);
    }

    /** It is a common method to convert {@link Bitmap} to String. Basically,
     * this method is used to convert image file to String.
     * 
     * @param bitmap: Bitmap type of the image file. It could be cropped or
     *            normal. */
    private void createByteStringOfBitmap(Bitmap bitmap) {
        // Encodes the bitmap as PNG, where the quality value is ignored, then as Base64 with the
        // DEFAULT flag, which inserts line breaks. It also records size in KB, height and width,
        // sets imageChanged to 1, clears the reset flag and enables Done. A null bitmap throws at
        // compress, so the catch logs it and none of these fields change.
        try {
            Bitmap imageBitmap = bitmap;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);

            byte[] byteArray = stream.toByteArray();
            pictureByteArray = Base64.encodeToString(byteArray, Base64.DEFAULT);
            resetToDefaultClicked = false;
            imageBitmapSize = com.galnelia.bizchat.utils.Utils.sizeOf(bitmap) / 1024;
            imageBitmapHeight = bitmap.getHeight();
            imageBitmapWidth = bitmap.getWidth();
            imageChanged = 1;
            enableDoneButton();
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity" + ":" + " createByteStringOfBitmap: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Needs a network; offline, a dialog whose OK flips the switch back appears. Checking opens
     * the mute dialog with Cancel shown. Unchecking takes the device time as both start and end
     * and, while isMuteCancle is true, sends an unmute with that zero-length window, e.g. 10:00 to
     * 10:00; a false flag is consumed by resetting it to true with no request.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean isNetwork = ChatSystemMessages
                .isConnectingToInternet(ChatMessageGroupDetails.this);
        if (isNetwork) {
            if (buttonView.getId() == R.id.swbtnMuteChat) {
                if (isChecked) {
                    showAlertDialog();
                    tvCancel.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();
                } else {
                    try {
                        chatFromDate = new Date();
                        chatToDate = chatFromDate;
                        chatIsMute = Boolean.FALSE;
                        if (isMuteCancle) {
                            if (loading != null && !loading.isShown()) {
                                loading.setVisibility(View.VISIBLE);
                            }
                            SendMessage messages = new SendMessage();
                            messages.callChatMute(tid,
                                    Utils.getUTCDateTimeAsString(chatFromDate),
                                    Utils.getUTCDateTimeAsString(chatToDate), Boolean.FALSE, ChatMessageGroupDetails.this);
                        } else {
                            isMuteCancle = Boolean.TRUE;
                        }
                    } catch (Exception e) {
                        Log.e("Exception",
                                "Exception" + EwpException.toString(e.getStackTrace()));
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " onCheckedChanged: Exception:  " + EwpException.toString(e.getStackTrace()));

                    }
                    // The switch is set unchecked again whatever happened above.
                    muteChat.setChecked(false);
                }
            }
        } else {
            networkDialogForMuteChat(
                    ChatMessageGroupDetails.this,
                    "",
                    ChatMessageGroupDetails.this
                            .getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    /**
     * OK undoes the switch change that led here, detaching this listener during the flip so no
     * request is sent, then reattaching it.
     */
    public void networkDialogForMuteChat(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.CommonOK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                muteChat.removeCheckedChangeListener(null);
                                muteChat.setChecked(!muteChat.isChecked());
                                muteChat.setOnCheckedChangeListener(ChatMessageGroupDetails.this);
                            }
                        });

        final AlertDialog alert = builder.create();
        try {
            alert.show();
            alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTypeface(EdApplication.HELVETICA_NEUE);
        } catch (Exception e) {
            Log.e("Exception",
                    "Exception" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " networkDialogForMuteChat: Exception:  " + EwpException.toString(e.getStackTrace()));

        }
    }

    /**
     * While the wheel is visible every touch is consumed and none reaches the views, blocking taps
     * during a pending request.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((loading != null) && (loading.isShown())) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Keys are swallowed while the wheel shows. Otherwise a checked switch with no stored mute
     * window is unchecked, and result 1 with isMemberRemoveOrAdd is set for any key before normal
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading != null && loading.isShown()) {
            return true;
        }
        if (muteChat.isChecked()
                && (threadInfo.toDate == null && threadInfo.fromDate == null)) {
            muteChat.setChecked(false);
        }
        Intent intent = new Intent();
        intent.putExtra("isMemberRemoveOrAdd", isMemberRemoveOrAdd);
        setResult(1, intent);
        return super.onKeyDown(keyCode, event);
    }

    /** @param difference
     * @param fromDate
     * @param toDate
     * @param fromOnly
     * @param i request type of the caller; 2 shows the mute dialog again
     */
    public void checkDifference(long difference, Date fromDate, Date toDate, boolean fromOnly, int i) {
        // A window of zero or negative length counts as no mute: an unmute is sent at once,
        // without a network check, and the switch is unchecked. Otherwise an open-ended mute
        // (fromOnly) is on, and a bounded one is on only while the accurate time is inside it.
        // Example: 10:00 to 11:00 gives 3,600,000 ms; at 10:30 the switch is checked, at 11:30
        // unchecked. For fromOnly the caller passes the start's epoch milliseconds, positive for
        // any start after 1970.
        if (difference <= 0) {
            isMute = false;
            try {
                chatFromDate = new Date();
                chatToDate = chatFromDate;
                chatIsMute = Boolean.FALSE;
                SendMessage messages = new SendMessage();
                messages.callChatMute(tid,
                        Utils.getUTCDateTimeAsString(chatFromDate),
                        Utils.getUTCDateTimeAsString(chatToDate), Boolean.FALSE, ChatMessageGroupDetails.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            muteChat.setChecked(false);
            isMuteChat = Boolean.FALSE;
        } else {
            if (fromOnly) {
                isMute = true;
                muteChat.setChecked(true);
                isMuteChat = isMute;
            } else {
                if (getMuteChatTimeStatus(fromDate, toDate)) {
                    isMute = true;
                    muteChat.setChecked(true);
                } else {
                    isMute = false;
                    muteChat.setChecked(false);
                }
                isMuteChat = isMute;
            }
            // Code 2 shows the mute dialog; other codes close it if it is open.
            if(i==2){
                alertDialog.show();
            }
            else if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Picture option labels for the sheet, rebuilt on each picture click.
     */
    private List<String> pictureOption;

    /**
     * Code 123 places a phone call through the adapter for the participant at the static position
     * index; code 124 retries selectOption with the remembered choice. Denials are only logged,
     * and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted.
                    chatAdapter.phoneCallListener(ChatMessageGroupDetails.this,
                            chatAdapter.employeeDataService, threadParticipant.get(ChatMessageGroupDetails.position).getEmployeeId());
                    LoggerFile.appendString("Marshmallow: phone call Permission is ALLOW");
                } else {
                    LoggerFile.appendString("Marshmallow: phone call Permission is DENIED");
                }
                return;
            }
            case 124: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted.
                    selectOption(selectedOption);
                    LoggerFile.appendString("Marshmallow: read external storage Permission is ALLOW");
                } else {
                    LoggerFile.appendString("Marshmallow: read external storage Permission is DENIED");
                }
                return;
            }
        }
    }

    /**
     * Left empty; progress reports have no effect on this screen.
     */
    @Override
    public void updateProgress(String fName, String fieldName, int val) {
    }

    /**
     * Code 1 is the contact selector: a deleted-room flag closes with result 2, picked contacts
     * are sent as an add-member request, and an updated flag with no picks reloads silently. Code
     * 10 crops a picked image and code 6709 shows and encodes the crop. The camera result (code 9)
     * is checked after the switch and does not need a non-null intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            switch (requestCode) {
                case 1:
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        boolean isDeleted = intent.getBooleanExtra("isFromDeleteRoom", false);
                        if (isDeleted) {
                            finishActivityOnDeleteThreadBySelf();
                        } else {
                            // A new list per request, so earlier picks are not sent again.
                            chatThreadMembersList = new ArrayList<ThreadMembers>();
                            contactList = intent.getParcelableArrayListExtra("SelectedList");
                            if (contactList != null && contactList.size() != 0) {
                                loading.setVisibility(View.VISIBLE);
                                // Putting contacts into particiants.
                                for (int i = 0; i < contactList.size(); i++) {
                                    ThreadMembers participant = new ThreadMembers();
                                    participant.setReceiverId(contactList.get(i).recuuId);
                                    participant.setReceiverType(contactList.get(i).recType);
                                    chatThreadMembersList.add(participant);
                                }

                                System.out.println("ChatMessageGroupDetails before call add member ***** " + System.currentTimeMillis());

                                AddRemoveMember addRemoveMember = new AddRemoveMember();
                                addRemoveMember.callAddMember(tid, chatThreadMembersList,
                                        ChatMessageGroupDetails.this);

                                System.out.println("ChatMessageGroupDetails after call add member ***** " + System.currentTimeMillis());
                            } else {
                                boolean isContactUpdated = intent.getBooleanExtra("isContactUpdated", false);
                                if (isContactUpdated) {
                                    isShowLoading = false;
                                    new GetThreadInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
                                }
                            }
                        }
                    } else {
                        com.galnelia.bizchat.utils.Utils.alertDialog(this, "",
                                getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    }

                    // Leave visibility is refreshed after every selector result, even offline.
                    try {
                        if (new ChatThreadDataService().CanLeave(
                                tid,
                                EwpSession.getSharedInstance().getStringUserId(), 1)) {
                            leaveConversation.setVisibility(View.VISIBLE);
                        } else {
                            leaveConversation.setVisibility(View.GONE);
                        }
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " onActivityResult: Exception:  " + EwpException.toString(e.getStackTrace()));

                    }
                    // Falls through to the picked image handling.

                case 10:
                    if (intent.getData() != null) {
                        // Images from the content authority tested below are decoded from a stream
                        // and saved through Utils.getImageUri before cropping; other URIs are
                        // cropped directly.
                        String tempPath = intent.getData().toString();
                        // For Latest Image Handling
                        if (tempPath.startsWith("content://com.google.android.apps.photos.content")) {
                            InputStream is = null;
                            try {
                                is = getContentResolver().openInputStream(Uri.parse(tempPath));
                            } catch (FileNotFoundException e) {
                                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "ChatMessageGroupDetails" + ":" + " onActivityResult: Exception: " + EwpException.toString(e.getStackTrace()));
                            }
                            final Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // If decoding gave no bitmap, a toast reports it and the method
                            // returns without cropping.
                            if (bitmap != null) {
                                beginToCrop(Uri.parse(com.galnelia.bizchat.utils.Utils.getImageUri(this,
                                        bitmap).toString()));
                            } else {
                                try {
                                    Toast.makeText(this,
                                            "Selected image could not be read.",
                                            Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    // The activity may already be destroyed.
                                }
                                return;
                            }
                        } else {
                            beginToCrop(Uri.parse(intent.getData().toString()));
                        }
                    }
                    break;

                case 6709:
                    // Cropped image result.
                    profileImage.setImageBitmap(Crop.getOutput(intent));
                    createByteStringOfBitmap(Crop.getOutput(intent));
                    break;

                default:
                    break;
            }
        }
        // resultCode 0 is RESULT_CANCELED, so a cancelled camera does nothing; any other result
        // crops the file at Utils.getOutputMediaFileUri().
        if (requestCode == 9 && resultCode != 0) {
            new LoadImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches the camera output URI on a background thread and starts cropping on the UI thread
     * when it is non-null.
     */
    public class LoadImage extends AsyncTask<Void, Void, Uri> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return com.galnelia.bizchat.utils.Utils.getOutputMediaFileUri();
        }

        @Override
        protected void onPostExecute(Uri result) {
            if (result != null) {
                beginToCrop(result);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Receives the SyncOp list for the watched tables. Member inserts or updates, mute setting
     * changes other than delete, and employee or thumbnail changes mark a refresh; a member row
     * with Removed set to "1" finishes the screen at once if the user is no longer active. A mute
     * delete reloads with code 3, a matching chat action with ActionType "7" shows the deleted
     * alert, and a thread update stores the new name. One silent reload with code 4 follows,
     * however many changes came in.
     */
    @Override
    public void updateUI(Object msg) {
        ArrayList<SyncOp> operations = (ArrayList<SyncOp>) msg;
        boolean isRealtimeOperation = false;

        for (int counter = 0; counter < operations.size(); counter++) {
            SyncOp operation = operations.get(counter);
            String tableName = operation.getTableName();
            String opType = operation.getOpType();
            if (tableName.equalsIgnoreCase("chatthreadmember")) {
                // For real time when we insert a member in a thread.
                if (opType.equalsIgnoreCase("update") || opType.equalsIgnoreCase("Insert")) {
                    isMemberRemoveOrAdd = true;
                    if ((operation.getColumnValues().containsKey("Removed")) && operation.getColumnValues().get("Removed").equalsIgnoreCase("1")) {
                        try {
                            ChatThreadData chatThreadData = new ChatThreadData();
                            boolean isMember = chatThreadData.userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), this.tid);
                            Singleton.setActive(isMember);
                            // return skips the remaining operations and the reload.
                            if (!isMember) {
                                finishActivityWithoutChange();
                                return;
                            }
                        } catch (EwpException e) {
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " userActiveInThread Exception:  " + EwpException.toString(e.getStackTrace()));

                        }
                    }
                    isRealtimeOperation = true;
                }

            } else if (operations.get(counter).getTableName().equalsIgnoreCase("ChatMuteSetting")) {
                isShowLoading = false;
                opType = operation.getOpType();
                if (opType.equalsIgnoreCase("Delete")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isMuteCancle is set false so that unchecking the switch during this
                            // reload sends no unmute request.
                            isMuteCancle = Boolean.FALSE;
                            new GetThreadInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3);
                        }
                    });
                } else {
                    isRealtimeOperation = true;
                }
            } else if (operations.get(counter).getTableName().equalsIgnoreCase("syncchataction")) {
                String actionType = operation.getColumnValues().get("ActionType");
                if (actionType.equalsIgnoreCase("7")) {
                    String deletedThreadId = operation.getColumnValues().get("ThreadId");
                    if (this.tid != null && this.tid.equalsIgnoreCase(deletedThreadId)) {
                        showDeleteScreenAlert();
                    }
                }
            } else if (operations.get(counter).getTableName().equalsIgnoreCase("edemployee")
                    || operations.get(counter).getTableName().equalsIgnoreCase("pfthumbnail")) {
                isRealtimeOperation = true;
            } else if (tableName.equalsIgnoreCase("chatthread")) {
                if (operation.getOpType().equalsIgnoreCase("update")) {
                    Singleton.setThreadName(operation.getColumnValues().get("ThreadName"));
                    isMemberRemoveOrAdd = true;
                }
            }
        }
        if (isRealtimeOperation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isShowLoading is set on the UI thread right before the task starts, so the
                    // reload stays silent.
                    isShowLoading = false;
                    new GetThreadInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4);

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // This is to check the item status according to time.
    public boolean getMuteChatTimeStatus(Date from, Date to) {
        // Both ends are inclusive: from 10:00 and to 11:00 give true at exactly 10:00, 10:30 or
        // 11:00 and false at 11:01.
        Date now = new Date();
        Date sleepT = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(now);
        if ((sleepT.equals(from) || sleepT.after(from))
                && (sleepT.equals(to) || sleepT.before(to))) {
            return true;
        }
        return false;
    }

    /** Applies the UI state for a received result. */
    class UpdateUI implements Runnable {
        String update;

        public UpdateUI(String update) {
            this.update = update;
        }

        @Override
        public void run() {
            // Every state except Finish hides the wheel; Done also applies a pending add or
            // removal and clears its flag, and Finish returns result 1 with the membership flag.
            // XMPPConnection, posted for code 111, matches no branch.
            if (update.equals("Fail")) {
                loading.setVisibility(View.GONE);
            } else if (update.equals("Error")) {
                loading.setVisibility(View.GONE);
            } else if (update.equals("Success")) {
                loading.setVisibility(View.GONE);
            } else if (update.equals("Done")) {
                loading.setVisibility(View.GONE);
                if (isAdded) {
                    isAdded = Boolean.FALSE;
                    setChatAdapter();
                    setVisibilityOfLeaveConversation();
                }
                if (isRemoved) {
                    setAddedMemberAdapter();
                    isRemoved = Boolean.FALSE;
                }
            } else if (update.equals("Finish")) {
                Intent intent = new Intent();
                intent.putExtra("isMemberRemoveOrAdd", isMemberRemoveOrAdd);
                setResult(1, intent);
                finish();

            }else if(update.equals("SyncFail")){
                loading.setVisibility(View.GONE);
            }
        }
    }

    /** It shows the messages according to the receive result. Result receiver
     * get the particular data according to the {@link Intent} {@link Bundle}
     * coming from different classes. */
    class MessageResultReceiver extends ResultReceiver {
        public MessageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Code 100 is handled only for messages about this thread, with both ids non-empty and
            // equal ignoring case. Message types 4 or 5 re-check membership and close the screen
            // if the user is out, otherwise reload silently for remote changes; 6 or 17 store the
            // RenameThread value as Singleton's temporary name and mark it custom; 25 shows the
            // deleted alert; 3 reloads for remote changes.
            if (resultCode == 100 && (resultData != null)
                    && !TextUtils.isEmpty(resultData.getString("ThreadID")) && !TextUtils.isEmpty(tid) && tid.equalsIgnoreCase(resultData.getString("ThreadID"))) {
                if (resultData.getString("MessageType") != null) {
                    if (resultData.getString("MessageType").equalsIgnoreCase("4") || resultData.getString("MessageType").equalsIgnoreCase("5")) {
                        try {
                            ChatThreadData chatThreadData = new ChatThreadData();
                            boolean isMember = chatThreadData.userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), ChatMessageGroupDetails.this.tid);
                            isMemberRemoveOrAdd = true;
                            Singleton.setActive(isMember);
                            if (!isMember) {

                                finishActivityWithoutChange();
                            } else {
                                isMemberRemoveOrAdd = true;
                                // A missing DeviceId is compared as Utils.emptyUUIDString(); any
                                // mismatch with this device's id counts as a remote change and
                                // triggers a silent reload.
                                boolean isRemoteRequest = !(resultData.getString("DeviceId", Utils.emptyUUIDString()).
                                        equalsIgnoreCase(EwpSession.getSharedInstance().getDeviceId()));
                                if (isRemoteRequest) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isShowLoading = false;

                                            new GetThreadInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4);
                                        }
                                    });
                                }
                            }
                        } catch (EwpException e) {
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " MessageResultReceiver: MessgetType =4 Exception:  " + EwpException.toString(e.getStackTrace()));
                        }
                    } else if (resultData.getString("MessageType").equalsIgnoreCase("6") || resultData.getString("MessageType").equalsIgnoreCase("17")) {
                        Singleton.setIsCustomThreadName(true);

                        isMemberRemoveOrAdd = true;
                        Singleton.setTempThreadName(resultData.getString("RenameThread"));
                    } else if (resultData.getString("MessageType").equalsIgnoreCase("25")) {
                        showDeleteScreenAlert();
                    } else if (resultData.getString("MessageType").equalsIgnoreCase("3")) {
                        isMemberRemoveOrAdd = true;
                        boolean isRemoteRequest = !(resultData.getString("DeviceId", Utils.emptyUUIDString()).
                                equalsIgnoreCase(EwpSession.getSharedInstance().getDeviceId()));
                        if (isRemoteRequest) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isShowLoading = false;

                                    new GetThreadInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4);
                                }
                            });
                        }
                    }

                }
            }
            // The remaining codes map to UpdateUI states posted to the UI thread; 100 and unknown
            // codes post nothing here.
            if (resultCode == 101) { // Fail
                runOnUiThread(new UpdateUI("Fail"));
            } else if (resultCode == 201) { // Error
                runOnUiThread(new UpdateUI("Error"));
            } else if (resultCode == 301) {
                runOnUiThread(new UpdateUI("Success"));
            } else if (resultCode == 401) {
                runOnUiThread(new UpdateUI("Done"));
            } else if (resultCode == 501) {
                runOnUiThread(new UpdateUI("Finish"));
            } else if (resultCode == 601){
                runOnUiThread(new UpdateUI("SyncFail"));
            } else if (resultCode == 111) { // XMPP Connection
                runOnUiThread(new UpdateUI("XMPPConnection"));
            }
        }
    }

    /**
     * After a pause a new receiver is built and registered with Singleton. Unless the screen was
     * opened for a deleted thread, an empty tid or a thread without local room messages shows the
     * deleted alert.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFromOnPause) {
            resultReceiver = new MessageResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);
            isFromOnPause = false;
        }
        if (isDeletedThread) {
            return;
        }
        if (!TextUtils.isEmpty(tid)) {
            try {
                ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                boolean isThreadRoomMessageExistOrNot = chatMessageDataService.isThreadRoomMessageExistOrNot(tid);
                if (!isThreadRoomMessageExistOrNot) {
                    // No local data for this thread: tell the user it was deleted.
                    showDeleteScreenAlert();
                }
            } catch (EwpException e) {
                e.printStackTrace();
            }
        } else {
            showDeleteScreenAlert();
        }
    }

    /**
     * Posts the alert on the UI thread; its positive button closes with result 2, and the dialog
     * is dismissed for any button.
     */
    private void showDeleteScreenAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.galnelia.bizchat.utils.Utils.showEntityDeletedAlertDialog(ChatMessageGroupDetails.this, "", getString(R.string.PFEntityDeletedByOtherUser), getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finishActivityOnDeleteThreadBySelf();
                        }
                        dialog.dismiss();

                    }
                }, 0);
            }
        });
    }

    /**
     * Result 2 with an empty intent, so a deleted thread is told apart from the result-1 exits.
     */
    private void finishActivityOnDeleteThreadBySelf() {
        Intent intent = new Intent();
        setResult(2, intent);
        finish();
    }

    /**
     * Reloads threadInfo and the active participants off the UI thread, then refreshes by code: 1
     * also loads the name, 1 and 4 re-evaluate the mute state, 2 shows the mute dialog, 0 updates
     * the dialog and mute state without rebuilding the list, and 3 does the same as 0 but turns
     * mute off when the thread's user is not the signed-in user. Every caller in this class passes
     * exactly one code.
     */
    class GetThreadInfoAsyncTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A visible wheel hides the name, list and inner layout, which the rebuild in
            // onPostExecute shows again. Code 0 is started only after isShowLoading is set false,
            // so nothing is hidden for the one code that skips the rebuild.
            if (isShowLoading) {
                if (loading != null && !loading.isShown()) {
                    loading.setVisibility(View.VISIBLE);
                    edtThreadName.setVisibility(View.GONE);
                    threadList.setVisibility(View.GONE);
                    innerLayout.setVisibility(View.GONE);
                }
            } else {
                isShowLoading = true;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {

                // Exceptions leave the previous threadInfo and threadParticipant in place.
                threadInfo = new ChatThreadDataService().getThreadInfo(tid);
                // Removing the inactive user from the list.
                threadParticipant = getActiveParticipantsList(threadInfo.getParticipantsList());
                isMute = threadInfo.isMute();
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, TAG + ":" + " GetThreadInfoAsyncTask: doInBackground: Exception:  " + EwpException.toString(e.getStackTrace()));
            }
            // The code passes through unchanged to onPostExecute.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The switch is re-enabled here because mute requests disable it while they are out.
            if ((loading != null)) {
                loading.setVisibility(View.GONE);
                muteChat.setEnabled(true);
            }
            // A picture saved under external storage at DIR_CONNECT/DIR_CHAT/<tid>.jpg takes
            // priority; the thumbnail helper is used only when there is no such file and the
            // thread has a file name.
            String imgPath = Environment.getExternalStorageDirectory()
                    + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CONNECT
                    + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CHAT
                    + File.separator + tid + ".jpg";

            File file = new File(imgPath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                profileImage.setImageBitmap(bitmap);
            } else {
                if (!TextUtils.isEmpty(threadInfo.getFileName())) {
                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(ChatMessageGroupDetails.this, "",
                            "", threadInfo.getThumbnailId(),
                            threadInfo.getFileName(), profileImage, "CHATTHREADTHUMBNAIL");
                }
            }
            // One-to-one threads ("1") hide adding; groups allow it while participants minus
            // deleted users is at most 9, e.g. 10 with 1 deleted.
            if (threadInfo.getOneToOne().equalsIgnoreCase("1")) {
                addContacts.setVisibility(View.GONE);
                addContacts.setClickable(false);
                addContacts.setEnabled(false);
            } else {
                if (threadInfo.getParticipantsList().size() - threadInfo.getDeletedUserCount() <= 9) {
                    addContacts.setVisibility(View.VISIBLE);
                    addContacts.setClickable(true);
                    addContacts.setEnabled(true);
                    textAddContact.setImageResource(R.drawable.ic_icon_plus);
                    txtAddContact.setTextColor(getResources().getColor(
                            R.color.accent_material_light));
                } else {
                    addContacts.setClickable(false);
                    addContacts.setEnabled(false);
                    textAddContact.setImageResource(R.drawable.ic_icon_plus_off);
                    txtAddContact.setTextColor(getResources().getColor(
                            R.color.darkGrey));
                }
            }
            //0 for update
            //1 for get
            //2 for mute dialog
            if ((integer == 1) || (integer == 4)) {
                if (integer == 1) {
                    if (threadInfo.customThreadName != null) {
                        Singleton.setThreadName(threadInfo.customThreadName);
                        oldName = threadInfo.customThreadName;
                        Singleton.setIsCustomThreadName(true);
                        edtThreadName.setText(threadInfo.customThreadName);
                    } else {
                        oldName = "";
                        edtThreadName.setText("");
                        Singleton.setIsCustomThreadName(false);
                    }
                }


                // The mute state is evaluated only when the thread info's user id matches the
                // signed-in user ignoring case; otherwise the switch is left as it is for codes 1
                // and 4.
                if ((threadInfo.getUserId() != null)
                        && EwpSession.getSharedInstance().getStringUserId().equalsIgnoreCase(threadInfo.getUserId())) {

                    if (threadInfo.fromDate != null
                            && threadInfo.toDate != null) {
                        Date fromDate, toDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);
                        toDate = Utils.dateFromString(threadInfo.toDate, true, true);
                        long difference = toDate.getTime()
                                - fromDate.getTime();
                        checkDifference(difference, fromDate, toDate, false, integer);
                    } else if ((threadInfo.fromDate != null
                            && threadInfo.toDate == null)) {
                        Date fromDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);

                        // For an open-ended mute the start's epoch milliseconds are passed as the
                        // difference, so any start after 1970 counts as positive.
                        long difference = fromDate.getTime();
                        checkDifference(difference, fromDate, null, true, integer);
                    } else {
                        isMute = false;
                        muteChat.setChecked(false);
                        isMuteChat = Boolean.FALSE;
                    }
                }
            } else if (integer == 2) {
                // Here we check if it is mute.

                showAlertDialog();
                alertDialog.setCanceledOnTouchOutside(true);
                // The dialog is shown first because settingTime writes to the dialog's views.
                settingTime(true);

                if ((threadInfo.getUserId() != null)
                        && EwpSession.getSharedInstance().getStringUserId().equalsIgnoreCase(threadInfo.getUserId())) {

                    if (threadInfo.fromDate != null
                            && threadInfo.toDate != null) {
                        Date fromDate, toDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);
                        toDate = Utils.dateFromString(threadInfo.toDate, true, true);
                        long difference = toDate.getTime()
                                - fromDate.getTime();
                        checkDifference(difference, fromDate, toDate, false, integer);
                    } else if ((threadInfo.fromDate != null
                            && threadInfo.toDate == null)) {
                        Date fromDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);

                        long difference = fromDate.getTime();
                        checkDifference(difference, fromDate, null, true, integer);
                    } else {
                        isMute = false;
                        muteChat.setChecked(false);
                    }
                }

            } else if (integer == 0) {

                // settingTime(false) highlights the stored choice in the dialog's views, which
                // exist only after showAlertDialog has run once; isMuteChat is cleared before
                // checkDifference may set it again.
                settingTime(false);
                isMuteChat = Boolean.FALSE;
                if ((threadInfo.getUserId() != null)
                        && EwpSession.getSharedInstance().getStringUserId().equalsIgnoreCase(threadInfo.getUserId())) {

                    if (threadInfo.fromDate != null
                            && threadInfo.toDate != null) {
                        Date fromDate, toDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);
                        toDate = Utils.dateFromString(threadInfo.toDate, true, true);
                        long difference = toDate.getTime()
                                - fromDate.getTime();
                        checkDifference(difference, fromDate, toDate, false, integer);
                    } else if ((threadInfo.fromDate != null
                            && threadInfo.toDate == null)) {
                        Date fromDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);

                        long difference = fromDate.getTime();
                        checkDifference(difference, fromDate, null, true, integer);
                    } else {
                        isMute = false;
                        muteChat.setChecked(false);
                        isMuteChat = Boolean.FALSE;
                    }
                }

            }else if(integer.intValue()==3){
                // Same as code 0, plus an explicit unmuted state when the thread's user is not the
                // signed-in user.
                settingTime(false);
                isMuteChat = Boolean.FALSE;
                if ((threadInfo.getUserId() != null)
                        && EwpSession.getSharedInstance().getStringUserId().equalsIgnoreCase(threadInfo.getUserId())) {

                    if (threadInfo.fromDate != null
                            && threadInfo.toDate != null) {
                        Date fromDate, toDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);
                        toDate = Utils.dateFromString(threadInfo.toDate, true, true);
                        long difference = toDate.getTime()
                                - fromDate.getTime();
                        checkDifference(difference, fromDate, toDate, false, integer);
                    } else if ((threadInfo.fromDate != null
                            && threadInfo.toDate == null)) {
                        Date fromDate;
                        fromDate = Utils.dateFromString(threadInfo.fromDate, true, true);

                        long difference = fromDate.getTime();
                        checkDifference(difference, fromDate, null, true, integer);
                    } else {
                        isMute = false;
                        muteChat.setChecked(false);
                        isMuteChat = Boolean.FALSE;
                    }
                }
                else{
                    isMute = false;
                    muteChat.setChecked(false);
                    isMuteChat = Boolean.FALSE;
                }
            }

            // Rebuild the member list.
            if (integer != 0) {
                // One-to-one threads list only the other person; groups list everyone, including
                // the signed-in user.
                List<Participants> emptyList = new ArrayList<Participants>();
                for (int i = 0; i < threadParticipant.size(); i++) {
                    if (isOnetoOne) {
                        if (!(threadParticipant.get(i).getReceiverId()
                                .equalsIgnoreCase(EwpSession.getSharedInstance()
                                        .getStringUserId()))) {
                            emptyList.add(threadParticipant.get(i));
                        }
                    } else {
                        emptyList.add(threadParticipant.get(i));

                    }
                }

                //sort the list to show proper order
                Collections.sort(emptyList, new ChatNoCaseComparator());

                if (emptyList.size() > 0) {
                    chatAdapter = new ChatMessageGroupDetailsListAdapter(
                            ChatMessageGroupDetails.this, emptyList, tid, ChatMessageGroupDetails.this, isRemovedAllow);
                    threadList.setAdapter(chatAdapter);
                    new ChatListViewHelper().setListViewHeightBasedOnChildren(threadList);
                    threadList.setFastScrollEnabled(false);
                    threadList.smoothScrollToPosition(threadList.getCount());

                } else if ((chatAdapter != null) && (emptyList != null)) {
                    // With no one to show, the existing adapter, if any, is given the empty list.
                    chatAdapter.setData(emptyList);
                    chatAdapter.notifyDataSetChanged();
                }
                // A List's toString is never empty ("[]" for an empty list), so this block runs on
                // every rebuild and restores what onPreExecute hid; the list itself stays hidden
                // when empty.
                if (!(TextUtils.isEmpty(emptyList.toString()))) {
                    edtThreadName.setVisibility(View.VISIBLE);
                    innerLayout.setVisibility(View.VISIBLE);
                    if ((emptyList.size() == 0)) {
                        threadList.setVisibility(View.GONE);
                    } else {
                        threadList.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Leave visibility is recomputed on a separate thread after every reload.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityOfLeaveConversation();
                }
            }).start();
        }
    }
}
