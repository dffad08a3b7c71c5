/*
 * Binds a list of starred chat messages into list rows. Each row shows the sender, thread, date,
 * and either text or an attachment, plus an optional link preview and an optional preview of the
 * message it replied to. getView fills a ViewHolder per row and hands attachments to
 * showChatAttachment, which starts a download through callForDownloadAttachment when the file is
 * not on disk. Download progress returns through the updateProgressCallback handler and video
 * thumbnails through thumbnailReceived; both feed shared static caches and redraw the list with
 * notifyDataSetChanged. Taps and long presses read the row's ChatStarModel from the view tag, then
 * broadcast an open request or show an options dialog. Some of these paths cast the Context to
 * Activity or to RequestCallback.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.ChatMessageRepliesListActivity;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatStarModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.fragment.StarredChatFragment;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.listeners.ThumbnailReceived;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.AutoDownloader;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements ThumbnailReceived so the ThumbnailLoader started in initCacheBitmap can report back
 * when a video thumbnail is ready.
 */
public class ChatStarredAdapter extends BaseAdapter implements ThumbnailReceived {

    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * The backing list is stored by reference, not copied, so getCount and getView read whatever
     * the caller's list holds at draw time; a null list makes getCount and initCacheBitmap throw.
     */
    public List<ChatStarModel> chatStarModelList;
    StarredChatFragment fragment;
    /**
     * Overwritten with the current row on every getView call. The click listeners never read it;
     * they read the model placed in the view tag, because by the time a tap arrives this field
     * holds whichever row was bound last.
     */
    ChatStarModel chatStarModel;
    /**
     * Holds the model of the last tapped or long-pressed attachment, set by the layout_attachment
     * listeners just before they act on it.
     */
    public ChatStarModel clickedItem = null;
    /**
     * Shared across calls; getView reassigns it to the holder of the row being bound before using
     * it.
     */
    ViewHolder viewHolder = null;
    /**
     * Rebuilt on every getView call and configured with indexTypeFace.
     */
    private TextDrawable.IConfigBuilder mConfigBuilder;
    /**
     * Decoded once in the constructor and reused for each image or video row as the 200x200
     * placeholder.
     */
    private Bitmap placeHolderBitmap;

    /**
     * Receives progress updates for downloads started in callForDownloadAttachment, which passes
     * it to AutoDownloader. msg.obj must be a JSONObject holding ChatMessageId, filePath,
     * ThumbnailId and mediaType, and msg.arg1 carries the progress value. It is created without an
     * explicit Looper, so it runs on the looper of the thread that constructs the adapter.
     */
    Handler updateProgressCallback = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

               // A wrong obj type or a missing key throws ClassCastException or JSONException, and
               // the catch below swallows it. In that case no status is recorded and the list is
               // not redrawn.
               final JSONObject result = (JSONObject) msg.obj;
                String chatMessageId = result.getString("ChatMessageId");
                String pictureFilePath = result.getString("filePath");
                String documentId = result.getString("ThumbnailId");
                int mediaType = result.getInt("mediaType");
                // For a video, the thumbnail is built here and cached under the lowercased
                // ThumbnailId. showChatAttachment and setReplyMsgPreview look up that same key, so
                // the next bind shows the thumbnail without extracting a frame again.
                if (mediaType == MediaType.VIDEO.getId()) {
                    Bitmap createVideoThumbnail = ThumbnailUtils.createVideoThumbnail("" + pictureFilePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if (createVideoThumbnail != null) {
                        ThumbnailLoader.cacheThumbnails.put(documentId.toLowerCase(), createVideoThumbnail);
                    }
                }
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload messageId: " + chatMessageId);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload file path: " + pictureFilePath);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload progress: " + msg.arg1);
                // Stores the progress under the message id taken from the JSON.
                // callForDownloadAttachment builds that JSON with the lowercased id, so when the
                // same object comes back the key matches the entry it checked and seeded with 1.
                AttachmentUtil.downloadingAttachmentStatus.put(result.getString("ChatMessageId"), msg.arg1);
                // Drops Picasso's cached result for this path so the row reloads the file from
                // disk on the next bind.
                Picasso.get().invalidate(new File(result.getString("filePath")));
                // Redraws every row so getView picks up the new file, thumbnail and progress.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Typeface indexTypeFace = null;
    private int thumbAndIconWidthInPx = 0;


