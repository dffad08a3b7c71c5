/*
 * Shows a pager of task attachments, one page per list entry, with an image preview for images and
 * videos and a type icon for other files. Each page takes the attachment's local path from its
 * thumbnail id and document file name and infers the media type from that path. It then previews a
 * local video frame, a Picasso load of the local file, or a server thumbnail fetched by thumbnail
 * id. A tap on either image view hands the attachment to Utils.openFile. The host context is cast
 * to TaskAttachmentImageViewPager, so the adapter works only inside that activity.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class TaskAttachmentDetailViewPagerAdapter extends PagerAdapter {
    /**
     * The list reference is kept as given, and pages and click handlers read it by position, so
     * the page count and taps follow whatever the list holds at that moment.
     */
    private List<TMTaskAttachmentModel> attachmentList;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private int width = 0;

    public TaskAttachmentDetailViewPagerAdapter(Context mContext, List<TMTaskAttachmentModel> attachmentList) {
        this.mContext = mContext;
        this.attachmentList = attachmentList;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The cast throws ClassCastException unless the context passed in is a
        // TaskAttachmentImageViewPager, because only an activity supplies a window manager here.
        DisplayMetrics metrics = new DisplayMetrics();
        ((TaskAttachmentImageViewPager) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
    }

    @Override
    public int getCount() {
        return attachmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A fresh holder is made for every page; it only groups the three views so the branches
        // below can reach them.
        ViewHolder viewHolder = new ViewHolder();

        // Inflated without a parent and attached to the container further down, so the layout
        // root's own layout params are not applied here.
        View rowView = layoutInflater.inflate(R.layout.item_attachment_detail, null);
        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageView);
        viewHolder.imageViewOtherMedia = (ImageView) rowView.findViewById(R.id.imageViewOtherMedia);
        viewHolder.ivPlay = (ImageView) rowView.findViewById(R.id.ivPLay);

        final TMTaskAttachmentModel attachment = attachmentList.get(position);

        // getThumbnailId() must be non-null because toString() is called on it; the same path is
        // rebuilt in both click handlers.
        File file = new File(Utils.getOriginalFilePath(Utils.DIR_TASK, attachment.getThumbnailId().toString(), attachment.getDocFileName()));
        // The type comes from the file name extension rather than from attachment.getMediaType(),
        // which the click handlers use. So the preview and the opener can disagree for the same
        // attachment.
        final MediaType mediaType1 = Utils.getMediaTypeByFileNameForOffline(file.toString());
        final int mediaType = mediaType1.getId();
        // Check for media type
        if (mediaType == MediaType.VIDEO.getId() || mediaType == MediaType.IMAGE.getId()) {

            // Images and videos use the large preview view; every other type uses the icon view,
            // and the preview view is hidden.
            viewHolder.imageViewOtherMedia.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setBackgroundResource(0);

        } else if (mediaType != MediaType.VIDEO.getId() && mediaType != MediaType.IMAGE.getId()) {

            viewHolder.imageViewOtherMedia.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.imageView.setBackgroundResource(R.drawable.image_border_white);
        }

        if (file != null) {
            // A local copy is previewed by type, and other media types always show their type
            // icon. Images and videos without a local copy load the thumbnail by thumbnailId.
            if (file.exists() || (mediaType != MediaType.VIDEO.getId() && mediaType != MediaType.IMAGE.getId())) {
                // Only the Picasso branch below reads this URI.
                final Uri uri = Uri.fromFile(file);
                if (mediaType == MediaType.VIDEO.getId()) {

                    // Reads a frame from the local video file; a null result, for example for an
                    // unreadable file, falls back to the server thumbnail by thumbnail id.
                    final Bitmap bmThumbnail = AttachmentUtil.createThumbnailFromPath(file.toString(),
                            2);
                    if (bmThumbnail != null) {
                        viewHolder.imageView.setImageBitmap(bmThumbnail);
                        viewHolder.ivPlay.setVisibility(View.VISIBLE);
                    } else {

                        // Set the thumbnail using thumbnailId
                        Utils.setThumbnailOfEntity(mContext,
                                "",
                                "",
                                attachment.getThumbnailId().toString(), attachment.getFileName().toString(),
                                viewHolder.imageView,
                                Utils.POST_MEDIA);

                    }
                } else if (mediaType == MediaType.AUDIO.getId()) {
                    // Non-preview types get a fixed large icon; HTML, CSV, VCF, text and NONE all
                    // share the generic icon. The icon is shown whether or not the file exists
                    // locally.
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_mp3_large_play);
                } else if (mediaType == MediaType.DOCUMENT.getId()) {
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_doc_large);
                } else if (mediaType == MediaType.XLS.getId()) {
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_xlsicon_large);
                } else if (mediaType == MediaType.PPT.getId()) {
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_ppt_large);
                } else if (mediaType == MediaType.PDF.getId()) {
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_pdf_large);
                } else if (mediaType == MediaType.ZIP.getId()) {
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_zip_large);
                } else if (mediaType == MediaType.HTML.getId() || mediaType == MediaType.CSV.getId() || mediaType == MediaType.VCF.getId() || mediaType == MediaType.TEXT.getId()) {
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_none_large);
                }
                else if (mediaType == MediaType.NONE.getId()) {
                    viewHolder.imageViewOtherMedia.setImageResource(R.drawable.ic_none_large);
                }
                else {
                    // Reached for local images and for any type that matched none of the branches
                    // above. Picasso loads the local file asynchronously, so the fallback in
                    // onError runs after this method has returned.
                    Picasso.get().load(uri).into(viewHolder.imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // The server fallback is tried only when the attachment has a
                            // non-empty file name and a thumbnail id that differs from the
                            // platform's empty UUID; otherwise the view is left blank.
                            if (!TextUtils.isEmpty(attachment.getFileName().toString()) && !attachment.getThumbnailId().equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {

                                // Set the thumbnail using thumbnailId
                                Utils.setThumbnailOfEntity(mContext,
                                        "",
                                        "",
                                        attachment.getThumbnailId().toString(), attachment.getFileName().toString(),
                                        viewHolder.imageView,
                                        Utils.POST_MEDIA);
                            }
                        }
                    });

                }

            } else {

                // An image or video with no local copy gets its thumbnail from the thumbnail id;
                // any exception is printed, so the page is still added to the pager.
                try {
                    // Set the thumbnail using thumbnailId
                    Utils.setThumbnailOfEntity(mContext,
                            "",
                            "",
                            attachment.getThumbnailId().toString(), attachment.getFileName().toString(),
                            viewHolder.imageView,
                            Utils.POST_MEDIA);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The play badge depends only on the file-derived type, so a video shows it even when its
        // preview came from the server thumbnail.
        if (mediaType1.getId() == MediaType.VIDEO.getId()) {
            viewHolder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPlay.setVisibility(View.GONE);
        }

        // The returned rowView serves as the page key; isViewFromObject and destroyItem both rely
        // on that identity.
        container.addView(rowView);

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured when the page was built is used to read the list again at
                // tap time, so a list that has since shrunk throws IndexOutOfBoundsException here.
                String thumbnail = attachmentList.get(position).getThumbnailId().toString();
                String file = attachmentList.get(position).getDocFileName();
                File documentFile = null;
                documentFile = new File(Utils.getOriginalFilePath(Utils.DIR_TASK, thumbnail, file));

                MediaType mediaType = attachmentList.get(position).getMediaType();
                // The cast requires the host to be TaskAttachmentImageViewPager, as in the
                // constructor.
                Utils.openFile((TaskAttachmentImageViewPager) mContext,
                        documentFile.toString(),
                        file,
                        thumbnail,
                        mediaType, TaskAttachmentDetailViewPagerAdapter.class.getName());

            }
        });
         /* Applied Action On the selected Item */

        viewHolder.imageViewOtherMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the attachment the same way as the preview view's click handler, so
                // non-media icons open the file too.
                String thumbnail = attachmentList.get(position).getThumbnailId().toString();
                String file = attachmentList.get(position).getDocFileName();
                File documentFile = null;
                documentFile = new File(Utils.getOriginalFilePath(Utils.DIR_TASK, thumbnail, file));

                MediaType mediaType = attachmentList.get(position).getMediaType();
                Utils.openFile((TaskAttachmentImageViewPager) mContext,
                        documentFile.toString(),
                        file,
                        thumbnail,
                        mediaType, TaskAttachmentDetailViewPagerAdapter.class.getName());

            }
        });


        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the root of item_attachment_detail is a RelativeLayout; any other root
        // type throws ClassCastException when a page is destroyed.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check that pairs with instantiateItem returning the inflated row itself.
        return view == object;
    }

    /**
     * Holds the preview view, the type-icon view and the play badge of one page.
     */
    class ViewHolder {

        ImageView imageView;
        ImageView imageViewOtherMedia;
        ImageView ivPlay;
    }

    public void onPageSelected() {
    }

}
