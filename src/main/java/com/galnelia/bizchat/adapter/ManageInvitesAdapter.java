/*
 * Lists pending employee invitations, showing each invitee's name, email and last-sent date and
 * time. Each row has a right-edge swipe that pulls out Resend, Cancel and Delete actions, and
 * these report the row position to the hosting fragment. prevSwipedLayout tracks the most recently
 * opened SwipeLayout, and the onOpen handler closes it when a different row opens, so only one row
 * stays pulled out. The fragment passed in must implement InviteItemListner, while the context is
 * used for inflation, strings and date formatting.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.swipelayout.SwipeLayout;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.pelnevio.employeedirectory.employee.InvitedEmployee;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;

public class ManageInvitesAdapter extends BaseAdapter {

    private Context ctx;
    private List<InvitedEmployee> data;
    private LayoutInflater lInflater;
    InviteItemListner inviteItemListner;

    public ManageInvitesAdapter(Fragment fragment, Context context, List<InvitedEmployee> data) {
        ctx = context;
        this.data = data;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Throws ClassCastException at construction unless the fragment implements
        // InviteItemListner.
        inviteItemListner = (InviteItemListner) fragment;
        // The open-row tracker starts empty, so the first row to open has nothing to close.
        prevSwipedLayout=null;
    }

    public List<InvitedEmployee> getData() {
        return data;
    }

    public void setData(List<InvitedEmployee> data) {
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // view keeps the original convertView, so later code can tell a freshly inflated row,
        // where view is null, from a recycled one after convertView is reassigned.
        View view = convertView;
        if (view == null) {
            convertView = lInflater.inflate(R.layout.row_manage_invites, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.tvDatetime = ((TextView) convertView.findViewById(R.id.tvDatetime));
        holder.tvEmail = ((TextView) convertView.findViewById(R.id.tvEmail));
        holder.tvName = ((TextView) convertView.findViewById(R.id.tvName));
        holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
        // In PullOut mode, dragging from the right edge slides bottom_wrapper in beside the row;
        // left swipes are turned off.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper));
        holder.swipeLayout.setLeftSwipeEnabled(false);
        holder.swipeLayout.mViewBoundCache.clear();
        // The swipe listener is added only to newly inflated rows, so recycled rows do not pile up
        // duplicate listeners.
        if (view == null) {
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {


            }

            @Override
            public void onOpen(SwipeLayout layout) {

                // Closes the previous row only when a different row opens, then records the new
                // one; for example, opening A and then B closes A and leaves prevSwipedLayout set
                // to B.
                if (prevSwipedLayout != null) {
                    if (layout != prevSwipedLayout) {
                        prevSwipedLayout.close();
                    }
                }
                prevSwipedLayout = layout;


            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        }

        holder.tvDatetime.setTypeface(EdApplication.HELVETICA_NEUE);
        holder.tvEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        holder.tvName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        holder.tvResend = ((TextView) convertView.findViewById(R.id.tv_ResendInvite));
        holder.tvResend.setTypeface(EdApplication.HELVETICA_NEUE);
        holder.tvCancel = ((TextView) convertView.findViewById(R.id.tv_CancelInvite));
        holder.tvCancel.setTypeface(EdApplication.HELVETICA_NEUE);
        holder.tvDelete = ((TextView) convertView.findViewById(R.id.tv_DeleteInvite));
        holder.tvDelete.setTypeface(EdApplication.HELVETICA_NEUE);


        // The fractional seconds of the last invitation date are shortened by
        // convertSevenDigitMilliSecondtoThreeDigitMilliSecond before the string is parsed in UTC.
        Date InvitedDate=Utils.dateFromStringAccordingUTCTimeZone(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(data.get(position).getLastInvitationDate()));

        // Short date and short time, joined by a space.
        String dateinvited = com.galnelia.bizchat.utils.Utils.formatDate(ctx, InvitedDate, DateStyleEnum.StyleType.SHORT)
                + " " + com.galnelia.bizchat.utils.Utils.formatTime(ctx, InvitedDate, TimeStyleEnum.StyleType.SHORT);

        // The formatted date is prefixed with the localized PFManageInviteLastSent text.
        holder.tvDatetime.setText(ctx.getString(R.string.PFManageInviteLastSent) + " " + dateinvited);
        holder.tvEmail.setText(data.get(position).getEmailID());
        holder.tvName.setText(data.get(position).getFullName());

        // listners for resend invitation
        holder.tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteItemListner.onResendClicked(position);
            }
        });
        // listners for cancel invitation
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteItemListner.onCancelClicked(position);

            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteItemListner.onDeleteClicked(position);
            }
        });


        return convertView;
    }

    public static class ViewHolder {
        private TextView tvResend, tvCancel, tvDatetime, tvEmail, tvName, tvDelete;
        SwipeLayout swipeLayout;

    }

    /**
     * Public and shared by all rows; holds the row left open, or null before any row has opened.
     */
    public SwipeLayout prevSwipedLayout;

    /**
     * The positions index the list that getData returns.
     */
    public interface InviteItemListner {
        void onResendClicked(int selectedPosition);

        void onCancelClicked(int selectedPosition);

        void onDeleteClicked(int selectedPosition);

    }
}
