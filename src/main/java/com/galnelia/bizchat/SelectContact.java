/*
 * Lets the user pick colleagues from an alphabetically sectioned, searchable list and then either
 * return the picks to the caller or act on them by email, chat or task. A cursor loader supplies
 * the employees, and taps toggle entries in parcelEmployees and in the static
 * SelectionRowAdapter.peopleSelectionRowList that feeds a horizontal strip of chips. A broadcast
 * from that strip removes picks again. Starting a group chat goes through a naming screen, whose
 * result builds a local thread, message and members, sends them to the backend, then reconciles or
 * rolls back local rows in onSuccess or onFailure.
 */
package com.galnelia.bizchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectContactAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.chat.ChatContacts;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatNewGroupActivity;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ChatThumbanilAddModel;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.dataloader.SelectContactDataLoader;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.NoCaseComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Also serves as the loader callback for the employee cursor and as the RequestCallback that
 * SendMessage reports back to after a thread is created, so both the list and the network results
 * land here.
 */
public class SelectContact extends BaseAppCompatActivity implements View.OnTouchListener, LoaderManager.LoaderCallbacks<Cursor>,RequestCallback {
    /**
     * Doubles as the request code passed to startActivityForResult when opening the group naming
     * screen, so onActivityResult matches that screen's result by this value.
     */
    static final int PICK_CONTACT_REQUEST = 1;  // The request code
    private ListView mListView;

