/*
 * Binds chat attachment thumbnails to rows, showing a preview for images and videos and a fixed
 * icon for audio. getView works out the kind from the document file name. It then builds a preview
 * from the local original file when that file exists, and falls back to Utils.setThumbnailOfEntity
 * when the file is missing or no preview can be made. Rows are recycled through a ViewHolder
 * stored as the view tag. showDownloadAttachment sends a broadcast so that another component can
 * act on a chosen attachment.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ChatAttachmentMediaAdapter extends BaseAdapter {
    public List<ChatThumbnail> attachmentMediaList;
    private LayoutInflater inflaterDailyAtt;
    Context context;
    /**
     * The adapter itself never reads or writes this; it stays null unless assigned from outside.
     */
    public ChatThumbnail clickedItem = null;

    public ChatAttachmentMediaAdapter(Context mContext, List<ChatThumbnail> attachmentMediaList) {
        this.context = mContext;
        this.attachmentMediaList = attachmentMediaList;
        inflaterDailyAtt = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return attachmentMediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return attachmentMediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and looks up its two image views only for a new row; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {

            convertView = inflaterDailyAtt.inflate(
                    R.layout.chat_attachment_details_list_layout, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.ivThumbNail);
            holder.attachPlay = (ImageView) convertView
                    .findViewById(R.id.ivPLay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChatThumbnail thumbnail = attachmentMediaList.get(position);
        // The kind comes from the document file name, not from the thumbnail's stored mediaType
        // field.
        int mediaType = Utils.getMediaTypeByFileNameForOffline(thumbnail.getDocumentFileName()).getId();

        if (mediaType == MediaType.VIDEO.getId() || mediaType == MediaType.IMAGE.getId()) {

            // Sets the play badge on every bind, shown for video and hidden for image, because a
            // recycled row may still carry the previous row's badge.
            if (mediaType == MediaType.VIDEO.getId()) {
                holder.attachPlay.setVisibility(View.VISIBLE);
            } else {
                holder.attachPlay.setVisibility(View.GONE);
            }
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setBackgroundResource(R.drawable.image_border);
            File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, thumbnail.getThumbnailId().toString(), thumbnail.getDocumentFileName()));
            if (file != null && file.exists()) {
                Uri uri = Uri.fromFile(file);

                if (mediaType == MediaType.VIDEO.getId()) {
                    // Builds a frame from the local video; when that yields null, the thumbnail is
                    // set through Utils.setThumbnailOfEntity by thumbnail id instead.
                    Bitmap bitmap = AttachmentUtil.createThumbnailFromPath(file.toString(), 2);
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                        holder.attachPlay.setVisibility(View.VISIBLE);
                    } else {
                        Utils.setThumbnailOfEntity(context, "", "", attachmentMediaList.get(position).getThumbnailId(), attachmentMediaList.get(position).getFileName(), holder.image, Utils.POST_MEDIA);
                    }
                } else {
                    final ViewHolder finalHolder = holder;
                    // Picasso loads asynchronously into the view, resizing to 300 by 300 pixels
                    // and cropping to fill. On failure the callback falls back to the id-based
                    // thumbnail and swallows any error from that fallback.
                    Picasso.get()
                            .load(uri)
                            .resize(300, 300)
                            .centerCrop()
                            .into(holder.image, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {
                                    try {
                                        Utils.setThumbnailOfEntity(context, "", "", attachmentMediaList.get(position).getThumbnailId(), attachmentMediaList.get(position).getFileName(), finalHolder.image, Utils.POST_MEDIA);
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                }
            } else {
                // Without a local file, the id-based thumbnail is requested only for a non-null id
                // that differs from the empty UUID; otherwise the row keeps whatever image it
                // already had.
                if (thumbnail.ThumbnailId != null && !com.pelnevio.platform.utils.Utils.emptyUUID().toString().equalsIgnoreCase(thumbnail.ThumbnailId.toString())) {
                    Utils.setThumbnailOfEntity(context, "", "", attachmentMediaList.get(position).getThumbnailId(), attachmentMediaList.get(position).getFileName(), holder.image, Utils.POST_MEDIA);
                }
            }

        } else if (mediaType == MediaType.AUDIO.getId()) {
            holder.attachPlay.setVisibility(View.GONE);
            // Audio rows get a fixed icon and no play badge; no file is read for them.
            holder.image.setImageResource(R.drawable.ic_mp3_file);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView attachPlay;
    }

    /**
     * Broadcasts with the context class's simple name as the action, so only receivers registered
     * under that name get it. The extras carry the operation, file name, thumbnail id and
     * media type.
     */
    public void showDownloadAttachment(ChatThumbnail chatThumbnail, String operation) {
        String activityName = context.getClass().getSimpleName();
        if (activityName != null) {
            Intent intent = new Intent(activityName);
            intent.putExtra("OperationType", operation);
            intent.putExtra("DocFileName", chatThumbnail.DocumentFileName);
            // ThumbnailId must be non-null here, as it is converted with toString.
            intent.putExtra("ThumbnailId", chatThumbnail.ThumbnailId.toString());
            intent.putExtra("MediaType", chatThumbnail.mediaType);
            context.sendBroadcast(intent);
        }
    }
}