    /**
     * Keeps the list, the initials font and an inflater from the Context, then decodes the
     * placeholder and starts thumbnail loading. The list must be assigned before initCacheBitmap
     * runs, because that method iterates it.
     */
    public ChatStarredAdapter(Context ctx, StarredChatFragment fragment, List<ChatStarModel> products,Typeface indexTypeFace) {
        this.ctx = ctx;
        this.chatStarModelList = products;
        this.fragment = fragment;
        this.indexTypeFace = indexTypeFace;
        // The inflater is fetched once and reused for every new row.
        this.lInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeHolderBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.img_video_place_holder);
        initCacheBitmap();
    }

    /**
     * Replaces the backing list and restarts thumbnail loading for its video attachments; it does
     * not call notifyDataSetChanged itself.
     */
    public void setData(List<ChatStarModel> products) {
        this.chatStarModelList = products;
        initCacheBitmap();
    }

    /**
     * Collects the video attachments of the list into small ChatMessageModel copies and hands them
     * to a new ThumbnailLoader with this adapter as listener. Each copy holds the message text,
     * id, sender picture, file name, and a copy of the thumbnail ids and file names. A video is
     * recognised from the document file name, not a stored media type. An empty list still creates
     * a loader, with an empty list.
     */
    public void initCacheBitmap() {
        List<ChatMessageModel> chatMessageModelList = new ArrayList<>();
        for (ChatStarModel starModel : chatStarModelList) {
            // A model is created for every entry, but only video attachments are added; the rest
            // are discarded.
            ChatMessageModel chatMessageModel = new ChatMessageModel();
            // Attachment rows with a null thumbnail are skipped here by the null check instead of
            // throwing.
            if (starModel.getMessageType() == ChatMessageType.ATTACHMENT.getId() && starModel.getChatThumbnail() != null
                    && MediaType.VIDEO.getId() == Utils.getMediaTypeByFileNameForOffline(starModel.getChatThumbnail().getDocumentFileName()).getId()) {
                ChatThumbnail chatThumbnail = new ChatThumbnail();
                chatThumbnail.setThumbnailId(starModel.getChatThumbnail().getThumbnailId());
                chatThumbnail.setDocumentId(starModel.getChatThumbnail().getDocumentId());
                chatThumbnail.setDocumentFileName(starModel.getChatThumbnail().getDocumentFileName());
                chatThumbnail.setFileName(starModel.getChatThumbnail().getFileName());
                chatMessageModel.setMessage(starModel.getMessage());
                chatMessageModel.setChatMessageId(starModel.getChatMessageId());
                chatMessageModel.setPicture(starModel.getPicture());
                chatMessageModel.setFileName(starModel.getFileName());
                chatMessageModel.setChatThumbnail(chatThumbnail);
                chatMessageModelList.add(chatMessageModel);
            }
        }

        // The loader is not kept in a field; its results arrive through thumbnailReceived.
        new ThumbnailLoader(this, chatMessageModelList);
    }

    @Override
    public int getCount() {
        return chatStarModelList.size();

    }

    @Override
    public ChatStarModel getItem(int position) {
        return chatStarModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when the list changes.
        return position;
    }

    /**
     * Ignores the key and bitmap and redraws every row. getView then reads video thumbnails from
     * ThumbnailLoader.cacheThumbnails.
     */
    @Override
    public void thumbnailReceived(String bitmapKey, Bitmap bitmap) {
        notifyDataSetChanged();
    }

    /**
     * Binds one row. Elements are set or hidden on each call because convertView may be a recycled
     * row still showing another message; a few cases noted below leave a value as it was. Order
     * matters in one place: showChatAttachment tags layout_attachment with the progress bar, and
     * that tag is replaced with the row model afterwards.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        mConfigBuilder = TextDrawable.builder().beginConfig();

        chatStarModel = chatStarModelList.get(position);
        mConfigBuilder.useFont(indexTypeFace);

        // First use of this row view: inflate it, look up each child once, apply fonts, and store
        // the holder as the view tag.
        if (view == null) {

            view = lInflater.inflate(R.layout.chat_starred_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.date = view.findViewById(R.id.date);
            viewHolder.date.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.mCurrentProfileView = view.findViewById(R.id.profile_image_view);
            viewHolder.firstName = view.findViewById(R.id.first_name_chat);
            viewHolder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            viewHolder.imgStarred = view.findViewById(R.id.starIcon);
            viewHolder.messageOn = view.findViewById(R.id.messageOn);
            viewHolder.messageOn.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.thread_name = view.findViewById(R.id.thread_name);
            viewHolder.thread_name.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            viewHolder.tvChatStarMessage = view.findViewById(R.id.tvChatStarMessage);
            viewHolder.tvChatStarMessage.setTypeface(EdApplication.HELVETICA_NEUE);

            viewHolder.attachment_name = view.findViewById(R.id.attachment_name);
            viewHolder.attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.attachment_size = view.findViewById(R.id.attachment_size);
            viewHolder.attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.attachment_image = view.findViewById(R.id.attachment_image);
            viewHolder.otherMediaLayout = view.findViewById(R.id.otherMediaLayout);
            viewHolder.messageLayout = view.findViewById(R.id.messageLayout);
            viewHolder.attachmentFrame = view.findViewById(R.id.attachmentFrame);
            viewHolder.layout_attachment = view.findViewById(R.id.layout_attachment);
            viewHolder.first_RelativeLayout = view.findViewById(R.id.first_RelativeLayout);
            viewHolder.imageAttach = view.findViewById(R.id.ivThumbNail);
            viewHolder.attachPlay = view.findViewById(R.id.ivPLay);
            viewHolder.llUrlPreview = view.findViewById(R.id.urlPreviewLayout);
            viewHolder.info_wrap = view.findViewById(R.id.info_wrap);
            viewHolder.title_wrap = viewHolder.info_wrap.findViewById(R.id.title_wrap);
            viewHolder.imageSetLayout = view.findViewById(R.id.image_post_setLayout);
            viewHolder.image_post_set = view.findViewById(R.id.image_post_set);
            viewHolder.close = view.findViewById(R.id.close);
            // Hidden once when the row is inflated and not shown again by this adapter.
            viewHolder.close.setVisibility(View.GONE);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.title.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.url = view.findViewById(R.id.url);
            viewHolder.url.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.description = view.findViewById(R.id.description);
            viewHolder.description.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.progressBar = view.findViewById(R.id.progressBar);

            viewHolder.layoutReplyOn = (RelativeLayout)view.findViewById(R.id.replyOnPreviewLayout);
            viewHolder.txtReplyStaticMsg = view.findViewById(R.id.txtRepliedStaticMsg);
            viewHolder.txtReplyStaticMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            viewHolder.replyOnProfilePic = (ImageView) view.findViewById(R.id.replyOnProfilePic);
            viewHolder.txtReplyOnSenderName = (TextView) view.findViewById(R.id.txtReplyOnSenderName);
            viewHolder.txtReplyOnSenderName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            viewHolder.txtReplyOnTime = (TextView) view.findViewById(R.id.txtReplyOnTime);
            viewHolder.txtReplyOnTime.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.txtReplyOnMessage = (TextView) view.findViewById(R.id.txtReplyOnMessage);
            viewHolder.txtReplyOnMessage.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.replyOnAttachmentLayout = view.findViewById(R.id.replyOnAttachmentLayout);
            viewHolder.ivReplyOnThumbNail = view.findViewById(R.id.ivReplyOnThumbNail);
            viewHolder.replyOnDocFileLayout = view.findViewById(R.id.replyOnDocFileLayout);
            viewHolder.replyOnDocAttachment = view.findViewById(R.id.replyOnDocAttachment);
            viewHolder.replyAttachName = view.findViewById(R.id.replyAttachName);
            viewHolder.replyAttachName.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.replyAttachSize = view.findViewById(R.id.replyAttachSize);
            viewHolder.replyAttachSize.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.ivReplyOnThumbNailPlay = view.findViewById(R.id.ivReplyOnThumbNailPlay);
            viewHolder.ivReplyOnThumbNailLayout = view.findViewById(R.id.ivReplyOnThumbNailLayout);
            viewHolder.replyOnClose = (ImageView) view.findViewById(R.id.replyOnClose);
            viewHolder.tvReplyMsgCount = view.findViewById(R.id.tvReplyMsgCount);
            viewHolder.tvReplyMsgCount.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

            // Storing the holder as the tag is what lets the else branch recover it for recycled
            // rows.
            view.setTag(viewHolder);

        } else {

            // Recycled row: reuse the holder stored in its tag.
            viewHolder = (ViewHolder) view.getTag();
        }

        // Only messages with a parent get the reply preview, and it is filled before being made
        // visible.
        if (chatStarModel.getChatParentMessage() != null) {
            setReplyMsgPreview(viewHolder, chatStarModel.getChatParentMessage());
            viewHolder.layoutReplyOn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layoutReplyOn.setVisibility(View.GONE);
        }

        // The listener reads the model from this tag rather than the chatStarModel field, which
        // will have moved on to another row by the time of a tap.
        viewHolder.tvReplyMsgCount.setTag(chatStarModel);

        viewHolder.tvReplyMsgCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {
                    try {
                        ChatStarModel chatStarModeltemp = (ChatStarModel) v.getTag();
                        // Loads the full message from the local store by id, because the replies
                        // screen is given a ChatMessageModel. If the lookup fails, the error is
                        // logged and no screen opens.
                        ChatMessageModel chatMessageModel = new ChatMessageModelData().fetchMessageModelForMessageId(chatStarModeltemp.getChatMessageId());
                        Intent i = new Intent(ctx, ChatMessageRepliesListActivity.class);
                        i.putExtra("ChatMessageModel", chatMessageModel);
                        ctx.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Chooses plural or singular wording. A count of 3 gives "3 " followed by the
        // ChatRepliesSmall string, a count of 1 gives "1 " with ChatReplySmall, and 0 or less
        // hides the label.
        if (chatStarModel.getParentMessageCount() > 1) {
            viewHolder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            viewHolder.tvReplyMsgCount.setText(chatStarModel.getParentMessageCount() + " " + ctx.getResources().getString(R.string.ChatRepliesSmall));
        } else if(chatStarModel.getParentMessageCount() > 0){
            viewHolder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            viewHolder.tvReplyMsgCount.setText(chatStarModel.getParentMessageCount() + " " + ctx.getResources().getString(R.string.ChatReplySmall));
        } else {
            viewHolder.tvReplyMsgCount.setVisibility(View.GONE);
        }

        // Tints the indeterminate spinner dark grey on each bind.
        viewHolder.progressBar.getIndeterminateDrawable()
                .setColorFilter(ctx.getResources().getColor(R.color.darkGrey),
                        PorterDuff.Mode.SRC_IN );

        Gson gson = new Gson();
        // Gson returns null for a null or empty string, so urlPreviewJson may be null. It is read
        // only when isUrlPreview is true, and the listeners below fire only when the preview block
        // is visible and tapped.
        final UrlPreviewJson urlPreviewJson = gson.fromJson(chatStarModel.getUrlPreviewJson(), UrlPreviewJson.class);

        viewHolder.llUrlPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the redirect URL with whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPreviewJson.getRedirectUrl()));
                ctx.startActivity(intent);
            }
        });

        viewHolder.image_post_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPreviewJson.getRedirectUrl()));
                ctx.startActivity(intent);
            }
        });

        // The preview block is shown only for messages flagged as URL previews, and is filled from
        // the parsed JSON.
        if (chatStarModel.isUrlPreview()) {
            viewHolder.llUrlPreview.setVisibility(View.VISIBLE);
            viewHolder.title.setText(urlPreviewJson.getTitle());
            viewHolder.description.setText(urlPreviewJson.getDescription());
            viewHolder.url.setText(urlPreviewJson.getOutputUrl());
            // With an image URL, the image area is shown and Picasso loads it, falling back to the
            // error icon. Without one, Utils.showHideImage hides the image area.
            if (!TextUtils.isEmpty(urlPreviewJson.getImage())) {
                Utils.showHideImage(viewHolder.imageSetLayout, viewHolder.info_wrap, true);
                Picasso.get().load(urlPreviewJson.getImage()).error(R.drawable.url_preview_error_icon).into(viewHolder.image_post_set);
            } else {
                Utils.showHideImage(viewHolder.imageSetLayout, viewHolder.info_wrap, false);
            }
        } else {
            viewHolder.llUrlPreview.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Reads the user's font scale, which the threshold below compares against.
        float fontScale = Utils.getConfigurationForUser(ctx.getContentResolver(), ctx.getResources().getConfiguration());
        // Converts dp to pixels and truncates the result. On a 2.0 density screen, 6dp gives 12,
        // 3dp gives 6 and 4dp gives 8 pixels.
        int px6dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                ctx.getResources().getDisplayMetrics());
        int px3dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                ctx.getResources().getDisplayMetrics());
        int px4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                ctx.getResources().getDisplayMetrics());
        // Extra padding for large user font scales
        if (fontScale > 1.29) {
            // Padding is set only above the threshold; at smaller scales the layout's own padding
            // stays.
            viewHolder.first_RelativeLayout.setPadding(0, px6dp, 0, 0);
            viewHolder.firstName.setPadding(0, px3dp, 0, 0);
            viewHolder.imgStarred.setPadding(0, px6dp, 0, 0);
            viewHolder.tvChatStarMessage.setPadding(0, 0, 0, px4dp);
            viewHolder.attachmentFrame.setPadding(0,0,0,px6dp);
        }

        // The stored timestamp has its UTC marker removed and its fractional seconds cut from
        // seven digits to three, then it is parsed in the UTC zone.
        Date date = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(
                com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(
                        com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(chatStarModel.getCreatedAt())
                ));

        // The trimmed long locale date is joined to the short locale time with one space.
        String localeDate = Utils.formatDate(ctx, date, DateStyleEnum.StyleType.LONG).trim();
        String localeTime = Utils.formatTime(ctx, date, TimeStyleEnum.StyleType.SHORT);
        String finalDate = localeDate + " " + localeTime;
        viewHolder.date.setText(finalDate);

        setProfileImage(viewHolder.mCurrentProfileView, chatStarModel);
        String firstName = chatStarModel.getFullName();
        viewHolder.firstName.setText(firstName);
        // Defaults to NONE; a type other than chat room or ad hoc returned by checkThreadType is
        // also reset to NONE, which gives the chat label.
        int threadType = ChatThreadType.NONE.getId();
        try {
            threadType = new ChatRoomDataService().checkThreadType(chatStarModel.getChatThreadId());
            if (threadType == ChatThreadType.CHATROOM.getId()) {
                Singleton.setThreadType(ChatThreadType.CHATROOM);
            } else if (threadType == ChatThreadType.ADHOC.getId()) {
                Singleton.setThreadType(ChatThreadType.ADHOC);
            } else {
                threadType = ChatThreadType.NONE.getId();
            }
            // The label follows this row's thread type. The shared Singleton thread type is also
            // changed as a side effect of binding a row.
            if (threadType == ChatThreadType.CHATROOM.getId()) {
                // Chat rooms get the room label; ad hoc groups and unknown types get the chat
                // label.
                viewHolder.messageOn.setText(ctx.getResources().getString(R.string.StarredRoomLabel));
            } else {
                viewHolder.messageOn.setText(ctx.getResources().getString(R.string.StarredChatLabel));
            }
        } catch (EwpException e) {
            e.printStackTrace();
        }

        // For one-to-one chats the thread name contains the current user's name. That name and the
        // mention delimiter are removed so only the other person remains. The user name is
        // removed as literal text, and the delimiter is removed only when the user name
        // was found.
        if (chatStarModel.isOneToOne()) {
            // replaceAll treats MentionHelper.delimiter as a regular expression, so any regex
            // metacharacters in it take their regex meaning. The result is not trimmed again.
            String chatFromRoom = chatStarModel.getChatThreadName().trim();
            String username = EwpSession.getSharedInstance().getUserName();
            String messageText = null;
            // contains compares the session user name case-sensitively, so a name differing only
            // in case is not found and the thread name is shown whole.
            if(chatFromRoom.contains(username)){
                chatFromRoom = chatFromRoom.replace(username,"");
                messageText = chatFromRoom.replaceAll(MentionHelper.delimiter, "");
            }else {
                messageText = chatFromRoom;
            }
            viewHolder.thread_name.setText(messageText);
        } else if (!TextUtils.isEmpty(chatStarModel.getChatThreadName().trim())) {
            // The All Employee room is matched by id, ignoring case, and shown with the localized
            // room name instead of its stored name.
            if(chatStarModel.getChatThreadId().equalsIgnoreCase(EwpSession.getSharedInstance().getThreadIdOfAllEmployeeRoom()))
                viewHolder.thread_name.setText(ctx.getResources().getString(R.string.ChatAllEmployeeRoomName));
            else {
                viewHolder.thread_name.setText(chatStarModel.getChatThreadName());
            }
        }

        // A null or empty message clears the text instead of hiding it; the attachment check below
        // may hide the view afterwards.
        if (chatStarModel.getMessage() != null && !TextUtils.isEmpty(chatStarModel.getMessage())) {
            if (chatStarModel.isMention()) {
                // Mentions are rendered as HTML. Newlines become <br/> because HTML collapses line
                // breaks, LinkMovementMethod makes the link spans tappable, and setTextViewHTML
                // then sets the text again from the same HTML.
                MentionHelper mentionHelper = new MentionHelper(chatStarModel.getMessage(), chatStarModel.getMentionJson());
                viewHolder.tvChatStarMessage.setClickable(true);
                // Tags the message view with the message id.
                viewHolder.tvChatStarMessage.setTag(chatStarModel.chatMessageId);

                String mentionText = mentionHelper.GenerateDisplayHtmlText();
                String formattedText = mentionText.replaceAll("\n", "<br/>");
                viewHolder.tvChatStarMessage
                        .setText(Html.fromHtml(formattedText));
                viewHolder.tvChatStarMessage.setVisibility(View.VISIBLE);
                viewHolder.tvChatStarMessage.setMovementMethod(LinkMovementMethod.getInstance());

                Utils.setTextViewHTML(viewHolder.tvChatStarMessage, formattedText, ctx,
                        ChatMessageStatus.SUCCESS);

            } else {

                // Plain messages are set as text without HTML parsing.
                String ChatStarMSg = chatStarModel.getMessage();
                viewHolder.tvChatStarMessage.setText(ChatStarMSg);
                viewHolder.tvChatStarMessage.setVisibility(View.VISIBLE);

            }
        } else {

            viewHolder.tvChatStarMessage.setText("");
            viewHolder.tvChatStarMessage.setVisibility(View.VISIBLE);

        }

        // Attachment rows hide the text and show the attachment block; other rows hide the block
        // so a recycled attachment row does not keep it.
        if (chatStarModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
            viewHolder.tvChatStarMessage.setVisibility(View.GONE);
            showChatAttachment(chatStarModel, viewHolder);
        } else {
            viewHolder.layout_attachment.setVisibility(View.GONE);
            viewHolder.tvChatStarMessage.setVisibility(View.VISIBLE);
        }

        // Replaces the progress-bar tag that showChatAttachment set, so the listeners below can
        // cast the tag to ChatStarModel. If this ran before showChatAttachment, the cast in
        // onClick would throw.
        ChatStarModel clickedItemTag = chatStarModelList.get(position);
        viewHolder.layout_attachment.setTag(clickedItemTag);
        viewHolder.layout_attachment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {

                    // Remembers the tapped item, then asks to open its attachment.
                    clickedItem = (ChatStarModel) v.getTag();

                    downloadAttachmentOnClick(clickedItem, "open_attachment");
                }
            }
        });

        viewHolder.layout_attachment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v.getTag() != null) {
                    try {
                        clickedItem = (ChatStarModel) v.getTag();

                        // Loads the full ChatMessageModel by id for the options dialog; if the
                        // lookup throws, no dialog appears.
                        ChatMessageModel messageModel = new ChatMessageModelData().fetchMessageModelForMessageId(clickedItem.getChatMessageId());
                        callOnClick(messageModel);
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        return view;
    }

    /**
     * Builds the option labels for a long-pressed message and opens the shared options dialog.
     * Forward, Reply and Unstar are offered only when the status is SUCCESS, and for an attachment
     * Forward also needs the original file on disk. Copy is added last in every case. A sent text
     * gives Forward, Reply, Unstar, Copy; a sent attachment not yet downloaded gives Reply,
     * Unstar, Copy; an unsent message gives only Copy.
     */
    private void callOnClick(ChatMessageModel chatMessageModel){
        String details = com.pelnevio.platform.utils.Utils.getFormattedDateTime(
                chatMessageModel.getCreatedAt());
        ArrayList<String> dailog_options_items = new ArrayList<>();
        if (chatMessageModel.getMessageStatus() == ChatMessageStatus.SUCCESS) {
            if (chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                // The original file path is built from the thumbnail id and document file name, so
                // an attachment here must have a thumbnail record.
                String thumnailId = chatMessageModel.getChatThumbnail().getThumbnailId();
                String docFileName = chatMessageModel.getChatThumbnail().getDocumentFileName();
                File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(
                        com.galnelia.bizchat.utils.Utils.DIR_CHAT, thumnailId, docFileName));
                if (file != null && file.exists()) {
                    dailog_options_items.add(ctx.getResources().getString(R.string.ChatForward));
                }
                // Changes the loaded model: for an attachment, its message text becomes the
                // document file name before it is passed to the dialog.
                chatMessageModel.setMessage(chatMessageModel.getChatThumbnail().getDocumentFileName());
            } else {
                dailog_options_items.add(ctx.getResources().getString(R.string.ChatForward));
            }
            dailog_options_items.add(ctx.getResources().getString(R.string.ChatReply));
            dailog_options_items.add(ctx.getResources().getString(R.string.CommonUnstar));
        }
        dailog_options_items.add(ctx.getResources().getString(R.string.ChatCopy));
        // Attachments pass their thumbnail id, file names and document file name to the dialog.
        if (chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
            AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) ctx, chatMessageModel.chatMessageId,
                    chatMessageModel.chatThreadId,
                    chatMessageModel.chatMessageMarkerId, chatMessageModel.getMessage(),
                    chatMessageModel.getCreatedBy(),
                    details, "" + chatMessageModel.getChatThumbnail().getThumbnailId(), chatMessageModel.getFileName(),
                    chatMessageModel.getChatThumbnail().getDocumentFileName(),
                    chatMessageModel.isMention(), chatMessageModel.getMentionJson(),
                    chatMessageModel.getFirstName(), chatMessageModel.getLastName(),
                    chatMessageModel.getPicture(), chatMessageModel.getFileName(),
                    dailog_options_items, "", chatMessageModel.getMessageType(), chatMessageModel);
        } else {
            // For non-attachment messages, the thumbnail id is the empty UUID string and both file
            // name slots are empty.
            AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) ctx, chatMessageModel.chatMessageId,
                    chatMessageModel.chatThreadId, chatMessageModel.chatMessageMarkerId,
                    chatMessageModel.getMessage(), chatMessageModel.getCreatedBy(),
                    details, com.pelnevio.platform.utils.Utils.emptyUUIDString(), "", "",
                    chatMessageModel.isMention(), chatMessageModel.getMentionJson(),
                    chatMessageModel.getFirstName(),
                    chatMessageModel.getLastName(),
                    chatMessageModel.getPicture(), chatMessageModel.getFileName(), dailog_options_items, "", chatMessageModel.getMessageType(), chatMessageModel);
        }
    }

    /**
     * With storage write permission, it broadcasts an open request and records the item's thread
     * id, message id and thumbnail details in Singleton. The operationType argument only selects
     * the permission request code and is not forwarded. Without permission, it requests it with
     * code 128 for copy_attachment and 125 otherwise, so the Activity's permission result sees
     * different codes for the two.
     */
    public void downloadAttachmentOnClick(ChatStarModel clickedItem, String operationType) {

        boolean permittedFlag = PermissionManager.checkPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permittedFlag) {
            // The broadcast is sent before Singleton is updated.
            showDownloadAttachment(clickedItem, "open_attachment");
            Singleton.setThreadId(clickedItem.chatThreadId);
            Singleton.setMessageId(clickedItem.chatMessageId);
            try {
                ChatMessageModelDataService chatMessageModelDataService = new ChatMessageModelDataService();
                // If the thumbnail lookup throws, the error is logged and Singleton keeps whatever
                // attachment it held before.
                Singleton.setAttachthumbnail(chatMessageModelDataService.getChatThumbnailAttachmentDetails(clickedItem.chatMessageId, clickedItem.chatThreadId));

            } catch (EwpException e) {
                e.printStackTrace();
            }
        } else {
            if ("copy_attachment".equalsIgnoreCase(operationType)) {

                PermissionManager.requestPermission(((Activity) ctx), "android.permission.WRITE_EXTERNAL_STORAGE", 128);
            } else {
                PermissionManager.requestPermission(((Activity) ctx), "android.permission.WRITE_EXTERNAL_STORAGE", 125);
            }
        }
    }

    /**
     * Sends a broadcast whose action is the simple class name of the Context, so only a receiver
     * registered for that exact name gets it. The extras carry the operation, document file name,
     * thumbnail id and media type from the item's thumbnail, which must not be null.
     */
    public void showDownloadAttachment(ChatStarModel clickedItem, String operationType) {
        String classPath = ctx.getClass().getSimpleName();
        if (classPath != null) {
            Intent intent = new Intent(classPath);
            intent.putExtra("OperationType", operationType);
            intent.putExtra("DocFileName", clickedItem.chatThumbnail.DocumentFileName);
            intent.putExtra("ThumbnailId", clickedItem.chatThumbnail.ThumbnailId);
            intent.putExtra("MediaType", clickedItem.chatThumbnail.mediaType);
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Fills the attachment block for one row. The media type comes from the document file name,
     * and the local file is the stored database path when set, otherwise the chat path built from
     * the thumbnail id and file name. Images and videos show a 200x200 preview, with a play badge
     * for video; other files show an icon, name and size. A missing file starts a download, and
     * any exception is logged, leaving the row partly bound.
     */
    private void showChatAttachment(ChatStarModel chatMessageModel, ViewHolder holder) {
        try {
            holder.layout_attachment.setVisibility(View.VISIBLE);
            holder.layout_attachment.setTag(holder.progressBar);
            // Clears the image first so a recycled row does not show the previous attachment.
            holder.imageAttach.setImageBitmap(null);
            holder.tvChatStarMessage.setVisibility(View.GONE);
            MediaType mediaType = Utils.getMediaTypeByFileNameForOffline(chatMessageModel.getChatThumbnail().getDocumentFileName());
            File file;
            if (!TextUtils.isEmpty(chatMessageModel.chatThumbnail.getDbFilePath()))
                file = new File(chatMessageModel.chatThumbnail.getDbFilePath());
            else
                file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(
                        com.galnelia.bizchat.utils.Utils.DIR_CHAT, chatMessageModel.chatThumbnail.getThumbnailId()
                        , chatMessageModel.chatThumbnail.getDocumentFileName()));
            // Anything not classed as image or video takes the icon, name and size layout.
            if (mediaType.getId() != MediaType.VIDEO.getId() && mediaType.getId() != MediaType.IMAGE.getId()) {
                holder.imageAttach.setVisibility(View.GONE);
                holder.attachPlay.setVisibility(View.GONE);
                holder.otherMediaLayout.setVisibility(View.VISIBLE);

                // The size is stored as a KB string. A non-numeric value throws
                // NumberFormatException, caught at the end, and an empty value leaves the previous
                // size text.
                if(!TextUtils.isEmpty(chatMessageModel.getChatThumbnail().getFileSizeinKB())){
                    String fileSize = Utils.getFileSize(Double.parseDouble(chatMessageModel.getChatThumbnail().getFileSizeinKB()));
                    holder.attachment_size.setText(fileSize);
                }
                holder.attachment_name.setText(chatMessageModel.chatThumbnail.getDocumentFileName());
                Utils.showThumbnailFromLocalResource(ctx, holder.attachment_image, mediaType.getId());
                // A missing local file starts a download; a present one hides the spinner.
                if (file == null || !file.exists()) {
                    callForDownloadAttachment(holder.progressBar, chatMessageModel);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }

            } else {
                // The placeholder shows until a real thumbnail or image replaces it, and is reused
                // as Picasso's placeholder below.
                Drawable placeholderDrawable = AttachmentUtil.resizeDrawableImage(ctx, placeHolderBitmap, 200, 200);
                holder.imageAttach.setImageDrawable(placeholderDrawable);
                holder.imageAttach.setVisibility(View.VISIBLE);
                holder.otherMediaLayout.setVisibility(View.GONE);
                if(mediaType.getId() == MediaType.VIDEO.getId()){
                    holder.attachPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.attachPlay.setVisibility(View.GONE);
                }
                // With the file present, the spinner is hidden and the preview is drawn from disk.
                if (file != null && file.exists()) {
                    holder.progressBar.setVisibility(View.GONE);
                    Uri uri = Uri.fromFile(file);
                    if (mediaType.getId() == MediaType.VIDEO.getId()) {
                        // Video previews come from the shared cache keyed by the lowercased
                        // thumbnail id. On a miss, a frame is extracted on this thread and cached;
                        // a null result leaves the placeholder.
                        Bitmap bitmapFromCache = ThumbnailLoader.cacheThumbnails.get(
                                chatMessageModel.chatThumbnail.getThumbnailId().toLowerCase());
                        if (bitmapFromCache != null)
                            holder.imageAttach.setImageBitmap(bitmapFromCache);
                        else {

                            Bitmap createVideoThumbnail = ThumbnailUtils.createVideoThumbnail("" + file, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                            if (createVideoThumbnail != null) {
                                holder.imageAttach.setImageBitmap(createVideoThumbnail);
                                ThumbnailLoader.cacheThumbnails.put(chatMessageModel.chatThumbnail.getThumbnailId().toLowerCase(), createVideoThumbnail);
                            }
                        }

                    } else if (mediaType.getId() == MediaType.IMAGE.getId()) {
                        // .ico images are loaded without resizing. Other images are scaled to
                        // 200x200 and center-cropped, and onlyScaleDown leaves smaller images at
                        // their own size.
                        if ("ico".equalsIgnoreCase(Utils.getExtensionByFileName(chatMessageModel.chatThumbnail.getDocumentFileName()))) {
                            Picasso.get().load(uri).into(holder.imageAttach);
                        } else {
                            Picasso.get()
                                    .load(uri)
                                    .resize(200, 200)
                                    .centerCrop()
                                    .onlyScaleDown()
                                    .placeholder(placeholderDrawable)
                                    .into(holder.imageAttach);
                        }
                    }
                } else {
                    // The image or video file is missing, so a download starts; the placeholder
                    // stays until the handler triggers a redraw.
                    callForDownloadAttachment(holder.progressBar, chatMessageModel);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a download for a message only while AttachmentUtil.downloadingAttachmentStatus has no
     * entry for its lowercased id. The entry is seeded with 1 before the download begins, so rows
     * bound again in the meantime skip it. The lowercased id goes into the JSON, and
     * AutoDownloader receives it with the Context cast to RequestCallback, the row's progress bar
     * and updateProgressCallback.
     */
    private void callForDownloadAttachment(ProgressBar progressBar, ChatStarModel chatMessageModel) {
        try {

            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                if (AttachmentUtil.downloadingAttachmentStatus.get(
                        chatMessageModel.getChatMessageId().toLowerCase()) == null) {

                    AttachmentUtil.downloadingAttachmentStatus
                            .put(chatMessageModel.getChatMessageId().toLowerCase(), 1);
                    progressBar.setVisibility(View.VISIBLE);

                    Log.i("ChatGroupMessageThread",
                            "Download Attachment showChatAttachment Media documentId="
                                    + chatMessageModel.getChatThumbnail().getDocumentId());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ChatMessageId",
                            chatMessageModel.getChatMessageId().toLowerCase());
                    new AutoDownloader().downloadWithPicasso(chatMessageModel.chatThumbnail, jsonObject,
                            (RequestCallback) ctx, "downloadAttachmentInByte", progressBar, updateProgressCallback,
                            com.galnelia.bizchat.utils.Utils.DIR_CHAT);
                }
            } else {
                // Offline, no download is attempted and no status entry is written, so a later
                // bind after reconnecting can start one.
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows initials when the sender's picture file name is null, empty or the empty UUID string.
     * The initials need both names to be non-empty; otherwise the drawable falls back to N and A.
     * Any other file name is loaded through Utils.setThumbnailOfEntity.
     */
    public void setProfileImage(final BezelImageView thumbnail, final ChatStarModel chatStarModel) {
        String firstName = chatStarModel.getFirstName();
        String lastName = chatStarModel.getLastName();

        String picture = chatStarModel.getPicture();

        if ((chatStarModel.getFileName() == null) || "".equals(chatStarModel.getFileName())
                || com.pelnevio.platform.utils.Utils.emptyUUIDString().equals(chatStarModel.getFileName())) {

            if ((firstName != null) && (firstName.length() > 0) && (lastName != null)
                    && (lastName.length() > 0)) {
                thumbnail.setImageDrawable(Utils.getTextDrawableByName(firstName, lastName));
            } else {
                thumbnail.setImageDrawable(Utils.getTextDrawableByName("N", "A"));
            }
            return;
        }

        Utils.setThumbnailOfEntity(ctx, firstName, lastName, picture,
                chatStarModel.getFileName(), thumbnail, "AllEmployee");
    }

    /**
     * Caches the child views of one inflated row so recycled rows are bound without repeated
     * findViewById calls; one instance is stored as each row's tag.
     */
    public static class ViewHolder {

        public TextView firstName;
        public TextView messageOn;
        public TextView title;
        public TextView thread_name;
        public TextView url;
        public TextView description;
        public TextView attachment_name;
        public TextView attachment_size;
        public TextView likeCount;
        public TextView date;
        public TextView tvChatStarMessage;
        public BezelImageView mCurrentProfileView;
        ImageView attachment_image;
        ImageView imageAttach;
        RelativeLayout imageSetLayout;
        ImageView image_post_set;
        ImageView attachPlay;
        RelativeLayout layout_attachment;
        RelativeLayout otherMediaLayout;
        LinearLayout messageLayout;
        FrameLayout attachmentFrame;
        RelativeLayout first_RelativeLayout;
        LinearLayout llUrlPreview;
        LinearLayout info_wrap;
        LinearLayout title_wrap;
        ImageView close;
        ImageView imgStarred;
        ProgressBar progressBar;

        TextView txtReplyStaticMsg;
        ImageView replyOnProfilePic;
        TextView txtReplyOnSenderName;
        TextView txtReplyOnTime;
        TextView txtReplyOnMessage;
        RelativeLayout replyOnDocFileLayout;
        ImageView replyOnDocAttachment;
        RelativeLayout replyOnAttachmentLayout;
        ImageView ivReplyOnThumbNail;
        ImageView ivReplyOnThumbNailPlay;
        RelativeLayout ivReplyOnThumbNailLayout;
        TextView replyAttachName;
        TextView replyAttachSize;
        LinearLayout msgLayout;
        RelativeLayout layoutReplyOn;
        ImageView replyOnClose;
        TextView tvReplyMsgCount;
    }

    /**
     * Fills the quoted-parent block of a reply: sender picture and name, formatted time, then
     * either the parent text or an attachment preview. Text is underlined when it is an email
     * address, a valid phone number for the device country, or contains a web link. Text with a
     * leading or trailing decimal, an IP address, or an attachment parent is never underlined.
     */
    private void setReplyMsgPreview(ViewHolder viewHolder, final ChatParentMessage chatReplyPreviewMsg) {
        viewHolder.txtReplyStaticMsg.setVisibility(View.VISIBLE);
        // Tags the block with the parent message id.
        viewHolder.layoutReplyOn.setTag(chatReplyPreviewMsg.getChatMessageId());

        viewHolder.replyOnClose.setVisibility(View.GONE);
        Utils.setThumbnailOfEntity(ctx,
                chatReplyPreviewMsg.getFirstName(),
                chatReplyPreviewMsg.getLastName(),
                chatReplyPreviewMsg.getPicture(),
                chatReplyPreviewMsg.getSenderFileName(),
                viewHolder.replyOnProfilePic, "AllEmployee");

        String details = null;
        // A time that cannot be formatted is logged, and txtReplyOnTime keeps its previous text.
        try {
            details = com.pelnevio.platform.utils.Utils.getFormattedDateTime(
                    chatReplyPreviewMsg.getCreatedAt());
            viewHolder.txtReplyOnTime.setText(Utils.getDateTime(ctx, details));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Matches a decimal at the start or at the end of the text, because the alternation splits
        // into ^\d*\.\d+ and \d+\.\d*$. For example, "12.5" and "see 3." both match, which blocks
        // the underline.
        Pattern pattern = Pattern.compile("^\\d*\\.\\d+|\\d+\\.\\d*$");
        Matcher matcher = pattern.matcher(chatReplyPreviewMsg.getMessage().toLowerCase());
        boolean isMobile = false;
        try {
            // The phone parser is tried only when the text contains at least one digit. It parses
            // against the device country, and isValidNumber decides the result.
            Pattern MOBILE_PHONE_PATTERN = Pattern.compile("\\d+");
            Matcher mbobileMatch = MOBILE_PHONE_PATTERN.matcher(chatReplyPreviewMsg.getMessage());
            if (mbobileMatch.find()) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                String locale = com.pelnevio.platform.utils.Utils.getLocalDeviceCountry();
                // parse throws NumberParseException for text it cannot read as a number, which
                // leaves isMobile false.
                Phonenumber.PhoneNumber number = phoneUtil.parse(chatReplyPreviewMsg.getMessage(), locale);
                isMobile = phoneUtil.isValidNumber(number);
            }
        } catch (NumberParseException e) {
            // Non-numeric numbers raise exceptions
            isMobile = false;
        }
        viewHolder.txtReplyOnMessage.setText(chatReplyPreviewMsg.getMessage());
        // Email and IP address must match the whole text, while a web link only has to be found
        // somewhere in it.
        if ((Patterns.EMAIL_ADDRESS.matcher(chatReplyPreviewMsg.getMessage()).matches()
                || isMobile
                || Patterns.WEB_URL.matcher(chatReplyPreviewMsg.getMessage()).find()
        ) && !matcher.find() && !Patterns.IP_ADDRESS.matcher(chatReplyPreviewMsg.getMessage()).matches()
                && chatReplyPreviewMsg.getMessageType() != ChatMessageType.ATTACHMENT.getId()
        ) {
            // The underline flag is added to the existing flags, and cleared again for other
            // text so recycled views do not keep it.
            viewHolder.txtReplyOnMessage.setPaintFlags(viewHolder.txtReplyOnMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            viewHolder.txtReplyOnMessage.setPaintFlags(viewHolder.txtReplyOnMessage.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        // The text stays non-clickable; the underline is only visual here.
        viewHolder.txtReplyOnMessage.setClickable(false);

        // Mention text replaces the plain text set above with HTML that ChatUtils builds from the
        // mention JSON; the underline flag chosen above stays on the view.
        if (chatReplyPreviewMsg.isMention()) {
            viewHolder.txtReplyOnMessage.setText(Html.fromHtml(ChatUtils.mentionTextDisplayForReply(chatReplyPreviewMsg.getMessage(), chatReplyPreviewMsg.getMentionJson())));
        }
        viewHolder.txtReplyOnSenderName.setText(chatReplyPreviewMsg.getFullName());

        // Only plain chat messages show text. Every other type shows the attachment block: a
        // thumbnail for image and video media, a document row otherwise.
        if (chatReplyPreviewMsg.getMessageType() == ChatMessageType.CHAT.getId()) {
            viewHolder.txtReplyOnMessage.setVisibility(View.VISIBLE);
            viewHolder.replyOnAttachmentLayout.setVisibility(View.GONE);
            viewHolder.replyOnDocFileLayout.setVisibility(View.GONE);
        } else {
            viewHolder.txtReplyOnMessage.setVisibility(View.GONE);
            viewHolder.replyOnAttachmentLayout.setVisibility(View.VISIBLE);
            // Image and video parents show the thumbnail area, with the play badge for video; the
            // badge is set again below when the file is found.
            if (chatReplyPreviewMsg.getMediaType() == MediaType.IMAGE.getId() || chatReplyPreviewMsg.getMediaType() == MediaType.VIDEO.getId()) {
                viewHolder.ivReplyOnThumbNailLayout.setVisibility(View.VISIBLE);
                viewHolder.replyOnDocFileLayout.setVisibility(View.GONE);
                if (chatReplyPreviewMsg.getMediaType() == MediaType.VIDEO.getId()) {
                    viewHolder.ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivReplyOnThumbNailPlay.setVisibility(View.GONE);
                }
                File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(
                        com.galnelia.bizchat.utils.Utils.DIR_CHAT, chatReplyPreviewMsg.getThumbnailId(),
                        chatReplyPreviewMsg.getDocumentFileName()));
                // With the file on disk, a video uses only the cached thumbnail keyed by the
                // lowercased thumbnail id; on a cache miss the image view is left as it was. An
                // image is loaded by Picasso from the file.
                if (file != null && file.exists()) {
                    if (chatReplyPreviewMsg.getMediaType() == MediaType.VIDEO.getId()) {
                        viewHolder.ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
                        Bitmap cachedBitmap = ThumbnailLoader.cacheThumbnails.get(chatReplyPreviewMsg.getThumbnailId().toLowerCase());
                        if(cachedBitmap != null){
                            viewHolder.ivReplyOnThumbNail.setImageBitmap(cachedBitmap);
                            viewHolder.ivReplyOnThumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                    } else {
                        viewHolder.ivReplyOnThumbNailPlay.setVisibility(View.GONE);
                        Uri uri = Uri.fromFile(file);
                        Picasso.get().load(uri)
                                .into(viewHolder.ivReplyOnThumbNail);
                    }
                } else {
                    // Without the file, a bordered thumbnail is loaded by thumbnail id and
                    // thumbnail file name, with zero passed for both size arguments.
                    viewHolder.ivReplyOnThumbNail.setBackgroundResource(R.drawable.image_border);
                    com.galnelia.bizchat.utils.Utils.setOrResizeThumbnailOfEntity(ctx, viewHolder.ivReplyOnThumbNail, chatReplyPreviewMsg.getThumbnailId()
                            , chatReplyPreviewMsg.getThumbnailFileName()
                            , 0, 0);
                }
            } else {
                viewHolder.ivReplyOnThumbNailLayout.setVisibility(View.GONE);
                viewHolder.replyOnDocFileLayout.setVisibility(View.VISIBLE);
                // Document parents show the name, the formatted size, and an icon chosen from the
                // file name's media type.
                viewHolder.replyAttachName.setText(chatReplyPreviewMsg.getDocumentFileName());
                viewHolder.replyAttachSize.setText(Utils.getFileSize(chatReplyPreviewMsg.getFileSize()));
                int mediaType = Utils.getMediaTypeByFileNameForOffline(chatReplyPreviewMsg.getDocumentFileName()).getId();
                com.galnelia.bizchat.utils.Utils.showThumbnailFromLocalResource(ctx, viewHolder.replyOnDocAttachment, mediaType);

            }
        }
    }
}
