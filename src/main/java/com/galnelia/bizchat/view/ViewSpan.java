package com.galnelia.bizchat.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

/**
 * Span that draws a view in place of its text, as token fields show each chosen person as a chip.
 * The view is measured no wider than maxWidth (unbounded when that is not positive), centred on
 * the line, and the line is made tall enough to hold it.
 */
public class ViewSpan extends ReplacementSpan {

    public View view;
    private final int maxWidth;

    public ViewSpan(View view, int maxWidth) {
        this.view = view;
        this.maxWidth = maxWidth;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void prepView() {
        int widthSpec = maxWidth > 0 ? View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        prepView();
        if (fm != null) {
            int need = view.getMeasuredHeight() - (fm.descent - fm.ascent);
            if (need > 0) {
                // Grow the line evenly above and below the text.
                fm.ascent -= need / 2;
                fm.top -= need / 2;
                fm.descent += need - need / 2;
                fm.bottom += need - need / 2;
            }
        }
        return view.getMeasuredWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        prepView();
        canvas.save();
        canvas.translate(x, top + (bottom - top - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
