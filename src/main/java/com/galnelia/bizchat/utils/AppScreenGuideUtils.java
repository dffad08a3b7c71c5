/*
 * Shows one step of the tour as a full-screen translucent Dialog whose only content is a
 * PromptView. showPrompt looks the target up by id in the activity; showRectanglePrompt receives
 * the view itself. Both go through show. PromptView finds the target's position at draw time,
 * relative to its own. It then paints the dim colour, the focal shape, and the target itself on
 * top, and lays the text out centred near the target. Closing and advancing are chained: a finger
 * lift dismisses the dialog, and the dismiss listener sends message 0 carrying nextTag. Any other
 * dismissal of the dialog therefore advances the tour the same way.
 */
package com.galnelia.bizchat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galnelia.bizchat.EdApplication;

/**
 * The guided tour: a dimmed screen with one control lit and a line of text about it. A tap
 * anywhere closes the prompt and sends its next-step tag to the handler, which shows the next
 * prompt or moves on.
 */
public class AppScreenGuideUtils {

    /**
     * Lights the view with the given id, such as a menu item, in a circle.
     */
    public static void showPrompt(Context context, int targetViewId, String title, String text, String nextTag,
                                  Handler handler, int backgroundColor, int focalColor) {
        // If the id is not found in the activity, the target is null and the prompt shows only the
        // dim screen with the text centred.
        View target = context instanceof Activity ? ((Activity) context).findViewById(targetViewId) : null;
        show(context, target, false, title, text, nextTag, handler, backgroundColor, focalColor);
    }

    /**
     * Lights a whole view, such as a row or a search field, in a rectangle.
     */
    public static void showRectanglePrompt(Context context, View target, String title, String text, String nextTag,
                                           Handler handler, int backgroundColor, int focalColor) {
        show(context, target, true, title, text, nextTag, handler, backgroundColor, focalColor);
    }

    private static void show(Context context, View target, boolean rectangle, String title, String text, final String nextTag,
                             final Handler handler, int backgroundColor, int focalColor) {
        // A dialog needs a live Activity window. When there is none, nothing is shown and no
        // message is sent, so the tour does not advance from this step.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PromptView promptView = new PromptView(context, target, rectangle, title, text, backgroundColor, focalColor);
        promptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener consumes every event, so nothing behind the prompt receives the
                // touch. Only the finger lift closes it, which means one whole tap is taken by the
                // prompt.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        dialog.setContentView(promptView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (handler != null) {
                    // The next step's tag travels as the message's obj with what 0, and the
                    // handler receives it on its own thread's looper.
                    handler.sendMessage(Message.obtain(handler, 0, nextTag));
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // With the window background transparent and the window matching the parent,
            // PromptView's own backgroundColor is the only fill and covers the whole screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    /**
     * Draws the dimmed screen, the lit target and the text, below the target when it sits in
     * the upper half and above it otherwise.
     */
    private static class PromptView extends View {
        private final View target;
        private final boolean rectangle;
        private final String title;
        private final String text;
        private final int backgroundColor;
        private final int focalColor;
        /**
         * The text is white, 16sp, in the application's HELVETICA_NEUE typeface, and is scaled by
         * the user's font size because the unit is sp.
         */
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint focalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PromptView(Context context, View target, boolean rectangle, String title, String text, int backgroundColor, int focalColor) {
            super(context);
            this.target = target;
            this.rectangle = rectangle;
            this.title = title;
            this.text = text;
            this.backgroundColor = backgroundColor;
            this.focalColor = focalColor;
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(EdApplication.HELVETICA_NEUE);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            focalPaint.setColor(focalColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The whole view is filled with backgroundColor first, so the focal shape and the
            // target are drawn on top of it.
            canvas.drawColor(backgroundColor);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            RectF focus = targetBounds();
            if (focus != null) {
                if (rectangle) {
                    canvas.drawRect(focus, focalPaint);
                } else {
                    // The circle reaches half the larger side plus half the padding. For example,
                    // a 48×48px icon at density 2 has padding 32px, giving a radius of 24 + 16 =
                    // 40px.
                    float radius = Math.max(focus.width(), focus.height()) / 2 + padding / 2;
                    canvas.drawCircle(focus.centerX(), focus.centerY(), radius, focalPaint);
                }
                // With a white focal colour only the shape is drawn. Otherwise the target is drawn
                // over it after translating, because View.draw paints from the view's own origin.
                if (target != null && focalColor != Color.WHITE) {
                    // The control itself is drawn over the light so it stays recognisable.
                    canvas.save();
                    canvas.translate(focus.left, focus.top);
                    target.draw(canvas);
                    canvas.restore();
                }
            }
            String message = (title == null || title.isEmpty()) ? text : title + "\n" + text;
            int width = (int) (getWidth() - 2 * padding);
            // Before the view has a width, or with no message, no text is drawn. StaticLayout
            // needs a positive width.
            if (width <= 0 || message == null) {
                return;
            }
            // The text is centred across the width with line spacing multiplier 1 and no extra
            // spacing or font padding.
            StaticLayout layout = new StaticLayout(message, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            float top;
            if (focus == null) {
                top = (getHeight() - layout.getHeight()) / 2f;
            } else if (focus.centerY() < getHeight() / 2f) {
                top = focus.bottom + 2 * padding;
            } else {
                top = focus.top - 2 * padding - layout.getHeight();
            }
            canvas.save();
            canvas.translate(padding, top);
            layout.draw(canvas);
            canvas.restore();
        }

        private RectF targetBounds() {
            // isShown is false when the target or any ancestor is not visible or is not attached.
            // In that case nothing is lit and the text is centred.
            if (target == null || !target.isShown()) {
                return null;
            }
            int[] location = new int[2];
            int[] self = new int[2];
            target.getLocationOnScreen(location);
            getLocationOnScreen(self);
            // Both positions are screen coordinates, so subtracting PromptView's own position
            // turns the target's position into this view's drawing coordinates.
            float left = location[0] - self[0];
            float top = location[1] - self[1];
            return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
        }
    }
}
