/*
 * Lets the user pick one person from a list of employees, or of chat room members when opened from
 * ChatManageRoomActivity, and returns that choice to the caller with result code 5. On the
 * employee path, rows come from a SelectContactDataLoader driven by the support LoaderManager. On
 * the room path, the static ChatManageRoomActivity.memberList replaces the loader's list and is
 * rebuilt from ChatRoomDataService when rooms change. Database change batches arrive through
 * Notifier in updateUI, and chat room events arrive through a ResultReceiver registered with
 * Singleton. Either source can reload the list or close the screen. The fields employees,
 * empSelected, manager and isAnyChangesDone are shared by the list, the search filter and the done
 * controls.
 */
package com.galnelia.bizchat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.ReportsToListAdapter;
import com.galnelia.bizchat.chat.ChatManageRoomActivity;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.dataloader.SelectContactDataLoader;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.NoCaseComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the touch listener for the list and search field, the loader callback owner, and
 * the UpdateUICallback that Notifier calls with SyncOp batches.
 */
public class ReportsToListActivity extends BaseAppCompatActivity implements View.OnTouchListener, LoaderManager.LoaderCallbacks<Cursor>, UpdateUICallback {

    /**
     * Only a double-tap callback returning false is defined; onTouch clears its double-tap
     * listener for non-up events on the search field.
     */
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return false;
        }
    });
    /**
     * Set only on KitKat, as 8dp converted to pixels; searchBackPressed adds it to the action bar
     * height to restore the frame's top margin.
     */
    int bottomMargin;
    SelectContactDataLoader dataLoader;
    MyResultReceiver resultReceiver;
    public String roomID;
    /**
     * Read by onPrepareOptionsMenu to enable or disable both the action bar done item and the
     * search bar done icon.
     */
    boolean isAnyChangesDone = false;
    public LinearLayout searchWidgetLayout;
    private EditText mSearchView;
    private AccountHeader.Result headerResult = null;
    private Drawer.Result result = null;
    /**
     * Unfiltered source list for search and selection lookup; replaced by the loader result, by
     * memberList, or by a refreshed member list.
     */
    private List<EmployeeQuickView> employees;
    /**
     * Filled by setAdapter with one entry per letter group: [letter, first row index, last row
     * index].
     */
    private List<Object[]> alphabet = new ArrayList<>();
    /**
     * Maps each section letter to the row index where its group starts, as computed in setAdapter.
     */
    private HashMap<String, Integer> sections = new HashMap<>();
    private List<ParentAdapter.Row> rows = null;
    private ReportsToListAdapter reportsToListAdapter;
    /**
     * Current choice; while null, menuDone finishes without putting any result data.
     */
    private EmployeeQuickView empSelected;
    private ImageView searchBackPress;
    private ImageView imgSearchDone;
    private TextView noDataText;
    private TextView tvNoDataReportsTo;
    private ListView mListView;
    /**
     * Preselected id from the "manager" extra; stays null when the extra is absent or empty, so
     * nothing is marked and every pick enables done.
     */
    private UUID manager = null;
    private ProgressWheel loading;
    private RelativeLayout relativePanel;
    private String title = "";
    private static final int LOADER_ID = 111;
    /**
     * Passed to the loader from the "selfId" extra; null when the extra is absent.
     */
    private UUID selfEmp = null;
    private MenuItem done;
    /**
     * Set in onPause so that onResume registers the auto-refresh observer again.
     */
    private boolean isFromOnPause = false;
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private ArrayList<SyncOp> syncOpArrayList = null;
    /**
     * Becomes true when the room owner changes; home and back report it to ChatManageRoomActivity
     * through the result intent.
     */
    private boolean isContactUpdated = false;
    /**
     * Simple class name of the launching screen; matched against ChatManageRoomActivity to pick
     * the room path in several methods.
     */
    private String fromWhere;
    private FrameLayout reportsToFrameLayout;
    private ChatRoomQuickViewModel chatRoomQuickViewModel;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_to_list);
        // Publishes this activity through the static Utils.activity field for code that reads it
        // there.
        Utils.activity = ReportsToListActivity.this;
        AllFragment.isNotifyAdapter = true;
        // KitKat alone gets a colored status bar background view and a computed margin; other
        // versions hide that view.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            reportsToFrameLayout = (FrameLayout) findViewById(R.id.reports_to_frame_layout);
            bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            Utils.setStatusBarColor(ReportsToListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        employees = new ArrayList<>();
        if (getIntent() != null) {
            String self = getIntent().getStringExtra("selfId");
            String managerId = getIntent().getStringExtra("manager");
            title = getIntent().getStringExtra("title");
            if (self != null) {
                selfEmp = UUID.fromString(self);
            }
            // An empty "manager" extra is treated like a missing one, leaving manager null.
            if (managerId != null && !"".equals(managerId)) {
                manager = UUID.fromString(managerId);
            }

            if (getIntent().hasExtra("fromWhere"))
                fromWhere = getIntent().getStringExtra("fromWhere");

            // The room id is read only on the room path; updateUI and the result receiver compare
            // incoming room ids against it.
            if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
                roomID = getIntent().getStringExtra("RoomID");
            }
        }
        getSupportActionBar().setTitle(Utils.actionBarTitle(title));
        // initialize must run first because loading, relativePanel and mListView are bound there.
        initialize();
        // The spinner stays up and the list panel hidden until onLoadFinished swaps them.
        loading.setVisibility(View.VISIBLE);
        relativePanel.setVisibility(View.GONE);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        mListView.setOnTouchListener(ReportsToListActivity.this);
        // Must come after fromWhere is read, since the watched tables and the receiver depend on
        // it.
        registerObserverForAutoRefresh();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Section header rows are not Items; tapping one only reapplies the current
                // selection to the adapter.
                if (parent.getItemAtPosition(position) instanceof ParentAdapter.Item) {
                    EmployeeQuickView selected = ((ParentAdapter.Item) parent.getItemAtPosition(position)).employeeQuickView;
                    // Deleted users cannot be chosen; their row is unchecked and empSelected keeps
                    // its previous value.
                    if (selected.isUserDeleted()) {
                        mListView.setItemChecked(position, false);
                    } else {
                        empSelected = selected;
                        String selectedEmployeeId = empSelected.getEmployeeId().toString();
                        // On the room path the user id is compared instead of the employee id, so
                        // manager is matched against user ids there. Picking the current manager
                        // again disables done.
                        if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
                            selectedEmployeeId = empSelected.getEmployeeUserId().toString();
                        }
                        if (selectedEmployeeId != null && manager != null) {
                            if (!selectedEmployeeId.equalsIgnoreCase(manager.toString())) {
                                enableDoneButton();
                            } else {
                                disableDoneButton();
                            }
                        } else if (selectedEmployeeId != null) {
                            enableDoneButton();
                        }
                        // Wraps the tapped row view in a checkable layout created with the checked
                        // state attribute.
                        CheckableRelativeLayout cr = new CheckableRelativeLayout(ReportsToListActivity.this, android.R.attr.state_checked);
                        cr.addCheckedView(view);
                        // The adapter is told the employee id on every path, even when the
                        // comparison above used the user id.
                        reportsToListAdapter.setSelectedManager(empSelected.getEmployeeId());
                    }
                } else {
                    if (empSelected != null)
                        reportsToListAdapter.setSelectedManager(empSelected.getEmployeeId());
                    reportsToListAdapter.notifyDataSetChanged();
                }
            }
        });

        // To hide keyboard when back button of search view is pressed.
        searchBackPress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                searchBackPressed();
            }
        });
        imgSearchDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDone();
            }
        });

    }

    @SuppressLint("NewApi")
    private void enableDoneButton() {

        try {
            // The flag is set before invalidating, because onPrepareOptionsMenu reads it when the
            // menu is rebuilt.
            isAnyChangesDone = true;
            // Both the framework and the support menus are invalidated; any exception is only
            // printed.
            invalidateOptionsMenu();
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void disableDoneButton() {

        try {
            // Mirrors enableDoneButton with the flag cleared, so both done controls show the
            // disabled icon.
            isAnyChangesDone = false;
            invalidateOptionsMenu();
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after refreshRoomOwnerList has rebuilt the member list. An empty list
     * keeps the previous employees and rows.
     */
    private void setAdapterForRoomOwner(List<EmployeeQuickView> employee) {

        boolean isEmployeeListValid = employee != null & employee.size() > 0;
        if (isEmployeeListValid) {
            employees = employee;
            dataLoader.setSectionAndRows(employees);
        }
        // While search is open with text, the filter is re-run so the visible rows stay narrowed
        // to the query instead of showing every row.
        if (mSearchView != null && !"".equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown()) {
            reportsToListAdapter.getFilter().filter(mSearchView.getText().toString());
        } else {
            rows = dataLoader.getRows();
            reportsToListAdapter.setSelectedManager(manager);
            reportsToListAdapter.setFromWhere(fromWhere);
            reportsToListAdapter.setRows(rows);
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(reportsToListAdapter);
            } else {
                reportsToListAdapter.notifyDataSetChanged();
            }
        }
        // The probe object carries only the id, so the lookup finds a match only when
        // EmployeeQuickView equality is decided by employee id.
        if (manager != null) {
            EmployeeQuickView e = new EmployeeQuickView();
            e.setEmployeeId(manager);
            if (employees.contains(e))
                empSelected = employees.get(employees.indexOf(e));
        }
    }

    private void initialize() {

        noDataText = (TextView) findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);

        tvNoDataReportsTo = (TextView) findViewById(R.id.tvNoDataReportsTo);
        tvNoDataReportsTo.setTypeface(EdApplication.HELVETICA_NEUE);

        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);

        mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
        mListView = (ListView) findViewById(R.id.list);
        loading = (ProgressWheel) findViewById(R.id.loading);
        relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        imgSearchDone = (ImageView) findViewById(R.id.img_Done);

        // The adapter is created before QuickScroll.init so the scroller can be bound to it.
        reportsToListAdapter = new ReportsToListAdapter(this);
        QuickScroll mQuickscroll = (QuickScroll) findViewById(R.id.quickscroll);
        // Builds the alphabet track from AllFragment and adds it to relativePanel beside the list.
        LinearLayout layout = (LinearLayout) AllFragment.createAlphabetTrack(getApplicationContext(), EdApplication.HELVETICA_NEUE);
        mQuickscroll.init(-1, mListView, layout, reportsToListAdapter, 0);
        mQuickscroll.setFixedSize(2);
        relativePanel.addView(layout);


    }

    /**
     * Sorts with NoCaseComparator, moves the leading run of names that start with a digit or
     * symbol to the end, then builds rows with one header per first letter and records each
     * letter's row range in alphabet and sections.
     */
    private void setAdapter(List<EmployeeQuickView> employee2, UUID uuid) {

        Collections.sort(employee2, new NoCaseComparator());
        Pattern p = Pattern.compile("[0-9]{1,}");
        Pattern p2 = Pattern.compile("[^\\w]{1,}");
        // Iterating a copy lets the original list be edited inside the loop.
        List<EmployeeQuickView> c = new ArrayList<EmployeeQuickView>(employee2);
        List<EmployeeQuickView> specialCharEmpList = new ArrayList<EmployeeQuickView>();
        // Move the leading names that start with a digit or symbol to the end of the list
        for (EmployeeQuickView emp : c) {
            String firstchar = String.valueOf(emp.getFirstName().charAt(0));
            Matcher m = p.matcher(firstchar);
            Matcher m2 = p2.matcher(firstchar);
            if (m.matches() || m2.matches()) {
                specialCharEmpList.add(emp);
                employee2.remove(emp);
            } else {
                break;
            }
        }
        employee2.addAll(specialCharEmpList);
        rows = new ArrayList<ParentAdapter.Row>();
        int start = 0;
        int end = 0;
        String previousLetter = null;
        for (EmployeeQuickView employee1 : employee2) {
            String name = employee1.getFirstName().toUpperCase().substring(0, 1);
            Matcher matcher = p.matcher(name);
            Matcher matcher2 = p2.matcher(name);
            // Digits and non-word characters share the "#" section.
            if (matcher.matches() || matcher2.matches()) {
                name = "#";
            }

            // A letter change closes the previous group. Tracing [Carl, dan, 1Ann, @Bo] gives rows
            // C(0), Carl(1), D(2), dan(3), #(4), 1Ann(5), @Bo(6), alphabet entries [C,0,1],
            // [D,2,3], [#,4,6], and sections C=0, D=2, #=4.
            if (previousLetter != null && !name.equals(previousLetter)) {
                end = rows.size() - 1;
                Object[] tmpIndexItem = new Object[3];
                tmpIndexItem[0] = previousLetter;
                tmpIndexItem[1] = start;
                tmpIndexItem[2] = end;
                alphabet.add(tmpIndexItem);
                start = end + 1;
            }

            if (!name.equals(previousLetter)) {
                rows.add(new ParentAdapter.Section(name));
                sections.put(name, start);
            }

            rows.add(new ParentAdapter.Item(employee1));
            previousLetter = name;
        }
        // The last group has no following letter to close it, so it is closed here; an empty input
        // adds nothing.
        if (previousLetter != null) {
            // Save the last letter
            Object[] tmpIndexItem = new Object[3];
            tmpIndexItem[0] = previousLetter;
            tmpIndexItem[1] = start;
            tmpIndexItem[2] = rows.size() - 1;
            alphabet.add(tmpIndexItem);
        }


        // uuid marks the selected row; publishResults passes the current choice, or manager if
        // nothing is chosen.
        reportsToListAdapter.setSelectedManager(uuid);
        reportsToListAdapter.setFromWhere(fromWhere);
        reportsToListAdapter.setRows(rows);
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(reportsToListAdapter);
        } else {
            reportsToListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the employee id, full name, entity type and isFromDeleteRoom=false under result code
     * 5. This is the same code finishActivityOnRoomDelete uses, so callers tell them apart by the
     * extra.
     */
    private void menuDone() {

        if (empSelected != null) {
            Intent intent = new Intent();
            intent.putExtra("message", empSelected.getEmployeeId().toString());
            intent.putExtra("FullName", empSelected.getFirstName() + " " + empSelected.getLastName());
            intent.putExtra("MemberType", empSelected.getEntityType());
            intent.putExtra("isFromDeleteRoom", false);

            setResult(5, intent);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reports_to, menu);
        // Kept so onPrepareOptionsMenu can change its icon and enabled state.
        done = menu.findItem(R.id.action_reports_to_done);
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // done is null until onCreateOptionsMenu has run; nothing is changed before then.
        if (done != null) {
            if (isAnyChangesDone) {
                done.setIcon(R.drawable.ic_action_accept);
                done.setEnabled(true);
                // The search bar icon mirrors the menu item so a choice can be confirmed while the
                // action bar is hidden.
                imgSearchDone.setImageResource(R.drawable.ic_action_accept);
                imgSearchDone.setEnabled(true);
            } else {
                done.setIcon(R.drawable.ic_action_accept_disable);
                done.setEnabled(false);
                imgSearchDone.setImageResource(R.drawable.ic_action_accept_disable);
                imgSearchDone.setEnabled(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                // Reports an owner change only on the room path; otherwise home finishes without
                // setting a result.
                if (isContactUpdated && fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
                    Intent intent = new Intent();
                    intent.putExtra("isContactUpdated", isContactUpdated);
                    setResult(5, intent);
                }
                ReportsToListActivity.this.finish();
                break;
            case R.id.action_reports_to_done:
                menuDone();
                break;
            case R.id.action_search:
                // With the action bar hidden during search, the frame's top margin is removed on
                // KitKat; searchBackPressed puts it back.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    reportsToFrameLayout.setLayoutParams(layoutParams);

                    Utils.setStatusBarColor(ReportsToListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
                }
                // Cleared before the search bar is shown, so a previous query is not reapplied.
                mSearchView.setText("");
                searchIconPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // add the values which need to be saved from the drawer to the bundle
        if (result != null)
            outState = result.saveInstanceState(outState);

        if (headerResult != null)
            outState = headerResult.saveInstanceState(outState);

        // Stores any search text under "constraint".
        String text = mSearchView.getText().toString();
        if (text != null && text.length() > 0)
            outState.putString("constraint", text);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {

        // Attached here, after initialize has bound mSearchView in onCreate.
        mSearchView.addTextChangedListener(filterTextWatcher);
        super.onPostCreate(savedInstanceState);
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

            // Filtering happens only while the search bar is visible. Text changes made after it
            // hides do not touch the list.
            String constraint = s.toString().trim();
            if (reportsToListAdapter != null) {
                if (constraint != null && searchWidgetLayout.isShown())
                    reportsToListAdapter.getFilter().filter(constraint);
            }
            // The clear icon and this activity's touch listener exist only while there is text,
            // because onTouch reads that right-hand drawable.
            if (!"".equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                mSearchView.setOnTouchListener(ReportsToListActivity.this);
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    public void onBackPressed() {


        // A hidden action bar means search mode is open, so back closes search instead of
        // finishing.
        if (!getSupportActionBar().isShowing()) {
            searchBackPressed();
        } else {
            // Same result rule as the home button.
            if (isContactUpdated && fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
                Intent intent = new Intent();
                intent.putExtra("isContactUpdated", isContactUpdated);
                setResult(5, intent);
            }
            finish();
        }
    }

    /**
     * On the search field, a tap released on the right icon clears the text and other non-up
     * events are consumed. On any other view the keyboard is hidden and false lets the list handle
     * the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.search_view) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touch on the clear icon at the right end of the search field
                if (event.getRawX() >= mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width()) {

                    mSearchView.setText("");
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);

                    return true;
                } else {
                    // normal_event
                    Utils.showSoftKeyboard(ReportsToListActivity.this, mSearchView);
                }
            } else {
                gestureDetector.setOnDoubleTapListener(null);
                return true;
            }
        } else {
            if (mSearchView != null)
                Utils.hideSoftKeyboardWithoutReq(ReportsToListActivity.this, mSearchView);
        }
        return false;
    }

    /**
     * Searches employees, not the displayed rows. In Filter, performFiltering runs on a worker
     * thread and publishResults on the UI thread.
     */
    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String sr = constraint.toString().trim();
            // Runs of spaces collapse to one, so "ann  sm" becomes "ann sm" and matches "Ann
            // Smith" through the full-name check.
            String words = sr.toLowerCase(Locale.getDefault()).replaceAll(" +", " ");
            FilterResults result = new FilterResults();
            // An empty constraint leaves values null, which publishResults treats as showing the
            // whole list.
            if (constraint != null && constraint.toString().length() > 0) {
                List<EmployeeQuickView> filterList = new ArrayList<>();
                synchronized (this) {
                    for (EmployeeQuickView employeeQuickView : employees) {
                        String fullName = employeeQuickView.getFirstName() + " " + employeeQuickView.getLastName();
                        if (employeeQuickView.getFirstName().toLowerCase(Locale.getDefault()).contains(words) ||
                                employeeQuickView.getLastName().toLowerCase(Locale.getDefault()).contains(words) ||
                                fullName.toLowerCase(Locale.getDefault()).contains(words)) {
                            filterList.add(employeeQuickView);
                        }

                    }

                    result.count = filterList.size();
                    result.values = filterList;
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The current choice is preferred over manager, so a selection survives re-filtering.
            List<EmployeeQuickView> filteredList = (ArrayList<EmployeeQuickView>) results.values;

            UUID uuid = manager;
            if (empSelected != null) {
                uuid = empSelected.getEmployeeId();
            }

            // A query with no match builds empty rows and shows the no-data message.
            if (results.values != null) {
                setAdapter(filteredList, uuid);
                if (filteredList.isEmpty()) {

                    noDataText.setVisibility(View.VISIBLE);

                } else {
                    noDataText.setVisibility(View.GONE);
                }
            } else {
                noDataText.setVisibility(View.GONE);
                // Sorts a copy, so the order of employees itself is not changed by clearing the
                // search.
                setAdapter(new ArrayList<>(employees), uuid);
            }

        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Loads contacts with GroupBy.NONE, empty string arguments and selfEmp.
        return new SelectContactDataLoader(ReportsToListActivity.this, GroupBy.NONE, "", "", null, selfEmp);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        loading.setVisibility(View.GONE);
        relativePanel.setVisibility(View.VISIBLE);

        // A null cursor or another loader type leaves the spinner hidden and the list unchanged.
        if (data != null && loader instanceof SelectContactDataLoader) {
            dataLoader = (SelectContactDataLoader) loader;

            // A non-empty static member list takes priority over the loader's employees, and the
            // loader's rows are rebuilt from it.
            boolean isEmployeeListValid = (ChatManageRoomActivity.memberList != null && ChatManageRoomActivity.memberList.size() > 0);
            if (isEmployeeListValid) {
                employees = ChatManageRoomActivity.memberList;
                dataLoader.setSectionAndRows(ChatManageRoomActivity.memberList);
            } else {
                employees = dataLoader.getEmployeeQuickViewList();
            }

            // Only an empty list, not a null one, hides the panel and shows the no-data text.
            if (employees != null && employees.isEmpty()) {
                relativePanel.setVisibility(View.GONE);
                tvNoDataReportsTo.setVisibility(View.VISIBLE);
            } else {
                // Same branch as setAdapterForRoomOwner: re-filter while searching, else show the
                // loader rows with manager preselected.
                if (mSearchView != null && !"".equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown()) {
                    reportsToListAdapter.getFilter().filter(mSearchView.getText().toString());
                } else {
                    rows = dataLoader.getRows();
                    reportsToListAdapter.setSelectedManager(manager);
                    reportsToListAdapter.setFromWhere(fromWhere);
                    reportsToListAdapter.setRows(rows);
                    if (mListView.getAdapter() == null) {
                        mListView.setAdapter(reportsToListAdapter);
                    } else {
                        reportsToListAdapter.notifyDataSetChanged();
                    }
                }

                if (manager != null) {
                    EmployeeQuickView e = new EmployeeQuickView();
                    e.setEmployeeId(manager);
                    if (employees.contains(e))
                        empSelected = employees.get(employees.indexOf(e));
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void searchBackPressed() {

        // Restores the KitKat top margin to the action bar height plus 8dp, undoing the zero
        // margin set when search opened.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, Utils.getActionBarHeight(ReportsToListActivity.this) + bottomMargin, 0, 0);
            reportsToFrameLayout.setLayoutParams(layoutParams);
        }

        noDataText.setVisibility(View.GONE);

        // The search no-data message is hidden, and the list-level one returns only when there are
        // no employees.
        if ((employees != null && employees.isEmpty())) {
            tvNoDataReportsTo.setVisibility(View.VISIBLE);

        } else {
            tvNoDataReportsTo.setVisibility(View.GONE);
        }

        // The widget is still visible here, so the watcher passes an empty constraint to the
        // adapter filter before the widget hides.
        mSearchView.setText("");
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
        searchWidgetLayout.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(ReportsToListActivity.this, mSearchView);
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().show();
        reportsToListAdapter.notifyDataSetChanged();
    }

    private void searchIconPressed() {

        Utils.disableABCShowHideAnimation(getSupportActionBar());
        // Hiding the action bar is the state onBackPressed tests to decide that search is open.
        getSupportActionBar().hide();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(View.VISIBLE);

        Utils.showSoftKeyboard(ReportsToListActivity.this, mSearchView);
    }

    @Override
    protected void onPause() {

        // The keyboard is hidden before leaving, and the flag makes onResume register the observer
        // again.
        Utils.hideSoftKeyboardWithoutReq(ReportsToListActivity.this, mSearchView);
        isFromOnPause = true;
        super.onPause();
    }

    private void registerObserverForAutoRefresh() {
        // Employee and thumbnail tables are watched on both paths; the room path adds room,
        // member, organisation and deleted-participant tables.
        tableNameList = new ArrayList<>();
        tableNameList.add("EDEmployee");
        tableNameList.add("PFThumbnail");

        if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
            tableNameList.add("EDLocation");
            tableNameList.add("EDTeam");
            tableNameList.add("EDDepartment");
            tableNameList.add("ChatRoomMember");
            tableNameList.add("ChatRoom");
            tableNameList.add("EDDeletedParticipant");

            // With a null Handler, results are handled on the thread that sends them, which is why
            // refreshRoomOwnerList posts its UI work.
            resultReceiver = new MyResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);
        }

        opTypeList = new ArrayList<>();
        // Insert, delete and update operations on the listed tables are all reported to updateUI.
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        try {
            // A registration failure is logged, and the screen then gets no automatic refresh.
            Notifier.register(new DatabaseObserverInfo(ReportsToListActivity.this, tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e1) {
            e1.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ReportToListActivity: registerObserverForAutoRefresh: Auto_Refresh: Exception: " + EwpException.toString(e1.getStackTrace()));
        }
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ReportsToListActivity: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
    }

    @Override
    public void updateUI(Object obj) {

        // Scans every SyncOp in the batch. Thumbnail changes, employee or organisation updates,
        // member inserts or deletes in this room, and removal of a listed participant set a
        // refresh flag. Deleting this room, or removing the current user as a type "1" member,
        // finishes the screen.
        syncOpArrayList = (ArrayList<SyncOp>) obj;
        boolean isContactItemUpdated = false;
        for (int l = 0; l < syncOpArrayList.size(); l++) {
            SyncOp t = syncOpArrayList.get(l);
            String tableNametmp = t.getTableName();
            String opType = t.getOpType();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ReportsToListActivity: updateUI: Auto_Refresh: tableName: " + tableNametmp + "  OpType: " + opType);

            if (tableNametmp.equalsIgnoreCase("PFThumbnail")) {

                isContactItemUpdated = true;
            } else if (tableNametmp.equalsIgnoreCase("EDEmployee") || tableNametmp.equalsIgnoreCase("EDTeam") ||
                    tableNametmp.equalsIgnoreCase("EDDepartment") || tableNametmp.equalsIgnoreCase("EDLocation")) {
                if (opType.equalsIgnoreCase("Update")) {
                    isContactItemUpdated = true;
                }
            } else if (tableNametmp.equalsIgnoreCase("ChatRoom")) {
                if (opType.equalsIgnoreCase("Delete")) {
                    String chatRoomId = t.getPkValue();
                    // The room id from the operation's primary key must match the open room before
                    // the screen closes.
                    if (!TextUtils.isEmpty(roomID) && chatRoomId.equalsIgnoreCase(roomID)) {
                        finishActivityOnRoomDelete();
                    }

                } else if (opType.equalsIgnoreCase("Update")) {
                    // An update carrying OwnerUserId marks an owner change to report on exit; it
                    // does not refresh the list.
                    String ownerUserIdValue = t.getColumnValues().get("OwnerUserId");
                    if (!TextUtils.isEmpty(ownerUserIdValue)) {
                        isContactUpdated = true;
                    }
                }

            } else if (tableNametmp.equalsIgnoreCase("ChatRoomMember") && !opType.equalsIgnoreCase("Update")) {
                String chatRoomId = t.getColumnValues().get("ChatRoomId");
                if (!TextUtils.isEmpty(roomID) && chatRoomId.equalsIgnoreCase(roomID)) {
                    if (t.getOpType().equalsIgnoreCase("Delete")) {
                        String memberType = t.getColumnValues().get("MemberType");
                        String chatRoomId2 = t.getColumnValues().get("ChatRoomId");

                        String parentChatUserId = EwpSession.getSharedInstance().getUserId().toString();
                        // current user id activity
                        if (!TextUtils.isEmpty(chatRoomId2) && memberType.equalsIgnoreCase("1")) {
                            if (!TextUtils.isEmpty(t.getColumnValues().get("MemberId")) && t.getColumnValues().get("MemberId").equalsIgnoreCase(parentChatUserId)) {
                                finishActivityOnRoomDelete();
                            }
                        }
                    }
                    isContactItemUpdated = true;
                }
            } else if (tableNametmp.equalsIgnoreCase("EDDeletedParticipant")) {
                // Compared against members' employee ids through checkIsMemberIdExistInMemberList.
                boolean isMemberExists = checkIsMemberIdExistInMemberList(t.getColumnValues().get("ParticipantId"));
                if (isMemberExists) {
                    isContactItemUpdated = true;
                }
            }
        }

        // The room path reloads only when flagged. Otherwise every batch restarts the loader on
        // the UI thread, whatever it contains.
        if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ReportsToListActivity: updateUI: Auto_Refresh: isContactItemUpdated: " + isContactItemUpdated);
            if (isContactItemUpdated) {
                refreshRoomOwnerList();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSupportLoaderManager().restartLoader(LOADER_ID, null, ReportsToListActivity.this);
                }
            });
        }
    }

    private void refreshRoomOwnerList() {
        try {
            // A read failure is logged and the current list is kept.
            chatRoomQuickViewModel = new ChatRoomDataService().getRoomManageInfo(roomID);
        } catch (EwpException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ReportToListActivity: refreshRoomOwnerList: Exception: " + EwpException.toString(e.getStackTrace()));
            return;
        }
        // Replaces the static list that onLoadFinished and checkIsMemberIdExistInMemberList also
        // read.
        ChatManageRoomActivity.memberList = new ArrayList<>();
        for (ChatRoomQuickViewModel.ChatRoomMemberViewModel chatRoomMemberViewModel : chatRoomQuickViewModel.getRoomMemberList()) {
            EmployeeQuickView employeeQuickView = new EmployeeQuickView();
            String firstName = chatRoomMemberViewModel.getFirstName().trim();
            // A missing last name becomes an empty string, so full-name search and result names
            // get no null.
            String lastName = "";
            if (!TextUtils.isEmpty(chatRoomMemberViewModel.getLastName()))
                lastName = chatRoomMemberViewModel.getLastName().trim();

            employeeQuickView.setFirstName(firstName);
            employeeQuickView.setLastName(lastName);
            // Ids arrive as strings and are parsed into UUIDs here.
            employeeQuickView.thumbnailId = UUID.fromString(chatRoomMemberViewModel.getThumbnailId());
            employeeQuickView.setEmployeeId(UUID.fromString(chatRoomMemberViewModel.getEmployeeId()));
            employeeQuickView.setEmployeeUserId(UUID.fromString(chatRoomMemberViewModel.getMemberId()));
            employeeQuickView.setEntityType(chatRoomMemberViewModel.getRoomMemberType());
            employeeQuickView.setUserDeleted(chatRoomMemberViewModel.isUserDeleted());
            employeeQuickView.setFileName(chatRoomMemberViewModel.getThumbnailFileName());

            ChatManageRoomActivity.memberList.add(employeeQuickView);
        }

        // The database work above runs on the calling thread, and only the adapter update is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAdapterForRoomOwner(ChatManageRoomActivity.memberList);
            }
        });
    }

    @Override
    protected void onResume() {

        // Registers again only after a pause; the first registration happens in onCreate.
        if (isFromOnPause) {
            registerObserverForAutoRefresh();
            isFromOnPause = false;
        }
        super.onResume();
    }

    private boolean checkIsMemberIdExistInMemberList(String memberId) {
        boolean isMemberIdExists = false;
        // Returns false for a null or empty member list; otherwise the match is a case-insensitive
        // comparison of employee id strings.
        if (ChatManageRoomActivity.memberList != null && ChatManageRoomActivity.memberList.size() > 0) {
            for (int p = 0; p < ChatManageRoomActivity.memberList.size(); p++) {
                if (ChatManageRoomActivity.memberList.get(p).getEmployeeId().toString().equalsIgnoreCase(memberId)) {
                    isMemberIdExists = true;
                }
            }
        }
        return isMemberIdExists;
    }

    class MyResultReceiver extends ResultReceiver {

        public MyResultReceiver(Handler handler) {

            super(handler);

        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Only result code 100 is handled, and only for events whose RoomId matches the open
            // room.
            if (resultCode == 100) {
                if (resultData != null) {
                    String messageType = resultData.getString("MessageType");
                    String roomIdValue = resultData.getString("RoomId");
                    if (!TextUtils.isEmpty(messageType)) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ReportsToListActivity: onReceiveResult: Auto_Refresh: messageType " + messageType);
                        if (!TextUtils.isEmpty(roomIdValue) && roomIdValue.equalsIgnoreCase(roomID)) {
                            // MessageType is a string parsed as an integer and compared with
                            // ChatMessageType ids. Adding or joining members triggers a reload.
                            if (Integer.parseInt(messageType) == ChatMessageType.ADDROOMMEMBER.getId() || Integer.parseInt(messageType) == ChatMessageType.JOINROOM.getId()) {
                                refreshRoomOwnerList();
                            } else if (Integer.parseInt(messageType) == ChatMessageType.REMOVEROOMMEMBER.getId() || Integer.parseInt(messageType) == ChatMessageType.LEAVEROOMMEMBER.getId()) {
                                // IsComposeBar defaults to true. False means the current user can
                                // no longer post in the room, so the screen closes instead of
                                // reloading.
                                boolean isComposeBarShown = resultData.getBoolean("IsComposeBar", true);
                                if (isComposeBarShown) {
                                    refreshRoomOwnerList();
                                } else {
                                    finishActivityOnRoomDelete();
                                }
                            } else if (Integer.parseInt(messageType) == ChatMessageType.DELETEROOM.getId()) {
                                finishActivityOnRoomDelete();
                            } else if (Integer.parseInt(messageType) == ChatMessageType.ROOMOWNERCHANGE.getId()) {
                                // An owner change only sets the flag reported when leaving; the
                                // list is not reloaded.
                                isContactUpdated = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private void finishActivityOnRoomDelete() {
        // Tells the caller through isFromDeleteRoom=true that the room is gone, under the same
        // result code 5 used for a normal selection.
        Intent intent = new Intent();
        intent.putExtra("isFromDeleteRoom", true);
        setResult(5, intent);
        finish();
    }

}
