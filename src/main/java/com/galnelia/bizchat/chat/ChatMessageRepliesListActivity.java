/*
 * Shows one chat message together with its replies and keeps that screen current while it is open.
 * onCreate reads the parent message from the intent and stores its thread and message ids in
 * static fields. It also registers three broadcast receivers, a database observer through
 * Notifier, and a ResultReceiver held by Singleton. onResume loads the reply model and thread
 * info, and setValues draws the parent message and passes the reply list to the adapter. Sync
 * operations (updateUI), broadcasts and push results change chatMessageModel or single list rows
 * in place, and may call refreshScreen, which loads the data again and redraws on the UI thread.
 * Attachment taps send a broadcast named after this class, and MediaItemClickedReceiver opens or
 * downloads the file.
 */
package com.galnelia.bizchat.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ChatMessageRepliesListAdapter;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatStarData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.model.ChatMessageMarkerRequestModel;
import com.galnelia.bizchat.chatbackend.model.ChatReplyMessageModel;
import com.galnelia.bizchat.chatbackend.model.ThreadInfo;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Network results for star and unstar requests and attachment downloads come back through
 * RequestCallback and are routed by request tag. UpdateUICallback is how the Notifier registration
 * in registerObserverForManageScreen delivers batches of SyncOp to updateUI.
 */
public class ChatMessageRepliesListActivity extends AppCompatActivity implements RequestCallback, UpdateUICallback {
    private ListView lvMsgReplies;
    private ImageView imageAttach, attachPlay;
    private BezelImageView ivProfilePicture;
    private TextView txtMsg, txttime, txtMe, tvReplyMsgCount, txtReplies;
    private Context mContext;
    private LinearLayout msgLayout;
    private RelativeLayout layout_attachment, otherMediaLayout;
    private FrameLayout attachmentFrame;
    private ProgressWheel loading;
    private TextView attachment_name, attachment_size;
    private ImageView attachment_image;
    private TextView title;
    private TextView url;
    private TextView description;
    private ImageView image_post_set, close, imgStarIcon;
    private LinearLayout llUrlPreview;
    private ChatReplyMessageModel replyMessageModel;
    private ChatMessageModel chatMessageModel, clickedItem;
    private ScrollView scrollView;
    private ChatMessageRepliesListAdapter repliesListAdapter;
    /**
     * These fields are static, so they belong to the class and not to one screen. onCreate fills
     * them from the intent. refreshScreen, the ChatParentMessage case in updateUI and
     * MessageResultReceiver read them. Another instance's onCreate replaces them for every open
     * instance.
     */
    public static String msgId, threadId;
    private ThreadInfo threadInfo;
    private MediaItemClickedReceiver mediaItemClickedReceiver;
    /**
     * Both are set by MediaItemClickedReceiver from the broadcast extras and hold the most
     * recently clicked attachment's thumbnail id and document file name.
     */
    String docFileName, clickedThumbId;
    MediaType mType;

    private Bitmap placeHolderBitmap;
    private int thumbAndIconWidthInPx = 0;
    /**
     * Holds the SystemClock.elapsedRealtime value of the last reply tap that was accepted. The
     * reply item listener uses it to drop taps that come less than 1000 ms later.
     */
    private long mLastClickTime = 0;

