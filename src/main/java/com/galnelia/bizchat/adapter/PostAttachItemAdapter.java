/*
 * Shows a post's attachments as a grid of thumbnails in a RecyclerView, in one of two modes chosen
 * by the constructor. The FileModel constructor publishes its list to PostFragment.attachmentList
 * and binds real thumbnails; the Integer-list constructor sets isfromComment, and each of its rows
 * shows only the generic file icon. In file mode, onBindViewHolder looks for the local copy of
 * each file. If the copy exists, videos get a frame thumbnail, images load through Picasso with a
 * decodeSmallUri fallback, and other files get type icons; if it is missing, images and videos
 * load from the media server URL built in setThumbnail* and other files get a local icon. Decoded
 * bitmaps go into the static Utils.shownThumbIds cache, keyed by thumbnail UUID, and clicks store
 * the file in static PostFragment fields before sending a broadcast.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.fragment.PostFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PostAttachItemAdapter extends
        RecyclerView.Adapter<PostAttachItemAdapter.ViewHolder> {

    /**
     * Read only in file mode.
     */
    List<FileModel> allAttachments;
    Context context = null;
    /**
     * Used only in comment mode, where just its size matters.
     */
    List<Integer> allAttachmentsNew = new ArrayList<Integer>();
    /**
     * Decides which list getItemCount reads and whether binding does anything beyond setting a
     * placeholder.
     */
    boolean isfromComment = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView gridMediaThumb;
        public ImageView playIcon;

        public ViewHolder(View v) {
            super(v);
            gridMediaThumb = (ImageView) v.findViewById(R.id.gridMediaThumb);
            playIcon = (ImageView) v.findViewById(R.id.playIcon);
        }
    }

    public PostAttachItemAdapter(List<FileModel> allAttachments,
                                 Context context) {
        this.allAttachments = allAttachments;
        this.context = context;
        // The same list object becomes visible through a static field, so later changes to it are
        // seen by both.
        PostFragment.attachmentList = allAttachments;
        // The cache is static and shared by every instance, and whichever constructor runs first
        // creates it.
        if (Utils.shownThumbIds == null)
            Utils.shownThumbIds = new HashMap<UUID, Bitmap>();
    }

    public PostAttachItemAdapter(List<Integer> allAttachmentsNew,
                                 Context context, Typeface robotoRegular) {
        this.allAttachmentsNew = allAttachmentsNew;
        this.context = context;
        if (Utils.shownThumbIds == null)
            Utils.shownThumbIds = new HashMap<UUID, Bitmap>();
        // In comment mode the positions carry no file data, so binding only sets an icon.
        isfromComment = true;
    }

    /**
     * Builds the URL as media base URL + tenant id + "/" + thumbnail id + "/" + file name and
     * loads it with a transparent placeholder and error image. On success it caches the bitmap
     * under the thumbnail id. Exceptions are printed and swallowed.
     */
    public static void setThumbnail(Context context, String griName,
                                    String adminName, final UUID thumbNailId, String FileName,
                                    final ImageView mCurrentProfileView, String entityLabel) {
        Log.i("POST", "START");
        try {
            String url = null;

            Drawable transparentImage = context
                    .getResources().getDrawable(android.R.color.transparent);
            url = Utils.getMediaBaseUrl(context) + EwpSession.getSharedInstance().getTenantId() + "/" + thumbNailId + "/" + FileName;
            Callback picassoImageViewCallback = new Callback() {

                @Override
                public void onSuccess() {
                    if (Utils.shownThumbIds != null) {
                        // Assumes Picasso left a BitmapDrawable in the view, because the cache
                        // stores raw bitmaps.
                        Utils.shownThumbIds.put(thumbNailId, ((BitmapDrawable) mCurrentProfileView.getDrawable()).getBitmap());
                    }
                    // Once the image is shown, the request is detached from the view.
                    Picasso.get().cancelRequest(mCurrentProfileView);
                }

                @Override
                public void onError(Exception e) {

                }
            };
            Picasso.get()
                    .load(url).placeholder(transparentImage)
                    .error(transparentImage)
                    .into(mCurrentProfileView, picassoImageViewCallback);

            Log.i("POST", "END");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same URL and placeholders as setThumbnail, but leaves the result out of
     * shownThumbIds, so every bind requests it from Picasso again.
     */
    public static void setThumbnailWhenFileNotExists(Context context, String griName,
                                             String adminName, final UUID thumbNailId, String FileName,
                                             final ImageView mCurrentProfileView, String entityLabel) {
        Log.i("POST", "START");
        try {
            String url = null;

            Drawable transparentImage = context
                    .getResources().getDrawable(android.R.color.transparent);
            url = Utils.getMediaBaseUrl(context) + EwpSession.getSharedInstance().getTenantId() + "/" + thumbNailId + "/" + FileName;
            Callback picassoImageViewCallback = new Callback() {

                @Override
                public void onSuccess() {
                    Picasso.get().cancelRequest(mCurrentProfileView);
                }

                @Override
                public void onError(Exception e) {

                }
            };
            Picasso.get()
                    .load(url).placeholder(transparentImage)
                    .error(transparentImage)
                    .into(mCurrentProfileView, picassoImageViewCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept. For example, 400x200 scaled
     * to 100x100 uses factors 0.25 and 0.5. A null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth,
                                     float newHeight) {
        if (bitmap == null) {
            return null;
        }
        // Get the source image's dimensions
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Compute the scaling factors to fit the new height and width,
        // respectively.
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Create a new bitmap and convert it to a format understood by the
        // ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Apply the scaled bitmap
        return scaledBitmap;
    }

    @Override
    public PostAttachItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.post_item_attachment, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The whole bind is wrapped in a try block, so any exception is printed and the row keeps
     * whatever it showed before.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {


        try {

            final UUID thumbId;

            if (isfromComment) {

                viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_none_file);

            } else {


                final FileModel fileModel = allAttachments.get(position);
                thumbId = fileModel.getThumbnailId();
                final Uri mediaUri;
                final MediaType mediaType = Utils
                        .getMediaTypeByFileNameForOffline(fileModel.getDocFileName());
                final int mediaTypeId = mediaType.getId();
                // The local copy's path is built from the DIR_AS directory, the thumbnail id and
                // the document file name.
                String originalFilePath = Utils.getOriginalFilePath(Utils.DIR_AS, fileModel.getThumbnailId().toString(),
                        fileModel.getDocFileName());
                File OriginalFile = new File(originalFilePath);
                mediaUri = Uri.fromFile(OriginalFile);


                // Scale type and border are set before the content is chosen: media is
                // centre-cropped inside an image border, and other files are fitted inside a
                // file-type border.
                if (mediaTypeId == MediaType.VIDEO.getId()
                        || mediaTypeId == MediaType.IMAGE.getId()) {
                    viewHolder.gridMediaThumb
                            .setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.gridMediaThumb.setBackgroundResource(R.drawable.image_border);
                } else {

                    viewHolder.gridMediaThumb
                            .setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.gridMediaThumb.setBackgroundResource(R.drawable.image_border_for_file_type);
                }


                if (OriginalFile != null && OriginalFile.exists()) {

                    if (mediaTypeId == MediaType.VIDEO.getId()) {

                        viewHolder.playIcon.setVisibility(View.VISIBLE);

                        // A frame is extracted only when the cache misses, and a successful
                        // extraction is cached for later binds.
                        if (!Utils.shownThumbIds.containsKey(thumbId)) {
                            Bitmap bitmap = AttachmentUtil
                                    .createThumbnailFromPath(
                                            OriginalFile.toString(),
                                            2);
                            if (bitmap != null) {
                                viewHolder.gridMediaThumb.setImageBitmap(bitmap);
                                if (Utils.shownThumbIds != null)
                                    Utils.shownThumbIds.put(thumbId, ((BitmapDrawable) viewHolder.gridMediaThumb.getDrawable()).getBitmap());
                            } else {
                                // When no frame can be extracted from the local video, the server
                                // thumbnail is used instead.
                                setThumbnail(context, "",
                                        "", thumbId, fileModel.getFileName(), viewHolder.gridMediaThumb, Utils.POST_MEDIA);

                            }


                        } else {
                            final Bitmap bitmap = Utils.shownThumbIds.get(thumbId);
                            viewHolder.gridMediaThumb.setImageBitmap(bitmap);

                        }
                    } else {

                        // The play icon is hidden for every type other than video, because
                        // recycled holders may still show it.
                        viewHolder.playIcon.setVisibility(View.GONE);
                        if (mediaTypeId == MediaType.AUDIO.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_mp3_file);
                            viewHolder.playIcon.setVisibility(View.GONE);
                        } else if (mediaTypeId == MediaType.DOCUMENT.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_doc_file);
                        } else if (mediaTypeId == MediaType.XLS.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_xls_file);
                        } else if (mediaTypeId == MediaType.PPT.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_ppt_file);
                        } else if (mediaTypeId == MediaType.PDF.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_pdf_file);
                        } else if (mediaTypeId == MediaType.ZIP.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_zip_file);
                        } else if (mediaTypeId == MediaType.HTML.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_none_file);
                        } else if (mediaTypeId == MediaType.CSV.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_none_file);
                        } else if (mediaTypeId == MediaType.VCF.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_none_file);
                        } else if (mediaTypeId == MediaType.TEXT.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_none_file);
                        } else if (mediaTypeId == MediaType.NONE.getId()) {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_none_file);
                        } else if (mediaTypeId == MediaType.IMAGE.getId()) {

                            // On a cache miss, Picasso decodes the local file to 200x200
                            // centre-crop. Its onSuccess caches nothing, so only the fallback in
                            // onError fills the cache.
                            if (!Utils.shownThumbIds.containsKey(thumbId)) {
                                Log.e("imageThumb", "Inside thumbnail not exists");

                                Picasso.get()
                                        .load(mediaUri).resize(200, 200).centerCrop()
                                        .into(viewHolder.gridMediaThumb,
                                                new Callback() {
                                                    @Override
                                                    public void onSuccess() {

                                                    }

                                                    @Override
                                                    public void onError(Exception e) {
                                                        Log.e("imageThumb", "Inside on Error of Picasso");

                                                        Bitmap bitmap = null;
                                                        try {
                                                            // The fallback decodes a down-sampled copy and
                                                            // stretches it to 100x100. A null result falls back
                                                            // to Utils.setThumbnailOfEntity, and a missing file
                                                            // falls back to setThumbnail.
                                                            bitmap = scaleBitmap(
                                                                    decodeSmallUri(mediaUri),
                                                                    100, 100);
                                                            if (bitmap != null) {
                                                                viewHolder.gridMediaThumb
                                                                        .setImageBitmap(bitmap);
                                                                Utils.shownThumbIds.put(fileModel.getThumbnailId(), ((BitmapDrawable) viewHolder.gridMediaThumb.getDrawable()).getBitmap());
                                                            } else {
                                                                Utils.setThumbnailOfEntity(context,
                                                                        "",
                                                                        "", fileModel.getThumbnailId().toString(), fileModel.getFileName(), viewHolder.gridMediaThumb, Utils.POST_MEDIA);
                                                            }


                                                        } catch (FileNotFoundException e1) {
                                                            setThumbnail(context,
                                                                    "",
                                                                    "", thumbId, fileModel.getFileName(), viewHolder.gridMediaThumb, Utils.POST_MEDIA);

                                                        }
                                                    }
                                                });
                                viewHolder.playIcon.setVisibility(View.GONE);

                            } else {
                                Log.e("imageThumb", "Inside thumbnail  exists");
                                // Cancelling stops a pending Picasso load for this recycled view
                                // from later replacing the cached bitmap set below.
                                Picasso.get().cancelRequest(viewHolder.gridMediaThumb);
                                final Bitmap bitmap = Utils.shownThumbIds.get(thumbId);
                                viewHolder.gridMediaThumb.setImageBitmap(bitmap);

                            }

                        } else {
                            viewHolder.gridMediaThumb.setImageResource(R.drawable.ic_none_file);

                        }
                    }


                } else {

                    // With no local copy, images and videos are fetched from the server, and other
                    // types get an icon chosen by Utils.showThumbnailFromLocalResource from the
                    // type id.
                    if (mediaTypeId == MediaType.VIDEO.getId() || mediaTypeId == MediaType.IMAGE.getId()) {
                        setThumbnailWhenFileNotExists(context,
                                "",
                                "", thumbId, fileModel.getFileName(), viewHolder.gridMediaThumb, Utils.POST_MEDIA);
                        viewHolder.gridMediaThumb.setBackgroundResource(R.drawable.image_border);
                    } else {

                        Utils.showThumbnailFromLocalResource(context, viewHolder.gridMediaThumb, mediaTypeId);
                        viewHolder.gridMediaThumb.setBackgroundResource(R.drawable.image_border_for_file_type);
                    }

                    if (mediaTypeId == MediaType.VIDEO.getId()) {
                        viewHolder.playIcon.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.playIcon.setVisibility(View.GONE);
                    }

                }


                // The menu holds one entry, the ChatCopy string. The context is cast to Activity,
                // so the adapter needs an Activity context for a long click to work.
                viewHolder.gridMediaThumb
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {

                                ArrayList<String> menuLabel = new ArrayList<String>();
                                menuLabel.add(context.getResources().getString(R.string.ChatCopy));

                                AttachmentUtil.showOptionDialogForPost((Activity) context, "", fileModel, "attachment", menuLabel, Utils.DIR_AS);
                                return true;
                            }
                        });

                viewHolder.gridMediaThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("ChatGroupMessageThread",
                                "Inside viewHolder.gridMediaThumb...OnClickListener ");
                        // The broadcast action depends on the host class's simple name:
                        // "PostDetailActivity" gets "isPostMediaItemClickedAtPostDetail", and any
                        // other host gets "isPostMediaItemClicked".
                        String parentCalssName = context.getClass().getSimpleName();
                        Intent isPostMediaItemClicked;
                        if (parentCalssName != null) {
                            if (parentCalssName.equalsIgnoreCase("PostDetailActivity")) {
                                isPostMediaItemClicked = new Intent(
                                        "isPostMediaItemClickedAtPostDetail");
                            } else {
                                isPostMediaItemClicked = new Intent(
                                        "isPostMediaItemClicked");

                            }

                            // The static PostFragment fields are filled before the broadcast, so
                            // they are already set when it is sent along with its extras.
                            PostFragment.clickedThumbDate = fileModel
                                    .getThumbImgDate();
                            PostFragment.clickedThumbId = fileModel
                                    .getThumbnailId().toString();
                            PostFragment.clickedFileName = fileModel
                                    .getFileName();
                            isPostMediaItemClicked.putExtra("DocFileName", fileModel.getDocFileName());
                            isPostMediaItemClicked.putExtra("ThumbnailId", fileModel.getThumbnailId().toString());
                            isPostMediaItemClicked.putExtra("MediaType", fileModel.getMediaType().getId());
                            Log.v("ChatGroupMessageThread",
                                    "Inside viewHolder.gridMediaThumb... "
                                            + PostFragment.clickedThumbId);
                            context.sendBroadcast(isPostMediaItemClicked);
                        }

                    }
                });


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        // The count comes from whichever list the chosen constructor supplied.
        if (isfromComment) {
            return allAttachmentsNew.size();
        } else {
            return allAttachments.size();
        }
    }

    /**
     * Decodes in two passes: a bounds-only read, then a sampled decode, using a new stream for
     * each pass because the first one has already been read. For example, a 1600x1200 image halves
     * to 200x150 before the next halving of the height would drop below 100, so inSampleSize is 8
     * and the result is 200x150. A side under 200 gives a scale of 1.
     */
    private Bitmap decodeSmallUri(Uri uri) throws FileNotFoundException {

        final int THUMB_SIZE = 100;
        Bitmap b = null;
        int scale;
        BitmapFactory.Options o;
        BitmapFactory.Options o2;

        // Read only the image bounds first
        o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver()
                .openInputStream(uri);
        try {
            BitmapFactory.decodeStream(boundsStream, null, o);
        } finally {
            closeQuietly(boundsStream);
        }

        int widthTmp = o.outWidth;
        int heightTmp = o.outHeight;
        scale = 1;

        // Halve until either side would drop below the thumbnail size
        while (true) {
            widthTmp /= 2;
            if (widthTmp < THUMB_SIZE)
                break;
            heightTmp /= 2;
            if (heightTmp < THUMB_SIZE)
                break;
            scale *= 2;
        }
        o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream pixelStream = context.getContentResolver()
                .openInputStream(uri);
        try {
            b = BitmapFactory.decodeStream(pixelStream, null, o2);
        } finally {
            closeQuietly(pixelStream);
        }

        return b;
    }

    /**
     * Accepts null and ignores IOException, so closing the stream in a finally block cannot hide
     * the outcome of the decode.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null)
            return;
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }


}
