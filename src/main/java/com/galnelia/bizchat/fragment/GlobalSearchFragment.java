/*
 * Runs a keyword search over four sources (directory people, activity stream posts, chat and
 * tasks) and shows the hits as groups in an expandable list, with typed-ahead suggestions drawn
 * from stored search history. Typing only updates searchKeyword, saves it to preferences and
 * switches to the suggestion panel; a search starts from the keyboard search action, from onResume
 * when the box still holds text, or from onActivityResult when refreshList is set. Each search
 * runs in the Searching task, which records the keyword in history, picks a search type from the
 * radio filters and calls globalSearchInModule to refill the four result list fields.
 * onPostExecute then passes those lists through ifNoDataFound and setAdapterOnView to
 * GlobalSearchListAdapter, which builds one group per non-empty list and binds each row by its
 * group's title. Tapping a row opens the matching detail screen or chat thread, and the remaining
 * helpers turn delimiter-packed contact strings into HTML lines joined by <br>.
 */
package com.galnelia.bizchat.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.GlobalSearchHistoryAdapter;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatSystemMessages;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.common.ChatGlobalSearch;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.deeplink.BranchDeepLinkUtility;
import com.galnelia.bizchat.fragment.BaseFragment.*;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.preferences.EDPreferenceHelper;
import com.galnelia.bizchat.swipelayout.SwipeLayout;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.GroupListView;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.ASGlobalSearch;
import com.pelnevio.employeedirectory.Task.TaskGlobalSearch;
import com.pelnevio.employeedirectory.common.EDNotificationLog;
import com.pelnevio.employeedirectory.common.EDPreferences;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GlobalSearch;
import com.pelnevio.employeedirectory.employee.GlobalSearchData;
import com.pelnevio.employeedirectory.employee.GlobalSearchHistory;
import com.pelnevio.employeedirectory.employee.GlobalSearchHistoryData;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.MediaType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Despite its name this is an activity. It listens for touches on the clear icon, the keyboard's
 * editor action and checked changes on both filter radio groups, all through the interfaces it
 * implements here.
 */
@SuppressWarnings({"unused","unchecked"})
public class GlobalSearchFragment extends BaseAppCompatActivity implements View.OnTouchListener, TextView.OnEditorActionListener, RadioGroup.OnCheckedChangeListener {
    // Name of the special child row that ListFilter keeps at the end of a group's matches.
    private final String FOOTER = "Footer";
    // Both flags are static, so they are shared by every instance of this screen. refreshList is
    // read by onActivityResult to decide whether to run the search again, and is reset to false by
    // the search action and after a rerun. isClearList makes the next onResume empty the box and
    // the list, then resets itself.
    public static boolean refreshList = Boolean.FALSE, isClearList;
    // Replaced with a new empty list on each onResume that runs while no search is in progress.
    public List<String> groupIdList;
    // Search EditText
    private EditText searchViewEt;
    // Set to this activity in onCreate; used for keyboard calls, adapter creation and date
    // formatting.
    private Context mContext;
    private GlobalSearchListAdapter adapter;
    private GlobalSearchHistoryAdapter globalSearchHistoryAdapter;
    // Reset in onResume, but the groups that are actually shown live in the adapter's own
    // groupItemList.
    private List<GroupItem> groupItemList;
    // Every stored history entry, loaded by prepareSearchHistoryList; getSuggestionList filters it
    // against the current keyword.
    private List<GlobalSearchHistory> searchHistory = new ArrayList<>();
    // The four result lists are shared between the UI thread and the Searching task.
    // doInBackground and the get*Data methods replace them with new lists rather than clearing
    // them, and the adapter keeps references to whichever lists it was last given.
    private List<GlobalSearch> searchResultList;
    private List<ASGlobalSearch> asGlobalSearchList;
    private List<ChatGlobalSearch> chatGlobalSearchList;
    private List<TaskGlobalSearch> taskGlobalSearchList;
    private GroupListView globalSearchListView;
    // Trimmed text of the search box. The text watcher, the search action and a history tap update
    // it; row binding reads it to bold or highlight matches.
    private String searchKeyword = "";
    // Created in onResume; makeGlobalSearch asks it for the ranked people results.
    private GlobalSearch globalSearch = null;
    private TextView tvNoDataMsg;
    LinearLayout llResult, llSuggestionHistory, llFilter;
    private Context ctx;
    // Time, from SystemClock.elapsedRealtime, of the last accepted tap on a chat row; taps within
    // 1500 ms of it are ignored.
    private long mLastClickTime = 0;
    // While this wheel is shown, onKeyDown and dispatchTouchEvent swallow all input, so the screen
    // cannot be used or left during a search.
    ProgressWheel loading;
    // getDescriptionText cuts post text to this many characters and appends "...".
    private int charsLimit = 250;
    // isRefresh is set by onResume before a rerun so that setAdapterOnView keeps the scroll
    // position and expansion state; setAdapterOnView then clears it. isSearching is true from
    // onPreExecute to onPostExecute, and onResume leaves the lists alone while it is set.
    private boolean isRefresh = false, isSearching = false;
    // NONE unless the "this screen" option applies, in which case it comes from the
    // "SubModuleType" intent extra; globalSearchInModule maps a positive value to one search type.
    private int subModuleType = GlobalSearchSubModule.NONE.getId();
    private boolean[] filters = new boolean[]{true, false, false, false, false, false};

    // Two radio groups that together act as one choice set; onCheckedChanged clears the group that
    // was not touched.
    RadioGroup rg1, rg2;
    RadioButton radioAll, radioPeople, radioPost, radioChat, radioTask, radioThisScreen;


    // Flattens per-type maps of contact fields into display text. Each inner map entry keyed
    // "EntityContactId" is taken as the contact id (a later one overwrites an earlier one), and
    // every other entry becomes "key: value" with the keyword bolded, followed by a "~" separator
    // that the caller later turns into <br>. For example, with keyword "55" the map {Mobile ->
    // 5551} gives "Mobile: " plus the bolded value, then "~".
    private static Tuple.Tuple2<StringBuilder, String, String> getCommunicationDisplayValue(Map<CommunicationType, Map<String, String>> communicationEntityMap, String keyword) {
        StringBuilder displayValue = new StringBuilder();
        String id = "";
        // The caller passes a HashMap, so the order of the output lines follows hash order, not
        // the order the fields arrived in.
        for (Map<String, String> strMap : communicationEntityMap.values()) {
            for (String key : strMap.keySet()) {
                String value = strMap.get(key);
                if (key.equalsIgnoreCase("EntityContactId")) {
                    id = value;
                } else {
                    // Values holding the |~~| marker take the multi-value branch, where each piece
                    // from the split gets its own key prefix and separator.
                    if (value.contains("|~~|")) {
                        String[] valuesArray = value.split("//|~~//|");
                        for (String issue : valuesArray) {
                            displayValue.append(key + ": " + GlobalSearch.boldSearchKey(keyword, issue));
                            displayValue.append("~");
                        }
                    } else {
                        displayValue.append(key + ": " + GlobalSearch.boldSearchKey(keyword, value));
                        displayValue.append("~");
                    }
                }
            }
        }

        // The third tuple element is always an empty string; callers use only the text and the id.
        return new Tuple.Tuple2<StringBuilder, String, String>(displayValue, id, "");
    }

    // Returns the history entries whose trimmed text contains the trimmed keyword, ignoring case;
    // an empty keyword matches every entry. For example, the keyword "an" matches "Anna" and "Dan"
    // but not "Bob".
    private ArrayList<GlobalSearchHistory> getSuggestionList() {

        ArrayList<GlobalSearchHistory> suggestionResultList = new ArrayList<GlobalSearchHistory>();
        try {
            for (int i = 0; i < searchHistory.size(); i++) {
                if (searchHistory.get(i).getSearchText().trim().toLowerCase().contains(searchKeyword.trim().toLowerCase()))
                    suggestionResultList.add(searchHistory.get(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The "history" label is made INVISIBLE rather than GONE, so it keeps its space when there
        // are no suggestions.
        if (suggestionResultList.size() == 0) {
            ((TextView) findViewById(R.id.historyLabel)).setVisibility(View.INVISIBLE);

        } else {
            ((TextView) findViewById(R.id.historyLabel)).setVisibility(View.VISIBLE);

        }
        return suggestionResultList;

    }

    // The text watcher attaches this listener to the search box only while it holds text, which is
    // when the right-hand clear icon is present. Index 2 of getCompoundDrawables is the right
    // drawable (the order is left, top, right, bottom).
    public boolean onTouch(View arg0, MotionEvent arg1) {
        final int DRAWABLE_RIGHT = 2;
        if (arg0.getId() == R.id.search_view) {
            if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                // A press counts as a tap on the icon when its raw X lies within the icon's width
                // of the box's right edge. For example, with right = 1000 and a 48 px icon, any
                // rawX of 952 or more clears the text. Clearing fires the text watcher, which
                // empties the result lists and removes the icon.
                if (arg1.getRawX() >= (searchViewEt.getRight() - searchViewEt.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    searchViewEt.setText("");
                    Log.e("action Down", "Action down when click on cross image on edittext");

                    searchViewEt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                    // Consumes the clearing tap so the EditText does not also move the cursor;
                    // every other path returns false and lets the view handle the touch normally.
                    return true;
                } else {
                    Utils.showSoftKeyboard(mContext, searchViewEt);
                }

            }
        } else {
            // Touches on any other view this listener is attached to hide the keyboard.
            if (searchViewEt != null) {
                Utils.hideSoftKeyboardWithoutReq(mContext, searchViewEt);
            }
        }
        return false;
    }

    // While the progress wheel is visible, every key, including back, is consumed so a running
    // search cannot be interrupted by leaving the screen.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading != null && loading.isShown()) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Initialise all view related task here
     */
    private void setFilters() {

        //filter view
        globalSearchListView = (GroupListView) findViewById(R.id.globalSearchListView);
        // The filter radio buttons live in a header inflated without a parent and added to the
        // result list, so they scroll with the results. The history label and the list views come
        // from the activity layout, so setContentView must have run first.
        View header = getLayoutInflater().inflate(R.layout.globalsearch_history_listheader, null);
        ((TextView) findViewById(R.id.historyLabel)).setTypeface(EdApplication.HELVETICA_NEUE);

        llResult = (LinearLayout) findViewById(R.id.llResult);
        llSuggestionHistory = (LinearLayout) findViewById(R.id.llSuggestionHistory);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        suggestionHistoryListView = (ListView) findViewById(R.id.suggestionHistoryList);
        // The screen starts on the result area with the suggestion panel hidden; the text watcher
        // swaps the two as the box fills or empties.
        llResult.setVisibility(View.VISIBLE);
        llSuggestionHistory.setVisibility(View.GONE);
        //showing filter view in header of the result list
        rg1 = (RadioGroup) header.findViewById(R.id.rg1);
        rg2 = (RadioGroup) header.findViewById(R.id.rg2);
        radioAll = (RadioButton) header.findViewById(R.id.radioAll);
        // "All" starts checked, so a fresh Searching task searches every source until the user
        // picks another filter.
        radioAll.setChecked(true);
        radioPeople = (RadioButton) header.findViewById(R.id.radioPeople);
        radioPost = (RadioButton) header.findViewById(R.id.radioPost);
        radioChat = (RadioButton) header.findViewById(R.id.radioChat);
        radioTask = (RadioButton) header.findViewById(R.id.radioTask);
        radioThisScreen = (RadioButton) header.findViewById(R.id.radioThisScreen);


        // The caller decides through this extra whether the "this screen" option appears.
        // INVISIBLE keeps its slot in the layout, so the other buttons do not move.
        boolean shouldThisScreenVisible = getIntent().getBooleanExtra("ShouldThisScreenVisible", false);
        // A missing extra gives 0, which globalSearchInModule treats as no sub-module restriction.
        subModuleType = getIntent().getIntExtra("SubModuleType", 0);
        if (shouldThisScreenVisible) {
            radioThisScreen.setVisibility(View.VISIBLE);
        } else {
            radioThisScreen.setVisibility(View.INVISIBLE);
        }

        radioAll.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        radioPeople.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        radioPost.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        radioChat.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        radioTask.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        radioThisScreen.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        // Both groups report to onCheckedChanged, which enforces a single choice across them.
        rg1.setOnCheckedChangeListener(this);
        rg2.setOnCheckedChangeListener(this);


        // The header is added before setAdapter, because ListView on older platform versions
        // rejects headers added after an adapter is set.
        globalSearchListView.addHeaderView(header);

        // The adapter is created once here; later searches only call setData on it through
        // setAdapterOnView.
        adapter = new GlobalSearchListAdapter(mContext, globalSearchListView);
        globalSearchListView.setAdapter(adapter);
    }

    // Any new choice first resets the sub-module restriction and then clears the other radio
    // group. Its listener is detached during clearCheck because clearCheck itself fires
    // onCheckedChanged, which would otherwise clear the group the user just touched. Changing a
    // filter does not start a search; the next Searching task reads the radio buttons in its
    // constructor.
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        subModuleType = GlobalSearchSubModule.NONE.getId();
        switch (radioGroup.getId()) {
            case R.id.rg1:
                rg2.setOnCheckedChangeListener(null);
                rg2.clearCheck();
                rg2.setOnCheckedChangeListener(this);
                break;
            case R.id.rg2:
                rg1.setOnCheckedChangeListener(null);
                rg1.clearCheck();
                rg1.setOnCheckedChangeListener(this);
                break;
        }

        //"this screen" restricts the search to the calling screen's sub module
        if (radioThisScreen.isChecked()) {
            // Only the "this screen" option restores the caller's sub-module from the intent.
            subModuleType = getIntent().getIntExtra("SubModuleType", 0);
        }

    }

    // Assigned in setFilters; it shows the history suggestions while the user types.
    ListView suggestionHistoryListView;

    // Creates the history adapter on first use and then only swaps its data.
    // suggestionHistoryListView must already be assigned by setFilters.
    private void setHistoryAdapter(List<GlobalSearchHistory> searchingHistory) {

        if (globalSearchHistoryAdapter == null) {
            globalSearchHistoryAdapter = new GlobalSearchHistoryAdapter(this, searchingHistory);
            suggestionHistoryListView.setAdapter(globalSearchHistoryAdapter);
        } else {
            globalSearchHistoryAdapter.setData(searchingHistory);
        }
    }

    // The order matters here. setContentView must come before any findViewById, setFilters must
    // come before prepareSearchHistoryList and the list listeners because it assigns both list
    // views, and the adapter for suggestions is created lazily on the first keystroke.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        mContext = this;
        // Stores this activity in a static field of Utils, which other helpers can then use.
        Utils.activity = this;
        // Only on the KitKat release is the status bar backing view tinted with the dark primary
        // colour; on every other version that view is removed from the layout.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        // Register a result receiver when opened from a chat thread
        String from = getIntent().getStringExtra("From");
        if (from != null && "ChatGroupMessageThread".equalsIgnoreCase(from)) {
            // The receiver has no Handler, so onReceiveResult runs on whichever thread sends the
            // result.
            Singleton.setResultReceiver(new MessageResultReceiver(null));
        }

        // Makes this activity the current context for the platform's ContextHelper, which shared
        // helpers then use.
        ContextHelper.setContext(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFGlobalSearchHeadingMob)));

        Log.d(getClass().getName(), "Global Search");

        // Restores the last saved keyword; onResume replaces it with the box's text when no search
        // is running, so it matters only until then.
        searchKeyword = EDPreferenceHelper.getPreferences().getValueFromPreferences("search_keyword").toString();
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);

