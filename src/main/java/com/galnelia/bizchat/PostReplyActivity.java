/*
 * Shows a reply thread for a post, filled with five fixed sample entries, and lets the user append
 * a reply that exists only in the in-memory list. onCreate binds the views, fills dummyDataModels,
 * attaches the adapter and scrolls to the last entry. Pressing send builds a model from the typed
 * text and the session user's name, appends it, attaches a new adapter and scrolls down again.
 */
package com.galnelia.bizchat;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.PostCommentAdapter;
import com.galnelia.bizchat.adapter.PostReplyAdapter;
import com.galnelia.bizchat.mention.MentionRecipientCompletionView;
import com.galnelia.bizchat.model.DummyDataModel;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.helper.EwpSession;

import java.util.ArrayList;
import java.util.List;

public class PostReplyActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView mlistView;
    /**
     * Static, so it points at the progress view of the most recently created instance,
     * until that instance is destroyed.
     */
    public static ProgressWheel loading;
    /**
     * The text fields are bound in initViews, and textPostComment holds a
     * MentionRecipientCompletionView through a TextView-typed field.
     */
    TextView textPostComment, tvNoDataMsg, sendTextButton;
    ImageButton img_attachment_send;
    PostReplyAdapter postReplyAdapter = null;
    List<String> commentList;
    ArrayList<DummyDataModel> dummyDataModels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comment_activity);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PostReplies)));

        // initViews must run first because the later steps use mlistView and textPostComment;
        // setCommentModel fills the list before the adapter reads it, and scrolltoBottom needs the
        // adapter attached.
        initViews();
        setCommentModel();
        setAdapterAndEmptyView();
        scrolltoBottom();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only while it still points at this instance's view, so a newer
        // instance's view is not dropped.
        if (loading != null && loading == findViewById(R.id.loading)) {
            loading = null;
        }
        super.onDestroy();
    }

    public void initViews() {
        mlistView = (ListView) findViewById(R.id.lvPostComment);
        // Overwrites the static field that onDestroy clears.
        loading = (ProgressWheel) findViewById(R.id.loading);

        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);

        sendTextButton = (TextView) findViewById(R.id.btnSendText);
        sendTextButton.setTypeface(EdApplication.HELVETICA_NEUE);
        sendTextButton.setOnClickListener(this);

        textPostComment = (MentionRecipientCompletionView) findViewById(R.id.edit_comment_post_message);
        textPostComment.setTypeface(EdApplication.HELVETICA_NEUE);
        textPostComment.setHint(getResources().getString(R.string.PostAddReplyComment));

        // A static flag on PostCommentAdapter decides whether the reply box takes focus at start.
        if (PostCommentAdapter.isFromReplyClick)
            textPostComment.requestFocus();
        else
            textPostComment.clearFocus();

        img_attachment_send = (ImageButton) findViewById(R.id.img_attachment_send);
    }

    /**
     * Always shows the list and hides the empty message, whatever the number of entries.
     */
    private void setAdapterAndEmptyView() {
        tvNoDataMsg.setVisibility(View.GONE);
        mlistView.setVisibility(View.VISIBLE);

        if (postReplyAdapter == null) {
            postReplyAdapter = new PostReplyAdapter(this, dummyDataModels, EdApplication.HELVETICA_NEUE);
            mlistView.setAdapter(postReplyAdapter);
        } else {
            // setData and notifyDataSetChanged apply only when an adapter already exists; onCreate
            // reaches this method when none has been made yet.
            postReplyAdapter.setData(dummyDataModels);
            postReplyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // After handling Up through onBackPressed, the result of the superclass is still returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendText:
                // Blank or whitespace-only input is ignored and nothing is added.
                if (!TextUtils.isEmpty(textPostComment.getText().toString().trim())) {
                    DummyDataModel model = new DummyDataModel();

                    String userName = EwpSession.getSharedInstance().getUserName();
                    // Splits the user name on runs of whitespace: the first token becomes the
                    // first name and the second the last name, so "A B C" gives "A" and "B" with
                    // "C" dropped, and a one-word name gives an empty last name.
                    String[] name = userName.split("\\s+");

                    model.setCommentMessage(textPostComment.getText().toString().trim());
                    model.setFirstName(name[0]);
                    model.setLastName(name.length > 1 ? name[1] : "");
                    model.setLikeCount(0);
                    model.setFormattedTime("Just now");
                    model.setFromSendButton(true);

                    dummyDataModels.add(model);

                    // Each send attaches a new adapter over the same list instead of calling
                    // setData on the old one.
                    postReplyAdapter = new PostReplyAdapter(PostReplyActivity.this, dummyDataModels, EdApplication.HELVETICA_NEUE);
                    mlistView.setAdapter(postReplyAdapter);
                    textPostComment.setText("");

                    scrolltoBottom();
                }
                break;
        }
    }

    public void scrolltoBottom() {
        // Selects the last index, for example 4 with the five sample entries, and then moves focus
        // to the reply box.
        mlistView.setSelection(dummyDataModels.size() - 1);
        textPostComment.requestFocus();
    }

    /**
     * Appends five fixed entries to dummyDataModels and returns that same list, so each extra call
     * would add five more duplicates.
     */
    public ArrayList<DummyDataModel> setCommentModel() {
        DummyDataModel model = new DummyDataModel();
        model.setCommentMessage("Hello android ..!!! Android");
        model.setFirstName("Nora");
        model.setLastName("Linden");
        model.setLikeCount(4);
        model.setFromSendButton(false);
        model.setFormattedTime("1 min ago");
        dummyDataModels.add(model);

        DummyDataModel model1 = new DummyDataModel();
        model1.setCommentMessage("Android hello test message.that did the job although i should have realised defining the CallOutAdapter");
        model1.setFirstName("Owen");
        model1.setLastName("Linden");
        model1.setLikeCount(3);
        model1.setFromSendButton(true);
        model1.setFormattedTime("2 min ago");
        dummyDataModels.add(model1);

        DummyDataModel model2 = new DummyDataModel();
        model2.setCommentMessage("HTML new message for list.that did the job although i should have realised defining the CallOutAdapter");
        model2.setFirstName("Nora");
        model2.setLastName("Linden");
        model2.setLikeCount(6);
        model2.setFromSendButton(true);
        model2.setFormattedTime("5 min ago");
        dummyDataModels.add(model2);

        DummyDataModel model3 = new DummyDataModel();
        model3.setCommentMessage("Android ,test message for check the UI of comment of activity stream.");
        model3.setFirstName("Nora");
        model3.setLastName("Linden");
        model3.setLikeCount(8);
        model3.setFromSendButton(true);
        model3.setFormattedTime("30 min ago");
        dummyDataModels.add(model3);

        DummyDataModel model4 = new DummyDataModel();
        model4.setCommentMessage("Android");
        model4.setFirstName("Peter james");
        model4.setLastName("Holt");
        model4.setLikeCount(9);
        model4.setFromSendButton(false);
        model4.setFormattedTime("1 hour");
        dummyDataModels.add(model4);
        return dummyDataModels;
    }
}