    /**
     * tableNameList and opTypeList are filled in registerObserverForManageScreen and passed to
     * DatabaseObserverInfo. syncOpArrayList holds the latest batch handed to updateUI.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private ArrayList<SyncOp> syncOpArrayList = null;
    private ReceiverForChatStarMessage receiverForChatStarMessage = null;
    private RefreshMessageCenterReceiver refreshMsgCenter = null;
    /**
     * Kept in a field and handed to Singleton so that other components can send result code 100
     * payloads to this screen.
     */
    private MessageResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_message_replies_list_layout);
        mContext = this;
        // Sets this activity as the platform's current context, and does so before any platform
        // helper such as TimeMapper or NetworkConnectivityHandler is used.
        ContextHelper.setContext(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.drawable.ic_arrow_back));
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString
                (R.string.ChatMessageReplied)));

        mediaItemClickedReceiver = new MediaItemClickedReceiver();
        // The action string is this class's simple name. showDownloadAttachment builds the same
        // action from mContext.getClass().getSimpleName(), so the attachment-click broadcasts it
        // sends arrive here.
        mContext.registerReceiver(mediaItemClickedReceiver, new IntentFilter(this.getClass().getSimpleName()));
        placeHolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_video_place_holder);
        // init only binds views and listeners. The listeners read the chatMessageModel field when
        // they fire, not when they are created, so they see the value assigned just below.
        init();

        if (getIntent().hasExtra("ChatMessageModel")) {
            // The serialized extra is the parent message whose replies are listed. Its thread and
            // message ids also fill the static threadId and msgId used by later refreshes.
            chatMessageModel = (ChatMessageModel) getIntent().getSerializableExtra("ChatMessageModel");
            threadId = chatMessageModel.getChatThreadId();
            msgId = chatMessageModel.getChatMessageId();
        }

        // With a null Handler, ResultReceiver runs onReceiveResult directly on the thread that
        // calls send. That is why refreshScreen posts its view work through runOnUiThread.
        resultReceiver = new MessageResultReceiver(null);
        Singleton.setResultReceiver(resultReceiver);
        // Registration happens in onCreate, so database changes are delivered to updateUI for as
        // long as this instance is registered, not only while it is resumed.
        registerObserverForManageScreen();
        receiverForChatStarMessage = new ReceiverForChatStarMessage();
        refreshMsgCenter = new RefreshMessageCenterReceiver();
        // CALL_STAR_MESSAGE carries star, unstar and reply-count changes. RefreshMessageCenter
        // carries reply-count refreshes. All three receivers are unregistered in onDestroy.
        registerReceiver(receiverForChatStarMessage, new IntentFilter("CALL_STAR_MESSAGE"));
        registerReceiver(refreshMsgCenter, new IntentFilter("RefreshMessageCenter"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The data is loaded again on every resume, so coming back from a thread or another
            // screen shows current replies and thread info. If either call throws,
            // replyMessageModel keeps its previous value, which is null on the first resume.
            replyMessageModel = new ChatReplyMessageModel().fetchReplyModel(chatMessageModel.getChatThreadId(), chatMessageModel.getChatMessageId());
            threadInfo = new ChatThreadData().getThreadInfo(chatMessageModel.getChatThreadId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
        // With no reply model, for example on a first resume whose fetch threw, nothing is drawn
        // and the views keep their layout defaults.
        if (replyMessageModel != null) {
            setValues();
        }
    }

    /**
     * Looks up every view once, sets fonts, and attaches the click and long-click listeners. The
     * parent message areas and the replies list use the same replyOnLongPress options dialog.
     */
    private void init() {
        layout_attachment = (RelativeLayout) findViewById(R.id.layout_attachment);
        attachmentFrame = (FrameLayout) findViewById(R.id.attachmentFrame);
        msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
        ivProfilePicture = (BezelImageView) findViewById(R.id.profile_image_view);
        txtMe = (TextView) findViewById(R.id.tvMe);
        txtMe.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        imgStarIcon = (ImageView) findViewById(R.id.imgStarIcon);
        imageAttach = (ImageView) findViewById(R.id.ivThumbNail);
        attachPlay = (ImageView) findViewById(R.id.ivPLay);
        txtMsg = (TextView) findViewById(R.id.tvMessage);
        txtMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        txttime = (TextView) findViewById(R.id.txtvwTime);
        txttime.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        otherMediaLayout = (RelativeLayout) findViewById(R.id.otherMediaLayout);
        attachment_name = (TextView) findViewById(R.id.attachment_name);
        attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);
        attachment_size = (TextView) findViewById(R.id.attachment_size);
        attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);
        attachment_image = (ImageView) findViewById(R.id.attachment_image);

        llUrlPreview = (LinearLayout) findViewById(R.id.urlPreviewLayout);
        close = (ImageView) findViewById(R.id.close);
        close.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        url = (TextView) findViewById(R.id.url);
        url.setTypeface(EdApplication.HELVETICA_NEUE);
        description = (TextView) findViewById(R.id.description);
        description.setTypeface(EdApplication.HELVETICA_NEUE);
        image_post_set = (ImageView) findViewById(R.id.image_post_set);

        txtReplies = (TextView) findViewById(R.id.txtReplies);
        txtReplies.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        lvMsgReplies = (ListView) findViewById(R.id.lvMsgReplies);
        tvReplyMsgCount = (TextView)findViewById(R.id.tvReplyMsgCount);
        tvReplyMsgCount.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvReplyMsgCount.setVisibility(View.GONE);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the scroll view at the top, so the parent message is visible before the replies
        // list. The focus settings let the scroll view take focus ahead of its child views.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);

        // A long press on the parent message's text, its document row or its thumbnail opens the
        // options dialog for the parent. Returning false leaves the long click unconsumed.
        msgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                replyOnLongPress(chatMessageModel);
                return false;
            }
        });

        otherMediaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                replyOnLongPress(chatMessageModel);
                return false;
            }
        });

        imageAttach.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                replyOnLongPress(chatMessageModel);
                return false;
            }
        });

        lvMsgReplies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The position indexes replyMessageModel's list directly. This is the same list
                // the adapter shows, so it includes any footer row that setValues appended.
                ChatMessageModel selectedModel = replyMessageModel.getChatReplyMessageList().get(position);
                // The trailing footer row carries no real message
                if ("FooterMessage".equals(selectedModel.getMessage())
                        && com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(selectedModel.getChatMessageId())) {
                    return;
                }
                // Drops a tap that arrives less than a second after the last accepted one. For
                // example, taps at 5000 ms and 5600 ms open only one thread screen, and a third
                // tap at 6100 ms is accepted because 1100 ms have passed.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // These defaults (type 0, empty room and entity fields, active true) are what the
                // intent carries if the lookups below throw.
                int threadType = 0;
                String sourceEntityId = "",sourceEntityType = "",ChatRoomId = "";
                boolean isActive = true;
                try {

                    // Maps the stored integer type to Singleton's enum. A type that is neither
                    // CHATROOM nor ADHOC leaves whatever thread type Singleton held before.
                    threadType = threadInfo.getThreadType();
                    if (threadType == ChatThreadType.CHATROOM.getId()){
                        Singleton.setThreadType(ChatThreadType.CHATROOM);
                    } else if (threadType == ChatThreadType.ADHOC.getId()) {
                        Singleton.setThreadType(ChatThreadType.ADHOC);
                    }

                    // For chat rooms, taskChatRoomOrNot returns a triple of room id, source entity
                    // id and source entity type. For other threads, the check is whether the
                    // current user is still active in the thread, which is sent as IsActive.
                    if (Singleton.getThreadType().equals(ChatThreadType.CHATROOM)) {
                        Tuple.Tuple2<String,String,String> chatEntity = new ChatRoomDataService().taskChatRoomOrNot(selectedModel.getChatThreadId());
                        ChatRoomId =  chatEntity.getT1();
                        sourceEntityId =  chatEntity.getT2();
                        sourceEntityType =  chatEntity.getT3();
                    } else {
                        isActive = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), selectedModel.getChatThreadId());
                    }

                } catch (EwpException e) {
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                            "StarredChatFragment: onCreateView: setOnItemClickListener Exception: " + EwpException.toString(e.getStackTrace()));
                }

                Intent intent = new Intent(ChatMessageRepliesListActivity.this, ChatGroupMessageThread.class);
                // If a ChatGroupMessageThread is already in the task, CLEAR_TOP removes the
                // activities above it and reuses it. ChatMessageId tells it which reply to show.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ThreadName", threadInfo.getThreadName());
                intent.putExtra("ThreadID", selectedModel.getChatThreadId());
                intent.putExtra("ChatMessageId", selectedModel.getChatMessageId());
                intent.putExtra("IsActive", isActive);
                intent.putExtra("From", "StarredChatFragment");
                intent.putExtra("ThreadType", threadType);
                intent.putExtra("IsOneToOne", threadInfo.getOneToOne());
                intent.putExtra("IsCustom", true);
                intent.putExtra("ChatRoomId", ChatRoomId);
                intent.putExtra("SourceEntityType", sourceEntityType);
                intent.putExtra("SourceEntityId", sourceEntityId);
                // The reply's creation time is formatted as a string without the UTC marker, and
                // its seven-digit fractional seconds are cut to three digits before being passed
                // as CreatedDate.
                intent.putExtra("CreatedDate", com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(
                        com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(selectedModel.getCreatedAt())));
                startActivity(intent);
            }
        });

        lvMsgReplies.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(final AdapterView<?> parent, View view,
                                           int position, final long id) {
                // Reads the row through the adapter view rather than replyMessageModel, so it sees
                // exactly what the adapter holds at that position.
                ChatMessageModel lastModel = (ChatMessageModel)parent.getItemAtPosition(position);
                // The trailing footer row carries no real message
                if (!"FooterMessage".equals(lastModel.getMessage()) || !lastModel.getChatMessageId().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())
                        || position != parent.getCount()-1) {
                    replyOnLongPress((ChatMessageModel)parent.getItemAtPosition(position));
                }
                // Returning true consumes the long press, so the item click listener does not also
                // open the thread screen.
                return true;
            }
        });

        imageAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // clickedItem records which message the user acted on. Both the thumbnail and
                   // the document row always ask to open, never to copy.
                   clickedItem = chatMessageModel;
                   downloadAttachmentOnClick(chatMessageModel, "open_attachment");
            }
        });

        otherMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    clickedItem = chatMessageModel;
                    downloadAttachmentOnClick(chatMessageModel, "open_attachment");
            }
        });
    }

    /**
     * Draws the parent message header, URL preview, star icon, body, time and avatar, then the
     * reply count, and then gives the reply list to the adapter. It must run on the UI thread,
     * which is why refreshScreen and onResume call it there.
     */
    private void setValues() {
        txtMe.setText(chatMessageModel.getFullName());
        // The preview block stays visible only when the message is flagged as a URL preview and
        // has a non-empty preview image URL. With an empty image URL the whole block is hidden,
        // even though title, description and url were already set.
        if (chatMessageModel.isUrlPreview) {
            llUrlPreview.setVisibility(View.VISIBLE);
            title.setText(chatMessageModel.getUrlPreviewTitle());
            description.setText(chatMessageModel.getUrlPreviewDescription());
            url.setText(chatMessageModel.getUrl());
            if (!TextUtils.isEmpty(chatMessageModel.getUrlPreviewImage())) {
                Picasso.get()
                        .load(chatMessageModel.getUrlPreviewImage())
                        .error(R.drawable.url_preview_error_icon)
                        .into(image_post_set);
            } else
                llUrlPreview.setVisibility(View.GONE);
        } else
            llUrlPreview.setVisibility(View.GONE);
        hideShowStarOrErrorIcon(chatMessageModel);

        // Mentions are rendered as HTML through Utils.setTextViewHTML, with the message id stored
        // as the view's tag. This branch leaves the attachment layouts' visibility unchanged.
        if (chatMessageModel.isMention()) {
            txtMsg.setTag(chatMessageModel.getChatMessageId());
            Utils.setTextViewHTML(txtMsg, chatMessageModel.getMentionDisplayText(), this, ChatMessageStatus.SUCCESS);
        } else if (chatMessageModel.getMessageType() == ChatMessageType.CHAT.getId()) {
            txtMsg.setVisibility(View.VISIBLE);
            txtMsg.setText(chatMessageModel.getMessage());
            layout_attachment.setVisibility(View.GONE);
            otherMediaLayout.setVisibility(View.GONE);
        } else {
            // Every type that is neither a mention nor plain chat is drawn as an attachment. The
            // media type comes from the document file name through
            // getMediaTypeByFileNameForOffline, not from a stored media type.
            int mediaType = Utils.getMediaTypeByFileNameForOffline(chatMessageModel.getChatThumbnail().getDocumentFileName()).getId();
            if (mediaType == MediaType.IMAGE.getId() || mediaType == MediaType.VIDEO.getId()) {
                txtMsg.setVisibility(View.GONE);
                layout_attachment.setVisibility(View.VISIBLE);
                otherMediaLayout.setVisibility(View.GONE);
                attachmentFrame.setVisibility(View.VISIBLE);
                // This path is where a downloaded original is kept, built from the thumbnail id
                // and document file name under the chat directory. Whether it exists decides
                // between a local preview and the entity thumbnail.
                File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatMessageModel.getChatThumbnail().getThumbnailId(), chatMessageModel.getChatThumbnail().getDocumentFileName()));
                if (file != null && file.exists()) {
                    if (mediaType == MediaType.VIDEO.getId()) {
                        attachPlay.setVisibility(View.VISIBLE);
                        // Cached video thumbnails are keyed by the lower-cased thumbnail id. On a
                        // cache miss, Utils.setOrResizeThumbnailOfEntity supplies the image, and
                        // the play overlay is shown either way.
                        Bitmap thumbComp = ThumbnailLoader.cacheThumbnails.get(chatMessageModel.getChatThumbnail().getThumbnailId().toLowerCase());
                        if (thumbComp != null) {
                            imageAttach.setImageBitmap(thumbComp);
                            imageAttach.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            Utils.setOrResizeThumbnailOfEntity(ChatMessageRepliesListActivity.this, imageAttach, chatMessageModel.getChatThumbnail().getThumbnailId(), chatMessageModel.getChatThumbnail().getFileName(), 0, 0);
                        }
                    } else {
                        attachPlay.setVisibility(View.GONE);
                        Uri uri = Uri.fromFile(file);
                        // Picasso shrinks large images to a 200 by 200 center crop. onlyScaleDown
                        // leaves smaller images at their own size.
                        Picasso.get().load(uri).resize(200, 200).centerCrop().onlyScaleDown().into(imageAttach);
                    }
                } else {
                    // When the original is not on disk, the thumbnail gets a border background and
                    // the entity thumbnail. Tapping it then starts a download through
                    // MediaItemClickedReceiver.
                    imageAttach.setBackgroundResource(R.drawable.image_border);
                    Utils.setOrResizeThumbnailOfEntity(ChatMessageRepliesListActivity.this, imageAttach, chatMessageModel.getChatThumbnail().getThumbnailId(), chatMessageModel.getChatThumbnail().getFileName(), 0, 0);
                }
            } else {
                // Non-image, non-video documents show the file name, a formatted size and a local
                // icon picked by media type, and hide the media frame.
                txtMsg.setVisibility(View.GONE);
                layout_attachment.setVisibility(View.VISIBLE);
                otherMediaLayout.setVisibility(View.VISIBLE);
                attachmentFrame.setVisibility(View.GONE);
                attachment_name.setText(chatMessageModel.getChatThumbnail().getDocumentFileName());
                // The stored size in KB is turned into text and parsed as a double. For example,
                // 2048 becomes 2048.0 before Utils.getFileSize formats it.
                double size = Double.parseDouble(chatMessageModel.getChatThumbnail().getFileSizeinKB() + "");
                attachment_size.setText(Utils.getFileSize(Double.valueOf(size)));
                Utils.showThumbnailFromLocalResource(this, attachment_image, mediaType);
            }
        }
        // getDate receives the message's stored date and time joined with a comma and returns a
        // relative label such as Today or Yesterday.
        txttime.setText(getDate(chatMessageModel.getDateValue() + ", " + chatMessageModel.getTimeValue()));
        Utils.setThumbnailOfEntity(this, chatMessageModel.getFirstName(), chatMessageModel.getLastName(),
                chatMessageModel.getPicture(), chatMessageModel.getFileName(), ivProfilePicture, "AllEmployee");

        // When the parent's reply count is larger than the number of replies fetched, a sentinel
        // row is appended to the model's own list. Its message is FooterMessage and its id is the
        // empty UUID. For example, a count of 12 with 10 fetched gives 11 rows, the last being the
        // footer. The listeners and updateModelOnStarUnStar recognise the row by those two values.
        boolean showFooter = false;
        int repliesCount = replyMessageModel.getChatReplyMessageList().size();
        if (chatMessageModel.getParentMessageCount() > repliesCount) {
            List<ChatMessageModel> messageModelList = replyMessageModel.getChatReplyMessageList();
            ChatMessageModel lastModel = new ChatMessageModel();
            lastModel.setMessage("FooterMessage");
            lastModel.setChatMessageId(com.pelnevio.platform.utils.Utils.emptyUUIDString());
            messageModelList.add(lastModel);
            replyMessageModel.setChatReplyMessageList(messageModelList);
            showFooter = true;
        }

        // Only counts above one use the plural string. A count of 0 or 1 uses the singular, so 0
        // is shown with the singular word.
        if (chatMessageModel.getParentMessageCount() > 1) {
            txtReplies.setText(chatMessageModel.getParentMessageCount() + " " + getResources().getString(R.string.ChatRepliesSmall));
        } else {
            txtReplies.setText(chatMessageModel.getParentMessageCount() + " " + getResources().getString(R.string.ChatReplySmall));
        }

        // The adapter is built once and then reused. Later calls replace its data and notify it,
        // so the list view keeps the same adapter instance.
        if (repliesListAdapter != null) {
            repliesListAdapter.setData(replyMessageModel.getChatReplyMessageList(), showFooter);
            repliesListAdapter.notifyDataSetChanged();
        } else {
            repliesListAdapter = new ChatMessageRepliesListAdapter(ChatMessageRepliesListActivity.this, replyMessageModel.getChatReplyMessageList(), showFooter);
            lvMsgReplies.setAdapter(repliesListAdapter);
        }
    }

    /**
     * Shows the star icon for a starred chat or attachment message and hides it otherwise.
     * @param chatMessage
     */
    public void hideShowStarOrErrorIcon(ChatMessageModel chatMessage) {
        if (!com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(chatMessage.chatMessageMarkerId) &&
                (chatMessage.getMessageType() == ChatMessageType.CHAT.getId() ||
                        chatMessage.getMessageType() == ChatMessageType.ATTACHMENT.getId())) {
            //A ChatMessageMarker is present, so the message is starred
            imgStarIcon.setImageResource(R.drawable.ic_starorangenew);
            imgStarIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not
            // shift when a message is starred or unstarred.
            imgStarIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the option labels for a chat or attachment message; other message types get no
     * dialog. Forward needs SUCCESS status and, for an attachment, the original file on disk.
     * Reply and Star or Unstar need SUCCESS status. Copy is always added. For example, a sent,
     * unstarred chat message gets Forward, Reply, Star and Copy, while a failed attachment gets
     * only Copy.
     */
    private void replyOnLongPress(final ChatMessageModel chatMessageModel) {
        if (chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId() || chatMessageModel.getMessageType() == ChatMessageType.CHAT
                .getId()) {
            String createdDate = com.pelnevio.platform.utils.Utils.getFormattedDateTime(chatMessageModel.getCreatedAt());
            // Non-attachment messages pass the empty UUID and empty file names to the dialog in
            // place of thumbnail details.
            String thumbId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
            String fileName = "";
            String docFileName = "";
            if (chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()){
                thumbId = chatMessageModel.getChatThumbnail().getThumbnailId();
                fileName = chatMessageModel.getChatThumbnail().getFileName();
                docFileName = chatMessageModel.getChatThumbnail().getDocumentFileName();
            }

            ArrayList<String> listItems = new ArrayList<String>();
            // The adapter's clickedItem is set before the dialog opens, so the adapter-side
            // handling of the chosen option acts on this message.
            repliesListAdapter.clickedItem = chatMessageModel;
            if (chatMessageModel.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                if(chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()){
                    File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, thumbId,docFileName));
                    if (file !=null && file.exists()){
                        listItems.add(getResources().getString(R.string.ChatForward));
                    }
                }else {
                    listItems.add(getResources().getString(R.string.ChatForward));
                }
            }
            if (chatMessageModel.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                listItems.add(getResources().getString(R.string.ChatReply));
            }
            if (chatMessageModel.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                // An empty-UUID marker id means the message is not starred, so Star is offered.
                // Any other marker id means Unstar.
                if ((com.pelnevio.platform.utils.Utils.emptyUUIDString()).equalsIgnoreCase(chatMessageModel.chatMessageMarkerId)) {
                    listItems.add(getResources().getString(R.string.CommonStar));
                } else {
                    listItems.add(getResources().getString(R.string.CommonUnstar));
                }
            }
            if (chatMessageModel.getMessageType()==ChatMessageType.CHAT.getId() ||
                    chatMessageModel.getMessageType()==ChatMessageType.ATTACHMENT.getId()){
                repliesListAdapter.clickedItem = chatMessageModel;
                listItems.add(getResources().getString(R.string.ChatCopy));
            }
            // The thread type is copied from Singleton onto the model, so the dialog's actions
            // know whether this is a chat room or an ad hoc thread.
            chatMessageModel.setChatThreadType(Singleton.getThreadType());
            AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo(ChatMessageRepliesListActivity.this,
                    chatMessageModel.chatMessageId, chatMessageModel.chatThreadId, chatMessageModel.chatMessageMarkerId,
                    chatMessageModel.getMessage(), chatMessageModel.getCreatedBy(), createdDate,
                    thumbId, fileName, docFileName, chatMessageModel.isMention(), chatMessageModel.MentionJson,
                    chatMessageModel.getFirstName(), chatMessageModel.getLastName(),
                    chatMessageModel.getPicture(), chatMessageModel.getFileName(), listItems, "", chatMessageModel.getMessageType(), chatMessageModel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request code and result code are both 333, this screen passes result 333 on to its
        // own caller and closes. Other results go only to the superclass.
        if (requestCode == 333 && resultCode == 333) {
            Intent returnIntent = new Intent();
            setResult(333, returnIntent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a relative label: Today, Yesterday, a weekday name for two to six days back, or the
     * short date otherwise, each followed by the time. Days are matched by comparing short-format
     * date strings, not Date values. If parsing fails, the input string is returned unchanged.
     */
    public String getDate(String datetime) {
        String temp = "";
        Calendar calToday = Calendar.getInstance();
        String today = Utils.formatDate(this, calToday.getTime(), DateStyleEnum.StyleType.SHORT);
        try {

            Date date = com.pelnevio.platform.utils.Utils.dateFromString(datetime, true, true);
            // The parsed value is a server UTC time. TimeMapper turns it into device time before
            // formatting, so the Today and Yesterday checks use the device's calendar.
            Date messageDate = TimeMapper.getInstance(this).getDeviceTimeFromAccurateUTCTime(date);
            String mDate = Utils.formatDate(this.getApplicationContext(), messageDate, DateStyleEnum.StyleType.SHORT);
            String time = Utils.formatTime(this.getApplicationContext(), messageDate, TimeStyleEnum.StyleType.SHORT);
            if (mDate.equals(today))
                temp = getString(R.string.PFActivityStreamToday) + ", " + time;
            else {

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                Date yesterday = cal.getTime();
                String fdate = Utils.formatDate(this, yesterday, DateStyleEnum.StyleType.SHORT);
                if (mDate.equals(fdate)) {
                    temp = getString(R.string.ChatYesterday) + ", " + time;
                } else {
                    //if more than 2 days , get weekday
                    cal.add(Calendar.DATE, -1);
                    int i = 0;
                    while (i < 5) {
                        yesterday = cal.getTime();
                        fdate = Utils.formatDate(this, yesterday, DateStyleEnum.StyleType.SHORT);
                        if (mDate.equals(fdate)) {
                            int dayofWeek = cal.get(Calendar.DAY_OF_WEEK);
                            Log.d("DayOfWeek", dayofWeek + "");
                            temp = ChatSystemMessages.getDayOfWeek(dayofWeek) + ", " + time;
                            break;
                        }

                        if (i == 4) {
                            temp = mDate + ", " + time;
                        } else {
                            cal.add(Calendar.DATE, -1);
                        }
                        i++;
                    }

                }
            }
            // datetime is replaced only after every step succeeds, so an exception anywhere above
            // returns the original input string.
            datetime = temp;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return datetime;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String RequestTag, Object response) {
        // Handles only the star and unstar response. The loading wheel is dismissed first for
        // every tag.
        Log.i("TAG", "onSuccess: " + RequestTag + " Response= " + response.toString());
        dismissLoading();
        switch (RequestTag) {
            case "chatMarkStarUnStarMessage":
                ChatMessageMarkerRequestModel.ChatMessageMarkerResponseModel chatMessageMarkerResponseModel = new Gson().fromJson(response.toString(), ChatMessageMarkerRequestModel.ChatMessageMarkerResponseModel.class);
                // The response JSON is parsed with Gson. A starred result stores or updates the
                // local marker row, and an unstarred result deletes it. The in-memory rows are
                // then updated so the icon changes without a reload.
                if (chatMessageMarkerResponseModel.isStar()){
                    ChatStarData starData = new ChatStarData();
                    starData.updateChatMessageMarker(chatMessageMarkerResponseModel.getChatMessageMarkerId(), chatMessageMarkerResponseModel.getChatThreadId(),
                            chatMessageMarkerResponseModel.getChatMessageId(), EwpSession.getSharedInstance().getStringUserId());
                }else {
                    ChatStarData starData = new ChatStarData();
                    starData.deleteRecordsChatMessageMarker(chatMessageMarkerResponseModel.getChatMessageMarkerId(),
                            chatMessageMarkerResponseModel.getChatMessageId(), chatMessageMarkerResponseModel.getChatThreadId());
                }
                updateModelOnStarUnStar(chatMessageMarkerResponseModel.getChatMessageId(),
                        chatMessageMarkerResponseModel.getChatMessageMarkerId(), chatMessageMarkerResponseModel.isStar()+"");
                break;
        }
    }

    @Override
    public void onFailure(String RequestTag, final Object error) {
        Log.i("TAG", "onFailure: " + RequestTag + " Response= " + error.toString());
        dismissLoading();
        // Only EwpException failures are shown to the user. ReportingError turns them into a
        // message, and empty messages or the two token-error messages produce no dialog.
        if (error instanceof EwpException) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EwpException ewpException = (EwpException) error;
                    ReportingError report = new ReportingError(ChatMessageRepliesListActivity.this);
                    String message = report.checkResponse(ewpException);
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(message) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(message) &&
                            !message.equals("")) {
                        Utils.alertDialog(ChatMessageRepliesListActivity.this, "", Utils.actionBarTitle(message).toString());
                    }
                }
            });

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the loading wheel is visible, every touch is swallowed, so nothing can be tapped
        // during a download.
        if(loading != null && loading.isShown()){
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are also swallowed while the wheel is visible, for the same reason.
        if(loading != null && loading.isShown()){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updateProgress(String RequestTag, String message, int progress) {
    }

    /**
     * Observes inserts, deletes and updates on six tables. updateUI matches the table names in
     * lower case, so the mixed-case names here still match.
     */
    private void registerObserverForManageScreen() {
        tableNameList = new ArrayList<>();
        tableNameList.add("chatmessage");
        tableNameList.add("chatthumbnail");
        tableNameList.add("ChatParentMessage");
        tableNameList.add("ChatMessageMarker");
        tableNameList.add("EDEmployee");
        tableNameList.add("PFThumbnail");
        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        DatabaseObserverInfo dbObserverInfo = new DatabaseObserverInfo(this,
                tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST);
        Notifier.register(dbObserverInfo);
    }

    @Override
    public void updateUI(Object response) {
        syncOpArrayList = (ArrayList<SyncOp>)response;
        if(syncOpArrayList == null || syncOpArrayList.size() == 0){
            return;
        }

        boolean conditionNeedsToBeChecked = false;
        for(int i=0;i<syncOpArrayList.size(); i++) {
            SyncOp syncOp = syncOpArrayList.get(i);
            String syncTableName = syncOp.getTableName();
            int optByte = -1;

            switch(syncTableName.toLowerCase()){
                case "chatmessage":
                    optByte = 0;
                    break;

                case "chatparentmessage":
                    optByte = 1;
                    break;

                case "chatthumbnail":
                    optByte = 2;
                    break;

                case "chatmessagemarker":
                    optByte = 3;
                    break;

                case "pfthumbnail":
                    optByte = 4;
                    break;

                case "edemployee":
                    optByte = 5;
                    break;

                default:
                    optByte = -1;
                    break;
            }

            switch(optByte){
                case 0: //ChatMessage
                    // An update to a ChatMessage row changes the parent's stored count only when
                    // ParentMessageCount is among the changed columns. Any such update still
                    // triggers a reload.
                    if (syncOp.getOpType().equalsIgnoreCase("Update")){
                        if (syncOp.getColumnValues().containsKey("ParentMessageCount")){
                            updateModelOnReplyCount(syncOp.getPkValue(),
                                    Integer.valueOf(syncOp.getColumnValues().get("ParentMessageCount")));
                        }
                        conditionNeedsToBeChecked = true;
                    }
                    break;
                case 1: //ChatParentMessage
                    if (syncOp.getOpType().equalsIgnoreCase("insert")){
                        String msgId = syncOp.getColumnValues().get("ChatMessageId");
                        // An inserted ChatParentMessage row causes a reload only when it belongs
                        // to this screen's parent message, that is, when its ChatMessageId equals
                        // the static msgId.
                        if (!TextUtils.isEmpty(msgId) && msgId.equalsIgnoreCase(ChatMessageRepliesListActivity.msgId)){
                            conditionNeedsToBeChecked = true;
                        }
                    }
                    break;
                case 2: //ChatThumbnail
                    conditionNeedsToBeChecked = true;
                    break;

                case 3: //ChatMessageMarker
                {
                    // For marker rows, the primary key is the marker id. An insert passes true and
                    // a delete passes false. Any other operation type, including update, keeps the
                    // initial false and is treated as an unstar.
                    SyncOp op = syncOpArrayList.get(i);
                    boolean isStar = false;
                    if (op.getOpType().equalsIgnoreCase("Insert")) {
                        isStar = true;
                    } else if (op.getOpType().equalsIgnoreCase("Delete")) {
                        isStar = false;
                    }
                    String chatId = op.getColumnValues().get("ChatMessageId");
                    updateModelOnStarUnStar(chatId, op.getPkValue(), isStar + "");
                }
                break;

                case 4: // Thumbnail
                    // PFThumbnail rows are profile pictures. The sender's picture fields are
                    // updated in place, and a reload draws the new avatar.
                    updateSenderProfilePicture(syncOp);
                    conditionNeedsToBeChecked = true;
                    break;

                case 5: //EDEmployee
                    // Only employee updates are applied. Inserts and deletes of employee rows are
                    // ignored here.
                    if (syncOp.getOpType().equalsIgnoreCase("Update")){
                        updateSenderName(syncOp);
                        conditionNeedsToBeChecked = true;
                    }
                    break;

                case -1:
                default:
                    break;
            }
        }
        if (conditionNeedsToBeChecked) {
            refreshScreen();
        }
    }

    /**
     * Loads the reply model again on the calling thread using the static ids, then draws it on the
     * UI thread. If the load throws, the old model and views stay as they are.
     */
    private void refreshScreen(){
        try {
            replyMessageModel = new ChatReplyMessageModel().fetchReplyModel(threadId, msgId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (replyMessageModel != null){
                        setValues();
                    }
                }
            });
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * star is the text true or false. Scans the replies for the message id and sets its marker id,
     * or resets it to the empty UUID when unstarring, then stops. The parent is checked inside the
     * loop, at the first row whose id does not match. With an empty reply list the loop never
     * runs, so the parent's marker is left as is.
     */
    private void updateModelOnStarUnStar(String chatMessageId, String markerId, String star){
        List<ChatMessageModel> list = this.replyMessageModel.getChatReplyMessageList();
        if (repliesListAdapter != null) {
            if (list != null) {
                int size = replyMessageModel.getChatReplyMessageList().size();
                for (int i = 0; i < size; i ++) {
                    ChatMessageModel model = list.get(i);
                    if (chatMessageId.equalsIgnoreCase(model.getChatMessageId())) {
                        if (star.equalsIgnoreCase("true")) {
                            model.setChatMessageMarkerId(markerId);
                        } else {
                            model.setChatMessageMarkerId(com.pelnevio.platform.utils.Utils.emptyUUIDString());
                        }
                        list.set(i, model);
                        break;
                    }else if (chatMessageModel != null && chatMessageId.equalsIgnoreCase(chatMessageModel.getChatMessageId())){
                        if (star.equalsIgnoreCase("true")) {
                            chatMessageModel.setChatMessageMarkerId(markerId);
                        } else {
                            chatMessageModel.setChatMessageMarkerId(com.pelnevio.platform.utils.Utils.emptyUUIDString());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideShowStarOrErrorIcon(chatMessageModel);
                            }
                        });
                        break;
                    }

                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        // The adapter is given the list again, with the footer flag worked out
                        // from the last row using the same two values setValues uses.
                        if (list != null && list.size() > 0) {

                            if (repliesListAdapter != null) {
                                ChatMessageModel lastItem = list.get(list.size() - 1);
                                boolean hasFooter = "FooterMessage".equals(lastItem.getMessage())
                                        && com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(lastItem.getChatMessageId());
                                repliesListAdapter.setData(list, hasFooter);
                                // Keep the current scroll position after refreshing the list
                                int index = lvMsgReplies.getFirstVisiblePosition();
                                View v = lvMsgReplies.getChildAt(0);
                                int top = (v == null) ? 0 : (v.getTop());
                                if (v != null) {
                                    LinearLayout linlayoutdate = (LinearLayout) v.findViewById(R.id.linlayoutdate1);
                                    if (linlayoutdate != null && linlayoutdate.isShown()) {
                                        top = top + linlayoutdate.getHeight();
                                    }
                                }
                                repliesListAdapter.notifyDataSetChanged();
                                lvMsgReplies.setSelectionFromTop(index, top + 1);
                            }
                        }
                }
            });
        }
    }

    /**
     * Receives the broadcast sent by showDownloadAttachment. isCopy is true only for an operation
     * equal to copy_attachment, ignoring case. A missing file is downloaded when a network is
     * available and the thumbnail id is neither empty nor the text null. An existing file is
     * opened unless the request was a copy. An existing file with a copy request does nothing
     * here.
     */
    public class MediaItemClickedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mContext = ChatMessageRepliesListActivity.this;
            Log.i("ChatMessageRepliesList", "Download Attachment MediaItemClickedReceiver");
            try {
                clickedThumbId = intent.getStringExtra("ThumbnailId");
                Log.i("ChatMessageRepliesList", "Download Attachment MediaItemClickedReceiver thumbId: " + clickedThumbId);
                docFileName = intent.getStringExtra("DocFileName");
                // A missing MediaType extra falls back to key 1 before MediaType.keyToEnum
                // converts it.
                int mediaType = intent.getIntExtra("MediaType", 1);
                String operation = intent.getStringExtra("OperationType");
                boolean isCopy = (TextUtils.isEmpty(operation) || !"copy_attachment".equalsIgnoreCase(operation)) ?
                        false : true;
                mType = MediaType.keyToEnum(mediaType);
                // The thumbnail id and document name are combined into a file path below, so any
                // name that contains a path separator or is a dot entry is rejected before the
                // path is built.
                if (!isPlainFileName(clickedThumbId) || !isPlainFileName(docFileName)) {
                    Log.i("ChatMessageRepliesList", "Download Attachment MediaItemClickedReceiver: invalid file name");
                    return;
                }
                File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, clickedThumbId,docFileName));
                if (!file.exists()){
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        if (!TextUtils.isEmpty(clickedThumbId) && !"null".equalsIgnoreCase(clickedThumbId)) {
                            showLoading();
                            // The download reports back through this activity's onSuccess and
                            // onFailure. UUID.fromString throws on a malformed id, and that
                            // exception is caught and logged below.
                            AttachmentUtil.downloadMedia(mContext, UUID.fromString(clickedThumbId),ChatMessageRepliesListActivity.this, PlatformConstants.CHAT_TAG, isCopy);

                        }
                    } else {
                        Utils.alertDialog(mContext, "", mContext.getResources().getString(R.string.ServerNoNetworkConnectionMob));

                    }
                }else {
                    if (!isCopy) {
                        Utils.openFile(ChatMessageRepliesListActivity.this, file.toString(), docFileName, clickedThumbId, mType, ChatGroupMessageThread.class.getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageRepliesListActivity: MediaItemClickedReceiver: onReceive: Exception: " + EwpException.toString(e.getStackTrace()));
            }
        }
    }

    /**
     * Accepts a bare file name only. For example, a.pdf passes, while .., ../x and sub/x fail. The
     * last check also catches anything File.getName would shorten. A null name passes, so a
     * missing extra is not rejected here.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null) {
            return true;
        }
        return !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered in its own try block, so a failure for one does not skip
        // the others.
        super.onDestroy();
        try{
            if (mediaItemClickedReceiver != null)
                unregisterReceiver(mediaItemClickedReceiver);
        }catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "RepliedListActivity: onDestroy: unregisterReceiver: mediaItemClickedReceiver: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        try{
           if(refreshMsgCenter != null){
               unregisterReceiver(refreshMsgCenter);
            }
        }catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "RepliedListActivity: onDestroy: unregisterReceiver: refreshMsgCenter: Exception: " + EwpException.toString(e.getStackTrace()));
        }

        try {
            if (receiverForChatStarMessage!=null){
                unregisterReceiver(receiverForChatStarMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "RepliedListActivity: onDestroy: unregisterReceiver: receiverForChatStarMessage: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Posts to the UI thread, so it can be called from a broadcast or a network thread. Showing
     * the wheel makes dispatchTouchEvent and onKeyDown swallow input.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null && !loading.isShown()){
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wheel stays visible while its tag is Action_LoadEarlier. Otherwise it is
                // hidden and its tag is cleared.
                if (loading != null &&
                        !(loading.getTag() != null && "Action_LoadEarlier".equalsIgnoreCase(loading.getTag().toString()))) {
                    loading.setVisibility(View.GONE);
                    loading.setTag("");
                }
            }
        });
    }

    public void showDownloadAttachment(ChatMessageModel chatMessage, String operation) {

        // The action is the simple name of mContext's class. Here mContext is this activity, so
        // the broadcast reaches MediaItemClickedReceiver, which is registered under that same
        // name.
        String packageName = mContext.getClass().getSimpleName();
        if (packageName != null) {
            Intent intent = new Intent(packageName);
            intent.putExtra("OperationType", operation);
            intent.putExtra("DocFileName", chatMessage.chatThumbnail.DocumentFileName);
            intent.putExtra("ThumbnailId", chatMessage.chatThumbnail.ThumbnailId);
            intent.putExtra("MediaType", chatMessage.chatThumbnail.mediaType);
            mContext.sendBroadcast(intent);
        }

    }

    public void downloadAttachmentOnClick(ChatMessageModel chatMessageModel, String operationType) {
        // With storage write permission, the screen broadcasts an open request and stores the
        // thread id, message id and thumbnail details in Singleton. The broadcast always carries
        // open_attachment. operationType only chooses the permission request code: 128 for
        // copy_attachment and 125 otherwise.
        if (PermissionManager.checkPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showDownloadAttachment(chatMessageModel, "open_attachment");
            Singleton.setThreadId(chatMessageModel.chatThreadId);
            Singleton.setMessageId(chatMessageModel.chatMessageId);
            try {
                Singleton.setAttachthumbnail(new ChatMessageModelDataService().getChatThumbnailAttachmentDetails(chatMessageModel.chatMessageId, chatMessageModel.chatThreadId));
            } catch (EwpException e) {
               e.printStackTrace();
            }

        } else {
            if ("copy_attachment".equalsIgnoreCase(operationType)) {
                PermissionManager.requestPermission((Activity) mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        128);
            } else {
                PermissionManager.requestPermission((Activity) mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        125);
            }
        }
    }

    /**
     * Only the parent's stored count changes, and nothing is redrawn here. The reply count text
     * updates the next time setValues runs.
     */
    private void updateModelOnReplyCount(String chatMessageId, int replyCount){
        if (chatMessageModel != null && chatMessageId.equalsIgnoreCase(chatMessageModel.getChatMessageId())) {
            chatMessageModel.setParentMessageCount(replyCount);
        }
    }

    private void updateSenderName(SyncOp syncOp) {
        // For employee rows, the primary key is the employee id. It is turned into a user id and
        // compared with the parent's creator. If the lookup throws, the id stays the empty UUID.
        String employeeId = syncOp.getPkValue();
        String userUserId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
        try {
            userUserId = new EmployeeData().getEmployeeUserId(employeeId);
        } catch (EwpException ex) {
            ex.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG , "ChatGroupMessageThread: updateSenderName: Exception: "
                    + EwpException.toString(ex.getStackTrace()));
        }

        String firstName = syncOp.getColumnValues().get("FirstName");
        String lastName = syncOp.getColumnValues().get("LastName");
        String fullName = syncOp.getColumnValues().get("FullName");
        if (userUserId.equalsIgnoreCase(chatMessageModel.getCreatedBy())) {
            // First and last names are changed only when the update supplies non-empty values. The
            // full name is always set from the column values, even when that entry is absent.
            if (!TextUtils.isEmpty(firstName)) {
                chatMessageModel.setFirstName(firstName);
            }
            if (!TextUtils.isEmpty(lastName)) {
                chatMessageModel.setLastName(lastName);
            }
            chatMessageModel.setFullName(fullName);
        }
    }

    private void updateSenderProfilePicture(SyncOp syncOp) {
        String fileThumbId = syncOp.getPkValue();
        String userUserId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
        try {
            String employeeId = "";
            // For a deleted thumbnail row, the owner comes from the operation's OwnerEntityId
            // column. Otherwise it is looked up by the thumbnail's primary key.
            if (syncOp.getOpType().equalsIgnoreCase("Delete")) {
                employeeId = syncOp.getColumnValues().get("OwnerEntityId");
            } else {
                employeeId = new EmployeeData().getOwnerEntityIdFromThumbId(fileThumbId).toString();
            }

            if (!TextUtils.isEmpty(employeeId)) {
                userUserId = new EmployeeData().getEmployeeUserId(employeeId);
            }

        } catch (EwpException ex) {
            ex.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG , "ChatGroupMessageThread: updateSenderProfilePicture: Exception: "
                    + EwpException.toString(ex.getStackTrace()));
        }

        if (userUserId.equalsIgnoreCase(chatMessageModel.getCreatedBy())) {
            String thumbId = syncOp.getColumnValues().get("ThumbnailId");
            String fileName = syncOp.getColumnValues().get("FileName");
            if (!TextUtils.isEmpty(thumbId)) {
                chatMessageModel.setPicture(thumbId);
            }
            if (!TextUtils.isEmpty(fileName)) {
                chatMessageModel.setFileName(fileName);
            }
            // A delete clears the file name and sets the picture to the empty UUID, after any
            // values copied from the columns above.
            if (syncOp.getOpType().equalsIgnoreCase("delete")) {
                chatMessageModel.setFileName(null);
                chatMessageModel.setPicture(com.pelnevio.platform.utils.Utils.emptyUUIDString());
            }
        }
    }

    /**
     * An extra named star means a star change. For false, the row is updated first and then the
     * local marker is deleted. Any other value is treated as a star. Otherwise a ReplyMessageId
     * extra carries a new reply count as text, which is parsed and applied to the parent.
     */
    class ReceiverForChatStarMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.hasExtra("star")){
                Bundle bundle = intent.getExtras();
                String chatMessageId = bundle.get("chatMessageId").toString();
                String chatMessageMarkerId = bundle.get("chatMessageMarkerId").toString();
                String chatThreadId = bundle.get("chatThreadId").toString();

                if ("false".equalsIgnoreCase(bundle.get("star").toString())){
                    updateModelOnStarUnStar(chatMessageId, chatMessageMarkerId, "false");
                    ChatStarData starData = new ChatStarData();
                    starData.deleteRecordsChatMessageMarker(chatMessageMarkerId, chatMessageId, chatThreadId);
                }else {
                    updateModelOnStarUnStar(chatMessageId, chatMessageMarkerId, "true");
                }
            } else if (intent.hasExtra("ReplyMessageId")){
                Bundle bundle = intent.getExtras();
                String replyMsgId = bundle.getString("ReplyMessageId");
                String parentMsgCount = bundle.getString("ParentMessageCount");
                int replyCount = Integer.valueOf(parentMsgCount);

                updateModelOnReplyCount(replyMsgId, replyCount);
            }
        }
    }

    class RefreshMessageCenterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies a reply count only when RefreshOnReplyCount is present. A missing
            // ParentMessageCount extra becomes 0.
            if (intent.hasExtra("RefreshOnReplyCount")) {
                updateModelOnReplyCount(intent.getStringExtra("MessageId"), intent.getIntExtra("ParentMessageCount", 0));
            }
        }
    }

    class MessageResultReceiver extends ResultReceiver {
        public MessageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Accepts result code 100 only when the payload's thread is this screen's thread and
            // its MessageType is 1 or 2.
            if (resultCode == 100 && resultData != null
                    && !TextUtils.isEmpty(resultData.getString("ThreadID"))
                    && !TextUtils.isEmpty(threadId)
                    && threadId.equalsIgnoreCase(resultData.getString("ThreadID"))
                    && resultData.getString("MessageType") != null &&
                    (resultData.getString("MessageType").equalsIgnoreCase("1") ||
                            resultData.getString("MessageType").equalsIgnoreCase("2"))) {
                try {
                    // A missing DeviceId falls back to the empty UUID, which counts as another
                    // device. Results from this device are ignored.
                    String deviceId = resultData.getString("DeviceId", com.pelnevio.platform.utils.Utils.emptyUUIDString());
                    if (!deviceId.equalsIgnoreCase(EwpSession.getSharedInstance().getDeviceId())) {
                        String replyMessageId = resultData.getString("ReplyMessageId");
                        if (!TextUtils.isEmpty(replyMessageId) && !replyMessageId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                            String parentMessageCount = resultData.getString("ParentMessageCount");
                            // The count arrives as text. Parsing it can throw, and that exception
                            // is caught and logged below. The reload after updating the count
                            // redraws the replies and the count text.
                            int replyCount = Integer.valueOf(parentMessageCount);
                            updateModelOnReplyCount(replyMessageId, replyCount);
                            refreshScreen();
                        }
                    }
                } catch (Exception ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageGroupDetails: MessageResultReceiver: MessgetType =4 Exception:  " + EwpException.toString(ex.getStackTrace()));
                }
            }
        }
    }
}
