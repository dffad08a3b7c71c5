/*
 * Binds each comment row of a post: the author's name, the comment text and time, the like count,
 * an avatar, and a nested RecyclerView showing a PostAttachItemAdapter built from a one-element
 * list. Every getView call looks up all child views again and sets their fonts. It then attaches a
 * like handler limited to one tap per 1.5 seconds, and two reply links that set the static
 * isFromReplyClick flag before opening PostReplyActivity. Rows whose model returns true from
 * getFromSendButton hide the reply block, the view-replies link and the image list.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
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
import com.galnelia.bizchat.PostReplyActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.model.DummyDataModel;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.MyLinearLayoutManager;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;

public class PostCommentAdapter extends BaseAdapter {

    private LayoutInflater lInflater;
    List<DummyDataModel> postCommentList = null;
    /**
     * A single holder shared by all rows and overwritten on each getView call. It is valid only
     * during the current bind; the listeners do not read it.
     */
    ViewHolder viewHolder = null;
    private TextDrawable.IBuilder mDrawableBuilder;
    private TextDrawable.IConfigBuilder mConfigBuilder;
    private Context ctx;
    private Typeface indexTypeFace = null;
    /**
     * Shared by every row, so a like tap on any row blocks like taps on all rows for the next 1500
     * ms.
     */
    private long mLastClickTimelike = 0;
    /**
     * Static and never reset by this class: true after a tap on the reply link, false after a tap
     * on view replies. It keeps that value after the activity opens.
     */
    public static boolean isFromReplyClick = false;
    public PostCommentAdapter(Context context, List<DummyDataModel>
            postCommentList, Typeface deviceTypeFace) {
        this.ctx = context;
        this.indexTypeFace = deviceTypeFace;
        this.postCommentList = postCommentList;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
       public TextView firstName, lastName,postComment,commentTime,commentCount,commentReply;
       public ImageView imgLike;
       public BezelImageView mCurrentProfileView,mCurrentProfileViewSection;
        public TextView tvViewReplies,likeCountReply,firstNameReply,postCommentReply,commentTimeReply,lastNameReply;
        private RecyclerView rvImages;
        private RelativeLayout id_relativeLayout2;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged.
     */
    public void setData(List<DummyDataModel> files) {

        postCommentList = files;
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
    public View getView(int position, View view, ViewGroup parent) {

        // Both builders are created again on every bind; the config builder uses the typeface
        // passed to the constructor.
        mConfigBuilder = TextDrawable.builder().beginConfig();
        mConfigBuilder.useFont(indexTypeFace);
        mDrawableBuilder = TextDrawable.builder()
                .round();
        // The holder is reused as the view's tag, but the child views below are looked up and
        // restyled on every call, recycled or not.
        if (view == null) {
            view = lInflater.inflate(R.layout.row_item_post_comment, parent,
                    false);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mCurrentProfileView = view.findViewById(R.id.profile_image_view);
        viewHolder.firstName = view.findViewById(R.id.first_name);
        viewHolder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.lastName = view.findViewById(R.id.last_name);
        viewHolder.lastName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.postComment = view.findViewById(R.id.post_comment);
        viewHolder.postComment.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.commentTime = view.findViewById(R.id.commentTime);
        viewHolder.commentTime.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.commentCount = view.findViewById(R.id.commentCount);
        viewHolder.commentCount.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.commentReply = view.findViewById(R.id.commentReply);
        viewHolder.commentReply.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.tvViewReplies = view.findViewById(R.id.tvViewReplies);
        viewHolder.tvViewReplies.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.imgLike = view.findViewById(R.id.imgCommentLike);

        viewHolder.mCurrentProfileViewSection = view.findViewById(R.id.profile_image_view_section);
        viewHolder.firstNameReply = view.findViewById(R.id.first_name_reply);
        viewHolder.firstNameReply.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.lastNameReply = view.findViewById(R.id.last_name_reply);
        viewHolder.lastNameReply.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        viewHolder.postCommentReply = view.findViewById(R.id.post_comment_reply);
        viewHolder.postCommentReply.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.commentTimeReply = view.findViewById(R.id.commentTimeReply);
        viewHolder.commentTimeReply.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.likeCountReply = view.findViewById(R.id.LikeCountReply);
        viewHolder.likeCountReply.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.id_relativeLayout2 = view.findViewById(R.id.id_relativeLayout2);
        
        final DummyDataModel model = postCommentList.get(position);


        // Uses elapsedRealtime, which changes of the wall clock do not affect. For example, with
        // the last tap at 10000 ms, a tap at 11000 gives 1000 < 1500 and is ignored. A tap at
        // 11600 is accepted and becomes the new mark. An accepted tap only records the time.
        viewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTimelike < 1500) {
                    return;
                }

                mLastClickTimelike = SystemClock.elapsedRealtime();
            }
        });

        viewHolder.rvImages = view.findViewById(R.id.rvPostCommentImages);
        viewHolder.rvImages.setHasFixedSize(true);

        if (viewHolder.rvImages == null) {
            viewHolder.rvImages.setVisibility(View.GONE);
        } else {
            viewHolder.rvImages.setVisibility(View.VISIBLE);
            // The nested adapter gets a one-element list, so the nested list gets a single item.
            List<Integer> image2 = new ArrayList<>();
            image2.add(1);

            PostAttachItemAdapter pagerAdapter = new PostAttachItemAdapter(image2,ctx,EdApplication.HELVETICA_NEUE);
            viewHolder.rvImages.setAdapter(pagerAdapter);

            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(ctx,
                    3, MyLinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setOrientation(MyLinearLayoutManager.VERTICAL);
            linearLayoutManager.scrollToPosition(0);
            viewHolder.rvImages.setHasFixedSize(true);
            viewHolder.rvImages.setLayoutManager(linearLayoutManager);

            viewHolder.firstName.setText(model.getFirstName());
            viewHolder.lastName.setText(model.getLastName());
            // A like count of zero shows an empty label instead of "0".
            if(model.getLikeCount()==0)
                viewHolder.commentCount.setText("");
            else
                viewHolder.commentCount.setText(String.valueOf(model.getLikeCount()));
            viewHolder.postComment.setText(model.getCommentMessage());
            viewHolder.commentTime.setText(model.getFormattedTime());

            // Returning false lets the RecyclerView still handle the touch for scrolling; the
            // keyboard is hidden on each touch event.
            viewHolder.rvImages.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Utils.hideSoftKeyboardWithoutReq(ctx, v);
                    return false;
                }
            });

            viewHolder.tvViewReplies.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    isFromReplyClick=false;
                    Intent intent = new Intent(ctx, PostReplyActivity.class);
                    ctx.startActivity(intent);
                }
            });
            // Both reply links open the same activity with no extras; only the static flag tells
            // the two taps apart.
            viewHolder.commentReply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    isFromReplyClick=true;
                    Intent intent = new Intent(ctx, PostReplyActivity.class);
                    ctx.startActivity(intent);
                }
            });

        }

        // The avatar is built from the author's first and last name, with fixed id and image
        // arguments.
        Utils.setThumbnailOfEntity(ctx, model.getFirstName(), model.getLastName(),
                com.pelnevio.platform.utils.Utils.emptyUUIDString(), "", viewHolder.mCurrentProfileView, "AllEmployee");

        // Visibility is set in both branches because a recycled row keeps whatever visibility its
        // previous item left.
        if(model.getFromSendButton()){
            viewHolder.id_relativeLayout2.setVisibility(View.GONE);
            viewHolder.tvViewReplies.setVisibility(View.GONE);
            viewHolder.rvImages.setVisibility(View.GONE);
        }
        else{

            viewHolder.id_relativeLayout2.setVisibility(View.VISIBLE);
            viewHolder.tvViewReplies.setVisibility(View.VISIBLE);
            viewHolder.rvImages.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
