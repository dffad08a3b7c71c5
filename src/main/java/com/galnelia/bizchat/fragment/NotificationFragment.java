/*
 * Shows notification log entries as a newest-first list that loads in pages, first from the local
 * store and then from the server once local rows run out. The list in memory is a
 * CopyOnWriteArrayList that is rebuilt on every change by merging, removing entries with the same
 * entity id, and sorting by created date. A database observer, the "REFRESH_UI_NTP" broadcast and
 * each resume after a pause all reload the list, and they keep the scroll position when rows are
 * added above it. Tapping a row marks it read, reads chat ids from its metadata and opens the
 * target through the deep-link utility. A background step clears the notification badge and tells
 * the server the notifications were read.
 */
package com.galnelia.bizchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.NotificationAdapter;
import com.galnelia.bizchat.chatbackend.chatenum.ChatEntityType;
import com.galnelia.bizchat.chatbackend.chatenum.ChatThreadType;
import com.galnelia.bizchat.deeplink.BranchDeepLinkUtility;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ChatListView;
import com.galnelia.bizchat.view.GroupListView;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.NotificationLogModel;
import com.pelnevio.employeedirectory.ActivityStream.NotificationLogModelInsert;
import com.pelnevio.employeedirectory.ActivityStream.PFNotificationLogData;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.badgecount.BadgeCount;
import com.pelnevio.platform.badgecount.BadgeCountDataService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.SyncActionData;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies for next-page and read-notification requests arrive through the RequestCallback
 * methods. Database change batches arrive through updateUI, and back navigation goes through the
 * listener interfaces.
 */
public class NotificationFragment extends BaseFragment implements FragmentBackPressedListener, IShowedFragment, RequestCallback,UpdateUICallback {

    private View view;
    private MenuItem search;
    private ChatListView mListView;
    private NotificationAdapter notificationAdapter = null;
    /**
     * Backs the adapter. Changes replace the whole list with a new deduplicated copy instead of
     * changing it in place, so the adapter's setData must follow each replacement.
     */
    private CopyOnWriteArrayList<NotificationLogModel> notificationLogList = null;
    private PFNotificationLogData dataDelegate = null;
    private PagingRequest pagingRequest;
    /**
     * True only while the user is dragging or flinging, so that layout passes during a refresh do
     * not start paging.
     */
    private boolean userScroll;
    public static RelativeLayout relativePanel;
    private ProgressWheel loading, bottomLoading;
    private TextView noDataText;
    private GroupListView listViewByStatus;
    private AppAnalyticsItem appAnalyticsItem;
    private UpdateUIOnTimeChanged updateUIOnTimeChanged;
    /**
     * Time of the last accepted row tap, read from SystemClock.elapsedRealtime, used to drop a
     * repeated tap within one second.
     */
    private long mLastClickTime = 0;
    /**
     * Set by a row tap and by onPause, and cleared in onResume, so the first resume after leaving
     * the screen reloads the list.
     */
    private boolean isProfileVisit = false;
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;

    /**
     * Holds the most recent batch of sync operations passed to updateUI.
     */
    private ArrayList<SyncOp> syncOpArrayList = null;

