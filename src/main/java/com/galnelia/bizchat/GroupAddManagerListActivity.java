/*
 * Presents the employee directory as a searchable list, grouped into alphabetical sections, from
 * which the user picks one person and sends that choice back to the calling activity. onCreate
 * reads the intent extras, builds the views and starts a cursor loader. onLoadFinished takes its
 * employees from ChatManageRoomActivity.memberList when that shared list is non-empty, otherwise
 * from the loader, and fills the adapter. Typing in the search field runs the adapter's filter,
 * and filtered results are regrouped into headers and rows by setAdapter. A row tap records
 * empSelected, and menuDone returns its id and full name with result code 5; a hidden action bar
 * marks search mode as open.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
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

import com.galnelia.bizchat.adapter.GroupAddManagerListAdapter;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.chat.ChatManageRoomActivity;
import com.galnelia.bizchat.dataloader.SelectContactDataLoader;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.NoCaseComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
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

@SuppressWarnings("ALL")
public class GroupAddManagerListActivity extends BaseAppCompatActivity implements View.OnTouchListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Assigned only on KitKat, and read only inside the KitKat branches of onOptionsItemSelected
     * and searchBackPressed, so other versions never touch it.
     */
    private FrameLayout reportsToFrameLayout;
    int bottomMargin;
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

    });
    private AccountHeader.Result headerResult = null;
    private Drawer.Result result = null;
    /**
     * Each entry is {section letter, row index of its header, row index of its last item},
     * appended by setAdapter.
     */
    private List<Object[]> alphabet = new ArrayList<>();
    /**
     * Maps a section letter, or "#", to the row index of its header in rows.
     */
    private HashMap<String, Integer> sections = new HashMap<>();
    private ListView mListView;
    private ProgressWheel loading;
    private ImageView searchBackPress,imgSearchDone;
    private EditText mSearchView;
    private TextView noDataText;
    private TextView tvNoDataReportsTo;
    /**
     * Flat list the adapter renders: a ParentAdapter.Section header before each run of employees
     * sharing a first letter, then their ParentAdapter.Item rows.
     */
    private List<ParentAdapter.Row> rows = null;
    private GroupAddManagerListAdapter adapter;
    private RelativeLayout relativePanel;
    public LinearLayout searchWidgetLayout;

    private static final int LOADER_ID = 111;
    private String title = "";
    private UUID selfEmp = null;
    /**
     * Preselected id from the "manager" extra; it marks the adapter's selection and, after
     * loading, is used to find the matching employee for empSelected.
     */
    private UUID manager = null;
    /**
     * The current pick; menuDone returns it, and publishResults prefers its id over manager when
     * redrawing.
     */
    private EmployeeQuickView empSelected;
    /**
     * Full unfiltered list from the last load; the filter searches it and shows it again when the
     * query is empty.
     */
    private List<EmployeeQuickView> employees;
    /**
     * The "type" extra, handed to the adapter and to Utils.alreadyThere on each row tap.
     */
    private String intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_to_list);

        // Both are static fields shared with other classes, so these assignments affect state
        // outside this activity.
        Utils.activity = this;
        AllFragment.isNotifyAdapter = true;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            reportsToFrameLayout = (FrameLayout) findViewById(R.id.reports_to_frame_layout);
            // 8dp converted to pixels; at density 2.0 applyDimension gives 16.0, cast to 16 px.
            // searchBackPressed adds it below the action bar height.
            bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            // On other versions the manual status bar placeholder is simply hidden and no margins
            // are managed by hand.
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        employees = new ArrayList<>();
        // read arguments

        if (getIntent() != null) {
            final String selfId = this.getIntent().getStringExtra("selfId");
            final String managerStr = this.getIntent().getStringExtra("manager");
            // getStringExtra returns null when the extra is absent, so title can be null here.
            title = this.getIntent().getStringExtra("title");
            intentType = this.getIntent().getStringExtra("type");

            if (selfId != null) {
                selfEmp = UUID.fromString(selfId);
            }

            // An empty "manager" extra means no preselection; a malformed non-empty value makes
            // UUID.fromString throw IllegalArgumentException.
            if (managerStr != null && !"".equals(managerStr)) {
                manager = UUID.fromString(managerStr);
            }
        }


        getSupportActionBar().setTitle(Utils.actionBarTitle(title));

        // initialize must follow the intent reading because it builds the adapter with intentType,
        // and precede initLoader because onLoadFinished uses the views and adapter it creates.
        initialize();
        // The list panel stays hidden behind the progress wheel until onLoadFinished swaps them.
        loading.setVisibility(View.VISIBLE);
        relativePanel.setVisibility(View.GONE);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);


        mListView.setOnTouchListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Section header rows are ignored; only Item rows carry an employee.
                if (adapterView.getItemAtPosition(i) instanceof ParentAdapter.Item) {

                    EmployeeQuickView ob = ((ParentAdapter.Item) adapterView.getItemAtPosition(i)).employeeQuickView;
                    // If Utils.alreadyThere reports the employee as already present for this
                    // intentType, the tap is undone by unchecking the row instead of selecting it.
                    boolean already = Utils.alreadyThere(intentType, ob, new ArrayList<EmployeeQuickView>());
                    if (!already) {
                        CheckableRelativeLayout checkableRelativeLayout = new CheckableRelativeLayout(GroupAddManagerListActivity.this,android.R.attr.state_checked);
                        checkableRelativeLayout.addCheckedView(view);

                        empSelected = ((ParentAdapter.Item) adapterView.getItemAtPosition(i)).employeeQuickView;
                        // The adapter gets the new id so it can mark that row; the choice is only
                        // returned when menuDone runs.
                        adapter.setSelectedManager(empSelected.getEmployeeId());
                    } else {
                        mListView.setItemChecked(i, false);
                    }
                }
            }
        });
        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBackPressed();
            }
        });
        imgSearchDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuDone();
            }
        });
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

        adapter = new GroupAddManagerListAdapter(GroupAddManagerListActivity.this, intentType);

        QuickScroll quickScroll;
        quickScroll = (QuickScroll) findViewById(R.id.quickscroll);
        Context context = getApplicationContext();
        LinearLayout alphabetLayout = (LinearLayout) AllFragment.createAlphabetTrack(context, EdApplication.HELVETICA_NEUE);
        // The alphabet track is wired to the list and adapter through QuickScroll, and added to
        // relativePanel below so it shows and hides with the list.
        quickScroll.init(-1, mListView, alphabetLayout, adapter, 0);
        quickScroll.setFixedSize(2);

        relativePanel.addView(alphabetLayout);


    }

    /**
     * Set adapter
     *
     * @param employees  employees
     * @param managerIds UUID
     */

    private void setAdapter(List<EmployeeQuickView> employees, UUID managerIds) {
        // This sorts the caller's list in place, so callers pass a copy of the employees field,
        // which the filter may be reading on its worker thread.
        Collections.sort(employees, new NoCaseComparator());

        //create unusual list
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        // Both patterns are applied to one character: pattern accepts a digit, pattern2 any
        // non-word character, so together they flag a name starting with a digit or symbol; an
        // underscore matches neither.
        Pattern pattern2 = Pattern.compile("[^\\w]{1,}");

        //iterate over a copy while removing leading digit/symbol names from the original list
        List<EmployeeQuickView> unusualTempList = new ArrayList<>(employees);
        List<EmployeeQuickView> unusualList = new ArrayList<>();


        //loop the employee
        for (EmployeeQuickView employeeQuickView : unusualTempList) {
            // Each first name must be non-empty, since charAt(0) is read. The loop checks only the
            // leading run of the sorted list: if the sort yields "1st", "#x", "Anna", "Bob", the
            // result is "Anna", "Bob", "1st", "#x".
            final String selectedItem = String.valueOf(employeeQuickView.getFirstName().charAt(0));
            Matcher matcher = pattern.matcher(selectedItem);

            //or match symbols
            matcher = matcher.matches() ? matcher : pattern2.matcher(selectedItem);

            if (matcher.matches()) {
                unusualList.add(employeeQuickView);

                //delete this unusual item from original list
                employees.remove(employeeQuickView);
            } else {
                // Stops at the first name starting with a letter, so digit or symbol names further
                // down the sorted order keep their place.
                break;
            }
        }

        //add unusual list to last item of existing items
        employees.addAll(unusualList);

        // Trace for Anna, Andy, Bob: header A at 0, items at 1 and 2; on Bob the entry {A, 0, 2}
        // is added and lastSectionStart becomes 3, header B goes at 3 and its item at 4; after the
        // loop {B, 3, 4} is added.
        rows = new ArrayList<>();
        String lastSection = null;
        int lastSectionStart = 0;
        for (EmployeeQuickView employeeQuickView : employees) {
            String fName = employeeQuickView.getFirstName().toUpperCase();

            // Uppercasing makes "anna" and "Anna" share section "A", and every digit or symbol
            // initial folds into "#".
            String section = fName.substring(0, 1);
            Matcher matcher = pattern.matcher(section);

            //or match symbols
            matcher = matcher.matches() ? matcher : pattern2.matcher(section);
            if (matcher.matches()) {
                section = "#";
            }

            if (lastSection != null && !section.equals(lastSection)) {
                int firstPosition = lastSectionStart;
                // lastPosition is the last item row of the finished section, so the next header
                // lands at lastPosition + 1.
                int lastPosition = rows.size() - 1;
                Object[] alphaValue = new Object[]{lastSection, firstPosition, lastPosition};
                alphabet.add(alphaValue);
                lastSectionStart = lastPosition + 1;

            }
            if (!section.equals(lastSection)) {
                rows.add(new ParentAdapter.Section(section));
                sections.put(section, lastSectionStart);
            }
            rows.add(new ParentAdapter.Item(employeeQuickView));
            lastSection = section;
        }

        // The final section has no later letter change to close it, so it is closed here; an empty
        // list leaves lastSection null and adds no entry.
        if (lastSection != null) {

            int firstPosition = lastSectionStart;
            int lastPosition = rows.size() - 1;
            Object[] alphaValue = new Object[]{lastSection, firstPosition, lastPosition};
            alphabet.add(alphaValue);

        }

        // The selection is set before the rows, and the adapter is attached to the ListView again
        // on every call.
        adapter.setSelectedManager(managerIds);
        adapter.setRows(rows);
        mListView.setAdapter(adapter);
    }

    private void menuDone() {
        // With no selection the activity finishes without calling setResult, so the caller gets
        // Activity's default RESULT_CANCELED and no extras.
        if (empSelected != null) {
            Intent returnIntent = new Intent();
            EmployeeQuickView empSelected = this.empSelected;

            String employeeId = empSelected.getEmployeeId().toString();
            String fulLName = empSelected.getFirstName() + " " + empSelected.getLastName();

            returnIntent.putExtra("message", employeeId);
            returnIntent.putExtra("FullName", fulLName);
            // The caller receives result code 5, with the id string under "message" and "First
            // Last" under "FullName".
            setResult(5, returnIntent);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reports_to, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handle item selection
        switch (id) {
            case R.id.action_search:
                // On KitKat the frame's top margin is removed because the action bar is about to
                // be hidden; searchBackPressed puts it back.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    reportsToFrameLayout.setLayoutParams(params);
                    Utils.setStatusBarColor(GroupAddManagerListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
                }
                // The widget is still hidden here, so the watcher only resets the clear icon and
                // runs no filter.
                mSearchView.setText("");
                searchIconPressed();
                break;
            case R.id.action_reports_to_done:
                menuDone();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Handled cases still return super's value rather than true.
        return super.onOptionsItemSelected(item);
    }

    // custom list filter
    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Normalises the query by trimming, collapsing runs of spaces and lowercasing in the
            // default locale, so "  Ann   Sm " becomes "ann sm", which matches "Anna Smith"
            // through the full-name check.
            String charText = constraint.toString().trim();
            charText = charText.replaceAll(" +", " ");
            charText = charText.toLowerCase(Locale.getDefault());

            FilterResults oReturn = new FilterResults();
            // The emptiness check uses the raw constraint; an empty query leaves values null and
            // count 0, which publishResults treats as "show everything".
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<EmployeeQuickView> filterList = new ArrayList<>();
                synchronized (this) {
                    for (EmployeeQuickView employeeQuickView : employees) {
                        String fullName = employeeQuickView.getFirstName() + " " + employeeQuickView.getLastName();
                        // A person matches when the query occurs in the first name, the last name
                        // or the "first last" string, all lowercased with the same locale.
                        if (employeeQuickView.getFirstName().toLowerCase(Locale.getDefault()).contains(charText) || employeeQuickView.getLastName().toLowerCase(Locale.getDefault()).contains(charText) || fullName.toLowerCase(Locale.getDefault()).contains(charText)) {
                            filterList.add(employeeQuickView);
                        }
                    }
                    oReturn.count = filterList.size();
                    oReturn.values = filterList;
                }
            }

            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence charText, FilterResults results) {
            List<EmployeeQuickView> filteredList = (ArrayList<EmployeeQuickView>) results.values;
            // The marked row prefers the user's current pick and falls back to the manager id from
            // the intent.
            UUID selectedId = manager;
            if (empSelected != null) {
                selectedId = empSelected.getEmployeeId();
            }

            if (results.values != null) {

                // filteredList is a new list built in performFiltering, so setAdapter's in-place
                // sort leaves employees untouched.
                setAdapter(filteredList, selectedId);

                if (filteredList.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            } else {

                noDataText.setVisibility(View.GONE);
                // Null values mean an empty query: a copy of the full list is regrouped and the
                // no-results text is hidden.
                setAdapter(new ArrayList<>(employees), selectedId);
            }
        }
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String x = s.toString().trim();
            // Filtering runs only while the search widget is visible. Input of only spaces trims
            // to "" and brings back the full list.
            if (adapter != null && x != null && searchWidgetLayout.isShown()) {
                adapter.getFilter().filter(x);
            }

            // The clear icon and this activity's touch listener are attached only while the field
            // has text, so onTouch can expect a right-hand drawable at index 2.
            if (!"".equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                mSearchView.setOnTouchListener(GroupAddManagerListActivity.this);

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
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Added here because mSearchView exists only once onCreate has run initialize.
        mSearchView.addTextChangedListener(filterTextWatcher);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Emptying the shared memberList makes any later onLoadFinished use the loader's own list;
        // menuDone and the home button leave it as it is.
        ChatManageRoomActivity.memberList = new ArrayList<>();
        // searchIconPressed hides the action bar, so a hidden bar means search is open and back
        // closes it without leaving the screen.
        if (!getSupportActionBar().isShowing()) {
            // Search widget is open (action bar hidden), close the search first.
            searchBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Add the drawer to the saved state
        if (result != null) {
            outState = result.saveInstanceState(outState);
        }
        // Add the account header to the saved state
        if (headerResult != null) {
            outState = headerResult.saveInstanceState(outState);
        }
        // Save the current search text
        String query = mSearchView.getText().toString();

        // The search text is stored under "constraint" only when non-empty.
        if (query != null && query.length() > 0) {
            outState.putString("constraint", query);
        }

        super.onSaveInstanceState(outState);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touches anywhere but the search field, such as on the list, hide the keyboard and return
        // false so scrolling and item clicks still work.
        if (v.getId() != R.id.search_view) {

            if (mSearchView != null) {
                Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
            }
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // touch on the clear icon at the right end of the search field
                if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width())) {

                    // setText("") also runs the watcher, which filters with the empty query to
                    // bring back the full list and detaches this listener.
                    mSearchView.setText("");
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                    return true;
                } else {
                    Utils.showSoftKeyboard(this, mSearchView);
                }
                return false;
            } else {
                // Returning true for every non-release event keeps it from the EditText, which is
                // why the keyboard is opened by hand on release.
                gestureDetector.setOnDoubleTapListener(null);
                return true;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every load uses the same fixed arguments; the id and Bundle are ignored.
        return new SelectContactDataLoader(this, GroupBy.NONE, "LocationId,DepartmentId", "", null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Hide the loading wheel
        loading.setVisibility(View.GONE);
        relativePanel.setVisibility(View.VISIBLE);

        if (null != data) {
            if (loader instanceof SelectContactDataLoader) {

                SelectContactDataLoader contactDataLoader = (SelectContactDataLoader) loader;
                // A non-empty memberList replaces the loaded employees and is passed to the
                // loader's setSectionAndRows before its rows are read below.
                boolean isAllLoadedSelected = ChatManageRoomActivity.memberList != null && ChatManageRoomActivity.memberList.size() > 0;
                if (isAllLoadedSelected) {
                    employees = ChatManageRoomActivity.memberList;
                    contactDataLoader.setSectionAndRows(ChatManageRoomActivity.memberList);
                } else {
                    employees = contactDataLoader.getEmployeeQuickViewList();
                }

                // An empty list hides the panel shown just above and shows the no-data message
                // instead.
                if (employees != null && employees.isEmpty()) {
                    relativePanel.setVisibility(View.GONE);
                    tvNoDataReportsTo.setVisibility(View.VISIBLE);
                } else {

                    // If search is open with text when data arrives, the query is applied again
                    // rather than showing the loader's unfiltered rows.
                    if (mSearchView != null && !"".equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown()) {
                        String query = mSearchView.getText().toString();
                        adapter.getFilter().filter(query);
                    } else {
                        // The loader's prebuilt rows are used directly here, so setAdapter,
                        // alphabet and sections are not involved.
                        rows = contactDataLoader.getRows();
                        adapter.setSelectedManager(manager);
                        adapter.setRows(rows);
                        mListView.setAdapter(adapter);
                    }

                    if (manager != null) {
                        // A probe holding only the manager id is looked up in the list; it matches
                        // only if EmployeeQuickView equality holds on the id alone, and then the
                        // real entry becomes empSelected so Done returns it without a tap.
                        EmployeeQuickView employeeQuickView = new EmployeeQuickView();
                        employeeQuickView.setEmployeeId(manager);
                        if (employees.contains(employeeQuickView)) {
                            empSelected = (employees.get(employees.indexOf(employeeQuickView)));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void searchBackPressed() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Restores the top margin removed when search opened: action bar height plus
            // bottomMargin.
            params.setMargins(0, Utils.getActionBarHeight(this) + bottomMargin, 0, 0);
            reportsToFrameLayout.setLayoutParams(params);
        }

        noDataText.setVisibility(View.GONE);
        // tvNoDataReportsTo appears only when the loaded list itself is empty; the filter's
        // no-results text is hidden on every exit.
        if (employees != null && employees.isEmpty()) {
            tvNoDataReportsTo.setVisibility(View.VISIBLE);
        } else {
            tvNoDataReportsTo.setVisibility(View.GONE);
        }

        // The widget is still visible at this point, so the watcher filters with the empty query
        // and the full list is rebuilt before the widget is hidden.
        mSearchView.setText("");
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);

        searchWidgetLayout.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(this, mSearchView);
        Utils.disableABCShowHideAnimation(getSupportActionBar());

        getSupportActionBar().show();

        adapter.notifyDataSetChanged();
    }

    private void searchIconPressed() {
        // HIDE ACTION BAR ICONS
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        // onBackPressed reads this hidden action bar as the sign that search mode is open.
        getSupportActionBar().hide();

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utils.showSoftKeyboard(this, mSearchView);


    }

    @Override
    protected void onPause() {
        // The keyboard is dismissed on every pause, whether or not search is open.
        Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
        super.onPause();

    }
}
