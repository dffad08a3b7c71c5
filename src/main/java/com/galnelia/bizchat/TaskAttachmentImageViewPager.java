/*
 * Shows a task's downloaded attachments in a swipeable pager, starting at the index passed in the
 * "id" extra, and lets the user share the current one. Each resume reloads the list and rebuilds
 * the adapter. Selecting a page updates the title, then either resolves the local file through
 * getFileUri or requests it from the server. A server reply reaches onSuccess, which hands the
 * stream to DownloadFile to save; its onPostExecute rebuilds the pager and resolves the file.
 * getFileUri sets myUri and mediaType, which shareMedia reads, and a visible loading wheel
 * swallows every touch while a download runs.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.galnelia.bizchat.chat.ChatForwardActivity;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements RequestCallback so that the download started in serverCallForDownloadFile reports
 * back through onSuccess, onFailure and updateProgress.
 */
public class TaskAttachmentImageViewPager extends AppCompatActivity implements RequestCallback {

    private String taskId;
    /**
     * Index of the current page in taskDownloadedThumbnailList. It is set from the intent and then
     * by onPageSelected, and every list lookup below uses it.
     */
    private int position;
    public Context mContext;
    private List<TMTaskAttachmentModel> taskDownloadedThumbnailList;
    /**
     * clickedThumbId and docFileName name the current attachment; with Utils.DIR_TASK they build
     * its local path, and clickedThumbId must parse as a UUID for a download.
     */
    private String clickedThumbId = "";
    private String docFileName = "";
    /**
     * Media type id of the current attachment; it stays 0 until getFileUri runs, and shareMedia
     * does nothing while it is 0.
     */
    private int mediaType;
    /**
     * File URI of the current attachment once it is on disk; null before getFileUri has run.
     */
    private Uri myUri = null;
    private Menu menu;
    private ProgressWheel loading;
    /**
     * Found in onCreateOptionsMenu, so it is null until the menu exists; getFileUri checks for
     * that before toggling it.
     */
    public MenuItem share;
    public MenuItem delete;

    private ViewPager viewpager;
    private TaskAttachmentDetailViewPagerAdapter pageradapter;
    /**
     * Written from DownloadFile's background thread.
     */
    private MediaType mType;

    /**
     * Runs the per-page work: it updates the title, then finds or downloads the selected
     * attachment's file.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        boolean firstTime = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            pageradapter.onPageSelected();
            TaskAttachmentImageViewPager.this.position = position;
            if (pageradapter != null) {
                // For the third of five pages the title is "3", the ChatAttachment string, then
                // "5".
                String title = (viewpager.getCurrentItem() + 1)
                        + " " + getResources().getString(R.string.ChatAttachment)
                        + " " + taskDownloadedThumbnailList.size();
                getSupportActionBar().setTitle(Utils.actionBarTitle(title));
            }
            // The lookup is posted to run after the current message. It reads the outer position
            // field rather than the parameter, which was just copied into it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    docFileName = taskDownloadedThumbnailList.get(TaskAttachmentImageViewPager.this.position).getDocFileName();
                    clickedThumbId = taskDownloadedThumbnailList.get(TaskAttachmentImageViewPager.this.position).getThumbnailId().toString();
                    File destFile = new File(Utils.getOriginalFilePath(Utils.DIR_TASK,
                            clickedThumbId,
                            docFileName));
                    // A file already on disk is resolved at once; otherwise a download starts and
                    // its result comes back through onSuccess.
                    if (destFile.exists()) {
                        getFileUri(destFile);
                    } else {
                        serverCallForDownloadFile();
                    }
                    // Rebuilds the options menu, so onCreateOptionsMenu runs again and the share
                    // field is looked up afresh.
                    invalidateOptionsMenu();
                }
            });


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Reloads the attachment list for taskId. The size check keeps position a valid index; an
     * empty list, or a position of 4 with only 3 items, closes the activity instead.
     */
    private void updateData() {

        TaskAttachmentMediaFragment imageDirectoryActivity = new TaskAttachmentMediaFragment();
        taskDownloadedThumbnailList = imageDirectoryActivity.getDownloadedAttachment(taskId);
        if (taskDownloadedThumbnailList != null
                && taskDownloadedThumbnailList.size() > position) {
            docFileName = taskDownloadedThumbnailList.get(position).getDocFileName();
            clickedThumbId = taskDownloadedThumbnailList.get(position).getThumbnailId().toString();
            pageradapter = new TaskAttachmentDetailViewPagerAdapter(mContext, taskDownloadedThumbnailList);
            viewpager.setAdapter(pageradapter);
            viewpager.setCurrentItem(position);
            // The listener is attached after setCurrentItem, so the initial jump does not trigger
            // it. The posted call below then runs the selection logic once for the starting page.
            viewpager.setOnPageChangeListener(pageChangeListener);
            viewpager.post(new Runnable() {

                @Override
                public void run() {
                    pageChangeListener.onPageSelected(position);
                }
            });
        } else {
            finish();
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_attachment_detail_view_pager);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(TaskAttachmentImageViewPager.this, R.drawable.ic_arrow_back));

