/*
 * Builds one full-screen page per chat attachment for the pager activity. Each page looks for the
 * original file on local storage. If the file is absent, a thumbnail is loaded through
 * Utils.setThumbnailOfEntity. If it is present, the page shows a video frame, a file-type icon, or
 * the image itself through Picasso. Tapping either image view opens the original file with
 * Utils.openFile. The context must be an AttachmentDetailViewPager, because the constructor and
 * the click handlers cast it.
 */
package com.galnelia.bizchat.chat;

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

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AttachmentDetailViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Same list the activity holds. Pages index into it by position when they are built and again
     * when they are tapped.
     */
    private List<ChatThumbnail> attachmentList;

    public AttachmentDetailViewPagerAdapter(Context context, List<ChatThumbnail> aList) {
        mContext = context;
        attachmentList = aList;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The next line casts the context to AttachmentDetailViewPager, so any other context
        // throws ClassCastException during construction.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AttachmentDetailViewPager) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public int getCount() {
        return attachmentList.size();
    }


    /**
     * Holds the three views of one page. A new holder is made for each page and never reused.
     */
    class ViewHolder {

        ImageView imageView,imageViewOtherMedia,ivPlay;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ViewHolder holder = new ViewHolder();
        // Inflated with no parent; the view is attached to the container further down with
        // addView.
        View view = layoutInflater.inflate(R.layout.item_attachment_detail, null);

        holder.imageView = (ImageView) view.findViewById(R.id.imageView);
        holder.imageViewOtherMedia = (ImageView) view.findViewById(R.id.imageViewOtherMedia);
        holder.ivPlay = (ImageView) view.findViewById(R.id.ivPLay);
        final ChatThumbnail chatThumbnail = attachmentList.get(position);
        File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT,chatThumbnail.getThumbnailId().toString(), chatThumbnail.getDocumentFileName()));
        // The type comes from the file name, not from the stored media type that the click
        // handlers use.
        MediaType mediaType = Utils.getMediaTypeByFileNameForOffline(file.toString());
        int fileType = mediaType.getId();

        // Images and videos use the large imageView. Any other type shows imageViewOtherMedia and
        // gives the hidden imageView a white border background.
        if (fileType == MediaType.VIDEO.getId() || fileType == MediaType.IMAGE.getId()) {
            holder.imageViewOtherMedia.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setBackgroundResource(0);
        } else {
            holder.imageViewOtherMedia.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setBackgroundResource(R.drawable.image_border_white);
        }


        // With no original file, the thumbnail is loaded into whichever view is visible for this
        // type.
        if (file == null || !file.exists()) {
            try {
                Utils.setThumbnailOfEntity(mContext,"","", chatThumbnail.getThumbnailId(), chatThumbnail.getFileName(),
                        (fileType == MediaType.VIDEO.getId() || fileType == MediaType.IMAGE.getId()) ? holder.imageView : holder.imageViewOtherMedia, Utils.POST_MEDIA);

            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            Uri imagePath = Uri.fromFile(file);
            if (fileType == MediaType.VIDEO.getId()) {
                // A frame is taken from the local video. If none can be made, the thumbnail is
                // loaded instead.
                Bitmap bm = AttachmentUtil.createThumbnailFromPath(file.toString(), 2);
                if (bm == null) {
                    Utils.setThumbnailOfEntity(mContext, "", "",
                            chatThumbnail.getThumbnailId(),
                            chatThumbnail.getFileName(), holder.imageView, Utils.POST_MEDIA);
                }
                else {
                    holder.imageView.setImageBitmap(bm);
                    holder.ivPlay.setVisibility(View.VISIBLE);
                }
            }
            else if (fileType == MediaType.AUDIO.getId())
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_mp3_large_play);
            else if (fileType == MediaType.DOCUMENT.getId())
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_doc_large);
            else if (fileType == MediaType.XLS.getId())
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_xlsicon_large);
            else if (fileType == MediaType.PPT.getId())
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_ppt_large);
            else if (fileType == MediaType.PDF.getId())
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_pdf_large);
            else if (fileType == MediaType.ZIP.getId())
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_zip_large);
            else if((fileType==MediaType.HTML.getId())||(fileType==MediaType.CSV.getId())
                    ||(fileType==MediaType.VCF.getId())||(fileType==MediaType.TEXT.getId()))
            {
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_none_large);
            }
            else if (fileType == MediaType.NONE.getId())
                holder.imageViewOtherMedia.setImageResource(R.drawable.ic_none_large);
            else {
                // Images, and any type not listed above, are loaded from the local file. On
                // failure the thumbnail is fetched instead, but only when a file name is set and
                // the thumbnail id is not the empty UUID.
                Picasso.get().load(imagePath).into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception ex) {
                        if (!TextUtils.isEmpty(chatThumbnail.getFileName()) && !chatThumbnail.getThumbnailId().equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {
                            Utils.setThumbnailOfEntity(mContext, "", "",
                                    chatThumbnail.getThumbnailId(),
                                    chatThumbnail.getFileName(), holder.imageView, Utils.POST_MEDIA);
                        }
                    }
                });
            }

        }
        // The play overlay depends only on the name-derived type, so videos without a local file
        // still show it.
        if(fileType==MediaType.VIDEO.getId())
        {
            holder.ivPlay.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        container.addView(view);
        // The ids and file name are read from the list at tap time, so the path matches the one
        // getFileUri builds. The media type passed to Utils.openFile is the thumbnail's stored
        // one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message_id = attachmentList.get(position).getThumbnailId();
                String filename = attachmentList.get(position).getDocumentFileName();
                File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, message_id, filename));
                MediaType mediaType = MediaType.keyToEnum(attachmentList.get(position).getMediaType());

                Utils.openFile((AttachmentDetailViewPager) mContext, file.toString(), filename, message_id, mediaType, ChatGroupMessageThread.class.getName());
            }
        });

        holder.imageViewOtherMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message_id = attachmentList.get(position).getThumbnailId();
                String filename = attachmentList.get(position).getDocumentFileName();
                File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, message_id, filename));
                MediaType mediaType = MediaType.keyToEnum(attachmentList.get(position).getMediaType());

                Utils.openFile((AttachmentDetailViewPager) mContext, file.toString(), filename, message_id, mediaType, ChatGroupMessageThread.class.getName());
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the item layout's root is a RelativeLayout, since instantiateItem
        // returns that root view as the page object.
        container.removeView((RelativeLayout) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }


}