    /**
     * Its double-tap handler returns false; onTouch only clears its double-tap listener, so taps
     * on the search view are never treated as double taps here.
     */
    final GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onDoubleTap(MotionEvent event) {
                    return false;
                }
            });
    private final Logger log = Logger.getLogger(SelectContact.class);
    LinearLayout layout = null;
    private AccountHeader.Result headerResult = null;
    private Drawer.Result result = null;
    /**
     * Each entry is a three-element array of section letter, first row index and last row index,
     * appended by setAdapter and notifyAdapter as they walk the sorted list.
     */
    private List<Object[]> alphabet = new ArrayList<>();
    /**
     * Maps each section letter to the row index where its header was added.
     */
    private HashMap<String, Integer> sections = new HashMap<>();
    private TextView noDataText;
    private ImageView shareOption;
    private MenuItem email, chat, sms;
    private EditText mSearchView;
    private RelativeLayout searchWidgetLayout;
    private RelativeLayout relativePanel;
    private ImageView searchBackPress;
    private ImageView imgSearchDone;
    /**
     * Login emails of the current picks, kept in step with parcelEmployees; getEmailList turns it
     * into the recipients for the email action.
     */
    private List<String> selectedEmployeeLoginIdList;
    /**
     * Full employee list from the last load; ListFilter searches it and the receiver rebuilds rows
     * from it.
     */
    private List<EmployeeQuickView> employees;
    /**
     * Members already chosen before this screen opened, copied from GroupBaseActivity; tapping
     * them does not toggle them.
     */
    private List<EmployeeQuickView> selectedEmployees;
    /**
     * Ids already removed, copied from GroupBaseActivity and handed to Utils.alreadyThere and to
     * the adapter.
     */
    private List<String> removedEmployees;
    private SelectContactAdapter adapter;
    private Menu menu;
    /**
     * Built from parcelEmployees only after the naming screen returns, and read by createNewThread
     * to size and fill the member arrays.
     */
    private ArrayList<ChatContacts> contactList;
    private String intentType;
    private Bundle bundle;
    private ProgressWheel loading;
    /**
     * One when the launching intent carried any extras, meaning pick-and-return mode with a Done
     * button; zero shows email, chat and task actions instead.
     */
    private int doneMenu=0;
    /**
     * The current picks in tap order; every action (Done, chat, email, task) reads from this list.
     */
    private ArrayList<EmployeeQuickView> parcelEmployees;
    private MenuItem done,task;
    /**
     * Set true once more than nine people other than the signed-in user are picked; smsEmailEnable
     * then disables chat.
     */
    private boolean chatFlag=false;
    /**
     * Count of picks, reduced by one when the signed-in user is among them, before being compared
     * with nine.
     */
    private int listSize=0;
    /**
     * True while the signed-in user is one of the picks, so the chat limit does not count them.
     */
    private boolean loggedInUserInList=false;
    private RecyclerView rvSelectionRow;
    private LinearLayout rvSelectionRowPanel;
    /**
     * Created lazily on the first non-empty call to showSelectionRow and reused afterwards.
     */
    private SelectionRowAdapter selectionRowAdapter=null;
    private SelectionRowItemClickReceiver itemClickReceiver;
    /**
     * Set in onPause so onResume knows to refresh the list and the selection strip.
     */
    private boolean isFromOnPause=false;
    int bottomMargin;
    private FrameLayout selectContactFrameLayout;
    /**
     * Id of the thread most recently built by createNewThread; saveImage names the image file
     * after it and onFailure deletes local rows by it.
     */
    private String chatThreadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: getDataFromIntent must set doneMenu and intentType
        // before initializeViews reads them to choose icons and build the adapter, and views must
        // exist before setListeners attaches to them.
        super.onCreate(savedInstanceState);
        setContentView(com.galnelia.bizchat.R.layout.activity_select_contact);
        Utils.activity=SelectContact.this;
        setActionBar();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.EDSelectContactsHeadingMob)));


        initDataStructure();
        getDataFromIntent();
        initializeViews();
        instantiateViews();


        // The spinner stays up and the list hidden until onLoadFinished; while it shows,
        // dispatchTouchEvent and onKeyDown swallow all input.
        loading.setVisibility(View.VISIBLE);
        relativePanel.setVisibility(View.GONE);

        // Loader id 1 with no arguments; onCreateLoader ignores both and always builds the same
        // SelectContactDataLoader.
        getSupportLoaderManager().initLoader(1, null, this);

        setListeners();
    }

    private void setActionBar() {
        // Only on KitKat is the status bar background view tinted and an 8dp margin computed; on
        // every other version that view is hidden. searchBackPressed calls this again to restore
        // the layout after search mode changed it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            selectContactFrameLayout = (FrameLayout) findViewById(R.id.select_contact_frame_layout);

            // Converts 8 density-independent pixels to pixels for this screen's density, for
            // example 16 on a 2.0 density screen.
            bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                    .getDisplayMetrics());
            Utils.setStatusBarColor(this,findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimaryDark),true);
        }else {

            View statusBar = findViewById(R.id.statusBarBackground);
            statusBar.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every touch while the spinner is visible so no pick can be made before the list
        // is ready.
        if(loading!=null && loading.isShown()){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true here also swallows the back key, so onBackPressed does not run while
        // loading.
        if(loading!=null && loading.isShown()){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initializeViews() {
        // The static selection list outlives the activity; it is kept only when the font-size flag
        // says this is a recreation, so the picks survive and onLoadFinished can restore them, and
        // cleared on a fresh start.
        if(!EwpSession.getSharedInstance().getIsFontSizeChanged()){
            SelectionRowAdapter.peopleSelectionRowList.clear();
        }
        rvSelectionRowPanel=(LinearLayout)findViewById(R.id.rvHorizontalPanel);

        // Listens for removals sent from the selection strip; the empty catch means a failed
        // registration is silently ignored, and onDestroy unregisters under the same guard.
        itemClickReceiver = new SelectionRowItemClickReceiver();
        try{
            registerReceiver(itemClickReceiver,new IntentFilter(Utils.RECEIVER_TYPE_PEOPLE));
        }catch(Exception e){}

        rvSelectionRow=(RecyclerView)findViewById(R.id.rvHorizontal);

        noDataText=(TextView) findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);

        loading = (ProgressWheel)findViewById(R.id.loading);
        relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);


        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
        mListView = (ListView) findViewById(R.id.list);
        searchWidgetLayout = (RelativeLayout) findViewById(R.id.id_searchWidget1);
        searchWidgetLayout.setVisibility(View.GONE);


        shareOption = (ImageView) findViewById(R.id.img_option);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        imgSearchDone = (ImageView) findViewById(R.id.img_Done);
        // Inside the search bar the overflow icon and the Done tick replace each other according
        // to the mode read from the intent.
        if(doneMenu == 1)
        {
            shareOption.setVisibility(View.GONE);
            imgSearchDone.setVisibility(View.VISIBLE);
        }else
        {
            shareOption.setVisibility(View.VISIBLE);
            imgSearchDone.setVisibility(View.GONE);
        }

        // The adapter is built here with intentType, so getDataFromIntent must already have run.
        adapter = new SelectContactAdapter(this, intentType);
        QuickScroll scroll = (QuickScroll) findViewById(R.id.quickscroll);

        // The alphabet track is created for the application context and then added to
        // relativePanel so QuickScroll can drive the list from it.
        layout = (LinearLayout) AllFragment.createAlphabetTrack(
                getApplicationContext(), EdApplication.HELVETICA_NEUE);

        scroll.init(-1, mListView, layout, adapter, 0);
        scroll.setFixedSize(2);
        relativePanel.addView(layout);

    }

    private void instantiateViews() {
        selectedEmployees = new ArrayList<>();
        removedEmployees = new ArrayList<>();

        // Starts from the members the calling group screen already holds, shared through
        // GroupBaseActivity's static lists.
        selectedEmployees.addAll(GroupBaseActivity.staticEmployeeQuickViewsList);
        removedEmployees.addAll(GroupBaseActivity.staticEmployeeRemovedIdList);

        employees = new ArrayList<>();
        parcelEmployees = new ArrayList<>();
    }

    private void initDataStructure() {
        selectedEmployeeLoginIdList = new ArrayList<>();
    }

    private void getDataFromIntent() {
        // Any extras at all switch the screen to Done mode; the "type" extra alone selects the
        // adapter's behaviour.
        bundle = getIntent().getExtras();
        intentType = getIntent().getStringExtra("type");
        if (bundle != null) {
            doneMenu = 1;
        }
        else {
            doneMenu = 0;
        }
    }

    private void setListeners() {
        mListView.setOnTouchListener(this);
        // Losing focus hides the soft keyboard; a failure from the input method manager is printed
        // and ignored.
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);

                    try {
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBackPressed();
            }
        });
        shareOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionMenu();
            }
        });
        imgSearchDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDone();
            }
        });
        // Fast scrolling should close keyboard
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // isScrollStarted makes the keyboard hide only once per drag: set on the first touch
            // scroll, reset only when scrolling goes idle.
            boolean isScrollStarted = false;
            private int scrollState ;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only a finger-driven scroll hides the keyboard; flings and idle updates do not.
                if (!isScrollStarted && this.scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isScrollStarted = true;
                    Utils.hideSoftKeyboardWithoutReq(SelectContact.this, view);
                }
            }

            private void isScrollCompleted() {
                if (this.scrollState == SCROLL_STATE_IDLE) {
                    isScrollStarted = false;
                }
            }
        });
        // A tap toggles a person in or out of the picks, unless Utils.alreadyThere reports them as
        // already handled or they are among the preselected members; after each tap the chat limit
        // is rechecked and the strip is refreshed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmployeeQuickView employeeQuickView;
                String operationType = "";
                // Section header rows are not ParentAdapter.Item, so taps on them do nothing.
                if(parent.getItemAtPosition(position) instanceof ParentAdapter.Item ) {
                    employeeQuickView = ((ParentAdapter.Item) parent.getItemAtPosition(position)).employeeQuickView;
                    if (!Utils.alreadyThere(intentType, employeeQuickView, removedEmployees)) {
                        // Preselected members are not toggled: the else branch below unchecks the
                        // row again so its state does not change.
                        if(!selectedEmployees.contains(employeeQuickView)) {
                            // A throwaway CheckableRelativeLayout is used only to mark the tapped
                            // row view as checked.
                            CheckableRelativeLayout relativeLayout = new CheckableRelativeLayout(SelectContact.this, android.R.attr.state_checked);
                            relativeLayout.addCheckedView(view);// show item as checked
                            // First tap adds the person to the picks, the strip list and the email
                            // list; a second tap on the same person takes them out of all three.
                            if(!parcelEmployees.contains(employeeQuickView)) {
                                employeeQuickView.setOperationType(DatabaseOperationType.ADD);
                                parcelEmployees.add(employeeQuickView);
                                SelectionRowAdapter.peopleSelectionRowList.add(employeeQuickView);
                                operationType = "Add";
                                selectedEmployeeLoginIdList.add(employeeQuickView.getLoginEmail());
                                listSize=parcelEmployees.size();

                                // Compares user ids case-insensitively as strings to know whether
                                // the signed-in user is now a pick.
                                if (employeeQuickView.getEmployeeUserId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getUserId().toString())) {
                                    loggedInUserInList = true;
                                }
                            }else {
                                parcelEmployees.remove(employeeQuickView);
                                SelectionRowAdapter.peopleSelectionRowList.remove(employeeQuickView);
                                operationType = "Remove";
                                if (employeeQuickView.getEmployeeUserId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getUserId().toString())) {
                                    loggedInUserInList = false;
                                }
                                listSize=parcelEmployees.size();
                                if (selectedEmployeeLoginIdList.contains(employeeQuickView.getLoginEmail())) {
                                    selectedEmployeeLoginIdList.remove(employeeQuickView.getLoginEmail());
                                }

                            }
                        }else {
                            mListView.setItemChecked(position, false);
                        }
                        // Example: ten picks including the signed-in user gives nine after the
                        // subtraction, so chat stays enabled; ten picks without them sets chatFlag
                        // and chat is disabled.
                        if(listSize<=9) {
                            chatFlag=false;
                            onPrepareOptionsMenu(menu);
                        }else{
                            // The early return skips the strip refresh and search clearing below,
                            // so the strip is refreshed here before returning.
                            if(loggedInUserInList) {
                                listSize=listSize-1;
                                if(listSize<=9) {
                                    chatFlag=false;
                                    onPrepareOptionsMenu(menu);
                                    showSelectionRow(SelectionRowAdapter.peopleSelectionRowList,operationType);
                                    return;
                                }
                            }
                            chatFlag=true;
                            onPrepareOptionsMenu(menu);
                        }
                    } else {
                        // Already-handled people keep whatever checked state matches whether they
                        // were preselected.
                        if (!selectedEmployees.contains(employeeQuickView)) {
                            mListView.setItemChecked(position, false);
                        } else {
                            mListView.setItemChecked(position, true);
                        }
                    }
                    showSelectionRow(SelectionRowAdapter.peopleSelectionRowList,operationType);
                    // After a pick made while searching, the search text is cleared, which through
                    // filterTextWatcher restores the full list.
                    if(mSearchView != null && !("").equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown())
                    {
                        mSearchView.setText("");
                    }
                }
            }
        });
    }

    private void showOptionMenu() {
        View menuItemView = findViewById(R.id.anchorView);
        // The popup anchors to a layout view rather than a menu item because the action bar is
        // hidden while the search bar shows.
        PopupMenu popup = new PopupMenu(SelectContact.this, menuItemView,Gravity.RIGHT,com.galnelia.bizchat.R.attr.actionOverflowMenuStyle,com.galnelia.bizchat.R.style.OverflowMenuStyle);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.custom_share_option_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_email:
                        sendEmail();
                        break;
                    case R.id.PFLeftDrawerChat:
                        startChat();
                        break;
                    case R.id.action_task:
                        createTask();
                        break;
                }
                return true;
            }
        });
        // These fields are repointed at the popup's items, so later calls to smsEmailEnable enable
        // or disable the popup entries rather than the action bar ones.
        chat =popup.getMenu().findItem(R.id.PFLeftDrawerChat);
        chat.setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftDrawerChat)));
        email = popup.getMenu().findItem(R.id.action_email);
        email.setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonEmail)));
        task =popup.getMenu().findItem(R.id.action_task);
        task.setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskTitle)));
        // In Done mode all three actions are hidden from the popup.
        if(doneMenu==1){
            email.setVisible(false);
            chat.setVisible(false);
            task.setVisible(false);
        }else {
            email.setVisible(true);
            chat.setVisible(true);
            task.setVisible(true);
        }
        // Must run after the three fields are set above, since it reads them.
        smsEmailEnable();
        popup.show();
    }


    private void setAdapter(List<EmployeeQuickView> employeeList,List<EmployeeQuickView> selectedEmployeeList) {
        // Sorts the list passed in, in place, with NoCaseComparator, then moves every name whose
        // first character is not an ASCII letter to the end, keeping their sorted order.
        Collections.sort(employeeList, new NoCaseComparator());
        Pattern numPattern = Pattern.compile("[0-9]{1,}");
        Pattern symbolPattern = Pattern.compile("[^\\w]{1,}");
        Pattern alphabetPattern = Pattern.compile("[A-Z,a-z]{1,}");
        // Iterates over a copy because entries are removed from employeeList during the loop.
        List<EmployeeQuickView> list = new ArrayList<>(employeeList);
        List<EmployeeQuickView> tempEmployeeList = new ArrayList<>();
        for(EmployeeQuickView employeeQuickView: list){
            String firstLetter = String.valueOf(employeeQuickView.getFirstName().charAt(0));
            // A name starting with a digit, a symbol or a non-ASCII letter such as É fails the
            // letter test and moves to the tail.
            if((numPattern.matcher(firstLetter).matches())
                    || (symbolPattern.matcher(firstLetter).matches())
                    || (!alphabetPattern.matcher(firstLetter).matches())){
                tempEmployeeList.add(employeeQuickView);
                employeeList.remove(employeeQuickView);
            }
        }
        employeeList.addAll(tempEmployeeList);

        // Builds header and item rows; for Ann, Amy, Bob and 3D the rows are A(0), Ann, Amy, B(3),
        // Bob, #(5), 3D, and the alphabet entries are [A,0,2], [B,3,4] and [#,5,6].
        List<ParentAdapter.Row> rows = new ArrayList<>();
        String laststart = null;
        int star = 0;
        for (EmployeeQuickView employee : employeeList) {
            // The first character is upper-cased so a and A share one section; any non-letter
            // start maps to the single "#" section.
            String first = employee.getFirstName().toUpperCase().substring(0,1);
            // Group numbers together in the scroller
            if(numPattern.matcher(first).matches() || (symbolPattern.matcher(first).matches())
                    || (!alphabetPattern.matcher(first).matches())){ first="#";}
            // When the letter changes, the previous section is closed at the last row added so far
            // and the next one starts right after it.
            if (laststart != null && !first.equals(laststart)) {
                int end = rows.size() -1;
                Object[] stateArr = new Object[3];
                stateArr[0] = laststart;
                stateArr[1] = star;
                stateArr[2] = end;
                alphabet.add(stateArr);
                star = end + 1;
            }
            // laststart is null for the first employee, so the first section header is always
            // added.
            if (!first.equals(laststart)) {
                rows.add(new ParentAdapter.Section(first));
                sections.put(first, star);

            }
            rows.add(new ParentAdapter.Item(employee));
            laststart = first;
        }
        // Closes the final section after the loop; an empty list adds no entry.
        if (laststart != null) {
            Object[] stateArr = new Object[3];
            stateArr[0] = laststart;
            stateArr[1] = star;
            stateArr[2] = rows.size()-1;
            alphabet.add(stateArr);
        }


        // The checked set is the list passed in, while the preselected and removed lists come from
        // the fields.
        adapter.setRows(rows);
        adapter.setSelectedEmployeesList(selectedEmployees);
        adapter.setRemovedEmployeesIDList(removedEmployees);
        adapter.setCheckedEmployeeList(selectedEmployeeList);

        mListView.setAdapter(adapter);
    }

    private void menuDone() {
        // With picks, they replace the shared static list and result code 1 is set before
        // finishing; with none, the screen just closes without a result and the static lists are
        // left as they were.
        if (!parcelEmployees.isEmpty())
        {
            Intent intent = new Intent();

            GroupBaseActivity.staticEmployeeQuickViewsList.clear();
            GroupBaseActivity.staticEmployeeRemovedIdList.clear();

            GroupBaseActivity.staticEmployeeQuickViewsList.addAll(parcelEmployees);
            setResult(1, intent);
            finish();
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the list click handler and the receiver can pass it to onPrepareOptionsMenu.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_contact, menu);
        chat =menu.findItem(R.id.PFLeftDrawerChat);
        email = menu.findItem(R.id.action_email);
        task =menu.findItem(R.id.action_task);
        done =menu.findItem(R.id.add_contact_done);
        email.setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonEmail)));
        chat.setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftDrawerChat)));
        task.setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskTitle)));
        // Done mode shows only the Done item; otherwise email, chat and task are shown.
        if(doneMenu==1){
            done.setVisible(true);
            email.setVisible(false);
            chat.setVisible(false);
            task.setVisible(false);
        }else {
            done.setVisible(false);
            email.setVisible(true);
            chat.setVisible(true);
            task.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // called when action bar icon clicked
        int id = item.getItemId();

        switch (id) {
            // Search mode hides the action bar and shows the search bar; on KitKat the frame
            // margins are also dropped and the status bar tint switched off until
            // searchBackPressed restores them.
            case R.id.action_search:
             /*
             * On KitKat, drop the frame margins and the status bar tint while searching
             * */
             if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                 // A fresh MATCH_PARENT layout params with zero margins replaces the frame's
                 // previous params.
                 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                         ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                 );
                 params.setMargins(0,0,0,0);
                 selectContactFrameLayout.setLayoutParams(params);
                 Utils.setStatusBarColor(this,findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimaryDark),false);
             }

                // Clearing the text first means the filter starts from the full list.
                mSearchView.setText("");
                searchIconPressed();
                break;
            case R.id.add_contact_done:
                menuDone();
                break;
            case R.id.PFLeftDrawerChat:
                startChat();
                break;
            case R.id.action_email:
                sendEmail();
                break;
            case R.id.action_task:
                createTask();
                break;

            // The Up arrow closes the screen without returning a result, unlike Done.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshes the enabled state of email, chat and task every time the menu is prepared,
        // including the direct calls made after each pick.
        smsEmailEnable();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        smsEmailEnable();
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // add the values which need to be saved from the drawer to the bundle
        if (result != null) {
            // Skipped while result and headerResult are null.
            outState = result.saveInstanceState(outState);
        }
        // add the values which need to be saved from the accountHeader to the bundle
        if (headerResult != null) {
            outState = headerResult.saveInstanceState(outState);
        }
        // The search text is saved under "constraint" only when non-empty.
        String filterString = mSearchView.getText().toString();
        if (filterString != null
                && filterString.length() > 0) {
            outState.putString("constraint", filterString);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The text watcher is attached after onCreate so restoring the search view's text does not
        // fire it before setup is complete.
        mSearchView.addTextChangedListener(filterTextWatcher);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // A hidden action bar means the search bar is open, so back closes search instead of the
        // screen.
        if (!getSupportActionBar().isShowing()) {
            searchBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The same listener is set on the list view, which always gets false here so the list
        // handles its own touches.
        if (v.getId() == R.id.search_view) {
            // Index 2 of getCompoundDrawables is the right drawable, which is the clear icon shown
            // while text is present.
            final int DRAWABLE_RIGHT = 2;
            // The listener is only attached while the text is non-empty, so the right drawable
            // exists when it is read.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // a tap on the clear icon empties the search text
                if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[DRAWABLE_RIGHT]
                        .getBounds().width())) {
                    // Emptying the text also fires the watcher, which reloads the full list and
                    // detaches this listener.
                    mSearchView.setText("");
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_search_black, 0, 0, 0);
                    return true;
                }
                // Any other tap on the field opens the keyboard and lets the EditText handle the
                // touch.
                Utils.showSoftKeyboard(this, mSearchView);
                return false;
            }
            // Touches other than a finger lift are consumed.
            gestureDetector.setOnDoubleTapListener(null);
            return true;
        }
        return false;
    }

    /**
     * Listener for the search EditText
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        // Filtering runs only while the search bar is visible, so setText calls made while it is
        // hidden do not filter; the clear icon and the touch listener appear only when the field
        // holds text.
        public void afterTextChanged(Editable s) {
            String filterString = s.toString().trim();

            if (adapter != null && filterString != null && searchWidgetLayout.isShown()) {
                adapter.getFilter().filter(filterString);
            }
            if (!"".equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_search_black, 0, R.drawable.ic_close_black,
                        0);
                mSearchView.setOnTouchListener(SelectContact.this);
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    };

    /**
     * Show search bar at top of screen
     */
    private void searchIconPressed() {
        // Any stale no-results message from a previous search is hidden.
        noDataText.setVisibility(View.GONE);
        // Disables the action bar animation so it disappears at once instead of sliding out.
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utils.showSoftKeyboard(this, mSearchView);
        // Repeats the icon choice made in initializeViews for the current mode.
        if(doneMenu == 1)
        {
            shareOption.setVisibility(View.GONE);
            imgSearchDone.setVisibility(View.VISIBLE);
        }
        else
        {
            shareOption.setVisibility(View.VISIBLE);
            imgSearchDone.setVisibility(View.GONE);
        }
    }
    /**
     * Hide search bar
     */
    private void searchBackPressed() {
        // Undoes the KitKat changes made when search opened, before the action bar is shown again.
        setActionBar();
        noDataText.setVisibility(View.GONE);
        mSearchView.setText("");
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_search_black,0, 0, 0);
        searchWidgetLayout.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(this, mSearchView);

        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().show();
        // In Done mode only the search bar icons change; otherwise the options menu is rebuilt so
        // its items reappear.
        if(doneMenu == 1)
        {
            shareOption.setVisibility(View.GONE);
            imgSearchDone.setVisibility(View.VISIBLE);
        }
        else
        {
            // Rebuilding the menu runs onCreateOptionsMenu again, which repoints email, chat and
            // task at the action bar items.
            invalidateOptionsMenu();
            shareOption.setVisibility(View.VISIBLE);
            imgSearchDone.setVisibility(View.GONE);
        }

    }

  /*-----------------------------------Functionality Between List and Selected code -----------------------------------------------------------*/
    private void smsEmailEnable() {
        // Email is enabled when either list holds anyone.
        if (getEmailList().length==0 && parcelEmployees.isEmpty()) {
            email.setEnabled(false);
        } else {
            email.setEnabled(true);
        }
        //chat
        if (parcelEmployees.isEmpty()){
            chat.setEnabled(false);
            task.setEnabled(false);
        }else if(parcelEmployees!=null && parcelEmployees.size()==1){
            task.setEnabled(true);
            // A single pick who is the signed-in user cannot be chatted with, but can still be
            // assigned a task.
            if (EwpSession.getSharedInstance().getUserId().toString().equalsIgnoreCase(parcelEmployees.get(0).getEmployeeUserId().toString())) {
                chat.setEnabled(false);
            }else {
                chat.setEnabled(true);
            }

        } else {
            task.setEnabled(true);
            // With two or more picks, chat follows the nine-person limit held in chatFlag.
            if (chatFlag){
                chat.setEnabled(false);
            }else{
                chat.setEnabled(true);
            }

        }



    }

    private void startChat() {
        // Builds members from the picks, leaving out the signed-in user and remembering whether
        // they were there.
        List<ThreadMembers> threadMembersList = new ArrayList<>();
        if (parcelEmployees != null) {
            int listCount = -1;
            int userCount=0;
            for (int j = 0; j <= parcelEmployees.size()-1; j++) {
                ThreadMembers threadMembers = new ThreadMembers();
                threadMembers.setReceiverId(parcelEmployees.get(j).getEmployeeUserId().toString());
                threadMembers.setReceiverType(ReceiverType.INTERNALUSER.getId());
                threadMembers.setMemberName(parcelEmployees.get(j).getFirstName() + ' ' + parcelEmployees.get(j).getLastName());
                // User ids are compared case-insensitively as strings.
                if (!parcelEmployees.get(j).getEmployeeUserId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getUserId().toString())) {
                    threadMembersList.add(threadMembers);
                }else {
                    userCount=1;
                }
            }

            // The thread type is set on Singleton before either chat path starts.
            Singleton.setThreadType(ChatThreadType.ADHOC);
            // Counts the picks other than the signed-in user: self plus Bob gives 1 and opens a
            // one-to-one chat, self plus Bob and Ann gives 2 and opens the group naming screen.
            listCount = parcelEmployees.size()-userCount;

            // The naming screen gets the full picks, including the signed-in user, and its result
            // returns to onActivityResult under request code 1.
            if (listCount >1) {
                Intent intentChat = new Intent(SelectContact.this,ChatNewGroupActivity.class);
                intentChat.putExtra("change",true);
                intentChat.putExtra("Flag","InitiateChatDir");
                intentChat.putExtra("RemoveEntity",true);
                intentChat.putExtra("SelectedListDirectory",parcelEmployees);
                startActivityForResult(intentChat, 1);
            }else {
                // With one other person, the chat opens directly from the members list without the
                // naming screen.
                Utils.starChatThreadForOneToOne(SelectContact.this, threadMembersList);
            }

        }
    }

    private void createTask()
    {
        // Every pick is sent to the task screen as an assignee to add.
        String opType = Commons.AssignTo;
        String operationType = Commons.Add;
        ArrayList<TMTaskMemberModel>TMMemberslist=new ArrayList<>();
        for (int j = 0; j <= parcelEmployees.size() - 1; j++) {
            TMTaskMemberModel tmTaskMemberModel=new TMTaskMemberModel();
            EmployeeQuickView employee= parcelEmployees.get(j);
            tmTaskMemberModel.setEntityId(employee.getEmployeeUserId());
            tmTaskMemberModel.setAssigned(true);
            // The pick whose employee id matches the session's employee id is marked as the task
            // owner.
            if(employee.getEmployeeId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID()))
            {
                tmTaskMemberModel.setOwner(true);
            }
            tmTaskMemberModel.setEmpId(employee.getEmployeeId());
            tmTaskMemberModel.setMemberId(employee.getEmployeeId());
            tmTaskMemberModel.setEntityType(employee.getEntityType());
            tmTaskMemberModel.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
            tmTaskMemberModel.setName(employee.getFirstName());
            tmTaskMemberModel.setName2(employee.getLastName());
            tmTaskMemberModel.setOpType(DatabaseOperationType.ADD);
            TMMemberslist.add(tmTaskMemberModel);
        }
        // Unlike the chat path, the task screen is started without waiting for a result.
        Intent activity = new Intent(getApplicationContext(), AddTaskActivity.class);
        activity.putExtra("OperationType", operationType);
        activity.putExtra("MemberType", opType);
        activity.putExtra("MemberList",TMMemberslist);
        activity.putExtra("People", true);
        startActivity(activity);
    }
    private void sendEmail() {

        // Recipients are the login emails collected as people were picked.
        Utils.sendEmail(getEmailList(), SelectContact.this);
    }
    private void notifyAdapter(List<EmployeeQuickView> employeeList,List<EmployeeQuickView> selectedEmployeeList) {
        // Rebuilds rows the same way setAdapter does, but refreshes the adapter already attached
        // to the list instead of setting it again, which keeps the list in place.
        Collections.sort(employeeList, new NoCaseComparator());

        Pattern numPattern = Pattern.compile("[0-9]{1,}");
        Pattern symbolPattern = Pattern.compile("[^\\w]{1,}");
        Pattern alphabetPattern = Pattern.compile("[A-Z,a-z]{1,}");
        List<EmployeeQuickView> list = new ArrayList<>(employeeList);
        List<EmployeeQuickView> tempEmployeeList = new ArrayList<>();
        for(EmployeeQuickView employeeQuickView: list){
            String firstLetter = String.valueOf(employeeQuickView.getFirstName().charAt(0));
            if((numPattern.matcher(firstLetter).matches())
                    || (symbolPattern.matcher(firstLetter).matches())
                    || (!alphabetPattern.matcher(firstLetter).matches())){
                tempEmployeeList.add(employeeQuickView);
                employeeList.remove(employeeQuickView);
            }
        }
        employeeList.addAll(tempEmployeeList);

        List<ParentAdapter.Row> rows = new ArrayList<>();
        String laststart = null;
        int star = 0;
        for (EmployeeQuickView employee : employeeList) {
            String first = employee.getFirstName().toUpperCase().substring(0,1);
            // Group numbers together in the scroller
            if(numPattern.matcher(first).matches() || (symbolPattern.matcher(first).matches())
                    || (!alphabetPattern.matcher(first).matches())){
                first="#";
            }

            if (laststart != null && !first.equals(laststart)) {
                int end = rows.size() -1;
                Object[] stateArr = new Object[3];
                stateArr[0] = laststart;
                stateArr[1] = star;
                stateArr[2] = end;
                alphabet.add(stateArr);
                star = end + 1;
            }

            if (!first.equals(laststart)) {
                String customName = first;

                rows.add(new ParentAdapter.Section(customName));
                sections.put(customName, star);

            }
            rows.add(new ParentAdapter.Item(employee));
            laststart = first;
        }

        if (laststart != null) {
            Object[] stateArr = new Object[3];
            stateArr[0] = laststart;
            stateArr[1] = star;
            stateArr[2] = rows.size()-1;
            alphabet.add(stateArr);
        }


        adapter.setRows(rows);
        adapter.setSelectedEmployeesList(selectedEmployees);
        adapter.setRemovedEmployeesIDList(removedEmployees);
        adapter.setCheckedEmployeeList(selectedEmployeeList);

        // Tells the list that the rows changed without replacing its adapter.
        adapter.notifyDataSetChanged();
    }
    public String[] getEmailList() {
        // Copies the login emails into a new array each call, in pick order.
        return selectedEmployeeLoginIdList.toArray(new String[selectedEmployeeLoginIdList.size()]);
    }
