/*
 * Shows the detail screen for one team, department or location, chosen by the intent extras
 * "teamName" (the entity id) and "type". The matching set*Data method loads the entity model,
 * fills contactInfo and employeeQuickViews, and decides whether the chat-room button is shown;
 * setViewForInfo then turns contactInfo into rows of views inside teamContactContainer. Tapping
 * the button either opens the group's default chat thread or asks ChatRoom to create one, with
 * this fragment receiving the result in onSuccess or onFailure. Database change notifications
 * registered in onShowedFragment and onResume arrive in updateUI, which reloads the screen or
 * reports that the entity was deleted. For locations, a background thread refreshes the local time
 * once a second.
 */
package com.galnelia.bizchat.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.AddTaskActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupEditActivity;
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.MapActivity;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.model.CreateRoomResponse;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.model.ProfileInfoContact;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.ViewId;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.department.DepartmentDataService;
import com.pelnevio.employeedirectory.department.DepartmentModel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.TeamModel;
import com.pelnevio.employeedirectory.location.LocationDataService;
import com.pelnevio.employeedirectory.location.LocationModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.dbsync.SyncSqlSupport;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.tenant.TenantData;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoFragment extends BaseFragment implements FragmentBackPressedListener, IShowedFragment, UpdateUICallback, RequestCallback, View.OnClickListener {

    /**
     * Holds the application context taken from FacebookSdk in onCreateView; showDialog uses it for
     * the clipboard service and the option sheet adapter, so it must be set before any long press
     * can open the copy sheet.
     */
    public Context mContext;
    /**
     * Static, so it is shared by every instance of this fragment. onDestroyView clears it only
     * while it still points at this instance's own wheel, which leaves a newer instance's wheel in
     * place; onSuccess and onFailure null-check it before hiding it.
     */
    public static ProgressWheel loading;
    private final Logger log = Logger.getLogger(GroupInfoActivityNew.class);
    public static RelativeLayout relativePanel;
    public boolean isProfileVisit = false;
    /**
     * Debounce window in milliseconds, compared with differences of SystemClock.elapsedRealtime().
     * For example, a tap at 5000 ms followed by one at 5600 ms gives 600, which is under 1000, so
     * the second tap is ignored.
     */
    public static final float THRESHOLD_TIME = 1000;
    public static String clickedThumbId = Utils.emptyUUID().toString();

    public static final String LOC_VCF_FILE_NAME = "LocationContact";
    public static final String TEAM_VCF_FILE_NAME = "TeamContact";
    public static final String DEPT_VCF_FILE_NAME = "DepartmentContact";
    private String docFileName = "";
    private MediaType mType = MediaType.DOCUMENT;
    /**
     * Both are set to true by setViewForInfo, smsFlag when a "mobile" row is built and mailFlag
     * when any value contains '@'.
     */
    private Boolean smsFlag = false, mailFlag = false;
    /**
     * number and emailId keep the last mobile value and the last '@' value met while building
     * rows, and sendEmail uses emailId. managerId is filled by the set*Data methods, is compared
     * with employeeId to decide who may create a room, and is parsed as a UUID by setMenuData.
     */
    private String number = null, emailId = null, managerId = null, createdBy = null;

    /**
     * setViewForInfo sets this to true; sendEmail reads it to choose between the single emailId
     * and the login emails of all members.
     */
    private Boolean menuOptions = true;
    /**
     * Entity id read from the "teamName" extra. Several methods pass it to UUID.fromString, so it
     * must be in UUID form whenever the menu is built, the edit action runs or a model is loaded.
     */
    private String groupItemId;
    /**
     * One of "Team", "Department" or "Location". Because the code switches on this String, a null
     * value throws NullPointerException at each switch; any other value matches no case.
     */
    private String intentType;
    private String intentFrom;
    private RelativeLayout localTimeRelativeLayout;
    private RelativeLayout profileImageLayout;
    private BezelImageView teamImage;
    private TextDrawable.IBuilder mDrawableBuilder;
    private TextView tvName;
    private TextView typeId;
    private TextView typeIdMember;
    private TextView txtTimeZone;
    private TextView timeDifference;
    private TextView txtDay;
    private ImageView imgEarthIcon;
    private LinearLayout outerLayout;
    private LinearLayout outerLayoutRoom;
    private LinearLayout teamContactContainer;
    private View view;
    private MenuItem chat;
    private MenuItem share;
    private MenuItem edit;
    private ToggleButton info, member;
    private MenuItem mail, task;
    private Button goToChatRoom;

    /**
     * Members of the shown group, sorted by Utils.performSorting. They are used to test whether
     * the signed-in user belongs to the group, to collect login emails, and to rebuild the member
     * list when GroupInfoReceiver removes one.
     */
    private ArrayList<EmployeeQuickView> employeeQuickViews;
    private PhoneNumberHelper phoneNumberHelper;
    /**
     * Rows rendered by setViewForInfo. Each set*Data method clears it before refilling, so rows
     * are not duplicated when the screen reloads.
     */
    private ArrayList<ProfileInfoContact> contactInfo;
    private TeamModel teamModel = null;
    private DepartmentModel departmentModel = null;
    private LocationModel location = null;
    /**
     * Set to true by setDefaultTimeZone when the resolved time zone id fails validation. Once it
     * is true, updateTime starts no new refresh thread, and nothing shown here sets it back to
     * false.
     */
    private boolean isTimeZoneMisMatch = false;
    private GroupInfoReceiver groupInfoReceiver;
    private GroupResultReceiver resultReceiver;
    /**
     * Shared by the call buttons, the contact value taps and the chat-room button, so a tap on any
     * of them restarts the debounce window for all of them.
     */
    private long mLastClickTime = 0;
    /**
     * This list and opTypeList are built by initObserverLocationList and passed to
     * Notifier.register, limiting updateUI to changes in those tables and operations.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private String employeeId = "";
    private ProgressDialog progressDialog;
    /**
     * The thread that currently refreshes the location time. It is interrupted in onDestroy and
     * before updateTime starts a replacement, so at most one thread started by this instance keeps
     * looping.
     */
    private Thread timeThread;

    /**
     * Name of the loaded entity. onSuccess passes it as the thread name when it opens a newly
     * created room.
     */
    private String entityName = "";
    /**
     * ReceiverType id of the shown entity, starting at NONE. It is set when the intent is read or
     * an activity result arrives, and it is passed to the chat-room lookups. For locations the
     * first read assigns it inside a posted runnable, so it changes only when that runnable runs.
     */
    private int memberType = ReceiverType.NONE.getId();
    private String createdRoomId = "";
    private String chatThreadId = "";
    /**
     * Set to true when the signed-in user is found among the members and a thread id resolves for
     * the default room. While it is false, the set*Data methods fall back to a room-membership
     * query to decide whether the button is shown.
     */
    private boolean recordNotFound = false;
    /**
     * Kept so that onFailure does not open a second error dialog while one is still showing.
     */
    private AlertDialog alertDialog = null;
    /**
     * Options for the copy sheet. It is rebuilt with a single "copy" entry right before each
     * showDialog call, because showDialog hands it straight to the adapter.
     */
    private List<String> copyOption = null;
    private static final String LABEL = "label";
    private boolean showMemberList ;


    public GroupInfoFragment() {
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    /**
     * Left empty, so progress reports from the UpdateUICallback interface have no effect on this
     * screen.
     */
    @Override
    public void updateProgress(String table, String description, int totalOperation) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // The root view must exist before viewInit looks up its children, and it is what this
        // method returns.
        view = inflater.inflate(R.layout.activity_team_info, container, false);
        employeeId = EwpSession.getSharedInstance().getEmpID();
        phoneNumberHelper = new PhoneNumberHelper(com.galnelia.bizchat.utils.Utils.getCountryCode(getActivity()));
        mContext = FacebookSdk.getApplicationContext();
        // The lists must exist and viewInit must have bound the widgets before getAndSetIntentData
        // runs, because that call fills the lists and changes those widgets.
        initLists();
        viewInit();
        // Receives "refreshViewGroup" broadcasts on the activity; onDestroy unregisters this same
        // receiver instance.
        IntentFilter intentFilter = new IntentFilter("refreshViewGroup");
        groupInfoReceiver = new GroupInfoReceiver();
        getActivity().registerReceiver(groupInfoReceiver, intentFilter);
        mDrawableBuilder = TextDrawable.builder().round();
        // This call sets intentType, which initObserverLocationList below switches on, so the two
        // calls must stay in this order.
        getAndSetIntentData();

        initObserverLocationList(intentType);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The static wheel is cleared only if it still belongs to this fragment's layout, so an
        // instance created later keeps its own reference.
        if (view != null && loading == view.findViewById(R.id.loading)) {
            loading = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Interrupting the thread ends its refresh loop, so the thread stops posting updates to an
        // activity that is going away.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        if (groupInfoReceiver != null) {
            getActivity().unregisterReceiver(groupInfoReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reads the id, type and source from the host activity's intent, sets memberType, loads the
     * matching entity, and then renders the contact rows and relabels the chat-room button.
     * Activity.runOnUiThread runs a runnable at once when called on the UI thread, so in that case
     * each set*Data call finishes before setViewForInfo reads contactInfo.
     */
    private void getAndSetIntentData() {
        Intent intent = getActivity().getIntent();

        if (intent != null) {
            groupItemId = intent.getStringExtra("teamName");
            intentType = intent.getStringExtra("type");
            intentFrom = intent.getStringExtra("from");
            // showMemberList changes only when the extra is present; otherwise it keeps its
            // previous value, which is false on a new instance.
            if(intent.hasExtra("RedirectMemberList")){
                showMemberList = intent.getBooleanExtra("RedirectMemberList", false);
            }

            if (groupItemId != null) {
                // Runs only when an id is present. A null type would make this switch throw
                // NullPointerException, and an unknown type loads nothing, which leaves
                // contactInfo empty so the "no data" placeholder appears.
                switch (intentType) {
                    case "Team":
                        memberType = ReceiverType.TEAM.getId();
                        // Teams and departments have no local time, so the time row is hidden and
                        // the picture gets a bottom padding of 7 px to make up for it.
                        localTimeRelativeLayout.setVisibility(View.GONE);
                        profileImageLayout.setPadding(0, 0, 0, 7);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTeamData();
                            }
                        });
                        break;
                    case "Department":
                        memberType = ReceiverType.DEPARTMENT.getId();
                        localTimeRelativeLayout.setVisibility(View.GONE);
                        profileImageLayout.setPadding(0, 0, 0, 7);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDepartmentData();
                            }
                        });
                        break;
                    case "Location":
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For locations, the time row first shows the device's own time
                                // and time zone; setDefaultTimeZone, started through updateTime
                                // below, replaces these with the location's values.
                                memberType = ReceiverType.LOCATION.getId();
                                localTimeRelativeLayout.setVisibility(View.VISIBLE);
                                profileImageLayout.setPadding(0, 0, 0, 0);
                                txtTimeZone.setVisibility(View.VISIBLE);
                                txtDay.setVisibility(View.VISIBLE);
                                imgEarthIcon.setVisibility(View.VISIBLE);
                                txtDay.setText(com.galnelia.bizchat.utils.Utils.getTime());
                                txtTimeZone.setText(com.galnelia.bizchat.utils.Utils.getTimeZone(getActivity()));
                            }
                        });

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setLocationData();
                            }
                        });
                        // Starts the per-second refresh for locations only, after the location
                        // model load has been posted above.
                        updateTime();
                        break;
                }
            }
            // Both calls run even when the id is missing, so the container always shows either
            // rows or the placeholder, and the button label always matches the stored default
            // room.
            setViewForInfo();
            setGotToChatTxt();
        }
    }

    /**
     * Setting Go To Chat
     */
    private void setGotToChatTxt() {
        // Changes only the label: "create" when the default room id for this entity and memberType
        // is empty or the empty UUID, and "go to" otherwise. Whether the button is visible is
        // decided by the set*Data methods.
        try {

            ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
            String defaultRoom = chatRoomDataService.getDefaultChatRoomId(groupItemId, memberType);

            if (TextUtils.isEmpty(defaultRoom) || Utils.emptyUUID().toString().equalsIgnoreCase(defaultRoom)) {
                goToChatRoom.setText(getString(R.string.EDCreateChatRoom));
            } else {
                goToChatRoom.setText(getString(R.string.EDGoToChatRoom));
            }

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setGotToChatTxt: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    private void initLists() {
        employeeQuickViews = new ArrayList<>();
        contactInfo = new ArrayList<>();
    }

    /**
     * Binds the widgets and applies the app typeface. The chat-room button and its container start
     * hidden until a set*Data method decides to show them, and a long press on the name opens the
     * copy sheet with the name text.
     */
    private void viewInit() {
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        typeId = (TextView) view.findViewById(R.id.id_type);
        typeId.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        typeIdMember = (TextView) view.findViewById(R.id.id_type1);
        typeIdMember.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        teamContactContainer = (LinearLayout) view.findViewById(R.id.id_team_contact_container);
        teamImage = (BezelImageView) view.findViewById(R.id.team_image);
        tvName = (TextView) view.findViewById(R.id.team_name);
        tvName.setTypeface(EdApplication.HELVETICA_NEUE);
        profileImageLayout = (RelativeLayout) view.findViewById(R.id.profileImageLayout);
        localTimeRelativeLayout = (RelativeLayout) view.findViewById(R.id.id_local_time);
        txtTimeZone = (TextView) view.findViewById(R.id.id_time_zone);
        txtTimeZone.setTypeface(EdApplication.HELVETICA_NEUE);
        timeDifference = (TextView) view.findViewById(R.id.id_time_zone_difference);
        timeDifference.setTypeface(EdApplication.HELVETICA_NEUE);
        txtDay = (TextView) view.findViewById(R.id.id_day);
        txtDay.setTypeface(EdApplication.HELVETICA_NEUE);
        imgEarthIcon = (ImageView) view.findViewById(R.id.id_earth);
        outerLayoutRoom = (LinearLayout) view.findViewById(R.id.outer_layout_new);
        goToChatRoom = (Button) view.findViewById(R.id.GoToChatRoom);
        goToChatRoom.setTypeface(EdApplication.HELVETICA_NEUE);
        outerLayoutRoom.setVisibility(View.GONE);
        goToChatRoom.setVisibility(View.GONE);
        goToChatRoom.setOnClickListener(this);

        tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyOption = new ArrayList<>();
                copyOption.add(getResources().getString(R.string.ChatCopy));
                showDialog(tvName.getText().toString());
                return true;
            }
        });

    }

    /**
     * Clears the container and adds one label view plus one row container for each contactInfo
     * entry. Phone rows get a call button, address rows get a map button, and email rows open mail
     * when tapped. After the rows are built, the container margins are adjusted to the user's font
     * scale.
     */
    public void setViewForInfo() {
        teamContactContainer.removeAllViews();
        typeId.setBackgroundResource(R.drawable.profile_textview_rounded_rectangle_shape);
        typeId.setText(getResources().getString(R.string.CommonContactMob));
        typeId.setTextColor(getResources().getColor(R.color.color_contacts_textview));
        typeIdMember.setVisibility(View.GONE);

        // An empty list gets one placeholder text, and the loop below then adds nothing.
        if (contactInfo.isEmpty()) {
            teamContactContainer.addView(NoDataAvailable());
        }

        for (int index = 0; index < contactInfo.size(); index++) {

            /* Dynamically add the views for labels */

            LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams iplm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iplm.setMargins(0, 0, 30, 0);
            iplm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout.LayoutParams ipl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ipl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout.LayoutParams ipl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams ipl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Every generated button gets a unique id so that RelativeLayout LEFT_OF rules can
            // refer to it within the row.
            ImageButton imageButtonCall = new ImageButton(getActivity());
            imageButtonCall.setId(ViewId.getInstance().getUniqueId());
            imageButtonCall.setBackgroundResource(R.drawable.icon_call);
            imageButtonCall.setLayoutParams(iplm);

            // The SMS button is never shown. It is added only to "mobile" rows, where it sits just
            // left of the call button with a 30 px right margin and pushes the value text further
            // left.
            ImageButton imageButtonSMS = new ImageButton(getActivity());
            imageButtonSMS.setBackgroundResource(R.drawable.icon_call);
            imageButtonSMS.setVisibility(View.GONE);
            imageButtonSMS.setId(ViewId.getInstance().getUniqueId());
            imageButtonSMS.setTag(index);

            ImageButton imageButtonMap = new ImageButton(getActivity());
            imageButtonMap.setLayoutParams(iplm);
            imageButtonMap.setId(ViewId.getInstance().getUniqueId());
            imageButtonMap.setBackgroundResource(R.drawable.address_map_arrow);


            TextView tvLabel = new TextView(getActivity());
            tvLabel.setText(contactInfo.get(index).getContactType());
            tvLabel.setTextColor(getResources().getColor(R.color.lightTeal));
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            tvLabel.setLayoutParams(ipl);
            tvLabel.setTypeface(EdApplication.HELVETICA_NEUE);
            TextView tvData = new TextView(getActivity());

            tvData.setLayoutParams(ipl);
            tvData.setText(contactInfo.get(index).getContactValue());
            tvData.setTextColor(getResources().getColor(R.color.black));
            tvData.setTypeface(null, Typeface.NORMAL);
            tvData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            tvData.setTypeface(EdApplication.HELVETICA_NEUE);
            tvData.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvData.setTag(index);
            // The value is captured here so the long-press listener copies this row's value, not
            // whatever value a later pass of the loop reads.
            final String valueType = contactInfo.get(index).getContactValue();

            tvData.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyOption = new ArrayList<>();
                    copyOption.add(getResources().getString(R.string.ChatCopy));
                    showDialog(valueType.toString());
                    return true;
                }

            });


            // Manager names stay on one line and are cut off with an ellipsis. Other values may
            // wrap, which lets a location address joined with newlines show on several lines.
            if (contactInfo.get(index).getContactType().equalsIgnoreCase("manager")) {
                tvData.setSingleLine(true);
                tvData.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                tvData.setSingleLine(false);
            }

            RelativeLayout mainContainerLay = new RelativeLayout(getActivity());
            mainContainerLay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // This replaces the RelativeLayout params set on the line above. The row's parent is
            // the LinearLayout container, so these LinearLayout params are the ones that apply.
            mainContainerLay.setLayoutParams(lpl);
            mainContainerLay.addView(tvData);

            // A row with a null or empty value is still added to the container, but both the row
            // and its label are hidden.
            if (contactInfo.get(index).getContactValue() == null || "".equals(contactInfo.get(index).getContactValue())) {
                mainContainerLay.setVisibility(View.GONE);
                tvLabel.setVisibility(View.GONE);
            } else {
                mainContainerLay.setVisibility(View.VISIBLE);
                tvLabel.setVisibility(View.VISIBLE);
            }

            // An "other" row, or a "work" row whose value has no '@', gets a call button at the
            // right edge. The value text is then re-added with params that place it left of that
            // button.
            if (tvLabel.getText().toString().equalsIgnoreCase("other") || (tvLabel.getText().toString().equalsIgnoreCase("work") && !tvData.getText().toString().contains("@"))) {
                imageButtonCall.setTag(index);
                mainContainerLay.addView(imageButtonCall);
                ipl2.addRule(RelativeLayout.LEFT_OF, imageButtonCall.getId());
                ipl2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                tvData.setLayoutParams(ipl2);

                mainContainerLay.removeView(tvData);
                mainContainerLay.addView(tvData);
            }

            // A mobile row places the call button at the right edge, the hidden SMS spacer left of
            // it, and the value left of the spacer with a 15 px right margin. It also records the
            // number and sets smsFlag.
            if (tvLabel.getText().toString().equalsIgnoreCase("mobile")) {
                number = tvData.getText().toString();
                imageButtonCall.setTag(index);
                ipl1.addRule(RelativeLayout.LEFT_OF, imageButtonCall.getId());
                ipl1.setMargins(0, 0, 30, 0);
                imageButtonSMS.setLayoutParams(ipl1);
                mainContainerLay.addView(imageButtonCall);
                mainContainerLay.addView(imageButtonSMS);


                ipl2.addRule(RelativeLayout.LEFT_OF, imageButtonSMS.getId());
                ipl2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ipl2.setMargins(0, 0, 15, 0);
                tvData.setLayoutParams(ipl2);
                mainContainerLay.removeView(tvData);
                mainContainerLay.addView(tvData);
                smsFlag = true;
            }
            // Any value containing '@' is recorded, whatever its label, so after the loop emailId
            // holds the last such value in row order.
            if (tvData.getText().toString().contains("@")) {
                emailId = tvData.getText().toString();
                mailFlag = true;
            }
            // An address row adds the map button and puts the value, with its 15 px right margin,
            // left of that button. Only setLocationData creates address rows, so the location
            // model is loaded whenever this button can be tapped.
            if (tvLabel.getText().toString().equalsIgnoreCase("address")) {
                mainContainerLay.addView(imageButtonMap);
                mainContainerLay.removeView(tvData);
                ipl1.addRule(RelativeLayout.LEFT_OF, imageButtonMap.getId());
                ipl1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ipl1.setMargins(0, 0, 15, 0);
                tvData.setLayoutParams(ipl1);
                mainContainerLay.addView(tvData);
            }
            // These checks are case-sensitive, while the ones above ignore case. Phone and email
            // labels are lowercased when they are built, so they match here. Every other label,
            // such as Manager, Description or address, gets an invisible icon placed where the
            // call button would be.
            if (!tvLabel.getText().toString().equals("work") && !tvLabel.getText().toString().equals("other") && !tvLabel.getText().toString().equals("mobile")) {
                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(iplm);
                iv.setImageResource(R.drawable.icon_call);
                iv.setId(ViewId.getInstance().getUniqueId());
                iv.setAlpha(0);
                iv.setVisibility(View.INVISIBLE);
                mainContainerLay.addView(iv);
            }

            // Each label is added just before its row, so the container alternates between label
            // and row.
            teamContactContainer.addView(tvLabel);
            teamContactContainer.addView(mainContainerLay);

            /* Dynamically add the views for labels End*/

            //Make A Call
            imageButtonCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView v1 = (ImageView) view;
                    Integer index = (Integer) v1.getTag();
                    ProfileInfoContact contact = contactInfo.get(index);
                    if (contact != null) {
                        if (contact.getWithoutFormattedNum() != null) {
                            if (!(SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME)) {
                                com.galnelia.bizchat.utils.Utils.makeACall(contact.getWithoutFormattedNum(), getActivity());
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                        }
                    }
                }
            });

            // Open, mail or call depending on the contact type

            tvData.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    TextView view = (TextView) v;
                    Integer index = (Integer) view.getTag();
                    ProfileInfoContact contact = contactInfo.get(index);
                    String type = contact.getContactType();


                    // This case matches only when the resource label set by setDepartmentData
                    // reads "Parent Department". Tapping opens this screen again for the parent
                    // department, unless the parent id is the empty UUID.
                    if ("Parent Department".equalsIgnoreCase(type)) {
                        if (!departmentModel.getDepartment().getParentDepartmentId().equals(Utils.emptyUUID())) {
                            Intent intent = new Intent(getActivity(), GroupInfoActivityNew.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("teamName", departmentModel.getDepartment().getParentDepartmentId().toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("type", "Department");
                            intent.putExtra("from", "profile");
                            startActivity(intent);
                        }
                    } else if ("Manager".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("employeeData", managerId);
                        startActivity(intent);
                    } else if (view.getText().toString().contains("@")) {
                        String[] array = {view.getText().toString()};
                        com.galnelia.bizchat.utils.Utils.sendEmail(array, getActivity());
                    } else if ("work".equalsIgnoreCase(type) && !view.getText().toString().contains("@")) {

                        if (contact != null) {
                            if (contact.getWithoutFormattedNum() != null) {
                                if (!(SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME)) {
                                    com.galnelia.bizchat.utils.Utils.makeACall(contact.getWithoutFormattedNum(), getActivity());
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                            }
                        }
                    } else if ("mobile".equalsIgnoreCase(type) || "other".equalsIgnoreCase(type)) {

                        if (contact != null) {
                            if (contact.getWithoutFormattedNum() != null) {
                                if (!(SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME)) {
                                    com.galnelia.bizchat.utils.Utils.makeACall(contact.getWithoutFormattedNum(), getActivity());
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }


                }

            });

            // Map
            imageButtonMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    intent.putExtra("location", location.getLocation().getEntityId().toString());
                    intent.putExtra("isLatLng", false);
                    startActivity(intent);

                }
            });

        }
        Resources resource = this.getResources();
        // The same dimension is used for the left margin and as the base of the top and bottom
        // margins.
        int topPadding = (int) getResources().getDimension(R.dimen.contact_container_margin_left);
        float scaledDensity = this.getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams contactsContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        float fontScale = com.galnelia.bizchat.utils.Utils.getConfigurationForUser(getActivity().getContentResolver(), getActivity().getResources().getConfiguration());
        int wrapWidthHeightSmall;
        int changeConst;
        // Small font scales push the container down and reduce the bottom gap, and large ones do
        // the opposite. For example, at scale 1.15 and density 2.0, the values are -2 px and +2
        // px, giving a top margin of base - 2 and a bottom margin of base + 2. A scale of exactly
        // 1.00 falls into the else branch, where both values are 0.
        if (fontScale < 1.00) {
            wrapWidthHeightSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resource.getDisplayMetrics());
            changeConst = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, resource.getDisplayMetrics());
        } else if (fontScale > 1.00 && fontScale < 1.29) {
            wrapWidthHeightSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1, resource.getDisplayMetrics());
            changeConst = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resource.getDisplayMetrics());
        } else if (fontScale >= 1.29) {
            wrapWidthHeightSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, resource.getDisplayMetrics());
            changeConst = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resource.getDisplayMetrics());
        } else {
            changeConst = 0;
            wrapWidthHeightSmall = 0;
        }

        int bottomMargin = changeConst + topPadding;
        // On device models whose name contains this string, the bottom margin is reduced by a
        // further 3 px.
        if (Build.MODEL.contains("Nexus 5")) {
            bottomMargin = bottomMargin - 3;
        }

        contactsContainerParams.setMargins(topPadding, wrapWidthHeightSmall + topPadding, 0, bottomMargin);

        teamContactContainer.setLayoutParams(contactsContainerParams);
        menuOptions = true;

    }


    /**
     * GO To Chat Clicks
     *
     * @param v View
     */

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.GoToChatRoom) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME) {
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();
            try {
                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                String result = chatRoomDataService.getDefaultChatRoomId(groupItemId, memberType);
                Log.i("GoToChatRoom", "result=" + result);

                if (TextUtils.isEmpty(result) || Utils.emptyUUID().toString().equalsIgnoreCase(result)) {
                    goToChatRoom.setClickable(false);
                    loading.setVisibility(View.VISIBLE);
                    createDefalutRoom();
                } else {
                    String threadId = chatRoomDataService.getThreadIdFromRoomId(result);
                    if (!TextUtils.isEmpty(threadId)) {
                        ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                        String threadName = chatThreadDataService.getThreadName(threadId);
                        Intent intent = new Intent(getActivity(), ChatGroupMessageThread.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ThreadName", threadName);
                        intent.putExtra("ThreadID", threadId.toString());
                        intent.putExtra("IsActive", true);
                        intent.putExtra("ThreadType", ChatThreadType.CHATROOM.getId());
                        intent.putExtra("IsOneToOne", false);
                        intent.putExtra("IsCustom", true);
                        intent.putExtra("ChatRoomId", result);
                        startActivityForResult(intent, 2);
                    } else {
                        Log.i("GoToChatRoom", "threadId=" + threadId);
                    }
                }
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onClick: Exception: " + EwpException.toString(e.getStackTrace()));
            }
        }

    }


    /**
     * Maps intentType to the entity type expected by ChatRoom.createDefaultRoomForEntity and
     * passes this fragment as the callback, so the outcome arrives in onSuccess or onFailure.
     */
    public void createDefalutRoom() {
        try {

            switch (intentType) {
                case "Team":

                    ChatRoom chatRoom = new ChatRoom();
                    chatRoom.createDefaultRoomForEntity(groupItemId, EDEntityType.EMPLOYEE_GROUP.getId(), this);

                    break;
                case "Department":

                    ChatRoom chatRoom1 = new ChatRoom();
                    chatRoom1.createDefaultRoomForEntity(groupItemId, EDEntityType.DEPARTMENT.getId(), this);

                    break;
                case "Location":

                    ChatRoom chatRoom2 = new ChatRoom();
                    chatRoom2.createDefaultRoomForEntity(groupItemId, EDEntityType.LOCATION.getId(), this);

                    break;
            }

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: creatDefalutRoom: Exception: " + EwpException.toString(e.getStackTrace()));
            com.galnelia.bizchat.utils.Utils.log(getActivity(), "GroupInfoActivity " + e);
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // The menu is cleared before inflating so that items from earlier calls are not added
            // twice.
            menu.clear();
        }
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_team_info, menu);

        edit = menu.findItem(R.id.action_edit);
        task = menu.findItem(R.id.action_task);
        // setMenuData needs edit to be assigned first, because it sets that item's visibility.
        setMenuData();
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                GroupInfoActivityNew.index = 0;
                getActivity().finish();
                break;

            case R.id.PFLeftDrawerChat:
                startChat();
                break;

            // The entity is reloaded before opening the edit screen, so the model fields hold
            // fresh data. If the load fails or returns null, the edit screen is not opened; a type
            // that matches none of the three cases goes straight to the edit screen.
            case R.id.action_edit:
                if (intentType.equalsIgnoreCase("Department")) {
                    DepartmentDataService dds = new DepartmentDataService();
                    try {
                        departmentModel = dds.getDepartmentEntityAsModel(UUID.fromString(groupItemId));

                        if (departmentModel != null) {
                            goToEditScreen();
                        }
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onOptionsItemSelected: getDepartmentEntityAsModel: Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                } else if (intentType.equalsIgnoreCase("Team")) {
                    EmployeeGroupDataService edgs = new EmployeeGroupDataService();
                    try {
                        teamModel = edgs.getTeamModelFromTeamId(UUID.fromString(groupItemId));

                        if (teamModel != null) {
                            goToEditScreen();
                        }
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onOptionsItemSelected: getTeamModelFromTeamId: Exception: " + EwpException.toString(e.getStackTrace()));
                    }

                } else if (intentType.equalsIgnoreCase("Location")) {

                    LocationDataService locationService = new LocationDataService();
                    try {
                        location = locationService.getLocationEntityAsModel(UUID.fromString(groupItemId));

                        if (location != null) {
                            goToEditScreen();
                        }
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onOptionsItemSelected: getLocationEntityAsModel: Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                } else {
                    goToEditScreen();
                }
                break;

            case R.id.action_email:
                sendEmail();
                break;
            case R.id.action_task:
                createTask();
                break;


            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds a single task assignee from the loaded team or department, using the entity id as its
     * entity, employee and member id, and then opens the add-task screen. For any other type, the
     * entry carries only its op type. The team or department model must already be loaded before
     * this runs.
     */
    @Override
    public void createTask() {

        String memberType = Commons.AssignTo;
        String operationType = Commons.Add;
        ArrayList<TMTaskMemberModel> membersList = new ArrayList<>();
        TMTaskMemberModel tmv = new TMTaskMemberModel();

        if (intentType.equalsIgnoreCase("Team")) {
            tmv.setEntityId(teamModel.getTeam().getEntityId());
            tmv.setAssigned(true);
            tmv.setEmpId(teamModel.getTeam().getEntityId());
            tmv.setMemberId(teamModel.getTeam().getEntityId());
            tmv.setEntityType(EDEntityType.EMPLOYEE_GROUP.getId());
            tmv.setMemberType(EDEntityType.EMPLOYEE_GROUP.getId());
            // The creation date is the device time mapped to corrected UTC through
            // DeviceToAccurateTimeMapperNew.
            tmv.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));

            tmv.setName(teamModel.getTeam().getName());
            tmv.setName2("");

        } else if (intentType.equalsIgnoreCase("Department")) {

            tmv.setEntityId(departmentModel.getDepartment().getEntityId());
            tmv.setAssigned(true);
            tmv.setEmpId(departmentModel.getDepartment().getEntityId());
            tmv.setMemberId(departmentModel.getDepartment().getEntityId());
            tmv.setEntityType(EDEntityType.DEPARTMENT.getId());
            tmv.setMemberType(EDEntityType.DEPARTMENT.getId());
            tmv.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
            tmv.setName(departmentModel.getDepartment().getName());
            tmv.setName2("");
        }
        tmv.setOpType(DatabaseOperationType.ADD);
        membersList.add(tmv);

        Intent intent = new Intent(FacebookSdk.getApplicationContext(), AddTaskActivity.class);
        intent.putExtra("OperationType", operationType);
        intent.putExtra("MemberType", memberType);
        intent.putExtra("MemberList", membersList);
        intent.putExtra("People", true);
        startActivity(intent);
    }

    /**
     * Uses request code 1, which onActivityResult handles by reading back the id, type and source
     * and reloading the screen.
     */
    public void goToEditScreen() {
        if (groupItemId != null) {
            Intent intent = new Intent(getActivity(), GroupEditActivity.class);
            intent.putExtra("teamName", groupItemId);
            intent.putExtra("type", intentType);
            intent.putExtra("from", intentFrom);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Setting team information
     **/

    public void setTeamData() {

        // Loads the team and rebuilds its rows in this order: Manager, then phones, then emails,
        // then Description. If the load throws, teamModel keeps whatever value it had before.
        if (groupItemId != null) {

            EmployeeGroupDataService edgs = new EmployeeGroupDataService();
            try {
                teamModel = edgs.getTeamModelFromTeamId(UUID.fromString(groupItemId));
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setTeamData: getTeamModelFromTeamId: Exception: " + EwpException.toString(e.getStackTrace()));
            }

            if (teamModel != null) {
                contactInfo.clear();
                if (teamModel.getTeam() != null) {
                    entityName = teamModel.getTeam().getName();
                    tvName.setText(teamModel.getTeam().getName());

                    if (teamModel.getTeam().getManagerName() != null && !"".equals(teamModel.getTeam().getManagerName())) {
                        contactInfo.add(new ProfileInfoContact("Manager", teamModel.getTeam().getManagerName()));
                    }
                    Thumbnail thumbnail = teamModel.getThumbnail();
                    if (thumbnail != null && thumbnail.getEntityId() != null && !"".equals(thumbnail.getEntityId())) {
                        com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), "", "", thumbnail.getEntityId().toString(), thumbnail.getFileName(), teamImage, intentType);
                    } else {
                        teamImage.setImageDrawable(getResources().getDrawable(R.drawable.default_teams));
                    }
                }


                // Two passes over the same list place every phone before every email, whatever
                // their stored order. For example, the list [email A, work phone B] gives the rows
                // "work B" and then "email A". commType is reset after each entry, so an entry of
                // the wrong kind adds nothing in that pass.
                if (teamModel.getCommunications() != null) {
                    List<Communication> arrComm = teamModel.getCommunications();
                    String commType = null;
                    for (Communication communication : arrComm) {

                        if (communication.getCommunicationType() == CommunicationType.PHONE) {
                            commType = com.galnelia.bizchat.utils.Utils.getPhoneLabel(communication.getCommunicationSubType());
                        }


                        if (commType != null && !"".equals(commType)) {
                            // Phone rows keep both the formatted number for display and the raw
                            // value, which the call handlers read through getWithoutFormattedNum.
                            contactInfo.add(new ProfileInfoContact(commType.toLowerCase(), com.galnelia.bizchat.utils.Utils.getFormattedNumber(communication.getValue(), phoneNumberHelper), communication.getValue()));
                        }


                        commType = null;
                    }

                    for (Communication communication : arrComm) {
                        if (communication.getCommunicationType() == CommunicationType.EMAIL) {
                            commType = "email";
                        }

                        if (commType != null && !"".equals(commType)) {
                            contactInfo.add(new ProfileInfoContact(commType.toLowerCase(), communication.getValue()));
                        }

                        commType = null;
                    }
                }


                if (teamModel.getTeam() != null) {
                    if (teamModel.getTeam().getDescription() != null && !"".equals(teamModel.getTeam().getDescription())) {
                        contactInfo.add(new ProfileInfoContact("Description", teamModel.getTeam().getDescription()));
                    }
                    // managerId is stored as a string, which the create-room check and setMenuData
                    // read later.
                    managerId = teamModel.getTeam().getManagerId().toString();
                }

            }

            if (teamModel != null) {

                employeeQuickViews.clear();
                employeeQuickViews.addAll(com.galnelia.bizchat.utils.Utils.performSorting(teamModel.getEmployeeList()));

                // When the team has a default room, the member list is searched for the signed-in
                // user. If the user is found and a thread resolves, the button is shown with the
                // "go to" label and the loop stops at that match. Members before the match hide
                // the button and reset recordNotFound.
                if (!teamModel.getTeam().getTeamDefaultChatRoomId().equals(Utils.emptyUUID())) {

                    for (int index = 0; index < employeeQuickViews.size(); index++) {

                        if (EwpSession.getSharedInstance().getUserId().equals(employeeQuickViews.get(index).getEmployeeUserId())) {
                            ChatRoomData chatRoomDataService = new ChatRoomData();
                            try {
                                String result = chatRoomDataService.getDefaultChatRoomId(groupItemId, memberType);
                                String threadId = chatRoomDataService.getThreadIdFromRoomId(result);
                                if (!TextUtils.isEmpty(threadId)) {
                                    outerLayoutRoom.setVisibility(View.VISIBLE);
                                    goToChatRoom.setVisibility(View.VISIBLE);

                                    goToChatRoom.setText(getResources().getString(R.string.EDGoToChatRoom));
                                    recordNotFound = true;
                                }
                            } catch (EwpException e) {
                                e.printStackTrace();
                                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setTeamData: getDefaultChatRoomId: Exception: " + EwpException.toString(e.getStackTrace()));
                            }
                            break;

                        } else {
                            outerLayoutRoom.setVisibility(View.GONE);
                            goToChatRoom.setVisibility(View.GONE);
                            recordNotFound = false;
                        }
                    }

                    // When no matching member led to a thread, the button is shown only if the
                    // user is recorded as a member of the default room. It is hidden first so that
                    // a false result leaves it hidden.
                    if (recordNotFound == false) {
                        try {
                            ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                            boolean isEmpResult = chatRoomDataService.checkRoomMemberExist(teamModel.getTeam().getTeamDefaultChatRoomId().toString(), EwpSession.getSharedInstance().getUserId().toString());


                            outerLayoutRoom.setVisibility(View.GONE);
                            goToChatRoom.setVisibility(View.GONE);

                            if (isEmpResult) {
                                outerLayoutRoom.setVisibility(View.VISIBLE);
                                goToChatRoom.setVisibility(View.VISIBLE);
                            }
                        } catch (EwpException e) {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setTeamData: getDefaultChatRoomId2: Exception: " + EwpException.toString(e.getStackTrace()));
                        }


                    }
                } else {

                    // When the team has no default room, only its manager sees the button, and it
                    // carries the "create" label.
                    if (employeeId.equalsIgnoreCase(managerId)) {

                        outerLayoutRoom.setVisibility(View.VISIBLE);
                        goToChatRoom.setVisibility(View.VISIBLE);
                        goToChatRoom.setText(getResources().getString(R.string.EDCreateChatRoom));
                    } else {
                        outerLayoutRoom.setVisibility(View.GONE);
                        goToChatRoom.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Setting department data
     **/
    public void setDepartmentData() {
        // Loads the department and rebuilds its rows in this order: parent department, Manager,
        // phones, emails, then Description. The chat-room rules are the same as for teams, except
        // that the member search runs only when the department has members.
        if (groupItemId != null) {
            DepartmentDataService dds = new DepartmentDataService();
            try {
                departmentModel = dds.getDepartmentEntityAsModel(UUID.fromString(groupItemId));
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setDepartmentData: getDepartmentEntityAsModel: Exception: " + EwpException.toString(e.getStackTrace()));
            }

            if (departmentModel != null) {
                contactInfo.clear();


                if (departmentModel.getDepartment() != null) {

                    // A department with no parent name shows the tenant name instead, so the
                    // parent row is never blank.
                    if (TextUtils.isEmpty(departmentModel.getDepartment().getParentDepartmentName())) {
                        TenantData tenantData = new TenantData();
                        String tenantName = tenantData.getTenantNameFromTenantId();
                        departmentModel.getDepartment().setParentDepartmentName(tenantName);
                    }


                    entityName = departmentModel.getDepartment().getName();
                    tvName.setText(departmentModel.getDepartment().getName());

                    if (departmentModel.getDepartment() != null) {
                        contactInfo.add(new ProfileInfoContact(getResources().getString(R.string.EDParentDepartment), departmentModel.getDepartment().getParentDepartmentName()));
                    }
                    if (departmentModel.getDepartment().getHeadOfDepartmentName() != null && !"".equals(departmentModel.getDepartment().getHeadOfDepartmentName())) {
                        contactInfo.add(new ProfileInfoContact("Manager", departmentModel.getDepartment().getHeadOfDepartmentName()));
                    }
                    Thumbnail thumbnail = departmentModel.getThumbnail();
                    if (thumbnail != null && thumbnail.getEntityId() != null && !"".equals(thumbnail.getEntityId())) {
                        com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), "", "", thumbnail.getEntityId().toString(), thumbnail.getFileName(), teamImage, intentType);
                    } else {
                        teamImage.setImageDrawable(getResources().getDrawable(R.drawable.default_department));
                    }
                }


                if (departmentModel.getCommunications() != null) {
                    List<Communication> arrComm = departmentModel.getCommunications();
                    String commType = null;
                    for (Communication communication : arrComm) {

                        if (communication.getCommunicationType() == CommunicationType.PHONE) {

                            commType = com.galnelia.bizchat.utils.Utils.getPhoneLabel(communication.getCommunicationSubType());

                        }


                        if (commType != null && !"".equals(commType)) {
                            contactInfo.add(new ProfileInfoContact(commType.toLowerCase(), com.galnelia.bizchat.utils.Utils.getFormattedNumber(communication.getValue(), phoneNumberHelper), communication.getValue()));
                        }


                        commType = null;
                    }

                    for (Communication communication : arrComm) {
                        if (communication.getCommunicationType() == CommunicationType.EMAIL) {
                            commType = "email";
                        }

                        if (commType != null && !"".equals(commType)) {
                            contactInfo.add(new ProfileInfoContact(commType.toLowerCase(), communication.getValue()));
                        }

                        commType = null;
                    }
                }


                if (departmentModel.getDepartment() != null) {

                    if (departmentModel.getDepartment().getDescription() != null && !"".equals(departmentModel.getDepartment().getDescription())) {
                        contactInfo.add(new ProfileInfoContact("Description", departmentModel.getDepartment().getDescription()));
                    }
                    // managerId takes the head of department's id; the head must be non-null for
                    // toString to succeed.
                    managerId = departmentModel.getDepartment().getHeadOfDepartment().toString();
                }

            }


            if (departmentModel != null) {

                employeeQuickViews.clear();
                employeeQuickViews.addAll(com.galnelia.bizchat.utils.Utils.performSorting(departmentModel.getEmployeeList()));

                // Chat room logic
                if (!departmentModel.getDepartment().getDepDefaultChatRoomId().equals(Utils.emptyUUID())) {
                    // With no members, the button keeps the visibility it had before, which is
                    // hidden on first load because viewInit hides it.
                    if (employeeQuickViews.size() != 0) {
                        recordNotFound = false;

                        for (int index = 0; index < employeeQuickViews.size(); index++) {

                            if (EwpSession.getSharedInstance().getUserId().equals(employeeQuickViews.get(index).getEmployeeUserId())) {
                                ChatRoomData chatRoomData = new ChatRoomData();
                                try {
                                    String result = chatRoomData.getDefaultChatRoomId(groupItemId, memberType);
                                    String threadId = chatRoomData.getThreadIdFromRoomId(result);
                                    if (!TextUtils.isEmpty(threadId)) {
                                        outerLayoutRoom.setVisibility(View.VISIBLE);
                                        goToChatRoom.setVisibility(View.VISIBLE);

                                        goToChatRoom.setText(getResources().getString(R.string.EDGoToChatRoom));
                                        recordNotFound = true;
                                    }
                                } catch (EwpException e) {
                                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setDepartmentData: getDefaultChatRoomId: Exception: " + EwpException.toString(e.getStackTrace()));
                                }
                                break;
                            }
                        }

                        if (recordNotFound == false) {

                            try {
                                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                                boolean isEmpResult = chatRoomDataService.checkRoomMemberExist(departmentModel.getDepartment().getDepDefaultChatRoomId().toString(), EwpSession.getSharedInstance().getUserId().toString());


                                outerLayoutRoom.setVisibility(View.GONE);
                                goToChatRoom.setVisibility(View.GONE);

                                if (isEmpResult) {
                                    outerLayoutRoom.setVisibility(View.VISIBLE);
                                    goToChatRoom.setVisibility(View.VISIBLE);
                                }
                            } catch (EwpException e) {
                                e.printStackTrace();
                                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setDepartmentData: getDefaultChatRoomId2: Exception: " + EwpException.toString(e.getStackTrace()));
                            }


                        }
                    }
                } else {

                    if (employeeId.equalsIgnoreCase(managerId)) {

                        outerLayoutRoom.setVisibility(View.VISIBLE);
                        goToChatRoom.setVisibility(View.VISIBLE);
                        goToChatRoom.setText(getResources().getString(R.string.EDCreateChatRoom));
                    } else {
                        outerLayoutRoom.setVisibility(View.GONE);
                        goToChatRoom.setVisibility(View.GONE);
                    }
                }


            }

        }
    }

    /**
     * Setting location data
     **/

    public void setLocationData() {
        // Loads the location and rebuilds its rows in this order: Manager for the coordinator,
        // then phones, emails and address. The chat-room rules are the same as for departments,
        // and managerId takes the coordinator id directly.
        if (groupItemId != null) {
            LocationDataService locationService = new LocationDataService();
            try {
                location = locationService.getLocationEntityAsModel(UUID.fromString(groupItemId));
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setLocationData: getLocationEntityAsModel: Exception: " + EwpException.toString(e.getStackTrace()));
            }
            if (location != null) {
                contactInfo.clear();
                if (location.getLocation() != null) {
                    entityName = location.getLocation().getName();
                    tvName.setText(location.getLocation().getName());
                    if (location.getLocation().getLocationCoordinatorName() != null && !"".equals(location.getLocation().getLocationCoordinatorName())) {
                        contactInfo.add(new ProfileInfoContact("Manager", location.getLocation().getLocationCoordinatorName()));
                    }


                    Thumbnail thumbnail = location.getThumbnail();
                    if (thumbnail != null && thumbnail.getEntityId() != null && !"".equals(thumbnail.getEntityId())) {
                        com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), "", "", thumbnail.getEntityId().toString(), thumbnail.getFileName(), teamImage, intentType);

                    } else {
                        teamImage.setImageDrawable(getResources().getDrawable(R.drawable.default_location));
                    }

                    managerId = location.getLocation().getLocationCoordinator();
                }


                String commType = null;
                List<Communication> arrComm = location.getCommunications();

                if (arrComm != null) {
                    List<Communication> arrCommNumber = location.getCommunications();
                    for (Communication communication : arrCommNumber) {
                        if (communication.getCommunicationType() == CommunicationType.PHONE) {
                            commType = com.galnelia.bizchat.utils.Utils.getPhoneLabel(communication.getCommunicationSubType());
                        }


                        if (commType != null && !"".equals(commType)) {
                            contactInfo.add(new ProfileInfoContact(commType.toLowerCase(), com.galnelia.bizchat.utils.Utils.getFormattedNumber(communication.getValue(), phoneNumberHelper), communication.getValue()));
                        }


                        commType = null;
                    }

                    for (Communication communication : arrCommNumber) {
                        if (communication.getCommunicationType() == CommunicationType.EMAIL) {
                            commType = "email";
                        }

                        if (commType != null && !"".equals(commType)) {
                            contactInfo.add(new ProfileInfoContact(commType.toLowerCase(), communication.getValue()));
                        }

                        commType = null;
                    }

                }


                if (location.getAddress() != null) {
                    String addressLine1 = location.getAddress().getAddress1();
                    String address1 = addressLine1, address2 = null, address3 = null, address4 = null;
                    // The first address line is split into at most four parts; if the split
                    // returns null, the whole line is used as the first part.
                    List<String> splitAddress = Utils.splitAddressIntoParts(addressLine1);
                    if (splitAddress != null) {

                        int addressSize = splitAddress.size();
                        if (addressSize > 0) {
                            address1 = splitAddress.get(0);
                        }
                        if (addressSize > 1) {
                            address2 = splitAddress.get(1);
                        }
                        if (addressSize > 2) {
                            address3 = splitAddress.get(2);
                        }
                        if (addressSize > 3) {
                            address4 = splitAddress.get(3);
                        }
                    }

                    // Non-empty parts are joined with newlines only between them. For example, the
                    // parts ["12 Main St", "", "Springfield"] give "12 Main St\nSpringfield". The
                    // address row is added even when the result is empty, and setViewForInfo then
                    // hides it.
                    StringBuilder addressBuilder = new StringBuilder();

                    if (address1 != null && !"".equals(address1)) {
                        addressBuilder.append(address1);
                    }

                    if (address2 != null && !"".equals(address2)) {
                        if (address1 != null && !"".equals(address1)) {
                            addressBuilder.append("\n");
                        }

                        addressBuilder.append(address2);
                    }

                    if (address3 != null && !"".equals(address3)) {
                        if ((address1 != null && !"".equals(address1)) || (address2 != null && !"".equals(address2))) {
                            addressBuilder.append("\n");
                        }

                        addressBuilder.append(address3);
                    }

                    if (address4 != null && !"".equals(address4)) {
                        if ((address1 != null && !"".equals(address1)) || (address2 != null && !"".equals(address2)) || (address3 != null && !"".equals(address3))) {
                            addressBuilder.append("\n");
                        }

                        addressBuilder.append(address4);
                    }
                    contactInfo.add(new ProfileInfoContact("address", addressBuilder.toString()));
                }
            }


            if (location != null) {

                employeeQuickViews.clear();
                employeeQuickViews.addAll(com.galnelia.bizchat.utils.Utils.performSorting(location.getEmployeeList()));

                if (!location.getLocation().getLocDefaultChatRoomId().equals(Utils.emptyUUID())) {

                    if (employeeQuickViews.size() != 0) {
                        recordNotFound = false;

                        for (int index = 0; index < employeeQuickViews.size(); index++) {

                            if (EwpSession.getSharedInstance().getUserId().equals(employeeQuickViews.get(index).getEmployeeUserId())) {
                                ChatRoomData chatRoomData = new ChatRoomData();
                                try {
                                    String result = chatRoomData.getDefaultChatRoomId(groupItemId, memberType);
                                    String threadId = chatRoomData.getThreadIdFromRoomId(result);
                                    if (!TextUtils.isEmpty(threadId)) {
                                        outerLayoutRoom.setVisibility(View.VISIBLE);
                                        goToChatRoom.setVisibility(View.VISIBLE);

                                        goToChatRoom.setText(getResources().getString(R.string.EDGoToChatRoom));
                                        recordNotFound = true;
                                    }
                                } catch (EwpException e) {
                                    e.printStackTrace();
                                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setLocationData: getDefaultChatRoomId: Exception: " + EwpException.toString(e.getStackTrace()));
                                }
                                break;
                            }

                        }
                        if (recordNotFound == false) {

                            try {
                                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                                boolean isEmpResult = chatRoomDataService.checkRoomMemberExist(location.getLocation().getLocDefaultChatRoomId().toString(), EwpSession.getSharedInstance().getUserId().toString());


                                outerLayoutRoom.setVisibility(View.GONE);
                                goToChatRoom.setVisibility(View.GONE);

                                if (isEmpResult) {
                                    outerLayoutRoom.setVisibility(View.VISIBLE);
                                    goToChatRoom.setVisibility(View.VISIBLE);
                                }
                            } catch (EwpException e) {
                                e.printStackTrace();
                                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setLocationData: getDefaultChatRoomId2: Exception: " + EwpException.toString(e.getStackTrace()));
                            }


                        }
                    }
                } else {

                    // The location branch of the create-room rule: only the coordinator sees the
                    // "create" button when the location has no default room.
                    if (employeeId.toString().equalsIgnoreCase(managerId)) {

                        outerLayoutRoom.setVisibility(View.VISIBLE);
                        goToChatRoom.setVisibility(View.VISIBLE);
                        goToChatRoom.setText(getResources().getString(R.string.EDCreateChatRoom));
                    } else {
                        outerLayoutRoom.setVisibility(View.GONE);
                        goToChatRoom.setVisibility(View.GONE);
                    }
                }
            }

        }
    }


    /**
     * Builds the centred placeholder text that setViewForInfo shows when there are no contact
     * rows.
     */
    private View NoDataAvailable() {

        TextView waterMarkTextView = new TextView(getActivity());
        waterMarkTextView.setTypeface(EdApplication.HELVETICA_NEUE);
        waterMarkTextView.setPadding(5, 8, 5, 8);
        waterMarkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        waterMarkTextView.setTextColor(getResources().getColor(R.color.black));
        waterMarkTextView.setGravity(Gravity.CENTER);
        waterMarkTextView.setText(getResources().getString(R.string.PFActivityStreamNoEmployeesAnd));

        return waterMarkTextView;
    }

    /**
     * Start a chat thread with member(s)
     **/
    private void startChat() {
        // Builds the list of chat members from the two toggle buttons. With info checked alone,
        // the list holds the group's manager, coordinator or head as an internal user; with member
        // checked alone, it holds the group itself as a receiver of its type. Either case sets the
        // thread type to ADHOC. With both or neither checked, the list stays empty and the thread
        // type is left unchanged.
        try {
            List chatThreadMemberList = new ArrayList<>();
            EmployeeData employeeData = new EmployeeData();
            if (info.isChecked() && !member.isChecked()) {
                //Chat with id owner
                if ("Team".equalsIgnoreCase(intentType)) {
                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(employeeData.getEmployeeUserId(teamModel.getTeam().getManagerId().toString()), ReceiverType.INTERNALUSER.getId(), teamModel.getTeam().getManagerName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);
                } else if ("Location".equalsIgnoreCase(intentType)) {

                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(employeeData.getEmployeeUserId(location.getLocation().getLocationCoordinator()), ReceiverType.INTERNALUSER.getId(), location.getLocation().getLocationCoordinatorName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);

                } else if ("Department".equalsIgnoreCase(intentType)) {

                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(employeeData.getEmployeeUserId(departmentModel.getDepartment().getHeadOfDepartment().toString()), ReceiverType.INTERNALUSER.getId(), departmentModel.getDepartment().getHeadOfDepartmentName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);

                }
            }
            //Chat with id members
            else if (!info.isChecked() && member.isChecked()) {
                if ("Team".equalsIgnoreCase(intentType)) {
                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(teamModel.getTeam().getEntityId().toString(), ReceiverType.TEAM.getId(), teamModel.getTeam().getName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);

                } else if ("Location".equalsIgnoreCase(intentType)) {

                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(location.getLocation().getEntityId().toString(), ReceiverType.LOCATION.getId(), location.getLocation().getName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);

                } else if ("Department".equalsIgnoreCase(intentType)) {

                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(departmentModel.getDepartment().getEntityId().toString(), ReceiverType.DEPARTMENT.getId(), departmentModel.getDepartment().getName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);

                }
            }

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: startChat: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Send an email
     **/
    private void sendEmail() {

        // When menuOptions is true, mail goes to the single emailId recorded by setViewForInfo.
        // Otherwise it goes to the login emails of all members, collected through getLoginIds.
        try {
            if (menuOptions) {
                com.galnelia.bizchat.utils.Utils.sendEmail(new String[]{emailId}, getActivity());
            } else {

                List<String> loginids = getLoginIds();
                String[] loginidsArrays = new String[loginids.size()];
                for (int i = 0; i < loginids.size(); i++) {
                    loginidsArrays[i] = loginids.get(i);

                }
                com.galnelia.bizchat.utils.Utils.sendEmail(loginidsArrays, getActivity());

            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: sendEmail: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Get LoginIDs of members
     **/

    public List<String> getLoginIds() {
        EmployeeModel employee = new EmployeeModel();
        EmployeeDataService employeeDataService = new EmployeeDataService();
        List<String> loginIdList = new ArrayList<>();
        EmployeeQuickView empQuickView = null;
        // One login email is added per member found, in list order. A lookup failure is logged
        // and that member is skipped.
        for (int index = 0; index < employeeQuickViews.size(); index++) {
            empQuickView = employeeQuickViews.get(index);

            try {
                employee = employeeDataService.getEmployee(empQuickView.getEmployeeId());
                loginIdList.add(employee.getEmployee().getLoginEmail());
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: getLoginIds: Exception:  " + EwpException.toString(e.getStackTrace()));
            }
        }
        return loginIdList;
    }

    /**
     * Replaces the contact rows with one row per member, each showing a 70 dp masked photo, the
     * first name in bold followed by the last name, and the job title. A divider goes between rows
     * but not after the last, so three members give three rows and two dividers. Tapping a photo
     * opens that member's profile.
     */
    private void populateEmployeeList(List<EmployeeQuickView> employeeQuickViews) {
        teamContactContainer.removeAllViews();

        for (int index = 0; index < employeeQuickViews.size(); index++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            final EmployeeQuickView employeeQuickView = employeeQuickViews.get(index);


            final LinearLayout mainLayout = new LinearLayout(getActivity());
            mainLayout.setLayoutParams(params);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.setGravity(Gravity.CENTER);

            Resources r = this.getResources();

            // 70 dp converted to pixels with the display density; for example, a density of 3.0
            // gives 210 px.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());


            final FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    px, px);

            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(fl);

            final BezelImageView userImg = new BezelImageView(getActivity());

            int imageViewPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());


            LinearLayout.LayoutParams splcParams = new LinearLayout.LayoutParams(imageViewPx, imageViewPx);

            userImg.setLayoutParams(splcParams);
            userImg.setScaleType(ImageView.ScaleType.FIT_XY);
            userImg.setMaskDrawable(getResources().getDrawable(R.drawable.circle_mask));

            com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), employeeQuickView.getFirstName(), employeeQuickView.getLastName(), employeeQuickView.getThumbnailId().toString(), employeeQuickView.getFileName(), userImg, intentType);


            final LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(10, 0, 0, 0);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView name = new TextView(getActivity());
            name.setPadding(10, 0, 0, 0);
            name.setTextColor(getResources().getColor(R.color.black));
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setText(TextUtils.concat(com.galnelia.bizchat.utils.Utils.getBoldString(employeeQuickViews.get(index).getFirstName()), " " + employeeQuickViews.get(index).getLastName()));
            name.setTypeface(EdApplication.HELVETICA_NEUE);

            TextView jobTitle = new TextView(getActivity());
            jobTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            jobTitle.setTextColor(getResources().getColor(R.color.darkGrey));
            jobTitle.setPadding(10, 0, 0, 0);
            jobTitle.setSingleLine(true);
            jobTitle.setEllipsize(TextUtils.TruncateAt.END);
            jobTitle.setTypeface(EdApplication.HELVETICA_NEUE);
            jobTitle.setText(employeeQuickViews.get(index).getJobTitle());

            frameLayout.addView(userImg);
            linearLayout.addView(name);
            linearLayout.addView(jobTitle);
            mainLayout.addView(frameLayout);
            mainLayout.addView(linearLayout);


            //adding a divider-line in between
            View view = new View(getActivity());
            view.setBackgroundColor(getResources().getColor(R.color.lightGrey));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            dividerParams.setMargins(4, 12, 0, 12);
            view.setLayoutParams(dividerParams);
            teamContactContainer.addView(mainLayout);
            if (index < employeeQuickViews.size() - 1) {
                teamContactContainer.addView(view);
            }

            userImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("employeeData", employeeQuickView.getEmployeeId().toString());
                    startActivity(intent);
                }
            });
        }

    }


    /**
     * Refreshes the location's local time once a second
     **/
    private void updateTime() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDefaultTimeZone();
            }
        });

        // When updateTime is called on the UI thread, runOnUiThread above runs setDefaultTimeZone
        // at once, so a mismatch found on that first pass sets isTimeZoneMisMatch before this
        // check and no per-second thread is started. Each call that passes the check interrupts
        // the previous thread and starts another; a loop ends only when its thread is interrupted.
        if (!isTimeZoneMisMatch) {
            if (timeThread != null) {
                timeThread.interrupt();
            }
            // Each pass sleeps 1000 ms and then posts a refresh. The refresh is skipped while the
            // fragment has no activity, but the loop keeps running until the thread is
            // interrupted.
            Thread t = new Thread() {

                public void run() {

                    try {
                        while (!isInterrupted()) {
                            // An interrupt during the sleep throws InterruptedException, which is
                            // caught and logged, so the thread then ends.
                            Thread.sleep(1000);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setDefaultTimeZone();
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: updateTime: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                }
            };

            timeThread = t;
            t.start();
        }
    }

    /**
     * Updates the location's time row. With no IANA id, the row is hidden. If the id resolves to a
     * zone that passes validation, the zone's own time and day are shown. Otherwise the mismatch
     * is reported, and the time is shown from the stored offset instead.
     */
    private void setDefaultTimeZone() {


        String timeZoneID = "";

        if (location != null) {
            timeZoneID = location.getIanaTimeZone();
        }
        if (TextUtils.isEmpty(timeZoneID)) {
            localTimeRelativeLayout.setVisibility(View.GONE);
            profileImageLayout.setPadding(0, 0, 0, 7);

        } else {
            // TimeZone.getTimeZone returns GMT for an id it does not know, so an unknown stored id
            // resolves to "GMT" before it is validated.
            TimeZone tz = TimeZone.getTimeZone(timeZoneID);
            String resolvedTimeZoneID = tz.getID();

            if (!com.galnelia.bizchat.utils.Utils.validateTimezone(resolvedTimeZoneID)) {
                isTimeZoneMisMatch = true;
                //call the mailIngMethod


                BaseService baseService = new BaseService();
                // The mismatch report is sent only when a network is connected and the location
                // has an address, because the report carries the address coordinates and first
                // line.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected() && location.getAddress() != null) {

                    try {
                        baseService.sendTimeZoneMismatch(Utils.generateTimeZoneMisMatchMail(EwpSession.getSharedInstance().getLoginEmail(), resolvedTimeZoneID,
                                String.valueOf(location.getAddress().getLatitude()), String.valueOf(location.getAddress().getLongitude()), location.getLocation().getEntityId(), EDEntityType.LOCATION.getId(), location.getAddress().getAddress1()), this);
                    } catch (JSONException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: setDefaultTimeZone: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                }


                if (TimeZone.getDefault().getID() != null) {

                    String timeDiff = com.galnelia.bizchat.utils.Utils.getDiffBetTimeZoneByViewUserOffset(TimeZone.getDefault().getID(), location.getIANATimeZoneOffset());

                    TimeZone utc = TimeZone.getTimeZone(TimeZone.getDefault().getID());

                    // The stored offset is multiplied by 60 × 1000, so it is taken as minutes. For
                    // example, 330 gives 19,800,000 ms; on a device with a raw offset of
                    // +3,600,000 ms, timeOffSet is 16,200,000 ms, which is 4.5 hours.
                    long timeOffSet = (long) (location.getIANATimeZoneOffset() * 60.0F * 1000.0F) - utc.getRawOffset();


                    localTimeRelativeLayout.setVisibility(View.VISIBLE);
                    profileImageLayout.setPadding(0, 0, 0, 0);
                    txtDay.setText(com.galnelia.bizchat.utils.Utils.getDaybyTimeZoneByOffSet(ContextHelper.getContext(), TimeZone.getDefault().getID(), timeOffSet));
                    txtTimeZone.setText(com.galnelia.bizchat.utils.Utils.getTimeByTimeZoneByOffSet(ContextHelper.getContext(), TimeZone.getDefault().getID(), timeOffSet));


                    // The difference string is split on ':'. When the parts read "0" and "00", the
                    // label is hidden; otherwise it is shown in parentheses, so "2:30" displays as
                    // "(2:30)". A string without ':' leaves the label unchanged.
                    if (timeDiff != null) {
                        String[] timeDiffArray = timeDiff.split(":");
                        if (timeDiffArray.length > 1) {
                            if ("0".equals(timeDiffArray[0]) && "00".equals(timeDiffArray[1])) {
                                timeDifference.setVisibility(View.GONE);
                            } else {
                                timeDifference.setText("(" + timeDiff + ")");
                            }
                        }
                    } else {
                        timeDifference.setVisibility(View.GONE);
                    }
                } else {
                    localTimeRelativeLayout.setVisibility(View.GONE);
                    profileImageLayout.setPadding(0, 0, 0, 7);
                }


            } else {
                // A zone that passes validation is shown directly from its id, and the difference
                // is computed against the device's default zone.
                profileImageLayout.setPadding(0, 0, 0, 0);
                localTimeRelativeLayout.setVisibility(View.VISIBLE);
                txtDay.setText(com.galnelia.bizchat.utils.Utils.getDaybyTimeZone(ContextHelper.getContext(), timeZoneID));
                txtTimeZone.setText(com.galnelia.bizchat.utils.Utils.getTimeByTimeZone(ContextHelper.getContext(), timeZoneID));

                if (timeZoneID != null) {
                    if (TimeZone.getDefault().getID() != null) {
                        String timeDiff = com.galnelia.bizchat.utils.Utils.getDiffBetTimeZone(TimeZone.getDefault().getID(), timeZoneID);
                        if (timeDiff != null) {
                            String[] timeDiffArray = timeDiff.split(":");
                            if (timeDiffArray.length > 1) {
                                if ("0".equals(timeDiffArray[0]) && "00".equals(timeDiffArray[1])) {
                                    timeDifference.setVisibility(View.GONE);
                                } else {
                                    timeDifference.setText("(" + timeDiff + ")");
                                }
                            }
                        } else {
                            timeDifference.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when room creation succeeds. The button and wheel are reset on the UI thread, and the
     * response string is parsed into a CreateRoomResponse. The room is stored locally and set as
     * the entity's default room, and the new thread is then opened with request code 2, but only
     * when both the room id and the thread id are present.
     */
    @Override
    public void onSuccess(String action, final Object response) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToChatRoom.setClickable(true);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });

        try {
            // The response must be a String holding a JSON object; anything else fails here and is
            // logged by the catch below.
            JSONObject jsnobject = new JSONObject((String) response);
            Gson gson = new Gson();
            CreateRoomResponse result = gson.fromJson(jsnobject.toString(), CreateRoomResponse.class);
            createdRoomId = result.getRoomId().toString();
            chatThreadId = result.getChatThreadId();
            ChatRoomDataService chatRoomData = new ChatRoomDataService();
            chatRoomData.insertRoomDataForTeam(result);
            ChatRoomDataService chatRoomData1 = new ChatRoomDataService();
            chatRoomData1.updateDefaultChatRoomId(groupItemId, memberType, result.getRoomId().toString());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(createdRoomId) && !TextUtils.isEmpty(chatThreadId)) {

                            Intent intent = new Intent(getActivity(), ChatGroupMessageThread.class);
                            intent.putExtra("ThreadName", entityName);
                            intent.putExtra("ThreadID", chatThreadId);
                            intent.putExtra("IsActive", true);
                            intent.putExtra("ThreadType", ChatThreadType.CHATROOM.getId());
                            intent.putExtra("IsOneToOne", false);
                            intent.putExtra("IsCustom", true);
                            intent.putExtra("ChatRoomId", createdRoomId);
                            startActivityForResult(intent, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onSuccess: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Called when room creation fails. It resets the button and wheel, and shows an error only
     * when the response is an EwpException with at least one message. The error is skipped when
     * the checked message equals INVALID_LOGIN_TOKEN or is empty, and when an earlier error dialog
     * is still showing.
     */
    @Override
    public void onFailure(String action, final Object errorResponse) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToChatRoom.setClickable(true);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
        if (errorResponse instanceof EwpException) {
            EwpException ewp = (EwpException) errorResponse;
            final String strMessage = new ReportingError(getActivity()).checkResponse(ewp);
            if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(strMessage) && ewp.message.size() > 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog == null || !alertDialog.isShowing()) {
                            if (!strMessage.equals("")) {
                                alertDialog("", strMessage);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Called by Notifier with the changed rows. A SyncAction row whose ActionType is 4, 5 or 6 and
     * whose JsonRow equals this entity's id stops the method and shows the deleted dialog.
     * Otherwise the entity is reloaded, the menu and rows are rebuilt, and "refreshMore" is
     * broadcast with the type. UI work is posted through runOnUiThread, so the method works from
     * any calling thread.
     */
    @Override
    public void updateUI(Object response) {
        ArrayList<SyncOp> opList = (ArrayList<SyncOp>) response;

        for (int i = 0; i < opList.size(); i++) {
            SyncOp op = opList.get(i);
            String strTableName = op.getTableName();

            if (strTableName.equalsIgnoreCase("SyncAction")) {
                String actionTypeStr = op.getColumnValues().get("ActionType");
                if (actionTypeStr.equalsIgnoreCase("4") || actionTypeStr.equalsIgnoreCase("5") || actionTypeStr.equalsIgnoreCase("6")) {
                    String jsonRow = op.getColumnValues().get("JsonRow");
                    if (jsonRow.equalsIgnoreCase(groupItemId.toString())) {
                        showDeleteScreenDialog();
                        return;
                    }
                }
            }
        }

        switch (intentType) {
            case "Team":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTeamData();
                    }
                });
                break;
            case "Department":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDepartmentData();
                    }
                });
                break;
            case "Location":
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setLocationData();
                    }
                });
                updateTime();
                break;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // edit is null until the options menu has been created, and setMenuData would fail
                // on a null item.
                if (edit != null) {
                    setMenuData();
                }
                setViewForInfo();
            }
        });

        Intent intent = new Intent("refreshMore");
        intent.putExtra("type", intentType);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Every type watches the employee, thumbnail, status, communication and SyncAction tables;
     * each type then adds its own entity tables. An unknown type watches only the common tables.
     */
    private void initObserverLocationList(String intentType) {
        tableNameList = new ArrayList<>();
        opTypeList = new ArrayList<>();

        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("edemployeestatus");
        tableNameList.add("edstatusconfig");
        tableNameList.add("pfcommunication");
        tableNameList.add("SyncAction");

        switch (intentType) {
            case "Team":
                tableNameList.add("edteam");
                tableNameList.add("edteammember");
                break;
            case "Department":
                tableNameList.add("eddepartment");
                break;
            case "Location":
                tableNameList.add("edlocation");
                tableNameList.add("pfaddress");
                break;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Request code 1 returns from the edit screen with a possibly changed id, type and source, and
     * a "isFromDeleteEntity" extra closes this screen. The reload after the if block runs for
     * every request code, including 2 from the chat thread, and it uses the old values when no
     * data is returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            groupItemId = data.getStringExtra("teamName");
            intentType = data.getStringExtra("type");
            intentFrom = data.getStringExtra("from");
            if (data.hasExtra("isFromDeleteEntity")) {
                GroupInfoActivityNew.index = 0;
                getActivity().finish();

            }
        }
        try {
            if (groupItemId != null) {
                switch (intentType) {
                    case "Team":
                        memberType = ReceiverType.TEAM.getId();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTeamData();
                            }
                        });
                        break;
                    case "Department":
                        memberType = ReceiverType.DEPARTMENT.getId();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDepartmentData();
                            }
                        });
                        break;
                    case "Location":
                        memberType = ReceiverType.LOCATION.getId();
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setLocationData();
                            }
                        });
                        updateTime();
                        break;
                }
            }
            setViewForInfo();
            setGotToChatTxt();
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onActivityResult: Exception:  " + EwpException.toString(e.getStackTrace()));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onShowedFragment() {


        try {
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST));

            resultReceiver = new GroupResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onShowedFragment: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
        getAndSetIntentData();
        setGotToChatTxt();
    }

    @Override
    public void onFragmentBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view takes focus so that its key listener receives the back key; on release, it
        // resets the activity index and closes the activity.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        GroupInfoActivityNew.index = 0;
                        getActivity().finish();

                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs only while GroupInfoActivityNew.index is 0. It registers the observer and result
     * receiver, then checks that the entity row still exists in its table. A missing row, or a
     * missing id or type, shows the deleted dialog; an unknown type skips the check.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (GroupInfoActivityNew.index == 0) {
            try {
                Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST));

            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: onCreateView: Exception: " + EwpException.toString(e.getStackTrace()));
            }

            resultReceiver = new GroupResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);


            if (!TextUtils.isEmpty(groupItemId) && !TextUtils.isEmpty(intentType)) {
                try {
                    boolean isExists = false;
                    boolean isRecordDeleted = false;

                    if ("Team".equals(intentType)) {
                        isExists = SyncSqlSupport.getSharedInstance().recordExists("EDTeam", "TeamId", groupItemId);
                        if (!isExists) {
                            isRecordDeleted = true;
                        }

                    } else if ("Department".equals(intentType)) {
                        isExists = SyncSqlSupport.getSharedInstance().recordExists("EDDepartment", "DepartmentId", groupItemId);
                        if (!isExists) {
                            isRecordDeleted = true;
                        }

                    } else if ("Location".equals(intentType)) {
                        isExists = SyncSqlSupport.getSharedInstance().recordExists("EDLocation", "LocationId", groupItemId);
                        if (!isExists) {
                            isRecordDeleted = true;
                        }
                    }

                    if (isRecordDeleted) {
                        showDeleteScreenDialog();
                    }
                } catch (EwpException e) {
                    e.printStackTrace();
                }
            } else {
                showDeleteScreenDialog();
            }
        }
    }


    /**
     * Published through Singleton.setResultReceiver. Only result code 100 triggers work, and only
     * while the fragment is added: the entity matching intentType is reloaded on the UI thread,
     * and updateTime restarts the clock for locations. It is built with a null Handler, and the
     * body posts its UI work itself.
     */
    class GroupResultReceiver extends ResultReceiver {
        public GroupResultReceiver(Handler h) {
            super(h);
        }


        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 100) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                switch (intentType) {
                                    case "Team":
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setTeamData();
                                            }
                                        });
                                        break;
                                    case "Department":
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setDepartmentData();
                                            }
                                        });
                                        break;
                                    case "Location":
                                        getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                setLocationData();
                                            }
                                        });
                                        updateTime();
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoFragment: GroupResultReceiver: onReceiveResult: Exception:  " + EwpException.toString(e.getStackTrace()));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A "Refresh" broadcast that carries a member found in the list removes that member (matched
     * with equals), rebuilds the member rows and updates the count header, using the singular
     * string for 0 or 1 members. A "groupMemberRefresh" broadcast reloads the whole screen from
     * the intent.
     */
    public class GroupInfoReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String chatProgress = intent.getStringExtra("type");
                if ("Refresh".equals(chatProgress)) {
                    if (intent.getSerializableExtra("message") instanceof EmployeeQuickView) {
                        EmployeeQuickView employeeQuickViewRec = (EmployeeQuickView) intent.getSerializableExtra("message");
                        if (employeeQuickViews.contains(employeeQuickViewRec)) {
                            employeeQuickViews.remove(employeeQuickViewRec);
                            populateEmployeeList(employeeQuickViews);

                            if (employeeQuickViews.size() <= 1) {
                                typeId.setText(com.galnelia.bizchat.utils.Utils.actionBarTitle(employeeQuickViews.size() + " " + getResources().getString(R.string.CommonEmployee)));
                            } else {
                                typeId.setText(com.galnelia.bizchat.utils.Utils.actionBarTitle(employeeQuickViews.size() + " " + getResources().getString(R.string.CommonEmployees)));
                            }
                        }
                    }
                } else if ("groupMemberRefresh".equals(chatProgress)) {
                    getAndSetIntentData();
                }
            }

        }
    }

    /**
     * Shows the edit menu item according to the user's permissions
     */

    private void setMenuData() {
        // groupItemId must be a UUID and edit must already be assigned. With a manager id, the
        // edit item is shown only when the permission check for this type allows updates; without
        // one, an alert is shown that closes the activity when OK is pressed.
        UUID uEntityId = UUID.fromString(groupItemId);
        UUID uManagerId = null;
        if (!TextUtils.isEmpty(managerId)) {
            uManagerId = UUID.fromString(managerId);
        }

        if (uManagerId != null) {
            if ("Team".equals(intentType)) {
                boolean isViewJoin = OauthPermissions.getTeamInstance(uEntityId, uManagerId).isTeamUpdate();
                if (isViewJoin) {
                    edit.setVisible(true);
                } else {
                    edit.setVisible(false);
                }
            } else if ("Location".equals(intentType)) {
                boolean isViewJoin = OauthPermissions.getLocationInstance(uEntityId, uManagerId).isLocUpdate();
                if (isViewJoin) {
                    edit.setVisible(true);
                } else {
                    edit.setVisible(false);
                }
            } else if ("Department".equals(intentType)) {
                boolean isViewJoin = OauthPermissions.getDepartmentInstance(uEntityId, uManagerId).isDeptUpdate();
                if (isViewJoin) {
                    edit.setVisible(true);
                } else {
                    edit.setVisible(false);
                }
            }
        } else {
            com.galnelia.bizchat.utils.Utils.showAlertDialogAndHandle(getActivity(), "", getString(R.string.PFDeepLinkMsgMob),
                    getString(R.string.CommonOK), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().finish();
                        }
                    }, getResources().getColor(R.color.black));
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by touch and closes only through OK. It is kept in
     * alertDialog so that onFailure can see it is showing. The typeface is applied after show()
     * because the button exists only then.
     */
    private void alertDialog(final String title, final String message) {
        final SpannableString s = com.galnelia.bizchat.utils.Utils.actionBarTitle(message);
        final SpannableString t = com.galnelia.bizchat.utils.Utils.actionBarTitle(title);
        final String positiveBtn = getResources().getString(R.string.CommonOK);
        final SpannableString ok = com.galnelia.bizchat.utils.Utils.actionBarTitle(positiveBtn);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(t);
        builder.setMessage(s).setCancelable(false).setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Shows the copy option sheet for the given value
     *
     * @param value
     */

    public void showDialog(final String value) {
        // Selecting an item reads its label and dismisses the shared sheet held in
        // Utils.alertDialog. The value is copied to the clipboard under the "label" tag only when
        // the label equals the copy string.
        final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView text = (TextView) view.findViewById(R.id.text_view);
                text.setTypeface(EdApplication.HELVETICA_NEUE);
                String tempData = text.getText().toString();
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();

                if (tempData.equalsIgnoreCase(getResources().getString(R.string.ChatCopy))) {

                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(LABEL, value);
                    clipboard.setPrimaryClip(clip);
                }
            }
        };

        View.OnClickListener onCancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
            }
        };


        // The sheet lists copyOption, so callers must fill that list before calling this method.
        DialogAdapter memberDialogSheetAdapter = new DialogAdapter(mContext, copyOption);
        com.galnelia.bizchat.utils.Utils.openDialogSheet(getActivity(), memberDialogSheetAdapter, onItemClickListener, null, onCancelClickListener);
    }

    /**
     * Shows the "deleted by another user" dialog on the UI thread while an activity is attached.
     * Pressing OK resets the activity index and closes the activity; the dialog is dismissed on
     * any button.
     */
    private void showDeleteScreenDialog() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.galnelia.bizchat.utils.Utils.showEntityDeletedAlertDialog(getActivity(), "", getString(R.string.PFEntityDeletedByOtherUser),
                                getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            GroupInfoActivityNew.index = 0;
                                            getActivity().finish();
                                        }
                                        dialog.dismiss();
                                    }
                                }, 0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
