package com.galnelia.bizchat.swipelayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List row whose top child (the surface) can be dragged sideways to uncover a bottom view, such as
 * the trash action of a member row. The last child is the surface; the bottom view at its right
 * edge is registered with addDrag. A drag past half the bottom view's width, or a fling, opens the
 * row; anything less springs back closed.
 */
public class SwipeLayout extends FrameLayout {

    /** Edge of the row where a bottom view is uncovered. */
    public enum DragEdge { Right }

    /** PullOut moves the bottom view in together with the surface. */
    public enum ShowMode { PullOut }

    /**
     * Told about the row opening and closing. Offsets are the surface's distance from its closed
     * place, negative while the bottom view is uncovered.
     */
    public interface SwipeListener {

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Where the surface was last dragged to, so that a new layout pass keeps an opened row open.
     * Adapters clear it when they bind a recycled row, which is then laid out closed.
     */
    public final Map<View, Rect> mViewBoundCache = new HashMap<>();

    private View mBottomView;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final ViewDragHelper mDragHelper;
    private boolean mSwipeEnabled = true;
    /** Surface offset when listeners were last told, to find what changed since. */
    private int mLastOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Registers the bottom view uncovered by dragging the surface away from the right edge.
     */
    public void addDrag(DragEdge edge, View bottomView) {
        mBottomView = bottomView;
        requestLayout();
    }

    /** PullOut is the only mode. */
    public void setShowMode(ShowMode showMode) {
    }

    /**
     * A disabled row takes no drags and passes its touches on as a plain row does.
     */
    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /** No view sits at the left edge, so there is no left swipe to turn off. */
    public void setLeftSwipeEnabled(boolean enabled) {
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    /**
     * Slides the surface back to its closed place.
     */
    public void close() {
        View surface = getSurfaceView();
        if (surface != null && mDragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        Rect bounds = surface == null ? null : mViewBoundCache.get(surface);
        if (bounds != null) {
            surface.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        layoutBottomViews();
        mLastOffset = getOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getOffset() {
        View surface = getSurfaceView();
        return surface == null ? 0 : surface.getLeft() - getPaddingLeft();
    }

    /** Farthest offset to the left: minus the width of the bottom view. */
    private int getMinOffset() {
        return mBottomView == null ? 0 : -mBottomView.getMeasuredWidth();
    }

    private boolean isOpen(int offset) {
        return offset != 0 && offset == getMinOffset();
    }

    /**
     * Places the bottom view beside the surface, pulled out with it.
     */
    private void layoutBottomViews() {
        View surface = getSurfaceView();
        View view = mBottomView;
        if (view == null || view == surface || view.getParent() != this) {
            return;
        }
        int left = surface.getRight();
        view.layout(left, view.getTop(), left + view.getMeasuredWidth(), view.getTop() + view.getMeasuredHeight());
    }

    private void dispatchSwipeEvent(int offset) {
        for (SwipeListener listener : mSwipeListeners) {
            if (mLastOffset == 0 && offset != 0) {
                listener.onStartOpen(this);
            }
            if (isOpen(mLastOffset) && !isOpen(offset)) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, offset, 0);
            if (offset == 0 && mLastOffset != 0) {
                listener.onClose(this);
            }
            if (isOpen(offset) && !isOpen(mLastOffset)) {
                listener.onOpen(this);
            }
        }
        mLastOffset = offset;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() || child == mBottomView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not take the gesture over for scrolling while the row is dragged.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return -getMinOffset();
        }

        /**
         * A pulled-out bottom view drags the surface along, so every child is held to the place
         * that keeps the surface within its offsets.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int offset = getOffset();
            int wanted = Math.max(getMinOffset(), Math.min(0, offset + left - child.getLeft()));
            return child.getLeft() + wanted - offset;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View surface = getSurfaceView();
            if (changedView != surface) {
                surface.offsetLeftAndRight(dx);
            }
            layoutBottomViews();
            int offset = getOffset();
            if (offset == 0) {
                mViewBoundCache.remove(surface);
            } else {
                mViewBoundCache.put(surface, new Rect(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom()));
            }
            dispatchSwipeEvent(offset);
            invalidate();
        }

        /**
         * Opens when the surface was let go past half the bottom view or was flung left;
         * otherwise closes.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : mSwipeListeners) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            float fling = mDragHelper.getMinVelocity();
            int offset = getOffset();
            int target = 0;
            if (offset < 0 && (xvel < -fling || (xvel <= fling && offset < getMinOffset() / 2))) {
                target = getMinOffset();
            }
            View surface = getSurfaceView();
            if (mDragHelper.smoothSlideViewTo(surface, getPaddingLeft() + target, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}
