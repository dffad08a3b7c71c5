/*
 * Lets the user pick one or more active chat threads to forward a single chat message to. A
 * background task reads threads from the local database, keeps only active ones, sorts them newest
 * first and shows them in a list that can be searched by thread name. Choosing one thread opens
 * that thread's message screen with the message attached as an extra. Choosing several starts
 * ForwardChatMessageIntentService, which stores a local copy of the message per thread and sends
 * one combined forward request. The activity and the service share the selection, the message and
 * the generated message ids through static fields, so onCreate must fill them before the service
 * runs.
 */
package com.galnelia.bizchat.chat;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.data.ChatMessageReceiverData;
import com.galnelia.bizchat.chatbackend.data.ChatThumbnailData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadQuickViewDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThumbnailDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.model.AddSentForwardMessageResponseModel;
import com.galnelia.bizchat.chatbackend.model.AddSentMessageResponseModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ReadDeliveredMessageModel;
import com.galnelia.bizchat.chatbackend.model.ThumbnailDetailModel;
import com.galnelia.bizchat.chatbackend.utils.ChatPaging;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.mentionbackend.data.MentionData;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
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
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.MessageType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The touch listener is attached to the search field only while it has text, so that a tap on its
 * clear icon empties it. The database observer callback, updateUI, does nothing.
 */
public class ChatForwardActivity extends BaseAppCompatActivity implements  View.OnTouchListener, UpdateUICallback {
    /**
     * Static so the service can read the selection on its own thread after this activity has
     * finished. onCreate replaces it with a new empty list, and list taps add and remove entries
     * by thread id.
     */
    private static ArrayList<ChatThreadQuickViewModel> selectedForwardChatList;
    /**
     * Holds the ids generated for each local copy of the forwarded message.
     * forwardToMultipleThreads replaces it on every call, and the ForwardMessage callbacks compare
     * the server reply against it to mark each copy as sent or failed.
     */
    private static ArrayList<String> forwardedMessageIdList = new ArrayList<>();
    /**
     * Only its upward direction flag is set, to false, when threads are loaded.
     */
    private ChatPaging chatPaging;
    private TextView noDataText, tvNoChatThread;

    ImageButton addMessage;
    ListView mListView;
    ProgressWheel loading;
    private EditText mSearchView;

    public LinearLayout searchWidgetLayout;
    private ImageView searchBackPress, imgSearchDone;
    /**
     * Sorted list of active threads. It is the full list shown when no search text is set, and the
     * source the filter searches.
     */
    public List<ChatThreadQuickViewModel> allChatList;
    /**
     * Raw result of the database query, inactive threads included. It is filtered into
     * allChatList.
     */
    private List<ChatThreadQuickViewModel> chatThreadMessageModelList;

    private ChatForwardListAdapter chatAdapter;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at the instance being
     * destroyed.
     */
    public static ChatForwardActivity chatForwardActivity;
    /**
     * The message being forwarded, read from the launching intent. It stays null when the extra is
     * absent, and then the service forwards nothing.
     */
    static ChatMessageModel forwardChatMessageModel;

    /**
     * Created in processForwardMessages and passed as the request callback in
     * forwardToMultipleThreads. The forward results therefore arrive on this stored instance.
     */
    private static ForwardChatMessageIntentService intentService;

    /**
     * Assigned only on the KitKat path. searchIconPressed uses it only under the same version
     * check.
     */
    LinearLayout linearLayout = null;
    /**
     * Table and operation names handed to the database observer in registerObserverForAutoRefresh.
     */
    private ArrayList<String> tableNameList = null, opTypeList = null;
    public static int index=0;