        searchViewEt = (EditText) findViewById(R.id.search_view);
        searchViewEt.setTypeface(EdApplication.HELVETICA_NEUE);
        searchViewEt.setOnEditorActionListener(this);
        // Typing goes through filterTextWatcher, which shows suggestions but never starts a search
        // by itself.
        searchViewEt.addTextChangedListener(filterTextWatcher);
        setFilters();
        // Loads history synchronously on the UI thread so suggestions are ready for the first
        // keystroke.
        prepareSearchHistoryList();

        // A tapped suggestion is copied into the box. setText fires the text watcher, which
        // updates searchKeyword and the suggestion list again; the cursor is moved to the end and
        // the keyboard stays up, but no search runs until the search action.
        suggestionHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                searchKeyword = ((TextView) v.findViewById(R.id.tvItem)).getText().toString();
                searchViewEt.setText(searchKeyword);
                Selection.setSelection(searchViewEt.getText(), searchKeyword.length());
                Utils.showSoftKeyboard(mContext, searchViewEt);
            }
        });

        // Hides the keyboard once per drag. A scroll state of 1 is SCROLL_STATE_TOUCH_SCROLL.
        // isScrollStarted stops repeated hides during one drag and is cleared when scrolling
        // returns to idle.
        suggestionHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;
            private boolean isScrollStarted = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                isScrollCompleted();
                Log.i("SelectContact", "scrollState: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScrollStarted && scrollState == 1) {
                    isScrollStarted = true;
                    Utils.hideSoftKeyboardWithoutReq(GlobalSearchFragment.this, view);
                }
            }

            private void isScrollCompleted() {
                if (this.scrollState == SCROLL_STATE_IDLE) {
                    isScrollStarted = false;
                }
            }
        });

        // Same once-per-drag keyboard hiding for the result list.
        globalSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;
            private boolean isScrollStarted = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                isScrollCompleted();
                Log.i("SelectContact", "scrollState: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScrollStarted && scrollState == 1) {
                    isScrollStarted = true;
                    Utils.hideSoftKeyboardWithoutReq(GlobalSearchFragment.this, view);
                }
            }

            private void isScrollCompleted() {
                if (this.scrollState == SCROLL_STATE_IDLE) {
                    isScrollStarted = false;
                }
            }
        });
    }


    // Each resume that is not during a search starts from fresh, empty lists. It also looks up the
    // progress wheel, which Searching.onPreExecute needs. It then either clears the screen, when
    // isClearList was set by another class, or reruns the search for the text still in the box.
    @Override
    protected void onResume() {

        super.onResume();
        // While a search task is running, the lists are not replaced here; doInBackground is
        // filling the lists it made.
        if (!isSearching) {
            globalSearch = new GlobalSearch();
            searchResultList = new ArrayList<>();
            asGlobalSearchList = new ArrayList<>();
            chatGlobalSearchList = new ArrayList<>();
            taskGlobalSearchList = new ArrayList<>();
            groupItemList = new ArrayList<GroupItem>();
            groupIdList = new ArrayList<>();
            loading = (ProgressWheel) findViewById(R.id.loading);

            // Clearing the text fires the text watcher first; the empty lists are then pushed to
            // the adapter so no stale groups remain.
            if (isClearList && globalSearchListView != null) {
                searchViewEt.setText("");
                setAdapterOnView(searchResultList, asGlobalSearchList, taskGlobalSearchList, chatGlobalSearchList);
                isClearList = false;

            } else {
                // A rerun on return sets isRefresh, so setAdapterOnView keeps the current scroll
                // position and the groups' expanded state instead of jumping to the top.
                searchKeyword = searchViewEt.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    isRefresh = true;
                    new Searching(searchKeyword).execute();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Reacts only to the keyboard's search action. Returning false lets the editor carry on with
    // its default handling as well.
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A search started by hand cancels any pending refresh that onActivityResult would
            // otherwise run.
            refreshList = Boolean.FALSE;
            searchKeyword = searchViewEt.getText().toString().trim();
            // As a side effect, the raw trimmed text is copied to a global logger setting. A match
            // on one fixed keyword, ignoring case, also switches on two session-wide call flags.
            Commons.APP_LOGGER_ON_OFF = searchViewEt.getText().toString().trim();
            // Saves the keyword so onCreate can restore it next time.
            EDPreferenceHelper.getPreferences().setStringValue("search_keyword", searchKeyword);
            EDPreferences edPreferences = new EDPreferences();
            if (Commons.APP_LOGGER_ON_OFF.equalsIgnoreCase("Skypecall")) {
                Commons.SKYPE_ON_OFF_FLAG = true;
                EwpSession.getSharedInstance().setInternationalCall(true);
            }
            //filter view and suggestion history view

            llResult.setVisibility(View.VISIBLE);


            llSuggestionHistory.setVisibility(View.GONE);
            globalSearchListView.setVisibility(View.VISIBLE);

            //result view
            searchKeyword = searchViewEt.getText().toString().trim();
            // An empty box only switches the panels; no task is started.
            if (!TextUtils.isEmpty(searchKeyword)) {
                new Searching(searchKeyword).execute();
            }
            // Hides the keyboard so the results are not covered.
            Utils.hideSoftKeyboard(mContext, searchViewEt);
        }
        return false;
    }

    /**
     * Runs the directory search for the keyword and stores the ranked results in searchResultList.
     *
     * @param searchKey     the search keyword
     * @param subModuleType the sub module the search is restricted to
     */
    private void makeGlobalSearch(String searchKey, int subModuleType) {
        // Runs on the Searching background thread. fetchRankingResultSet sits in its own try
        // block, so a failure there does not stop the ranked lookup below.
        try {
            new GlobalSearchData().fetchRankingResultSet(searchKey, subModuleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An empty key clears the people list in place instead of querying.
            if (searchKey.length() == 0) {
                if (searchResultList != null) {
                    searchResultList.clear();
                }
            } else {

                new GlobalSearchData().getRanking(searchKey);
                // The key is normalised before ranking: trimmed, runs of spaces collapsed to one,
                // and lower-cased in the device locale. For example, "  John   Smith " becomes
                // "john smith". getRanking above receives the key unchanged.
                searchResultList = globalSearch.getSearchResultListWithRanking(searchKey.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault()));
            }

        } catch (EwpException ex) {
            ex.printStackTrace();
        }
    }

    // Passes the list references to the adapter, which rebuilds its groups from them. A fresh
    // search scrolls to the top and expands every group, while a refresh leaves both as they were.
    private void setAdapterOnView(List<GlobalSearch> searchResultList, List<ASGlobalSearch> asGlobalSearchList, List<TaskGlobalSearch> taskGlobalSearchList, List<ChatGlobalSearch> chatGlobalSearchList) {
        if (this.adapter != null) {
            this.adapter.setData(searchResultList, asGlobalSearchList, taskGlobalSearchList, chatGlobalSearchList);
            adapter.notifyDataSetChanged();
            if (!isRefresh) {
                this.globalSearchListView.setSelection(0);
            }
        } else {
            // Fallback for when no adapter exists yet; setFilters normally creates it.
            adapter = new GlobalSearchListAdapter(mContext, globalSearchListView);
            adapter.setData(searchResultList, asGlobalSearchList, taskGlobalSearchList, chatGlobalSearchList);
            this.globalSearchListView.setAdapter(adapter);
        }
        // isRefresh applies to exactly one call: it is cleared here after skipping the expansion.
        if (!isRefresh) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                this.globalSearchListView.expandGroup(i);
            }
        } else {
            isRefresh = false;
        }
    }

    // A list counts as empty when it is null or has no items. The "no result" text appears only
    // when all four are empty. The list stays visible either way, so the filter header in it can
    // still be reached.
    private void ifNoDataFound(List<GlobalSearch> searchResultList, List<ASGlobalSearch> asGlobalSearchList, List<TaskGlobalSearch> taskGlobalSearchList, List<ChatGlobalSearch> chatGlobalSearchList) {
        if ((searchResultList == null || searchResultList.isEmpty()) && (asGlobalSearchList == null || asGlobalSearchList.isEmpty()) && (taskGlobalSearchList == null || taskGlobalSearchList.isEmpty()) && (chatGlobalSearchList == null || chatGlobalSearchList.isEmpty())) {
            tvNoDataMsg.setText(getResources().getString(R.string.CommonNoResultFound));
            tvNoDataMsg.setVisibility(View.VISIBLE);
            globalSearchListView.setVisibility(View.VISIBLE);
        } else {
            tvNoDataMsg.setVisibility(View.GONE);
            globalSearchListView.setVisibility(View.VISIBLE);
        }
        // The adapter's setData calls isEmpty on each list, so the lists are handed over only when
        // all four are non-null.
        if (searchResultList != null && asGlobalSearchList != null && taskGlobalSearchList != null && chatGlobalSearchList != null) {
            setAdapterOnView(searchResultList, asGlobalSearchList, taskGlobalSearchList, chatGlobalSearchList);
        }
    }

    // Expandable adapter with up to four groups, built in setData in the fixed order People, Post,
    // Chat, Tasks and only for lists that have items. Each child row inflates one layout holding
    // all four panels, and binding shows the panel that matches its group's title.
    public class GlobalSearchListAdapter extends GroupListView.AnimatedExpandableListAdapter implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

        /**
         * View types for chat rows: CHAT_SECTION rows show a section header above the row,
         * CHAT_ROW rows do not.
         */
        private final int CHAT_SECTION = 0;
        private final int CHAT_ROW = 1;
        private Context context;
        List<GroupItem> groupItemList;
        private List<GlobalSearch> listOfGlobalSearch;
        private List<ASGlobalSearch> asListOfGlobalSearch;
        private List<TaskGlobalSearch> taskListOfGlobalSearch;
        private List<ChatGlobalSearch> chatGlobalSearchList;
        /**
         * One slot per group, set to 1 when it is expanded and 0 when it is collapsed; it is
         * reallocated on every setData.
         */
        private int[] groupStatus;

        private GroupListView globalSearchListView;


        /**
         * Registers itself as the list's expand and collapse listener; setData registers it again.
         */
        public GlobalSearchListAdapter(Context context, GroupListView globalSearchListView) {
            this.context = context;
            this.globalSearchListView = globalSearchListView;
            groupItemList = new ArrayList<GroupItem>();
            setListEvent();

        }

        /**
         * All four lists must be non-null. A group is added only for a non-empty list, and its
         * childItems refers to that same list object, not a copy.
         */
        public void setData(List<GlobalSearch> searchResultList, List<ASGlobalSearch> asGlobalSearchList, List<TaskGlobalSearch> taskGlobalSearchList, List<ChatGlobalSearch> chatGlobalSearchList) {
            this.listOfGlobalSearch = searchResultList;
            this.asListOfGlobalSearch = asGlobalSearchList;
            this.taskListOfGlobalSearch = taskGlobalSearchList;
            this.chatGlobalSearchList = chatGlobalSearchList;

            groupItemList.clear();

            if (!searchResultList.isEmpty()) {
                GroupItem People = new GroupItem(getString(R.string.PFPeople));
                People.childItems = searchResultList;
                groupItemList.add(People);
            }


            if (!asGlobalSearchList.isEmpty()) {
                GroupItem Post = new GroupItem(getString(R.string.PFActivityStreamPost));
                Post.childItems = asGlobalSearchList;
                groupItemList.add(Post);
            }

            if (!chatGlobalSearchList.isEmpty()) {
                GroupItem Chat = new GroupItem(getString(R.string.PFLeftDrawerChat));
                Chat.childItems = chatGlobalSearchList;
                groupItemList.add(Chat);

            }

            if (!taskGlobalSearchList.isEmpty()) {
                GroupItem Tasks = new GroupItem(getString(R.string.PFLeftDrawerTasks));
                Tasks.childItems = taskGlobalSearchList;
                groupItemList.add(Tasks);
            }


            // A new array sized to the new group count, so every group starts marked as collapsed
            // and the expand callbacks can index it.
            groupStatus = new int[groupItemList.size()];
            setListEvent();
        }

        @Override
        public void onGroupExpand(int groupPosition) {
            // groupPosition must be below the group count from the last setData, or the array
            // index fails.
            groupStatus[groupPosition] = 1;
        }

        @Override
        public void onGroupCollapse(int groupPosition) {
            groupStatus[groupPosition] = 0;
        }

        private void setListEvent() {
            globalSearchListView.setOnGroupExpandListener(this);
            globalSearchListView.setOnGroupCollapseListener(this);
        }

        /**
         * Decides whether a chat row starts a section: the first row always does, and a later row
         * does when its sectionName differs from the row before it, compared ignoring case. For
         * example, sections [Chats, Chats, Groups] give SECTION, ROW, SECTION.
         * getChatGlobalSearchData orders the list by section, so each section gets exactly one
         * header.
         */
        public int getItemViewType(int position) {

            ChatGlobalSearch data = chatGlobalSearchList.get(position);
            ChatGlobalSearch data1 = position == 0 ? data : chatGlobalSearchList.get(position - 1);
            if (position == 0) {
                return CHAT_SECTION;
            } else if (chatGlobalSearchList.size() > 1) {
                if (!data.sectionName.equalsIgnoreCase(data1.sectionName)) {
                    return CHAT_SECTION;
                }
                return CHAT_ROW;
            }
            return CHAT_SECTION;
        }

        /**
         * Rows are recycled through the ChildHolder tag, so every branch below sets all four
         * panels' visibility and reattaches its click listener. A reused view may come from
         * another group.
         */
        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;

            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.global_search_child_item, parent, false);

                childHolder.globalSearchPanel = (RelativeLayout) convertView.findViewById(R.id.globalSearchPanel);
                childHolder.activityStreamPanel = (RelativeLayout) convertView.findViewById(R.id.activityStreamPanel);
                childHolder.first_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.first_RelativeLayout);
                childHolder.llTaskViewContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
                childHolder.chatSearchPanel = (RelativeLayout) convertView.findViewById(R.id.chatSearchPanel);

                childHolder.entityNameTv = (TextView) convertView.findViewById(R.id.entityNameTv);
                childHolder.entityNameTv.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.entityResultTv = (TextView) convertView.findViewById(R.id.entityResultTv);
                childHolder.entityResultTv.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.profile_image_view_as = (BezelImageView) convertView.findViewById(R.id.profile_image_view_as);
                childHolder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
                childHolder.footerPanel = (FrameLayout) convertView.findViewById(R.id.footerPanel);
                childHolder.viewDivider = convertView.findViewById(R.id.viewDivider);
                childHolder.tvTaskCreatedDate = (TextView) convertView.findViewById(R.id.tvTaskCreatedDate);
                childHolder.tvTaskDescription = (TextView) convertView.findViewById(R.id.tvTaskDescription);
                childHolder.tvTaskTitle = (TextView) convertView.findViewById(R.id.tvTaskTitle);
                childHolder.postDate = (TextView) convertView.findViewById(R.id.datePost);
                childHolder.firstNameAsTv = (TextView) convertView.findViewById(R.id.first_name_as);
                childHolder.postRecepentsAsTv = (TextView) convertView.findViewById(R.id.post_recepents_as);
                childHolder.descriptionAs = (TextView) convertView.findViewById(R.id.descriptionAs);
                childHolder.postDate.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.firstNameAsTv.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.postRecepentsAsTv.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.descriptionAs.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.tvTaskCreatedDate.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.tvTaskDescription.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.tvTaskTitle.setTypeface(EdApplication.HELVETICA_NEUE);

                childHolder.txtThreadName = (TextView) convertView.findViewById(R.id.txtthreadName);
                childHolder.txtThreadName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
                childHolder.txtPersonName = (TextView) convertView.findViewById(R.id.txtpersonName);
                childHolder.txtPersonName.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
                childHolder.txtMessage.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.txtTime = (TextView) convertView.findViewById(R.id.txttime);
                childHolder.txtTime.setTypeface(EdApplication.HELVETICA_NEUE);
                childHolder.image = (BezelImageView) convertView.findViewById(R.id.profile_image_view_chat);
                childHolder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
                childHolder.headerName = (TextView) convertView.findViewById(R.id.headerName);
                childHolder.headerName.setTypeface(EdApplication.HELVETICA_NEUE);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            // The group is identified by comparing its title with the same string resources
            // setData used, ignoring case, so those titles and these checks must stay in step.
            if (getString(R.string.PFPeople).equalsIgnoreCase(this.groupItemList.get(groupPosition).title)) {
                // Setting thumbnail
                final GlobalSearch globalSearchObj = listOfGlobalSearch.get(childPosition);

                /* setting profile image view */
                if (globalSearchObj != null) {
                    // Initials for the avatar come from the first word of the full name and the
                    // separate last name. An empty part falls back to "N" or "A", so "Ana" with no
                    // last name gives "Ana" and "A".
                    String firstName = "", lastName = "";
                    if (globalSearchObj.getFullName() != null && !"".equals(globalSearchObj.getFullName().toString())) {
                        firstName = globalSearchObj.getFullName().split(" ")[0].trim();
                        lastName = globalSearchObj.getLastName();
                        if (TextUtils.isEmpty(firstName))
                            firstName = "N";
                        if (TextUtils.isEmpty(lastName))
                            lastName = "A";

                    }
                    String source = "AllEmployee";

                    // Departments, teams and locations get their own thumbnail source and no
                    // initials.
                    if ("Department".equalsIgnoreCase(globalSearchObj.getSearchEntityName())) {
                        source = "Department";
                        firstName = "";
                        lastName = "";
                    } else if ("Team".equalsIgnoreCase(globalSearchObj.getSearchEntityName())) {
                        source = "Team";
                        firstName = "";
                        lastName = "";
                    } else if ("Location".equalsIgnoreCase(globalSearchObj.getSearchEntityName())) {
                        source = "Location";
                        firstName = "";
                        lastName = "";
                    }
                    Utils.setThumbnailOfEntity(mContext, firstName, lastName, globalSearchObj.getThumbnailId(), globalSearchObj.getFileName(), childHolder.mCurrentProfileView, source);
                }
                //Setting information
                if (globalSearchObj != null) {
                    childHolder.footerPanel.setVisibility(View.GONE);
                    childHolder.globalSearchPanel.setVisibility(View.VISIBLE);
                    // The name is HTML-encoded before the keyword is wrapped in bold tags, so
                    // characters such as < in a name show as text after Html.fromHtml.
                    final String name = TextUtils.htmlEncode(globalSearchObj.getFullName());
                    childHolder.entityNameTv.setText(Html.fromHtml(GlobalSearch.boldSearchKey(searchKeyword, name)));
                    childHolder.entityResultTv.setText(Html.fromHtml(getSpannableString(searchKeyword, globalSearchObj)));
                }
                //Redirecting to detail/Info page
                childHolder.globalSearchPanel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        handleClick(globalSearchObj.getEntityId().toString(), globalSearchObj.getSearchEntityName());
                    }
                });
                childHolder.globalSearchPanel.setVisibility(View.VISIBLE);
                childHolder.activityStreamPanel.setVisibility(View.GONE);
                childHolder.llTaskViewContainer.setVisibility(View.GONE);
                childHolder.chatSearchPanel.setVisibility(View.GONE);
            } else if (getString(R.string.PFActivityStreamPost).equalsIgnoreCase(this.groupItemList.get(groupPosition).title)) {
                try {
                    final ASGlobalSearch asGlobalSearchObj = asListOfGlobalSearch.get(childPosition);
                    if (asGlobalSearchObj != null) {
                        if (asGlobalSearchObj.getSenderFullName() != null && !"".equalsIgnoreCase(asGlobalSearchObj.getSenderFullName())) {
                            childHolder.firstNameAsTv.setText(Html.fromHtml(GlobalSearch.boldSearchKey(searchKeyword, TextUtils.htmlEncode(asGlobalSearchObj.getSenderFullName()))));
                        }

                        // Recipients are shown when the list has text or the post went to
                        // everyone. count is the number of raw delimiter parts, taken before
                        // encoding and bolding, and is handed to the formatting helper along with
                        // the names.
                        if ((!TextUtils.isEmpty(asGlobalSearchObj.getReceiverNameList().trim())) || (asGlobalSearchObj.isAllEmployee())) {
                            int count = asGlobalSearchObj.getReceiverNameList().trim().split(Utils.delimiter).length;
                            List<String> temp = Arrays.asList(GlobalSearch.boldSearchKey(searchKeyword, TextUtils.htmlEncode(asGlobalSearchObj.getReceiverNameList()).trim()).split(Utils.delimiter));
                            List<String> allRecepientName = new ArrayList<String>(temp);
                            // A last entry that is blank after trimming is removed, so it does not
                            // count as a recipient.
                            if ((allRecepientName.size() > 0)
                                    && allRecepientName.get(allRecepientName.size() - 1).trim().length() == 0)
                                allRecepientName.remove(allRecepientName.get(allRecepientName.size() - 1));

                            // Posts to everyone list the all-employee room name first, with the
                            // keyword bolded in it.
                            if(asGlobalSearchObj.isAllEmployee()){
                                String roomName = getResources().getString(R.string.ChatAllEmployeeRoomName);
                                allRecepientName.add(0, GlobalSearch.boldSearchKey(searchKeyword, roomName));
                            }

                            childHolder.postRecepentsAsTv.setText(Html.fromHtml(Utils.getRecipientStringwithoutboldOther(GlobalSearchFragment.this, allRecepientName, count) + "\n"));
                            // When the value from Utils.getConfigurationForUser is above 1.29,
                            // tighter paddings are applied. Each is given in dp and cast to px
                            // with truncation; at a density of 2.0, for example, 6 dp becomes 12
                            // px and -1 dp becomes -2 px.
                            if (Utils.getConfigurationForUser(getContentResolver(), getResources().getConfiguration()) > 1.29) {
                                int paddingTopPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                                int paddingTopPx2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                                int paddingTopPx3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                                int paddingTopPx4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                                int paddingBottomPx1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1, getResources().getDisplayMetrics());
                                childHolder.first_RelativeLayout.setPadding(0, paddingTopPx, 0, 0);
                                childHolder.firstNameAsTv.setPadding(0, paddingTopPx3, 0, 0);
                                childHolder.postRecepentsAsTv.setPadding(0, 0, 0, paddingBottomPx1);
                                // With more than three recipients, the description's top padding
                                // becomes negative so it sits closer to the longer recipient line.
                                if (allRecepientName.size() > 3) {
                                    childHolder.descriptionAs.setPadding(0, paddingBottomPx1, 0, paddingTopPx3 + paddingTopPx4);
                                } else {
                                    childHolder.descriptionAs.setPadding(0, paddingTopPx2, 0, paddingTopPx3 + paddingTopPx4);
                                }
                            } else if (allRecepientName.size() > 3) {
                                int paddingBottomPx1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1, getResources().getDisplayMetrics());

                                childHolder.postRecepentsAsTv.setPadding(0, 0, 0, paddingBottomPx1);
                                childHolder.descriptionAs.setPadding(0, paddingBottomPx1, 0, 0);
                            }


                        } else {
                            // With no recipients and no everyone flag, the line reads "To"
                            // followed by the all-employee room name.
                            childHolder.postRecepentsAsTv.setText(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.CommonTo) + " </font>" + GlobalSearch.boldSearchKey(searchKeyword, getResources().getString(R.string.ChatAllEmployeeRoomName))));
                            if (Utils.getConfigurationForUser(getContentResolver(), getResources().getConfiguration()) > 1.29) {
                                int paddingTopPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                                int paddingTopPx2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                                int paddingTopPx3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                                int paddingTopPx4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                                int paddingBottomPx1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1, getResources().getDisplayMetrics());
                                childHolder.first_RelativeLayout.setPadding(0, paddingTopPx, 0, 0);
                                childHolder.firstNameAsTv.setPadding(0, paddingTopPx3, 0, 0);
                                childHolder.postRecepentsAsTv.setPadding(0, 0, 0, paddingBottomPx1);
                                childHolder.descriptionAs.setPadding(0, paddingTopPx2, 0, paddingTopPx3 + paddingTopPx4);

                            }

                        }
                        StringBuilder postTextBuilder = new StringBuilder();
                        // The post text is shown when it matched the keyword. Otherwise it is
                        // shown only for posts without attachments, so attachment-only matches
                        // show the file line instead.
                        if (asGlobalSearchObj.isMatchPostText()) {
                            if (!TextUtils.isEmpty(asGlobalSearchObj.getTextMessage().trim())) {
                                String msg = getDescriptionText(asGlobalSearchObj.getTextMessage());
                                String descMsg = GlobalSearch.boldSearchKey(searchKeyword, TextUtils.htmlEncode(msg));
                                postTextBuilder.append(descMsg);
                            }
                        } else if ((TextUtils.isEmpty(asGlobalSearchObj.getAttachmentFiles().trim())) && (!TextUtils.isEmpty(asGlobalSearchObj.getTextMessage().trim()))) {
                            String msg = getDescriptionText(asGlobalSearchObj.getTextMessage());
                            String descMsg = GlobalSearch.boldSearchKey(searchKeyword, TextUtils.htmlEncode(msg));
                            postTextBuilder.append(descMsg);
                        }


                        // Attachments go on their own line: a fixed label for an image or video,
                        // otherwise the file names, encoded and bolded.
                        if ((asGlobalSearchObj.getAttachmentFiles() != null) && ((!TextUtils.isEmpty(asGlobalSearchObj.getAttachmentFiles().trim())))) {
                            if (postTextBuilder.length() > 0)
                                postTextBuilder.append("<br>");
                            int mediaId = Utils.getMediaTypeByFileName(asGlobalSearchObj.getAttachmentFiles()).getId();
                            if (mediaId == MediaType.IMAGE.getId()) {
                                postTextBuilder.append(getResources().getString(R.string.CommonAttachmentImage));
                            } else if (mediaId == MediaType.VIDEO.getId()) {
                                postTextBuilder.append(getResources().getString(R.string.CommonAttachmentVideo));
                            } else {
                                postTextBuilder.append(GlobalSearch.boldSearchKey(searchKeyword, TextUtils.htmlEncode(asGlobalSearchObj.getAttachmentFiles())));

                            }

                        }
                        // The description view is hidden when there is neither text nor an
                        // attachment line.
                        if (postTextBuilder.toString().length() > 0) {
                            childHolder.descriptionAs.setVisibility(View.VISIBLE);
                            childHolder.descriptionAs.setText(Html.fromHtml(postTextBuilder.toString().trim().toString()));

                        } else {
                            childHolder.descriptionAs.setVisibility(View.GONE);
                        }



                        String dateString = "";
                        try {
                            // The stored timestamp has seven fractional digits. They are cut to
                            // three, parsed as UTC and shown as a long date plus a short time; a
                            // parse failure leaves the date blank.
                            Date returnedDAte = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond((asGlobalSearchObj.getPostCreatedDate())));
                            dateString = Utils.formatDate(mContext, returnedDAte, DateStyleEnum.StyleType.LONG);
                            dateString = dateString.trim().toString() + " " + Utils.formatTime(mContext, returnedDAte, TimeStyleEnum.StyleType.SHORT);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        childHolder.postDate.setText(dateString);

                        childHolder.postDate.setVisibility(View.VISIBLE);

                        String firstName = "", lastName = "";
                        //set profile image

                        if (asGlobalSearchObj.getSenderFullName() != null && !"".equals(asGlobalSearchObj.getSenderFullName().toString())) {
                            firstName = asGlobalSearchObj.getSenderFullName().split(" ")[0].trim();
                            lastName = asGlobalSearchObj.getSenderLastName();
                            if (TextUtils.isEmpty(firstName))
                                firstName = "N";
                            if (TextUtils.isEmpty(lastName))
                                lastName = "A";

                        }
                        String sslName = firstName;
                        String sslLastName = lastName;

                        // With no thumbnail id, or one equal to Utils.emptyUUID(), the avatar is
                        // drawn from the initials; otherwise the stored thumbnail is loaded. Both
                        // paths need a non-empty first name.
                        String sId = asGlobalSearchObj.getSenderThumbnailId().toString();
                        if (sId == null || "".equals(sId) || com.pelnevio.platform.utils.Utils.emptyUUID().toString().equals(sId)) {
                            if (sslName != null && !"".equalsIgnoreCase(sslName)) {
                                childHolder.profile_image_view_as.setImageDrawable(Utils.getTextDrawableByName(sslName, sslLastName));
                            }
                        } else {
                            if (sslName != null && !"".equalsIgnoreCase(sslName)) {
                                Utils.setThumbnailOfEntity(mContext, sslName, sslLastName, asGlobalSearchObj.getSenderThumbnailId().toString(), asGlobalSearchObj.getSenderFileName(), childHolder.profile_image_view_as, "AllEmployee");
                            }
                        }

                    }
                    //Redirecting to detail/Info page
                    childHolder.activityStreamPanel.setOnClickListener(new View.OnClickListener() {


                        public void onClick(View arg0) {
                            // A tap opens the post through a deep link, using the POST_MESSAGE
                            // entity type and the post's message id.
                            BranchDeepLinkUtility.createModelAndRedirect(EDEntityType.POST_MESSAGE.getId(), asGlobalSearchObj.getPostMessageId().toString(), EDNotificationLog.NONE.getId(), "");

                        }

                    });
                    childHolder.globalSearchPanel.setVisibility(View.GONE);
                    childHolder.activityStreamPanel.setVisibility(View.VISIBLE);
                    childHolder.llTaskViewContainer.setVisibility(View.GONE);
                    childHolder.chatSearchPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (getString(R.string.PFLeftDrawerTasks).equalsIgnoreCase(this.groupItemList.get(groupPosition).title)) {
                final TaskGlobalSearch taskGlobalSearch = taskListOfGlobalSearch.get(childPosition);
                if (taskGlobalSearch != null) {
                    // The description is set only when the task has a title. An empty description
                    // is set to "" so a recycled row does not show old text.
                    if (taskGlobalSearch.getTitle() != null && !"".equalsIgnoreCase(taskGlobalSearch.getTitle())) {
                        childHolder.tvTaskTitle.setText(Html.fromHtml(GlobalSearch.boldSearchKey(searchKeyword, TextUtils.htmlEncode(taskGlobalSearch.getTitle()))));
                        if (taskGlobalSearch.getDescription() != null && !TextUtils.isEmpty(taskGlobalSearch.getDescription())) {
                            childHolder.tvTaskDescription.setText(Html.fromHtml(GlobalSearch.boldSearchKey(searchKeyword, TextUtils.htmlEncode(taskGlobalSearch.getDescription()))));
                        } else {
                            childHolder.tvTaskDescription.setText("");
                        }
                    }
                    // The task's due date is converted from UTC to local time and shown in the
                    // short date style.
                    Date date = Utils.getLocalDateFromUTCDate(taskGlobalSearch.getDueDate());
                    childHolder.tvTaskCreatedDate.setText(Utils.formatDate(GlobalSearchFragment.this, date, DateStyleEnum.StyleType.SHORT));
                }
                //Redirecting to detail/Info page

                childHolder.llTaskViewContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // A tap opens the task through a deep link, using the TASKS entity type
                        // and the task id.
                        BranchDeepLinkUtility.createModelAndRedirect(EDEntityType.TASKS.getId(), taskGlobalSearch.getTaskId().toString(), EDNotificationLog.NONE.getId(), "");
                    }
                });
                childHolder.globalSearchPanel.setVisibility(View.GONE);
                childHolder.activityStreamPanel.setVisibility(View.GONE);
                childHolder.llTaskViewContainer.setVisibility(View.VISIBLE);
                childHolder.chatSearchPanel.setVisibility(View.GONE);
            } else if (getString(R.string.PFLeftDrawerChat).equalsIgnoreCase(this.groupItemList.get(groupPosition).title)) {
                final ChatGlobalSearch data = chatGlobalSearchList.get(childPosition);
                // Decides below whether this row shows its section header.
                int type = getItemViewType(childPosition);
                if (data != null) {
                    try {

                        // In group threads the message is prefixed with the sender; the current
                        // user is shown with the "You" string instead of their name.
                        if (data.senderName != null && !data.OneToOne) {
                            if (data.senderId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                                childHolder.txtPersonName.setText(context.getString(R.string.ChatYou) + ":");
                            } else if (data.senderName != null) {
                                childHolder.txtPersonName.setText(data.senderName + ":");
                            }
                            childHolder.txtPersonName.setVisibility(View.VISIBLE);
                        } else {
                            childHolder.txtPersonName.setVisibility(View.GONE);
                        }
                        // Custom thread names get the keyword highlighted only in the Chats
                        // section, where the match is on the name. < and > are escaped before
                        // Html.fromHtml so names show as text.
                        if (data.isCustomThreadName()) {
                            final String chatThreadName = data.getChatThreadName();
                            if (!TextUtils.isEmpty(chatThreadName)) {
                                SpannableString ThreadName = new SpannableString(chatThreadName.trim());
                                if (!TextUtils.isEmpty(searchKeyword) && data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                    String htmlQuery = searchKeyword.replace("<", "&lt;").replace(">", "&gt;");
                                    String htmlThreadName = chatThreadName.replace("<", "&lt;").replace(">", "&gt;");
                                    childHolder.txtThreadName.setText(Html.fromHtml(Utils.tealSearchKey(htmlQuery, htmlThreadName.trim())));
                                } else {
                                    childHolder.txtThreadName.setText(Html.fromHtml(Html.toHtml(ThreadName)));
                                }
                            }
                        } else {
                            String threadName = "";
                            // One-to-one threads without a custom name take their display name
                            // from the system thread name through ChatUtils.
                            if (data.OneToOne && !data.isCustomThreadName) {
                                threadName = ChatUtils.getChatThreadName(data.systemThreadName);
                                if (!TextUtils.isEmpty(threadName)) {
                                    threadName = threadName.replace("<", "&lt;").replace(">", "&gt;");
                                    if (!TextUtils.isEmpty(searchKeyword) && data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                        String htmlQuery = searchKeyword.replace("<", "&lt;").replace(">", "&gt;");
                                        childHolder.txtThreadName.setText(Html.fromHtml(Utils.tealSearchKey(htmlQuery, threadName.trim())));
                                    } else {
                                        childHolder.txtThreadName.setText(Html.fromHtml(threadName.trim()));
                                    }
                                }
                            } else {
                                threadName = data.getChatThreadName();
                            }

                            if (!TextUtils.isEmpty(threadName)) {
                                threadName = threadName.replace("<", "&lt;").replace(">", "&gt;");
                                if (!TextUtils.isEmpty(searchKeyword) && data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                    String htmlQuery = searchKeyword.replace("<", "&lt;").replace(">", "&gt;");
                                    childHolder.txtThreadName.setText(Html.fromHtml(Utils.tealSearchKey(htmlQuery, threadName.trim())));
                                } else {
                                    childHolder.txtThreadName.setText(Html.fromHtml(threadName.trim()));
                                }
                            } else {
                                if(!TextUtils.isEmpty(Html.fromHtml(data.getChatThreadName()))) {
                                    threadName = data.getChatThreadName().replace("<", "&lt;").replace(">", "&gt;");
                                    if (!TextUtils.isEmpty(searchKeyword) && data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                        String htmlQuery = searchKeyword.replace("<", "&lt;").replace(">", "&gt;");
                                        childHolder.txtThreadName.setText(Html.fromHtml(Utils.tealSearchKey(htmlQuery, threadName.trim())));
                                    } else {
                                        childHolder.txtThreadName.setText(Html.fromHtml(threadName.trim()));
                                    }
                                }else{
                                    threadName = data.systemThreadName.replace("<", "&lt;").replace(">", "&gt;");
                                    if (!TextUtils.isEmpty(searchKeyword) && data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                        String htmlQuery = searchKeyword.replace("<", "&lt;").replace(">", "&gt;");
                                        childHolder.txtThreadName.setText(Html.fromHtml(Utils.tealSearchKey(htmlQuery, threadName.trim())));
                                    } else {
                                        childHolder.txtThreadName.setText(Html.fromHtml(threadName.trim()));
                                    }
                                }

                            }
                        }

                        // Only the first row of each section shows the section name as a header.
                        if (type == CHAT_SECTION) {
                            childHolder.headerName.setText(data.sectionName);
                            childHolder.headerName.setVisibility(View.VISIBLE);
                        } else {
                            childHolder.headerName.setVisibility(View.GONE);
                        }


                        // Chat and attachment messages get one line when a sender line is shown,
                        // and two lines otherwise.
                        if (!TextUtils.isEmpty(data.getChatTextMessage())) {
                            int msgType = data.getChatMessageType();
                            if ((msgType == ChatMessageType.CHAT.getId()) || (msgType == ChatMessageType.ATTACHMENT.getId())) {
                                // Set Max line for sender name
                                if (data != null && data.senderName != null && !data.OneToOne) {
                                    childHolder.txtMessage.setMaxLines(1);
                                    childHolder.txtMessage.setMinLines(0);
                                } else {
                                    childHolder.txtMessage.setMinLines(2);
                                    childHolder.txtMessage.setMaxLines(2);
                                }


                                // Messages with mentions are rendered through MentionHelper and
                                // its mention JSON. Other messages get the keyword highlighted
                                // only outside the Chats section, where the match is in the
                                // message text.
                                if (data.isMention) {
                                    MentionHelper mHelper = new MentionHelper(data.getChatTextMessage(), data.mentionJson);
                                    childHolder.txtMessage.setText(mHelper.GenerateSearchText());
                                } else if (!TextUtils.isEmpty(searchKeyword) && !data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                    String htmlValue = data.getChatTextMessage().replace("<", "&lt;").replace(">", "&gt;");
                                    String htmlQuery = searchKeyword.replace("<", "&lt;").replace(">", "&gt;");
                                    childHolder.txtMessage.setText(Html.fromHtml(Utils.tealSearchKey(htmlQuery, htmlValue)));
                                } else {
                                    childHolder.txtMessage.setText(data.getChatTextMessage());
                                }
                            } else {
                                // Every other message type is turned into system message text by
                                // ChatSystemMessages, uses two lines and hides the sender line.
                                childHolder.txtMessage.setMinLines(2);
                                childHolder.txtMessage.setMaxLines(2);
                                if (!TextUtils.isEmpty(searchKeyword) && !data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                    childHolder.txtMessage.setText(Html.fromHtml(Utils.tealSearchKey(searchKeyword, ChatSystemMessages.GetSysMsg(msgType, data.getChatTextMessage(), "", ""))));
                                } else {
                                    childHolder.txtMessage.setText(ChatSystemMessages.GetSysMsg(msgType, data.getChatTextMessage(), "", ""));
                                }
                                childHolder.txtPersonName.setVisibility(View.GONE);
                            }
                            // For attachments the text is replaced by a label for an image or
                            // video, or by the file name with the keyword highlighted.
                            if (msgType == ChatMessageType.ATTACHMENT.getId()) {
                                // Set Max line for sender name
                                if (data != null && data.senderName != null && !data.OneToOne) {
                                    childHolder.txtMessage.setMaxLines(1);
                                    childHolder.txtMessage.setMinLines(0);
                                } else {
                                    childHolder.txtMessage.setMinLines(2);
                                    childHolder.txtMessage.setMaxLines(2);
                                }
                                int mediaType = Utils.getMediaTypeByFileName(data.getChatTextMessage()).getId();
                                if (mediaType == MediaType.IMAGE.getId()) {
                                    childHolder.txtMessage.setText(R.string.CommonAttachmentImage);
                                } else if (mediaType == MediaType.VIDEO.getId()) {
                                    childHolder.txtMessage.setText(R.string.CommonAttachmentVideo);
                                } else {
                                    if (!TextUtils.isEmpty(searchKeyword) && !data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                        String htmlValue = data.getChatTextMessage().replace("<", "&lt;").replace(">", "&gt;");
                                        String htmlQuery = searchKeyword.replace("<", "&lt;").replace(">", "&gt;");
                                        childHolder.txtMessage.setText(Html.fromHtml(Utils.tealSearchKey(htmlQuery, htmlValue)));
                                    } else {
                                        childHolder.txtMessage.setText(data.getChatTextMessage());
                                    }
                                }
                            }
                        } else {
                            // An empty message leaves a blank line and writes a log entry.
                            childHolder.txtMessage.setText("");
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "Chat Message Data For Thread " + data.getChatTextMessage());
                        }


                        if (data.getCreatedAt() != null) {
                            // getDate shows today's messages as a time, yesterday's with the
                            // yesterday string, those from the last week as a day name, and older
                            // ones as a date.
                            childHolder.txtTime.setText(getDate(data.getCreatedAt()));
                        }

                        String firstName = data.getFirstName();
                        String lastName = data.getLastName();
                        String source = "AllEmployee";
                        // set thumbnail image
                        switch (data.getThreadType()) {
                            case 1: {
                                if (!data.OneToOne) {
                                    source = "CHATTHREADTHUMBNAIL";
                                    firstName = "";
                                    lastName = "";
                                }
                                break;
                            }
                            case 5: {
                                source = "CHATROOMTHUMBNAIL";
                                firstName = "";
                                lastName = "";
                                break;
                            }
                        }


                        // The avatar appears only when there is no keyword or the row is in the
                        // Chats section. A cached <threadId>.jpg under the app's chat folder on
                        // external storage is decoded and shown when it exists.
                        if (TextUtils.isEmpty(searchKeyword) || data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                            childHolder.image.setVisibility(View.VISIBLE);
                            String path = Environment.getExternalStorageDirectory() + File.separator + Utils.DIR_CONNECT + File.separator + Utils.DIR_CHAT + File.separator + data.getChatThreadId() + ".jpg";

                            File image = new File(path);
                            if (image.exists()) {
                                Bitmap bm = BitmapFactory.decodeFile(path);
                                childHolder.image.setImageBitmap(bm);
                            } else {
                                // For one-to-one threads the initials come from the display name
                                // split on spaces. "Ana Silva" gives "Ana" and "Silva"; "Ana"
                                // gives "Ana" and "".
                                if (data.OneToOne) {
                                    String threadName = ChatUtils.getChatThreadName(data.systemThreadName);
                                    String[] Names = threadName.split(" ");
                                    firstName = Names[0];
                                    lastName = Names.length > 1 ? Names[1] : "";
                                }
                                Utils.setThumbnailOfEntity(context, firstName, lastName, data.getThumbnailId(), data.fileName, childHolder.image, source);
                            }
                        } else {
                            childHolder.image.setVisibility(View.GONE);
                        }

                        childHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // ignore repeated taps within 1.5 seconds
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();


                                // The chat Singleton is prepared before the thread screen opens:
                                // it gets this activity as its context and the create flag.
                                ctx = GlobalSearchFragment.this;
                                Singleton chatSingleton = Singleton.getInstance();
                                chatSingleton.setContextString(ctx);
                                Singleton.setOncreate(true);
                                String entityId = data.getSourceEntityId();
                                String entityType = data.getSourceEntityType();
                                try {

                                    // Only chat rooms and ad hoc threads update the Singleton's
                                    // thread type; other types leave the value already stored
                                    // there.
                                    if (data.getThreadType() == ChatThreadType.CHATROOM.getId()) {
                                        Singleton.setThreadType(ChatThreadType.CHATROOM);
                                    } else if (data.getThreadType() == ChatThreadType.ADHOC.getId()) {
                                        Singleton.setThreadType(ChatThreadType.ADHOC);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(GlobalSearchFragment.this, ChatGroupMessageThread.class);
                                // CLEAR_TOP reuses an existing thread screen in the task instead
                                // of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("ThreadName", data.getChatThreadName());
                                intent.putExtra("ThreadID", data.getChatThreadId());
                                intent.putExtra("IsActive", data.isActive());
                                intent.putExtra("ThreadType", data.getThreadType());
                                intent.putExtra("IsOneToOne", data.isOneToOne());
                                intent.putExtra("IsCustom", data.isCustomThreadName());
                                intent.putExtra("ChatRoomId", data.getChatRoomId());
                                intent.putExtra("SourceEntityType", entityType);
                                intent.putExtra("SourceEntityId", entityId);
                                intent.putExtra("ThreadDate", ChatUtils.getDate());
                                // A match on a group or file row also passes the message id and a
                                // "From" marker, so the thread can jump to that message.
                                if (!data.sectionName.equalsIgnoreCase(context.getString(R.string.ChatSearchChats))) {
                                    intent.putExtra("ChatMessageId", data.getChatMessageId());
                                    intent.putExtra("From", "StarredChatFragment");
                                }
                                Singleton.setActive(data.isActive());
                                startActivity(intent);

                            }
                        });


                        childHolder.globalSearchPanel.setVisibility(View.GONE);
                        childHolder.activityStreamPanel.setVisibility(View.GONE);
                        childHolder.llTaskViewContainer.setVisibility(View.GONE);
                        childHolder.chatSearchPanel.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        // Any failure while binding a chat row is logged, and the row keeps what
                        // was set before the failure.
                        Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentThreadListAdapter: getView: Exception:  " + EwpException.toString(e.getStackTrace()));
                    }
                }
            }

            // The footer shows under the last child of each group only.
            if (groupItemList.get(groupPosition).childItems.size() - 1 == childPosition) {
                childHolder.footerPanel.setVisibility(View.VISIBLE);
            } else {
                childHolder.footerPanel.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groupItemList.get(groupPosition).childItems.size();
        }

        @Override
        public int getGroupCount() {
            return groupItemList.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            // Returns null for a position past the group count, instead of throwing.
            if (groupItemList.size() > groupPosition)
                return groupItemList.get(groupPosition);
            else
                return null;
        }

        @Override
        public BaseEntity getChild(int groupPosition, int childPosition) {
            return this.groupItemList.get(groupPosition).childItems.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupItem group = this.getGroup(groupPosition);
            GroupHolder gHolder;
            if (convertView == null) {
                gHolder = new GroupHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.global_search_group_item, parent, false);
                gHolder.textTitle = (TextView) convertView.findViewById(R.id.globalSearchTextTitle);
                gHolder.textTitle.setTypeface(EdApplication.HELVETICA_NEUE);
                gHolder.imgGroupLogo = (BezelImageView) convertView.findViewById(R.id.imgGroup);
                gHolder.imgPlus = (ImageButton) convertView.findViewById(R.id.imgBtnGlobalSearchExpand);
                convertView.setTag(gHolder);
            } else {
                gHolder = (GroupHolder) convertView.getTag();
            }
            gHolder.imgGroupLogo.setBackgroundResource(R.drawable.white_circular_bg);
            if ((group.title != null) && !"".equals(group.title)) {
                gHolder.textTitle.setText(group.title);
                if (this.groupItemList.get(groupPosition).title == getString(R.string.PFPeople)) {
                    gHolder.imgGroupLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_directory_tealnew));
                } else if (this.groupItemList.get(groupPosition).title == getString(R.string.PFActivityStreamPost)) {
                    gHolder.imgGroupLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_activity_stream_tealnew));
                } else if (this.groupItemList.get(groupPosition).title == getString(R.string.PFLeftDrawerTasks)) {
                    gHolder.imgGroupLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_tasks_tealnew));
                } else if (this.groupItemList.get(groupPosition).title == getString(R.string.PFLeftDrawerChat)) {
                    gHolder.imgGroupLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_tealnew));
                }
            }
            if (group != null) {
                gHolder.textTitle.setText(group.title);
                final GroupHolder holder = gHolder;
                // The arrow button toggles the group with animation and updates its icon at once.
                // The delayed notifyDataSetChanged below redraws the rows after the 300 ms wait.
                gHolder.imgPlus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (globalSearchListView.isGroupExpanded(groupPosition)) {
                            globalSearchListView.collapseGroupWithAnimation(groupPosition);
                            holder.imgPlus.setBackgroundResource(R.drawable.up_button_style);
                            holder.imgPlus.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_up));
                        } else {
                            holder.imgPlus.setBackgroundResource(R.drawable.circle_button_background);
                            holder.imgPlus.setImageDrawable(getResources().getDrawable(R.drawable.arrow_expand));
                            globalSearchListView.expandGroupWithAnimation(groupPosition);

                        }


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();

                            }
                        }, 300);
                    }
                });
            }
            // The icon is resynced with the real expanded state on every bind, because group views
            // are recycled.
            if (globalSearchListView.isGroupExpanded(groupPosition)) {
                gHolder.imgPlus.setBackgroundResource(R.drawable.up_button_style);
                gHolder.imgPlus.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_up));
            } else {
                gHolder.imgPlus.setBackgroundResource(R.drawable.circle_button_background);
                gHolder.imgPlus.setImageDrawable(getResources().getDrawable(R.drawable.arrow_expand));

            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }

    // Filters the people result groups by child name. The query is normalised the same way as in
    // makeGlobalSearch.
    public class ListFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());
            Filter.FilterResults results = new Filter.FilterResults();
            List filteredChildren = new ArrayList<>();
            if (constraint != null && constraint.toString().length() > 0) {
                List<GlobalSearch> filteredGroups = new ArrayList<>();
                synchronized (this) {
                    int matchCount = 0;
                    for (Iterator<GlobalSearch> iterator = searchResultList.iterator(); iterator.hasNext(); ) {
                        GlobalSearch group = iterator.next();
                        GlobalSearch filteredGroup = new GlobalSearch();
                        filteredChildren.clear();
                        for (int i = 0; i < group.getChildItems().size(); i++) {
                            String name;
                            if (group.getChildItems().get(i).getName() != null) {
                                name = group.getChildItems().get(i).getName().toLowerCase();
                            } else {
                                name = "";
                            }
                            // A child matches when its lower-cased name contains the query;
                            // children with no name are treated as an empty name.
                            if (name.contains(query) || name.contains(query) && !FOOTER.equalsIgnoreCase(name)) {
                                filteredChildren.add(group.getChildItems().get(i));
                                matchCount = filteredChildren.size();
                            }
                            // keep the footer row once the group has matches
                            if (matchCount > 0 && FOOTER.equalsIgnoreCase(group.getChildItems().get(i).getName())) {
                                // Once a match exists, a child named Footer is appended and the
                                // scan of that group stops.
                                filteredChildren.add(group.getChildItems().get(i));
                                break;
                            }
                        }
                        // A group is kept only when more than one child was collected, for example
                        // one match plus its footer.
                        if (filteredChildren != null && filteredChildren.size() > 1) {
                            filteredGroup.getChildItems().addAll(filteredChildren);
                            filteredGroup.setGroupType(group.getGroupType());
                            filteredGroups.add(filteredGroup);
                        }
                    }
                    results.count = filteredGroups.size();
                    results.values = filteredGroups;
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        }
    }

    // Builds the people row's detail lines as HTML. Job title, nickname and email appear only when
    // they contain the keyword, ignoring case. Reports-to, manager, description, address and notes
    // appear whenever they are not blank, and communication and emergency contacts go through
    // their helpers. Labels pass through Html.fromHtml and are then used as plain text.
    private String getSpannableString(String keywords, GlobalSearch globalSearch) {
        StringBuilder data = new StringBuilder();
        if (globalSearch.getJobTitle() != null && (globalSearch.getJobTitle().trim().length() > 0)
                && globalSearch.getJobTitle().trim().toLowerCase().contains(keywords.toLowerCase())) {
            data.append(Html.fromHtml(getString(R.string.CommonJobTitle)) + ": " + GlobalSearch.boldSearchKey(keywords, TextUtils.htmlEncode(globalSearch.getJobTitle())));
            data.append("<br>");
        }
        if (globalSearch.getNickName() != null && (globalSearch.getNickName().trim().length() > 0)
                && globalSearch.getNickName().trim().toLowerCase().contains(keywords.toLowerCase())) {
            data.append(Html.fromHtml(getString(R.string.CommonNickname)) + ": " + GlobalSearch.boldSearchKey(keywords, TextUtils.htmlEncode(globalSearch.getNickName())));
            data.append("<br>");
        }
        if (globalSearch.getReportTo() != null && (globalSearch.getReportTo().trim().length() > 0)) {
            data.append(Html.fromHtml(getString(R.string.CommonReportsTo)) + ": " +
                    GlobalSearch.boldSearchKey(keywords, TextUtils.htmlEncode(globalSearch.getReportTo())));
            data.append("<br>");
        }
        if (globalSearch.getManager() != null && (globalSearch.getManager().trim().length() > 0)) {
            data.append(Html.fromHtml(getString(R.string.CommonManager)) + ": " +
                    GlobalSearch.boldSearchKey(keywords, TextUtils.htmlEncode(globalSearch.getManager())));
            data.append("<br>");
        }
        if (globalSearch.getCommunication() != null && (globalSearch.getCommunication().trim().length() > 0)) {
            data.append(getCommunicationContact(globalSearch.getSearchEntityName(), GlobalSearch.boldSearchKey(keywords, globalSearch.getCommunication())));
        }
        if (globalSearch.getEmail() != null && (globalSearch.getEmail().trim().length() > 0)
                && globalSearch.getEmail().trim().toLowerCase().contains(keywords.toLowerCase())) {
            data.append(Html.fromHtml(getString(R.string.CommonWorkSubtype)) + ": " + GlobalSearch.boldSearchKey(keywords, globalSearch.getEmail()).trim());
            data.append("<br>");
        }

        if (globalSearch.getDescription() != null && (globalSearch.getDescription().trim().length() > 0)) {
            data.append(Html.fromHtml(getString(R.string.CommonDescription)) + ": " +
                    GlobalSearch.boldSearchKey(keywords, TextUtils.htmlEncode(globalSearch.getDescription())));
            data.append("<br>");
        }
        if (globalSearch.getAddress() != null && (globalSearch.getAddress().trim().length() > 0)) {
            data.append(Html.fromHtml(getString(R.string.CommonAddress)) + ": " +
                    GlobalSearch.boldSearchKey(keywords, TextUtils.htmlEncode(globalSearch.getAddress())));
            data.append("<br>");
        }
        if (globalSearch.getEmergancyContact() != null && (globalSearch.getEmergancyContact().trim().length() > 0)) {
            data.append(getEmergencyContact(globalSearch.getSearchEntityName(), globalSearch.getEmergancyContact()));
        }

        if (globalSearch.getNotes() != null && (globalSearch.getNotes().trim().length() > 0)) {
            data.append(Html.fromHtml(getString(R.string.CommonNote)) + ": " +
                    GlobalSearch.boldSearchKey(keywords, TextUtils.htmlEncode(globalSearch.getNotes())));
            data.append("<br>");
        }

        String finalData = data.toString();
        try {
            // Strips one trailing "<br>". For example, "Job Title: Dev<br>" becomes "Job Title:
            // Dev". A non-empty result shorter than four characters makes substring throw, and the
            // catch keeps it unchanged.
            if (finalData.length() > 0 && finalData.substring(finalData.length() - 4, finalData.length())
                    .equalsIgnoreCase("<br>")) {
                finalData = finalData.substring(0, finalData.length() - 4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return finalData;
    }

    // The input holds a name part and a contact part separated by "|#~#|". Names are split on
    // "||~~||" after removing "Name:", and the contact part loses "Contact Detail:" before
    // GlobalSearch.getCommunication formats it into "~"-separated pieces.
    private String getCommunicationContact(String type, String communication) {
        String contactNo = "", nameCategory[];
        String contactClass[];

        StringBuilder contactBuilder = new StringBuilder();
        String contactArray[] = communication.split("\\|#~#\\|");

        nameCategory = contactArray[0].replaceAll("Name:", "").split("\\|\\|~~\\|\\|");

        // With both parts present, names and pieces are paired by index. A blank name adds just
        // its piece; any other name adds the emergency contact label with the name, then the
        // piece. For example, names [A, B] with pieces "p~q" give "label: A<br>p<br>label:
        // B<br>q<br>". Running out of pieces is caught and logged, and what was built so far is
        // kept.
        if (contactArray.length > 1) {
            contactNo = GlobalSearch.getCommunication(searchKeyword, type, contactArray[1].replaceAll("Contact Detail:", ""));
            contactClass = contactNo.split("~");
            try {

                for (int count = 0; count < nameCategory.length; count++) {
                    if (nameCategory[count].length() == 0) {
                        contactBuilder.append(contactClass[count]);
                        contactBuilder.append("<br>");
                    } else {
                        contactBuilder.append(getString(R.string.EDEditProfileEmergencyContact) + ": " + GlobalSearch.boldSearchKey(searchKeyword, nameCategory[count]) + "<br>"
                                + GlobalSearch.boldSearchKey(searchKeyword, contactClass[count]));
                        contactBuilder.append("<br>");
                    }
                }

            } catch (Exception ex) {
                Log.e("Exception", ex.toString());
            }
        } else if (contactArray.length == 1) {
            // With only one part present, each formatted piece goes on its own line.
            contactNo = GlobalSearch.getCommunication(searchKeyword, type, contactArray[0].replaceAll("Contact Detail:", ""));
            contactClass = contactNo.split("~");
            try {

                for (int count = 0; count < contactClass.length; count++) {
                    contactBuilder.append(contactClass[count].replace(":", ":"));
                    contactBuilder.append("<br>");
                }

            } catch (Exception ex) {
                Log.e("Exception", ex.toString());
            }
        }

        Log.i("TAG", " contactNo: " + contactNo);

        return contactBuilder.toString();
    }

    // Each name segment holds a name followed by "EntityContactId:" and an id. The map keeps the
    // name only when it contains the keyword, ignoring case, and "" otherwise. For example,
    // "JaneEntityContactId:42" with keyword "ja" adds 42 -> Jane.
    private String getEmergencyContact(String type, String contact) {
        Map<String, String> contactMap = new HashMap<String, String>();

        StringBuilder contactBuilder = new StringBuilder();
        String contactArray[] = contact.split("\\|#~#\\|");

        String nameCategory[] = contactArray[0].replaceAll("Name:", "").split("\\|\\|~~\\|\\|");
        for (int i = 0; i < nameCategory.length; i++) {
            int index = nameCategory[i].indexOf("EntityContactId:");
            String name = nameCategory[i].substring(0, index);
            String id = nameCategory[i].replace(name + "EntityContactId:", "");
            if (!name.toLowerCase().contains(searchKeyword.toLowerCase()))
                contactMap.put(id, "");
            else
                contactMap.put(id, name);
        }

        // With no contact part, an empty string goes on, and getEmergencyCommunication then lists
        // only the matching names.
        String communication = (contactArray.length > 1) ? contactArray[1].replace("Contact Detail:", "") : "";

        contactBuilder.append(getEmergencyCommunication(contactMap, communication, type, searchKeyword));

        return contactBuilder.toString();
    }

    private void handleClick(String entityId, String entityType) {
        Intent intent = new Intent(mContext, GroupInfoActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Employee is the default; department, team and location names select their own entity
        // types for the deep link.
        int calledFrom = EDEntityType.EMPLOYEE.getId();
        if ("Department".equalsIgnoreCase(entityType) == true) {
            calledFrom = EDEntityType.DEPARTMENT.getId();
        } else if ("Team".equalsIgnoreCase(entityType) == true) {
            calledFrom = EDEntityType.EMPLOYEE_GROUP.getId();
        } else if ("Location".equalsIgnoreCase(entityType) == true) {
            calledFrom = EDEntityType.LOCATION.getId();
        }

        BranchDeepLinkUtility.createModelAndRedirect(calledFrom, entityId, EDNotificationLog.NONE.getId(), "");
    }

    public String getDescriptionText(String desc) {
        // For example, a 300-character text becomes its first 250 characters plus "..." (253
        // characters), while text of 250 characters or fewer is returned unchanged.
        return (desc.length() > charsLimit) ? (desc.substring(0, charsLimit) + "...") : desc;
    }

    // Runs on the background thread. An empty key clears the list in place. Otherwise results are
    // reordered into Chats, then Groups, then Files, items in any other section are dropped, and
    // the field is replaced with a new CopyOnWriteArrayList. When the query returns nothing, the
    // field keeps the empty list doInBackground set.
    private void getChatGlobalSearchData(String searchKey, int subModuleType) {
        ChatGlobalSearch data = ChatGlobalSearch.createEntity();
        try {

            if (searchKey.length() == 0) {
                if (chatGlobalSearchList != null) {
                    chatGlobalSearchList.clear();
                }
            } else {
                List<ChatGlobalSearch> chatList = data.getChatSearchResultList(searchKey, subModuleType);
                CopyOnWriteArrayList<ChatGlobalSearch> chatTempList = new CopyOnWriteArrayList<>();
                chatTempList.addAll(chatList);
                List<ChatGlobalSearch> chatListTemp = new ArrayList<>();
                List<ChatGlobalSearch> groupListTemp = new ArrayList<>();
                List<ChatGlobalSearch> fileListTemp = new ArrayList<>();

                // order results as chats, then groups, then files
                if (chatTempList != null && chatTempList.size() > 0) {
                    for (int i = 0; i < chatTempList.size(); i++) {
                        ChatGlobalSearch d = chatTempList.get(i);
                        if (d.sectionName.equalsIgnoreCase(getString(R.string.ChatSearchChats))) {
                            chatListTemp.add(d);
                        } else if (d.sectionName.equalsIgnoreCase(getString(R.string.ChatGroups))) {
                            groupListTemp.add(d);
                        } else if (d.sectionName.equalsIgnoreCase(getString(R.string.ChatFiles))) {
                            fileListTemp.add(d);
                        }
                    }
                    chatGlobalSearchList = new CopyOnWriteArrayList<>();
                    chatGlobalSearchList.addAll(chatListTemp);
                    chatGlobalSearchList.addAll(groupListTemp);
                    chatGlobalSearchList.addAll(fileListTemp);
                }
            }

        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    private void getTaskGlobalSearchData(String searchKey) {
        TaskGlobalSearch data = TaskGlobalSearch.createEntity();
        try {

            // Same pattern as the chat search: an empty key clears the existing list, otherwise
            // the field is replaced by the returned list.
            if (searchKey.length() == 0) {
                if (taskGlobalSearchList != null) {
                    taskGlobalSearchList.clear();
                }
            } else {
                taskGlobalSearchList = data.getASSearchResultList(searchKey);

            }

        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches activity stream posts for the keyword and stores them in asGlobalSearchList.
     */
    private void getASGlobalSearchData(String roomName, String searchKey, int subModuleType) {
        // Runs on the background thread. The all-employee room name passed in by
        // globalSearchInModule is forwarded to the post query, and an empty key clears the list
        // instead.
        ASGlobalSearch data = ASGlobalSearch.createEntity();
        try {

            if (searchKey.length() == 0) {
                if (asGlobalSearchList != null) {
                    asGlobalSearchList.clear();
                }
            } else {

                asGlobalSearchList = data.getASSearchResultList(roomName, searchKey, subModuleType);
            }

        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    // Reruns the search for the current keyword only when refreshList was set; otherwise it just
    // redraws the rows. The request codes switch off selected sources. These flags only matter
    // when "All" is unchecked, because doInBackground tests isAll first and then takes the first
    // remaining true flag.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Searching task;
        task = new Searching(searchKeyword);
        if (refreshList) {
            switch (requestCode) {
                case 787:
                case 788:
                case 789:
                case 790:
                    task.isTask = Boolean.FALSE;
                    break;
                case 791:
                    task.isChat = Boolean.FALSE;
                    task.isDirectory = Boolean.FALSE;
                    task.isAS = Boolean.FALSE;

                    break;
                case 792:
                    task.isChat = Boolean.FALSE;
                    task.isDirectory = Boolean.FALSE;
                    task.isTask = Boolean.FALSE;
                    break;

                case 794:
                    task.isAS = Boolean.FALSE;
                    task.isDirectory = Boolean.FALSE;
                    task.isTask = Boolean.FALSE;
                    break;

            }
            // Reset before execute, so a later result without a new request does not search again.
            refreshList = Boolean.FALSE;
            task.execute();
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    // Each contact group is split by "|~~|" into fields tagged SubType:, Type:, Value: and
    // EntityContactId:. "SubType:" is tested before "Type:" because "SubType:" also contains
    // "Type:", so the reverse order would send subtype fields into the type branch.
    private String getEmergencyCommunication(Map<String, String> nameSet, String emergencyContact, String type, String searchKeyword) {

        StringBuilder displayValue = new StringBuilder();
        if (!TextUtils.isEmpty(emergencyContact)) {
            String contactArray[] = emergencyContact.split("\\|~~\\|");

            for (int i = 0; i < contactArray.length; i++) {
                Map<CommunicationType, Map<String, String>> commEntity = new HashMap<CommunicationType, Map<String, String>>();

                String contactIssue[] = contactArray[i].split("~");
                String actualFieldValue = "";
                String id = "";

                int subTypeId = 0, typeId = 0;
                for (int j = 0; j < contactIssue.length; j++) {
                    if (contactIssue[j].indexOf("SubType:") != -1) {
                        subTypeId = Integer.valueOf(contactIssue[j].replace("SubType:", ""));
                    } else if (contactIssue[j].indexOf("Type:") != -1) {
                        typeId = Integer.valueOf(contactIssue[j].replace("Type:", ""));
                    } else if (contactIssue[j].indexOf("Value:") != -1) {
                        actualFieldValue = contactIssue[j].replace("Value:", "");
                    } else if (contactIssue[j].indexOf("EntityContactId:") != -1) {
                        int idIndex = contactIssue[j].indexOf("EntityContactId:");
                        id = contactIssue[j].substring(idIndex + "EntityContactId:".length());
                    }

                    // The entry is recorded once type, subtype, value and id are all known and the
                    // value contains the keyword (a case-sensitive test). The check sits inside
                    // the field loop, so it runs after every field from then on.
                    if (typeId != 0 && actualFieldValue != null && subTypeId != 0 && id != "" && actualFieldValue.contains(searchKeyword)) {

                        CommunicationType commType = CommunicationType.getType(typeId);
                        Map<String, String> subTypeMap = new HashMap<String, String>();

                        if (commType != null) {
                            subTypeMap = commEntity.get(commType);
                            if (subTypeMap != null) {
                                String commSubType = CommunicationType.getSubType(commType, subTypeId);
                                String oldActualValue = subTypeMap.get(commSubType);
                                if (oldActualValue != null) {
                                    if (!oldActualValue.contains(actualFieldValue))
                                        subTypeMap.put(oldActualValue + "|~~|" + actualFieldValue, commSubType);
                                } else
                                    subTypeMap.put(actualFieldValue, commSubType);

                                commEntity.put(commType, subTypeMap);
                            } else {
                                subTypeMap = new HashMap<String, String>();
                                subTypeMap.put(CommunicationType.getSubType(commType, subTypeId), actualFieldValue);
                                subTypeMap.put("EntityContactId", id);
                                commEntity.put(commType, subTypeMap);
                            }
                        }
                    }

                }

                // Formats the collected fields; its second element is the contact id used to find
                // the name.
                Tuple.Tuple2<StringBuilder, String, String> tuple = getCommunicationDisplayValue(commEntity, searchKeyword);

                StringBuilder communicationBuilder = tuple.getT1();


                String categoryName = GlobalSearch.getContactName(nameSet, tuple.getT2());
                // The name is removed once used, so the loop below does not print it a second
                // time.
                nameSet.remove(tuple.getT2());
                if (communicationBuilder.length() > 0) {
                    if (!TextUtils.isEmpty(categoryName)) {
                        displayValue.append(getString(R.string.EDEditProfileEmergencyContact) + ": " + GlobalSearch.boldSearchKey(searchKeyword, categoryName));
                        displayValue.append("~");
                    }
                    displayValue.append(communicationBuilder);
                } else {
                    if (!TextUtils.isEmpty(categoryName)) {
                        displayValue.append(getString(R.string.EDEditProfileEmergencyContact) + ": " + GlobalSearch.boldSearchKey(searchKeyword, categoryName));
                        displayValue.append("~");
                    }
                }
            }
            // Names that matched the keyword but had no contact group left are listed at the end.
            for (String name : nameSet.values())
                if (!TextUtils.isEmpty(name)) {
                    displayValue.append(getString(R.string.EDEditProfileEmergencyContact) + ": " + GlobalSearch.boldSearchKey(searchKeyword, name));
                    displayValue.append("~");
                }

            // The "~" separators become <br> only here, after all the parts are joined.
            return displayValue.toString().replace("~", "<br>");
        } else {
            for (String name : nameSet.values())
                if (!TextUtils.isEmpty(name)) {
                    displayValue.append(getString(R.string.EDEditProfileEmergencyContact) + ": " + GlobalSearch.boldSearchKey(searchKeyword, name));
                    displayValue.append("~");
                }

            return displayValue.toString().replace("~", "<br>");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button hides the keyboard and closes the screen with no transition animation.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideKeyboard(this);
            overridePendingTransition(0, 0);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Keeps the clear icon, the saved keyword and the visible panel in step with the box's text.
    // It never starts a search.
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Shows the clear icon as soon as an edit begins while a keyword exists.
            if (searchKeyword != null && !searchKeyword.equalsIgnoreCase("")) {
                searchViewEt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                searchViewEt.setOnTouchListener(GlobalSearchFragment.this);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            searchKeyword = s.toString().trim();
            // The keyword is saved on every keystroke, so the last typed text survives even
            // without a search.
            EDPreferenceHelper.getPreferences().setStringValue("search_keyword", searchKeyword);

            if (!"".equals(searchViewEt.getText().toString())) {
                searchViewEt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                searchViewEt.setOnTouchListener(GlobalSearchFragment.this);
            } else {
                searchViewEt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                // The touch listener is removed together with the icon, so onTouch never reads a
                // missing right drawable.
                searchViewEt.setOnTouchListener(null);
                //clear the result lists when the search query is empty
                if ((globalSearchListView != null) && (searchResultList != null) && (asGlobalSearchList != null) && (taskGlobalSearchList != null) && (chatGlobalSearchList != null)) {
                    searchResultList.clear();
                    asGlobalSearchList.clear();
                    taskGlobalSearchList.clear();
                    chatGlobalSearchList.clear();
                    setAdapterOnView(searchResultList, asGlobalSearchList, taskGlobalSearchList, chatGlobalSearchList);
                }

            }
            // Typed text shows the suggestion panel filtered by getSuggestionList; an empty box
            // returns to the results.
            if (searchKeyword.length() > 0) {
                tvNoDataMsg.setVisibility(View.GONE);
                llResult.setVisibility(View.GONE);
                llSuggestionHistory.setVisibility(View.VISIBLE);
                setHistoryAdapter(getSuggestionList());
            } else {
                llResult.setVisibility(View.VISIBLE);
                globalSearchListView.setVisibility(View.VISIBLE);
                llSuggestionHistory.setVisibility(View.GONE);
            }

        }
    };

    // type chooses the sources: 0 searches all four, 1 people, 2 posts, 3 chat and 4 tasks. Any
    // other value searches nothing. Runs on the background thread and replaces the result list
    // fields.
    private void globalSearchInModule(String searchKeyword, int type, int subModuleType) {
        Log.i("GlobalSearch", type + " Keyword: " + searchKeyword);

        // A positive sub-module overrides type through this fixed table; values not listed keep
        // the given type. For example, sub-module 9 gives type 3, so only chat is searched.
        if (subModuleType > 0) { // Map the sub module to its search type
            if (subModuleType == 1 || subModuleType == 2 || subModuleType == 3 || subModuleType == 4 || subModuleType == 8 || subModuleType == 10 || subModuleType == 13) {
                type = 1;
            } else if (subModuleType == 5 || subModuleType == 6 || subModuleType == 9 || subModuleType == 11 || subModuleType == 14 || subModuleType == 15) {
                type = 3;
            } else if (subModuleType == 12) {
                type = 2;
            }
        }

        switch (type) {
            case 0:
                makeGlobalSearch(searchKeyword, subModuleType);
                getASGlobalSearchData(getString(R.string.ChatAllEmployeeRoomName), searchKeyword, subModuleType);
                getTaskGlobalSearchData(searchKeyword);
                getChatGlobalSearchData(searchKeyword, subModuleType);
                break;
            case 1: //Directory People Search/
                makeGlobalSearch(searchKeyword, subModuleType);
                break;

            case 2: //Post Search/

                getASGlobalSearchData(getString(R.string.ChatAllEmployeeRoomName), searchKeyword, subModuleType);
                break;

            case 3: //Chat Search
                getChatGlobalSearchData(searchKeyword, subModuleType);
                break;

            case 4:
                getTaskGlobalSearchData(searchKeyword);
                break;
        }
    }

    // One search run. Create it on the UI thread after setFilters, because the constructor reads
    // the radio buttons; its public flags let onActivityResult narrow the search before execute.
    private class Searching extends AsyncTask<Void, Void, Void> {
        String searchData;
        public boolean isAll = true, isChat = true, isAS = true, isDirectory = true, isTask = true, isThisScreen = true;

        public Searching(String list) {
            this.searchData = list;
            isAll = radioAll.isChecked();
            isDirectory = radioPeople.isChecked();
            isAS = radioPost.isChecked();
            isChat = radioChat.isChecked();
            isTask = radioTask.isChecked();
            isThisScreen = radioThisScreen.isChecked();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            tvNoDataMsg.setVisibility(View.GONE);
            isSearching = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                GlobalSearchHistoryData searchHistoryData = new GlobalSearchHistoryData();
                // Any existing entry for this keyword, escaped for SQL, is deleted before the new
                // one is added, so each keyword appears once in history with the newest time.
                // History uses the searchKeyword field, while the search itself uses searchData.
                searchHistoryData.deleteDuplicateRecord(SqlUtils.applyEscapeSequence(searchKeyword));
                GlobalSearchHistory globalSearchHistory = new GlobalSearchHistory();
                globalSearchHistory.setSearchText(searchKeyword);
                globalSearchHistory.setEntityId(UUID.randomUUID());
                globalSearchHistory.setUpdatedAt(new Date());
                globalSearchHistory.setCreatedBy(EwpSession.getSharedInstance().getUserId().toString());
                searchHistoryData.add(globalSearchHistory);
                // New lists, not cleared ones: the adapter shows the last search's lists until
                // onPostExecute hands it these.
                searchResultList = new ArrayList<>();
                asGlobalSearchList = new ArrayList<>();
                taskGlobalSearchList = new ArrayList<>();
                chatGlobalSearchList = new ArrayList<>();

                int value = 0;
                // The first checked option wins, and each named option clears the sub-module. When
                // none of the five is checked, only "this screen" is left, so the sub-module comes
                // from the intent.
                if (isAll) {
                    value = 0;
                    subModuleType = GlobalSearchSubModule.NONE.getId();
                } else if (isDirectory) {
                    value = 1;
                    subModuleType = GlobalSearchSubModule.NONE.getId();
                } else if (isAS) {
                    value = 2;
                    subModuleType = GlobalSearchSubModule.NONE.getId();
                } else if (isChat) {
                    value = 3;
                    subModuleType = GlobalSearchSubModule.NONE.getId();
                } else if (isTask) {
                    value = 4;
                    subModuleType = GlobalSearchSubModule.NONE.getId();
                } else {
                    subModuleType = getIntent().getIntExtra("SubModuleType", 0);

                }
                globalSearchInModule(searchData, value, subModuleType);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // History is reloaded even after a failure, so suggestions include this keyword.
                // This replaces searchHistory on the background thread.
                prepareSearchHistoryList();
            }
            return null;
        }

        /**
         * Runs on the UI thread: it hides the wheel, binds the new lists and clears isSearching,
         * even when binding throws.
         */
        protected void onPostExecute(Void irrelevant) {
            super.onPostExecute(irrelevant);

            try {
                loading.setVisibility(View.GONE);
                ifNoDataFound(searchResultList, asGlobalSearchList, taskGlobalSearchList, chatGlobalSearchList);
                isSearching = false;
            } catch (Exception e) {
                e.printStackTrace();
                isSearching = false;
            }
        }
    }

    // If loading fails, the previous history list is kept.
    private void prepareSearchHistoryList() {
        try {
            GlobalSearchHistoryData globalSearchHistoryData = new GlobalSearchHistoryData();
            searchHistory = globalSearchHistoryData.getGlobalSearchHistory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swallows every touch while the wheel is visible.
        if (loading != null && loading.isShown()) {
            return true;
        } else
            return super.dispatchTouchEvent(event);
    }

    // Converts to device time and compares only formatted short dates, so the time of day is
    // ignored. Today gives the time, yesterday gives its string, and two to six days back give the
    // weekday name. Anything older gives the date. A failure returns "".
    public String getDate(Date date) {
        String day = "";
        try {
            date = TimeMapper.getInstance(mContext).getDeviceTimeFromAccurateUTCTime(date);
            String strSelectedDate = Utils.formatDate(mContext, date, DateStyleEnum.StyleType.SHORT);
            String time = Utils.formatTime(mContext, date, TimeStyleEnum.StyleType.SHORT);

            //Today
            if (strSelectedDate.equals(Utils.formatDate(mContext, Calendar.getInstance().getTime(), DateStyleEnum.StyleType.SHORT))) { // today
                return time;
            }

            //Yesterday
            Calendar calendarYesterday = Calendar.getInstance();
            calendarYesterday.add(Calendar.DATE, -1);
            if (strSelectedDate.equals(Utils.formatDate(mContext, calendarYesterday.getTime(), DateStyleEnum.StyleType.SHORT))) { //yesterday
                return mContext.getString(R.string.ChatYesterday);
            }

            //Within the last week: show the day name

            Calendar calendarMinusOne = Calendar.getInstance();
            calendarMinusOne.add(Calendar.DATE, -2);

            // i = 0 checks two days back and each pass steps one day earlier, so i = 4 checks six
            // days back. For example, a date four days old matches at i = 2. When nothing matches
            // by then, the short date is kept.
            for (int i = 0; i < 5; i++) {
                int week_of_year = -1;
                if (strSelectedDate.equals(Utils.formatDate(mContext, calendarMinusOne.getTime(), DateStyleEnum.StyleType.SHORT))) {
                    week_of_year = calendarMinusOne.get(Calendar.DAY_OF_WEEK);
                    return ChatSystemMessages.getDayOfWeek(week_of_year);
                }
                if (i == 4) {
                    day = strSelectedDate;
                } else {
                    calendarMinusOne.add(Calendar.DATE, -1);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentThreadListAdapter: getDate: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
        return day;
    }

    class MessageResultReceiver extends ResultReceiver {
        public MessageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 100 is acted on, and only by logging.
            if (resultCode == 100) {
                Log.i("TAG", "Global Search onReceiveResult");
            }
        }
    }
}