    /**
     * Wires up the screen in a fixed order: toolbar and action bar, the time-refresh receiver,
     * fresh paging state, and views through init. It then checks the badge, starts the first page
     * load and sets the row click handler. init must run before the load task and the click
     * listener because both use mListView and the loading wheel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        // The host activity may lack this view, so a failed lookup is caught and the screen keeps
        // loading.
        try {
            getActivity().findViewById(R.id.toolbarInnerLayout).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFMyAccountNotification)));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
        updateUIOnTimeChanged = new UpdateUIOnTimeChanged();

        // The receiver reloads the list whenever a "REFRESH_UI_NTP" broadcast arrives, and it is
        // unregistered in onDestroy.
        try {
            getActivity().registerReceiver(updateUIOnTimeChanged, new IntentFilter("REFRESH_UI_NTP"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        userScroll = false;
        dataDelegate = new PFNotificationLogData();
        pagingRequest = new PagingRequest();
        // Resets the shared server-page cache on NotificationLogModel so pages from an earlier
        // visit do not mix into this one.
        NotificationLogModel.backEndCacheNotificationList = new ArrayList<>();
        init();
        // Only unread notifications need the read call, so a zero badge skips the network and
        // database work.
        if (BadgeCount.getInstance().getNotificationBadgeCount() > 0) {
            readNotification();
        }
        new notificationFragmentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // Debounce example: a tap at 5000 ms followed by one at 5600 ms gives 600 < 1000,
                // so the second tap is ignored and mLastClickTime stays at 5000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Marks the row read both in memory and in the local table by entity id. A forced
                // sync pushes that change right away when a network is up and mobile data is
                // allowed for the app.
                if (!notificationLogList.get(i).isRead()) {
                    notificationLogList.get(i).setRead(true);
                    dataDelegate.markAsRead(notificationLogList.get(i).getEntityId());
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected() && NetworkConnectivityHandler.isAppMobileData()) {
                        SyncHelperNew.getInstance().callForcefullySync();
                    }
                }
                String notifierId = notificationLogList.get(i).getNotifierId().toString();
                int targetEntityType = notificationLogList.get(i).getEntityType();
                // Defaults used when the metadata lacks these keys: no chat message id, and thread
                // type 1, which does not trigger the chat-room mapping below.
                String chatMessageId = "";
                int threadType = 1;
                try {
                    // Metadata is a JSON object whose "ListKVPair" array holds {"Key","Value"}
                    // pairs, with keys matched without regard to case. For example,
                    // [{"Key":"ThreadType","Value":"5"},{"Key":"ChatMessageId","Value":"m1"}]
                    // gives threadType 5 and chatMessageId "m1". Malformed JSON leaves the
                    // defaults in place.
                    JSONObject jsonMetaData = new JSONObject(notificationLogList.get(i).getMetaData());

                    JSONArray jsonArray = jsonMetaData.optJSONArray("ListKVPair");
                    for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {

                        JSONObject jsonObj = jsonArray.optJSONObject(j);
                        if (jsonObj.get("Key").toString().equalsIgnoreCase("ChatMessageId")) {
                            chatMessageId = jsonObj.get("Value").toString();
                        }
                        if (jsonObj.get("Key").toString().equalsIgnoreCase("ThreadType")) {
                            threadType = Integer.parseInt(jsonObj.get("Value").toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // a chat thread of thread type 5 is opened as a chat room
                targetEntityType = ChatEntityType.CHAT_THREAD.getId() == targetEntityType && threadType == ChatThreadType.CHATROOM.getId() ? ChatEntityType.CHAT_ROOM.getId() : targetEntityType;
                // Ensures the list reloads in onResume when the user returns from the opened
                // target.
                isProfileVisit = true;
                // Opens the target screen from the entity type, the notifier id, the log type and
                // the optional chat message id.
                BranchDeepLinkUtility.createModelAndRedirect(targetEntityType, notifierId, notificationLogList.get(i).getLogType(), chatMessageId);
            }
        });
        return view;
    }

    /**
     * Subscribes this fragment to insert, delete and update changes on the thumbnail and
     * notification log tables. updateUI below handles the SyncOp batches for these tables. It is
     * called from onResume, so it runs on every resume.
     */
    private void registerObserverForAutoRefresh() {
        tableNameList = new ArrayList<>();
        tableNameList.add("pfthumbnail");
        tableNameList.add("asnotificationlog");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        try {
            // Failure to register is only logged, and the list then refreshes only through resume,
            // broadcast and paging.
            Notifier.register(new DatabaseObserverInfo(NotificationFragment.this, tableNameList, opTypeList, false, NotificationFragment.this.getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "NotificationFragment: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must be focusable and hold focus so that the key listener below receives
        // the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release, so one back press triggers one navigation. Returning
                // true consumes the event, while the key-down event falls through with false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    replaceFragmentOnBackPress();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reloads the list on a background thread and swaps it into the adapter without moving the
     * rows the user is looking at. It is used after resume, on the time broadcast, and for
     * deletes, updates and thumbnail changes.
     */
    public void refreshNotificationListData() {
        new AsyncTask<Void, Void, CopyOnWriteArrayList<NotificationLogModel>>() {
            @Override
            protected void onPreExecute() {
                try {
                    // When the list has rows, it builds a fresh request from record 0 in the
                    // upward direction, anchored at the last row's loadEarlierDate, and clears the
                    // server-page cache. When the list is empty, the existing request is reused
                    // unchanged.
                    if (pagingRequest != null) {
                        if (notificationLogList != null && notificationLogList.size() > 0) {
                            pagingRequest = new PagingRequest();
                            pagingRequest.setFromRecord(0);
                            pagingRequest.setClientPageSize(10);
                            pagingRequest.setToRecord(20);
                            pagingRequest.setDirectionUpSide(true);
                            pagingRequest.setDate(notificationLogList.get(notificationLogList.size() - 1).loadEarlierDate);
                            NotificationLogModel.backEndCacheNotificationList.clear();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPreExecute();
            }

            @Override
            protected CopyOnWriteArrayList<NotificationLogModel> doInBackground(Void... params) {
                CopyOnWriteArrayList<NotificationLogModel> notificationLogModelArrayList = new CopyOnWriteArrayList<>();
                try {
                    // Reads from the local store with the fixed identifier string that every list
                    // query in this class passes.
                    notificationLogModelArrayList.addAll(NotificationLogModel.getNotificationList(pagingRequest, "A8920FC7-4874-4854-BCE1-4C4909C6C824"));
                } catch (EwpException e) {
                    e.printStackTrace();
                }
                return notificationLogModelArrayList;
            }

            @Override
            protected void onPostExecute(CopyOnWriteArrayList<NotificationLogModel> array) {
                super.onPostExecute(array);
                // Switches the request back to downward paging so later scroll-triggered loads
                // continue below the list.
                pagingRequest.setDirectionUpSide(false);
                // Captures the first visible position and its pixel offset before the data changes
                // so the same row can be restored afterwards.
                int firstVisiblePos = mListView.getFirstVisiblePosition();
                View itemView = mListView.getChildAt(0);
                int top = itemView == null ? 0 : itemView.getTop();
                int currentSize = 0;

                CopyOnWriteArrayList<NotificationLogModel> tempArrayList = new CopyOnWriteArrayList<>();
                tempArrayList.addAll(array);

                // The reloaded rows replace the list instead of being merged into it, so rows
                // outside the reloaded range are dropped from memory.
                notificationLogList = removeDuplicateItems(tempArrayList);
                if (notificationAdapter != null) {

                    currentSize = notificationAdapter.getCount();

                    int sizeDiff = 0;
                    if (notificationLogList.size() > currentSize) {
                        sizeDiff = notificationLogList.size() - currentSize;
                    }
                    notificationAdapter.setData(notificationLogList);
                    notificationAdapter.notifyDataSetChanged();
                    mListView.setBlockLayoutChildren(false);
                    // Rows are sorted newest first, so new rows land above the viewport. With 12
                    // rows before, 15 after and first visible position 4, sizeDiff is 3 and the
                    // view is restored to position 7 at the same top offset. When the list
                    // shrinks, sizeDiff stays 0.
                    mListView.setSelectionFromTop(firstVisiblePos + sizeDiff, top);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Merges a loaded page into the current list, hides both loading wheels and shows either the
     * list or the no-data text. A null page changes nothing. An exception while doing so falls
     * back to the no-data text.
     */
    private void setAdapterAndEmptyView(List<NotificationLogModel> notificationLogList) {
        if (notificationLogList != null) {
            try {
                if (loading != null) {
                    if (loading.isShown()) {
                        loading.setVisibility(View.GONE);
                    }
                }
                if (bottomLoading != null) {
                    if (bottomLoading.isShown()) {
                        bottomLoading.setVisibility(View.GONE);
                    }
                }

                mListView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);

                // Current rows come first and the new page after them. removeDuplicateItems keeps
                // the later entry for a repeated entity id, so the freshly loaded copy replaces
                // the old one.
                CopyOnWriteArrayList<NotificationLogModel> newList = new CopyOnWriteArrayList<>();
                newList.addAll(this.notificationLogList);
                newList.addAll(notificationLogList);

                this.notificationLogList = removeDuplicateItems(newList);
                // The adapter is created on first use and refreshed afterwards. An empty merged
                // list hides the list view in favour of the no-data text.
                if (this.notificationLogList.size() > 0) {
                    if (notificationAdapter == null) {
                        mListView.setBlockLayoutChildren(false);
                        notificationAdapter = new NotificationAdapter(getActivity(), this.notificationLogList);
                        mListView.setAdapter(notificationAdapter);
                    } else {
                        notificationAdapter.setData(this.notificationLogList);
                        mListView.setBlockLayoutChildren(false);
                        notificationAdapter.notifyDataSetChanged();
                    }
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items left by other screens before inflating this fragment's menu, so entries
        // do not pile up across fragment switches.
        if (menu != null) {
            menu.clear();
        }
        getActivity().getMenuInflater().inflate(R.menu.menu_notification, menu);
        search = menu.findItem(R.id.notification_action_search);
        search.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The framework calls this after onCreateOptionsMenu whenever the menu is shown, so in the end
     * only the search item is visible, even though it was hidden at creation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.notification_action_search) {
                menu.getItem(i).setVisible(true);
            } else {
                menu.getItem(i).setVisible(false);
            }
        }
    }


    /**
     * Unregisters the time-refresh receiver. The call sits in a try block because getActivity() or
     * the unregister call may throw once the fragment is being torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (updateUIOnTimeChanged != null) {
                getActivity().unregisterReceiver(updateUIOnTimeChanged);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * The home arrow behaves like the back key. The search item opens global search with no
     * sub-module selected, and every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id == R.id.notification_action_search) {
                Utils.openGlobalSearch(getActivity(), false, GlobalSearchSubModule.NONE.getId());
                return true;
            }
            return super.onOptionsItemSelected(item);
        } else {
            replaceFragmentOnBackPress();
            return true;
        }
    }

    /**
     * Swaps in the More screen after 150 ms on the current thread's looper, and resets the shared
     * More-tab flag and selected index so that screen starts at its first entry.
     */
    public void replaceFragmentOnBackPress() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached during the 150 ms delay, so the swap runs only
                // while it is still attached to an activity.
                if (getActivity() != null && isAdded()) {
                    ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonMore)));
                    ((HomeActivity) getActivity()).replaceFragment(new MoreFragmentNew(), getResources().getString(R.string.CommonMore));
                    MoreFragmentNew.otherTabClickForMore = false;
                    Utils.selectedMoreListIndex = 0;
                }
            }
        }, 150);

    }

    /**
     * Restores the title, hides the status list and replaces this screen with a new instance,
     * which reloads everything from onCreateView.
     */
    @Override
    public void onShowedFragment() {
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFMyAccountNotification)));
        listViewByStatus.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).replaceFragment(new NotificationFragment(), "NotificationFragment");
    }

