/*
 * Lists chat rooms under three toggles (public, private, and the user's own rooms), loads them off
 * the UI thread, and lets the user search them and open or join a room. Each toggle sets
 * threadType and starts a ShowRoomDataOnUI task, which queries ChatRoomDataService with the
 * trimmed search text and threadType and then fills the list or shows one of two empty-state
 * messages. Typing in the search field runs the same query synchronously through callSearch
 * instead. Database change callbacks in updateUI and room messages in MessageResultReceiver reload
 * the list without the spinner. Touches and key presses are swallowed while the spinner is
 * visible.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ChatRoomType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadSearchAndFilter;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChatPublicRoomActivity extends AppCompatActivity implements RequestCallback,
        View.OnTouchListener, UpdateUICallback {
    /**
     * Assigned an empty list in onCreate; the rooms actually shown come from
     * chatRoomQuickViewModel.
     */
    List<ChatRoomQuickViewModel> chatRoomList;
    /**
     * Latest query result shared by callSearch on the UI thread, by showDataOnUI on background
     * threads (under the activity lock), and by onPostExecute, which writes back the task's own
     * copy before rendering.
     */
    public List<ChatRoomQuickViewModel> chatRoomQuickViewModel;
    private ChatroomListAdapter adapter;
    ProgressWheel loading;
    ListView lvViewRoom;
    EditText mSearchView;
    /**
     * Room category passed to every query and to the adapter. The toggle listeners and setTab
     * store 1 (public), 2 (private) and 3 (my rooms), while onResume derives it from the
     * ChatRoomType ids of whichever toggle is checked.
     */
    int threadType;
    /**
     * The three toggles act as a radio group: checking one unchecks the other two in code, and
     * each listener only reacts to becoming checked, so those unchecks start no extra work.
     */
    ToggleButton privatbtn, publcbtn, myRoomBtn;
    /**
     * Rebuilt and handed to Singleton in both onCreate and onResume, so the most recently created
     * receiver is the registered one.
     */
    private MessageResultReceiver resultReceiver;
    private Context mContext;
    TextView noData,noChatRoom;

    MenuItem search;
    private LinearLayout searchWidgetLayout;
    private ImageView searchBackPress;
    String tileActionBar;

    /**
     * Current load task; showRefreshedUIData cancels it before starting a replacement so at most
     * one unfinished task from this method is kept.
     */
    private ShowRoomDataOnUI showRoomDataOnUI;
    /**
     * Tables and operation types for the auto-refresh observer; both lists are rebuilt on every
     * registerObserverForAutoRefresh call.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.chat_view_room_activity);
        // Must run before any listener is attached below, since every listener uses the views this
        // looks up.
        initiateView();
        mContext = this;
        Utils.activity = this;
        // Keeps the keyboard closed on entry even though the layout contains an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tileActionBar = getResources().getString(R.string.ChatRoomAllRooms);
        // Only account admins see the private-rooms toggle; for others it is GONE and cannot be
        // checked by the user.
        if (EwpSession.getSharedInstance().isAccountAdmin()) {
            privatbtn.setVisibility(View.VISIBLE);
        } else {
            privatbtn.setVisibility(View.GONE);
        }
        // The publicTab extra defaults to false, in which case setTab does nothing: no toggle is
        // checked and no load starts here. onResume then finds neither public nor private checked
        // and picks MYROOM.
        setTab(getIntent().getBooleanExtra("publicTab", false));
        resultReceiver = new MessageResultReceiver(null);
        Singleton.setResultReceiver(resultReceiver);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
        getSupportActionBar().setTitle(Utils.actionBarTitle(tileActionBar));
        chatRoomList = new ArrayList<>();
        // The private listener is attached after setTab has run, so the setChecked calls in setTab
        // do not trigger any of these listeners during onCreate.
        privatbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    try {
                        if (mSearchView != null) {
                            Utils.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                        }

                        // Shown here on the UI thread before the task starts, so
                        // dispatchTouchEvent blocks taps immediately, not only once onPreExecute
                        // runs.
                        loading.setVisibility(View.VISIBLE);
                        publcbtn.setChecked(false);
                        myRoomBtn.setChecked(false);
                        threadType = 2;
                        privatbtn.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
                        privatbtn.setTextColor(getResources().getColor(R.color.lightTeal));
                        myRoomBtn.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                        myRoomBtn.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                        publcbtn.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                        publcbtn.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                        // Passing true makes the task keep the spinner visible until onPostExecute
                        // hides it.
                        showRefreshedUIData(true);
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                                "ChatPublicRoomActivity: privatbtn.setOnCheckedChangeListener: Exception: "
                                        + EwpException.toString(e.getStackTrace()));
                    }
                }
            }
        });
        publcbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    try {
                        // setTab calls publcbtn.setChecked(true) on an already checked button;
                        // CompoundButton only notifies on a real state change, so this listener is
                        // not re-entered.
                        setTab(true);
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                                "ChatPublicRoomActivity: publcbtn.setOnCheckedChangeListener: Exception: "
                                        + EwpException.toString(e.getStackTrace()));
                    }
                }
            }
        });
        myRoomBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    try {
                        if (mSearchView != null) {
                            Utils.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                        }

                        // Unlike the private listener, this path does not make the spinner visible
                        // before starting the load; onPreExecute shows it because true is passed
                        // below.
                        privatbtn.setChecked(false);
                        publcbtn.setChecked(false);
                        threadType = 3;
                        myRoomBtn.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
                        myRoomBtn.setTextColor(getResources().getColor(R.color.lightTeal));
                        publcbtn.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                        publcbtn.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                        privatbtn.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
                        privatbtn.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
                        showRefreshedUIData(true);
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                                "ChatPublicRoomActivity: myRoomBtn.setOnCheckedChangeListener: Exception: "
                                        + EwpException.toString(e.getStackTrace()));
                    }
                }
            }
        });
        lvViewRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                try {

                    // The item comes from the ListView's adapter, so it reflects the list last
                    // passed to setData, not necessarily the current chatRoomQuickViewModel.
                    ChatRoomQuickViewModel selectedChatRoomQuickViewModel = (ChatRoomQuickViewModel) lvViewRoom
                            .getItemAtPosition(position);

                    // This title is used only on the join path below; a private room is never
                    // opened through it because non-member private rooms are skipped.
                    String actionBarTitle = getResources().getString(R.string.ChatPublicRoom);
                    if(selectedChatRoomQuickViewModel.isPrivate()){
                        actionBarTitle = getResources().getString(R.string.ChatPrivateRoom);
                    }

                    ChatRoomDataService chatRoomDataService = new ChatRoomDataService();

                    // Members are routed by thread id. A member whose room has no thread id gets
                    // no navigation at all, and neither does a non-member tapping a private room.
                    String threadId = chatRoomDataService.getThreadIdFromRoomId(selectedChatRoomQuickViewModel
                            .getRoomId().toString());

                    if (selectedChatRoomQuickViewModel.isMember()) {
                        if (!TextUtils.isEmpty(threadId)) {

                            //Setting flag for Room delete manage ..
                            Singleton.setIsRoomDeleteManage(false);

                            Intent intentThread = new Intent(ChatPublicRoomActivity.this,
                                    ChatGroupMessageThread.class);
                            // clear activities above an existing instance of the thread screen
                            intentThread.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentThread.putExtra("ThreadName", selectedChatRoomQuickViewModel.getRoomName());
                            // ThreadType 5 is passed as a literal alongside the room extras; its
                            // meaning is defined by ChatGroupMessageThread, which reads it.
                            intentThread.putExtra("ThreadType", 5);
                            intentThread.putExtra("ThreadID", threadId);
                            intentThread.putExtra("IsActive", true);
                            intentThread.putExtra("IsOneToOne", false);
                            intentThread.putExtra("IsCustom", true);
                            intentThread.putExtra("NewMsgPos", 0);
                            intentThread.putExtra("ThreadDate", ChatUtils.getDate());
                            intentThread.putExtra("IsActiveForManage", selectedChatRoomQuickViewModel.isMember());
                            intentThread.putExtra("ChatRoomId", selectedChatRoomQuickViewModel.getRoomId());
                            intentThread.putExtra("SourceEntityType",
                                    selectedChatRoomQuickViewModel.getSourceEntityType());
                            intentThread.putExtra("SourceEntityId", selectedChatRoomQuickViewModel.getSourceEntityId());
                            startActivity(intentThread);
                        }
                    } else {
                        // Non-members can only open public rooms, and only through the join
                        // screen, which is told IsActiveForManage is false.
                        if(!selectedChatRoomQuickViewModel.isPrivate()) {
                            Intent intent = new Intent(ChatPublicRoomActivity.this,
                                    ChatJoinRoomActivity.class);
                            intent.putExtra("RoomId", selectedChatRoomQuickViewModel.getRoomId());
                            intent.putExtra("ActionBarTitle", actionBarTitle);
                            intent.putExtra("IsActiveForManage", selectedChatRoomQuickViewModel.isMember());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                            "ChatPublicRoomActivity: setOnCheckedChangeListener: Exception: "
                                    + EwpException.toString(e.getStackTrace()));
                }
            }
        });
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action closes the keyboard and consumes the event; other actions
                // return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftKeyboard(mContext, mSearchView);
                    return true;
                }
                return false;
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {
                try {
                    // Shows the close icon on the right and attaches the activity as touch
                    // listener only while there is text; onTouch relies on that right drawable
                    // existing.
                    if (!"".equals(mSearchView.getText().toString())) {
                        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black,
                                0, R.drawable.ic_close_black, 0);

                        mSearchView.setOnTouchListener(ChatPublicRoomActivity.this);

                    } else {
                        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black,
                                0, 0, 0);
                        mSearchView.setOnTouchListener(null);
                    }
                    ChatThreadSearchAndFilter chatThreadSearchAndFilter = new ChatThreadSearchAndFilter();
                    ChatThreadSearchAndFilter.ChatSearch chatSearch = chatThreadSearchAndFilter.new ChatSearch();
                    chatSearch.setSearchText(s.toString());
                    // Unlike toggle changes, each keystroke queries the data service synchronously
                    // on the UI thread with the trimmed text and the current threadType.
                    callSearch(s.toString().trim());
                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                            "ChatPublicRoomActivity: onTextChanged: Exception: "
                                    + EwpException.toString(e.getStackTrace()));
                }
            }

        });

        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text inside searchBackPressed fires onTextChanged again, which
                // reloads the unfiltered list for the current tab.
                searchBackPressed();
            }
        });
    }

    /**
     * The flag only decides whether onPreExecute shows the spinner; onPostExecute always hides it.
     * A task still pending or running is cancelled with interruption first, and AsyncTask then
     * skips onPostExecute for it, so its result never reaches the list.
     */
    private void showRefreshedUIData(boolean loading){
        if (showRoomDataOnUI != null && (showRoomDataOnUI.getStatus() != AsyncTask.Status.FINISHED)) {
            showRoomDataOnUI.cancel(true);
        }
        showRoomDataOnUI = new ShowRoomDataOnUI(loading);
        // The thread pool executor lets a new load start even while another AsyncTask is running;
        // the lock in doInBackground keeps their shared-field writes from interleaving.
        showRoomDataOnUI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Passing false leaves every toggle and threadType untouched and starts no load.
     */
    public void setTab(boolean isPublicTab) {
        if (isPublicTab) {
            if (mSearchView != null) {
                Utils.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
            }

            loading.setVisibility(View.VISIBLE);
            // Unchecking the other two toggles here keeps the radio-group rule when the public tab
            // is chosen from the intent or its own listener.
            publcbtn.setChecked(true);
            privatbtn.setChecked(false);
            myRoomBtn.setChecked(false);
            threadType = 1;
            publcbtn.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
            publcbtn.setTextColor(getResources().getColor(R.color.lightTeal));
            myRoomBtn.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
            myRoomBtn.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
            privatbtn.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
            privatbtn.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));

            showRefreshedUIData(true);
        }
    }

    /**
     * Every lookup assumes chat_view_room_activity contains these ids; the search widget starts
     * hidden and is only shown from the action bar search item.
     */
    public void initiateView() {
        lvViewRoom = (ListView) findViewById(R.id.list);
        loading = (ProgressWheel) findViewById(R.id.loading);
        privatbtn = (ToggleButton) findViewById(R.id.privatebtn);
        privatbtn.setTypeface(EdApplication.HELVETICA_NEUE);
        publcbtn = (ToggleButton) findViewById(R.id.publicbtn);
        publcbtn.setTypeface(EdApplication.HELVETICA_NEUE);
        myRoomBtn = (ToggleButton) findViewById(R.id.myRoomBtn);
        myRoomBtn.setTypeface(EdApplication.HELVETICA_NEUE);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        noData = (TextView) findViewById(R.id.tvNoDataMsg);
        noData.setTypeface(EdApplication.HELVETICA_NEUE);
        noChatRoom = (TextView) findViewById(R.id.tvNoChatRoom);
        noChatRoom.setTypeface(EdApplication.HELVETICA_NEUE);
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
    }
    /**
     * Called on every onResume, so the activity re-registers with Notifier each time it comes to
     * the foreground.
     */
    private void registerObserverForAutoRefresh() {
        //Added code for auto Refresh
        tableNameList = new ArrayList<>();
        tableNameList.add("ChatRoomMember");
        tableNameList.add("ChatRoom");
        tableNameList.add("ChatThread");
        tableNameList.add("syncchataction");
        tableNameList.add("edemployee");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        // Watches inserts, deletes and updates on the five tables above; updateUI then decides
        // which of those changes warrant a reload.
        Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, getClass().getName(),SyncTriggerType.POST));
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatPublicRoomActivity: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
    }
    /**
     * Runs on a background thread from doInBackground, reading the search field text there. An
     * empty or blank search passes an empty string, so the service gets the same call shape either
     * way; exceptions are logged and leave chatRoomQuickViewModel unchanged.
     */
    public void showDataOnUI() {
        try{
            ChatThreadSearchAndFilter chatThreadSearchAndFilter = new ChatThreadSearchAndFilter();
            ChatThreadSearchAndFilter.ChatSearch chatSearch = chatThreadSearchAndFilter.new ChatSearch();

            if (TextUtils.isEmpty(mSearchView.getText().toString().trim())) {
                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                chatRoomQuickViewModel = chatRoomDataService.getRoomListByRoomType("", threadType);
            } else {
                chatSearch.setSearchText(mSearchView.getText().toString().trim());
                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                chatRoomQuickViewModel = chatRoomDataService.getRoomListByRoomType(mSearchView.getText().toString().trim(), threadType);
            }

        }catch (Exception e){
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                    "ChatPublicRoomActivity: showDataOnUI: Exception: "
                            + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Hides the action bar without animation and shows the in-layout search widget in its place,
     * then opens the keyboard on the search field.
     */
    private void searchIconPressed() {
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utils.showSoftKeyboard(this, mSearchView);
    }

    /**
     * Reverses searchIconPressed: the empty-state messages are hidden and the text cleared before
     * the widget is hidden and the action bar shown again.
     */
    private void searchBackPressed() {
        noData.setVisibility(View.GONE);
        noChatRoom.setVisibility(View.GONE);
        mSearchView.setText("");
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black,
                0, 0, 0);
        searchWidgetLayout.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(this, mSearchView);
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        search=menu.findItem(R.id.room_msg_action_search);
        // The search item is made visible here regardless of its menu resource setting.
        search.setVisible(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish the case breaks out, so the home item still reaches the superclass
                // handler.
                this.finish();
                break;
            case R.id.room_msg_action_search:
                searchIconPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String methodType, Object requestObj) {
        Log.d("Success", "Ok");
        final Gson gson = new Gson();
        Log.d("Success", "Ok");
    }

    @Override
    public void onFailure(String methodType, Object exception) {
        Log.d("Fail", "Ok");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                EwpException ewpException = (EwpException)exception;
                String alertMessage = new ReportingError(ChatPublicRoomActivity.this).checkResponse(ewpException);
                if (!alertMessage.equals("")) {
                    Utils.alertDialog(ChatPublicRoomActivity.this, "", Utils.actionBarTitle(alertMessage).toString());
                }
            }
        });
    }

    /**
     * @method onTouch
     * @return boolean type
     * @description This method used to handle touch events of the search field, clearing it when the close icon is touched
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the search field gets this listener, from onTextChanged while it holds text; any
        // other view just closes the keyboard and is not consumed.
        if (v.getId() == R.id.search_view) {

            // Index 2 of getCompoundDrawables is the right-hand drawable, the close icon set while
            // the field has text.
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press counts as hitting the close icon when its raw x falls within the icon's
                // width of the field's right edge; for example a right edge of 1000 and an icon 48
                // wide clears the text for x of 952 or more.
                if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    // Setting empty text fires onTextChanged, which detaches this listener and
                    // reloads the unfiltered list.
                    mSearchView.setText("");
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                    return true;
                } else {
                    Utils.showSoftKeyboard(this, mSearchView);
                }
            }
        } else {
            if (mSearchView != null) {
                Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
            }
            return false;
        }
        return false;
    }

    /**
     * @method dispatchTouchEvent
     * @return boolean type
     * @description This method used to stop multi touch event during loading
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the spinner is visible every touch is consumed before reaching any view, so taps
        // on toggles or list rows cannot start overlapping loads.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @method onKeyDown
     * @return boolean type
     * @description This method used to ignore key events while loading
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Also swallows the back key while loading, so the screen cannot be left mid-load through
        // it.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the UI thread and does not take the activity lock used by background loads. Empty
     * text shows the no-rooms message when nothing is found, while non-empty text shows the
     * no-results message instead.
     */
    private void callSearch(String searchText) {
        ChatThreadSearchAndFilter chatThreadSearchAndFilter = new ChatThreadSearchAndFilter();
        ChatThreadSearchAndFilter.ChatSearch chatSearch = chatThreadSearchAndFilter.new ChatSearch();
        chatSearch.setSearchText(searchText);
        try {
            ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
            // Writes the shared field directly; a background task finishing later will overwrite
            // it and the list with its own result.
            chatRoomQuickViewModel = chatRoomDataService.getRoomListByRoomType(searchText, threadType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    if (null != chatRoomQuickViewModel && chatRoomQuickViewModel.size() > 0) {
                        noChatRoom.setVisibility(View.GONE);
                        noData.setVisibility(View.GONE);
                        lvViewRoom.setVisibility(View.VISIBLE);
                        // The adapter is created once on the first non-empty result and reused
                        // afterwards, with setData plus notifyDataSetChanged refreshing it.
                        if (adapter != null) {
                            adapter.setData(chatRoomQuickViewModel, threadType);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new ChatroomListAdapter(ChatPublicRoomActivity.this);
                            adapter.setData(chatRoomQuickViewModel, threadType);
                            lvViewRoom.setAdapter(adapter);
                        }
                    } else {
                        if (searchText.length() > 0) {
                            noData.setVisibility(View.VISIBLE);
                            noChatRoom.setVisibility(View.GONE);
                        }else{
                            noChatRoom.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        }
                        lvViewRoom.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                    "ChatPublicRoomActivity: callSearch: Exception: "
                            + EwpException.toString(e.getStackTrace()));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Re-derives threadType from the checked toggle, falling back to my rooms when neither
            // public nor private is checked, which covers the start where no tab was chosen.
            if (publcbtn.isChecked()) {
                threadType = ChatRoomType.PUBLIC.getId();
            } else {
                if (privatbtn.isChecked()) {
                    threadType = ChatRoomType.PRIVATE.getId();

                } else {
                    threadType = ChatRoomType.MYROOM.getId();
                }
            }
            // A fresh receiver is registered each time the screen resumes.
            resultReceiver = new MessageResultReceiver(null);
            Singleton.setResultReceiver(resultReceiver);
            getSupportActionBar().setHomeButtonEnabled(true);

            registerObserverForAutoRefresh();
            // Reloads on every resume, which also cancels the load started by setTab in onCreate
            // if that one has not finished yet.
            showRefreshedUIData(true);

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                    "ChatPublicRoomActivity: onResume: Exception: "
                            + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Loads rooms off the UI thread and renders them on completion. The result is copied into its
     * own field so a cancelled task's data is never applied.
     */
    public class ShowRoomDataOnUI extends AsyncTask<Void, Void, Void> {
        boolean isLoading = false;
        private List<ChatRoomQuickViewModel> rooms;
        public ShowRoomDataOnUI(boolean isLoading){
            this.isLoading = isLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute already runs on the UI thread, so this runnable executes immediately;
            // the spinner appears only for loads started with true.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isLoading && loading != null) {
                        loading.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The lock on the activity pairs the shared-field write in showDataOnUI with the copy
            // into rooms, so two overlapping tasks each copy their own query result.
            synchronized (ChatPublicRoomActivity.this) {
                showDataOnUI();
                rooms = chatRoomQuickViewModel;
            }
            // The cancellation check comes after the query, so a cancelled task still finishes its
            // database work; AsyncTask then calls onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Writes this task's result back into the shared field before rendering, in case
            // another load changed it meanwhile.
            chatRoomQuickViewModel = rooms;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                    if (null != chatRoomQuickViewModel && chatRoomQuickViewModel.size() > 0) {
                        noChatRoom.setVisibility(View.GONE);
                        noData.setVisibility(View.GONE);
                        lvViewRoom.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.setData(chatRoomQuickViewModel, threadType);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new ChatroomListAdapter(ChatPublicRoomActivity.this);
                            adapter.setData(chatRoomQuickViewModel, threadType);
                            lvViewRoom.setAdapter(adapter);
                        }
                    } else {
                        // Reads the search field at render time: non-empty text means a search
                        // found nothing, empty text means the category itself has no rooms.
                        if (mSearchView.getText().toString().trim().length() > 0) {
                            noData.setVisibility(View.VISIBLE);
                            noChatRoom.setVisibility(View.GONE);
                        }else{
                            noChatRoom.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        }
                        lvViewRoom.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this instance, so a newer
        // activity that set itself there is not cleared.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }

    @Override
    public void updateUI(Object obj) {
        // Each element is cast to SyncOp, so the list must contain only SyncOp entries or the loop
        // throws ClassCastException.
        ArrayList<Object> opTypeList = (ArrayList<Object>) obj;
        boolean isRoomDataChange = false;
        for (int index = 0; index < opTypeList.size(); index++) {
            SyncOp operation = (SyncOp) opTypeList.get(index);
            String opType = operation.getOpType(); //op Insert , Delete and update
            String tableName = operation.getTableName(); //table Name

            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatPublicRoomActivity: updateUI: Auto_Refresh: tableName :"+tableName+"  OpType : "+opType);
            // Any operation on ChatRoom, ChatRoomMember or syncchataction counts, but ChatThread
            // and edemployee count only for updates; for example a batch with just a ChatThread
            // insert leaves isRoomDataChange false and triggers no reload. Names and types are
            // compared case-insensitively.
            if(tableName.equalsIgnoreCase("ChatRoom") || tableName.equalsIgnoreCase("ChatRoomMember") || tableName.equalsIgnoreCase("syncchataction") || ((tableName.equalsIgnoreCase("ChatThread")) && opType.equalsIgnoreCase("Update")) || ((tableName.equalsIgnoreCase("edemployee")) && opType.equalsIgnoreCase("Update"))){
                isRoomDataChange =  true;
            }
        }

        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatPublicRoomActivity: updateUI: Auto_Refresh: isRoomDataChange "+isRoomDataChange);
        if(isRoomDataChange) {
            // Background refreshes pass false so the spinner stays hidden and touches are not
            // blocked.
            showRefreshedUIData(false);
        }
    }

    @Override
    public void updateProgress(String taskId, String progressStatus, int progress) {

    }
    /**
     * With the null handler used to construct it, onReceiveResult runs on the thread that calls
     * send rather than on a handler's thread.
     */
    class MessageResultReceiver extends ResultReceiver {

        public MessageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 100 is handled; other codes and a null bundle are ignored.
            if (resultCode == 100) {
                if (resultData != null) {
                    try {
                        String MessageType = resultData.getString("MessageType");
                        String roomId = resultData.getString("RoomId");
                        if (!TextUtils.isEmpty(MessageType)) {
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatPublicRoomActivity: onReceiveResult: Auto_Refresh: messageType "+MessageType);
                            // MessageType must be a decimal integer string; anything else makes
                            // parseInt throw, which the catch below logs without reloading.
                            if (Integer.parseInt(MessageType) == ChatMessageType.REMOVEROOMMEMBER.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.LEAVEROOMMEMBER.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.REMOVETEAMDEPTLOCATIONMEMBER.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.ADDROOMMEMBER.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.JOINROOM.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.DELETEROOM.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.RENAMEROOM.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.ROOMOWNERCHANGE.getId() ||
                                    Integer.parseInt(MessageType) == ChatMessageType.REMOVEDEFAULTROOMOWNER.getId()) {

                                // Any of the listed room membership, ownership, rename or delete
                                // events reloads the current tab without the spinner.
                                showRefreshedUIData(false);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Xmpp ChatPublicRoom", EwpException.toString(e.getStackTrace()));
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                                "ChatPublicRoomActivity: MessageResultReceiver: onReceiveResult Exception: "
                                        + EwpException.toString(e.getStackTrace()));
                    }
                }
            }

        }
    }
}