        Intent intent = getIntent();
        // Assumes the extras bundle is present; "id" is the starting page index and "taskId"
        // selects which attachments are loaded.
        position = intent.getExtras().getInt("id");
        taskId = intent.getExtras().getString("taskId");

        mContext = this;

        loading = (ProgressWheel) findViewById(R.id.loading);
        viewpager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads the list each time the activity returns to
        // the foreground.
        updateData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_open_media_as, menu);
        // Kept so that getFileUri can show or hide sharing for the current page.
        share = menu.findItem(R.id.action_open_share);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both checks fall through to super, so the home press finishes the activity and is still
        // passed on.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_open_share) {
            shareMedia();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to handle the share file to other applications
     */
    public void shareMedia() {
        // Sharing works only after getFileUri has set both fields. If the file has been removed
        // from disk since then, a concurrency error dialog appears instead.
        if (mediaType != 0 && myUri != null) {
            File path = new File(myUri.getPath());
            if (path.exists()) {
                shareFile(myUri, mediaType);
            } else {
                Utils.alertDialog(TaskAttachmentImageViewPager.this, "", Utils.actionBarTitle(getResources().getString(R.string.CommonConcurrencyError)).toString());
            }
        }
    }


    public void shareFile(Uri filePath, int type) {
        if (filePath != null) {
            // The shared URI comes from AttachmentUtil.generateTempFileForShare, named after the
            // current docFileName, not from the stored file path.
            Uri uri = AttachmentUtil.generateTempFileForShare(filePath, docFileName);
            String mimeType = null;
            Intent intent = new Intent(TaskAttachmentImageViewPager.this, ChatForwardActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Media type ids map to MIME types: 1 is audio, 2 video, 3 image and 4 PDF. Any other
            // id leaves the type null.
            switch (type) {
                case 1:
                    mimeType = "audio/*";
                    break;
                case 2:
                    mimeType = "video/*";
                    break;
                case 3:
                    mimeType = "image/*";
                    break;
                case 4:
                    mimeType = "application/pdf";
                    break;
                default:
                    break;
            }
            intent.setType(mimeType);


            // The chooser shows apps that can take a plain send intent, and EXTRA_INITIAL_INTENTS
            // adds the in-app ChatForwardActivity target at the front of that list.
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            targetedShareIntents.add(intent);
            Intent shareIntent = new Intent();
            shareIntent.setAction(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(mimeType);


            Intent chooserIntent = Intent.createChooser(shareIntent, "");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            startActivityForResult(chooserIntent, 0);


        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // While the loading wheel is visible, every touch is consumed, so the user cannot swipe or
        // tap during a download.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSuccess(String tag, Object response) {
        // Only the "downloadAttachmentInByte" reply is handled. Its map supplies ThumbnailId,
        // DocFileName and DocInputStream, and each string value has its key prefix stripped, so
        // "ThumbnailId: x" becomes "x".
        if (tag.equalsIgnoreCase("downloadAttachmentInByte")) {
            try {
                Map file= (Map) response;
                String thumbId=file.get("ThumbnailId").toString();
                thumbId=thumbId.replace("ThumbnailId:","").trim();
                String docFileName=file.get("DocFileName").toString();
                docFileName=docFileName.replace("DocFileName:","").trim();
                InputStream documentStream= (InputStream) file
                        .get("DocInputStream");

                MediaType mediaType = Utils.getMediaTypeByFileName(docFileName);

                // The argument order matters: DownloadFile reads index 0 as the file name, 1 as
                // the stream, 3 as the media type, 4 as the directory and 5 as the thumbnail id.
                new DownloadFile().execute(docFileName, documentStream,TaskAttachmentImageViewPager.this,mediaType,Utils.DIR_TASK,thumbId);
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentImageViewPager: " + "onSuccess: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
            }
        }
    }

    @Override
    public void onFailure(final String tag, final Object response) {
        // Hides the wheel first, then builds the message on the UI thread.
        dismissLoading();
        if (response instanceof EwpException) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EwpException ex = (EwpException) response;
                    ReportingError re = new ReportingError(TaskAttachmentImageViewPager.this);
                    String errResponse = re.checkResponse(ex);
                    // The two token error codes and an empty message produce no dialog; any other
                    // message is shown to the user.
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errResponse)
                            && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errResponse)
                            && !errResponse.equals("")) {
                        Utils.alertDialog(TaskAttachmentImageViewPager.this, "", Utils.actionBarTitle(errResponse).toString());
                    }
                }
            });

        }
    }

    @Override
    public void updateProgress(String tag, String xfer, int size) {
    }

    // call the service
    private void serverCallForDownloadFile() {

        // The wheel shown here blocks touches until DownloadFile's onPostExecute or onFailure
        // dismisses it.
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            showLoading();
            // UUID.fromString throws IllegalArgumentException if clickedThumbId is not in UUID
            // form.
            AttachmentUtil.downloadMedia(mContext, UUID.fromString(clickedThumbId), this, PlatformConstants.TASK_TAG,false);
        } else {
            Utils.alertDialog(mContext, "", mContext.getResources()
                    .getString(R.string.ServerNoNetworkConnectionMob));
        }
    }


    /**
     * Saves a downloaded stream on a background thread. It returns the result of
     * saveInputStreamData, or the marker "IOException" when saving fails.
     */
    public class DownloadFile extends AsyncTask< Object, String, String > {
        InputStream inputStream;
        String thumbId ="";
        String displayFilename = "";
        String dirType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... aurl) {
            String result = "";
            displayFilename = aurl[0].toString();
            inputStream = (InputStream) aurl[1];
            mType = (MediaType) aurl[3];
            dirType= aurl[4].toString();
            thumbId= aurl[5].toString();
            try {
                result=Utils.saveInputStreamData(inputStream,displayFilename,dirType,thumbId);
            }catch(IOException e){
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentImageViewPager: " + "doInBackground: Exception: " + "IOException: "+EwpException.toString(e.getStackTrace()));
                // After a failed save, deletes the file at AttachmentUtil.filePath if that path is
                // set.
                if (!TextUtils.isEmpty(AttachmentUtil.filePath)) {
                    new File(AttachmentUtil.filePath).delete();
                }
                // This marker is what onPostExecute checks to show the error dialog.
                result="IOException";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread and hides the wheel whether the save worked or not.
            dismissLoading();
            if("IOException".equalsIgnoreCase(result)){
                Utils.alertDialog(mContext, "", mContext.getResources()
                        .getString(R.string.ServerNoNetworkConnectionMob));
            }else {
                // Rebuilds the adapter from the same list and returns to the current page before
                // resolving its file.
                pageradapter = new TaskAttachmentDetailViewPagerAdapter(mContext, taskDownloadedThumbnailList);
                viewpager.setAdapter(pageradapter);
                viewpager.setCurrentItem(position);
                // Uses the same bounds guard as updateData before indexing the list.
                if (taskDownloadedThumbnailList != null
                        && taskDownloadedThumbnailList.size() > position) {
                    docFileName = taskDownloadedThumbnailList.get(position).getDocFileName();
                    clickedThumbId = taskDownloadedThumbnailList.get(position).getThumbnailId().toString();
                    File destFile = new File(Utils.getOriginalFilePath(Utils.DIR_TASK,
                            clickedThumbId,
                            docFileName));
                    // The URI is set only if the file now exists at the expected path; otherwise
                    // sharing stays unavailable.
                    if (destFile.exists()) {
                        getFileUri(destFile);
                    }
                }
            }
        }
    }

    /**
     * Needs position to be a valid index. It records the URI and media type for sharing, then
     * builds a ChatThumbnail describing the current attachment.
     */
    public void getFileUri(File destFile) {
        TMTaskAttachmentModel attachmentThumbnail=taskDownloadedThumbnailList.get(position);
        myUri = Uri.fromFile(destFile);
        mediaType = attachmentThumbnail.getMediaType().getId();
        String selectedPath = AttachmentUtil.getPath(getApplicationContext(),myUri);
        ChatThumbnail thumbnail = new ChatThumbnail();
        // The extension is the text after the last dot, so "plan.v2.png" gives "png". A name with
        // no dot is kept whole.
        String extension[] = attachmentThumbnail.getDocFileName().split("\\.");
        thumbnail.setDocumentFileName(attachmentThumbnail.getDocFileName());
        thumbnail.setOwnerEntityId(attachmentThumbnail.getOwnerEntityId().toString());
        thumbnail.setFileExtension(extension[extension.length - 1]);
        thumbnail.setFileSizeinKB(attachmentThumbnail.getFileSizeInKB());
        thumbnail.setThumbnailId(attachmentThumbnail.getThumbnailId().toString());
        thumbnail.setFileName(attachmentThumbnail.getFileName());
        // When the size is empty or the literal "null", the size is read from the file. Decoding
        // with inJustDecodeBounds fills outHeight and outWidth without loading the pixels.
        if (TextUtils.isEmpty(attachmentThumbnail.getFileSizeInKB()) ||
                attachmentThumbnail.getFileSizeInKB().equalsIgnoreCase("null")) {
            thumbnail.setFileSizeinKB(AttachmentUtil.getFileSizeFromPath(selectedPath));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedPath, options);
            thumbnail.setHeight("" + options.outHeight);
            thumbnail.setWidth("" + options.outWidth);
        }
        // Stored in Singleton, replacing whatever thumbnail an earlier page put there.
        Singleton.setAttachthumbnail(thumbnail);
        if (share != null) {
            // Sharing is shown for every media type except DOCUMENT.
            if (taskDownloadedThumbnailList.get(position).getMediaType().getId() != MediaType.DOCUMENT.getId())
                share.setVisible(true);
            else
                share.setVisible(false);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * showLoading and dismissLoading go through runOnUiThread, so callbacks arriving off the main
     * thread can call them.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    if (!loading.isShown()) {
                        loading.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

}
