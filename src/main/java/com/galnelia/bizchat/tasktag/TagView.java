/*
 * Builds one chip per Tag and lays the chips out in wrapping rows. Each chip is a rounded
 * LinearLayout with white text and, for a deletable tag, a separate "×" TextView. Chips are the
 * view's children in the order they were added, and every listener gets the chip's child index at
 * the moment of the tap. Measuring and layout share the flow pass: onMeasure measures each chip
 * and runs flow without placing to get the height and widestRow, and onLayout runs it again to
 * place the chips at the width actually given.
 */
package com.galnelia.bizchat.tasktag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The tags of a task as coloured chips, placed left to right and wrapped onto a new row when the
 * next chip no longer fits. A deletable chip ends in a "×" mark. Listeners get the chip's Tag and
 * its position among the chips.
 */
public class TagView extends ViewGroup {

    /**
     * Used three ways: as the gap between chips, as the gap between rows, and as chip padding
     * (twice this value at the sides). The value is 6dp in pixels; at density 2 it is 12px.
     */
    private final int spacing;
    private OnTagClickListener tagClickListener;
    private OnTagLongClickListener tagLongClickListener;
    private OnTagDeleteListener tagDeleteListener;
    /** Width of the widest row found by the last flow pass. */
    private int widestRow;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast truncates, so at density 1.5 the 9.0 stays 9, and at density 1.75 the 10.5
        // becomes 10.
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        this.tagLongClickListener = listener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        this.tagDeleteListener = listener;
    }

    /**
     * Adds a chip for each tag after the chips already shown.
     */
    public void addTags(List<Tag> tags) {
        // Chips already shown are kept, so calling this twice with the same list shows each tag
        // twice.
        for (Tag tag : tags) {
            addView(createChip(tag));
        }
    }

    /**
     * Removes the chip at the given position.
     */
    public void remove(int position) {
        // Removing a chip shifts every later chip down one index, so later taps on those chips
        // report positions one lower.
        removeViewAt(position);
    }

    private View createChip(final Tag tag) {
        final LinearLayout chip = new LinearLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        background.setCornerRadius(tag.radius);
        chip.setBackground(background);
        // Padding is 2×spacing left and right and spacing top and bottom; at density 2 that is
        // 24px and 12px.
        chip.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        chip.addView(createText(tag.text));
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    // The index is looked up when the tap happens rather than when the chip is
                    // made, so it stays right after earlier chips are removed.
                    tagClickListener.onTagClick(tag, indexOfChild(chip));
                }
            }
        });
        chip.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tagLongClickListener != null) {
                    tagLongClickListener.onTagLongClick(tag, indexOfChild(chip));
                }
                // The long press is consumed only when a long-click listener is set; without one,
                // Android handles it as an unhandled long click.
                return tagLongClickListener != null;
            }
        });
        if (tag.isDeletable) {
            // The mark has its own click listener, so a tap on it reports a delete and does not
            // also report a chip click.
            TextView delete = createText("\u00d7");
            delete.setPadding(spacing, 0, 0, 0);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagDeleteListener != null) {
                        tagDeleteListener.onTagDeleted(TagView.this, tag, indexOfChild(chip));
                    }
                }
            });
            chip.addView(delete);
        }
        return chip;
    }

    private TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each chip is measured against the parent's own specs, so a chip never reports a
            // width larger than the space TagView was offered.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        // An unspecified width gives an unbounded row, so every chip stays on one line. Otherwise
        // the rows may use the offered width minus the horizontal padding.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = flow(available, false);
        // resolveSize keeps the content size under AT_MOST unless it is larger than the limit, and
        // takes the given size under EXACTLY.
        setMeasuredDimension(resolveSize(widestRow + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The real width may differ from the one used in onMeasure, so the rows are worked out
        // again here before the chips are placed.
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the chips in rows no wider than available, placing them when asked.
     *
     * @return the height of all rows
     */
    private int flow(int available, boolean place) {
        // Walkthrough with available 100, spacing 10 and chip widths 40, 40, 30. The first chip
        // goes at x 0, and x becomes 50. The second fits at 50 because 90 ≤ 100, so widestRow is
        // 90 and x becomes 100. The third would end at 130, so it wraps to x 0, with y set to the
        // first row's height plus 10.
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        widestRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            // The x > 0 test puts a chip that is wider than available alone on its own row instead
            // of leaving an empty row before it.
            if (x > 0 && x + width > available) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (place) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + width, getPaddingTop() + y + child.getMeasuredHeight());
            }
            // widestRow is taken before the trailing spacing is added, so no row width includes a
            // gap after its last chip.
            widestRow = Math.max(widestRow, x + width);
            x += width + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Only the last row's height is added, with no spacing after it. With no chips the height
        // is 0.
        return y + rowHeight;
    }

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    public interface OnTagLongClickListener {
        void onTagLongClick(Tag tag, int position);
    }

    public interface OnTagDeleteListener {
        void onTagDeleted(TagView view, Tag tag, int position);
    }
}
