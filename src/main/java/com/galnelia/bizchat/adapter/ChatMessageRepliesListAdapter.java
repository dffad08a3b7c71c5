/*
 * Backs a list of chat message replies by turning each ChatMessageModel into a recycled row that
 * shows the sender, the time, the text (with mention HTML), a link preview, a reply count, a star
 * icon and an attachment area. Video and image attachments are drawn from a local file when one
 * exists. Otherwise callForDownloadAttachment starts an AutoDownloader job, and
 * updateProgressCallback later records its progress, caches the video thumbnail, invalidates
 * Picasso and rebinds the rows. State is shared through the static maps
 * ThumbnailLoader.cacheThumbnails and AttachmentUtil.downloadingAttachmentStatus, and through
 * Singleton, which downloadAttachmentOnClick fills. The context must be an Activity that also
 * implements RequestCallback, because the code casts it to both.
 */
package com.galnelia.bizchat.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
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
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.listeners.ThumbnailReceived;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.AutoDownloader;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatMessageRepliesListAdapter extends BaseAdapter implements ThumbnailReceived{

    /** replies shown in the list */
    public List<ChatMessageModel> repliesList;
    /**
     * When true, any row whose message text is "FooterMessage" and whose id equals the empty UUID
     * string is drawn as a footer: only tvFooter shows, and the message body and divider are
     * hidden.
     */
    private boolean shouldShowFooter;
    /**
     * Decoded once in the constructor, then resized to 200x200 on every attachment bind as the
     * placeholder shown until a real thumbnail or image replaces it.
     */
    private Bitmap placeHolderBitmap;
    /**
     * Holds the model from the most recent tap or long press on an attachment. It is set before
     * downloadAttachmentOnClick or the option dialog runs.
     */
    public ChatMessageModel clickedItem = null;
    /** hosting activity context */
    private Context ctx;

    /** member view holder of list items **/
    ViewHolder viewHolder = null;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. It is handed to AutoDownloader.downloadWithPicasso as the progress
     * sink. msg.obj must be a JSONObject with the keys ChatMessageId, filePath, ThumbnailId and
     * mediaType, and msg.arg1 carries the progress. If any key is missing, a JSONException lands
     * in the catch below, and that message updates nothing.
     */
    Handler updateProgressCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject details = (JSONObject) msg.obj;
                String chatMessageId = details.getString("ChatMessageId");
                String filepath = details.getString("filePath");
                String thumbnailId = details.getString("ThumbnailId");
                // For a video, a thumbnail is made from the downloaded file and cached under the
                // lowercased thumbnail id. That is the same key showChatAttachment reads, so the
                // next bind can skip the slow frame extraction.
                if(details.getInt("mediaType") == MediaType.VIDEO.getId())
                {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(""+filepath, 2);
                    if(thumbnail != null)
                    {
                        ThumbnailLoader.cacheThumbnails.put(thumbnailId.toLowerCase(), thumbnail);
                    }
                }
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload messageId: " + chatMessageId);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload file path: " + filepath);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload progress: " + msg.arg1);
                // The progress is keyed by the id carried in details. callForDownloadAttachment
                // puts the lowercased message id there, so this write lands on the same key that
                // its duplicate check reads.
                AttachmentUtil.downloadingAttachmentStatus.put(details.getString("ChatMessageId"), msg.arg1);
                // Evicts Picasso's cached copy of the file, so an image row reloads the newly
                // written bytes instead of an earlier cached result for that path.
                Picasso.get().invalidate(new File(details.getString("filePath")));
                // Rebinds every visible row. Rows whose file now exists hide their spinner and
                // load the real media.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /** inflater for load layout */
    private LayoutInflater lInflater;
    private int thumbAndIconWidthInPx = 0;
    /**
     * Adapter for message replies
     * @param context hosting activity context
     * @param repliesList replies shown in the list
     * @param shouldShowFooter whether the footer row is shown
     */
    public ChatMessageRepliesListAdapter(Context context,List<ChatMessageModel> repliesList, boolean shouldShowFooter) {
        // The context is kept for inflation, resources, intents and broadcasts. It is later cast
        // to Activity and to RequestCallback, so it must be both.
        this.ctx = context;
        this.repliesList = repliesList;
        lInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeHolderBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_video_place_holder);
        this.shouldShowFooter = shouldShowFooter;
        // Starts background thumbnail loading for the video attachments in the initial list.
        // repliesList must not be null, because the loop iterates it.
        initCacheBitmap();
    }

    /**
     * Swaps the list and the footer flag, and restarts thumbnail loading for the new list. It does
     * not call notifyDataSetChanged, so the caller must do that afterwards to redraw.
     */
    public void setData(List<ChatMessageModel> repliesList, boolean shouldShowFooter) {
        this.shouldShowFooter = shouldShowFooter;
        this.repliesList = repliesList;
        initCacheBitmap();
    }

    /**
     * Collects the attachment replies that have a thumbnail and whose document file name maps to
     * MediaType.VIDEO. It passes them to a new ThumbnailLoader with this adapter as its
     * ThumbnailReceived listener. Example: with three replies, where one is a plain chat message,
     * one is an attachment named so that it maps to IMAGE, and one maps to VIDEO, only the third
     * is passed on.
     */
    public void initCacheBitmap(){
        List<ChatMessageModel> emptyData = new ArrayList<>();
        for(ChatMessageModel item : this.repliesList){
            ChatMessageModel entity = new ChatMessageModel();
            // The null check on getChatThumbnail comes before getDocumentFileName, so attachment
            // messages that have no thumbnail record are skipped instead of throwing.
            if (item.getMessageType() == ChatMessageType.ATTACHMENT.getId() && item.getChatThumbnail() != null
                    && MediaType.VIDEO.getId() == com.galnelia.bizchat.utils.Utils.getMediaTypeByFileNameForOffline(item.getChatThumbnail().getDocumentFileName()).getId()) {
                emptyData.add(item);
            }
        }
        new ThumbnailLoader(this, emptyData);
    }
    /**
     * returns size of list
     * @return size of the list
     */
    @Override
    public int getCount() {
        // The count includes the footer entry when the list holds one, because the footer is an
        // ordinary element of repliesList.
        return repliesList.size();
    }

    /**
     * Returns single object instance
     * @param position object position
     * @return ChatMessageModel object instance
     */
    @Override
    public ChatMessageModel getItem(int position) {
        return repliesList.get(position);
    }

    /**
     * Returns item id of object
     * @param position object position
     * @return id of the position
     */
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is replaced or reordered.
        return position;
    }

    /**
     * The id and bitmap are ignored. The rows read video thumbnails from
     * ThumbnailLoader.cacheThumbnails when they rebind, so a refresh is all that is needed here.
     */
    @Override
    public void thumbnailReceived(String id, Bitmap bitmap)
    {
        notifyDataSetChanged();
    }
    /**
     * Init and assign values in single row (object)
     * @param position object position in the list
     * @param convertView loaded view
     * @param parent parent view
     * @return updated view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // View holder pattern: findViewById runs only when a row view is first inflated, and the
        // holder is stored in the view's tag for later reuse.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.chat_message_replies_listrow, parent, false);
            // viewHolder is an adapter field that is overwritten on every call, so it describes
            // only the row being bound right now. The click listeners capture the final model, not
            // the holder.
            viewHolder = new ViewHolder();
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            viewHolder.tvDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
            viewHolder.tvDateTime.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
            viewHolder.tvFullName = (TextView) convertView.findViewById(R.id.tvFullName);
            viewHolder.tvFullName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

            viewHolder.attachment_name = (TextView)convertView.findViewById(R.id.attachment_name);
            viewHolder.attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);

            viewHolder.attachment_size = (TextView)convertView.findViewById(R.id.attachment_size);
            viewHolder.attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);

            viewHolder.attachment_image = (ImageView)convertView.findViewById(R.id.attachment_image);

            viewHolder.otherMediaLayout=(RelativeLayout)convertView.findViewById(R.id.otherMediaLayout);
            viewHolder.messageLayout=(LinearLayout)convertView.findViewById(R.id.messageLayout);
            viewHolder.attachmentFrame=(FrameLayout)convertView.findViewById(R.id.attachmentFrame);
            viewHolder.layout_attachment = (RelativeLayout)convertView.findViewById(R.id.layout_attachment);
            viewHolder.relLayout=(RelativeLayout)convertView.findViewById(R.id.relLayout);
            viewHolder.first_RelativeLayout=(RelativeLayout)convertView.findViewById(R.id.first_RelativeLayout);
            viewHolder.imageAttach = (ImageView)convertView.findViewById(R.id.ivThumbNail);
            viewHolder.attachPlay=(ImageView)convertView.findViewById(R.id.ivPLay);

            //Link Preview
            viewHolder.llUrlPreview=(LinearLayout)convertView.findViewById(R.id.urlPreviewLayout);
            viewHolder.imageSetLayout=(RelativeLayout)convertView.findViewById(R.id.image_post_setLayout);
            viewHolder.info_wrap=(LinearLayout)convertView.findViewById(R.id.info_wrap);
            viewHolder.image_post_set = (ImageView) convertView.findViewById(R.id.image_post_set);
            viewHolder.close = (ImageView) convertView.findViewById(R.id.close);
            // The close button from the shared link-preview layout is hidden once, at inflation,
            // so it is never shown in this list.
            viewHolder.close.setVisibility(View.GONE);

            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.title.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.url = (TextView) convertView.findViewById(R.id.url);
            viewHolder.url.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.description.setTypeface(EdApplication.HELVETICA_NEUE);

            viewHolder.tvReplyMsgCount = (TextView) convertView.findViewById(R.id.tvReplyMsgCount);
            viewHolder.tvReplyMsgCount.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.imgStarIcon = (ImageView) convertView.findViewById(R.id.imgStarIcon);

            viewHolder.tvFooter = (TextView) convertView.findViewById(R.id.tvFooter);
            viewHolder.tvFooter.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ChatMessageModel model = repliesList.get(position);
        // Visibility is reset on every bind because a recycled view keeps whatever state its
        // previous row left.
        viewHolder.tvFooter.setVisibility(View.GONE);
        viewHolder.relLayout.setVisibility(View.GONE);
        viewHolder.divider.setVisibility(View.VISIBLE);
        // The checks run left to right, so getChatMessageId is only read when the flag is set and
        // the text is "FooterMessage". An empty UUID string marks the entry as a footer rather
        // than a real message.
        if(shouldShowFooter && "FooterMessage".equalsIgnoreCase(model.getMessage()) && model.getChatMessageId().equalsIgnoreCase(Utils.emptyUUIDString())){
            viewHolder.tvFooter.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.relLayout.setVisibility(View.VISIBLE);
        }

        viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ctx.getResources().getColor(R.color.darkGrey), PorterDuff.Mode.SRC_IN);

        // Tapping the preview or its image opens model.getRedirectUrl() with ACTION_VIEW. The
        // model is captured when the row is bound, so a recycled row opens the URL of its current
        // message.
        viewHolder.llUrlPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_suggestions = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getRedirectUrl()));
                ctx.startActivity(intent_suggestions);

            }
        });
        viewHolder.image_post_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_suggestions = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getRedirectUrl()));
                ctx.startActivity(intent_suggestions);

            }
        });
        if (model.isUrlPreview()) {
            viewHolder.llUrlPreview.setVisibility(View.VISIBLE);
            viewHolder.title.setText(model.getUrlPreviewTitle());
            viewHolder.description.setText(model.getUrlPreviewDescription());
            viewHolder.url.setText(model.getUrl());
            // With a preview image URL, the image area is shown and Picasso loads into it, using
            // an error icon on failure. Without one, the helper is told to hide the image, and
            // only the text is left.
            if (!TextUtils.isEmpty(model.getUrlPreviewImage())) {
                com.galnelia.bizchat.utils.Utils.showHideImage(viewHolder.imageSetLayout, viewHolder.info_wrap, true);
                Picasso.get().load(model.getUrlPreviewImage()).error(R.drawable.url_preview_error_icon)
                        .into(viewHolder.image_post_set);
            } else {
                com.galnelia.bizchat.utils.Utils.showHideImage(viewHolder.imageSetLayout, viewHolder.info_wrap, false);
            }
        } else {
            viewHolder.llUrlPreview.setVisibility(View.GONE);
        }

        // The label is chosen from the count. For example, 3 gives "3 " plus ChatRepliesSmall, 1
        // gives "1 " plus ChatReplySmall, and 0 or a negative count hides the view.
        if(model.getParentMessageCount() > 1)
        {
            viewHolder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            viewHolder.tvReplyMsgCount.setText(model.getParentMessageCount() + " " + ctx.getResources().getString(R.string.ChatRepliesSmall));
        }
        else if(model.getParentMessageCount() > 0){
            viewHolder.tvReplyMsgCount.setVisibility(View.VISIBLE);
            viewHolder.tvReplyMsgCount.setText(model.getParentMessageCount() + " " + ctx.getResources().getString(R.string.ChatReplySmall));
        }
        else
        {
            viewHolder.tvReplyMsgCount.setVisibility(View.GONE);
        }
        // The tag carries the model so the shared click listener can read it back from the view.
        viewHolder.tvReplyMsgCount.setTag(model);
        viewHolder.tvReplyMsgCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Object item =  v.getTag();
                // The guard compares the model's toString() text with the empty UUID string. If
                // they differ, the model is sent to ChatMessageRepliesListActivity under the
                // "ChatMessageModel" extra, which opens that message's own reply list.
                if(item != null && !item.toString().equalsIgnoreCase(Utils.emptyUUIDString()))
                {
                    ChatMessageModel chatMessageModel = (ChatMessageModel) v.getTag();
                    Intent intent = new Intent(ctx, ChatMessageRepliesListActivity.class);
                    intent.putExtra("ChatMessageModel", chatMessageModel);
                    ctx.startActivity(intent);
                }
            }
        });

        viewHolder.tvFullName.setText(model.getFullName());
        viewHolder.tvDateTime.setText(model.getDateValue() + ", " + model.getTimeValue());
        com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(ctx, model.getFirstName(), model.getLastName(), model.getPicture(), model.getFileName(), viewHolder.mCurrentProfileView, "AllEmployee");
        // Both checks treat null and "" the same way: the row's text is cleared, so a recycled
        // view cannot show an old message.
        if(model.getMessage() != null && !TextUtils.isEmpty(model.getMessage()))
        {
            if(model.isMention()){
                // For mention messages, MentionHelper builds display HTML. Newlines are replaced
                // with <br/> because Html.fromHtml does not keep raw line breaks.
                MentionHelper mentionHelper = new MentionHelper(model.getMessage(), model.getMentionJson());
                viewHolder.tvMessage.setClickable(true);
                // The message id is stored in the tag of the clickable text view.
                viewHolder.tvMessage.setTag(model.chatMessageId);

                String htmlText = mentionHelper.GenerateDisplayHtmlText().replaceAll("\n", "<br/>");
                viewHolder.tvMessage.setText(Html.fromHtml(htmlText));
                viewHolder.tvMessage.setVisibility(View.VISIBLE);
                // LinkMovementMethod makes the links in the rendered HTML respond to touch. The
                // same HTML string is then passed to Utils.setTextViewHTML with status SUCCESS.
                viewHolder.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                com.galnelia.bizchat.utils.Utils.setTextViewHTML(viewHolder.tvMessage, htmlText, ctx, ChatMessageStatus.SUCCESS);
            }
            else
            {
                String message = model.getMessage();
                viewHolder.tvMessage.setText(message);
                viewHolder.tvMessage.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            viewHolder.tvMessage.setText("");
            viewHolder.tvMessage.setVisibility(View.VISIBLE);
        }

        // Attachment rows hide the text and draw the attachment area. Every other type hides the
        // attachment layout, which a recycled row may have left visible.
        if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId()) {
            viewHolder.tvMessage.setVisibility(View.GONE);
            showChatAttachment(model, viewHolder);
        }
        else
        {
            viewHolder.layout_attachment.setVisibility(View.GONE);
            viewHolder.tvMessage.setVisibility(View.VISIBLE);
        }
        hideShowStarOrErrorIcon(viewHolder.imgStarIcon, model);

        // A tap on the thumbnail or on the generic file block goes through the permission-checked
        // open path. A long press on either one shows the option dialog. All four listeners are
        // attached again on every bind, so they always act on the current model.
        viewHolder.imageAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedItem = model;
                downloadAttachmentOnClick(clickedItem, "open_attachment");
            }
        });
        viewHolder.otherMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedItem = model;
                downloadAttachmentOnClick(clickedItem, "open_attachment");
            }
        });
        viewHolder.imageAttach .setOnLongClickListener(new View.OnLongClickListener(){
                                                           @Override
                                                           public boolean onLongClick(View v) {
                                                               openAttachment(model);
                                                               return true;
                                                           }
                                                       }
        );
        viewHolder.otherMediaLayout .setOnLongClickListener(new View.OnLongClickListener(){
                                                           @Override
                                                           public boolean onLongClick(View v) {
                                                               openAttachment(model);
                                                               return true;
                                                           }
                                                       }
        );


        return convertView;
    }

    /**
     * Only attachment messages get a dialog. The options are added in a fixed order: Forward (if
     * the file exists locally and the status is SUCCESS), Reply (SUCCESS), Star or Unstar
     * (SUCCESS), then Copy (always). Example: a message whose status is not SUCCESS and whose file
     * is missing gets only Copy.
     */
    private void openAttachment(ChatMessageModel model)
    {
        if (model.getMessageType() == ChatMessageType.ATTACHMENT.getId())
        {
            String createDate = Utils.getFormattedDateTime(model.getCreatedAt());
            String thumbnailId = Utils.emptyUUIDString();
            String fileName = "";
            String docName = "";
            if(model.getMessageType() == ChatMessageType.ATTACHMENT.getId())
            {
                // getChatThumbnail must not be null for an attachment here, because its ids and
                // names are read without a check.
                thumbnailId = model.getChatThumbnail().getThumbnailId();
                fileName = model.getChatThumbnail().getFileName();
                docName = model.getChatThumbnail().getDocumentFileName();
            }
            ArrayList<String> contactOptions = new ArrayList<>();
            clickedItem = model;
            // The local copy is looked up under DIR_CHAT using the thumbnail id and the document
            // name, the same path showChatAttachment uses when there is no database path.
            File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_CHAT, thumbnailId, docName));
            if(file != null && file.exists())
            {
                if(model.getMessageStatus() == ChatMessageStatus.SUCCESS){
                    contactOptions.add(ctx.getResources().getString(R.string.ChatForward));
                }
            }
            if(model.getMessageStatus() == ChatMessageStatus.SUCCESS){
               contactOptions.add(ctx.getResources().getString(R.string.ChatReply));
            }

            if(model.getMessageStatus() == ChatMessageStatus.SUCCESS){
                // An empty UUID marker id means the message is not starred yet, so Star is
                // offered. Any other marker id offers Unstar.
                if(Utils.emptyUUIDString().equalsIgnoreCase(model.chatMessageMarkerId))
                {
                    contactOptions.add(ctx.getResources().getString(R.string.CommonStar));
                }
                else
                {
                    contactOptions.add(ctx.getResources().getString(R.string.CommonUnstar));
                }
            }

            if(model.getMessageType() == ChatMessageType.ATTACHMENT.getId())
            {
                clickedItem = model;
                contactOptions.add(ctx.getResources().getString(R.string.ChatCopy));
            }


            if(model.getMessageType() == ChatMessageType.ATTACHMENT.getId())
            {
                thumbnailId = model.getChatThumbnail().getThumbnailId();
                fileName = model.getChatThumbnail().getFileName();
                docName = model.getChatThumbnail().getDocumentFileName();
            }
            // ctx is cast to Activity to host the dialog. The message, thread, marker, sender,
            // mention data and the built option list are all passed on, so the dialog can act
            // without reading this adapter.
            AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo((Activity) ctx,model.chatMessageId, model.chatThreadId, model.chatMessageMarkerId,model.getMessage(),model.getCreatedBy(),createDate,thumbnailId,fileName,docName,model.isMention(),model.MentionJson, model.getFirstName(), model.getLastName(), model.getPicture(), model.getFileName(), contactOptions, "", model.getMessageType(), model);
        }
    }

    /**
     * The orange star shows when the marker id is not the empty UUID and the type is CHAT or
     * ATTACHMENT. Otherwise the view is INVISIBLE, not GONE, so it keeps its space in the layout.
     * A null marker id also shows the star, because equalsIgnoreCase(null) returns false.
     */
    public void hideShowStarOrErrorIcon(ImageView imageView, ChatMessageModel chatEntity){
        if(!Utils.emptyUUIDString().equalsIgnoreCase(chatEntity.chatMessageMarkerId) && (chatEntity.getMessageType() == ChatMessageType.CHAT.getId() || chatEntity.getMessageType() == ChatMessageType.ATTACHMENT.getId())) {
            imageView.setImageResource(R.drawable.ic_starorangenew);
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.INVISIBLE);}
    }

    /**
     * Without write-storage permission, the permission is requested, and operationType only
     * decides which request code is used; the click is not carried further by this method. With
     * permission, the open broadcast is sent with "open_attachment" whatever operationType was.
     * Then the thread id, the message id and the thumbnail details fetched from
     * ChatMessageModelDataService are stored in Singleton.
     */
    public void downloadAttachmentOnClick(ChatMessageModel item, String operationType)
    {

        if (!PermissionManager.checkPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
                if ("copy_attachment".equalsIgnoreCase(operationType)) {
                    PermissionManager.requestPermission((Activity) ctx,Manifest.permission.WRITE_EXTERNAL_STORAGE, 128);
                } else {
                    PermissionManager.requestPermission((Activity) ctx,Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);
                }
        }
        else
        {
            showDownloadAttachment(item, "open_attachment");
            Singleton.setThreadId(item.chatThreadId);
            Singleton.setMessageId(item.chatMessageId);
            try
            {
                ChatMessageModelDataService attachmentService = new ChatMessageModelDataService();
                // An EwpException from the lookup is only printed, and the thread and message ids
                // stay set in Singleton.
                Singleton.setAttachthumbnail(attachmentService.getChatThumbnailAttachmentDetails(item.chatMessageId,item.chatThreadId));
            }
            catch (EwpException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The broadcast action is the context's simple class name. A receiver registered under the
     * hosting activity's class name gets the operation type, the document file name, the thumbnail
     * id and the media type. item.chatThumbnail must not be null.
     */
    public void showDownloadAttachment(ChatMessageModel item,String operationType) {
        String className =(ctx.getClass().getSimpleName());
        if (className != null) {
            Intent intent = new Intent(className);
            intent.putExtra("OperationType", operationType);
            intent.putExtra("DocFileName", item.chatThumbnail.DocumentFileName);
            intent.putExtra("ThumbnailId", item.chatThumbnail.ThumbnailId);
            intent.putExtra("MediaType", item.chatThumbnail.mediaType);
            ctx.sendBroadcast(intent);

        }

    }

    /**
     * Draws an attachment row in two branches. Video and image media show a thumbnail, taken from
     * the local file, the thumbnail cache or a download. Other media show an icon, the name and
     * the size. Any exception is printed, and the row keeps whatever was bound before it.
     */
    private void showChatAttachment(ChatMessageModel model, ViewHolder viewHolderItem) {
        try {
                viewHolderItem.layout_attachment.setVisibility(View.VISIBLE);
                // The layout's tag holds the row's progress bar, so the spinner can be reached
                // from the attachment view.
                viewHolderItem.layout_attachment.setTag(viewHolderItem.progressBar);
                // Clears the bitmap left by a recycled row before the placeholder is set.
                viewHolderItem.imageAttach.setImageBitmap(null);
                viewHolderItem.tvMessage.setVisibility(View.GONE);
                String extentionType = model.getChatThumbnail().getDocumentFileName();
                MediaType mediaType = com.galnelia.bizchat.utils.Utils.getMediaTypeByFileNameForOffline(extentionType);
                File fileinMemory = null;
                // A database file path is used when there is one. Otherwise the expected location
                // is built from DIR_CHAT, the thumbnail id and the document name.
                if (!TextUtils.isEmpty(model.chatThumbnail.getDbFilePath()))
                {
                    fileinMemory= new File(model.chatThumbnail.getDbFilePath());
                }
                else
                {
                    fileinMemory = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_CHAT,model.chatThumbnail.getThumbnailId(), model.chatThumbnail.getDocumentFileName()));
                }
                Drawable d = AttachmentUtil.resizeDrawableImage(ctx, placeHolderBitmap, 200, 200);
                viewHolderItem.imageAttach.setImageDrawable(d);
                // The play overlay shows only for video. Image and video both use the thumbnail
                // view and hide the generic file block.
                if (mediaType.getId() == MediaType.VIDEO.getId() || mediaType.getId() == MediaType.IMAGE.getId())
                {
                    viewHolderItem.imageAttach.setVisibility(View.VISIBLE);
                    viewHolderItem.otherMediaLayout.setVisibility(View.GONE);
                    if (mediaType.getId() == MediaType.VIDEO.getId())
                    {
                        viewHolderItem.attachPlay.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolderItem.attachPlay.setVisibility(View.GONE);
                    }

                    if (fileinMemory != null && fileinMemory.exists())
                    {
                        viewHolderItem.progressBar.setVisibility(View.GONE);
                        Uri fileUrl = Uri.fromFile(fileinMemory);
                        if (mediaType.getId() == MediaType.VIDEO.getId())
                        {
                            // The cache is checked first, under the lowercased thumbnail id. On a
                            // miss, the frame is extracted here on the binding thread and cached,
                            // so later binds are served from the cache.
                            Bitmap thumbnail = ThumbnailLoader.cacheThumbnails.get(model.chatThumbnail.getThumbnailId().toLowerCase());
                            if(thumbnail != null)
                            {
                                viewHolderItem.imageAttach.setImageBitmap(thumbnail);
                            }
                            else
                            {
                                thumbnail  = ThumbnailUtils.createVideoThumbnail(""+fileinMemory, 2);
                                if(thumbnail != null)
                                {
                                    viewHolderItem.imageAttach.setImageBitmap(thumbnail);
                                    ThumbnailLoader.cacheThumbnails.put(model.chatThumbnail.getThumbnailId().toLowerCase(), thumbnail);
                                }
                            }
                        }
                        else if (mediaType.getId() == MediaType.IMAGE.getId())
                        {
                            // Files with an "ico" extension are loaded at full size. Other images
                            // are center-cropped to 200x200 with onlyScaleDown, so they are only
                            // shrunk, never enlarged, and the resized placeholder shows while they
                            // load.
                            if ("ico".equalsIgnoreCase(com.galnelia.bizchat.utils.Utils.getExtensionByFileName(model.chatThumbnail.getDocumentFileName())))
                            {
                                Picasso.get().load(fileUrl).into(viewHolderItem.imageAttach);
                            }
                            else
                            {
                                Picasso.get()
                                        .load(fileUrl).resize(200, 200).centerCrop().onlyScaleDown()
                                        .placeholder(d)
                                        .into(viewHolderItem.imageAttach);
                            }
                        }
                    } else {
                        // There is no local file yet, so a download is started. The spinner stays
                        // tied to this row's progress bar.
                        callForDownloadAttachment(viewHolderItem.progressBar, model);
                    }
                }
                else
                {
                    viewHolderItem.imageAttach.setVisibility(View.GONE);
                    viewHolderItem.attachPlay.setVisibility(View.GONE);
                    viewHolderItem.otherMediaLayout.setVisibility(View.VISIBLE);
                    // The size string is parsed as a double. Non-numeric text throws
                    // NumberFormatException, which the outer catch takes, leaving the name and
                    // icon from the previous bind in place.
                    if(!TextUtils.isEmpty(model.getChatThumbnail().getFileSizeinKB()))
                    {
                        viewHolderItem.attachment_size.setText(com.galnelia.bizchat.utils.Utils.getFileSize(Double.valueOf(Double.parseDouble(model.getChatThumbnail().getFileSizeinKB()))));
                    }
                    viewHolderItem.attachment_name.setText(model.chatThumbnail.getDocumentFileName());
                    // The generic icon is chosen from the media type id, and the spinner is hidden
                    // once the file is on disk.
                    com.galnelia.bizchat.utils.Utils.showThumbnailFromLocalResource(ctx, viewHolderItem.attachment_image, mediaType.getId());
                    if (fileinMemory != null && fileinMemory.exists()) {
                        viewHolderItem.progressBar.setVisibility(View.GONE);
                    } else {
                        callForDownloadAttachment(viewHolderItem.progressBar, model);
                    }
                }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A download starts only when a network is connected and no entry exists for the lowercased
     * message id in downloadingAttachmentStatus. The first call writes 1 there, so later binds of
     * the same row skip it. This method never removes the entry, so it starts at most one download
     * per message while the entry remains.
     */
    private void callForDownloadAttachment(ProgressBar bar, ChatMessageModel item)
    {
        try
        {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected())
            {

                    if (AttachmentUtil.downloadingAttachmentStatus.get(item.getChatMessageId().toLowerCase()) == null)
                    {
                        // The entry is written before the download starts, so a rebind that
                        // happens while the job runs cannot start a second download.
                        AttachmentUtil.downloadingAttachmentStatus.put(item.getChatMessageId().toLowerCase(), 1);
                        bar.setVisibility(View.VISIBLE);
                        Log.i("ChatGroupMessageThread", "Download Attachment showChatAttachment Media documentId=" + item.getChatThumbnail().getDocumentId());
                        // details carries only the lowercased message id from this method. The
                        // progress handler also reads filePath, ThumbnailId and mediaType from the
                        // message object it receives.
                        final JSONObject details = new JSONObject();
                        details.put("ChatMessageId", item.getChatMessageId().toLowerCase());
                        AutoDownloader autoDownloader = new AutoDownloader();
                        // ctx is cast to RequestCallback for the result callback, and
                        // updateProgressCallback gets progress messages. A failed cast is caught
                        // by the catch below.
                        autoDownloader.downloadWithPicasso(item.chatThumbnail, details, (RequestCallback) ctx, "downloadAttachmentInByte", bar, updateProgressCallback, com.galnelia.bizchat.utils.Utils.DIR_CHAT);
                    }
            }
            else
            {
                // With no network, the spinner is hidden and nothing is recorded, so the next bind
                // tries again.
                bar.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Local class to store details in the view holder
     */
    public static class ViewHolder {

        public TextView messageOn;
        public TextView likeCount;
        public TextView thread_name;
        public TextView attachment_name;
        public TextView attachment_size;
        public BezelImageView mCurrentProfileView;
        public TextView tvMessage;
        public TextView tvDateTime;
        public TextView tvFullName;
        /**
         * The package-private views are filled in getView and read by showChatAttachment and the
         * listeners.
         */
        ProgressBar progressBar;
        ImageView imageAttach;
        ImageView attachPlay;
        ImageView attachment_image;
        FrameLayout attachmentFrame;
        LinearLayout messageLayout;
        RelativeLayout otherMediaLayout;
        /**
         * layout_attachment is shown only for attachment rows, and its tag holds progressBar.
         */
        RelativeLayout layout_attachment;
        RelativeLayout relLayout;
        RelativeLayout first_RelativeLayout;

        public TextView tvReplyMsgCount;

        /**
         * tvFooter is the only visible part of a footer row. divider is hidden together with the
         * message body for that row.
         */
        public TextView tvFooter;
        View divider;
        ImageView imgStarIcon;

        //Link Preview
        ImageView image_post_set,close;
        LinearLayout llUrlPreview,info_wrap;
        public TextView title;
        public TextView url;
        public TextView description;
        RelativeLayout imageSetLayout;


    }

}
