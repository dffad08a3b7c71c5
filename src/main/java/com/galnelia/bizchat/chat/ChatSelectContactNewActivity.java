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

public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback, UpdateUICallback {

    private class SelectContactFilter implements Filterable {
        @Override
        public Filter getFilter() {
            // A new ListFilter is built on every call, so no filter state carries over between
            // queries.
            return new ListFilter();
        }
    }

    static final int PICK_CONTACT_REQUEST = 1;
    ArrayList<UUID> AlreadyDpt;
    ArrayList<UUID> AlreadyEmp;
    ArrayList<UUID> AlreadyLoc;
    ArrayList<UUID> AlreadyTeam;
    public boolean IsFromJoinRoom;
    private AsyncLoadDataTask asyncLoadDataTask;
    private BaseModel bm;
    ArrayList<ChatContacts> contactList;
    ArrayList<ChatContacts> copyOfContactList;
    private ToggleButton departmentButton;
    private MenuItem done;
    private ToggleButton employeeButton;
    String fromWhere;
    private ImageView imgDone;
    private SelectionRowItemClickReceiver itemClickReceiver;
    private LinearLayout llEmpTeamLocDeptHeader;
    private ProgressWheel loading;
    private ToggleButton locationButton;
    Context mContext;
    private ListView mListView;
    private EditText mSearchView;
    List<ChatContacts> memberList;
    private ReceiverType receiverType;
    private RelativeLayout relativePanel;
    private List<String> removedEmployees;
    MyResultReceiver resultReceiver;
    private String roomID;
    private RecyclerView rvSelectionRow;
    private LinearLayout rvSelectionRowPanel;
    private ImageView searchBackPress;
    private LinearLayout searchWidgetLayout;
    private FrameLayout selectContactFrameLayout;
    private SelectRecipientsAdapter selectRecipientsAdapter;
    private List<BaseModel> selectedDepartment;
    private List<BaseModel> selectedEmployees;
    private List<BaseModel> selectedLocation;
    private List<BaseModel> selectedTeam;
    private ToggleButton teamButton;
    private TextView textNoDataMsg;
    private TextView textNoSearchDataMsg;
    private String threadId;
    private String threadname;
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        // Returning false leaves double taps unconsumed.
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }
    });
    private final Logger log = Logger.getLogger(ChatSelectContactNewActivity.class);
    LinearLayout layout = null;
    ChatMessageModel forwardChatMessageModel = null;
    boolean isAnyChangesDone = false;
    private String selectedType = "AllEmployee";
    private List<BaseModel> deptLocTeamList = null;
    private List<BaseModel> employeeList = null;
    private List<BaseModel> unCheckedUserList = null;
    private List<Object[]> alphabet = new ArrayList<Object[]>();
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();
    private String chatThreadId = Utils.emptyUUIDString();
    private boolean onceAdded = false;
    private SelectionRowAdapter selectionRowAdapter = null;
    private boolean isFromOnPause = false;
    private ArrayList<String> deletedItems = new ArrayList<>();
    private boolean isCrossClick = false;
    private boolean isFromNewRoom = false;
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private ArrayList<SyncOp> syncOpArrayList = null;
    private boolean isContactUpdated = false;
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String query = editable.toString().trim();
            // Filtering runs only while the search widget is visible. Because of the trim, a query
            // made only of spaces filters with an empty string.
            if (query != null && searchWidgetLayout.isShown()) {
                new SelectContactFilter().getFilter().filter(query);
            }
            // Show the clear icon only while there is search text
            if (!"".equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                // The touch listener is attached only while the clear icon is drawn, so touches
                // are handled only when there is text to clear.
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
     * Ids are compared as strings ignoring case, so each model's entity id must be non-null; a
     * null list counts as "not contained".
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
     * Only the first model whose id matches ignoring case is removed, and the loop stops right
     * after, so the index never runs past the shortened list. If nothing matches, the model
     * returned is the last one checked, not null; null comes back only for an empty list.
     */
    public BaseModel removeItem(List list, String item) {
        int count = list.size();
        BaseModel model = null;
        for (int i = 0; i < count; i++) {
            model = (BaseModel) list.get(i);
            if (model.getEntityId().toString().equalsIgnoreCase(item)) {
                list.remove(i);
                // The change flag is set only when an element was actually removed.
                isAnyChangesDone = true;
                break;
            }
        }
        return model;
    }

    /**
     * Adding a model whose id is already present does nothing and leaves the change flag
     * untouched.
     */
    public void addItem(List list, BaseModel item) {
        if (!isItemContains(list, item.getEntityId().toString())) {
            list.add(item);
            isAnyChangesDone = true;
        }
    }


    private void setActionBar() {
        // On API 19 the status bar colour is drawn onto a spacer view; on other levels that spacer
        // is hidden. selectContactFrameLayout is assigned only on API 19.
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
        com.galnelia.bizchat.utils.Utils.activity = this;
        mContext = this;

        // Set up an action bar for toolbar
        setActionBar();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.drawable.ic_action_cancel));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.EDSelectContactsHeadingMob)));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        IsFromJoinRoom = getIntent().getBooleanExtra("IsFromJoinRoom", false);

        isAnyChangesDone = false;

        // Lists and views must exist before the origin branches below fill the selection row and
        // hide or show the header.
        initLists();

        viewInit();

        // The "fromWhere" extra is required; every branch below and the observer registration call
        // equalsIgnoreCase on it.
        fromWhere = getIntent().getExtras().getString("fromWhere");

        if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
            isFromNewRoom = true;
        }

        if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName()) || fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {

            memberList = getIntent().getExtras().getParcelableArrayList("MemberList");
            if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
                roomID = getIntent().getStringExtra("RoomID");
            } else if (fromWhere.equalsIgnoreCase(ChatMessageGroupDetails.class.getSimpleName())) {
                threadId = getIntent().getStringExtra("ThreadID");
            } else {
                // A new room has no room or thread yet, so both ids are empty strings.
                roomID = "";
                threadId = "";
            }

            if (memberList != null && memberList.size() != 0) {
                recreateSelectionRow();
            } else {
                // The font-size flag keeps the static selection row across the activity being
                // rebuilt; otherwise selections left from an earlier screen are dropped.
                if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
                    SelectionRowAdapter.chatSelectionRowList.clear();
                } else {
                    setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
                }
            }
            showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
        }

        registerObserverForAutoRefresh();

        // Opened from a one-to-one chat, a group thread or forwarding, only employees can be
        // picked, so the type toggles are hidden.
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

        setListeners();

        employeeButton.setOnCheckedChangeListener(this);
        departmentButton.setOnCheckedChangeListener(this);
        locationButton.setOnCheckedChangeListener(this);
        teamButton.setOnCheckedChangeListener(this);

        // Each creation starts on the all-employees tab as an internal user, matching the load
        // started below.
        selectedType = "AllEmployee";
        receiverType = ReceiverType.INTERNAL_USER;
        onceAdded = true;

        callAsyncTaskToLoadData(true, "AllEmployee");
    }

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

        // Only these two origins have an existing room or thread whose members may change while
        // this screen is open.
        if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()) || fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName())) {
            resultReceiver = new MyResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);
        }

        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        // A failed registration is logged and swallowed; the screen still works, just without auto
        // refresh.
        try {
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList,
                    false, this.getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: registerObserverForAutoRefresh: Auto_Refresh: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: registerObserverForAutoRefresh: Auto_Refresh: " + "Register for AUTO REFRESH From Screen " + fromWhere);
    }





    /**
     * On a data error, or a chat type that is neither room nor ad hoc, memberList keeps its
     * previous value and the list is still reloaded.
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
        isContactUpdated = true;
        // Reloads with the tab currently selected, so an auto refresh does not switch the user's
        // view.
        callAsyncTaskToLoadData(false, selectedType);
        // targetType must hold an integer string, or parseInt throws after the reload has already
        // been started.
        removeSelectedEntityFromSelectionRow(entityId,Integer.parseInt(targetType));
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick creates the thread; a cancelled pick or any other request code
        // does nothing.
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                threadname = data.getStringExtra("threadname");
                createNewThread(threadname, Boolean.FALSE, Boolean.TRUE);
            }
        }

    }

}