/*----------------------------------------   DATALOADER   ----------------------------------------*/

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader always gets the same arguments: no grouping, the "LocationId,DepartmentId"
        // string and an empty string.
        return new SelectContactDataLoader(this,GroupBy.NONE,"LocationId,DepartmentId","",null);    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The spinner is hidden even when the cursor is null, so input is unblocked either way.
        loading.setVisibility(View.GONE);
        relativePanel.setVisibility(View.VISIBLE);
        // Without a cursor the list is left empty.
        if (cursor != null && loader instanceof SelectContactDataLoader) {
            SelectContactDataLoader dataLoader = (SelectContactDataLoader) loader;
            // Replaces the full list that search and the receiver use.
            employees = dataLoader.getEmployeeQuickViewList();
//-----------------------------------------------------To filter list on Font size-change----------------------------------------
            if(mSearchView != null && !("").equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown()) {
                // Reapplies an active search to the freshly loaded list.
                adapter.getFilter().filter(mSearchView.getText().toString());
            }
            else {
                // When not searching, the loader's own rows are used directly.
                adapter.setRows(dataLoader.getRows());
                Log.i("SelectContact", "IsFontSizeChanged: "+EwpSession.getSharedInstance().getIsFontSizeChanged());
                // After a recreation the picks are rebuilt from the surviving static strip list,
                // matched against the new employee objects, and the flag is reset so a later fresh
                // start clears the strip again.
                if (EwpSession.getSharedInstance().getIsFontSizeChanged()) {
                    // Picks restored this way are not checked against the preselected members.
                    List<EmployeeQuickView> selectionRowList=SelectionRowAdapter.peopleSelectionRowList;
                    int total = employees.size();
                    for (int i = 0; i < total; i++) {
                        if (selectionRowList.contains(employees.get(i))){
                            parcelEmployees.add(employees.get(i));
                            selectedEmployeeLoginIdList.add(employees.get(i).getLoginEmail());
                        }
                    }
                    EwpSession.getSharedInstance().setIsFontSizeChanged(false);
                    adapter.setCheckedEmployeeList(parcelEmployees);
                    smsEmailEnable();
                }
                else
                {
                    // On a fresh start the preselected members are the only checked rows.
                    adapter.setSelectedEmployeesList(selectedEmployees);
                    adapter.setCheckedEmployeeList(selectedEmployees);
                }
                adapter.setRemovedEmployeesIDList(removedEmployees);
                mListView.setAdapter(adapter);
                // An empty operation type means the strip is refreshed without scrolling.
                showSelectionRow(SelectionRowAdapter.peopleSelectionRowList,"");
            }

        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing so it does not stay up over the next screen.
        Utils.hideSoftKeyboardWithoutReq(SelectContact.this, mSearchView);
        isFromOnPause=true;
        super.onPause();

    }
    /**
     * Only the group naming screen is started for a result here; on RESULT_OK the picks become the
     * chat contacts and the thread is created with the name it returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_CONTACT_REQUEST) {
            // Make sure the request was successful
            if (resultCode ==  RESULT_OK) {
                // Each pick becomes a ChatContacts entry, with name, ids and thumbnail data copied
                // from the employee view.
                contactList = new ArrayList<>();
                for (EmployeeQuickView singleEmp : parcelEmployees){
                    contactList.add(new ChatContacts(ReceiverType.INTERNALUSER.getId(),singleEmp.getEmployeeUserId().toString(),singleEmp.getFirstName()+ ' ' +singleEmp.getLastName(),singleEmp.getEmployeeId().toString(),singleEmp.getFileName(),singleEmp.getThumbnailId().toString(),singleEmp.getFirstName(),singleEmp.getLastName()));
                }
                // Passes false for isOneToOne and true for isActive, which becomes the custom-name
                // flag.
                createNewThread(data.getStringExtra("threadname"), false, true);
            }
        }
    }
    /**
     * Writes the new thread and its members locally, builds a creation message and sends both to
     * the backend, then opens the thread screen without waiting for the reply. The reply arrives
     * in onSuccess, which marks the message as sent or replaces the thread, or in onFailure, which
     * deletes the local rows by chatThreadId.
     */
    public void createNewThread(String threadName, boolean isOneToOne, boolean isActive) {
        // The name is kept unchanged for Singleton and the next screen, while an escaped copy goes
        // into the message text.
        String newDisplayName = threadName;
        List<AddChatThreadMember> threadMemberList = new ArrayList<>();
        try {
            // Any exception in this method is logged and the thread screen is not opened.
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            ChatThreadAndMembersDetails actualChatModel = new ChatThreadAndMembersDetails();

            // Device time is mapped to an adjusted UTC time and formatted without a UTC suffix for
            // the local thread record.
            Date currentDate = TimeMapper.getInstance(this).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(this).getDeviceUTCTime()));
            String finaltime = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(currentDate);

             /*-----------------Backend Data-----------------------*/
            chatThreadId = String.valueOf(UUID.randomUUID());
            // The same user id is recorded as creator and updater of every member row.
            final String modifiedBy = EwpSession.getSharedInstance().getStringUserId();
            final String tenantId = EwpSession.getSharedInstance().getStringTenantId();

            /*-----------------Create Chat ThreadList-------------*/
            actualChatModel.setChatThreadId(chatThreadId);
            actualChatModel.setThreadName(threadName);
            actualChatModel.setDefaultThreadName(threadName);
            actualChatModel.setModifiedBy(modifiedBy);
            actualChatModel.setModifiedDate(finaltime);
            actualChatModel.setTenantId(tenantId);
            actualChatModel.setSystemThreadName(threadName);
            actualChatModel.setThreadType(ChatThreadType.ADHOC.getId());
            actualChatModel.setOneToOne(isOneToOne);
            // isActive is stored as the custom-name flag and also sent to the next screen as
            // "IsCustom".
            actualChatModel.setCustomThreadName(isActive);

            int listSize = contactList.size();
            // one extra slot for the current user unless already among the contacts
            int count = listSize + 1;
            // The check stops at the first contact whose id matches the signed-in user.
            for (int l = 0; l < listSize; l++) {
                if (contactList.get(l).recuuId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                    count = listSize;
                    break;
                }
            }

            // Example: three contacts without the signed-in user give four slots, the fourth
            // filled with the user; three contacts including the user give three slots.
            ChatThreadMember[] chatThreadMemberList = new ChatThreadMember[count];
            boolean isSelfContactInBackend = false;

            // Slots below contactList.size() mirror the contacts in order; the only slot past that
            // is the extra one for the signed-in user.
            for (int i = 0; i < chatThreadMemberList.length; i++) {
                // A fresh member id is made for every slot, but only used when the slot holds a
                // contact.
                String uniqueIdMem = UUID.randomUUID().toString();
                // Each contact gets a local ChatThreadMember and a backend AddChatThreadMember
                // that share one member id, so local and server member records line up.
                if (i < contactList.size()) {
                    ChatThreadMember backendChatMember = new ChatThreadMember();
                    backendChatMember.setChatThreadId(chatThreadId);
                    backendChatMember.setChatThreadMemberId(uniqueIdMem);
                    backendChatMember.setReceiverId(contactList.get(i).recuuId);
                    backendChatMember.setReceiverType(contactList.get(i).recType);
                    // Notes when the signed-in user appears among the contacts.
                    if (contactList.get(i).recuuId.equalsIgnoreCase(EwpSession.getSharedInstance().getUserId().toString()))
                        isSelfContactInBackend = true;
                    backendChatMember.setCreatedBy(modifiedBy);
                    backendChatMember.setUpdatedBy(modifiedBy);
                    backendChatMember.setCreatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
                    backendChatMember.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
                    backendChatMember.setTenantId(tenantId);
                    backendChatMember.setRemoved(false);
                    // Each slot is filled by index, so contact i sits at position i in the array.
                    chatThreadMemberList[i] = backendChatMember;


                       /*------------Add Members for Thread Create Backend-------*/
                    AddChatThreadMember backendAddMember = new AddChatThreadMember();
                    // The backend entry carries the display name, which the local member row does
                    // not.
                    backendAddMember.setMemberName(contactList.get(i).memberName);
                    backendAddMember.setChatThreadMemberId(uniqueIdMem);
                    backendAddMember.setReceiverType(contactList.get(i).recType);
                    backendAddMember.setReceiverId(contactList.get(i).recuuId);
                    threadMemberList.add(backendAddMember);
                } else {
                    // The extra slot exists only when the signed-in user was not among the
                    // contacts, and is filled with them as the last member of both lists.
                    if (chatThreadMemberList.length == contactList.size() + 1) {
                        if (!isSelfContactInBackend) {

                            // The signed-in user is added to the backend list under a new member
                            // id, reused for the matching local row below.
                            AddChatThreadMember selfAddMember = new AddChatThreadMember();
                            selfAddMember.setMemberName(EwpSession.getSharedInstance().getUserName());
                            String uniqueIdSelfMem = UUID.randomUUID().toString();
                            selfAddMember.setChatThreadMemberId(uniqueIdSelfMem);
                            selfAddMember.setReceiverType(ReceiverType.INTERNALUSER.getId());
                            selfAddMember.setReceiverId(EwpSession.getSharedInstance().getUserId().toString());
                            threadMemberList.add(selfAddMember);

                            // The local self row mirrors the backend entry: same member id, the
                            // session's user id and INTERNALUSER type.
                            ChatThreadMember chatThreadMember = new ChatThreadMember();
                            chatThreadMember.setChatThreadId(chatThreadId);
                            chatThreadMember.setReceiverId(EwpSession.getSharedInstance().getStringUserId());
                            chatThreadMember.setReceiverType(ReceiverType.INTERNALUSER.getId());
                            chatThreadMember.setChatThreadMemberId(uniqueIdSelfMem);
                            chatThreadMember.setCreatedBy(modifiedBy);
                            chatThreadMember.setUpdatedBy(modifiedBy);
                            chatThreadMember.setCreatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
                            chatThreadMember.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
                            chatThreadMember.setTenantId(tenantId);
                            chatThreadMember.setRemoved(false);
                            chatThreadMemberList[i] = chatThreadMember;
                        }
                    }
                }
            }
            // The member array is attached to the thread model before the local insert.
            actualChatModel.setChatThreadMemberDetailList(chatThreadMemberList);


            // The thread and its members are stored locally before any network call, so onFailure
            // has local rows to delete.
            chatThreadDataService.insertChatThreadData(actualChatModel);
            // This thumbnail model is given a random id but is not passed on in the code below.
            ChatThumbanilAddModel chatThumbnailAddClass = new ChatThumbanilAddModel();
            chatThumbnailAddClass.setThumbnailId(UUID.randomUUID().toString());
            // The backend request carries the same thread id as the local rows, so the reply can
            // be matched to them.
            AddChatThreadAndMembers backendChatThreadAndMember = new AddChatThreadAndMembers();
            backendChatThreadAndMember.setThreadId(chatThreadId);
            backendChatThreadAndMember.setThreadName(threadName);
            backendChatThreadAndMember.setThreadType(ChatThreadType.ADHOC.getId());
            backendChatThreadAndMember.setThreadMembers(threadMemberList);

            // A failure while building or sending the message is printed and the thread screen
            // still opens.
            try {
                // Backslashes and double quotes in the names are escaped before they are spliced
                // into the hand-built JSON text. For example, My "Team" becomes My \"Team\". The
                // next screen and Singleton receive the name as entered.
                String escapedName = escapeJsonText(threadName);
                /*----------------SendMSG-------------------*/
                String logMessage = "{" +
                        "\"ThreadName\":\"" + escapedName + "\"," +
                        "\"AddedBy\":\"" + EwpSession.getSharedInstance().getUserId() + "\"," +
                        " \"AddedByName\":\"" + escapeJsonText(EwpSession.getSharedInstance().getUserName()) + "\"," +
                        "\"Time\":\"" + "0001-01-01T00:00:00" + "\"," +
                        "\"OneToOne\":\"" + isOneToOne + "\"" +
                        "}";
                // New random ids are made for the message and its receiver row.
                try {
                    String finalMessageID = UUID.randomUUID().toString();
                    String finalMessageReceiverId = UUID.randomUUID().toString();
                    // The 0 argument is the fromCall value, and the thread id is passed again as
                    // the message's thread.
                    callCreateAndSendMessageAPI(logMessage, finalMessageID, finalMessageReceiverId, backendChatThreadAndMember, 0, chatThreadId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // Singleton receives the unescaped name and the one-to-one flag for the thread screen.
            Singleton.setThreadName(newDisplayName);
            Singleton.setIsOnetoOneFlag(isOneToOne);

            // Only group threads save the picked group image to local storage.
            if (!isOneToOne)
            {
                saveImage();
            }

            // The thread screen opens at once; CLEAR_TOP removes any activities above an existing
            // instance of it.
            Intent intent = new Intent(getApplicationContext(), ChatGroupMessageThread.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ThreadName", newDisplayName);
            intent.putExtra("ThreadType", ChatThreadType.ADHOC.getId());
            intent.putExtra("ThreadID", chatThreadId);
            intent.putExtra("IsActive", true);
            intent.putExtra("IsOneToOne", isOneToOne);
            intent.putExtra("IsCustom", isActive);
            intent.putExtra("FROM","ChatNewMessage");
            intent.putExtra("IsNewThread","NewThread");
            // The chat room id is passed as the platform's empty UUID string.
            intent.putExtra("ChatRoomId", com.pelnevio.platform.utils.Utils.emptyUUIDString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "SelectContact: createNewThread: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Escapes backslashes before quotes, so the backslashes added for quotes are not doubled; a
     * null value stays null and is written into the JSON as the text null.
     */
    private static String escapeJsonText(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void saveImage()
    {
        // The base64 image comes from the shared Utils.thumbnailAddAndUpdateModel; with no image
        // set nothing is written.
        String decode = Utils.thumbnailAddAndUpdateModel.getThumbnailBase64String();
        if(decode != null) {
            byte[] b;
            // Decodes the image to a bitmap in memory.
            b = Base64.decode(decode, Base64.DEFAULT);
            InputStream inputStream = new ByteArrayInputStream(b);
            Bitmap imgBitMap = BitmapFactory.decodeStream(inputStream);
            // The file is named after the new thread's id, under the chat folder on external
            // storage.
            File photo = new File(Environment.getExternalStorageDirectory() + File.separator + Utils.DIR_CONNECT + File.separator + Utils.DIR_CHAT + File.separator + chatThreadId + ".jpg");
            try {
                // createNewFile returns false without error when the file already exists; the
                // stream then overwrites it.
                photo.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(photo);
                // Quality 100 is the highest JPEG quality; the bitmap is recycled after
                // compressing, so it must not be used afterwards.
                imgBitMap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                inputStream.close();
                imgBitMap.recycle();
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Records the creation message locally with INPROGRESS status, then hands the thread, its
     * members, the message and the shared thumbnail model to SendMessage, naming this activity as
     * the callback that receives onSuccess or onFailure. Exceptions are logged and no request is
     * sent.
     */
    private void callCreateAndSendMessageAPI(String ActualMessage, String MessageId, String MessageReceiverId, AddChatThreadAndMembers backendChatThreadAndMember, int fromCall, String chatID)
    {
        try {
            Date currentDate = TimeMapper.getInstance(this).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(this).getDeviceUTCTime()));
            String finaltime = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(currentDate);

            ChatMessageData chatMessageData = new ChatMessageData();
            // The message row is written with NEWTHREAD type and the adjusted current time.
            chatMessageData.insertIntoChatMessage(MessageId, ActualMessage, chatID, ChatMessageType.NEWTHREAD.getId(), currentDate, ChatMessageStatus.INPROGRESS, null, null, false, null, 0, null,0);
            chatMessageData.insertIntoChatMessageReceiver1(MessageId, chatID, MessageReceiverId, currentDate);
            chatMessageData.updateChatMessage(finaltime, MessageId, ChatMessageStatus.INPROGRESS);
            // Updates the message receiver and the thread cache with the formatted time.
            chatMessageData.updateChatMessageReceiverAndChatThreadCache(finaltime, MessageId, chatID);

            // The shared Utils.isThreadCreationDone flag is true only while the request model is
            // built and false again right after.
            Utils.isThreadCreationDone = true;

            // No chat documents are attached to the creation message.
            AddSendMessageDetailModel chatMessageBackend = getMsgDetailModel(backendChatThreadAndMember.getThreadId(), MessageId, MessageReceiverId, finaltime, ActualMessage, null);
            Utils.isThreadCreationDone = false;
            // The message type is set again on the returned model, matching the value
            // getMsgDetailModel already used.
            chatMessageBackend.setMessageType(ChatMessageType.NEWTHREAD.getId());

            // The shared thumbnail model goes with the request, so a group image chosen earlier is
            // uploaded along with the thread.
            SendMessage sendMessage = new SendMessage();
            sendMessage.callCreateThreadAndSendMessage(backendChatThreadAndMember,SelectContact.this,chatMessageBackend, Utils.thumbnailAddAndUpdateModel);

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "SelectContact: callCreateAndSendMessageAPI: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Fills the send-message model from the session (sender and device ids) and the arguments; the
     * thread type is always ADHOC.
     */
    private AddSendMessageDetailModel getMsgDetailModel(String threadID, String MessegeId, String messRecipt, String time, String Msgbody, ChatThumbanilAddModel chatThamnail )
    {
        AddSendMessageDetailModel chatMessageBackend = new AddSendMessageDetailModel();
        chatMessageBackend.setMessage(Msgbody);
        chatMessageBackend.setMessageType(ChatMessageType.NEWTHREAD.getId());
        chatMessageBackend.setIsSenderInternal(true);
        chatMessageBackend.setSender(EwpSession.getSharedInstance().getStringUserId());
        chatMessageBackend.setThreadId(threadID);
        // Passing null leaves the message without attachments.
        chatMessageBackend.setChatDocuments(chatThamnail);
        chatMessageBackend.setSendDate(time);
        chatMessageBackend.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
        chatMessageBackend.setChatMessageId(MessegeId);
        chatMessageBackend.setChatMessageReceiverId(messRecipt);
        chatMessageBackend.setThreadType(ChatThreadType.ADHOC.getId());
        return chatMessageBackend;
    }

    /**
     * Handles only the "ChatThreadsAndSendMessage" reply; any other apiName is ignored, and any
     * exception is logged.
     */
    @Override
    public void onSuccess(String apiName, Object responseObject)
    {
        try
        {
            if("ChatThreadsAndSendMessage".equalsIgnoreCase(apiName))
            {
                AddThreadAndSendMessageResponse addThreadAndSendMessageResponse = new AddThreadAndSendMessageResponse();
                Gson gson = new Gson();
                // The response object is turned back into text and parsed with Gson.
                addThreadAndSendMessageResponse = gson.fromJson(responseObject.toString(), AddThreadAndSendMessageResponse.class);

                ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                ChatThreadAndMembersDetails chatThreadAndMembersDetails = addThreadAndSendMessageResponse.getChatThreadAndMembersDetails();
                // A reply that is not a new thread means the server answered with a different
                // thread; the locally created one is then removed from the thread, member, message
                // and receiver tables by the requested id.
                boolean isNewThread = chatThreadAndMembersDetails.isNewThread();
                if(!isNewThread)
                {
                    ChatThreadDataService chatThreadDataService1 = new ChatThreadDataService();
                    chatThreadDataService1.deleteChatThreadData(addThreadAndSendMessageResponse.getRequestedThreadId());
                    ChatThreadMemberDataService chatThreadMemberDataService = new ChatThreadMemberDataService();
                    chatThreadMemberDataService.deleteFromChatThreadMemberData(addThreadAndSendMessageResponse.getRequestedThreadId());
                    ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                    chatMessageDataService.deleteFromChatMessage(addThreadAndSendMessageResponse.getRequestedThreadId());
                    ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();
                    chatMessageReceiverDataService.deleteFromChatMessageReceiverData(addThreadAndSendMessageResponse.getRequestedThreadId());
                }

                // The thread from the reply is inserted only if no local row has its id yet, so a
                // known thread is not duplicated.
                if (!chatThreadDataService.checkThreadExistWithThreadId(chatThreadAndMembersDetails.getChatThreadId())) {
                    chatThreadDataService.insertChatThreadData(chatThreadAndMembersDetails);
                }

                // When the server returns thumbnail details, they are stored as the group
                // thumbnail and the local JPEG named after the owner entity id is deleted.
                UpdateChatThreadModel.ThumbnailAddAndUpdateModel thummbnailAddModel = addThreadAndSendMessageResponse.getThumbnailAddAndUpdateModel();
                if(thummbnailAddModel!=null) {
                    Date currentDate = TimeMapper.getInstance(SelectContact.this).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(SelectContact.this).getDeviceUTCTime()));
                    String finaltime = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(currentDate);
                    ThumbnailDataService thumbnailDataService = new ThumbnailDataService();
                    thumbnailDataService.addChatGroupThumbnail(thummbnailAddModel.getThumbnailId(), thummbnailAddModel.getThumbnailOwnerEntityType(), thummbnailAddModel.getThumbnailOwnerEntityId(), thummbnailAddModel.getThumbnailFileName(),
                            com.pelnevio.platform.utils.Utils.getExtension(thummbnailAddModel.getThumbnailFileName(), '.'), thummbnailAddModel.getThumbnailFileSizeInKB(), thummbnailAddModel.getReqThumbnailHeight(),
                            thummbnailAddModel.getReqThumbnailWidth(), EwpSession.getSharedInstance().getStringTenantId(), EwpSession.getSharedInstance().getStringUserId(),
                            EwpSession.getSharedInstance().getStringUserId(), finaltime, finaltime,thummbnailAddModel.getMediaType(),thummbnailAddModel.getDocumentFileName());

                    // The path pattern matches the one saveImage writes to.
                    deleteImageFromLocalSDCard(thummbnailAddModel.getThumbnailOwnerEntityId());

                }
                // When the server date carries a "Z", it is cut at the "Z", or three characters
                // past the first '.' when the fraction is longer. For example, hh:mm:ss.1234567Z
                // becomes hh:mm:ss.123, which keeps milliseconds and drops the suffix.
                String responseDate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().SentDate;
                // Server dates without a "Z" are used as they are.
                if (responseDate != null && responseDate.contains("Z")) {
                    int endIndex = responseDate.indexOf("Z");
                    int dotIndex = responseDate.indexOf(".");
                    if (dotIndex >= 0 && dotIndex + 4 < endIndex) {
                        endIndex = dotIndex + 4;
                    }
                    responseDate = responseDate.substring(0, endIndex);
                }
                // The trimmed server time replaces the local send time stored with the message.
                String finaltime = responseDate;
                String messageID = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().MessageId;
                // Without an NTP date, the message and thread cache take the server's send time
                // and SUCCESS status; with one, only the status becomes SUCCESS.
                if (!addThreadAndSendMessageResponse.getAddSentMessageResponseModel().HasNTPDate) {
                    ChatMessageData chatMessageData = new ChatMessageData();
                    chatMessageData.updateChatMessage(finaltime, messageID, ChatMessageStatus.SUCCESS);
                    chatMessageData.updateChatMessageReceiverAndChatThreadCache(finaltime, messageID, chatThreadAndMembersDetails.getChatThreadId());
                } else {
                    ChatMessageData chatMessageData = new ChatMessageData();
                    chatMessageData.updateChatMessageStatus(messageID, ChatMessageStatus.SUCCESS);
                }

            }
        }
        catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "SelectContact: onSuccess: ChatThreadsAndSendMessage: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Deletes the chat image file named after the given id, if it exists; a failed delete is
     * ignored.
     */
    private void deleteImageFromLocalSDCard(String thummbnailAddModel) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Utils.DIR_CONNECT + File.separator + Utils.DIR_CHAT + File.separator + thummbnailAddModel + ".jpg");
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Hides the spinner and reports the error on the UI thread; for a failed thread creation it
     * also removes every local row written for chatThreadId.
     */
    @Override
    public void onFailure(final String apiName, final Object error) {
        Log.i("CNM", "onFailure: "+apiName+", "+error);
        // Callbacks may arrive off the main thread, so view changes are posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loading!=null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });

        // Non-EwpException errors are only logged and hidden behind the spinner change.
        if (error instanceof EwpException){
            EwpException ewpException = (EwpException) error;
            new ReportingError(SelectContact.this).checkResponse(ewpException);
            // An INVALID_REFERENCE error from "downloadAttachmentInByte" stops here without any
            // dialog.
            if ("downloadAttachmentInByte".equalsIgnoreCase(apiName)) {
                if (EnumsForExceptions.ErrorType.INVALID_REFERENCE == ewpException.errorType) {
                    return;
                }
            }
            // checkResponse is called again on the UI thread, and its result is the message shown
            // to the user.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EwpException EWPException = (EwpException) error;
                        String msg = new ReportingError(SelectContact.this).checkResponse(EWPException);
                        final String Msg = msg;
                        // Rolls back the local thread, members, messages and receivers written by
                        // createNewThread, using the chatThreadId field.
                        if ("ChatThreadsAndSendMessage".equalsIgnoreCase(apiName)) {
                            ChatThreadDataService chatThreadDataService1 = new ChatThreadDataService();
                            chatThreadDataService1.deleteChatThreadData(chatThreadId);
                            ChatThreadMemberDataService chatThreadMemberDataService = new ChatThreadMemberDataService();
                            chatThreadMemberDataService.deleteFromChatThreadMemberData(chatThreadId);
                            ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                            chatMessageDataService.deleteFromChatMessage(chatThreadId);
                            ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();
                            chatMessageReceiverDataService.deleteFromChatMessageReceiverData(chatThreadId);

                            // A REFERENCE_DELETED entry on an INVALID_REFERENCE error shows a
                            // dialog with the reported message, once for each matching key.
                            Map<EnumsForExceptions.ErrorDataType, Object> dataList = EWPException.dataList;
                            if (dataList != null && dataList.size() > 0) {
                                Set<EnumsForExceptions.ErrorDataType> keys = dataList.keySet();
                                for (EnumsForExceptions.ErrorDataType errorDataType : keys) {
                                    if (EWPException.errorType.toString().equalsIgnoreCase(EnumsForExceptions.ErrorType.INVALID_REFERENCE.toString())
                                            && errorDataType.toString().equalsIgnoreCase(EnumsForExceptions.ErrorDataType.REFERENCE_DELETED.toString())) {
                                        SpannableString s = Utils.actionBarTitle(Msg);
                                        SpannableString title = Utils.actionBarTitle("");
                                        // The dialog is built on the context returned by
                                        // ContextHelper.getContext().
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ContextHelper.getContext());
                                        builder.setTitle(title);
                                        builder.setMessage(s).setCancelable(false)
                                                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                        Button btnPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                        btnPositive.setTypeface(EdApplication.HELVETICA_NEUE);
                                    }
                                }
                            }
                        }
                        // Token errors get no alert here; any other non-empty message is shown.
                        if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(Msg) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(Msg)) {
                            if (!(Msg.equals(""))) {
                                Utils.alertDialog(SelectContact.this, "", Utils.actionBarTitle(Msg).toString());
                            }
                        }
                    }catch(Exception e){
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "SelectContact: onFailure: ChatThreadsAndSendMessage: Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                }
            });


        }
    }

    /**
     * Progress callbacks only write a fixed debug log line.
     */
    @Override
    public void updateProgress(String apiName, String fileName, int progress) {
        Log.d("On Update", "OK");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded the same way as registration, so an unregistered receiver does
        // not throw.
        try{
            unregisterReceiver(itemClickReceiver);
        }catch(Exception e){}
    }

    /**
     * Searches the full employee list by first name, last name or full name, case-insensitively,
     * and rebuilds the rows from the matches with the current picks checked.
     */
    public class ListFilter extends Filter {

        /**
         * Runs on a Filter worker thread; publishResults runs on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Collapses runs of spaces and lowercases with the default locale, so "  John   Smith
            // " becomes "john smith" and matches the full name John Smith.
            String mFilterString = constraint.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            // An empty constraint leaves results.values null, which publishResults treats as a
            // request for the full list.
            if (constraint != null && constraint.toString().length() > 0) {

                List<EmployeeQuickView> filterList = new ArrayList<>();
                // Locks on this filter instance while it reads the employees field.
                synchronized (this) {

                    for (EmployeeQuickView mEmployee : employees) {
                        String fullName = mEmployee.getFirstName() + " " + mEmployee.getLastName();
                        // A substring anywhere in either name matches, so "mit" finds Smith.
                        if (mEmployee.getFirstName().toLowerCase(Locale.getDefault()).contains(mFilterString) ||
                                mEmployee.getLastName().toLowerCase(Locale.getDefault()).contains(mFilterString) ||
                                fullName.toLowerCase(Locale.getDefault()).contains(mFilterString)) {
                            filterList.add(mEmployee);
                        }
                    }

                    results.count = filterList.size();
                    results.values = filterList;
                }
            }

            return results;
        }

        /**
         * Shows the no-results text and hides the alphabet track when nothing matched, then
         * rebuilds the rows through setAdapter.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            List<EmployeeQuickView> employeeViews = (ArrayList<EmployeeQuickView>) results.values;

            // A null values field comes from an empty query.
            if (results != null && results.values != null) {
                if (employeeViews.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                }
                // The current picks are passed as the checked list so selections survive
                // filtering.
                setAdapter(employeeViews,parcelEmployees);
            } else {
                // Resetting the search rebuilds from a copy of the full list, since setAdapter
                // sorts and reorders the list it is given.
                noDataText.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                // Copying keeps the shared employees field from being reordered.
                setAdapter(new ArrayList<>(employees),parcelEmployees);
            }
        }
    }
    /**
     * Shows the horizontal strip of picks with duplicates removed, or hides it when there are
     * none; an "Add" operation scrolls to the newest chip.
     */
    private void showSelectionRow(ArrayList<EmployeeQuickView> selectedEmployeesList,String operationType) {
        int listSize=0;
        // A null or empty list hides the panel.
        if(selectedEmployeesList!=null && selectedEmployeesList.size()!=0){

            rvSelectionRowPanel.setVisibility(View.VISIBLE);
            ArrayList<EmployeeQuickView> list = selectedEmployeesList;

            listSize=list.size();

            try{
                // Keeps the first occurrence of each person by equals, so the strip never shows
                // the same person twice while the static list is left unchanged.
                ArrayList<EmployeeQuickView> unique = new ArrayList<>();
                for (int i = 0; i < listSize; i++) {
                    if (!unique.contains(list.get(i))) {
                        unique.add(list.get(i));
                    }
                }
                list=unique;

            }catch(Exception e){
                e.printStackTrace();
            }
            // The first call sets up a horizontal layout manager and the adapter; later calls only
            // swap the data and refresh.
            if(selectionRowAdapter == null) {
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
                rvSelectionRow.setLayoutManager(linearLayoutManager);
                selectionRowAdapter=new SelectionRowAdapter(this,Utils.RECEIVER_TYPE_PEOPLE);
                selectionRowAdapter.setData(list);
                rvSelectionRow.setAdapter(selectionRowAdapter);
            }else{
                selectionRowAdapter.setData(list);
                selectionRowAdapter.notifyDataSetChanged();
            }
            // Scrolls to the last chip so the newly added person is visible.
            if("Add".equalsIgnoreCase(operationType)){
                rvSelectionRow.scrollToPosition(list.size()-1);

            }
        }else
        {
            // The panel takes no space while nothing is picked.
            rvSelectionRowPanel.setVisibility(View.GONE);
        }

    }
    /**
     * Receives removals from the selection strip: drops the person from every pick list, redraws
     * the strip and the list, then rechecks the chat limit.
     */
    private class SelectionRowItemClickReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent data) {

            // Only broadcasts with a "Data" bundle remove anyone; the limit check below runs
            // either way.
            if(data!=null && data.getBundleExtra("Data")!=null){
                Bundle bundle = data.getBundleExtra("Data");
                // The id is lowercased, and compared case-insensitively below.
                String employeeId = bundle.getString("EmployeeId").toLowerCase();
                String receiverType = bundle.getString("Type");
                // The loop index moves on after each removal, so the entry that slides into the
                // removed position is not checked in the same pass.
                for(int i=0;i<SelectionRowAdapter.peopleSelectionRowList.size(); i++){
                    EmployeeQuickView employeeQuickView=SelectionRowAdapter.peopleSelectionRowList.get(i);
                    if(employeeQuickView.getEmployeeId().toString().equalsIgnoreCase(employeeId)){
                        SelectionRowAdapter.peopleSelectionRowList.remove(i);
                        parcelEmployees.remove(employeeQuickView);
                        selectedEmployeeLoginIdList.remove(employeeQuickView.getLoginEmail());
                    }
                }
                // Once no picks remain, the strip list is emptied as well.
                if(parcelEmployees.size() == 0)
                {
                    SelectionRowAdapter.peopleSelectionRowList.clear();
                }
                showSelectionRow(SelectionRowAdapter.peopleSelectionRowList,"");
                // Clears the list view's checked positions; the rows are then redrawn from the
                // pick lists.
                mListView.clearChoices();
                // An active search is rerun so the visible results lose the removed check;
                // otherwise the full list is rebuilt with the strip's people checked.
                if(mSearchView != null && !("").equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown()) {
                    adapter.getFilter().filter(mSearchView.getText().toString());
                }
                else
                {
                    notifyAdapter(employees,SelectionRowAdapter.peopleSelectionRowList);
                }

                // Uses the session's employee id here, while the tap handler compares user ids.
                if (employeeId.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                    loggedInUserInList = false;
                }
            }
            // Same nine-person rule as in the tap handler: the signed-in user does not count
            // toward the chat limit.
            listSize=parcelEmployees.size();
            if(listSize<=9) {
                chatFlag=false;
                onPrepareOptionsMenu(menu);
            }else{
                // At exactly ten picks including the signed-in user, the count drops to nine, chat
                // stays enabled and the strip is refreshed before returning.
                if(loggedInUserInList) {
                    listSize=listSize-1;
                    if(listSize<=9) {
                        chatFlag=false;
                        onPrepareOptionsMenu(menu);
                        showSelectionRow(SelectionRowAdapter.peopleSelectionRowList,Utils.operationType);
                        return;
                    }
                }
                chatFlag=true;
                onPrepareOptionsMenu(menu);
            }
        }
    }


    /**
     * Refreshes the list after a pause, and when AllFragment.isNotifyAdapter is set, and shows the
     * strip again if it still holds anyone.
     */
    @Override
    protected void onResume() {
        // The adapter may still be null if onResume runs before it exists.
        if(AllFragment.isNotifyAdapter && adapter!=null){
            adapter.notifyDataSetChanged();
        }
        // The flag is reset after one refresh so only returns from a pause trigger it.
        if(isFromOnPause){
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if(SelectionRowAdapter.peopleSelectionRowList!=null && SelectionRowAdapter.peopleSelectionRowList.size()>0) {
                showSelectionRow(SelectionRowAdapter.peopleSelectionRowList,"");
            }
            isFromOnPause=false;
        }

        super.onResume();
    }


    /**
     * Marks the next creation as a recreation, so initializeViews keeps the static strip and
     * onLoadFinished restores the picks from it.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        EwpSession.getSharedInstance().setIsFontSizeChanged(true);
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }
    /**
     * Updated by onConfigurationChanged from the hard keyboard state.
     */
    private boolean isKeyboardOpen=false;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


            // Values other than NO and YES leave the flag unchanged.
            if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                isKeyboardOpen = false;
            } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                isKeyboardOpen = true;
            }
    }
}
