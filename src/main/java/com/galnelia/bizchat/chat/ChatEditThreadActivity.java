/*
 * Edit mode for the chat thread list, where the user selects threads to mark as read or to delete.
 * AsyncGetThreadList loads threads from the local database. sortThreadList orders them newest
 * first, and filterListAndSetAdapter narrows them by Utils.chatFilterByThreadIndex. setAdapter
 * then binds them and prunes the adapter's selection. Reading chains one ReadAsyncTask per
 * selected thread, then sends a single read confirmation and forces a sync. Deleting sends a
 * comma-joined id list after a confirmation dialog. Server results arrive in onSuccess and
 * onFailure, which update local data and finish, while sync batches and MyResultReceiver codes
 * trigger reloads or unread resets.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageReceiverData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadQuickViewDataService;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.DeleteThreadResponseModel;
import com.galnelia.bizchat.chatbackend.model.ReadDeliveredMessageModel;
import com.galnelia.bizchat.chatbackend.utils.ChatPaging;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChatEditThreadActivity extends AppCompatActivity implements OnItemClickListener,
        View.OnTouchListener, RequestCallback, UpdateUICallback {

    /**
     * Static handle to the live instance so other code can reach this screen; onDestroy clears it
     * only while it still points at that same instance, so a newer instance is not nulled by an
     * older one being destroyed.
     */
    public static ChatEditThreadActivity editThreadActivity;
    /**
     * Time of the last accepted delete click, from SystemClock.elapsedRealtime. A click less than
     * 1000 ms after it is ignored: accepted at 5000 ms, a click at 5600 is dropped, one at 6100 is
     * accepted.
     */
    private long mLastClickTime = 0;
    ListView listView;
    ChatEditThreadListAdapter adapter;
    Button readall, delete;
    private ChatPaging chatPaging;
    /**
     * threadList holds the sorted, unfiltered result of the last load. threadeditlist holds the
     * threads chosen for a read or delete action, taken from the adapter when a button is pressed.
     */
    List<ChatThreadQuickViewModel> threadList, threadeditlist;
    Context mContext;
    MyResultReceiver resultReceiver;
    /**
     * Rebuilt in every ReadAsyncTask.onPreExecute. When the chain ends it carries the accumulated
     * thread list to the server.
     */
    private ReadDeliveredMessageModel readDeliveredMessageModel;
    /**
     * UTC read time as a string, set in ReadAsyncTask.onPreExecute. It is used both as the model's
     * read date and as each entry's last send date.
     */
    private String updatedAt;
    private ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection threadIdAndLastMsgSendTimeCollection;
    /**
     * Collects one entry per selected thread that had unread messages while the ReadAsyncTask
     * chain runs. The whole list is sent in one request, and onFailure walks it to roll back the
     * local read state.
     */
    private List<ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection> threadIdAndLastMsgSendTimeCollectionList =
            new ArrayList<ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection>();
    /**
     * While this wheel is shown, dispatchTouchEvent and onKeyDown swallow input, so nothing can be
     * tapped or pressed during a load, read or delete.
     */
    ProgressWheel loading;
    /**
     * Read from the ThreadType intent extra in initializeViews, defaulting to the ADHOC id.
     */
    private int threadType = ChatThreadType.ADHOC.getId();
    /**
     * Table and operation names handed to Notifier.register in registerObserverForAutoRefresh.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    /**
     * updateUIOnSync sorts each incoming SyncOp into these buckets by table and operation, then
     * decides from their sizes whether to reload the list.
     */
    private ArrayList<SyncOp> msgReceiverList = new ArrayList<SyncOp>();
    private ArrayList<SyncOp> syncOpArrayList = null;
    private ArrayList<SyncOp> msgList = new ArrayList<SyncOp>();
    private ArrayList<SyncOp> newlyAddedThreadList = new ArrayList<SyncOp>();
    private ArrayList<SyncOp> threadRenameSyncOp = new ArrayList<SyncOp>();
    private ArrayList<SyncOp> msgThumbnailList = new ArrayList<SyncOp>();
    private ArrayList<SyncOp> deletedMember = new ArrayList<SyncOp>();
    private ArrayList<SyncOp> roomRenameSyncOp = new ArrayList<SyncOp>();
    private TextView noDataText;

    /**
     * The order here matters: initializeViews must run before setListeners and before readall or
     * delete are touched, because it looks the views up. The list starts loading only after the
     * buttons are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_edit_thread_layout);
        editThreadActivity = ChatEditThreadActivity.this;
        mContext = ChatEditThreadActivity.this;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this,
                R.drawable.ic_action_cancel));
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.ChatChatsMob)));
        initializeViews();
        setListeners();
        Singleton.setOncreate(false);
        Singleton.setOncreateFlag(1);
        ChatFragmentNew.isNotify = true;
        readall.setEnabled(true);

        // Per the filter legend above filterListAndSetAdapter, indices 2 and 4 are chat-room and
        // task-chat views, where delete is hidden. Other views show delete disabled and grey until
        // a selection enables it.
        if (Utils.chatFilterByThreadIndex == 2 || Utils.chatFilterByThreadIndex == 4) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setEnabled(false);
            delete.setTextColor(getResources().getColor(R.color.darkGrey));
        }
        // An optional Title extra replaces the default action bar title set a few lines earlier.
        Intent intent = getIntent();
        if (intent.hasExtra("Title")) {
            String title = intent.getStringExtra("Title");
            getSupportActionBar().setTitle(Utils.actionBarTitle(title));
        }
        // Shown before loading starts so input is blocked; AsyncGetThreadList.onPostExecute hides
        // it again.
        loading.setVisibility(View.VISIBLE);
        new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registers the chat tables for auto refresh on insert, delete and update.
     */
    private void registerObserverForAutoRefresh() {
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

        // This activity is the registered observer, so changed operations on the listed tables
        // come back through updateUI. onResume calls this, so registration repeats on every
        // resume.
        Notifier.register(new DatabaseObserverInfo(ChatEditThreadActivity.this, tableNameList, opTypeList,
                false, getClass().getName(), SyncTriggerType.POST));
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "registerObserverForAutoRefresh: Auto_Refresh: Register Thread List for AUTO REFRESH");
    }

    public void initializeViews() {
        // One ChatPaging instance is created here and reused by every AsyncGetThreadList run.
        chatPaging = new ChatPaging();
        listView = (ListView) findViewById(R.id.lvMngInvites);
        readall = (Button) findViewById(R.id.btn_read_thread);
        delete = (Button) findViewById(R.id.btn_delete_thread);
        noDataText = (TextView) findViewById(R.id.tvNoDataMsg);
        readall.setTypeface(EdApplication.HELVETICA_NEUE);
        delete.setTypeface(EdApplication.HELVETICA_NEUE);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        threadeditlist = new ArrayList<>();
        loading = (ProgressWheel) findViewById(R.id.loading);
        // Reads the ThreadType extra into the threadType field, with the ADHOC id as the fallback.
        threadType = getIntent().getIntExtra("ThreadType", ChatThreadType.ADHOC.getId());
    }

    public void setListeners() {

        readall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a downtime record exists, reading is blocked and the downtime dialog is
                // shown instead.
                if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                    Utils.downtimeDialog(mContext, null);
                    return;
                }
                // The adapter only exists once a load has produced a non-empty list; before that,
                // the click does nothing.
                if (adapter == null) {
                    return;
                }
                // The adapter receives the button's current label.
                // checkForReadReadAllEnableDisable sets that label to the read-all string when
                // nothing is selected and to the read string otherwise.
                threadeditlist = adapter.getSelectedThreadList(readall.getText().toString());
                // Starts the chain at index 0. Each ReadAsyncTask handles one thread and starts
                // the next from its onPostExecute.
                new ReadAsyncTask().execute(0);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The selection size at click time picks only the singular or plural message. The
                // dialog's delete button re-reads the selection before sending.
                threadeditlist = adapter.selectedThreadList;

                if (threadeditlist.size() == 1) {
                    confirmationAlertDialog(getString(R.string.ChatDeleteThreadTitleMob),
                            getString(R.string.ChatDeleteThreadMsg));
                } else {
                    confirmationAlertDialog(getString(R.string.ChatDeleteThreadTitleMob),
                            getString(R.string.ChatDeleteThreadsMsg));
                }
            }
        });
    }

    /**
     * Builds a non-cancelable delete confirmation dialog. Only its delete button sends anything;
     * cancel just closes it.
     */
    public void confirmationAlertDialog(String title, String msg) {
        SpannableString titleString = Utils.actionBarTitle(msg);
        SpannableString titleString1 = Utils.actionBarTitle(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatEditThreadActivity.this); //Context
        builder.setTitle(titleString1);
        builder.setMessage(titleString)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonDeleteBtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {

                                Log.d("ADAPTER SIZE", threadeditlist.size() + "");

                                // Offline, nothing is sent and a no-network alert is shown
                                // instead.
                                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                                    threadeditlist = adapter.selectedThreadList;

                                    if (threadeditlist.size() > 0) {
                                        loading.setVisibility(View.VISIBLE);
                                        // request to delete

                                        String threadIds = "";
                                        // Joins the selected ids with commas: threads "a", "b" and
                                        // "c" give "a,b,c". Each thread's unread count is first
                                        // stored in ChatFragmentNew.mapThreadAndUnreadCount under
                                        // its id.
                                        for (int i = 0; i < threadeditlist.size(); i++) {
                                            try {
                                                LoggerFile.appendString("Deleted ThreadId at EditScreen : " + threadeditlist.get(i).threadId + "\n");
                                                ChatFragmentNew.mapThreadAndUnreadCount.put(threadeditlist.get(i).threadId, threadeditlist.get(i).unreadCount.toString());
                                                if (i == 0) {
                                                    threadIds = threadeditlist.get(i).threadId;
                                                } else {
                                                    threadIds = threadIds + "," + threadeditlist.get(i).threadId;
                                                }
                                            } catch (Exception e) {
                                                Log.e("Exception", "Exception"
                                                        + EwpException.toString(e.getStackTrace()));
                                                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "confirmationAlertDialog: Exception " + EwpException.toString(e.getStackTrace()));
                                            }
                                        }

                                        // Request body: Key is this device's id and Value the
                                        // joined ids, for example {"Key": deviceId, "Value":
                                        // "a,b,c"}.
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("Key", EwpSession.getSharedInstance().getDeviceId());
                                        jsonObject.addProperty("Value", threadIds);

                                        loading.setVisibility(View.VISIBLE);
                                        // This activity is passed as the callback. The wheel stays
                                        // visible until onSuccess or onFailure handles the
                                        // deleteThreadDataFromServer result.
                                        new SendMessage().deleteThreadDataFromServer(jsonObject.toString(), ChatEditThreadActivity.this);
                                    }
                                } else {
                                    Utils.alertDialog(ChatEditThreadActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                                }
                                // The dialog closes whether or not a request was sent.
                                dialog.cancel();
                            }
                        }
                ).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.CommonCancelBtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert11 = builder.create();
        alert11.show();

        // Button colors and typefaces are applied after show(), since AlertDialog.getButton
        // returns the buttons only once the dialog has been shown.
        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_dark_red));

        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);

        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button, shown with a cancel icon, closes the screen without setting a
            // result, unlike a successful delete, which sets result 1.
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty; kept only because OnItemClickListener requires it.
     */
    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

    }

    /**
     * Returning false leaves every touch unconsumed, so views handle it normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event before any child sees it, so list rows and buttons
        // ignore touches while the wheel is visible.
        if (loading != null) {
            if (loading.isShown()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events, including back, are swallowed while the wheel is visible, so the screen
        // cannot be left during an operation.
        if (loading != null) {
            if (loading.isShown()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches on apiName, compared case-insensitively. The outer catch handles only
     * EwpException.
     */
    @Override
    public void onSuccess(String apiName, Object response) {
        try {
            if (apiName.equalsIgnoreCase("update_read_delivery_message")) {

                try {
                    Gson gson = new Gson();
                    // The response lists the threads the server accepted as read. Each one gets
                    // the local success callback, and then the screen closes.
                    ReadDeliveredMessageModel.ReadDeliveredMessageModelResponse readDeliveredMessageModelResponse =
                            gson.fromJson(response.toString(), ReadDeliveredMessageModel.ReadDeliveredMessageModelResponse.class);
                    List<ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection> threadIdAndLastMsgSendTimeCollectionList;
                    threadIdAndLastMsgSendTimeCollectionList = readDeliveredMessageModelResponse.
                            getThreadIdAndLastMsgSendTimeCollectionList();

                    for (int i = 0; i < threadIdAndLastMsgSendTimeCollectionList.size(); i++) {
                        LoggerFile.appendString("Read ThreadId at EditScreen on API onSuccess: " + threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList() + "\n");
                        new ChatMessageReceiverData().updateAllMessageAsReadSuccessCallback(threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList());
                    }

                    // finish() is posted through runOnUiThread, so it runs on the UI thread
                    // whichever thread delivered the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });


                } catch (EwpException ex) {
                    Log.e("Exception", "Exception" + EwpException.toString(ex.getStackTrace()));
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "onSuccess: update_read_delivery_message: Exception: " + EwpException.toString(ex.getStackTrace()));
                }
            } else if (apiName.equalsIgnoreCase("deleteThreadDataFromServer")) {
                try {
                    Gson gson = new Gson();
                    DeleteThreadResponseModel deleteThreadResponse =
                            gson.fromJson(response.toString(), DeleteThreadResponseModel.class);
                    List<String> threadIdList;
                    // The server returns the deleted ids comma-joined. "a,b" splits into ["a",
                    // "b"], and each id is cleaned up locally.
                    String threadIdTemp = deleteThreadResponse.getIds();
                    threadIdList = Arrays.asList(threadIdTemp.split(","));

                    for (String threadId : threadIdList) {
                        // For each deleted thread: its messages are removed, its saved compose-bar
                        // text is cleared, and its cache and unread count are reset with 0, 0.
                        new ChatMessageDataService().deleteMessagesForThreadId(threadId);
                        Utils.clearPreviousComposeBarText(threadId);
                        new ChatThreadDataService().updateChatThreadCacheAndUnreadMessageCount
                                (0, 0, threadId);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            // Result code 1 tells the caller that threads were deleted.
                            setResult(1);
                            finish();
                        }
                    });
                } catch (Exception ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "onSuccess: deleteThreadDataFromServer: Exception: " + EwpException.toString(ex.getStackTrace()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                        }
                    });
                }

            } else {
                // Any other API name gets the same read-success handling as
                // update_read_delivery_message, but without logging or closing the screen.
                Gson gson = new Gson();
                ReadDeliveredMessageModel.ReadDeliveredMessageModelResponse readDeliveredMessageModelResponse =
                        gson.fromJson(response.toString(), ReadDeliveredMessageModel.ReadDeliveredMessageModelResponse.class);
                List<ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection> threadIdAndLastMsgSendTimeCollectionList = readDeliveredMessageModelResponse.
                        getThreadIdAndLastMsgSendTimeCollectionList();

                for (int i = 0; i < threadIdAndLastMsgSendTimeCollectionList.size(); i++) {
                    new ChatMessageReceiverData().updateAllMessageAsReadSuccessCallback(threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList());
                }
            }
        } catch (EwpException e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "onSuccess: Exception " + EwpException.toString(e.getStackTrace()));

        }
    }


    /**
     * Assumes the failure object is an EwpException, because it is cast before any check. A
     * downtime error only hides the wheel and shows the downtime dialog.
     */
    @Override
    public void onFailure(String apiName, final Object object) {
        try {
            if (EnumsForExceptions.ErrorType.DOWNTIME_EXCEPTION == (((EwpException) object).errorType) ||
                    EnumsForExceptions.ErrorType.DOWNTIME_ERROR == (((EwpException) object).errorType)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        Utils.downtimeDialog(mContext, object);

                    }
                });
            } else {
                // The read request failed, so every entry collected by ReadAsyncTask gets the
                // failure callback with the current user id, and then the screen closes. The wheel
                // was already hidden by ReadAsyncTask.onPostExecute.
                if (apiName.equalsIgnoreCase("update_read_delivery_message")) {

                    try {
                        for (int i = 0; i < threadIdAndLastMsgSendTimeCollectionList.size(); i++) {
                            LoggerFile.appendString("Read ThreadId at EditScreen on API Fail: " + threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList() + "\n");
                            new ChatMessageReceiverData().updateAllMessageAsReadFailureCallback(threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList(), EwpSession.getSharedInstance().getStringUserId());
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                    } catch (Exception ex) {
                        Log.e("Exception", "Exception" + EwpException.toString(ex.getStackTrace()));
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "onFailure: update_read_delivery_message: Exception:" + EwpException.toString(ex.getStackTrace()));
                    }
                } else if (apiName.equalsIgnoreCase("deleteThreadDataFromServer")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Other API names get the same failure callback for the collected threads,
                    // without closing the screen.
                    for (int i = 0; i < threadIdAndLastMsgSendTimeCollectionList.size(); i++) {
                        LoggerFile.appendString("Read ThreadId at EditScreen on API Fail: " + threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList() + "\n");
                        new ChatMessageReceiverData().updateAllMessageAsReadFailureCallback(threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList(), EwpSession.getSharedInstance().getStringUserId());
                    }
                }
            }
        } catch (EwpException e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "onFailure: deleteThreadDataFromServer: Exception:" + EwpException.toString(e.getStackTrace()));

        }
    }

    /**
     * Called on sync with the changed operations.
     *
     * @param data
     */
    @Override
    public void updateUI(Object data) {
        // Assumes the observer delivers an ArrayList of SyncOp. updateUIOnSync clears that same
        // list when it finishes.
        syncOpArrayList = (ArrayList<SyncOp>) data;
        updateUIOnSync(syncOpArrayList);
    }

    /**
     * Empty; present only to satisfy UpdateUICallback.
     */
    @Override
    public void updateProgress(String msg, String type, int numberOfDownloadedRecords) {

    }

    /**
     * Checks the synced operations and reloads the thread list when relevant data changed.
     */
    private void updateUIOnSync(ArrayList<SyncOp> syncOpArrayList) {
        // A null or empty batch changes nothing. Otherwise each op is bucketed, or sets flag when
        // it alone justifies a reload, and after the loop one reload runs if any trigger holds.
        if (syncOpArrayList != null && syncOpArrayList.size() != 0) {
            boolean flag = false;

            int size = syncOpArrayList.size();
            for (int i = 0; i < size; i++) {
                SyncOp syncOp = syncOpArrayList.get(i);
                String tableName = syncOp.getTableName();
                String opType = syncOp.getOpType();
                // Every chatmessage op is kept in msgList. Only an update falls through to set
                // flag; inserts and deletes reload the list only when a chatmessagereceiver insert
                // arrives in the same batch.
                if (tableName.equalsIgnoreCase("chatmessage")) {
                    msgList.add(syncOp);
                    if (!opType.equalsIgnoreCase("update")) {
                        continue;
                    }
                } else if (tableName.equalsIgnoreCase("chatmessagereceiver")) {
                    if (opType.equalsIgnoreCase("insert")) {
                        msgReceiverList.add(syncOp);
                    }
                    continue;
                } else if (tableName.equalsIgnoreCase("chatthread")) {
                    // A chatthread update is split by the stored type of that thread: a type of
                    // "5" goes to roomRenameSyncOp, anything else, including a failed lookup, goes
                    // to threadRenameSyncOp.
                    if (opType.equalsIgnoreCase("insert"))//For invoking the newly added threads
                    {
                        newlyAddedThreadList.add(syncOp);
                    } else if (opType.equalsIgnoreCase("update")) {
                        String threadType = null;
                        String threadId = syncOp.getPkValue();
                        try {
                            threadType = new ChatThreadData().getThreadTypeFRomThreadId(threadId);
                        } catch (EwpException e) {
                            e.printStackTrace();
                        }
                        if ("5".equalsIgnoreCase(threadType)) {
                            roomRenameSyncOp.add(syncOp);
                        } else {
                            threadRenameSyncOp.add(syncOp);
                        }
                    }
                    continue;
                } else if (tableName.equalsIgnoreCase("chatthumbnail")) {
                    msgThumbnailList.add(syncOp);
                    continue;
                } else if (syncOpArrayList.get(i).getTableName().equalsIgnoreCase("ChatRoom")
                        || syncOpArrayList.get(i).getTableName().equalsIgnoreCase("ChatRoomMember")) {

                    // Deletes on ChatRoom or ChatRoomMember count as removed members. A non-delete
                    // ChatRoom op sets flag only when its columns include SourceEntityId.
                    if (syncOp.getOpType().equalsIgnoreCase("Delete")) {
                        deletedMember.add(syncOp);
                    }
                    if (tableName.equalsIgnoreCase("ChatRoom") && !opType.equalsIgnoreCase("Delete")) {


                        if (syncOp.getColumnValues().containsKey("SourceEntityId")) {
                            flag = true;
                        }
                    }
                    continue;
                } else if (tableName.equalsIgnoreCase("syncchataction")) {

                    // ActionType "2" counts as a removed member. "3", "4", "5" and "7" fall
                    // through to set flag, and any other value is ignored.
                    String actionType = syncOp.getColumnValues().get("ActionType");
                    if (actionType.equalsIgnoreCase("2")) {
                        deletedMember.add(syncOp);
                        continue;
                    } else if (actionType.equalsIgnoreCase("3") || actionType.equalsIgnoreCase("4") ||
                            actionType.equalsIgnoreCase("5") || actionType.equalsIgnoreCase("7")) {

                    } else {
                        continue;
                    }
                } else if (tableName.equalsIgnoreCase("ChatMuteSetting")) {

                } else if (tableName.equalsIgnoreCase("pfthumbnail")) {

                } else if (tableName.equalsIgnoreCase("edemployee") && opType.equalsIgnoreCase("Update")) {

                } else {
                    continue;
                }
                flag = true;
            }


            // For example, a batch with one chatmessage insert and one chatmessagereceiver insert
            // reloads, but a batch with only the chatmessage insert does not.
            if ((msgReceiverList.size() > 0 && msgList.size() > 0)
                    || threadRenameSyncOp.size() > 0 || newlyAddedThreadList.size() > 0 || roomRenameSyncOp.size() > 0 || deletedMember.size() > 0
                    || flag) {
                threadList = new ArrayList<>();
                new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // The incoming list and the listed buckets are emptied so the next batch is judged on
            // its own ops.
            syncOpArrayList.clear();
            threadRenameSyncOp.clear();
            msgReceiverList.clear();
            msgThumbnailList.clear();
            msgList.clear();
            roomRenameSyncOp.clear();
            deletedMember.clear();
        }
    }

    /**
     * Set up in onResume with a null Handler and stored in Singleton. With no Handler,
     * ResultReceiver runs onReceiveResult on the thread that calls send.
     */
    class MyResultReceiver extends ResultReceiver {

        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, Bundle resultData) {
            try {
                // Code 100 reloads the whole list. Code 1001 carries a ThreadID whose unread count
                // is zeroed 1000 ms later through updateEditChatList.
                if (resultCode == 100) {
                    threadList = new ArrayList<>();
                    new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (resultCode == 1001) {
                    if (resultData != null) {
                        final String threadID = resultData.getString("ThreadID");
                        if (adapter != null) {
                            // new Handler() binds to the looper of the thread running
                            // onReceiveResult, and the delayed runnable runs there.
                            Handler threadHandler = new Handler();
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    List<ChatThreadQuickViewModel> chatThreadQuickViewModels = adapter.getAdapterList();
                                    if (chatThreadQuickViewModels != null) {
                                        updateEditChatList(chatThreadQuickViewModels, threadID);
                                    }
                                }
                            };
                            threadHandler.postDelayed(runnable, 1000L);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the full thread list off the UI thread and binds it on the UI thread. updateUIOnSync
     * and MyResultReceiver start new runs, so several may overlap.
     */
    public class AsyncGetThreadList extends AsyncTask<Void, Void, List<ChatThreadQuickViewModel>> {

        @Override
        protected List<ChatThreadQuickViewModel> doInBackground(Void... params) {
            List<ChatThreadQuickViewModel> chatList = null;
            try {
                // chatPaging is shared across runs, so these settings are set again on each run
                // before the query. Any exception leaves chatList null.
                chatPaging.setDirectionUpSide(false);
                chatPaging.setToRecord(-1);
                ChatThreadQuickViewDataService chatThreadDataService = new ChatThreadQuickViewDataService();
                chatList = chatThreadDataService.getAllRecordFromTop(chatPaging);
            } catch (Exception e) {
                Log.e("TAG", "Exception" + EwpException.toString(e.getStackTrace()));
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "GetThreadListFromDB: Exception " + EwpException.toString(e.getStackTrace()));
            }
            return chatList;
        }

        @Override
        protected void onPostExecute(List<ChatThreadQuickViewModel> chatThreadModels) {
            super.onPostExecute(chatThreadModels);
            // Hides the wheel shown in onCreate or by a read or delete. A null result becomes an
            // empty copy, which setAdapter turns into the no-data view.
            loading.setVisibility(View.GONE);
            if (threadList == null) {
                threadList = new ArrayList<ChatThreadQuickViewModel>();
            }
            // The rows are copied into a new list before sorting, so the returned list itself is
            // not reordered.
            List<ChatThreadQuickViewModel> tempsList = new ArrayList<>();
            if (chatThreadModels != null) {
                tempsList.addAll(chatThreadModels);
            }
            threadList = sortThreadList(tempsList);
            filterListAndSetAdapter(threadList);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still refers to this instance.
        if (editThreadActivity == this) {
            editThreadActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Refreshes one row when given a thread id. The first row whose id matches, ignoring case, is
     * refetched from the database for the current filter, replaced at the same index, and the list
     * is re-sorted and rebound. It does nothing if there is no adapter, no match, or no fetched
     * detail.
     */
    public void updateChaListFromMessageCenter(String threadIdFromMessageCenter) {
        if (adapter != null && adapter.getAdapterList().size() > 0) {
            List<ChatThreadQuickViewModel> chatThreadQuickViewModels = adapter.getAdapterList();
            for (int i = 0; i < chatThreadQuickViewModels.size(); i++) {
                if (threadIdFromMessageCenter.equalsIgnoreCase(chatThreadQuickViewModels.get(i).threadId)) {
                    //update at index with db
                    ChatThreadQuickViewDataService chatThreadQuickViewDataService = new ChatThreadQuickViewDataService();
                    List<ChatThreadQuickViewModel> chatThreadQuickViewModels1 = null;

                    try {
                        // This database query runs on the caller's thread.
                        chatThreadQuickViewModels1 = chatThreadQuickViewDataService.getThreadDetails(Utils.chatFilterByThreadIndex, threadIdFromMessageCenter);
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }
                    if (chatThreadQuickViewModels1 != null && chatThreadQuickViewModels1.size() > 0) {
                        if (i < chatThreadQuickViewModels.size()) {
                            chatThreadQuickViewModels.remove(i);
                            chatThreadQuickViewModels.add(i, chatThreadQuickViewModels1.get(0));
                            setAdapter(sortThreadList(chatThreadQuickViewModels));
                        }
                    }
                    break;
                }
            }
        }
    }

    //0- All Chat , 1-Direct Chat, 2- Chat Room, 3- Unread Chats, 4- Task Chat
    private void filterListAndSetAdapter(List<ChatThreadQuickViewModel> chatThreadQuickViewModels) {
        // Each case builds a new list, so the loaded list is never filtered in place; an unknown
        // index shows everything.
        switch (Utils.chatFilterByThreadIndex) {
            case 0:
                setAdapter(chatThreadQuickViewModels);
                break;
            case 1:
                List<ChatThreadQuickViewModel> directChatList = new ArrayList<>();
                for (ChatThreadQuickViewModel chatModel : chatThreadQuickViewModels) {
                    if (chatModel.threadType == ChatThreadType.ADHOC.getId()) {
                        directChatList.add(chatModel);
                    }
                }
                setAdapter(directChatList);
                break;
            case 2:
                List<ChatThreadQuickViewModel> chatRoomList = new ArrayList<>();
                for (ChatThreadQuickViewModel chatModel : chatThreadQuickViewModels) {
                    if (chatModel.threadType == ChatThreadType.CHATROOM.getId()) {
                        chatRoomList.add(chatModel);
                    }
                }
                setAdapter(chatRoomList);
                break;
            case 3:
                List<ChatThreadQuickViewModel> unreadChatList = new ArrayList<>();
                for (ChatThreadQuickViewModel chatModel : chatThreadQuickViewModels) {
                    // Assumes unreadCount parses as an integer. Threads with "0" are left out of
                    // the unread view.
                    if (Integer.parseInt(chatModel.unreadCount) > 0) {
                        unreadChatList.add(chatModel);
                    }
                }
                setAdapter(unreadChatList);
                break;

            case 4:
                List<ChatThreadQuickViewModel> tasksChatList = new ArrayList<>();
                for (ChatThreadQuickViewModel chatModel : chatThreadQuickViewModels) {
                    // A task chat is a chat room with a non-empty sourceEntityId whose
                    // sourceEntityType equals the NEW_TASK id as a string.
                    if (chatModel.threadType == ChatThreadType.CHATROOM.getId() &&
                            !TextUtils.isEmpty(chatModel.sourceEntityId) &&
                            chatModel.sourceEntityType.equalsIgnoreCase(String.valueOf(EDEntityType.NEW_TASK.getId()))) {
                        tasksChatList.add(chatModel);
                    }
                }
                setAdapter(tasksChatList);
                break;
            default:
                setAdapter(chatThreadQuickViewModels);
                break;
        }


    }

    /**
     * A non-empty list shows the list view. The adapter is created on the first non-empty list and
     * only given new data after that.
     */
    private void setAdapter(List<ChatThreadQuickViewModel> chatThreadModels) {
        if (chatThreadModels != null && chatThreadModels.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new ChatEditThreadListAdapter(ChatEditThreadActivity.this, chatThreadModels);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(chatThreadModels);
                adapter.notifyDataSetChanged();
            }

            // Drops selected threads that are no longer in the list. After a removal, i--
            // re-checks the element that shifted into that slot: with selection [A, B, C] and list
            // [A, C], B is removed at i=1, and i returns to 1 to check C.
            if (adapter.selectedThreadList != null && adapter.selectedThreadList.size() > 0) {
                for (int i = 0; i < adapter.selectedThreadList.size(); i++) {
                    if (!isItemAvailableInAdapterList(adapter.selectedThreadList.get(i).threadId)) {
                        adapter.selectedThreadList.remove(i);
                        i--;
                    }
                }
                checkForReadReadAllEnableDisable();
            } else {
                // With nothing selected, the read button resets to the enabled read-all label, and
                // delete is hidden or disabled by filter as in onCreate.
                readall.setEnabled(true);
                readall.setText(getString(R.string.ChatReadAllMob));
                readall.setTextColor(getResources().getColor(R.color.white));

                if (Utils.chatFilterByThreadIndex == 2 || Utils.chatFilterByThreadIndex == 4) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                    delete.setEnabled(false);
                    delete.setTextColor(getResources().getColor(R.color.darkGrey));
                }
            }
        } else {
            // An empty result resets any selection. Filters 1, 3 and 4 set their own no-data text,
            // and the other filters keep whatever text the view already has.
            if (adapter != null && adapter.selectedThreadList != null && adapter.selectedThreadList.size() > 0) {
                adapter.selectedThreadList = new ArrayList<>();
            }

            listView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            if (Utils.chatFilterByThreadIndex == 1) {
                noDataText.setText(getString(R.string.ChatNoChatMessage));
            } else if (Utils.chatFilterByThreadIndex == 3) {
                noDataText.setText(getString(R.string.ChatNoUnreadMessage));
            } else if (Utils.chatFilterByThreadIndex == 4) {
                noDataText.setText(getString(R.string.ChatNoTaskRooms));
            }
        }
    }

    /**
     * Always makes delete visible. It then enables it with white text or disables it with grey
     * text.
     */
    public void enableDisableDelete(boolean isEnableDisableDelete) {
        delete.setVisibility(View.VISIBLE);
        if (isEnableDisableDelete) {
            delete.setEnabled(true);
            delete.setTextColor(getResources().getColor(R.color.white));
        } else {
            delete.setEnabled(false);
            delete.setTextColor(getResources().getColor(R.color.darkGrey));
        }
    }

    /**
     * True when any thread in the given list has a non-empty unreadCount other than "0": counts
     * "0", "" and "3" give true. Callers pass the selected threads.
     */
    private boolean isUnreadCountAvailable(List<ChatThreadQuickViewModel> NotSelectedList) {
        boolean isAvailable = false;
        for (int i = 0; i < NotSelectedList.size(); i++) {
            if (!TextUtils.isEmpty(NotSelectedList.get(i).unreadCount) && !NotSelectedList.get(i).unreadCount.equals("0")) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Matches thread ids ignoring case. It returns false for an empty or null adapter list, and it
     * needs adapter to be non-null.
     */
    public boolean isItemAvailableInAdapterList(String threadId) {

        List<ChatThreadQuickViewModel> allListFromAdapter = adapter.getAdapterList();
        if (allListFromAdapter != null && allListFromAdapter.size() > 0) {
            for (int i = 0; i < allListFromAdapter.size(); i++) {
                if (allListFromAdapter.get(i).threadId.equalsIgnoreCase(threadId)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * With a selection, the read button shows the read label and is enabled only if some selected
     * thread is unread. Delete is hidden in filters 2 and 4, always enabled in filter 1, and in
     * filters 0 and 3 disabled if any selected thread is a chat room.
     */
    public void checkForReadReadAllEnableDisable() {
        if (adapter != null) {
            if (adapter.selectedThreadList != null && adapter.selectedThreadList.size() > 0) {//Single Select and unread select
                readall.setText(getString(R.string.ChatRead));
                if (isUnreadCountAvailable(adapter.selectedThreadList)) {
                    readall.setEnabled(true);
                    readall.setTextColor(getResources().getColor(R.color.white));
                } else {
                    readall.setEnabled(false);
                    readall.setTextColor(getResources().getColor(R.color.darkGrey));
                }

                if (Utils.chatFilterByThreadIndex == 2 || Utils.chatFilterByThreadIndex == 4) {
                    delete.setVisibility(View.GONE);
                } else if (Utils.chatFilterByThreadIndex == 0 || Utils.chatFilterByThreadIndex == 3) {
                    boolean enable = true;
                    if (adapter.selectedThreadList.size() != 0) {
                        for (int i = 0; i < adapter.selectedThreadList.size(); i++) {
                            if (adapter.selectedThreadList.get(i).threadType == ChatThreadType.CHATROOM.getId()) {
                                enable = false;
                            }
                        }
                    }
                    enableDisableDelete(enable);
                } else if (Utils.chatFilterByThreadIndex == 1) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setEnabled(true);
                    delete.setTextColor(getResources().getColor(R.color.white));
                }
            } else {//No selects
                // With no selection, read resets to read-all. Delete is hidden in filters 2 and 4
                // and disabled in filter 1, while filters 0 and 3 keep the delete state they
                // already had.
                readall.setEnabled(true);
                readall.setTextColor(getResources().getColor(R.color.white));
                readall.setText(getString(R.string.ChatReadAllMob));
                if (Utils.chatFilterByThreadIndex == 2 || Utils.chatFilterByThreadIndex == 4) {
                    delete.setVisibility(View.GONE);
                } else if (Utils.chatFilterByThreadIndex == 1) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setEnabled(false);
                    delete.setTextColor(getResources().getColor(R.color.darkGrey));
                }
            }
        }
    }

    /**
     * Zeroes the unread count of the first matching row and rebinds. It then zeroes the matching
     * selected entry too, so the button check below sees the new count and can disable Read.
     */
    private void updateEditChatList(List<ChatThreadQuickViewModel> chatThreadModel, String threadID) {
        for (int i = 0; i < chatThreadModel.size(); i++) {
            if (threadID.equalsIgnoreCase(chatThreadModel.get(i).threadId.toString())) {
                chatThreadModel.get(i).unreadCount = "0";
                setAdapter(chatThreadModel);
                break;
            }
        }


        if (adapter != null && adapter.selectedThreadList != null && adapter.selectedThreadList.size() > 0) {
            for (int i = 0; i < adapter.selectedThreadList.size(); i++) {

                if (threadID.equalsIgnoreCase(adapter.selectedThreadList.get(i).threadId.toString())) {
                    adapter.selectedThreadList.get(i).unreadCount = "0";
                    break;
                }
            }
        }
        checkForReadReadAllEnableDisable();

    }

    /**
     * Handles one selected thread per task, at the index passed to execute. Each onPreExecute
     * rebuilds readDeliveredMessageModel and updatedAt, so the request sent at the end carries the
     * last task's read time.
     */
    public class ReadAsyncTask extends AsyncTask<Integer, Void, Integer> {
        protected void onPreExecute() {
            super.onPreExecute();
            if (loading != null && !loading.isShown()) {
                loading.setVisibility(View.VISIBLE);
            }

            // Device UTC time is corrected through TimeMapper and formatted with
            // dateAsStringWithoutUTC. The model is a read confirmation for this user, device and
            // tenant.
            Date utcDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime()));
            updatedAt = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(utcDate);
            readDeliveredMessageModel = new ReadDeliveredMessageModel();
            readDeliveredMessageModel.setDeliveryDate("");
            readDeliveredMessageModel.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
            readDeliveredMessageModel.setMessageId("");
            readDeliveredMessageModel.setMessageType(ChatMessageType.READMESSAGECONFIRMATION.getId());
            readDeliveredMessageModel.setReadDate(updatedAt);
            readDeliveredMessageModel.setReceiverId(EwpSession.getSharedInstance().getStringUserId());
            readDeliveredMessageModel.setTenantId(EwpSession.getSharedInstance().getStringTenantId());

        }

        protected Integer doInBackground(Integer... indexes) {
            // A thread counts only when its trimmed unreadCount parses above zero. It is then
            // marked read locally and added to the shared entry list; threads with "0" or an empty
            // count are skipped.
            if (threadeditlist.size() > 0) {
                try {
                    if (!TextUtils.isEmpty(threadeditlist.get(indexes[0]).unreadCount)
                            && Integer.parseInt(threadeditlist.get(indexes[0]).unreadCount.trim()) > 0) {
                        new ChatMessageReceiverData().getUnreadCount(threadeditlist.get(indexes[0]).threadId);
                        new ChatMessageReceiverData().updateAllMessageAsRead(threadeditlist.get(indexes[0]).threadId, EwpSession.getSharedInstance().getStringUserId());
                        threadIdAndLastMsgSendTimeCollection = (new ReadDeliveredMessageModel()).new ThreadIdAndLastMsgSendTimeCollection();
                        threadIdAndLastMsgSendTimeCollection.setLastMsgSendDate(updatedAt);
                        threadIdAndLastMsgSendTimeCollection.setThreadidList(threadeditlist.get(indexes[0]).threadId);
                        threadIdAndLastMsgSendTimeCollectionList.add(threadIdAndLastMsgSendTimeCollection);
                    }
                } catch (EwpException e) {
                    Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatEditThreadActivity: " + "ReadAyncTask: doInBackground:  Exception:" + EwpException.toString(e.getStackTrace()));
                }
            }
            return indexes[0];
        }

        protected void onPostExecute(Integer current) {
            super.onPostExecute(current);
            // Chains the next index until the last one. With three selected threads whose unread
            // counts are "2", "0" and "5", tasks 0, 1 and 2 run and two entries are sent. An empty
            // selection runs one task that adds nothing, then goes straight to sending.
            if (current < threadeditlist.size() - 1) {
                new ReadAsyncTask().execute(current + 1);
            } else {
                readDeliveredMessageModel.setThreadIdAndLastMsgSendTimeCollectionList(threadIdAndLastMsgSendTimeCollectionList);
                // Sends every collected entry in one request, with this activity as the callback,
                // then hides the wheel and forces a sync.
                new ChatRoom().callUpdateReadDeliveryMessage(readDeliveredMessageModel, ChatEditThreadActivity.this);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                SyncHelperNew.getInstance().callForcefullySync();
            }
        }
    }

    /**
     * Sorts in place by updatedAt, newest first, and returns the same list. Nulls go last: values
     * later X, earlier Y and null give [X, Y, null]. Lists of zero or one element come back
     * untouched.
     */
    private List<ChatThreadQuickViewModel> sortThreadList(List<ChatThreadQuickViewModel> chatThreadModels) {
        if (chatThreadModels != null && chatThreadModels.size() > 1) {
            Collections.sort(chatThreadModels, new Comparator<ChatThreadQuickViewModel>() {

                public int compare(ChatThreadQuickViewModel o1, ChatThreadQuickViewModel o2) {
                    if (o2.getUpdatedAt() != null && o1.getUpdatedAt() != null) {
                        return o2.getUpdatedAt().compareTo(o1.getUpdatedAt());
                    } else if (o1.getUpdatedAt() == null && o2.getUpdatedAt() == null) {
                        return 0;
                    } else if (o1.getUpdatedAt() == null) {
                        return 1;
                    } else {
                        return -1;
                    }

                }
            });
        }
        return chatThreadModels;
    }

    /**
     * Registration with Notifier and the new receiver in Singleton happen on every resume, before
     * super.onResume().
     */
    @Override
    protected void onResume() {
        registerObserverForAutoRefresh();
        resultReceiver = new MyResultReceiver(null);
        Singleton.setResultReceiver(resultReceiver);
        super.onResume();
    }

}
