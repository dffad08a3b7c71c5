/*
 * Shows the user's chat threads as a paged, filterable and searchable list, and keeps that list
 * current while the screen is open. onCreateView builds the views and starts AsyncGetThreadList,
 * and scrolling to the bottom pulls the next page through getPageFromBackendCache. Search text
 * either narrows the last database search result in memory through ListFilter or runs a new
 * database query. Changes come in from a database observer (updateUI), a ResultReceiver, two
 * broadcast receivers and server callbacks. Each one either patches rows of threadList in place or
 * reruns AsyncGetThreadList with "refreshData". All of these paths share threadList,
 * Utils.localSearchKeyword, Utils.chatFilterByThreadIndex and
 * ChatThreadQuickViewDataService.backEndCacheChatList.
 */
package com.galnelia.bizchat.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageReceiverData;
import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMuteSettingDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadQuickViewDataService;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.DeleteThreadResponseModel;
import com.galnelia.bizchat.chatbackend.model.ReadDeliveredMessageModel;
import com.galnelia.bizchat.chatbackend.utils.ChatPaging;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.AppScreenGuideUtils;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.SyncUtils;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ChatListView;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.galnelia.bizchat.view.InertCheckBox;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.badgecount.BadgeCount;
import com.pelnevio.platform.commons.AppTourStateData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.SyncActionData;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.ModuleType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the RequestCallback for server calls, telling replies apart by their tag string in
 * onSuccess and onFailure. It is also the UpdateUICallback that the database observer calls with
 * batches of SyncOp, and the touch, click and pull-to-refresh listener for its own views.
 */
