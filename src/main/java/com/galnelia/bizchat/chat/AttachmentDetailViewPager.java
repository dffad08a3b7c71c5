/*
 * Shows downloaded chat attachments full screen in a swipeable pager and offers share, forward and
 * reply for the attachment on screen. The thumbnail list and the starting index arrive in the
 * launching intent, and the thread id is read from ChatAttachmentDetailsActivity.tid. Each page
 * change runs getFileUri, which copies that page's ids and file name into fields, reloads the
 * message status and updates share visibility. It then invalidates the menu so reply and forward
 * are evaluated again. The share, forward and reply handlers read those fields, so they act on the
 * last page selected.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentDetailViewPager extends  AppCompatActivity{

    private ViewPager viewpager;
    private AttachmentDetailViewPagerAdapter pagerAdapter;
    /**
     * Index of the page on screen. It starts from the "id" extra and is overwritten by
     * onPageSelected.
     */
    private int position;
    /**
     * Attachments in pager order. The same list instance is handed to the adapter.
     */
    private ArrayList<ChatThumbnail> chatDownloadedThumbnailList;
    public Context mContext;
    public MenuItem share;
    /**
     * Stays 0 until getFileUri runs, and shareMedia does nothing while it is 0.
     */
    private  int mediaType;
    private String threadId;
    public MenuItem reply;
    public MenuItem forward;
    /**
     * Status of the selected page's message, or null when the lookup failed. Reply, forward and
     * the in-app share entry require it to equal SUCCESS.
     */
    ChatMessageStatus chatMessageStatus = null;
    private Uri myUri = null;
    private String docFilename = "";
    private String thumbId;
    private  String messageId = "";
    private String documentId = "";
    /**
     * Time of the last forward tap, from SystemClock.elapsedRealtime. It is used to drop taps that
     * come within one second of each other.
     */
    private  long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_attachment_detail_view_pager);

        //toolbar setup
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));

        // Starting page index from the "id" extra; getInt yields 0 when the key is absent.
        position = getIntent().getExtras().getInt("id");
        threadId = ChatAttachmentDetailsActivity.tid;
        mContext = this;
        // Publishes the thread id through Singleton before any page is prepared.
        Singleton.setThreadId(threadId);

        viewpager = (ViewPager) findViewById(R.id.pager);
        // setUpPagerAdapter reads this list's size right away, so the extra is required.
        chatDownloadedThumbnailList = (ArrayList<ChatThumbnail>) getIntent().getSerializableExtra("chatDownloadedThumbnailList");

        //set Up Pager Adapter
        setUpPagerAdapter();
    }

    private void setUpPagerAdapter(){
        // Guards against a stale index, e.g. index 5 with a list of 5 items, which would otherwise
        // fail at get(position). In that case no adapter is set and a concurrency-error dialog is
        // shown instead.
        if(position < chatDownloadedThumbnailList.size()){
            // The starting attachment's message id goes to Singleton; onPageSelected does not
            // change it later.
            Singleton.setMessageId(chatDownloadedThumbnailList.get(position).getOwnerEntityId().toString());
            pagerAdapter = new AttachmentDetailViewPagerAdapter(mContext, chatDownloadedThumbnailList);
            viewpager.setAdapter(pagerAdapter);
            viewpager.setCurrentItem(position);
            // The listener is registered after setCurrentItem, so selecting the starting page
            // fires no callback. The posted call below fills that gap.
            viewpager.setOnPageChangeListener(pageChangeListener);

            // Posting defers the call until the pager has been laid out, so the title is built
            // from the starting page.
            viewpager.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(position);
                }
            });
            // Prepares the share fields immediately, before the posted callback runs. The callback
            // then repeats the same work for the same index.
            getFileUri(position);
        }
        else{
            Utils.alertDialog(this,"", Utils.actionBarTitle(getResources().getString(R.string.CommonConcurrencyError)).toString());
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            AttachmentDetailViewPager.this.position = position;
            if (pagerAdapter != null) {
                // The title is the 1-based index, then the ChatAttachment string, then the total.
                // For example, index 2 in a list of 5 gives "3 … 5".
                String title =  viewpager.getCurrentItem() + 1
                        + " " + getResources().getString(R.string.ChatAttachment) + " "
                        + chatDownloadedThumbnailList.size();

                getSupportActionBar().setTitle(Utils.actionBarTitle(title));
            }
            getFileUri(position);
            // Makes onCreateOptionsMenu run again, which finds the menu items again and reapplies
            // reply and forward visibility with the new status.
            invalidateOptionsMenu();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Copies the selected attachment's file name, ids and media type into fields that the share,
     * forward and reply handlers read. It also refreshes the message status and sets share
     * visibility. position must be a valid index into the list.
     */
    public void getFileUri(int position) {
        ChatThumbnail model = chatDownloadedThumbnailList.get(position);
        docFilename = model.getDocumentFileName();
        thumbId = model.getThumbnailId();
        messageId = model.getOwnerEntityId();
        documentId = model.getDocumentId();

        try {
            // If the lookup throws, chatMessageStatus is cleared for this page.
            chatMessageStatus = new ChatMessageModelDataService().getChatMessageStatus(messageId);
        } catch (EwpException e) {
            chatMessageStatus = null;
            e.printStackTrace();
        }

        showHideReplyForwardOption();
        // The original file lives under Utils.DIR_CHAT, keyed by thumbnail id and document file
        // name. The adapter builds the same path.
        File thumbFile = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, model.getThumbnailId().toString(), model.getDocumentFileName()));
        // The share target (myUri, mediaType) always follows the selected page. If the original
        // file is missing, sharing reports an error at tap time.
        if (thumbFile.exists()) {
            Uri imagePath = Uri.fromFile(thumbFile);
            shareActivity(imagePath, model.getMediaType());
            // Singleton receives the thumbnail only when its original file exists locally.
            Singleton.setAttachthumbnail(model);
        } else {
            shareActivity(Uri.fromFile(thumbFile), model.getMediaType());
        }
        if (share != null) {
            // Media type 4, which shareFile maps to application/pdf, hides the share item.
            if (model.getMediaType() == 4) {
                share.setVisible(false);
            } else {
                share.setVisible(true);
            }
        }

    }

    private void showHideReplyForwardOption()
    {

        // Does nothing until both menu items exist. Reply and forward
        // are shown only for messages with SUCCESS status.
        if(reply != null && forward != null) {
            if (chatMessageStatus != null && chatMessageStatus.getId() == ChatMessageStatus.SUCCESS.getId()) {
                reply.setVisible(true);
                forward.setVisible(true);

            } else{
                reply.setVisible(false);
                forward.setVisible(false);
            }
        }

    }

    /**
     * Runs for the share menu item. Nothing happens before a page is prepared (mediaType 0 or no
     * Uri). If the file has been removed since the page was selected, an error dialog is shown
     * instead of the share.
     */
    public void shareMedia() {
        if (mediaType != 0) {
            if (myUri != null) {
                File sharedFile = new File(myUri.getPath());
                if (sharedFile.exists()) {
                    shareFile(myUri, mediaType);
                } else {
                    Utils.alertDialog(this, "", Utils.actionBarTitle(getResources().getString(R.string.CommonConcurrencyError)).toString());
                }
            }
        }
    }

    /**
     * Only records the share target; the share itself starts from shareMedia.
     */
    public void shareActivity(Uri myUri, int i) {
        this.myUri = myUri;
        this.mediaType = i;
    }

    /**
     * Copies the file to a temporary share location through
     * AttachmentUtil.generateTempFileForShare, and shows nothing when that returns null. Otherwise
     * it opens a system chooser for ACTION_SEND. For messages with SUCCESS status, it also adds
     * this app's forward screen as an extra chooser entry.
     */
    public void shareFile(Uri myUri, int i){
        Uri shareUrl = AttachmentUtil.generateTempFileForShare(myUri, docFilename);

        if(shareUrl!=null) {
            // Create the share intent and start the share activity
            String filetype = null;

            // The in-app entry opens ChatForwardActivity with a model that carries only the
            // thumbnail ids, file name, attachment type and message id, plus the shared stream.
            final Intent intent = new Intent(AttachmentDetailViewPager.this, ChatForwardActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("From", getResources().getString(R.string.ChatForward));
            ChatMessageModel chatMessageModel = new ChatMessageModel();
            ChatThumbnail chatThumbnail = new ChatThumbnail();
            chatThumbnail.setThumbnailId(thumbId);
            chatThumbnail.setDocumentFileName(docFilename);
            chatThumbnail.setDocumentId(documentId);

            chatMessageModel.setChatThumbnail(chatThumbnail);
            chatMessageModel.setMessageType(ChatMessageType.ATTACHMENT.getId());
            chatMessageModel.setChatMessageId(messageId);

            intent.putExtra("forwardChatMessageModel", chatMessageModel);
            intent.putExtra(Intent.EXTRA_STREAM, shareUrl);

            switch (i) {
                case 4:
                    filetype = "application/pdf";
                    break;
                case 3:
                    filetype = "image/*";
                    break;
                case 2:
                    filetype = "video/*";
                    break;
                case 1:
                    filetype = "audio/*";
                    break;
            }
            intent.setType(filetype);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();


            // The forward entry is offered only for SUCCESS messages, the same rule that governs
            // the forward menu item.
            if(chatMessageStatus != null && chatMessageStatus.getId() == ChatMessageStatus.SUCCESS.getId()) {
                LabeledIntent labelirntent = new LabeledIntent(intent, getPackageName(), getResources().getString(R.string.app_name),
                        R.drawable.launcher_icon);
                intentList.add(labelirntent);

            }



                 Intent shareIntent = new Intent();
                 shareIntent.setAction(Intent.ACTION_SEND);
            // Android should figure out the mimetype based on the shareUri, but share it anyway
                 shareIntent.putExtra(Intent.EXTRA_STREAM, shareUrl);
                 shareIntent.setType(filetype);

                Intent openInChooser = Intent.createChooser(shareIntent,"");
            // The array is sized to the list so toArray fills it in place. It is empty when the
            // message is not SUCCESS, which leaves only the system share targets.
            Parcelable[] extraInitialIntents = new Parcelable[intentList.size()];

                 openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(extraInitialIntents));

                 startActivityForResult(openInChooser, 0);
             }
         }


    /**
     * Called at first display and after each invalidateOptionsMenu. The item references are
     * replaced each time, and then reply and forward visibility is reapplied.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_open_media, menu);
        share = menu.findItem(R.id.action_open_share);
        reply =  menu.findItem(R.id.action_reply);
        forward =menu.findItem(R.id.action_forward);
        this.showHideReplyForwardOption();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item id is checked in turn, and every path ends with the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if(item.getItemId() == R.id.action_open_share){
            shareMedia();
        }
        if(item.getItemId() == R.id.action_forward){
            // Debounce: a tap counts only if more than 1000 ms have passed since the previous tap,
            // and the timestamp is updated even for ignored taps. For example, with taps at 10,000
            // and 10,600 ms the second is dropped. A third tap at 11,400 ms is also dropped, since
            // it comes 800 ms after 10,600.
            if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {

            // Forward sends the same minimal model as the in-app share entry, but without a
            // stream.
            ChatMessageModel chatMessageModel = new ChatMessageModel();
            ChatThumbnail chatThumbnail = new ChatThumbnail();
            chatThumbnail.setThumbnailId(thumbId);
            chatThumbnail.setDocumentFileName(docFilename);
            chatThumbnail.setDocumentId(documentId);
            chatMessageModel.setChatThumbnail(chatThumbnail);
            chatMessageModel.setMessageType(ChatMessageType.ATTACHMENT.getId());
            chatMessageModel.setChatMessageId(messageId);

            final Intent intent = new Intent(AttachmentDetailViewPager.this, ChatForwardActivity.class);
            intent.putExtra("From", getResources().getString(R.string.ChatForward));
            intent.putExtra("forwardChatMessageModel", chatMessageModel);
            startActivity(intent);
            }
            mLastClickTime = SystemClock.elapsedRealtime();

        }
        // Reply reloads the full message by id. If the message is no longer stored, the
        // delete-screen dialog is shown instead of opening the thread.
        if(item.getItemId() == R.id.action_reply){

            String chatRoomId = "", sourceEntityId = "", sourceEntityType = "";

            boolean isActive = false;
            try {
                ChatMessageModel chatMessageModel = new ChatMessageModelData().fetchMessageModelForMessageId(messageId);

                if (chatMessageModel != null) {
                    // check whether the user is active in the thread; chat rooms and lookup failures count as active
                    int threadType = 0;
                    try {
                        // Reads Singleton's thread type and sets it again to the matching constant
                        // for chat rooms and ad hoc threads. Other types are left as they are.
                        threadType = Singleton.getThreadType().getId();
                        if (threadType == ChatThreadType.CHATROOM.getId())
                            Singleton.setThreadType(ChatThreadType.CHATROOM);
                        else if (threadType == ChatThreadType.ADHOC.getId())
                            Singleton.setThreadType(ChatThreadType.ADHOC);


                        if (Singleton.getThreadType().equals(ChatThreadType.CHATROOM)) {
                            // For chat rooms, the tuple supplies the room id, source entity id and
                            // source entity type, which are passed on to the thread screen.
                            Tuple.Tuple2<String, String, String> chatRomTupple = new ChatRoomDataService().taskChatRoomOrNot(chatMessageModel.getChatThreadId());

                            chatRoomId = chatRomTupple.getT1();
                            sourceEntityId = chatRomTupple.getT2();
                            sourceEntityType = chatRomTupple.getT3();
                            isActive = true;
                        } else {
                            // Other threads ask ChatThreadData whether the session user is still
                            // active in the message's thread.
                            isActive = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), chatMessageModel.getChatThreadId());
                        }

                    } catch (EwpException e) {
                        // If the failure happened before the type was read, threadType stays 0 in
                        // the intent.
                        e.printStackTrace();

                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "attachmentUtils: MovetoMessage functionality:  Exception: " + EwpException.toString(e.getStackTrace()));
                        isActive = true;
                    }

                    boolean isOneToOne = false;
                    try {
                        ChatThreadData chatThread = new ChatThreadData();
                        // Any failure here leaves isOneToOne false.
                        isOneToOne = chatThread.isOneToOne(chatMessageModel.getChatThreadId());
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(AttachmentDetailViewPager.this, ChatGroupMessageThread.class);
                    // CLEAR_TOP brings an existing ChatGroupMessageThread in the task forward and
                    // closes the activities above it, rather than stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The thread screen receives the message to reply to, together with the
                    // thread, room and activity details gathered above.
                    intent.putExtra("replyOnModel", chatMessageModel);
                    intent.putExtra("ThreadName", AttachmentUtil.getThreadName(chatMessageModel.getChatThreadId()));
                    intent.putExtra("IsActive", isActive);
                    intent.putExtra("From", this.getClass().getSimpleName());

                    intent.putExtra("ThreadType", threadType);
                    intent.putExtra("ThreadID", chatMessageModel.getChatThreadId());
                    intent.putExtra("ChatMessageId", chatMessageModel.getChatMessageId());
                    intent.putExtra("IsOneToOne", isOneToOne);
                    intent.putExtra("IsCustom", true);

                    intent.putExtra("ChatRoomId", chatRoomId);
                    intent.putExtra("SourceEntityType", sourceEntityType);
                    intent.putExtra("SourceEntityId", sourceEntityId);
                    intent.putExtra("CreatedDate", chatMessageModel.getCreatedAt());


                    startActivity(intent);
                } else {
                    AttachmentUtil.showDeleteScreenDialog(AttachmentDetailViewPager.this);
                }

            }catch (EwpException e){
                    // If the message cannot be loaded, reply stops without any dialog, after
                    // printing the stack trace.
                    e.printStackTrace();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
