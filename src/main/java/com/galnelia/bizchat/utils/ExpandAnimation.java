package com.galnelia.bizchat.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Helper class for performing the expand/collapse animation of a view. <br/>
 * Params for constructor are view to animate and animation duration.
 * The direction is chosen from the view's current bottom margin: a zero margin collapses the view,
 * any other margin expands it back to zero.
 */
public class ExpandAnimation extends Animation {
    private View mAnimatedView;

    /**
     * Bottom margins at the start and end of the animation. The interpolation moves between these
     * two values.
     */
    private int mMarginStart, mMarginEnd;
    private RelativeLayout.LayoutParams viewLayoutParams;
    private LinearLayout.LayoutParams mViewLayoutParams;
    private boolean mIsVisibleAfter = false;
    private boolean mWasEndedAlready = false;

    /**
     * Initialize the animation
     *
     * @param view          The layout we want to animate
     * @param animationTime The duration of the animation, in ms
     */
    public ExpandAnimation(View view, int animationTime) {
        this.setDuration(animationTime);
        mAnimatedView = view;
        // read the starting bottom margin from the view's layout params
        if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            mViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

            mMarginStart = mViewLayoutParams.bottomMargin;
            viewLayoutParams = null;

        } else if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            viewLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            mMarginStart = viewLayoutParams.bottomMargin;
            mViewLayoutParams = null;
        }

        // decide to show or hide the view
        if (view != null) {
            // Read before the view is forced visible. True means the view was showing, so it is
            // being collapsed and is set to GONE at the end.
            mIsVisibleAfter = view.getVisibility() == View.VISIBLE;
            // A zero start margin collapses the view by pulling it up by its height. For example,
            // height 120 animates from 0 to -120; any other start margin animates back to 0.
            mMarginEnd = (mMarginStart == 0 ? (0 - view.getHeight()) : 0);
            // The view must be visible while the margin changes, otherwise expanding would not be
            // seen.
            view.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Example of an intermediate frame: start -120, end 0 and time 0.5 give a margin of -60.
        if (interpolatedTime < 1.0f) {
            if (mViewLayoutParams != null) {
                mViewLayoutParams.bottomMargin = mMarginStart
                        + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            } else if (viewLayoutParams != null) {
                viewLayoutParams.bottomMargin = mMarginStart
                        + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            }

            mAnimatedView.requestLayout();
        } else if (!mWasEndedAlready) {
            if (mViewLayoutParams != null) {
                mViewLayoutParams.bottomMargin = mMarginEnd;
            } else if (viewLayoutParams != null) {
                viewLayoutParams.bottomMargin = mMarginEnd;
            }

            mAnimatedView.requestLayout();

            if (mIsVisibleAfter) {
                mAnimatedView.setVisibility(View.GONE);
            }

            mWasEndedAlready = true;
        }
    }
}
