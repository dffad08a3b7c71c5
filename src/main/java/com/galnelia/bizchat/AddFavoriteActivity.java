/*
 * An activity that lists employees so the user can pick one, choose one of their phone entries and
 * mark it as a favorite. A loader supplies the employee list. setAdapter and the nested ListFilter
 * rebuild the sectioned rows as the user types in a search box that replaces the action bar.
 * Clicking an employee opens a sheet of their phone entries, and choosing one that is not yet a
 * favorite marks it, forces a sync, broadcasts "refreshFavorites" and closes the activity. The
 * activity registers itself with a database notifier for four employee tables, and updateUI
 * restarts the loader. It also handles results of a chat send request by updating local chat
 * tables.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.AddFavoriteAdapter;
import com.galnelia.bizchat.adapter.CallOptionDialogAdapter;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.dataloader.DataLoader;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.NoCaseComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.communication.CommunicationDataService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Serves as its own list click listener, touch listener, loader callback, UI-update callback and
 * request callback, so every listener and callback method below runs on this one instance and
 * shares its fields.
 */
public class AddFavoriteActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener, View.OnTouchListener,
                    LoaderManager.LoaderCallbacks<Cursor>, UpdateUICallback, RequestCallback{

    /**
     * The same id is used by initLoader in onCreate and restartLoader in updateUI, so a restart
     * replaces the existing loader instead of adding a second one.
     */
    private static final int LOADER_ID = 111;
    private LinearLayout linearLayout;
    private RelativeLayout relativePanel;
    /**
     * Bound to the layout in initialize; setAdapter and onLoadFinished reattach the adapter to it
     * after the rows change.
     */
    private static ListView employeeFavoriteList;
    private ProgressWheel loading;
    private TextView noDataText;
    private EditText mSearchView;
    public LinearLayout searchWidgetLayout;
    private AddFavoriteAdapter adapter;
    /**
     * The complete, unfiltered list from the last finished load; ListFilter searches it and
     * publishResults falls back to a copy of it when the query is empty. It stays empty until the
     * first load finishes.
     */
    private List<EmployeeQuickView> addFavoriteEmployeeList;
    private ImageView searchBackPress, imgSearchDone;
    /**
     * Each entry is {section letter, first row index, last row index}, appended by setAdapter; the
     * indexes count section header rows as well as employee rows.
     */
    private List<Object[]> alphabet;
    private PhoneNumberHelper phoneNumberHelper;
    /**
     * Maps each section letter to the row index of its header, filled by setAdapter.
     */
    private HashMap<String, Integer> sections;

    /**
     * The row view of the last clicked employee. onItemClick paints it grey, and the dialog
     * handlers paint it back to white when a dialog is cancelled or confirmed.
     */
    private static View rowView;
    Context mContext;
    private FrameLayout addFavoritesFrameLayout;
    /**
     * Eight density-independent pixels in pixels, set only on KitKat; searchBackPressed adds it to
     * the action bar height for the list's top margin.
     */
    int bottomMargin;

    /**
     * Time of the last list item click, used to ignore clicks that follow
     * within one second.
     */
    private long lastClick;

    // Added to track double tap in listview
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        // Returning false leaves double taps unconsumed, so they pass on as ordinary touches.
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    });

    /**
     * HeaderResult Instance of the Account Header.
     *
     * @see AccountHeader
     */
    private AccountHeader.Result headerResult = null;

    /**
     * Result Instance of the Drawer.
     *
     * @see Drawer.Result
     */
    private Drawer.Result result = null;

    /**
     * Holds the last dialog built by alertDialog(); makeAnEmployeeFavorite checks isShowing on it
     * so a second concurrency error is not stacked on one already open.
     */
    private AlertDialog alertDialog = null;

    /**
     * <p>
     * Table List
     * </p>
     * <p>
     * Names of the tables observed for changes
     * </p>
     *
     * @see ArrayList
     */
    private ArrayList<String> tableNameList = null;

    /**
     * <p>
     * Operation Type List
     * </p>
     * <p>
     * Adding insert, delete, update in the operation type list
     * </p>
     *
     * @see ArrayList
     */
    private ArrayList<String> opTypeList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize must run before the visibility calls and listener setup below, because those
        // views are only assigned inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite);
        // Stores this activity in a static field of Utils.
        Utils.activity = this;

        mContext = this;

        // Only on API 19 is the frame layout looked up and the margin computed; on other versions
        // addFavoritesFrameLayout stays null, which is why onOptionsItemSelected and
        // searchBackPressed repeat this same SDK check before touching it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            addFavoritesFrameLayout = (FrameLayout) findViewById(R.id.add_favorites_frame_layout);

            // Converts 8dp to pixels and truncates; on a screen with density 2.0 this gives 16.
            bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());

            /**Keeps the status bar color same with the app*/
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            // On other versions the status bar background view is hidden.
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        // Built from the user's country code; showDialog uses it to format each phone number
        // before display.
        phoneNumberHelper = new PhoneNumberHelper(Utils.getCountryCode(this));

        this.actionBarTitle();

        addFavoriteEmployeeList = new ArrayList<>();
        alphabet = new ArrayList<>();
        sections = new HashMap<String, Integer>();

        // Finds the views and builds the adapter and alphabet track.
        initialize();

        // The spinner stays visible and the list panel hidden until onLoadFinished swaps them.
        loading.setVisibility(View.VISIBLE);
        relativePanel.setVisibility(View.GONE);

        // Starts (or reconnects to) the loader created by onCreateLoader; the result arrives in
        // onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        employeeFavoriteList.setOnItemClickListener(this);
        // The list's touches reach onTouch, whose else branch hides the soft keyboard and returns
        // false so scrolling and clicks still work.
        employeeFavoriteList.setOnTouchListener(this);

        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBackPressed();
            }
        });

        /**
         * <p>
         * Adding table name into table name list
         * </p>
         * <p>
         * Table Name :
         * <ul>
         * <li>edemployee</li>
         * <li>pfthumbnail</li>
         * <li>edemployeestatus</li>
         * <li>edstatusconfig</li>
         * </ul>
         * </p>
         */
        tableNameList = new ArrayList<>();
        // The four tables whose changes should refresh this screen.
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("edemployeestatus");
        tableNameList.add("edstatusconfig");

        /**
         * <p>
         * Adding operation type into operation type list
         * </p>
         * <p>
         * Operation Type :
         * <ul>
         * <li>insert – For inserting record</li>
         * <li>delete – For deleting record</li>
         * <li>update – For updating record</li>
         * </ul>
         * </p>
         */
        opTypeList = new ArrayList<>();
        // The three operation types that the registration reacts to.
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        // Passes this activity, the table and operation lists and the class name to the notifier
        // registration.
        DatabaseObserverInfo databaseObserverInfo = new DatabaseObserverInfo(this, tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST);
        Notifier.register(databaseObserverInfo);
    }

    /**
     * Shows the title and the up arrow; the title text comes from a string resource and is styled
     * by Utils.actionBarTitle.
     */
    private void actionBarTitle() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String addFavoriteTitle = getResources().getString(R.string.EDAddLocationSelectManagerMob);
        getSupportActionBar().setTitle(Utils.actionBarTitle(addFavoriteTitle));
    }

    /**
     * Looks up every view used later, hides the search bar and its done icon, creates the adapter
     * and connects the quick scroller to the list, the adapter and a generated alphabet track.
     */
    private void initialize() {
        noDataText = (TextView) findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);

        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));

        employeeFavoriteList = (ListView) findViewById(R.id.list);
        loading = (ProgressWheel) findViewById(R.id.loading);
        relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);

        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);

        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        imgSearchDone = (ImageView) findViewById(R.id.img_Done);
        imgSearchDone.setVisibility(View.GONE);

        adapter = new AddFavoriteAdapter(this);
        QuickScroll scroll = (QuickScroll) findViewById(R.id.quickscroll);

        // The alphabet track comes from a static helper in AllFragment and is added into
        // relativePanel; publishResults hides it when a search finds nothing.
        linearLayout = (LinearLayout) AllFragment.createAlphabetTrack(getApplicationContext(), EdApplication.HELVETICA_NEUE);
        scroll.init(-1, employeeFavoriteList, linearLayout, adapter, 0);
        scroll.setFixedSize(2);
        relativePanel.addView(linearLayout);
    }

    /**
     * Rebuilds the sectioned rows from the given list and sorts and edits that list in place, so
     * callers pass a list they do not need to keep intact. Names starting with a letter come first
     * under their uppercase letter, and every other name is moved after them under "#". For a
     * sorted input Al, Amy, Bob, 3D the rows are [A, Al, Amy, B, Bob, #, 3D], sections gets A→0,
     * B→3, #→5, and alphabet gets {A,0,2}, {B,3,4}, {#,5,6}.
     */
    private void setAdapter(List<EmployeeQuickView> empQuickList) {
        // Sorts the list passed in and then reorders it in place.
        Collections.sort(empQuickList, new NoCaseComparator());

        // Each pattern is matched against a single character. Any character outside A–Z and a–z
        // fails the third pattern, so that test alone decides; a comma fits the third class but is
        // already caught by the second.
        final Pattern numericalsPattern = Pattern.compile("[0-9]{1,}");
        final Pattern specialCharPattern = Pattern.compile("[^\\w]{1,}");
        final Pattern alphabetsPattern = Pattern.compile("[A-Z,a-z]{1,}");

        //Clone of the empQuickList to iterate through it
        List<EmployeeQuickView> iteratorClone = new ArrayList<>(empQuickList);

        List<EmployeeQuickView> tempForSpclCharsnNumericals = new ArrayList<>();

        //Filtering and moving numericals and special characters to the bottom of the list
        for (EmployeeQuickView e : iteratorClone) {
            // Every first name must be non-empty, since charAt(0) throws on an empty string.
            String tempString = String.valueOf(e.getFirstName().charAt(0));
            if (numericalsPattern.matcher(tempString).matches() ||
                    specialCharPattern.matcher(tempString).matches() ||
                    !alphabetsPattern.matcher(tempString).matches()) {

                tempForSpclCharsnNumericals.add(e);
                // Removes the first element equal to e, keeping the remaining names in sorted
                // order.
                empQuickList.remove(e);
            }
        }

        // Non-letter names go to the end in their original sorted order.
        empQuickList.addAll(tempForSpclCharsnNumericals);
        List<ParentAdapter.Row> rows = new ArrayList<>();

        int start = 0;
        int end = 0;

        String previousLetter = null;

        for (EmployeeQuickView e : empQuickList) {
            // Uppercasing puts "amy" and "Amy" in the same "A" section; accented letters such as
            // "É" fall to "#".
            String firstWord = e.getFirstName().toUpperCase().substring(0, 1);
            if (numericalsPattern.matcher(firstWord).matches() ||
                    specialCharPattern.matcher(firstWord).matches() ||
                    !alphabetsPattern.matcher(firstWord).matches()) {
                firstWord = "#";
            } //else if the code comes here means it will have first char as alphabet

            // A letter change closes the previous section at the last row added so far.
            if (previousLetter != null && !firstWord.equals(previousLetter)) {
                end = rows.size() - 1;
                Object[] tmpIndexItmTemp = {
                        previousLetter, start, end
                };
                alphabet.add(tmpIndexItmTemp);
                // The next section starts right after the closed one, at the index its header row
                // is about to take.
                start = end + 1;
            }

            if (!firstWord.equals(previousLetter)) {
                rows.add(new ParentAdapter.Section(firstWord));
                // The value is the header row's index, not a position among employees.
                sections.put(firstWord, start);
            }

            rows.add(new ParentAdapter.Item(e));

            previousLetter = firstWord;
        }

        // Closes the last section; on an empty list nothing is added and the rows stay empty.
        if (previousLetter != null) {
            Object[] tmpIndexItmTemp = {
                    previousLetter, start, rows.size() - 1
            };
            alphabet.add(tmpIndexItmTemp);
        }

        // The list is given the adapter again after its rows are replaced.
        adapter.setRows(rows);
        employeeFavoriteList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_favorites, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow closes the activity, because it is normally shown only while the action bar
        // is showing.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_search) {
            // On KitKat the top margin is dropped to zero while searching, since the action bar is
            // about to be hidden; searchBackPressed puts the margin back.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams tempTransparentBottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                tempTransparentBottomParams.setMargins(0, 0, 0, 0);
                addFavoritesFrameLayout.setLayoutParams(tempTransparentBottomParams);

                Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
            }

            // Clearing the text before the search bar is shown means the watcher fires while the
            // bar is still hidden, so no filter runs and the previous query is simply discarded.
            mSearchView.setText("");
            searchIconPressed();
        }

        // The superclass still receives every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (result != null) {
            // Each saveInstanceState call returns the bundle to carry on with, so it is
            // reassigned.
            outState = result.saveInstanceState(outState);
        }

        // add the values which need to be saved from the accountHeader to the bundle
        if (headerResult != null) {
            outState = headerResult.saveInstanceState(outState);
        }

        String searchString = mSearchView.getText().toString();
        // The query is saved under "constraint" only when it is non-empty.
        if (searchString != null && searchString.length() > 0) {
            outState.putString("constraint", searchString);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The watcher is attached here, after onRestoreInstanceState has run, so text the EditText
        // restores itself does not trigger a filter pass.
        mSearchView.addTextChangedListener(filterTextWatcher);

        //Calling onPostCreate method of the parent class.
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // A hidden action bar means search mode is open (searchIconPressed hides it), so back
        // closes the search instead of the activity.
        if (!getSupportActionBar().isShowing()) {
            searchBackPressed();
        } else {
            finish();
        }
    }

    //Adding Search EditText text change listener
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String searchtext = editable.toString().trim();
            // Filtering runs only while the search bar is on screen; isShown also needs every
            // ancestor visible. Text that trims to "" reaches the filter as an empty constraint
            // and restores the full list.
            if (AddFavoriteActivity.this.adapter != null && searchtext != null && searchWidgetLayout.isShown()){
                adapter.getFilter().filter(searchtext);
            }

            //Check for search text box is empty or not.
            if (!"".equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                // Tying the touch listener to the clear icon guarantees that onTouch only reads
                // the right-hand drawable while one is set.
                mSearchView.setOnTouchListener(AddFavoriteActivity.this);
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }
    };

    @Override
    public boolean onTouch(View v, final MotionEvent event) {

        // Touches on the search box only reach here while the clear icon is shown (see the
        // watcher).
        if (v.getId() == R.id.search_view) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touch on the right (clear) drawable empties the search text
                if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width())) {
                    {
                        mSearchView.setText("");
                        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                        // Consuming the release keeps the EditText from also handling it after the
                        // text has been cleared.
                        return true;
                    }
                } else {
                    Utils.showSoftKeyboard(this, mSearchView);
                }

                // Returning false lets the EditText place the cursor after the keyboard is shown.
                return false;
            }
            // Every other action on the search box removes the double-tap listener and is consumed
            // here.
            gestureDetector.setOnDoubleTapListener(null);
            return true;
        } else {
            // Any touch outside the search box, such as on the list, hides the keyboard but stays
            // unconsumed.
            if (mSearchView != null) {
                Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
            }
            return false;
        }
    }

    /**
     * Matches employees against the typed text. Android's Filter calls performFiltering on a
     * worker thread and publishResults on the UI thread.
     */
    public class ListFilter extends Filter {

        //Needs to be implemented so that search is performed and results are displayed.
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {

            String searchText = constraint.toString().trim();

            // Runs of spaces collapse to one and the text is lowercased, so "  John   Sm " becomes
            // "john sm", which matches the joined full name "john smith".
            searchText = searchText.replaceAll(" +", " ").toLowerCase(Locale.getDefault());

            FilterResults results = new FilterResults();

            // An empty constraint leaves results.values null, which publishResults reads as "show
            // everything".
            if (constraint != null && constraint.toString().length() > 0) {

                final List<EmployeeQuickView> filterList = new ArrayList<>();
                // The lock is held on this filter instance while the employee list is scanned.
                synchronized (this) {
                    for (EmployeeQuickView employeeQuickView : addFavoriteEmployeeList) {
                        String position = "";
                        // A missing job title becomes "", which only matches when the search text
                        // itself trims to "". A constraint of only spaces passes the length check,
                        // trims to "" and so matches every employee.
                        if (employeeQuickView.getJobTitle() != null)
                            position = employeeQuickView.getJobTitle().toLowerCase();

                        final String fullName = employeeQuickView.getFirstName() + ' ' + employeeQuickView.getLastName();

                        // An employee matches if the text appears in the first name, last name,
                        // job title or "first last" full name.
                        if ((employeeQuickView.getFirstName().toLowerCase(Locale.getDefault()).contains(searchText) ||
                                employeeQuickView.getLastName().toLowerCase(Locale.getDefault()).contains(searchText)) ||
                                position.contains(searchText) ||
                                fullName.toLowerCase(Locale.getDefault()).contains(searchText)) {
                            filterList.add(employeeQuickView);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
            }

            return results;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {

            // To publish the results of the filtering.
            final ArrayList<EmployeeQuickView> filteredResults = (ArrayList<EmployeeQuickView>) results.values;

            // Null values mean an empty query; a non-null empty list means nothing matched.
            if (results.values != null) {
                if (filteredResults != null && filteredResults.isEmpty()) {
                    // An empty match shows the no-data text, hides the alphabet track and still
                    // rebuilds the list with no rows.
                    noDataText.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }

                setAdapter(filteredResults);
            } else {
                // A copy is passed because setAdapter sorts and removes items in place, which
                // would otherwise reorder the loader's list.
                setAdapter(new ArrayList<>(addFavoriteEmployeeList));
                noDataText.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; the same loader setup is used for every start and
        // restart.
        return new DataLoader(this, GroupBy.NONE, "", "", null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The spinner is hidden even when data is null, in which case the list keeps its current
        // rows.
        loading.setVisibility(View.GONE);
        relativePanel.setVisibility(View.VISIBLE);

        if (data != null && loader instanceof DataLoader) {
            DataLoader employeeDirectory = (DataLoader) loader;
            // Replaces the full list that ListFilter searches.
            addFavoriteEmployeeList = employeeDirectory.getEmployeeQuickViewList();

            // With an active search, the new data is shown through the filter so the current query
            // stays applied.
            if (this.mSearchView != null && !"".equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown())
                adapter.getFilter().filter(mSearchView.getText().toString());
            else {
                // Without a search, the loader's ready-made rows are used directly rather than
                // going through setAdapter.
                adapter.setRows(employeeDirectory.getRows());

                // onLoadFinished already runs on the main thread, and runOnUiThread runs the
                // Runnable immediately when called from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        employeeFavoriteList.setAdapter(adapter);
                    }
                });
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Leaves search mode and restores the normal screen.
     */
    private void searchBackPressed() {

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // On KitKat the top margin becomes the action bar height plus bottomMargin; for
            // example 112 plus 16 gives 128.
            tempParams.setMargins(0, (Utils.getActionBarHeight(this) + bottomMargin), 0, 0);
            addFavoritesFrameLayout.setLayoutParams(tempParams);
        }

        if (noDataText != null)
            noDataText.setVisibility(View.GONE);

        Utils.hideSoftKeyboard(this, mSearchView);

        Utils.disableABCShowHideAnimation(getSupportActionBar());
        // The action bar is shown without animation, and onBackPressed later checks its visibility
        // to tell which mode is open.
        getSupportActionBar().show();

        // Clearing the text while the search bar is still visible makes the watcher filter with
        // "", which restores the full list; hiding the bar first would skip that refresh.
        mSearchView.setText("");
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
        searchWidgetLayout.setVisibility(View.GONE);
    }

    /**
     * Enters search mode; the bar is made visible before the keyboard is requested so the EditText
     * can receive it.
     */
    private void searchIconPressed() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utils.showSoftKeyboard(this, mSearchView);

        Utils.disableABCShowHideAnimation(getSupportActionBar());
        // Hiding the action bar is what marks search mode for onBackPressed.
        getSupportActionBar().hide();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // A click within 1000 ms of the last accepted click is ignored. With an accepted click at
        // 5000, a click at 5800 is dropped and one at 6001 is taken. Dropped clicks do not move
        // lastClick.
        long currentTime = System.currentTimeMillis();

        if (this.lastClick != 0 && (currentTime-lastClick) <= 1000)
            return;

        this.lastClick = currentTime;

        Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
        // The 100 ms delay runs after the keyboard-hide call. The item is read again when the
        // Runnable runs, and section header rows are skipped.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (parent.getItemAtPosition(position) instanceof ParentAdapter.Item) {
                    EmployeeQuickView empQuickView =   ((ParentAdapter.Item) parent.getItemAtPosition(position)).employeeQuickView;
                    EmployeeDataService employeeDataService = new EmployeeDataService();
                    contactList(employeeDataService, empQuickView);
                    view.setBackgroundColor(getResources().getColor(R.color.highlighterGrey));
                    // The row is highlighted and remembered only after contactList returns, by
                    // which time its dialog is open but not yet answered.
                    rowView = view;
               }
            }
        }, 100);
    }

    //contactList method
    private void contactList(EmployeeDataService employeeDataService, EmployeeQuickView empQuickView) {
        try {
            List<Communication> communicationList = employeeDataService.getEmployeePhoneList(empQuickView.getEmployeeId(), null);

            if(!communicationList.isEmpty()) {
                List<Communication> newCommDto = new ArrayList<>();
                newCommDto.addAll(communicationList);
                showDialog(communicationList);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddFavoriteActivity.this);
                builder.setTitle("");
                builder.setMessage(Utils.actionBarTitle(getResources().getString(R.string.EDFavoritesNoEmployeeContact))).setCancelable(false).setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                            /** clears the highlight of the clicked employee */
                            if (rowView != null)
                                rowView.setBackgroundColor(0xFFFFFFFF);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                // getButton returns the button only after show() has created the dialog's views,
                // so the typeface is set afterwards.
                Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setTypeface(EdApplication.HELVETICA_NEUE);
            }
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG,
                    "AddFavoriteActivity: contactList: Exception: "+ EwpException.toString(e.getStackTrace()));
            String message = new ReportingError(AddFavoriteActivity.this).checkResponse(e);
            if (!message.equals(""))
                alertDialog("", message);
        }
    }

    //Call to make an employee favorite
    private void makeAnEmployeeFavorite(final boolean isFavorite, final Communication empCommunication) throws EwpException {

        // Marks the chosen entry as the current user's favorite only if its communication record
        // still exists locally. On success it forces a sync, broadcasts "refreshFavorites" and
        // finishes. Otherwise it shows the concurrency error on the UI thread. Exceptions go to
        // the caller.
        CommunicationDataService communicationDataService = new CommunicationDataService();
        boolean hasCommunicationExist = communicationDataService.hasCommunicationExit(empCommunication.getEntityId());

        if(hasCommunicationExist){

            new EmployeeDataService().markAsFavorite(isFavorite, empCommunication.getEntityId(), EwpSession.getSharedInstance().getUserId());
            SyncHelperNew.getInstance().callForcefullySync();

            // The broadcast is sent before finish so it goes out while the activity is still
            // alive.
            sendBroadcast(new Intent("refreshFavorites"));
            finish();
        }else{         //concurrency issue
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //show the concurrency error only if no such dialog is already showing
                    if(alertDialog == null || !alertDialog.isShowing())
                        alertDialog("", getResources().getString(R.string.CommonConcurrencyError));
                }
            });
        }
    }

    //showDialog
    public void showDialog(final List<Communication> communicationList) {

        AdapterView.OnItemClickListener textClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView callValue = (TextView) view.findViewById(R.id.id_call_value);

                // Ignores taps on positions beyond the list, such as extra rows the sheet adapter
                // may add.
                if (position < communicationList.size()){
                    try {
                        final Communication communicationDto = communicationList.get(position);
                        boolean isfavorite = communicationDto.isFavorite();
                        if (!isfavorite) {

                            // While a downtime record exists, marking is blocked and the downtime
                            // dialog is shown instead.
                            if(EwpSession.getSharedInstance().isDownTimeRecordExist()){
                                Utils.downtimeDialog(mContext, null);
                            } else {
                                // The shared Utils.alertDialog is dismissed before the mark call,
                                // because a successful mark finishes the activity.
                                Utils.alertDialog.dismiss();
                                makeAnEmployeeFavorite(true, communicationDto);
                            }
                        }

                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "AddFavoriteActivity: showDialog: Exception: "+ EwpException.toString(e.getStackTrace()));
                        String message = new ReportingError(AddFavoriteActivity.this).checkResponse(e);
                        if (!message.equals(""))
                            alertDialog("", message);
                    }
                }

            }
        };

        View.OnClickListener cancelClick = new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // Clears the highlight of the selected employee
                if (rowView != null)
                    rowView.setBackgroundColor(-1);

                // dismiss the dialog
                Utils.alertDialog.dismiss();
            }

        };

        // Clears the highlight when the sheet is cancelled, for example by back or a tap outside
        // it.
        DialogInterface.OnCancelListener dismissOnClick = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface paramDialogInterface) {

                // Clears the highlight of the selected employee
                if (rowView != null)
                    rowView.setBackgroundColor(-1);
            }
        };

        // added formatted number to communication dtos (value)

        for (int i = 0; i < communicationList.size(); i++) {
            // The values are replaced in place, so the caller's Communication objects hold the
            // formatted numbers afterwards.
            communicationList.get(i).setValue(Utils.getFormattedNumber(communicationList.get(i).getValue(), phoneNumberHelper));
        }

        Utils.openDialogSheet(this, new CallOptionDialogAdapter(this, communicationList, "fav"),textClick, dismissOnClick, cancelClick);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard so it does not stay up when the activity leaves the foreground.
        Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
        super.onPause();
    }

    /**
     * Shows a non-cancelable message with an OK button that clears the row highlight. The dialog
     * is stored in the alertDialog field so makeAnEmployeeFavorite can see whether one is already
     * open.
     */
    private void alertDialog(String heading, String message) {

        SpannableString spannablePositiveBtnText = Utils.actionBarTitle(message);
        SpannableString spannableTitle = Utils.actionBarTitle(heading);

        String dialogPositiveBtn = getResources().getString(R.string.CommonOK);
        dialogPositiveBtn = Utils.actionBarTitle(dialogPositiveBtn).toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(spannableTitle);
        builder.setMessage(spannablePositiveBtnText).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // clears the highlight of the selected employee
                        if (rowView != null)
                            rowView.setBackgroundColor(-1);

                        dialog.cancel();
                    }
                });

        alertDialog = builder.create();
        alertDialog.show();
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The typeface is applied after show() because the positive button does not exist before
        // then.
        okButton.setTypeface(EdApplication.HELVETICA_NEUE);

    }

    /**
     * Restarts the loader on the main thread to refresh the employee list.
     *
     * @param data
     */
    @Override
    public void updateUI(Object data) {

        // Posting to the main looper makes restartLoader run on the main thread whichever thread
        // calls updateUI. The restart discards the old load and starts a new one with LOADER_ID.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getSupportLoaderManager().restartLoader(LOADER_ID, null, AddFavoriteActivity.this);
            }
        });
    }

    @Override
    public void onSuccess(final String requestIdentifier, final Object results) {
        try {
            // Only the chat send request is handled; other identifiers are ignored, compared
            // without case.
            if ("ChatThreadsAndSendMessage".equalsIgnoreCase(requestIdentifier)) {
                AddThreadAndSendMessageResponse addThreadAndSendMessageResponse = new AddThreadAndSendMessageResponse();
                Gson gson = new Gson();
                // The result's string form is parsed as JSON into the response model.
                addThreadAndSendMessageResponse = gson.fromJson(results.toString(), AddThreadAndSendMessageResponse.class);

                ChatThreadDataService chatThreadDataService =  new ChatThreadDataService();
                ChatThreadAndMembersDetails chatThreadAndMembersDetailsObj = addThreadAndSendMessageResponse.getChatThreadAndMembersDetails();

                boolean isNewThread = chatThreadAndMembersDetailsObj.isNewThread();

                // For a thread that is not new, all local rows for the requested thread id are
                // removed from the four chat tables before the server's thread is saved.
                if (!isNewThread) {
                    new ChatThreadDataService().deleteChatThreadData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    new ChatThreadMemberDataService().deleteFromChatThreadMemberData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    new ChatMessageDataService().deleteFromChatMessage(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                }

                // The server's thread is inserted only when this check returns false.
                boolean isTheadNotExistant = chatThreadDataService.checkThreadExistWithThreadId(chatThreadAndMembersDetailsObj.getChatThreadId());

                if (!isTheadNotExistant){
                    chatThreadDataService.insertChatThreadData(chatThreadAndMembersDetailsObj);
                }

                String timeZoneAdjustedSentdate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().SentDate;

                // Only values containing "Z" are cut or padded to three fraction digits and lose
                // the "Z". For example, "12:30:45.1234567Z" becomes "12:30:45.123" and
                // "12:30:45Z" becomes "12:30:45.000".
                if (timeZoneAdjustedSentdate != null && timeZoneAdjustedSentdate.contains("Z")) {
                    String baseDate = timeZoneAdjustedSentdate.substring(0, timeZoneAdjustedSentdate.indexOf("Z"));
                    if (!baseDate.contains(".")) baseDate = baseDate + ".";
                    // A tail shorter than three digits is padded by the appended zeros:
                    // "12:30:45.1" plus "000" is cut at the dot's index 8 plus 4, giving
                    // "12:30:45.100".
                    timeZoneAdjustedSentdate = (baseDate + "000").substring(0, baseDate.indexOf(".") + 4);
                }

                String serverMsgId = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().MessageId.toString();

                // Without an NTP date the message gets the server date, id and SUCCESS status and
                // the receiver and thread caches are updated; with one, only the status is set.
                if (!addThreadAndSendMessageResponse.getAddSentMessageResponseModel().HasNTPDate) {
                    new ChatMessageData().updateChatMessage(timeZoneAdjustedSentdate, serverMsgId, ChatMessageStatus.SUCCESS);
                    new ChatMessageData().updateChatMessageReceiverAndChatThreadCache(timeZoneAdjustedSentdate, serverMsgId, chatThreadAndMembersDetailsObj.getChatThreadId().toString());
                } else {
                    new ChatMessageData().updateChatMessageStatus(serverMsgId, ChatMessageStatus.SUCCESS);
                }
            }
        } catch (Exception e) {
            // Any failure here, including a missing field in the parsed response, is only logged.
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG,
                    "AddFavoriteActivity: onSuccess: ChatThreadsAndSendMessage: Exception: "+ EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onFailure(final String requestIdentifier, final Object exception) {
        // Runs on the UI thread because it may show dialogs. An exception object that is not an
        // EwpException fails the cast and is only logged by the outer catch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EwpException ewpException = (EwpException) exception;

                    ReportingError reportingError = new ReportingError(AddFavoriteActivity.this);

                    String errorMessage = reportingError.checkResponse(ewpException);

                    if ("ChatThreadsAndSendMessage".equalsIgnoreCase(requestIdentifier)) {
                        // A failed chat send removes every local row of the thread named in the
                        // exception from the four chat tables.
                        new ChatThreadDataService().deleteChatThreadData(ewpException.getChatThreadId());
                        new ChatThreadMemberDataService().deleteFromChatThreadMemberData(ewpException.getChatThreadId());
                        new ChatMessageDataService().deleteFromChatMessage(ewpException.getChatThreadId());
                        new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(ewpException.getChatThreadId());

                        Map dataList = ewpException.dataList;

                        if (dataList != null && dataList.size() > 0) {
                            for (EnumsForExceptions.ErrorDataType object : (Set<EnumsForExceptions.ErrorDataType>) dataList.keySet()) {
                                // The extra dialog appears only for an INVALID_REFERENCE error
                                // that carries a REFERENCE_DELETED data key, compared by name
                                // without case.
                                if (ewpException.errorType.toString().equalsIgnoreCase(EnumsForExceptions.ErrorType.INVALID_REFERENCE.toString())
                                        && object.toString().equalsIgnoreCase(EnumsForExceptions.ErrorDataType.REFERENCE_DELETED.toString())) {
                                    SpannableString spannablePositiveBtnText = Utils.actionBarTitle(errorMessage);
                                    SpannableString spannableTitle = Utils.actionBarTitle("");

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ContextHelper.getContext());
                                    builder.setTitle(spannableTitle);
                                    builder.setMessage(spannablePositiveBtnText).setCancelable(false)
                                            .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                    okButton.setTypeface(EdApplication.HELVETICA_NEUE);
                                }
                            }
                        }
                    }

                    // Token errors and empty messages are not shown. For a deleted reference both
                    // this dialog and the one above can appear.
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errorMessage) && (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorMessage)) && (!errorMessage.equals("")))
                        Utils.alertDialog(AddFavoriteActivity.this, "", Utils.actionBarTitle(errorMessage).toString());

                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG,
                            "AddFavoriteActivity: onFailure: ChatThreadsAndSendMessage: Exception: "+ EwpException.toString(e.getStackTrace()));

                }
            }
        });
    }

    @Override
    public void updateProgress(String requestIdentifier, String progressMessage, int progress) {
    }
}
