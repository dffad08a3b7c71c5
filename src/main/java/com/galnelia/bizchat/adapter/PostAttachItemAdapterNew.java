/*
 * Shows a post's file attachments as grid cells, each with a thumbnail, a play icon for videos and
 * a spinner while a file is fetched. The constructor and setData hand the video entries to
 * ThumbnailLoader, whose thumbnailReceived callback redraws the grid. getView draws a file that
 * already exists on disk; otherwise callForDownloadAttachment starts one AutoDownloader job per
 * thumbnail id. Download state is kept in the shared AttachmentUtil.downloadingAttachmentStatus
 * map: 1 when a job starts, progress values from updateProgressCallback, and -1 from onSuccess or
 * onFailure. Each of these updates ends in notifyDataSetChanged, so getView re-reads the map and
 * the disk.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.fragment.PostFragment;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.listeners.ThumbnailReceived;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.AutoDownloader;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostAttachItemAdapterNew extends BaseAdapter implements RequestCallback, ThumbnailReceived{

    private LayoutInflater lInflater;
    private List<FileModel> allAttachments;
    /**
     * Decoded once in the constructor; getView scales it to a square half the device width for
     * every cell.
     */
    private Bitmap placeHolderBitmap;
    /**
     * Must be an Activity, because the long-press handler casts it to one. Its simple class name
     * also picks which broadcast a tap sends.
     */
    private Context context = null;

    public static class ViewHolder {
        ImageView gridMediaThumb, playIcon;
        ProgressBar progressBar;
        RelativeLayout otherMediaLayout;
    }

    /**
     * allAttachments must be assigned before initCacheBitmap runs, because that method iterates
     * the list; a null list throws there.
     */
    public PostAttachItemAdapterNew(List<FileModel> allAttachments, Context context){
        this.allAttachments = allAttachments;
        this.context=context;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initCacheBitmap();
        placeHolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_video_place_holder);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that builds the adapter. msg.obj must be a JSONObject with ChatMessageId, filePath,
     * ThumbnailId and mediaType, and arg1 carries the progress. A missing key throws a
     * JSONException, which is caught, so nothing is updated and no redraw happens.
     */
    Handler updateProgressCallback = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try {
                JSONObject jobj = (JSONObject) msg.obj;
                String messageId = jobj.getString("ChatMessageId");
                String filePath = jobj.getString("filePath");
                String thumbnailId = jobj.getString("ThumbnailId");
                int mediaType = jobj.getInt("mediaType");
                // For videos, a frame is taken from the downloaded file and cached under the
                // lowercased thumbnail id, which is the key getView looks up.
                if(mediaType == MediaType.VIDEO.getId()) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(("" + filePath),
                            MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if(bitmap != null) {
                        ThumbnailLoader.cacheThumbnails.put(thumbnailId.toLowerCase(), bitmap);
                    }
                }
                android.util.Log.i("AutoDownloader","downloadAttachmentInByte startDownload messageId: "+messageId);
                android.util.Log.i("AutoDownloader","downloadAttachmentInByte startDownload file path: "+filePath);
                android.util.Log.i("AutoDownloader","downloadAttachmentInByte startDownload progress: "+msg.arg1);
                // ChatMessageId holds the lowercased thumbnail id (see callForDownloadAttachment),
                // so this progress value replaces the 1 stored when the job started.
                AttachmentUtil.downloadingAttachmentStatus.put(jobj.getString("ChatMessageId"), msg.arg1);
                // Drops Picasso's cached copy of this path so the redraw loads the file from disk
                // again.
                Picasso.get().invalidate(new File(jobj.getString("filePath")));
                notifyDataSetChanged();
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }};
    };

    /**
     * Wraps each video attachment in a ChatMessageModel and skips all other media types. For
     * example, a list of image, video and PDF produces one model. The loader is given this adapter
     * as its ThumbnailReceived listener. A null thumbnail id throws here.
     */
    public void initCacheBitmap() {
        ChatMessageModel chatMessageModel;
        List<ChatMessageModel> messageModelList = new ArrayList<>();
        for (FileModel file : allAttachments) {
            if(MediaType.VIDEO.getId() == file.getMediaType().getId()) {
                chatMessageModel = new ChatMessageModel();
                ChatThumbnail chatThumbnail = new ChatThumbnail();
                chatThumbnail.setThumbnailId(file.getThumbnailId().toString());
                chatThumbnail.setDocumentFileName(file.getDocFileName());
                chatThumbnail.setMediaType(file.getMediaType().getId());
                chatMessageModel.setChatThumbnail(chatThumbnail);
                messageModelList.add(chatMessageModel);
            }
        }
        new ThumbnailLoader(this,messageModelList);
    }

    /**
     * Replaces the list and queues its videos again. It does not call notifyDataSetChanged itself;
     * the only redraw comes later from thumbnailReceived.
     */
    public void setData(List<FileModel> allAttachments){
        this.allAttachments = allAttachments;
        initCacheBitmap();
    }

    @Override
    public int getCount() {
        return allAttachments.size();
    }

    @Override
    public Object getItem(int position) {
        return allAttachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void thumbnailReceived(String tag, Bitmap bitmap) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = lInflater.inflate(R.layout.post_item_attachment, parent, false);
            viewHolder.gridMediaThumb = view.findViewById(R.id.gridMediaThumb);
            viewHolder.playIcon = view.findViewById(R.id.playIcon);
            viewHolder.progressBar = view.findViewById(R.id.progressBar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.darkGrey), PorterDuff.Mode.SRC_IN);
        // The image view carries its row's spinner as a tag, so code holding only the image view
        // can reach the spinner.
        viewHolder.gridMediaThumb.setTag(viewHolder.progressBar);
        try {
            // The placeholder is a square half the device width. For example, w = 1080 gives a
            // 540×540 drawable, which stays in place until a real thumbnail replaces it.
            int w = Singleton.getDeviceWidth();
            Drawable placeholder = AttachmentUtil.resizeDrawableImage(context,placeHolderBitmap,w/2,w/2);
            viewHolder.gridMediaThumb.setImageDrawable(placeholder);
            FileModel model = allAttachments.get(position);
            // The media type comes from the file name's extension, not from model.getMediaType(),
            // so the layout choice follows the file name.
            int mediaType = Utils.getMediaTypeByFileNameForOffline(model.getDocFileName()).getId();
            // Images and videos fill the square with CENTER_CROP. Any other type keeps the
            // placeholder fitted inside a different border.
            if(mediaType == MediaType.VIDEO.getId() || mediaType == MediaType.IMAGE.getId()) {
                viewHolder.gridMediaThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.gridMediaThumb.setBackgroundResource(R.drawable.image_border);
            } else {
                viewHolder.gridMediaThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.gridMediaThumb.setBackgroundResource(R.drawable.image_border_for_file_type);
            }
            String fileUrl = Utils.getOriginalFilePath(Utils.DIR_AS,
                    model.getThumbnailId().toString(), model.getDocFileName());
            File file = new File(fileUrl);
            if(mediaType == MediaType.VIDEO.getId()) {
                viewHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playIcon.setVisibility(View.GONE);
            }
            // A file already on disk hides the spinner. A missing file goes to
            // callForDownloadAttachment, which may show the spinner again.
            if(file != null && file.exists()) {
                viewHolder.progressBar.setVisibility(View.GONE);
                Uri uri = Uri.fromFile(file);
                if(mediaType == MediaType.VIDEO.getId()) {
                    // The cache is keyed by the lowercased thumbnail id, matching the writes in
                    // initCacheBitmap's loader path and in updateProgressCallback. On a miss, the
                    // frame is decoded here on the calling thread and stored for later calls.
                    Bitmap bitmap = ThumbnailLoader.cacheThumbnails.get(model.getThumbnailId().toString().toLowerCase());
                    if(bitmap != null) {
                        viewHolder.gridMediaThumb.setImageBitmap(bitmap);
                    } else {
                        bitmap = ThumbnailUtils.createVideoThumbnail(("" + file),
                                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        viewHolder.gridMediaThumb.setImageBitmap(bitmap);
                        ThumbnailLoader.cacheThumbnails.put(model.getThumbnailId().toString().toLowerCase(), bitmap);
                    }
                } else if(mediaType == MediaType.IMAGE.getId()) {
                    // .ico files are loaded without Picasso's resize. Every other image is cropped
                    // to the w/2 square, and onlyScaleDown keeps small images from being enlarged.
                    if("ico".equalsIgnoreCase(Utils.getExtensionByFileName(model.getDocFileName()))) {
                        Picasso.get().load(uri).into(viewHolder.gridMediaThumb);
                    } else {
                        Picasso.get().load(uri).resize((w / 2), (w / 2)).
                                centerCrop().onlyScaleDown().placeholder(placeholder).into(viewHolder.gridMediaThumb);
                    }
                }
            } else {
                callForDownloadAttachment(viewHolder.progressBar,model);
            }

            // A long press offers a single Copy option for this attachment, using the same
            // directory as the local file path.
            viewHolder.gridMediaThumb.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View arg0) {

                    ArrayList<String> options = new ArrayList<String>();
                    options.add(context.getResources().getString(R.string.ChatCopy));
                    AttachmentUtil.showOptionDialogForPost((Activity) context, "", model, "attachment", options, Utils.DIR_AS);

                    return true;
                }
            });

            // The broadcast action depends on whether the hosting activity is PostDetailActivity.
            // The clicked item's date, id and name are written to PostFragment's static fields
            // before the broadcast is sent.
            viewHolder.gridMediaThumb.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0) {
                    Log.v("ChatGroupMessageThread", "Inside viewHolder.gridMediaThumb...OnClickListener ");
                    String activityName = context.getClass().getSimpleName();
                    if(activityName != null) {
                        Intent intent = null;
                        if(activityName.equalsIgnoreCase("PostDetailActivity")) {
                            intent = new Intent("isPostMediaItemClickedAtPostDetail");
                        } else {
                            intent = new Intent("isPostMediaItemClicked");
                        }
                        PostFragment.clickedThumbDate = model.getThumbImgDate();
                        PostFragment.clickedThumbId = model.getThumbnailId().toString();
                        PostFragment.clickedFileName = model.getFileName();
                        intent.putExtra("DocFileName", model.getDocFileName());
                        intent.putExtra("ThumbnailId", model.getThumbnailId().toString());
                        intent.putExtra("MediaType", model.getMediaType().getId());
                        Log.v("ChatGroupMessageThread", "Inside viewHolder.gridMediaThumb... "+PostFragment.clickedThumbId);
                        context.sendBroadcast(intent);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * While online, a download starts only when the map has no entry for this thumbnail id. Any
     * existing value, whether 1, a progress value or -1, prevents a new job, and the spinner is
     * left as it is. While offline, nothing is downloaded.
     */
    private void callForDownloadAttachment(ProgressBar progressBar, FileModel model)
    {
        try
        {
            if(NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                if(AttachmentUtil.downloadingAttachmentStatus.get(model.getThumbnailId()
                        .toString().toLowerCase()) == null) //This means the attachment is not downloaded yet
                {
                    // The id is marked as started before the job is launched, so a redraw that
                    // happens before any progress arrives does not start a second download.
                    AttachmentUtil.downloadingAttachmentStatus.put(model
                        .getThumbnailId().toString().toLowerCase(), 1);
                    progressBar.setVisibility(View.VISIBLE);
                    Log.i("ChatGroupMessageThread","Download Attachment showChatAttachment Media documentId="+model.getThumbnailId());
                    JSONObject info = new JSONObject();
                    // The lowercased thumbnail id is sent as ChatMessageId, so the progress
                    // messages in updateProgressCallback write to the same map entry.
                    info.put("ChatMessageId", model.getThumbnailId().toString().toLowerCase());
                    ChatThumbnail chatThumbnail = new ChatThumbnail();
                    chatThumbnail.setDocumentFileName(model.getDocFileName());
                    chatThumbnail.setMediaType(model.getMediaType().getId());
                    chatThumbnail.setThumbnailId(model.getThumbnailId().toString());
                    chatThumbnail.setDocumentId(model.getDocumentId().toString());
                    chatThumbnail.setFileSizeinKB(model.getFileSizeInKB());

                    // The downloader gets this adapter as its RequestCallback under the request id
                    // "downloadAttachmentInByte", together with the row's spinner and the progress
                    // handler.
                    AutoDownloader autoDownloader = new AutoDownloader();
                    autoDownloader.downloadWithPicasso(chatThumbnail, info, this, "downloadAttachmentInByte",
                            progressBar, updateProgressCallback, Utils.DIR_AS);

                }
            }else {
                // When offline, a value of 1 leaves the spinner as it is. A null value hides it.
                if(Integer.valueOf(1).equals(AttachmentUtil.downloadingAttachmentStatus.get(model.getThumbnailId().
                        toString().toLowerCase()))) //This means the download task has started but not completed yet, and still in progress
                {
                    Log.i("ChatGroupMessageThread","callForDownloadAttachment Still Downloading: "+model.getThumbnailId());
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Left empty. Progress shown by this adapter comes from updateProgressCallback.
     */
    @Override
    public void updateProgress(String outputFileName, String id, int progress) {

    }

    /**
     * Handles both download request ids. resp must be a Map, and only results whose From entry is
     * AutoDownloader are handled. A different type or a missing value is caught and logged online.
     */
    @Override
    public void onSuccess(String reqId, Object resp) {
        if (reqId.equalsIgnoreCase("downloadAttachmentInByte".toString())
                || reqId.equalsIgnoreCase("downloadCopiedAttachmentInByte".toString())) {



                try {
                    Map<String, String> informationMap = (Map<String, String>) resp;
                    if (informationMap.containsKey("From") &&
                            "AutoDownloader".equalsIgnoreCase(informationMap.get("From").toString())) {

                        AttachmentUtil.downloadingAttachmentStatus.put(informationMap.get("From").toString().toLowerCase(), -1);
                        // notifyDataSetChanged must run on the main thread, so the redraw is
                        // posted through PostFragment.activity.
                        PostFragment.activity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                               notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: onSuccess: DOWNLOAD_ATTACHMENT Exception: " + EwpException.toString(e.getStackTrace()));
                }

        }
    }

    /**
     * Only EwpException results are handled; anything else is ignored. After -1 is stored, the
     * entry is no longer null, so later getView calls while online do not start the download
     * again.
     */
    @Override
    public void onFailure(String reqId, Object resp) {
        if (resp instanceof EwpException) {
            EwpException exception = (EwpException) resp;
            AttachmentUtil.downloadingAttachmentStatus.put(exception.getMessageId().toLowerCase(), -1); //Not currently downloading
            if(ContextHelper.getContext() != null) {
                PostFragment.activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }

}
