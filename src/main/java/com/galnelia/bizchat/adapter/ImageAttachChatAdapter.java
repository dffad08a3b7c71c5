/*
 * Shows the attachments queued for a chat message in a RecyclerView. Each row is either a
 * center-cropped image or video preview, or a full-width file row showing the name and size.
 * onBindViewHolder works out the media type from the attachment's file name. It then loads the
 * preview from the local file, and falls back to a stored thumbnail id or an inline Base64
 * thumbnail when the file is missing or cannot be loaded. The hosting Context must implement
 * ItemClickListener, which receives the row position when the close icon is tapped. The list is
 * swapped through setAttachImageItems without refreshing the view, so the caller must notify the
 * adapter itself.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.ChatTextAttachmentModel;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageAttachChatAdapter extends
        RecyclerView.Adapter<ImageAttachChatAdapter.ViewHolder> {

    Context mContext;
    UUID emptyUUID=Utils.emptyUUID();
    /**
     * Starts empty so getItemCount returns 0 before any items are set; setAttachImageItems stores
     * the caller's list reference, so later changes to that list show up on the next bind.
     */
    List<ChatTextAttachmentModel> attachImageItems = new ArrayList<>();
    ItemClickListener itemClickListener;

    public ImageAttachChatAdapter(Context context) {
        // The cast throws ClassCastException at construction unless the context implements
        // ItemClickListener; getDeviceWidth also casts the same context to Activity.
        itemClickListener = (ItemClickListener) context;
        this.mContext = context;
    }

    public void setAttachImageItems(List<ChatTextAttachmentModel> attachImageItems) {
        this.attachImageItems = attachImageItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attach, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            final ImageView imageView = holder.thumbNail;

            holder.closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position passed to this bind, so the receiver removes the item
                    // and refreshes the adapter itself.
                    itemClickListener.onCloseClick(position);
                }
            });
            final ChatTextAttachmentModel model = attachImageItems.get(position);
            File attachmentFile = new File(model.getAttachmentPath());
            // The media type comes from the file name held in the thumbnail model, not from the
            // attachment path.
            int chatFileTypeID = com.galnelia.bizchat.utils.Utils.getMediaTypeByFileNameForOffline(model.getChatThumbanilAddModel().getFileName()).getId();

            if (chatFileTypeID == MediaType.VIDEO.getId() || chatFileTypeID == MediaType.IMAGE.getId()) {
                holder.mediaLayout.setVisibility(View.VISIBLE);
                holder.otherMediaLayout.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (chatFileTypeID == MediaType.VIDEO.getId()) {
                    holder.ivPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.ivPlay.setVisibility(View.GONE);
                }
                // Only a file that exists on disk is loaded locally; otherwise the thumbnail is
                // fetched by its id in the else branch.
                if (attachmentFile != null && attachmentFile.exists()) {
                    Uri imageUri = Uri.fromFile(attachmentFile);
                    if (chatFileTypeID == MediaType.VIDEO.getId()) {
                        // A video gets a frame extracted from the local file, and Picasso is tried
                        // only when no bitmap comes back.
                        Bitmap bitmapThumb = AttachmentUtil.createThumbnailFromPath(attachmentFile.toString(), 2);
                        if (bitmapThumb != null) {
                            imageView.setImageBitmap(bitmapThumb);
                        } else {
                            Picasso.get().load(imageUri).resize(300, 350).centerCrop().into(imageView);
                        }
                    } else {
                        // Images are decoded at 300x350 and center-cropped; on failure the
                        // callback tries the thumbnail id first, when there is a file name and the
                        // id is not the empty-UUID string, and only then the inline Base64
                        // thumbnail.
                        Picasso.get().load(imageUri).resize(300, 350).centerCrop().into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                if (!TextUtils.isEmpty(model.getChatThumbanilAddModel().getFileName())
                                        && !model.getChatThumbanilAddModel().getThumbnailId().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(mContext, "", "", model.getChatThumbanilAddModel().getThumbnailId(), model.getChatThumbanilAddModel().getFileName(), imageView, com.galnelia.bizchat.utils.Utils.POST_MEDIA);
                                } else if (!TextUtils.isEmpty(model.getThumnailBase64())) {
                                    byte[] imageByteArray = Base64.decode(model.getThumnailBase64(), Base64.DEFAULT);
                                    // decodeByteArray returns null for bytes that are not an
                                    // image, and setImageBitmap(null) then clears the view.
                                    Bitmap bitmapThumb = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                                    imageView.setImageBitmap(bitmapThumb);
                                }
                            }
                        });
                    }
                } else {
                    try {
                        // The empty strings fill the name arguments, which an attachment does not
                        // have.
                        com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(mContext, "", "", model.getChatThumbanilAddModel().getThumbnailId(), model.getChatThumbanilAddModel().getFileName(), imageView, com.galnelia.bizchat.utils.Utils.POST_MEDIA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                holder.mediaLayout.setVisibility(View.GONE);
                holder.otherMediaLayout.setVisibility(View.VISIBLE);
                // File rows take the layout width from getDeviceWidth instead of the layout's own
                // width.
                holder.otherMediaLayout.setLayoutParams(new LinearLayout.LayoutParams(getDeviceWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
                // The size is cleared when the file is missing, because a recycled row would
                // otherwise keep the previous row's size.
                if (attachmentFile.exists())
                    holder.attachment_size.setText(com.galnelia.bizchat.utils.Utils.getFileSizeForCompausbar(attachmentFile.length()));
                else
                    holder.attachment_size.setText("");
                holder.attachment_name.setText(model.getChatThumbanilAddModel().getFileName());
                com.galnelia.bizchat.utils.Utils.showThumbnailFromLocalResource(mContext, holder.attachment_image, chatFileTypeID);
            }

        } catch (Exception e) {
            // Any exception is printed, and the row keeps whatever views were already set before
            // the failure.
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen width less 5.5%, truncated; for 1080 px, 1080 * 0.055 = 59.4 becomes 59,
     * giving 1021.
     */
    private int getDeviceWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int deduction = (int) (width * 0.055);
        return width - deduction;
    }

    @Override
    public int getItemCount() {
        return attachImageItems.size();
    }

    /**
     * Looks up each view once per inflated row and sets the typeface here, so binding does not
     * repeat it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbNail, closeImage, ivPlay;
        public ImageView attachment_image;
        TextView attachment_name, attachment_size;
        RelativeLayout mediaLayout, otherMediaLayout;

        public ViewHolder(View v) {
            super(v);
            thumbNail = (ImageView) v.findViewById(R.id.ivThumbNail);
            closeImage = (ImageView) v.findViewById(R.id.ivClose);
            ivPlay = (ImageView) v.findViewById(R.id.ivPLay);
            otherMediaLayout = (RelativeLayout) v.findViewById(R.id.otherMediaLayout);
            mediaLayout = (RelativeLayout) v.findViewById(R.id.mediaLayout);
            attachment_name = (TextView) v.findViewById(R.id.attachment_name);
            attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);
            attachment_size = (TextView) v.findViewById(R.id.attachment_size);
            attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);
            attachment_image = (ImageView) v.findViewById(R.id.attachment_image);
        }
    }

    /**
     * Implemented by the hosting context; the adapter itself does not change the list on close.
     */
    public interface ItemClickListener {
            void onCloseClick(int position);
    }

}
