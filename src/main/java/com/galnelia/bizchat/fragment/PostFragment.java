/*
 * Shows the activity-stream post list in a paged ChatListView, reading pages of ASPostMessageModel
 * from local storage through one shared PagingRequest and asking the server for more only when the
 * local pages run out. Loads and refreshes merge rows into asPostMessageModelList, drop duplicate
 * ids and sort newest first before PostAdapter is told. Like, star, delete and attachment
 * downloads go out with this fragment as the RequestCallback, and onSuccess or onFailure updates
 * local tables, the list and the session's "old" like and star values. When PostDetailActivity
 * returns or broadcasts, updateAdapter applies those stored values. Database-change callbacks in
 * updateUI and several broadcast receivers start refreshes; they are registered in onCreateView,
 * registered again after a pause or an activity result, and unregistered in onDestroy.
 */
package com.galnelia.bizchat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.NewPostActivity;
import com.galnelia.bizchat.PostDetailActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.adapter.PostAdapter;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AppScreenGuideUtils;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ChatListView;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.ASLikePostMessageData;
import com.pelnevio.employeedirectory.ActivityStream.ASLikePostMessageDataService;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageData;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageReceiverData;
import com.pelnevio.employeedirectory.ActivityStream.ASStarPostMessageData;
import com.pelnevio.employeedirectory.ActivityStream.ASStarPostMessageDataService;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.ActivityStream.InsertPostMessageResponseModel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.commons.AppTourStateData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.SyncActionData;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.ModuleType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFragment extends BaseFragment implements View.OnClickListener, IShowedFragment, View.OnTouchListener, RequestCallback, PostAdapter.ItemClickListener, UpdateUICallback {
    /**
     * Points at the most recently created instance, because onCreateView assigns it. Every
     * PostAdapter built here receives this static rather than `this`.
     */
    public static PostFragment fragmentContext;
    public static List<FileModel> attachmentList = new ArrayList<FileModel>();
    /**
     * Holds the thumbnail id of the last attachment tapped, set by MediaItemClickedReceiver.
     * downloadMedia passes it to UUID.fromString, so it must hold a UUID string by the time a
     * download starts. It starts as Utils.emptyUUID() in string form.
     */
    public static String clickedThumbId = Utils.emptyUUID().toString();
    public static String clickedFileName = "";
    public static Date clickedThumbDate = new Date();
    /**
     * Set to false when a like request is sent. A successful like sets it back to true after a 150
     * ms timer, and a failed like sets it back at once.
     */
    public static boolean canLikeCountCall = true;
    /**
     * Labels for the admin option sheet, rebuilt on every showOptionDialog call. Their order
     * matches the cases in addBtnClick.
     */
    private static List<String> Options;
    /**
     * Set by onPause and read by onResume to decide whether the observer and receivers must be
     * registered again. onActivityResult clears it because it registers them itself.
     */
    public boolean isFromOnPause = false;
    public Context mContext;
    EwpSession edPreferences;
    PostAdapter postAdapter = null;
    /**
     * Count of in-flight like requests: raised in manageLikeImageClick, lowered in onSuccess or
     * onFailure, and reset to zero in onCreateView. starRequestCount follows the same pattern for
     * star requests.
     */
    int likeRequestCount = 0;
    int starRequestCount = 0;
    EDServices edServices;
    /**
     * Cursor shared by every query in this class: paging, refresh, new-post fetches and the
     * database observer. Each caller sets the id, date and direction it needs just before
     * querying, because an earlier caller may have left other values behind.
     */
    PagingRequest request;
    /**
     * True when a tour-state row exists for the post module. If it is true after the first load,
     * the one-time guide prompt is shown.
     */
    boolean showAppGuider = false;
    /**
     * Receives the result of the guide prompt shown in postFragmentTask. Only a message whose obj
     * reads "ShowDocument" moves the screen on to the document list.
     */
    Handler promptHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (getActivity() != null) {
                // `"" + message.obj` turns a null obj into the text "null", so a message without
                // an obj never matches. The shared showAppGuiderInSequence flag must also be set
                // for the sequence to continue.
                if (showAppGuider && ("ShowDocument").equalsIgnoreCase("" + message.obj) && com.galnelia.bizchat.utils.Utils.showAppGuiderInSequence) {
                    ((HomeActivity) getActivity()).replaceFragment(new DocumentFragment(), getResources().getString(R.string.PFLeftDrawerDocuments));
                }
            }
        }
    };
    /**
     * Target post and intended new state of the latest like tap, set by manageLikeImageClick.
     * starPostId and isStared below play the same role for star taps.
     */
    UUID likePostId;
    UUID starPostId;
    boolean isLiked;
    boolean isStared;
    private View view;
    private ProgressWheel loading;
    private ProgressWheel bottomLoading;
    private ChatListView mListView;
    private ImageButton addNewPost;
    private TextView noDataText;
    private MediaItemClickedReceiver mediaItemClickedReceiver;
    /**
     * The same instance is handed to PostAdapter and is cleared and refilled in place by the merge
     * paths. postFragmentTask.onPreExecute creates it before the first load, so methods that use
     * it assume that task has started.
     */
    private CopyOnWriteArrayList<ASPostMessageModel> asPostMessageModelList;
    /**
     * Time of the last resume or delete tap. The back key is ignored for 300 ms after it, and a
     * second delete tap within 1000 ms is dropped.
     */
    private long mLastClickTime = 0;
    private long mAttachmentLastClickTime = 0;
    /**
     * Name and media type of the last tapped attachment. They are kept here so the download
     * callbacks can open the file once it arrives.
     */
    private String docFileName = "";
    private MediaType mType = MediaType.DOCUMENT;
    //Auto_Refresh
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private ArrayList<com.pelnevio.platform.dbsync.SyncOp> syncOpArrayList = null;
    RefreshPostListReceiver refreshPostListReceiver;
    UpdateUIOnTimeChanged updateUIOnTimeChanged;
    private AppAnalyticsItem appAnalyticsItemView;
    /**
     * Set only while the user drags or flings the list, so paging in onScroll ignores scroll
     * events raised by layout or by setSelection calls.
     */
    private boolean userScroll = false;
    /**
     * Remembers whether the last tapped attachment was a copied one, so that a storage-permission
     * grant can retry downloadMedia in the same mode.
     */
    private boolean isCopiedAttachment = false;
    private MenuItem search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in a field because init looks up its children through it.
        view = inflater.inflate(R.layout.fragment_post, container, false);
        fragmentContext = this;
        mContext = getActivity();
        likeRequestCount = 0;
        starRequestCount = 0;
        edServices = new EDServices();
        request = new PagingRequest();
        // Resets the shared back-end page cache so a new screen does not start with rows cached by
        // an earlier one.
        ASPostMessageModel.backEndCacheASPostMessageList = new ArrayList<>();

        try {
            // If the lookup throws, showAppGuider stays false and no guide prompt is shown.
            showAppGuider = new AppTourStateData().isTourStateExistOrNot(ModuleType.POST.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
        // init must run before the task is started, because postFragmentTask.onPreExecute uses the
        // loading wheel that init binds.
        init();
        setHasOptionsMenu(true);
        registerObserverForAutoRefresh();
        registerBroadcastReceivers();
        // The thread pool lets the first database read run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new postFragmentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamPost)));
        ((HomeActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return view;
    }

    /**
     * Registers this fragment with Notifier for inserts, deletes and updates on the listed tables.
     * onPause unregisters it, so onResume and onActivityResult call this again.
     */
    private void registerObserverForAutoRefresh() {

        tableNameList = new ArrayList<>();
        //Add Table Name in list
        tableNameList.add("EDEmployee");
        tableNameList.add("PFThumbnail");
        tableNameList.add("ASPostMessage");
        tableNameList.add("ASStarPostMessage");
        tableNameList.add("ASLikePostMessage");
        tableNameList.add("ASPostMessageReceiver");
        tableNameList.add("SyncAction");
        tableNameList.add("EDTeamMember");
        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        try {
            // A registration failure is only logged; the list then simply does not refresh on its
            // own.
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, "refreshPostList", SyncTriggerType.POST));
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: registerObserverForAutoRefresh: Auto_Refresh: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
    }

    /**
     * Registers three receivers: refresh on the "REFRESH_UI_NTP" action, attachment taps on
     * "isPostMediaItemClicked", and list refreshes on "refreshPostList". It also fetches the
     * session that later methods read.
     */
    private void registerBroadcastReceivers() {
        /*To check time change*/
        unRegisterBroadcastReceivers();
        updateUIOnTimeChanged = new UpdateUIOnTimeChanged();
        try {
            getActivity().registerReceiver(updateUIOnTimeChanged, new IntentFilter("REFRESH_UI_NTP"));
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: registerBroadcastReceivers: updateUIOnTimeChanged Exception: " + EwpException.toString(e.getStackTrace()));
        }
        // edPreferences is first assigned here, so moreClick, onSuccess and updateAdapter depend
        // on this method having run.
        edPreferences = EwpSession.getSharedInstance();
        mediaItemClickedReceiver = new MediaItemClickedReceiver();
        mContext.registerReceiver(mediaItemClickedReceiver, new IntentFilter("isPostMediaItemClicked"));

        IntentFilter refreshMsgUpdateFilter = new IntentFilter("refreshPostList");
        refreshPostListReceiver = new RefreshPostListReceiver();
        getActivity().registerReceiver(refreshPostListReceiver, refreshMsgUpdateFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view must hold focus, or the key listener below never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {

                    // A back press within 300 ms of resuming is still consumed, returning true, so
                    // the activity does not handle it either.
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 300) {
                        return true;
                    }

                    replaceFragmentOnBackPress();
                    return true;

                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu, so inflating menu_post does not add a second copy.
        if (menu != null) {
            menu.clear();
        }
        getActivity().getMenuInflater().inflate(R.menu.menu_post, menu);
        search = menu.findItem(R.id.post_action_search);
        search.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Leaves only the search action visible, hiding every other item the menu holds.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.post_action_search) {
                menu.getItem(i).setVisible(true);
            } else {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    /**
     * Fetches the next older page after the server reply has been written locally. It uses the
     * last shown post's id and loadEarlierDate as the cursor and the AfterResponse query. On an
     * EwpException it logs and returns an empty list.
     */
    public List<ASPostMessageModel> getNextPostRecordOfServerResponse() {
        List<ASPostMessageModel> asPostMessageModelList = new ArrayList<>();
        try {
            if (this.asPostMessageModelList != null && this.asPostMessageModelList.size() > 0) {

                request.setId(this.asPostMessageModelList.get(this.asPostMessageModelList.size() - 1).getEntityId().toString());
                request.setDate(this.asPostMessageModelList.get(this.asPostMessageModelList.size() - 1).loadEarlierDate);
            }
            request.setStaredPost(false);
            // The downward direction means older posts; the new-post paths set it to true instead.
            request.setDirectionUpSide(false);

            asPostMessageModelList = ASPostMessageModel.getPostMessagesListAfterResponse(request);
        } catch (EwpException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: getNextRecord: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return asPostMessageModelList;
    }

    /**
     * Reads the next older page from local storage, using only the last shown post's id as the
     * cursor. It does not change the shown list; callers merge the result themselves.
     */
    public List<ASPostMessageModel> getNextRecord() {
        List<ASPostMessageModel> asPostMessageModelList = new ArrayList<>();
        try {
            if (this.asPostMessageModelList != null && this.asPostMessageModelList.size() > 0) {
                request.setId(this.asPostMessageModelList.get(this.asPostMessageModelList.size() - 1).getEntityId().toString());
            }
            request.setStaredPost(false);
            request.setDirectionUpSide(false);
            asPostMessageModelList = ASPostMessageModel.getPostMessagesList(request);
        } catch (EwpException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: getNextRecord: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return asPostMessageModelList;
    }

    /*Listener for Home and Search menu items*/
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle ActionBar Button Clicks
        switch (item.getItemId()) {
            // The home arrow is handled the same way as the back key.
            case android.R.id.home:
                replaceFragmentOnBackPress();
                return true;

            case R.id.post_action_search:
                com.galnelia.bizchat.utils.Utils.openGlobalSearch(getActivity(), false, GlobalSearchSubModule.NONE.getId());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns to MoreFragmentNew after 150 ms, but only while the loading wheel is hidden. With a
     * null wheel nothing happens.
     */
    public void replaceFragmentOnBackPress() {
        if (loading != null && !loading.isShown()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // By the time the delayed runnable runs, the fragment may have been removed,
                    // so isAdded guards every getActivity call that follows.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonMore)));
                        ((HomeActivity) getActivity()).replaceFragment(new MoreFragmentNew(), "MoreFragmentNew");
                        MoreFragmentNew.otherTabClickForMore = false;
                        com.galnelia.bizchat.utils.Utils.selectedMoreListIndex = 0;
                    }

                }
            }, 150);
        }
    }

    @Override
    public void onResume() {
        // After a pause the Notifier registration is gone, so both registrations are redone.
        // Otherwise the adapter is only redrawn.
        if (isFromOnPause) {
            registerObserverForAutoRefresh();
            registerBroadcastReceivers();
        } else {
            if (postAdapter != null)
                postAdapter.notifyDataSetChanged();
        }

        // Starts the 300 ms window in which the back key is ignored.
        mLastClickTime = SystemClock.elapsedRealtime();
        isFromOnPause = false;
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registers again on every result, because the pause that came before it unregistered the
        // Notifier.
        super.onActivityResult(requestCode, resultCode, data);
        String operationType = "";
        isFromOnPause = false;
        registerObserverForAutoRefresh();
        registerBroadcastReceivers();

        if (data != null) {
            operationType = data.getStringExtra("OperationType");
        }

        // The "Add" check comes before the requestCode 111 branch, so an added post is handled
        // here rather than by a full reload.
        if (resultCode == Activity.RESULT_OK && "Add".equalsIgnoreCase(operationType)) {
            List<ASPostMessageModel> asPostMessageModelsData;
            try {
                // The newest shown post (index 0) is the cursor, and the upward direction then
                // asks for posts newer than it. An empty list keeps whatever id the request
                // already held.
                if (asPostMessageModelList != null && asPostMessageModelList.size() > 0) {
                    request.setId(asPostMessageModelList.get(0).getEntityId().toString());
                }

                request.setDirectionUpSide(true);
                request.setStaredPost(false);

                asPostMessageModelsData = ASPostMessageModel.getPostMessagesList(request);
                // Merges the current rows into the fetched list, then clears the shared list and
                // refills it sorted, so the adapter's list instance never changes.
                asPostMessageModelsData.addAll(asPostMessageModelList);
                asPostMessageModelList.clear();

                asPostMessageModelList.addAll(sortingPostList(asPostMessageModelsData));
                if (asPostMessageModelList.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    if (postAdapter == null) {
                        mListView.setBlockLayoutChildren(false);
                        postAdapter = new PostAdapter(getActivity(), PostFragment.fragmentContext, asPostMessageModelList);
                        mListView.setAdapter(postAdapter);
                    } else {
                        postAdapter.setData(asPostMessageModelList);
                        mListView.setBlockLayoutChildren(false);
                        postAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                    noDataText.setText(getString(R.string.PFActivityStreamNoPosts));
                    noDataText.setVisibility(View.VISIBLE);
                }
                // Posting the scroll lets it run after the adapter change has been laid out, so
                // the list lands on the newest post.
                new Handler().post(new Runnable() {
                    public void run() {
                        mListView.setSelection(0);
                    }
                });

                // Restores the downward direction that scroll paging expects.
                request.setDirectionUpSide(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK && ("Update".equalsIgnoreCase(operationType) || "Delete".equalsIgnoreCase(operationType))) {
            refreshFragmentData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            refreshFragmentData();
            if (mListView != null) {
                mListView.setSelection(0);
            }
        } else if (requestCode == 792) {
            try {
                // A returned postMsgId removes that post from the list, comparing ids
                // case-insensitively and removing only the first match.
                if (data.hasExtra("postMsgId")) {
                    String postMsgId = data.getStringExtra("postMsgId");
                    if (!TextUtils.isEmpty(postMsgId) && asPostMessageModelList != null && asPostMessageModelList.size() > 0) {
                        for (int i = 0; i < asPostMessageModelList.size(); i++) {
                            if (asPostMessageModelList.get(i).getEntityId().toString().equalsIgnoreCase(postMsgId)) {
                                asPostMessageModelList.remove(i);
                                break;
                            }
                        }
                        postAdapter.setData(asPostMessageModelList);
                        postAdapter.notifyDataSetChanged();
                    }

                } else {
                    // Without an id, the detail screen's position is used to apply the stored like
                    // and star values. A missing extra defaults to position 0.
                    int clickedPosition = data.getIntExtra("Position", 0);
                    updateAdapter(clickedPosition);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are swallowed while the loading wheel is visible, so the list cannot be scrolled
        // or tapped during a load or delete.
        if ((loading != null) && (loading.isShown()))
            return true;
        switch (v.getId()) {

        }
        return false;
    }

    @Override
    public void onShowedFragment() {
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamPost)));
        // Called when this fragment is shown again; it resets the title and reloads from the first
        // page.
        refreshFragmentData();
    }

    private void init() {

        // Clears the per-attachment download status before the adapter reads it.
        com.galnelia.bizchat.utils.Utils.getScreenResolution(getActivity());
        AttachmentUtil.downloadingAttachmentStatus.clear();
        addNewPost = (ImageButton) view.findViewById(R.id.addButton);
        mListView = (ChatListView) view.findViewById(R.id.list_view);
        // Triples the list's scroll friction, so flings stop sooner.
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 3);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        bottomLoading = (ProgressWheel) view.findViewById(R.id.listLoading);

        bottomLoading.setVisibility(View.GONE);
        // Exposes the loading wheel through a shared static.
        com.galnelia.bizchat.utils.Utils.postFragmentLoading = loading;
        mListView.setOnItemClickListener(this);
        addNewPost.setOnClickListener(this);

        noDataText = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
        noDataText.setVisibility(View.GONE);
        mListView.setOnTouchListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            //variable for first visible item index
            private int mLastFirstVisibleItem = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any other state, including idle, clears the flag, which stops paging until the
                // user touches the list again.
                userScroll = (scrollState == SCROLL_STATE_TOUCH_SCROLL) || (scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (!userScroll) {
                    return;
                }
                //triggered only from `user`'s scrolling
                int lastItem = firstVisibleItem + visibleItemCount;
                Log.i("TAG", "Post paging... firstVisibleItem: " + firstVisibleItem);
                //triggering next page loading only when the bottom loader is not shown
                if (totalItemCount != 0) {
                    if (lastItem == totalItemCount) {
                        // A visible bottom wheel means a server page is in flight, so further
                        // scroll events do not start another one.
                        if (!bottomLoading.isShown()) {
                            Log.i("TAG", "Post paging... lastItem: " + lastItem);
                            updateListWithNextPage();
                        }
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Loads the next older page, trying local storage first. The server is asked only when the
     * local page is empty, no further local page is reported, and Utils.isServerPostPageAvailable
     * is still true. Otherwise the local page, even an empty one, is merged, and that also hides
     * the bottom wheel.
     */
    private void updateListWithNextPage() {
        try {
            CopyOnWriteArrayList<ASPostMessageModel> asPostMessageModels = new CopyOnWriteArrayList<ASPostMessageModel>();
            asPostMessageModels.addAll(getNextRecord());
            if (com.galnelia.bizchat.utils.Utils.isServerPostPageAvailable && !request.isHasNextDownPageAvailable() && asPostMessageModels.size() == 0) {
                String entityId = Utils.emptyUUIDString();
                String loadEarlierDate = "";

                // The server cursor is the oldest shown post's id and loadEarlierDate. With an
                // empty list it falls back to Utils.emptyUUIDString() and an empty date.
                if (asPostMessageModelList != null && asPostMessageModelList.size() > 0) {

                    entityId = asPostMessageModelList.get(asPostMessageModelList.size() - 1).getEntityId().toString();
                    loadEarlierDate = asPostMessageModelList.get(asPostMessageModelList.size() - 1).loadEarlierDate;
                }
                // Showing the bottom wheel marks the request as in flight until
                // setAdapterAndEmptyView or onFailure hides it. When offline, nothing is
                // requested.
                if (!bottomLoading.isShown() && NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    bottomLoading.setVisibility(View.VISIBLE);
                    new EDServices().loadPostMessageFromServer(entityId, loadEarlierDate, this);
                }
            } else {
                setAdapterAndEmptyView(asPostMessageModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addButton:
                // Account admins get a two-option sheet. Everyone else opens NewPostActivity
                // directly, and only when no load is running.
                if (EwpSession.getSharedInstance().isAccountAdmin()) {
                    showOptionDialog(getActivity());
                } else {
                    if (loading != null && !loading.isShown()) {
                        // Clears the shared contact selection so a previous post's recipients are
                        // not carried into the new one.
                        NewPostActivity.selectedContacts.clear();
                        startActivityForResult(new Intent(getActivity(), NewPostActivity.class), 111);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        isFromOnPause = true;
        // Stops auto-refresh callbacks while the fragment is paused; onResume registers them
        // again.
        Notifier.unRegister(null);
        super.onPause();
    }

    /**
     * Opens PostDetailActivity for the tapped row with its id and position, and expects a result
     * under request code 792.
     */
    public void moreClick(int position) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("postMsgId", (postAdapter.getItem(position)).getEntityId().toString());
        intent.putExtra("Position", position);
        intent.putExtra("FROM", "PostFragment");
        ASPostMessageModel postMessageModel = postAdapter.getItem(position);
        // The session's stored like and star values are refreshed from this post only when the
        // stored like id already names it. This keeps updateAdapter from applying stale values
        // when the detail screen closes.
        if (edPreferences.getOldEntityID().equalsIgnoreCase(String.valueOf(postMessageModel.getEntityId()))) {

            edPreferences.setOldIsStar(String.valueOf(postMessageModel.isStar()));

            edPreferences.setOldEntityIDForStar(String.valueOf(postMessageModel.getEntityId()));
            edPreferences.setOldEntityID(String.valueOf(postMessageModel.getEntityId()));
            edPreferences.setOldLikeCount(String.valueOf(postMessageModel.getLikeCount()));
            edPreferences.setOldIsLike(String.valueOf(postMessageModel.isLike()));

        }
        startActivityForResult(intent, 792);
    }

    @Override
    public void onSuccess(String operationType, Object response) {
        // The delete reply is a JSON array of sync transactions. Each op whose JsonRow column
        // equals a shown post's id removes that post from the list on the UI thread.
        if (operationType.equalsIgnoreCase("POST_MESSAGE_Delete")) {
            try {

                String syncOpsResults = (String) response;
                final List<com.pelnevio.platform.dbsync.SyncTransaction> syncTransactionList;
                syncTransactionList = com.pelnevio.platform.dbsync.SyncTransaction.parseJson(new JSONArray(syncOpsResults));

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list shown is pruned on the UI thread, where the list view reads it.
                        for (int j = 0; j < syncTransactionList.size(); j++) {
                            List<com.pelnevio.platform.dbsync.SyncOp> syncOpList = syncTransactionList.get(j).getSyncOpList();
                            for (int i = 0; i < syncOpList.size(); i++) {

                                HashMap<String, String> colValue = (HashMap<String, String>) syncOpList.get(i).getColumnValues();
                                for (int k = 0; k < asPostMessageModelList.size(); k++) {

                                    if (asPostMessageModelList.get(k).getEntityId().toString().equalsIgnoreCase(colValue.get("JsonRow"))) {
                                        asPostMessageModelList.remove(k);
                                        break;
                                    }
                                }
                            }
                        }
                        // Hides the wheel that manageDeleteButtonClick showed before the request.
                        loading.setVisibility(View.GONE);
                        setAdapterAndEmptyView(asPostMessageModelList);
                    }
                });
                // The same transactions are applied to the local database on the calling thread,
                // separately from the UI-thread update queued above.
                com.pelnevio.platform.dbsync.SyncService syncService = new com.pelnevio.platform.dbsync.SyncService();
                syncService.syncOnlineOpsResultWithLocal(syncTransactionList);
            } catch (EwpException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: POST_MESSAGE_Delete Exception: " + EwpException.toString(e.getStackTrace()));
            } catch (JSONException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: POST_MESSAGE_Delete Exception: " + EwpException.toString(e.getStackTrace()));
            }
        } else if (operationType.equalsIgnoreCase("POST_MESSAGE_like") || operationType.equalsIgnoreCase("POST_MESSAGE_star")) {
            try {
                JSONObject object = new JSONObject(response.toString());
                // Both replies carry Id, PostMessageId and Mark. optString and optBoolean give ""
                // or false when a key is missing, and UUID.fromString then throws into the catch
                // below.
                String Id = object.optString("Id");
                String postMsgId = object.optString("PostMessageId");
                boolean mark = object.optBoolean("Mark");
                Log.i("TAG1", "onSuccess() Id=" + Id);
                Log.i("TAG1", "onSuccess() postMsgId=" + postMsgId);
                Log.i("TAG1", "onSuccess() mark=" + mark);

                if (operationType.equals("POST_MESSAGE_star")) {
                    ASStarPostMessageDataService starPostMessageDataService = new ASStarPostMessageDataService();
                    // Writes the star locally and stores the result in the session so the detail
                    // screen and updateAdapter agree on it. The in-memory model is not changed
                    // here.
                    starPostMessageDataService.star(UUID.fromString(Id), UUID.fromString(postMsgId), mark);
                    edPreferences.setOldIsStar(String.valueOf(mark));
                    edPreferences.setOldEntityIDForStar(String.valueOf(postMsgId));
                    starRequestCount--;
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: End Star Post\n");
                } else {
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: End like Post");
                    String likeCount = object.optString("LikeCount");
                    ASLikePostMessageDataService likePostMessageDataService = new ASLikePostMessageDataService();
                    likePostMessageDataService.likeUnlikePost(UUID.fromString(Id), UUID.fromString(postMsgId), mark, likeCount);

                    if (asPostMessageModelList != null && asPostMessageModelList.size() > 0)
                        for (int i = 0; i < asPostMessageModelList.size(); i++) {
                            if (asPostMessageModelList.get(i).getEntityId().toString().equalsIgnoreCase(postMsgId)) {
                                // The shown model is updated only when LikeCount is present. A
                                // non-numeric count makes Integer.parseInt throw, and the generic
                                // catch logs it.
                                if (!TextUtils.isEmpty(likeCount)) {
                                    int count = Integer.parseInt(likeCount);
                                    asPostMessageModelList.get(i).setLikeCount(count);
                                    asPostMessageModelList.get(i).setLike(mark);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (postAdapter != null) {
                                                postAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    likeRequestCount--;
                    edPreferences.setOldEntityID(String.valueOf(postMsgId));
                    edPreferences.setOldIsLike(String.valueOf(mark));

                    // Like taps are enabled again 150 ms after success, on a Timer thread rather
                    // than the UI thread.
                    new java.util.Timer().schedule(
                            new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    canLikeCountCall = true;
                                }
                            },
                            150
                    );
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                    }
                });
            } catch (EwpException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: POST_MESSAGE_like/star Exception: " + EwpException.toString(e.getStackTrace()));
            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: POST_MESSAGE_like/star Exception: " + EwpException.toString(e.getStackTrace()));
            }
        } else if (operationType.equalsIgnoreCase("downloadAttachmentInByte".toString()) || operationType.equalsIgnoreCase("downloadCopiedAttachmentInByte".toString())) {
            try {
                Map<String, Object> mapObject = (Map<String, Object>) response;
                if (mapObject.containsKey("From") && "AutoDownloader".equalsIgnoreCase(mapObject.get("From").toString())) {
                    postAdapter.notifyDataSetChanged();
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                        }
                    });
                    // The map values carry a label prefix that is stripped here. For example,
                    // "ThumbnailId:X" becomes "X" and "DocFileName:a.pdf" becomes "a.pdf".
                    String thumbId = mapObject.get("ThumbnailId").toString();
                    thumbId = thumbId.replace("ThumbnailId:", "").trim();
                    docFileName = mapObject.get("DocFileName").toString();
                    docFileName = docFileName.replace("DocFileName:", "").trim();

                    InputStream docInputStream = (InputStream) mapObject.get("DocInputStream");

                    Log.i(PostFragment.class.getSimpleName(), "Download Attachment onSuccess thumbId=" + thumbId);
                    (new AttachmentUtil()).new DownloadFile().execute(docFileName, docInputStream, getActivity(), mType, com.galnelia.bizchat.utils.Utils.DIR_AS, thumbId, operationType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: DOWNLOAD_ATTACHMENT Exception: " + EwpException.toString(e.getStackTrace()));
            }
        } else if (operationType.equalsIgnoreCase("getPostMessage")) {
            try {
                Type insertPostMessageType = new TypeToken<InsertPostMessageResponseModel>() {
                }.getType();
                InsertPostMessageResponseModel insertPostMessageResponseModel = new Gson().fromJson(response.toString(), insertPostMessageType);

                if (insertPostMessageResponseModel != null) {
                    // A reply with a null or shorter-than-20 post list ends server paging. For
                    // example, 12 rows set Utils.isServerPostPageAvailable to false, and
                    // updateListWithNextPage stops asking the server.
                    if (insertPostMessageResponseModel.getDTPost() == null || insertPostMessageResponseModel.getDTPost().size() < 20) {
                        com.galnelia.bizchat.utils.Utils.isServerPostPageAvailable = false;
                    }
                }
                Log.i("TAG", "getNotificationList START");
                if (insertPostMessageResponseModel != null) {
                    // Each section of the reply is written to its own local table, including
                    // receivers, likes and stars, before the list reads them back.
                    if (insertPostMessageResponseModel.getDTPost() != null && insertPostMessageResponseModel.getDTPost().size() > 0)
                        for (InsertPostMessageResponseModel.PostMessageDetails postMessageDetails : insertPostMessageResponseModel.getDTPost()) {
                            ASPostMessageData postMessageData = new ASPostMessageData();
                            postMessageData.insertIntoASPostMessage(postMessageDetails);
                        }
                    if (insertPostMessageResponseModel.getDTPostMessageReciever() != null && insertPostMessageResponseModel.getDTPostMessageReciever().size() > 0)
                        for (InsertPostMessageResponseModel.PostMessageReceiverDetails postMessageReceiverDetails : insertPostMessageResponseModel.getDTPostMessageReciever()) {
                            ASPostMessageReceiverData postMessageReceiverData = new ASPostMessageReceiverData();
                            postMessageReceiverData.insertIntoASPostMessageReceiver(postMessageReceiverDetails);
                        }
                    if (insertPostMessageResponseModel.getDTLikePost() != null && insertPostMessageResponseModel.getDTLikePost().size() > 0)
                        for (InsertPostMessageResponseModel.PostMessageLikeDetails postMessageLikeDetails : insertPostMessageResponseModel.getDTLikePost()) {
                            ASLikePostMessageData likePostMessageData = new ASLikePostMessageData();
                            likePostMessageData.insertIntoASPostLikeMessage(postMessageLikeDetails);
                        }

                    if (insertPostMessageResponseModel.getDTStarPost() != null && insertPostMessageResponseModel.getDTStarPost().size() > 0)
                        for (InsertPostMessageResponseModel.PostMessageStarDetails postMessageStarDetails : insertPostMessageResponseModel.getDTStarPost()) {
                            ASStarPostMessageData starPostMessageData = new ASStarPostMessageData();
                            starPostMessageData.insertIntoASPostStarMessage(postMessageStarDetails);
                        }
                }

                // The next page is then read from local storage using the reply-aware query, and
                // merged on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CopyOnWriteArrayList<ASPostMessageModel> asPostMessageModels = new CopyOnWriteArrayList<ASPostMessageModel>();
                        asPostMessageModels.addAll(getNextPostRecordOfServerResponse());
                        setAdapterAndEmptyView(asPostMessageModels);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(final String operationType, final Object response) {
        Log.i("PostFragment", "onFailure: response: " + response);
        // When deleting the guide state on the server fails, the module's row is deleted from the
        // local sync-action table instead.
        if ("DeleteAppGuiderState".equalsIgnoreCase(operationType)) {
            deletePostTourStateRowInFailure();
        }
        // Both wheels are hidden on any failure, which also lets scroll paging request again.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    if (bottomLoading != null)
                        bottomLoading.setVisibility(View.GONE);
                }
            });
        }
        // Only EwpException responses get further handling. A JSONException forwarded by
        // manageDeleteButtonClick therefore only hides the loaders.
        if (response instanceof EwpException) {
            final EwpException ewpException = (EwpException) response;
            if (operationType.equalsIgnoreCase("POST_MESSAGE_like") || operationType.equalsIgnoreCase("POST_MESSAGE_star")) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request counter is lowered, the stored like or star values are
                            // cleared so updateAdapter ignores them, and the list is reloaded from
                            // storage. A failed like also re-enables like taps at once.
                            if (operationType.equals("POST_MESSAGE_star")) {
                                starRequestCount--;
                                edPreferences.setOldIsStar("");
                                edPreferences.setOldEntityIDForStar("");
                            } else {
                                likeRequestCount--;
                                canLikeCountCall = true;
                                edPreferences.setOldEntityID("");
                                edPreferences.setOldLikeCount("");
                                edPreferences.setOldIsLike("");
                            }
                            refreshFragmentData();
                        }
                    });
                }
            } else if (operationType.equalsIgnoreCase("downloadAttachmentInByte".toString())) {
                // Marks this attachment's status as -1 under its lower-cased message id, then
                // redraws so the adapter can show the failed state.
                AttachmentUtil.downloadingAttachmentStatus.put(ewpException.getMessageId().toLowerCase(), -1);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postAdapter.notifyDataSetChanged();
                        }
                    });
                }
                if (EnumsForExceptions.ErrorType.INVALID_REFERENCE == ewpException.errorType) {
                    return;
                }
            } else {
                Log.i("PostFragment", "onFailure: response: " + ewpException.getMessage());
                if (response instanceof EwpException) {
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EwpException ewpException = (EwpException) response;
                                ReportingError reportingError = new ReportingError(getActivity());
                                // ReportingError turns the exception into a message. Token errors
                                // and empty messages show no dialog.
                                String errorMsg = reportingError.checkResponse(ewpException);
                                if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errorMsg) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorMsg) && !errorMsg.equals("")) {
                                    com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "", com.galnelia.bizchat.utils.Utils.actionBarTitle(errorMsg).toString());
                                }
                            }
                        });
                    }
                } else {
                    final String finalStrMessage = (String) response;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!finalStrMessage.equals(""))
                                com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "", com.galnelia.bizchat.utils.Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    });
                }
            }
        }
    }

    /**
     * Reloads the list from the first page. The new rows replace the shown list, and afterwards
     * the request is left in the downward direction for scroll paging.
     */
    public void refreshFragmentData() {
        new AsyncTask<Void, Void, CopyOnWriteArrayList<ASPostMessageModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (request != null) {
                    // A fresh request starts from record 0 with a client page size of 10 and a
                    // to-record of 20, facing upward. When the list is not empty, it keeps the
                    // oldest shown post's loadEarlierDate.
                    request = new PagingRequest();
                    request.setFromRecord(0);
                    request.setClientPageSize(10);
                    request.setToRecord(20);
                    request.setStaredPost(false);
                    request.setDirectionUpSide(true);
                    if (asPostMessageModelList != null && asPostMessageModelList.size() > 0) {

                        request.setDate(asPostMessageModelList.get(asPostMessageModelList.size() - 1).loadEarlierDate);
                    }
                    // Clears the back-end page cache so the reload does not reuse cached rows.
                    ASPostMessageModel.backEndCacheASPostMessageList.clear();
                }
            }

            @Override
            protected CopyOnWriteArrayList<ASPostMessageModel> doInBackground(Void... params) {
                CopyOnWriteArrayList<ASPostMessageModel> tempAsPostMessageModelList = new CopyOnWriteArrayList<ASPostMessageModel>();
                try {
                    tempAsPostMessageModelList.addAll(ASPostMessageModel.getPostMessagesList(request));
                } catch (EwpException e) {
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: refreshFragmentData: doInBackground Exception: " + EwpException.toString(e.getStackTrace()));
                }
                return tempAsPostMessageModelList;
            }

            @Override
            protected void onPostExecute(CopyOnWriteArrayList<ASPostMessageModel> finalAsPostMessageModelList) {
                super.onPostExecute(finalAsPostMessageModelList);

                // Clearing before the merge makes the fresh rows replace the old ones instead of
                // being added to them.
                asPostMessageModelList.clear();
                setAdapterAndEmptyView(finalAsPostMessageModelList);
                request.setDirectionUpSide(false);
                // The posted getNextRecord only moves the request's id to the last loaded post.
                // Its returned page is discarded.
                new Handler().post(new Runnable() {
                    public void run() {
                        getNextRecord();
                    }
                });

                if (loading.isShown()) {
                    loading.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLikeClick(int position) {
        manageLikeImageClick(position);
    }

    @Override
    public void onDeleteClick(ASPostMessageModel objectModel) {
        manageDeleteButtonClick(objectModel);
    }

    @Override
    public void onFavoriteClick(int position) {
        manageStarClick(position);
    }

    /**
     * Asks for confirmation, then sends the delete while the loading wheel is shown; onSuccess or
     * onFailure takes it from there. Taps within 1000 ms of the previous delete or resume are
     * ignored.
     */
    public void manageDeleteButtonClick(final ASPostMessageModel modelForDelete) {
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        String heading = mContext.getResources().getString(R.string.PFActivityStreamDeletePostHeading);
        String alertMsg = mContext.getResources().getString(R.string.PFActivityStreamDeletePost);
        com.galnelia.bizchat.utils.Utils.showAlertDialogAndHandle(getActivity(), heading, alertMsg, getActivity().getResources().getString(R.string.CommonDeleteBtn),
                getActivity().getResources().getString(R.string.CommonCancelBtn), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int button) {
                        // Only the positive button acts. The dialog is dismissed for either
                        // button.
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                                try {
                                    if (modelForDelete != null) {
                                        loading.setVisibility(View.VISIBLE);
                                        LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: manageDeleteButtonClick: Start Delete Post");
                                        Utils.logOperationStartTime("Delete Post Service");
                                        edServices.delete(modelForDelete.getEntityId(), EDEntityType.POST_MESSAGE, PostFragment.this, PlatformConstants.POST_TAG);
                                    }
                                } catch (EwpException e) {
                                    onFailure("POST_MESSAGE_Delete", e);
                                } catch (JSONException e) {
                                    onFailure("POST_MESSAGE_Delete", e);
                                }
                            } else {
                                com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "", getActivity().getResources().getString(R.string.ServerNoNetworkConnectionMob));
                            }
                        }
                        arg0.dismiss();
                    }
                }, getResources().getColor(R.color.color_dark_red));
    }

    /**
     * Sends the opposite of the post's current like state. Posts that cannot be liked are ignored
     * silently, and offline taps get a no-network alert.
     */
    public void manageLikeImageClick(int position) {
        ASPostMessageModel modelForLike = postAdapter.getItem(position);

        if (modelForLike != null && modelForLike.isCanLike()) {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                if (modelForLike != null) {
                    likePostId = modelForLike.getEntityId();
                    isLiked = !modelForLike.isLike();
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: manageLikeImageClick: Start Like Post");

                    likeRequestCount++;
                    // Blocks further like taps until onSuccess re-enables them after 150 ms, or
                    // onFailure does so at once.
                    canLikeCountCall = false;
                    edServices.likePost(modelForLike.getEntityId(), EDEntityType.POST_MESSAGE, !modelForLike.isLike(), this);
                }
            } else {
                com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "", getActivity().getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        }
    }

    /**
     * Same flow as liking, except there is no permission check on the post and no flag blocking
     * repeat taps.
     */
    public void manageStarClick(int position) {
        ASPostMessageModel modelForStar = postAdapter.getItem(position);

        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            if (modelForStar != null) {
                starPostId = modelForStar.getEntityId();
                isStared = !modelForStar.isStar();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: manageStarClick: Start Star Post");

                starRequestCount++;
                edServices.starPost(modelForStar.getEntityId(), EDEntityType.POST_MESSAGE, !modelForStar.isStar(), this);
            }
        } else {
            com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "", getActivity().getResources().getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    /**
     * Merges a page into the shown list: the current rows are put first and the page after them,
     * duplicates are dropped, and the result is sorted newest first and written back into the same
     * list instance. A null page only hides the bottom wheel. A detached fragment returns before
     * touching any view.
     */
    private void setAdapterAndEmptyView(CopyOnWriteArrayList<ASPostMessageModel> asPostMessageModels) {
        if (asPostMessageModels != null) {

            if (getActivity() == null)
                return;
            mListView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            CopyOnWriteArrayList<ASPostMessageModel> tempAsPostMessageModelList = new CopyOnWriteArrayList<ASPostMessageModel>();
            tempAsPostMessageModelList.addAll(asPostMessageModelList);
            tempAsPostMessageModelList.addAll(asPostMessageModels);
            asPostMessageModelList.clear();
            asPostMessageModelList.addAll(sortingPostList(tempAsPostMessageModelList));

            if (asPostMessageModelList.size() > 0) {

                if (postAdapter == null) {
                    mListView.setBlockLayoutChildren(false);
                    postAdapter = new PostAdapter(getActivity(), PostFragment.fragmentContext, asPostMessageModelList);
                    mListView.setAdapter(postAdapter);
                } else {
                    // Keeps the reader's place. With row 7 first on screen at top -40, the list is
                    // put back at row 7 offset -40 after the redraw.
                    int index = mListView.getFirstVisiblePosition();
                    View viewOfTargetPosition = mListView.getChildAt(0);
                    int top = (viewOfTargetPosition == null) ? 0 : viewOfTargetPosition.getTop();
                    postAdapter.setData(asPostMessageModelList);
                    mListView.setBlockLayoutChildren(false);
                    postAdapter.notifyDataSetChanged();
                    mListView.setSelectionFromTop(index, top);
                }
            } else {
                if (postAdapter != null) {
                    // The last post is gone: the list view learns its adapter is empty.
                    postAdapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.GONE);
                noDataText.setText(getString(R.string.PFActivityStreamNoPosts));
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        // Hiding the bottom wheel here ends the in-flight mark that onScroll checks before loading
        // the next page.
        if (bottomLoading != null)
            if (bottomLoading.isShown()) {
                bottomLoading.setVisibility(View.GONE);
            }
    }

    /*To Sort the Post*/
    private List<ASPostMessageModel> sortingPostList(List<ASPostMessageModel> asPostMessageDataList) {
        // Duplicates are removed first. The return in finally gives the caller the deduplicated
        // list whether or not the sort succeeded.
        List<ASPostMessageModel> tempList = removeDuplicatePost(asPostMessageDataList);
        try {
            try {
                Collections.sort(tempList, new Comparator<ASPostMessageModel>() {
                    public int compare(ASPostMessageModel grp1, ASPostMessageModel grp2) {
                        // Newest first, since the comparison is grp2 against grp1. Posts with no
                        // created date go after dated ones.
                        if (grp2.getCreatedDate() != null && grp1.getCreatedDate() != null)
                            return grp2.getCreatedDate().compareTo(grp1.getCreatedDate());
                        else if (grp1.getCreatedDate() != null) return -1;
                        else return grp2.getCreatedDate() != null ? 1 : 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            return tempList;
        }
    }

    /**
     * Keys posts by lower-cased id, so a later entry with the same id replaces an earlier one. In
     * setAdapterAndEmptyView the new page comes last, so a fresh copy (likes 4) wins over the
     * shown one (likes 3). HashMap order is arbitrary, which is why callers sort afterwards.
     */
    private List<ASPostMessageModel> removeDuplicatePost(List<ASPostMessageModel> postMessageList) {
        final HashMap<String, ASPostMessageModel> postMap = new HashMap<String, ASPostMessageModel>();
        for (int i = 0, len = postMessageList.size(); i < len; i++) {
            final String postMsgId = postMessageList.get(i).getEntityId().toString();
            if (!TextUtils.isEmpty(postMsgId)) {
                postMap.put(postMsgId.toLowerCase(), postMessageList.get(i));
            }
        }
        return new ArrayList<ASPostMessageModel>(postMap.values());
    }

    /**
     * Downloads the tapped attachment. Without storage permission it only asks for it, under
     * request code 125, and onRequestPermissionsResult retries the download with the stored mode.
     */
    public void downloadMedia(boolean isCopiedAttachment) {
        try {
            if (!PermissionManager.checkPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionManager.requestPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", 125);

            } else if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                    }
                });
                // Copied attachments use their own endpoint. Both replies reach onSuccess under
                // their own operation type.
                if (isCopiedAttachment) {
                    UploadAttachmentService.getInstance(mContext).downloadCopiedAttachmentInByte(UUID.fromString(clickedThumbId), this, PlatformConstants.POST_TAG);
                } else {
                    UploadAttachmentService.getInstance(mContext).downloadAttachmentInByte(UUID.fromString(clickedThumbId), true, this, PlatformConstants.POST_TAG);
                }
            } else {
                com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));

            }
        } catch (Exception e) {
            // A clickedThumbId that is not a UUID makes UUID.fromString throw, and the download is
            // abandoned here.
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: downloadMedia: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered only here and before each new registration, not in onPause.
        unRegisterBroadcastReceivers();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Applies the stored like and star values from the detail screen to the post at the returned
     * position. It then clears all five session values so they are not applied twice. An
     * out-of-range position throws, and the catch in onActivityResult absorbs it.
     */
    public void updateAdapter(int selectedPosition) {
        List<ASPostMessageModel> tempAsPostMessageModelList = new ArrayList<ASPostMessageModel>(asPostMessageModelList);
        if (tempAsPostMessageModelList != null && tempAsPostMessageModelList.size() > 0) {
            ASPostMessageModel model = tempAsPostMessageModelList.get(selectedPosition);

            String entityId = model.getEntityId().toString();

            String starEntityId = edPreferences.getOldEntityIDForStar();

            String likeCount = edPreferences.getOldLikeCount();
            String isLike = edPreferences.getOldIsLike();
            String entityIdForLike = edPreferences.getOldEntityID();

            String isStar = edPreferences.getOldIsStar();

            // With a matching stored id, a count of "5" and isLike "true", the post shows 5 likes
            // and liked. Boolean.parseBoolean gives false for any text other than "true" in any
            // case.
            if (!TextUtils.isEmpty(entityIdForLike) && entityIdForLike.equalsIgnoreCase(entityId) && !TextUtils.isEmpty(likeCount) && !TextUtils.isEmpty(isLike)) {
                model.setLikeCount(Integer.parseInt(likeCount));
                model.setLike(Boolean.parseBoolean(isLike));
            }
            if (!TextUtils.isEmpty(starEntityId) && starEntityId.equalsIgnoreCase(entityId) && !TextUtils.isEmpty(isStar)) {
                model.setStar(Boolean.parseBoolean(isStar));
            }

            edPreferences.setOldEntityID("");
            edPreferences.setOldEntityIDForStar("");

            edPreferences.setOldLikeCount("");
            edPreferences.setOldIsLike("");

            edPreferences.setOldIsStar("");

            // The model is the same object as in the shared list, so the change is already visible
            // there. The list is then sorted again and handed to the adapter.
            tempAsPostMessageModelList.set(selectedPosition, model);
        }

        asPostMessageModelList.clear();
        asPostMessageModelList.addAll(sortingPostList(tempAsPostMessageModelList));
        postAdapter.setData(asPostMessageModelList);
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a refresh broadcast from PostDetailActivity. The stored like id is preferred over
     * the stored star id to choose the post, and the adapter's current list is searched for it.
     * With neither id stored, it falls back to a full reload.
     */
    public void updateAdapter() {
        ASPostMessageModel modelForUpdate = null;
        String entityIdForUpdate = "";
        String starEntityId = edPreferences.getOldEntityIDForStar();

        String entityIdForLike = edPreferences.getOldEntityID();

        String likeCount = edPreferences.getOldLikeCount();
        String isLike = edPreferences.getOldIsLike();

        String isStar = edPreferences.getOldIsStar();
        if (!TextUtils.isEmpty(entityIdForLike)) {
            entityIdForUpdate = entityIdForLike;
        } else if (!TextUtils.isEmpty(starEntityId)) {
            entityIdForUpdate = starEntityId;
        }

        if (!TextUtils.isEmpty(entityIdForUpdate)) {
            int position = -1;
            List<ASPostMessageModel> tempAsPostMessageModelList = new ArrayList<ASPostMessageModel>(postAdapter.getListData());
            if (tempAsPostMessageModelList != null && tempAsPostMessageModelList.size() > 0) {
                // The loop has no break, so if the adapter list held two entries with the id, the
                // last one would be updated.
                for (int i = 0; i < tempAsPostMessageModelList.size(); i++) {
                    if (entityIdForUpdate.equalsIgnoreCase(tempAsPostMessageModelList.get(i).getEntityId().toString())) {
                        modelForUpdate = tempAsPostMessageModelList.get(i);
                        entityIdForUpdate = modelForUpdate.getEntityId().toString();
                        position = i;
                    }
                }
            }

            if (modelForUpdate != null) {
                if (!TextUtils.isEmpty(entityIdForLike) && entityIdForLike.equalsIgnoreCase(entityIdForUpdate) && !TextUtils.isEmpty(likeCount) && !TextUtils.isEmpty(isLike)) {
                    modelForUpdate.setLikeCount(Integer.parseInt(likeCount));
                    modelForUpdate.setLike(Boolean.parseBoolean(isLike));
                }
                if (!TextUtils.isEmpty(starEntityId) && starEntityId.equalsIgnoreCase(entityIdForUpdate) && !TextUtils.isEmpty(isStar)) {
                    modelForUpdate.setStar(Boolean.parseBoolean(isStar));
                }
                // Session values are cleared only when the post was found. If it was not, they
                // stay for a later update.
                edPreferences.setOldEntityID("");
                edPreferences.setOldEntityIDForStar("");
                edPreferences.setOldLikeCount("");
                edPreferences.setOldIsLike("");
                edPreferences.setOldIsStar("");
                if (position != -1) {
                    tempAsPostMessageModelList.set(position, modelForUpdate);
                }
            }
            // The adapter receives the updated copy without re-sorting it.
            postAdapter.setData(tempAsPostMessageModelList);
            postAdapter.notifyDataSetChanged();
        } else {
            refreshFragmentData();
        }

        // Runs on every path, including the full-reload path.
        EwpSession.getSharedInstance().setIsFromNotification("False");

    }

    /**
     * Handles an attachment tap broadcast from the adapter. It opens the file from the local
     * attachment folder when it exists, and downloads it otherwise.
     */
    public class MediaItemClickedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Taps within one second of the last accepted tap are ignored.
            if ((SystemClock.elapsedRealtime() - mAttachmentLastClickTime) < 1000) {
                return;
            }
            String thumbnailId = intent.getStringExtra("ThumbnailId");
            String fileName = intent.getStringExtra("DocFileName");
            // Names that could leave the attachment folder are rejected before they are used to
            // build a path. The time stamp below is set only for accepted taps, so a rejected tap
            // does not start the one-second window.
            if (!isSinglePathSegment(thumbnailId) || !isSinglePathSegment(fileName)) {
                return;
            }
            mAttachmentLastClickTime = SystemClock.elapsedRealtime();
            clickedThumbId = thumbnailId;
            docFileName = fileName;
            String operationType = intent.getStringExtra("OperationType");
            // A missing MediaType extra defaults to key 1.
            int type = intent.getIntExtra("MediaType", 1);
            mType = MediaType.keyToEnum(type);
            if (!TextUtils.isEmpty(operationType) && "copy_attachment".equalsIgnoreCase(operationType)) {
                isCopiedAttachment = true;
            } else {
                isCopiedAttachment = false;
            }
            File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_AS, clickedThumbId, docFileName));
            if (!file.exists())
                downloadMedia(isCopiedAttachment);
            else {
                com.galnelia.bizchat.utils.Utils.openFile(getActivity(), file.toString(), docFileName, clickedThumbId, mType, PostFragment.class.getName());
            }
        }

        /**
         * Accepts a name only if it has no separator, is not "." or "..", and File.getName returns
         * it unchanged. For example, "report.pdf" passes and "a/b.pdf" fails. A null name counts
         * as acceptable.
         */
        private boolean isSinglePathSegment(String name) {
            if (name == null) {
                return true;
            }
            return !name.contains("/") && !name.contains("\\") && !".".equals(name) && !"..".equals(name)
                    && new File(name).getName().equals(name);
        }
    }

    /**
     * Receives the changed rows from Notifier as a list of SyncOps. New posts are merged at once,
     * and deletes are pruned at once. Every other relevant change only sets a flag, so a batch of
     * many ops causes at most one reload, after the loop.
     */
    @Override
    public void updateUI(Object object) {
        syncOpArrayList = (ArrayList<com.pelnevio.platform.dbsync.SyncOp>) object;
        boolean isPostItemUpdated = false;
        for (int i = 0; i < syncOpArrayList.size(); i++) {
            String tableName = syncOpArrayList.get(i).getTableName();
            String opType = syncOpArrayList.get(i).getOpType();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: updateUI: Auto_Refresh: tableName: " + tableName + "  OpType: " + opType);
            if (syncOpArrayList.get(i).getTableName().equalsIgnoreCase("SyncAction"))
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: updateUI: Auto_Refresh: ActionType: " + syncOpArrayList.get(i).getColumnValues().get("ActionType"));
            // This callback can arrive off the main thread, so list changes and view work are
            // posted to the UI thread.
            if (tableName.equalsIgnoreCase("ASPostMessage")) {
                if (opType.equalsIgnoreCase("insert")) {
                    final List<ASPostMessageModel> asPostMessageModelsData;
                    try {
                        // As in onActivityResult, the newest shown post is the cursor for an
                        // upward query. The query runs on the calling thread; only the list and
                        // view work is posted.
                        if (asPostMessageModelList != null && asPostMessageModelList.size() > 0) {
                            request.setId(asPostMessageModelList.get(0).getEntityId().toString());
                        }
                        request.setDirectionUpSide(true);
                        request.setStaredPost(false);
                        asPostMessageModelsData = ASPostMessageModel.getPostMessagesList(request);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // previousCount records the size before merging, so the number of
                                // newly added rows can be measured.
                                int previousCount = asPostMessageModelList.size();
                                asPostMessageModelsData.addAll(asPostMessageModelList);
                                asPostMessageModelList.clear();
                                asPostMessageModelList.addAll(sortingPostList(asPostMessageModelsData));
                                if (asPostMessageModelList != null) {

                                    mListView.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);

                                    if (postAdapter == null) {
                                        mListView.setBlockLayoutChildren(false);
                                        postAdapter = new PostAdapter(getActivity(), PostFragment.fragmentContext, asPostMessageModelList);
                                        mListView.setAdapter(postAdapter);
                                    } else {
                                        int index = mListView.getFirstVisiblePosition();
                                        View viewOfTargetPosition = mListView.getChildAt(0);
                                        int top = (viewOfTargetPosition == null) ? 0 : viewOfTargetPosition.getTop();

                                        // Shifts the position by the rows added above it so the
                                        // same post stays in view. For example, first visible 4,
                                        // before 20 and after 23 gives index 7.
                                        if (asPostMessageModelList.size() > previousCount) {
                                            index = index + (asPostMessageModelList.size() - previousCount);
                                        }
                                        int selectedPostPosition = mListView.getFirstVisiblePosition();

                                        postAdapter.setData(asPostMessageModelList);
                                        postAdapter.notifyDataSetChanged();
                                        mListView.setBlockLayoutChildren(false);
                                        // A reader at the very top is kept at the top, so the new
                                        // posts are what they see.
                                        if (selectedPostPosition == 0) {
                                            mListView.setSelection(selectedPostPosition);
                                        } else {
                                            mListView.setSelectionFromTop(index, top);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (opType.equalsIgnoreCase("delete")) {
                    updateListOnDeletePost(syncOpArrayList.get(i).getColumnValues().get("JsonRow"));
                } else if (opType.equalsIgnoreCase("update")) {
                    isPostItemUpdated = true;
                }
            } else if (tableName.equalsIgnoreCase("EDEmployee") || tableName.equalsIgnoreCase("PFThumbnail") || tableName.equalsIgnoreCase("EDTeamMember")) {
                isPostItemUpdated = true;
            } else if (tableName.equalsIgnoreCase("ASLikePostMessage") || tableName.equalsIgnoreCase("ASStarPostMessage")) {
                isPostItemUpdated = true;
            } else if (tableName.equalsIgnoreCase("ASPostMessageReceiver") && opType.equalsIgnoreCase("update")) {
                isPostItemUpdated = true;
            } else if (tableName.equalsIgnoreCase("SyncAction")) {
                // A SyncAction row whose ActionType is "7" removes the post named in JsonRow.
                if (syncOpArrayList.get(i).getColumnValues().get("ActionType").equalsIgnoreCase("7")) {
                    updateListOnDeletePost(syncOpArrayList.get(i).getColumnValues().get("JsonRow"));
                }
            }
        }
        LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: updateUI: Auto_Refresh: isPostItemUpdated " + isPostItemUpdated);
        if (isPostItemUpdated) {
            refreshFragmentData();
        }
    }

    /**
     * Removes the first shown post whose id matches, ignoring case, then shows either the list or
     * the no-posts text.
     */
    private void updateListOnDeletePost(final String postMessageId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list shown is pruned on the UI thread, where the list view reads it.
                int size = asPostMessageModelList.size();
                for (int i = 0; i < size; i++) {
                    if (asPostMessageModelList.get(i).getEntityId().toString().equalsIgnoreCase(postMessageId)) {
                        asPostMessageModelList.remove(i);
                        break;
                    }
                }

                // When the last post is removed, the list is hidden and the empty message shown.
                if (asPostMessageModelList.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    if (postAdapter == null) {
                        mListView.setBlockLayoutChildren(false);
                        postAdapter = new PostAdapter(getActivity(), fragmentContext, asPostMessageModelList);
                        mListView.setAdapter(postAdapter);
                    } else {
                        postAdapter.setData(asPostMessageModelList);
                        mListView.setBlockLayoutChildren(false);
                        postAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (postAdapter != null) {
                        postAdapter.notifyDataSetChanged();
                    }
                    mListView.setVisibility(View.GONE);
                    noDataText.setText(getString(R.string.PFActivityStreamNoPosts));
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void updateProgress(String TAG, String SIZE, int downloaded) {

    }

    /**
     * Each receiver is unregistered in its own try, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and one failure must not
     * skip the others. The fields are not nulled afterwards, so a second call only logs those
     * exceptions.
     */
    private void unRegisterBroadcastReceivers() {
        try {
            if (mediaItemClickedReceiver != null) {
                getActivity().unregisterReceiver(mediaItemClickedReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: unRegisterBroadcastReceivers: refreshPostListReceiver Exception: " + EwpException.toString(e.getStackTrace()));
        }

        try {
            if (refreshPostListReceiver != null) {
                getActivity().unregisterReceiver(refreshPostListReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: unRegisterBroadcastReceivers: refreshPostListReceiver Exception: " + EwpException.toString(e.getStackTrace()));
        }
        try {
            if (updateUIOnTimeChanged != null) {
                getActivity().unregisterReceiver(updateUIOnTimeChanged);
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: unRegisterBroadcastReceivers: updateUIOnTimeChanged Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * A broadcast marked as coming from PostDetailActivity applies just the stored like and star
     * values. Any other sender causes a full reload.
     */
    public class RefreshPostListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String callerFrom = intent.getStringExtra("FROM");
            if (callerFrom != null && callerFrom.equalsIgnoreCase("PostDetailActivity")) {
                updateAdapter();
            } else {
                refreshFragmentData();
            }
        }
    }

    /**
     * Reloads the list whenever a "REFRESH_UI_NTP" broadcast arrives.
     */
    public class UpdateUIOnTimeChanged extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFragmentData();
        }
    }

    /**
     * Saves a downloaded stream to disk and then opens it. The params order is file name, stream,
     * directory type, thumbnail id and operation type. Its isCopiedAttachment is a String that
     * hides the boolean field of the same name.
     */
    class DownloadFile extends AsyncTask<Object, String, String> {
        String dirType;
        InputStream inputStream;
        String thumbId = "";
        String isCopiedAttachment = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            thumbId = params[3].toString();
            isCopiedAttachment = params[4].toString();
            inputStream = (InputStream) params[1];
            dirType = params[2].toString();
            String savedFilePath;
            try {
                savedFilePath = com.galnelia.bizchat.utils.Utils.saveInputStreamData(inputStream, params[0].toString(), dirType, thumbId);
            } catch (IOException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: DownloadFile: Exception: " + EwpException.toString(e.getStackTrace()));
                // Remove the partially written file
                if (!TextUtils.isEmpty(AttachmentUtil.filePath)) {
                    new File(AttachmentUtil.filePath).delete();
                }
                // "IOException" is returned as a marker that onPostExecute checks for instead of a
                // path.
                savedFilePath = "IOException";
            }
            return savedFilePath;
        }

        @Override
        protected void onPostExecute(String savedFilePath) {
            super.onPostExecute(savedFilePath);
            // Nothing is shown once the fragment has been detached.
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                    }
                });
                if ("IOException".equalsIgnoreCase(savedFilePath)) {
                    com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                } else if ("downloadCopiedAttachmentInByte".equalsIgnoreCase(isCopiedAttachment)) {
                    // A copied attachment is not opened; its name and path are stored in the
                    // session as "name:path".
                    EwpSession.setCopiedAttachment(AttachmentUtil.getFilename(savedFilePath) + ":" + savedFilePath);
                } else {
                    postAdapter.notifyDataSetChanged();
                    com.galnelia.bizchat.utils.Utils.openFile(getActivity(), savedFilePath, docFileName, thumbId, mType, PostFragment.class.getName());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        switch (requestCode) {
            // 125 is the request code used by downloadMedia. On a grant the download is retried in
            // the stored copied-or-normal mode; a denial is only logged.
            case 125:
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadMedia(isCopiedAttachment);
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onRequestPermissionsResult: write external storage Permission is ALLOW");
                } else {
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onRequestPermissionsResult: write external storage Permission is DENIED");
                }
        }
    }

    /**
     * Shows the admin sheet for a new post. The row positions 0 and 1 map to the two cases in
     * addBtnClick.
     */
    public void showOptionDialog(Activity activity) {
        Options = new ArrayList<String>();
        Options.add(activity.getString(R.string.PFPostBroadCast));
        Options.add(activity.getString(R.string.PFStarredItemsPost));
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Restyles the tapped row before the sheet is dismissed.
                TextView title = (TextView) view.findViewById(R.id.text_view);
                title.setTypeface(EdApplication.HELVETICA_NEUE);
                title.setTextSize(17);
                title.getText().toString();
                addBtnClick(position);
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.galnelia.bizchat.utils.Utils.alertDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        };

        DialogAdapter listAdapter = new DialogAdapter(activity, Options);
        com.galnelia.bizchat.utils.Utils.openDialogSheet(activity, listAdapter, itemClickListener, onCancelListener, cancelListener);
    }

    /**
     * Both options open NewPostActivity under request code 111, and onActivityResult treats them
     * alike. Only the "FromWhere" extra tells that activity which mode was chosen.
     */
    private void addBtnClick(int position) {
        switch (position) {
            case 0:
                NewPostActivity.selectedContacts.clear();
                Intent intent = new Intent(getActivity(), NewPostActivity.class);
                intent.putExtra("FromWhere", "BroadCast");
                startActivityForResult(intent, 111);
                break;
            case 1:
                NewPostActivity.selectedContacts.clear();
                Intent intent1 = new Intent(getActivity(), NewPostActivity.class);
                intent1.putExtra("FromWhere", "ShareWith");
                startActivityForResult(intent1, 111);
                break;
        }
    }

    /**
     * Deletes the local tour-state row for the post module, so showAppGuider is false the next
     * time this screen is created.
     */
    private void deletePostTourStateRow() {
        try {
            new AppTourStateData().deleteAppTourStateRow(ModuleType.POST.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the module's row through the sync-action table. It is used when the server cannot be
     * told, either because the device is offline or because the server call failed.
     */
    private void deletePostTourStateRowInFailure() {
        try {
            new SyncActionData().deleteAppTourStateRow(ModuleType.POST.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the first load from onCreateView. A fresh request and an empty list are set up on
     * the UI thread, the local page is read in the background, and the result is merged and shown.
     */
    class postFragmentTask extends AsyncTask<Void, Void, CopyOnWriteArrayList<ASPostMessageModel>> {
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
            asPostMessageModelList = new CopyOnWriteArrayList<ASPostMessageModel>();
            request = new PagingRequest();
            // Starts at record 0 with a client page size of 10 and a to-record of 20, facing
            // downward toward older posts.
            request.setFromRecord(0);
            request.setClientPageSize(10);
            request.setToRecord(20);
            request.setStaredPost(false);
            request.setDirectionUpSide(false);

            super.onPreExecute();
            // The view-list analytics item starts here and is stopped only on the guide-prompt
            // path.
            appAnalyticsItemView = new AppAnalyticsItem(EventEnum.VIEWPOSTLIST, true);
        }

        @Override
        protected CopyOnWriteArrayList<ASPostMessageModel> doInBackground(Void... params) {
            CopyOnWriteArrayList<ASPostMessageModel> tempAsPostMessageModelList = new CopyOnWriteArrayList<ASPostMessageModel>();
            try {
                tempAsPostMessageModelList.addAll(ASPostMessageModel.getPostMessagesList(request));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tempAsPostMessageModelList;
        }

        @Override
        protected void onPostExecute(CopyOnWriteArrayList<ASPostMessageModel> finalAsPostMessageModelList) {
            loading.setVisibility(View.GONE);
            setAdapterAndEmptyView(finalAsPostMessageModelList);
            // Posted after the merge so the request's id moves to the last loaded post, ready for
            // scroll paging. The returned page is discarded.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getNextRecord();
                }
            });
            if (appAnalyticsItemView != null) {
                if (showAppGuider) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                // Anchors the prompt on the add button with the "ShowDocument" tag
                                // that promptHandler checks. The tour row is then removed locally
                                // and on the server, so the prompt appears only once.
                                AppScreenGuideUtils.showPrompt(getActivity(), addNewPost.getId(), "",
                                        getResources().getString(R.string.AppGuiderCreateNewPost), "ShowDocument", promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));
                                deletePostTourStateRow();
                                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                                    new EDServices().deleteAppGuiderState(ModuleType.POST.getId(), PostFragment.this);
                                } else {
                                    deletePostTourStateRowInFailure();
                                }
                            }
                        }
                    });
                    appAnalyticsItemView.Stop("", "", "", "");
                }
            }
        }
    }
}
