/*
 * Lists the people who liked a post, showing their two name fields and a profile thumbnail in each
 * row. Tapping the picture frame opens ProfileActivity for that entity. getView reuses an inflated
 * row together with the ViewHolder stored in its tag, then rebinds the text, thumbnail and click
 * listener for the current position.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.BaseModel;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.List;

public class LikePostAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater layoutInflater;
    private List<BaseModel> dataOfLikePost;
    /**
     * viewHolder and modelLike are overwritten on every getView call, so they only ever hold the
     * row bound last.
     */
    ViewHolder viewHolder;
    BaseModel modelLike;

    public LikePostAdapter(Context context, List<BaseModel> data) {
        ctx = context;
        layoutInflater = LayoutInflater.from(ctx);
        dataOfLikePost = data;
    }

    public void setData(List<BaseModel> dataOfLikePost) {
        this.dataOfLikePost = dataOfLikePost;
    }

    @Override
    public int getCount() {
        return dataOfLikePost.size();
    }

    @Override
    public Object getItem(int position) {
        return dataOfLikePost.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is used only when a row is inflated; for a recycled view it is replaced by
        // the one stored in the tag.
        viewHolder = new ViewHolder();
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.activity_likeitem_adapter, parent, false);
            // get views
            viewHolder.tvFirstName = (TextView) view.findViewById(R.id.first_name);
            viewHolder.tvFirstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            viewHolder.tvLastName = (TextView) view.findViewById(R.id.last_name);
            viewHolder.tvLastName.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.mCurrentProfileView = (BezelImageView) view.findViewById(R.id.profile_image_view);
            viewHolder.imageFrameLayout = (FrameLayout) view.findViewById(R.id.id_image_frame_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        modelLike = dataOfLikePost.get(position);
        viewHolder.tvFirstName.setText(modelLike.getName());
        viewHolder.tvLastName.setText(modelLike.getName2());
        // toString is called on the thumbnail id and the entity id, so both must be non-null.
        Utils.setThumbnailOfEntity(ctx, modelLike.getName(), modelLike.getName2(), modelLike.getThumbnailId().toString(), modelLike.getFileName(), viewHolder.mCurrentProfileView, "AllEmployee");
        // The entity id rides on the frame's tag so the listener reads it from the clicked view at
        // tap time, rather than from modelLike, which changes with every bind.
        viewHolder.imageFrameLayout.setTag(modelLike.getEntityId().toString());
        viewHolder.imageFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentForProfile = new Intent(ctx, ProfileActivity.class);
                // With CLEAR_TOP, an existing ProfileActivity in the task is brought forward and
                // the activities above it are finished.
                intentForProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentForProfile.putExtra("type", "refreshAllEmployees");
                // The extras carry a fixed "type" marker and the entity id string under
                // "employeeData".
                intentForProfile.putExtra("employeeData", v.getTag().toString());
                ctx.startActivity(intentForProfile); // for showing profile.
            }
        });
        return view;
    }

    public static class ViewHolder {
        public FrameLayout imageFrameLayout;
        public BezelImageView mCurrentProfileView;
        public TextView tvFirstName, tvLastName;
    }
}
