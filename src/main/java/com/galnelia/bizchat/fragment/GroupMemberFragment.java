/*
 * Shows one team, department or location picked by the hosting activity's "teamName" (entity id)
 * and "type" extras: its name, image, contact rows, a local clock for locations, and a tappable
 * list of member employees read from the local database. Each loader fetches a model, rebuilds
 * contactInfo and managerId, and swaps employeeQuickViews on the UI thread; setViewForMembers then
 * redraws the rows. Reloads come from database notifications in updateUI, the result receiver, the
 * "refreshViewGroup" broadcast, resume checks and returns from the edit screen. The static loading
 * view and GroupInfoActivityNew.index are shared state; index is set to 0 before most finishes and
 * read in onResume.
 */
package com.galnelia.bizchat.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.AddTaskActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupEditActivity;
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.model.ProfileInfoContact;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.ReportingError;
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
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.facebook.FacebookSdk;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * Fragment for people..
 */
public class GroupMemberFragment extends BaseFragment implements FragmentBackPressedListener, IShowedFragment, UpdateUICallback, RequestCallback, View.OnClickListener {

    public static final String LOC_VCF_FILE_NAME = "LocationContact";
    public static final String TEAM_VCF_FILE_NAME = "TeamContact";
    public static final String DEPT_VCF_FILE_NAME = "DepartmentContact";
    /**
     * Label passed to ClipData when the group name is copied from the long-press sheet.
     */
    private static final String LABEL = "label";
    /**
     * Static, so it is shared by every instance: viewInit overwrites it with the newest view's
     * wheel, onDestroyView clears it only while it still belongs to this view, and onFailure hides
     * it when set.
     */
    public static ProgressWheel loading;
    public static RelativeLayout relativePanel;
    public static final float THRESHOLD_TIME = 1000.0f;
    public static String clickedThumbId = Utils.emptyUUID().toString();
    private final Logger log = Logger.getLogger(GroupInfoActivityNew.class);
    public boolean isProfileVisit = false;
    /**
     * Application context from the Facebook SDK, set in onCreateView; the clipboard lookup and the
     * dialog adapter use it, so showDialog must not run before onCreateView has finished.
     */
    public Context mContext;
    private TextView tvName;
    private MenuItem edit;
    private MenuItem mail;
    private MenuItem chat;
    private MenuItem share;
    private ToggleButton info;
    private ToggleButton member;
    private TextView typeId;
    private TextView typeIdMember;
    private LinearLayout outerLayout;
    private LinearLayout teamContactContainer;
    private BezelImageView teamImage;
    private RelativeLayout profileImageLayout;
    private RelativeLayout localTimeRelativeLayout;
    private ImageView imgEarthIcon;
    private TextView txtTimeZone;
    private TextView timeDifference;
    private TextView txtDay;
    /**
     * Label/value rows for the shown entity, cleared and refilled by each loader call; phone rows
     * also carry the raw number next to the formatted one.
     */
    private ArrayList<ProfileInfoContact> contactInfo;
    /**
     * Sorted member list behind the drawn rows. It is replaced only inside UI-thread blocks and
     * read by setViewForMembers, getLoginIds and GroupInfoReceiver, all of which run on the main
     * thread.
     */
    private ArrayList<EmployeeQuickView> employeeQuickViews;
    /**
     * Entity id as a string, taken from the "teamName" extra or from the edit screen's result. It
     * is parsed with UUID.fromString, so a malformed value throws IllegalArgumentException, which
     * the EwpException catches in the loaders do not handle.
     */
    private String groupItemId;
    /**
     * One of "Team", "Department" or "Location"; it picks the loader, the observed tables and the
     * permission check. Code that switches on it needs it non-null, since a switch on a null
     * String throws NullPointerException.
     */
    private String intentType;
    private String intentFrom;
    private View view;
    private TextDrawable.IBuilder mDrawableBuilder;
    private Boolean smsFlag = false;
    private Boolean mailFlag = false;
    private String number = null;
    private String emailId = null;
    /**
     * String form of the manager, department head or location coordinator id; setMenuData parses
     * it when non-empty and otherwise checks permissions with a null employee id.
     */
    private String managerId = null;
    private String createdBy = null;
    /**
     * True until the first setViewForMembers call; from then on sendEmail addresses the listed
     * members' login e-mails instead of emailId.
     */
    private Boolean menuOptions = true;
    private TeamModel teamModel = null;
    private DepartmentModel departmentModel = null;
    private LocationModel location = null;
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy, so it receives
     * broadcasts for the whole life of the fragment, not only while the fragment is shown.
     */
    private GroupInfoReceiver groupInfoReceiver;
    /**
     * Set once setDefaultTimeZone finds the location's zone id invalid and never reset in this
     * class; while true, updateTime starts no clock thread.
     */
    private boolean isTimeZoneMisMatch = false;
    /**
     * At most one clock thread runs: updateTime interrupts the previous one before starting
     * another, and onDestroy interrupts the last one.
     */
    private Thread timeUpdateThread = null;
    /**
     * Formats phone numbers for the device's country code; built in onCreateView before any loader
     * can run.
     */
    private PhoneNumberHelper phoneNumberHelper;
    private long mLastClickTime = 0;
    /**
     * Table and operation names handed to Notifier.register; filled by initObserverLocationList
     * from the entity type.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private GroupMemberResultReceiver resultReceiver;
    /**
     * Employee id of the signed-in session, read when the view is created.
     */
    private String employeeId = "";
    /**
     * Display name of the loaded entity, set inside each loader's UI-thread block.
     */
    private String entityName = "";
    /**
     * ReceiverType id for the shown entity kind; stays NONE until an intent or edit result with a
     * known type arrives.
     */
    private int memberType = ReceiverType.NONE.getId();
    private String createdRoomId = "";
    private Button goToChatRoom;
    private LinearLayout outerLayoutRoom;
    /**
     * Options for the copy sheet; rebuilt with a single copy entry on every long press of the
     * name, just before showDialog reads it.
     */
    private List<String> copyOption = null;
    /**
     * From the "RedirectMemberList" extra; stays false when the extra is absent.
     */
    private boolean showMemberList;
    private MenuItem task;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * The order of steps matters: viewInit must run before getAndSetIntentData because the loaders
     * write into the found views, initLists must run before them because they clear and fill the
     * lists, and initObserverLocationList needs the type read from the intent. The receiver is
     * registered on the activity, not the fragment, so onDestroy unregisters it there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's menu callbacks are not called and the edit, email and task
        // items never appear.
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.activity_team_info, container, false);
        employeeId = EwpSession.getSharedInstance().getEmpID();
        phoneNumberHelper = new PhoneNumberHelper(com.galnelia.bizchat.utils.Utils.getCountryCode(getActivity()));
        initLists();
        viewInit();

        mContext = FacebookSdk.getApplicationContext();

        // Matches only broadcasts whose action is exactly "refreshViewGroup"; GroupInfoReceiver
        // then branches on their "type" extra.
        IntentFilter filter = new IntentFilter("refreshViewGroup");
        groupInfoReceiver = new GroupInfoReceiver();
        getActivity().registerReceiver(groupInfoReceiver, filter);
        //get value from intent, draw IBuilder
        mDrawableBuilder = TextDrawable.builder().round();
        // Loads and draws the entity now. This runs on the main thread, so each loader's
        // runOnUiThread block runs at once and the member list is filled before setViewForMembers
        // draws it.
        getAndSetIntentData();

        // Needs intentType from the intent; a missing "type" extra makes the switch inside throw.
        initObserverLocationList(intentType);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared static only when it still points at this view's wheel; if a newer
        // instance has already replaced it, that instance keeps its reference.
        if (view != null && loading == view.findViewById(R.id.loading)) {
            loading = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity it was registered on; the null check covers a
        // fragment whose view was never created.
        if (groupInfoReceiver != null) {
            getActivity().unregisterReceiver(groupInfoReceiver);
        }
        // Interrupting wakes the clock thread from its sleep with InterruptedException, which ends
        // its loop.
        if (timeUpdateThread != null) {
            timeUpdateThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Reads the hosting activity's intent, not the fragment arguments, reloads the entity for its
     * type and redraws the members. It runs from onCreateView, onShowedFragment and the
     * "groupMemberRefresh" broadcast, so every call reads the database again. With no id the
     * loaders are skipped, but the member area is still redrawn from the current list.
     */
    private void getAndSetIntentData() {
        Intent intent = getActivity().getIntent();

        if (intent != null) {
            // The id arrives under the "teamName" key for all three entity types.
            groupItemId = intent.getStringExtra("teamName");
            intentType = intent.getStringExtra("type");
            intentFrom = intent.getStringExtra("from");


            // The hasExtra guard keeps an earlier value when a later intent lacks the extra.
            if (intent.hasExtra("RedirectMemberList")) {
                showMemberList = intent.getBooleanExtra("RedirectMemberList", false);
            }
            // A non-null id also needs a non-null type, because the switch below throws on null.
            if (groupItemId != null) {
                switch (intentType) {
                    case "Team":
                        memberType = ReceiverType.TEAM.getId();
                        // Teams and departments have no local time; the image gets 7 px of bottom
                        // padding in place of the hidden row.
                        localTimeRelativeLayout.setVisibility(View.GONE);
                        profileImageLayout.setPadding(0, 0, 0, 7);
                        setTeamData();
                        break;

                    case "Department":
                        memberType = ReceiverType.DEPARTMENT.getId();
                        localTimeRelativeLayout.setVisibility(View.GONE);
                        profileImageLayout.setPadding(0, 0, 0, 7);
                        setDepartmentData();
                        break;

                    case "Location":
                        memberType = ReceiverType.LOCATION.getId();
                        // Location shows the time row at once with device time and zone text;
                        // updateTime then replaces them with the location's own values or hides
                        // the row.
                        localTimeRelativeLayout.setVisibility(View.VISIBLE);
                        txtTimeZone.setVisibility(View.VISIBLE);
                        txtDay.setVisibility(View.VISIBLE);
                        imgEarthIcon.setVisibility(View.VISIBLE);
                        profileImageLayout.setPadding(0, 0, 0, 0);
                        txtDay.setText(com.galnelia.bizchat.utils.Utils.getTime());
                        txtTimeZone.setText(com.galnelia.bizchat.utils.Utils.getTimeZone(getActivity()));
                        setLocationData();
                        // Must follow setLocationData, since setDefaultTimeZone reads the loaded
                        // location.
                        updateTime();
                        break;

                }

            }
            // Runs whenever an intent exists, even with no id or an unknown type, so the list area
            // always shows either rows or the no-data text.
            setViewForMembers();
        }
    }

    private void initLists() {
        employeeQuickViews = new ArrayList<>();
        contactInfo = new ArrayList<>();
    }

    // Method to find all the view by ID
    private void viewInit() {
        // Overwrites the shared static with this view's wheel; onDestroyView compares against this
        // same view to decide whether to clear it.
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
        localTimeRelativeLayout = (RelativeLayout) view.findViewById(R.id.id_local_time);
        txtTimeZone = (TextView) view.findViewById(R.id.id_time_zone);
        txtTimeZone.setTypeface(EdApplication.HELVETICA_NEUE);
        timeDifference = (TextView) view.findViewById(R.id.id_time_zone_difference);
        timeDifference.setTypeface(EdApplication.HELVETICA_NEUE);
        txtDay = (TextView) view.findViewById(R.id.id_day);
        txtDay.setTypeface(EdApplication.HELVETICA_NEUE);
        imgEarthIcon = (ImageView) view.findViewById(R.id.id_earth);
        profileImageLayout = (RelativeLayout) view.findViewById(R.id.profileImageLayout);
        outerLayoutRoom = (LinearLayout) view.findViewById(R.id.outer_layout_new);
        goToChatRoom = (Button) view.findViewById(R.id.GoToChatRoom);
        goToChatRoom.setTypeface(EdApplication.HELVETICA_NEUE);
        // The room layout and its button start hidden.
        outerLayoutRoom.setVisibility(View.GONE);
        goToChatRoom.setVisibility(View.GONE);
        // A long press on the name rebuilds the option list and opens the copy sheet with the
        // name's current text, which is what ends up on the clipboard.
        tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyOption = new ArrayList<String>();
                copyOption.add(getResources().getString(R.string.ChatCopy));
                showDialog(tvName.getText().toString());
                return true;
            }
        });


    }

    /**
     * Opens a bottom sheet listing copyOption, so copyOption must be set first. A tapped row is
     * matched against the copy string by its displayed text, ignoring case, and a match puts value
     * on the clipboard. Both a tap and cancel close the dialog through the static
     * Utils.alertDialog.
     */
    public void showDialog(final String value) {
        AdapterView.OnItemClickListener onItemtype = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                TextView txtView = (TextView) view.findViewById(R.id.text_view);
                txtView.setTypeface(EdApplication.HELVETICA_NEUE);
                String text = txtView.getText().toString();

                // Dismisses before comparing, so the sheet closes even when the tapped row is not
                // the copy option.
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();

                if (text.equalsIgnoreCase(getResources().getString(R.string.ChatCopy))) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // value is the text captured when the sheet opened, not read again at tap
                    // time.
                    ClipData clip = ClipData.newPlainText(LABEL, value);
                    clipboard.setPrimaryClip(clip);
                }
            }
        };
        View.OnClickListener cancelListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
            }
        };

        DialogAdapter adapter = new DialogAdapter(mContext, copyOption);
        com.galnelia.bizchat.utils.Utils.openDialogSheet(getActivity(), adapter, onItemtype, null, cancelListner);
    }

    /**
     * Rebuilds the member area from employeeQuickViews and relabels the header. An empty list
     * shows the no-data text and the bare singular word; otherwise the count is prefixed and the
     * word is singular for one member and plural above that, e.g. 3 members give "3 " plus the
     * plural string, passed through actionBarTitle. It also sets menuOptions to false, which
     * switches sendEmail to member addresses.
     */
    public void setViewForMembers() {
        // Old rows are removed first so repeated redraws do not stack.
        teamContactContainer.removeAllViews();
        // Card backgrounds and header style are restored before content is added.
        teamContactContainer.setBackgroundResource(R.drawable.profile_rounded_rectangle_shape_b);
        outerLayout.setBackgroundResource(R.drawable.profile_rounded_rectangle_shape_b);
        typeId.setBackgroundResource(R.drawable.profile_text_view_rounded_rectangle_shape_b);
        typeId.setTextColor(getResources().getColor(R.color.black));
        typeId.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        typeIdMember.setVisibility(View.VISIBLE);

        if (employeeQuickViews.isEmpty())

        {
            teamContactContainer.addView(NoDataAvailable());
            typeId.setText(getResources().getString(R.string.CommonEmployee));
        } else

        {
            populateEmployeeList(employeeQuickViews);

            // The list is non-empty here, so size <= 1 means exactly one member.
            if (employeeQuickViews.size() <= 1)

            {
                typeId.setText(com.galnelia.bizchat.utils.Utils.actionBarTitle(employeeQuickViews.size() + " " + getResources().getString(R.string.CommonEmployee)));
            } else

            {
                typeId.setText(com.galnelia.bizchat.utils.Utils.actionBarTitle(employeeQuickViews.size() + " " + getResources().getString(R.string.CommonEmployees)));

            }

        }

        menuOptions = false;
    }

    /**
     * Clears the menu before inflating so repeated calls do not duplicate items, and keeps the
     * edit and task items for later updates. setMenuData then parses groupItemId, so an id must be
     * known by the time the menu is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (menu != null) {
            menu.clear();
        }

        // Inflates through the activity's inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_team_info, menu);
        edit = menu.findItem(R.id.action_edit);
        task = menu.findItem(R.id.action_task);
        setMenuData();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the home, chat, edit, email and task items; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Resets the shared GroupInfoActivityNew.index to 0, as every finishing path here
            // except onFragmentBackPressed does, then closes the activity.
            case android.R.id.home:
                GroupInfoActivityNew.index = 0;
                getActivity().finish();
                return true;
            case R.id.PFLeftDrawerChat:
                startChat();
                return true;

            // Re-reads the entity by id before opening the editor, so the editor opens only when
            // the lookup returns a model; a lookup error is logged and nothing opens. An
            // unrecognised type opens the editor without a lookup.
            case R.id.action_edit:
                if (intentType.equalsIgnoreCase("Department")) {

                    DepartmentDataService departmentDS = new DepartmentDataService();
                    try {
                        departmentModel = departmentDS.getDepartmentEntityAsModel(UUID.fromString(groupItemId));
                        if (departmentModel != null) {
                            goToEditScreen();
                        }
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: onOptionsItemSelected: getDepartmentEntityAsModel: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                } else if (intentType.equalsIgnoreCase("Team")) {

                    EmployeeGroupDataService teamDS = new EmployeeGroupDataService();
                    try {
                        teamModel = teamDS.getTeamModelFromTeamId(UUID.fromString(groupItemId));
                        if (teamModel != null) {

                            goToEditScreen();
                        }
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: onOptionsItemSelected: getTeamModelFromTeamId: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                } else if (intentType.equalsIgnoreCase("Location")) {

                    LocationDataService locationDS = new LocationDataService();
                    try {
                        location = locationDS.getLocationEntityAsModel(UUID.fromString(groupItemId));
                        if (location != null) {

                            goToEditScreen();
                        }
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: onOptionsItemSelected: getLocationEntityAsModel: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                } else {

                    goToEditScreen();
                }
                return true;


            case R.id.action_email:
                sendEmail();
                return true;
            case R.id.action_task:
                createTask();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts AddTaskActivity with one pre-assigned member standing for the whole group: the
     * group's entity id fills the entity, employee and member ids, and the entity and member types
     * say team or department. The matching model must already be loaded by setTeamData or
     * setDepartmentData. For any other type the member keeps what its constructor gave it apart
     * from the ADD operation, and is still sent.
     */
    @Override
    public void createTask() {
        String AssignTo = Commons.AssignTo;
        String strType = Commons.Add;
        ArrayList<TMTaskMemberModel> memberList = new ArrayList<TMTaskMemberModel>();
        TMTaskMemberModel taskMemberModel = new TMTaskMemberModel();

        if (intentType.equalsIgnoreCase("Team")) {
            taskMemberModel.setEntityId(teamModel.getTeam().getEntityId());
            taskMemberModel.setAssigned(true);
            taskMemberModel.setEmpId(teamModel.getTeam().getEntityId());
            taskMemberModel.setMemberId(teamModel.getTeam().getEntityId());
            taskMemberModel.setEntityType(EDEntityType.EMPLOYEE_GROUP.getId());
            taskMemberModel.setMemberType(EDEntityType.EMPLOYEE_GROUP.getId());
            // The creation time is the device clock mapped to the accurate UTC time.
            taskMemberModel.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
            taskMemberModel.setName(teamModel.getTeam().getName());
            taskMemberModel.setName2("");


        } else if (intentType.equalsIgnoreCase("Department")) {
            taskMemberModel.setEntityId(departmentModel.getDepartment().getEntityId());
            taskMemberModel.setAssigned(true);
            taskMemberModel.setEmpId(departmentModel.getDepartment().getEntityId());
            taskMemberModel.setMemberId(departmentModel.getDepartment().getEntityId());
            taskMemberModel.setEntityType(EDEntityType.DEPARTMENT.getId());
            taskMemberModel.setMemberType(EDEntityType.DEPARTMENT.getId());
            taskMemberModel.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
            taskMemberModel.setName(departmentModel.getDepartment().getName());
            taskMemberModel.setName2("");

        }
        taskMemberModel.setOpType(DatabaseOperationType.ADD);
        memberList.add(taskMemberModel);
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), AddTaskActivity.class);
        intent.putExtra("OperationType", strType);
        intent.putExtra("MemberType", AssignTo); // for Save in task
        intent.putExtra("MemberList", memberList);
        intent.putExtra("People", true);

        startActivity(intent);

    }

    /**
     * Sends the same id, type and origin to the editor under request code 1; onActivityResult
     * reads the returned extras for that code. Nothing happens without an id.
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
     * fetches employees associated with team from DB and sets team details
     */

    public void setTeamData() {

        // No id means nothing to load; every field keeps its previous value.
        if (groupItemId != null) {

            EmployeeGroupDataService teamDS = new EmployeeGroupDataService();
            try {
                // On an EwpException teamModel keeps whatever an earlier load left, so the screen
                // redraws that older data; a malformed id throws IllegalArgumentException past
                // this catch.
                teamModel = teamDS.getTeamModelFromTeamId(UUID.fromString(groupItemId));
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: setTeamData: getTeamModelFromTeamId: Exception:  " + EwpException.toString(e.getStackTrace()));
            }

            if (teamModel != null) {
                // Rows are rebuilt from scratch on each load.
                contactInfo.clear();
                if (teamModel.getTeam() != null) {
                    // Name, manager row and image are set on the UI thread. Called from the main
                    // thread this runs at once, so the manager row comes first; called from
                    // another thread it is posted, and the manager row can land after the phone
                    // and e-mail rows added below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            entityName = teamModel.getTeam().getName();
                            tvName.setText(teamModel.getTeam().getName());

                            if (teamModel.getTeam().getManagerName() != null && !"".equals(teamModel.getTeam().getManagerName())) {
                                contactInfo.add(new ProfileInfoContact("Manager", teamModel.getTeam().getManagerName()));
                            }

                            Thumbnail thumbnail = teamModel.getThumbnail();
                            // Uses the stored thumbnail when it has an entity id, otherwise the
                            // default team image.
                            if (thumbnail != null && null != thumbnail.getEntityId() && !"".equals(thumbnail.getEntityId())) {
                                com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), "", "", thumbnail.getEntityId().toString(), thumbnail.getFileName(), teamImage, intentType);
                            } else {
                                teamImage.setImageDrawable(getResources().getDrawable(R.drawable.default_teams));
                            }
                        }

                    });
                }

                // Phones come first, then e-mails: the first loop sets the label only for PHONE
                // entries and resets it to null after each add, so other kinds add nothing; the
                // second loop does the same for EMAIL with the fixed label "email". E.g. [email a,
                // phone b] yields phone b, then email a. A phone whose label comes back null or
                // empty is skipped.
                String communicationType = "";

                // A null communication list adds no contact rows.
                if (teamModel.getCommunications() != null) {
                    List<Communication> communication = teamModel.getCommunications();
                    for (Communication communication2 : communication) {
                        if (communication2.getCommunicationType() == CommunicationType.PHONE) {
                            communicationType = com.galnelia.bizchat.utils.Utils.getPhoneLabel(communication2.getCommunicationSubType());
                        }

                        if (communicationType != null && !"".equals(communicationType)) {
                            // Keeps both the formatted number for display and the raw value.
                            contactInfo.add(new ProfileInfoContact(communicationType.toLowerCase(), com.galnelia.bizchat.utils.Utils.getFormattedNumber(communication2.getValue(), phoneNumberHelper), communication2.getValue()));
                            communicationType = null;
                        }
                    }

                    for (Communication communication2 : communication) {
                        if (communication2.getCommunicationType() == CommunicationType.EMAIL) {
                            communicationType = "email";
                        }

                        if (communicationType != null && !"".equals(communicationType)) {
                            contactInfo.add(new ProfileInfoContact(communicationType.toLowerCase(), communication2.getValue()));
                            communicationType = null;
                        }
                    }

                }

                if (teamModel.getTeam() != null) {

                    // The description row comes after all contact rows and only when non-empty.
                    if (teamModel.getTeam().getDescription() != null && !"".equals(teamModel.getTeam().getDescription())) {
                        contactInfo.add(new ProfileInfoContact("Description", teamModel.getTeam().getDescription()));
                    }

                    // The manager id feeds setMenuData's permission check.
                    managerId = teamModel.getTeam().getManagerId().toString();
                }

            }
            // The member list is swapped on the UI thread because it backs the drawn rows; clear
            // and addAll keep the same list object, and performSorting sets the order.
            if (teamModel != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (teamModel != null) {
                            employeeQuickViews.clear();
                            employeeQuickViews.addAll(com.galnelia.bizchat.utils.Utils.performSorting(teamModel.getEmployeeList()));
                        }
                    }
                });
            }
        }
    }

    /**
     * fetches employees associated with department from DB and sets Department details
     */

    public void setDepartmentData() {

        // Same flow as setTeamData, with department fields and the department head as manager.
        if (groupItemId != null) {

            DepartmentDataService departmentDS = new DepartmentDataService();
            try {
                // As for teams, a failed lookup leaves the previous model in place.
                departmentModel = departmentDS.getDepartmentEntityAsModel(UUID.fromString(groupItemId));

            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: setDepartmentData: getDepartmentEntityAsModel: Exception:  " + EwpException.toString(e.getStackTrace()));
            }

            if (departmentModel != null) {
                contactInfo.clear();
                if (departmentModel.getDepartment() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty parent name is replaced by the tenant name and written back
                            // into the model, so later reads of the model see it too.
                            if (TextUtils.isEmpty(departmentModel.getDepartment().getParentDepartmentName())) {
                                TenantData tenantDS = new TenantData();
                                String tenantName = tenantDS.getTenantNameFromTenantId();
                                departmentModel.getDepartment().setParentDepartmentName(tenantName);
                            }
                            entityName = departmentModel.getDepartment().getName();
                            tvName.setText(departmentModel.getDepartment().getName());

                            // The department is non-null here, so a department always shows a
                            // parent row.
                            if (departmentModel.getDepartment() != null)
                                contactInfo.add(new ProfileInfoContact(getResources().getString(R.string.EDParentDepartment), departmentModel.getDepartment().getParentDepartmentName()));

                            if (departmentModel.getDepartment().getHeadOfDepartmentName() != null && !"".equals(departmentModel.getDepartment().getHeadOfDepartmentName())) {
                                contactInfo.add(new ProfileInfoContact("Manager", departmentModel.getDepartment().getHeadOfDepartmentName()));
                            }

                            Thumbnail thumbnail = departmentModel.getThumbnail();
                            if (thumbnail != null && null != thumbnail.getEntityId() && !"".equals(thumbnail.getEntityId())) {
                                com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), "", "", thumbnail.getEntityId().toString(), thumbnail.getFileName(), teamImage, intentType);
                            } else {
                                teamImage.setImageDrawable(getResources().getDrawable(R.drawable.default_department));
                            }
                        }

                    });
                }

                // Same phone-then-e-mail ordering as in setTeamData.
                String communicationType = "";

                if (departmentModel.getCommunications() != null) {
                    List<Communication> communication = departmentModel.getCommunications();
                    for (Communication communication2 : communication) {
                        if (communication2.getCommunicationType() == CommunicationType.PHONE) {
                            communicationType = com.galnelia.bizchat.utils.Utils.getPhoneLabel(communication2.getCommunicationSubType());
                        }

                        if (communicationType != null && !"".equals(communicationType)) {
                            contactInfo.add(new ProfileInfoContact(communicationType.toLowerCase(), com.galnelia.bizchat.utils.Utils.getFormattedNumber(communication2.getValue(), phoneNumberHelper), communication2.getValue()));
                            communicationType = null;
                        }
                    }

                    for (Communication communication2 : communication) {
                        if (communication2.getCommunicationType() == CommunicationType.EMAIL) {
                            communicationType = "email";
                        }

                        if (communicationType != null && !"".equals(communicationType)) {
                            contactInfo.add(new ProfileInfoContact(communicationType.toLowerCase(), communication2.getValue()));
                            communicationType = null;
                        }
                    }

                }

                if (departmentModel.getDepartment() != null) {

                    if (departmentModel.getDepartment().getDescription() != null && !"".equals(departmentModel.getDepartment().getDescription())) {
                        contactInfo.add(new ProfileInfoContact("Description", departmentModel.getDepartment().getDescription()));
                    }

                    // The department head id is the manager id used for the permission check.
                    managerId = departmentModel.getDepartment().getHeadOfDepartment().toString();
                }

                // Member swap on the UI thread, as for teams.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (departmentModel != null) {
                            employeeQuickViews.clear();
                            employeeQuickViews.addAll(com.galnelia.bizchat.utils.Utils.performSorting(departmentModel.getEmployeeList()));
                        }
                    }
                });
            }

        }
    }

    /**
     * fetches employees associated with location from DB and sets Location details
     */

    public void setLocationData() {
        // Loads the location, fills its rows, address and coordinator id, then swaps the member
        // list; the clock is driven separately by updateTime.
        if (groupItemId != null) {
            LocationDataService locationDS = new LocationDataService();
            try {
                location = locationDS.getLocationEntityAsModel(UUID.fromString(groupItemId));
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: setLocationData: getLocationEntityAsModel: Exception:  " + EwpException.toString(e.getStackTrace()));
            }

            // A failed lookup with no earlier model leaves everything unchanged; the member swap
            // below checks for null as well.
            if (location != null) {
                contactInfo.clear();
                if (location.getLocation() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            entityName = location.getLocation().getName();
                            tvName.setText(location.getLocation().getName());

                            if (location.getLocation().getLocationCoordinatorName() != null && !"".equals(location.getLocation().getLocationCoordinatorName())) {
                                contactInfo.add(new ProfileInfoContact("Manager", location.getLocation().getLocationCoordinatorName()));
                            }

                            Thumbnail thumbnail = location.getThumbnail();
                            if (thumbnail != null && null != thumbnail.getEntityId() && !"".equals(thumbnail.getEntityId())) {
                                com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), "", "", thumbnail.getEntityId().toString(), thumbnail.getFileName(), teamImage, intentType);
                            } else {
                                teamImage.setImageDrawable(getResources().getDrawable(R.drawable.default_location));
                            }
                        }

                    });
                    // Set on the calling thread, unlike the name and image, which may be posted.
                    managerId = location.getLocation().getLocationCoordinator();
                }

                String communicationType = "";


                // Same phone-then-e-mail ordering as for teams and departments.
                List<Communication> communication = location.getCommunications();
                if (communication != null) {
                    List<Communication> communication1 = location.getCommunications();
                    for (Communication communication2 : communication1) {
                        if (communication2.getCommunicationType() == CommunicationType.PHONE) {
                            communicationType = com.galnelia.bizchat.utils.Utils.getPhoneLabel(communication2.getCommunicationSubType());
                        }

                        if (communicationType != null && !"".equals(communicationType)) {
                            contactInfo.add(new ProfileInfoContact(communicationType.toLowerCase(), com.galnelia.bizchat.utils.Utils.getFormattedNumber(communication2.getValue(), phoneNumberHelper), communication2.getValue()));
                            communicationType = null;
                        }
                    }

                    for (Communication communication2 : communication1) {
                        if (communication2.getCommunicationType() == CommunicationType.EMAIL) {
                            communicationType = "email";
                        }

                        if (communicationType != null && !"".equals(communicationType)) {
                            contactInfo.add(new ProfileInfoContact(communicationType.toLowerCase(), communication2.getValue()));
                            communicationType = null;
                        }
                    }

                }


                // Only Address1 is shown; splitAddressIntoParts breaks it into lines, and a null
                // result leaves the raw line as the only one.
                if (location.getAddress() != null) {

                    String line1 = location.getAddress().getAddress1();

                    // without split parts the raw address line is used as first line
                    String regnLine1 = line1;
                    String regnLine2 = null;
                    String regnLine3 = null;
                    String regnLine4 = null;

                    List<String> addressArrayList = Utils.splitAddressIntoParts(line1);
                    if (addressArrayList != null) {
                        int addressPartsSize = addressArrayList.size();
                        // Parts beyond the fourth are dropped.
                        if (addressPartsSize > 0) {
                            regnLine1 = addressArrayList.get(0);
                        }

                        if (addressPartsSize > 1) {
                            regnLine2 = addressArrayList.get(1);
                        }

                        if (addressPartsSize > 2) {
                            regnLine3 = addressArrayList.get(2);
                        }

                        if (addressPartsSize > 3) {
                            regnLine4 = addressArrayList.get(3);
                        }
                    }

                    // Joins non-empty lines with newlines, adding a newline only when an earlier
                    // line was non-empty, so no leading or doubled breaks appear. E.g. parts ["12
                    // Main St", "", "Springfield"] give "12 Main St\nSpringfield".
                    StringBuilder stringBuilder = new StringBuilder();

                    // append address line1 values
                    if (regnLine1 != null && !"".equals(regnLine1)) {
                        stringBuilder.append(regnLine1);
                    }

                    // append address line2 values
                    if (regnLine2 != null && !"".equals(regnLine2)) {
                        // append EOL to get required address
                        if (regnLine1 != null && !"".equals(regnLine1)) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(regnLine2);
                    }

                    // append address line3 values
                    if (regnLine3 != null && !"".equals(regnLine3)) {
                        // append EOL to get required address
                        if ((regnLine1 != null && !"".equals(regnLine1)) || (regnLine2 != null && !"".equals(regnLine2))) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(regnLine3);
                    }

                    // append address line4 values
                    if (regnLine4 != null && !"".equals(regnLine4)) {
                        // append EOL to get required address
                        if ((regnLine1 != null && !"".equals(regnLine1))
                                || (regnLine2 != null && !"".equals(regnLine2))
                                || (regnLine3 != null && !"".equals(regnLine3))) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(regnLine4);
                    }

                    String cityStateZipContent = stringBuilder.toString();

                    // Added even when every line was empty, which gives an address row with an
                    // empty value.
                    contactInfo.add(new ProfileInfoContact("address", cityStateZipContent));
                }
            }
            // As for team and department, the member list is swapped inside a UI-thread block. On
            // the UI thread this runs at once. From updateUI, the redraw is posted after this
            // block, so it sees the new list.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (location != null) {
                        employeeQuickViews.clear();
                        employeeQuickViews.addAll(com.galnelia.bizchat.utils.Utils.performSorting(location.getEmployeeList()));
                    }
                }
            });

        }
    }


    /**
     * to init view is there is no employees in team
     *
     * @return View
     */

    private View NoDataAvailable() {
        // Builds a centered placeholder text with the standard size and black colour; the padding
        // values are pixels.
        TextView noDataAvailable = new TextView(getActivity());
        noDataAvailable.setTypeface(EdApplication.HELVETICA_NEUE);
        noDataAvailable.setPadding(5, 8, 5, 8);
        noDataAvailable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        noDataAvailable.setTextColor(getResources().getColor(R.color.black));
        noDataAvailable.setGravity(Gravity.CENTER);
        noDataAvailable.setText(getResources().getString(R.string.PFActivityStreamNoEmployeesAnd));

        return noDataAvailable;
    }

    /**
     * builds chat thread members from the group details and sets the chat thread type
     */

    private void startChat() {
        // Exactly one of the two toggles must be checked: info alone adds the manager, coordinator
        // or department head as an internal user resolved through getEmployeeUserId, member alone
        // adds the group itself with its receiver type. With both or neither checked the list
        // stays empty and the thread type is unchanged. Any exception, such as one from a model
        // that was never loaded, is only logged.
        try {
            List chatThreadMemberList = new ArrayList<>();
            EmployeeData employeeData = new EmployeeData();
            if (info.isChecked() && (!member.isChecked())) {
                if ("Team".equalsIgnoreCase(intentType)) {
                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(employeeData.getEmployeeUserId(teamModel.getTeam().getManagerId().toString()), ReceiverType.INTERNALUSER.getId(), teamModel.getTeam().getManagerName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);
                } else if ("Location".equalsIgnoreCase(intentType)) {
                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(employeeData.getEmployeeUserId(location.getLocation().getLocationCoordinator().toString()), ReceiverType.INTERNALUSER.getId(), location.getLocation().getLocationCoordinatorName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);
                } else if ("Department".equalsIgnoreCase(intentType)) {
                    chatThreadMemberList.add(com.galnelia.bizchat.utils.Utils.getChatThreadMember(employeeData.getEmployeeUserId(departmentModel.getDepartment().getHeadOfDepartment().toString()), ReceiverType.INTERNALUSER.getId(), departmentModel.getDepartment().getHeadOfDepartmentName()));
                    Singleton.setThreadType(ChatThreadType.ADHOC);
                }

            } else if ((!info.isChecked()) && member.isChecked()) {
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
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: startChat: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
    }


    /**
     * With menuOptions true a one-address array from emailId is used; once setViewForMembers has
     * run, the members' login e-mails are used, copied into the array in list order. Any exception
     * is only logged.
     */
    private void sendEmail() {
        try {
            if (menuOptions) {
                String[] groupEmail = new String[1];
                groupEmail[0] = emailId;
                com.galnelia.bizchat.utils.Utils.sendEmail(groupEmail, getActivity());

            } else {
                List<String> loginId = getLoginIds();
                String[] groupEmail = new String[loginId.size()];
                for (int i = 0; i < loginId.size(); i++) {
                    groupEmail[i] = loginId.get(i);
                }
                com.galnelia.bizchat.utils.Utils.sendEmail(groupEmail, getActivity());

            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: sendEmail: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * to fetch the login e-mails of the listed employees
     *
     * @return List<String>
     */

    public List<String> getLoginIds() {

        // Each listed member is read from the database in list order. A member whose lookup fails
        // is skipped.
        EmployeeModel employeeModel = new EmployeeModel();
        EmployeeDataService employeeDS = new EmployeeDataService();
        List<String> login = new ArrayList<String>();
        for (int i = 0; i < employeeQuickViews.size(); i++) {
            EmployeeQuickView employeeQuickView = employeeQuickViews.get(i);
            try {
                // One database read per member, on the calling thread, which is the main thread
                // when reached from the menu.
                employeeModel = employeeDS.getEmployee(employeeQuickView.getEmployeeId());
                login.add(employeeModel.getEmployee().getLoginEmail());
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: getLoginIds: Exception:  " + EwpException.toString(e.getStackTrace()));
            }
        }
        return login;
    }

    /**
     * method to populate employee details
     *
     * @param quickViews List<EmployeeQuickView> -employee details
     */

    private void populateEmployeeList(List<EmployeeQuickView> quickViews) {

        // Builds one row per member: a 60 dp circular image, then the bold first name with the
        // last name and the job title, each on one ellipsized line. Separators go only between
        // rows, so 3 members give 5 children: row, line, row, line, row. Tapping an image opens
        // that employee's profile.
        teamContactContainer.removeAllViews();

        for (int i = 0; i < quickViews.size(); i++) {

            LinearLayout.LayoutParams emplLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            final EmployeeQuickView employeeQuickView = quickViews.get(i);

            LinearLayout employeeLayout = new LinearLayout(getActivity());
            employeeLayout.setLayoutParams(emplLP);
            employeeLayout.setOrientation(LinearLayout.HORIZONTAL);
            employeeLayout.setGravity(Gravity.CENTER);

            BezelImageView employeeImage = new BezelImageView(getActivity());
            LinearLayout.LayoutParams ivLP;
            // 60 dp converted to pixels for this screen; at density 2.0 that is 120 px, used for
            // both width and height.
            int dpIn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            ivLP = new LinearLayout.LayoutParams(dpIn, dpIn);
            employeeImage.setLayoutParams(ivLP);
            employeeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            employeeImage.setMaskDrawable(getResources().getDrawable(R.drawable.circle_mask));

            com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(getActivity(), employeeQuickView.getFirstName(), employeeQuickView.getLastName(), employeeQuickView.getThumbnailId().toString(), employeeQuickView.getFileName(), employeeImage, intentType);

            LinearLayout memberLayout = new LinearLayout(getActivity());
            memberLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            memberLayout.setOrientation(LinearLayout.VERTICAL);
            memberLayout.setPadding(10, 0, 0, 0);
            memberLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView employeeName = new TextView(getActivity());
            employeeName.setPadding(10, 0, 0, 0);
            employeeName.setTextColor(getResources().getColor(R.color.black));
            employeeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            employeeName.setSingleLine(true);
            employeeName.setEllipsize(TextUtils.TruncateAt.END);
            employeeName.setText(TextUtils.concat(com.galnelia.bizchat.utils.Utils.getBoldString(quickViews.get(i).getFirstName()), " " + quickViews.get(i).getLastName()));
            employeeName.setTypeface(EdApplication.HELVETICA_NEUE);

            TextView employeeJobTitle = new TextView(getActivity());
            employeeJobTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            employeeJobTitle.setTextColor(getResources().getColor(R.color.darkGrey));
            employeeJobTitle.setPadding(10, 0, 0, 0);
            employeeJobTitle.setSingleLine(true);
            employeeJobTitle.setEllipsize(TextUtils.TruncateAt.END);
            employeeJobTitle.setTypeface(EdApplication.HELVETICA_NEUE);
            employeeJobTitle.setText(quickViews.get(i).getJobTitle());


            memberLayout.addView(employeeName);
            memberLayout.addView(employeeJobTitle);

            employeeLayout.addView(employeeImage);
            employeeLayout.addView(memberLayout);

            View saperatorLine = new View(getActivity());
            saperatorLine.setBackgroundColor(getResources().getColor(R.color.lightGrey));

            LinearLayout.LayoutParams separatorLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            separatorLP.setMargins(4, 6, 0, 6);
            saperatorLine.setLayoutParams(separatorLP);

            teamContactContainer.addView(employeeLayout);
            if (i < quickViews.size() - 1) {
                teamContactContainer.addView(saperatorLine);
            }


            employeeImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent employeeProfile = new Intent(getActivity(), ProfileActivity.class);
                    employeeProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    employeeProfile.putExtra("employeeData", employeeQuickView.getEmployeeId().toString());
                    // Request code 2; onActivityResult ignores the extras for that code but still
                    // reloads the entity, so changes made on the profile show on return.
                    startActivityForResult(employeeProfile, 2);


                }
            });
        }

    }


    /**
     * Refreshes the location time at once on the UI thread, then keeps it current with a
     * one-second thread. On the main thread that first refresh runs immediately, so a mismatch it
     * finds already blocks starting the thread below.
     */
    private void updateTime() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDefaultTimeZone();
            }
        });

        // Stops any earlier clock so repeated reloads never leave two threads running.
        if (timeUpdateThread != null) {
            timeUpdateThread.interrupt();
        }
        if (!isTimeZoneMisMatch) {
            timeUpdateThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Each tick sleeps one second and posts a refresh; after detach
                        // getActivity() is null and ticks are skipped, but the loop keeps running
                        // until interrupted. An interrupt during the sleep ends it through the
                        // catch.
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setDefaultTimeZone();
                                    }
                                });
                        }
                    } catch (InterruptedException e) {

                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: updateTime: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                }
            };
            timeUpdateThread.start();

        }
    }

    /**
     * Fills the local-time row for the loaded location. No IANA zone hides the row. A zone id that
     * validateTimezone accepts is used directly for day, time and difference; otherwise the
     * mismatch flag is set, a report may be sent, and the display falls back to the location's
     * stored offset.
     */
    private void setDefaultTimeZone() {
        String ianaLocationTimeZone = "";
        if (location != null) {
            ianaLocationTimeZone = location.getIanaTimeZone();
        }
        // An empty or null zone hides the time row and pads the image as for teams.
        if (TextUtils.isEmpty(ianaLocationTimeZone)) {
            localTimeRelativeLayout.setVisibility(View.GONE);
            profileImageLayout.setPadding(0, 0, 0, 7);
        } else {
            // TimeZone.getTimeZone returns GMT for ids it does not know, so the id checked next is
            // what Java resolved, not the raw string.
            TimeZone locationTimeZone = TimeZone.getTimeZone(ianaLocationTimeZone);
            String locationTimeZoneId = locationTimeZone.getID();

            if (!com.galnelia.bizchat.utils.Utils.validateTimezone(locationTimeZoneId)) {
                // Once set, updateTime starts no further clock threads for this fragment.
                isTimeZoneMisMatch = true;
                BaseService baseService = new BaseService();
                // The mismatch report is sent only while some network is connected and the
                // location has an address. Otherwise, the offset display below still runs. This
                // fragment is the request callback, so a failed send arrives in onFailure.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected() && location.getAddress() != null) {
                    try {
                        baseService.sendTimeZoneMismatch(Utils.generateTimeZoneMisMatchMail(
                                EwpSession.getSharedInstance().getLoginEmail(),
                                locationTimeZoneId,
                                String.valueOf(location.getAddress().getLatitude()),
                                String.valueOf(location.getAddress().getLongitude()),
                                location.getLocation().getEntityId(),
                                EDEntityType.LOCATION.getId(),
                                location.getAddress().getAddress1()
                        ), GroupMemberFragment.this);
                    } catch (JSONException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: setDefaultTimeZone: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                }

                if (TimeZone.getDefault().getID() != null) {
                    // timeZoneDiff is the shown label; theDiff is the shift in milliseconds from
                    // device time to location time.
                    String timeZoneDiff = com.galnelia.bizchat.utils.Utils.getDiffBetTimeZoneByViewUserOffset(TimeZone.getDefault().getID(), location.getIANATimeZoneOffset());
                    TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
                    // The stored offset is treated as minutes: minutes × 60 × 1000 gives
                    // milliseconds, minus the device zone's raw offset, which leaves out daylight
                    // saving. E.g. 330 minutes on a UTC+1 device: 19,800,000 − 3,600,000 =
                    // 16,200,000 ms, i.e. 4.5 hours ahead.
                    long theDiff = (long) (location.getIANATimeZoneOffset() * 60.0f * 1000.0f) - tz.getRawOffset();
                    // The row is shown with day and time computed from device time shifted by
                    // theDiff.
                    localTimeRelativeLayout.setVisibility(View.VISIBLE);
                    profileImageLayout.setPadding(0, 0, 0, 0);
                    txtDay.setText(com.galnelia.bizchat.utils.Utils.getDaybyTimeZoneByOffSet(ContextHelper.getContext(), TimeZone.getDefault().getID(), theDiff));
                    txtTimeZone.setText(com.galnelia.bizchat.utils.Utils.getTimeByTimeZoneByOffSet(ContextHelper.getContext(), TimeZone.getDefault().getID(), theDiff));

                    if (timeZoneDiff != null) {
                        // The label is read as hours:minutes; "0" and "00" mean no difference and
                        // hide it, any other value such as "5:30" shows as "(5:30)". A label
                        // without a colon leaves the view as it was.
                        String[] parseTime = timeZoneDiff.split(":");
                        if (parseTime.length > 1) {
                            if ("0".equals(parseTime[0]) && "00".equals(parseTime[1])) {
                                timeDifference.setVisibility(View.GONE);
                            } else {
                                timeDifference.setText("(" + timeZoneDiff + ")");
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
                // A valid zone shows day and time straight from the IANA id.
                localTimeRelativeLayout.setVisibility(View.VISIBLE);
                profileImageLayout.setPadding(0, 0, 0, 0);
                txtDay.setText(com.galnelia.bizchat.utils.Utils.getDaybyTimeZone(ContextHelper.getContext(), ianaLocationTimeZone));
                txtTimeZone.setText(com.galnelia.bizchat.utils.Utils.getTimeByTimeZone(ContextHelper.getContext(), ianaLocationTimeZone));
                // Same label rule as the fallback branch, with the difference computed from the
                // two zone ids.
                if (ianaLocationTimeZone != null && TimeZone.getDefault().getID() != null) {
                    String timeZoneDiff = com.galnelia.bizchat.utils.Utils.getDiffBetTimeZone(TimeZone.getDefault().getID(), ianaLocationTimeZone);
                    if (timeZoneDiff != null) {
                        String[] parseTime = timeZoneDiff.split(":");
                        if (parseTime.length > 1) {
                            if ("0".equals(parseTime[0]) && "00".equals(parseTime[1])) {
                                timeDifference.setVisibility(View.GONE);
                            } else {
                                timeDifference.setText("(" + timeZoneDiff + ")");
                            }
                        }
                    } else {
                        timeDifference.setVisibility(View.GONE);
                    }

                }
            }
        }

    }


    /**
     * Request callback for the time-zone mismatch report. Hides the shared spinner and clears
     * Utils.ScreenName; for an EwpException the message from ReportingError.checkResponse is shown
     * in an alert unless it is empty or one of the two invalid-token results. Any other object
     * only hides the spinner.
     */
    @Override
    public void onFailure(String methodName, Object object) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }

        });

        String finalStrMessage = "";
        com.galnelia.bizchat.utils.Utils.ScreenName = "";
        if (object instanceof EwpException) {
            EwpException exception = (EwpException) object;
            ReportingError reportingError = new ReportingError(getActivity());
            finalStrMessage = reportingError.checkResponse(exception);
            if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) && !"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
                final String finalStrMessage1 = finalStrMessage;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage1.equals("")) {
                            com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "", com.galnelia.bizchat.utils.Utils.actionBarTitle(finalStrMessage1).toString());
                        }

                    }
                });

            }
        }
    }

    @Override
    public void onSuccess(String s, Object o) {

    }

    @Override
    public void updateProgress(String memberId, String s, int i) {

    }

    /**
     * Database observer callback carrying the SyncOp list for the watched tables; the object must
     * be an ArrayList of SyncOp or the cast fails. A SyncAction delete-type row for this entity
     * shows the deleted dialog; otherwise the entity is reloaded, the menu and member rows are
     * redrawn on the UI thread, and a "refreshMore" broadcast carries the type to other receivers.
     */
    @Override
    public void updateUI(Object object) {
        boolean entityDeletedFlag = false;
        ArrayList<SyncOp> syncOpArrayList = (ArrayList<SyncOp>) object;
        for (int i = 0; i < syncOpArrayList.size(); i++) {
            SyncOp sync = syncOpArrayList.get(i);

            if (sync.getTableName().equalsIgnoreCase("SyncAction")) {
                // ActionType and JsonRow are read as String, so every SyncAction row must carry
                // both as strings.
                String actionType = sync.getColumnValues().get("ActionType");

                // action types 4, 5 and 6 on this entity lead to the deleted-entity dialog
                if ((actionType.equalsIgnoreCase("4") || actionType.equalsIgnoreCase("5") || actionType.equalsIgnoreCase("6"))
                        && sync.getColumnValues().get("JsonRow").equalsIgnoreCase(groupItemId.toString())) {
                    entityDeletedFlag = true;
                    // The first match is enough; the remaining ops are not checked.
                    break;
                }
            }
        }

        if (entityDeletedFlag) {
            showDeleteScreenDialog();
        } else {
            // Any other change reloads the entity for its type on the calling thread, with the
            // loaders' UI parts posted.
            switch (intentType) {
                case "Team":
                    setTeamData();
                    break;

                case "Department":
                    setDepartmentData();
                    break;

                case "Location":
                    // Location views are reset to device time and made visible before the reload,
                    // so a row hidden earlier shows again if the zone is now set.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            localTimeRelativeLayout.setVisibility(View.VISIBLE);
                            txtTimeZone.setVisibility(View.VISIBLE);
                            txtDay.setVisibility(View.VISIBLE);
                            imgEarthIcon.setVisibility(View.VISIBLE);
                            txtDay.setText(com.galnelia.bizchat.utils.Utils.getTime());
                            txtTimeZone.setText(com.galnelia.bizchat.utils.Utils.getTimeZone(getActivity()));

                        }

                    });


                    setLocationData();
                    updateTime();
                    break;

            }
            // Posted after the loader's own UI-thread blocks, so the redraw sees the swapped list;
            // edit stays null until the options menu has been built.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (edit != null) {
                        setMenuData();
                    }
                    setViewForMembers();
                }

            });

            // Tells listeners of "refreshMore" which entity type changed.
            Intent refresh_Intent = new Intent("refreshMore");
            refresh_Intent.putExtra("type", intentType);
            getActivity().sendBroadcast(refresh_Intent);

        }
    }

    /**
     * Every type watches edemployee, pfthumbnail, edemployeestatus, edstatusconfig,
     * pfcommunication and SyncAction for inserts, deletes and updates; each type adds its own
     * tables, teams also adding their member table. An unknown type watches only the shared ones.
     */
    private void initObserverLocationList(String type) {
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

        switch (type) {
            case "Location":
                tableNameList.add("edlocation");
                break;

            case "Team":
                tableNameList.add("edteam");
                tableNameList.add("edteammember");
                break;

            case "Department":
                tableNameList.add("eddepartment");
                break;

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Request code 1 comes from the edit screen: its extras replace id, type and origin, and
     * "isFromDeleteEntity" closes the activity. For every request code the entity is then reloaded
     * and the member list redrawn when an id is known.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                // A null result keeps the current values, but a result lacking one of these extras
                // sets that field to null.
                groupItemId = data.getStringExtra("teamName");
                intentType = data.getStringExtra("type");
                intentFrom = data.getStringExtra("from");

                if (data.hasExtra("isFromDeleteEntity")) {
                    GroupInfoActivityNew.index = 0;
                    getActivity().finish();
                }
            }
        }

        try {
            if (groupItemId != null) {

                // Unlike getAndSetIntentData, this path leaves the local-time row's visibility to
                // setDefaultTimeZone.
                switch (intentType) {
                    case "Team":
                        memberType = ReceiverType.TEAM.getId();
                        setTeamData();
                        break;

                    case "Department":
                        memberType = ReceiverType.DEPARTMENT.getId();
                        setDepartmentData();
                        break;

                    case "Location":
                        memberType = ReceiverType.LOCATION.getId();
                        setLocationData();
                        updateTime();
                        break;

                }
                setViewForMembers();
            }


        } catch (Exception e) {
            // Any failure, including a null type in the switch, is only logged.
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: onActivityResult: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Called when the fragment becomes the shown one: starts database notifications, installs a
     * new result receiver in Singleton, then reloads from the intent. A registration failure is
     * logged and the reload still happens.
     */
    @Override
    public void onShowedFragment() {
        try {
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST));
            // With a null handler, onReceiveResult runs on whichever thread sends the result, so
            // it posts its work to the UI thread itself.
            resultReceiver = new GroupMemberResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: onShowedFragment: Exception:  " + EwpException.toString(e.getStackTrace()));
        }

        getAndSetIntentData();

    }

    @Override
    public void onFragmentBackPressed() {
        // Unlike the home item and the back-key listener, this path leaves
        // GroupInfoActivityNew.index as it is.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * The root view takes focus so its key listener sees the back key. Back is acted on at key-up
     * only, resetting index and finishing, and returning true consumes it; other keys return false
     * and pass on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // Calls Notifier.unRegister on pause; registration is made again by onResume when index is
        // 1, or by onShowedFragment.
        Notifier.unRegister(null);
    }

    /**
     * Resuming only acts when the shared index is 1: it installs a fresh result receiver,
     * registers the observer again and checks that the entity still exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The check looks the id up in the type's local table; a missing row, or a missing id or
        // type, shows the deleted dialog. A type other than the three leaves the flag false, and a
        // lookup error is only printed.
        if (GroupInfoActivityNew.index == 1) {
            resultReceiver = new GroupMemberResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);

            try {
                Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST));
            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: onCreateView: Exception:  " + EwpException.toString(e.getStackTrace()));
            }
            if (!TextUtils.isEmpty(groupItemId) && !TextUtils.isEmpty(intentType)) {
                boolean entityDeletedFlag = false;
                try {
                    if ("Team".equals(intentType))
                        entityDeletedFlag = !(SyncSqlSupport.getSharedInstance().recordExists("EDTeam", "TeamId", groupItemId));
                    else if ("Department".equals(intentType))
                        entityDeletedFlag = !(SyncSqlSupport.getSharedInstance().recordExists("EDDepartment", "DepartmentId", groupItemId));
                    else if ("Location".equals(intentType))
                        entityDeletedFlag = !(SyncSqlSupport.getSharedInstance().recordExists("EDLocation", "LocationId", groupItemId));

                    if (entityDeletedFlag) {
                        showDeleteScreenDialog();
                    }

                } catch (EwpException e) {
                    e.printStackTrace();
                }
            } else showDeleteScreenDialog();
        }
    }

    /**
     * Shows the edit item only when the permission object for this entity and manager grants
     * update. Other types leave the item as inflated, and the task item is not touched here.
     */
    private void setMenuData() {

        UUID entityId;
        UUID empId;
        // Throws for a null or malformed id; an empty managerId below passes a null employee id
        // instead.
        entityId = UUID.fromString(groupItemId);
        if (!TextUtils.isEmpty(managerId)) {
            empId = UUID.fromString(managerId);
        } else {
            empId = null;
        }
        if ("Team".equals(intentType)) {
            if (OauthPermissions.getTeamInstance(entityId, empId).isTeamUpdate()) {
                edit.setVisible(true);
            } else
                edit.setVisible(false);
        } else if ("Location".equals(intentType)) {
            if (OauthPermissions.getLocationInstance(entityId, empId).isLocUpdate()) {
                edit.setVisible(true);
            } else
                edit.setVisible(false);
        } else if ("Department".equals(intentType)) {
            if (OauthPermissions.getDepartmentInstance(entityId, empId).isDeptUpdate()) {
                edit.setVisible(true);
            } else
                edit.setVisible(false);
        }
    }

    /**
     * Posts a dialog saying the entity was deleted; its positive button resets index to 0 and
     * finishes the activity, and every button closes the dialog.
     */
    private void showDeleteScreenDialog() {


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.galnelia.bizchat.utils.Utils.showEntityDeletedAlertDialog
                        (
                                getActivity(),
                                "",
                                getString(R.string.PFEntityDeletedByOtherUser),
                                getString(R.string.CommonOK),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if ((which == DialogInterface.BUTTON_POSITIVE)) {
                                            GroupInfoActivityNew.index = 0;
                                            getActivity().finish();
                                        }
                                        dialog.dismiss();
                                    }
                                },
                                0);
            }
        });
    }

    /**
     * Result receiver installed in Singleton; only result code 100 is acted on, and only while the
     * fragment is added. It reloads the entity data on the UI thread; redrawing the member rows is
     * left to other paths such as updateUI.
     */
    class GroupMemberResultReceiver extends ResultReceiver {

        public GroupMemberResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 100) {
                // isAdded guards getActivity(), which is null once the fragment is detached.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Errors during the reload, including a null type in the switch, are
                            // only logged.
                            try {
                                switch (intentType) {
                                    case "Team":
                                        setTeamData();
                                        break;

                                    case "Department":
                                        setDepartmentData();
                                        break;

                                    case "Location":
                                        setLocationData();
                                        updateTime();
                                        break;

                                }
                            } catch (Exception e) {
                                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupMemberFragment: GroupMemberResultReceiver: onReceiveResult: Exception:  " + EwpException.toString(e.getStackTrace()));
                            }
                        }

                    });
                }
            }
        }
    }

    // BroadcastReceiver for "refreshViewGroup" broadcasts: removes an employee or reloads the group data.
    public class GroupInfoReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread. A "Refresh" message with an EmployeeQuickView removes the
         * matching member, found through its equals, and redraws rows and header; a member not in
         * the list changes nothing. "groupMemberRefresh" reloads everything from the intent, and
         * other types are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                String type = intent.getStringExtra("type");

                if ("Refresh".equals(type)) {

                    // instanceof is false for a missing extra, so a null message is ignored.
                    if (intent.getSerializableExtra("message") instanceof EmployeeQuickView) {
                        EmployeeQuickView mEmployeeQuickView = (EmployeeQuickView) intent.getSerializableExtra("message");
                        if (employeeQuickViews.contains(mEmployeeQuickView)) {
                            employeeQuickViews.remove(mEmployeeQuickView);


                            // Removing the last member leaves an empty container and a "0 "
                            // singular header, since only setViewForMembers adds the no-data text.
                            populateEmployeeList(employeeQuickViews);

                            if (employeeQuickViews.size() <= 1)

                            {
                                typeId.setText(com.galnelia.bizchat.utils.Utils.actionBarTitle(employeeQuickViews.size() + " " + getResources().getString(R.string.CommonEmployee)));
                            } else

                            {
                                typeId.setText(com.galnelia.bizchat.utils.Utils.actionBarTitle(employeeQuickViews.size() + " " + getResources().getString(R.string.CommonEmployees)));

                            }

                        }
                    }

                } else if ("groupMemberRefresh".equals(type)) {
                    getAndSetIntentData();

                }


            }
        }
    }


}
