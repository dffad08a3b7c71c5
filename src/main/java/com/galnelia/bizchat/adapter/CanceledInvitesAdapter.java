/*
 * Binds cancelled invitations into swipeable rows and reports resend and delete taps to the
 * fragment by row index. Each row's swipe setup and the hiding of the cancel action happen once,
 * when the row is inflated, and stay with the recycled view. The swipe listener shared by all rows
 * uses prevSwipedLayout to keep at most one row open. setData does not refresh the list, so the
 * caller must notify.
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

/**
 * List of cancelled invitations, in the rows of ManageInvitesAdapter. Swiping a row to the left
 * reveals resend and delete; a cancelled invitation has nothing left to cancel.
 */
public class CanceledInvitesAdapter extends BaseAdapter {

    private Context ctx;
    private List<InvitedEmployee> data;
    private LayoutInflater lInflater;
    private InviteCancelItemListner listener;
    /**
     * The row swiped open last; opening another closes it.
     */
    private SwipeLayout prevSwipedLayout;

    /**
     * The fragment must implement InviteCancelItemListner.
     */
    public CanceledInvitesAdapter(Fragment fragment, Context context, List<InvitedEmployee> data) {
        ctx = context;
        this.data = data;
        lInflater = LayoutInflater.from(context);
        // The cast fails at construction time if the fragment does not implement the listener.
        listener = (InviteCancelItemListner) fragment;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Configuration inside this block runs only for a newly inflated view. Recycled views keep
        // their swipe mode, drag edge and listener.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.row_manage_invites, parent, false);
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // The action panel is attached to the right edge, so it is revealed by dragging the
            // row to the left.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper));
            swipeLayout.setLeftSwipeEnabled(false);
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Reopening the row that is already recorded does not close it. Opening any
                    // other row first closes the earlier one.
                    if (prevSwipedLayout != null && layout != prevSwipedLayout) {
                        prevSwipedLayout.close();
                    }
                    prevSwipedLayout = layout;
                }

                @Override
                public void onStartOpen(SwipeLayout layout) {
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
            // Cancel is hidden only at inflation, which is enough because the view keeps that
            // state when recycled.
            convertView.findViewById(R.id.tv_CancelInvite).setVisibility(View.GONE);
        }
        InvitedEmployee invitee = data.get(position);
        // The views are looked up again on every bind, since this adapter keeps no view holder.
        TextView tvDatetime = (TextView) convertView.findViewById(R.id.tvDatetime);
        TextView tvEmail = (TextView) convertView.findViewById(R.id.tvEmail);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvResend = (TextView) convertView.findViewById(R.id.tv_ResendInvite);
        TextView tvDelete = (TextView) convertView.findViewById(R.id.tv_DeleteInvite);
        tvDatetime.setTypeface(EdApplication.HELVETICA_NEUE);
        tvEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        tvName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvResend.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDelete.setTypeface(EdApplication.HELVETICA_NEUE);

        // The last invitation string is converted by the two Utils helpers and read as a UTC date.
        // The label then shows the "last sent" text followed by the date and time in short styles.
        Date invitedDate = Utils.dateFromStringAccordingUTCTimeZone(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(invitee.getLastInvitationDate()));
        tvDatetime.setText(ctx.getString(R.string.PFManageInviteLastSent) + " "
                + com.galnelia.bizchat.utils.Utils.formatDate(ctx, invitedDate, DateStyleEnum.StyleType.SHORT) + " "
                + com.galnelia.bizchat.utils.Utils.formatTime(ctx, invitedDate, TimeStyleEnum.StyleType.SHORT));
        tvEmail.setText(invitee.getEmailID());
        tvName.setText(invitee.getFullName());
        // The listeners are rebound on each bind so that a recycled row reports its current
        // position.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the index is passed. The fragment must read it against the same list this
                // adapter shows.
                listener.onResendClicked(position);
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClicked(position);
            }
        });
        return convertView;
    }

    /**
     * Implemented by the fragment passed to the constructor; receives the row index of each
     * action.
     */
    public interface InviteCancelItemListner {
        void onResendClicked(int selectedPosition);

        void onDeleteClicked(int selectedPosition);
    }
}
