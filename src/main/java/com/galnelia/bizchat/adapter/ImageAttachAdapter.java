/*
 * Feeds a RecyclerView showing the files attached to a post, where runs of consecutive images and
 * videos are packed into rows of up to three thumbnails and every other file gets a row of its
 * own. setAttachImageItems builds that row list by hanging each group's members on the group's
 * first FileModel through setMediaList, and onBindViewHolder reads the groups back to decide how
 * many of the three thumbnail slots to show. Thumbnails come from the locally cached file when it
 * exists, otherwise from the base64 thumbnail carried by the model. Tapping a close icon hands
 * that file's FileModel to the hosting context, which must implement ItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageAttachAdapter extends RecyclerView.Adapter<ImageAttachAdapter.ViewHolder> {

    /**
     * Row list after grouping, so its size is the number of rows, not of files.
     */
    public List<FileModel> attachImageItems = new ArrayList<>();

    public Context mContext;

    /**
     * Compared with a file's thumbnail id to decide whether the embedded base64 thumbnail is
     * drawn.
     */
    public UUID emptyUUID = Utils.emptyUUID();
    public ItemClickListener itemClickListener;

    /**
     * The context is cast to ItemClickListener, so a context that doesn't implement it throws
     * ClassCastException here.
     */
    public ImageAttachAdapter(Context context) {
        itemClickListener = (ItemClickListener) context;
        mContext = context;
    }


    /**
     * Builds rows in one pass: a media file starts a new group at the first position, when the
     * current group already holds three, or when the previous input file wasn't media; otherwise
     * it joins the last group. Example: image, image, video, image, PDF, image gives [image,
     * image, video], [image], PDF, [image], four rows. The input FileModels are changed through
     * setMediaList.
     */
    public void setAttachImageItems(List<FileModel> attachImageItems) {

        List<FileModel> items = new ArrayList<>();

        int listSize = attachImageItems.size();

        for (int position = 0; position < listSize; position++) {

            List<FileModel> fileModelList = new ArrayList<>();

            FileModel fileModel = attachImageItems.get(position);

            if ((fileModel.getMediaType().getId() == MediaType.IMAGE.getId()) || (fileModel.getMediaType().getId() == MediaType.VIDEO.getId())) {

                // Images and videos are grouped into rows of up to three
                if ((position == 0) || (items.get(items.size() - 1).getMediaList().size() >= 3)
                        || ((attachImageItems.get(position - 1).getMediaType().getId() != MediaType.IMAGE.getId()) && (attachImageItems.get(position - 1).getMediaType().getId() != MediaType.VIDEO.getId()))) {

                    // Each group head gets a fresh list, replacing any media list it carried
                    // before.
                    fileModelList.add(fileModel);
                    fileModel.setMediaList(fileModelList);

                    items.add(fileModel);

                } else {

                    // Reached only when the previous input file was media, so the last row is a
                    // group head whose media list exists and holds fewer than three files.
                    items.get(items.size() - 1).getMediaList().add(fileModel);
                }

            } else {

                // Non-media files keep their media list untouched; onBindViewHolder never reads it
                // for them.
                items.add(fileModel);
            }

        }

        // The list is replaced without any notify call, so the RecyclerView shows the new rows
        // only after one of its notify methods runs.
        this.attachImageItems = items;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_post, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Any exception while binding, e.g. a size string Double.parseDouble can't read, is
        // printed and leaves the row partly bound.
        try {

            FileModel item = attachImageItems.get(position);

            if ((item.getMediaType().getId() == MediaType.VIDEO.getId()) || (item.getMediaType().getId() == MediaType.IMAGE.getId())) {

                holder.gridParentLayoutFirst.setVisibility(View.VISIBLE);
                holder.gridParentLayoutSecond.setVisibility(View.GONE);

                List<FileModel> fileModels = item.getMediaList();

                // All three slots are hidden before the first one to three are revealed, so a
                // recycled holder never shows slots from an earlier, larger group; INVISIBLE keeps
                // each slot's space in the layout.
                holder.gridInnerLayoutFirst.setVisibility(View.INVISIBLE);
                holder.gridInnerLayoutSecond.setVisibility(View.INVISIBLE);
                holder.gridInnerLayoutThird.setVisibility(View.INVISIBLE);
                // Group sizes are one to three by construction in setAttachImageItems; any other
                // size leaves every slot hidden.
                switch (fileModels.size()) {
                    case 1:
                        holder.gridInnerLayoutFirst.setVisibility(View.VISIBLE);
                        showMedia(item.getMediaList().get(0), holder.ivThumbNailFirst,
                                holder.ivPlayFirst, holder.ivCloseFirst, position, 1);
                        break;

                    case 2:
                        holder.gridInnerLayoutFirst.setVisibility(View.VISIBLE);
                        holder.gridInnerLayoutSecond.setVisibility(View.VISIBLE);

                        showMedia(item.getMediaList().get(0), holder.ivThumbNailFirst,
                                holder.ivPlayFirst, holder.ivCloseFirst, position, 1);
                        showMedia(item.getMediaList().get(1), holder.ivThumbNailSecond,
                                holder.ivPlaySecond, holder.ivCloseSecond, position, 2);
                        break;

                    case 3:
                        holder.gridInnerLayoutFirst.setVisibility(View.VISIBLE);
                        holder.gridInnerLayoutSecond.setVisibility(View.VISIBLE);
                        holder.gridInnerLayoutThird.setVisibility(View.VISIBLE);

                        showMedia(item.getMediaList().get(0), holder.ivThumbNailFirst,
                                holder.ivPlayFirst, holder.ivCloseFirst, position, 1);
                        showMedia(item.getMediaList().get(1), holder.ivThumbNailSecond,
                                holder.ivPlaySecond, holder.ivCloseSecond, position, 2);
                        showMedia(item.getMediaList().get(2), holder.ivThumbNailThird,
                                holder.ivPlayThird, holder.ivCloseThird, position, 3);
                        break;
                }

            } else {

                holder.gridParentLayoutFirst.setVisibility(View.GONE);
                holder.gridParentLayoutSecond.setVisibility(View.VISIBLE);

                holder.imgOtherAttachment.setScaleType(ImageView.ScaleType.FIT_CENTER);

                holder.imgOtherAttachment.setBackgroundResource(R.drawable.image_border_for_file_type);
                holder.txtOtherAttachmentName.setText(item.getDocFileName());
                // The size arrives as a string in kilobytes and is parsed to a double before
                // formatting.
                holder.txtOtherAttachmentSize.setText(com.galnelia.bizchat.utils.Utils.getFileSize(Double.valueOf(Double.parseDouble(item.getFileSizeInKB()))));

                // The icon follows the type derived from the file name, not the model's own media
                // type used for grouping; HTML, VCF, CSV, text and NONE all share the generic
                // icon.
                MediaType mediaType = com.galnelia.bizchat.utils.Utils.getMediaTypeByFileNameForOffline(item.getFileName().toString());

                int mediaTypeId = mediaType.getId();

                if (mediaTypeId == MediaType.AUDIO.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_mp3_file);
                } else if (mediaTypeId == MediaType.DOCUMENT.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_doc_file);
                } else if (mediaTypeId == MediaType.XLS.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_xls_file);
                } else if (mediaTypeId == MediaType.PPT.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_ppt_file);
                } else if (mediaTypeId == MediaType.PDF.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_pdf_file);
                } else if (mediaTypeId == MediaType.ZIP.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_zip_file);
                } else if (mediaTypeId == MediaType.HTML.getId() || mediaTypeId == MediaType.VCF.getId() ||
                        mediaTypeId == MediaType.CSV.getId() || mediaTypeId == MediaType.TEXT.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_none_file);
                } else if (mediaTypeId == MediaType.NONE.getId()) {
                    holder.imgOtherAttachment.setImageResource(R.drawable.ic_none_file);
                }

                // The row's own FileModel is stored as the tag and read back from it when the
                // close icon is tapped.
                holder.imgOtherClose.setTag(item);
                holder.imgOtherClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {

                            FileModel fileModels = (FileModel) v.getTag();

                            itemClickListener.onCloseClick(fileModels);
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one thumbnail slot: the file is looked up in the cache directory by its doc file name,
     * and if present a video gets an extracted thumbnail, an image loads through Picasso and any
     * other type uses its base64 thumbnail; without a cached file the embedded thumbnail is tried
     * instead.
     */
    private void showMedia(final FileModel fileModel, ImageView imageView,
                           ImageView ivPlay, ImageView ivClose, int position, int mediaPosition) {
        final ImageView imgThumb = imageView;

        imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgThumb.setBackgroundResource(R.drawable.image_border);
        // The play icon starts hidden and is shown only when a video thumbnail is produced, so
        // recycled slots never keep it.
        ivPlay.setVisibility(View.GONE);

        MediaType mediaType = com.galnelia.bizchat.utils.Utils.getMediaTypeByFileNameForOffline(fileModel.getFileName().toString());

        File dirToSaveFiles = new File(com.galnelia.bizchat.utils.Utils.getConnectCacheDir(), fileModel.getDocFileName());

        if (dirToSaveFiles != null && dirToSaveFiles.exists()) {

            Uri uri = Uri.fromFile(dirToSaveFiles);

            if (mediaType.getId() == MediaType.VIDEO.getId()) {

                // When no frame can be extracted, Picasso loads the file at 300x300 instead and
                // the play icon stays hidden.
                Bitmap bitmap = AttachmentUtil.createThumbnailFromPath(dirToSaveFiles.toString(), 2);

                if (bitmap != null) {

                    imgThumb.setImageBitmap(bitmap);
                    ivPlay.setVisibility(View.VISIBLE);

                } else {

                    Picasso.get().load(uri).resize(300, 300).into(imgThumb);
                }


            } else if (mediaType.getId() == MediaType.IMAGE.getId()) {

                ivPlay.setVisibility(View.GONE);

                // Picasso loads asynchronously, so onError runs later and swaps in the embedded
                // thumbnail.
                Picasso.get().load(uri).resize(200, 200).centerCrop().into(imgThumb, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                        // Fall back to the embedded thumbnail when the local file can't be loaded
                        showEmbeddedThumbnail(fileModel, imgThumb);

                    }
                });

            } else {

                ivPlay.setVisibility(View.GONE);

                // This decode has no try of its own, so a malformed string is caught by the try in
                // onBindViewHolder; the thumbnail id is not checked on this path.
                if (!TextUtils.isEmpty(fileModel.getThumbnailBase64String())) {

                    byte[] thumbByte = Base64.decode(fileModel.getThumbnailBase64String(), Base64.DEFAULT);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(thumbByte, 0, thumbByte.length);

                    imgThumb.setImageBitmap(bitmap);
                }

            }

        } else {

            showEmbeddedThumbnail(fileModel, imgThumb);

        }

        // The tag is this slot's own file, not the group head, so onCloseClick receives exactly
        // the tapped file.
        ivClose.setTag(fileModel);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {

                    FileModel fileModels = (FileModel) v.getTag();

                    itemClickListener.onCloseClick(fileModels);
                }
            }
        });

    }

    /**
     * Shows the embedded base64 thumbnail of a file that has no stored thumbnail. Guarded because
     * Base64.decode throws IllegalArgumentException on malformed input.
     */
    private void showEmbeddedThumbnail(FileModel fileModel, ImageView imgThumb) {
        try {
            // Only a model with the empty thumbnail id and a non-empty base64 string is drawn;
            // otherwise the view keeps its current image.
            if (fileModel.getThumbnailId().equals(emptyUUID) && !TextUtils.isEmpty(fileModel.getThumbnailBase64String())) {

                byte[] thumbByte = Base64.decode(fileModel.getThumbnailBase64String(), Base64.DEFAULT);

                Bitmap bitmap = BitmapFactory.decodeByteArray(thumbByte, 0, thumbByte.length);

                imgThumb.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts grouped rows; e.g. seven consecutive images give three rows.
        return attachImageItems.size();
    }

    /**
     * Looks up every child once; onBindViewHolder switches between the media grid and the
     * single-file layout inside this one item layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout gridParentLayoutFirst;
        public RelativeLayout gridParentLayoutSecond;

        public RelativeLayout gridInnerLayoutFirst;
        public ImageView ivThumbNailFirst;
        public ImageView ivCloseFirst;
        public ImageView ivPlayFirst;

        public RelativeLayout gridInnerLayoutSecond;
        public ImageView ivThumbNailSecond;
        public ImageView ivCloseSecond;
        public ImageView ivPlaySecond;

        public RelativeLayout gridInnerLayoutThird;
        public ImageView ivThumbNailThird;
        public ImageView ivCloseThird;
        public ImageView ivPlayThird;

        public ImageView imgOtherAttachment;
        public TextView txtOtherAttachmentName;
        public TextView txtOtherAttachmentSize;
        public ImageView imgOtherClose;

        public ViewHolder(View itemView) {
            super(itemView);

            gridParentLayoutFirst = itemView.findViewById(R.id.gridParentLayoutFirst);
            gridParentLayoutSecond = itemView.findViewById(R.id.gridParentLayoutSecond);

            gridInnerLayoutFirst = itemView.findViewById(R.id.gridInnerLayoutFirst);
            ivThumbNailFirst = itemView.findViewById(R.id.ivThumbNailFirst);
            ivCloseFirst = itemView.findViewById(R.id.ivCloseFirst);
            ivPlayFirst = itemView.findViewById(R.id.ivPlayFirst);

            gridInnerLayoutSecond = itemView.findViewById(R.id.gridInnerLayoutSecond);
            ivThumbNailSecond = itemView.findViewById(R.id.ivThumbNailSecond);
            ivCloseSecond = itemView.findViewById(R.id.ivCloseSecond);
            ivPlaySecond = itemView.findViewById(R.id.ivPlaySecond);

            gridInnerLayoutThird = itemView.findViewById(R.id.gridInnerLayoutThird);
            ivThumbNailThird = itemView.findViewById(R.id.ivThumbNailThird);
            ivCloseThird = itemView.findViewById(R.id.ivCloseThird);
            ivPlayThird = itemView.findViewById(R.id.ivPlayThird);

            imgOtherAttachment = itemView.findViewById(R.id.imgOtherAttachment);
            txtOtherAttachmentName = itemView.findViewById(R.id.txtOtherAttachmentName);
            txtOtherAttachmentSize = itemView.findViewById(R.id.txtOtherAttachmentSize);
            // The single-file close icon is the view with id ivOtherCloseFirst.
            imgOtherClose = itemView.findViewById(R.id.ivOtherCloseFirst);


        }
    }


    /**
     * Implemented by the context given to the constructor; onCloseClick gets the FileModel whose
     * close icon was tapped, which for media groups is the single member file.
     */
    public interface ItemClickListener {
        void onCloseClick(FileModel fileModel);
    }
}
