/*
 * Shows a post's document attachments as list rows, each with a name, a size, a type icon and a
 * spinner that stays up while the file is missing from local storage. Binding a row whose file is
 * absent starts a download through AutoDownloader. Downloads are tracked in the shared static
 * AttachmentUtil.downloadingAttachmentStatus map, keyed by the lower-cased thumbnail id, where 1
 * means started, later values are progress and -1 means failed. Progress messages reach
 * updateProgressCallback, and the RequestCallback methods onSuccess and onFailure also redraw the
 * list, so a later rebind hides the spinner. A tap broadcasts an intent and sets static fields on
 * PostFragment; a long press opens an option dialog.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.fragment.PostFragment;
import com.galnelia.bizchat.imageloader.ThumbnailLoader;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.AutoDownloader;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.MediaType;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passed as the RequestCallback to each download. The context must be an Activity, because it is
 * cast to Activity for the dialog and for the UI-thread redraws.
 */
public class PostDocAttachmentAdapter extends BaseAdapter implements RequestCallback {

    private Context context;
    private List<FileModel> data;
    private LayoutInflater layoutInflater;
    /**
     * Reassigned on every getView call, so it is only meaningful within that call.
     */
    private ViewHolder holder;
    private BaseModel modelLike;

    /**
     * The list is kept by reference, and getCount, getItem and getView read it directly, so it
     * must not be null.
     */
    public PostDocAttachmentAdapter(Context cxt, List<FileModel> data) {
        context = cxt;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the rows to update.
     */
    public void setData(List<FileModel> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.post_doc_attachment_listrow, parent, false);
            holder.otherMediaLayout = (RelativeLayout) convertView.findViewById(R.id.otherMediaLayout);
            holder.attachment_name = (TextView) convertView.findViewById(R.id.attachment_name);
            holder.attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.attachment_size = (TextView) convertView.findViewById(R.id.attachment_size);
            holder.attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.attachment_image = (ImageView) convertView.findViewById(R.id.attachment_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.darkGrey), android.graphics.PorterDuff.Mode.SRC_IN);

        final FileModel model = data.get(position);
        // The media type comes from the document file name and only picks the local icon shown
        // below.
        int filetype = Utils.getMediaTypeByFileNameForOffline(model.getDocFileName()).getId();

        String fullImagePath = "";
        File file = null;

        // With an empty file name, file stays null, so the row takes the download branch below.
        if(!TextUtils.isEmpty(model.getDocFileName())){
            // The path combines DIR_AS, the lower-cased thumbnail id and the file name; the same
            // lower-cased id is the key of the download status map.
            fullImagePath = Utils.getOriginalFilePath(Utils.DIR_AS, model.getThumbnailId().toString().toLowerCase(), model.getDocFileName());
            file = new File(fullImagePath);
        }