public class ChatFragmentNew extends BaseFragment implements FragmentBackPressedListener,
        View.OnClickListener, RequestCallback, UpdateUICallback, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the most recently created instance. onCreateView assigns it, and nothing in this class
     * clears it again.
     */
    public static com.galnelia.bizchat.chat.ChatFragmentNew chatFragmentNew;
    /**
     * Set to true in onPause. Nothing in this class reads it or sets it back to false.
     */
    public static boolean isNotify;
    public static HashMap<String, String> mapThreadAndUnreadCount = new HashMap<>();
    /**
     * Non-null only while a pull-to-refresh sync started by callSyncOnPull is still running. Both
     * the success and the failure handlers for the "ServerData" tag set it back to null when they
     * stop the swipe spinner.
     */
    public static RequestCallback chatFragmentNewRequestCallback;
    /**
     * Holds the filter dialog opened from the toolbar arrow. refreshSlideDrawerIfOpen uses its
     * isShowing state to decide whether badge counts need to be rebuilt.
     */
    public Dialog dialog;
    public EditText mSearchView;
    ImageButton addMessage;
    ImageView btnSearchBack;
    /**
     * Adapter for the list inside the filter dialog. initStatusOptions creates a new one each time
     * the dialog opens, and setChatFilterAdapter reuses it when only the badge labels change.
     */
    ListAdapter chatFilterAdapter;
    /**
     * The five filter labels. Their order is the meaning of Utils.chatFilterByThreadIndex: index 0
     * is all chats, 1 groups, 2 rooms, 3 unread and 4 task rooms. The toolbar subtitle and the
     * edit screen title are read from this list by that index.
     */
    List<String> chatItems;
    /**
     * The same five labels in the same order, each with " (n)" added when its badge count is above
     * zero. The filter dialog shows these, so index positions must stay in line with chatItems.
     */
    List<String> chatItemsWithBadgeCount;
    LinearLayout layout = null;
    ProgressWheel loading;
    MyResultReceiver resultReceiver;
    int count = 0;
    /**
     * Cleared once a downward page comes back with fewer rows than the client page size. After
     * that, the scroll listener stops asking for more pages.
     */
    boolean isDownPageAvailable = true;
    /**
     * Tracks only the search task started by showSearchResult. This lets a newer keyword cancel an
     * older query that is still running. Other loads start their own tasks, which are not tracked
     * here.
     */
    AsyncGetThreadList asyncGetThreadList = null;
    /**
     * The keyword most recently sent to the database. A later keyword that starts with it is
     * served by filtering lastQuerySearchResult in memory. For example, after querying "ab",
     * typing "abc" filters locally, while typing "xb" queries again.
     */
    String lastQueryCalledText = "";
    /**
     * True when a guide-tour state row exists for the chat module. It is read in onCreateView and
     * gates every prompt that promptHandler and stopAnalytics show.
     */
    boolean showAppGuider = false;
    /**
     * Runs the guide-tour prompts as a chain. Each prompt is given the tag of the next step and
     * this handler, and the handler gets that tag back as msg.obj. The order is: new chat button,
     * all rooms, filters, search field, and then "ShowTask".
     */
    Handler promptHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Prompts posted after the fragment has left its activity are dropped, because every
            // step needs getActivity() and its resources.
            if (getActivity() != null) {

                if (showAppGuider) {
                    if (Constants.APP_GUIDER_CHAT_ALL_ROOM.equalsIgnoreCase(msg.obj + "")) {

                        AppScreenGuideUtils.showPrompt(getActivity(), allRoom.getItemId(), "",
                                getResources().getString(R.string.AppGuiderChatViewAllRoom),
                                Constants.APP_GUIDER_CHAT_FILTERS, promptHandler,
                                getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.orange));
                    } else if (Constants.APP_GUIDER_CHAT_FILTERS.equalsIgnoreCase(msg.obj + "")) {

                        AppScreenGuideUtils.showPrompt(getActivity(), imToolbarDownArrow.getId(), "",
                                getResources().getString(R.string.AppGuiderChatFiltersChatThread),
                                Constants.APP_GUIDER_CHAT_THREAD_LIST_SEARCH, promptHandler,
                                getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.orange));

                    } else if (Constants.APP_GUIDER_CHAT_THREAD_LIST_SEARCH.equalsIgnoreCase(msg.obj + "")) {

                        // The search field is highlighted with a rectangle prompt rather than the
                        // round prompt used for menu and toolbar items.
                        AppScreenGuideUtils.showRectanglePrompt(getActivity(), mSearchView, "",
                                getResources().getString(R.string.AppGuiderChatThreadNameSearch),
                                "ShowTask", promptHandler,
                                getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));

                        // Reaching the last chat prompt ends the tour. The local tour row is
                        // deleted at once. The server deletion goes out only when a network is
                        // available; otherwise the row is removed through the sync-action store
                        // instead, the same way a failed "DeleteAppGuiderState" call is handled in
                        // onFailure.
                        deleteChatTourStateRow();

                        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                            new EDServices().deleteAppGuiderState(ModuleType.CHAT.getId(), ChatFragmentNew.this);
                        } else {
                            deleteChatTourStateRowInFailure();
                        }

                    } else if ("ShowTask".equalsIgnoreCase(msg.obj + "")) {
                        // When guides are being shown module after module, the tour moves on to
                        // the tab at position 3 of the home activity.
                        if (Utils.showAppGuiderInSequence) {
                            Utils.FRAGMENT_POSITION = 3;
                            ((HomeActivity) getActivity()).changeFragmentOnTab(Utils.FRAGMENT_POSITION);
                        }
                    }
                }
            }
        }
    };
    private Context context;
    private AppAnalyticsItem appAnalyticsItem;
    private ListView chatList;
    private ChatListView listView;
    private ImageView imToolbarDownArrow;
    private TextView tvToolBarSubChatTitle, tvNoChatThread;
    private TextView noDataText;
    private TextView tvToolBarChatTitle;
    /**
     * These stay null until onCreateOptionsMenu runs, which is why the list and callback code
     * checks edit for null before changing its visibility.
     */
    private MenuItem edit, search, allRoom;
    private View view;
    private Context ctx;
    /**
     * Created the first time a load produces rows, in setChatMainThreadAdapter or
     * updateThreadList. Until then it is null, and the edit menu and refresh paths do nothing with
     * it.
     */
    private ChatFragmentThreadListAdapter chatAdapter;
    /**
     * Paging cursor for thread queries: direction, filter index, last row id and date, and the
     * load-earlier date. A refresh replaces it with a new instance when the adapter has no rows.
     */
    private ChatPaging chatPaging;
    private List<String> Options;
    /**
     * The rows the adapter shows. Most loads replace the whole list rather than editing it in
     * place. It is a copy-on-write list because pages are read on background threads while the UI
     * thread replaces or edits it, and iterators over such a list never throw
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ChatThreadQuickViewModel> threadList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Send time of the last message applied by updateThreadList. A later call for a message with
     * an earlier time keeps this newer time on its row. onActivityResult resets it when the edit
     * screen returns result 1.
     */
    private Date lastMsgDateTime = null;
    private String lastMsg = null;
    /**
     * This list and the buckets below it are filled by updateUIOnSync from one observer batch,
     * grouped by table and operation. All of them are emptied at the end of the same call, so
     * nothing carries over to the next batch.
     */
    private ArrayList<SyncOp> msgReceiverList = new ArrayList<>();
    private ArrayList<SyncOp> msgList = new ArrayList<>();
    private boolean mIsScrollingUp;
    private boolean isThreadListFetching = false;
    private boolean userScroll;
    private boolean isFromAutoRefresh;
    private boolean isFromOnCreate;
    private ArrayList<SyncOp> newlyAddedThreadList = new ArrayList<>();
    private ArrayList<SyncOp> threadRenameSyncOp = new ArrayList<>();
    private ArrayList<SyncOp> msgThumbnailList = new ArrayList<>();
    private ArrayList<SyncOp> deletedMember = new ArrayList<>();
    private ArrayList<SyncOp> roomRenameSyncOp = new ArrayList<>();
    /**
     * Tables and operation types handed to the database observer. A change to any of these tables
     * reaches updateUI.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private RefreshChatFragmentFromSync refreshChatFragmentFromSync = null;
    private ArrayList<SyncOp> syncOpArrayList = null;
    /**
     * The unfiltered database result for lastQueryCalledText. ListFilter always filters from this
     * list, never from threadList, so deleting characters back to the queried prefix can still
     * find the wider set of rows.
     */
    private CopyOnWriteArrayList<ChatThreadQuickViewModel> lastQuerySearchResult = new CopyOnWriteArrayList<>();
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // The keyword is trimmed before it is compared and stored. The isFromOnCreate flag is
            // read once and cleared straight away, so only the first change event after
            // onCreateView can bypass the "same keyword" check below.
            final String querySearchKeyword = s.toString().trim();
            final boolean wasFromOnCreate = isFromOnCreate;
            isFromOnCreate = false;
            // Skips the work when the keyword is unchanged, ignoring case. The exception is the
            // event caused by onCreateView putting the saved keyword back into the field: that
            // keyword already equals Utils.localSearchKeyword, but it must still be queried.
            if (Utils.localSearchKeyword.equalsIgnoreCase(querySearchKeyword) && !wasFromOnCreate) {
                return;
            }
            Utils.localSearchKeyword = querySearchKeyword;

            // This test uses the untrimmed field text, while the stored keyword is trimmed.
            if (!"".equals(mSearchView.getText().toString())) {

                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                // onTouch is attached only while the clear icon is shown, so a tap on the icon's
                // area can clear the search.
                mSearchView.setOnTouchListener(ChatFragmentNew.this);

                // 1. Filter the last searched result locally
                if (lastQuerySearchResult != null && lastQuerySearchResult.size() > 0 && Utils.localSearchKeyword.startsWith(lastQueryCalledText)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isFromAutoRefresh = false;
                            // Clearing isFromAutoRefresh makes publishResults scroll back to the
                            // top, as a newly typed search should.
                            new ChatFilter().getFilter().filter(Utils.localSearchKeyword);
                        }
                    });
                    return;
                }

                // 2. Query the database for the new keyword
                if (TextUtils.isEmpty(lastQueryCalledText) || !Utils.localSearchKeyword.startsWith(lastQueryCalledText)) {
                    lastQueryCalledText = Utils.localSearchKeyword;
                    showLoading();
                    showSearchResult();
                }

            } else {
                // The field is empty again, so the clear icon and its touch handling go. The
                // search caches and the backend cache are dropped, and the first page reloads as
                // "onItemClick", which scrolls the list to the top.
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
                ChatThreadQuickViewDataService.backEndCacheChatList.clear();
                threadList = new CopyOnWriteArrayList<>();
                lastQuerySearchResult = new CopyOnWriteArrayList<>();
                lastQueryCalledText = "";
                loading.setVisibility(View.VISIBLE);
                new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onItemClick");
            }

        }

        // Cancels a search task that is still running before starting a new one. A cancelled
        // AsyncTask calls onCancelled instead of onPostExecute, so an older, slower query cannot
        // overwrite the newer result.
        private void showSearchResult() {
            if (asyncGetThreadList != null && asyncGetThreadList.getStatus() != AsyncTask.Status.FINISHED) {
                asyncGetThreadList.cancel(true);
            }
            isFromAutoRefresh = false;
            asyncGetThreadList = new AsyncGetThreadList();
            asyncGetThreadList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onItemClick");
        }

        private void showLoading() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.VISIBLE);
                }
            });
        }

        // Shows the clear icon again before an edit whenever a keyword is still stored. This keeps
        // the icon and its touch handler in place while characters are being replaced.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (Utils.localSearchKeyword != null && !Utils.localSearchKeyword.equalsIgnoreCase("")) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                mSearchView.setOnTouchListener(ChatFragmentNew.this);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    private UpdateUIOnTimeChanged updateUIOnTimeChanged;

    /**
     * Every caller passes the threadList field itself, so the emptiness check and the rows handed
     * to the adapter come from the same list. The work is posted to the UI thread because callers
     * include AsyncTask and Filter callbacks.
     */
    private void setChatMainThreadAdapter(final List<ChatThreadQuickViewModel> filteredThreadList, final String from) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (filteredThreadList != null && filteredThreadList.size() == 0) {
                        if (edit != null) {
                            edit.setVisible(false);
                        }
                        listView.setVisibility(View.GONE);

                        // With no keyword, an empty list shows the "no chats" text for the current
                        // filter. Only indexes 1, 3 and 4 set their own text here; the others keep
                        // whatever text the view already has. With a keyword, the generic no-data
                        // text is shown instead.
                        if (TextUtils.isEmpty(Utils.localSearchKeyword)) {
                            tvNoChatThread.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);

                            if (Utils.chatFilterByThreadIndex == 1) {
                                tvNoChatThread.setText(getString(R.string.ChatNoChatMessage));
                            } else if (Utils.chatFilterByThreadIndex == 3) {
                                tvNoChatThread.setText(getString(R.string.ChatNoUnreadMessage));
                            } else if (Utils.chatFilterByThreadIndex == 4) {
                                tvNoChatThread.setText(getString(R.string.ChatNoTaskRooms));
                            }
                        } else {
                            tvNoChatThread.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (edit != null) {
                            edit.setVisible(true);
                        }
                        listView.setVisibility(View.VISIBLE);
                        tvNoChatThread.setVisibility(View.GONE);
                        noDataText.setVisibility(View.GONE);

                        if (chatAdapter != null) {

                            // The list keeps its scroll position when data changes. The first
                            // visible index and its pixel offset are saved before the new data
                            // goes in and applied again afterwards.
                            int availableThreadListCount = 0;
                            if ("refreshData".equalsIgnoreCase(from)) {
                                availableThreadListCount = chatAdapter.getCount();
                            }

                            int firstVisiblePosition = listView.getFirstVisiblePosition();
                            View childAt = listView.getChildAt(0);
                            int top = childAt == null ? 0 : childAt.getTop();
                            chatAdapter.setData(threadList);
                            chatAdapter.notifyDataSetChanged();
                            listView.setBlockLayoutChildren(false);

                            // On a refresh, rows added above the visible area would push the
                            // visible row down. The saved index is shifted by the number of new
                            // rows to make up for this. For example, with 20 rows before, 23 after
                            // and index 5 visible, the list goes to index 8 at the same offset. A
                            // list already at the top stays at 0, so the new rows can be seen.
                            if ("refreshData".equalsIgnoreCase(from)) {
                                int newListCount = threadList.size() - availableThreadListCount;
                                if (newListCount > 0) {
                                    firstVisiblePosition = firstVisiblePosition + newListCount;
                                }

                                if (listView.getFirstVisiblePosition() == 0) {
                                    listView.setSelection(0);
                                } else {
                                    listView.setSelectionFromTop(firstVisiblePosition, top);
                                }
                            } else {
                                listView.setSelectionFromTop(firstVisiblePosition, top);
                            }

                        } else {
                            // The first time there are rows, the adapter is created and attached,
                            // and no scroll position needs keeping.
                            chatAdapter = new ChatFragmentThreadListAdapter(getActivity(), ChatFragmentNew.this);
                            chatAdapter.setData(threadList);
                            listView.setAdapter(chatAdapter);
                        }

                    }
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the search field has special handling. Touches on the list or other views with this
        // listener just hide the keyboard and return false, so scrolling and clicks carry on as
        // normal.
        if (v.getId() == R.id.search_view) {

            if (mSearchView != null && event.getAction() == MotionEvent.ACTION_DOWN) {

                // Index 2 of the compound drawables is the right-hand clear icon. A touch whose x
                // is within one icon width of the field's right edge counts as a tap on it. For
                // example, with the right edge at 1080 and an icon 48 wide, x values from 1032 up
                // clear the search.
                if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width())) {

                    clearSearchText();
                    Log.e("action Down", "Action down when click on cross image on edittext");
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                    // Returning true uses up the tap, so the field does not also move its cursor
                    // or open the keyboard for it.
                    return true;

                } else {

                    Utils.showSoftKeyboard(getActivity(), mSearchView);
                }
            }
        } else {
            if (mSearchView != null) {
                Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.chat_main_thread_screen, container, false);
        // The keyboard stays hidden when the screen first opens, even though initiateView gives
        // the search field focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ctx = getActivity();
        // A new backend cache list is created for each new view, so pages cached by an earlier
        // view are not mixed into this one.
        ChatThreadQuickViewDataService.backEndCacheChatList = new ArrayList<>();
        chatFragmentNew = ChatFragmentNew.this;
        // initiateView must run before anything below, because it looks up listView, loading,
        // mSearchView and the toolbar views that the rest of this method uses.
        initiateView();

        try {
            showAppGuider = new AppTourStateData().isTourStateExistOrNot(ModuleType.CHAT.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }

        ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(getContext(), R.drawable.app_icon_new));
        getActivity().findViewById(R.id.toolbarInnerLayout).setVisibility(View.VISIBLE);
        Singleton.setContextString(ctx);
        Singleton.setOncreate(true);
        Utils.activity = getActivity();

        if (Singleton.getServiceintent() == null) {
            if (Singleton.getChkforlaoding() == 0) {
                listView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            }
        }

        context = getActivity();

        // The flag stays true until the no-keyword branch of AsyncGetThreadList.onPostExecute
        // clears it. Until then, the "no chats" state in UpdateUI and result code 200 is held
        // back, so it does not flash on screen during the first load.
        isThreadListFetching = true;
        ChatThreadQuickViewDataService.backEndCacheChatList.clear();
        threadList = new CopyOnWriteArrayList<>();
        loading.setVisibility(View.VISIBLE);
        Constants.IS_THREAD_FRAGMENT_CLICKED = true;

        // With no saved keyword, the first page loads at once. With a saved keyword, search mode
        // is restored instead. isFromOnCreate is set before setText, because setText fires the
        // text watcher, and the watcher needs that flag to run the query for a keyword that has
        // not changed.
        if (TextUtils.isEmpty(Utils.localSearchKeyword)) {
            new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onCreate");
        } else {
            ApplyLocalSearch();
            isFromOnCreate = true;
            if (Constants.IS_THREAD_FRAGMENT_CLICKED) {
                appAnalyticsItem = new AppAnalyticsItem(EventEnum.VIEWTHREADLIST, true);
            }
            mSearchView.setText(Utils.localSearchKeyword);
            mSearchView.setSelection(Utils.localSearchKeyword.length());
        }

        // Load the next page when the list is scrolled down to the end

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Starts at -1, so the first scroll event always records a position and a direction.
            int mLastFirstVisibleItem = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging follows only scrolls the user makes. The setSelection calls that restore
                // a position after data changes do not load pages.
                userScroll = (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(final AbsListView absListView,
                                 final int firstVisibleItem,
                                 final int visibleItemCount,
                                 final int totalItemCount) {

                // No paging during a search, because search results come from one database query
                // and not from pages.
                if (!userScroll || !TextUtils.isEmpty(Utils.localSearchKeyword)) {
                    return;
                }

                if (mLastFirstVisibleItem != firstVisibleItem) {
                    if (firstVisibleItem < mLastFirstVisibleItem) {
                        mIsScrollingUp = true;
                    } else if (firstVisibleItem > mLastFirstVisibleItem) {
                        mIsScrollingUp = false;
                    }

                    mLastFirstVisibleItem = firstVisibleItem;
                }

                // The last row has been reached when the first visible index plus the visible
                // count equals the total. For example, 15 plus 5 visible out of 20 loads the next
                // page. Scrolling up never loads.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (isDownPageAvailable && !mIsScrollingUp) {
                    if (totalItemCount != 0) {

                        if (lastVisibleItem == totalItemCount) {
                            try {

                                chatPaging.filterValue = Utils.chatFilterByThreadIndex;
                                List<ChatThreadQuickViewModel> threadListNew = getPageFromBackendCache();

                                // A page shorter than the client page size means the data has run
                                // out, so paging stops for this list.
                                if (threadListNew.size() < ChatThreadQuickViewDataService.clientPageSize) {
                                    isDownPageAvailable = false;
                                }

                                // The new page is added after the current rows. sortThreadList
                                // then removes duplicate thread ids and orders everything newest
                                // first, so overlap between pages does not produce repeated rows.
                                CopyOnWriteArrayList<ChatThreadQuickViewModel> finalList = new CopyOnWriteArrayList<>();
                                finalList.addAll(threadList);
                                finalList.addAll(threadListNew);

                                threadList = sortThreadList(finalList);
                                setChatMainThreadAdapter(threadList, "OnScroll");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This records the position again after paging, so the next event compares
                    // against where the list is now.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
        return view;
    }

    /**
     * Setting the text to empty fires the text watcher's empty branch, which reloads the
     * unfiltered list and usually empties Utils.localSearchKeyword already. The search cache and
     * query prefix are reset afterwards, so the next keyword always starts a new database query.
     */
    private void clearSearchText() {
        if (!TextUtils.isEmpty(mSearchView.getText().toString())) {
            mSearchView.setText("");
        }

        if (!TextUtils.isEmpty(Utils.localSearchKeyword)) {
            Utils.localSearchKeyword = "";
        }

        lastQuerySearchResult = new CopyOnWriteArrayList<>();
        lastQueryCalledText = "";
    }

    /**
     * Leaves search mode: the search is cleared, the add button comes back, the back arrow goes
     * and the action bar is shown again. The work is posted to the UI thread so callers on other
     * threads can use it. Any failure is only logged.
     */
    public void clearLocalSearchResult() {

        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSearchText();
                        mSearchView.clearFocus();
                        mSearchView.setCursorVisible(false);
                        addMessage.setVisibility(View.VISIBLE);
                        btnSearchBack.setVisibility(View.GONE);

                        Utils.hideSoftKeyboard(getActivity(), mSearchView);
                        Utils.disableABCShowHideAnimation(((HomeActivity) getActivity()).getSupportActionBar());
                        ((HomeActivity) getActivity()).getSupportActionBar().show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBroadCastReceivers() {

        // Earlier receivers held in the fields are removed first. This method runs from
        // initiateView and again on every onResume, and unregistering first stops the same
        // broadcast from reaching two receivers.
        unregisterBroadcastReceivers();

        updateUIOnTimeChanged = new UpdateUIOnTimeChanged();
        try {
            getActivity().registerReceiver(updateUIOnTimeChanged, new IntentFilter("REFRESH_UI_NTP"));
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: registerBroadCastReceivers: registerReceiver updateUIOnTimeChanged Exception: " + EwpException.toString(e.getStackTrace()));
        }

        refreshChatFragmentFromSync = new RefreshChatFragmentFromSync();
        getActivity().registerReceiver(refreshChatFragmentFromSync, new IntentFilter("RefreshChatFragment"));

        // A ResultReceiver built with a null handler calls onReceiveResult on whichever thread
        // sends the result. That is why MyResultReceiver posts its UI work through runOnUiThread.
        resultReceiver = new MyResultReceiver(null);
        Singleton.setResultReceiver(resultReceiver);
    }

    /**
     * Asks the platform's Notifier to report inserts, deletes and updates on the chat, thumbnail,
     * room and employee tables. The batches arrive in updateUI. The method then registers the
     * broadcast receivers again. It runs on every onResume.
     */
    private void registerObserverForAutoRefresh() {
        //CHAT TABLES
        tableNameList = new ArrayList<>();
        tableNameList.add("chatmessage");
        tableNameList.add("chatmessagereceiver");
        tableNameList.add("chatthread");
        tableNameList.add("chatthumbnail");
        tableNameList.add("pfthumbnail");
        tableNameList.add("ChatThreadMember");
        tableNameList.add("SyncChatAction");
        tableNameList.add("ChatMuteSetting");
        tableNameList.add("ChatRoomMember");
        tableNameList.add("ChatRoom");
        tableNameList.add("edemployee");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        DatabaseObserverInfo obsInfo = new DatabaseObserverInfo(ChatFragmentNew.this,
                tableNameList, opTypeList, false, ChatFragmentNew.this.getClass().getName(), SyncTriggerType.POST);
        Notifier.register(obsInfo);
        registerBroadCastReceivers();
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: registerObserverForAutoRefresh: Auto_Refresh: Register Thread List for AUTO REFRESH");

    }

    @Override
    public void onResume() {

        super.onResume();
        registerObserverForAutoRefresh();

        // onCreateView sets the onCreate flag and starts its own load, so the first resume only
        // redraws the adapter. Any later resume reloads with "refreshData" to pick up changes made
        // while the screen was away. The flag is cleared in both cases.
        if (!Singleton.isOncreate()) {
            loading.setVisibility(View.VISIBLE);
            new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
        } else {
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
        Singleton.setOncreate(false);
    }

    /**
     * The list, search and empty-state views come from this fragment's layout. The title and arrow
     * views come from the host activity's toolbar, so the activity must already have its toolbar
     * inflated.
     */
    public void initiateView() {

        chatPaging = new ChatPaging();
        noDataText = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
        tvNoChatThread = (TextView) view.findViewById(R.id.tvNoChatThread);
        tvNoChatThread.setTypeface(EdApplication.HELVETICA_NEUE);
        listView = (ChatListView) view.findViewById(R.id.lvMngAllThreadList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.darkGrey, R.color.darkGrey, R.color.darkGrey, R.color.darkGrey);
        addMessage = (ImageButton) view.findViewById(R.id.imgbtnAddMsg);
        addMessage.setOnClickListener(this);

        loading = (ProgressWheel) view.findViewById(R.id.loading);

        tvToolBarChatTitle = (TextView) getActivity().findViewById(R.id.tvToolBarTaskTitle);
        tvToolBarChatTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        imToolbarDownArrow = (ImageView) getActivity().findViewById(R.id.imToolbarDownArrow);
        imToolbarDownArrow.setOnClickListener(this);

        tvToolBarSubChatTitle = (TextView) getActivity().findViewById(R.id.tvToolBarSubTaskTitle);
        tvToolBarSubChatTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        imToolbarDownArrow.setVisibility(View.VISIBLE);

        mSearchView = (EditText) view.findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
        mSearchView.addTextChangedListener(filterTextWatcher);

        btnSearchBack = (ImageView) view.findViewById(R.id.btnSearchBack);
        btnSearchBack.setVisibility(View.GONE);

        // The labels must exist before the subtitle is set below, because the subtitle is read
        // from chatItems by the current filter index.
        fillFilterListItems();

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key only hides the keyboard and uses up the action. Searching already
                // happens as the user types, through the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    try {
                        if (mSearchView != null) {
                            Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        tvToolBarSubChatTitle.setText(chatItems.get(Utils.chatFilterByThreadIndex));
        Utils.chatFragmentLoading = loading;
        listView.setOnTouchListener(this);

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyLocalSearch();
            }
        });

        btnSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLocalSearchResult();
            }
        });

        // The field gets focus without a visible cursor. The cursor appears only when the user
        // taps the field and ApplyLocalSearch runs.
        mSearchView.requestFocus();
        mSearchView.setCursorVisible(false);
        registerBroadCastReceivers();
    }

    /**
     * Enters search mode: the action bar is hidden without animation, the back arrow replaces the
     * add button, and the keyboard opens on the field. It does nothing once the fragment has no
     * activity.
     */
    private void ApplyLocalSearch() {
        if (getActivity() != null) {
            Utils.disableABCShowHideAnimation(((HomeActivity) getActivity()).getSupportActionBar());
            ((HomeActivity) getActivity()).getSupportActionBar().hide();
            btnSearchBack.setVisibility(View.VISIBLE);
            addMessage.setVisibility(View.GONE);
            mSearchView.requestFocus();
            mSearchView.setCursorVisible(true);
            Utils.showSoftKeyboard(getActivity(), mSearchView);
        }
    }

    /**
     * Builds a downward page query from the last row the adapter shows, using its thread id and
     * load-earlier date. When threadList is empty, both are empty, which asks for the first page.
     * Any failure is logged and returned as an empty list, so callers never get null.
     */
    public List<ChatThreadQuickViewModel> getPageFromBackendCache() {
        List<ChatThreadQuickViewModel> threadListNew = null;
        try {
            chatPaging.setDirectionUpSide(false);

            // Set thread filter
            chatPaging.filterValue = Utils.chatFilterByThreadIndex;
            if (threadList.size() > 0) {
                // The cursor comes from the adapter's last row rather than from threadList. This
                // relies on the adapter having been given threadList through setData.
                ChatThreadQuickViewModel modelLast = chatAdapter.getAdapterList().get(chatAdapter.getCount() - 1);
                chatPaging.setId(modelLast.threadId);
                chatPaging.setDate(modelLast.loadEarlierDate);
            } else {
                chatPaging.setId("");
                chatPaging.setDate("");
            }
            threadListNew = new ChatThreadQuickViewDataService().getThreadListNewQuery(chatPaging);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: GetThreadListFromDB: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        if (threadListNew == null) {
            threadListNew = new ArrayList<>();
        }
        return threadListNew;
    }

    @Override
    public void onFragmentBackPressed() {
        // Back finishes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets the shared thread type to ADHOC whenever this menu is built. The old items are
        // cleared so the items from other tabs do not pile up.
        Singleton.setThreadType(ChatThreadType.ADHOC);
        if (menu != null) {
            menu.clear();
        }

        getActivity().getMenuInflater().inflate(R.menu.menu_chat_list, menu);
        edit = menu.findItem(R.id.chat_action_edit);
        search = menu.findItem(R.id.chat_action_search);
        allRoom = menu.findItem(R.id.chat_room_action_view);
        search.setVisible(true);
        edit.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu != null) {
            // Search, and an edit item that is currently hidden, are both made visible each time
            // the menu is prepared.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.chat_action_search
                        || (menu.getItem(i).getItemId() == R.id.chat_action_edit && menu
                        .getItem(i).isVisible() == false)) {
                    menu.getItem(i).setVisible(true);

                }
            }
        }
        edit.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.chat_action_edit:
                menuEdit();
                return true;
            case R.id.chat_action_search:
                Utils.openGlobalSearch(getActivity(), true, GlobalSearchSubModule.THREAD.getId());
                return true;
            case R.id.chat_room_action_view:
                listAllRoom();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the edit screen with the rows currently shown and the current filter title. Nothing
     * happens until an adapter exists. Request code 0 lets onActivityResult pick up result code 1
     * from this screen.
     */
    private void menuEdit() {
        if (chatAdapter != null) {
            Intent intent = new Intent(getActivity(), ChatEditThreadActivity.class);
            intent.putExtra("filterList", (Serializable) chatAdapter.getAdapterList());
            intent.putExtra("ThreadType", ChatThreadType.ADHOC.getId());
            if (chatItems != null) {
                intent.putExtra("Title", chatItems.get(Utils.chatFilterByThreadIndex));
            }
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Uses the same request code 0 as the edit screen, so either screen returning result 1 resets
     * the last-message state.
     */
    public void listAllRoom() {
        Intent intent = new Intent(getActivity(), ChatPublicRoomActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoggerOnlineOps.printLog("[Login]: ", "Chat Main thread Fragment Detach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("OnPause", "Main");
        isNotify = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("OnDestroy", "Main");
        // Receivers belong to the activity, so they are unregistered when this fragment's view
        // goes away. Otherwise they would keep calling into views that no longer exist.
        unregisterBroadcastReceivers();
    }

    /**
     * The fields keep their receivers after unregistering. A second call therefore hits receivers
     * Android no longer knows, which it reports with an IllegalArgumentException. The catch logs
     * it.
     */
    private void unregisterBroadcastReceivers() {
        try {

            if (refreshChatFragmentFromSync != null) {
                getActivity().unregisterReceiver(refreshChatFragmentFromSync);
            }
            if (updateUIOnTimeChanged != null) {
                getActivity().unregisterReceiver(updateUIOnTimeChanged);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: unregisterBroadcastReceivers: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset last message and time
        if (requestCode == 0 && resultCode == 1) {
            Log.i("CHAT", "RESET LAST MSG & TIME");
            lastMsgDateTime = null;
            lastMsg = "";
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {

        // The loading wheel is hidden for every tag, before the tag is checked.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });

        // Each entry in the JSON reply holds a list of thread ids.
        // updateAllMessageAsReadSuccessCallback is called once for each entry, with that entry's
        // ids.
        if (tag.equalsIgnoreCase("update_read_delivery_message")) {
            try {
                List<ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection> threadIdAndLastMsgSendTimeCollectionList = new Gson().fromJson(object.toString(), ReadDeliveredMessageModel.ReadDeliveredMessageModelResponse.class).getThreadIdAndLastMsgSendTimeCollectionList();
                for (int i = 0; i < threadIdAndLastMsgSendTimeCollectionList.size(); i++) {
                    new ChatMessageReceiverData().updateAllMessageAsReadSuccessCallback(threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList());
                }
            } catch (EwpException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: onSuccess: update_read_delivery_message Exception: " + EwpException.toString(e.getStackTrace()));
            }
        } else if (tag.equalsIgnoreCase("deleteThreadDataFromServer")) {
            try {
                DeleteThreadResponseModel deleteThreadResponseModel = new Gson().fromJson(object.toString(), DeleteThreadResponseModel.class);
                //delete message and messagereceiver data from database for the deleted thread id
                new ChatMessageDataService().deleteMessagesForThreadId(deleteThreadResponseModel.getIds());
                Utils.clearPreviousComposeBarText(deleteThreadResponseModel.getIds());

                // Update unread message count
                new ChatThreadDataService().updateChatThreadCacheAndUnreadMessageCount(0, 0, deleteThreadResponseModel.getIds());

                //delete thread from chat main thread list
                for (int i = 0; i < threadList.size(); i++) {
                    // Only the first row with the deleted id is removed. The break matters,
                    // because going on with index i after a removal would skip the row that moved
                    // into slot i.
                    if (threadList.get(i).threadId.equalsIgnoreCase(deleteThreadResponseModel.getIds())) {
                        threadList.remove(i);
                        break;
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // If rows remain, the adapter is refreshed and the scroll position is
                        // kept. If none remain, the empty state for the current filter is shown
                        // and the edit item is hidden.
                        if (threadList != null && threadList.size() > 0) {
                            int firstVisiblePosition = listView.getFirstVisiblePosition();
                            View childAt = listView.getChildAt(0);
                            int top = 0;
                            if (childAt != null) {
                                top = childAt.getTop();
                            }

                            if (chatAdapter != null) {
                                chatAdapter.setData(threadList);
                                chatAdapter.notifyDataSetChanged();
                            }
                            listView.setSelectionFromTop(firstVisiblePosition, top);
                        } else {

                            if (edit != null) {
                                edit.setVisible(false);
                            }
                            listView.setVisibility(View.GONE);
                            tvNoChatThread.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);

                            if (Utils.chatFilterByThreadIndex == 1) {
                                tvNoChatThread.setText(getString(R.string.ChatNoChatMessage));
                            } else if (Utils.chatFilterByThreadIndex == 3) {
                                tvNoChatThread.setText(getString(R.string.ChatNoUnreadMessage));
                            } else if (Utils.chatFilterByThreadIndex == 4) {
                                tvNoChatThread.setText(getString(R.string.ChatNoTaskRooms));
                            }
                        }

                        if (context != null) {
                            // Tells other screens listening for "refreshLeftPanel" that counts
                            // have changed.
                            context.sendBroadcast(new Intent("refreshLeftPanel"));
                        }
                    }
                });
            } catch (Exception e1) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew:onSuccess: deleteThreadDataFromServer: Exception: " + EwpException.toString(e1.getStackTrace()));
            }
        } else if ("ServerData".equalsIgnoreCase(tag)) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "Event: ChatFragmentNew ServerData SERVER_DATA_TAG onSuccess----  ");
            chatFragmentNewRequestCallback = null;
            // The pull-to-refresh sync has finished, so the callback marker is cleared and the
            // spinner stops.
            stopSwipeLoading();
        }
    }

    @Override
    public void onFailure(final String tag, final Object object) {
        Log.v("TAG", "onFailure name    :" + tag);
        // An EwpException failure is handled on the UI thread. Any other failure object only stops
        // the swipe spinner, and only for the "ServerData" tag. Either way, a failed sync does not
        // leave the spinner turning.
        if (object instanceof EwpException && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.v("TAG", "runOnUiThreadname    :" + tag);
                    EwpException e = (EwpException) object;

                    if (tag.equalsIgnoreCase("update_read_delivery_message")) {
                        try {
                            // When the server call fails, the read-status statements kept in
                            // ChatFragmentThreadListAdapter.sql are run on the local database.
                            new ChatMessageReceiverData().executeQueries(ChatFragmentThreadListAdapter.sql);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: onFailure: update_read_delivery_message Exception: " + EwpException.toString(e1.getStackTrace()));
                        }
                    } else if (tag.equalsIgnoreCase("deleteThreadDataFromServer")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                            }
                        });
                    } else if ("ServerData".equalsIgnoreCase(tag)) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "Event: ChatFragmentNew ServerData onFailure----  " + object);
                        chatFragmentNewRequestCallback = null;
                        stopSwipeLoading();
                    }
                }
            });
        } else if ("ServerData".equalsIgnoreCase(tag)) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "Event: ChatFragmentNew ServerData onFailure----  " + object);
            chatFragmentNewRequestCallback = null;
            stopSwipeLoading();
        }

        // This check runs whatever type the failure object has, so a failed tour-state deletion
        // always falls back to removing the row through the sync-action store.
        if ("DeleteAppGuiderState".equalsIgnoreCase(tag)) {
            deleteChatTourStateRowInFailure();
        }
    }

    private void stopSwipeLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void updateProgress(String vaule, String tag, int progress) {

    }

    @Override
    public void updateUI(Object object) {
        // The observer passes its batch as a plain Object. It is cast to a list of SyncOp and kept
        // in the field before being processed.
        syncOpArrayList = (ArrayList<SyncOp>) object;
        updateUIOnSync(syncOpArrayList);
    }

    /**
     * Sorts each change in the batch into buckets, then either reloads the whole list once or
     * sends targeted notifications through SyncUtils. For example, one chatmessage insert plus one
     * chatmessagereceiver insert only notifies the chat UI, while a single chatmessage update
     * forces a full reload.
     */
    private void updateUIOnSync(ArrayList<SyncOp> syncOpArrayList) {

        if (syncOpArrayList == null || syncOpArrayList.size() == 0) {
            return;
        }

        boolean isRefresh = false;

        for (int i = 0; i < syncOpArrayList.size(); i++) {
            SyncOp syncOpObj = syncOpArrayList.get(i);

            String tblName = syncOpObj.getTableName();
            String opType = syncOpObj.getOpType();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: updateUI: Auto_Refresh: tableName: " + tblName + "  OpType: " + opType);

            // Every message change goes into msgList whatever its operation, but only an update
            // forces a full reload. Inserts are left to the targeted notification, together with
            // the receiver rows.
            if (tblName.equalsIgnoreCase("chatmessage")) {
                msgList.add(syncOpObj);
                if (opType.equalsIgnoreCase("update")) {
                    isRefresh = true;
                }
            } else if (tblName.equalsIgnoreCase("chatmessagereceiver")) {
                if (opType.equalsIgnoreCase("insert")) {
                    msgReceiverList.add(syncOpObj);
                }
            } else if (tblName.equalsIgnoreCase("chatthread")) {
                if (opType.equalsIgnoreCase("insert")) {
                    newlyAddedThreadList.add(syncOpObj);
                } else if (opType.equalsIgnoreCase("update")) {
                    // For a chatthread update, the primary key is the thread id. Its stored type
                    // decides whether the change is reported as a room rename or a thread rename.
                    String threadId = syncOpObj.getPkValue();
                    String threadType = null;
                    try {
                        threadType = new ChatThreadData().getThreadTypeFRomThreadId(threadId);
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }
                    if (threadType.equalsIgnoreCase("5")) { // If chat is room
                        roomRenameSyncOp.add(syncOpObj);
                    } else {
                        threadRenameSyncOp.add(syncOpObj);
                    }
                }
            } else if (tblName.equalsIgnoreCase("chatthumbnail")) {
                msgThumbnailList.add(syncOpObj);
            } else if (syncOpArrayList.get(i).getTableName().equalsIgnoreCase("ChatRoom") || syncOpArrayList.get(i).getTableName().equalsIgnoreCase("ChatRoomMember")) {
                if (syncOpObj.getOpType().equalsIgnoreCase("Delete")) {
                    deletedMember.add(syncOpObj);
                }
                if (tblName.equalsIgnoreCase("ChatRoom")) {

                    if (!opType.equalsIgnoreCase("Delete")) {
                        if (syncOpObj.getColumnValues().containsKey("SourceEntityId")) { // Room source entity changed, refresh thread list
                            isRefresh = true;
                        }
                    }
                }
            } else if (tblName.equalsIgnoreCase("syncchataction")) {
                // The ActionType column decides the result. Action 2 is reported in the same
                // bucket as deleted room members.
                String actionType = syncOpObj.getColumnValues().get("ActionType");
                if (actionType.equalsIgnoreCase("2")) {
                    deletedMember.add(syncOpObj);
                }
                // Room removal actions refresh the whole list
                if (actionType.equalsIgnoreCase("3") || actionType.equalsIgnoreCase("4") || actionType.equalsIgnoreCase("5") || actionType.equalsIgnoreCase("7")) {
                    isRefresh = true;
                }
            } else if (tblName.equalsIgnoreCase("ChatMuteSetting") || tblName.equalsIgnoreCase("pfthumbnail")) {
                isRefresh = true;
            } else if (tblName.equalsIgnoreCase("edemployee") && opType.equalsIgnoreCase("Update")) {
                isRefresh = true;
            }
        }

        // More than one thread rename in a batch is handled with one full reload instead of
        // several rename notifications.
        if (threadRenameSyncOp.size() > 1) {
            isRefresh = true;
        }

        if (isRefresh) {
            new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: updateUI: Auto_Refresh: tableName: isAllListUpdate :" + isRefresh);
        } else {
            // The message notification goes out only when both messages and receiver rows arrived
            // in this batch. Thumbnail changes alone send nothing.
            if (msgReceiverList.size() > 0 && msgList.size() > 0) {
                try {
                    SyncUtils.notifyChatUI(msgReceiverList, msgList, msgThumbnailList, false);
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: updateUI: Auto_Refresh: msg receiver list size : " + msgReceiverList.size() + "  chat msg list size: " + msgList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: updateUI: Auto_Refresh: notifyChatUI Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }

            if (threadRenameSyncOp.size() > 0) {
                SyncUtils.notifyThread(threadRenameSyncOp, "ResetThreadName");
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: updateUI: Auto_Refresh: thread rename list size :" + threadRenameSyncOp.size());
            }

            if (newlyAddedThreadList.size() > 0) {
                SyncUtils.notifyThread(newlyAddedThreadList, "JoinThread");
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: updateUI: Auto_Refresh: newly added thread list size :" + newlyAddedThreadList.size());
            }

            if (roomRenameSyncOp.size() > 0) {
                SyncUtils.notifyThread(roomRenameSyncOp, "ResetRoomName");
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatRoomFragment: updateUI: Auto_Refresh: room rename list size :" + roomRenameSyncOp.size());
            }
            if (deletedMember.size() > 0) {
                SyncUtils.notifyThread(deletedMember, "RemoveRoom");
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatRoomFragment: updateUI: Auto_Refresh: deleted member size :" + deletedMember.size());
            }
        }

        // Clearing syncOpArrayList also empties the list the observer passed in, because updateUI
        // stored that same object. All the buckets are emptied so the next batch starts fresh.
        syncOpArrayList.clear();
        threadRenameSyncOp.clear();
        msgReceiverList.clear();
        msgThumbnailList.clear();
        msgList.clear();
        roomRenameSyncOp.clear();
        deletedMember.clear();
        newlyAddedThreadList.clear();

        // Badge counts may have changed, so the filter dialog's labels are rebuilt if it is open.
        refreshSlideDrawerIfOpen();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LoggerOnlineOps.printLog("[Login]: ", "Chat Main thread Fragment attached");
    }

    /**
     * The order of this list sets the filter indexes, and updateThreadList depends on it: index 1
     * takes thread type 1 and index 2 takes type 5.
     */
    private void fillFilterListItems() {
        // Chat filter items
        chatItems = new ArrayList<String>();
        chatItems.add(getString(R.string.ChatAllChats));
        chatItems.add(getString(R.string.ChatGroups));
        chatItems.add(getString(R.string.ChatRooms));
        chatItems.add(getString(R.string.ChatUnread));
        chatItems.add(getString(R.string.ChatTaskRooms));
    }

    private void fillFilterListItemsWithBadgeCount() {
        // Chat filter items with badge count
        chatItemsWithBadgeCount = new ArrayList<>();
        BadgeCount badgeCount = new BadgeCount();
        int allChatBadgeCount = badgeCount.getChatCount();
        int roomBadgeCount = badgeCount.getRoomBadgeCount();
        int groupBadgeCount = badgeCount.getThreadBadgeCount();
        int taskRoomBadgeCount = badgeCount.getTaskRoomBadgeCount();
        // The unread entry shows the same count as the all-chats entry, rather than a separate
        // count of its own.
        int unreadBadgeCount = allChatBadgeCount;

        // A label gets " (n)" only when its count is above zero, where n is the text
        // Utils.calculateBadgeCount makes from the count. A count of zero shows the plain label.
        if (allChatBadgeCount > 0) {
            String badgeText = Utils.calculateBadgeCount(allChatBadgeCount);
            chatItemsWithBadgeCount.add(getString(R.string.ChatAllChats) + " (" + badgeText + ")");
        } else {
            chatItemsWithBadgeCount.add(getString(R.string.ChatAllChats));
        }

        if (groupBadgeCount > 0) {
            String badgeText = Utils.calculateBadgeCount(groupBadgeCount);
            chatItemsWithBadgeCount.add(getString(R.string.ChatGroups) + " (" + badgeText + ")");
        } else {
            chatItemsWithBadgeCount.add(getString(R.string.ChatGroups));
        }

        if (roomBadgeCount > 0) {
            String badgeText = Utils.calculateBadgeCount(roomBadgeCount);
            chatItemsWithBadgeCount.add(getString(R.string.ChatRooms) + " (" + badgeText + ")");
        } else {
            chatItemsWithBadgeCount.add(getString(R.string.ChatRooms));
        }

        if (unreadBadgeCount > 0) {
            String badgeText = Utils.calculateBadgeCount(unreadBadgeCount);
            chatItemsWithBadgeCount.add(getString(R.string.ChatUnread) + " (" + badgeText + ")");
        } else {
            chatItemsWithBadgeCount.add(getString(R.string.ChatUnread));
        }

        if (taskRoomBadgeCount > 0) {
            String badgeText = Utils.calculateBadgeCount(taskRoomBadgeCount);
            chatItemsWithBadgeCount.add(getString(R.string.ChatTaskRooms) + " (" + badgeText + ")");
        } else {
            chatItemsWithBadgeCount.add(getString(R.string.ChatTaskRooms));
        }
    }

    private void refreshSlideDrawerIfOpen() {

        // Nothing is rebuilt while the dialog is closed, because initStatusOptions builds fresh
        // labels each time it opens. Counts are read on the calling thread, and only the adapter
        // update is posted to the UI thread.
        if (dialog != null && dialog.isShowing()) {
            fillFilterListItemsWithBadgeCount();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setChatFilterAdapter();
                }
            });
        }
    }

    private void setChatFilterAdapter() {

        if (chatFilterAdapter == null) {
            // The selected entry is passed as text, not as a position. ListAdapter marks whichever
            // row's label matches it, ignoring case.
            chatFilterAdapter = new ListAdapter(getActivity(), chatItemsWithBadgeCount, chatItemsWithBadgeCount.get(Utils.chatFilterByThreadIndex));
            chatList.setAdapter(chatFilterAdapter);
        } else {
            chatFilterAdapter.setListAndSelectedItems(chatItemsWithBadgeCount, chatItemsWithBadgeCount.get(Utils.chatFilterByThreadIndex));
            chatFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the dialog's content from fresh labels and counts every time it opens. The list's
     * height is fixed to fit every row. Choosing the filter that is already active only closes the
     * dialog.
     */
    private void initStatusOptions(final Dialog dialog) {

        fillFilterListItems();
        fillFilterListItemsWithBadgeCount();

        chatList = (ListView) dialog.findViewById(R.id.statusListView);
        TextView text = (TextView) dialog.findViewById(R.id.textView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chatList.setLayoutParams(params1);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                ChatFragmentNew.this.dialog.dismiss();
            }
        });
        chatFilterAdapter = new ListAdapter(getActivity(), chatItemsWithBadgeCount, chatItemsWithBadgeCount.get(Utils.chatFilterByThreadIndex));
        chatList.setAdapter(chatFilterAdapter);
        setListViewHeight(chatList);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                ChatFragmentNew.this.dialog.dismiss();
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                if (Utils.chatFilterByThreadIndex != position) {
                    // A new filter replaces the global index, the subtitle and the backend cache,
                    // and then reloads as "onItemClick". That load starts from the first page and
                    // scrolls to the top.
                    Utils.chatFilterByThreadIndex = position;
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Applied filter by Status on Task. Status Enum is " + chatItems.get(Utils.chatFilterByThreadIndex));
                    tvToolBarSubChatTitle.setText(chatItems.get(position));
                    CheckableRelativeLayout relativeTaskItems = new CheckableRelativeLayout(getActivity(),
                            android.R.attr.state_checked);
                    relativeTaskItems.addCheckedView(arg1);
                    ChatThreadQuickViewDataService.backEndCacheChatList.clear();
                    threadList = new CopyOnWriteArrayList<>();
                    loading.setVisibility(View.VISIBLE);
                    new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onItemClick");
                }
            }
        });

    }

    private void showStatusDialog() {
        // The dialog is placed just below the toolbar and status bar and fills the rest of the
        // screen. For example, a 1920 pixel screen with a 168 pixel toolbar and a 72 pixel status
        // bar gives y 240 and height 1680.
        int top = Utils.getToolBarHeight(getActivity()) + Utils.getStatusBarHeight(getActivity());
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.task_status_dialog);
        initStatusOptions(dialog);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        wlp.y = top;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, metrics.heightPixels - wlp.y);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // Cancelling the dialog with back or an outside touch puts the arrow icon back, the same
        // as the close text and a row tap do.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets the list's height so that every row fits without scrolling. Only the first row is
     * measured, so all rows are taken to be the same height. Gaps between rows add one divider for
     * each gap. For example, 5 rows of 120 pixels with 2-pixel dividers give 600 + 8 = 608.
     */
    public void setListViewHeight(ListView listView) {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        int count = listAdapter.getCount();
        if (listAdapter == null || count == 0) {
            return;
        } else {


            View item = listAdapter.getView(0, null, listView);
            item.measure(0, 0);
            int singleItemHeight = item.getMeasuredHeight();

            for (int i = 0; i < count; i++) {
                totalHeight += singleItemHeight;
            }


            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    /**
     * Offers two choices in a bottom sheet from Utils.openDialogSheet: position 0 starts a new
     * message and position 1 a new room. Both go through addBtnClick, and the sheet closes either
     * way.
     */
    public void showOptionDialog(Activity actvity) {
        Options = new ArrayList<>();
        Options.add(actvity.getString(R.string.ChatNewMessage));
        Options.add(actvity.getString(R.string.ChatNewRoom));
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                TextView text_View = (TextView) arg1.findViewById(R.id.text_view);
                text_View.setTypeface(EdApplication.HELVETICA_NEUE);
                addBtnClick(position);

                Utils.alertDialog.dismiss();
            }
        };

        View.OnClickListener onCancelButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.alertDialog.dismiss();

            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        };
        DialogAdapter listAdapter = new DialogAdapter(actvity, Options);
        Utils.openDialogSheet(actvity, listAdapter, onItemClickListener, onCancelListener, onCancelButtonClickListener);
    }

    /**
     * Both choices clear the shared intent URI before opening their screen. A new message also
     * hides the shared loading flag and clears the selected tab in the session.
     */
    private void addBtnClick(int position) {

        switch (position) {
            case 0:
                Singleton.setIntenturi(null);
                Singleton.setIsLoadingVisible(false);
                EwpSession.getSharedInstance().setSelectedTab("");
                Intent intent = new Intent(getActivity(), ChatSelectContactNewActivity.class);
                intent.putExtra("fromWhere", ChatFragmentNew.class.getSimpleName());
                startActivity(intent);
                break;
            case 1:
                Singleton.setIntenturi(null);
                Intent intent2 = new Intent(getActivity(), ChatAddRoom.class);
                intent2.putExtra("DetailFlag", "No");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imToolbarDownArrow:
                // The arrow switches to its "less" icon while the filter dialog is open. Every way
                // of closing the dialog switches it back.
                imToolbarDownArrow.setImageResource(R.drawable.show_less);
                showStatusDialog();
                break;
            case R.id.imgbtnAddMsg:
                showOptionDialog(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Keys rows by thread id in lower case, so ids that differ only in case count as the same
     * thread. A later row replaces an earlier one, so when pages overlap, the copy from the newer
     * page wins. A HashMap does not keep order, so callers must sort afterwards.
     */
    private List<ChatThreadQuickViewModel> removeDuplicateThreads(List<ChatThreadQuickViewModel> objectList) {

        Map<String, ChatThreadQuickViewModel> hash = new HashMap<>();
        ChatThreadQuickViewModel model;

        for (int i = 0, len = objectList.size(); i < len; i++) {

            model = objectList.get(i);
            hash.put(model.threadId.toLowerCase(), model);
        }

        return new ArrayList<>(hash.values());
    }

    /**
     * Removes duplicates, then sorts by updatedAt with the newest first. A row with no date sorts
     * after any row that has one. For example, dates 10:00, none and 11:00 end up as 11:00, 10:00,
     * none. If sorting fails, the rows are returned in the order they had.
     */
    private CopyOnWriteArrayList<ChatThreadQuickViewModel> sortThreadList(List<ChatThreadQuickViewModel> chatRoomList) {
        List<ChatThreadQuickViewModel> list = chatRoomList;
        try {

            list = removeDuplicateThreads(list);

            if (list != null && list.size() > 1) {
                Collections.sort(list, new Comparator<ChatThreadQuickViewModel>() {

                    public int compare(ChatThreadQuickViewModel object1, ChatThreadQuickViewModel object2) {

                        if (object2.getUpdatedAt() != null && object1.getUpdatedAt() != null) {
                            return object2.getUpdatedAt().compareTo(object1.getUpdatedAt());
                        }
                        if (object1.getUpdatedAt() == null && object2.getUpdatedAt() == null) {
                            return 0;
                        }
                        return object1.getUpdatedAt() == null ? 1 : -1;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: AsyncGetRefreshedThreadList: doInBackground: Collections.sort: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return new CopyOnWriteArrayList<>(list);
    }

    /**
     * Uses the same ordering as sortThreadList but keeps duplicate thread ids. This way several
     * message hits from one thread all stay in the search results. The list passed in is sorted in
     * place before it is copied.
     */
    private CopyOnWriteArrayList<ChatThreadQuickViewModel> sortThreadListForMessages(List<ChatThreadQuickViewModel> chatRoomList) {
        List<ChatThreadQuickViewModel> list = chatRoomList;
        try {
            if (list != null && list.size() > 1) {
                Collections.sort(list, new Comparator<ChatThreadQuickViewModel>() {

                    public int compare(ChatThreadQuickViewModel object1, ChatThreadQuickViewModel object2) {

                        if (object2.getUpdatedAt() != null && object1.getUpdatedAt() != null) {
                            return object2.getUpdatedAt().compareTo(object1.getUpdatedAt());
                        }
                        if (object1.getUpdatedAt() == null && object2.getUpdatedAt() == null) {
                            return 0;
                        }
                        return object1.getUpdatedAt() == null ? 1 : -1;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: AsyncGetRefreshedThreadList: doInBackground: Collections.sort: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return new CopyOnWriteArrayList<>(list);
    }

    /**
     * Builds a row from a single incoming message bundle, merges in what the current row for that
     * thread already shows, and moves the row to the top of the list. This method also touches
     * views directly, so callers must run it on the UI thread. The receivers here either post it
     * there or are called there.
     */
    private void updateThreadList(Bundle result) {

        try {

            ChatThreadQuickViewModel model = new ChatThreadQuickViewModel();
            String threadType = result.getString("ThreadType");
            int threadTypeId = Integer.parseInt(threadType);
            // Maps thread type 1 to filter index 1 and type 5 to index 2; any other type maps to
            // 0. A message is dropped when a type-specific filter for another type is active, for
            // example a type-1 message while index 2 is selected. Indexes 0, 3 and 4 accept every
            // type here and are narrowed further down.
            int filterBye = (threadTypeId == 1 ? 1 : (threadTypeId == 5 ? 2 : 0));

            if (Utils.chatFilterByThreadIndex == filterBye || Utils.chatFilterByThreadIndex == 0 || Utils.chatFilterByThreadIndex == 3 || Utils.chatFilterByThreadIndex == 4) { } else {
                return;
            }

            String threadId = result.getString("ThreadID");
            String messageId = result.getString("MessageID");
            String messageType = result.getString("MessageType");
            String senderId = result.getString("SenderId");
            String senderName = result.getString("SenderName");
            String sendTime = result.getString("SendTime");
            String message = result.getString("Message");
            String firstName = result.getString("FirstName");
            String lastName = result.getString("LastName");
            String thumbnailId = result.getString("ThumbnailId");
            String fileName = result.getString("FileName");
            String renameThread = result.getString("RenameThread");

            String isOneToOne = result.getString("IsOneToOne");  // "true" or "false"
            boolean isMention = result.getBoolean("isMention");
            String mentionJson = result.getString("mentionJson");

            String lastFileName = "";
            boolean isOneToOneFlag = false;
            String lastChatRoomId = "";

            String lastThreadName = "";
            String systemThreadName = "";
            String lastMessage = "";
            String lastEntityId = "";
            String lastEntityType = "";

            String loadEarlierDate = "";
            String senderNameFromThread = "";
            String lastThumbnailId = null;
            Date lastCreatedAt = null;
            Date lastUpdatedat = null;
            boolean isAlreadyExits = false;
            int exitsThreadIndex = 0;
            boolean isCustomThreadFlag = false;
            boolean isChatMuted = false;

            // A message with mentions is turned into its searchable text form, so the row shows
            // readable text.
            if (isMention) {
                MentionHelper mentionHelper = new MentionHelper(message, mentionJson);
                message = mentionHelper.GenerateSearchText();
            }

            model.firstName = firstName;
            model.lastName = lastName;

            // Empty ids are replaced by the empty UUID string. Later code compares ids with
            // equalsIgnoreCase, so they must not be null.
            if (TextUtils.isEmpty(threadId)) {
                model.threadId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
            } else {
                model.threadId = threadId;
            }

            if (TextUtils.isEmpty(messageId)) {
                model.lastMessageId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
            } else {
                model.lastMessageId = messageId;
            }

            if (TextUtils.isEmpty(senderId)) {
                model.senderId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
            } else {
                model.senderId = senderId;
            }

            model.senderName = senderName;
            model.threadType = Integer.parseInt(threadType);

            if (!TextUtils.isEmpty(messageType)) {
                model.messageType = Integer.parseInt(messageType);
            }

            // Reduces the type to two values: "1" stays 1, and any other value becomes 5.
            if (!TextUtils.isEmpty(threadType)) {
                model.threadType = (threadType.equalsIgnoreCase("1") ? 1 : 5);  // 1 = Chat, 5 = Room
            } else {
                if (model.messageType == ChatMessageType.ADDROOMMEMBER.getId() || model.messageType == ChatMessageType.REMOVEROOMMEMBER.getId() || model.messageType == ChatMessageType.LEAVEROOMMEMBER.getId()
                        || model.messageType == ChatMessageType.RENAMEROOM.getId() || model.messageType == ChatMessageType.JOINROOM.getId() || model.messageType == ChatMessageType.DELETEROOM.getId()) {
                    model.threadType = 5;
                }
            }

            // Reuse the details of an existing thread
            if (threadList != null && threadList.size() > 0) {
                for (int i = 0; i < threadList.size(); i++) {
                    if (threadList.get(i).threadId.equalsIgnoreCase(model.threadId)) {

                        systemThreadName = threadList.get(i).systemThreadName;
                        lastThreadName = threadList.get(i).displayThreadName != null ? threadList.get(i).displayThreadName : threadList.get(i).threadName;
                        lastMessage = threadList.get(i).message;
                        isOneToOneFlag = threadList.get(i).oneToOneChat;
                        lastThumbnailId = threadList.get(i).thumbnailId;
                        lastFileName = threadList.get(i).fileName;
                        isCustomThreadFlag = threadList.get(i).isCustomThreadName;
                        lastUpdatedat = threadList.get(i).getUpdatedAt();
                        lastCreatedAt = threadList.get(i).getCreatedAt();
                        senderNameFromThread = threadList.get(i).senderName;

                        // Update icon and name in case of existing chat
                        firstName = threadList.get(i).firstName;
                        lastName = threadList.get(i).lastName;

                        isChatMuted = threadList.get(i).chatMute;

                        lastEntityId = threadList.get(i).sourceEntityId;
                        lastEntityType = threadList.get(i).sourceEntityType;
                        lastChatRoomId = threadList.get(i).chatRoomId;
                        loadEarlierDate = threadList.get(i).loadEarlierDate;

                        model.fileName = lastFileName;

                        if (TextUtils.isEmpty(lastThumbnailId)) {
                            model.thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                        } else {
                            model.thumbnailId = lastThumbnailId;
                        }

                        isAlreadyExits = true;
                        exitsThreadIndex = i;
                        break;
                    }
                }
            } else {
                // With no rows loaded yet, the thumbnail is looked up straight away.
                checkProfilePictureDetail(model);
            }

            // An explicit IsOneToOne value in the bundle overrides the value taken from the
            // existing row.
            if (!TextUtils.isEmpty(isOneToOne)) {
                isOneToOneFlag = result.getString("IsOneToOne").equalsIgnoreCase("true");
            }

            String displayThreadName;
            // With no known name, the short thread details are read from the database. A group
            // uses entries 0 and 1 for its display name and system name. Other threads use entry
            // 0, or a name derived from entry 1 when entry 4 is "1" and entry 3 is "0". If the
            // result is still empty, the sender's first and last name are used.
            if (TextUtils.isEmpty(lastThreadName)) {

                String[] name = new ChatThreadDataService().getThreadShortDetails(threadId);

                if (name[3] != null && name[3].equalsIgnoreCase("1")) {
                    //Group
                    displayThreadName = name[0];
                    systemThreadName = name[1];
                    if (name[4].equalsIgnoreCase("1")) {
                        isCustomThreadFlag = true;
                    }
                } else {
                    //Room/Thread
                    displayThreadName = (name[4].equalsIgnoreCase("1") && name[3].equalsIgnoreCase("0")) ? (ChatUtils.getThreadDisplayName(name[1])) : name[0];
                }

                if (TextUtils.isEmpty(displayThreadName)) {
                    // Chat
                    displayThreadName = firstName + " " + lastName;
                    systemThreadName = displayThreadName;
                }
            } else {

                displayThreadName = lastThreadName;
            }

            model.oneToOneChat = isOneToOneFlag;

            // In a one-to-one thread, the picture and file name of the existing row come first.
            // Otherwise the bundle's values are used if someone else sent the message. If the
            // current user sent it, they are cleared, so the user's own picture is never put on
            // the row.
            if (isOneToOneFlag) {

                if (TextUtils.isEmpty(thumbnailId)) {
                    thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                }

                if (!TextUtils.isEmpty(lastFileName)) {

                    model.fileName = lastFileName;

                } else if (!senderId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {

                    model.fileName = fileName;

                } else {
                    model.fileName = "";
                    model.firstName = firstName;
                    model.lastName = lastName;
                }

                if (!TextUtils.isEmpty(lastThumbnailId)) {

                    model.thumbnailId = lastThumbnailId;

                } else if (!senderId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {

                    model.thumbnailId = thumbnailId;

                } else {

                    model.thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                }
            }

            model.loadEarlierDate = loadEarlierDate;
            model.threadName = displayThreadName;
            model.message = message;
            model.systemThreadName = systemThreadName;

            model.chatMute = isChatMuted;

            if (threadType.equalsIgnoreCase("5")) {
                model.sourceEntityId = lastEntityId;
                model.sourceEntityType = lastEntityType;
                model.chatRoomId = lastChatRoomId;
            }

            // A row with no load-earlier date gets one from this message's send time, so paging
            // has a cursor for it.
            if (TextUtils.isEmpty(model.loadEarlierDate)) {
                model.loadEarlierDate = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(com.pelnevio.platform.utils.Utils.dateFromString(sendTime, false, true));
            }


            // A trailing Z is removed, and fractional seconds longer than three digits are cut to
            // three. For example, a value ending in 30.1234567Z becomes one ending in 30.123.
            // indexOf(".") + 4 keeps the dot and three digits.
            if (sendTime.contains("Z")) {
                sendTime = sendTime.substring(0, sendTime.length() - 1);
            }

            String newDateTime;
            // Handle the milliseconds if sendtime has more than 3 digits
            if (sendTime.contains(".") && sendTime.split("\\.")[1].length() > 3) {
                newDateTime = sendTime.substring(0, sendTime.indexOf(".") + 4);
            } else {
                newDateTime = sendTime;
            }

            Date date = com.pelnevio.platform.utils.Utils.dateFromString(newDateTime, false, true);

            model.setCreatedAt(date);
            model.setUpdatedAt(date);

            // The fragment-wide lastMsgDateTime, from the previous call, is compared with this
            // message's time. If it is later, the row keeps that time and the earlier message
            // text, unless that text is JSON. A message arriving late therefore does not move the
            // row's time back.
            if (lastMsgDateTime != null && date != null && (lastMsgDateTime.after(date))) {
                // Keep the latest message time in the thread list
                model.setCreatedAt(lastMsgDateTime);
                model.setUpdatedAt(lastMsgDateTime);
                if (!TextUtils.isEmpty(lastMessage) && !Utils.isJSONValid(lastMessage)) {
                    model.message = lastMessage;
                }
            }

            model.isCustomThreadName = isCustomThreadFlag;

            // A rename message carrying a new name puts that name on the row. For threads, the row
            // is also marked as having a custom name.
            if (ChatMessageType.RENAMETHREAD.getId() == model.messageType && !TextUtils.isEmpty(renameThread)) {

                model.threadName = renameThread;
                model.messageType = ChatMessageType.RENAMETHREAD.getId();
                model.isCustomThreadName = true;
            }

            if (ChatMessageType.RENAMEROOM.getId() == model.messageType && !TextUtils.isEmpty(renameThread)) {
                model.threadName = renameThread;
                model.messageType = ChatMessageType.RENAMEROOM.getId();
            }

            lastMsgDateTime = model.getUpdatedAt();
            Log.v("CMTF", "Old Count are...." + model.unreadCount);
            // The unread count is read fresh from the database, not carried over from the old row.
            model.unreadCount = String.valueOf(new ChatThreadData().getUnreadCount(model.threadId));
            Log.v("CMTF", "New Count are...." + model.unreadCount);

            // Reset meta information for rename messages
            if (!TextUtils.isEmpty(messageType)
                    && ("17".equalsIgnoreCase(messageType) || "18".equalsIgnoreCase(messageType))) {

                model.systemThreadName = renameThread;
                model.threadName = renameThread;

                if (isOneToOneFlag) {
                    model.thumbnailId = lastThumbnailId;
                    model.fileName = lastFileName;
                }

                model.setCreatedAt(lastCreatedAt);
                model.setUpdatedAt(lastUpdatedat);

                model.message = lastMessage;
                model.senderName = senderNameFromThread;

                // Set message type to chat to override Thread name
                model.messageType = ChatMessageType.CHAT.getId();

                // rename thread set name
                if ("17".equalsIgnoreCase(messageType)) {

                    if (TextUtils.isEmpty(model.firstName)) {
                        model.firstName = firstName;
                    }

                    if (TextUtils.isEmpty(model.lastName)) {
                        model.lastName = lastName;
                    }

                    // if 1:1 thread
                    if (isOneToOneFlag) {
                        model.isCustomThreadName = false;
                        model.messageType = ChatMessageType.RENAMETHREAD.getId();
                    }
                }

                // rename room set system name
                if ("18".equalsIgnoreCase(messageType)) {
                    model.systemThreadName = systemThreadName;
                    model.threadName = displayThreadName;
                }
            }

            // Index 4 keeps only rows whose source entity type is "1039", and index 3 keeps only
            // rows with unread messages. A message for any other row changes nothing in the list.
            if (Utils.chatFilterByThreadIndex == 4 && !"1039".equalsIgnoreCase(lastEntityType)) {
                return;
            }

            if (Utils.chatFilterByThreadIndex == 3 && "0".equalsIgnoreCase(model.unreadCount)) {
                return;
            }

            // An existing row is taken out of its old slot, so adding it at index 0 moves it to
            // the top. A thread not yet listed gets its mute setting and picture. A one-to-one
            // thread not yet listed is replaced by its full database row when one exists.
            if (isAlreadyExits) {

                threadList.remove(exitsThreadIndex);
            } else if (exitsThreadIndex == 0) {

                model.chatMute = new ChatMuteSettingDataService().checkChatMuteSettingValue(String.valueOf(model.threadId)).equalsIgnoreCase("1");
                checkProfilePictureDetail(model);

                if (model.oneToOneChat) {
                    ChatThreadQuickViewDataService threadQuickViewDataService = new ChatThreadQuickViewDataService();
                    List<ChatThreadQuickViewModel> threadListFromDB = null;
                    try {
                        threadListFromDB = threadQuickViewDataService.getThreadDetails(Utils.chatFilterByThreadIndex, model.threadId);
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }
                    if (threadListFromDB != null && threadListFromDB.size() > 0) {
                        model = threadListFromDB.get(0);
                    }
                }
            }

            // A bundle with CanDeleteRoom set to true is not added back. For an existing row, this
            // means the row was just removed from the list.
            if (!result.getBoolean("CanDeleteRoom", false)) {
                threadList.add(0, model);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: AsyncGetRefreshedThreadList: doInBackground: Exception: " + EwpException.toString(e.getStackTrace()));
        }

        if (context != null) {
            context.sendBroadcast(new Intent("refreshLeftPanel"));
        }

        // The broadcast above goes out even when the fragment is detached, but the view work below
        // needs the activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (threadList != null && threadList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNoChatThread.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);

            if (chatAdapter != null) {

                int firstVisiblePosition = listView.getFirstVisiblePosition();
                View childAt = listView.getChildAt(0);
                int top = childAt == null ? 0 : childAt.getTop();
                chatAdapter.setData(threadList);
                chatAdapter.notifyDataSetChanged();
                listView.setBlockLayoutChildren(false);

                listView.setSelectionFromTop(firstVisiblePosition, top);
            } else {
                chatAdapter = new ChatFragmentThreadListAdapter(getActivity(), ChatFragmentNew.this);
                chatAdapter.setData(threadList);
                listView.setAdapter(chatAdapter);
            }
        }
    }

    /**
     * Looks up the picture for a row. A room's picture is stored under its room id, so the thread
     * id is first turned into that room id. Entry 0 of the result is the thumbnail id, with an
     * empty value replaced by the empty UUID string, and entry 1 is the file name.
     */
    private void checkProfilePictureDetail(ChatThreadQuickViewModel model) {
        Log.v("SyncService", "Inside checkProfilePictureDetail model.threadType  " + model.threadType);
        String threadId = model.threadId;
        Vector<String> thumbnailFileNameList = null;

        try {
            if (model.threadType == com.galnelia.bizchat.chatbackend.chatenum.ChatThreadType.CHATROOM.getId()) {
                threadId = new ChatRoomData().getRoomId(model.threadId);
            }
            thumbnailFileNameList = new ThumbnailDataService().getThumbnailFileName(threadId);
        } catch (EwpException e) {
            e.printStackTrace();
        }

        if (thumbnailFileNameList.size() > 0) {
            model.fileName = thumbnailFileNameList.get(1);

            if (TextUtils.isEmpty(thumbnailFileNameList.get(0))) {
                model.thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
            } else {
                model.thumbnailId = thumbnailFileNameList.get(0);
            }
        }
    }

    /**
     * Puts a new picture and file name on every row with the given thread id, keeping current
     * values that the bundle leaves empty. The loop does not stop at the first match, so each
     * matching row gets its own adapter refresh posted to the UI thread.
     */
    private void updateModelOnChatPictureChange(Bundle result) {
        String lastThumbnailId = result.getString("ThumbnailId");
        String fileName = result.getString("FileName");
        String threadId = result.getString("ThreadID");
        ChatThreadQuickViewModel model;

        if (threadList != null) {
            for (int i = 0; i < threadList.size(); i++) {
                model = threadList.get(i);

                if (threadId.equalsIgnoreCase(model.threadId)) {

                    if (!TextUtils.isEmpty(lastThumbnailId)) {
                        model.thumbnailId = lastThumbnailId;
                    }

                    if (!TextUtils.isEmpty(fileName)) {
                        model.fileName = fileName;
                    }

                    threadList.set(i, model);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter != null) {
                                chatAdapter.setData(threadList);
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "inside swipeRefreshLayout onRefresh");
        // The spinner is started here, and callSyncOnPull or the ServerData callbacks stop it.
        swipeRefreshLayout.setRefreshing(true);
        callSyncOnPull();
    }

    /**
     * A forced sync starts only when a network is connected and
     * NetworkConnectivityHandler.isAppMobileData() returns true. In every other case the spinner
     * stops at once and an alert explains why. This fragment becomes the pending callback, so the
     * ServerData reply can stop the spinner.
     */
    private void callSyncOnPull() {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            if (NetworkConnectivityHandler.isAppMobileData()) {
                chatFragmentNewRequestCallback = this;
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "Event: callSyncOnPull on Thread List");
                SyncHelperNew.getInstance().callForcefullySync();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Utils.alertDialog(context, "", getResources().getString(R.string.PFActivityStreamNoWIFIAvailableAnd));
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Utils.alertDialog(context, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    /**
     * Replaces the row for this thread with a fresh database copy and sorts the list again. If the
     * thread is not listed, nothing happens. The adapter is updated directly, so callers must be
     * on the UI thread, and the adapter must already exist once a matching row is found.
     */
    public void updateChaListFromMessageCenter(String threadId) {
        List<ChatThreadQuickViewModel> threadListFromDB = null;
        for (int i = 0; i < threadList.size(); i++) {
            if (threadId.equalsIgnoreCase(threadList.get(i).threadId)) {
                ChatThreadQuickViewDataService threadQuickViewDataService = new ChatThreadQuickViewDataService();
                try {
                    threadListFromDB = threadQuickViewDataService.getThreadDetails(Utils.chatFilterByThreadIndex, threadId);
                } catch (EwpException e) {
                    e.printStackTrace();
                }
                if (threadListFromDB != null && threadListFromDB.size() > 0 && i < threadList.size()) {
                    threadList.remove(i);
                    threadList.add(i, threadListFromDB.get(0));
                    threadList = sortThreadList(threadList);
                    chatAdapter.setData(threadList);
                    chatAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    // Filters the last search result locally
    private class ChatFilter implements Filterable {

        @Override
        public Filter getFilter() {


            return new ListFilter();
        }
    }

    /**
     * Stops the thread-list analytics timer and starts the guide tour only on the first load after
     * the chat tab is opened. Clearing IS_THREAD_FRAGMENT_CLICKED makes later loads and filters
     * skip both. The tour prompt is posted so that it runs after the list update currently under
     * way.
     */
    private void stopAnalytics() {
        // Stopping analytics for Thread List
        try {
            if (Constants.IS_THREAD_FRAGMENT_CLICKED && appAnalyticsItem != null) {
                appAnalyticsItem.Stop("", "", "", "");
                new Handler().post(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {

                            if (showAppGuider) {
                                AppScreenGuideUtils.showPrompt(getActivity(), addMessage.getId(), "",
                                        getResources().getString(R.string.AppGuiderCreateNewChat),
                                        Constants.APP_GUIDER_CHAT_ALL_ROOM, promptHandler,
                                        getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));
                            }
                        }
                    }
                });
                Constants.IS_THREAD_FRAGMENT_CLICKED = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: stopAnalytics: appAnalyticsItem.Stop: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Removes the tour row from the local tour-state store. It runs as soon as the last prompt is
     * reached.
     */
    private void deleteChatTourStateRow() {

        try {
            AppTourStateData appTourState = new AppTourStateData();
            appTourState.deleteAppTourStateRow(ModuleType.CHAT.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fallback when the server deletion fails or no network is available: the tour row is
     * removed through the sync-action store instead.
     */
    private void deleteChatTourStateRowInFailure() {

        try {
            SyncActionData syncData = new SyncActionData();
            syncData.deleteAppTourStateRow(ModuleType.CHAT.getId());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runnables that the result receiver posts to the UI thread, picked by a flag string.
     * "MsgRecieve", "Connect" and "XMPPConnection" do nothing.
     */
    class UpdateUI implements Runnable {

        String update;

        public UpdateUI(String msgFlag) {
            this.update = msgFlag;
        }

        public void run() {

            if (update.equals("RecieveMessage")) {

                Log.i("CHAT", "RecieveMessage");
                Log.i("CMTF", "There is no thread 4 " + isThreadListFetching);

                new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
            } else if (update.equalsIgnoreCase("Loading")) {

                Singleton.getInstance();
                // Both branches show the list and hide the no-data text. Only the "false" flag
                // also records that there is no connection in Singleton.
                if (ChatXMPPConnect.Flag.equalsIgnoreCase("false")) {
                    Singleton.setCheckNoConnection(true);
                    listView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                }

            } else if (update.equalsIgnoreCase("MsgRecieve")) {

            } else if (update.equalsIgnoreCase("Connect")) {

            } else if (update.equalsIgnoreCase("XMPPConnection")) {

            } else if (update.equalsIgnoreCase("SetVisibility")) {

                // A list that has rows is refreshed. An empty list shows the "no chats" state only
                // after the first load has finished.
                if (threadList.size() > 0) {
                    new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
                } else {

                    if (!isThreadListFetching) {
                        if (edit != null) {
                            edit.setVisible(false);
                        }
                        Log.i("CMTF", "There is no thread 6 " + isThreadListFetching);
                        tvNoChatThread.setVisibility(View.VISIBLE);
                        tvNoChatThread.setText(getString(R.string.ChatNoChatMessage));
                        listView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.GONE);
                    }
                }
            } else if (update.equalsIgnoreCase("DeleteThread")) {

                loading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads thread rows on a background thread, chosen by the first parameter. "onCreate" and
     * "onItemClick" load a page, "refreshData" reloads everything currently shown, and any active
     * keyword runs a search instead. Results are merged or replaced on the UI thread.
     */
    public class AsyncGetThreadList extends AsyncTask<String, Void, List<ChatThreadQuickViewModel>> {

        String from = "";
        boolean resetThreadList = false;

        @Override
        protected void onPreExecute() {
            // An analytics item is created only while IS_THREAD_FRAGMENT_CLICKED is set.
            // stopAnalytics stops it when the load finishes.
            if (Constants.IS_THREAD_FRAGMENT_CLICKED) {
                appAnalyticsItem = new AppAnalyticsItem(EventEnum.VIEWTHREADLIST, true);
            }
            super.onPreExecute();
        }

        @Override
        protected List<ChatThreadQuickViewModel> doInBackground(String... params) {
            List<ChatThreadQuickViewModel> threadListNew = null;
            if (params.length > 0) {
                from = params[0];
            } else {
                from = "";
            }

            if (TextUtils.isEmpty(Utils.localSearchKeyword)) {
                // A refresh reloads from the top down to the load-earlier date of the last row
                // shown. This covers every row on screen, so the result can replace the list. With
                // an empty adapter, the refresh turns into an "onCreate" first-page load with a
                // fresh paging cursor.
                if ("refreshData".equalsIgnoreCase(from)) {

                    try {
                        if (chatAdapter != null && chatAdapter.getAdapterList() != null && chatAdapter.getAdapterList().size() > 0) {
                            ChatThreadQuickViewDataService.backEndCacheChatList.clear();
                            chatPaging.setLoadEarlierDate(chatAdapter.getAdapterList().get(chatAdapter.getCount() - 1).loadEarlierDate + "");
                            threadListNew = new ChatThreadQuickViewDataService().getNumberOfRecordFromTopByDate(chatPaging);
                            resetThreadList = true;
                        } else {
                            from = "onCreate";
                            chatPaging = new ChatPaging();
                            ChatThreadQuickViewDataService.backEndCacheChatList.clear();
                            resetThreadList = true;
                            threadListNew = getPageFromBackendCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    threadListNew = getPageFromBackendCache();
                }
            } else {
                // A search always queries lastQueryCalledText with the current filter. ListFilter
                // then narrows that result with the full keyword. A failed query gives an empty
                // result.
                try {
                    threadListNew = new ChatThreadQuickViewDataService().getNumberOfRecordForSearch(lastQueryCalledText, Utils.chatFilterByThreadIndex);
                } catch (EwpException e) {
                    e.printStackTrace();
                    threadListNew = null;
                }
                resetThreadList = true;
            }

            if (threadListNew == null) {
                threadListNew = new ArrayList<>();
            }
            return new CopyOnWriteArrayList<>(threadListNew);
        }

        @Override
        protected void onPostExecute(List<ChatThreadQuickViewModel> result) {
            super.onPostExecute(result);
            // Loads that replace the list start from an empty threadList. Plain page loads keep
            // the current rows and add the new ones to them.
            if (resetThreadList) {
                threadList = new CopyOnWriteArrayList<>();
            }

            // The keyword is checked again here because the user may have started or cleared a
            // search while the query ran.
            if (TextUtils.isEmpty(Utils.localSearchKeyword)) {

                if (isAdded() && getActivity() != null) {

                    CopyOnWriteArrayList<ChatThreadQuickViewModel> finalList = new CopyOnWriteArrayList<>();
                    finalList.addAll(threadList);
                    finalList.addAll(result);

                    // Rows are merged, deduplicated and sorted before being shown, so refresh
                    // results and kept rows form one newest-first list.
                    threadList = sortThreadList(finalList);

                    setChatMainThreadAdapter(threadList, from);
                    if ("onCreate".equalsIgnoreCase(from) || "refreshData".equalsIgnoreCase(from)) {
                        getPageFromBackendCache();
                    } else if ("onItemClick".equalsIgnoreCase(from)) {
                        // A filter change or a cleared search scrolls back to the top. A new chat
                        // created elsewhere does the same once, and then its flag is cleared.
                        listView.setSelection(0);
                    }

                    if (Singleton.isNewChatCreated) {
                        listView.setSelection(0);
                        Singleton.isNewChatCreated = false;
                    }
                }

                // The first load is over, so the empty-state checks in UpdateUI and result code
                // 200 may now show "no chats".
                isThreadListFetching = false;
                if (context != null) {
                    context.sendBroadcast(new Intent("refreshLeftPanel"));
                }

            } else {
                // Search results keep every hit, including several from one thread. They become
                // the base that later keystrokes filter in memory. When the search came from a
                // refresh, isFromAutoRefresh is set so the filtered list keeps its scroll
                // position.
                threadList = new CopyOnWriteArrayList<>();
                List<ChatThreadQuickViewModel> threadlistFinal = new ArrayList<>();
                threadlistFinal.addAll(result);
                threadList = sortThreadListForMessages(threadlistFinal);
                lastQuerySearchResult = threadList;

                if ("refreshData".equalsIgnoreCase(from)) {
                    isFromAutoRefresh = true;
                }
                new ChatFilter().getFilter().filter(Utils.localSearchKeyword);
            }

            // Both branches finish by hiding the wheel and running stopAnalytics, which can start
            // the guide tour.
            loading.setVisibility(View.GONE);
            stopAnalytics();
        }
    }

    /**
     * Receives results from senders holding the Singleton receiver. It has no handler, so results
     * arrive on the sender's thread, and UI work is posted with runOnUiThread. Results arriving
     * after the fragment is detached are ignored.
     */
    class MyResultReceiver extends ResultReceiver {
        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        // Receives chat updates and refreshes the thread list
        @Override
        protected void onReceiveResult(int resultCode, final Bundle result) {

            try {

                if (!isAdded() || getActivity() == null) {
                    return;
                }

                // Receive New Message
                if (resultCode == 100) {
                    // Message type "21" is ignored completely.
                    if (result.getString("MessageType").equalsIgnoreCase("21")) {
                        return;
                    }

                    Log.i("CHAT", "RecieveMessage, ThreadID=" + result.getString("ThreadID"));

                    if (result != null) {

                        // Messages of any type outside this list patch their single row on the UI
                        // thread, provided rows are shown and no search is active. Otherwise, and
                        // for every listed type, the whole list reloads with "refreshData". Either
                        // way, the filter dialog's badges are refreshed.
                        if (!result.getString("MessageType").equalsIgnoreCase("25")
                                && !result.getString("MessageType").equalsIgnoreCase("26")
                                && !result.getString("MessageType").equalsIgnoreCase("5")
                                && !result.getString("MessageType").equalsIgnoreCase("28")
                                && !result.getString("MessageType").equalsIgnoreCase("29")
                                && !result.getString("MessageType").equalsIgnoreCase("18")
                                && !result.getString("MessageType").equalsIgnoreCase("20")
                                && !result.getString("MessageType").equalsIgnoreCase("19")
                                && !result.getString("MessageType").equalsIgnoreCase("9")
                                && !result.getString("MessageType").equalsIgnoreCase("7")) {

                            //Update chat thread model
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: MyResultReceiver: onReceiveResult: Auto_Refresh: data update from XMPP for Single item :" + result.getString("MessageType"));
                            if (threadList != null && threadList.size() > 0 && TextUtils.isEmpty(Utils.localSearchKeyword)) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateThreadList(result);
                                    }
                                });
                            } else {
                                new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
                            }

                            refreshSlideDrawerIfOpen();
                        } else {
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: MyResultReceiver: onReceiveResult: Auto_Refresh: data update from XMPP for MessageType :" + result.getString("MessageType"));
                            new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
                            refreshSlideDrawerIfOpen();
                        }
                    }

                }
                // Chat picture
                else if (resultCode == 103) {
                    if (result != null) {
                        // During a search, the picture change reloads the search results instead
                        // of patching rows.
                        if (TextUtils.isEmpty(Utils.localSearchKeyword)) {
                            updateModelOnChatPictureChange(result);
                        } else {
                            new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
                        }
                    }
                } else if (resultCode == 500) {
                    getActivity().runOnUiThread(new UpdateUI("Loading"));
                } else if (resultCode == 400) {
                    getActivity().runOnUiThread(new UpdateUI("MsgRecieve"));
                } else if (resultCode == 600) {

                    getActivity().runOnUiThread(new UpdateUI("Connect"));
                } else if (resultCode == 111) {
                    getActivity().runOnUiThread(new UpdateUI("XMPPConnection"));
                } else if (resultCode == 200) {
                    // Shows the list when it has rows. An empty list shows the "no chats" state
                    // only after the first load has finished, matching the SetVisibility case of
                    // UpdateUI.
                    if (threadList != null) {

                        if (threadList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                            tvNoChatThread.setVisibility(View.GONE);

                            if (edit != null) {
                                edit.setVisible(true);
                            }

                        } else {
                            if (!isThreadListFetching) {
                                if (edit != null) {
                                    edit.setVisible(false);
                                }
                                Log.i("CMTF", "There is no thread 6 " + isThreadListFetching);
                                tvNoChatThread.setVisibility(View.VISIBLE);
                                tvNoChatThread.setText(getString(R.string.ChatNoChatMessage));
                                listView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (resultCode == 101) {
                    getActivity().runOnUiThread(new UpdateUI("DeleteThread"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: MyResultReceiver: Exception: " + EwpException.toString(e.getStackTrace()));
            }
        }
    }

    /**
     * Handles the "RefreshChatFragment" broadcast. Android delivers it on the main thread, so it
     * can change rows and the adapter directly. It handles one kind of extra per broadcast: a
     * message bundle, read counts, a rename, or a plain reload.
     */
    class RefreshChatFragmentFromSync extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Log.i("CHAT", "RefreshThreadOnNewMessage: onReceive");
            if (arg1.hasExtra("Bundle")) {

                // Only bundles for thread type "1" or "5" change the list. During a search they
                // trigger a full reload instead of a row patch.
                if (ChatJoinRoom.checkThreadType(arg1.getBundleExtra("Bundle"), "1") || ChatJoinRoom.checkThreadType(arg1.getBundleExtra("Bundle"), "5")) {

                    if (TextUtils.isEmpty(Utils.localSearchKeyword)) {
                        updateThreadList(arg1.getBundleExtra("Bundle"));
                    } else {
                        new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
                    }
                }
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: RefreshThreadOnNewMessage: onReceive: Auto_Refresh: Receive data update for single Room :" + arg1.getBundleExtra("Bundle").getString("ThreadID"));
            } else {
                if (arg1.hasExtra("NotifyChatReadCount")) {
                    // Each map in the list links thread ids to new unread counts. For each map,
                    // only the first row whose thread id is a key gets updated.
                    ArrayList<Map<String, String>> arrayList = (ArrayList<Map<String, String>>) arg1.getSerializableExtra("NotifyChatReadCount");
                    for (int i = 0; i < arrayList.size(); i++) {
                        Map<String, String> receiver = arrayList.get(i);
                        for (int j = 0; j < threadList.size(); j++) {
                            ChatThreadQuickViewModel model = threadList.get(j);
                            if (receiver.containsKey(model.threadId)) {
                                threadList.get(j).unreadCount = receiver.get(model.threadId);
                                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: RefreshThreadOnNewMessage: onReceive: Auto_Refresh: Receive NotifyChatReadCount for thread id " + model.threadId);
                                break;
                            }
                        }
                    }

                    if (chatAdapter != null) {
                        chatAdapter.setData(threadList);
                        chatAdapter.notifyDataSetChanged();
                    }

                } else if (arg1.hasExtra("ResetThreadName")) {

                    if (TextUtils.isEmpty(Utils.localSearchKeyword)) {
                        // The renamed thread's names, message type and custom-name flag are copied
                        // onto its row. The row's last message is rebuilt as the system message
                        // for the new type.
                        ChatThreadQuickViewModel syncedModel = (ChatThreadQuickViewModel) arg1.getSerializableExtra("ResetThreadName");
                        if (syncedModel != null) {
                            String message = "";
                            for (int i = 0; i < threadList.size(); i++) {
                                if (threadList.get(i).threadId.equalsIgnoreCase(syncedModel.threadId)) {
                                    threadList.get(i).threadName = syncedModel.threadName;
                                    threadList.get(i).systemThreadName = syncedModel.systemThreadName;
                                    threadList.get(i).messageType = syncedModel.messageType;
                                    threadList.get(i).isCustomThreadName = syncedModel.isCustomThreadName;
                                    message = ChatSystemMessages.GetSysMsg(syncedModel.messageType, threadList.get(i).message, "", "");
                                    threadList.get(i).message = message;
                                    break;
                                }
                            }

                            if (chatAdapter != null) {
                                // The fields were changed on the row objects themselves, so
                                // notifyDataSetChanged is enough to redraw them. setData runs only
                                // when a matching row was found.
                                if (!TextUtils.isEmpty(message)) {
                                    chatAdapter.setData(threadList);
                                }
                                chatAdapter.notifyDataSetChanged();
                            }
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: RefreshThreadOnNewMessage: onReceive: Auto_Refresh: Receive ResetThreadName");
                        }
                    } else {
                        new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
                    }

                } else if (arg1.hasExtra("RefreshChatFragment")) {
                    new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatFragmentNew: RefreshThreadOnNewMessage: onReceive: Auto_Refresh: Receive RefreshList");
                }
            }
        }
    }

    /**
     * Reloads the whole list on the "REFRESH_UI_NTP" broadcast, so the shown times are drawn
     * again.
     */
    public class UpdateUIOnTimeChanged extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "refreshData");
        }
    }

    /**
     * Narrows lastQuerySearchResult by the keyword in memory and groups the hits into sections.
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
     */
    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<ChatThreadQuickViewModel> filterList;

            // An empty keyword returns empty results without building a list.
            if (constraint == null || constraint.toString().length() <= 0) {
                return results;
            }

            filterList = new ArrayList<>();
            synchronized (this) {
                // Each row goes into the first section it matches. Attachment text hits go under
                // Files, chat text hits under Groups, and thread-name hits only for rows with the
                // empty message id go under Chats. The chosen section name is written onto the row
                // object itself.
                for (ChatThreadQuickViewModel chatModel : lastQuerySearchResult) {

                    if (!TextUtils.isEmpty(chatModel.message)
                            && chatModel.message.toLowerCase().contains(Utils.localSearchKeyword.toLowerCase()) && chatModel.messageType == ChatMessageType.ATTACHMENT.getId() && !chatModel.messageId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                        chatModel.sectionName = ContextHelper.getContext().getString(R.string.ChatFiles);
                        filterList.add(chatModel);
                    } else if (!TextUtils.isEmpty(chatModel.message)
                            && chatModel.message.toLowerCase().contains(Utils.localSearchKeyword.toLowerCase()) && chatModel.messageType == ChatMessageType.CHAT.getId() && !chatModel.messageId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                        chatModel.sectionName = ContextHelper.getContext().getString(R.string.ChatGroups);
                        filterList.add(chatModel);
                    } else if (!TextUtils.isEmpty(chatModel.threadName)
                            && chatModel.threadName.toLowerCase().contains(Utils.localSearchKeyword.toLowerCase()) && chatModel.messageId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                        chatModel.sectionName = ContextHelper.getContext().getString(R.string.ChatSearchChats);
                        filterList.add(chatModel);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResult) {

            if (getActivity() != null) {
                String loadFrom = "onItemClick";
                // The results are rebuilt in section order: chats first, then messages, then
                // files. The chat section is deduplicated and sorted. The message and file
                // sections are only sorted, so several hits from one thread all stay.
                ArrayList<ChatThreadQuickViewModel> filterList = (ArrayList<ChatThreadQuickViewModel>) filterResult.values;
                CopyOnWriteArrayList<ChatThreadQuickViewModel> loadedThreadList = new CopyOnWriteArrayList<>();
                loadedThreadList.addAll(filterList);

                List<ChatThreadQuickViewModel> chatListFiltered;
                List<ChatThreadQuickViewModel> groupsListFiltered;
                List<ChatThreadQuickViewModel> filesListFiltered;

                chatListFiltered = new ArrayList<>();
                groupsListFiltered = new ArrayList<>();
                filesListFiltered = new ArrayList<>();

                threadList = new CopyOnWriteArrayList<>();
                if (loadedThreadList != null && loadedThreadList.size() > 0) {

                    for (int i = 0; i < loadedThreadList.size(); i++) {

                        ChatThreadQuickViewModel chatThread = loadedThreadList.get(i);

                        // Create the sections for local search result
                        if (chatThread.sectionName.equalsIgnoreCase(getString(R.string.ChatSearchChats))) {

                            // A one-to-one thread with a system-made name counts only if the name
                            // derived from its systemThreadName contains the keyword. This drops
                            // rows that matched on some other part of the stored name.
                            if (chatThread.oneToOneChat && !chatThread.isCustomThreadName) {
                                String searchName = ChatUtils.getChatThreadName(chatThread.systemThreadName);
                                if (!TextUtils.isEmpty(searchName) &&
                                        searchName.toLowerCase().contains(Utils.localSearchKeyword.toLowerCase())) {
                                    chatListFiltered.add(chatThread);
                                }
                            } else {
                                chatListFiltered.add(chatThread);
                            }
                        } else if (chatThread.sectionName.equalsIgnoreCase(getString(R.string.ChatGroups))) {

                            groupsListFiltered.add(chatThread);
                        } else if (chatThread.sectionName.equalsIgnoreCase(getString(R.string.ChatFiles))) {

                            filesListFiltered.add(chatThread);
                        }
                    }

                    CopyOnWriteArrayList<ChatThreadQuickViewModel> filteredChats = sortThreadList(chatListFiltered);
                    threadList.addAll(filteredChats);

                    CopyOnWriteArrayList<ChatThreadQuickViewModel> filteredMessages;
                    filteredMessages = sortThreadListForMessages(groupsListFiltered);
                    threadList.addAll(filteredMessages);

                    CopyOnWriteArrayList<ChatThreadQuickViewModel> filteredFiles = sortThreadListForMessages(filesListFiltered);
                    threadList.addAll(filteredFiles);
                }

                // A filter run after a refresh keeps the list's scroll position. A filter run from
                // typing goes back to the top.
                if (isFromAutoRefresh) {
                    loadFrom = "refreshData";
                }

                setChatMainThreadAdapter(threadList, loadFrom);
                if (!isFromAutoRefresh) {
                    listView.setSelection(0);
                }
            }

            stopAnalytics();
        }
    }

    /**
     * Adapter for the filter dialog's single-choice list. A row is checked when its label equals
     * selectedItem, ignoring case, and checked state is set through the parent ListView. Rows are
     * reused through ViewHolder tags.
     */
    class ListAdapter extends BaseAdapter {
        private Context context;
        private List<String> itemList;
        private LayoutInflater lInflater;
        String selectedItem;

        public ListAdapter(Context context, List<String> itemList, String selectedItem) {
            this.context = context;
            this.itemList = itemList;
            this.selectedItem = selectedItem;
            lInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the labels and the selection without creating a new adapter. The caller must
         * call notifyDataSetChanged afterwards.
         */
        public void setListAndSelectedItems(List<String> itemList, String selectedItem) {
            this.itemList = itemList;
            this.selectedItem = selectedItem;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            View v;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                v = lInflater.inflate(R.layout.task_status_single_choice_items, parent, false);
                viewHolder.textView = (TextView) v.findViewById(R.id.singleitemId);
                viewHolder.textView.setTypeface(EdApplication.HELVETICA_NEUE);
                viewHolder.singleItemCheckBox = (InertCheckBox) v.findViewById(R.id.singleItemCheckBox);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            viewHolder.textView.setText(itemList.get(position));
            if (selectedItem != null && itemList.get(position)
                    .equalsIgnoreCase(selectedItem)) {
                ((ListView) parent).setItemChecked(position, true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
            }
            return v;
        }
    }

    /**
     * Caches the label and check box of a reused dialog row, so getView does not look them up
     * again.
     */
    static class ViewHolder {
        InertCheckBox singleItemCheckBox;
        TextView textView;
    }

}
