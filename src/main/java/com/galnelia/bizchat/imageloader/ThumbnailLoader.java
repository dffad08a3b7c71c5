/*
 * Generates video thumbnails one list item at a time, each on a new background thread, and hands
 * each result back through a Handler. The constructor starts item 0. Each handled message caches
 * the bitmap under the lowercased thumbnail id, notifies the instance as a ThumbnailReceived, then
 * advances the index and starts the next thread. The loaders therefore run strictly in sequence.
 * The chain stops once the index reaches the list size. The cache is static, so every loader
 * shares it.
 */
package com.galnelia.bizchat.imageloader;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.listeners.ThumbnailReceived;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.context.ContextHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ThumbnailLoader {
    private List<ChatMessageModel> videos;
    private Object instance;
    private int index = 0;
    public static HashMap<String, Bitmap> cacheThumbnails = new HashMap<>();

    public ThumbnailLoader(Object instance, List<ChatMessageModel> videos) {
        this.instance = instance;
        this.videos = videos;
        index = 0;
        backgroundTask(videos, index);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message belongs to the current index because only one worker runs at a time.
            String id = videos.get(index).getChatThumbnail().getThumbnailId().toString();
            // The message object is null when the file is missing or its id is already cached; the
            // chain still advances.
            if (msg.obj != null) {
                cacheThumbnails.put(id.toLowerCase(), (Bitmap) msg.obj);
                ((ThumbnailReceived) instance).thumbnailReceived(id, (Bitmap) msg.obj);
            }
            index = index + 1;
            backgroundTask(videos, index);

        }
    };

    private void backgroundTask(final List<ChatMessageModel> videos, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    // This guard ends the chain. With 3 videos, index 3 sends no message, so
                    // handleMessage is not called again.
                    if (videos.size() > 0 && videos.size() > index) {
                        String absoluteLocalPath = Utils.getOriginalFilePath(Utils.DIR_CHAT,
                                videos.get(index).chatThumbnail.getThumbnailId().toString(), videos.get(index).chatThumbnail.getDocumentFileName());
                        Message msg = new Message();
                        File file = new File(absoluteLocalPath);
                        if (file.exists() && !cacheThumbnails.containsKey(videos.get(index).chatThumbnail.getThumbnailId().toLowerCase().toString())) {
                            bitmap = ThumbnailUtils.createVideoThumbnail(absoluteLocalPath, 2);
                            msg.obj = bitmap;
                        }
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // An exception here sends no message, so the remaining items are never loaded.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the DATA column of the query's first row and requires the shared context to be an
     * Activity.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) (ContextHelper.getContext())).managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
