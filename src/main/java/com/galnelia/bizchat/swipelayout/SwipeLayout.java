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
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List row whose top child (the surface) can be dragged sideways to uncover a bottom view, such as
 * the trash action of a member row. The last child is the surface; bottom views are registered
 * with addDrag for the edge they sit at. A drag past half the bottom view's width, or a fling,
 * opens the row; anything less springs back closed.
 */
public class SwipeLayout extends FrameLayout {

    /** Edge of the row where a bottom view is uncovered. */
    public enum DragEdge { Left, Right }

    /**
     * PullOut moves the bottom view in together with the surface; LayDown leaves it lying still
     * under the surface.
     */
    public enum ShowMode { LayDown, PullOut }

    /**
     * Told about the row opening and closing. Offsets are the surface's distance from its closed
     * place, negative while a right-edge view is uncovered.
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

    private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final ViewDragHelper mDragHelper;
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mSwipeEnabled = true;
    private boolean mLeftSwipeEnabled = true;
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
     * Registers the bottom view uncovered by dragging the surface away from the given edge.
     */
    public void addDrag(DragEdge edge, View bottomView) {
        mDragEdges.put(edge, bottomView);
        requestLayout();
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
        requestLayout();
    }

    /**
     * A disabled row takes no drags and passes its touches on as a plain row does.
     */
    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /**
     * Whether the surface may be dragged right to uncover the view at the left edge.
     */
    public void setLeftSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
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

    /** Farthest offset to the left: minus the width of the right-edge view. */
    private int getMinOffset() {
        View view = mDragEdges.get(DragEdge.Right);
        return view == null ? 0 : -view.getMeasuredWidth();
    }

    /** Farthest offset to the right: the width of the left-edge view, when left swipes are on. */
    private int getMaxOffset() {
        View view = mDragEdges.get(DragEdge.Left);
        return view == null || !mLeftSwipeEnabled ? 0 : view.getMeasuredWidth();
    }

    private boolean isOpen(int offset) {
        return offset != 0 && (offset == getMinOffset() || offset == getMaxOffset());
    }

    /**
     * Places each bottom view: beside the surface when pulled out, at its own edge when laid down.
     */
    private void layoutBottomViews() {
        View surface = getSurfaceView();
        for (Map.Entry<DragEdge, View> entry : mDragEdges.entrySet()) {
            View view = entry.getValue();
            if (view == surface || view.getParent() != this) {
                continue;
            }
            int width = view.getMeasuredWidth();
            int left;
            if (entry.getKey() == DragEdge.Right) {
                left = mShowMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
            } else {
                left = mShowMode == ShowMode.PullOut ? surface.getLeft() - width : getPaddingLeft();
            }
            view.layout(left, view.getTop(), left + width, view.getTop() + view.getMeasuredHeight());
        }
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
            return child == getSurfaceView() || (mShowMode == ShowMode.PullOut && mDragEdges.containsValue(child));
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
            return getMaxOffset() - getMinOffset();
        }

        /**
         * A pulled-out bottom view drags the surface along, so every child is held to the place
         * that keeps the surface within its offsets.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int offset = getOffset();
            int wanted = Math.max(getMinOffset(), Math.min(getMaxOffset(), offset + left - child.getLeft()));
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
         * Opens towards the side the surface was let go on when it passed half the bottom view
         * or was flung that way; otherwise closes.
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
            } else if (offset > 0 && (xvel > fling || (xvel >= -fling && offset > getMaxOffset() / 2))) {
                target = getMaxOffset();
            }
            View surface = getSurfaceView();
            if (mDragHelper.smoothSlideViewTo(surface, getPaddingLeft() + target, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}
