/*
 * Shows a post's comment thread from a fixed set of sample DummyDataModel entries. The user can
 * append comments locally, get @-mention suggestions from ChatRoomDataService's participant list,
 * and preview attachments picked through AttachmentUtil. onCreate registers a
 * MessageResultReceiver with Singleton, then binds the views, seeds the sample comments, attaches
 * the list adapter and adds the text watcher, in that order. Attachment flow: the clip button
 * opens AttachmentUtil's dialog, and onActivityResult shows the spinner and passes the result to
 * AttachmentUtil. A receiver result of 6001 hides the spinner and shows Singleton's attachment
 * list in a horizontal strip, and onCloseClick writes its edits of that list back to Singleton.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.ImageAttachChatAdapter;
import com.galnelia.bizchat.adapter.PostCommentAdapter;
import com.galnelia.bizchat.chat.ChatTextAttachmentModel;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.mention.MentionParticipantListAdapter;
import com.galnelia.bizchat.mention.MentionRecipientCompletionView;
import com.galnelia.bizchat.mention.MentionTokenizerMultiAutocomplete;
import com.galnelia.bizchat.model.DummyDataModel;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the comments of a post, filled with sample data, with mentions and attachments.
 */
public class PostCommentActivity extends AppCompatActivity implements View.OnClickListener, MentionTokenizerMultiAutocomplete.TokenListener<Participants>, RequestCallback,
        ImageAttachChatAdapter.ItemClickListener
{
    /**
     * Read from the "postMsgId" extra in initViews.
     */
    String postMsgId;
    private ListView mlistView;
    PostCommentAdapter postCommentAdapter = null;
    TextView sendTextButton;
    private RecyclerView rvImages;
    TextView tvNoDataMsg;
    /**
     * Static, so it outlives this activity; onDestroy clears it only when it still points at this
     * activity's view.
     */
    public static ProgressWheel loading;
    private MentionRecipientCompletionView textPostComment;
    private List<Participants> postParticipantList;
    private MentionParticipantListAdapter mentionParticipantListAdapter;
    /**
     * Backing list for the comment list: the sample entries first, then comments sent from this
     * screen, in the order shown.
     */
    ArrayList<DummyDataModel> dummyDataModels = new ArrayList<>();
    private ImageButton img_attachment_send;
    private MessageResultReceiver resultReceiver;
    private ImageAttachChatAdapter imageAttachAdapter;
    /**
     * Set to true once the user types into the comment box; static, so every instance shares it.
     */
    public static boolean eligibleToShowPopUp;
    /**
     * When true, the next text change skips the mention setup and clears this flag again.
     */
    private boolean isOldTextPersist = false;
    /**
     * Attachments previewed in rvImages; setRecycleView replaces it with Singleton's list, and
     * onCloseClick writes it back there.
     */
    private List<ChatTextAttachmentModel> textAttachmentList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comment_activity);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(PostCommentActivity.this, R.drawable.ic_arrow_back));
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamPostComment)));
        // The receiver has no handler, so onReceiveResult runs on whichever thread calls send. It
        // is registered in Singleton so that code holding Singleton can report back to this
        // screen.
        resultReceiver = new MessageResultReceiver(null);
        Singleton.setResultReceiver(resultReceiver);
        initViews();
        setCommentModel();
        setAdapterAndEmptyView();
        scrolltoBottom();
        addListner();
    }
    @Override
    protected void onDestroy() {
        // Unregisters only if no newer instance has put its own receiver in Singleton, so closing
        // an older screen does not cut off a newer one.
        if (Singleton.getResultReceiver() == resultReceiver)
            Singleton.setResultReceiver(null);
        if (loading == findViewById(R.id.loading))
            loading = null;
        super.onDestroy();
    }
    private void addListner() {
        textPostComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first non-empty edit attaches the mention adapter; later edits find it
                // already set and change nothing.
                if(s.length() > 0 && !isOldTextPersist) {
                    eligibleToShowPopUp = true;
                    displayParticipantList(postParticipantList);
                }else
                    isOldTextPersist = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void displayParticipantList(List<Participants> participants){
        if (mentionParticipantListAdapter == null) {
            mentionParticipantListAdapter = new MentionParticipantListAdapter(PostCommentActivity.this, participants);
            // A threshold of 1 makes suggestions appear after a single typed character.
            textPostComment.setThreshold(1);
            textPostComment.setAdapter(mentionParticipantListAdapter);
        }
    }
    public void initViews()
    {
        mlistView = (ListView) findViewById(R.id.lvPostComment);
        loading = (ProgressWheel) findViewById(R.id.loading);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        sendTextButton = (TextView) findViewById(R.id.btnSendText);
        sendTextButton.setTypeface(EdApplication.HELVETICA_NEUE);
        sendTextButton.setOnClickListener(this);
        textPostComment = (MentionRecipientCompletionView) findViewById(R.id.edit_comment_post_message);
        textPostComment.setTypeface(EdApplication.HELVETICA_NEUE);
        textPostComment.requestFocus();
        img_attachment_send = (ImageButton) findViewById(R.id.img_attachment_send);
        img_attachment_send.setOnClickListener(this);
        textPostComment.setTokenListener(this);
        rvImages = (RecyclerView) findViewById(R.id.rvImages);
        rvImages.setVisibility(View.GONE);
        postMsgId = getIntent().getStringExtra("postMsgId");
    }

    private void setAdapterAndEmptyView()
    {
        try{
            // If loading fails, the error is only logged and postParticipantList stays null, and
            // that null is what displayParticipantList later receives.
            postParticipantList = new ChatRoomDataService().getMentionTenantParticipantList();

        }catch (Exception e){
            Log.e("Post ParticipantList***",e.toString());
        }
        tvNoDataMsg.setVisibility(View.GONE);
        mlistView.setVisibility(View.VISIBLE);
        // The first call creates the adapter; a later call reuses it with the current list and
        // refreshes it.
        if(postCommentAdapter == null)
        {
            postCommentAdapter = new PostCommentAdapter(PostCommentActivity.this, dummyDataModels, EdApplication.HELVETICA_NEUE);
            mlistView.setAdapter(postCommentAdapter);
        }
        else
        {
            postCommentAdapter.setData(dummyDataModels);
            postCommentAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {   
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSendText:
                // Whitespace-only input is ignored, and the stored message is the trimmed text.
                if(!TextUtils.isEmpty(textPostComment.getText().toString().trim())){
                    DummyDataModel dummyDataModel = new DummyDataModel();
                    // The session user name is split on whitespace: the first token becomes the
                    // first name, the second the last name, and any further tokens are dropped.
                    // E.g. "A B C" gives first "A" and last "B"; a one-word name gives an empty
                    // last name.
                    String[] tempName = EwpSession.getSharedInstance().getUserName().split("\\s+");
                    dummyDataModel.setCommentMessage(textPostComment.getText().toString().trim());
                    dummyDataModel.setFirstName(tempName[0]);
                    dummyDataModel.setLastName(tempName.length > 1 ? tempName[1] : "");
                    dummyDataModel.setLikeCount(0);
                    dummyDataModel.setFormattedTime("Just now");
                    dummyDataModel.setFromSendButton(true);
                    dummyDataModels.add(dummyDataModel);
                    // The new entry carries like count 0 and the time "Just now". A fresh adapter
                    // over the same list replaces the field, and scrolltoBottom then selects the
                    // new entry as the last row.
                    postCommentAdapter = new PostCommentAdapter(PostCommentActivity.this, dummyDataModels, EdApplication.HELVETICA_NEUE);
                    mlistView.setAdapter(postCommentAdapter);
                    textPostComment.setText("");
                    scrolltoBottom();
                }
            break;
            case R.id.img_attachment_send:
                AttachmentUtil.showOptionDialog(PostCommentActivity.this);
            break;
        }
    }

    /**
     * With more than three participants the dropdown is held at 350 pixels so it cannot grow with
     * the list; with three or fewer it wraps its content.
     */
    public void refreshDropDownHeight(int participantCount) {
        if (participantCount > 3)
            textPostComment.setDropDownHeight(350);
        else
            textPostComment.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Mention tokens need no extra handling on this screen, so both token callbacks do nothing.
     */
    @Override
    public void onTokenAdded(Participants participants) {
    }

    @Override
    public void onTokenRemoved(Participants participants) {

    }
    public void scrolltoBottom()
    {
        // Selects the last comment so the newest one is visible, then returns focus to the input.
        mlistView.setSelection(dummyDataModels.size() -1);
        textPostComment.requestFocus();
    }
    /**
     * Appends five sample comments to dummyDataModels and returns that same list; calling it again
     * adds five more.
     */
    public ArrayList<DummyDataModel> setCommentModel()
    {
        DummyDataModel dummyDataModel = new DummyDataModel();
        dummyDataModel.setCommentMessage("Hello android ..!!! Android");
        dummyDataModel.setFirstName("Nora");
        dummyDataModel.setLastName("Lind");
        dummyDataModel.setLikeCount(4);
        dummyDataModel.setFromSendButton(false);
        dummyDataModel.setFormattedTime("1 min ago");
        dummyDataModels.add(dummyDataModel);

        DummyDataModel dummyDataModel1 = new DummyDataModel();
        dummyDataModel1.setCommentMessage("Android hello test message.that did the job although i should have realised defining the CallOutAdapter");
        dummyDataModel1.setFirstName("Theo");
        dummyDataModel1.setLastName("Lind");
        dummyDataModel1.setLikeCount(3);
        dummyDataModel1.setFromSendButton(true);
        dummyDataModel1.setFormattedTime("2 min ago");
        dummyDataModels.add(dummyDataModel1);

        DummyDataModel dummyDataModel2 = new DummyDataModel();
        dummyDataModel2.setCommentMessage("HTML new message for list.that did the job although i should have realised defining the CallOutAdapter");
        dummyDataModel2.setFirstName("Nora");
        dummyDataModel2.setLastName("Lind");
        dummyDataModel2.setLikeCount(6);
        dummyDataModel2.setFromSendButton(true);
        dummyDataModel2.setFormattedTime("5 min ago");
        dummyDataModels.add(dummyDataModel2);

        DummyDataModel dummyDataModel3 = new DummyDataModel();
        dummyDataModel3.setCommentMessage("Android ,test message for check the UI of comment of activity stream.");
        dummyDataModel3.setFirstName("Nora");
        dummyDataModel3.setLastName("Lind");
        dummyDataModel3.setLikeCount(8);
        dummyDataModel3.setFromSendButton(true);
        dummyDataModel3.setFormattedTime("30 min ago");
        dummyDataModels.add(dummyDataModel3);

        DummyDataModel dummyDataModel4 = new DummyDataModel();
        dummyDataModel4.setCommentMessage("Android");
        dummyDataModel4.setFirstName("Marco paul");
        dummyDataModel4.setLastName("Fenwick");
        dummyDataModel4.setLikeCount(9);
        dummyDataModel4.setFromSendButton(false);
        dummyDataModel4.setFormattedTime("1 hour");
        dummyDataModels.add(dummyDataModel4);
        return dummyDataModels;
    }

    /**
     * Required by RequestCallback; request success and failure are ignored here.
     */
    @Override
    public void onFailure(String requestType, Object requestData) {

    }

    @Override
    public void onSuccess(String requestType, Object responseData) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK pick shows the spinner; it stays up until dismissLoading runs from the
        // receiver's 6001 result.
        if (resultCode == RESULT_OK) {
            showLoading();
            AttachmentUtil.handleAttachmentResult(requestCode, data, PostCommentActivity.this, PostCommentActivity.this);
        }
    }
    class MessageResultReceiver extends ResultReceiver {
        public MessageResultReceiver(Handler handler) {
            super(handler);
        }
        @Override
        protected void onReceiveResult(int resultCode, final Bundle bundle) {
            // Only code 6001 is handled; other codes are ignored. Errors while rebuilding the
            // strip are logged, not thrown.
            if(resultCode == 6001) {
                try {
                    dismissLoading();
                    setRecycleView();
                }catch (Exception e){
                    Log.v("error",e.toString());
                }
            }
        }
    }
    /**
     * Posts to the UI thread because callers such as the handler-less receiver may run on another
     * thread; isShown avoids setting the view visible when it is already showing.
     */
    private void showLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loading!=null && !loading.isShown()){
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void dismissLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loading may be null after onDestroy, hence the check inside the posted runnable.
                if(loading!=null){
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onCloseClick(int position) {
        // After the tapped item is removed, if more than one entry remains, entries with neither a
        // thumbnail model nor a text message are removed too; i-- re-examines the index that each
        // removal shifts into. E.g. [image, empty, empty] with position 0 removed leaves two
        // entries, and both empty ones are dropped.
        textAttachmentList.remove(position);
        if(textAttachmentList.size() > 1){
            for (int i = 0; i < textAttachmentList.size(); i++) {
                if (textAttachmentList.get(i).getChatThumbanilAddModel() == null) {
                    if (textAttachmentList.get(i).getTextmsg() == null) {
                        textAttachmentList.remove(i);
                        i--;
                    }
                }
            }
        }
        imageAttachAdapter.setAttachImageItems(textAttachmentList);
        imageAttachAdapter.notifyDataSetChanged();
        // The clip button is enabled only when the strip is empty, so one batch of attachments is
        // previewed at a time.
        if (textAttachmentList.size() == 0) {
            rvImages.setVisibility(View.GONE);
            img_attachment_send.setEnabled(true);
            img_attachment_send.setBackgroundResource(R.drawable.ic_paperclipnew);

        } else {
            img_attachment_send.setEnabled(false);
            img_attachment_send.setBackgroundResource(R.drawable.paper_clip_grey);
        }
        // Written back so that Singleton holds the same list that is on screen.
        Singleton.setTextattachment(textAttachmentList);
    }

    private void setRecycleView(){
        // Takes Singleton's list as is; each call sets a fresh adapter and a horizontal layout
        // manager on rvImages.
        textAttachmentList = Singleton.getTextattachment();
        rvImages.setVisibility(View.VISIBLE);
        imageAttachAdapter = new ImageAttachChatAdapter(this);
        imageAttachAdapter.setAttachImageItems(textAttachmentList);
        rvImages.setAdapter(imageAttachAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false);
        rvImages.setLayoutManager(linearLayoutManager);
        rvImages.smoothScrollToPosition(textAttachmentList.size());
        // Same rule as in onCloseClick: the clip button stays disabled while any attachment is
        // previewed.
        if(textAttachmentList.size() > 0){
            img_attachment_send.setEnabled(false);
            img_attachment_send.setBackgroundResource(R.drawable.paper_clip_grey);
        }else {
            img_attachment_send.setEnabled(true);
            img_attachment_send.setBackgroundResource(R.drawable.ic_paperclipnew);
        }
    }

    /**
     * Upload progress is ignored on this screen.
     */
    @Override
    public void updateProgress(String msgType, String duration, int percentage) {

    }
}
