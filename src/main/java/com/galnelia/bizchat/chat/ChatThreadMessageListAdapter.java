/*
 * Turns a thread's list of ChatMessageModel entries into ListView rows, each able to show a date
 * header, a new-message divider, sender name and avatar, plain or system text, an attachment or
 * URL preview, a quoted parent message and a reply count. getView inflates or reuses a row and
 * stores its views in the shared holder field. The helper methods then read and change that same
 * holder, so they only act on the right row while getView is binding it. Attachments not yet on
 * disk start a download whose progress arrives through updateProgressCallback, which records it in
 * AttachmentUtil.downloadingAttachmentStatus and redraws the list; ThumbnailLoader fills the video
 * thumbnail cache and calls thumbnailReceived. Failed messages open a bottom sheet to resend or
 * delete them, and the context is cast to Activity, ChatGroupMessageThread and RequestCallback, so
 * the adapter has to be hosted by that screen.
 */
package com.galnelia.bizchat.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel;
import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;
import com.galnelia.bizchat.chatbackend.model.ChatThumbanilAddModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.listeners.ThumbnailReceived;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.AutoDownloader;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.TempAttachmentModel;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChatThreadMessageListAdapter extends BaseAdapter implements ThumbnailReceived {

    /**
     * Row view types returned by getItemViewType; getViewTypeCount returns 2, so these must stay 0
     * and 1, the range ListView accepts for two types.
     */
    private final int CHAT_SECTION = 0;
    private final int CHAT_ROW = 1;
    /**
     * Hosting context; besides supplying resources it is cast to Activity, ChatGroupMessageThread
     * and RequestCallback by the click, resend and download code.
     */
    public Context context;
    /**
     * Backing list read by getCount, getItem and getView; setData and setMentionUpdateData replace
     * it, and the resend handler writes the updated model back at its position.
     */
    public List<ChatMessageModel> listChatMessage;
    /**
     * Set to the message whose attachment was tapped for download, or whose reply, URL or
     * attachment block was long-pressed, just before the download or option dialog starts.
     */
    public ChatMessageModel clickedItem = null;
    private LayoutInflater mInflater;
    /**
     * Size captured whenever the list is replaced; only getItemViewType reads it, in its listSize
     * > 1 test, while getCount asks the list itself.
     */
    private int listSize = 0;
    private String threadId;
    /**
     * Link and decimal patterns, compiled once in the constructor and applied to lowercased
     * message text in getView.
     */
    private Pattern webURL;
    private Pattern decimalNo;
    private Bitmap placeHolderBitmap;
    /**
     * Debounce timestamp shared by the attachment tap (800 ms window) and the failed-icon tap
     * (2500 ms window), so a tap on either also counts against the other.
     */
    private long mLastClickTime = 0;
    /**
     * Views of the row currently being bound; set at the start of every getView and used by
     * showHideThumbnail, hideShowStarOrErrorIcon and setSystemMessage, which take no holder
     * argument.
     */
    private ViewHolder holder;
    /**
     * Views of the resend sheet, looked up again each time initPopupOptions runs.
     */
    private TextView tvSendAgain;
    private TextView tvDelete;
    private TextView tvCancel;
    private TextView tvMessageNotSent;
    /**
     * Sheet last built by showAlertDialog; disMissPopup closes it.
     */
    private AlertDialog alertDialog;
    private ChatThreadType chatThreadType;
    /**
     * Avatar width plus star/error icon width, written by showHideThumbnail and read by
     * showChatAttachment to work out the room left for image previews. showHideThumbnail therefore
     * has to run before showChatAttachment for each row.
     */
    private int thumbAndIconWidthInPx = 0;
    /**
     * Resolved once; used to grey out the resend option when it is unavailable.
     */
    private int resColorDarkGray;
    /**
     * Drawable resource id, not a pixel size; set as the background of reply thumbnails that have
     * no local file.
     */
    private int imageBorder;

    /**
     * indexOfCtNewMsgMsg matters only in the -1 test below. The video thumbnail scan is posted 100
     * ms later on a Handler bound to the calling thread's Looper, so the constructor must run on a
     * thread that has one, normally the main thread.
     */
    public ChatThreadMessageListAdapter(Context ctx, List<ChatMessageModel> items, String threadId, int indexOfCtNewMsgMsg, ChatThreadType chatThreadType) {
        context = ctx;
        mInflater = LayoutInflater.from(context);
        listChatMessage = items;
        listSize = listChatMessage.size();
        this.threadId = threadId;
        this.chatThreadType = chatThreadType;
        resColorDarkGray = context.getResources().getColor(R.color.darkGrey);
        imageBorder = R.drawable.image_border;
        webURL = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?");
        // Two alternatives: a decimal at the very start of the text or one at its very end. With
        // find(), "pi is 3.14" matches through the second branch and "3.14 is pi" through the
        // first, while "a 3.14 b" matches neither.
        decimalNo = Pattern.compile("^\\d*\\.\\d+|\\d+\\.\\d*$");
        // -1 means there is no new-message marker; any other value runs setCurrentDateTime, which
        // only stores the same list again.
        if (indexOfCtNewMsgMsg != -1) {
            setCurrentDateTime(listChatMessage);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initCacheBitmap();
            }
        }, 100);
        // Placeholder drawn into image and video slots until the real picture is ready; decoded
        // here, before the posted scan can run.
        placeHolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_video_place_holder);
    }

    /**
     * Replaces the rows and runs the video thumbnail scan at once; it does not call
     * notifyDataSetChanged, so the caller has to.
     */
    public void setData(List<ChatMessageModel> items) {
        this.listChatMessage = items;
        listSize = listChatMessage.size();
        setCurrentDateTime(listChatMessage);
        initCacheBitmap();
    }

    /**
     * Replaces the rows without a new video thumbnail scan; the caller must again notify the list.
     */
    public void setMentionUpdateData(List<ChatMessageModel> items) {
        this.listChatMessage = items;
        listSize = items.size();
    }

    /**
     * Collects every attachment message whose chatThumbnail media type is video and hands them to
     * a new ThumbnailLoader with this adapter as listener; thumbnailReceived then redraws rows as
     * bitmaps land in ThumbnailLoader.cacheThumbnails. An attachment message whose chatThumbnail
     * is null throws here.
     */
    public void initCacheBitmap() {
        List<ChatMessageModel> listChat = new ArrayList<>();
        for (ChatMessageModel model : listChatMessage) {
            if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                if (MediaType.VIDEO.getId() == model.chatThumbnail.getMediaType()) {
                    listChat.add(model);
                }
            }
        }
        new ThumbnailLoader(this, listChat);
    }

    /**
     * Nothing is computed or changed: the list is stored as the backing list and returned as is.
     */
    public List<ChatMessageModel> setCurrentDateTime(List<ChatMessageModel> items) {
        this.listChatMessage = items;
        return listChatMessage;
    }

    /**
     * The row whose message id equals this value, compared ignoring case, gets the new-message
     * divider and a forced date header.
     */
    public String getNewMessageSectionId() {
        return ChatGroupMessageThread.newMsgSectionMsgId;
    }

    /**
     * True only when both messages have the same user id (ignoring case) and the second was
     * created more than 3600 seconds after the first. Example: 10:00:00 then 11:00:01 gives 3601 s
     * and true; exactly one hour gives 3600 and false; a second message with an earlier timestamp
     * gives a negative gap and false.
     */
    private boolean isOneHrDifference(ChatMessageModel currrentElement, ChatMessageModel nextElement) {
        boolean isOneHr = false;
        if (currrentElement.getUserId().equalsIgnoreCase(nextElement.getUserId())) {
            long diff = nextElement.getCreatedAt().getTime() - currrentElement.getCreatedAt().getTime();
            long seconds = (diff / 1000);
            if (seconds > 3600) {
                isOneHr = true;
            }
        }
        return isOneHr;
    }

    @Override
    public int getCount() {

        return listChatMessage.size();
    }

    @Override
    public Object getItem(int position) {

        return listChatMessage.get(position);
    }

    /**
     * Ids are list positions, so a row's id changes when rows are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row starts a date section when it is the first row or its day of month or month differs
     * from the previous row's, both read through Date's local-time getters. Example: 31 Jan 23:50
     * followed by 1 Feb 00:05 differ in day, so the second row is a section.
     */
    @Override
    public int getItemViewType(int position) {

        ChatMessageModel currentMsg = listChatMessage.get(position);
        // For row 0 the previous message is the row itself, which avoids index -1; row 0 is a
        // section anyway.
        ChatMessageModel prevMsg = position == 0 ? currentMsg : listChatMessage.get(position - 1);

        int VIEW_TYPE;
        if (position == 0) {
            VIEW_TYPE = CHAT_SECTION;
        } else if (listSize > 1 && (currentMsg.getCreatedAt().getDate() == prevMsg.getCreatedAt().getDate() && currentMsg.getCreatedAt().getMonth() == prevMsg.getCreatedAt().getMonth())) {
            VIEW_TYPE = CHAT_ROW;
        } else {
            VIEW_TYPE = CHAT_SECTION;
        }

        return VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Order matters here: views are reset first because rows are recycled, then the
     * sender-grouping rules run, and later rules (reply, date header, one-hour gap, system
     * message) override earlier ones, so the last visibility call for a view wins.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // First use of a row view: inflate it, find every child once, set fonts once, and keep the
        // references in a ViewHolder stored as the view's tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.chat_thread_message_list_layout, null);
            holder.txtdate = (TextView) convertView.findViewById(R.id.txtdate);
            holder.txtdate.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtSenderName = (TextView) convertView.findViewById(R.id.txtsenderName);
            holder.txtSenderName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.txtMessage.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.tvReplyMsgCount = (TextView) convertView.findViewById(R.id.tvReplyMsgCount);
            holder.tvReplyMsgCount.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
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
            holder.info_wrap = (LinearLayout) convertView.findViewById(R.id.info_wrap);
            // title_wrap is looked up inside info_wrap rather than in the whole row.
            holder.title_wrap = (LinearLayout) holder.info_wrap.findViewById(R.id.title_wrap);
            holder.imageSetLayout = (RelativeLayout) convertView.findViewById(R.id.image_post_setLayout);
            holder.image_post_set = (ImageView) convertView.findViewById(R.id.image_post_set);
            holder.close = (ImageView) convertView.findViewById(R.id.close);
            // The URL preview in the list never shows its close button.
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
            // Reply on
            holder.layoutReplyOn = (RelativeLayout) convertView.findViewById(R.id.replyOnPreviewLayout);
            holder.txtReplyStaticMsg = (TextView) convertView.findViewById(R.id.txtRepliedStaticMsg);
            holder.txtReplyStaticMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.replyOnProfilePic = (ImageView) convertView.findViewById(R.id.replyOnProfilePic);
            holder.txtReplyOnSenderName = (TextView) convertView.findViewById(R.id.txtReplyOnSenderName);
            holder.txtReplyOnSenderName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            holder.txtReplyOnTime = (TextView) convertView.findViewById(R.id.txtReplyOnTime);
            holder.txtReplyOnTime.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtReplyOnMessage = (TextView) convertView.findViewById(R.id.txtReplyOnMessage);
            holder.txtReplyOnMessage.setTypeface(EdApplication.HELVETICA_NEUE);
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
            // Reused row: holder now points at this row's views, so everything below must set each
            // view's state explicitly or it keeps the state of the message bound before.
            holder = (ViewHolder) convertView.getTag();
        }

        // Tint is applied on every bind, drawn with SRC_IN so only the spinner's own shape takes
        // the dark grey.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.darkGrey), PorterDuff.Mode.SRC_IN);
        // Final so the listeners below, created anew on every bind, capture this row's message
        // rather than one from an earlier bind of the same view.
        final ChatMessageModel model = listChatMessage.get(position);

        // set Url Preview on
        // chat message center.
        holder.llUrlPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getRedirectUrl()));
                context.startActivity(intent);
            }
        });
        holder.image_post_set.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getRedirectUrl()));
                context.startActivity(intent);

            }

        });
        // The preview block shows only when the message is flagged as a preview and has an image
        // URL; a flagged preview without an image hides the whole block, title and description
        // included.
        if (model.isUrlPreview) {
            holder.llUrlPreview.setVisibility(View.VISIBLE);
            holder.title.setText(model.getUrlPreviewTitle());
            holder.description.setText(model.getUrlPreviewDescription());
            holder.url.setText(model.getUrl());
            if (!TextUtils.isEmpty(model.getUrlPreviewImage())) {
                // Picasso loads the image asynchronously and shows the error drawable if the load
                // fails.
                Picasso.get().load(model.getUrlPreviewImage()).error(R.drawable.url_preview_error_icon).into(holder.image_post_set);
            } else {
                holder.llUrlPreview.setVisibility(View.GONE);
            }
        } else {
            holder.llUrlPreview.setVisibility(View.GONE);
        }

        boolean isNewMessageSection = false;
        // The divider text is singular when the marker row is the last row and plural otherwise.
        // Example: with 10 rows, a marker at position 9 gives 10 - 9 = 1 and the singular text; at
        // position 7 it gives 3 and the plural text.
        if (model.getChatMessageId().equalsIgnoreCase(getNewMessageSectionId())) {
            isNewMessageSection = true;
            holder.layoutnewmsg.setVisibility(View.VISIBLE);
            if (listChatMessage.size() - position == 1) {
                holder.txtnewmsgbar.setText(context.getResources().getString(R.string.ChatNewMessage));
            } else {
                holder.txtnewmsgbar.setText(context.getResources().getString(R.string.ChatNewMessages));
            }
        } else {
            holder.layoutnewmsg.setVisibility(View.GONE);
        }

        // Starting state before the rules below: avatar collapsed, reply preview and reply count
        // hidden.
        showHideThumbnail(false, position);
        holder.layoutReplyOn.setVisibility(View.GONE);
        holder.tvReplyMsgCount.setVisibility(View.GONE);

        // Sender name display logic
        if (position > 0) {
            // Grouping rules for rows after the first: a new sender shows name and avatar; the
            // same sender right after a chat or attachment message hides them; the same sender
            // after a system message shows them again for chat and attachment rows; anything else
            // hides them. Row 0 gets them from the date-header rule further down.
            ChatMessageModel beforeMsg;
            beforeMsg = listChatMessage.get(position - 1);
            if (!model.getUserId().equalsIgnoreCase(beforeMsg.getUserId())) {
                holder.layoutsendername.setVisibility(View.VISIBLE);
                showHideThumbnail(true, position);
            } else if (beforeMsg.getMessageType() == ChatMessageType.CHAT.getId() || beforeMsg.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                holder.layoutsendername.setVisibility(View.GONE);
                showHideThumbnail(false, position);
            } else if (model.getMessageType() == ChatMessageType.CHAT.getId() || model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                holder.layoutsendername.setVisibility(View.VISIBLE);
                showHideThumbnail(true, position);
            } else {
                holder.layoutsendername.setVisibility(View.GONE);
                showHideThumbnail(false, position);
            }
        }

        // A message that replies to another, with the parent loaded, shows the quoted parent
        // together with name and avatar. The row right after such a reply also shows name and
        // avatar, even for the same sender.
        if (!TextUtils.isEmpty(model.getParentMessageId()) && model.getChatParentMessage() != null) {
            setReplyMsgPreview(holder, model.getChatParentMessage());
            holder.layoutReplyOn.setVisibility(View.VISIBLE);
            holder.layoutsendername.setVisibility(View.VISIBLE);
            showHideThumbnail(true, position);
        } else if (position > 0 && !TextUtils.isEmpty(listChatMessage.get(position - 1).getParentMessageId()) && listChatMessage.get(position - 1).getChatParentMessage() != null) {
            holder.layoutsendername.setVisibility(View.VISIBLE);
            showHideThumbnail(true, position);
            holder.layoutReplyOn.setVisibility(View.GONE);
        }

        // More than one reply uses the plural string, exactly one the singular, and zero hides the
        // label. Example: a count of 3 gives "3 " followed by the plural word.
        if (model.getParentMessageCount() > 1) {
            holder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            holder.tvReplyMsgCount.setText(model.getParentMessageCount() + " " + context.getResources().getString(R.string.ChatRepliesSmall));
        } else if (model.getParentMessageCount() > 0) {
            holder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            holder.tvReplyMsgCount.setText(model.getParentMessageCount() + " " + context.getResources().getString(R.string.ChatReplySmall));
        } else {
            holder.tvReplyMsgCount.setVisibility(View.GONE);
        }

        //Date display logic...
        if ((type == CHAT_SECTION) || isNewMessageSection) {
            // Section rows and the new-message row show the date text and force name and avatar,
            // overriding the grouping rules above.
            holder.layoutdate.setVisibility(View.VISIBLE);
            holder.txtdate.setText(model.getDateValue());
            holder.layoutsendername.setVisibility(View.VISIBLE);
            showHideThumbnail(true, position);
        } else if (type == CHAT_ROW) {
            holder.layoutdate.setVisibility(View.GONE);
        }

        //name...
        holder.txtSenderName.setText(model.getFullName());
        // Links default to every kind; the checks below turn detection off for text that is not
        // link-like or that would be linked by mistake.
        holder.txtMessage.setAutoLinkMask(Linkify.ALL);

        // Message...
        if (model.isMention()) {
            // Mention messages are tagged with their id and rendered as HTML by Utils, skipping
            // the link checks and brace encoding below.
            holder.txtMessage.setTag(model.chatMessageId);
            Utils.setTextViewHTML(holder.txtMessage, model.getMentionDisplayText(), context, model.getMessageStatus());
        } else {
            boolean isEmail = false;
            String strMsg = model.getMessage();
            // System message types are converted to their display text first, so the link checks
            // see the text that would be shown.
            if (model.getMessageType() != ChatMessageType.CHAT.getId() && model.getMessageType() != ChatMessageType.ATTACHMENT.getId()) {
                strMsg = ChatSystemMessages.GetSysMsg(model.getMessageType(), strMsg, model.getFirstName(), model.getCreatedBy());
            }
            Matcher url = webURL.matcher(strMsg.toLowerCase());
            Matcher decNum = decimalNo.matcher(strMsg.toLowerCase());
            boolean isPhone = false;
            // Phone parsing is only tried when the text holds a digit; it uses the device's
            // country as default region, and a parse failure simply counts as not a phone number.
            try {
                Pattern p = Pattern.compile("\\d+");
                Matcher m = p.matcher(strMsg);
                if (m.find()) {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    PhoneNumber numberProto = phoneUtil.parse(strMsg, com.pelnevio.platform.utils.Utils.getLocalDeviceCountry());
                    isPhone = phoneUtil.isValidNumber(numberProto);
                }
            } catch (NumberParseException e) {
                isPhone = false;
            }
            // isEmail is true for any link-like text: the whole text is an email address, the text
            // parses as a valid phone number, or the URL pattern occurs anywhere.
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(strMsg).matches() || (isPhone) || url.find()) {
                isEmail = true;
            } else {
                isEmail = false;
            }

            // Link-like text keeps Linkify.ALL unless it has a leading or trailing decimal, is
            // exactly an IP address, or belongs to an attachment message. Example: "pi is 3.14"
            // matches the URL pattern through "3.14", but decimalNo also finds it at the end, so
            // links are turned off.
            if (isEmail) {
                if (decNum.find() || Patterns.IP_ADDRESS.matcher(strMsg).matches()) {
                    holder.txtMessage.setAutoLinkMask(0);
                } else if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                    holder.txtMessage.setAutoLinkMask(0);
                }
            } else {
                holder.txtMessage.setAutoLinkMask(0);
            }

            // reset() restarts the matcher, since the find() above already moved it on. Braces in
            // link text are shown percent-encoded: "site.com/{id}" becomes "site.com/%7Bid%7D".
            // The match ran on lowercased text, but the replacement keeps the original case.
            if (url.reset().find()) {
                if (strMsg.contains("{")) {
                    strMsg = strMsg.replace("{", "%7B");
                }
                if (strMsg.contains("}")) {
                    strMsg = strMsg.replace("}", "%7D");
                }
            }
            holder.txtMessage.setText(strMsg);
        }

        holder.txtTime.setText(model.getTimeValue());

        // Show name if last msg >1 hr as well...
        if (position > 0 && isOneHrDifference(listChatMessage.get(position - 1), listChatMessage.get(position)) || model.getChatMessageId().equalsIgnoreCase(getNewMessageSectionId())) {
            // && binds tighter than ||, so this reads as (position > 0 and same sender more than
            // an hour later) or the new-message row; either case shows name and avatar again.
            holder.layoutsendername.setVisibility(View.VISIBLE);
            showHideThumbnail(true, position);
        }

        // Text colour, gravity and the attachment block are reset on every bind for recycled rows;
        // showChatAttachment shows the block again when it is needed.
        holder.txtMessage.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtMessage.setGravity(Gravity.LEFT);
        holder.layout_attachment.setVisibility(View.GONE);

        // Chat and attachment rows show the message text; every other type is a system event that
        // hides name and text, collapses the avatar and shows the system line instead.
        if (model.getMessageType() == ChatMessageType.CHAT.getId() || model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.textViewSystemMessage.setVisibility(View.GONE);
        } else {
            holder.layoutsendername.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.GONE);
            showHideThumbnail(false, position);
            setSystemMessage(model);
        }

        // Runs after every showHideThumbnail call for this row, so thumbAndIconWidthInPx already
        // holds this row's value when image sizes are worked out.
        if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
            showChatAttachment(model, holder);
        }

        // Uses the holder field, which still points at this row.
        hideShowStarOrErrorIcon(model);
        // Set reply message count...

        holder.tvReplyMsgCount.setTag(model);
        // The tag carries the model into the handler; the replies screen is opened for a result
        // with request code 333 from the hosting ChatGroupMessageThread.
        holder.tvReplyMsgCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    ChatMessageModel clickedModel = (ChatMessageModel) v.getTag();
                    Intent detailIntent = new Intent(context, ChatMessageRepliesListActivity.class);
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("ChatMessageModel", clickedModel);
                    ((ChatGroupMessageThread) context).startActivityForResult(detailIntent, 333);
                }
            }
        });

        // Attachment tap: ignored within 800 ms of the last tap, refused with a message when
        // storage is low, ignored while this row's progress bar is visible or when there is no
        // document file name, downloaded when the file is missing, and opened otherwise.
        holder.layout_attachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                final double spaceAvail = Utils.getAvailableSpaceInKB();
                // The threshold is 10 * 1024 KB = 10 MB, in the units getAvailableSpaceInKB
                // returns. Below it the user only gets a message and nothing opens or downloads.
                if (spaceAvail < 10 * 1024) {
                    Utils.alertDialog(context, "", context.getResources().getString(R.string.NoSpaceAvailableAnd));
                    return;
                }

                // The tag is the row's progress bar, set by showChatAttachment; a visible bar
                // means a download is running for this row.
                if(v.getTag() != null) {
                    ProgressBar bar = (ProgressBar) v.getTag();
                    if(bar.isShown()) {
                        return;
                    }
                }

                // Without a document file name there is no local path to check or download, so the
                // tap does nothing.
                if (TextUtils.isEmpty(model.chatThumbnail.getDocumentFileName())) return;

                // The local path comes from the thumbnail id and document file name, the same path
                // showChatAttachment falls back to.
                File recordFile = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, model.getChatThumbnail().getThumbnailId(), model.getChatThumbnail().getDocumentFileName()));
                if (!recordFile.exists()) {
                    android.util.Log.i("ChatGroupMessageThread", "Download Attachment onClick thumbId=" + model.getChatThumbnail().getDocumentId());
                    clickedItem = model;
                    downloadAttachmentOnClick(model, "open_attachment");
                } else {
                    // Opens only when no progress is recorded under the lowercased message id or
                    // the recorded value is 100; any other value, such as the 1 written when a
                    // download starts, keeps the file closed.
                    if (AttachmentUtil.downloadingAttachmentStatus.get(model.getChatMessageId().toLowerCase()) == null || (AttachmentUtil.downloadingAttachmentStatus.containsKey(model.getChatMessageId().toLowerCase()) && AttachmentUtil.downloadingAttachmentStatus.get(model.getChatMessageId().toLowerCase()) == 100)) {
                        // Thread id, message id and thumbnail details go into Singleton before
                        // opening; if reading the details fails the error is only printed and the
                        // file still opens.
                        Singleton.setThreadId(model.chatThreadId);
                        Singleton.setMessageId(model.chatMessageId);
                        try {
                            Singleton.setAttachthumbnail(new ChatMessageModelDataService().getChatThumbnailAttachmentDetails(model.chatMessageId, model.chatThreadId));
                        } catch (EwpException e) {
                            e.printStackTrace();
                        }
                        Utils.openFile((ChatGroupMessageThread)context, recordFile.toString(), model.getChatThumbnail().getDocumentFileName(), model.getChatThumbnail().getThumbnailId(), Utils.getMediaTypeByFileName(model.getChatThumbnail().getDocumentFileName()), ChatGroupMessageThread.class.getName());
                    }
                }

            }
        });


        // Only failed messages react, and taps within 2500 ms of the last one are dropped so the
        // sheet does not open twice. A starred failed message shows the star icon, yet a tap still
        // opens the sheet, since the test is on status, not on the icon.
        holder.imgStarAndRedErrorIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getMessageStatus().getId() == ChatMessageStatus.FAIL.getId()) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    showAlertDialog(context, model, position);
                }
            }
        });

        // Long-press on the quoted parent builds options in a fixed order: Forward (sent), Reply
        // (sent and Singleton.isActive()), Star or Unstar (sent), Copy, Info (sent). Example: a
        // failed reply offers only Copy. Returning true consumes the press so no click follows.
        holder.layoutReplyOn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(model.getParentMessageId())) {
                    String forwardedDateAndTime = com.pelnevio.platform.utils.Utils.getFormattedDateTime(model.getCreatedAt());
                    String thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                    String strFileName = "";
                    String documentFileName = "";
                    final ArrayList<String> listView = new ArrayList<>();

                    clickedItem = model;

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS && !TextUtils.isEmpty(model.getParentMessageId())) {
                        listView.add(context.getResources().getString(R.string.ChatForward));
                    }

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        if (Singleton.isActive()) {
                            listView.add(context.getResources().getString(R.string.ChatReply));
                        }
                    }
                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        // A marker id equal to the empty-UUID string means the message is not
                        // starred, so Star is offered; any other value offers Unstar.
                        if (com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(model.chatMessageMarkerId)) {
                            listView.add(context.getResources().getString(R.string.CommonStar));
                        } else {
                            listView.add(context.getResources().getString(R.string.CommonUnstar));
                        }
                    }

                    if (!TextUtils.isEmpty(model.getParentMessageId())) {
                        clickedItem = model;
                        listView.add(context.getResources().getString(R.string.ChatCopy));
                    }

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        listView.add(context.getResources().getString(R.string.ChatMessageInfoMob));
                    }

                    // For attachments the defaults (empty-UUID thumbnail id, empty names) are
                    // replaced with the thumbnail's details before the dialog receives them.
                    if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        thumbnailId = model.getChatThumbnail().getThumbnailId();
                        strFileName = model.getChatThumbnail().getFileName();
                        documentFileName = model.getChatThumbnail().getDocumentFileName();
                    }

                    AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) context, model.chatMessageId, model.chatThreadId, model.chatMessageMarkerId, model.getMessage(), model.getCreatedBy(), forwardedDateAndTime, thumbnailId, strFileName, documentFileName, model.isMention(), model.MentionJson, model.getFirstName(), model.getLastName(), model.getPicture(), model.getFileName(), listView, "", model.getMessageType(), model);
                }
                return true;
            }
        });

        // Same option list for a URL-preview row, gated on isUrlPreview instead of a parent id.
        holder.llUrlPreview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (model.isUrlPreview()) {
                    String forwardedDateAndTime = com.pelnevio.platform.utils.Utils.getFormattedDateTime(model.getCreatedAt());
                    String thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                    String strFileName = "";
                    String documentFileName = "";
                    final ArrayList<String> listView = new ArrayList<>();

                    clickedItem = model;

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS && model.isUrlPreview()) {
                        listView.add(context.getResources().getString(R.string.ChatForward));
                    }

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        if (Singleton.isActive()) {
                            listView.add(context.getResources().getString(R.string.ChatReply));
                        }
                    }
                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        if (com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(model.chatMessageMarkerId)) {
                            listView.add(context.getResources().getString(R.string.CommonStar));
                        } else {
                            listView.add(context.getResources().getString(R.string.CommonUnstar));
                        }
                    }

                    if (model.isUrlPreview()) {
                        clickedItem = model;
                        listView.add(context.getResources().getString(R.string.ChatCopy));
                    }

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        listView.add(context.getResources().getString(R.string.ChatMessageInfoMob));
                    }

                    if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        thumbnailId = model.getChatThumbnail().getThumbnailId();
                        strFileName = model.getChatThumbnail().getFileName();
                        documentFileName = model.getChatThumbnail().getDocumentFileName();
                    }

                    AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) context, model.chatMessageId, model.chatThreadId, model.chatMessageMarkerId, model.getMessage(), model.getCreatedBy(), forwardedDateAndTime, thumbnailId, strFileName, documentFileName, model.isMention(), model.MentionJson, model.getFirstName(), model.getLastName(), model.getPicture(), model.getFileName(), listView, "", model.getMessageType(), model);
                }
                return true;
            }
        });

        // Attachment long-press: Forward is offered only when the message was sent and the file
        // exists locally, Copy is always offered, and the other options follow the same rules as
        // the handlers above.
        holder.layout_attachment.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                    String forwardedDateAndTime = com.pelnevio.platform.utils.Utils.getFormattedDateTime(model.getCreatedAt());
                    String thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                    String strFileName = "";
                    String documentFileName = "";
                    if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        thumbnailId = model.getChatThumbnail().getThumbnailId();
                        strFileName = model.getChatThumbnail().getFileName();
                        documentFileName = model.getChatThumbnail().getDocumentFileName();
                    }
                    final ArrayList<String> listView = new ArrayList<>();

                    clickedItem = model;


                    // Built from the thumbnail id and document name set just above, so it matches
                    // the path used when opening the file.
                    File attachmentFile = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, thumbnailId, documentFileName));

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS && attachmentFile != null && attachmentFile.exists()) {
                        listView.add(context.getResources().getString(R.string.ChatForward));
                    }

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        if (Singleton.isActive()) {
                            listView.add(context.getResources().getString(R.string.ChatReply));
                        }
                    }
                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        if (com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(model.chatMessageMarkerId)) {
                            listView.add(context.getResources().getString(R.string.CommonStar));
                        } else {
                            listView.add(context.getResources().getString(R.string.CommonUnstar));
                        }
                    }

                    if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        clickedItem = model;
                        listView.add(context.getResources().getString(R.string.ChatCopy));
                    }

                    if (model.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                        listView.add(context.getResources().getString(R.string.ChatMessageInfoMob));
                    }

                    if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        thumbnailId = model.getChatThumbnail().getThumbnailId();
                        strFileName = model.getChatThumbnail().getFileName();
                        documentFileName = model.getChatThumbnail().getDocumentFileName();
                    }

                    AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) context, model.chatMessageId, model.chatThreadId, model.chatMessageMarkerId, model.getMessage(), model.getCreatedBy(), forwardedDateAndTime, thumbnailId, strFileName, documentFileName, model.isMention(), model.MentionJson, model.getFirstName(), model.getLastName(), model.getPicture(), model.getFileName(), listView, "", model.getMessageType(), model);
                }

                return true;
            }
        });

        return convertView;
    }

    /**
     * With storage write permission, broadcasts a download request to the hosting screen and
     * records the message in Singleton. Without it, requests the permission with code 128 for a
     * copy and 129 for any other operation, so the permission result tells which one was pending.
     */
    public void downloadAttachmentOnClick(ChatMessageModel holderModel, String operationType) {
        if (PermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showDownloadAttachment(holderModel, operationType);
            Singleton.setThreadId(holderModel.chatThreadId);
            Singleton.setMessageId(holderModel.chatMessageId);
            try {
                Singleton.setAttachthumbnail(new ChatMessageModelDataService().getChatThumbnailAttachmentDetails(holderModel.chatMessageId, holderModel.chatThreadId));
            } catch (EwpException e) {
                e.printStackTrace();
            }
        } else {
            if ("copy_attachment".equalsIgnoreCase(operationType)) {
                PermissionManager.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 128);
            } else {
                PermissionManager.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 129);
            }
        }
    }

    /**
     * The star wins over the error mark: a starred chat or attachment message shows the star;
     * otherwise the current user's failed chat or attachment message shows the not-sent icon;
     * anything else makes the icon INVISIBLE, which keeps its space so the row layout does not
     * shift.
     */
    public void hideShowStarOrErrorIcon(ChatMessageModel model) {
        if (!com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(model.chatMessageMarkerId) && (model.getMessageType() == ChatMessageType.CHAT.getId() || model.getMessageType() == ChatMessageType.ATTACHMENT.getId())) {
            holder.imgStarAndRedErrorIcon.setImageResource(R.drawable.ic_starorangenew);
            holder.imgStarAndRedErrorIcon.setVisibility(View.VISIBLE);
        } else if (model.getUserId().equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId()) && model.getMessageStatus().getId() == ChatMessageStatus.FAIL.getId() && (model.getMessageType() == ChatMessageType.CHAT.getId() || model.getMessageType() == ChatMessageType.ATTACHMENT.getId())) {
            holder.imgStarAndRedErrorIcon.setVisibility(View.VISIBLE);
            holder.imgStarAndRedErrorIcon.setImageResource(R.drawable.ic_not_sent);
        } else {
            holder.imgStarAndRedErrorIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Visible: a square avatar at the profile size, loaded for the message at position. Hidden:
     * the same width but zero height, so rows without an avatar keep the same left indent as rows
     * with one. Both cases leave the view VISIBLE; setSystemMessage is what hides it fully.
     */
    public void showHideThumbnail(boolean isVisible, int position) {
        if (isVisible) {
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.msg_center_profile_picture_size);
            params.height = (int) context.getResources().getDimension(R.dimen.msg_center_profile_picture_size);
            holder.thumbnail.setLayoutParams(params);
            holder.thumbnail.setVisibility(View.VISIBLE);
            try {
                String firstName = listChatMessage.get(position).firstName;
                String lastName = listChatMessage.get(position).lastName;
                String defaultThumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                String thumbnailId = defaultThumbnailId;

                // A null or empty picture id falls back to the empty-UUID string before the avatar
                // is requested; any failure while loading is printed and ignored.
                thumbnailId = listChatMessage.get(position).picture;
                if (TextUtils.isEmpty(thumbnailId) && !defaultThumbnailId.equalsIgnoreCase(thumbnailId)) {
                    thumbnailId = defaultThumbnailId;
                }
                Utils.setThumbnailOfEntity(context, firstName, lastName, thumbnailId, listChatMessage.get(position).fileName, holder.thumbnail, "AllEmployee");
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
        // Width taken by the profile thumbnail and the star/error icon
        thumbAndIconWidthInPx = holder.thumbnail.getLayoutParams().width + holder.imgStarAndRedErrorIcon.getLayoutParams().width;
    }

    /**
     * Sends a broadcast whose action is the hosting context's simple class name, so only a
     * receiver registered for that name gets it, carrying operation type, document name, thumbnail
     * id, media type and status id.
     */
    public void showDownloadAttachment(ChatMessageModel holderModel, String operationType) {
        String action = context.getClass().getSimpleName();
        if (action != null) {
            Intent it = new Intent(action);
            it.putExtra("OperationType", operationType);
            it.putExtra("DocFileName", holderModel.chatThumbnail.DocumentFileName);
            it.putExtra("ThumbnailId", holderModel.chatThumbnail.ThumbnailId);
            it.putExtra("MediaType", holderModel.chatThumbnail.mediaType);
            it.putExtra("ChatMessageStatus", holderModel.getMessageStatus().getId());
            context.sendBroadcast(it);
        }
    }

    /**
     * View references for one row, made once per inflated view and kept in its tag.
     */
    class ViewHolder {
        LinearLayout info_wrap;
        public LinearLayout title_wrap;
        public RelativeLayout imageSetLayout;
        ImageView image_post_set;
        public ImageView close;
        public TextView title;
        public TextView url;
        public TextView description;
        TextView txtdate;
        TextView txtSenderName;
        TextView txtMessage;
        TextView txtTime;
        TextView textViewSystemMessage;
        RelativeLayout layout_attachment;
        RelativeLayout otherMediaLayout;
        TextView attachment_name;
        TextView attachment_size;
        ImageView attachment_image;
        ProgressBar progressBar;
        BezelImageView thumbnail;
        BezelImageView image;
        LinearLayout layoutdate;
        LinearLayout layoutallview;
        ImageView imageAttach;
        ImageView attachPlay;
        TextView txtnewmsgbar;
        TextView tvReplyMsgCount;
        LinearLayout layoutnewmsg;
        LinearLayout layoutsendername;
        LinearLayout llUrlPreview;
        ImageView imgStarAndRedErrorIcon;

        // reply view
        RelativeLayout layoutReplyOn;
        TextView txtReplyStaticMsg;
        ImageView replyOnProfilePic;
        TextView txtReplyOnSenderName;
        TextView txtReplyOnTime;
        TextView txtReplyOnMessage;
        RelativeLayout replyOnAttachmentLayout;
        ImageView replyOnClose;
        ImageView ivReplyOnThumbNail;
        ImageView ivReplyOnThumbNailPlay;
        RelativeLayout ivReplyOnThumbNailLayout;
        RelativeLayout replyOnDocFileLayout;
        ImageView replyOnDocAttachment;
        TextView replyAttachName;
        TextView replyAttachSize;
    }


    /**
     * Receives download progress: obj must be a JSONObject holding ChatMessageId, filePath,
     * ThumbnailId and mediaType, and arg1 carries the progress value. The Handler is bound to the
     * Looper of the thread that built the adapter, so handleMessage runs there. A missing key
     * throws JSONException, which is printed, and the list is not redrawn for that message.
     */
    Handler updateProgressCallback = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = (JSONObject) msg.obj;
                String messageId = jsonObject.getString("ChatMessageId");
                String filePath = jsonObject.getString("filePath");
                String thumbnailId = jsonObject.getString("ThumbnailId");
                int mediaType = jsonObject.getInt("mediaType");

                // For video, a full-screen thumbnail is generated from the file on each progress
                // message and cached under the lowercased thumbnail id, the key showChatAttachment
                // reads; a null result caches nothing.
                if (mediaType == MediaType.VIDEO.getId()) {
                    Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail("" + filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if (thumbBitmap != null) {
                        ThumbnailLoader.cacheThumbnails.put(thumbnailId.toLowerCase(), thumbBitmap);
                    }
                }
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload messageId: " + messageId);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload file path: " + filePath);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload progress: " + msg.arg1);
                // Progress is stored under the id exactly as sent; callForDownloadAttachment sends
                // it lowercased, matching the lowercased lookups elsewhere. Picasso's cache entry
                // for the file is cleared so the next bind reloads the newer file.
                AttachmentUtil.downloadingAttachmentStatus.put(jsonObject.getString("ChatMessageId"), msg.arg1);
                Picasso.get().invalidate(new File(jsonObject.getString("filePath")));
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * For a non-null message, hides the attachment block, avatar and message text and shows one
     * text made of the date value, a space, the time value, a newline, then the converted system
     * text. The avatar is set GONE here, removing even the collapsed slot.
     */
    private void setSystemMessage(ChatMessageModel model) {
        try {
            if (model.getMessage() != null) {
                holder.layout_attachment.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.GONE);
                try {
                    String dateTimeSysMsg = "";
                    dateTimeSysMsg = model.getDateValue() + " " + model.getTimeValue() + "\n";
                    String message = ChatSystemMessages.GetSysMsg(model.getMessageType(), model.getMessage(), model.getFirstName(), model.getCreatedBy());
                    dateTimeSysMsg = dateTimeSysMsg + message;
                    holder.textViewSystemMessage.setVisibility(View.VISIBLE);
                    holder.textViewSystemMessage.setText(dateTimeSysMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Images and videos get a slot sized from their stored pixel size and the free width, a
     * placeholder, then the real picture; other documents get an icon, name and size. A missing
     * local file starts a download. Any exception is printed and leaves the block partly filled.
     */
    private void showChatAttachment(ChatMessageModel model, ViewHolder holder) {
        try {
            holder.layout_attachment.setVisibility(View.VISIBLE);
            // The progress bar goes into the tag so the tap handler can tell that a download is
            // running.
            holder.layout_attachment.setTag(holder.progressBar);
            // Clears a picture left over from a recycled row before anything new is drawn.
            holder.imageAttach.setImageBitmap(null);
            holder.txtMessage.setVisibility(View.GONE);
            // The media type comes from the document file name's extension, not from
            // chatThumbnail's own media type.
            MediaType mediaType = Utils.getMediaTypeByFileNameForOffline(model.getChatThumbnail().getDocumentFileName());
            int mediaInt = mediaType.getId();
            File attachmentFile = null;
            // A stored database path takes priority; otherwise the standard chat path from
            // thumbnail id and document name is used.
            if (!TextUtils.isEmpty(model.chatThumbnail.getDbFilePath())) {
                attachmentFile = new File(model.chatThumbnail.getDbFilePath());
            } else {
                attachmentFile = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, model.chatThumbnail.getThumbnailId(), model.chatThumbnail.getDocumentFileName()));
            }
            if (MediaType.VIDEO.getId() == mediaInt || MediaType.IMAGE.getId() == mediaInt) {
                // value in pixel
                int actualImageWidth = model.chatThumbnail.getWidth();
                int actualImageHeight = model.chatThumbnail.getHeight();

                // available width: device width minus the thumbnail, the icon and padding
                int toBeShrinkedImageWidth = Singleton.getDeviceWidth();
                // Example: a 1080 px wide device, with a 120 px avatar and a 40 px icon, leaves
                // 1080 - (160 + 15) = 905 px of room.
                int imagesShrinkedSize = thumbAndIconWidthInPx + 15;
                toBeShrinkedImageWidth = toBeShrinkedImageWidth - imagesShrinkedSize;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageAttach.getLayoutParams();
                boolean shouldCrop = true;

                // Images up to 220px on the longer side are scaled to 220px
                if (actualImageWidth >= actualImageHeight && actualImageWidth <= 220) {
                    // Small pictures are scaled so the longer side is 220. Example: 200×100
                    // becomes 220×110 and 100×200 becomes 110×220. A 0×0 size also enters this
                    // branch: 220 / 0.0 is infinity, 0 × infinity is NaN, and NaN cast to int is
                    // 0, giving a 220×0 slot.
                    layoutParams.width = 220;
                    layoutParams.height = (int) (actualImageHeight * ((double) 220 / actualImageWidth));
                    shouldCrop = false;
                } else if (actualImageHeight >= actualImageWidth && actualImageHeight <= 220) {
                    layoutParams.width = (int) (actualImageWidth * ((double) 220 / actualImageHeight));
                    layoutParams.height = 220;
                    shouldCrop = false;
                } else if (actualImageWidth >= actualImageHeight * 2) {
                    if (toBeShrinkedImageWidth < actualImageWidth) {
                        layoutParams.width = toBeShrinkedImageWidth;
                        layoutParams.height = actualImageHeight >= (toBeShrinkedImageWidth / 2) ? (toBeShrinkedImageWidth / 2) : actualImageHeight;
                    } else {
                        shouldCrop = false;
                        layoutParams.width = actualImageWidth;
                        layoutParams.height = actualImageHeight;
                    }
                } else if (actualImageHeight >= actualImageWidth * 2) {
                    if (toBeShrinkedImageWidth < actualImageHeight) {
                        layoutParams.width = actualImageWidth >= (toBeShrinkedImageWidth / 2) ? (toBeShrinkedImageWidth / 2) : actualImageWidth;
                        layoutParams.height = toBeShrinkedImageWidth;
                    } else {
                        shouldCrop = false;
                        layoutParams.width = actualImageWidth;
                        layoutParams.height = actualImageHeight;
                    }
                } else {
                    // Moderate shapes are never cropped. A picture whose longer side is under the
                    // room keeps its size; a square larger than the room becomes room×room and a
                    // smaller one keeps its size. Otherwise the longer side is set to the room and
                    // the shorter shrinks by the same whole-number percentage. Example: room 600,
                    // 800×600: 600×100/800 = 75, so 25 percent off, height 600 - 150 = 450, slot
                    // 600×450. A square exactly equal to the room falls to the last else and also
                    // gets room×room.
                    if ((actualImageWidth < toBeShrinkedImageWidth && actualImageWidth > actualImageHeight) || (actualImageHeight < toBeShrinkedImageWidth && actualImageHeight > actualImageWidth)) {
                        layoutParams.width = actualImageWidth;
                        layoutParams.height = actualImageHeight;
                    } else if (actualImageWidth == actualImageHeight && actualImageWidth > toBeShrinkedImageWidth) {
                        layoutParams.width = toBeShrinkedImageWidth;
                        layoutParams.height = toBeShrinkedImageWidth;
                    } else if (actualImageWidth == actualImageHeight && actualImageWidth < toBeShrinkedImageWidth) {
                        layoutParams.width = actualImageWidth;
                        layoutParams.height = actualImageHeight;
                    } else if (actualImageWidth > actualImageHeight) {
                        int percent = 100 - (toBeShrinkedImageWidth * 100 / actualImageWidth);
                        int height = (int) ((double) actualImageHeight * percent) / 100;
                        height = (actualImageHeight - height);
                        layoutParams.width = toBeShrinkedImageWidth;
                        layoutParams.height = height;
                    } else if (actualImageHeight > actualImageWidth) {
                        int percentage = 100 - (toBeShrinkedImageWidth * 100 / actualImageHeight);
                        layoutParams.width = actualImageWidth - (int) ((double) actualImageWidth * percentage) / 100;
                        layoutParams.height = toBeShrinkedImageWidth;
                    } else {
                        layoutParams.width = toBeShrinkedImageWidth;
                        layoutParams.height = toBeShrinkedImageWidth;
                    }
                    shouldCrop = false;
                }
                // The placeholder is resized to the slot and shown at once, so the row already has
                // its final size before the real picture arrives.
                Drawable res = AttachmentUtil.resizeDrawableImage(context, placeHolderBitmap, layoutParams.width, layoutParams.height);
                holder.imageAttach.setImageDrawable(res);
                holder.imageAttach.setLayoutParams(layoutParams);

                holder.imageAttach.setVisibility(View.VISIBLE);
                holder.otherMediaLayout.setVisibility(View.GONE);
                if (MediaType.VIDEO.getId() == mediaInt) {
                    holder.attachPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.attachPlay.setVisibility(View.GONE);
                }

                // With the file on disk the spinner hides; a video shows its cached thumbnail when
                // there is one and keeps the placeholder otherwise, and an image loads through
                // Picasso.
                if (attachmentFile != null && attachmentFile.exists()) {
                    holder.progressBar.setVisibility(View.GONE);
                    Uri imageUri = Uri.fromFile(attachmentFile);
                    if (MediaType.VIDEO.getId() == mediaInt) {
                        Bitmap thumbBitmap = ThumbnailLoader.cacheThumbnails.get(model.chatThumbnail.getThumbnailId().toLowerCase());
                        if (thumbBitmap != null) {
                            holder.imageAttach.setImageBitmap(thumbBitmap);
                        }
                    } else if (MediaType.IMAGE.getId() == mediaInt) {
                        String ext = Utils.getExtensionByFileName(model.chatThumbnail.getDocumentFileName());
                        // .ico files load without resize; other images are resized to the slot
                        // with onlyScaleDown, so small files are never enlarged, and
                        // centre-cropped only when the sizing above chose cropping.
                        if ("ico".equalsIgnoreCase(ext)) {
                            Picasso.get().load(imageUri).into(holder.imageAttach);
                        } else if (shouldCrop) {
                            Picasso.get().load(imageUri).resize(layoutParams.width, layoutParams.height).centerCrop().onlyScaleDown().placeholder(res).into(holder.imageAttach);
                        } else {
                            Picasso.get().load(imageUri).resize(layoutParams.width, layoutParams.height).onlyScaleDown().placeholder(res).into(holder.imageAttach);
                        }
                    }
                } else {
                    // Only attachments with a document name can be downloaded.
                    if (!TextUtils.isEmpty(model.getChatThumbnail().getDocumentFileName())) {
                        callForDownloadAttachment(holder.progressBar, model);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(model.getChatThumbnail().getDocumentFileName())) {
                    holder.imageAttach.setVisibility(View.GONE);
                    holder.attachPlay.setVisibility(View.GONE);
                    holder.otherMediaLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(model.getChatThumbnail().getFileSizeinKB())) {
                        // The size string is in KB; a value that is not a number throws
                        // NumberFormatException, caught below, so the name and icon are then left
                        // unset.
                        holder.attachment_size.setText(Utils.getFileSize(Double.parseDouble(model.getChatThumbnail().getFileSizeinKB())));
                    }
                    holder.attachment_name.setText(model.chatThumbnail.getDocumentFileName());
                    Utils.showThumbnailFromLocalResource(context, holder.attachment_image, mediaInt);
                    if (attachmentFile != null && attachmentFile.exists()) {
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        callForDownloadAttachment(holder.progressBar, model);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false after deleting the file when a local file exists, is no larger than the
     * expected size less a 100-byte margin, and no download status is recorded for the message;
     * otherwise returns true. Example: "2.5" KB gives round(2560) - 100 = 2460 bytes, so a
     * 2000-byte file is deleted while 2500 bytes counts as complete. An empty size string or a
     * missing file returns true; a non-numeric size throws.
     */
    public boolean deleteInCompleteFile(String strModelFileSize, File holderModelFile, String modelChatMsgId) {
        boolean isCompleteFile = true;
        double modelFileSize = 0;
        if (!TextUtils.isEmpty(strModelFileSize)) {
            modelFileSize = Math.round(Double.parseDouble(strModelFileSize) * 1024);
            double actualFileSize = 100;
            modelFileSize = Double.valueOf(modelFileSize - actualFileSize);

            if (holderModelFile != null && holderModelFile.exists()) {
                double holderModelFileSize = AttachmentUtil.fileSizeInBytes(holderModelFile.toString());
                if (holderModelFileSize <= modelFileSize && !AttachmentUtil.downloadingAttachmentStatus.containsKey(modelChatMsgId.toLowerCase())) {
                    isCompleteFile = false;
                }

                if (isCompleteFile == false) {
                    holderModelFile.delete();
                }

            } else {
                isCompleteFile = true;
            }
        } else {
            isCompleteFile = true;
        }
        Log.i("Download Attachment", "strModelFileSize: " + strModelFileSize);
        return isCompleteFile;
    }

    /**
     * Only sent messages download, and only with write permission and a network. With no status
     * stored, writes 1 under the lowercased message id so later binds of any row do not start the
     * same download, shows the spinner and hands off to AutoDownloader with updateProgressCallback
     * for progress. A stored value other than -1 hides the spinner, and -1 leaves it as it was.
     * Without the status, permission or network, the spinner hides.
     */
    private void callForDownloadAttachment(ProgressBar progressBar, ChatMessageModel model) {
        try {
            if (model.getMessageStatus() == ChatMessageStatus.SUCCESS && PermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    if (AttachmentUtil.downloadingAttachmentStatus.get(model.getChatMessageId().toLowerCase()) == null) {
                        AttachmentUtil.downloadingAttachmentStatus.put(model.getChatMessageId().toLowerCase(), 1);
                        progressBar.setVisibility(View.VISIBLE);
                        android.util.Log.i("ChatGroupMessageThread", "Download Attachment showChatAttachment Media documentId=" + model.getChatThumbnail().getDocumentId());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ChatMessageId", model.getChatMessageId().toLowerCase());
                        new AutoDownloader().downloadWithPicasso(model.chatThumbnail, jsonObject, (RequestCallback) context, "downloadAttachmentInByte", progressBar, updateProgressCallback, Utils.DIR_CHAT);
                    } else if (AttachmentUtil.downloadingAttachmentStatus.get(model.getChatMessageId().toLowerCase()) != -1) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the file path of a media URI through the DATA column, using the activity from
     * ContextHelper, which manages the cursor. An empty result makes moveToFirst return false and
     * getString throw.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) ContextHelper.getContext()).managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The arguments are unused: the whole list is redrawn and getView reads the bitmap from
     * ThumbnailLoader.cacheThumbnails.
     */
    @Override
    public void thumbnailReceived(String thumbnailId, Bitmap thumbBitmap) {
        notifyDataSetChanged();
    }

    /**
     * Shows the resend/delete sheet at the bottom of the screen with the PauseDialogAnimation
     * style; touching outside cancels it, and the cancel listener calls disMissPopup.
     */
    private void showAlertDialog(Context context, ChatMessageModel model, final int position) {
        View appView = LayoutInflater.from(context).inflate(R.layout.dialog_send_again, null);
        initPopupOptions(appView, model, position);
        AlertDialog.Builder otpDialogBuilder = new AlertDialog.Builder(context);
        otpDialogBuilder.setView(appView);
        alertDialog = otpDialogBuilder.create();
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.windowAnimations = R.style.PauseDialogAnimation;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                disMissPopup();
            }
        });

    }

    /**
     * The guard makes repeated calls harmless, as the cancel listener and every option close the
     * sheet through here.
     */
    private void disMissPopup() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * When Singleton.isActive() is false the resend option is greyed and made non-clickable, but
     * setOnClickListener below makes the view clickable again, so the isActive test inside the
     * handler is what actually blocks a resend.
     */
    private void initPopupOptions(View appView, final ChatMessageModel model, final int position) {

        tvSendAgain = (TextView) appView.findViewById(R.id.tvSendAgain);
        tvMessageNotSent = (TextView) appView.findViewById(R.id.tvmuteChat);

        tvMessageNotSent.setTypeface(EdApplication.HELVETICA_NEUE);
        tvSendAgain.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDelete = (TextView) appView.findViewById(R.id.tvDelete);
        tvCancel = (TextView) appView.findViewById(R.id.tvCancel);

        if (!Singleton.isActive()) {
            tvSendAgain.setClickable(false);
            tvSendAgain.setTextColor(resColorDarkGray);
        }

        tvDelete.setTypeface(EdApplication.HELVETICA_NEUE);
        tvCancel.setTypeface(EdApplication.HELVETICA_NEUE);

        // Resend: closes the sheet and stops when inactive or offline; otherwise records the
        // lowercased id in ChatGroupMessageThread.sentAgainMessagesIds, resets
        // Utils.attachmentList, and resends an attachment by upload or a text message through
        // callSendMessageAPI.
        tvSendAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPopup();
                if (!Singleton.isActive()) {
                    return;
                }
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {

                    Utils.attachmentList = new ArrayList<>();
                    ChatGroupMessageThread.sentAgainMessagesIds.add(model.getChatMessageId().toLowerCase());

                    // An attachment can only be resent from its local file; if the file is gone,
                    // an alert is shown and the row stays failed.
                    if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, model.getChatThumbnail().getThumbnailId(), model.getChatThumbnail().getDocumentFileName()));
                        if (file != null && file.exists()) {

                            // Sending the file...

                            TempAttachmentModel shareModel = new TempAttachmentModel();
                            // The upload model reuses the failed message's id and receiver id,
                            // gets a new random document id, and takes its send date from the
                            // accurate UTC clock.
                            ChatMessageModel attachModel = model;
                            shareModel.setThumbnailId(attachModel.getChatThumbnail().getThumbnailId());
                            shareModel.setChatMessageId(attachModel.getChatMessageId());
                            shareModel.setChatMessageReceiverId(attachModel.getChatMessageReceiverId());
                            shareModel.setDocumentId(UUID.randomUUID().toString());
                            shareModel.setThumbnailFileSizeInKB("" + attachModel.getChatThumbnail().getFileSizeinKB());
                            shareModel.setSentDate(com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(DeviceToAccurateTimeMapperNew.getInstance(context).getAccurateUTCTimeFromDeviceTime(new Date())));
                            shareModel.setHeight("" + attachModel.getChatThumbnail().getHeight());
                            shareModel.setWidth("" + attachModel.getChatThumbnail().getWidth());
                            shareModel.setIsSenderInternal("true");
                            shareModel.setMessage(attachModel.getChatThumbnail().getDocumentFileName());
                            shareModel.setMessageType("" + ChatMessageType.ATTACHMENT.getId());
                            shareModel.setSender(EwpSession.getSharedInstance().getStringUserId());
                            shareModel.setThreadId(attachModel.getChatThreadId());
                            shareModel.setFileName(attachModel.getMessage());
                            shareModel.setDocumentFileName(attachModel.getChatThumbnail().getDocumentFileName());
                            shareModel.setThreadType(chatThreadType);
                            shareModel.setShared(false);
                            shareModel.setSharedThumbnailId(com.pelnevio.platform.utils.Utils.emptyUUIDString());
                            shareModel.setHasNTPDate(DeviceToAccurateTimeMapperNew.isBaseTimeSet);


                            // chat attachment on chat thread screen...
                            Utils.sentDataList.clear();
                            // Utils.sentDataList was cleared just above and now holds a single
                            // entry, keyed by the lowercased message id.
                            HashMap<String, Object> sentDataMap = new HashMap<>();
                            sentDataMap.put("chatMessageId", model.getChatMessageId().toLowerCase());
                            sentDataMap.put("AttachmentModel", shareModel);
                            Utils.sentDataList.add(sentDataMap);


                            // The parent model is built from the message's parent when
                            // getParentMessageId is non-null, and is an empty
                            // ChatParentMessageModel otherwise.
                            ChatParentMessageModel chatParentMessageModel = new ChatParentMessageModel();
                            AddSendMessageDetailModel addSendMessageDetailModel = ChatGroupMessageThread.getSendMessageDetailModel(shareModel,
                                    (model.getParentMessageId() != null) ? ChatGroupMessageThread.generateChatParentModel2(model.getChatParentMessage())
                                            : chatParentMessageModel);
                            AttachmentUtil.UploadFile(file.getPath(), (Activity) context, ((ChatGroupMessageThread) context), shareModel,
                                    new Gson().toJson(addSendMessageDetailModel), "CHAT");


                            // Re-stamps the row with the current time: device UTC time is mapped
                            // by TimeMapper, written without the UTC suffix, cut from seven to
                            // three millisecond digits and parsed back, then used for createdAt
                            // and for the day ("D") and time ("T") labels. An empty string keeps
                            // the old times.
                            Date currentDate = new Date(DeviceToAccurateTimeMapperNew.getInstance(context).getDeviceUTCTime());
                            String forServerNTPDate = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(context).getAccurateUTCTimeFromDeviceTime(currentDate));
                            if (!TextUtils.isEmpty(forServerNTPDate)) {
                                model.setLoadEarlier(forServerNTPDate);

                                Date ntpDate = com.pelnevio.platform.utils.Utils.dateFromString(com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond
                                        (forServerNTPDate), true, true);
                                model.setCreatedAt(ntpDate);
                                model.setDateValue(ChatUtils.displayTimeOrDate(ntpDate, "D"));
                                model.setTimeValue(ChatUtils.displayTimeOrDate(ntpDate, "T"));
                            }
                            // The row is marked sent as soon as the upload is started, with no
                            // result awaited here, and the model is written back at the position
                            // the sheet was opened for.
                            model.setMessageStatus(ChatMessageStatus.SUCCESS);
                            listChatMessage.set(position, model);
                            notifyDataSetChanged();
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Passed through runOnUiThread; the click already runs on the
                                    // UI thread, so the alert shows straight away.
                                    Utils.alertDialog(context, "", Utils.actionBarTitle(context.getResources().getString(R.string.PFActivityStreamUnableToShare)).toString());
                                }
                            });
                        }
                    } else {
                        // Text resend: the same re-stamping and status change as above, then one
                        // sentDataList entry with id, message and receiver id, and a send of type
                        // CHAT with no documents.
                        Utils.sentDataList.clear();
                        Date currentDate = new Date(DeviceToAccurateTimeMapperNew.getInstance(context).getDeviceUTCTime());
                        String forServerNTPDate = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(context).getAccurateUTCTimeFromDeviceTime(currentDate));
                        if (!TextUtils.isEmpty(forServerNTPDate)) {
                            model.setLoadEarlier(forServerNTPDate);

                            Date ntpDate = com.pelnevio.platform.utils.Utils.dateFromString(com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond
                                    (forServerNTPDate), true, true);
                            model.setCreatedAt(ntpDate);
                            model.setDateValue(ChatUtils.displayTimeOrDate(ntpDate, "D"));
                            model.setTimeValue(ChatUtils.displayTimeOrDate(ntpDate, "T"));
                        }
                        model.setMessageStatus(ChatMessageStatus.SUCCESS);
                        listChatMessage.set(position, model);

                        // Text message Send
                        HashMap<String, Object> cd = new HashMap<>();
                        cd.put("chatMessageId", model.getChatMessageId().toLowerCase());
                        cd.put("message", model.getMessage());
                        cd.put("chatMessageReceiverId", model.getChatMessageReceiverId());
                        Utils.sentDataList.add(cd);
                        callSendMessageAPI(ChatMessageType.CHAT.getId(), model, null);
                        notifyDataSetChanged();
                    }

                } else {
                    Utils.alertDialog(context, "", context.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }

            }
        });

        // Delete: removes the failed message from local storage with this adapter's thread id,
        // asks the host to drop the row through the result receiver, and for attachments deletes
        // the local file whose name is taken from getMessage(). Errors are logged through
        // LoggerOnlineOps, and listChatMessage is not edited here.
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPopup();
                try {
                    new ChatMessageDataService().deleteMessagesFailed(threadId, model.getChatMessageId(), model.getParentMessageId());
                    deleteModelFromList(model.getChatMessageId());
                    if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
                        File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, model.getChatThumbnail().getThumbnailId(), model.getMessage()));
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatThreadMessageListAdapter: tvDelete: setOnClickListener: Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPopup();
            }
        });
    }

    /**
     * Leaves listChatMessage as it is: sends result code 444 with the id under "DeletedMessageId"
     * to Singleton's result receiver, and does nothing when none is set.
     */
    private void deleteModelFromList(String messageId) {
        Bundle resultData = new Bundle();
        resultData.putString("DeletedMessageId", messageId);
        if (Singleton.getResultReceiver() != null) {
            Singleton.getResultReceiver().send(444, resultData);
        }
    }

    /**
     * Builds and sends an AddSendMessageDetailModel for model in this adapter's thread. Each call
     * gets a fresh send date and a random sync transaction id, while the existing message id and
     * receiver id are reused when present. The thread type comes from Singleton. Exceptions are
     * printed and the send is dropped.
     */
    public void callSendMessageAPI(int messageType, ChatMessageModel model, ChatThumbanilAddModel chatDocuments) {
        try {
            AddSendMessageDetailModel sendDetailModel = new AddSendMessageDetailModel();
            sendDetailModel.setMessage(model.getMessage());
            sendDetailModel.setMessageType(messageType);
            sendDetailModel.setIsSenderInternal(true);
            sendDetailModel.setSender(EwpSession.getSharedInstance().getStringUserId());
            sendDetailModel.setThreadId(threadId);
            sendDetailModel.setChatDocuments(chatDocuments);
            sendDetailModel.setThreadType(Singleton.getThreadType().getId());
            sendDetailModel.setSendDate(com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(DeviceToAccurateTimeMapperNew.getInstance(context).getAccurateUTCTimeFromDeviceTime(new Date())));
            sendDetailModel.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
            if (model.getChatMessageId() != null) {
                sendDetailModel.setChatMessageId(model.getChatMessageId());
                sendDetailModel.setChatMessageReceiverId(model.getChatMessageReceiverId());
            }
            sendDetailModel.setMention(model.isMention());
            sendDetailModel.setMentionJson(model.MentionJson);
            sendDetailModel.setMessageSearchText(model.getMessageSearchText());
            sendDetailModel.setActiveMembersJson("");
            sendDetailModel.setSynTransactionId(UUID.randomUUID().toString());
            System.out.println("Server Request calling");
            sendDetailModel.setHasNTPDate(DeviceToAccurateTimeMapperNew.isBaseTimeSet);

            // URL previews go out as JSON, with input and output URL both set to model.getUrl().
            if (model.isUrlPreview) {
                UrlPreviewJson urlPreviewModel = new UrlPreviewJson();
                urlPreviewModel.setDescription(model.getUrlPreviewDescription());
                urlPreviewModel.setImage(model.getUrlPreviewImage());
                urlPreviewModel.setInputUrl(model.getUrl());
                urlPreviewModel.setOutputUrl(model.getUrl());
                urlPreviewModel.setRedirectUrl(model.getRedirectUrl());
                urlPreviewModel.setTitle(model.getUrlPreviewTitle());
                sendDetailModel.setUrlPreviewJson(new Gson().toJson(urlPreviewModel, UrlPreviewJson.class));
                sendDetailModel.setUrlPreview(model.isUrlPreview());
            }

            ChatParentMessageModel chatParentMessageModel = new ChatParentMessageModel();
            // The same parent rule as the attachment resend: a built parent model only when
            // getParentMessageId is non-null.
            sendDetailModel.setChatParentMessageModel((model.getParentMessageId() != null) ? ChatGroupMessageThread.generateChatParentModel2(model.getChatParentMessage())
                    : chatParentMessageModel);
            new SendMessage().callSendMessageInExistingThread(sendDetailModel, ((ChatGroupMessageThread) context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the quoted-parent block with avatar, name, time, and text or attachment preview, plus
     * a click that broadcasts "CALL_STAR_MESSAGE" with redirectOnParentMsg set and the parent's
     * id. parentMessage.getMessage() must be non-null, as it is lowercased without a check.
     */
    private void setReplyMsgPreview(ViewHolder holder, ChatParentMessage parentMessage) {
        holder.txtReplyStaticMsg.setVisibility(View.VISIBLE);
        // The parent's id in the tag is what the click listener at the end sends.
        holder.layoutReplyOn.setTag(parentMessage.getChatMessageId());
        holder.replyOnClose.setVisibility(View.GONE);
        Utils.setThumbnailOfEntity(context, parentMessage.getFirstName(), parentMessage.getLastName(), parentMessage.getPicture(), parentMessage.getSenderFileName(), holder.replyOnProfilePic, "AllEmployee");
        try {
            // A failure while formatting the time is printed, and the time text keeps its earlier
            // value.
            String dateFromString = com.pelnevio.platform.utils.Utils.getFormattedDateTime(parentMessage.getCreatedAt());
            holder.txtReplyOnTime.setText(Utils.getDateTime(context, dateFromString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same decimal pattern as the field, compiled again on each call.
        Pattern decimalNo = Pattern.compile("^\\d*\\.\\d+|\\d+\\.\\d*$");
        Matcher decNumMatcher = decimalNo.matcher(parentMessage.getMessage().toLowerCase());

        boolean isPhone = false;
        // The same phone check as in getView: only tried when a digit is present, with the
        // device's country as default region.
        try {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(parentMessage.getMessage());
            if (m.find()) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                PhoneNumber numberProto = phoneUtil.parse(parentMessage.getMessage(), com.pelnevio.platform.utils.Utils.getLocalDeviceCountry());
                isPhone = phoneUtil.isValidNumber(numberProto);
            }
        } catch (NumberParseException e) {
            isPhone = false;
        }

        holder.txtReplyOnMessage.setText(parentMessage.getMessage());
        holder.txtReplyOnMessage.setPaintFlags(holder.txtReplyOnMessage.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        // The link test here uses the platform's Patterns.WEB_URL on the original text, while the
        // row's own text uses the webURL field on lowercased text.
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(parentMessage.getMessage()).matches() || (isPhone) || android.util.Patterns.WEB_URL.matcher(parentMessage.getMessage()).find()) {
            if (!decNumMatcher.find() && !Patterns.IP_ADDRESS.matcher(parentMessage.getMessage()).matches()
                    && parentMessage.getMessageType() != ChatMessageType.ATTACHMENT.getId()) {
                // Link-like parent text that is not a decimal, an IP address or an attachment is
                // underlined; the underline was cleared above so recycled rows do not keep it.
                holder.txtReplyOnMessage.setPaintFlags(holder.txtReplyOnMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        // Not clickable, so taps on the text fall through to layoutReplyOn and its click listener.
        holder.txtReplyOnMessage.setClickable(false);
        // Mention parents replace the plain text with HTML built from the mention JSON.
        if (parentMessage.isMention()) {
            holder.txtReplyOnMessage.setText(Html.fromHtml(ChatUtils.mentionTextDisplayForReply(parentMessage.getMessage(), parentMessage.getMentionJson())));
        }
        holder.txtReplyOnSenderName.setText(parentMessage.getFullName());

        // Only CHAT shows text; any other type is drawn as an attachment preview.
        if (parentMessage.getMessageType() == ChatMessageType.CHAT.getId()) {
            holder.txtReplyOnMessage.setVisibility(View.VISIBLE);
            holder.replyOnAttachmentLayout.setVisibility(View.GONE);
            holder.replyOnDocFileLayout.setVisibility(View.GONE);
        } else {
            holder.txtReplyOnMessage.setVisibility(View.GONE);
            holder.replyOnAttachmentLayout.setVisibility(View.VISIBLE);
            // Images and videos show a thumbnail: from the local file when present (the cached
            // frame for video, Picasso for images), otherwise Utils loads it by thumbnail id over
            // a border background.
            if (parentMessage.getMediaType() == MediaType.IMAGE.getId() || parentMessage.getMediaType() == MediaType.VIDEO.getId()) {
                holder.ivReplyOnThumbNailLayout.setVisibility(View.VISIBLE);
                holder.replyOnDocFileLayout.setVisibility(View.GONE);
                if (parentMessage.getMediaType() == MediaType.VIDEO.getId()) {
                    holder.ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.ivReplyOnThumbNailPlay.setVisibility(View.GONE);
                }
                File recordFile = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, parentMessage.getThumbnailId(), parentMessage.getDocumentFileName()));
                if (recordFile != null && recordFile.exists()) {
                    if (parentMessage.getMediaType() == MediaType.VIDEO.getId()) {
                        holder.ivReplyOnThumbNailPlay.setVisibility(View.VISIBLE);
                        Bitmap thumbBitmap = ThumbnailLoader.cacheThumbnails.get(parentMessage.getThumbnailId().toLowerCase());
                        if (thumbBitmap != null) {
                            holder.ivReplyOnThumbNail.setImageBitmap(thumbBitmap);
                            // The cached video frame is centre-cropped to fill the view.
                            holder.ivReplyOnThumbNail.setScaleType(ScaleType.CENTER_CROP);
                        } else {
                            Utils.setOrResizeThumbnailOfEntity(context, holder.ivReplyOnThumbNail, parentMessage.getThumbnailId(), parentMessage.getThumbnailFileName(), 0, 0);
                        }
                    } else {
                        holder.ivReplyOnThumbNailPlay.setVisibility(View.GONE);
                        Uri imageUri = Uri.fromFile(recordFile);
                        Picasso.get().load(imageUri).into(holder.ivReplyOnThumbNail);
                    }
                } else {
                    holder.ivReplyOnThumbNail.setBackgroundResource(imageBorder);
                    Utils.setOrResizeThumbnailOfEntity(context, holder.ivReplyOnThumbNail, parentMessage.getThumbnailId(), parentMessage.getThumbnailFileName(), 0, 0);
                }
            } else { //Other Documents
                // Other documents show name, size formatted by Utils.getFileSize, and an icon
                // chosen from the file name's media type.
                holder.ivReplyOnThumbNailLayout.setVisibility(View.GONE);
                holder.replyOnDocFileLayout.setVisibility(View.VISIBLE);
                holder.replyAttachName.setText(parentMessage.getDocumentFileName());
                holder.replyAttachSize.setText(Utils.getFileSize(parentMessage.getFileSize()));
                int id = Utils.getMediaTypeByFileNameForOffline(parentMessage.getDocumentFileName()).getId();
                Utils.showThumbnailFromLocalResource(context, holder.replyOnDocAttachment, id);
            }
        }
        // The listener is set on every call and sends the broadcast through ContextHelper's
        // context only when the tag is present.
        holder.layoutReplyOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    Intent intent = new Intent("CALL_STAR_MESSAGE");
                    intent.putExtra("redirectOnParentMsg", true);
                    intent.putExtra("messageId", v.getTag().toString());
                    ContextHelper.getContext().sendBroadcast(intent);
                }
            }
        });
    }
}
