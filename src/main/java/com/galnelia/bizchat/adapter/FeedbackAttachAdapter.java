/*
 * Shows attached files as thumbnails in a RecyclerView, each with a close icon and, for videos, a
 * play icon. The creating object must be both a Context and an ItemClickListener; it supplies the
 * list through setAttachImageItems and receives close taps by position. For each row,
 * onBindViewHolder prefers a copy of the file in the app's cache directory: images load from it
 * with Picasso, videos get a frame thumbnail, and other kinds get a fixed icon for their file
 * type. Without a cached copy, the thumbnail comes from a Base64 string on the model or from a
 * server thumbnail id.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackAttachAdapter extends RecyclerView.Adapter<FeedbackAttachAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before any list is set.
     */
    List<FileModel> attachImageItems = new ArrayList<>();

    ItemClickListener itemClickListener;
    Object activity;
    Context mContext;

    /**
     * The argument is cast to both ItemClickListener and Context, so anything that is not both
     * throws ClassCastException here.
     */
    public FeedbackAttachAdapter(Object context) {
        itemClickListener = (ItemClickListener) context;
        activity = context;
        mContext = (Context) context;
    }

    /**
     * Replaces the list reference without notifying; the caller has to notify the adapter for the
     * view to change.
     */
    public void setAttachImageItems(List<FileModel> attachImageItems) {
        this.attachImageItems = attachImageItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_feedback, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final FileModel attachImage = attachImageItems.get(position);
            final ImageView thumbNail = holder.thumbNail;
            // Cancelling the holder's pending Picasso load and clearing the image keeps a recycled
            // row from showing, or later receiving, the previous item's picture.
            Picasso.get().cancelRequest(thumbNail);
            thumbNail.setImageDrawable(null);
            holder.closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time; the listener decides what to
                    // remove.
                    itemClickListener.onCloseClick(position);
                }
            });

            // The play icon and crop style follow the model's own media type, while the thumbnail
            // source below follows the type worked out from the file name.
            if (attachImage.getMediaType() == MediaType.VIDEO) {
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
            }
            if (attachImage.getMediaType() == MediaType.VIDEO || attachImage.getMediaType() == MediaType.IMAGE) {
                thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbNail.setBackgroundResource(R.drawable.image_border);
            } else {
                thumbNail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbNail.setBackgroundResource(R.drawable.image_border_for_file_type);
            }
            int mediaTypeId = Utils.getMediaTypeByFileNameForOffline(attachImage.getFileName().toString()).getId();
            // The cached copy is looked up by the doc file name; whether it exists decides between
            // the local path and the Base64 or server path.
            File imageFile = new File(Utils.getConnectCacheDir(), attachImage.getDocFileName());
            if (imageFile == null || imageFile.exists() == false) {
                // An empty thumbnail id means there is no server thumbnail, so the model's Base64
                // string is decoded into a bitmap; if that string is empty too, the view stays
                // blank as cleared above.
                if (attachImage.getThumbnailId().equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {
                    if (attachImage.getThumbnailBase64String() != null && !TextUtils.isEmpty(attachImage.getThumbnailBase64String())) {
                        byte[] decodedString = Base64.decode(attachImage.getThumbnailBase64String(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        thumbNail.setImageBitmap(bitmap);
                    }
                } else {
                    // Otherwise the shared helper loads the server thumbnail by id, as POST_MEDIA.
                    Utils.setThumbnailOfEntity(mContext, "", "", attachImage.getThumbnailId().toString(), attachImage.getFileName(), thumbNail, Utils.POST_MEDIA);
                }
            } else {
                Uri myUri = Uri.fromFile(imageFile);
                if (mediaTypeId == MediaType.VIDEO.getId()) {
                    // For videos a frame is taken from the local file; if that gives no bitmap,
                    // Picasso loads the file itself at 300 by 300.
                    Bitmap bitmap = AttachmentUtil.createThumbnailFromPath(imageFile.toString(), 2);
                    if (bitmap != null) {
                        thumbNail.setImageBitmap(bitmap);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                    } else {
                        Picasso.get().load(myUri).resize(300, 300).into(thumbNail);
                    }
                } else if (mediaTypeId == MediaType.AUDIO.getId()) {
                    // Audio, office, PDF and archive files get their own fixed icon; HTML, VCF,
                    // CSV, text and NONE all share the generic file icon.
                    thumbNail.setImageResource(R.drawable.ic_mp3_file);
                } else if (mediaTypeId == MediaType.DOCUMENT.getId()) {
                    thumbNail.setImageResource(R.drawable.ic_doc_file);
                } else if (mediaTypeId == MediaType.XLS.getId()) {
                    thumbNail.setImageResource(R.drawable.ic_xls_file);
                } else if (mediaTypeId == MediaType.PPT.getId()) {
                    thumbNail.setImageResource(R.drawable.ic_ppt_file);
                } else if (mediaTypeId == MediaType.PDF.getId()) {
                    thumbNail.setImageResource(R.drawable.ic_pdf_file);
                } else if (mediaTypeId == MediaType.ZIP.getId()) {
                    thumbNail.setImageResource(R.drawable.ic_zip_file);
                } else if (mediaTypeId == MediaType.HTML.getId() || mediaTypeId == MediaType.VCF.getId() || mediaTypeId == MediaType.CSV.getId() || mediaTypeId == MediaType.TEXT.getId()) {
                    thumbNail.setImageResource(R.drawable.ic_none_file);
                } else if (mediaTypeId == MediaType.NONE.getId()) {
                    thumbNail.setImageResource(R.drawable.ic_none_file);
                } else if (mediaTypeId == MediaType.IMAGE.getId()) {
                    // Images load from the local file at 200 by 200, centre-cropped; on a load
                    // error the callback falls back like a missing file: Base64 when the thumbnail
                    // id is empty, otherwise the server thumbnail by id.
                    Picasso.get().load(myUri)
                            .resize(200, 200)
                            .centerCrop()
                            .into(thumbNail, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception ex) {
                                    if (attachImage.getThumbnailId().equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {
                                        if (attachImage.getThumbnailBase64String() != null && !TextUtils.isEmpty(attachImage.getThumbnailBase64String())) {
                                            byte[] decodedString = Base64.decode(attachImage.getThumbnailBase64String(), Base64.DEFAULT);
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                            thumbNail.setImageBitmap(bitmap);
                                        }
                                    } else {
                                        Utils.setThumbnailOfEntity(mContext, "", "", attachImage.getThumbnailId().toString(), attachImage.getFileName(), thumbNail, Utils.POST_MEDIA);
                                    }
                                }

                            });
                    // The play icon is hidden for an image file name even if the model's own type
                    // set it visible above.
                    holder.ivPlay.setVisibility(View.GONE);
                } else {
                    // Any other file type falls back to the Base64 thumbnail if the model has one.
                    if (attachImage.getThumbnailBase64String() != null && !TextUtils.isEmpty(attachImage.getThumbnailBase64String())) {
                        byte[] decodedString = Base64.decode(attachImage.getThumbnailBase64String(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        thumbNail.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while binding, such as a null file name, is printed and the row keeps
            // what was bound so far instead of crashing the list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return attachImageItems.size();
    }

    /**
     * Looks up the three image views once per inflated row so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbNail;
        public ImageView closeImage;
        public ImageView ivPlay;
        public ViewHolder(View itemView) {
            super(itemView);
            thumbNail = (ImageView) itemView.findViewById(R.id.ivThumbNail);
            closeImage = (ImageView) itemView.findViewById(R.id.ivClose);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPLay);
        }
    }

    /**
     * Implemented by the object passed to the constructor; receives the adapter position of the
     * tapped close icon.
     */
    public interface ItemClickListener {
        public void onCloseClick(int position);
    }

}
