/*
 * Fetches an attachment's bytes through the platform upload service, then copies the returned
 * stream on a new thread to the path built by Utils.getOriginalFilePath. While copying, it sends
 * progress messages to the row's handler. At the end the callback gets either a map naming the
 * saved file, or the failure reply or exception, and a partial file is deleted. On success and on
 * both failure paths shown, the progress bar is hidden on the main thread.
 */
package com.galnelia.bizchat.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Downloads an attachment of a list row in the background to where getOriginalFilePath puts it.
 * The row's handler gets the progress in percent as arg1, with the row's info and "filePath",
 * "ThumbnailId" and "mediaType" as obj; the callback gets the end result.
 */
public class AutoDownloader {

    /**
     * Bound to the main looper, so hide can touch the ProgressBar even when save calls it from the
     * copy thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void downloadWithPicasso(final ChatThumbnail chatThumbnail, final JSONObject info, final RequestCallback callback,
                                    final String methodName, final ProgressBar progressBar, final Handler progressHandler,
                                    final String dirType) {
        // The path is worked out once, before the request, so the file written, the progress
        // messages and the result map all name the same location.
        final String filePath = Utils.getOriginalFilePath(dirType, chatThumbnail.getThumbnailId(), chatThumbnail.getDocumentFileName());
        UploadAttachmentService.getInstance(ContextHelper.getContext()).downloadAttachmentInByte(
                UUID.fromString(chatThumbnail.getDocumentId()), true, new RequestCallback() {
                    @Override
                    public void updateProgress(String tableName, String opType, int count) {
                    }

                    @Override
                    public void onSuccess(String name, final Object reply) {
                        // The copy runs on its own thread, so the stream is read and written off
                        // the thread that delivered the reply.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // reply must be a Map that holds the stream under
                                // "DocInputStream".
                                save((Map) reply, filePath, chatThumbnail, info, callback, methodName, progressBar, progressHandler);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(String name, Object reply) {
                        hide(progressBar);
                        callback.onFailure(methodName, reply);
                    }
                }, methodName);
    }

    /**
     * Copies the downloaded stream to the file, reporting each whole percent reached; the size
     * is known from the attachment's size in KB.
     */
    private void save(Map reply, String filePath, ChatThumbnail chatThumbnail, JSONObject info, RequestCallback callback,
                      String methodName, ProgressBar progressBar, Handler progressHandler) {
        File target = new File(filePath);
        // The expected size in bytes, for example "2.5" KB gives 2560. Unparsable text gives 0,
        // and then the loop reports nothing until the final 100.
        double totalBytes = parseKB(chatThumbnail.getFileSizeinKB()) * 1024;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new java.io.IOException("Could not create " + parent);
            }
            InputStream in = (InputStream) reply.get("DocInputStream");
            OutputStream out;
            // If the output file cannot be opened, the input stream is closed here, because the
            // finally below does not cover it yet; the exception then reaches the outer catch.
            try {
                out = new FileOutputStream(target);
            } catch (java.io.IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                long written = 0;
                int lastPercent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    // With 2560 expected and 1280 written, 1280 * 100 / 2560 gives 50. The cap at
                    // 99 holds even when the real size exceeds the stated one, so 100 is sent only
                    // once the copy ends.
                    int percent = totalBytes > 0 ? (int) Math.min(99, written * 100 / totalBytes) : 0;
                    // Only a rise sends a message, so at most 99 messages go out during the copy.
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        report(progressHandler, info, filePath, chatThumbnail, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Sent after both streams are closed, so 100 means the file is complete on disk.
            report(progressHandler, info, filePath, chatThumbnail, 100);
            hide(progressBar);
            Map<String, String> result = new HashMap<>();
            result.put("From", "AutoDownloader");
            result.put("filePath", filePath);
            result.put("ThumbnailId", chatThumbnail.getThumbnailId());
            // optString gives "" when info has no ChatMessageId.
            result.put("ChatMessageId", info.optString("ChatMessageId"));
            callback.onSuccess(methodName, result);
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[AutoDownloader]: ", "save: Exception: " + EwpException.toString(e.getStackTrace()));
            // Removes a partial or empty file, so the path does not hold an incomplete download.
            if (target.exists() && !target.delete()) {
                LoggerOnlineOps.printLog("[AutoDownloader]: ", "Could not delete partial " + target);
            }
            hide(progressBar);
            callback.onFailure(methodName, e);
        }
    }

    private static double parseKB(String sizeInKB) {
        try {
            // A null size throws NullPointerException and bad text throws NumberFormatException;
            // both yield 0.
            return Double.parseDouble(sizeInKB);
        } catch (Exception e) {
            return 0;
        }
    }

    private void report(Handler progressHandler, JSONObject info, String filePath, ChatThumbnail chatThumbnail, int percent) {
        // A row without a handler gets no progress messages, but the download still completes.
        if (progressHandler == null) {
            return;
        }
        try {
            // Each message gets its own copy of info, made by a JSON text round trip, so the
            // caller's object is never changed.
            JSONObject progress = new JSONObject(info.toString());
            progress.put("filePath", filePath);
            progress.put("ThumbnailId", chatThumbnail.getThumbnailId());
            progress.put("mediaType", chatThumbnail.getMediaType());
            progressHandler.sendMessage(Message.obtain(progressHandler, 0, percent, 0, progress));
        } catch (JSONException e) {
            LoggerOnlineOps.printLog("[AutoDownloader]: ", "report: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    private void hide(final ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        // The hide is posted, so the callback that follows in save may run before the bar is
        // actually gone.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
