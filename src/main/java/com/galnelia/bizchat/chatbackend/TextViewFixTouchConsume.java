/*
 * Handles taps on clickable spans itself: on finger down it selects the touched span's text, on
 * finger up it calls that span's onClick. A touch point is turned into a text offset by removing
 * padding, adding scroll and asking the Layout for the line and character at that spot. It returns
 * true only when a span lies under the touch, so other touches go unconsumed. The coordinates,
 * line and offset live in fields because a layout listener may fill them in after the event has
 * returned.
 */
package com.galnelia.bizchat.chatbackend;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextViewFixTouchConsume extends AppCompatTextView {

    /**
     * Alias for this view, also used inside the anonymous layout listener.
     */
    TextView widget=this;
    int line = 0;
    int off = 0;
    int x = 0;
    int y = 0;
    Layout layout;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Re-setting the text as SPANNABLE on every touch makes the later cast to Spannable hold
        // even when plain Spanned text was set.
        widget.setText(widget.getText(), TextView.BufferType.SPANNABLE);

        CharSequence text = widget.getText();
        if (text instanceof Spanned) {
            Spannable buffer = (Spannable) text;


            int action = event.getAction();

            // Only down and up are handled; move, cancel and other actions return false without
            // looking for spans.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                x = (int) event.getX();
                y = (int) event.getY();

                // Converts view coordinates to text coordinates; for example a touch at x=50 with
                // 16 pixels of left padding and no scroll gives x=34.
                x -= widget.getTotalPaddingLeft();

                try {
                    y -= widget.getTotalPaddingTop();
                } catch (Exception e) {
                    Log.e("error in mentionPress", e.toString());
                }
                x += widget.getScrollX();
                y += widget.getScrollY();

                layout = widget.getLayout();

                // With no layout yet this event returns false and clicks nothing; the listener
                // only stores line and off once a layout exists, then removes itself.
                if (layout == null) {
                    // layout not ready yet: compute the touched offset once it is
                    widget.getViewTreeObserver().addOnGlobalLayoutListener
                            (
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            layout=widget.getLayout();
                                            if (layout != null) {
                                                widget.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                line = layout.getLineForVertical(y);
                                                off = layout.getOffsetForHorizontal(line, x);
                                            }
                                        }
                                    }
                            );
                    return false;
                } else {
                    line = layout.getLineForVertical(y);
                    off = layout.getOffsetForHorizontal(line, x);
                }

                // A zero-width range finds the spans covering the touched offset; if several
                // overlap, only the first one returned is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);


                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    return true;
                }

            }
        }

        return false;
    }

}
