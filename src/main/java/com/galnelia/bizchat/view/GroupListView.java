package com.galnelia.bizchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with animation: on expanding, the group's
 * rows slide down into place; on collapsing, the rows on screen fade out before the group closes.
 * The animation needs an AnimatedExpandableListAdapter; with any other adapter the group simply
 * opens and closes.
 */
public class GroupListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter animatedAdapter;

    public GroupListView(Context context) {
        super(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        animatedAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        if (animatedAdapter != null) {
            animatedAdapter.animatingGroup = groupPosition;
            animatedAdapter.animationEnd = AnimationUtils.currentAnimationTimeMillis() + ANIMATION_DURATION;
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(final int groupPosition) {
        boolean fading = false;
        for (int i = 0; animatedAdapter != null && i < getChildCount(); i++) {
            long position = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(position) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(position) == groupPosition) {
                Animation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(ANIMATION_DURATION);
                // Kept transparent until the group closes; the adapter clears it when the row is bound again.
                fadeOut.setFillAfter(true);
                getChildAt(i).startAnimation(fadeOut);
                fading = true;
            }
        }
        if (!fading) {
            return collapseGroup(groupPosition);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPosition);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    /**
     * Adapter for a GroupListView. Subclasses give their rows through getRealChildView and
     * getRealChildrenCount; rows bound while their group is opening with animation slide in.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private int animatingGroup = -1;
        private long animationEnd;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatingGroup && AnimationUtils.currentAnimationTimeMillis() < animationEnd) {
                Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                slideIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(slideIn);
            } else {
                view.clearAnimation();
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