        holder.otherMediaLayout.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(model.getFileSizeInKB())) {
            // The size is held as a string of kilobytes and parsed to a double before
            // Utils.getFileSize formats it.
            holder.attachment_size.setText(Utils.getFileSize(Double.parseDouble(model.getFileSizeInKB())));
        }
        holder.attachment_name.setText(model.getDocFileName());
        Utils.showThumbnailFromLocalResource(context, holder.attachment_image, filetype);

        // The spinner is hidden once the file is on disk or its download has failed. Until then, every bind calls the
        // download method, which relies on the status map to avoid starting it twice.
        if (file != null && file.exists()) {
            holder.progressBar.setVisibility(View.GONE);
        }else {
            callForDownloadAttachment(holder.progressBar, model);
        }

        holder.otherMediaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> mResponse = new ArrayList<>();
                mResponse.add(context.getResources().getString(R.string.ChatCopy));
                // The dialog offers a single option, the localized Copy string.
                AttachmentUtil.showOptionDialogForPost((Activity) context, "", model, "attachment", mResponse, Utils.DIR_AS);
                return true;
            }
        });

        holder.otherMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("ChatGroupMessageThread", "Inside viewHolder.gridMediaThumb...OnClickListener ");

                // The broadcast action depends on the host activity's simple class name, so
                // receivers in the detail screen and elsewhere are told apart.
                String className = context.getClass().getSimpleName();
                if (className != null) {
                    Intent intent;
                    if (className.equalsIgnoreCase("PostDetailActivity")) {
                        intent = new Intent("isPostMediaItemClickedAtPostDetail");
                    } else {
                        intent = new Intent("isPostMediaItemClicked");
                    }
                    // These static fields carry the tapped item to whoever handles the broadcast,
                    // so they are set before sending.
                    PostFragment.clickedThumbDate = model.getThumbImgDate();
                    PostFragment.clickedThumbId = model.getThumbnailId().toString();
                    PostFragment.clickedFileName = model.getFileName();
                    intent.putExtra("DocFileName", model.getDocFileName());
                    intent.putExtra("ThumbnailId", model.getThumbnailId().toString());
                    intent.putExtra("MediaType", model.getMediaType().getId());

                    Log.v("ChatGroupMessageThread", "Inside viewHolder.gridMediaThumb... " + PostFragment.clickedThumbId);
                    context.sendBroadcast(intent);
                }

            }
        });

        return convertView;
    }

    public static class ViewHolder {
        BezelImageView image;
        TextView title;
        TextView attachment_name;
        TextView attachment_size;
        ImageView attachment_image;
        RelativeLayout otherMediaLayout;
        ProgressBar progressBar;
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the adapter,
     * so redraws run there. Each message's obj must be a JSONObject with ChatMessageId, filePath,
     * ThumbnailId and mediaType, and arg1 carries the progress value.
     */
    Handler updateProgressCallback = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            try {
                JSONObject jObj = (JSONObject) msg.obj;
                String messageId = jObj.getString("ChatMessageId");
                String filePath = jObj.getString("filePath");
                String thumbnailId = jObj.getString("ThumbnailId");
                int docType = jObj.getInt("mediaType");
                // For videos, a frame is taken from the downloaded file and cached under the
                // lower-cased thumbnail id, the key ThumbnailLoader uses.
                if (docType == MediaType.VIDEO.getId()) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail((filePath) + "", MediaStore.Video
                            .Thumbnails.FULL_SCREEN_KIND);
                    if (bitmap != null) {
                        ThumbnailLoader.cacheThumbnails.put(thumbnailId.toLowerCase(), bitmap);
                    }
                }
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload messageId: " + messageId);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload file path: " + filePath);
                Log.i("AutoDownloader", "downloadAttachmentInByte startDownload progress: " + msg.arg1);
                // ChatMessageId was set to the lower-cased thumbnail id when the download started,
                // so this overwrites the same entry that callForDownloadAttachment checks.
                AttachmentUtil.downloadingAttachmentStatus.put(jObj.getString("ChatMessageId"), msg.arg1);
                // Picasso serves from its cache first, so the cached file is invalidated
                Picasso.get().invalidate(new File(jObj.getString("filePath")));
                // Rebinding lets rows whose file now exists drop their spinner.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Chooses the spinner state for a row whose file is missing. For example, on the first bind of
     * id "ABC" online, key "abc" is absent, so it is set to 1, the spinner shows and the download
     * starts. Later binds find the key and hide the spinner only if the value is -1. When offline,
     * the spinner is hidden and nothing is recorded, so the next online bind still starts the
     * download.
     */
    private void callForDownloadAttachment(ProgressBar mProgressBar, FileModel model) {
        try {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                if (AttachmentUtil.downloadingAttachmentStatus.get(model.getThumbnailId().toString().toLowerCase()) == null) {
                    // Marking the key before starting stops repeated binds from launching the same
                    // download twice.
                    AttachmentUtil.downloadingAttachmentStatus.put(model.getThumbnailId().toString().toLowerCase(), 1);
                    mProgressBar.setVisibility(View.VISIBLE);
                    Log.i("ChatGroupMessageThread", "Download Attachment showChatAttachment Media documentId=" + model.getThumbnailId());
                    JSONObject jObj = new JSONObject();
                    jObj.put("ChatMessageId", model.getThumbnailId().toString().toLowerCase());
                    ChatThumbnail chatThumbnail = new ChatThumbnail();
                    chatThumbnail.setDocumentFileName(model.getDocFileName());
                    chatThumbnail.setMediaType(model.getMediaType().getId());
                    chatThumbnail.setThumbnailId(model.getThumbnailId().toString());
                    chatThumbnail.setDocumentId(model.getDocumentId().toString());
                    chatThumbnail.setFileSizeinKB(model.getFileSizeInKB());
                    AutoDownloader mAutoDownloaderTask = new AutoDownloader();
                    // The method name given here is the one onSuccess matches to redraw the list.
                    mAutoDownloaderTask.downloadWithPicasso(chatThumbnail, jObj, this, "downloadAttachmentInByte", mProgressBar, updateProgressCallback, Utils.DIR_AS);
                } else {
                    // The map holds boxed Integers, so equals compares the value rather than the
                    // reference.
                    boolean failed = Integer.valueOf(-1).equals(AttachmentUtil.downloadingAttachmentStatus.get(model.getThumbnailId().toString().toLowerCase()));
                    mProgressBar.setVisibility(failed ? View.GONE : View.VISIBLE);
                }
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String method, Object responseObject) {
        // Handles both the normal and the copied-attachment download names, and redraws only when
        // the response map says it came from AutoDownloader.
        if (method.equalsIgnoreCase("downloadAttachmentInByte") || method.equalsIgnoreCase("downloadCopiedAttachmentInByte")) {
            try {

                // A response that is not a map throws ClassCastException, which is caught and
                // logged below.
                Map<String, Object> param = (Map<String, Object>) responseObject;
                if (param.containsKey("From") && "AutoDownloader".equalsIgnoreCase(param.get("From").toString())) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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

    @Override
    public void onFailure(String reason, Object error) {
        // Only EwpException errors are handled. The message id is lower-cased to match the map
        // keys, and -1 hides the spinner. Because the key stays present, later binds do not retry
        // the download.
        if (error instanceof EwpException) {
            EwpException exception = (EwpException) error;
            AttachmentUtil.downloadingAttachmentStatus.put(exception.getMessageId().toLowerCase(), -1);
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void updateProgress(String method, String requestInfo, int progress) {

    }

}