    /**
     * Finishes the host activity instead of going back to another fragment.
     */
    @Override
    public void onFragmentBackPressed() {
        getActivity().finish();
    }

    /**
     * Looks up the views, creates the empty list that later pages merge into, and installs
     * scroll-driven paging.
     */
    private void init() {
        mListView = (ChatListView) view.findViewById(R.id.list_view);
        // Four times the default friction makes flings stop sooner, which limits how far one fling
        // can run past the end of the loaded rows.
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        // Publishes the loading wheel through a static field on Utils so code outside this
        // fragment can reach it.
        Utils.notificationFragmentLoading = loading;
        bottomLoading = (ProgressWheel) view.findViewById(R.id.bottomLoading);
        bottomLoading.setVisibility(View.GONE);
        notificationLogList = new CopyOnWriteArrayList<>();
        // This listener is replaced by the click handler that onCreateView sets after init
        // returns.
        mListView.setOnItemClickListener(this);
        noDataText = (TextView) view.findViewById(R.id.tvNoDataMsgNotification);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
        noDataText.setText(getResources().getText(R.string.PFActivityStreamNoNotification));
        noDataText.setVisibility(View.GONE);
        listViewByStatus = (GroupListView) view.findViewById(R.id.listViewByStatus);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem = -1;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll paging is armed only for touch scrolling and flings. The idle state
                // disarms it again.
                userScroll = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view1, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!userScroll) {
                    return;
                }
                // Paging example: first visible 15 and visible count 5 give lastItem 20. With 20
                // total rows the end is reached, and the next page loads unless the bottom wheel
                // already shows a server request in progress.
                final int lastItem = firstVisibleItem + visibleItemCount;
                Log.i("TAG", "Notification paging... firstVisibleItem: " + firstVisibleItem);
                if ((totalItemCount != 0)) {
                    if ((lastItem == totalItemCount) && !bottomLoading.isShown()) {
                        Log.i("TAG", "Notification paging... lastItem: " + lastItem);
                        updateListWithNextPage();
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Tries the next local page first. It goes to the server only when the local page is empty,
     * the server still reports more pages, and the paging request has no further down page.
     * Otherwise the local result, which may be empty, is merged into the list.
     */
    private void updateListWithNextPage() {
        try {
            List<NotificationLogModel> chatPostModelListNextUP = getNotificationRecord();

            if (Utils.isServerNotificationPageAvailable && !pagingRequest.isHasNextDownPageAvailable() && chatPostModelListNextUP.size() == 0) {
                // The server request is keyed on the last row's entity id. The platform's
                // empty-UUID string is used only when no rows are loaded yet.
                String threadId = com.pelnevio.platform.utils.Utils.emptyUUIDString();

                if (notificationLogList != null && notificationLogList.size() > 0) {
                    threadId = (notificationLogList.get(notificationLogList.size() - 1).getEntityId().toString());
                }
                // The visible bottom wheel marks a request in progress, which stops duplicate
                // calls while scrolling continues. Without a network, an alert is shown and no
                // request is made.
                if (!bottomLoading.isShown()) {
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        bottomLoading.setVisibility(View.VISIBLE);
                        EDServices edServices = new EDServices();
                        edServices.loadMoreNotificationFromServer(threadId, this);
                    } else {
                        Utils.alertDialog(getActivity(), "", getActivity().getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    }
                }
            } else {
                setAdapterAndEmptyView(chatPostModelListNextUP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after server rows have been stored locally, and reads the next page through the
     * after-server-response query. Besides the current size and last entity id, it passes the last
     * row's loadEarlierDate. It then merges the result, which also hides the bottom wheel.
     */
    public List<NotificationLogModel> getNotificationRecordAfterResponse() {
        List<NotificationLogModel> notificationLogModelList = new ArrayList<>();
        try {
            if (pagingRequest != null) {
                if (notificationLogList != null && notificationLogList.size() > 0) {
                    pagingRequest.setFromRecord(notificationLogList.size());
                    pagingRequest.setId(notificationLogList.get(notificationLogList.size() - 1).getEntityId().toString());
                    pagingRequest.setDate(notificationLogList.get(notificationLogList.size() - 1).loadEarlierDate);
                } else {
                    pagingRequest.setFromRecord(0);
                }
                pagingRequest.setClientPageSize(10);
                pagingRequest.setToRecord(20);
            }
            notificationLogModelList = NotificationLogModel.getNotificationListAfterServerResponse(pagingRequest, "A8920FC7-4874-4854-BCE1-4C4909C6C824");
            setAdapterAndEmptyView(notificationLogModelList);
        } catch (EwpException e) {
            e.printStackTrace();
        }

        return notificationLogModelList;
    }

    /**
     * Reads the next local page after the rows already shown and returns it without touching the
     * adapter. A query failure is logged and yields an empty list.
     */
    public List<NotificationLogModel> getNotificationRecord() {
        List<NotificationLogModel> notificationLogModelList = new ArrayList<>();
        try {
            if (pagingRequest != null) {
                if (notificationLogList != null && notificationLogList.size() > 0) {
                    // Example: with 30 rows loaded, the request starts at record 30 after the last
                    // row's entity id, with client page size 10 and to-record 20.
                    pagingRequest.setFromRecord(notificationLogList.size());
                    pagingRequest.setId(notificationLogList.get(notificationLogList.size() - 1).getEntityId().toString());
                } else {
                    pagingRequest.setFromRecord(0);
                }
                pagingRequest.setClientPageSize(10);
                pagingRequest.setToRecord(20);
            }
            notificationLogModelList = NotificationLogModel.getNotificationList(pagingRequest, "A8920FC7-4874-4854-BCE1-4C4909C6C824");
        } catch (EwpException e) {
            e.printStackTrace();
        }

        return notificationLogModelList;
    }

    /**
     * Sorts in place, newest created date first. The same list is returned, and a failure leaves
     * it in its current order.
     */
    private List<NotificationLogModel> sortingNotificationList(List<NotificationLogModel> notificationLogList) {
        try {
            try {
                Collections.sort(notificationLogList, new Comparator<NotificationLogModel>() {
                    @Override
                    public int compare(final NotificationLogModel object1, final NotificationLogModel object2) {
                        // Entries without a created date sort after dated ones. Two undated
                        // entries compare equal.
                        if (object2.getCreatedDate() != null && object1.getCreatedDate() != null) {
                            return object2.getCreatedDate().compareTo(object1.getCreatedDate());
                        } else if (object1.getCreatedDate() != null) {
                            return -1;
                        } else {
                            return object2.getCreatedDate() != null ? 1 : 0;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable ignore) {

        }
        return notificationLogList;
    }

    /**
     * Keeps one entry per entity id and returns a new, sorted CopyOnWriteArrayList. HashMap order
     * is lost, so the sort afterwards is what sets the display order.
     */
    private CopyOnWriteArrayList<NotificationLogModel> removeDuplicateItems(List<NotificationLogModel> tempArrayList) {
        HashMap<Object, NotificationLogModel> map = new HashMap<>();
        int size = tempArrayList.size();
        for (int i = 0; i < size; i++) {
            NotificationLogModel activityStreamModel = tempArrayList.get(i);
            // A later entry with the same entity id overwrites an earlier one, so the caller's
            // order of concatenation decides which copy survives.
            map.put(activityStreamModel.getEntityId(), activityStreamModel);
        }
        List<NotificationLogModel> finalList = sortingNotificationList(new ArrayList<NotificationLogModel>(map.values()));

        CopyOnWriteArrayList<NotificationLogModel> tempArrayListSecond = new CopyOnWriteArrayList<>();
        tempArrayListSecond.addAll(finalList);
        return tempArrayListSecond;
    }

    @Override
    public void onResume() {
        // Runs on every resume, before the reload decision, so database changes are observed while
        // the screen is visible.
        registerObserverForAutoRefresh();
        // After a row tap or a pause, the list reloads from the store. Otherwise the adapter only
        // redraws its current data.
        if (isProfileVisit) {
            refreshNotificationListData();
        } else {
            if (notificationAdapter != null) {
                notificationAdapter.notifyDataSetChanged();
            }
        }
        isProfileVisit = false;
        super.onResume();
    }

    /**
     * Applies a batch of database changes. Inserted rows are fetched one by one by primary key and
     * merged into the list. Each delete, update or thumbnail change starts its own full reload.
     * View updates are posted through runOnUiThread so the list is touched only on the main
     * thread.
     */
    @Override
    public void updateUI(Object object) {
        syncOpArrayList = (ArrayList<SyncOp>) object;

        boolean isNotificationTable = Boolean.FALSE;
        CopyOnWriteArrayList<NotificationLogModel> tempArrayList = new CopyOnWriteArrayList<>();
        int operationType = 0;
        for (int i = 0; i < syncOpArrayList.size(); i++) {
            SyncOp syncOp = syncOpArrayList.get(i);
            String tableName = syncOp.getTableName();
            if (tableName.equalsIgnoreCase("asnotificationlog")) {
                String operation = syncOp.getOpType();
                if (operation.equalsIgnoreCase("insert")) {
                    try {
                        // A failed fetch for an inserted row skips that row, but the batch is
                        // still treated as an insert.
                        tempArrayList.add(NotificationLogModel.getSortNotificationModelData(syncOp.getPkValue()));
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }
                    // operationType keeps the last insert (1) or delete (2) seen in the batch.
                    // Updates leave it unchanged, so a batch of updates only reloads.
                    operationType = 1;
                    isNotificationTable = true;
                } else if (operation.equalsIgnoreCase("delete")) {
                    // A delete reloads the whole list from the local table so the removed row
                    // is no longer shown.
                    refreshNotificationListData();
                    operationType = 2;
                    isNotificationTable = true;
                } else if (operation.equalsIgnoreCase("update")) {
                    refreshNotificationListData();
                    isNotificationTable = true;
                } else {
                    isNotificationTable = true;
                }

            } else if (tableName.equalsIgnoreCase("pfthumbnail")) {
                refreshNotificationListData();
            }
        }
        // New rows come first in the concatenation, so for a repeated entity id the copy already
        // in memory survives removeDuplicateItems.
        if (operationType == 1 || operationType == 2) {
            tempArrayList.addAll(notificationLogList);
            notificationLogList = removeDuplicateItems(tempArrayList);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (notificationAdapter == null) { // first time - list is empty
                        if (notificationLogList != null && notificationLogList.size() > 0) {  //list has items
                            mListView.setBlockLayoutChildren(false);
                            notificationAdapter = new NotificationAdapter(getActivity(), notificationLogList);
                            mListView.setAdapter(notificationAdapter);
                            mListView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        } else {    //list is empty
                            mListView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Scroll example: the adapter holds 10 rows, the merged list has 12 and
                        // the first visible position is 3, so the view is restored to position 5
                        // at the same offset and the visible rows stay in place.
                        int firstVisiblePos = mListView.getFirstVisiblePosition();
                        View itemView = mListView.getChildAt(0);
                        int top = itemView == null ? 0 : itemView.getTop();
                        if ((notificationLogList.size() > notificationAdapter.getCount())) {  //List is to be updated
                            firstVisiblePos = firstVisiblePos + (notificationLogList.size() - notificationAdapter.getCount());
                        }
                        // to check if the item is at top of the list or not
                        int temppos = mListView.getFirstVisiblePosition();

                        notificationAdapter.setData(notificationLogList);
                        notificationAdapter.notifyDataSetChanged();
                        mListView.setBlockLayoutChildren(false);
                        // A user already at the top is kept at position 0, so the new rows come
                        // into view instead of being pushed above.
                        if (temppos == 0) {
                            mListView.setSelection(0);
                        } else {
                            mListView.setSelectionFromTop(firstVisiblePos, top);
                        }
                    }
                }
            });

        }

        try {
            // Any change to the notification log while this screen is attached counts as seen, so
            // the badge is cleared and the read call repeated.
            if (isNotificationTable && isAdded()) {
                readNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles only the next-page reply. Its JSON array is parsed with Gson, each entry is stored
     * in the local notification table, and the list is then rebuilt from the store on the main
     * thread.
     */
    @Override
    public void onSuccess(String key, Object object) {
        Log.v("NotificationFragment", "OnSuccess");
        if (key.equalsIgnoreCase("getnextnotificationlogforDevice")) {
            try {
                Type listType = new TypeToken<List<NotificationLogModelInsert>>() {
                }.getType();
                ArrayList<NotificationLogModelInsert> notificationModelList = new Gson().fromJson(String.valueOf(object), listType);
                // A page shorter than 20 entries, or no page at all, marks the server as
                // exhausted, so later scrolling stops asking it. For example, 13 entries clear the
                // flag.
                if (notificationModelList == null || notificationModelList.size() < 20) {
                    Utils.isServerNotificationPageAvailable = false;
                }
                Log.i("TAG", "getNotificationList START");

                if (notificationModelList != null && notificationModelList.size() > 0) {
                    for (NotificationLogModelInsert activityStreamModelObj : notificationModelList) {
                        // Each entry is written with its source entity type and log type turned
                        // into strings and a fixed "BLOB" argument.
                        dataDelegate.insertASNotificationLogData(activityStreamModelObj.getNotificationLogId(), activityStreamModelObj.getRecipientUserId(), activityStreamModelObj.getHtmlContent(), activityStreamModelObj.getTextContent(), activityStreamModelObj.isReadMsg(), activityStreamModelObj.getSourceEntityType() + "", activityStreamModelObj.getSourceEntityId(), activityStreamModelObj.getMetaData(), activityStreamModelObj.getCreatedBy(), activityStreamModelObj.getCreatedDate(), activityStreamModelObj.getModifiedBy(), activityStreamModelObj.getModifiedDate(), activityStreamModelObj.getTenantId(), activityStreamModelObj.getApplicationId(), "BLOB", activityStreamModelObj.getLogType() + "", activityStreamModelObj.getLinkNotificationId());

                    }

                }

                // The fragment may have been detached while the request ran, in which case nothing
                // is shown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getNotificationRecordAfterResponse();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles failures for any request key, including the read-notification call and the next-page
     * call. Nothing happens once detached.
     */
    @Override
    public void onFailure(String key, Object object) {

        if (getActivity() == null) {
            return;
        }else{
            // Queues the read state for sync and forces a sync when a network is up and mobile
            // data is allowed, so the read call is retried through the sync path.
            SyncActionData syncActionData = new SyncActionData();
            syncActionData.markAsReadUnReadNotifications();
            if (NetworkConnectivityHandler.IsAnyNetworkConnected() && NetworkConnectivityHandler.isAppMobileData()) {
                SyncHelperNew.getInstance().callForcefullySync();
            }
        }

        // Hides the bottom wheel so scroll paging can try the server again.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (bottomLoading != null) {
                    if (bottomLoading.isShown()) {
                        bottomLoading.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A one-element array lets the posted Runnable read the message set after it is created.
        final String[] strMessage = new String[1];
        Utils.ScreenName = "";
        if (object instanceof EwpException) {
            EwpException ewpException = (EwpException) object;
            if (isAdded()) {
                strMessage[0] = new ReportingError(getActivity()).checkResponse(ewpException);
                // Token errors from ReportingError produce no alert here. Any other non-empty
                // message is shown in an alert.
                if (!("INVALID_LOGIN_TOKEN".equalsIgnoreCase(strMessage[0]) || "INVALID_TOKEN_INFO".equalsIgnoreCase(strMessage[0]))) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!strMessage[0].equals("")) {
                                Utils.alertDialog(getActivity(), "", Utils.actionBarTitle(strMessage[0]).toString());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void updateProgress(String uniqueTag, String file, int downloadedSize) {

    }

    /**
     * Loads the first page when the screen opens. The loading wheel and an analytics timing item
     * are started on the main thread, the local page is read in the background, and then the
     * result is merged in and timing stops.
     */
    class notificationFragmentTask extends AsyncTask<Void, Void, List<NotificationLogModel>> {
        @Override
        protected void onPreExecute() {
            // Starts timing the notification-list view so that Stop in onPostExecute records how
            // long the first page took.
            appAnalyticsItem = new AppAnalyticsItem(EventEnum.VIEWNOTIFICATIONLIST, true);
            loading.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<NotificationLogModel> doInBackground(Void... params) {
            // Runs on a pool thread and updates the shared paging request as a side effect.
            return getNotificationRecord();
        }

        @Override
        protected void onPostExecute(List<NotificationLogModel> chatPostModelList) {
            loading.setVisibility(View.GONE);
            setAdapterAndEmptyView(chatPostModelList);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getNotificationRecord();
                }
            });
            appAnalyticsItem.Stop("", "", "", "");
        }
    }

    /**
     * Clears the local notification badge records, refreshes the left panel by broadcast, and
     * reports the read to the server, or queues it for sync when offline. It does nothing while a
     * downtime record exists or once detached.
     */
    private void readNotification() {
        if (EwpSession.getSharedInstance().isDownTimeRecordExist() || getActivity() == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Attachment is checked again on the worker thread because the fragment may be
                // removed between start and run.
                if (getActivity() != null && isAdded()) {
                    try {
                        BadgeCountDataService delegate = new BadgeCountDataService();
                        // A failure while clearing badge records is logged, and the server read or
                        // offline queue step still runs.
                        delegate.deleteAllNotificationsRecords();
                        getActivity().sendBroadcast(new Intent("refreshLeftPanel"));
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }

                    // The server reply comes back through onSuccess or onFailure on this fragment.
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        EDServices edServices = new EDServices();
                        edServices.readNotification(NotificationFragment.this);
                    } else {
                        SyncActionData syncActionData = new SyncActionData();
                        syncActionData.markAsReadUnReadNotifications();
                    }
                }
            }
        }).start();
    }

    /**
     * Marks the next onResume as needing a full reload, so changes made while the screen was
     * hidden are shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        isProfileVisit = true;
    }

    /**
     * Reloads the list on each broadcast it receives. onCreateView registers it for the
     * "REFRESH_UI_NTP" action.
     */
    public class UpdateUIOnTimeChanged extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNotificationListData();
        }
    }
}
