/*
 * Lets the user pick chat recipients from four tabbed lists: employees, departments, locations and
 * teams. Each list is loaded by AsyncLoadDataTask and laid out by setAdapter into alphabetical
 * sections. Row taps toggle entries in a per-kind selected list, in contactList and in the static
 * SelectionRowAdapter.chatSelectionRowList strip. The strip, the EwpSession font-size flag and the
 * stored tab carry picks across activity recreation. On done, fromWhere decides the result: the
 * calling screen gets the picks back, an existing one-to-one thread opens, or a new ad hoc thread
 * is written locally and sent to the server, with onSuccess and onFailure reconciling local rows.
 * A database observer and a result receiver refresh the lists or close the screen when membership,
 * names or pictures change.
 */
package com.galnelia.bizchat.chat;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.ReceiverType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupBaseActivity;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ChatThumbanilAddModel;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.TimeMapper;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.galnelia.bizchat.adapter.ParentAdapter;
import android.view.Menu;
import android.app.Activity;
import android.support.annotation.Nullable;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadQuickViewDataService;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.widget.Button;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.model.DeptLocTeamComparator;
import com.galnelia.bizchat.utils.ReportingError;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.google.gson.Gson;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import android.support.v7.widget.LinearLayoutManager;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.EDParticipantTypeEnum;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import android.view.KeyEvent;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import android.os.Handler;
import android.os.ResultReceiver;
import com.pelnevio.employeedirectory.department.DepartmentDataService;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.employeedirectory.location.LocationDataService;
import java.util.Locale;

// Contact selection screen used to pick chat members.
/**
 * Screen for picking employees, departments, teams or locations and creating an ad hoc chat thread
 * from them, both locally and on the server.
 *
 * Recipient picker. Each row click toggles one department, location, team or employee in the list
 * for the current receiverType. Every change is mirrored into contactList and into
 * SelectionRowAdapter's static selection row.
 *
 * Lets the user pick chat recipients by employee, team, department or location.
 *
 * Screen for picking chat recipients; its result depends on fromWhere, which names the calling
 * screen's class. Some callers get extras back, and others trigger a one-to-one or group chat.
 *
 * Lets the user pick chat recipients of four kinds: employees, teams, departments and locations.
 * Each kind has its own selected list and id list, and all picks are also kept in the static
 * SelectionRowAdapter.chatSelectionRowList, which every update here keeps in step.
 *
 * Contact picker with employee, department, location and team lists. It keeps the shared selection
 * row in step with reloaded data and reacts to membership changes for the room or thread it was
 * opened for.
 */
