/*
 * Shows employees grouped by team, department, location or status in one expandable list. The
 * 'type' argument picks a sortBy method, which sets the title, the add button and intentType and
 * starts an AsyncLoadDataTask; its background step calls populateList, and its result step
 * rebuilds groupItemList through prepareData and shows it with LocationDeptListAdapter or
 * StatusListAdapter. intentType is the shared state that every reload path reads: onResume,
 * onShowedFragment, the 'refreshMore' receiver and the database observer's updateUI. ListFilter
 * narrows groupItemList for search, and asyncFlag keeps late results out of the list after a back
 * press.
 */
package com.galnelia.bizchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.dataloader.DataLoader;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.GroupListView;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoreFragment extends BaseFragment implements View.OnClickListener, FragmentBackPressedListener, IShowedFragment, ExpandableListView.OnGroupClickListener, View.OnTouchListener, ExpandableListView.OnChildClickListener, LoaderManager.LoaderCallbacks<Cursor>, UpdateUICallback {
    /**
     * Marker first name: a child whose first name equals this, ignoring case, is drawn as the
     * coloured footer row of a status group instead of an employee row; the filter never matches
     * it as a person but appends it after a group's first match.
     */
    private final String FOOTER = "Footer";
    /**
     * Static handle to the most recent instance, assigned in onCreateView; it keeps pointing at
     * that fragment until another instance replaces it.
     */
    public static MoreFragment moreFragment;
    /**
     * Set true just before the profile screen is opened from a status row or the add dialog is
     * shown from the add button.
     */
    public static boolean isProfileOrAddVisit = false;
    /**
     * Despite its name this is a field, not the activity class; onCreateView assigns it after a
     * cast to HomeActivity, and every title change in this class goes through its support action
     * bar.
     */
    AppCompatActivity HomeActivity;
    /**
     * When true, the next showItemListView on an existing adapter collapses every group and
     * re-expands those whose id maps to 1 in groupIdsMap, then clears this flag.
     */
    public static boolean isAddOrEditGroup = false;
    /**
     * Group and child of the last accepted child click, -1 when none; StatusListAdapter keeps the
     * option panel open only on the row at exactly this pair, and onResume and the group button
     * reset both to -1.
     */
    public int myGroupPosition = -1;
    public int myChildPosition = -1;
    /**
     * Holds the group list most recently published by ListFilter, whether it went to the status
     * adapter or to the location, department and team adapter.
     */
    List<GroupItem> filteredItem = null;
    /**
     * Set by onPause and cleared by the next onResume, so the reload in onResume happens only when
     * the fragment comes back from a pause, not on its first resume.
     */
    boolean isFromOnPause = false;
    /**
     * When not empty, showStatusListView expands every status group whose first child's
     * StatusConfigId equals this value, ignoring case.
     */
    public String statusConfigId;
    private StatusListAdapter statusListAdapter;
    private MoreRefreshReceiver moreRefreshReceiver;
    private String intentType = "more"; // Display data according to intent type like Teams, Department, Location, Status Info.
    /**
     * Time of the last child click accepted by onChildClick, in milliseconds; 0 until the first
     * one.
     */
    private long lastClick = 0;
    /**
     * Current action bar title; the search menu item compares its text with the location, team and
     * department titles to pick the search submodule.
     */
    private SpannableString absTitle;
    private TextView noDataText;
    private GroupListView teamsListView;
    private LocationDeptListAdapter adapter;
    private TextView textNoData;
    private ImageButton addButton;
    private AppAnalyticsItem appAnalyticsItemTeam;
    private AppAnalyticsItem appAnalyticsItemDept;
    private AppAnalyticsItem appAnalyticsItemLocaton;
    /**
     * Gate for onPostExecute: results only reach the list while this is true.
     * onFragmentBackPressed sets it false and onClick sets it true again.
     */
    private boolean asyncFlag = true;
    private MenuItem search;
    private View view;
    /**
     * Ids, as strings, of status groups the user expanded with the group button; getGroupView
     * re-expands these when a group view is bound, so expansion survives a new StatusListAdapter.
     */
    private List<String> expandedStatus;
    /**
     * Top padding in pixels for the location, department and team list, computed once in
     * onCreateView; the status list uses 0.
     */
    private int listTopPadding;
    /**
     * Raw list from the last completed load; hideShow tests this, not groupItemList, to choose
     * whether to show the empty-data message.
     */
    private List<EmployeeQuickView> employeeQuickViewList;
    /**
     * Tables and operation types handed to the database observer; both lists are rebuilt on every
     * initObserverLocationList call.
     */
    private ArrayList<String> tableNameList = null;
    private MoreFragment inst;
    private ArrayList<String> opTypeList = null;
    private ProgressWheel loading;
    /**
     * Value of the 'type' fragment argument, such as ShowTeam, ShowByDepartment or showByLocation;
     * it picks the first list shown and the extra tables the observer watches.
     */
    private String type = "";
    /**
     * Dispatches on type ignoring case; any other value, including the empty default, loads
     * nothing and leaves intentType at 'more'. The bundle is not read.
     */
    public void loadFragmentByType(String type, Bundle bundle){
        if(type.equalsIgnoreCase("ShowTeam")){
            sortByTeamsClick();
        }
        if(type.equalsIgnoreCase("ShowByDepartment")){
            sortByDepartmentClick();
        }
        if(type.equalsIgnoreCase("showByLocation")){
            sortByLocationClick();
        }
    }

    /**
     * Debounces clicks: one is accepted only when none was accepted before or more than 500 ms
     * passed since the last accepted one. Example: accepted at 1000 ms, a click at 1300 ms is
     * ignored (300 ≤ 500) and one at 1600 ms is accepted (600 > 500); ignored clicks do not move
     * lastClick. Returning false leaves the click unconsumed by this listener.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        long thisTime = System.currentTimeMillis();
        if (lastClick == 0 || thisTime - lastClick > 500) {
            lastClick = thisTime;

            // Stored before the click is handled so the status adapter can keep the option panel
            // open on this row when it redraws.
            myGroupPosition = groupPosition;
            myChildPosition = childPosition;

            // The adapter here is whichever one is installed, StatusListAdapter or
            // LocationDeptListAdapter; StatusListAdapter returns null for an out-of-range
            // position.
            ChildItem item = (ChildItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            whenItemClickedFromList(getActivity(), parent, v, groupPosition, childPosition, item);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this the fragment would not receive onCreateOptionsMenu, so the search item
        // would never be set.
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_more, container, false);
        // 15 dp in pixels for this screen; for example at density 2.0 it is 30 px.
        listTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics());
        this.inst =this;
        intentType = "more";
        // The cast throws if the host is not a HomeActivity; the action bar calls that follow need
        // a support action bar.
        HomeActivity = (HomeActivity) getActivity();
        HomeActivity.getSupportActionBar().setHomeAsUpIndicator(null);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views and lists must exist before loadFragmentByType: the sortBy methods touch addButton
        // and teamsListView and clear groupItemList.
        initView();
        initArrayList();
        IntentFilter intentFilter = new IntentFilter("refreshMore");
        moreRefreshReceiver = new MoreRefreshReceiver();
        // Registered against the activity here and unregistered in onDestroy; the action
        // 'refreshMore' is the same string passed to the database observer.
        getActivity().registerReceiver(moreRefreshReceiver, intentFilter);
        moreFragment = this;
        Bundle bundle = getArguments();
        // Arguments are required; getArguments returns null for a fragment created without them
        // and this line would then throw. A missing 'type' gives the empty string.
        type = bundle.getString("type", "");
        loadFragmentByType(type, bundle);
        // Registers after the first load has started, using the type to add the tables of the
        // chosen grouping.
        initObserverLocationList(type);
        return view;
    }
    /**
     * Listens for the 'refreshMore' broadcast. Each delivery first notifies the status adapter,
     * then acts on the 'type' extra: 'Refresh' with info 'Delete' removes an employee, 'Refresh'
     * otherwise re-renders rows for the given employee, and any other type reloads only when it
     * equals the grouping on screen.
     */
    public class MoreRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyToAllInitAdapter();
                }
            });
            if (intent != null) {
                // This local shadows the field of the same name, so the comparisons below reach
                // the field through MoreFragment.this.
                String intentType = intent.getStringExtra("type");
                String info = intent.getStringExtra("info");
                // May be null when the sender puts no 'message' extra; the non-delete path checks
                // for that.
                EmployeeQuickView employeeQuickView = (EmployeeQuickView) intent.getSerializableExtra("message");
                if ("Refresh".equals(intentType)) {
                    if ("Delete".equals(info)) {
                        onEmployeeDeletionHappens(employeeQuickView);
                    } else {
                        if (employeeQuickView != null) {
                            onRefreshHappens(employeeQuickView);
                        }
                    }
                } else {
                    // Example: with 'Team' on screen, a broadcast typed 'Department' matches no
                    // branch and nothing is reloaded; one typed 'Team' reloads teams with the
                    // spinner.
                    if ("Department".equals(MoreFragment.this.intentType) && "Department".equals(intentType)) {
                        sortByDepartmentClick();
                    } else if ("Team".equals(MoreFragment.this.intentType) && "Team".equals(intentType)) {
                        sortByTeamsClick();
                    } else if ("Location".equals(MoreFragment.this.intentType) && "Location".equals(intentType)) {
                        sortByLocationClick();
                    } else if ("Status Info".equals(MoreFragment.this.intentType) && "Status Info".equals(intentType)) {
                        sortByStatusClick();
                    }
                }
            }
        }
    }

    /**
     * Re-renders rows after an employee changed by notifying whichever adapters exist; the
     * employee must not be null because its id is read in the loops.
     */
    private void onRefreshHappens(EmployeeQuickView employeeQuickView) {

        if (this.adapter != null) {
            for (GroupItem group : groupItemList) {
                for (ChildItem child : group.items) {
                    if (employeeQuickView.getEmployeeId().equals(child.employeeQuickView.getEmployeeId())) {
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        if (this.statusListAdapter != null) {
            for (GroupItem group : groupItemList) {
                for (ChildItem child : group.items) {
                    if (employeeQuickView.getEmployeeId().equals(child.employeeQuickView.getEmployeeId())) {
                    }
                }
            }
            statusListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes from groupItemList every child whose employee id equals the given one, then notifies
     * the location, department and team adapter; nothing happens when that adapter does not exist
     * yet.
     */
    private void onEmployeeDeletionHappens(EmployeeQuickView employeeQuickView) {
        if (this.adapter != null) {
            for (GroupItem group : groupItemList) {
                for (int i = 0; i < group.items.size(); i++) {
                    if (group.items.get(i).employeeQuickView.getEmployeeId().equals(employeeQuickView.getEmployeeId())) {
                        group.items.remove(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the watched tables and operations and registers a database observer with them. The
     * five base tables always apply; the switch adds per-grouping tables, so 'ShowTeam' ends with
     * eight tables and an unmatched type keeps five. Unlike loadFragmentByType, this switch is
     * case-sensitive.
     */
    private void initObserverLocationList(String type) {
        tableNameList = new ArrayList<String>();
        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("edemployeestatus");
        tableNameList.add("edstatusconfig");
        tableNameList.add("syncAction");

        switch (type) {
            case "showByLocation":
                tableNameList.add("edlocation");
                tableNameList.add("pfaddress");
                tableNameList.add("pfcommunication");
                break;
            case "ShowTeam":
                tableNameList.add("edteam");
                tableNameList.add("edteammember");
                tableNameList.add("pfcommunication");
                break;
            case "ShowByDepartment":
                tableNameList.add("eddepartment");
                tableNameList.add("pfcommunication");
                break;
        }

        try {
            // Any exception from registration is only logged, and the method returns normally.
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, "refreshMore", SyncTriggerType.POST));
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "MoreFragment: initObserverLocationList: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Makes the root view focusable and focused so its key listener receives the device back key.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set the fragment view focusable and set the key listner for device back button
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP gives one navigation per press; returning true consumes
                // the key so the activity does not handle it too.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    if (Utils.isFromNotificationTab && Utils.FRAGMENT_POSITION == 4) {
                        // Goes back to notifications only when this screen was opened from that
                        // tab and Utils.FRAGMENT_POSITION is 4; the flag is cleared right after
                        // the switch is posted.
                        replaceNotificationFragmentOnBackPress();
                        Utils.isFromNotificationTab = false;
                    } else {
                        replaceFragmentOnBackPress();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts the switch to AllFragment 100 ms later on a Handler of the calling thread and resets
     * Utils.peopleItemIndex to 0 when it runs.
     */
    public void replaceFragmentOnBackPress() {
        // Some time delay to replace fragment
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // By the time the delayed task runs the fragment may be detached, and getResources
                // or getActivity would then fail; the task then does nothing.
                if (activity == null || !isAdded())
                    return;

                HomeActivity.getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFPeople)));
                ((HomeActivity) getActivity()).replaceFragment(new AllFragment(), getResources().getString(R.string.PFPeople));
                Utils.peopleItemIndex = 0;
            }
        }, 100);

    }

    /**
     * Same delayed switch as replaceFragmentOnBackPress, but to NotificationFragment with the
     * notification title.
     */
    public void replaceNotificationFragmentOnBackPress() {
        // Some time delay to replace fragment
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !isAdded())
                    return;

                HomeActivity.getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFMyAccountNotification)));
                ((HomeActivity) getActivity()).replaceFragment(new NotificationFragment(), "NotificationFragment");
            }
        }, 100);

    }

    /**
     * Two independent steps: refresh the status list and clear the selected row when
     * isStatusResume is set, and, only after a pause, reload the current grouping without the
     * spinner and register the observer again. 'Status Info' is not reloaded here, and 'more'
     * loads nothing.
     */
    @Override
    public void onResume() {
       if (isStatusResume && statusListAdapter != null) {
            // Called auto notifyDataSetChanged() observer on GroupStatus List
            statusListAdapter.notifyToAdapter();
            myGroupPosition = -1;
            myChildPosition = -1;
            isStatusResume = true;
        }
        if (isFromOnPause && !TextUtils.isEmpty(intentType)) {
            isFromOnPause = false;
            if ("Department".equals(intentType)) {
                AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "Department", -1, GroupBy.DEPARTMENT);
                asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if ("Team".equals(intentType)) {
                AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "Team", -1, GroupBy.TEAM);
                asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if ("Location".equals(intentType)) {
                AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "Location", -1, GroupBy.LOCATION);
                asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            initObserverLocationList(type);
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; the null check covers destruction before
        // onCreateView ran.
        if (moreRefreshReceiver != null) {
            getActivity().unregisterReceiver(moreRefreshReceiver);
        }

        super.onDestroy();
    }

    /**
     * Returning false leaves every touch to the list's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Binds the views from the inflated layout, so it must run after view is assigned in
     * onCreateView. The spinner is also published through Utils.moreFragmentLoading.
     */
    private void initView() {

        noDataText = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);

        loading = (ProgressWheel) view.findViewById(R.id.loading);
        Utils.moreFragmentLoading = loading;
        /*
           If data is not available then these msgs are shown and hide
        */
        textNoData = (TextView) view.findViewById(R.id.textNoData);
        textNoData.setTypeface(EdApplication.HELVETICA_NEUE);

        teamsListView = (GroupListView) view.findViewById(R.id.more_listView);
        teamsListView.setOnTouchListener(this);
        addButton = (ImageButton) view.findViewById(R.id.addButton);
        addButton.setOnClickListener(this);
        teamsListView.setOnChildClickListener(this);
    }

    /**
     * Fresh lists per view creation; groupItemList is the inherited list the adapters and the
     * filter read.
     */
    private void initArrayList() {
        employeeQuickViewList = new ArrayList<EmployeeQuickView>();
        groupItemList = new ArrayList<GroupItem>();
        expandedStatus = new ArrayList<String>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onPause() {
        isFromOnPause = true;
        super.onPause();
    }

    /**
     * Returns from a list to the 'more' state. asyncFlag goes false first so a load still running
     * cannot fill the list afterwards. With Utils.moreTabFlag set, which every sortBy method does,
     * the list is hidden; with only the follow-ups flag set the follow-ups view is shown; with
     * neither the host activity is finished. Adapter data and remembered expanded status ids are
     * cleared in every case.
     */
    @Override
    public void onFragmentBackPressed() {

        intentType = "more";
        Utils.intentTypeMore = "more";
        asyncFlag = false;
        if (Utils.moreTabFlag) {
            showMoreView();
            Utils.moreTabFlag = false;
            HomeActivity.getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonMore)));
            loading.setVisibility(View.GONE);
        } else if (!Utils.moreTabFlag && Utils.moreTabFollowUpsFlag) {
            showMoreFollowUpsView();
            Utils.moreTabFlag = false;
            Utils.moreTabFollowUpsFlag = false;
            HomeActivity.getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonMore)));
            loading.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }

        if (adapter != null) {
            adapter.clearExpandedList();
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        if (expandedStatus != null) {
            expandedStatus.clear();
        }
    }

    /**
     * Show msg according to intent type like Teams, Department, Location, Status Info.
     */
    private void showMsgAccordingToIntent() {

        // For 'more' no branch matches and no message changes; 'Status Info' passes an empty
        // message.
        if (intentType.equals("Location")) {
            hideShow(getResources().getString(R.string.EDNoLocationsAnd));
        } else if (intentType.equals("Department")) {
            hideShow(getResources().getString(R.string.EDNoDepartmentsAnd));
        } else if (intentType.equals("Team")) {
            hideShow(getResources().getString(R.string.EDNoTeamsAnd));
        } else if (intentType.equals("Status Info")) {
            hideShow("");
        }
    }

    /**
     * Clears whatever is in the menu and inflates menu_more with the activity's inflater, ignoring
     * menuInflater; previousMode then needs the search item found here, since it uses it without a
     * null check.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        if (menu != null) {
            menu.clear();
        }
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_more, menu);
        search = menu.findItem(R.id.action_more_search);
        previousMode();
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    /**
     * Hides every item, then previousMode shows the search item again unless intentType is 'more',
     * so search is the only item that can stay visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        previousMode();
    }

    /**
     * Home acts like the device back key. For search the submodule comes from matching absTitle,
     * ignoring case, against the three grouping titles; the status screen's empty title falls
     * through to NONE. absTitle must already be set, which every sortBy method and
     * onShowedFragment do.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                if (Utils.isFromNotificationTab && Utils.FRAGMENT_POSITION == 4) {
                    replaceNotificationFragmentOnBackPress();
                    Utils.isFromNotificationTab = false;
                } else {
                    replaceFragmentOnBackPress();
                }
                return true;
            case R.id.action_more_search:
                if (absTitle.toString().equalsIgnoreCase(getResources().getString(R.string.EDMoreByLocationMob))) {
                    Utils.openGlobalSearch(getActivity(), true, GlobalSearchSubModule.LOCATION.getId());
                } else if (absTitle.toString().equalsIgnoreCase(getResources().getString(R.string.EDMoreByTeamsMob))) {
                    Utils.openGlobalSearch(getActivity(), true, GlobalSearchSubModule.TEAM.getId());
                } else if (absTitle.toString().equalsIgnoreCase(getResources().getString(R.string.EDMoreByDepartmentMob))) {
                    Utils.openGlobalSearch(getActivity(), true, GlobalSearchSubModule.DEPARTMENT.getId());
                } else {
                    Utils.openGlobalSearch(getActivity(), true, GlobalSearchSubModule.NONE.getId());
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the list, the add button, the no-data text and, if the menu was created, the search
     * item.
     */
    public void showMoreView() {

        teamsListView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        textNoData.setVisibility(View.GONE);
        if (search != null) {
            search.setVisible(false);
        }
    }

    /**
     * Unlike showMoreView this leaves the add button alone and uses search without a null check,
     * so the options menu must have been created.
     */
    public void showMoreFollowUpsView() {

        teamsListView.setVisibility(View.GONE);
        textNoData.setVisibility(View.GONE);
        search.setVisible(false);
    }

    /**
     * Every click re-enables list updates. The add button marks a pending add and opens the option
     * dialog, keeping the current title; any other view id resets the title to More. Both paths
     * re-register the observer and set the title again.
     */
    @Override
    public void onClick(View v) {

        Log.v("DynamicViewID:","View Id: "+v.getId());
        asyncFlag = true;
        switch (v.getId()) {
            case R.id.addButton:
                isProfileOrAddVisit = true;
                Utils.showOptionDialog(getActivity());
                break;
            default:
                absTitle = Utils.actionBarTitle(getResources().getString(R.string.CommonMore));

                break;

        }
        initObserverLocationList(type);
        HomeActivity.getSupportActionBar().setTitle(absTitle);
    }

    /**
     * Switches the list to locations. The add button shows if the user may add a location or,
     * failing that, a team, checked with empty ids. The method sets the title, pads the list, sets
     * moreTabFlag so back returns to the more view, creates the location analytics item that
     * onPostExecute stops, and starts a load with the spinner.
     */
    public void sortByLocationClick() {
        // Cleared first so the filter sees no rows of the previous grouping while the load runs.
        groupItemList.clear();
        if (OauthPermissions.getLocationInstance(com.pelnevio.platform.utils.Utils.emptyUUID(), com.pelnevio.platform.utils.Utils.emptyUUID()).isLocAdd()) {
            addButton.setVisibility(View.VISIBLE);
        } else if (OauthPermissions.getTeamInstance(com.pelnevio.platform.utils.Utils.emptyUUID(), com.pelnevio.platform.utils.Utils.emptyUUID()).isTeamAdd()) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByLocationMob));
        HomeActivity.getSupportActionBar().setTitle(absTitle);
        if (search != null) {
            search.setVisible(true);
        }
        teamsListView.setVisibility(View.VISIBLE);
        teamsListView.setPadding(0, listTopPadding, 0, 0);
        Utils.moreTabFlag = true;
        intentType = "Location";
        Utils.intentTypeMore = "Location";
        appAnalyticsItemLocaton = new AppAnalyticsItem(EventEnum.VIEWLOCATIONLIST, true);
        AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Location", -1, GroupBy.LOCATION);
        asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same flow as sortByLocationClick for departments: add button for department-add or team-add
     * permission, department title and analytics item, then a department load with the spinner.
     */
    public void sortByDepartmentClick() {
        groupItemList.clear();
        if (OauthPermissions.getDepartmentInstance(com.pelnevio.platform.utils.Utils.emptyUUID(), com.pelnevio.platform.utils.Utils.emptyUUID()).isDeptAdd()) {
            addButton.setVisibility(View.VISIBLE);
        } else if (OauthPermissions.getTeamInstance(com.pelnevio.platform.utils.Utils.emptyUUID(), com.pelnevio.platform.utils.Utils.emptyUUID()).isTeamAdd()) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByDepartmentMob));
        HomeActivity.getSupportActionBar().setTitle(absTitle);
        if (search != null) {
            search.setVisible(true);
        }
        teamsListView.setVisibility(View.VISIBLE);
        teamsListView.setPadding(0, listTopPadding, 0, 0);
        Utils.moreTabFlag = true;
        intentType = "Department";
        Utils.intentTypeMore = "Department";
        appAnalyticsItemDept = new AppAnalyticsItem(EventEnum.VIEWDEPARTMENTLIST, true);
        AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Department", -1, GroupBy.DEPARTMENT);
        asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same flow for teams; only the team-add permission shows the add button.
     */
    public void sortByTeamsClick() {
        groupItemList.clear();

        if (OauthPermissions.getTeamInstance(com.pelnevio.platform.utils.Utils.emptyUUID(), com.pelnevio.platform.utils.Utils.emptyUUID()).isTeamAdd()) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByTeamsMob));
        HomeActivity.getSupportActionBar().setTitle(absTitle);
        if (search != null) {
            search.setVisible(true);
        }
        teamsListView.setVisibility(View.VISIBLE);
        teamsListView.setPadding(0, listTopPadding, 0, 0);
        Utils.moreTabFlag = true;
        intentType = "Team";
        Utils.intentTypeMore = "Team";
        appAnalyticsItemTeam = new AppAnalyticsItem(EventEnum.VIEWTEAMLIST, true);
        AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Team", -1, GroupBy.TEAM);
        asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Switches to the status list. It hides the activity's toolbarInnerLayout, logging any failure
     * such as the view not being found, uses an empty title and no list padding, leaves the add
     * button as it was, and loads with id 0 and GroupBy.NONE, the pair populateList maps to status
     * info.
     */
    public void sortByStatusClick() {
        groupItemList.clear();
        try {
            getActivity().findViewById(R.id.toolbarInnerLayout).setVisibility(View.GONE);
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "MoreFragment: sortByStatusClick: Exception: " + EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
        absTitle = Utils.actionBarTitle("");
        HomeActivity.getSupportActionBar().setTitle(absTitle);
        teamsListView.setVisibility(View.VISIBLE);
        teamsListView.setPadding(0, 0, 0, 0);
        if (search != null) {
            search.setVisible(true);
        }
        Utils.moreTabFlag = true;
        intentType = "Status Info";
        Utils.intentTypeMore = "Status Info";

        AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Status Info", 0, GroupBy.NONE);
        asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Search is visible in every mode but 'more'; search must not be null here.
     */
    public void previousMode() {

        if (intentType.equals("more")) {
            search.setVisible(false);
        } else {
            search.setVisible(true);
        }
    }

    /**
     * Shows grouped data in LocationDeptListAdapter. The first call creates and attaches the
     * adapter if the fragment is still added; later calls hand the same adapter the rebuilt
     * groupItemList and notify it.
     */
    private void showItemListView(String intentType) {

        if (adapter != null) {
            if (isAddOrEditGroup) {
                // Collapses by the adapter's old group count before the new data is set, so every
                // previously open group closes.
                int groupCount = adapter.getGroupCount();

                for (int i = 0; i < groupCount; i++) {
                    teamsListView.collapseGroup(i);// for collapsing default expanding groups before refreshing
                }
                // Re-expands by position in the new list: a group whose id maps to 1 in
                // groupIdsMap is expanded; any other value, a null id, or an exception in the
                // lookup, which is logged, leaves it collapsed.
                for (int i = 0; i < groupItemList.size(); i++) {
                    int oldGroupValue = 0;
                    try {
                        if (groupItemList.get(i).id != null)
                            oldGroupValue = groupIdsMap.get(groupItemList.get(i).id.toString());
                    } catch (Exception ex) {
                        LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "MoreFragment: showItemListView: Exception: " + EwpException.toString(ex.getStackTrace()));
                    }
                    if (oldGroupValue == 1)
                        teamsListView.expandGroup(i);// for expanding on adding groups
                }

                isAddOrEditGroup = false;
            }

            adapter.setData(groupItemList);
            adapter.setType(intentType);
            adapter.shouldCollapse(true);
            adapter.notifyDataSetChanged();
        } else {
            teamsListView.setVisibility(View.VISIBLE);

            // The list is made visible even when the fragment turns out to be detached and no
            // adapter is created.
            if (activity == null || !isAdded())
                return;

            adapter = new LocationDeptListAdapter(getActivity(), teamsListView);
            adapter.setData(groupItemList);
            adapter.setType(intentType);
            teamsListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This is for intent all status info.
     */
    private void showStatusListView(String intentType) {
        // Rebuilds StatusListAdapter on every call but carries over the list's saved state, first
        // visible position and expanded groups; the state is captured before the adapter is
        // replaced.
        Parcelable state = teamsListView.onSaveInstanceState();
        if (statusListAdapter != null) {

            // Expanded flags are read by position from the old adapter, then re-applied to the
            // same positions in the new data.
            int firstVisibleItem = statusListAdapter.getListview().getFirstVisiblePosition();
            final int groupCount = statusListAdapter.getGroupCount();
            boolean[] isExpandGroupViewArray = new boolean[groupCount];
            for (int i = 0; i < groupCount; i++) {
                isExpandGroupViewArray[i] = statusListAdapter.getListview().isGroupExpanded(i);
            }
            statusListAdapter = new StatusListAdapter(getActivity(), teamsListView);
            statusListAdapter.setData(groupItemList);
            statusListAdapter.setType(intentType);

            teamsListView.setAdapter(statusListAdapter);
            teamsListView.onRestoreInstanceState(state);
            teamsListView.setSelectedGroup(firstVisibleItem);

            if (!groupItemList.isEmpty()){
                for (int i = 0; i < isExpandGroupViewArray.length; i++) {
                    if (isExpandGroupViewArray[i])
                        statusListAdapter.getListview().expandGroup(i);
                }
            }

            // Each group must have at least one child, since the first child's StatusConfigId from
            // its moreDataDict is read; that name is among the fields populateList passes for
            // status data.
            if(groupItemList!=null && !TextUtils.isEmpty(statusConfigId)) {
                for (int i = 0; i < groupItemList.size(); i++) {
                    String statusId = groupItemList.get(i).items.get(0).employeeQuickView.getMoreDataDict().get("StatusConfigId").toString();
                    if (statusId.toLowerCase().equalsIgnoreCase(statusConfigId)) {
                        teamsListView.expandGroup(i);
                    }
                }
            }
        } else {
            // First display: nothing to restore, only the statusConfigId expansion applies.
            statusListAdapter = new StatusListAdapter(getActivity(), teamsListView);
            statusListAdapter.setData(groupItemList);
            statusListAdapter.setType(intentType);
            teamsListView.setAdapter(statusListAdapter);
            if(groupItemList!=null && !TextUtils.isEmpty(statusConfigId)) {
                for (int i = 0; i < groupItemList.size(); i++) {
                    String statusId = groupItemList.get(i).items.get(0).employeeQuickView.getMoreDataDict().get("StatusConfigId").toString();
                    if (statusId.toLowerCase().equalsIgnoreCase(statusConfigId)) {
                        teamsListView.expandGroup(i);
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoggerOnlineOps.printLog("[Login]: ", "Team/Location/Department/Status Fragment Detach");
    }
    /**
     * Loads the employee list: followers when id is 1, status info when grouping is NONE and id is 0,
     * otherwise employees grouped by the given grouping. Returns an empty list on failure.
     */
    private List<EmployeeQuickView> populateList(GroupBy groupBy, int id) {

        List<EmployeeQuickView> employeeQuickViewList = new ArrayList<EmployeeQuickView>();
        try {
            // id 1 returns the followers of the session user with no grouping and an empty filter.
            if(id==1) {
                Log.d("MoreFragment","Time Followers 1 "+System.currentTimeMillis());
                employeeQuickViewList = EmployeeQuickView.getFollowerEmployeeQuickViewList(EwpSession.getSharedInstance().getUserId(),GroupBy.NONE,"");
                Log.d("MoreFragment","Time Followers 2 "+System.currentTimeMillis());
                return employeeQuickViewList;

            }
            if (groupBy == GroupBy.NONE && id==0) {
                Log.d("MoreFragment","Time Status 1 "+System.currentTimeMillis());
                // The same names appear as keys the adapter and filter read from getMoreDataDict:
                // Description, SystemPeriod and StatusConfigId.
                employeeQuickViewList = EmployeeQuickView.getAllEmployeeStatusListFromUserId("SystemPeriod,Description,PeriodStartDate,PeriodEndDate,AllDay,StatusConfigId","");
                Log.d("MoreFragment","Time Status 2 "+System.currentTimeMillis());
                return employeeQuickViewList;

            } else {
                Log.d("MoreFragment","Time 1 "+System.currentTimeMillis());
                // Grouped employees for the given grouping, with empty strings and null for the
                // remaining arguments.
                employeeQuickViewList = EmployeeQuickView.getEmployeeQuickViewList(groupBy, "", "",null);
                Log.d("MoreFragment","Time 2 "+System.currentTimeMillis());
            }

        } catch (EwpException exp) {
            // Only EwpException is caught; the list then stays the empty one created above.
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "MoreFragment: populateList: Exception: " + EwpException.toString(exp.getStackTrace()));
        }
        return employeeQuickViewList;
    }

    /**
     * Method for refreshing the ListAdapter so that the dataset associated with the adapter has changed.
     */
    private void notifyToAllInitAdapter() {
       // Only the status adapter is notified; the location, department and team adapter is left to
       // showItemListView.
       if (statusListAdapter != null) {
            statusListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method for show/hide the list according to data available.
     */
    private void hideShow(String msgAccordingToIntent) {

        // Decides on the raw loaded list, not the grouped one; with data it only hides textNoData
        // and does not touch noDataText.
        if (employeeQuickViewList.isEmpty()) {

            textNoData.setText(msgAccordingToIntent);
            textNoData.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);

        } else {
            textNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when this fragment is shown again: reloads the current grouping without the spinner and
     * sets the matching title, while 'more' only resets the title. It re-registers the observer
     * and collapses the inherited selected view with a -40 dp bottom margin, hides it, then drops
     * the reference.
     */
    @Override
    public void onShowedFragment() {

        switch (intentType) {

            case "Department":
                absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByDepartmentMob));
                AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "Department", -1, GroupBy.DEPARTMENT);
                asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case "Team":
                absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByTeamsMob));
                AsyncLoadDataTask asyncLoadDataTask1 = new AsyncLoadDataTask(false, "Team", -1, GroupBy.TEAM);
                asyncLoadDataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case "Location":
                absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByLocationMob));
                AsyncLoadDataTask asyncLoadDataTask2 = new AsyncLoadDataTask(false, "Location", -1, GroupBy.LOCATION);
                asyncLoadDataTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case "Status Info":
                absTitle = Utils.actionBarTitle("");
                AsyncLoadDataTask asyncLoadDataTask3 = new AsyncLoadDataTask(false, "Status Info", 0, GroupBy.NONE);
                asyncLoadDataTask3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            default:
                absTitle = Utils.actionBarTitle(getResources().getString(R.string.CommonMore));
                break;

        }
        HomeActivity.getSupportActionBar().setTitle(absTitle);
        initObserverLocationList(type);
        if (selected != null) {
            ((LinearLayout.LayoutParams) selected.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -40, getResources().getDisplayMetrics());
            selected.setVisibility(View.GONE);
            selected = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LoggerOnlineOps.printLog("[Login]: ", "Team/Location/Department/Status Fragment attached");
    }

    /**
     * Returning true marks a group click as handled; in the status list groups open and close
     * through their button instead.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Builds a DataLoader from the arguments: 'groupBy' strings Location, Team, Department and
     * EmployeeStatus map to their GroupBy values and anything else, null included, to NONE. args
     * must not be null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        GroupBy groupBy = GroupBy.NONE;
        String moreData = args.getString("moreData");
        String searchVal = args.getString("searchVal");
        if ("Location".equals(args.getString("groupBy"))) {
            groupBy = GroupBy.LOCATION;
        } else if ("Team".equals(args.getString("groupBy"))) {
            groupBy = GroupBy.TEAM;
        } else if ("Department".equals(args.getString("groupBy"))) {
            groupBy = GroupBy.DEPARTMENT;
        } else if ("EmployeeStatus".equals(args.getString("groupBy"))) {
            groupBy = GroupBy.EMPLOYEE_STATUS;
        }
        return new DataLoader(getActivity(), groupBy, moreData, searchVal, null);
    }

    /**
     * Hides the spinner and notifies the status adapter for any result. A DataLoader result
     * grouped by EMPLOYEE_STATUS goes through prepareData mode 1 to the status list; other
     * groupings use mode 0, then show the per-grouping empty message or the list. A NONE result
     * only empties groupItemList.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        loading.setVisibility(View.GONE);
        notifyToAllInitAdapter();

        if (data != null && loader instanceof DataLoader) {
            DataLoader dataLoader = ((DataLoader) loader);
            List<EmployeeQuickView> employeeQuickViews = dataLoader.getEmployeeQuickViewList();
            groupItemList.clear();
            if (dataLoader.getGroupBy() == GroupBy.NONE) {
                if (employeeQuickViews.isEmpty()) {
                }

            } else {

                if (dataLoader.getGroupBy() == GroupBy.EMPLOYEE_STATUS) {
                    prepareData(1, employeeQuickViews);
                    showStatusListView("Status Info");
                } else {
                    prepareData(0, employeeQuickViews);

                    if (groupItemList.isEmpty()) {

                        if (dataLoader.getGroupBy() == GroupBy.LOCATION) {
                            hideShow(getResources().getString(R.string.EDNoLocationsAnd));
                        } else if (dataLoader.getGroupBy() == GroupBy.DEPARTMENT) {
                            hideShow(getResources().getString(R.string.EDNoDepartmentsAnd));
                        } else if (dataLoader.getGroupBy() == GroupBy.TEAM) {
                            hideShow(getResources().getString(R.string.EDNoTeamsAnd));
                        } else if (dataLoader.getGroupBy() == GroupBy.EMPLOYEE_STATUS) {
                            hideShow("");
                        }
                    } else {

                        // Show team/location/department id there is data.
                        hideShow("");
                        showItemListView(intentType);
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Observer callback; it reloads whatever grouping intentType names.
     */
    @Override
    public void updateUI(Object obj) {
        refreshScreenByObServers();
    }

    /**
     * Reloads the current grouping with the spinner. Unlike the other loads these use execute(),
     * which runs tasks one after another on AsyncTask's serial executor. 'more' reloads nothing.
     */
    public void refreshScreenByObServers() {

        if (intentType.equalsIgnoreCase("Department")) {
            AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Department", -1, GroupBy.DEPARTMENT);
            asyncLoadDataTask.execute();
        } else if (intentType.equalsIgnoreCase("Team")) {
            AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Team", -1, GroupBy.TEAM);
            asyncLoadDataTask.execute();
        } else if (intentType.equalsIgnoreCase("Location")) {
            AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Location", -1, GroupBy.LOCATION);
            asyncLoadDataTask.execute();

        } else if (intentType.equalsIgnoreCase("Status Info")) {
            AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(true, "Status Info", 0, GroupBy.NONE);
            asyncLoadDataTask.execute();
        }

    }
    /**
     * Loads employees off the UI thread and renders them. flag shows the spinner; id 1 loads
     * followers, id 0 with GroupBy.NONE loads status info, and any other id loads the grouping
     * named by type. Results reach the list only while asyncFlag is true and id is not 1.
     */
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, List<EmployeeQuickView>> {
        boolean flag = false;
        String type = "";
        int id = 0;
        List<EmployeeQuickView> employeeList;
        GroupBy groupBy;

        public AsyncLoadDataTask(boolean flag, String type, int id, GroupBy groupBy) {
            this.flag = flag;
            this.type = type;
            this.id = id;
            this.groupBy = groupBy;
        }

        /**
         * onPreExecute already runs on the UI thread, where runOnUiThread runs the task at once;
         * getActivity must not be null here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (flag) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        protected List<EmployeeQuickView> doInBackground(Void... voids) {

            // When no branch matches, for example an unknown type with id -1, employeeList stays
            // null and null is returned.
            if(id==1) {
                employeeList = populateList(GroupBy.NONE,1);
            }else if (groupBy == GroupBy.NONE && id==0) {
                employeeList = populateList(GroupBy.NONE,0);

            } else if ("Department".equals(type)) {
                employeeList = populateList(GroupBy.DEPARTMENT,-1);
            } else if ("Team".equals(type)) {
                employeeList = populateList(GroupBy.TEAM,-1);
            } else if ("Location".equals(type)) {
                employeeList = populateList(GroupBy.LOCATION,-1);
            }
            return employeeList;
        }

        /**
         * Runs on the UI thread. Followers (id 1) are not grouped; status data is grouped with
         * prepareData mode 1 and other data with mode 0, each after clearing groupItemList.
         */
        @Override
        protected void onPostExecute(List<EmployeeQuickView> data) {
            super.onPostExecute(data);
            if(id ==1){

            }else {
                if (groupBy == GroupBy.NONE && id==0) {
                    groupItemList.clear();
                    prepareData(1, employeeList);
                } else {
                    groupItemList.clear();
                    prepareData(0, employeeList);
                }
            }
            employeeQuickViewList.clear();
            notifyToAllInitAdapter();
            // data is the same object as employeeList, so hideShow now tests exactly what
            // prepareData grouped.
            employeeQuickViewList = data;
            // getActivity is checked here because the fragment can be detached before a load
            // finishes.
            if (flag) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
            // This is to stop async task exception when the list async task when click is done immediate back press.
            // in this case data arrive late so async task exception come.
            if (asyncFlag && id!=1) {

               // Status data always goes to the status list; both branches show the same empty
               // message.
               if (groupBy == GroupBy.NONE && id==0) {

                    showStatusListView("Status Info");
                    if (groupItemList.isEmpty()) {
                        hideShow("");
                    } else {
                        hideShow("");
                    }
                } else {

                   // An empty result still goes through showItemListView so the adapter holds the
                   // empty list, then the message for the grouping is shown.
                   if (groupItemList.isEmpty()) {

                        showItemListView(type);
                        if (type.equals("Location")) {
                            hideShow(getResources().getString(R.string.EDNoLocationsAnd));
                        } else if (type.equals("Department")) {
                            hideShow(getResources().getString(R.string.EDNoDepartmentsAnd));
                        } else if (type.equals("Team")) {
                            hideShow(getResources().getString(R.string.EDNoTeamsAnd));
                        } else if (type.equals("Status Info")) {
                            hideShow("");
                        }
                    } else {
                        // Show team/location/department id there is data.
                        hideShow("");
                        showItemListView(type);
                    }
                }
            }

            // Stops the analytics item of the loaded grouping on every load of it; the item is not
            // cleared after Stop, so a later reload of that grouping stops the same item again.
            if (type.equals("Location")) {
                if (appAnalyticsItemLocaton != null) {
                    appAnalyticsItemLocaton.Stop("", "", "", "");
                }

            } else if (type.equals("Department")) {
                if (appAnalyticsItemDept != null) {
                    appAnalyticsItemDept.Stop("", "", "", "");
                }
            } else if (type.equals("Team")) {
                if (appAnalyticsItemTeam != null) {
                    appAnalyticsItemTeam.Stop("", "", "", "");
                }
            }
        }
    }

    /**
     * Sets the title for a grouping name; an unknown name keeps the previous absTitle, which is
     * then set again.
     */
    public void setTitle(String groupType) {

        if ("Department".equals(groupType)) {
            absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByDepartmentMob));
        } else if ("Team".equals(groupType)) {
            absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByTeamsMob));
        } else if ("Location".equals(groupType)) {
            absTitle = Utils.actionBarTitle(getResources().getString(R.string.EDMoreByLocationMob));
        } else if ("Status Info".equals(groupType)) {
            absTitle = Utils.actionBarTitle("");
        }

        HomeActivity.getSupportActionBar().setTitle(absTitle);
    }

    /**
     * Adapter for the status list: each group is one status, its children are employees, and a
     * child named FOOTER is drawn as the footer. A per-position expanded flag decides whether a
     * header shows a count badge or the status colour; child rows get name, description, date,
     * time and thumbnail.
     */
    private class StatusListAdapter extends GroupListView.AnimatedExpandableListAdapter {

        private LayoutInflater inflater;
        private View convertView1 = null;
        private View panelView = null;
        private List<GroupItem> groupItemList;
        private GroupListView expandableListView;
        private TextDrawable.IBuilder mDrawableBuilder;
        /**
         * Per-position expanded flag, 1 expanded and 0 collapsed, sized to the list in setData and
         * written by the expand and collapse listeners.
         */
        private int[] groupStatus;
        private String intentType;
        /**
         * Holder of the group view being bound, set in getGroupView; whenGroupExpanded styles
         * whatever this points at, so it is only called from getGroupView after this is set.
         */
        private GroupHolder holder;
        private Context context;

        /**
         * context must not be null: a null context leaves inflater unset and no view could be
         * inflated.
         */
        public StatusListAdapter(Context context, GroupListView expandableListView) {
            if(context!=null)
            this.inflater = LayoutInflater.from(context);
            this.expandableListView = expandableListView;
            mDrawableBuilder = TextDrawable.builder().round();
            this.context =context;
        }

        /**
         * Draw some text to bitmap to display charcter count
         */
        public Bitmap textAsBitmap(String text, float textSize, int textColor) {
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setTypeface(EdApplication.HELVETICA_NEUE);
            paint.setTextAlign(Paint.Align.LEFT);
            // The negated ascent plus 0.5, truncated, puts the text top at y 0; height adds the
            // descent. Example: ascent -16.7 and descent 4.4 give baseline 17 and height int(17 +
            // 4.4 + 0.5) = 21; a measured width of 21.4 gives 21. An empty string would give width
            // 0, which Bitmap.createBitmap rejects.
            float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
            int width = (int) (paint.measureText(text) + 0.5f); // round
            int height = (int) (baseline + paint.descent() + 0.5f);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(text, 0, baseline, paint);
            return image;
        }

        public GroupListView getListview() {
            return expandableListView;
        }

        public void setListview(GroupListView listView) {
            this.expandableListView = listView;
        }

        /**
         * set the arraylist in adapter
         *
         * @param groupItemList
         */

        public void setData(List<GroupItem> groupItemList) {
            // The same list becomes the inherited groupItemSearchList; groupStatus restarts with
            // every group collapsed, and the list's expand and collapse listeners are installed
            // again on each call.
            this.groupItemList = groupItemList;
            groupItemSearchList = groupItemList;
            groupStatus = new int[groupItemList.size()];
            setListEvent();
        }

        public void notifyToAdapter() {
            notifyDataSetChanged();
        }

        public String getType() {
            return intentType;
        }

        /**
         * Also publishes the type through Utils.intentTypeMore.
         */
        public void setType(String type) {
            this.intentType = type;
            Utils.intentTypeMore = type;
        }

        private void setListEvent() {
            // These listeners are the only writers of groupStatus after setData; getGroupView
            // reads it to choose collapsed or expanded styling.
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    groupStatus[groupPosition] = 1;
                }
            });
            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                @Override
                public void onGroupCollapse(int groupPosition) {
                    groupStatus[groupPosition] = 0;
                }
            });
        }

        /**
         * Returns null for any position outside the data instead of throwing; getRealChildView
         * checks for it.
         */
        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            if (groupItemList != null && groupItemList.size() > groupPosition && groupItemList.get(groupPosition).items.size() > childPosition) {
                return groupItemList.get(groupPosition).items.get(childPosition);
            }
            return null;
        }

        /**
         * Binds one child row, reusing convertView's holder when given. A footer child shows only
         * the footer line in the employee status colour. An employee row needs non-empty first and
         * last names and a non-empty id; a child that fails this keeps the panels the recycled
         * view already had.
         */
        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildHolder holder = null;
            ChildItem item = getChild(groupPosition, childPosition);

            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.by_status_list_item, parent, false);
                holder.profileImageView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
                holder.firstName = (TextView) convertView.findViewById(R.id.employeeName);
                holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.anythingElse = (TextView) convertView.findViewById(R.id.anythingElse);
                holder.anythingElse.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.timeStamp = (TextView) convertView.findViewById(R.id.textTime);
                holder.timeStamp.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.dateStamp = (TextView) convertView.findViewById(R.id.textDate);
                holder.dateStamp.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.dataPanel = (LinearLayout) convertView.findViewById(R.id.dataPanel);
                holder.footerPanel = (FrameLayout) convertView.findViewById(R.id.footerPanel);
                holder.viewDivider = convertView.findViewById(R.id.divider);
                holder.footerLine = (LinearLayout) convertView.findViewById(R.id.id_footer_line);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // The footer test needs a non-null item; the name comparison ignores case.
            if (item != null && FOOTER.equalsIgnoreCase(item.employeeQuickView.getFirstName())) {
                holder.footerPanel.setVisibility(View.VISIBLE);
                holder.dataPanel.setVisibility(View.GONE);
                holder.footerLine.setBackgroundColor(item.employeeQuickView.getEmployeeStatusColor());
            } else if (item != null) {
                String firstName = item.employeeQuickView.getFirstName();
                String lastName = item.employeeQuickView.getLastName();
                // An employee whose id equals the empty UUID is not drawn as a data row.
                boolean isEmptyEmployee = com.pelnevio.platform.utils.Utils.emptyUUID().equals(item.employeeQuickView.getEmployeeId());
                if (firstName != null && lastName != null && !"".equals(firstName) && !"".equals(lastName) && !isEmptyEmployee) {
                    holder.footerPanel.setVisibility(View.GONE);
                    holder.dataPanel.setVisibility(View.VISIBLE);
                    SpannableString spannableString = Utils.getBoldString(firstName);
                    holder.firstName.setText(TextUtils.concat(spannableString, " " + lastName));
                    // When Description is missing the text view keeps whatever a recycled row
                    // showed.
                    String otherStatus = (String) item.employeeQuickView.getMoreDataDict().get("Description");
                    if (otherStatus != null) {
                        holder.anythingElse.setText(otherStatus.trim());
                    }

                   // SystemPeriod equal to '1', ignoring case, is passed as true to date
                   // formatting; the strings come back under the keys 'date' and 'time'.
                   String allDay = (String) item.employeeQuickView.getMoreDataDict().get("SystemPeriod");
                    Map<String, String> dateTime = Utils.generateDateTimeToDisplay(getActivity(),item.employeeQuickView,"1".equalsIgnoreCase(allDay));

                    holder.dateStamp.setText(dateTime.get("date"));
                    holder.timeStamp.setText(dateTime.get("time"));

                    Utils.setThumbnailOfEntity(getActivity(),firstName,lastName,item.employeeQuickView.getThumbnailId().toString(),item.employeeQuickView.getFileName(),holder.profileImageView,"AllEmployee");
                    // Every row except the one at myGroupPosition and myChildPosition has its
                    // option panel collapsed with a -40 dp bottom margin and hidden; the selected
                    // row keeps whatever state its view has.
                    if (!(myChildPosition == childPosition && myGroupPosition == groupPosition)) {
                        panelView= convertView.findViewById(R.id.id_option_panel);
                        ((LinearLayout.LayoutParams) panelView.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -40, getResources().getDisplayMetrics());
                        panelView.setVisibility(View.GONE);
                    }
                    holder.profileImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isProfileOrAddVisit = true;
                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Looks up the child again when clicked, so the employee id is the one
                            // at that position at click time.
                            intent.putExtra("employeeData", getChild(groupPosition, childPosition).employeeQuickView.getEmployeeId().toString());
                            getActivity().startActivity(intent);
                        }
                    });
                }

                // Divider under all but the last two children. Example: five children, four
                // employees and a footer, give dividers at positions 0 to 2 and none at 3 or 4.
                if (childPosition < groupItemList.get(groupPosition).items.size() - 2) {
                    holder.viewDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.viewDivider.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Counts every child, footer included.
         */
        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groupItemList.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            if (groupItemList != null && groupItemList.size() > groupPosition) {
                return groupItemList.get(groupPosition);
            }

            return null;
        }

        @Override
        public int getGroupCount() {
            return groupItemList.size();
        }

        /**
         * Binds a group header. The colour comes from the first child's status RGB, so each group
         * needs a child. A collapsed group shows a teal header and a badge counting children minus
         * one; for example five children show 4. An expanded group uses the status colour. The
         * holder field is set before any styling call.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupItem item = getGroup(groupPosition);
            convertView1 = convertView;
            if (convertView1 == null) {
                holder = new GroupHolder();
                convertView1 = inflater.inflate(R.layout.by_status_group_item, parent, false);
                holder.title = (TextView) convertView1.findViewById(R.id.textTitle);
                holder.groupTitle = (TextView) convertView1.findViewById(R.id.textTitle1);
                holder.groupTitle.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
                holder.imgPlus = (ImageButton) convertView1.findViewById(R.id.id_expand_view);
                holder.titlePanel=(RelativeLayout)convertView1.findViewById(R.id.titlePanel);
                convertView1.setTag(holder);
            } else {
                holder = (GroupHolder) convertView1.getTag();
            }
            int color =0;
            if(item!=null){
                Tuple.Tuple2<Integer,Integer,Integer> rgb = item.items.get(0).employeeQuickView.getStatusRGBColor();
                color = Color.rgb(rgb.getT1(),rgb.getT2(),rgb.getT3());
            }
            if (groupStatus.length > groupPosition && groupStatus[groupPosition] == 0 && item!=null) {

                holder.imgPlus.setBackgroundResource(R.drawable.by_status_close_button_background);
                int countText = item.items.size() - 1;
                // Badge text is 18 sp converted to pixels for this display.
                int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
                holder.imgPlus.setImageBitmap(textAsBitmap(String.valueOf(countText), sizePx, getActivity().getApplicationContext().getResources().getColor(R.color.white)));

                holder.titlePanel.setBackgroundColor(getActivity().getApplicationContext().getResources().getColor(R.color.darkTeal));
                LayerDrawable bgDrawable = (LayerDrawable) holder.imgPlus.getBackground();
                final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.status_shape_background);
                // mutate gives this button its own drawable state so changing the stroke does not
                // alter other views built from the same resource.
                shape.mutate();
                shape.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), getActivity().getApplicationContext().getResources().getColor(R.color.darkTeal));
                holder.titlePanel.setBackgroundColor(getActivity().getApplicationContext().getResources().getColor(R.color.darkTeal));
            } else  if(item!=null){
                whenGroupExpanded(item,color);
            }
            if (item != null) {
                holder.groupTitle.setText(item.title);

                holder.imgPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the group with animation and records or drops its id in
                        // expandedStatus, which outlives adapter rebuilds; the selected row is
                        // cleared first so no option panel stays open.
                        myGroupPosition = -1;
                        myChildPosition = -1;
                        if (teamsListView.isGroupExpanded(groupPosition)) {
                            if (expandedStatus.contains(item.id.toString())) {
                                expandedStatus.remove(item.id.toString());
                            }
                            teamsListView.collapseGroupWithAnimation(groupPosition);

                        } else {

                            expandedStatus.add(item.id.toString());
                            teamsListView.expandGroupWithAnimation(groupPosition);
                        }
                    }
                });

                // Re-expands a remembered group when its header is bound, for example after
                // showStatusListView creates a new adapter; item.id must not be null here.
                if (expandedStatus.contains(item.id.toString())) {
                    if (!teamsListView.isGroupExpanded(groupPosition)) {
                        teamsListView.expandGroupWithAnimation(groupPosition);
                        whenGroupExpanded(item,color);
                    }
                }
            }
            return convertView1;
        }

        /**
         * Styles the current holder's header and button for an expanded group: up arrow, 6 dp
         * stroke and header background in the status colour.
         */
        private void whenGroupExpanded(GroupItem item, int color){
            holder.imgPlus.setBackgroundResource(R.drawable.by_status_button_background);
            holder.imgPlus.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_up));

            LayerDrawable bgDrawable = (LayerDrawable) holder.imgPlus.getBackground();
            final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.status_shape_background);
            shape.mutate();
            shape.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), color);
            holder.titlePanel.setBackgroundColor(color);
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Search filter over groupItemList. A group whose title contains the text is kept whole;
     * otherwise its children are matched and a new group is built from the matches. Results go to
     * the status adapter or the location, department and team adapter depending on intentType.
     */
    public class ListFilter extends Filter {
        /**return list on the basis of string type user wants to select
         *
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Normalises the query: trimmed, runs of spaces reduced to one, lower-cased in the
            // default locale, so '  Ann   Lee ' becomes 'ann lee'.
            String filterText = constraint.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());
            FilterResults result = new FilterResults();

            List<GroupItem> groups = new ArrayList<>();
            List<ChildItem> children = new ArrayList<>();
            // An empty query leaves result.values null and count 0; publishResults treats null as
            // a request to show the whole list.
            if (constraint != null && constraint.toString().length() > 0) {
                groups = new ArrayList<>();
                // Locks on this filter object while groupItemList is walked.
                synchronized (this) {
                    // loop each group
                    //Loop for BY Location/Teams/Department
                    int count = 0;
                    for (GroupItem item : groupItemList) {
                        GroupItem groupItem = new GroupItem();
                        // One children list is reused for every group; its matches are copied into
                        // the new group with addAll before the next clear, so clearing does not
                        // touch a kept group.
                        children.clear();
                        if (item.title.toLowerCase(Locale.getDefault()).contains(filterText)) {
                            groups.add(item);// come when group name is matching...
                        } else { // the group being queried does not match...
                            // loop through each child
                            for (int i = 0; i < item.items.size(); i++) {
                                String name = "";
                                String fullName = "";
                                if(item.items.get(i).employeeQuickView.getJobTitle() !=null) {
                                    name = item.items.get(i).employeeQuickView.getJobTitle().toLowerCase();
                                }
                                fullName = item.items.get(i).employeeQuickView.getFirstName() + " " + item.items.get(i).employeeQuickView.getLastName();
                                // Status mode matches first name, last name, full name or
                                // Description; other modes match first, last or full name or job
                                // title. Footer rows are never matched as people.
                                if (MoreFragment.this.intentType != null && "Status Info".equals(MoreFragment.this.intentType)) {
                                    if (!FOOTER.equalsIgnoreCase(item.items.get(i).employeeQuickView.getFirstName())) {
                                        if ((item.items.get(i).employeeQuickView.getFirstName().toLowerCase(Locale.getDefault()).contains(filterText))
                                                || (item.items.get(i).employeeQuickView.getLastName().toLowerCase(Locale.getDefault()).contains(filterText))
                                                || (fullName.toLowerCase(Locale.getDefault()).contains(filterText) || (item.items.get(i).employeeQuickView.getMoreDataDict().get("Description") != null && ((String) item.items.get(i).employeeQuickView.getMoreDataDict().get("Description")).toString().toLowerCase(Locale.getDefault()).contains(filterText)))) {
                                            children.add(item.items.get(i));
                                            count = children.size();
                                        }
                                    }
                                } else {
                                    if (((item.items.get(i).employeeQuickView.getFirstName().toLowerCase(Locale.getDefault()).contains(filterText))
                                            || (item.items.get(i).employeeQuickView.getLastName().toLowerCase(Locale.getDefault()).contains(filterText)) ||
                                            name.contains(filterText) || fullName.toLowerCase(Locale.getDefault()).contains(filterText)) && !FOOTER.equalsIgnoreCase(item.items.get(i).employeeQuickView.getFirstName())) {

                                        children.add(item.items.get(i));
                                        count = children.size();
                                    }
                                }

                                // Once a match has been counted, the footer child is appended and
                                // the scan of this group stops.
                                if(count>0 && FOOTER.equalsIgnoreCase(item.items.get(i).employeeQuickView.getFirstName())){
                                    children.add(item.items.get(i));
                                    break;
                                }
                            }
                            // If all count searched big then 0
                            if (children != null && children.size() > 1) {
                                // Reached only with more than one collected child. Example: one
                                // match plus the footer gives two children and is kept; one match
                                // in a group with no footer gives one and is dropped.
                                groupItem.items.addAll(children);
                                groupItem.title = item.title;
                                groupItem.id = item.id;
                                groupItem.location = item.location;
                                groupItem.groupLogo = item.groupLogo;
                                groupItem.fileName=item.fileName;
                                groups.add(groupItem);// come when child is matching..
                            }

                        }
                    }
                    result.count = groups.size();
                    result.values = groups;
                }
            }
            return result;
        }

        /**
         * Applies filter results on the UI thread. A non-empty list is installed and every group
         * expanded; an empty list shows noDataText; a null list, as from an empty query, puts the
         * whole groupItemList in a new adapter with the grouping message. Status mode uses
         * StatusListAdapter, all other modes LocationDeptListAdapter.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            List<GroupItem> obj = new ArrayList<GroupItem>();
            if (results != null) {
                obj = (List<GroupItem>) results.values;
            }
            if (MoreFragment.this.intentType != null && MoreFragment.this.intentType.equalsIgnoreCase("Status Info")) {

                if(obj!=null){
                    if(obj!=null && obj.isEmpty()){
                        noDataText.setVisibility(View.VISIBLE);
                        textNoData.setVisibility(View.GONE);
                    }else{
                        showMsgAccordingToIntent();
                        noDataText.setVisibility(View.GONE);
                    }
                    if (statusListAdapter == null ) {
                        statusListAdapter = new StatusListAdapter(getActivity(), teamsListView);
                        statusListAdapter.setData(obj);
                        filteredItem = obj;
                        statusListAdapter.setType(intentType);
                        teamsListView.setAdapter(statusListAdapter);
                        for (int i = 0; i < statusListAdapter.getGroupCount(); i++) {
                            if (!teamsListView.isGroupExpanded(i))
                                teamsListView.expandGroup(i);
                        }
                    } else {
                        statusListAdapter.setData(obj);
                        filteredItem = obj;
                        statusListAdapter.setType(intentType);
                        teamsListView.setAdapter(statusListAdapter);
                        for (int i = 0; i < statusListAdapter.getGroupCount(); i++) {
                            teamsListView.expandGroup(i);
                        }
                    }
                } else if (getActivity() != null) {
                    noDataText.setVisibility(View.GONE);
                    if (!intentType.equals("more")) {
                        showMsgAccordingToIntent();
                    }
                    // The whole list goes into a fresh adapter, whose groupStatus starts with
                    // every group collapsed.
                    statusListAdapter = new StatusListAdapter(getActivity(), teamsListView);
                    statusListAdapter.setData(groupItemList);
                    statusListAdapter.setType(intentType);
                    teamsListView.setAdapter(statusListAdapter);

                }
            } else {
                if(obj!=null){
                    if(obj!=null && obj.isEmpty()){
                        noDataText.setVisibility(View.VISIBLE);
                        textNoData.setVisibility(View.GONE);
                    }else{
                        showMsgAccordingToIntent();
                        noDataText.setVisibility(View.GONE);
                    }
                    if (adapter == null) {
                        adapter = new LocationDeptListAdapter(getActivity(), teamsListView);
                        adapter.setData(obj);
                        filteredItem = obj;
                        adapter.setType(intentType);
                        // shouldCollapse is false here, unlike showItemListView, and the filtered
                        // groups are then expanded.
                        adapter.shouldCollapse(false);
                        teamsListView.setAdapter(adapter);
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            if (!teamsListView.isGroupExpanded(i))
                                teamsListView.expandGroup(i);
                        }
                    } else {
                        adapter.setData(obj);
                        filteredItem = obj;
                        adapter.setType(intentType);
                        adapter.shouldCollapse(false);
                        adapter.notifyDataSetChanged();

                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            teamsListView.expandGroup(i);
                        }
                    }

                } else if (getActivity() != null) {
                    noDataText.setVisibility(View.GONE);
                    if (!intentType.equals("more")) {
                        showMsgAccordingToIntent();
                    }
                    // Restores the whole groupItemList into a new LocationDeptListAdapter.
                    adapter = new LocationDeptListAdapter(getActivity(), teamsListView);
                    adapter.setData(groupItemList);
                    adapter.setType(intentType);
                    teamsListView.setAdapter(adapter);
                }
            }
        }
    }
}
