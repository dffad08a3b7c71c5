/*
 * Renders a chat thread in a ListView with two view types, binding each ChatMessageQuickView into
 * one recycled layout whose parts (date header, sender name and avatar, text or system message,
 * URL preview, reply preview, attachment, star) are shown or hidden per message. getView sets the
 * shared holder field, then calls helpers that all write to it; where several steps set the same
 * visibility, the last one wins. Attachments missing on disk are fetched through AutoDownloader,
 * whose progress reaches updateProgressCallback, is kept in
 * AttachmentUtil.downloadingAttachmentStatus and triggers a redraw, as does thumbnailReceived.
 * Taps open files or start downloads, and long-presses open an option dialog.
 */
package com.galnelia.bizchat.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatThreadMessageModel;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.listeners.ThumbnailReceived;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.AutoDownloader;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.MediaType;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChatRoomViewListAdapter extends BaseAdapter implements ThumbnailReceived {

    /**
     * Used for inflation, resources, intents and broadcasts; several handlers cast it to Activity,
     * RequestCallback or ChatRoomViewChatActivity, so those paths need a context of that kind.
     */
    public Context context;
    /**
     * Backing list read by getCount, getItem and getView; setData and setCurrentDateTime replace
     * the reference rather than building a new list.
     */
    public List<ChatThreadMessageModel.ChatMessageQuickView> listChatMessage;
    private LayoutInflater mInflater;
    /**
     * View type returned by getItemViewType for rows that start a new day and show the date
     * header.
     */
    private final int CHAT_SECTION = 0;
    /**
     * View type for rows that continue the same day and hide the date header.
     */
    private final int CHAT_ROW = 1;
    /**
     * Last message whose attachment tap started a download or whose long-press opened the option
     * dialog; nothing in this adapter clears it.
     */
    public  ChatThreadMessageModel.ChatMessageQuickView clickedItem = null;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the adapter. Each message must carry a JSONObject in obj with ChatMessageId,
     * filePath, ThumbnailId and mediaType, and the progress value in arg1; if any key is missing,
     * the JSONException is caught and printed and no progress is recorded.
     */
    Handler updateProgressCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObj = (JSONObject) msg.obj;
                String chatMessageId = jsonObj.getString("ChatMessageId");
                String path = jsonObj.getString("filePath");
                String thumbnailId =  jsonObj.getString("ThumbnailId");
                int mediaType = jsonObj.getInt("mediaType");

                // For a video, a frame is taken from the downloaded file at full-screen size and
                // cached under the lowercased thumbnail id, the key that showChatAttachment and
                // setReplyMsgPreview read; a null bitmap leaves the cache untouched.
                if(mediaType == MediaType.VIDEO.getId()) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail("" + path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    if(bitmap != null){
                        ThumbnailLoader.cacheThumbnails.put(thumbnailId.toLowerCase(),bitmap);
                    }
                }

                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload messageId: " + chatMessageId);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload file path: " + path);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload progress: " + msg.arg1);

                // Progress is stored under ChatMessageId. A value of exactly 100 lets the
                // attachment tap open the file, while any other stored value makes that tap do
                // nothing, and any stored value at all stops callForDownloadAttachment from
                // starting another download.
                AttachmentUtil.downloadingAttachmentStatus.put(jsonObj.getString("ChatMessageId"), msg.arg1);
                // Picasso's cached copy of the file is dropped so the next bind decodes it from
                // disk; notifyDataSetChanged then rebinds the visible rows with the new progress.
                Picasso.get().invalidate(new File(jsonObj.getString("filePath")));
                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holder of the row currently being bound; getView reassigns it on every call, and every
     * helper below that writes to holder relies on that order.
     */
    private ViewHolder holder;
    /**
     * Size captured by the constructor and setData; only getItemViewType reads it, while getCount
     * reads the live list.
     */
    private int listSize = 0;
    private Pattern webURL;
    /**
     * Decimal check: the text either starts with a number containing a dot or ends with one. With
     * find(), both "3.5 kg" and "price 10." match.
     */
    private Pattern decimalNo;
    /**
     * Thread id handed to Singleton and the data service when an attachment is opened or
     * downloaded.
     */
    private String threadId;
    /**
     * Elapsed-realtime of the last accepted attachment tap, shared by all rows.
     */
    private long mLastClickTime = 0;
    /**
     * Avatar width plus star icon width from the latest showHideThumbnail call; showChatAttachment
     * subtracts it from the device width.
     */
    private int thumbAndIconWidthInPx = 0;
    /**
     * Decoded once here and then scaled per row as the attachment placeholder.
     */
    private Bitmap placeHolderBitmap;

    /**
     * The list must be non-null, since its size is read at once.
     */
    public ChatRoomViewListAdapter(Context context, List<ChatThreadMessageModel.ChatMessageQuickView> listChatMessageView, String threadId) {

        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.listChatMessage = listChatMessageView;
        this.listSize = listChatMessage.size();
        this.threadId = threadId;
        webURL = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?");
        decimalNo=  Pattern.compile("^\\d*\\.\\d+|\\d+\\.\\d*$");
        setCurrentDateTime(listChatMessage);
        // The first thumbnail pass is posted 100 ms later on the current thread's looper, so the
        // constructor returns before any ThumbnailLoader is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                  initCacheBitmap();
            }
        },100);
        placeHolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_video_place_holder);
    }

    /**
     * Replaces the list and recomputes listSize before any rebind, then starts a new thumbnail
     * pass; it does not itself call notifyDataSetChanged.
     */
    public void setData(List<ChatThreadMessageModel.ChatMessageQuickView> listChatMessageView) {
    this.listChatMessage = listChatMessageView;
    this.listSize = listChatMessage.size();
    // setCurrentDateTime assigns the same list again, so the stored list equals the argument.
    listChatMessage = setCurrentDateTime(listChatMessageView);
    initCacheBitmap();
    }

    /**
     * Builds a ChatMessageModel for each message that passes both type checks, copying the message
     * text, ids, sender picture and a ChatThumbnail. It hands the list to a new ThumbnailLoader
     * with this adapter as its ThumbnailReceived listener, so thumbnailReceived can trigger a
     * redraw. For an empty or non-matching list the loader is still created, with an empty list.
     */
    public void initCacheBitmap() {
        ChatMessageModel chatMessageModel = null;
        List<ChatMessageModel> chatMessageModelList = new ArrayList<>();
        for(ChatThreadMessageModel.ChatMessageQuickView chatMessage : listChatMessage) {
             chatMessageModel = new ChatMessageModel();
            // Only messages that meet the attachment check and the media-type check below are
            // copied; the others are skipped.
            if (chatMessage.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                if (MediaType.VIDEO.getId() == chatMessage.getMessageType()) {
                    ChatThumbnail chatThumbnail = new ChatThumbnail();
                    chatThumbnail.setThumbnailId(chatMessage.getMessageThumbnailId());
                    chatThumbnail.setDocumentId(chatMessage.getMessageDocumentId());
                    chatThumbnail.setDocumentFileName(chatMessage.getMessageDocumentFileName());
                    chatThumbnail.setFileName(chatMessage.getMessageThumbnailFileName());
                    chatMessageModel.setMessage(chatMessage.getMessage());
                    chatMessageModel.setChatMessageId(chatMessage.getMessageId());
                    chatMessageModel.setPicture(chatMessage.getSenderThumbnailId());
                    chatMessageModel.setFileName(chatMessage.getSenderThumbnailFileName());
                    chatMessageModel.setChatThumbnail(chatThumbnail);
                    chatMessageModelList.add(chatMessageModel);
                }
            }
        }
        // The loader instance is not kept; it is created only for its work and its callback to
        // thumbnailReceived.
        new ThumbnailLoader(ChatRoomViewListAdapter.this, chatMessageModelList);
    }

    /**
     * Stores the given list as the adapter's list and returns that same reference; no dates are
     * computed here.
     */
    public List<ChatThreadMessageModel.ChatMessageQuickView> setCurrentDateTime(List<ChatThreadMessageModel.ChatMessageQuickView> listChatMessageView) {
        this.listChatMessage = listChatMessageView;
        return this.listChatMessage;
    }

    /**
     * Returns true only when both messages have the same sender id, compared ignoring case, and
     * the second was created more than 3600 seconds after the first. Example: 10:00:00 then
     * 11:00:01 gives 3601 and true; exactly one hour gives 3600 and false; a second message dated
     * earlier gives a negative gap and false.
     */
    private boolean isOneHrDifference(ChatThreadMessageModel.ChatMessageQuickView chatMessageModel, ChatThreadMessageModel.ChatMessageQuickView chatMessageModel1) {

        if (chatMessageModel.getSenderId().equalsIgnoreCase(chatMessageModel1.getSenderId())) {
            Calendar calendarOne = Calendar.getInstance();
            calendarOne.setTimeInMillis(chatMessageModel.getCreatedDate().getTime());

            Calendar calendarTwo = Calendar.getInstance();
            calendarTwo.setTimeInMillis(chatMessageModel1.getCreatedDate().getTime());

            // Integer division by 1000 drops the milliseconds, so a gap of 3600999 ms counts as
            // 3600 seconds and does not pass.
            long difference = (calendarTwo.getTimeInMillis() - calendarOne.getTimeInMillis()) / 1000;
            if (difference > 3600) return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // Reads the live list size, unlike getItemViewType, which uses listSize.
        return listChatMessage.size();
    }

    @Override
    public Object getItem(int i) {
        return listChatMessage.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the message when
        // items are inserted.
        return i;
    }


    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, CHAT_SECTION and CHAT_ROW, which
        // ListView uses to keep recycled rows apart by type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row starts a section when it is first, when listSize is one or less, or when its day
        // of month or month differs from the previous message's, read with Date.getDate and
        // getMonth in the default time zone. Example: 5 March after 4 March gives a section; 5
        // March 14:00 after 5 March 09:00 gives a row.
        ChatThreadMessageModel.ChatMessageQuickView currentMessage = listChatMessage.get(position);
        ChatThreadMessageModel.ChatMessageQuickView previousMessage = null;
        if (position == 0) {
            previousMessage = currentMessage;
        } else {
            previousMessage = listChatMessage.get(position - 1);
        }
        // Position 0 always starts a section, so the previousMessage chosen above is never
        // compared for it.
        if (position == 0) {
            return 0;
        }
        if (listSize > 1) {
            if (currentMessage.getCreatedDate().getDate() != previousMessage.getCreatedDate().getDate() || currentMessage.getCreatedDate().getMonth() != previousMessage.getCreatedDate().getMonth()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binds one row. Because views are recycled, each part is reset and then decided again,
        // and later steps can overwrite the header and avatar visibility set earlier, so
        // reordering blocks changes what is shown.
        final int type = getItemViewType(position);
        // A new row inflates the layout once and caches every child in a ViewHolder stored as the
        // view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root element's layout_ attributes from XML are
            // not applied.
            convertView = mInflater.inflate(R.layout.chat_thread_message_list_layout, null);
            holder.txtdate = (TextView) convertView.findViewById(R.id.txtdate);
            holder.txtdate.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtSenderName = (TextView) convertView.findViewById(R.id.txtsenderName);
            holder.txtSenderName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.txtMessage.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.textViewSystemMessage = (TextView) convertView.findViewById(R.id.tvSystemMessage);
            holder.textViewSystemMessage.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txttime);
            holder.txtTime.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.imgStarAndRedErrorIcon = (ImageView) convertView.findViewById(R.id.imgStarAndRedErrorIcon);
            holder.thumbnail = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
            holder.layoutdate = (LinearLayout) convertView.findViewById(R.id.linlayoutdate1);
            holder.layoutallview = (LinearLayout) convertView.findViewById(R.id.linlayoutallview);
            holder.layout_attachment = (RelativeLayout) convertView.findViewById(R.id.layout_attachment);
            holder.imageAttach = (ImageView) convertView.findViewById(R.id.ivThumbNail);
            holder.attachPlay = (ImageView) convertView.findViewById(R.id.ivPLay);
            holder.txtnewmsgbar = (TextView) convertView.findViewById(R.id.dividernewmsg);
            holder.txtnewmsgbar.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.layoutnewmsg = (LinearLayout) convertView.findViewById(R.id.linlayoutnewmsgbar);
            holder.layoutsendername = (LinearLayout) convertView.findViewById(R.id.layoutsendername);
            holder.llUrlPreview = (LinearLayout) convertView.findViewById(R.id.urlPreviewLayout);

            //UrlPreview Holder
            holder.info_wrap = (LinearLayout) convertView.findViewById(R.id.info_wrap);
            holder.title_wrap = (LinearLayout) holder.info_wrap.findViewById(R.id.title_wrap);

            holder.imageSetLayout = (RelativeLayout) convertView.findViewById(R.id.image_post_setLayout);
            holder.image_post_set = (ImageView) convertView.findViewById(R.id.image_post_set);
            holder.close = (ImageView) convertView.findViewById(R.id.close);
            // The preview close button has no role in this list, so it is hidden when the row is
            // created.
            holder.close.setVisibility(View.GONE);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.title.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.url = (TextView) convertView.findViewById(R.id.url);
            holder.url.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.description.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.otherMediaLayout = (RelativeLayout) convertView.findViewById(R.id.otherMediaLayout);
            holder.attachment_name = (TextView) convertView.findViewById(R.id.attachment_name);
            holder.attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.attachment_size = (TextView) convertView.findViewById(R.id.attachment_size);
            holder.attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.attachment_image = (ImageView) convertView.findViewById(R.id.attachment_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.layoutReplyOn = (RelativeLayout) convertView.findViewById(R.id.replyOnPreviewLayout);
            holder.replyOnProfilePic = (ImageView) convertView.findViewById(R.id.replyOnProfilePic);
            holder.txtReplyOnSenderName = (TextView) convertView.findViewById(R.id.txtReplyOnSenderName);
            holder.txtReplyOnSenderName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.txtReplyOnTime = (TextView) convertView.findViewById(R.id.txtReplyOnTime);
            holder.txtReplyOnTime.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.txtReplyOnMessage = (TextView) convertView.findViewById(R.id.txtReplyOnMessage);
            holder.txtReplyOnMessage.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.tvReplyMsgCount = (TextView) convertView.findViewById(R.id.tvReplyMsgCount);
            holder.tvReplyMsgCount.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.replyOnAttachmentLayout = (RelativeLayout) convertView.findViewById(R.id.replyOnAttachmentLayout);

            holder.ivReplyOnThumbNail = (ImageView) convertView.findViewById(R.id.ivReplyOnThumbNail);
            holder.replyOnDocFileLayout = (RelativeLayout) convertView.findViewById(R.id.replyOnDocFileLayout);
            holder.replyOnDocAttachment = (ImageView) convertView.findViewById(R.id.replyOnDocAttachment);
            holder.replyAttachName = (TextView) convertView.findViewById(R.id.replyAttachName);
            holder.replyAttachName.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.replyAttachSize = (TextView) convertView.findViewById(R.id.replyAttachSize);
            holder.replyAttachSize.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.ivReplyOnThumbNailPlay = (ImageView) convertView.findViewById(R.id.ivReplyOnThumbNailPlay);
            holder.ivReplyOnThumbNailLayout = (RelativeLayout) convertView.findViewById(R.id.ivReplyOnThumbNailLayout);
            holder.replyOnClose = (ImageView) convertView.findViewById(R.id.replyOnClose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These colors are set on every bind, not only when the row is created.
        holder.tvReplyMsgCount.setTextColor(context.getResources().getColor(R.color.lightGrey));
        holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.darkGrey), PorterDuff.Mode.SRC_IN);
        final ChatThreadMessageModel.ChatMessageQuickView chatMessageModel = listChatMessage.get(position);
        // The preview JSON is parsed again on every bind, and both click listeners below capture
        // the object parsed for this row.
        final UrlPreviewJson urlPreviewJson= new Gson().fromJson(chatMessageModel.getUrlPreviewJson(), UrlPreviewJson.class);

        // The preview card and its image both open the redirect URL with ACTION_VIEW.
        holder.llUrlPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPreviewJson.getRedirectUrl()));
                context.startActivity(browserIntent);
            }
        });
        holder.image_post_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPreviewJson.getRedirectUrl()));
                context.startActivity(browserIntent);
            }
        });

        // Title, description and URL are filled only for preview messages. A non-empty image URL
        // passes true to Utils.showHideImage and is loaded by Picasso, which shows the error icon
        // on failure; an empty one passes false.
        if(chatMessageModel.isUrlPreview()) {
            holder.llUrlPreview.setVisibility(View.VISIBLE);
            holder.title.setText(urlPreviewJson.getTitle());
            holder.description.setText(urlPreviewJson.getDescription());
            holder.url.setText(urlPreviewJson.getOutputUrl());
            String imageUrl=urlPreviewJson.getImage();

            if(!TextUtils.isEmpty(imageUrl)) {
                Utils.showHideImage(holder.imageSetLayout, holder.info_wrap, true);
                Picasso.get().load(imageUrl)
                        .error(R.drawable.url_preview_error_icon) //If could not load urlpreview image
                        .into(holder.image_post_set);
            } else {
                Utils.showHideImage(holder.imageSetLayout, holder.info_wrap, false);
            }
        }else {
            holder.llUrlPreview.setVisibility(View.GONE);
        }

        /********START*************SET OF THUMBNAIL AND SENDERNAME ACCORDING TO THE POSITION***********************/
        holder.layoutnewmsg.setVisibility(View.GONE);
        // Defaults for a recycled row: no new-message bar, a collapsed avatar and no reply
        // preview. The first row keeps these until the section case below.
        showHideThumbnail(false,position);
        holder.layoutReplyOn.setVisibility(View.GONE);
        // Header rule against the previous row: a different user id shows name and avatar; the
        // same user after a chat or attachment hides them; the same user after any other type
        // shows them only when this row is a chat or attachment. Example: a system message from A
        // followed by a chat from A shows A's name again.
        if (position > 0) {
            ChatThreadMessageModel.ChatMessageQuickView prevChatMessageModel = listChatMessage.get(position - 1);
            if (!chatMessageModel.getUserId().equalsIgnoreCase(prevChatMessageModel.getUserId())) {
                holder.layoutsendername.setVisibility(View.VISIBLE);
                showHideThumbnail(true,position);
            } else {
                if (prevChatMessageModel.getMessageType() ==  ChatMessageType.CHAT.getId() || prevChatMessageModel.getMessageType() ==  ChatMessageType.ATTACHMENT.getId()) {
                    holder.layoutsendername.setVisibility(View.GONE);
                    showHideThumbnail(false,position);
                } else if(chatMessageModel.getMessageType() ==  ChatMessageType.CHAT.getId() || chatMessageModel.getMessageType() ==  ChatMessageType.ATTACHMENT.getId()) {
                    holder.layoutsendername.setVisibility(View.VISIBLE);
                    showHideThumbnail(true,position);
                }else{
                    holder.layoutsendername.setVisibility(View.GONE);
                    showHideThumbnail(false,position);
                }
            }
        }

        // A reply always shows its quoted parent and the sender header; the row after a reply also
        // gets the header back, even when it comes from the same sender.
        if(chatMessageModel.getChatParentMessageModel()!=null) {
            setReplyMsgPreview(holder, chatMessageModel.getChatParentMessageModel());
            holder.layoutReplyOn.setVisibility(View.VISIBLE);
            holder.layoutsendername.setVisibility(View.VISIBLE);
            showHideThumbnail(true,position);
        }else if(position > 0){
            ChatThreadMessageModel.ChatMessageQuickView  prevChatMessageModel = listChatMessage.get(position - 1);
            if(prevChatMessageModel.getChatParentMessageModel()!=null){
                holder.layoutsendername.setVisibility(View.VISIBLE);
                showHideThumbnail(true,position);
                holder.layoutReplyOn.setVisibility(View.GONE);
            }
        }

        // Reply count: above 1 uses ChatRepliesSmall, exactly 1 uses ChatReplySmall, and 0 or less
        // hides the label. Example: a count of 3 gives "3 " followed by the plural string.
        if(chatMessageModel.getParentmessageCount()>1){
            holder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            holder.tvReplyMsgCount.setText(chatMessageModel.getParentmessageCount()+" "+context.getResources().getString(R.string.ChatRepliesSmall));
        }else if (chatMessageModel.getParentmessageCount()>0){
            holder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            holder.tvReplyMsgCount.setText(chatMessageModel.getParentmessageCount()+" "+context.getResources().getString(R.string.ChatReplySmall));
        }else{
            holder.tvReplyMsgCount.setVisibility(View.GONE);
        }

        switch (type) {
            // Section rows show the date text and force the sender header and avatar on; plain
            // rows only hide the date.
            case CHAT_SECTION:
                holder.layoutdate.setVisibility(View.VISIBLE);
                holder.txtdate.setText(chatMessageModel.getDateValue());
                holder.layoutsendername.setVisibility(View.VISIBLE);
                showHideThumbnail(true,position);

                break;
            case CHAT_ROW:
                holder.layoutdate.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        /******************************************END**************************************************************/
        holder.txtSenderName.setText(chatMessageModel.getSenderName());

        if (chatMessageModel.isMention()) {
            // mention message
            holder.txtMessage.setTag(chatMessageModel.getMessageId());
            // Mention messages are rendered from MentionHelper's HTML, with newlines turned into
            // <br/> so Html.fromHtml keeps the line breaks; the same HTML string is then passed to
            // Utils.setTextViewHTML.
            MentionHelper mentionOb = new MentionHelper(chatMessageModel.getMessage(), chatMessageModel.getMentionJson());
            String mentionString = mentionOb.GenerateDisplayHtmlText();
            mentionString = mentionString.replaceAll("\n","<br/>");

            holder.txtMessage.setText(Html.fromHtml(mentionString));
            // will make link clickable
            holder.txtMessage.setClickable(true);
            holder.txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
            holder.txtMessage.setTag(chatMessageModel.getMessageId());
            Utils.setTextViewHTML(holder.txtMessage, mentionString, context, ChatMessageStatus.NONE);

        } else {
            // For types other than chat and attachment, the stored text is replaced by the
            // ChatSystemMessages wording before the checks below.
            String messageText  = chatMessageModel.getMessage();
            if ((chatMessageModel.getMessageType() != ChatMessageType.CHAT.getId()) && (chatMessageModel.getMessageType() != ChatMessageType.ATTACHMENT.getId()))
                messageText  = ChatSystemMessages.GetSysMsg(chatMessageModel.getMessageType(), messageText , chatMessageModel.getSenderFirstName(), chatMessageModel.getCreatedBy());
            // Both matchers run on a lowercased copy, while the text shown keeps its original
            // case.
            Matcher website=webURL.matcher(messageText .toLowerCase());
            Matcher number=decimalNo.matcher(messageText .toLowerCase());
            boolean gm=false;

            try
            {
                // The phone check runs only when the text contains a digit; libphonenumber then
                // parses the whole message against the device country, and a parse failure leaves
                // gm false.
                final Pattern phoneNo = Pattern.compile("\\d+");
                Matcher matMobileNo= phoneNo.matcher(messageText);
                if(matMobileNo.find())
                {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(messageText, com.pelnevio.platform.utils.Utils.getLocalDeviceCountry());
                    gm = phoneUtil.isValidNumber(phoneNumber);
                }
            }
            catch (NumberParseException e)
            {
                gm = false;
            }
            if ((Patterns.EMAIL_ADDRESS.matcher(messageText ).matches() || gm || website.find()) && !number.find() && !Patterns.IP_ADDRESS.matcher(messageText ).matches()) {
                // nothing to do; the website check below searches again from the start
            }
            // find(0) resets the matcher and searches from the start. If any URL-like token is
            // present, every brace in the whole message, not only those inside the URL, is
            // percent-encoded: "see a.com/{x}" becomes "see a.com/%7Bx%7D".
            if(website.find(0)) {
                if(messageText.contains("{"))
                    messageText = messageText.replace("{", "%7B");
                if(messageText.contains("}"))
                    messageText = messageText.replace("}", "%7D");
            }
            holder.txtMessage.setText(messageText );
        }
        holder.txtTime.setText(chatMessageModel.getTimeValue());

        // A gap of more than an hour from the previous message by the same sender brings the name
        // and avatar back, overriding the same-sender hiding above.
        if(position > 0 && isOneHrDifference(listChatMessage.get(position - 1), listChatMessage.get(position))) {
            holder.layoutsendername.setVisibility(View.VISIBLE);
            showHideThumbnail(true,position);
        }
        // Text color, gravity and the attachment layout are reset here because a recycled row may
        // still hold another message's state.
        holder.txtMessage.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtMessage.setGravity(Gravity.LEFT);
        holder.layout_attachment.setVisibility(View.GONE);

        // Chat and attachment rows show the avatar view and the text. Every other type hides the
        // header and text and shows the composed system message, which overrides the header
        // choices made earlier.
        if (chatMessageModel.getMessageType() == ChatMessageType.CHAT.getId() || chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.textViewSystemMessage.setVisibility(View.GONE);
        } else {
            holder.layoutsendername.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.GONE);
            showHideThumbnail(false,position);
            setSystemMessage(chatMessageModel);
        }

        // Show file attachment
        if (chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
           // Runs after every showHideThumbnail call above, so thumbAndIconWidthInPx holds this
           // row's avatar width when the image box is sized.
           showChatAttachment(chatMessageModel, holder);
        }
        // The star state is decided last, for every row type, including system messages.
        hideShowStarOrErrorIcon(chatMessageModel);

        holder.layout_attachment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps within 800 ms of the last accepted tap on any row are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Free space is checked before any download or open can start.
                double availableSpace = Utils.getAvailableSpaceInKB() ;
                // The threshold is 10240 = 10 * 1024. Read in KB, as the method name gives, that
                // is 10 MB free.
                if(availableSpace < 10240)
                {
                    Utils.alertDialog(context, "", context.getResources().getString(R.string.NoSpaceAvailableAnd));
                    return;
                }

                // The tag is the progress bar set by showChatAttachment; while that bar is
                // showing, the tap does nothing.
                if (v.getTag() != null && ((ProgressBar) v.getTag()).isShown()) {
                    return;
                } else {
                    // Without a document file name there is nothing to download or open.
                    if(TextUtils.isEmpty(chatMessageModel.chatThumbnail.getDocumentFileName()))
                    {
                        return;
                    }
                    File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatMessageModel.getChatThumbnail().getThumbnailId(), chatMessageModel.getChatThumbnail().getDocumentFileName()));
                    // A missing file starts the download with operation "open_attachment" and
                    // remembers the row in clickedItem.
                    if (!file.exists()) {
                        Log.i("ChatRoomViewListAdapter" , "Download Attachment onClick thumbId=" + chatMessageModel.getChatThumbnail().getDocumentId());
                        clickedItem = chatMessageModel;
                        downloadAttachmentOnClick(chatMessageModel, "open_attachment");
                    } else {
                        // An existing file opens only when no progress is stored for the
                        // lowercased message id, or when the stored value is exactly 100. For
                        // example, a stored 40 makes the tap do nothing.
                        if (AttachmentUtil.downloadingAttachmentStatus.get(chatMessageModel.getMessageId().toLowerCase()) == null || (AttachmentUtil.downloadingAttachmentStatus.containsKey(chatMessageModel.getMessageId().toLowerCase()) && AttachmentUtil.downloadingAttachmentStatus.get(chatMessageModel.getMessageId().toLowerCase()) == 100)) {

                            // open the file with thirdparty
                            Singleton.setThreadId(threadId);
                            // Singleton receives the thread, message and attachment details before
                            // the file opens; if the data service throws, the error is printed and
                            // the file still opens without those details.
                            Singleton.setMessageId(chatMessageModel.getMessageId());

                            try {
                                Singleton.setAttachthumbnail(new ChatMessageModelDataService().getChatThumbnailAttachmentDetails(chatMessageModel.getMessageId(),threadId));
                            } catch (EwpException e) {
                                e.printStackTrace();
                            }
                            // Utils.openFile needs the context to be a ChatRoomViewChatActivity.
                            Utils.openFile((ChatRoomViewChatActivity)context, file.toString(), chatMessageModel.getChatThumbnail().getDocumentFileName(),chatMessageModel.getChatThumbnail().getThumbnailId(),
                                    MediaType.keyToEnum(chatMessageModel.getChatThumbnail().getMediaType()), ChatRoomViewChatActivity.class.getName());
                        }

                      }
                    return;
                    }
            }
        });

        holder.layout_attachment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Re-reads the item at the bound position when pressed, and only attachments
                // respond. Forward is offered only when the original file exists locally, and then
                // chatM carries its thumbnail; Copy is always offered. Example: an attachment not
                // yet downloaded gets only Copy. Returning true consumes the press, so no click
                // follows it.
                ChatThreadMessageModel.ChatMessageQuickView chatMessageModelLongPress=listChatMessage.get(position);
                if(chatMessageModelLongPress.getMessageType()== ChatMessageType.ATTACHMENT.getId()) {
                    String dateTimeForegroundColor = com.pelnevio.platform.utils.Utils.getFormattedDateTime(chatMessageModelLongPress.getMessageDate());
                    String chatThumbnailId= com.pelnevio.platform.utils.Utils.emptyUUIDString();
                    String chatThumbnailFileName = "";
                    String documentFileName = "";
                    String documentId = "";
                    if (chatMessageModelLongPress.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        chatThumbnailId = chatMessageModelLongPress.getMessageThumbnailId().toString();
                        chatThumbnailFileName= chatMessageModelLongPress.getMessageThumbnailFileName();
                        documentFileName = chatMessageModelLongPress.getMessageDocumentFileName();
                        documentId = chatMessageModelLongPress.getMessageDocumentId();
                    }
                    ArrayList<String> listOptionDlg = new ArrayList<>();
                    ChatMessageModel chatM = new ChatMessageModel();
                    chatM.setChatMessageId(chatMessageModelLongPress.getMessageId());

                    if(chatMessageModelLongPress.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        clickedItem = chatMessageModelLongPress;
                        File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatThumbnailId, documentFileName));
                        if (file != null && file.exists()) {
                            listOptionDlg.add(context.getResources().getString(R.string.ChatForward));
                            ChatThumbnail thumbnail = new ChatThumbnail();
                            thumbnail.setThumbnailId(chatThumbnailId);
                            thumbnail.setDocumentFileName(documentFileName);
                            thumbnail.setDocumentId(documentId);
                            chatM.setChatThumbnail(thumbnail);
                            chatM.setMessage(chatMessageModelLongPress.getMessage());
                            chatM.setMessageType(chatMessageModelLongPress.getMessageType());
                        }
                    }
                    if(chatMessageModelLongPress.getMessageType()== ChatMessageType.ATTACHMENT.getId()){
                        clickedItem = chatMessageModelLongPress;
                        listOptionDlg.add(context.getResources().getString(R.string.ChatCopy));
                    }
                    AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) context,chatMessageModelLongPress.MessageId, com.pelnevio.platform.utils.Utils.emptyUUIDString(),  com.pelnevio.platform.utils.Utils.emptyUUIDString(),chatMessageModelLongPress.getMessage(), chatMessageModelLongPress.getMessageDate().toString(), dateTimeForegroundColor, chatThumbnailId, chatThumbnailFileName,
                            documentFileName, chatMessageModelLongPress.isMention(), chatMessageModelLongPress.MentionJson, chatMessageModelLongPress.SenderFirstName,chatMessageModelLongPress.SenderLastName,chatMessageModelLongPress.getMessageThumbnailId(),chatMessageModelLongPress.getMessageThumbnailFileName(), listOptionDlg, "", chatMessageModelLongPress.getMessageType(), chatM);
                }
                return true;
            }
        });

        if(chatMessageModel.getChatParentMessageModel()!=null) {
            // For replies, the parent message id is kept as the tag; a tap sends it with
            // redirectOnParentMsg through Singleton's result receiver with code 200, and nothing
            // happens when no receiver is set.
            holder.layoutReplyOn.setTag(chatMessageModel.getChatParentMessageModel().getChatMessageId());
            // This listener replaces the one setReplyMsgPreview attached earlier in the same bind,
            // since a view keeps only its latest OnClickListener.
            holder.layoutReplyOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("redirectOnParentMsg", true);
                        bundle.putString("messageId", view.getTag().toString());
                        if (Singleton.getResultReceiver() != null) {
                            Singleton.getResultReceiver().send(200, bundle);
                        }
                    }
                }
            });
        }else{
            // Clearing the tag keeps a recycled row from pointing at another message's parent.
            holder.layoutReplyOn.setTag(null);
        }
        holder.layoutReplyOn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // For replies, Forward and Copy are both always offered, and the thumbnail is
                // attached to chatM only when a file exists at the computed path.
                ChatThreadMessageModel.ChatMessageQuickView chatMessageModel=listChatMessage.get(position);
                if(chatMessageModel.getChatParentMessageModel()!=null) {
                    String dateTimeForegroundColor = com.pelnevio.platform.utils.Utils.getFormattedDateTime(chatMessageModel.getMessageDate());
                    String chatThumbnailId= com.pelnevio.platform.utils.Utils.emptyUUIDString();
                    String chatThumbnailFileName = "";
                    String documentFileName = "";
                    String documentId = "";
                    if (chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        chatThumbnailId = chatMessageModel.getMessageThumbnailId().toString();
                        chatThumbnailFileName= chatMessageModel.getMessageThumbnailFileName();
                        documentFileName = chatMessageModel.getMessageDocumentFileName();
                        documentId = chatMessageModel.getMessageDocumentId();
                    }
                    ArrayList<String> listOptionDlg= new ArrayList<>();
                    ChatMessageModel chatM = new ChatMessageModel();
                    chatM.setChatMessageId(chatMessageModel.getMessageId());
                    if(chatMessageModel.getChatParentMessageModel()!=null){
                        clickedItem = chatMessageModel;
                        listOptionDlg.add(context.getResources().getString(R.string.ChatForward));
                        File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatThumbnailId, documentFileName));
                        chatM.setMessage(chatMessageModel.getMessage());
                        chatM.setMessageType(chatMessageModel.getMessageType());
                        if (file!=null && file.exists()) {
                            ChatThumbnail thumbnail = new ChatThumbnail();
                            thumbnail.setThumbnailId(chatThumbnailId);
                            thumbnail.setDocumentFileName(documentFileName);
                            thumbnail.setDocumentId(documentId);
                            chatM.setChatThumbnail(thumbnail);
                        }
                    }
                    if(chatMessageModel.getChatParentMessageModel()!=null){
                        clickedItem = chatMessageModel;
                        listOptionDlg.add(context.getResources().getString(R.string.ChatCopy));
                    }
                    AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) context,chatMessageModel.MessageId, com.pelnevio.platform.utils.Utils.emptyUUIDString(),  com.pelnevio.platform.utils.Utils.emptyUUIDString(),chatMessageModel.getMessage(), chatMessageModel.getMessageDate().toString(), dateTimeForegroundColor, chatThumbnailId, chatThumbnailFileName,
                            documentFileName, chatMessageModel.isMention(), chatMessageModel.MentionJson, chatMessageModel.SenderFirstName,chatMessageModel.SenderLastName,chatMessageModel.getMessageThumbnailId(), chatMessageModel.getMessageThumbnailFileName(), listOptionDlg, "", chatMessageModel.getMessageType(), chatM);
                }
                return true;
            }
        });

        holder.llUrlPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Opens the same dialog for URL preview rows, keyed on isUrlPreview instead of a
                // parent message; Forward and Copy are both offered.
                ChatThreadMessageModel.ChatMessageQuickView chatMessageModel=listChatMessage.get(position);
                if(chatMessageModel.isUrlPreview()) {
                    String dateTimeForegroundColor = com.pelnevio.platform.utils.Utils.getFormattedDateTime(chatMessageModel.getMessageDate());
                    String chatThumbnailId= com.pelnevio.platform.utils.Utils.emptyUUIDString();
                    String chatThumbnailFileName = "";
                    String documentFileName = "";
                    String documentId = "";
                    if (chatMessageModel.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        chatThumbnailId = chatMessageModel.getMessageThumbnailId().toString();
                        chatThumbnailFileName= chatMessageModel.getMessageThumbnailFileName();
                        documentFileName = chatMessageModel.getMessageDocumentFileName();
                        documentId = chatMessageModel.getMessageDocumentId();
                    }
                    ArrayList<String> listOptionDlg= new ArrayList<>();
                    ChatMessageModel chatM = new ChatMessageModel();
                    chatM.setChatMessageId(chatMessageModel.getMessageId());
                    if(chatMessageModel.isUrlPreview()){
                        clickedItem = chatMessageModel;
                        listOptionDlg.add(context.getResources().getString(R.string.ChatForward));
                        chatM.setMessage(chatMessageModel.getMessage());
                        chatM.setMessageType(chatMessageModel.getMessageType());
                        File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatThumbnailId, documentFileName));
                        if (file!=null && file.exists()) {
                            ChatThumbnail thumbnail = new ChatThumbnail();
                            thumbnail.setThumbnailId(chatThumbnailId);
                            thumbnail.setDocumentFileName(documentFileName);
                            thumbnail.setDocumentId(documentId);
                            chatM.setChatThumbnail(thumbnail);
                        }
                    }
                    if(chatMessageModel.isUrlPreview()){
                        clickedItem = chatMessageModel;
                        listOptionDlg.add(context.getResources().getString(R.string.ChatCopy));
                    }
                    AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) context,chatMessageModel.MessageId, com.pelnevio.platform.utils.Utils.emptyUUIDString(),  com.pelnevio.platform.utils.Utils.emptyUUIDString(),chatMessageModel.getMessage(), chatMessageModel.getMessageDate().toString(), dateTimeForegroundColor, chatThumbnailId, chatThumbnailFileName,
                            documentFileName, chatMessageModel.isMention(), chatMessageModel.MentionJson, chatMessageModel.SenderFirstName,chatMessageModel.SenderLastName,chatMessageModel.getMessageThumbnailId(), chatMessageModel.getMessageThumbnailFileName(), listOptionDlg, "", chatMessageModel.getMessageType(), chatM);
                }
                return true;
            }
        });
        return convertView;
    }


    public void downloadAttachmentOnClick(ChatThreadMessageModel.ChatMessageQuickView chatMessage, String operationType){
        // With write-storage permission, broadcasts the download request and fills Singleton with
        // thread, message and attachment details. Without it, only the permission is requested:
        // code 128 for "copy_attachment" (case ignored) and 129 otherwise. No download starts in
        // that branch.
        boolean permission = PermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission) {
            showDownloadAttachment(chatMessage, operationType);
            Singleton.setThreadId(threadId);
            Singleton.setMessageId(chatMessage.getMessageId());
            try {
                Singleton.setAttachthumbnail(new ChatMessageModelDataService().getChatThumbnailAttachmentDetails(chatMessage.getMessageId(),threadId));
            } catch (EwpException e) {
                e.printStackTrace();
            }
        }else{
            if("copy_attachment".equalsIgnoreCase(operationType))
                PermissionManager.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 128);
            else
                PermissionManager.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 129);

        }
    }


    public void hideShowStarOrErrorIcon(ChatThreadMessageModel.ChatMessageQuickView chatMessageModel) {
        // An unstarred message uses INVISIBLE rather than GONE, so the icon keeps its space in the
        // row.
        if (chatMessageModel.isStar()) {
            holder.imgStarAndRedErrorIcon.setImageResource(R.drawable.ic_starorangenew);
            holder.imgStarAndRedErrorIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarAndRedErrorIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void showHideThumbnail(boolean isShow, int position) {
        // When shown, the avatar is a square at msg_center_profile_picture_size, loaded through
        // Utils.setThumbnailOfEntity. When hidden, it keeps the same width with zero height and
        // stays VISIBLE, so it still takes horizontal space. Either way, the avatar width plus the
        // star icon width is recorded for attachment sizing.
        if (isShow) {
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.msg_center_profile_picture_size);
            params.height = (int) context.getResources().getDimension(R.dimen.msg_center_profile_picture_size);
            holder.thumbnail.setLayoutParams(params);
            holder.thumbnail.setVisibility(View.VISIBLE);
            try {
                String firstName = listChatMessage.get(position).getSenderFirstName();
                String lastName = listChatMessage.get(position).getSenderLastName();
                String emptyThumbnail = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                String thumbnail = listChatMessage.get(position).getSenderThumbnailId();
                // An empty sender thumbnail id is swapped for emptyUUIDString() before the avatar
                // is set.
                if (TextUtils.isEmpty(thumbnail) && !emptyThumbnail.equalsIgnoreCase(thumbnail)) {
                    thumbnail = emptyThumbnail;
                }
                Utils.setThumbnailOfEntity(context, firstName, lastName, thumbnail, listChatMessage.get(position).getSenderThumbnailFileName(), holder.thumbnail, "AllEmployee");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.msg_center_profile_picture_size);
            params.height = 0;
            holder.thumbnail.setLayoutParams(params);
            holder.thumbnail.setVisibility(View.VISIBLE);
        }

        // Example: a 48 px avatar and a 24 px icon give 72, so showChatAttachment allows the
        // device width minus 87 px.
        int totalWidth = holder.thumbnail.getLayoutParams().width + holder.imgStarAndRedErrorIcon.getLayoutParams().width;
        thumbAndIconWidthInPx = totalWidth;
   }

    public void showDownloadAttachment(ChatThreadMessageModel.ChatMessageQuickView chatMessageModel, String operationType) {
        // Sends a broadcast whose action is the context's simple class name, carrying the
        // operation, document name, thumbnail id, media type and a SUCCESS status; any receiver
        // registered for that action handles the download.
        String className = context.getClass().getSimpleName();
        if (className != null) {
            Intent intent = new Intent(className);
            intent.putExtra("OperationType", operationType);
            intent.putExtra("DocFileName", chatMessageModel.chatThumbnail.DocumentFileName);
            intent.putExtra("ThumbnailId", chatMessageModel.chatThumbnail.ThumbnailId);
            intent.putExtra("MediaType", chatMessageModel.chatThumbnail.mediaType);
            intent.putExtra("ChatMessageStatus", ChatMessageStatus.SUCCESS.getId());
            context.sendBroadcast(intent);
        }
    }

    private void setSystemMessage(ChatThreadMessageModel.ChatMessageQuickView chatMessageModel) {
        // Skips rows with a null message. Otherwise it hides the attachment, avatar and text, and
        // shows dateValue, a space, timeValue and a newline before the system wording. For
        // example, date "Mon" and time "10:05" give "Mon 10:05" on the first line.
        try {
            if (chatMessageModel.getMessage() != null) {
                // Set System Message and Hide Chat Message
                holder.layout_attachment.setVisibility(View.GONE);
                // GONE here overrides the VISIBLE that showHideThumbnail set in getView, so system
                // rows take no avatar space.
                holder.thumbnail.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.GONE);

                try {
                    String dateFormat = chatMessageModel.getDateValue() + " " + chatMessageModel.getTimeValue() + "\n";

                    String fullDateParse = dateFormat + ChatSystemMessages.GetSysMsg(chatMessageModel.getMessageType(), chatMessageModel.getMessage(), chatMessageModel.getSenderFirstName(), chatMessageModel.getCreatedBy()) ;
                    holder.textViewSystemMessage.setVisibility(View.VISIBLE);
                    holder.textViewSystemMessage.setText(fullDateParse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChatAttachment(ChatThreadMessageModel.ChatMessageQuickView listChatMessage, ViewHolder holder) {
        // Lays out one attachment. Non-image, non-video files get a file card; images and videos
        // get a box sized from the stored dimensions and the free width, filled first with the
        // placeholder and then with the cached video frame or a Picasso load. A missing local file
        // starts a download. Any exception is printed, and the row stays as far as it was bound.
        try {
            // A zero width or height is replaced by 220 for both before sizing, so the ratios
            // below never divide by zero.
            if (listChatMessage.chatThumbnail.getHeight() == 0 || listChatMessage.chatThumbnail.getWidth() == 0) {
                int THUMBNAIL_MAX_WIDTH = 220;
                int THUMBNAIL_MAX_HEIGHT = 220;

                listChatMessage.chatThumbnail.setWidth("" + THUMBNAIL_MAX_WIDTH);
                listChatMessage.chatThumbnail.setHeight("" + THUMBNAIL_MAX_HEIGHT);
            }

            holder.layout_attachment.setVisibility(View.VISIBLE);
            // The progress bar is stored as the layout's tag so the tap handler can tell when it
            // is showing.
            holder.layout_attachment.setTag(holder.progressBar);
            // Clearing the bitmap stops a recycled row from showing another attachment's image.
            holder.imageAttach.setImageBitmap(null);
            holder.txtMessage.setVisibility(View.GONE);

            // The media type comes from the file name's extension, not from the stored mediaType.
            int mediaTypeId = Utils.getMediaTypeByFileNameForOffline(listChatMessage.getChatThumbnail().getDocumentFileName()).getId();
            File imageFile = null;
            // A stored database path takes priority over the computed chat-directory path.
            if(!TextUtils.isEmpty(listChatMessage.chatThumbnail.getDbFilePath())){
                imageFile = new File(listChatMessage.chatThumbnail.getDbFilePath());
            }else{
                imageFile = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, listChatMessage.chatThumbnail.getThumbnailId(), listChatMessage.chatThumbnail.getDocumentFileName()));
            }

            if(mediaTypeId != MediaType.VIDEO.getId() && mediaTypeId != MediaType.IMAGE.getId()) {
                holder.imageAttach.setVisibility(View.GONE);
                holder.attachPlay.setVisibility(View.GONE);
                holder.otherMediaLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(listChatMessage.getChatThumbnail().getFileSizeinKB())){
                    // The size string is parsed as a double; a value that fails to parse throws
                    // into the outer catch, and the rest of the card is not filled.
                    holder.attachment_size.setText(Utils.getFileSize(Double.parseDouble(listChatMessage.getChatThumbnail().getFileSizeinKB())));
                }
                holder.attachment_name.setText(listChatMessage.chatThumbnail.getDocumentFileName());
                Utils.showThumbnailFromLocalResource(context, holder.attachment_image, mediaTypeId);

                if (imageFile != null && imageFile.exists()) {
                    holder.progressBar.setVisibility(View.GONE);

                } else {
                    callForDownloadAttachment(holder.progressBar, listChatMessage);
                }

            }else{
                int widthInPx = listChatMessage.chatThumbnail.getWidth() ;
                int heightInPx = listChatMessage.chatThumbnail.getHeight();
                int MAX_WIDTH_HEIGHT = 220;

                // Stays 1 only in the two long-side branches where the image is clamped to
                // maxWidthInPx; Picasso then center-crops to the box instead of only scaling down.
                int always_resize_flag = 1;
                // Free width: the device width minus the avatar-plus-icon width minus 15 px.
                int maxWidthInPx = Singleton.getDeviceWidth() - (this.thumbAndIconWidthInPx+15);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageAttach.getLayoutParams();

                // Small images are scaled so the longer side is 220: 200x100 becomes 220x110, and
                // 100x200 becomes 110x220.
                if(widthInPx >= heightInPx && widthInPx <= 220){
                    layoutParams.width = MAX_WIDTH_HEIGHT;
                    layoutParams.height = (int) (heightInPx * ((double) MAX_WIDTH_HEIGHT/widthInPx));
                    always_resize_flag = 0;
                }else if(heightInPx >= widthInPx && heightInPx <= 220){
                    layoutParams.width = (int) (widthInPx * ((double) MAX_WIDTH_HEIGHT/heightInPx));
                    layoutParams.height = 220;
                    always_resize_flag = 0;
                }else if(widthInPx >= (heightInPx * 2)){

                    // Wide images, at least twice as wide as tall: with maxWidthInPx 600, 1000x300
                    // becomes 600x300, because the height is capped at half the max; 500x200 fits
                    // and keeps its size.
                    if(maxWidthInPx < widthInPx){
                        layoutParams.width = maxWidthInPx;
                        layoutParams.height = heightInPx >= (maxWidthInPx/2) ? (maxWidthInPx/2) : heightInPx;

                    }else{

                        layoutParams.width = widthInPx;
                        layoutParams.height = heightInPx;
                        always_resize_flag = 0;
                    }

                }else  if(heightInPx >= (widthInPx * 2)){
                    // Tall images mirror the wide case: 300x1200 with max 600 becomes 300x600, and
                    // one that fits keeps its size.
                    if(maxWidthInPx < heightInPx){
                        layoutParams.width = widthInPx >= (maxWidthInPx/2) ? (maxWidthInPx/2) : widthInPx;
                        layoutParams.height = maxWidthInPx;
                    }else{

                        layoutParams.width = widthInPx;
                        layoutParams.height = heightInPx;
                        always_resize_flag = 0;
                    }

                }else {
                    // Other shapes keep their size when the longer side is under the max, e.g.
                    // 500x400 with max 600. Equal sides larger than the max are clamped to it.
                    // Otherwise the longer side becomes the max and the shorter side is cut by the
                    // same percentage: for 800x600, 600*100/800 gives 75, a 25% cut of 600 is 150,
                    // so the box is 600x450.
                    if(widthInPx< maxWidthInPx && widthInPx > heightInPx || heightInPx < maxWidthInPx && heightInPx > widthInPx){
                        layoutParams.width = widthInPx;
                        layoutParams.height = heightInPx;
                    }else if((widthInPx == heightInPx )&& widthInPx > maxWidthInPx){
                        layoutParams.width = maxWidthInPx;
                        layoutParams.height = maxWidthInPx;
                    }else if((widthInPx == heightInPx )&& widthInPx < maxWidthInPx){
                        layoutParams.width = widthInPx;
                        layoutParams.height = heightInPx;
                    }else if(widthInPx > heightInPx){

                        // All of this is integer arithmetic: (maxWidthInPx*100)/widthInPx
                        // truncates before the subtraction, and the whole-number result is only
                        // then stored as a double.
                        double percentage = (heightInPx * ((100 - ((maxWidthInPx * 100)/widthInPx))))/100;
                        layoutParams.width = maxWidthInPx;
                        layoutParams.height = heightInPx - (int)percentage;

                    }else if(heightInPx > widthInPx){
                        double percentage = (widthInPx * ((100 - ((maxWidthInPx * 100)/heightInPx))))/100;
                        layoutParams.width = widthInPx - (int)percentage;
                        layoutParams.height = maxWidthInPx;
                    }else{

                        layoutParams.width = maxWidthInPx;
                        layoutParams.height = maxWidthInPx;
                    }
                    always_resize_flag = 0;
                }

                    // The placeholder is scaled to the box and also given to Picasso, so the row
                    // shows the box size while the image loads.
                    Drawable placeholderDrawable = AttachmentUtil.resizeDrawableImage(context, placeHolderBitmap, layoutParams.width, layoutParams.height);
                    holder.imageAttach.setImageDrawable(placeholderDrawable);
                    holder.imageAttach.setLayoutParams(layoutParams);

                    holder.imageAttach.setVisibility(View.VISIBLE);
                    holder.otherMediaLayout.setVisibility(View.GONE);
                if(mediaTypeId == MediaType.VIDEO.getId())
                    holder.attachPlay.setVisibility(View.VISIBLE);
                else
                    holder.attachPlay.setVisibility(View.GONE);

                if (imageFile != null && imageFile.exists()) {

                    holder.progressBar.setVisibility(View.GONE);
                    Uri imageUri = Uri.fromFile(imageFile);
                    if(mediaTypeId == MediaType.VIDEO.getId()) {
                      // Videos show only the frame cached in ThumbnailLoader.cacheThumbnails; on a
                      // cache miss the placeholder stays.
                      Bitmap bitmap = ThumbnailLoader.cacheThumbnails.get(listChatMessage.chatThumbnail.getThumbnailId().toLowerCase());
                      if(bitmap != null)
                        holder.imageAttach.setImageBitmap(bitmap);
                    }
                    else if(mediaTypeId == MediaType.IMAGE.getId()) {
                        // .ico files load without resizing. Other images are resized to the box,
                        // center-cropped when always_resize_flag is set, and onlyScaleDown keeps
                        // smaller images from being enlarged.
                        if("ico".equalsIgnoreCase(Utils.getExtensionByFileName(listChatMessage.chatThumbnail.getDocumentFileName())))
                            Picasso.get().load(imageUri).into(holder.imageAttach);
                        else
                            if(always_resize_flag != 0)
                                Picasso.get().load(imageUri).resize(layoutParams.width, layoutParams.height).centerCrop().onlyScaleDown().placeholder(placeholderDrawable).into(holder.imageAttach);
                            else
                                Picasso.get().load(imageUri).resize(layoutParams.width, layoutParams.height).onlyScaleDown().placeholder(placeholderDrawable).into(holder.imageAttach);
                    }

                } else {

                    // A missing file starts an automatic download, subject to the status-map check
                    // in callForDownloadAttachment.
                    callForDownloadAttachment(holder.progressBar, listChatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callForDownloadAttachment(ProgressBar progressBar, ChatThreadMessageModel.ChatMessageQuickView listChatMessage) {
        // Starts at most one download per message: only when a network is up and the status map
        // has no entry for the lowercased message id. The entry is set to 1 before the request, so
        // later binds of the same row skip it. Offline, the bar is hidden and nothing is recorded,
        // so the next bind tries again. The context must implement RequestCallback.
        try {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                if (AttachmentUtil.downloadingAttachmentStatus.get(listChatMessage.getMessageId().toLowerCase()) == null) {

                    AttachmentUtil.downloadingAttachmentStatus.put(listChatMessage.getMessageId().toLowerCase(), 1);
                    progressBar.setVisibility(View.VISIBLE);
                    Log.i("ChatRoomViewListAdapter" , "Download Attachment showChatAttachment Media documentId=" + listChatMessage.getChatThumbnail().getDocumentId());
                    JSONObject jsonParams = new JSONObject();
                    // The lowercased id goes into the params, matching the lowercased keys used
                    // for the status lookups.
                    jsonParams.put("ChatMessageId", listChatMessage.getMessageId().toLowerCase());
                    new AutoDownloader().downloadWithPicasso(listChatMessage.chatThumbnail, jsonParams, (RequestCallback) context, "downloadAttachmentInByte", progressBar, updateProgressCallback, Utils.DIR_CHAT);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the child views of one row layout so a recycled row skips findViewById.
     */
    class ViewHolder {

        RelativeLayout layout_attachment;
        ImageView imageAttach;
        ImageView imgStarAndRedErrorIcon;
        TextView txtSenderName;
        TextView txtMessage;
        TextView textViewSystemMessage;
        TextView txtTime;
        TextView txtdate;
        BezelImageView thumbnail;
        LinearLayout layoutdate;
        LinearLayout layoutallview;
        TextView txtnewmsgbar;
        LinearLayout layoutnewmsg;
        LinearLayout layoutsendername;
        LinearLayout llUrlPreview;
        RelativeLayout imageSetLayout;
        ImageView attachPlay, image_post_set, close;
        TextView title;
        TextView url;
        TextView description;
        LinearLayout info_wrap;
        BezelImageView image;
        LinearLayout title_wrap;
        RelativeLayout otherMediaLayout;
        TextView attachment_name, attachment_size;
        ImageView attachment_image;
        ProgressBar progressBar;
        RelativeLayout layoutReplyOn;
        ImageView replyOnProfilePic;
        TextView txtReplyOnSenderName;
        TextView txtReplyOnTime;
        TextView txtReplyOnMessage;
        RelativeLayout replyOnAttachmentLayout;

        ImageView ivReplyOnThumbNail;
        RelativeLayout replyOnDocFileLayout;
        ImageView replyOnDocAttachment;
        TextView replyAttachName,replyAttachSize;
        ImageView ivReplyOnThumbNailPlay;
        RelativeLayout ivReplyOnThumbNailLayout;
        ImageView replyOnClose;
        TextView tvReplyMsgCount;
    }

    /**
     * Looks up the DATA column for a content Uri through managedQuery on the activity held by
     * ContextHelper and returns the first row's value; the cursor must have at least one row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity)ContextHelper.getContext()).managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void thumbnailReceived(String thumbnailId, Bitmap bitmap) {
        // The arguments are unused; rebinding makes each row read ThumbnailLoader.cacheThumbnails
        // again.
        notifyDataSetChanged();
    }

    private void setReplyMsgPreview(ViewHolder holder, ChatParentMessageModel chatParentMessageModel) {

        // Fills the quoted-parent block. getView passes the shared holder, so here the parameter
        // and this.holder are the same object.
        this.holder.layoutReplyOn.setTag(chatParentMessageModel.getChatMessageId());
        holder.replyOnClose.setVisibility(View.GONE);

        String filename = chatParentMessageModel.getSenderThumbnailFileName();
        // When the parent has no thumbnail file name but has a thumbnail URL, the text after the
        // URL's last slash is used: "a/b/c.png" gives "c.png", and a URL with no slash is used
        // whole.
        if(TextUtils.isEmpty(chatParentMessageModel.getSenderThumbnailFileName()) && !TextUtils.isEmpty(chatParentMessageModel.getSenderThumbnailUrl())){
          int index = chatParentMessageModel.getSenderThumbnailUrl().lastIndexOf("/");
            filename = chatParentMessageModel.getSenderThumbnailUrl().substring(index + 1, chatParentMessageModel.getSenderThumbnailUrl().length());
        }

        Utils.setThumbnailOfEntity(context, chatParentMessageModel.getSenderFirstName(), chatParentMessageModel.getSenderLastName(), chatParentMessageModel.getSenderThumbnailId(), filename, holder.replyOnProfilePic, "AllEmployee");

        Date dt=null;
        if(!TextUtils.isEmpty(chatParentMessageModel.getSendDate())) {
            // The send date is cut from seven to three fractional-second digits before parsing,
            // then shown through ChatUtils.displayTimeOrDate with "T"; an empty date leaves the
            // time text as it is.
            dt = com.pelnevio.platform.utils.Utils.dateFromString(com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(chatParentMessageModel.getSendDate()) , true, true);
            holder.txtReplyOnTime.setText("" + ChatUtils.displayTimeOrDate(dt,"T"));
        }

        // Same decimal rule as the decimalNo field, compiled on each call.
        final Pattern decimalNoEventBlock=  Pattern.compile("^\\d*\\.\\d+|\\d+\\.\\d*$");
        Matcher decNoEventBlock=decimalNoEventBlock.matcher(chatParentMessageModel.getMessage().toLowerCase());
        boolean gm=false;

        try
        {
            // Same phone check as in getView: it parses only when a digit is present, and a parse
            // failure leaves gm false.
            final Pattern phoneNo = Pattern.compile("\\d+");
            Matcher matMobileNo= phoneNo.matcher(chatParentMessageModel.getMessage());
            if(matMobileNo.find())
            {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(chatParentMessageModel.getMessage(), com.pelnevio.platform.utils.Utils.getLocalDeviceCountry());
                gm = phoneUtil.isValidNumber(phoneNumber);
            }
        }
        catch (NumberParseException e)
        {
            gm = false;
        }

        holder.txtReplyOnMessage.setText(chatParentMessageModel.getMessage());
        // The underline is cleared first because a recycled row may still carry it from another
        // parent.
        holder.txtReplyOnMessage.setPaintFlags(holder.txtReplyOnMessage.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        // The reply text is underlined only when it is a whole email address, a valid phone number
        // or contains a web URL, is not decimal-like, is not a whole IP address, and the parent is
        // not an attachment. Example: "mail a.com" is underlined; "version 2.5" is not.
        if ((Patterns.EMAIL_ADDRESS.matcher(chatParentMessageModel.getMessage()).matches() || gm || Patterns.WEB_URL.matcher(chatParentMessageModel.getMessage()).find()) && !decNoEventBlock.find() && !Patterns.IP_ADDRESS.matcher(chatParentMessageModel.getMessage()).matches()) {
            if(chatParentMessageModel.getMessageType() != ChatMessageType.ATTACHMENT.getId()){
                holder.txtReplyOnMessage.setPaintFlags(holder.txtReplyOnMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        holder.txtReplyOnMessage.setClickable(false);

        // For mention parents, the plain text is replaced with HTML from
        // ChatUtils.mentionTextDisplayForReply; the underline flag set above stays as it is.
        if (chatParentMessageModel.isMention()) {
            // mention message
            holder.txtReplyOnMessage.setText(Html.fromHtml(ChatUtils.mentionTextDisplayForReply(chatParentMessageModel.getMessage(), chatParentMessageModel.getMentionJson())));
        }

        holder.txtReplyOnSenderName.setText(chatParentMessageModel.getSenderFullName());

        // Chat parents show text only. Other parents show the attachment area: images and videos
        // get a thumbnail, and documents get a name, size and type icon.
        if(chatParentMessageModel.getMessageType()== ChatMessageType.CHAT.getId()){
            holder.txtReplyOnMessage.setVisibility(View.VISIBLE);
            holder.replyOnAttachmentLayout.setVisibility(View.GONE);
            holder.replyOnDocFileLayout.setVisibility(View.GONE);
        }else{
            holder.txtReplyOnMessage.setVisibility(View.GONE);
            holder.replyOnAttachmentLayout.setVisibility(View.VISIBLE);
            if(chatParentMessageModel.getMediaType() == MediaType.IMAGE.getId() || chatParentMessageModel.getMediaType() == MediaType.VIDEO.getId()){
              holder.ivReplyOnThumbNailLayout.setVisibility(View.VISIBLE);
              holder.replyOnDocFileLayout.setVisibility(View.GONE);
              // The thumbnail is filled only when the original file is on disk; otherwise the
              // image view is left untouched.
              File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, chatParentMessageModel.getThumbnailId(), chatParentMessageModel.getDocumentFileName()));

                if (file != null && file.exists()){
                    if (chatParentMessageModel.getMediaType() == MediaType.VIDEO.getId()) {
                        holder.ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
                        // Video parents show the cached frame, center-cropped, with the play
                        // badge.
                        Bitmap bitmap = ThumbnailLoader.cacheThumbnails.get(chatParentMessageModel.getThumbnailId().toLowerCase());
                        if (bitmap != null) {
                            holder.ivReplyOnThumbNail.setImageBitmap(bitmap);
                            holder.ivReplyOnThumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    } else {
                        holder.ivReplyOnThumbNailPlay.setVisibility(View.GONE);
                        Uri imageUri = Uri.fromFile(file);
                        // Image parents load from the file, scaled down and center-cropped to
                        // 60x60.
                        Picasso.get().load(imageUri).resize(60, 60).centerCrop().onlyScaleDown().into(holder.ivReplyOnThumbNail);
                    }
                }
            }else{
                holder.ivReplyOnThumbNailLayout.setVisibility(View.GONE);
                holder.replyOnDocFileLayout.setVisibility(View.VISIBLE);
                holder.replyAttachName.setText(chatParentMessageModel.getDocumentFileName());
                // The size is parsed from getFileSizeinKB joined to an empty string, then
                // formatted by Utils.getFileSize.
                holder.replyAttachSize.setText(Utils.getFileSize(Double.parseDouble(""+chatParentMessageModel.getFileSizeinKB())));
                // The document icon is chosen from the file name's extension.
                int mediaTypeId = Utils.getMediaTypeByFileNameForOffline(chatParentMessageModel.getDocumentFileName()).getId();
                Utils.showThumbnailFromLocalResource(context, holder.replyOnDocAttachment, mediaTypeId);
            }
        }

        // Broadcasts CALL_STAR_MESSAGE with the parent id taken from the tag; in getView this
        // listener is set first and then replaced by the result-receiver listener on the same
        // view.
        this.holder.layoutReplyOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("CALL_STAR_MESSAGE");
                intent.putExtra("redirectOnParentMsg", true);
                intent.putExtra("messageId", view.getTag().toString());
                ContextHelper.getContext().sendBroadcast(intent);
            }
        });

    }
}