public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback, UpdateUICallback {

    /**
     * Wraps ListFilter so the search text watcher can ask for a filter. Each getFilter call
     * returns a new ListFilter instance, so no filter state carries over between searches.
     */
    private class SelectContactFilter implements Filterable {
        @Override
        public Filter getFilter() {
            return new ListFilter();
        }
    }

    /**
     * Request code checked by onActivityResult. menuDone starts ChatNewGroupActivity with the
     * literal 1 for multi-contact picks, so a RESULT_OK from that screen, carrying "threadname",
     * lands here and creates a group thread.
     */
    static final int PICK_CONTACT_REQUEST = 1;
    /**
     * Entity ids checked against getEntityId() with UUID equality. Unless the screen was opened
     * from ChatAddRoom, a row whose id is in the matching list cannot be unchecked, and clicking
     * it changes nothing.
     *
     * Ids of employees and departments selected from existing members when not opened from
     * ChatAddRoom.
     */
    ArrayList<UUID> AlreadyDpt;
    /**
     * Locked employee ids, filled by getIntentData for callers other than ChatAddRoom.
     * removeSelectedEmployee drops an id when that member leaves, which unlocks the row again.
     * AlreadyLoc and AlreadyTeam below work the same way; setViewForLoc and setViewForTeam fill
     * them for the group-details and manage-room callers.
     */
    ArrayList<UUID> AlreadyEmp;
    ArrayList<UUID> AlreadyLoc;
    ArrayList<UUID> AlreadyTeam;
    /**
     * Read from the intent in onCreate and passed as the second argument to
     * getEmployeeShortInformation when the employee tab loads.
     */
    public boolean IsFromJoinRoom;
    /**
     * At most one load is meant to be pending. callAsyncTaskToLoadData cancels an unfinished task
     * before it starts a new one.
     */
    private AsyncLoadDataTask asyncLoadDataTask;
    /**
     * Cached instance behind getHeaderModel, created lazily on first use and then reused for every
     * header lookup.
     */
    private BaseModel bm;
    /**
     * Current picks as ChatContacts, each carrying recuuId, recType and names. These are returned
     * as "SelectedList" to room and group callers, and createNewThread builds thread members from
     * them. Every add or remove in the click handler, the chip receiver and the refresh paths
     * edits this list along with the per-kind selected list.
     */
    ArrayList<ChatContacts> contactList;
    /**
     * Snapshot of contactList taken once in getIntentData while onceAdded is true. menuBack
     * returns it to ChatAddRoom, so backing out hands back the picks the screen opened with, not
     * the edited ones.
     */
    ArrayList<ChatContacts> copyOfContactList;
    private ToggleButton departmentButton;
    /**
     * Done menu item, set in onCreateOptionsMenu. setAdapter invalidates the menu only once this
     * is non-null, so the first load does not rebuild a menu that does not exist yet.
     */
    private MenuItem done;
    private ToggleButton employeeButton;
    /**
     * Simple class name of the calling screen, taken from the "fromWhere" extra. It picks the
     * branches in onCreate, the row click handler, menuBack and menuDone. Some checks use equals
     * and others equalsIgnoreCase, so the value should match the class name exactly.
     */
    String fromWhere;
    private ImageView imgDone;
    /**
     * Registered in viewInit for the RECEIVER_TYPE_CHAT action and unregistered in onDestroy. It
     * handles chip removals from the selection strip.
     */
    private SelectionRowItemClickReceiver itemClickReceiver;
    private LinearLayout llEmpTeamLocDeptHeader;
    private ProgressWheel loading;
    private ToggleButton locationButton;
    Context mContext;
    private ListView mListView;
    private EditText mSearchView;
    /**
     * Existing members passed in by room and group callers. Auto-refresh replaces it with fresh
     * member info for roomID or threadId. The setViewFor methods and getIntentData read it to
     * pre-check rows.
     */
    List<ChatContacts> memberList;
    /**
     * Kind of entity shown in the list. It drives the row click switch, the checked list that
     * setAdapter hands the adapter, and the empty-list message.
     */
    private ReceiverType receiverType;
    private RelativeLayout relativePanel;
    /**
     * Filled in initLists from GroupBaseActivity.staticEmployeeRemovedIdList.
     */
    private List<String> removedEmployees;
    /**
     * Created only for the ChatManageRoomActivity and ChatMessageGroupDetails callers, then handed
     * to Singleton so membership messages for the open room or thread reach this screen.
     */
    MyResultReceiver resultReceiver;
    /**
     * Set from "RoomID" only when opened from ChatManageRoomActivity, and set empty for
     * ChatAddRoom. updateUI and MyResultReceiver compare incoming room ids against it; an empty
     * value makes every room event skip the room-specific handling.
     */
    private String roomID;
    /**
     * Horizontal strip of picked entities. showSelectionRow fills it and hides rvSelectionRowPanel
     * when there is nothing to show.
     */
    private RecyclerView rvSelectionRow;
    private LinearLayout rvSelectionRowPanel;
    private ImageView searchBackPress;
    private LinearLayout searchWidgetLayout;
    private FrameLayout selectContactFrameLayout;
    private SelectRecipientsAdapter selectRecipientsAdapter;
    /**
     * The four pick lists, one per kind. The one matching receiverType is passed to
     * selectRecipientsAdapter.setCheckedEmployeeList. selectedEmployees can also hold the shared
     * header model as a marker that every employee is picked, so its size can be one more than the
     * real pick count.
     */
    private List<BaseModel> selectedDepartment = null;
    private List<BaseModel> selectedEmployees = null;
    private List<BaseModel> selectedLocation = null;
    private List<BaseModel> selectedTeam = null;
    private ToggleButton teamButton;
    private TextView textNoDataMsg;
    private TextView textNoSearchDataMsg;
    /**
     * Set from "ThreadID" only when opened from ChatMessageGroupDetails. ChatThreadMember sync ops
     * and thread messages are matched against it.
     */
    private String threadId;
    /**
     * Name used for a new thread. It comes from onActivityResult for groups, or from the single
     * contact's memberName in menuDone. createNewThread reads this field for the thread name,
     * while its threadTitle argument becomes the system name.
     */
    private String threadname;
    /**
     * Double taps return false here. onTouch only clears this detector's double-tap listener on
     * non-up events in the search box.
     */
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }
    });
    private final Logger log = Logger.getLogger(ChatSelectContactNewActivity.class);
    /**
     * Alphabet track built by AllFragment.createAlphabetTrack, added to relativePanel and wired
     * into QuickScroll. Filter results hide it when a search matches nothing.
     */
    LinearLayout layout = null;
    /**
     * Message being forwarded when opened from ChatForwardActivity. It is passed on to the thread
     * screen that is opened or created.
     */
    ChatMessageModel forwardChatMessageModel = null;
    /**
     * Set to true by removeItem, addItem and the click handler whenever a pick list actually
     * changes.
     */
    boolean isAnyChangesDone = false;
    /**
     * Key passed to callAsyncTaskToLoadData: "AllEmployee", "Team", "Department" or "Location".
     *
     * One of "AllEmployee", "Team", "Department" or "Location". Every branch compares against
     * these literals.
     *
     * Compared ignoring case with "Department", "Location" and "Team"; any other value means the
     * employee list.
     *
     * Holds "AllEmployee", "Department", "Location" or "Team". The filter tests it ignoring case,
     * but the view dispatch uses exact equals, so the casing must stay as written.
     */
    private String selectedType = "AllEmployee";
    /**
     * Loaded rows for the department, location or team tab, whichever is current. Tab switches
     * replace it with an empty list before the load, so a search run in between sees no rows
     * instead of the previous tab's rows.
     */
    private List<BaseModel> deptLocTeamList = null;
    /**
     * Loaded employees for the employee tab. setAdapter sorts and reorders whatever list it is
     * given in place, so this list is reordered when passed directly.
     */
    private List<BaseModel> employeeList = null;
    /**
     * Employees the user unchecked during this visit. A reselect removes the employee again; an
     * uncheck adds it, with no duplicates because addItem checks first.
     */
    private List<BaseModel> unCheckedUserList = null;
    /**
     * Triples of [section letter, first row index, last row index] appended by setAdapter for the
     * quick scroller.
     */
    private List<Object[]> alphabet = new ArrayList<Object[]>();
    /**
     * Maps each section letter to the counter value in setAdapter at the time its header row is
     * added.
     */
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();
    /**
     * Holds the empty UUID until createNewThread assigns a fresh id.
     *
     * Starts as the empty UUID string; onFailure deletes local data stored under this id.
     */
    private String chatThreadId = Utils.emptyUUIDString();
    /**
     * True until getIntentData takes its one-time snapshot into copyOfContactList. onCreate sets
     * it just before the first load.
     */
    private boolean onceAdded = false;
    /**
     * Created lazily by the first showSelectionRow call. Later calls only swap its data.
     */
    private SelectionRowAdapter selectionRowAdapter = null;
    /**
     * Set in onPause so onResume re-registers the observer and redraws only after a real pause,
     * not on the first resume.
     */
    private boolean isFromOnPause = false;
    /**
     * Ids collected by updateSelectionRowWithExistingItems for strip entries missing from a fresh
     * load. It is replaced with a new list once those ids have been removed.
     */
    private ArrayList<String> deletedItems = new ArrayList<>();
    /**
     * For ChatAddRoom, any row click or chip removal sets this. onPrepareOptionsMenu then enables
     * the done item even when nothing is picked, so the user can confirm an emptied list.
     */
    private boolean isCrossClick = false;
    private boolean isFromNewRoom = false;
    /**
     * Tables and operation types registered with Notifier. updateUI receives matching changes as a
     * list of SyncOp, and the last batch is kept in syncOpArrayList.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private ArrayList<SyncOp> syncOpArrayList = null;
    /**
     * Set when auto-refresh reloads contacts. It is returned as the "isContactUpdated" extra to
     * the group-details and manage-room callers.
     */
    private boolean isContactUpdated = false;
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The filter runs only while the search bar is shown. Clearing the text
            // programmatically while the bar is up therefore filters with an empty query, which
            // brings back the full list.
            String query = editable.toString().trim();
            if (query != null && searchWidgetLayout.isShown()) {
                new SelectContactFilter().getFilter().filter(query);
            }
            // Show the clear icon only while there is search text
            if (!"".equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                // onTouch reads the right compound drawable's bounds. That drawable exists only in
                // this branch, so the touch listener is attached here and detached when the text
                // is empty.
                mSearchView.setOnTouchListener(ChatSelectContactNewActivity.this);
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    };

    /**
     * Scans the list and compares entity ids as strings ignoring case, returning at the first
     * match. A null list or a null item gives false. The header model matches by its empty-UUID
     * id.
     */
    public static boolean isItemContains(List<BaseModel> list, String item) {
        if (list == null) {
            return false;
        }

        int count = list.size();
        for (int i = 0; i < count; i++) {
            BaseModel model = list.get(i);
            if (model.getEntityId().toString().equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first model whose entity id matches, ignoring case, and marks a change. The
     * return value is the last model inspected: the removed one on a match, the list's last
     * element when nothing matched, or null for an empty list.
     */
    public BaseModel removeItem(List list, String item) {
        int count = list.size();
        BaseModel model = null;
        for (int i = 0; i < count; i++) {
            model = (BaseModel) list.get(i);
            if (model.getEntityId().toString().equalsIgnoreCase(item)) {
                list.remove(i);
                isAnyChangesDone = true;
                break;
            }
        }
        return model;
    }

    /**
     * Appends only when no model with the same entity id is present, so repeated unchecks of one
     * employee leave a single entry in unCheckedUserList.
     */
    public void addItem(List list, BaseModel item) {
        if (!isItemContains(list, item.getEntityId().toString())) {
            list.add(item);
            isAnyChangesDone = true;
        }
    }


    /**
     * On API 19 the frame layout is captured and a coloured status bar view is drawn; the KitKat
     * search branch in onOptionsItemSelected relies on that captured layout. On every other level
     * the status bar view is hidden. searchBackPressed calls this again to restore the bar.
     */
    private void setActionBar() {
        if (Build.VERSION.SDK_INT == 19) {
            selectContactFrameLayout = (FrameLayout) findViewById(R.id.select_contact_frame_layout);
            com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recipient_info);
        // Stores this activity in a static field on the app's Utils class.
        com.galnelia.bizchat.utils.Utils.activity = this;
        mContext = this;

        // Set up an action bar for toolbar
        setActionBar();
        // Home shows a cancel icon. onOptionsItemSelected routes it through menuBack, so leaving
        // by home still sends each caller its expected result.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.drawable.ic_action_cancel));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.EDSelectContactsHeadingMob)));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        IsFromJoinRoom = getIntent().getBooleanExtra("IsFromJoinRoom", false);

        // The flag is reset here; the helpers called below set it again only when they actually
        // change a pick list.
        isAnyChangesDone = false;

        // Must run before viewInit and the fromWhere branches, because recreateSelectionRow and
        // setSelectedEmpTeamLocDep add into the lists created here.
        initLists();

        // Views must exist before showSelectionRow below touches rvSelectionRowPanel and before
        // setListeners runs.
        viewInit();

        // The "fromWhere" extra must be present. Every later branch calls string methods on it, so
        // a missing value throws a NullPointerException.
        fromWhere = getIntent().getExtras().getString("fromWhere");

        if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
            isFromNewRoom = true;
        }

        // Room and group callers pass their current members. With members, the strip is rebuilt
        // from them. Otherwise it is cleared, unless the activity is being recreated after a
        // configuration change, in which case the picks are rebuilt from the surviving strip.
        if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName()) || fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {

            // Replaces the empty list from initLists; it becomes null when the extra is missing,
            // and the size check below handles that.
            memberList = getIntent().getExtras().getParcelableArrayList("MemberList");
            if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
                roomID = getIntent().getStringExtra("RoomID");
            } else if (fromWhere.equalsIgnoreCase(ChatMessageGroupDetails.class.getSimpleName())) {
                threadId = getIntent().getStringExtra("ThreadID");
            } else {
                roomID = "";
                threadId = "";
            }

            if (memberList != null && memberList.size() != 0) {
                recreateSelectionRow();
            } else {
                if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
                    SelectionRowAdapter.chatSelectionRowList.clear();
                } else {
                    setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
                }
            }
            showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
        }

        registerObserverForAutoRefresh();

        // Group-details, chat-list and forward callers pick employees only, so the tab header is
        // hidden. Unless recreating after a font change, the strip is cleared here as well.
        if (fromWhere.equalsIgnoreCase(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatFragmentNew.class.getSimpleName())
                || fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName())) {
            llEmpTeamLocDeptHeader.setVisibility(View.GONE);
            if (getIntent().hasExtra("forwardChatMessageModel")) {
                forwardChatMessageModel = ((ChatMessageModel) getIntent().getSerializableExtra("forwardChatMessageModel"));
            }
            if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
                SelectionRowAdapter.chatSelectionRowList.clear();
            } else {
                setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
            }

        } else {
            llEmpTeamLocDeptHeader.setVisibility(View.VISIBLE);
        }

        // Toggle listeners are attached only after viewInit has set the initial checked states.
        // That way setChecked(true) on the employee button does not start a load; the first load
        // is started explicitly below.
        setListeners();

        employeeButton.setOnCheckedChangeListener(this);
        departmentButton.setOnCheckedChangeListener(this);
        locationButton.setOnCheckedChangeListener(this);
        teamButton.setOnCheckedChangeListener(this);

        // The employee tab is the starting state. onceAdded is set so that the first getIntentData
        // snapshots the initial contacts.
        selectedType = "AllEmployee";
        receiverType = ReceiverType.INTERNAL_USER;
        onceAdded = true;

        // The true flag shows the loading spinner. While it is visible, dispatchTouchEvent and
        // onKeyDown swallow input.
        callAsyncTaskToLoadData(true, "AllEmployee");
    }

    /**
     * Registers for insert, delete and update on employee, thumbnail, location, team, department,
     * room, room-member, thread-member, chat-action and deleted-participant tables. Matching
     * changes arrive in updateUI. It runs from onCreate and again from onResume after a pause.
     */
    private void registerObserverForAutoRefresh() {
        // Auto refresh registration
        tableNameList = new ArrayList<String>();
        tableNameList.add("EDEmployee");
        tableNameList.add("PFThumbnail");
        tableNameList.add("EDLocation");
        tableNameList.add("EDTeam");
        tableNameList.add("EDDepartment");
        tableNameList.add("ChatRoom");
        tableNameList.add("ChatRoomMember");
        tableNameList.add("ChatThreadMember");
        tableNameList.add("syncchataction");
        tableNameList.add("EDDeletedParticipant");

        // Only screens tied to an existing room or thread need live membership messages. The
        // receiver is created with a null handler and published through Singleton.
        if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()) || fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName())) {
            resultReceiver = new MyResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);
        }

        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        try {
            // A registration failure is logged and the screen carries on without auto-refresh.
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList,
                    false, this.getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: registerObserverForAutoRefresh: Auto_Refresh: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: registerObserverForAutoRefresh: Auto_Refresh: " + "Register for AUTO REFRESH From Screen " + fromWhere);
    }





    /**
     * Called from MyResultReceiver when a member joins or leaves the open room or thread. It
     * reloads memberList for a chat room (from roomID) or an ad hoc thread (from threadId); any
     * other chat type leaves it unchanged. It then reloads the current tab without the spinner and
     * drops the affected entity from the strip and the lists. targetType must be a decimal integer
     * string, or parseInt throws.
     */
    private void refreshContactsFromXMPPOperation(int chatType, String entityId, String targetType) {
        try {// Refresh room or ad hoc member info
            if (chatType == ChatThreadType.CHATROOM.getId()) {
                memberList = new ChatRoomData().getRoomMemberInfoForAutoRefresh(roomID);
            } else if (chatType == ChatThreadType.ADHOC.getId()) {
                memberList = new ChatThreadDataService().getThreadMemberInfoForAutoRefresh(threadId);
            }
        } catch (EwpException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: refreshContactsFromXMPPOperation: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        // Marks the result so the caller learns the member set changed, even if the member lookup
        // failed.
        isContactUpdated = true;
        callAsyncTaskToLoadData(false, selectedType);
        removeSelectedEntityFromSelectionRow(entityId,Integer.parseInt(targetType));
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the group-name flow from ChatNewGroupActivity returns here. A non-OK result leaves
        // the screen as is.
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                threadname = data.getStringExtra("threadname");
                // Creates a group thread: not one-to-one, with a custom name.
                createNewThread(threadname, Boolean.FALSE, Boolean.TRUE);
            }
        }

    }

	/***** create thread ****/

	public void createNewThread(String threadTitle, boolean isOneToOneThread, boolean isCustom) {

		// When a downtime record exists, a dialog is shown and nothing is written locally or sent.
		if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
			com.galnelia.bizchat.utils.Utils.downtimeDialog(this, null);
			return;
		}

		List<AddChatThreadMember> chatThreadMembers = new ArrayList<>();
		try {
			ChatThreadDataService chatThreadDS = new ChatThreadDataService();
			ChatThreadAndMembersDetails chatThreadDetails = new ChatThreadAndMembersDetails();

			// Device time is mapped to accurate UTC through TimeMapper and formatted without the
			// UTC suffix. It is used as the thread's modified date.
			String accurateUTCDateString = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(
					TimeMapper.getInstance(ChatSelectContactNewActivity.this).getAccurateUTCTimeFromDeviceTime(
							new Date(DeviceToAccurateTimeMapperNew.getInstance(ChatSelectContactNewActivity.this).getDeviceUTCTime())));
			// A fresh thread id replaces the empty UUID. onFailure deletes local rows stored under
			// this field, so it must be set before the local insert.
			chatThreadId = UUID.randomUUID().toString();
			String userId = EwpSession.getSharedInstance().getStringUserId();
			String tenantId = EwpSession.getSharedInstance().getStringTenantId();
			// setting up thread parameters
			chatThreadDetails.setChatThreadId(chatThreadId);
			chatThreadDetails.setThreadName(threadname);
			chatThreadDetails.setDefaultThreadName(threadname);
			chatThreadDetails.setModifiedBy(userId);
			chatThreadDetails.setModifiedDate(accurateUTCDateString);

			chatThreadDetails.setTenantId(tenantId);
			chatThreadDetails.setSystemThreadName(threadTitle);
			chatThreadDetails.setThreadType(ChatThreadType.ADHOC.getId());
			chatThreadDetails.setOneToOne(isOneToOneThread);
			chatThreadDetails.setCustomThreadName(isCustom);
			// The local member array has one extra slot for the current user. That slot is filled
			// only when the user is not already among the picks. Example: 3 picks without the user
			// give a 4-entry array with the user at index 3.
			int n = contactList.size();
			ChatThreadMember[] chatThreadMember = new ChatThreadMember[contactList
					.size() + 1];
			boolean isContains = false;
			for (int i = 0; i < n; i++) {
				ChatThreadMember chatMemberDS = new ChatThreadMember();
				chatMemberDS.setChatThreadId(chatThreadId);
				String memberId = UUID.randomUUID().toString();
				chatMemberDS.setChatThreadMemberId(memberId);
				chatMemberDS.setReceiverId(contactList.get(i).recuuId);
				chatMemberDS.setReceiverType(contactList.get(i).recType);
				// Detects whether the current user was picked, comparing the contact's empuserId
				// with the session user id ignoring case.
				if (contactList.get(i).empuserId.equalsIgnoreCase(EwpSession.getSharedInstance().getUserId().toString())) {
					isContains = true;
				}
				chatMemberDS.setCreatedBy(userId);
				chatMemberDS.setUpdatedBy(userId);
				chatMemberDS.setCreatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
				chatMemberDS.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());

				chatMemberDS.setTenantId(tenantId);
				chatMemberDS.setRemoved(false);
				chatThreadMember[i] = chatMemberDS;

				// The server-side member entry reuses the local member id, so both sides refer to
				// the same membership row.
				AddChatThreadMember addChatThreadMember = new AddChatThreadMember();
				addChatThreadMember.setMemberName(contactList.get(i).memberName);
				addChatThreadMember.setChatThreadMemberId(memberId);
				addChatThreadMember.setReceiverType(contactList.get(i).recType);
				addChatThreadMember.setReceiverId(contactList.get(i).recuuId);

				chatThreadMembers.add(addChatThreadMember);

			}
			// Adds the current user to both the server list and the local array as an internal
			// user.
			if (!isContains) {
				AddChatThreadMember addChatThreadMember = new AddChatThreadMember();
				addChatThreadMember.setMemberName(EwpSession.getSharedInstance().getUserName());
				String memberId = UUID.randomUUID().toString();
				addChatThreadMember.setChatThreadMemberId(memberId);
				addChatThreadMember
						.setReceiverType(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId());
				addChatThreadMember.setReceiverId(EwpSession.getSharedInstance().getUserId().toString());
				chatThreadMembers.add(addChatThreadMember);

				ChatThreadMember chatMemberDS = new ChatThreadMember();
				chatMemberDS.setChatThreadId(chatThreadId);
				chatMemberDS.setChatThreadMemberId(UUID.randomUUID().toString());
				String senderId = EwpSession.getSharedInstance().getStringUserId();
				chatMemberDS.setReceiverId(senderId);
				chatMemberDS
						.setReceiverType(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId());
				// This second call overrides the random id set just above, so the local row shares
				// memberId with the server-side entry built for the user.
				chatMemberDS.setChatThreadMemberId(memberId);
				chatMemberDS.setCreatedBy(userId);
				chatMemberDS.setUpdatedBy(userId);
				chatMemberDS.setCreatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
				chatMemberDS.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
				chatMemberDS.setTenantId(tenantId);
				chatMemberDS.setRemoved(false);
				chatThreadMember[contactList.size()] = chatMemberDS;
			}


			chatThreadDetails.setChatThreadMemberDetailList(chatThreadMember);
			// insert thread and members to local
			chatThreadDS.insertChatThreadData(chatThreadDetails);
			ChatThumbanilAddModel chatThumbanilAddModel  = new ChatThumbanilAddModel();
			chatThumbanilAddModel.setThumbnailId(UUID.randomUUID().toString());

			AddChatThreadAndMembers addChatThreadAndMembers = new AddChatThreadAndMembers();
			addChatThreadAndMembers.setThreadId(chatThreadId);
			addChatThreadAndMembers.setThreadName(threadname);
			addChatThreadAndMembers.setThreadType(ChatThreadType.ADHOC.getId());
			addChatThreadAndMembers.setThreadMembers(chatThreadMembers);
			try {
				// Escapes every backslash and double quote in the thread and user names so they
				// can sit inside the hand-built JSON below. For example, My "Team" becomes My
				// \"Team\". The Singleton and the intent extras get the name as entered.
				// The first message of a NEWTHREAD type carries the thread metadata as JSON.
				// OneToOne is written as the string "true" or "false", and Time is a fixed value.
				String messageText = "{\"ThreadName\":\"" + escapeJsonText(threadname) + "\","
						+ "\"AddedBy\":\""
						+ EwpSession.getSharedInstance().getUserId() + "\", "
						+ "\"AddedByName\":\""
						+ escapeJsonText(EwpSession.getSharedInstance().getUserName())
						+ "\"," + "\"Time\":\"0001-01-01T00:00:00\","
						+ "\"OneToOne\":\"" + isOneToOneThread + "\"" + "}";

				try {
					String chatMessageId = UUID.randomUUID().toString();
					String chatMessageReceiverId = UUID.randomUUID().toString();
					// Index 0 and the new thread id go with the NEWTHREAD message. Exceptions here
					// are logged, and the code still moves on to open the thread screen.
					callCreateAndSendMessageAPI(messageText, chatMessageId, chatMessageReceiverId
							, addChatThreadAndMembers, 0, chatThreadId);

				} catch (Exception e) {
					Log.e("Error", "Error" + EwpException.toString(e.getStackTrace()));
				}

			} catch (Exception e) {
				Log.e("Error", "Error" + EwpException.toString(e.getStackTrace()));
			}

			// Thread name and one-to-one flag are stored in Singleton for the thread screen that
			// opens next.
			Singleton.setThreadName(threadname);
			Singleton.setIsOnetoOneFlag(isOneToOneThread);
			// Only group threads carry a picture, written to external storage by saveImage.
			if(!isOneToOneThread){
				saveImage();
			}
			// CLEAR_TOP and the "IsNewThread" extra open the thread screen for the just-created
			// thread. This activity then finishes.
			Intent i = new Intent(getApplicationContext(),
					ChatGroupMessageThread.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("ThreadName", threadname);
			i.putExtra("ThreadType", ChatThreadType.ADHOC.getId());
			i.putExtra("ThreadID", chatThreadId);
			i.putExtra("IsActive", true);
			i.putExtra("IsOneToOne", isOneToOneThread);
			i.putExtra("IsCustom", isCustom);
			i.putExtra("FROM", "ChatNewMessage");
			i.putExtra("IsNewThread", "NewThread");
			// In the forward flow, the forwarded message goes along with the new thread, and the
			// forward screen, if still alive, is closed.
			if(fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName()) && forwardChatMessageModel != null){
				i.putExtra("forwardChatMessageModel", forwardChatMessageModel);
				if(ChatForwardActivity.chatForwardActivity !=null){
					ChatForwardActivity.chatForwardActivity.finish();
				}

			}
			startActivity(i);
			finish();
		} catch (Exception e) {
			Log.e("Error", "Error" + EwpException.toString(e.getStackTrace()));
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatSelectContactNewActivity: createNewThread: Exception: "+ EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * A null value returns null, which string concatenation writes as the text "null". Backslashes
	 * are escaped before quotes so the backslashes added for quotes are not doubled again.
	 */
	private static String escapeJsonText(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Decodes the Base64 group picture held in the shared thumbnail model and writes it as a
	 * quality-100 JPEG named after chatThreadId in the app's chat folder on external storage.
	 * Nothing is written when the string is null. File errors are printed and ignored.
	 */
	private void saveImage() {
		String thumbname = com.galnelia.bizchat.utils.Utils.thumbnailAddAndUpdateModel.getThumbnailBase64String();
		if(thumbname !=null){
		byte[] b = Base64.decode(thumbname, 0);
		InputStream targetStream = new ByteArrayInputStream(b);
		Bitmap bitmap = BitmapFactory.decodeStream(targetStream);
		String root = Environment.getExternalStorageDirectory().toString();
		String profilePath = root + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CONNECT + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CHAT + File.separator+ chatThreadId+".jpg";
		File profilepicpath = new File(profilePath);
		try {
			profilepicpath.createNewFile();
			FileOutputStream out = new FileOutputStream(profilepicpath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			targetStream.close();
			bitmap.recycle();
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		}
	}

	// stores the new-thread message locally, then creates the thread and sends the message to the server
	private void callCreateAndSendMessageAPI(String message, String chatMessageId, String chatMessageReceiverId,
			AddChatThreadAndMembers addChatThreadAndMembers, int index, String threadId) {
		// Writes the NEWTHREAD message and its receiver row locally with INPROGRESS status under
		// the same accurate timestamp, then updates the message and the thread cache. Only after
		// that does it hand the thread and message to SendMessage. The server reply comes back to
		// onSuccess or onFailure with the method name "ChatThreadsAndSendMessage".
		try {
			Date accurateUTCDate = TimeMapper.getInstance(ChatSelectContactNewActivity.this).getAccurateUTCTimeFromDeviceTime(
					new Date(DeviceToAccurateTimeMapperNew.getInstance(ChatSelectContactNewActivity.this).getDeviceUTCTime()));
			String accurateUTCDateString = Utils.dateAsStringWithoutUTC(accurateUTCDate);
			new ChatMessageData().insertIntoChatMessage(chatMessageId, message, threadId,
					ChatMessageType.NEWTHREAD.getId(), accurateUTCDate, ChatMessageStatus.INPROGRESS,
					null, null, false, null, 0, null, 0);
			new ChatMessageData().insertIntoChatMessageReceiver1(chatMessageId, threadId, chatMessageReceiverId, accurateUTCDate);
			new ChatMessageData().updateChatMessage(accurateUTCDateString, chatMessageId, ChatMessageStatus.INPROGRESS);
			new ChatMessageData().updateChatMessageReceiverAndChatThreadCache(accurateUTCDateString, chatMessageId, threadId);
			com.galnelia.bizchat.utils.Utils.isThreadCreationDone = true;
			AddSendMessageDetailModel sendMessageDetailModel = getMsgDetailModel(addChatThreadAndMembers.getThreadId(),
					chatMessageId, chatMessageReceiverId, accurateUTCDateString, message, null);
			com.galnelia.bizchat.utils.Utils.isThreadCreationDone = false;
			sendMessageDetailModel.setMessageType(ChatMessageType.NEWTHREAD.getId());
			// Stays true until onSuccess or onFailure handles the reply.
			com.galnelia.bizchat.utils.Utils.isThreadCreationInProcess = true;
			// This activity is the callback, so the reply is handled here even though the activity
			// may already have finished.
			new SendMessage().callCreateThreadAndSendMessage(addChatThreadAndMembers, this, sendMessageDetailModel,
					com.galnelia.bizchat.utils.Utils.thumbnailAddAndUpdateModel);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatSelectContactNewActivity: callCreateAndSendMessageAPI: Exception: "+ EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Builds the send request for the NEWTHREAD message, sent by the current user as an internal
	 * sender on an ad hoc thread. chatDocuments is null when called from
	 * callCreateAndSendMessageAPI.
	 */
	private AddSendMessageDetailModel getMsgDetailModel(String threadId, String chatMessageId, String chatMessageReceiverId,
			String sendDate, String message, ChatThumbanilAddModel chatDocuments) {
		AddSendMessageDetailModel sendMessageDetailModel = new AddSendMessageDetailModel();
		sendMessageDetailModel.setMessage(message);
		sendMessageDetailModel.setMessageType(ChatMessageType.NEWTHREAD.getId());
		sendMessageDetailModel.setIsSenderInternal(true);
		sendMessageDetailModel.setSender(EwpSession.getSharedInstance().getStringUserId());
		sendMessageDetailModel.setThreadId(threadId);
		sendMessageDetailModel.setChatDocuments(chatDocuments);
		sendMessageDetailModel.setSendDate(sendDate);
		sendMessageDetailModel.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
		sendMessageDetailModel.setChatMessageId(chatMessageId);
		sendMessageDetailModel.setChatMessageReceiverId(chatMessageReceiverId);
		sendMessageDetailModel.setThreadType(ChatThreadType.ADHOC.getId());
		// Tells the server whether the device has an accurate base time. The HasNTPDate flag in
		// the reply later decides whether onSuccess overwrites the local send date.
		sendMessageDetailModel.setHasNTPDate(DeviceToAccurateTimeMapperNew.isBaseTimeSet);
		return sendMessageDetailModel;
	}

	/**
	 * Creates every pick and lookup list empty, so later code can add to them without null checks.
	 */
	private void initLists() {
		removedEmployees = new ArrayList<String>();
		selectedEmployees = new ArrayList<BaseModel>();
		removedEmployees.addAll(GroupBaseActivity.staticEmployeeRemovedIdList);
		selectedDepartment = new ArrayList<BaseModel>();
		selectedTeam = new ArrayList<BaseModel>();
		selectedLocation = new ArrayList<BaseModel>();
		memberList = new ArrayList<ChatContacts>();
		contactList = new ArrayList<ChatContacts>();
		copyOfContactList = new ArrayList<ChatContacts>();
		AlreadyEmp = new ArrayList<UUID>();
		AlreadyTeam = new ArrayList<UUID>();
		AlreadyDpt = new ArrayList<UUID>();
		AlreadyLoc = new ArrayList<UUID>();
		unCheckedUserList = new ArrayList<BaseModel>();

	}

	private void viewInit() {
		rvSelectionRowPanel = (LinearLayout) findViewById(R.id.rvHorizontalPanel);
		itemClickReceiver = new SelectionRowItemClickReceiver();
		try {
			// The receiver listens for the same RECEIVER_TYPE_CHAT action that showSelectionRow
			// passes to SelectionRowAdapter. If anything in this block throws, the rest of the
			// view setup is skipped and only logged.
			this.registerReceiver(itemClickReceiver, new IntentFilter(com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT));
			rvSelectionRow = (RecyclerView) findViewById(R.id.rvHorizontal);
			textNoSearchDataMsg = (TextView) findViewById(R.id.textNoSearchDataMsg);
			textNoSearchDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
			textNoSearchDataMsg.setTextColor(Color.BLACK);
			textNoDataMsg = (TextView) findViewById(R.id.textNoDataMsg);
			textNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
			loading = (ProgressWheel) findViewById(R.id.loading);
			relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);
			// for search
			mSearchView = (EditText) findViewById(R.id.search_view);
			mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
			mSearchView.setHint(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
			mListView = (ListView) findViewById(R.id.list);
			searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
			searchWidgetLayout.setVisibility(View.GONE);
			searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
			// A single adapter serves every tab. setAdapter swaps its rows and its checked list on
			// each load or filter.
			selectRecipientsAdapter = new SelectRecipientsAdapter(this, "");
			QuickScroll quickScroll = (QuickScroll) findViewById(R.id.quickscroll);
			layout = (LinearLayout) AllFragment.createAlphabetTrack(getApplicationContext(), EdApplication.HELVETICA_NEUE);
			// QuickScroll is bound to the list, the alphabet track and the adapter.
			quickScroll.init(-1, mListView, layout, selectRecipientsAdapter,
					0);
			quickScroll.setFixedSize(2);
			relativePanel.addView(layout);

			// selection on tools bar views

			employeeButton = (ToggleButton) findViewById(R.id.employeeBtn);
			employeeButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
			employeeButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
			// The employee tab starts checked. Listeners are attached later, so this does not fire
			// onCheckedChanged.
			employeeButton.setChecked(true);
			employeeButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			departmentButton = (ToggleButton) findViewById(R.id.departmentBtn);
			departmentButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
			departmentButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
			departmentButton.setChecked(false);
			departmentButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			locationButton = (ToggleButton) findViewById(R.id.locationBtn);
			locationButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
			locationButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
			locationButton.setChecked(false);
			locationButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			teamButton = (ToggleButton) findViewById(R.id.teamBtn);
			teamButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
			teamButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
			teamButton.setChecked(false);
			teamButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			llEmpTeamLocDeptHeader = (LinearLayout) findViewById(R.id.llempteamlocdeptheader);
			// Second done button kept in step with the menu item by onPrepareOptionsMenu. It hides
			// the keyboard before running menuDone.
			imgDone = (ImageView) findViewById(R.id.img_Done);
			imgDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.galnelia.bizchat.utils.Utils.hideKeyboard(ChatSelectContactNewActivity.this);
					menuDone();
				}
			});

		} catch (Exception e) {
			Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatSelectContactNewActivity: viewInit: Exception: "+ EwpException.toString(e.getStackTrace()));
		}

	}



    private void setListeners() {

        // onTouch acts only for the search view id, so for the list it returns false and normal
        // list handling continues.
        mListView.setOnTouchListener(this);

        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBackPressed();
            }
        });

        // Hides the soft keyboard when the search box loses focus. Failures are logged only.
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setListeners: setOnClickListener: Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                }
            }
        });


        // Hides the keyboard once per drag: the flag is set on the first touch scroll and cleared
        // when scrolling goes idle.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int scrollState;
            private boolean isScrollStarted = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                isScrollCompleted();
                Log.i("SelectContact","scrollState: "+scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hide the keyboard once when the user starts dragging the list
                if (!isScrollStarted && this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrollStarted = true;
                    com.galnelia.bizchat.utils.Utils.hideSoftKeyboardWithoutReq(ChatSelectContactNewActivity.this,view);
                }
            }

            private void isScrollCompleted() {
                if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrollStarted = false;
                }
            }
        });

        // Toggles one picked entity per row tap. The header row selects or clears all employees;
        // other rows go through the switch for the current receiverType.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Section header rows are not selectable.
                if (adapterView.getItemAtPosition(i) instanceof ParentAdapter.Section)
                    return;

                if (isFromNewRoom) {
                    isCrossClick = true;
                }

                ParentAdapter.ItemRecipient itemRecipient = (ParentAdapter.ItemRecipient) adapterView.getItemAtPosition(i);
                BaseModel baseModel = itemRecipient.depLocTeam;

                String action = "";
                // The "~header~" row selects or clears all employees at once
                if (baseModel.getName().equalsIgnoreCase("~header~")) {

                    // The header's checked state as the list reports it at click time decides
                    // between select-all and clear. Select-all adds the header marker and then
                    // every employee whose empId is not already picked, with a matching contact.
                    // The strip is not touched on this path.
                    if (mListView.isItemChecked(0)) {
                        selectedEmployees.add(getHeaderModel());
                        isAnyChangesDone = true;

                        for (int empListIndex = 0; empListIndex < employeeList.size(); empListIndex++) {
                            boolean isAvailable = false;


                            for (int j = 0; j < selectedEmployees.size(); j++) {
                                if (selectedEmployees.get(j).getEmpId().toString().equalsIgnoreCase(employeeList.get(empListIndex).getEmpId().toString())) {
                                    isAvailable = true;
                                    break;
                                }

                            }


                            if (!isAvailable) {
                                selectedEmployees.add(employeeList.get(empListIndex));

                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), employeeList.get(empListIndex).getEntityId().toString(),
                                        employeeList.get(empListIndex).getFullName(), employeeList.get(empListIndex).getEmpId().toString(), employeeList.get(empListIndex).getFileName(), employeeList.get(empListIndex).getThumbnailId().toString(),
                                        employeeList.get(empListIndex).getName(), employeeList.get(empListIndex).getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;

                            }

                        }


                    } else {

                        // Clearing all is skipped for group-details and manage-room callers, so
                        // existing members stay picked there.
                        if(!fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) && !fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()))
                        {
                            selectedEmployees.clear();
                            for (int empListIndex = 0; empListIndex < employeeList.size(); empListIndex++) {

                                for (int j = 0; j < contactList.size(); j++) {
                                    if (contactList.get(j).recuuId.equalsIgnoreCase(employeeList.get(empListIndex).getEntityId().toString()))
                                    {
                                        contactList.remove(j);
                                        isAnyChangesDone = true;
                                    }

                                }


                            }
                        }

                    }


                    selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                    selectRecipientsAdapter.notifyDataSetChanged();

                } else if (i != 0) {

                    switch (receiverType) {
                        // Unpicked departments are added to the pick list, the strip and
                        // contactList. A picked one is removed for ChatAddRoom, or for other
                        // callers only when it is not a locked existing member. A tap on a locked
                        // row changes nothing.
                        case DEPARTMENT:
                            if (!isItemContains(selectedDepartment, baseModel.getEntityId().toString())) {
                                selectedDepartment.add(baseModel);
                                SelectionRowAdapter.addItem(baseModel);
                                action = "Add";
                                mListView.setItemChecked(i, true);

                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.DEPARTMENT.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                        baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;
                            } else {

                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedDepartment, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";

                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (contactList.get(j).recuuId.equalsIgnoreCase(baseModel.getEntityId().toString())) {
                                            contactList.remove(j);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    if (!AlreadyDpt.contains(baseModel.getEntityId())) {

                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedDepartment, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";

                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                isAnyChangesDone = true;
                                            }
                                        }
                                    }
                                }

                            }

                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;
                        // Same add-or-remove rules as departments, using selectedLocation and the
                        // locked AlreadyLoc ids.
                        case LOCATION:
                            if (!isItemContains(selectedLocation, baseModel.getEntityId().toString())) {
                                selectedLocation.add(baseModel);
                                SelectionRowAdapter.addItem(baseModel);
                                action = "Add";
                                mListView.setItemChecked(i, true);

                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.LOCATION.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                        baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;
                            } else {

                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedLocation, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";

                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (contactList.get(j).recuuId.equalsIgnoreCase(baseModel.getEntityId().toString())) {
                                            contactList.remove(j);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    if (!AlreadyLoc.contains(baseModel.getEntityId())) {

                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedLocation, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";
                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                isAnyChangesDone = true;
                                            }
                                        }

                                    }

                                }
                            }

                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;
                        // Same add-or-remove rules as departments, using selectedTeam and the
                        // locked AlreadyTeam ids.
                        case TEAM:
                            if (!isItemContains(selectedTeam, baseModel.getEntityId().toString())) {
                                selectedTeam.add(baseModel);
                                SelectionRowAdapter.addItem(baseModel);
                                action = "Add";
                                mListView.setItemChecked(i, true);
                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.TEAM.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                        baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;
                            } else {
                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedTeam, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";
                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (contactList.get(j).recuuId.equalsIgnoreCase(baseModel.getEntityId().toString())) {
                                            contactList.remove(j);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    if (!AlreadyTeam.contains(baseModel.getEntityId())) {

                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedTeam, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";
                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                isAnyChangesDone = true;
                                            }
                                        }

                                    }

                                }
                            }

                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;

                        case INTERNAL_USER:
                            if (!isItemContains(selectedEmployees, baseModel.getEntityId().toString())) {
                                // Room callers have no pick limit. On other screens, a tenth pick
                                // leaves action empty, so no list, strip or contact changes
                                // happen.
                                if(fromWhere.equals(ChatAddRoom.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()))
                                {
                                    selectedEmployees.add(baseModel);
                                    SelectionRowAdapter.addItem(baseModel);
                                    action = "Add";
                                    mListView.setItemChecked(i, true);

                                    ChatContacts chatsContactsInfo = new ChatContacts( com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                            baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                    );
                                    contactList.add(chatsContactsInfo);
                                    // Reselecting an employee takes them off the unchecked list.
                                    removeItem(unCheckedUserList, baseModel.getEntityId().toString());
                                    isAnyChangesDone = true;
                                }
                                else
                                {
                                    // Outside room screens at most nine employees can be selected
                                    if (selectedEmployees.size() < 9) {
                                        selectedEmployees.add(baseModel);
                                        SelectionRowAdapter.addItem(baseModel);
                                        action = "Add";
                                        mListView.setItemChecked(i, true);

                                        ChatContacts chatsContactsInfo = new ChatContacts( com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                                baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                        );
                                        contactList.add(chatsContactsInfo);
                                        removeItem(unCheckedUserList, baseModel.getEntityId().toString());
                                        isAnyChangesDone = true;
                                    }
                                }

                            } else {
                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedEmployees, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";

                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                            contactList.remove(j);
                                            addItem(unCheckedUserList, baseModel);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    // Existing members recorded in AlreadyEmp cannot be unchecked
                                    // outside ChatAddRoom.
                                    if (!AlreadyEmp.contains(baseModel.getEntityId())) {
                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedEmployees, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";

                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                addItem(unCheckedUserList, baseModel);
                                                isAnyChangesDone = true;
                                            }
                                        }

                                    }


                                }

                            }


                            // Keep the header row's check state in step with the employee selection
                            if(fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()))
                            {
                                // For group-details and manage-room callers, only taps on unlocked
                                // rows move the header. Example: with 3 employees loaded, picking
                                // the third makes selectedEmployees size 3, equal to employeeList
                                // size 3, so the header marker is added and the header row is
                                // checked.
                                if(!AlreadyEmp.contains(baseModel.getEntityId()))
                                {

                                    if (mListView.isItemChecked(0)) {

                                        if (isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                            removeItem(selectedEmployees, getHeaderModel().getEntityId().toString());
                                            mListView.setItemChecked(0, false);

                                            isAnyChangesDone = true;
                                        }
                                    } else if (!mListView.isItemChecked(0) && selectedEmployees.size() == employeeList.size() && !isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                        selectedEmployees.add(getHeaderModel());

                                        mListView.setItemChecked(0, true);
                                        isAnyChangesDone = true;
                                    }

                                }
                            }
                            else
                            {


                                // Unchecking any employee clears the header marker. Picking the
                                // last missing one restores it through the size comparison.
                                if (mListView.isItemChecked(0)) {

                                    if (isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                        removeItem(selectedEmployees, getHeaderModel().getEntityId().toString());
                                        mListView.setItemChecked(0, false);
                                    }
                                } else if (!mListView.isItemChecked(0) && selectedEmployees.size() == employeeList.size() && !isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                    selectedEmployees.add(getHeaderModel());

                                    mListView.setItemChecked(0, true);
                                    isAnyChangesDone = true;
                                }
                            }


                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;


                    }

                    // Only a real add or remove redraws the strip, scrolling to the end on "Add".
                    // Clearing the search text while the bar is shown triggers the watcher, which
                    // filters with an empty query and so brings back the full list.
                    if (!TextUtils.isEmpty(action)) {
                        showSelectionRow(SelectionRowAdapter.chatSelectionRowList, action);
                        if (mSearchView != null && !"".equals(mSearchView.getText().toString())) {
                            if (searchWidgetLayout.isShown())
                                mSearchView.setText("");
                        }
                    }
                }
            }
        });
    }

	/**
	 * Pre-checks existing members after an employee load or filter. Employee members with recType
	 * 1 are matched to employeeList by UUID; ChatAddRoom also gets them as contacts, while other
	 * callers lock them in AlreadyEmp. ChatAddRoom also copies members with recType 3, 5, 6 or 7
	 * into contactList once each. The header marker and row are then synced to whether every
	 * employee is picked.
	 */
	public void getIntentData(){
		try {
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).recType == 1) {
						for (int j = 0; j < employeeList.size(); j++) {
							if (unCheckedUserList != null && unCheckedUserList.size() > 0) {
								if (unCheckedUserList.get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									continue;
								}
							}
							if (employeeList.get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
								if (!isItemContains(selectedEmployees, employeeList.get(j).getEntityId().toString())) {
									selectedEmployees.add(employeeList.get(j));
									mListView.setItemChecked(j, true);
									if ((fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName()))) {
										contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(),
												employeeList.get(j).getEntityId().toString(),
												employeeList.get(j).getFullName(),
												employeeList.get(j).getEmpId().toString(),
												employeeList.get(j).getFileName(),
												employeeList.get(j).getThumbnailId().toString(),
												employeeList.get(j).getName(),
												employeeList.get(j).getName2()));
									} else {
										AlreadyEmp.add(employeeList.get(j).getEntityId());
									}
								}
								// An employee match clears a set header, or sets it when the pick
								// count now equals the employee count.
								if (mListView.isItemChecked(0)) {
									if (isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
										removeItem(selectedEmployees, getHeaderModel().getEntityId().toString());
										mListView.setItemChecked(0, false);
									}
									mListView.setItemChecked(0, false);
								} else if (!mListView.isItemChecked(0)) {
									if (selectedEmployees.size() == employeeList.size()) {
										if (!isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
											selectedEmployees.add(getHeaderModel());
											mListView.setItemChecked(0, true);
										}
										mListView.setItemChecked(0, true);
									}
								}
								for (int k = 0; k < selectedEmployees.size(); k++) {
									if (selectedEmployees.get(k).getEntityId().equals(employeeList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}

								break;
							}
						}
						// After each employee member, the header row is checked only when every
						// loaded employee is picked.
						if (selectedEmployees.size() == employeeList.size()) {
							mListView.setItemChecked(0, true);
						} else {
							mListView.setItemChecked(0, false);
						}
						selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
						selectRecipientsAdapter.notifyDataSetChanged();
					} else if (memberList.get(i).recType == 3 || memberList.get(i).recType == 5 || memberList.get(i).recType == 6 || memberList.get(i).recType == 7) {
						// Non-employee members become contacts only for ChatAddRoom, and
						// ContainData keeps each recuuId from being added twice.
						if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {

							if(!ContainData(memberList.get(i).recuuId)){

								contactList.add(new ChatContacts(memberList.get(i).recType,
										memberList.get(i).recuuId,
										memberList.get(i).memberName,
										memberList.get(i).empuserId,
										memberList.get(i).filename,
										memberList.get(i).thumbnailId,
										memberList.get(i).firstName,
										memberList.get(i).lastName));

							}

						}
					}
				}

				// The snapshot is taken once, after the first pass, so copyOfContactList holds the
				// picks the screen opened with.
				if (onceAdded) {
					for (ChatContacts item : contactList) {
						copyOfContactList.add(item);
					}
					onceAdded = false;
				}

			}
		}catch (Exception e){
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: getIntentData: Exception: " + EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * True when a contact's recuuId equals the given id ignoring case. A null list or no match
	 * gives false.
	 */
	public boolean ContainData(String uuid){
		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				if (contactList.get(i).recuuId != null && contactList.get(i).recuuId.toString().equalsIgnoreCase(uuid)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recipient, menu);
		// Keeps the done item so setAdapter can tell whether the menu exists yet.
		done = menu.findItem(R.id.add_contact_done);
		return true;
	}

	/**
	 * Enables the done item and imgDone when members or any kind of pick exist. With nothing
	 * picked, ChatAddRoom enables the menu item once isCrossClick is set, so an emptied list can
	 * be confirmed; imgDone stays disabled in that branch.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getItemId() == R.id.add_contact_done) {

				if ((memberList != null && memberList.size() > 0) || (selectedEmployees != null && selectedEmployees.size() > 0) || (selectedTeam != null && selectedTeam.size() > 0) || (selectedDepartment != null && selectedDepartment.size() > 0) || (selectedLocation != null && selectedLocation.size() > 0)) {
					menu.getItem(i).setIcon(R.drawable.ic_action_accept);
					menu.getItem(i).setEnabled(true);
					if (imgDone != null) {
						imgDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_accept));
						imgDone.setEnabled(true);
					}
				} else {

					if (isFromNewRoom) {
						if (isCrossClick) {
							menu.getItem(i).setIcon(R.drawable.ic_action_accept);
							menu.getItem(i).setEnabled(true);
						} else {
							menu.getItem(i).setIcon(R.drawable.ic_action_accept_disable);
							menu.getItem(i).setEnabled(false);
						}
					} else {
						menu.getItem(i).setIcon(R.drawable.ic_action_accept_disable);
						menu.getItem(i).setEnabled(false);
					}

					if (imgDone != null) {
						imgDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_accept_disable));
						imgDone.setEnabled(false);
					}
				}
			}
		}
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		switch (id) {
			case R.id.action_search:
				// On KitKat, margins are reset and the status bar is redrawn before the search bar
				// replaces the action bar.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, 0, 0, 0);
					selectContactFrameLayout.setLayoutParams(params);
					com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
				}
				// Clearing first means an old query is not applied when the search bar reopens.
				mSearchView.setText("");
				searchIconPressed();
				return true;
			case android.R.id.home:
				// menuBack sets the result the caller expects before the activity finishes.
				menuBack();
				finish();
				return true;
			case R.id.add_contact_done:
				com.galnelia.bizchat.utils.Utils.hideKeyboard(this);
				menuDone();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns a caller-specific result without applying edits. Group details gets code 1 with
	 * "DetailFlag" "no". ChatAddRoom gets code 5 with its room extras echoed and the starting
	 * snapshot as "SelectedList". Manage room gets code 5 with a null list. Chat-list and forward
	 * callers just close. Any other caller sends 2001 to the Singleton receiver, if one exists.
	 */
	public void menuBack(){
		if (fromWhere.equalsIgnoreCase(ChatMessageGroupDetails.class.getSimpleName())) {
			Intent intentBack = new Intent();
			intentBack.putExtra("DetailFlag", "no");
			intentBack.putExtra("isContactUpdated", isContactUpdated);
			setResult(1, intentBack);
			finish();

		} else if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
			Intent iExtras = new Intent();
			iExtras.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
			iExtras.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
			iExtras.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
			iExtras.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
			iExtras.putParcelableArrayListExtra("SelectedList", copyOfContactList);
			iExtras.putExtra("DetailFlag", "No");
			setResult(5, iExtras);
			finish();

		} else if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
			Intent iExtras = new Intent();
			iExtras.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
			iExtras.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
			iExtras.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
			iExtras.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
			iExtras.putExtra("ThreadID", getIntent().getExtras().getString("ThreadID"));
			iExtras.putExtra("RoomID", getIntent().getExtras().getString("RoomID"));
			iExtras.putParcelableArrayListExtra("SelectedList", null);
			iExtras.putExtra("DetailFlag", "Yes");
			iExtras.putExtra("isContactUpdated", isContactUpdated);
			setResult(5, iExtras);
			finish();

		} else if (fromWhere.equalsIgnoreCase(ChatFragmentNew.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName())) {
			// Opened from the chat list or the forward screen: just close this activity
			finish();
		} else {
			Singleton.getInstance();
			if (Singleton.getResultReceiver() != null) {
				Singleton.getResultReceiver().send(2001, null);
			}
			finish();
		}
	}

	/**
	 * Swaps the action bar for the search bar with the show and hide animation disabled, and opens
	 * the keyboard on the search box.
	 */
	private void searchIconPressed() {
		textNoSearchDataMsg.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().hide();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		searchWidgetLayout.setVisibility(View.VISIBLE);
		com.galnelia.bizchat.utils.Utils.showSoftKeyboard(ChatSelectContactNewActivity.this, mSearchView);

	}

	/**
	 * The text is cleared while the search bar is still visible, so the watcher refilters with an
	 * empty query and the full list comes back before the bar is hidden.
	 */
	private void searchBackPressed() {
		setActionBar();
		textNoSearchDataMsg.setVisibility(View.GONE);
		mSearchView.setText("");
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
		searchWidgetLayout.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.hideSoftKeyboard(ChatSelectContactNewActivity.this, mSearchView);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
		getSupportActionBar().show();
	}




	/**
	 * Acts only when a tab is checked. It unchecks the other three, restyles all four, records
	 * selectedType and receiverType and loads that tab with the spinner. Calls with isChecked
	 * false, including those from the setChecked(false) calls made here, do nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

			case R.id.teamBtn:
				if (isChecked) {
					employeeButton.setChecked(false);
					locationButton.setChecked(false);
					departmentButton.setChecked(false);

					teamButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.lightTeal));

					// refresh the menu
					invalidateOptionsMenu();
					// off toggle
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					//off toggle
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					selectedType = "Team";
					receiverType = ReceiverType.TEAM;
					// Emptied before loading so a search during the load finds nothing from the
					// previous tab.
					deptLocTeamList = new ArrayList<>();
					callAsyncTaskToLoadData(true, "Team");
				}
				break;
			case R.id.locationBtn:
				if (isChecked) {
					departmentButton.setChecked(false);
					employeeButton.setChecked(false);
					teamButton.setChecked(false);

					locationButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.lightTeal));

					// off toggle
					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					//off toggle
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					//off toggle
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					invalidateOptionsMenu();
					selectedType = "Location";
					receiverType = ReceiverType.LOCATION;
					deptLocTeamList = new ArrayList<>();
					callAsyncTaskToLoadData(true, "Location");
				}
				break;
			case R.id.employeeBtn:
				if (isChecked) {
					departmentButton.setChecked(false);
					locationButton.setChecked(false);
					teamButton.setChecked(false);

					employeeButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.lightTeal));
					//off toggle

					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					invalidateOptionsMenu();
					selectedType = "AllEmployee";
					receiverType = ReceiverType.INTERNAL_USER;
					// The employee tab keeps its old employeeList until the new load replaces it.
					callAsyncTaskToLoadData(true, "AllEmployee");
				}
				break;
			case R.id.departmentBtn:
				if (isChecked) {
					employeeButton.setChecked(false);
					locationButton.setChecked(false);
					teamButton.setChecked(false);

					departmentButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.lightTeal));

					// refresh the menu
					invalidateOptionsMenu();
					// off toggle
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					//off toggle
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

					selectedType = "Department";
					receiverType = ReceiverType.DEPARTMENT;
					deptLocTeamList = new ArrayList<>();
					callAsyncTaskToLoadData(true, "Department");
				}
				break;
		}
	}

	/**
	 * Re-checks department rows after a department load or filter. For group-details and
	 * manage-room callers, members with recType 5 are added to selectedDepartment and locked in
	 * AlreadyDpt. Other callers re-check departments that are already in contactList with recType
	 * 5. A matching row is checked whenever its entity id is in selectedDepartment.
	 */
	public void setViewForDpt(){

		try {
			if(fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())){
				if (memberList != null) {
					for (int i = 0; i < memberList.size(); i++) {
						if (memberList.get(i).recType == 5) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									if (!isItemContains(selectedDepartment, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedDepartment.add(deptLocTeamList.get(j));
										AlreadyDpt.add(deptLocTeamList.get(j).getEntityId());
									}
								}
								for (int k = 0; k < selectedDepartment.size(); k++) {
									if (selectedDepartment.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}

							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
							selectRecipientsAdapter.notifyDataSetChanged();
						}
					}
				}
			}else {
				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {

						if(contactList.get(i).recType == 5) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.get(j).getEntityId().equals(UUID.fromString(contactList.get(i).recuuId))) {
									if (!isItemContains(selectedDepartment, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedDepartment.add(deptLocTeamList.get(j));

									}
								}
								for (int k = 0; k < selectedDepartment.size(); k++) {
									if (selectedDepartment.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);

									}
								}

							}

							selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
							selectRecipientsAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setViewForDpt: Exception: " + EwpException.toString(e.getStackTrace()));

		}
	}

	/**
	 * Same as setViewForDpt for locations: recType 6, selectedLocation and AlreadyLoc.
	 */
	public void setViewForLoc() {
		try {
			if (fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
				if (memberList != null) {
					for (int i = 0; i < memberList.size(); i++) {
						if (memberList.get(i).recType == 6) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.
										get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									if (!isItemContains(selectedLocation, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedLocation.add(deptLocTeamList.get(j));
										AlreadyLoc.add(deptLocTeamList.get(j).getEntityId());
									}
								}
								for (int k = 0; k < selectedLocation.size(); k++) {
									if (selectedLocation.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}
				}
			} else {
				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {
						if (contactList.get(i).recType == 6) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.
										get(j).getEntityId().equals(UUID.fromString(contactList.get(i).recuuId))) {
									if (!isItemContains(selectedLocation, deptLocTeamList.get(j).getEntityId().toString()))
										selectedLocation.add(deptLocTeamList.get(j));
								}
								for (int k = 0; k < selectedLocation.size(); k++) {
									if (selectedLocation.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setViewForLoc: Exception: " +
					EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Same as setViewForDpt for teams: recType 3, selectedTeam and AlreadyTeam.
	 */
	public void setViewForTeam() {
		try {
			if (fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
				if (memberList != null) {
					for (int i = 0; i < memberList.size(); i++) {
						if (memberList.get(i).recType == 3) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.
										get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									if (!isItemContains(selectedTeam, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedTeam.add(deptLocTeamList.get(j));
										AlreadyTeam.add(deptLocTeamList.get(j).getEntityId());
									}
								}
								for (int k = 0; k < selectedTeam.size(); k++) {
									if (selectedTeam.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}
				}
			} else {

				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {
						if (contactList.get(i).recType == 3) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.get(j).getEntityId().equals(UUID.fromString(contactList.get(i).recuuId))) {
									if (!isItemContains(selectedTeam, deptLocTeamList.get(j).getEntityId().toString()))
										selectedTeam.add(deptLocTeamList.get(j));
								}

								for (int k = 0; k < selectedTeam.size(); k++) {
									if (selectedTeam.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setViewForTeam: Exception: " +
					EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Finishes according to fromWhere. Group details gets code 1 with contactList, and ChatAddRoom
	 * and manage room get code 5 with contactList plus their echoed extras. Other callers need at
	 * least one contact: two or more go to ChatNewGroupActivity for a name, and exactly one opens
	 * or creates a one-to-one thread. With no contacts nothing happens.
	 */
	public void menuDone() {
		try {
			if (fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName())
					|| fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
				if (fromWhere.equals(ChatAddRoom.class.getSimpleName())) {
					Intent intent = new Intent();
					intent.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
					intent.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
					intent.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
					intent.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
					intent.putParcelableArrayListExtra("SelectedList", contactList);
					intent.putExtra("DetailFlag", "Yes");
					setResult(5, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("SelectedList", contactList);
					intent.putExtra("DetailFlag", "Yes");
					intent.putExtra("isContactUpdated", isContactUpdated);
					setResult(1, intent);
				}
				finish();
			} else if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
				Intent intent = new Intent();
				intent.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
				intent.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
				intent.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
				intent.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
				intent.putExtra("ThreadID", getIntent().getExtras().getString("ThreadID"));
				intent.putExtra("RoomID", getIntent().getExtras().getString("RoomID"));
				intent.putParcelableArrayListExtra("SelectedList", contactList);
				intent.putExtra("DetailFlag", "Yes");
				intent.putExtra("isContactUpdated", isContactUpdated);
				setResult(5, intent);
				finish();

			} else {
				if (contactList != null && contactList.size() > 0) {

					// More than one contact needs a group name first. The reply arrives in
					// onActivityResult with request code 1.
					if (contactList.size() > 1) {
						Intent intent = new Intent(this, ChatNewGroupActivity.class);
						intent.putExtra("change", Boolean.TRUE);
						intent.putExtra("Flag", "InitiateChat");
						intent.putExtra("RemoveEntity", Boolean.TRUE);
						intent.putParcelableArrayListExtra("SelectedList", contactList);
						startActivityForResult(intent, 1);
					} else {
						// Notifies a registered Singleton receiver with 2001 before opening the
						// one-to-one thread.
						if (Singleton.getResultReceiver() != null) {
							Singleton.getResultReceiver().send(2001, null);
						}
						List<ThreadMembers> memberslist = new ArrayList<>();
						String currentUserID = Utils.emptyUUID().toString();
						ThreadMembers other = new ThreadMembers();
						// Only the other person is passed to the existence check. An id other than
						// the empty UUID means such a one-to-one thread already exists locally.
						other.setReceiverId(contactList.get(0).recuuId);
						other.setReceiverType(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId());
						memberslist.add(other);
						threadname = contactList.get(0).memberName;
						ChatThreadData chatThreadViewDataService = new ChatThreadData();
						final String threadID = chatThreadViewDataService.checkThreadExistForOneToOne(memberslist);

						// Check if a one-to-one thread already exists
						if (!threadID.equalsIgnoreCase(Utils.emptyUUID().toString())) {
							// Navigate to message thread view
							ChatThreadQuickViewDataService chatThreadQuickViewDataService = new ChatThreadQuickViewDataService();
							List<ChatThreadQuickViewModel> chatThreadQuickViewModels = chatThreadQuickViewDataService.getThreadDetails(ChatThreadType.ADHOC.getId(), threadID);

							if (chatThreadQuickViewModels != null && chatThreadQuickViewModels.size() > 0) {
								// Chat thread details exist
								// Get participant/custom thread names
								String participantNames = chatThreadQuickViewModels.get(0).oneToOneChat && !chatThreadQuickViewModels.get(0).isCustomThreadName ? ChatUtils.getThreadDisplayName(chatThreadQuickViewModels.get(0).threadName) : chatThreadQuickViewModels.get(0).threadName;
								String customThreadName = chatThreadQuickViewModels.get(0).threadName;
								String threadName = chatThreadQuickViewModels.get(0).senderName;
								int threadType = chatThreadQuickViewModels.get(0).threadType;
								String threadID1 = chatThreadQuickViewModels.get(0).threadId.toString();
								boolean active = chatThreadQuickViewModels.get(0).active;
								boolean isOneToOneChat = chatThreadQuickViewModels.get(0).oneToOneChat;

								participantNames = !chatThreadQuickViewModels.get(0).isCustomThreadName ? (TextUtils.isEmpty(participantNames) ? chatThreadQuickViewModels.get(0).systemThreadName : participantNames) : customThreadName;

								// Navigate to thread view
								final Intent intent;
								Singleton.setThreadName(participantNames);
								Singleton.setIsOnetoOneFlag(isOneToOneChat);

								intent = new Intent(mContext, ChatGroupMessageThread.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("ThreadName", participantNames);
								intent.putExtra("ThreadType", threadType);
								intent.putExtra("ThreadID", threadID1);
								intent.putExtra("IsActive", active);
								intent.putExtra("IsOneToOne", isOneToOneChat);
								// A one-to-one thread is never flagged custom here, and a group
								// always is.
								intent.putExtra("IsCustom", !isOneToOneChat);
								intent.putExtra("FROM", "ChatNewMessage");
								if (fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName()) && forwardChatMessageModel != null) {
									intent.putExtra("forwardChatMessageModel", forwardChatMessageModel);
									if (ChatForwardActivity.chatForwardActivity != null) {
										ChatForwardActivity.chatForwardActivity.finish();
									}
								}

								intent.putExtra("ChatRoomId", Utils.emptyUUIDString()); // For differentiating message thread with room thread
								((Activity) mContext).startActivityForResult(intent, 0);
							} else {
								// No thread details found - open the thread as a deleted thread
								EwpSession.getSharedInstance().getUserName();
								int threadType = ChatThreadType.ADHOC.getId();
								ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
								boolean isOneToOneChat = chatThreadDataService.isOneToOne(threadID);

								// With no quick-view details for the found thread, it opens
								// flagged as deleted, using the picked contact's name.
								final Intent intent = new Intent(mContext, ChatGroupMessageThread.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("ThreadName", threadname);
								intent.putExtra("ThreadType", threadType);
								intent.putExtra("ThreadID", threadID);
								intent.putExtra("IsOneToOne", isOneToOneChat);
								intent.putExtra("IsCustom", !isOneToOneChat);
								intent.putExtra("FROM", "ChatNewMessage");
								intent.putExtra("isDeletedThread", true);
								if (fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName()) && forwardChatMessageModel != null) {
									intent.putExtra("forwardChatMessageModel", forwardChatMessageModel);
									if (ChatForwardActivity.chatForwardActivity != null) {
										ChatForwardActivity.chatForwardActivity.finish();
									}
								}

								intent.putExtra("ChatRoomId", Utils.emptyUUIDString());
								((Activity) mContext).startActivityForResult(intent, 0);
							}
						} else {
							// A new thread needs a network connection and no downtime record.
							// Either failure shows a dialog and returns before anything is
							// written, leaving this screen open.
							if (!NetworkConnectivityHandler.IsAnyNetworkConnected()) {
								// Device is offline
								com.galnelia.bizchat.utils.Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
								return;
							}

							if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
								// Server is down / unreachable - Show dialog and return
								com.galnelia.bizchat.utils.Utils.downtimeDialog(this, null);
								return;
							}

							// Creates a one-to-one thread without a custom name, using the
							// contact's memberName stored in threadname above.
							createNewThread(threadname, Boolean.TRUE, Boolean.FALSE);
						}

						finish();

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: menuDone: Exception: " +
					EwpException.toString(e.getStackTrace()));
		}
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		// Attaches the search watcher.
		mSearchView.addTextChangedListener(filterTextWatcher);
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * A finger lifted over the clear icon area of the search box clears the text. The test uses
	 * the right edge minus the icon width: with a right edge of 1000 and a 48-wide icon, rawX 952
	 * or more clears. Other up events show the keyboard, non-up events are consumed, and other
	 * views return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		switch (id) {
			case R.id.search_view:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width())) {
						// Clear search text
						mSearchView.setText("");
						mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
						return true;
					}

					com.galnelia.bizchat.utils.Utils.showSoftKeyboard(this, mSearchView);
				} else {
					gestureDetector.setOnDoubleTapListener(null);

					// Consume event
					return true;
				}
				break;
		}

		return false;
	}

    /**
     * Sorts the given list in place with DeptLocTeamComparator, then moves entries whose name
     * starts with a digit or other non-letter to the end, keeping their order. It then builds
     * section and item rows, records quick-scroll ranges, gives the adapter the pick list for the
     * current receiverType, and shows either the list or the matching empty message.
     */
    private void setAdapter(List<BaseModel> modelList, boolean isSearch) {
        try {
            Collections
                    .sort(modelList, new DeptLocTeamComparator());
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, ChatSelectContactNewActivity.class.getSimpleName() + ": setAdapter: Collections.sort Exception: " +
                    EwpException.toString(e.getStackTrace()));
        }

        Pattern digitPattern = Pattern.compile("[0-9]{1,}");
        Pattern wordPattern = Pattern.compile("[^\\w]{1,}");
        Pattern letterPattern = Pattern.compile("[A-Z,a-z]{1,}");
        // Iterating a copy lets entries be removed from modelList during the loop without a
        // ConcurrentModificationException.
        List<BaseModel> tempEmployeeList = new ArrayList<>(modelList);
        List<BaseModel> l = new ArrayList<>();

        for (BaseModel model : tempEmployeeList) {
            if (model.getName() != null && model.getName().trim().length() > 0) {
                char c = model.getName().charAt(0);
                if (digitPattern.matcher(String.valueOf(c)).matches()
                        || wordPattern.matcher(String.valueOf(c)).matches()
                        || !letterPattern.matcher(String.valueOf(c)).matches()) {
                    // It's a number or special characters: move it to the end
                    l.add(model);
                    modelList.remove(model);
                }
            }
        }

        modelList.addAll(l);
        int counter = 0;
        String lastSection = null;

        List<ParentAdapter.Row> adapterRows = new ArrayList<>();
        for (BaseModel rowItem : modelList) {
            // Rows are grouped by the uppercased first character of the name, with "#" for
            // anything that is not a letter.
            String sectionHeader = rowItem.getName().toUpperCase().substring(0, 1);
            // Convert some header categories.
            if (digitPattern.matcher(sectionHeader).matches()
                    || wordPattern.matcher(sectionHeader).matches()
                    || !letterPattern.matcher(sectionHeader).matches()) {
                // Numbers and other non-letters go under "#"
                sectionHeader = "#";
            }
            // Closes the previous section when the letter changes. Example with Adam, Alice, Bob:
            // Section A, Adam and Alice fill rows 0 to 2, so Bob records [A, 0, 2], the counter
            // becomes 3, Section B goes at row 3 and Bob at 4, and the final triple is [B, 3, 4].
            if (lastSection != null && !sectionHeader.equals(lastSection)) {
                Object[] countryCounter = new Object[3];
                countryCounter[0] = lastSection;
                countryCounter[1] = counter;
                counter = adapterRows.size() - 1;
                countryCounter[2] = counter;
                alphabet.add(countryCounter);
                counter++;
            }
            // A new letter gets a header row, except for the "~header~" entry, which is added
            // without one.
            if (!sectionHeader.equals(lastSection) && !rowItem.getName().equalsIgnoreCase("~header~")) {
                // Add this header to the adapter
                adapterRows.add(new ParentAdapter.Section(sectionHeader));
                sections.put(sectionHeader, counter);
            }
            // Add the item to the list
            adapterRows.add(new ParentAdapter.ItemRecipient(rowItem));
            lastSection = sectionHeader;
        }

        if (lastSection != null) {
            Object[] countryCounter = new Object[3];
            countryCounter[0] = lastSection;
            countryCounter[1] = counter;
            counter = adapterRows.size() - 1;
            countryCounter[2] = counter;
            alphabet.add(countryCounter);
        }
        selectRecipientsAdapter.setRows(adapterRows);

        selectRecipientsAdapter.setType(selectedType);

        switch (receiverType) {
            case TEAM:
                selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
                break;
            case LOCATION:
                selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
                break;
            case DEPARTMENT:
                selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
                break;
            case INTERNAL_USER:
                // The header marker is added only when at least one employee exists and every
                // loaded employee is picked, so the header row shows as checked.
                if (!isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString()))
                    if (selectedEmployees.size() > 0 && selectedEmployees.size() == employeeList.size())
                        selectedEmployees.add(getHeaderModel());

                selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                break;
        }

        mListView.setVisibility(View.VISIBLE);
        // The adapter is attached only once; later calls just refresh it.
        if (mListView.getAdapter() == null)
            mListView.setAdapter(selectRecipientsAdapter);
        selectRecipientsAdapter.notifyDataSetChanged();

        // For receiver type 1 the header row alone does not count as data
        int minCount = 0;
        if (receiverType.getId() == 1)
            minCount = 1;

        // The empty message depends on receiverType id: 5, 6 and 3 get the department, location
        // and team messages, and any other id gets the employee one. The search-miss message is
        // shown instead whenever the search box has text.
        if (selectRecipientsAdapter.getCount() > minCount) {
            textNoDataMsg.setVisibility(View.GONE);
            textNoSearchDataMsg.setVisibility(View.GONE);
        } else {
            if (receiverType.getId() == 5) {
                mListView.setVisibility(View.GONE);
                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.EDNoDepartmentsAnd));
                }
            } else if (receiverType.getId() == 6) {
                mListView.setVisibility(View.GONE);
                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.EDNoLocationsAnd));
                }
            } else if (receiverType.getId() == 3) {
                mListView.setVisibility(View.GONE);

                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.EDNoTeamsAnd));
                }
            } else {
                mListView.setVisibility(View.GONE);
                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.PFActivityStreamNoEmployeesAnd));
                }
            }
        }
        // Refreshes the done button state only once the menu exists.
        if (done != null) {
            supportInvalidateOptionsMenu();
            invalidateOptionsMenu();
        }
    }

    /**
     * Returns one shared model named "~header~" with the empty UUID as its id. Every header add,
     * remove and lookup goes through this id, so there is never more than one header marker in the
     * lists.
     */
    private BaseModel getHeaderModel() {
        if (bm == null) {

            bm = new BaseModel();
        }
        bm.setName("~header~");
        bm.setEntityId(Utils.emptyUUID());

        return bm;
    }


    @Override
    public void onSuccess(String methodName, final Object object) {
        Log.i("UploadAttachment", "******* ChatSelectContactNewActivity onSuccess....................: object=" + object + "Method name .." + methodName);
        try {
            // Only the thread-creation reply is handled; other method names are ignored.
            if ("ChatThreadsAndSendMessage".equalsIgnoreCase(methodName)) {
                com.galnelia.bizchat.utils.Utils.isThreadCreationInProcess = false;
                AddThreadAndSendMessageResponse addThreadAndSendMessageResponse = new AddThreadAndSendMessageResponse();
                Gson gson = new Gson();
                // Parses the reply with Gson into AddThreadAndSendMessageResponse.
                addThreadAndSendMessageResponse = gson.fromJson(object.toString(), addThreadAndSendMessageResponse.getClass());

                ChatThreadDataService dataService = new ChatThreadDataService();

                ChatThreadAndMembersDetails responseDataModel = addThreadAndSendMessageResponse.getChatThreadAndMembersDetails();
                Singleton.isNewChatCreated = true;
                // When the server reports an existing thread instead of a new one, the thread,
                // members, message and receivers stored locally under the requested id are
                // deleted. The server's thread is then inserted below if it is not already stored
                // locally.
                if (!responseDataModel.isNewThread()) {
                    ChatThreadMemberDataService chatThreadMemberDataService = new ChatThreadMemberDataService();
                    ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                    ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();

                    new ChatThreadDataService().deleteChatThreadData(addThreadAndSendMessageResponse.getRequestedThreadId());
                    chatThreadMemberDataService.deleteFromChatThreadMemberData(addThreadAndSendMessageResponse.getRequestedThreadId());
                    chatMessageDataService.deleteFromChatMessage(addThreadAndSendMessageResponse.getRequestedThreadId());
                    chatMessageReceiverDataService.deleteFromChatMessageReceiverData(addThreadAndSendMessageResponse.getRequestedThreadId());
                }
                boolean isThreadExist = dataService.checkThreadExistWithThreadId(responseDataModel.getChatThreadId());
                if (!isThreadExist) {
                    dataService.insertChatThreadData(responseDataModel);
                }

                UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel = addThreadAndSendMessageResponse.getThumbnailAddAndUpdateModel();
                // A returned thumbnail is stored locally with the current accurate time as both
                // created and modified date. The picture file named after the thumbnail's owner
                // entity id is then deleted from the folder saveImage writes to.
                if (thumbnailAddAndUpdateModel != null) {
                    long deviceTime = DeviceToAccurateTimeMapperNew.getInstance(ChatSelectContactNewActivity.this).getDeviceUTCTime();
                    Date accurate = TimeMapper.getInstance(ChatSelectContactNewActivity.this).getAccurateUTCTimeFromDeviceTime(new Date(deviceTime));
                    String createdDate = Utils.dateAsStringWithoutUTC(accurate);
                    ThumbnailDataService thumbnailDataService = new ThumbnailDataService();
                    thumbnailDataService.addChatGroupThumbnail(thumbnailAddAndUpdateModel.getThumbnailId()
                            , thumbnailAddAndUpdateModel.getThumbnailOwnerEntityType()
                            , thumbnailAddAndUpdateModel.getThumbnailOwnerEntityId()
                            , thumbnailAddAndUpdateModel.getThumbnailFileName()
                            , Utils.getExtension(thumbnailAddAndUpdateModel.getThumbnailFileName(), '.')
                            , thumbnailAddAndUpdateModel.getThumbnailFileSizeInKB()
                            , thumbnailAddAndUpdateModel.getReqThumbnailHeight()
                            , thumbnailAddAndUpdateModel.getReqThumbnailWidth()
                            , EwpSession.getSharedInstance().getStringTenantId()
                            , EwpSession.getSharedInstance().getStringUserId()
                            , EwpSession.getSharedInstance().getStringUserId()
                            , createdDate, createdDate
                            , thumbnailAddAndUpdateModel.getMediaType()
                            , thumbnailAddAndUpdateModel.getDocumentFileName()
                    );
                    deleteImageFromLocalSDCard(thumbnailAddAndUpdateModel.getThumbnailOwnerEntityId());
                }

                ChatMessageData chatMessageData = new ChatMessageData();
                String sentDate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().SentDate;
                // Server dates ending in "Z" are cut or padded to milliseconds, and the "Z" is
                // dropped: "12:30:45.1234567Z" becomes "12:30:45.123" and "12:30:45Z"
                // "12:30:45.000".
                if (sentDate != null && sentDate.contains("Z")) {
                    String baseDate = sentDate.substring(0, sentDate.indexOf("Z"));
                    if (!baseDate.contains(".")) baseDate = baseDate + ".";
                    sentDate = (baseDate + "000").substring(0, baseDate.indexOf(".") + 4);
                }
                String messageId = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().MessageId;
                boolean hasNTPDate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().HasNTPDate;
                // Without a server NTP date, the local send date and the thread cache take the
                // server's normalised date. Otherwise only the status is set to SUCCESS and the
                // local date stays.
                if (!hasNTPDate) {
                    chatMessageData.updateChatMessage(sentDate, messageId, ChatMessageStatus.SUCCESS);
                    chatMessageData.updateChatMessageReceiverAndChatThreadCache(sentDate, messageId, responseDataModel.getChatThreadId());
                } else
                    chatMessageData.updateChatMessageStatus(messageId, ChatMessageStatus.SUCCESS);
            }

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, ChatSelectContactNewActivity.class.getSimpleName() + ": onSuccess: ChatThreadsAndSendMessage Exception: " +
                    EwpException.toString(e.getStackTrace()));
        }
    }


    /**
     * @param fileName
     * @desc Delete Image from SDCard
     */
    private void deleteImageFromLocalSDCard(String fileName) {

        // The path is built like the one in saveImage. Only an existing file is deleted, and the
        // result of delete is ignored.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String fullPath = extStorageDirectory + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CONNECT + File.separator
                + com.galnelia.bizchat.utils.Utils.DIR_CHAT + File.separator + fileName + ".jpg";

        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onFailure(final String methodName, final Object object) {
        Log.i("CNM", "onFailure: " + methodName + ", " + object);
        Log.i("UploadAttachment", "******* ChatSelectContactNewActivity onFailure....................: object=" + object + "Method name .." + methodName);
        // The in-process flag is cleared on every failure, and the spinner is hidden on the UI
        // thread.
        com.galnelia.bizchat.utils.Utils.isThreadCreationInProcess = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });

        // Only EwpException failures get error handling; any other failure object only logs and
        // hides the spinner.
        if (object instanceof EwpException) {

            final EwpException ewpException = (EwpException) object;
            new ReportingError(ChatSelectContactNewActivity.this).checkResponse(ewpException);

            // An invalid-reference error from "downloadAttachmentInByte" is dropped after it has
            // been reported.
            if ("downloadAttachmentInByte".equalsIgnoreCase(methodName)
                    && EnumsForExceptions.ErrorType.INVALID_REFERENCE == ewpException.errorType) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EwpException ewpException = (EwpException) object;
                        String errorMessage = new ReportingError(ChatSelectContactNewActivity.this)
                                .checkResponse(ewpException);
                        // Rolls back the local thread created by createNewThread, deleting thread,
                        // members, messages and receivers under chatThreadId.
                        if ("ChatThreadsAndSendMessage".equalsIgnoreCase(methodName)){
                            String threadId = chatThreadId.toString();
                            ChatThreadDataService dataService = new ChatThreadDataService();
                            ChatThreadMemberDataService chatThreadMemberDataService = new ChatThreadMemberDataService();
                            ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                            ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();

                            dataService.deleteChatThreadData(threadId);
                            chatThreadMemberDataService.deleteFromChatThreadMemberData(threadId);
                            chatMessageDataService.deleteFromChatMessage(threadId);
                            chatMessageReceiverDataService.deleteFromChatMessageReceiverData(threadId);

                            Map dataListError = ewpException.dataList;
                            // A deleted-reference error shows a non-cancelable dialog built with
                            // the ContextHelper context.
                            if (dataListError != null && dataListError.size() > 0) {
                                Set<EnumsForExceptions.ErrorDataType> eewpExceptionError = (Set<EnumsForExceptions.ErrorDataType>) dataListError.keySet();
                                for (EnumsForExceptions.ErrorDataType key : eewpExceptionError) {
                                    if (ewpException.errorType.toString().equalsIgnoreCase(EnumsForExceptions.ErrorType.INVALID_REFERENCE.toString())
                                            && key.toString().equalsIgnoreCase(EnumsForExceptions.ErrorDataType.REFERENCE_DELETED.toString())) {
                                        SpannableString string = com.galnelia.bizchat.utils.Utils.actionBarTitle(errorMessage);
                                        SpannableString title = com.galnelia.bizchat.utils.Utils.actionBarTitle("");
                                        AlertDialog.Builder build = new AlertDialog.Builder(ContextHelper.getContext());
                                        build.setTitle(title);
                                        build.setMessage(string).setCancelable(false)
                                                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = build.create();
                                        alert.show();
                                        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                        nbutton.setTypeface(EdApplication.HELVETICA_NEUE);
                                    }
                                }
                            }
                        }
                        // Token errors and empty messages get no alert; every other message is
                        // shown.
                        if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errorMessage)
                                && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorMessage)
                                && !errorMessage.equals("")) {
                            com.galnelia.bizchat.utils.Utils.alertDialog(ChatSelectContactNewActivity.this, "",
                                    com.galnelia.bizchat.utils.Utils.actionBarTitle(errorMessage).toString());
                        }
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, ChatSelectContactNewActivity.class.getSimpleName() + ": onFailure: ChatThreadsAndSendMessage Exception: " +
                                EwpException.toString(e.getStackTrace()));
                    }
                }
            });
        }
    }

    @Override
    public void updateProgress(String tag, String message, int percent) {
        // Progress reports are only logged.
        Log.d("On Update", "OK");

    }

    @Override
    protected void onResume() {
        // After a pause, the observer is registered again, the list is refreshed, and the strip is
        // redrawn when it has entries.
        if (isFromOnPause) {
            registerObserverForAutoRefresh();
            if (selectRecipientsAdapter != null) {
                selectRecipientsAdapter.notifyDataSetChanged();
                if (SelectionRowAdapter.chatSelectionRowList != null
                        && SelectionRowAdapter.chatSelectionRowList.size() > 0)
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
            }
            isFromOnPause = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume tell a return from pause apart from the first start.
        isFromOnPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver was never registered; that exception is
            // swallowed.
            unregisterReceiver(itemClickReceiver);
        } catch (Exception e) {
        }
    }


    /**
     * To update new changes when selection tabs are redisplayed
     *
     * @param selectedType
     */

    private void updateSelectionRowWithExistingItems(String selectedType) {
        // For the tab just loaded, strip entries of that kind, matched by either its EDEntityType
        // or its ReceiverType id, whose id is missing from the loaded list are collected. An empty
        // loaded list collects nothing, so a failed load does not wipe the picks. The collected
        // ids are then removed from the strip, the matching pick list and contactList.
        try {
            if ("Department".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    int count = deptLocTeamList.size();
                    if ((enType == EDEntityType.DEPARTMENT.getId() || enType == ReceiverType.DEPARTMENT.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(deptLocTeamList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            } else if ("Team".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    int count = deptLocTeamList.size();
                    if ((enType == EDEntityType.EMPLOYEE_GROUP.getId() || enType == ReceiverType.TEAM.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(deptLocTeamList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            } else if ("Location".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    int count = deptLocTeamList.size();
                    if ((enType == EDEntityType.LOCATION.getId() || enType == ReceiverType.LOCATION.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(deptLocTeamList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            } else if ("AllEmployee".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    int count = employeeList.size();
                    if ((enType == EDEntityType.EMPLOYEE.getId() || enType == ReceiverType.INTERNAL_USER.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(employeeList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Strip removal happens first, then the pick lists and contacts are updated by
        // updateSelectionRowWithSelectedItems.
        for (int i = 0; i < deletedItems.size(); i++) {
            SelectionRowAdapter.removeItem(deletedItems.get(i));
        }
        updateSelectionRowWithSelectedItems(deletedItems, selectedType);
    }


    /**
     * For each removed id, drops the matching entry from the pick list of the given tab, then the
     * first contact with that recuuId. deletedItems is then replaced with a fresh list so ids are
     * not processed twice.
     */
    private void updateSelectionRowWithSelectedItems(ArrayList<String> removeList, String selectedType) {

        try {

            for (int i = 0; i < removeList.size(); i++) {
                if ("Department".equals(selectedType)) {
                    removeItem(selectedDepartment, removeList.get(i));

                } else if ("Team".equals(selectedType)) {
                    removeItem(selectedTeam, removeList.get(i));

                } else if ("Location".equals(selectedType)) {
                    removeItem(selectedLocation, removeList.get(i));

                } else if ("AllEmployee".equals(selectedType)) {
                    removeItem(selectedEmployees, removeList.get(i));

                }

            }
            for (int i = 0; i < removeList.size(); i++) {
                int size = contactList.size();
                for (int j = 0; j < size; j++) {
                    if (contactList.get(j).recuuId.equalsIgnoreCase(removeList.get(i))) {
                        contactList.remove(j);
                        break;
                    }
                }
            }
            deletedItems = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the strip from memberList, using each member's recType as the entity type. Outside
     * a font-size recreation the strip is cleared first. An invalid UUID in recuuId or thumbnailId
     * stops the loop at that member, keeping the entries added before it.
     */
    private void recreateSelectionRow() {
        if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
            SelectionRowAdapter.chatSelectionRowList.clear();
        } else {
            setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
        }
        try {
            for (int i = 0; i < memberList.size(); i++) {
                ChatContacts item = memberList.get(i);
                BaseModel entityData = new BaseModel();
                entityData.setEntityId(UUID.fromString(item.recuuId));
                entityData.setName(item.memberName);
                entityData.setFileName(item.filename);
                entityData.setThumbnailId(UUID.fromString(item.thumbnailId));
                entityData.setEntityType(item.recType);
                SelectionRowAdapter.addItem(entityData);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: recreateSelectionRow: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Hides the panel for an empty or null list. Otherwise it passes the adapter a copy with
     * repeats removed as judged by BaseModel.equals; the static list itself is not changed. An
     * "Add" action scrolls to the last chip.
     */
    private void showSelectionRow(List<BaseModel> selectionRow, String action) {
        if (selectionRow == null || selectionRow.size() == 0) {
            rvSelectionRowPanel.setVisibility(View.GONE);
            return;
        }
        int count = selectionRow.size();
        rvSelectionRowPanel.setVisibility(View.VISIBLE);
        try {
            List<BaseModel> temp = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (!temp.contains(selectionRow.get(i)))
                    temp.add(selectionRow.get(i));
            }
            selectionRow = temp;

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: showSelectionRow: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        if (selectionRowAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvSelectionRow.setLayoutManager(layoutManager);
            selectionRowAdapter = new SelectionRowAdapter(ChatSelectContactNewActivity.this, com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT);
            selectionRowAdapter.setData(selectionRow);
            rvSelectionRow.setAdapter(selectionRowAdapter);
        } else {
            selectionRowAdapter.setData(selectionRow);
            selectionRowAdapter.notifyDataSetChanged();
        }
        if ("Add".equalsIgnoreCase(action)) {

            rvSelectionRow.scrollToPosition(selectionRow.size() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // menuBack sets the result expected by the caller after the default back handling.
        super.onBackPressed();
        menuBack();
        finish();
    }

    /**
     * Runs only during a font-size recreation. It maps each strip entry by EDEntityType to its
     * pick list and adds a contact with the matching ReceiverType id. Entries of any other type
     * are skipped.
     */
    private void setSelectedEmpTeamLocDep(List<BaseModel> selectionRow) {
        Log.i("ChatSelectContact", "IsFontSizeChanged: " + EwpSession.getSharedInstance().getIsFontSizeChanged());
        if (EwpSession.getSharedInstance().getIsFontSizeChanged()) {
            int size = selectionRow.size();
            for (int i = 0; i < size; i++) {
                BaseModel model = selectionRow.get(i);
                if (model.getEntityType() == (EDEntityType.EMPLOYEE.getId())) {
                    selectedEmployees.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                } else if (model.getEntityType() == (EDEntityType.EMPLOYEE_GROUP.getId())) {
                    selectedTeam.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.TEAM.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                } else if (model.getEntityType() == (EDEntityType.LOCATION.getId())) {
                    selectedLocation.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.LOCATION.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                } else if (model.getEntityType() == (EDEntityType.DEPARTMENT.getId())) {
                    selectedDepartment.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.DEPARTMENT.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the recreation flag and stores the current tab. The next AsyncLoadDataTask
        // constructor reads that tab, so a recreated screen reopens on it.
        EwpSession.getSharedInstance().setIsFontSizeChanged(false);
        EwpSession.getSharedInstance().setSelectedTab(selectedType);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Sets the flag before recreation, so the next onCreate restores picks from the static
        // strip instead of clearing them.
        EwpSession.getSharedInstance().setIsFontSizeChanged(true);
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }

    /**
     * Handles a batch of database changes. Thumbnails update strip pictures. Name changes on the
     * shown kind reload the list, and other kinds rename strip entries when that kind is present.
     * Deleted participants are dropped from the strip and the lists. Room and thread member
     * changes reload members, and the screen closes with an alert when the current user is removed
     * or the room or thread is deleted. Any change that affects the shown list ends with one
     * reload without the spinner.
     */
    @Override
    public void updateUI(Object resultObj) {
        boolean isContactItemUpdated = false;
        syncOpArrayList = (ArrayList<SyncOp>) resultObj;
        String tableName;
        String opType = null;
        for (int i = 0; i < syncOpArrayList.size(); i++) {
            SyncOp syncOp = syncOpArrayList.get(i);
            tableName = syncOp.getTableName();
            opType = syncOp.getOpType();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: Auto_Refresh: tableName: " + tableName + "  OpType: " + opType);

            if (syncOp.getTableName().equalsIgnoreCase("SyncAction")) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: Auto_Refresh: ActionType: " + syncOp.getColumnValues().get("ActionType"));
            }

            // Any thumbnail change triggers a reload of the list.
            if (tableName.equalsIgnoreCase("PFThumbnail")) {
                updateSelectionRowProfilePicture(syncOp);
                isContactItemUpdated = true;
                continue;
            }

            if (tableName.equalsIgnoreCase("EDEmployee")) {
                if (!selectedType.equalsIgnoreCase("AllEmployee")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }
                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            if (tableName.equalsIgnoreCase("EDTeam")) {
                if (!selectedType.equalsIgnoreCase("Team")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE_GROUP.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }

                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            if (tableName.equalsIgnoreCase("EDDepartment")) {
                if (!selectedType.equalsIgnoreCase("Department")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.DEPARTMENT.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }
                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            if (tableName.equalsIgnoreCase("EDLocation")) {
                if (!selectedType.equalsIgnoreCase("Location")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.LOCATION.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }
                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            // A deleted participant of the shown kind forces a reload. For other kinds it only
            // leaves the strip, and only when that kind has strip entries.
            if (tableName.equalsIgnoreCase("EDDeletedParticipant")) {
                String participantType = syncOp.getColumnValues().get("ParticipantType");
                String objectrecuuId = syncOp.getColumnValues().get("ParticipantId");
                if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.EMPLOYEE.getId()))) {
                    if (selectedType.equalsIgnoreCase("AllEmployee")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.EMPLOYEE.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.EMPLOYEE.getId());
                        }
                    }
                } else if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.TEAM.getId()))) {
                    if (selectedType.equalsIgnoreCase("Team")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.TEAM.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE_GROUP.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.TEAM.getId());
                        }
                    }
                } else if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.DEPARTMENT.getId()))) {
                    if (selectedType.equalsIgnoreCase("Department")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.DEPARTMENT.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.DEPARTMENT.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.DEPARTMENT.getId());
                        }
                    }
                } else if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.LOCATION.getId()))) {
                    if (selectedType.equalsIgnoreCase("Location")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.LOCATION.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.LOCATION.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.LOCATION.getId());
                        }
                    }
                }
                continue;
            }

            /** To handle chat Room changes */
            if (tableName.equalsIgnoreCase("ChatRoomMember")) {
                String roomId = syncOp.getColumnValues().get("ChatRoomId");
                String memberId = syncOp.getColumnValues().get("MemberId");
                String memberType = syncOp.getColumnValues().get("MemberType");
                if (!TextUtils.isEmpty(roomID)) {
                    if (roomId.equalsIgnoreCase(roomID)) {
                        // Deletion of the current user's membership, with member type "1", closes
                        // the screen. The member is still removed and the list reloaded.
                        if (syncOp.getOpType().equalsIgnoreCase("Delete")) {
                            String userId = EwpSession.getSharedInstance().getUserId().toString();
                            if (memberType.equalsIgnoreCase("1")) {
                                if (!TextUtils.isEmpty(memberId) && memberId.equalsIgnoreCase(userId)) {
                                    showDeleteScreenAlert();
                                }
                            }

                        }
                        try {
                            memberList = new ChatRoomData().getRoomMemberInfoForAutoRefresh(roomID);
                        } catch (EwpException e) {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: getRoomMemberInfoForAutoRefresh ChatRoomMember Exception: " + EwpException.toString(e.getStackTrace()));
                        }
                        removeSelectedEntityFromSelectionRow(memberId, Integer.parseInt(memberType));
                        isContactItemUpdated = true;
                    }
                    continue;
                }

            } else if (tableName.equalsIgnoreCase("ChatRoom")) {
                if (opType.equalsIgnoreCase("Delete")) {
                    String chatRoomId = syncOp.getPkValue();
                    if (!TextUtils.isEmpty(roomID)) {
                        if (chatRoomId.equalsIgnoreCase(roomID)) {
                            showDeleteScreenAlert();
                        }
                    }
                    continue;
                }

            } else if (!tableName.equalsIgnoreCase("ChatThreadMember")) {
                if (tableName.equalsIgnoreCase("syncchataction")) {
                    String actionType = syncOp.getColumnValues().get("ActionType");
                    if (actionType.equalsIgnoreCase("7")) {
                        String tempThreadId = syncOp.getColumnValues().get("ThreadId");
                        if (threadId != null && threadId.equalsIgnoreCase(tempThreadId)) {
                            showDeleteScreenAlert();
                        }
                    }
                }

            } else {
                // Thread member changes for the open thread reload members and remove the member,
                // and show the alert when the member is the current user.
                String roomId = syncOp.getColumnValues().get("ChatThreadId");
                String memberId = syncOp.getColumnValues().get("ReceiverId");
                String memberType = syncOp.getColumnValues().get("ReceiverType");
                if (!TextUtils.isEmpty(threadId)) {
                    if (roomId.equalsIgnoreCase(threadId)) {
                        String userId = EwpSession.getSharedInstance().getUserId().toString();
                        if (memberType.equalsIgnoreCase("1")) {
                            if (!TextUtils.isEmpty(memberId) && memberId.equalsIgnoreCase(userId)) {
                                showDeleteScreenAlert();
                            }
                        }
                        try {
                            memberList = new ChatThreadDataService().getThreadMemberInfoForAutoRefresh(threadId);
                        } catch (EwpException e) {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI:  getRoomMemberInfoForAutoRefresh ChatThreadMember Exception: " + EwpException.toString(e.getStackTrace()));
                        }
                        removeSelectedEntityFromSelectionRow(memberId, Integer.parseInt(memberType));
                        isContactItemUpdated = true;
                    }
                }
            }
        }
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: Auto_Refresh: isContactItemUpdated " + isContactItemUpdated);
        if (isContactItemUpdated) {
            callAsyncTaskToLoadData(false, selectedType);
            isContactUpdated = true;
        }
    }

    /**
     * show an alert dialog with OK button.
     * On OK
     * - finish the activity with the room-deleted result
     * - dismiss dialog
     */
    private void showDeleteScreenAlert() {
        // Posted with runOnUiThread so callers on any thread can show it. OK finishes with the
        // room-deleted result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.galnelia.bizchat.utils.Utils.showEntityDeletedAlertDialog(ChatSelectContactNewActivity.this, "",
                        getString(R.string.PFEntityDeletedByOtherUser), getString(R.string.CommonOK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    finishActivityOnRoomDelete();
                                }
                                dialog.dismiss();
                            }
                        }, 0);
            }
        });
    }

    /**
     * Disable screen tap when loading
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are blocked only while the spinner is shown, which happens only for loads
        // started with the spinner flag.
        if (loading != null && loading.isShown())
            return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Disable key click when loading
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading != null && loading.isShown())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks whether an item of the given entity type already exists in the selection row list.
     */
    private boolean checkIfDataAvailableInSelectionList(int entityType) {
        boolean isAvailable = false;
        // Only the entity type is compared, so one strip entry of that type is enough to return
        // true.
        for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
            if (SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType() == entityType) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    /**
     * Removes the employee from selectedEmployees and from AlreadyEmp, so a row that was locked
     * becomes unlockable. Nothing happens when the list is null or empty.
     */
    private void removeSelectedEmployee(String entityId) {
        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                for (int i = 0; i < selectedEmployees.size(); i++) {
                    if (selectedEmployees.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedEmployees.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyEmp.size(); i++) {
                    if (AlreadyEmp.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyEmp.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Team counterpart of removeSelectedEmployee, using selectedTeam and AlreadyTeam.
     */
    private void removeSelectedTeam(String entityId) {
        if (selectedTeam != null) {
            if (selectedTeam.size() > 0) {
                for (int i = 0; i < selectedTeam.size(); i++) {
                    if (selectedTeam.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedTeam.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyTeam.size(); i++) {
                    if (AlreadyTeam.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyTeam.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Department counterpart of removeSelectedEmployee, using selectedDepartment and AlreadyDpt.
     */
    private void removeSelectedDepartment(String entityId) {
        if (selectedDepartment != null) {
            if (selectedDepartment.size() > 0) {
                for (int i = 0; i < selectedDepartment.size(); i++) {
                    if (selectedDepartment.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedDepartment.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyDpt.size(); i++) {
                    if (AlreadyDpt.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyDpt.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Location counterpart of removeSelectedEmployee, using selectedLocation and AlreadyLoc.
     */
    private void removeSelectedLocation(String entityId) {
        if (selectedLocation != null) {
            if (selectedLocation.size() > 0) {
                for (int i = 0; i < selectedLocation.size(); i++) {
                    if (selectedLocation.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedLocation.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyLoc.size(); i++) {
                    if (AlreadyLoc.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyLoc.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Remove entity from list
     * 1. EmployeeList
     * 2. TeamList
     * 3. DepartmentList
     * 4. LocationList
     *
     * @param entityId
     * @param participantType
     */
    private void removeSelectedEntity(String entityId, int participantType) {
        // Participant types other than the four handled here leave every list unchanged.
        if (participantType == EDParticipantTypeEnum.EMPLOYEE.getId()) {
            removeSelectedEmployee(entityId);
        } else if (participantType == EDParticipantTypeEnum.TEAM.getId()) {
            removeSelectedTeam(entityId);
        } else if (participantType == EDParticipantTypeEnum.DEPARTMENT.getId()) {
            removeSelectedDepartment(entityId);
        } else if (participantType == EDParticipantTypeEnum.LOCATION.getId()) {
            removeSelectedLocation(entityId);
        }
    }

    /**
     * Remove entity from list
     * 1. ContactList
     * 2. CopyOfContactList
     *
     * @param entityId
     */
    private void removeSelectContacts(String entityId) {
        // Ids are compared ignoring case in both contact lists, so a removed entity also
        // disappears from the snapshot that menuBack returns.
        if (contactList != null) {
            if (contactList.size() > 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).recuuId.toString().equalsIgnoreCase(entityId)) {
                        contactList.remove(i);
                    }
                }
            }
        }

        if (copyOfContactList != null) {
            if (copyOfContactList.size() > 0) {
                for (int i = 0; i < copyOfContactList.size(); i++) {
                    if (copyOfContactList.get(i).recuuId.toString().equalsIgnoreCase(entityId)) {
                        copyOfContactList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Remove entity from list
     * 1. ChatSelectionRow
     * 2. Employee
     * 3. Contact
     *
     * @param entityId
     * @param participantType
     */
    private void removeSelectedEntityFromSelectionRow(String entityId, int participantType) {
        // The strip redraw is posted to the UI thread because sync callbacks may call this from
        // elsewhere. The pick and contact lists are then updated directly.
        if (SelectionRowAdapter.chatSelectionRowList != null) {
            if (SelectionRowAdapter.chatSelectionRowList.size() > 0) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    if (SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        SelectionRowAdapter.chatSelectionRowList.remove(i);
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                    }
                });
            }
        }
        removeSelectedEntity(entityId, participantType);
        removeSelectContacts(entityId);
    }

    /**
     * when ProfilePicture changed we need to change thumbnail and fileName accordingly
     *
     * @param syncOp
     */
    private void updateSelectionRowProfilePicture(SyncOp syncOp) {
        // For a delete, the owner id comes from the sync op's columns. Otherwise it is looked up
        // from the thumbnail id through EmployeeData, and a failed lookup passes null on.
        String entityId = syncOp.getPkValue();
        String entityId1;
        try {
            if (syncOp.getOpType().equals("Delete")) {
                entityId1 = syncOp.getColumnValues().get("OwnerEntityId");
            } else {
                EmployeeData empdata = new EmployeeData();
                entityId1 = empdata.getOwnerEntityIdFromThumbId(entityId).toString();
            }
        } catch (EwpException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                    "ChatSelectContactNewActivity: updateSelectionRowProfilePicture "
                            + " Exception: " + EwpException.toString(e.getStackTrace()));
            entityId1 = null;
        }
        updateModelOEntityProfilePictureChange(entityId1, syncOp);
    }

    /**
     * Update model profile picture change
     *
     * @param entityId
     * @param syncOp
     */
    private void updateModelOEntityProfilePictureChange(String entityId, SyncOp syncOp) {
        // Employees are matched by empId, other kinds by entity id. Non-empty thumbnail and file
        // values are applied; a delete clears the file name and resets the thumbnail to the empty
        // UUID. The strip is then redrawn on the UI thread.
        String thumbnailId = syncOp.getColumnValues().get("ThumbnailId");
        String fileName = syncOp.getColumnValues().get("FileName");
        if (SelectionRowAdapter.chatSelectionRowList != null && SelectionRowAdapter.chatSelectionRowList.size() > 0) {
            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                boolean isValueChange = false;
                BaseModel model = SelectionRowAdapter.chatSelectionRowList.get(i);
                if (model.getEntityType() == EDEntityType.EMPLOYEE.getId() || model.getEntityType() == ReceiverType.INTERNAL_USER.getId()) {
                    if (entityId.equalsIgnoreCase(model.getEmpId().toString())) {
                        isValueChange = true;
                        if (!TextUtils.isEmpty(thumbnailId))
                            model.setThumbnailId(UUID.fromString(thumbnailId));
                        if (!TextUtils.isEmpty(fileName))
                            model.setFileName(fileName);
                        if (syncOp.getOpType().equalsIgnoreCase("delete")) {
                            model.setFileName(null);
                            model.setThumbnailId(Utils.emptyUUID());
                        }
                    }
                } else {
                    if (entityId.equalsIgnoreCase(model.getEntityId().toString())) {
                        isValueChange = true;
                        if (!TextUtils.isEmpty(thumbnailId))
                            model.setThumbnailId(UUID.fromString(thumbnailId));
                        if (!TextUtils.isEmpty(fileName))
                            model.setFileName(fileName);
                        if (syncOp.getOpType().equalsIgnoreCase("delete")) {
                            model.setFileName(null);
                            model.setThumbnailId(Utils.emptyUUID());
                        }
                    }
                }
                if (isValueChange) {
                    SelectionRowAdapter.chatSelectionRowList.set(i, model);
                }
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                }
            });
        }
    }

    /**
     * when employee or team name change from online we need to change this info in selection row also
     *
     * @param syncOp
     */
    private void updateSelectionRowEntityName(SyncOp syncOp) {
        // Employees take non-empty first and last names matched by empId; other kinds take a
        // non-empty "Name" matched by entity id. Empty values leave the old names in place.
        String firstName = null, lastName = null;
        if (syncOp.getTableName().equalsIgnoreCase("EDEmployee")) {
            firstName = syncOp.getColumnValues().get("FirstName");// first name
            lastName = syncOp.getColumnValues().get("LastName");// last name
        } else {
            firstName = syncOp.getColumnValues().get("Name");// entity name
        }
        String entityId = syncOp.getPkValue();
        if (SelectionRowAdapter.chatSelectionRowList != null && SelectionRowAdapter.chatSelectionRowList.size() > 0) {
            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                boolean isValueChange = false;
                BaseModel model = SelectionRowAdapter.chatSelectionRowList.get(i);
                if (model.getEntityType() == EDEntityType.EMPLOYEE.getId() || model.getEntityType() == ReceiverType.INTERNAL_USER.getId()) {
                    if (entityId.equalsIgnoreCase(model.getEmpId().toString())) {
                        isValueChange = true;
                        if (!TextUtils.isEmpty(firstName))
                            model.setName(firstName);
                        if (!TextUtils.isEmpty(lastName))
                            model.setName2(lastName);
                    }
                } else {
                    if (entityId.equalsIgnoreCase(model.getEntityId().toString())) {
                        isValueChange = true;
                        if (!TextUtils.isEmpty(firstName))
                            model.setName(firstName);
                    }
                }
                if (isValueChange) {
                    SelectionRowAdapter.chatSelectionRowList.set(i, model);
                }
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                }
            });
        }
    }

    /**
     * Result code 5 with "isFromDeleteRoom" tells the caller that the room or thread it opened
     * this screen for is gone.
     */
    private void finishActivityOnRoomDelete() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isFromDeleteRoom", true);
        setResult(5, returnIntent);
        finish();
    }

    private void callAsyncTaskToLoadData(boolean isFromOnResume, String type) {
        // An unfinished load is cancelled with interruption before a new one starts. Loads run on
        // the thread-pool executor.
        if (asyncLoadDataTask != null && asyncLoadDataTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncLoadDataTask.cancel(true);
        }
        asyncLoadDataTask = new AsyncLoadDataTask(isFromOnResume, type);
        asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles a chip removal from the strip. The entity leaves the strip, its pick list,
     * contactList and memberList, and the visible list and done button are refreshed.
     */
    private class SelectionRowItemClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFromNewRoom) {
                isCrossClick = true;
            }
            Log.i("ChatSelectContact", "Item Clicked");
            if (intent != null) {
                if (intent.getBundleExtra("Data") != null) {
                    Bundle bundle = intent.getBundleExtra("Data");
                    // The id is lowercased; contactList and memberList are compared ignoring case
                    // anyway.
                    String employeeId = bundle.getString("EmployeeId").toLowerCase();
                    int entityType = bundle.getInt("EntityType");
                    // Both ReceiverType and EDEntityType ids map to a kind, because strip entries
                    // can carry either. Any other type is treated as an employee.
                    if (entityType == ReceiverType.DEPARTMENT.getId() || entityType == EDEntityType.DEPARTMENT.getId()) {
                        removeItem(selectedDepartment, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    } else if (entityType == ReceiverType.LOCATION.getId() || entityType == EDEntityType.LOCATION.getId()) {
                        removeItem(selectedLocation, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    } else if (entityType == ReceiverType.TEAM.getId() || entityType == EDEntityType.EMPLOYEE_GROUP.getId()) {
                        removeItem(selectedTeam, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    } else {
                        removeItem(selectedEmployees, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    }
                    // Drops the list's own check marks; the adapter then gets the current tab's
                    // pick list to show checks from.
                    mListView.clearChoices();

                    if (selectedType.equalsIgnoreCase("Department")) {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
                    } else if (selectedType.equalsIgnoreCase("Location")) {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
                    } else if (selectedType.equalsIgnoreCase("Team")) {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
                    } else {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                    }
                    selectRecipientsAdapter.notifyDataSetChanged();

                    for (int j = 0; j < contactList.size(); j++) {
                        if (contactList.get(j).recuuId.equalsIgnoreCase(employeeId)) {
                            contactList.remove(j);
                        }
                    }
                    for (int j = 0; j < memberList.size(); j++) {
                        if (memberList.get(j).recuuId.equalsIgnoreCase(employeeId)) {
                            memberList.remove(j);
                        }
                    }
                    supportInvalidateOptionsMenu();
                    invalidateOptionsMenu();
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                }
            }
        }
    }

    /**
     * performFiltering runs on a background thread and publishResults on the UI thread, as Filter
     * does.
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence charSequence) {
            // Trims, collapses runs of spaces and lowercases the query. Example: "  N   Sm "
            // becomes "n sm", which matches "John Smith" lowercased.
            final String filterString = charSequence.toString().trim().replaceAll(" +", " ")
                    .toLowerCase(Locale.getDefault());

            final FilterResults results = new FilterResults();
            // An empty query leaves values null, and publishResults then shows the full list
            // again.
            if (charSequence == null || charSequence.toString().length() <= 0) {
                return results;
            }

            if (selectedType.equalsIgnoreCase("AllEmployee")) {
                final List<BaseModel> filterList = new ArrayList<>();

                synchronized (this) {
                    for (final BaseModel baseModel : employeeList) {
                        // Employees match on first name plus space plus second name. Other kinds
                        // match on name only.
                        String searchDataInEmployee = baseModel.getName() + " " + baseModel.getName2();
                        if (searchDataInEmployee.toLowerCase(Locale.getDefault()).contains(filterString) || searchDataInEmployee.toLowerCase(Locale.getDefault()).contains(filterString)) {
                            filterList.add(baseModel);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }
            final List<BaseModel> filterList = new ArrayList<>();

            synchronized (this) {
                for (final BaseModel baseModel : deptLocTeamList) {
                    if (baseModel.getName().toLowerCase(Locale.getDefault()).contains(filterString) || baseModel.getName().toLowerCase(Locale.getDefault()).contains(filterString)) {
                        filterList.add(baseModel);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
            // An empty match shows the search-miss text and hides the list panel and alphabet.
            // Employee results are then re-checked with getIntentData, and other tabs with their
            // setViewFor method. A null result shows a copy of the full list, so the loaded list
            // is not reordered.
            if (selectedType.equalsIgnoreCase("AllEmployee")) {
                if (filterResults.values != null) {

                    List<BaseModel> employeeList = (ArrayList<BaseModel>) filterResults.values;
                    if (employeeList.isEmpty()) {
                        textNoSearchDataMsg.setVisibility(View.VISIBLE);
                        relativePanel.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                    } else {
                        textNoSearchDataMsg.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        relativePanel.setVisibility(View.VISIBLE);
                    }

                    setAdapter(employeeList, true);
                    getIntentData();
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    relativePanel.setVisibility(View.VISIBLE);
                    setAdapter(new ArrayList<>(employeeList), false);
                    getIntentData();
                }
            } else {
                if (filterResults.values != null) {

                    List<BaseModel> employeeList = (ArrayList<BaseModel>) filterResults.values;
                    if (employeeList.isEmpty()) {
                        textNoSearchDataMsg.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        relativePanel.setVisibility(View.GONE);
                    } else {
                        textNoSearchDataMsg.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        relativePanel.setVisibility(View.VISIBLE);
                    }
                    setAdapter(employeeList, true);
                    if ("Department".equals(selectedType)) {
                        setViewForDpt();
                    } else if ("Location".equals(selectedType)) {
                        setViewForLoc();
                    } else if ("Team".equals(selectedType)) {
                        setViewForTeam();
                    }
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    relativePanel.setVisibility(View.VISIBLE);
                    setAdapter(new ArrayList<>(deptLocTeamList), true);
                    if ("Department".equals(selectedType)) {
                        setViewForDpt();
                    } else if ("Location".equals(selectedType)) {
                        setViewForLoc();
                    } else if ("Team".equals(selectedType)) {
                        setViewForTeam();
                    }
                }
            }
        }
    }

    /**
     * Reacts to membership messages with result code 100 for the open room or thread. Joins and
     * adds refresh the contacts. Removals refresh them when "IsComposeBar" is true (the default)
     * and close the screen otherwise. A deleted room always closes it, and a deleted thread closes
     * it only when the current user sent the delete.
     */
    class MyResultReceiver extends ResultReceiver {
        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle bundle) {
            if (resultCode == 100 && bundle != null) {
                String roomId = null;
                String threadId = null;
                String messageType = bundle.getString("MessageType");

                // Room message types read "RoomId" and thread types read "ThreadID"; other types
                // set neither and are ignored.
                if (Integer.parseInt(messageType) == ChatMessageType.ADDROOMMEMBER.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.JOINROOM.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.REMOVEROOMMEMBER.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.LEAVEROOMMEMBER.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.DELETEROOM.getId()) {
                    roomId = bundle.getString("RoomId");
                } else if (Integer.parseInt(messageType) == ChatMessageType.ADDTHREADMEMBER.getId() ||
                        Integer.parseInt(messageType) == ChatMessageType.LEAVETHREADMEMBER.getId() ||
                        Integer.parseInt(messageType) == ChatMessageType.DELETETHREAD.getId()) {
                    threadId = bundle.getString("ThreadID");
                }

                if (!TextUtils.isEmpty(messageType)) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: onReceiveResult: Auto_Refresh: messageType " + messageType);
                    if (!TextUtils.isEmpty(roomId) && roomId.equalsIgnoreCase(ChatSelectContactNewActivity.this.roomID)) {
                        if (Integer.parseInt(messageType) == ChatMessageType.ADDROOMMEMBER.getId() || Integer.parseInt(messageType) == ChatMessageType.JOINROOM.getId()) {
                            refreshContactsFromXMPPOperation(ChatThreadType.CHATROOM.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                        } else if (Integer.parseInt(messageType) == ChatMessageType.REMOVEROOMMEMBER.getId() || Integer.parseInt(messageType) == ChatMessageType.LEAVEROOMMEMBER.getId()) {
                            if (bundle.getBoolean("IsComposeBar", true)) {
                                refreshContactsFromXMPPOperation(ChatThreadType.CHATROOM.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                            } else {
                                showDeleteScreenAlert();
                            }
                        } else if (Integer.parseInt(messageType) == ChatMessageType.DELETEROOM.getId()) {
                            showDeleteScreenAlert();
                        }
                    } else if (!TextUtils.isEmpty(threadId) && threadId.equalsIgnoreCase(ChatSelectContactNewActivity.this.threadId)) {
                        if (Integer.parseInt(messageType) == ChatMessageType.ADDTHREADMEMBER.getId()) {
                            refreshContactsFromXMPPOperation(ChatThreadType.ADHOC.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                        } else if (Integer.parseInt(messageType) == ChatMessageType.LEAVETHREADMEMBER.getId()) {
                            if (bundle.getBoolean("IsComposeBar", true)) {
                                refreshContactsFromXMPPOperation(ChatThreadType.ADHOC.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                            } else {
                                showDeleteScreenAlert();
                            }
                        } else if (Integer.parseInt(messageType) == ChatMessageType.DELETETHREAD.getId()) {
                            String cUserID = EwpSession.getSharedInstance().getUserId().toString();
                            String userID = bundle.getString("SenderId");
                            if (userID.equalsIgnoreCase(cUserID)) {
                                showDeleteScreenAlert();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads one tab's data in the background, refreshes strip entries with fresh instances, and
     * prunes picks whose entity vanished. The list is shown in onPostExecute.
     */
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Object> {
        boolean flag = false;
        String type = "";

        public AsyncLoadDataTask(boolean flag, String type) {
            this.flag = flag;
            this.type = type;
            // A tab stored in the session by onStop overrides the requested type, so the first
            // load after recreation reopens that tab. onPostExecute clears it again.
            if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getSelectedTab())) {
                this.type = EwpSession.getSharedInstance().getSelectedTab();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only loads started with the flag show the spinner.
            if (flag)
                loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Void... voids) {

            try {
                // Cancellation is checked only before the query starts.
                if (isCancelled()) {
                    return null;
                }
                if ("Department".equals(type)) {
                    DepartmentDataService departmentDataService = new DepartmentDataService();
                    deptLocTeamList = departmentDataService.getDepartmentShortInformation(true);
                    final List<BaseModel> loaded = deptLocTeamList;
                    // Swaps each selected row entry for the freshly loaded instance with the same
                    // entity id, compared as strings ignoring case, on the UI thread, where taps
                    // and chip removals change that list; the step first puts back the list this
                    // load read, as another tab's load may have replaced it meanwhile. The first
                    // match wins, and entries with no match stay as they were.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            deptLocTeamList = loaded;
                            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                                BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                                int size = deptLocTeamList.size();
                                for (int j = 0; j < size; j++) {
                                    BaseModel model = deptLocTeamList.get(j);
                                    if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i, deptLocTeamList.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                    });
                } else if ("Team".equals(type)) {
                    EmployeeGroupDataService employeeGroupDataService = new EmployeeGroupDataService();
                    deptLocTeamList = employeeGroupDataService.getTeamShortInformation(true);
                    // Same swap as in the department branch, for teams.
                    final List<BaseModel> loaded = deptLocTeamList;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            deptLocTeamList = loaded;
                            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                                BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                                int size = deptLocTeamList.size();
                                for (int j = 0; j < size; j++) {
                                    BaseModel model = deptLocTeamList.get(j);
                                    if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i, deptLocTeamList.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                    });
                } else if ("Location".equals(type)) {
                    LocationDataService locationDataService = new LocationDataService();
                    deptLocTeamList = locationDataService.getLocationShortInformation(true);
                    // Same swap as in the department branch, for locations.
                    final List<BaseModel> loaded = deptLocTeamList;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            deptLocTeamList = loaded;
                            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                                BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                                int size = deptLocTeamList.size();
                                for (int j = 0; j < size; j++) {
                                    BaseModel model = deptLocTeamList.get(j);
                                    if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i, deptLocTeamList.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                    });
                } else if ("AllEmployee".equals(type)) {
                    EmployeeDataService employeeDataService = new EmployeeDataService();
                    employeeList = employeeDataService.getEmployeeShortInformation("", IsFromJoinRoom);
                    // Swaps strip entries for fresh employee instances. employeeList is assigned
                    // on the background thread before this runs.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                                BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                                int size = employeeList.size();
                                for (int j = 0; j < size; j++) {
                                    BaseModel model = employeeList.get(j);
                                    if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i, employeeList.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }

            } catch (EwpException e) {
                e.printStackTrace();
            }
            // Posted to the UI thread for every tab type, with the list this load read.
            final String type = this.type;
            // Employee loads pass null, so deptLocTeamList is left unchanged. These runnables are
            // posted before the task returns its result, so they run on the main looper before
            // onPostExecute.
            final List<BaseModel> loaded = "AllEmployee".equals(type) ? null : deptLocTeamList;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (loaded != null) deptLocTeamList = loaded;
                    updateSelectionRowWithExistingItems(type);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // With search text and the search bar shown, the list is refiltered rather than shown
            // in full. Otherwise the loaded list is laid out and its members or picks are
            // re-checked.
            final String value = mSearchView.getText().toString();
            if (!TextUtils.isEmpty(value) && searchWidgetLayout.isShown()) {
                Filter filterData = new ListFilter();
                filterData.filter(value);
            } else {
                if ("AllEmployee".equals(type)) {
                    setAdapter(employeeList, false);
                    getIntentData();
                } else if ("Department".equals(type)) {
                    setAdapter(deptLocTeamList, false);
                    setViewForDpt();
                } else if ("Location".equals(type)) {
                    setAdapter(deptLocTeamList, false);
                    setViewForLoc();
                } else if ("Team".equals(type)) {
                    setAdapter(deptLocTeamList, false);
                    setViewForTeam();
                }
            }

            if (loading != null && loading.isShown())
                loading.setVisibility(View.GONE);

            // Clears the stored tab and the recreation flag, so only the first load after
            // recreation uses them. The strip is then redrawn.
            EwpSession.getSharedInstance().setSelectedTab("");

            EwpSession.getSharedInstance().setIsFontSizeChanged(false);
            showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
        }
    }

}