    /* Stores a copy of the message in every selected thread and sends one forward request for all of them */
    private static void forwardToMultipleThreads(ArrayList<ChatThreadQuickViewModel> threadList, ChatMessageModel chatMessageModel) {
        // One request covers every target thread. The source message id and its creation time are
        // set once here, and a per-thread entry is added for each selected thread in the loop
        // below.
        ChatMessageForwardReqModel forwardReqModel = new ChatMessageForwardReqModel();
        forwardReqModel.setSourceMessageId(chatMessageModel.getChatMessageId());
        forwardReqModel.setSendTime(Utils.stringFromDate(chatMessageModel.getCreatedAt()));
        if (chatMessageModel.getChatThumbnail() != null) {
            String sourceDocumentId = chatMessageModel.getChatThumbnail().getDocumentId();
            // When the thumbnail has no usable document id (empty or equal to
            // Utils.emptyUUIDString()), it is looked up through the thumbnail id. If the lookup
            // throws, the error is printed and the original value is sent.
            if (TextUtils.isEmpty(sourceDocumentId) || sourceDocumentId.equalsIgnoreCase(Utils.emptyUUIDString())) {
                try {
                    sourceDocumentId = new ChatThumbnailData().getDocumentIdFromThumbNailId(chatMessageModel.getChatThumbnail().getThumbnailId());
                } catch (EwpException e) {
                    e.printStackTrace();
                }
            }
            forwardReqModel.setDocumentId(sourceDocumentId);
            // UUID.fromString throws IllegalArgumentException for a thumbnail id that is not in
            // UUID form. Nothing here catches it, so it would end the call before any thread is
            // handled.
            forwardReqModel.setThumbnailId(UUID.fromString(chatMessageModel.getChatThumbnail().getThumbnailId()));
        }
        List<ForwardMessageThreadReqModel> threadReqModelList = new ArrayList<>();
        // A fresh list per forward makes the callbacks judge only the copies created by this call.
        forwardedMessageIdList = new ArrayList<>();
        // Declared outside the loop. Every thread gets the same message, so the preview JSON built
        // in the first pass is also used in later passes.
        String urlPreviewText = "";
        int listSize = threadList.size();
        // Each pass creates its own ids and local rows. Exceptions are caught inside the pass, so
        // a failure for one thread does not stop the remaining threads.
        for (int i = 0; i < listSize; i++) {
            ForwardMessageThreadReqModel threadReqModel = new ForwardMessageThreadReqModel();
            final String threadId = threadList.get(i).threadId;
            // Only the CHAT type takes the text path. Every other message type is treated as an
            // attachment and needs a thumbnail.
            if (chatMessageModel.messageType == ChatMessageType.CHAT.getId()) {
                //text message
                final String message = chatMessageModel.isMention() ? chatMessageModel.getMessageSearchText().trim() : chatMessageModel.getMessage().trim();
                // A URL preview is rebuilt from the source message into a UrlPreviewJson. The
                // message URL is used for both the input and output URL, and the object is
                // serialized with Gson for storage with the local copy.
                if (chatMessageModel.isUrlPreview()) {
                    UrlPreviewJson urlPreviewJson = new UrlPreviewJson();
                    urlPreviewJson.setDescription(chatMessageModel.getUrlPreviewDescription());
                    urlPreviewJson.setImage(chatMessageModel.getUrlPreviewImage());
                    urlPreviewJson.setInputUrl(chatMessageModel.getUrl());
                    urlPreviewJson.setOutputUrl(chatMessageModel.getUrl());
                    urlPreviewJson.setRedirectUrl(chatMessageModel.getRedirectUrl());
                    urlPreviewJson.setTitle(chatMessageModel.getUrlPreviewTitle());
                    urlPreviewText = new Gson().toJson(urlPreviewJson, UrlPreviewJson.class);
                }
                try {
                    // The same two random ids go into the request entry and the local row. This
                    // lets a server reply that carries the message id update exactly this copy.
                    final String chatMessageId = UUID.randomUUID().toString();
                    final String chatMessageReceiverId = UUID.randomUUID().toString();
                    threadReqModel.setTargetMessageId(chatMessageId);
                    threadReqModel.setChatMessageReceiverId(chatMessageReceiverId);
                    threadReqModel.setThreadId(threadId);
                    // The integer thread type is sent as text, so a type of 2 becomes "2".
                    threadReqModel.setThreadType("" + threadList.get(i).threadType);
                    threadReqModelList.add(threadReqModel);
                    forwardedMessageIdList.add(chatMessageId);
                    // The stored send time is the device UTC clock corrected by TimeMapper, not
                    // the raw device time.
                    TimeMapper timeMapper = TimeMapper.getInstance(ContextHelper.getContext());
                    long deviceUTCTime = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime();
                    final Date accurateUTCDate = timeMapper.getAccurateUTCTimeFromDeviceTime(new Date(deviceUTCTime));
                    ChatMessageStatus chatMsgStatus = ChatMessageStatus.INPROGRESS;
                    // With no network the copy is saved as FAIL straight away, but its entry stays
                    // in the request that is sent after the loop.
                    if (!NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        chatMsgStatus = ChatMessageStatus.FAIL;
                    }
                    final ChatMessageStatus finalChatMsgStatus = chatMsgStatus;
                    final String finalUrlPreviewText = urlPreviewText;
                    // The local insert runs before the request is sent, so the row exists when
                    // the response arrives.
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // run() is called directly, so the insert happens synchronously on
                                // the current thread, not on a new one. The preview flag is 1 when
                                // preview JSON exists and 0 otherwise.
                                new ChatMessageData().insertSendMessageData(message, threadId, chatMessageId, chatMessageReceiverId, MessageType.MESSAGE.getId(), accurateUTCDate, finalChatMsgStatus, "", "", false, finalUrlPreviewText, !TextUtils.isEmpty(finalUrlPreviewText) ? 1 : 0, null, 0);
                            } catch (EwpException e) {
                                e.printStackTrace();
                            }
                        }
                    }.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatGroupMessageThread: onCreate: setOnClickListener: Inside: Exception: " + EwpException.toString(e.getStackTrace()));
                }
            } else {
                //attachment message
                try {
                    // The source file is found from the source thumbnail id and the document file
                    // name inside the chat directory.
                    String originalFilePath = com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_CHAT, chatMessageModel.getChatThumbnail().getThumbnailId(), chatMessageModel.getChatThumbnail().getDocumentFileName());
                    String filePath = new File(originalFilePath).toString();
                    final String message = chatMessageModel.getChatThumbnail().getDocumentFileName();
                    // The extension is the text after the last dot, so "report.final.pdf" gives
                    // "pdf". A name with no dot yields the whole name.
                    String[] docName = message.split("\\.");
                    final String fileExtension = docName[docName.length - 1];
                    // The size comes from the file on disk, parsed into a double for the thumbnail
                    // row.
                    final double fileSize = Double.valueOf(AttachmentUtil.getFileSizeFromPath(filePath));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds, BitmapFactory reads only the dimensions and
                    // allocates no bitmap. A file it cannot decode leaves both values at -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    double height = options.outHeight;
                    double width = options.outWidth;
                    // For a video the dimensions come from a generated thumbnail frame. If no
                    // frame can be made, the bounds values read above are kept.
                    if (com.galnelia.bizchat.utils.Utils.getMediaTypeByFileName(filePath) == MediaType.VIDEO) {
                        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, 2);
                        if (videoThumbnail != null) {
                            height = videoThumbnail.getHeight();
                            width = videoThumbnail.getWidth();
                        }
                    }
                    final double finalHeight = height;
                    final double finalWidth = width;
                    // Each target gets four new ids: message, receiver, document and thumbnail.
                    // The new document and thumbnail ids are sent in the request entry so the
                    // server copy can be matched with the local one.
                    final String chatMessageId = UUID.randomUUID().toString();
                    final String chatMessageReceiverId = UUID.randomUUID().toString();
                    final String documentId = UUID.randomUUID().toString();
                    final String chatThumbnailId = UUID.randomUUID().toString();
                    threadReqModel.setTargetMessageId(chatMessageId);
                    threadReqModel.setChatMessageReceiverId(chatMessageReceiverId);
                    threadReqModel.setThreadId(threadId);
                    threadReqModel.setThreadType("" + threadList.get(i).threadType);
                    threadReqModel.setDocumentId(documentId);
                    threadReqModel.setThumbnailId(UUID.fromString(chatThumbnailId));
                    threadReqModelList.add(threadReqModel);
                    forwardedMessageIdList.add(chatMessageId);
                    // The file is handed on with the new thumbnail id, the same id stored in the
                    // thumbnail row below. getOriginalFilePath builds paths from a thumbnail id
                    // and file name, so this keeps the copy findable under its own id.
                    com.galnelia.bizchat.utils.Utils.moveImageToTargetDirectory(com.galnelia.bizchat.utils.Utils.DIR_CHAT, filePath, message, chatThumbnailId);
                    TimeMapper timeMapper = TimeMapper.getInstance(ContextHelper.getContext());
                    long deviceUTCTime = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime();
                    final Date accurateUTCDate = timeMapper.getAccurateUTCTimeFromDeviceTime(new Date(deviceUTCTime));
                    // The thumbnail row stores the corrected time as a string without the UTC
                    // marker, while the message row gets the Date itself.
                    final String accurateDateString = Utils.dateAsStringWithoutUTC(accurateUTCDate);
                    ChatMessageStatus chatMsgStatus = ChatMessageStatus.INPROGRESS;
                    if (!NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        chatMsgStatus = ChatMessageStatus.FAIL;
                    }
                    final ChatMessageStatus finalChatMsgStatus = chatMsgStatus;
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // For an attachment the message text is the document file name,
                                // and the type is ATTACHMENT rather than a text message type.
                                new ChatMessageData().insertSendMessageData(message, threadId, chatMessageId, chatMessageReceiverId, ChatMessageType.ATTACHMENT.getId(), accurateUTCDate, finalChatMsgStatus, "", "", false, null, 0, null, 0);
                            } catch (EwpException e) {
                                e.printStackTrace();
                            }
                        }
                    }.run();
                    // The message insert and the thumbnail insert run before the request is sent,
                    // so both rows exist when the response arrives.
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Height and width are stored as text of doubles, for example
                                // 480.0 becomes "480.0". Duration is fixed at "0.0", and the media
                                // type id is derived from the file name.
                                new ChatThumbnailDataService().insertIntoChatThumbnail(chatThumbnailId, chatMessageId, threadId, message, fileExtension, Double.toString(fileSize), "" + finalHeight, "" + finalWidth, "0.0", message, "" + com.galnelia.bizchat.utils.Utils.getMediaTypeByFileName(message).getId(), accurateDateString, EwpSession.getSharedInstance().getStringUserId(), documentId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatGroupMessageThread: onCreate: Share Via Connect: outSide: Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        }
        // Entries are attached only after the loop, so a thread whose pass failed before its entry
        // was added is not in the request.
        forwardReqModel.setForwardMessageThreadReqModelList(threadReqModelList);
        // A single call sends all targets. Its result reaches onSuccess or onFailure of the stored
        // service instance under the name "ForwardMessage".
        new ChatRoom().callMultipleThreadForwardApi(forwardReqModel, intentService);
    }

    /**
     * Runs after onCreate, so mSearchView has already been found in initiateView when the watcher
     * is attached.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        mSearchView.addTextChangedListener(filterTextWatcher);
        super.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareviaconnect);


        // Only on KitKat is the status bar view tinted with the primary dark color. On every other
        // version it is hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            linearLayout = (LinearLayout) findViewById(R.id.frame_layout);
            com.galnelia.bizchat.utils.Utils.setStatusBarColor(this,
                    findViewById(R.id.statusbar), this.getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }

        // A ResultReceiver built with a null handler delivers results on whichever thread sends
        // them.
        Singleton.setResultReceiver(new MessageResultReceiver(null));

        // Registers for insert, delete and update on the chatmessage table. Notifications go to
        // updateUI.
        registerObserverForAutoRefresh();

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.ChatForward)));
        // Static self-reference, cleared in onDestroy.
        chatForwardActivity = ChatForwardActivity.this;

        // Clearing the shared selection and message on every launch stops a previous screen's
        // choices from being forwarded by the service.
        selectedForwardChatList = new ArrayList<>();
        forwardChatMessageModel = null;

        // Accepted only as a serializable extra under "forwardChatMessageModel".
        if (getIntent().hasExtra("forwardChatMessageModel"))
            forwardChatMessageModel = (ChatMessageModel) getIntent().getSerializableExtra("forwardChatMessageModel");
        // Must come before the load task starts, because onPreExecute uses the loading wheel and
        // GetThreadListFromDB uses chatPaging, both created here.
        initiateView();

        allChatList = new ArrayList<>();
        chatThreadMessageModelList = new ArrayList<>();
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new AsyncGetThreadList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // A stream shared into this screen is kept in Singleton. Leaving through home, back or a
        // multi-thread forward clears it again.
        saveUriFromSendIntent();

        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBackPressed();
            }
        });
    }
    /**
     * Builds the table and operation lists and registers this activity with Notifier for changes
     * to chat messages.
     */
    private void registerObserverForAutoRefresh() {
        tableNameList = new ArrayList<>();
        tableNameList.add("chatmessage");
        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        // Passes the activity, the class name as its key, false and the POST trigger type together
        // with the two lists.
        Notifier.register(new DatabaseObserverInfo(this,
                tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST));
    }

    /* Hides the keyboard on search back pressed and the action bar is shown again and also clears the search text */
    private void searchBackPressed() {
        // The "no results" text belongs to an active search, so it is hidden as the search closes.
        if (noDataText != null)
            noDataText.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            linearLayout = (LinearLayout) findViewById(R.id.frame_layout);
            com.galnelia.bizchat.utils.Utils.setStatusBarColor(this,
                    findViewById(R.id.statusbar), this.getResources().getColor(R.color.colorPrimaryDark), true);

        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        com.galnelia.bizchat.utils.Utils.hideSoftKeyboard(this, mSearchView);
        com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().show();
        // Clearing the text fires the watcher while the search bar is still visible. The filter
        // then runs with empty text, which restores the full list. Hiding the bar first would make
        // the watcher skip the filter and leave the filtered list on screen.
        mSearchView.setText("");
        // Shows only the leading search icon, removing the clear icon the watcher adds for
        // non-empty text.
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
        searchWidgetLayout.setVisibility(LinearLayout.GONE);

    }

    /* Hides the action bar and opens the search bar to go with search */

    private void searchIconPressed() {
        // On KitKat the root layout loses its margins and the status bar tint is turned off while
        // searching. linearLayout was set on this same version path in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams paramsss = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramsss.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(paramsss);
            com.galnelia.bizchat.utils.Utils.setStatusBarColor(this,
                    findViewById(R.id.statusbar), this.getResources().getColor(R.color.colorPrimaryDark), false);
        }
        // The action bar is hidden and the search bar shown in its place with the keyboard open.
        // Back or the search back arrow reverses this in searchBackPressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(LinearLayout.VISIBLE);
        com.galnelia.bizchat.utils.Utils.showSoftKeyboard(this, mSearchView);
        com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
    }

    /**
     * Finds the views and sets the click handlers. onCreate calls it before loading threads.
     */
    public void initiateView() {
        // Resets the static cache list held by ChatThreadQuickViewDataService.
        ChatThreadQuickViewDataService.backEndCacheChatList = new ArrayList<>();
        chatPaging = new ChatPaging();

        noDataText = (TextView) findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);

        tvNoChatThread = (TextView) findViewById(R.id.tvNoChatThread);
        tvNoChatThread.setTypeface(EdApplication.HELVETICA_NEUE);
        mListView = (ListView) findViewById(R.id.lvAllChatList);
        addMessage = (ImageButton) findViewById(R.id.imgbtnAddMsg);

        //for search Layout
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        // Search starts hidden and is opened only from the search menu item.
        searchWidgetLayout.setVisibility(LinearLayout.GONE);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        mSearchView.setHint(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
        imgSearchDone = (ImageView) findViewById(R.id.img_Done);
        // The done icon inside the search bar runs the same forward as the done menu item, so the
        // user can forward without closing the search.
        imgSearchDone.setVisibility(View.VISIBLE);
        imgSearchDone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                processForwardMessages();
                                            }
                                        });
        // Opens the contact picker to start a new chat, passing this class name as the source and
        // the message when one is set.
        addMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the loading flag and the selected tab in shared state before leaving.
                Singleton.setIsLoadingVisible(false);
                EwpSession.getSharedInstance().setSelectedTab("");
                Intent intent = new Intent(ChatForwardActivity.this, ChatSelectContactNewActivity.class);
                intent.putExtra("fromWhere",ChatForwardActivity.class.getSimpleName());
                if(forwardChatMessageModel!=null) {
                    intent.putExtra("forwardChatMessageModel", forwardChatMessageModel);
                }
                startActivity(intent);
            }
        });

        // A tap toggles the thread in the selection. Membership is decided by case-insensitive
        // thread id, not by object identity.
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChatThreadQuickViewModel quickViewModel = (ChatThreadQuickViewModel) adapterView.getItemAtPosition(i);
                if(isItemSelected(quickViewModel.threadId)){

                    if (selectedForwardChatList != null && selectedForwardChatList.size() > 0) {

                        // Removes entries whose id matches the tapped thread.
                        for (int j = 0; j < selectedForwardChatList.size(); j++) {
                            if (quickViewModel.threadId.equalsIgnoreCase(selectedForwardChatList.get(j).threadId))
                                selectedForwardChatList.remove(j);
                        }

                    }
                }else{


                    // Unselected threads are appended, so the selection keeps tap order.
                    selectedForwardChatList.add(quickViewModel);

                }

                // The adapter is given the same list object, then redrawn so the selection marks
                // update.
                chatAdapter.setSelectedData(selectedForwardChatList);
                chatAdapter.notifyDataSetChanged();
            }
        });
        loading = (ProgressWheel) findViewById(R.id.loading);
        // Also stored in a static on the utility class, so other code can reach this wheel.
        com.galnelia.bizchat.utils.Utils.chatFragmentLoading = loading;
    }

    /**
     * Linear scan comparing thread ids case-insensitively. A null or empty selection returns
     * false.
     */
    public boolean isItemSelected(String threadId){

        if (selectedForwardChatList != null && selectedForwardChatList.size() > 0) {
            for (int i = 0; i < selectedForwardChatList.size(); i++) {
                if (selectedForwardChatList.get(i).threadId.equalsIgnoreCase(threadId))
                    return true;
            }
        }
        return false;
    }
    /**
     * Opens the chosen thread's message screen with the message to forward, then finishes this
     * activity. Any exception is only printed.
     */
    private void callMessageCenterForForward(ChatThreadQuickViewModel chatThreadQuickViewModel) {
        try {
            String thread_display_name=chatThreadQuickViewModel.threadName;


            String sender_display_name = chatThreadQuickViewModel.senderName;
            int thread_type = chatThreadQuickViewModel.threadType;
            String thread_id = chatThreadQuickViewModel.threadId;
            boolean is_active = chatThreadQuickViewModel.active;
            boolean is_one_to_one = chatThreadQuickViewModel.oneToOneChat;
            String new_msg_pos = chatThreadQuickViewModel.unreadCount;
            boolean is_custom = chatThreadQuickViewModel.isCustomThreadName;
            String chatRoomId = chatThreadQuickViewModel.chatRoomId;
            String SourceEntityId = chatThreadQuickViewModel.sourceEntityId;
            String SourceEntityType = chatThreadQuickViewModel.sourceEntityType;

            // One-to-one threads without a custom name get their display name from
            // ChatUtils.getThreadDisplayName. The checks below can still replace it.
            if (is_one_to_one && !is_custom) {
               thread_display_name = ChatUtils.getThreadDisplayName(thread_display_name);
            }

            //for isCustom=true, display thread name, else if thread_display_name is empty, display system_thread_name
            if (is_custom)
                thread_display_name = chatThreadQuickViewModel.threadName;
            else if (TextUtils.isEmpty(thread_display_name))
                thread_display_name = chatThreadQuickViewModel.systemThreadName;

            // start new activity
            Intent intent = new Intent(ChatForwardActivity.this, ChatGroupMessageThread.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing ChatGroupMessageThread in the task is
            // brought forward and the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ThreadName", thread_display_name);
            intent.putExtra("ThreadType", thread_type);
            intent.putExtra("ThreadID", thread_id);
            intent.putExtra("IsActive", is_active);
            intent.putExtra("IsOneToOne", is_one_to_one);
            intent.putExtra("IsCustom", is_custom);
            intent.putExtra("NewMsgPos", new_msg_pos);
            intent.putExtra("FROM", "ChatForwardActivity");
            intent.putExtra("ChatRoomId", chatRoomId);
            intent.putExtra("SourceEntityType", SourceEntityType);
            intent.putExtra("SourceEntityId", SourceEntityId);
            // The thread screen receives the message as an extra and is the one that sends it.
            if(forwardChatMessageModel!=null) {
                intent.putExtra("forwardChatMessageModel", forwardChatMessageModel);
            }
            Singleton.setActive(is_active);
            startActivity(intent);
            // Finishing here keeps Back from returning to this picker. Callers continue running
            // after it returns.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread because it is called both from filter results and from the load task.
     * The first call creates and attaches the adapter, and later calls only swap its data.
     */
    private void setChatMainThreadAdapter(final List<ChatThreadQuickViewModel> chatDataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Reusing the adapter keeps the list attached while filtered and full lists
                // replace each other.
                if (chatAdapter != null) {
                    chatAdapter.setData(chatDataList);
                    chatAdapter.notifyDataSetChanged();

                } else {


                    chatAdapter = new ChatForwardListAdapter(ChatForwardActivity.this, chatDataList);
                    chatAdapter.setData(chatDataList);
                    mListView.setAdapter(chatAdapter);
                }

            }
        });
    }

    /**
     * Loads, filters and sorts threads off the UI thread, then shows the list or the empty
     * message.
     */
    public class AsyncGetThreadList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // GetThreadListFromDB returns a new list of only active threads. Sorting here keeps
            // the ordering work off the UI thread as well.
            allChatList = GetThreadListFromDB();
            sortListByUpdatedDate();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loading.setVisibility(View.GONE);
            // With no threads the adapter is never created, so chatAdapter stays null and the text
            // watcher does no filtering.
            if (allChatList != null) {
                if (allChatList.size() > 0) {
                    setChatMainThreadAdapter(allChatList);
                    noDataText.setVisibility(View.GONE);

                }

                // No threads shows the "no chat" message and hides the list. Otherwise the list is
                // shown.
                if (allChatList.size() == 0) {
                    tvNoChatThread.setVisibility(View.VISIBLE);
                    tvNoChatThread.setText(getString(R.string.ChatNoChatMessage));
                    mListView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Orders threads newest first by updatedAt, with threads lacking a date at the end. Errors
     * during sorting are logged and the list keeps its order.
     */
    private void sortListByUpdatedDate() {
        try {
            if (allChatList != null && allChatList.size() > 1) {
                // For updatedAt values 5, null and 9, the result is 9, 5, null.
                Collections.sort(allChatList, new Comparator<ChatThreadQuickViewModel>() {
                    @Override
                    public int compare(ChatThreadQuickViewModel o1, ChatThreadQuickViewModel o2) {
                        if (o2.getUpdatedAt() != null && o1.getUpdatedAt() != null) {
                            return o2.getUpdatedAt().compareTo(o1.getUpdatedAt());
                        }
                        // o1 has no date: 0 when o2 has none either, otherwise 1, so o1 goes after
                        // o2.
                        if (o1.getUpdatedAt() == null) {
                            return o2.getUpdatedAt() == null ? 0 : 1;
                        }
                        // Reached only when o1 has a date and o2 has none, so o1 comes first.
                        return -1;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ShareViaConnectThreadFragment: AsyncGetThreadList: sortListByUpdatedDate:doInBackground: Collections.sort: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Filtering runs only after text changes are complete. It needs an adapter and a visible
     * search bar, which stops the text reset in searchBackPressed from filtering after the bar is
     * hidden.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String oldText = s.toString().trim();
            if (chatAdapter != null) {
                // Trimmed text is passed, so "  team " searches for "team".
                if (oldText != null && searchWidgetLayout.isShown()) {
                    chatAdapter.getFilter().filter(oldText);
                }
            }
            // Non-empty text adds a clear icon on the right and attaches onTouch to handle taps on
            // it. Empty text removes both.
            if (!"".equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                mSearchView.setOnTouchListener(ChatForwardActivity.this);
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    /**
     * Matches thread names against the search text, ignoring case.
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterstring) {
            // The text is trimmed, runs of spaces are collapsed to one and it is lowercased in the
            // default locale, so "  Team   A " becomes "team a".
            String string = filterstring.toString().trim();
            string = string.replaceAll(" +", " ");
            string = string.toLowerCase(Locale.getDefault());
            FilterResults fresults = new FilterResults();


            // The test uses the raw text length. Spaces-only input such as "   " passes it,
            // becomes an empty string and so matches every thread. Truly empty text leaves values
            // null.
            if (filterstring != null && filterstring.toString().length() > 0) {
                List<ChatThreadQuickViewModel> filteredThreadList = new ArrayList<>();
                // Holds this filter's own lock while reading allChatList.
                synchronized (this) {
                    for (ChatThreadQuickViewModel filteredList : allChatList) {

                        if (filteredList.threadName.toLowerCase(Locale.getDefault()).contains(string)) {
                            filteredThreadList.add(filteredList);
                        }
                    }
                    fresults.count = filteredThreadList.size();
                    fresults.values = filteredThreadList;
                }
            }
            return fresults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Null values (empty search) restore the full list. An empty result shows the "no
            // results" text, and any other result replaces the shown list.
            List<ChatThreadQuickViewModel> filteredThreadList = (ArrayList<ChatThreadQuickViewModel>) results.values;
            if (results.values != null) {

                if (filteredThreadList != null && filteredThreadList.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
                setChatMainThreadAdapter(filteredThreadList);
            } else {
                setChatMainThreadAdapter(allChatList);
                noDataText.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Attached to the search field only while it has text.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (v.getId()) {
            case R.id.search_view:
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the compound drawables is the right-hand clear icon. A release at
                    // or beyond the right edge minus the icon width clears the text; for example,
                    // a right edge of 1000 and an icon width of 48 means x ≥ 952.
                    if (e.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width())) {
                        mSearchView.setText("");
                        // hide cross drawable
                        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);

                        // Returning true consumes the release, so the field does not also handle
                        // it as a normal tap.
                        return true;
                    } else {
                        com.galnelia.bizchat.utils.Utils.showSoftKeyboard(ChatForwardActivity.this, mSearchView);
                        return false;
                    }
                }
                return false;
            // Touches on any other view only hide the keyboard and are not consumed.
            default:
                if (mSearchView != null) {
                    com.galnelia.bizchat.utils.Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
                }
                return false;
        }
    }

    /**
     * Runs on the load task's thread. If the query throws, the error is logged and the list from
     * the previous load is filtered instead, which in onCreate starts empty.
     */
    public List<ChatThreadQuickViewModel> GetThreadListFromDB()  {
        try {
            //Get the thread list for forwarding from Chat-db
            ChatThreadQuickViewDataService chatThreadQuickViewDataService = new ChatThreadQuickViewDataService();

            // Sets the paging direction flag to false before querying.
            chatPaging.setDirectionUpSide(false);

            // Replaces the shared raw list read below.
            chatThreadMessageModelList =  chatThreadQuickViewDataService.getThreadListForForward();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerFile.appendString("BlankThreadCenter: " + e.getMessage());
        }

        final List<ChatThreadQuickViewModel> finalChatThreadMessageModelList = new ArrayList<>();


        /*Only active threads can be forwarded to*/
        if (chatThreadMessageModelList != null && chatThreadMessageModelList.size() > 0) {
            for (int i = 0; i < chatThreadMessageModelList.size(); i++) {
                // Only threads with active true are kept.
                if(chatThreadMessageModelList.get(i).active) {
                    finalChatThreadMessageModelList.add(chatThreadMessageModelList.get(i));
                }
            }
        }
        // Logs the sizes before and after the active filter.
        Log.i("ChatForwardActivity", "Inside chatThreadMessageModelList size  " + chatThreadMessageModelList.size());
        Log.i("ChatForwardActivity", "Inside finalChatThreadMessageModelList size  " + finalChatThreadMessageModelList.size());
        return finalChatThreadMessageModelList;
    }

    /**
     * Inflates the recipient menu, which holds the search and done items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recipient, menu);
        return true;
    }

    /**
     * The search item falls through to the superclass. Home and done are consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Leaving through home clears the shared stream URI and the source thread id, as Back
            // does.
            case android.R.id.home:
                Singleton.setIntenturi(null);
                Singleton.setSourceForwardThreadId(Utils.emptyUUIDString());
                finish();
                return true;
            // Clearing the text first makes the search start from the full list.
            case R.id.action_search:
                mSearchView.setText("");   //clear text before searching for forward
                searchIconPressed();
                break;
            case R.id.add_contact_done:
                processForwardMessages();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No selection does nothing. One thread opens that thread's screen. Two or more open the
     * source thread if it is selected, then start the forwarding service for the others and
     * finish.
     */
    private void processForwardMessages() {
        if (selectedForwardChatList != null && selectedForwardChatList.size() > 0) {

            if (selectedForwardChatList.size() == 1) //forward message to single thread
            {
                // With a single target the message is not sent from here. The thread screen
                // receives it as an extra.
                callMessageCenterForForward(selectedForwardChatList.get(0));

            } else if (selectedForwardChatList != null && selectedForwardChatList.size() > 1) { //forward message to multi threads
                // Only the first selected thread that matches the source thread id is handled. It
                // is opened directly and removed from the shared list so the service does not also
                // forward to it.
                for (int i = 0; i < selectedForwardChatList.size(); i++) {
                    if (selectedForwardChatList.get(i).threadId.equalsIgnoreCase(Singleton.getSourceForwardThreadId())) {
                        callMessageCenterForForward(selectedForwardChatList.get(i));
                        // Removal happens before the service starts, because the service reads
                        // this same static list.
                        selectedForwardChatList.remove(i);
                        Singleton.setSourceForwardThreadId(Utils.emptyUUIDString());
                        break;

                    }
                }

                // start the chat listener service if it is not running yet
                if (ChatSystemMessages.isConnectingToInternet(this) && Singleton.isChatXMPPDebugOn()
                        && !ChatXMPPConnect.Flag.equalsIgnoreCase("true")
                        && (Singleton.getServiceintent() == null || Singleton.getCon() == null)) {
                    // The intent is kept in Singleton, which the check above uses to decide
                    // whether the listener service still needs starting.
                    Intent serviceIntent = new Intent(this, ChatMessageReceivedListenerService.class);
                    Singleton.setServiceintent(serviceIntent);
                    startService(serviceIntent);
                }


                // This instance is built directly, not by the system. The started service later
                // passes this stored instance as the request callback, so it is the one that
                // receives onSuccess and onFailure.
                intentService = new ForwardChatMessageIntentService("ForwardToThreads");
                // Start the forwarding service
                Intent forwardMessageIntent = new Intent(this, ForwardChatMessageIntentService.class);
                // The service reads the static selection and message when it handles this intent,
                // so they must stay set until then.
                startService(forwardMessageIntent);

                // Clears the shared stream URI before this activity finishes.
                Singleton.setIntenturi(null);
                finish();
            }
        }
    }

    /**
     * Keeps a shared stream URI only for ACTION_SEND intents that carry a type and a non-null
     * EXTRA_STREAM.
     */
    private void saveUriFromSendIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri uri;
        if (Intent.ACTION_SEND.equals(action) && type != null) {


            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                Singleton.setIntenturi(uri);
            }
        }
    }

    /**
     * A visible action bar means search is closed, so Back leaves and clears shared state.
     * Otherwise Back only closes the search.
     */
    @Override
    public void onBackPressed() {

        if (getSupportActionBar().isShowing())
        {
            Singleton.setIntenturi(null);
            Singleton.setSourceForwardThreadId(Utils.emptyUUIDString());
            finish();
        }
        else {
            searchBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears the static reference only when it still points at this instance, so a newer instance
     * keeps its own reference.
     */
    @Override
    protected void onDestroy() {
        if (chatForwardActivity == this) {
            chatForwardActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Database change notifications registered in onCreate arrive here and are ignored, so the
     * list is not reloaded.
     */
    @Override
    public void updateUI(Object param) {
    }

    /**
     * Runs the multi-thread forward off the UI thread. The same class also receives the forward
     * request's results through RequestCallback.
     */
    public static class ForwardChatMessageIntentService extends IntentService implements RequestCallback {
        /**
         * Read by the update_read_delivery_message failure branch. The same-named variable in
         * onSuccess is a local, so that branch does not assign this field.
         */
        private List<ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection> threadIdAndLastMsgSendTimeCollectionList = new ArrayList<>();

        /**
         * A public no-argument constructor lets the system create the service from an intent.
         */
        public ForwardChatMessageIntentService() {
            super("ForwardToThreads");
        }

        public ForwardChatMessageIntentService(String name) {
            super(name);
        }

        /**
         * The forward runs on a new thread, so onHandleIntent returns immediately while forwarding
         * continues. The static selection and message are read when that thread runs.
         */
        @Override
        protected void onHandleIntent(@Nullable Intent intent) {
            if (intent != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (forwardChatMessageModel != null) {

                            forwardToMultipleThreads(selectedForwardChatList, forwardChatMessageModel);
                        }
                    }
                }).start();
            }
        }

        /**
         * The reply is parsed twice over: "ForwardMessage" replies as a list of forward results,
         * and every other caller as one sent-message result.
         */
        @Override
        public void onSuccess(String calledFrom, Object param) {
            Log.i(PlatformConstants.CHAT_TAG, "ChatForwardActivity onSuccess name: " + calledFrom + " Response: " + param);
            ArrayList<AddSentForwardMessageResponseModel> addSentForwardMessageResponseModelList = null;
            AddSentMessageResponseModel addSentMessageResponseModel;
            // For "ForwardMessage" the single-result model is left null, and only the list is used
            // in that branch.
            if ("ForwardMessage".equalsIgnoreCase(calledFrom)) {
                Type type = new TypeToken<List<AddSentForwardMessageResponseModel>>() {
                }.getType();
                addSentForwardMessageResponseModelList = new Gson().fromJson(param.toString(), type);
                addSentMessageResponseModel = null;
            } else {
                addSentMessageResponseModel = new Gson().fromJson(param.toString(), AddSentMessageResponseModel.class);
            }
            switch (calledFrom) {
                // Both callers update the thumbnail row from the server copy, then mark the
                // message sent using its id in upper case.
                case "ChatThreadsAndSendMessage":
                case "uploadAttachment":
                    try {
                        ThumbnailDetailModel chatThumbnail = addSentMessageResponseModel.ChatThumbnail;
                        if (chatThumbnail != null) {
                            String ThumbnailFileName = chatThumbnail.ThumbnailFileName;
                            // The extension here comes from the thumbnail file name, while the
                            // SendMessage branch uses the document file name.
                            String docName[] = ThumbnailFileName.split("\\.");
                            String ThumbnailId = chatThumbnail.getThumbnailId();
                            String documentId = chatThumbnail.getDocumentId();
                            String reqThumbNailWidth = chatThumbnail.getReqThumbnailWidth() + "";
                            String reqThumbNailHeight = chatThumbnail.getReqThumbnailHeight() + "";
                            String duration = chatThumbnail.getDuration() + "";
                            String mediaType = chatThumbnail.getMediaType() + "";
                            String docExtn = docName[docName.length - 1];
                            double fileSize = chatThumbnail.getThumbnailFileSizeInKB();
                            String MessageId = addSentMessageResponseModel.MessageId;
                            String ChatThreadId = addSentMessageResponseModel.ChatThreadId;
                            new ChatThumbnailData().getFileSize(MessageId);
                            ChatThumbnailDataService chatThumbnailDataService = new ChatThumbnailDataService();
                            // The local thumbnail row is rewritten with the server's file name,
                            // size, dimensions, duration, media type, thread id and sent date.
                            chatThumbnailDataService.updateThumbnailInfo(ThumbnailId, ThumbnailFileName, docExtn, fileSize + "", reqThumbNailHeight, reqThumbNailWidth, duration, chatThumbnail.getDocumentFileName(), mediaType, MessageId, ChatThreadId, addSentMessageResponseModel.SentDate, EwpSession.getSharedInstance().getStringUserId(), documentId);

                            //mark the chat message as sent
                            new ChatMessageData().updateChatMessageStatus(MessageId.toUpperCase(), ChatMessageStatus.SUCCESS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Updates thumbnail data when present, marks the message sent and stores mention
                // members using the sent date trimmed to milliseconds.
                case "SendMessage":
                    try {
                        List<AddSentMessageResponseModel.ActiveMemberModel> mentionDataList = addSentMessageResponseModel.getActiveMembers();
                        ThumbnailDetailModel thumbnailDetailModel = addSentMessageResponseModel.ChatThumbnail;
                        String messageId = addSentMessageResponseModel.MessageId;
                        String threadId = addSentMessageResponseModel.ChatThreadId;
                        if (thumbnailDetailModel != null) {
                            String ThumbnailFileName = thumbnailDetailModel.ThumbnailFileName;
                            // Here the extension comes from the document file name.
                            String docName[] = thumbnailDetailModel.getDocumentFileName().split("\\.");
                            String ThumbnailId = thumbnailDetailModel.getThumbnailId();
                            String documentId = thumbnailDetailModel.getDocumentId();
                            String reqThumbNailWidth = thumbnailDetailModel.getReqThumbnailWidth() + "";
                            String reqThumbNailHeight = thumbnailDetailModel.getReqThumbnailHeight() + "";
                            String duration = thumbnailDetailModel.getDuration() + "";
                            String mediaType = thumbnailDetailModel.getMediaType() + "";
                            String docExtn = docName[docName.length - 1];
                            double fileSize = thumbnailDetailModel.getThumbnailFileSizeInKB();            //file size in KiloByte
                            ChatThumbnailDataService chatThumbnailDataService = new ChatThumbnailDataService();
                            chatThumbnailDataService.updateThumbnailInfo(ThumbnailId, ThumbnailFileName, docExtn, fileSize + "", reqThumbNailHeight, reqThumbNailWidth, duration, thumbnailDetailModel.getDocumentFileName(), mediaType, messageId, threadId, addSentMessageResponseModel.SentDate, EwpSession.getSharedInstance().getStringUserId(), documentId);
                        }
                        try {
                            String messageSentDt = addSentMessageResponseModel.SentDate;
                            // A UTC string is cut or padded to three digits after the dot. For
                            // example, "12:34:56.7891234Z" becomes "12:34:56.789" and
                            // "12:34:56Z" "12:34:56.000".
                            if (messageSentDt != null && messageSentDt.contains("Z")) {
                                String baseDate = messageSentDt.substring(0, messageSentDt.indexOf("Z"));
                                if (!baseDate.contains(".")) baseDate = baseDate + ".";
                                messageSentDt = (baseDate + "000").substring(0, baseDate.indexOf(".") + 4);
                            }

                            //mark the chat message as sent
                            new ChatMessageData().updateChatMessageStatus(messageId, ChatMessageStatus.SUCCESS);


                            /*------------------------- Insert Mention Member List locally in DB  [Start] ----------------------------------------------*/
                            if (mentionDataList != null && mentionDataList.size() > 0) {
                                // One mention row per active member. The current user is stored as
                                // both creator and updater, with the trimmed sent date as both
                                // times.
                                for (AddSentMessageResponseModel.ActiveMemberModel mentionModel : mentionDataList) {
                                    new MentionData().insertActiveMemberMentionData(mentionModel.getChatActiveMentionMemberId(), threadId, addSentMessageResponseModel.getMessageId(), mentionModel.getUserId(), EwpSession.getSharedInstance().getStringUserId(), messageSentDt, EwpSession.getSharedInstance().getStringUserId(), messageSentDt, EwpSession.getSharedInstance().getStringTenantId(), EwpSession.getSharedInstance().getDeviceId(), "", "BLOB");
                                }
                            }
                            /*------------------------- Insert Mention Member List locally in DB  [End] ------------------------------------------------*/
                        } catch (EwpException e) {
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatForwardActivity: onSuccess: SendMessage: Exception: " + EwpException.toString(e.getStackTrace()));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Marks as read every message of each thread id list returned by the server.
                case "update_read_delivery_message":
                    try {
                        // This list is local to the branch and is not kept for the failure
                        // callback.
                        List<ReadDeliveredMessageModel.ThreadIdAndLastMsgSendTimeCollection> threadIdAndLastMsgSendTimeCollectionList = new Gson().fromJson(param.toString(), ReadDeliveredMessageModel.ReadDeliveredMessageModelResponse.class).getThreadIdAndLastMsgSendTimeCollectionList();
                        //mark the messages of the returned threads as read
                        for (int i = 0; i < threadIdAndLastMsgSendTimeCollectionList.size(); i++) {
                            LoggerFile.appendString("Read ThreadId at ForwardChatMessageIntentService on API onSuccess: " + threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList() + "\n");
                            new ChatMessageReceiverData().updateAllMessageAsReadSuccessCallback(threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList());
                        }
                    } catch (EwpException e) {
                        Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ForwardChatMessageIntentService:onSuccess: update_read_delivery_message: Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                    break;
                // Every message id in the reply is marked sent and its thumbnail row updated. Any
                // id generated for this forward but missing from the reply is then marked failed.
                case "ForwardMessage":
                    try
                    {

                        ArrayList<String> successMessageIdList = new ArrayList<>(); // ids of the messages the server accepted


                        // Each reply entry stands for one target thread's copy.
                        for(int i=0; i<addSentForwardMessageResponseModelList.size();i++)
                        {
                            String messageId=addSentForwardMessageResponseModelList.get(i).getMessageId();
                            // Ids are compared in lower case on both sides, so a reply in a
                            // different case still matches.
                            successMessageIdList.add(messageId.toLowerCase());
                            new ChatMessageData().updateChatMessageStatus(messageId.toLowerCase(), ChatMessageStatus.SUCCESS);
                            // Only attachment copies carry a thumbnail in the reply.
                            ThumbnailDetailModel chatThumbnail = addSentForwardMessageResponseModelList.get(i).getChatThumbnail();
                            if(chatThumbnail!=null)
                            {
                                String ThumbnailFileName = chatThumbnail.getThumbnailFileName();
                                String docName[] = ThumbnailFileName.split("\\.");
                                String ThumbnailId = chatThumbnail.getThumbnailId();
                                String documentId = chatThumbnail.getDocumentId();
                                String reqThumbNailWidth = chatThumbnail.getReqThumbnailWidth() + "";
                                String reqThumbNailHeight = chatThumbnail.getReqThumbnailHeight() + "";
                                String duration = chatThumbnail.getDuration() + "";
                                String mediaType = chatThumbnail.getMediaType() + "";
                                String docExtn = docName[docName.length - 1];
                                double fileSize = chatThumbnail.getThumbnailFileSizeInKB();
                                String ChatThreadId = addSentForwardMessageResponseModelList.get(i).getChatThreadId();
                                ChatThumbnailDataService chatThumbnailDataService = new ChatThumbnailDataService();
                                chatThumbnailDataService.updateThumbnailInfo(ThumbnailId, ThumbnailFileName, docExtn, fileSize + "", reqThumbNailHeight, reqThumbNailWidth, duration, chatThumbnail.getDocumentFileName(), mediaType, messageId, ChatThreadId, addSentForwardMessageResponseModelList.get(i).getSentDate(), EwpSession.getSharedInstance().getStringUserId(), documentId);
                            }



                        }
                        int listSize = forwardedMessageIdList.size();               //messages missing from the server response are marked as failed
                        for (int i = 0; i < listSize; i++)
                        {
                            // For example, with copies A, B and C and a reply listing A and C,
                            // only B is marked FAIL.
                            String chatMessageId = forwardedMessageIdList.get(i).toLowerCase();
                            if (!successMessageIdList.contains(chatMessageId))
                            {
                                new ChatMessageData().updateChatMessageStatus(chatMessageId, ChatMessageStatus.FAIL);
                            }
                        }
                    }
                    catch (EwpException e)
                    {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatForwardActivity: onSuccess: SendMessage: Exception: " + EwpException.toString(e.getStackTrace()));
                    }

            }
        }

        /**
         * Only EwpException failures are handled. Any other failure value is just logged.
         */
        @Override
        public void onFailure(String calledFrom, Object param) {
            Log.i(PlatformConstants.CHAT_TAG, "ChatForwardActivity onFailure name: " + calledFrom + " Response: " + param);
            // The exception carries the id of the message that failed.
            if (param instanceof EwpException) {

                EwpException ewpException = (EwpException) param;
                switch (calledFrom) {

                    case "SendMessage":
                    case "uploadAttachment":
                        String messageId = ewpException.getMessageId();

                        // A duplicate means the server already has the message, so it is marked
                        // sent rather than failed and the method returns.
                        if (EnumsForExceptions.ErrorType.DUPLICATE == ewpException.errorType) {
                            try {
                                new ChatMessageData().updateChatMessageStatus(messageId, ChatMessageStatus.SUCCESS);
                            } catch (EwpException e) {
                                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatGroupMessageThread: onFailure: uploadAttachment: Exception: " + EwpException.toString(e.getStackTrace()));
                            }
                            return;
                        }

                        try
                        {
                            //update message status as fail
                            new ChatMessageData().updateChatMessageStatus(messageId, ChatMessageStatus.FAIL);
                        }
                        catch (EwpException e)
                        {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatGroupMessageThread: onFailure: SendMessage: updateChatMessageInFailureException: " + EwpException.toString(e.getStackTrace()));
                        }
                        break;

                    // Uses the field list, which only this failure branch reads.
                    case "update_read_delivery_message":
                        try {
                            // Each stored thread id list is passed with the current user id to the
                            // read-failure update.
                            for (int i = 0; i < threadIdAndLastMsgSendTimeCollectionList.size(); i++) {
                                LoggerFile.appendString("Read ThreadId at ForwardChatMessageIntentService on API Fail: " + threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList() + "\n");
                                new ChatMessageReceiverData().updateAllMessageAsReadFailureCallback(threadIdAndLastMsgSendTimeCollectionList.get(i).getThreadidList(), EwpSession.getSharedInstance().getStringUserId());
                            }
                        } catch (Exception e2) {
                            Log.e("Exception", "Exception" + EwpException.toString(e2.getStackTrace()));
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ForwardChatMessageIntentService: onFailure: update_read_delivery_message: Exception:" + EwpException.toString(e2.getStackTrace()));
                        }
                        break;
                    case "ForwardMessage":
                        try
                        {
                            int listSize = forwardedMessageIdList.size();              // the whole forward failed, so mark every message as failed
                            for(int i=0; i<listSize; i++)
                            {
                                String chatMessageId = forwardedMessageIdList.get(i).toLowerCase();
                                new ChatMessageData().updateChatMessageStatus(chatMessageId, ChatMessageStatus.FAIL);
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        }

        /**
         * Progress updates are ignored.
         */
        @Override
        public void updateProgress(String calledFrom, String communicationKey, int progress) {

        }
    }


    /**
     * Registered in onCreate through Singleton.setResultReceiver. It changes no state.
     */
    class MessageResultReceiver extends ResultReceiver {

        public MessageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle bundle) {
            // Only result code 100 is logged. All other codes are ignored.
            if (resultCode == 100) {
                Log.i("ChatForwardActivity", "ChatForwardActivity onReceiveResult resultCode" + resultCode);
            }

        }
    }

}
