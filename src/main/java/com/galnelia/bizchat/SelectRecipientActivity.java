/*
 * Lets the user pick post recipients among employees, departments, locations and teams, keeping
 * the choices in static lists shared with NewPostActivity. Four toggle buttons act as tabs.
 * Checking one sets selectedType and NewPostActivity.receiverType and starts AsyncLoadDataTask,
 * which loads that tab off the UI thread, prunes the shared chip row and then builds lettered
 * sections in setAdapter. List taps and chip-row broadcasts change a per-type list, the chip row
 * and NewPostActivity.selectedContacts together. Done stores the four lists in
 * NewPostActivity.recipientsDepLocTeam with result code 3, and cancelling restores
 * selectedContacts from a backup.
 */
package com.galnelia.bizchat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.DeptLocTeamComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.department.DepartmentDataService;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.employeedirectory.location.LocationDataService;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.ReceiverType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The activity serves as the checked-change listener for all four tab toggles, so onCheckedChanged
 * switches on the button id. It is also the touch listener for the list, and for the search field
 * while that field shows its clear icon.
 */
public class SelectRecipientActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    /**
     * The only use of this detector is in onTouch, which sets its double-tap listener to null on
     * search-field touches that are not ACTION_UP. Its own double-tap callback returns false, so
     * it never consumes a double tap.
     */
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    });
    private final Logger log = Logger.getLogger(SelectRecipientActivity.class);
    /**
     * A single adapter is reused for all four tabs. setAdapter replaces its rows and its checked
     * list on every load or filter, and filterTextWatcher filters through it.
     */
    private SelectRecipientsAdapter depLocTeamAdapter;
    /**
     * Holds the list from the most recent department, location or team load, whichever of those
     * tabs loaded last. The task writes it on the background thread and writes it again on the UI
     * thread. ListFilter and the chip-row sync read it.
     */
    private List<BaseModel> deptLocTeamList = null;
    private ToggleButton departmentButton;
    private ToggleButton employeeButton;
    /**
     * The employee tab's list. It stays null until the first employee load succeeds. Filtering,
     * the chip-row sync and the all-selected check in setAdapter read it.
     */
    private List<BaseModel> employeeList = null;
    private RelativeLayout relativePanel;
    private MenuItem done;
    private EditText mSearchView;
    private ListView mListView;
    /**
     * setAdapter appends one entry for each letter group, shaped as {letter, index of first row,
     * index of last row}. For rows [A, Alpha, Avery, B, Beta] it adds {"A",0,2} and {"B",3,4}.
     */
    private List<Object[]> alphabet = new ArrayList<>();
    /**
     * Maps a group letter to the row index where that group's section header sits, filled by
     * setAdapter alongside alphabet.
     */
    private HashMap<String, Integer> sections = new HashMap<>();
    private ToggleButton locationButton;
    private ToggleButton teamButton;
    private TextView textNoDataMsg;
    private TextView textNoSearchDataMsg;
    private ProgressWheel loading;
    private LinearLayout searchWidgetLayout;
    private ImageView searchBackPress, imgSearchDone;
    private LinearLayout rvSelectionRowPanel;
    private RecyclerView rvSelectionRow;
    private FrameLayout selectContactFrameLayout;
    Context mContext;
    private SelectionRowItemClickReceiver itemClickReceiver;
    /**
     * Holds one of "AllEmployee", "Department", "Location" or "Team". It is returned as
     * SELECTED_TYPE, saved to the session in onStop and tested by ListFilter and the chip-row
     * receiver.
     */
    private String selectedType = "AllEmployee";
    /**
     * Read from the SELECT_ALL extra in onCreate. menuDone sets it to false before putting it in
     * the result.
     */
    private boolean setIsSelectAll = false;
    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * The three group lists below are created only when NewPostActivity.recipientsDepLocTeam is
     * non-null in initLists; otherwise they stay null, which is why menuDone checks each before
     * storing it.
     */
    private List<BaseModel> selectedDepartment;
    private List<BaseModel> selectedLocation;
    private List<BaseModel> selectedTeam;
    private ProgressDialog progressDialog;
    private PhoneNumberHelper phoneNumberHelper;
    LinearLayout layout = null;
    boolean isAdmin = false;
    /**
     * Set by addInSelectedContact, and by removeFromSelectedContact when it actually removes
     * something. onPrepareOptionsMenu enables both done buttons only while this is true.
     */
    boolean isAnyChangesDone = false;
    private List<String> removedEmployees;
    private List<BaseModel> selectedEmployees;
    private SelectionRowAdapter selectionRowAdapter = null;
    /**
     * Set in onPause, so onResume refreshes the list and chip row only when coming back from a
     * pause and not on the first resume.
     */
    private boolean isFromOnPause = false;
    /**
     * Entity ids that syncSelectionRowWithExistingItems found missing from a fresh load.
     * syncSelectionRowWithSelectedItems consumes them and then swaps in a new empty list.
     */
    private ArrayList<String> deletedItems = new ArrayList<>();
    /**
     * Captures the RecipientList extra at start. Cancelling assigns this list back to
     * NewPostActivity.selectedContacts.
     */
    private ArrayList<BaseModel> backupList = new ArrayList<>();
    /**
     * Runs after every edit of the search field. It filters through the adapter and then swaps the
     * trailing icon. A non-empty text shows a close icon and routes touches to onTouch. An empty
     * text removes both, so onTouch, which reads the right-hand drawable, only runs while that
     * drawable is set.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String q = s.toString().trim();
            // No filtering happens while the search widget is hidden or before the adapter exists.
            // Because of this, onOptionsItemSelected can clear the text before opening search
            // without triggering a filter.
            if (!(SelectRecipientActivity.this.depLocTeamAdapter == null || q == null || !SelectRecipientActivity.this.searchWidgetLayout.isShown())) {
                SelectRecipientActivity.this.depLocTeamAdapter.getFilter().filter(q);
            }
            if (!"".equals(SelectRecipientActivity.this.mSearchView.getText().toString())) {
                SelectRecipientActivity.this.mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                SelectRecipientActivity.this.mSearchView.setOnTouchListener(SelectRecipientActivity.this);
                return;
            }
            SelectRecipientActivity.this.mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
            SelectRecipientActivity.this.mSearchView.setOnTouchListener(null);
        }

        public void beforeTextChanged(CharSequence cs, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence cs, int i, int i2, int i3) {
        }
    };
    /**
     * Static holder for the header model. getHeaderModel creates it lazily and reuses it across
     * calls and across instances of this activity.
     */
    private static BaseModel bm;

    HashMap<String, Boolean> blist;
    int bottomMargin;

    /**
     * Order matters here. initLists needs the chip-row views it looks up itself. viewInit must run
     * before setListeners, which attaches listeners to the views viewInit found. The toggle
     * listeners are attached only after viewInit has set the initial checked states, so those
     * setChecked calls start no load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recipient_info);
        Utils.activity = this;
        this.mContext = this;
        setActionBar();
        // This value is kept only until menuDone, which overwrites it before returning it.
        this.setIsSelectAll = getIntent().getBooleanExtra("SELECT_ALL", false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.EDSelectContactsHeadingMob)));
        this.phoneNumberHelper = new PhoneNumberHelper(Utils.getCountryCode(this));
        this.progressDialog = new ProgressDialog(this);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.isAdmin = getIntent().getBooleanExtra("IsAdmin", false);
        initLists();
        viewInit();
        setListeners();
        this.mDrawableBuilder = TextDrawable.builder().round();
        // Attaching these after viewInit means the initial checks made there do not reach
        // onCheckedChanged. That is why the non-admin branch below styles the department button by
        // hand.
        this.employeeButton.setOnCheckedChangeListener(this);
        this.departmentButton.setOnCheckedChangeListener(this);
        this.locationButton.setOnCheckedChangeListener(this);
        this.teamButton.setOnCheckedChangeListener(this);
        // Without an IsAdmin extra no tab is loaded here, and NewPostActivity.receiverType keeps
        // whatever value it already had.
        if (getIntent().hasExtra("IsAdmin")) {
            if (!this.isAdmin) {
                // Non-admins cannot pick single employees and start on the department tab.
                this.employeeButton.setVisibility(View.GONE);
                // The load starts before receiverType is set on the next line. This works because
                // onPostExecute, which reads receiverType through setAdapter, runs later on this
                // same UI thread.
                new AsyncLoadDataTask(false, "Department").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                NewPostActivity.receiverType = ReceiverType.DEPARTMENT;
                this.selectedType = "Department";
                this.departmentButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
                this.departmentButton.setTextColor(getResources().getColor(R.color.lightTeal));
            } else {
                this.selectedType = "AllEmployee";
                new AsyncLoadDataTask(false, "AllEmployee").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                NewPostActivity.receiverType = ReceiverType.INTERNAL_USER;
            }
        }
        this.blist = new HashMap<>();
    }

    /**
     * On API 19 only, this finds the content frame and colors the status-bar placeholder view; on
     * other versions it hides that view. selectContactFrameLayout is therefore assigned only on
     * API 19, and onOptionsItemSelected touches it only in its API 19 branch.
     */
    private void setActionBar() {
        if (Build.VERSION.SDK_INT == 19) {
            this.selectContactFrameLayout = (FrameLayout) findViewById(R.id.select_contact_frame_layout);
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
            return;
        }
        findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
    }

    /**
     * Registers the chip-row receiver, ignoring any failure. It then fills the four per-type lists
     * from NewPostActivity.recipientsDepLocTeam. When that map is null, nothing after the
     * registration runs and the selected lists stay null.
     */
    private void initLists() {
        this.rvSelectionRowPanel = (LinearLayout) findViewById(R.id.rvHorizontalPanel);
        this.itemClickReceiver = new SelectionRowItemClickReceiver();
        try {
            registerReceiver(this.itemClickReceiver, new IntentFilter(Utils.RECEIVER_TYPE_POST));
        } catch (Exception e) {
        }
        this.rvSelectionRow = (RecyclerView) findViewById(R.id.rvHorizontal);
        this.removedEmployees = new ArrayList<>();
        this.selectedEmployees = new ArrayList<>();
        this.removedEmployees.addAll(GroupBaseActivity.staticEmployeeRemovedIdList);
        if (NewPostActivity.recipientsDepLocTeam != null) {
            this.selectedDepartment = new ArrayList<>();
            this.selectedTeam = new ArrayList<>();
            this.selectedLocation = new ArrayList<>();
            // The font-size flag is true only after onRetainCustomNonConfigurationInstance. On a
            // fresh start, clearing the static chip list drops chips left over from earlier use.
            // After a configuration change, the list is kept so setSelectedEmpTeamLocDep can
            // rebuild the selections from it.
            if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
                SelectionRowAdapter.chatSelectionRowList.clear();
            }
            // Each map key routes its models into the matching per-type list. Keys other than the
            // four handled ones are ignored.
            for (Map.Entry<ReceiverType, ArrayList<BaseModel>> recipient : NewPostActivity.recipientsDepLocTeam.entrySet()) {
                switch (recipient.getKey()) {
                    case TEAM:
                        this.selectedTeam.addAll(recipient.getValue());
                        break;
                    case LOCATION:
                        this.selectedLocation.addAll(recipient.getValue());
                        break;
                    case DEPARTMENT:
                        this.selectedDepartment.addAll(recipient.getValue());
                        break;
                    case INTERNAL_USER:
                        this.selectedEmployees.addAll(recipient.getValue());
                        break;
                    default:
                        break;
                }
            }
            supportInvalidateOptionsMenu();
            invalidateOptionsMenu();
            // A RecipientList extra replaces the chip-row content and is also kept as the backup
            // that cancelling restores.
            if (getIntent().getSerializableExtra("RecipientList") != null) {
                SelectionRowAdapter.chatSelectionRowList.clear();
                this.backupList = (ArrayList) getIntent().getSerializableExtra("RecipientList");
                SelectionRowAdapter.chatSelectionRowList.addAll((ArrayList) getIntent().getSerializableExtra("RecipientList"));
            }
            // After a configuration change, the per-type lists are refilled from the chip row in
            // addition to what the map supplied.
            if (EwpSession.getSharedInstance().getIsFontSizeChanged()) {
                setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
            }
            // Shows or hides the chip panel at once, before any tab data has loaded.
            showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
        }
    }

    /**
     * Routes each chip-row model into the per-type list named by its EDEntityType id and also
     * appends it to NewPostActivity.selectedContacts. Models of any other entity type are skipped.
     * It does nothing unless the session's font-size flag is set.
     */
    private void setSelectedEmpTeamLocDep(List<BaseModel> chatSelectionRowList) {
        Log.i("ChatSelectContact", "IsFontSizeChanged: " + EwpSession.getSharedInstance().getIsFontSizeChanged());
        if (EwpSession.getSharedInstance().getIsFontSizeChanged()) {
            int size = chatSelectionRowList.size();
            for (int i = 0; i < size; i++) {
                BaseModel baseModel = chatSelectionRowList.get(i);
                if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
                    this.selectedEmployees.add(baseModel);
                    NewPostActivity.selectedContacts.add(baseModel);
                } else if (baseModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
                    this.selectedTeam.add(baseModel);
                    NewPostActivity.selectedContacts.add(baseModel);
                } else if (baseModel.getEntityType() == EDEntityType.LOCATION.getId()) {
                    this.selectedLocation.add(baseModel);
                    NewPostActivity.selectedContacts.add(baseModel);
                } else if (baseModel.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
                    this.selectedDepartment.add(baseModel);
                    NewPostActivity.selectedContacts.add(baseModel);
                }
            }
        }
    }

    /**
     * Looks up the views, creates the shared adapter before any data exists, and wires QuickScroll
     * to the list, the adapter and a generated alphabet track that is added to relativePanel. It
     * then labels the four toggles and sets their initial checked state from isAdmin.
     */
    private void viewInit() {
        this.textNoSearchDataMsg = (TextView) findViewById(R.id.textNoSearchDataMsg);
        this.textNoSearchDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        this.textNoDataMsg = (TextView) findViewById(R.id.textNoDataMsg);
        this.textNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        this.loading = (ProgressWheel) findViewById(R.id.loading);
        this.relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);
        this.mSearchView = (EditText) findViewById(R.id.search_view);
        this.mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        this.mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
        this.mListView = (ListView) findViewById(R.id.list);
        this.searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        this.searchWidgetLayout.setVisibility(View.GONE);
        this.searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        this.imgSearchDone = (ImageView) findViewById(R.id.img_Done);
        this.imgSearchDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectRecipientActivity.this.menuDone();
            }
        });
        this.depLocTeamAdapter = new SelectRecipientsAdapter(this, "");
        QuickScroll quickscroll = (QuickScroll) findViewById(R.id.quickscroll);
        // This track view is what ListFilter hides together with relativePanel when a search finds
        // nothing.
        this.layout = (LinearLayout) AllFragment.createAlphabetTrack(getApplicationContext(), EdApplication.HELVETICA_NEUE);
        quickscroll.init(-1, this.mListView, this.layout, this.depLocTeamAdapter, 0);
        quickscroll.setFixedSize(2);
        relativePanel.addView(this.layout);
        this.employeeButton = (ToggleButton) findViewById(R.id.employeeBtn);
        this.employeeButton.setTextOn(Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
        this.employeeButton.setTextOff(Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
        // Admins start on the employee tab and others on the department tab, which matches the
        // first load onCreate starts.
        if (this.isAdmin) {
            this.employeeButton.setChecked(true);
        } else {
            this.employeeButton.setChecked(false);
        }
        this.employeeButton.setGravity(Gravity.CENTER);
        this.departmentButton = (ToggleButton) findViewById(R.id.departmentBtn);
        this.departmentButton.setTextOn(Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
        this.departmentButton.setTextOff(Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
        if (this.isAdmin) {
            this.departmentButton.setChecked(false);
        } else {
            this.departmentButton.setChecked(true);
        }
        this.departmentButton.setGravity(Gravity.CENTER);
        this.locationButton = (ToggleButton) findViewById(R.id.locationBtn);
        this.locationButton.setTextOn(Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
        this.locationButton.setTextOff(Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
        this.locationButton.setChecked(false);
        this.locationButton.setGravity(Gravity.CENTER);
        this.teamButton = (ToggleButton) findViewById(R.id.teamBtn);
        this.teamButton.setTextOn(Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
        this.teamButton.setTextOff(Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
        this.teamButton.setChecked(false);
        this.teamButton.setGravity(Gravity.CENTER);
    }

    /**
     * Returns the shared header model after resetting its name to "~header~" and its entity id to
     * the empty UUID. setAdapter uses the name to avoid giving it a section header, and uses the
     * id to detect whether the all-employees marker is already in selectedEmployees.
     */
    private BaseModel getHeaderModel() {
        if (bm == null) {
            bm = new BaseModel();
        }
        bm.setName("~header~");
        bm.setEntityId(com.pelnevio.platform.utils.Utils.emptyUUID());
        return bm;
    }

    private void setListeners() {
        this.mListView.setOnTouchListener(this);
        this.searchBackPress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectRecipientActivity.this.searchBackPressed();
            }
        });
        // Hides the soft keyboard whenever the search field loses focus. Failures are only logged.
        this.mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        ((InputMethodManager) SelectRecipientActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.d("SelectContact", "" + e);
                    }
                }
            }
        });
        // Hides the keyboard once per drag rather than on every onScroll call. State 1 is
        // SCROLL_STATE_TOUCH_SCROLL, which lets the first onScroll of a drag hide the keyboard and
        // set the latch. State 0 is SCROLL_STATE_IDLE, which clears the latch, so the next drag
        // hides it again.
        this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isScrollStarted = false;
            private int scrollState;

            public void onScrollStateChanged(AbsListView view1, int scrollState2) {
                this.scrollState = scrollState2;
                isScrollCompleted();
                Log.i("SelectContact", "scrollState: " + scrollState2);
            }

            public void onScroll(AbsListView view1, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!this.isScrollStarted && this.scrollState == 1) {
                    this.isScrollStarted = true;
                    Utils.hideSoftKeyboardWithoutReq(SelectRecipientActivity.this, view1);
                }
            }

            private void isScrollCompleted() {
                if (this.scrollState == 0) {
                    this.isScrollStarted = false;
                }
            }
        });
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Section header rows are ignored. For an item row, the branch for the current
            // receiverType toggles selection. If the model is not already in that tab's list and
            // its entity type matches the tab, it is added to that list, the chip row and
            // NewPostActivity.selectedContacts, and its row is checked. Otherwise it is removed
            // from all three and unchecked.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String clickAction = "";
                if (!(parent.getItemAtPosition(position) instanceof ParentAdapter.Section)) {
                    BaseModel baseModel = ((ParentAdapter.ItemRecipient) parent.getItemAtPosition(position)).depLocTeam;
                    switch (NewPostActivity.receiverType) {
                        case TEAM:
                            // The membership test matches entity id or employee id, ignoring case.
                            // A model whose entity type does not match the tab always takes the
                            // removal branch, even if it was never selected.
                            if (!SelectRecipientActivity.isItemContains(SelectRecipientActivity.this.selectedTeam, baseModel.getEntityId().toString()) && baseModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
                                SelectRecipientActivity.this.selectedTeam.add(baseModel);
                                clickAction = "Add";
                                SelectionRowAdapter.addItem(baseModel);
                                SelectRecipientActivity.this.mListView.setItemChecked(position, true);
                                SelectRecipientActivity.this.addInSelectedContact(baseModel);
                                break;
                            } else {
                                SelectRecipientActivity.this.mListView.setItemChecked(position, false);
                                SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedTeam, baseModel.getEntityId().toString());
                                clickAction = "Remove";
                                SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                SelectRecipientActivity.this.removeFromSelectedContact(baseModel.getEntityId().toString());
                                break;
                            }
                        case LOCATION:
                            if (!SelectRecipientActivity.isItemContains(SelectRecipientActivity.this.selectedLocation, baseModel.getEntityId().toString()) && baseModel.getEntityType() == EDEntityType.LOCATION.getId()) {
                                SelectRecipientActivity.this.selectedLocation.add(baseModel);
                                clickAction = "Add";
                                SelectRecipientActivity.this.mListView.setItemChecked(position, true);
                                SelectionRowAdapter.addItem(baseModel);
                                SelectRecipientActivity.this.addInSelectedContact(baseModel);
                                break;
                            } else {
                                SelectRecipientActivity.this.mListView.setItemChecked(position, false);
                                SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedLocation, baseModel.getEntityId().toString());
                                clickAction = "Remove";
                                SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                SelectRecipientActivity.this.removeFromSelectedContact(baseModel.getEntityId().toString());
                                break;
                            }
                        case DEPARTMENT:
                            if (!SelectRecipientActivity.isItemContains(SelectRecipientActivity.this.selectedDepartment, baseModel.getEntityId().toString()) && baseModel.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
                                SelectRecipientActivity.this.selectedDepartment.add(baseModel);
                                clickAction = "Add";
                                SelectRecipientActivity.this.mListView.setItemChecked(position, true);
                                SelectionRowAdapter.addItem(baseModel);
                                SelectRecipientActivity.this.addInSelectedContact(baseModel);
                                break;
                            } else {
                                SelectRecipientActivity.this.mListView.setItemChecked(position, false);
                                SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedDepartment, baseModel.getEntityId().toString());
                                clickAction = "Remove";
                                SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                SelectRecipientActivity.this.removeFromSelectedContact(baseModel.getEntityId().toString());
                                break;
                            }
                        // Unlike the other tabs, the employee tab also pushes selectedEmployees
                        // into the adapter and redraws. This branch is the only one that refreshes
                        // the adapter's checked list after a tap.
                        case INTERNAL_USER:
                            if (!SelectRecipientActivity.isItemContains(SelectRecipientActivity.this.selectedEmployees, baseModel.getEntityId().toString()) && baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
                                SelectRecipientActivity.this.selectedEmployees.add(baseModel);
                                clickAction = "Add";
                                SelectRecipientActivity.this.mListView.setItemChecked(position, true);
                                SelectionRowAdapter.addItem(baseModel);
                                SelectRecipientActivity.this.addInSelectedContact(baseModel);
                            } else {
                                SelectRecipientActivity.this.mListView.setItemChecked(position, false);
                                SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedEmployees, baseModel.getEntityId().toString());
                                clickAction = "Remove";
                                SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                SelectRecipientActivity.this.removeFromSelectedContact(baseModel.getEntityId().toString());
                            }
                            SelectRecipientActivity.this.depLocTeamAdapter.setCheckedEmployeeList(SelectRecipientActivity.this.selectedEmployees);
                            SelectRecipientActivity.this.depLocTeamAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    // Passing "Add" makes the chip row scroll to its last chip so a newly added
                    // recipient is visible.
                    SelectRecipientActivity.this.showSelectionRow(SelectionRowAdapter.chatSelectionRowList, clickAction);
                    // With the search widget open, a tap clears the query. The watcher then
                    // filters the adapter with the empty string and restores the icon state.
                    if (SelectRecipientActivity.this.mSearchView != null && !"".equals(SelectRecipientActivity.this.mSearchView.getText().toString()) && SelectRecipientActivity.this.searchWidgetLayout.isShown()) {
                        SelectRecipientActivity.this.mSearchView.setText("");
                    }
                    // Invalidating the menu re-runs onPrepareOptionsMenu, which enables the done
                    // buttons now that isAnyChangesDone may have changed.
                    SelectRecipientActivity.this.supportInvalidateOptionsMenu();
                    SelectRecipientActivity.this.invalidateOptionsMenu();
                }
            }
        });
    }

    /**
     * Scans linearly and returns true on the first model whose entity id or employee id equals the
     * given id, ignoring case. A null list gives false. For example, the list [id "AB12"] and the
     * argument "ab12" give true.
     */
    public static boolean isItemContains(List<BaseModel> list, String BaseModelId) {
        boolean isAlreadyContains = false;
        if (list != null) {
            int LISTSIZE = list.size();
            int i = 0;
            while (true) {
                if (i >= LISTSIZE) {
                    break;
                } else if (list.get(i).getEntityId().toString().equalsIgnoreCase(BaseModelId) || list.get(i).getEmpId().toString().equalsIgnoreCase(BaseModelId)) {
                    isAlreadyContains = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        return isAlreadyContains;
    }

    /**
     * Removes the first model whose entity id or employee id equals id, ignoring case, and returns
     * it. When nothing matches, the list is unchanged and the method returns the last element it
     * examined: for [A, B] with an unmatched id that is B, and for an empty list it is null.
     */
    public static BaseModel removeItem(List list, String id) {
        int size = list.size();
        BaseModel item = null;
        int index = 0;
        while (index < size) {
            item = (BaseModel) list.get(index);
            if (item.getEntityId().toString().equalsIgnoreCase(id) || item.getEmpId().toString().equalsIgnoreCase(id)) {
                list.remove(index);
                break;
            } else {
                index++;
            }
        }
        return item;
    }

    /**
     * Clears the shared map and stores each non-null per-type list in it as the same object, not a
     * copy. The ArrayList casts hold because initLists creates these lists as ArrayLists. The
     * caller gets result code 3 with SELECTED_TYPE and SELECT_ALL.
     */
    public void menuDone() {
        NewPostActivity.recipientsDepLocTeam.clear();
        if (this.selectedDepartment != null) {
            NewPostActivity.recipientsDepLocTeam.put(ReceiverType.DEPARTMENT, (ArrayList) this.selectedDepartment);
        }
        if (this.selectedLocation != null) {
            NewPostActivity.recipientsDepLocTeam.put(ReceiverType.LOCATION, (ArrayList) this.selectedLocation);
        }
        if (this.selectedTeam != null) {
            NewPostActivity.recipientsDepLocTeam.put(ReceiverType.TEAM, (ArrayList) this.selectedTeam);
        }
        if (this.selectedEmployees != null) {
            NewPostActivity.recipientsDepLocTeam.put(ReceiverType.INTERNAL_USER, (ArrayList) this.selectedEmployees);
        }
        // Both branches assign false, so the SELECT_ALL extra in the result is false for admins
        // and non-admins alike.
        if (!this.isAdmin) {
            this.setIsSelectAll = false;
        } else {
            this.setIsSelectAll = false;
        }
        Intent intent = new Intent();
        intent.putExtra("SELECTED_TYPE", this.selectedType);
        intent.putExtra("SELECT_ALL", this.setIsSelectAll);
        setResult(3, intent);
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recipient, menu);
        // The done item is kept so onPrepareOptionsMenu can switch its icon and enabled state.
        this.done = menu.findItem(R.id.add_contact_done);
        return true;
    }

    /**
     * Finds the done item and sets it and imgSearchDone, its counterpart in the search bar, to the
     * same state: enabled with the accept icon once isAnyChangesDone is true, and disabled with
     * the greyed icon before that. Nothing changes until onCreateOptionsMenu has stored the done
     * item.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.add_contact_done && this.done != null && this.imgSearchDone != null) {
                if (this.isAnyChangesDone) {
                    this.done.setIcon(R.drawable.ic_action_accept);
                    this.done.setEnabled(true);
                    this.imgSearchDone.setImageResource(R.drawable.ic_action_accept);
                    this.imgSearchDone.setEnabled(true);
                } else {
                    this.done.setIcon(R.drawable.ic_action_accept_disable);
                    this.done.setEnabled(false);
                    this.imgSearchDone.setImageResource(R.drawable.ic_action_accept_disable);
                    this.imgSearchDone.setEnabled(false);
                }
            }
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button restores the backed-up contacts and finishes with result code 0, which
        // equals Activity.RESULT_CANCELED.
        if (id == android.R.id.home) {
            clearRecipientsList();
            setResult(0);
            finish();
            return true;
        } else if (id != R.id.action_search) {
            if (id != R.id.add_contact_done) {
                return super.onOptionsItemSelected(item);
            }
            menuDone();
            return true;
        } else if (Build.VERSION.SDK_INT != 19) {
            this.mSearchView.setText("");
            searchIconPressed();
            return true;
        } else {
            // On API 19 only, the frame layout's margins are reset to zero and the status-bar
            // placeholder is recolored with the false flag before search opens.
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mlp.setMargins(0, 0, 0, 0);
            this.selectContactFrameLayout.setLayoutParams(mlp);
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
            this.mSearchView.setText("");
            searchIconPressed();
            return true;
        }
    }

    /**
     * Checking a tab unchecks the other three. Those calls re-enter this method with isChecked
     * false and return at once, so only the newly checked tab styles the buttons, sets
     * selectedType and receiverType, and starts a load. Tapping the active tab unchecks it, which
     * also returns without a load or a restyle.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.departmentBtn:
                if (isChecked) {
                    this.employeeButton.setChecked(false);
                    this.locationButton.setChecked(false);
                    this.teamButton.setChecked(false);
                    this.departmentButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
                    this.departmentButton.setTextColor(getResources().getColor(R.color.lightTeal));
                    invalidateOptionsMenu();
                    this.employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.selectedType = "Department";
                    // The load is started before receiverType is set. onPostExecute runs later on
                    // this UI thread, so setAdapter still sees DEPARTMENT.
                    new AsyncLoadDataTask(false, "Department").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    NewPostActivity.receiverType = ReceiverType.DEPARTMENT;
                    return;
                }
                return;
            case R.id.employeeBtn:
                if (isChecked) {
                    this.departmentButton.setChecked(false);
                    this.locationButton.setChecked(false);
                    this.teamButton.setChecked(false);
                    this.employeeButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
                    this.employeeButton.setTextColor(getResources().getColor(R.color.lightTeal));
                    this.departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    invalidateOptionsMenu();
                    this.selectedType = "AllEmployee";
                    NewPostActivity.receiverType = ReceiverType.INTERNAL_USER;
                    new AsyncLoadDataTask(false, "AllEmployee").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }
                return;
            case R.id.locationBtn:
                if (isChecked) {
                    this.departmentButton.setChecked(false);
                    this.employeeButton.setChecked(false);
                    this.teamButton.setChecked(false);
                    this.locationButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
                    this.locationButton.setTextColor(getResources().getColor(R.color.lightTeal));
                    this.departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    invalidateOptionsMenu();
                    this.selectedType = "Location";
                    new AsyncLoadDataTask(false, "Location").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    NewPostActivity.receiverType = ReceiverType.LOCATION;
                    return;
                }
                return;
            case R.id.teamBtn:
                if (isChecked) {
                    this.employeeButton.setChecked(false);
                    this.locationButton.setChecked(false);
                    this.departmentButton.setChecked(false);
                    this.teamButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
                    this.teamButton.setTextColor(getResources().getColor(R.color.lightTeal));
                    invalidateOptionsMenu();
                    this.employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                    this.departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                    this.selectedType = "Team";
                    new AsyncLoadDataTask(false, "Team").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    NewPostActivity.receiverType = ReceiverType.TEAM;
                    return;
                }
                return;
            default:
                return;
        }
    }

    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The watcher is attached here, once onCreate has finished. Text changes made before this
        // point do not reach it.
        this.mSearchView.addTextChangedListener(this.filterTextWatcher);
        super.onPostCreate(savedInstanceState);
    }

    /**
     * For the list view the default branch returns false, so scrolling and item clicks proceed
     * normally. For the search field, an ACTION_UP inside the clear icon's strip empties the text.
     * Any other ACTION_UP shows the keyboard and lets the field handle the touch, while every
     * other action is consumed.
     */
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.search_view:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Touch on the clear icon at the right edge empties the search text
                    if (motionEvent.getRawX() >= ((float) (this.mSearchView.getRight() - this.mSearchView.getCompoundDrawables()[2].getBounds().width()))) {
                        this.mSearchView.setText("");
                        this.mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                        return true;
                    }
                    Utils.showSoftKeyboard(this, this.mSearchView);
                    return false;
                }
                this.gestureDetector.setOnDoubleTapListener(null);
                return true;
            default:
                return false;
        }
    }

    /**
     * Hiding the action bar is also the signal onBackPressed uses to tell that search is open. The
     * show/hide animation is disabled so the swap is immediate.
     */
    private void searchIconPressed() {
        this.textNoSearchDataMsg.setVisibility(View.GONE);
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        this.searchWidgetLayout.setVisibility(View.VISIBLE);
        Utils.showSoftKeyboard(this, this.mSearchView);
    }

    /**
     * The text is cleared while the widget is still visible. The watcher therefore passes the
     * empty query to the adapter's filter before the widget is hidden. On API 19, setActionBar
     * also recolors the status bar again.
     */
    private void searchBackPressed() {
        setActionBar();
        this.textNoSearchDataMsg.setVisibility(View.GONE);
        this.mSearchView.setText("");
        this.mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
        this.searchWidgetLayout.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(this, this.mSearchView);
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        getSupportActionBar().show();
    }

    /**
     * On a configuration change this sets the session's font-size flag, so the next onCreate keeps
     * the chip row and rebuilds the selections from it. It also sets ON_RETAINSTATE, so the next
     * setAdapter clears the search text once.
     */
    public Object onRetainCustomNonConfigurationInstance() {
        EwpSession.getSharedInstance().setIsFontSizeChanged(true);
        Utils.ON_RETAINSTATE = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }

    /**
     * The backup is restored only when leaving; with the action bar hidden, Back only closes search.
     */
    public void onBackPressed() {
        // Unlike the home button, this exit sets no result, so the caller gets the default
        // cancelled code.
        if (getSupportActionBar().isShowing()) {
            clearRecipientsList();
            finish();
        } else {
            searchBackPressed();
        }
    }

    /**
     * This assigns the backup object itself rather than a copy, so later changes to
     * NewPostActivity.selectedContacts also change backupList.
     */
    private void clearRecipientsList() {
        NewPostActivity.selectedContacts = this.backupList;
    }

    /**
     * First sorts with DeptLocTeamComparator, then moves entries whose first character is not an
     * English letter to the end, keeping their relative order. It then builds section headers and
     * item rows and passes the tab's checked list to the adapter. Finally it shows either the list
     * or an empty-state message. The caller's list is reordered in place, so employeeList or
     * deptLocTeamList themselves change order.
     */
    private void setAdapter(List<BaseModel> empList, boolean isfilter) {
        if (Utils.ON_RETAINSTATE) {
            this.mSearchView.setText("");
            Utils.ON_RETAINSTATE = false;
        }
        // Each pattern below is only applied to a single character, an initial. A digit or any
        // non-word character counts as non-English. So does a letter outside A to Z, such as an
        // accented one.
        Collections.sort(empList, new DeptLocTeamComparator());
        Pattern numberPatter = Pattern.compile("[0-9]{1,}");
        Pattern africanLangEngPattern = Pattern.compile("[^\\w]{1,}");
        Pattern englishPattern = Pattern.compile("[A-Z,a-z]{1,}");
        // The loop walks a copy because removing from empList while iterating over it would throw
        // ConcurrentModificationException. Entries with a null or blank name are left where the
        // sort put them.
        List<BaseModel> range1 = new ArrayList<>(empList);
        List<BaseModel> range2 = new ArrayList<>();
        // Names not starting with an English letter are moved to the end of the list
        for (BaseModel element : range1) {
            if (element.getName() != null && element.getName().trim().length() > 0) {
                String titleInit = String.valueOf(element.getName().charAt(0));
                boolean africanLettersORNumbers = numberPatter.matcher(titleInit).matches() || africanLangEngPattern.matcher(titleInit).matches();
                if (africanLettersORNumbers || !englishPattern.matcher(titleInit).matches()) {
                    range2.add(element);
                    empList.remove(element);
                }
            }
        }
        // For example, if the sort gives [1st, Alpha, Beta], then "1st" moves to the end, giving
        // [Alpha, Beta, 1st].
        empList.addAll(range2);
        List<ParentAdapter.Row> rows = new ArrayList<>();
        int start = 0;
        String firstLetter = null;
        // Walks the ordered list and groups entries by uppercase initial, with "#" for all
        // non-English initials. When the initial changes, the finished group's range goes into
        // alphabet. Each new group gets a Section row before its first item, and its start index
        // goes into sections. For Alpha, Avery, Beta the rows are [A, Alpha, Avery, B, Beta], and
        // sections maps A to 0 and B to 3.
        for (BaseModel baseModel : empList) {
            String name = baseModel.getName().toUpperCase().substring(0, 1);
            if (numberPatter.matcher(name).matches() || africanLangEngPattern.matcher(name).matches() || !englishPattern.matcher(name).matches()) {
                name = "#";
            }
            if (!(firstLetter == null || name.equals(firstLetter))) {
                Object[] objArr = new Object[3];
                objArr[0] = firstLetter;
                objArr[1] = Integer.valueOf(start);
                objArr[2] = Integer.valueOf(rows.size() - 1);
                Object[] objArr2 = objArr;
                List<Object[]> list = this.alphabet;
                list.add(objArr2);
                start = rows.size();
            }
            // The header model never gets a Section row of its own, even when it starts a new
            // group.
            if (!name.equals(firstLetter) && !baseModel.getName().equalsIgnoreCase("~header~")) {
                rows.add(new ParentAdapter.Section(name));
                this.sections.put(name, Integer.valueOf(start));
            }
            rows.add(new ParentAdapter.ItemRecipient(baseModel));
            firstLetter = name;
        }
        // Closes the last group, for example {"B",3,4} above. An empty list adds nothing.
        if (firstLetter != null) {
            Object[] objArr3 = {firstLetter, Integer.valueOf(start), Integer.valueOf(rows.size() - 1)};
            this.alphabet.add(objArr3);
        }
        this.depLocTeamAdapter.setRows(rows);
        this.depLocTeamAdapter.setType(this.selectedType);
        // The adapter receives the selected list for the current tab, so rows of already chosen
        // recipients are drawn as checked.
        switch (NewPostActivity.receiverType) {
            case TEAM:
                this.depLocTeamAdapter.setCheckedEmployeeList(this.selectedTeam);
                break;
            case LOCATION:
                this.depLocTeamAdapter.setCheckedEmployeeList(this.selectedLocation);
                break;
            case DEPARTMENT:
                this.depLocTeamAdapter.setCheckedEmployeeList(this.selectedDepartment);
                break;
            case INTERNAL_USER:
                // When every loaded employee is selected, the header model is added once to mark
                // the all-selected state. For example, with 12 employees and 12 selected, the list
                // grows to 13. The comparison uses the full employeeList even when the rows are
                // filtered.
                if (!isItemContains(this.selectedEmployees, getHeaderModel().getEntityId().toString()) && this.selectedEmployees.size() > 0 && this.selectedEmployees.size() == this.employeeList.size()) {
                    this.selectedEmployees.add(getHeaderModel());
                }
                this.depLocTeamAdapter.setCheckedEmployeeList(this.selectedEmployees);
                break;
            default:
                break;
        }
        this.mListView.setVisibility(View.VISIBLE);
        this.mListView.setAdapter(this.depLocTeamAdapter);
        this.depLocTeamAdapter.notifyDataSetChanged();
        // On the employee tab an adapter count of 1 is still treated as empty; the other tabs need
        // only one row. When the list is not empty, both messages are hidden.
        if (this.depLocTeamAdapter.getCount() > (NewPostActivity.receiverType.getId() != ReceiverType.INTERNAL_USER.getId() ? 0 : 1)) {
            this.textNoDataMsg.setVisibility(View.GONE);
            this.textNoSearchDataMsg.setVisibility(View.GONE);
            return;
        }
        // In every empty case the list is hidden. With search text present, the no-results message
        // is shown; otherwise the tab-specific no-data text is shown.
        if (NewPostActivity.receiverType.getId() == ReceiverType.DEPARTMENT.getId()) {
            this.mListView.setVisibility(View.GONE);
            if (this.mSearchView.getText().toString().length() > 0) {
                this.textNoSearchDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setVisibility(View.GONE);
            } else {
                this.textNoSearchDataMsg.setVisibility(View.GONE);
                this.textNoDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setText(getResources().getString(R.string.PostMemberNotManagerOfDepartment));
            }
        } else if (NewPostActivity.receiverType.getId() == ReceiverType.LOCATION.getId()) {
            this.mListView.setVisibility(View.GONE);
            if (this.mSearchView.getText().toString().length() > 0) {
                this.textNoSearchDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setVisibility(View.GONE);
            } else {
                this.textNoSearchDataMsg.setVisibility(View.GONE);
                this.textNoDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setText(getResources().getString(R.string.PostMemberNotManagerOfLocation));
            }
        } else if (NewPostActivity.receiverType.getId() == ReceiverType.TEAM.getId()) {
            this.mListView.setVisibility(View.GONE);
            if (this.mSearchView.getText().toString().length() > 0) {
                this.textNoSearchDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setVisibility(View.GONE);
            } else {
                this.textNoSearchDataMsg.setVisibility(View.GONE);
                this.textNoDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setText(getResources().getString(R.string.PostMemberNotManagerOfTeams));
            }
        } else {
            this.mListView.setVisibility(View.GONE);
            if (this.mSearchView.getText().toString().length() > 0) {
                this.textNoSearchDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setVisibility(View.GONE);
            } else {
                this.textNoSearchDataMsg.setVisibility(View.GONE);
                this.textNoDataMsg.setVisibility(View.VISIBLE);
                this.textNoDataMsg.setText(getResources().getString(R.string.PFActivityStreamNoEmployeesAnd));
            }
        }
    }

    /**
     * Unregistering can fail if registration in initLists failed, so the exception is ignored.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.itemClickReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Loads one tab's list on the thread pool. doInBackground also posts UI-thread steps that
     * refresh and prune the shared chip row. onPostExecute builds the list, or applies the current
     * search, and then refreshes the menu and chip row.
     */
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Object> {
        /**
         * Shows the loading wheel in onPreExecute when true. Every construction in this class
         * passes false.
         */
        boolean flag = false;
        String type = "";

        public AsyncLoadDataTask(boolean isShown, String type2) {
            this.flag = isShown;
            this.type = type2;
            // A tab name saved in the session by onStop overrides the requested type.
            // onPostExecute and onRestart clear it, so the override affects only the first load
            // after the activity stops without restarting.
            if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getSelectedTab())) {
                this.type = EwpSession.getSharedInstance().getSelectedTab();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (this.flag) {
                SelectRecipientActivity.this.loading.setVisibility(View.VISIBLE);
            }
        }

        /**
         * After loading, each entry in the shared row list whose entity id matches a loaded item,
         * ignoring case, is replaced by the fresh instance, on the UI thread, as taps and chip
         * removals change that list there; each posted step first puts back the list this load
         * read, as a load of another tab may have replaced it meanwhile. On EwpException the list
         * field keeps its previous value.
         */
        protected Object doInBackground(Void... voids) {
            try {
                if ("Department".equals(this.type)) {
                    SelectRecipientActivity.this.deptLocTeamList = new DepartmentDataService().getDepartmentShortInformation(false);
                    final List<BaseModel> loaded = SelectRecipientActivity.this.deptLocTeamList;
                    SelectRecipientActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            SelectRecipientActivity.this.deptLocTeamList = loaded;
                            // For example, a chip with entity id "ABC" is swapped for the loaded
                            // model with id "abc", while chips with no match in the loaded list
                            // stay unchanged.
                            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                                BaseModel recpBm = SelectionRowAdapter.chatSelectionRowList.get(i);
                                int LISTSIZE = SelectRecipientActivity.this.deptLocTeamList.size();
                                int j = 0;
                                while (true) {
                                    if (j >= LISTSIZE) {
                                        break;
                                    }
                                    BaseModel bm = SelectRecipientActivity.this.deptLocTeamList.get(j);
                                    if (recpBm.getEntityId().toString().equalsIgnoreCase(bm.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i, bm);
                                        break;
                                    }
                                    j++;
                                }
                            }
                        }
                    });
                } else if ("Team".equals(this.type)) {
                    SelectRecipientActivity.this.deptLocTeamList = new EmployeeGroupDataService().getTeamShortInformation(false);
                    final List<BaseModel> loaded = SelectRecipientActivity.this.deptLocTeamList;
                    SelectRecipientActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            SelectRecipientActivity.this.deptLocTeamList = loaded;
                            for (int i2 = 0; i2 < SelectionRowAdapter.chatSelectionRowList.size(); i2++) {
                                BaseModel recpBm2 = SelectionRowAdapter.chatSelectionRowList.get(i2);
                                int LISTSIZE2 = SelectRecipientActivity.this.deptLocTeamList.size();
                                int j2 = 0;
                                while (true) {
                                    if (j2 >= LISTSIZE2) {
                                        break;
                                    }
                                    BaseModel bm2 = SelectRecipientActivity.this.deptLocTeamList.get(j2);
                                    if (recpBm2.getEntityId().toString().equalsIgnoreCase(bm2.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i2, bm2);
                                        break;
                                    }
                                    j2++;
                                }
                            }
                        }
                    });
                } else if ("Location".equals(this.type)) {
                    SelectRecipientActivity.this.deptLocTeamList = new LocationDataService().getLocationShortInformation(false);
                    final List<BaseModel> loaded = SelectRecipientActivity.this.deptLocTeamList;
                    SelectRecipientActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            SelectRecipientActivity.this.deptLocTeamList = loaded;
                            for (int i3 = 0; i3 < SelectionRowAdapter.chatSelectionRowList.size(); i3++) {
                                BaseModel recpBm3 = SelectionRowAdapter.chatSelectionRowList.get(i3);
                                int LISTSIZE3 = SelectRecipientActivity.this.deptLocTeamList.size();
                                int j3 = 0;
                                while (true) {
                                    if (j3 >= LISTSIZE3) {
                                        break;
                                    }
                                    BaseModel bm3 = SelectRecipientActivity.this.deptLocTeamList.get(j3);
                                    if (recpBm3.getEntityId().toString().equalsIgnoreCase(bm3.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i3, bm3);
                                        break;
                                    }
                                    j3++;
                                }
                            }
                        }
                    });
                } else if ("AllEmployee".equals(this.type)) {
                    // The employee branch has no restore step, since only employee loads write
                    // employeeList.
                    SelectRecipientActivity.this.employeeList = new EmployeeDataService().getEmployeeShortInformation("", false);
                    SelectRecipientActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            for (int i4 = 0; i4 < SelectionRowAdapter.chatSelectionRowList.size(); i4++) {
                                BaseModel recpBm4 = SelectionRowAdapter.chatSelectionRowList.get(i4);
                                int LISTSIZE4 = SelectRecipientActivity.this.employeeList.size();
                                int j4 = 0;
                                while (true) {
                                    if (j4 >= LISTSIZE4) {
                                        break;
                                    }
                                    BaseModel bm4 = SelectRecipientActivity.this.employeeList.get(j4);
                                    if (recpBm4.getEntityId().toString().equalsIgnoreCase(bm4.getEntityId().toString())) {
                                        SelectionRowAdapter.chatSelectionRowList.set(i4, bm4);
                                        break;
                                    }
                                    j4++;
                                }
                            }
                        }
                    });
                }
            } catch (EwpException e) {
                Utils.log(SelectRecipientActivity.this.mContext, "SelectRecipientActivity Exception-> " + e);
                SelectRecipientActivity.this.log.error("SelectRecipientActivity Exception-> " + e);
                return null;
            }
            // Runs only when loading succeeded.
            final String type = this.type;
            // For the employee tab, null is passed so the posted step leaves deptLocTeamList
            // untouched.
            final List<BaseModel> loaded = "AllEmployee".equals(type) ? null : SelectRecipientActivity.this.deptLocTeamList;
            // runOnUiThread from a worker thread posts to the main queue in order. This step
            // therefore runs after the refresh step posted above, and both are queued before
            // onPostExecute.
            SelectRecipientActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (loaded != null) SelectRecipientActivity.this.deptLocTeamList = loaded;
                    SelectRecipientActivity.this.syncSelectionRowWithExistingItems(type);
                }
            });
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Reads the search text on the UI thread, after the posted sync steps have run.
            String searchedText = SelectRecipientActivity.this.mSearchView.getText().toString();
            // A null list means this tab has never loaded successfully, so the current rows stay
            // as they are.
            if (("AllEmployee".equals(this.type) ? SelectRecipientActivity.this.employeeList : SelectRecipientActivity.this.deptLocTeamList) == null) {
                // Nothing has been loaded for this tab yet, so no list is built.
            } else if (TextUtils.isEmpty(searchedText) || !SelectRecipientActivity.this.searchWidgetLayout.isShown()) {
                if ("AllEmployee".equals(this.type)) {
                    SelectRecipientActivity.this.setAdapter(SelectRecipientActivity.this.employeeList, false);
                } else {
                    SelectRecipientActivity.this.setAdapter(SelectRecipientActivity.this.deptLocTeamList, false);
                }
            } else {
                // With the search open and a query typed, the new data is filtered through
                // ListFilter instead of being shown in full.
                new ListFilter().filter(searchedText);
            }
            SelectRecipientActivity.this.supportInvalidateOptionsMenu();
            SelectRecipientActivity.this.invalidateOptionsMenu();
            // Clearing the saved tab means later loads use the type they were constructed with.
            EwpSession.getSharedInstance().setSelectedTab("");
            SelectRecipientActivity.this.showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
        }
    }

    /**
     * Filters the current tab's full list. performFiltering runs on android.widget.Filter's worker
     * thread, and publishResults runs on the UI thread, where it rebuilds the rows through
     * setAdapter.
     */
    public class ListFilter extends Filter {
        public ListFilter() {
        }

        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Normalizes the query by trimming it, collapsing runs of spaces and lowercasing it.
            // For example, "  Ann   Lee " becomes "ann lee".
            String filterString = constraint.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());
            Filter.FilterResults results = new Filter.FilterResults();
            // An empty query returns results whose values stay null, which publishResults treats
            // as "show everything".
            if (constraint == null || constraint.toString().length() <= 0) {
                return results;
            }
            if (SelectRecipientActivity.this.selectedType.equalsIgnoreCase("AllEmployee")) {
                List<BaseModel> filterList = new ArrayList<>();
                synchronized (this) {
                    for (BaseModel bm : SelectRecipientActivity.this.employeeList) {
                        // Employees are matched on the name and second name joined by a space, so
                        // "ann lee" matches Name "Ann" with Name2 "Lee". Other tabs match on the
                        // name alone.
                        String empName = bm.getName() + " " + bm.getName2();
                        if (empName.toLowerCase(Locale.getDefault()).contains(filterString) || empName.toLowerCase(Locale.getDefault()).contains(filterString)) {
                            filterList.add(bm);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
            } else {
                List<BaseModel> filterList2 = new ArrayList<>();
                synchronized (this) {
                    for (BaseModel bm2 : SelectRecipientActivity.this.deptLocTeamList) {
                        String empName2 = bm2.getName();
                        if (bm2.getName().toLowerCase(Locale.getDefault()).contains(filterString) || bm2.getName().toLowerCase(Locale.getDefault()).contains(filterString)) {
                            filterList2.add(bm2);
                        }
                    }
                    results.count = filterList2.size();
                    results.values = filterList2;
                }
            }
            return results;
        }

        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            List<BaseModel> searchFilterList;
            if (SelectRecipientActivity.this.selectedType.equalsIgnoreCase("AllEmployee")) {
                searchFilterList = (ArrayList) results.values;
                // A non-null but empty result shows the no-results message and hides relativePanel
                // and the letter track. Any result is then passed to setAdapter, so only the
                // filtered rows are listed.
                if (results.values != null) {
                    if (searchFilterList.isEmpty()) {
                        SelectRecipientActivity.this.textNoSearchDataMsg.setVisibility(View.VISIBLE);
                        SelectRecipientActivity.this.relativePanel.setVisibility(View.GONE);
                        SelectRecipientActivity.this.layout.setVisibility(View.GONE);
                    } else {
                        SelectRecipientActivity.this.textNoSearchDataMsg.setVisibility(View.GONE);
                        SelectRecipientActivity.this.layout.setVisibility(View.VISIBLE);
                        SelectRecipientActivity.this.relativePanel.setVisibility(View.VISIBLE);
                    }
                    SelectRecipientActivity.this.setAdapter(searchFilterList, true);
                } else {
                    // Null values come from an empty query, so the message is hidden and the full
                    // list is shown again.
                    SelectRecipientActivity.this.textNoSearchDataMsg.setVisibility(View.GONE);
                    SelectRecipientActivity.this.layout.setVisibility(View.VISIBLE);
                    SelectRecipientActivity.this.relativePanel.setVisibility(View.VISIBLE);
                    SelectRecipientActivity.this.setAdapter(SelectRecipientActivity.this.employeeList, false);
                }
            } else {
                searchFilterList = (ArrayList) results.values;
                if (results.values != null) {
                    if (searchFilterList.isEmpty()) {
                        SelectRecipientActivity.this.textNoSearchDataMsg.setVisibility(View.VISIBLE);
                        SelectRecipientActivity.this.layout.setVisibility(View.GONE);
                        SelectRecipientActivity.this.relativePanel.setVisibility(View.GONE);
                    } else {
                        SelectRecipientActivity.this.textNoSearchDataMsg.setVisibility(View.GONE);
                        SelectRecipientActivity.this.layout.setVisibility(View.VISIBLE);
                        SelectRecipientActivity.this.relativePanel.setVisibility(View.VISIBLE);
                    }
                    SelectRecipientActivity.this.setAdapter(searchFilterList, true);
                } else {
                    SelectRecipientActivity.this.textNoSearchDataMsg.setVisibility(View.GONE);
                    SelectRecipientActivity.this.layout.setVisibility(View.VISIBLE);
                    SelectRecipientActivity.this.relativePanel.setVisibility(View.VISIBLE);
                    SelectRecipientActivity.this.setAdapter(SelectRecipientActivity.this.deptLocTeamList, true);
                }
            }
        }
    }

    /**
     * Removes the first contact whose entity id equals id, ignoring case. isAnyChangesDone is set
     * only when something is actually removed.
     */
    private void removeFromSelectedContact(String id) {
        int LISTSIZE = NewPostActivity.selectedContacts.size();
        int i = 0;
        while (true) {
            if (i >= LISTSIZE) {
                break;
            } else if (NewPostActivity.selectedContacts.get(i).getEntityId().toString().equalsIgnoreCase(id)) {
                NewPostActivity.selectedContacts.remove(i);
                this.isAnyChangesDone = true;
                break;
            } else {
                i++;
            }
        }
        Log.i("TAG", "Size after remove: " + NewPostActivity.selectedContacts.size());
    }

    /**
     * Appends without a duplicate check; callers check the per-type list first.
     */
    private void addInSelectedContact(BaseModel obj) {
        NewPostActivity.selectedContacts.add(obj);
        this.isAnyChangesDone = true;
        Log.i("TAG", "Size after add: " + NewPostActivity.selectedContacts.size());
    }

    /**
     * Receives removals from the chip row. The chip row's adapter is built in showSelectionRow
     * with Utils.RECEIVER_TYPE_POST, the same action string this receiver is registered for in
     * initLists.
     */
    private class SelectionRowItemClickReceiver extends BroadcastReceiver {
        private SelectionRowItemClickReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            Log.i("ChatSelectContact", "Item Clicked");
            if (intent != null && intent.getBundleExtra("Data") != null) {
                Bundle bundle = intent.getBundleExtra("Data");
                // The bundle carries the id under "EmployeeId", which is lowercased before use,
                // and a type under "EntityType". The type is compared against both ReceiverType
                // and EDEntityType ids, so either numbering routes to the right list. Any
                // unmatched type falls through to employees.
                String employeeId = bundle.getString("EmployeeId").toLowerCase();
                int entityType = bundle.getInt("EntityType");
                if (entityType == ReceiverType.DEPARTMENT.getId() || entityType == EDEntityType.DEPARTMENT.getId()) {
                    // SelectionRowAdapter.removeItem returns the removed chip model. Its entity id
                    // is then used to drop the same recipient from the per-type list.
                    SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedDepartment, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                } else if (entityType == ReceiverType.LOCATION.getId() || entityType == EDEntityType.LOCATION.getId()) {
                    SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedLocation, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                } else if (entityType == ReceiverType.TEAM.getId() || entityType == EDEntityType.EMPLOYEE_GROUP.getId()) {
                    SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedTeam, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                } else {
                    SelectRecipientActivity.removeItem(SelectRecipientActivity.this.selectedEmployees, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                }
                SelectRecipientActivity.this.removeFromSelectedContact(employeeId);
                // Checked positions are cleared and the current tab's selected list is handed back
                // to the adapter, so the redraw reflects the removal.
                SelectRecipientActivity.this.mListView.clearChoices();
                if (SelectRecipientActivity.this.selectedType.equalsIgnoreCase("Department")) {
                    SelectRecipientActivity.this.depLocTeamAdapter.setCheckedEmployeeList(SelectRecipientActivity.this.selectedDepartment);
                } else if (SelectRecipientActivity.this.selectedType.equalsIgnoreCase("Location")) {
                    SelectRecipientActivity.this.depLocTeamAdapter.setCheckedEmployeeList(SelectRecipientActivity.this.selectedLocation);
                } else if (SelectRecipientActivity.this.selectedType.equalsIgnoreCase("Team")) {
                    SelectRecipientActivity.this.depLocTeamAdapter.setCheckedEmployeeList(SelectRecipientActivity.this.selectedTeam);
                } else {
                    SelectRecipientActivity.this.depLocTeamAdapter.setCheckedEmployeeList(SelectRecipientActivity.this.selectedEmployees);
                }
                SelectRecipientActivity.this.depLocTeamAdapter.notifyDataSetChanged();
                // Once all four lists are empty the chip row is cleared completely, which makes
                // showSelectionRow hide the panel.
                if (SelectRecipientActivity.this.selectedTeam.size() == 0 && SelectRecipientActivity.this.selectedLocation.size() == 0 && SelectRecipientActivity.this.selectedDepartment.size() == 0 && SelectRecipientActivity.this.selectedEmployees.size() == 0) {
                    SelectionRowAdapter.chatSelectionRowList.clear();
                }
                SelectRecipientActivity.this.supportInvalidateOptionsMenu();
                SelectRecipientActivity.this.invalidateOptionsMenu();
                SelectRecipientActivity.this.showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
            }
        }
    }

    /**
     * Runs on the UI thread, posted by the task after its load. Collects the ids of row entries of the loaded tab's entity
     * type that are missing from the fresh list, then removes them from the row list. With an
     * empty team list no team is dropped; an empty list of any other type drops every entry of
     * that type.
     */
    private void syncSelectionRowWithExistingItems(String type) {
        int j;
        boolean isAvailable;
        try {
            if ("Department".equals(type)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String recpId = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int entityType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    if (entityType == EDEntityType.DEPARTMENT.getId()) {
                        int LISTSIZE = this.deptLocTeamList.size();
                        int j2 = 0;
                        while (true) {
                            if (j2 >= LISTSIZE) {
                                isAvailable = false;
                                break;
                            } else if (recpId.equalsIgnoreCase(this.deptLocTeamList.get(j2).getEntityId().toString())) {
                                isAvailable = true;
                                break;
                            } else {
                                j2++;
                            }
                        }
                        if (!isAvailable) {
                            this.deletedItems.add(recpId);
                        }
                    }
                }
            } else if ("Team".equals(type)) {
                for (int i2 = 0; i2 < SelectionRowAdapter.chatSelectionRowList.size(); i2++) {
                    String recpId2 = SelectionRowAdapter.chatSelectionRowList.get(i2).getEntityId().toString();
                    int entityType2 = SelectionRowAdapter.chatSelectionRowList.get(i2).getEntityType();
                    int LISTSIZE2 = this.deptLocTeamList.size();
                    if (entityType2 == EDEntityType.EMPLOYEE_GROUP.getId() && LISTSIZE2 > 0) {
                        int j3 = 0;
                        while (true) {
                            if (j3 >= LISTSIZE2) {
                                isAvailable = false;
                                break;
                            } else if (recpId2.equalsIgnoreCase(this.deptLocTeamList.get(j3).getEntityId().toString())) {
                                isAvailable = true;
                                break;
                            } else {
                                j3++;
                            }
                        }
                        if (!isAvailable) {
                            this.deletedItems.add(recpId2);
                        }
                    }
                }
            } else if ("Location".equals(type)) {
                for (int i3 = 0; i3 < SelectionRowAdapter.chatSelectionRowList.size(); i3++) {
                    String recpId3 = SelectionRowAdapter.chatSelectionRowList.get(i3).getEntityId().toString();
                    int entityType3 = SelectionRowAdapter.chatSelectionRowList.get(i3).getEntityType();
                    if (entityType3 == EDEntityType.LOCATION.getId()) {
                        int LISTSIZE3 = this.deptLocTeamList.size();
                        int j4 = 0;
                        while (true) {
                            if (j4 >= LISTSIZE3) {
                                isAvailable = false;
                                break;
                            } else if (recpId3.equalsIgnoreCase(this.deptLocTeamList.get(j4).getEntityId().toString())) {
                                isAvailable = true;
                                break;
                            } else {
                                j4++;
                            }
                        }
                        if (!isAvailable) {
                            this.deletedItems.add(recpId3);
                        }
                    }
                }
            } else if ("AllEmployee".equals(type)) {
                for (int i4 = 0; i4 < SelectionRowAdapter.chatSelectionRowList.size(); i4++) {
                    String recpId4 = SelectionRowAdapter.chatSelectionRowList.get(i4).getEntityId().toString();
                    int entityType4 = SelectionRowAdapter.chatSelectionRowList.get(i4).getEntityType();
                    if (entityType4 == EDEntityType.EMPLOYEE.getId()) {
                        int LISTSIZE4 = this.employeeList.size();
                        int j6 = 0;
                        while (true) {
                            if (j6 >= LISTSIZE4) {
                                isAvailable = false;
                                break;
                            } else if (recpId4.equalsIgnoreCase(this.employeeList.get(j6).getEntityId().toString())) {
                                isAvailable = true;
                                break;
                            } else {
                                j6++;
                            }
                        }
                        if (!isAvailable) {
                            this.deletedItems.add(recpId4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removal happens only after the scan, so the indices used while scanning stay valid. Ids
        // collected before an exception are still removed.
        for (j = 0; j < this.deletedItems.size(); j++) {
            SelectionRowAdapter.removeItem(this.deletedItems.get(j));
        }
        syncSelectionRowWithSelectedItems(this.deletedItems, type);
    }

    /**
     * Drops each missing id from the loaded tab's per-type list and from
     * NewPostActivity.selectedContacts. It then replaces the activity's intent with one carrying
     * the pruned contacts as RecipientList. These removals go through removeItem, so
     * isAnyChangesDone is not set. Finally deletedItems gets a fresh empty list for the next load.
     */
    private void syncSelectionRowWithSelectedItems(ArrayList<String> deletedItems2, String type) {
        try {
            for (int i = 0; i < deletedItems2.size(); i++) {
                if ("Department".equals(type)) {
                    removeItem(this.selectedDepartment, deletedItems2.get(i));
                } else if ("Team".equals(type)) {
                    removeItem(this.selectedTeam, deletedItems2.get(i));
                } else if ("Location".equals(type)) {
                    removeItem(this.selectedLocation, deletedItems2.get(i));
                } else if ("AllEmployee".equals(type)) {
                    removeItem(this.selectedEmployees, deletedItems2.get(i));
                }
            }
            for (int i2 = 0; i2 < deletedItems2.size(); i2++) {
                removeItem(NewPostActivity.selectedContacts, deletedItems2.get(i2));
            }
            Intent intent = new Intent();
            intent.putExtra("RecipientList", NewPostActivity.selectedContacts);
            setIntent(intent);
            this.deletedItems = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the chip panel only when the list has entries, and passes the adapter a copy with
     * duplicates removed by equals. For example, [A, B, A] is shown as [A, B], while the static
     * list itself is unchanged. The adapter and its horizontal layout manager are created on the
     * first call and then reused.
     */
    private void showSelectionRow(List<BaseModel> chatSelectionRowList, String action) {
        int size = chatSelectionRowList.size();
        if (chatSelectionRowList == null || size == 0) {
            this.rvSelectionRowPanel.setVisibility(View.GONE);
            return;
        }
        this.rvSelectionRowPanel.setVisibility(View.VISIBLE);
        try {
            ArrayList<BaseModel> uniqueChatSelectionRowList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (!uniqueChatSelectionRowList.contains(chatSelectionRowList.get(i))) {
                    uniqueChatSelectionRowList.add(chatSelectionRowList.get(i));
                }
            }
            chatSelectionRowList = uniqueChatSelectionRowList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.selectionRowAdapter == null) {
            LinearLayoutManager recipientListManager = new LinearLayoutManager(this, 0, false);
            this.rvSelectionRow.setLayoutManager(recipientListManager);
            this.selectionRowAdapter = new SelectionRowAdapter(this, Utils.RECEIVER_TYPE_POST);
            this.selectionRowAdapter.setData(chatSelectionRowList);
            this.rvSelectionRow.setAdapter(this.selectionRowAdapter);
        } else {
            this.selectionRowAdapter.setData(chatSelectionRowList);
            this.selectionRowAdapter.notifyDataSetChanged();
        }
        // Scrolling to the last chip keeps a just-added recipient in view.
        if ("Add".equalsIgnoreCase(action)) {
            this.rvSelectionRow.scrollToPosition(chatSelectionRowList.size() - 1);
        }
    }

    protected void onPause() {
        super.onPause();
        this.isFromOnPause = true;
    }

    protected void onResume() {
        // After a pause, the list and the chip row are redrawn from the shared static state.
        if (this.isFromOnPause) {
            if (this.depLocTeamAdapter != null) {
                this.depLocTeamAdapter.notifyDataSetChanged();
            }
            if (SelectionRowAdapter.chatSelectionRowList != null && SelectionRowAdapter.chatSelectionRowList.size() > 0) {
                showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
            }
            this.isFromOnPause = false;
        }
        super.onResume();
    }

    /**
     * The same instance is shown again, so the tab saved in onStop is not needed to reopen it.
     */
    protected void onRestart() {
        super.onRestart();
        EwpSession.getSharedInstance().setSelectedTab("");
    }

    protected void onStop() {
        super.onStop();
        // Clears the font-size flag and saves the current tab. On a configuration change, the
        // retain callback runs after onStop, so the flag it sets survives into the new instance.
        // The saved tab then steers that instance's first load.
        EwpSession.getSharedInstance().setIsFontSizeChanged(false);
        EwpSession.getSharedInstance().setSelectedTab(this.selectedType);
    }
}
