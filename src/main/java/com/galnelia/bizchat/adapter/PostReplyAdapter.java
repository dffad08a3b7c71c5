/*
 * Lists comments on a post as rows built from DummyDataModel items, showing first and last name,
 * comment text, time, like count and an avatar, with the reply views always hidden. Each row also
 * holds a nested RecyclerView backed by a PostAttachItemAdapter with one item, which is hidden
 * when the model is flagged as coming from the send button. Row views are looked up and the nested
 * list is rebuilt on every bind, and like taps are only debounced.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.model.DummyDataModel;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.MyLinearLayoutManager;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;

public class PostReplyAdapter extends  BaseAdapter
{
private Context ctx;
    private LayoutInflater lInflater;

    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * Held by reference; getCount and getView read it directly, so it must not be null.
     */
    List<DummyDataModel> postCommentList = null;
    ViewHolder viewHolder = null;
    private Typeface indexTypeFace = null;
    private  TextDrawable.IConfigBuilder mConfigBuilder;
    /**
     * One timestamp for the whole adapter, so a like tap on any row blocks taps on every row for
     * the debounce window.
     */
    private long mLastClickTimelike = 0;

    public PostReplyAdapter(Context context, List<DummyDataModel> chatMsgList, Typeface typeFace){
        this.ctx = context;
        this.indexTypeFace=typeFace;
        this.postCommentList = chatMsgList;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged.
     */
    public void setData(List<DummyDataModel> chatMsgList) {
        this.postCommentList = chatMsgList;
    }

    @Override
    public int getCount() {
        return postCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return postCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The text drawable builders are created again on each bind, using the typeface passed to
        // the constructor.
        mConfigBuilder = TextDrawable.builder().beginConfig();
        mConfigBuilder.useFont(indexTypeFace);
        mDrawableBuilder = TextDrawable.builder().round();

        // The holder only rides along in the tag; its fields are looked up again below on every
        // bind, whether the row is new or recycled.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.row_item_post_comment, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);

        viewHolder.firstName = (TextView) convertView.findViewById(R.id.first_name);
        viewHolder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        viewHolder.lastName = (TextView) convertView.findViewById(R.id.last_name);
        viewHolder.lastName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        viewHolder.postComment = (TextView) convertView.findViewById(R.id.post_comment);
        viewHolder.postComment.setTypeface(EdApplication.HELVETICA_NEUE);

        viewHolder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
        viewHolder.commentTime.setTypeface(EdApplication.HELVETICA_NEUE);

        viewHolder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
        viewHolder.commentCount.setTypeface(EdApplication.HELVETICA_NEUE);

        viewHolder.commentReply = (TextView) convertView.findViewById(R.id.commentReply);
        viewHolder.commentReply.setTypeface(EdApplication.HELVETICA_NEUE);
        // The reply text, the view-replies link and the reply layout are hidden on every bind, so
        // recycled rows never show them.
        viewHolder.commentReply.setVisibility(View.GONE);

        viewHolder.tvViewReplies = (TextView) convertView.findViewById(R.id.tvViewReplies);
        viewHolder.tvViewReplies.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.tvViewReplies.setVisibility(View.GONE);

        viewHolder.rlReplyLayout = (RelativeLayout) convertView.findViewById(R.id.id_relativeLayout2);
        viewHolder.rlReplyLayout.setVisibility(View.GONE);

        viewHolder.imgLike = (ImageView) convertView.findViewById(R.id.imgCommentLike);
        viewHolder.imgLike.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores taps within 1.5 s of the previous one
                if (SystemClock.elapsedRealtime() - mLastClickTimelike < 1500) {

                    return;

                }

                // Records the accepted tap. For example, taps at 0, 1000 and 1600 ms: the first is
                // accepted, the second is ignored because 1000 is under 1500, and the third is
                // accepted because 1600 minus 0 is at least 1500.
                mLastClickTimelike = SystemClock.elapsedRealtime();

            }
        });
        viewHolder.rvImages = (RecyclerView) convertView.findViewById(R.id.rvPostCommentImages);
        viewHolder.rvImages.setHasFixedSize(true);

        if(viewHolder.rvImages == null) {
            viewHolder.rvImages.setVisibility(View.GONE);
        }else{
            viewHolder.rvImages.setVisibility(View.VISIBLE);

            // The single element makes the nested adapter hold exactly one item.
            List<Integer> list2 = new ArrayList<>();
            list2.add(1);

            // A new adapter and layout manager are attached each time a row is bound.
            PostAttachItemAdapter postAttachDocAdapter = new PostAttachItemAdapter(list2, ctx, EdApplication.HELVETICA_NEUE);
            viewHolder.rvImages.setAdapter(postAttachDocAdapter);

            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(ctx, 3, 1, false);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.scrollToPosition(0);
            viewHolder.rvImages.setHasFixedSize(true);
            viewHolder.rvImages.setLayoutManager(linearLayoutManager);

            // Touching the nested list hides the soft keyboard. Returning false leaves the touch
            // to the RecyclerView for scrolling and clicks.
            viewHolder.rvImages.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    Utils.hideSoftKeyboardWithoutReq(ctx, v);
                    return false;
                }
            });
        }

        DummyDataModel m = postCommentList.get(position);

        viewHolder.firstName.setText(m.getFirstName());
        viewHolder.lastName.setText(m.getLastName());
            // A zero like count shows empty text instead of "0".
            if(m.getLikeCount() == 0) {
                viewHolder.commentCount.setText("");
            }else{
                viewHolder.commentCount.setText(String.valueOf(m.getLikeCount()));
            }

        viewHolder.postComment.setText(m.getCommentMessage());
        viewHolder.commentTime.setText(m.getFormattedTime());
        // This flag overrides the visibility set above: items from the send button hide the nested
        // image list.
        if(m.getFromSendButton()){
            viewHolder.rvImages.setVisibility(View.GONE);
        }else{
            viewHolder.rvImages.setVisibility(View.VISIBLE);
        }

        // The avatar is built from the names alone, with an empty UUID string and an empty string
        // for the other arguments.
        Utils.setThumbnailOfEntity(ctx, m.getFirstName(),  m.getLastName(),
                    com.pelnevio.platform.utils.Utils.emptyUUIDString(),
                    "", viewHolder.mCurrentProfileView, "AllEmployee");

        return convertView;
    }

    public static class ViewHolder {

        public BezelImageView mCurrentProfileView;
        public TextView firstName;
        public TextView lastName;
        public TextView commentTime;
        public TextView postComment;
        public TextView commentCount;
        public TextView commentReply;
        public TextView tvViewReplies;
        public RelativeLayout rlReplyLayout;
        public ImageView imgLike;
        private RecyclerView rvImages;

    }
}
