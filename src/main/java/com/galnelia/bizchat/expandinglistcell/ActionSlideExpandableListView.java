package com.galnelia.bizchat.expandinglistcell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.ExpandAnimation;

/**
 * List whose rows open a bar of actions under them. Tapping a row's R.id.expandable_toggle_button
 * slides its R.id.expandable area open and closes the row opened before; tapping it again closes
 * it. Taps on the action views named in setItemActionListener go to the listener with the row
 * and its position.
 */
public class ActionSlideExpandableListView extends ListView {

    private static final int ANIMATION_DURATION = 300;

    private OnActionClickListener actionListener;
    private int[] actionIds = new int[0];
    private int openPosition = -1;
    private View openArea;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param listener  told about taps on the action views
     * @param actionIds ids of the action views inside a row
     */
    public void setItemActionListener(OnActionClickListener listener, int... actionIds) {
        this.actionListener = listener;
        this.actionIds = actionIds;
    }

    /**
     * Rows are bound through the given adapter and then wired for opening and for their actions.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        openArea = null;
        super.setAdapter(new HeaderViewListAdapter(null, null, adapter) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                bindRow(row, position);
                return row;
            }
        });
    }

    private void bindRow(final View row, final int position) {
        final View area = row.findViewById(R.id.expandable);
        View toggle = row.findViewById(R.id.expandable_toggle_button);
        if (area != null && toggle != null) {
            showOpen(area, position == openPosition);
            if (position == openPosition) {
                openArea = area;
            }
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleRow(area, position);
                }
            });
        }
        for (int id : actionIds) {
            View action = row.findViewById(id);
            if (action != null) {
                action.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onClick(row, v, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the area open or closed at once: a closed area is gone and pulled up by its height,
     * which is the state ExpandAnimation opens from.
     */
    private void showOpen(View area, boolean open) {
        area.clearAnimation();
        if (area.getLayoutParams() instanceof MarginLayoutParams) {
            area.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            ((MarginLayoutParams) area.getLayoutParams()).bottomMargin = open ? 0 : -area.getMeasuredHeight();
        }
        area.setVisibility(open ? VISIBLE : GONE);
    }

    private void toggleRow(View area, int position) {
        if (openArea != null && openArea != area && openArea.getVisibility() == VISIBLE) {
            openArea.startAnimation(new ExpandAnimation(openArea, ANIMATION_DURATION));
        }
        area.startAnimation(new ExpandAnimation(area, ANIMATION_DURATION));
        openPosition = position == openPosition ? -1 : position;
        openArea = openPosition == -1 ? null : area;
    }

    /**
     * Told about taps on a row's action views.
     */
    public interface OnActionClickListener {

        /**
         * @param itemView    the row
         * @param clickedView the action view tapped
         * @param position    the row's position in the list
         */
        void onClick(View itemView, View clickedView, int position);
    }
}
