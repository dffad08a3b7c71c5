/*
 * Stand-in for BezelImageView of com.mikepenz:materialdrawer:2.9.8. The app's screens also call
 * setMaskDrawable(Drawable), which the served version lacks. An ImageView whose picture is cut to
 * the shape of its mask drawable (the biv_maskDrawable attribute, or the one set in code), and
 * darkened with the biv_selectorOnPress colour while pressed.
 */
package com.mikepenz.materialdrawer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.R;

/**
 * Draws the picture, and while pressed a non-zero selector colour, into an offscreen layer, then
 * keeps each pixel only as far as an alpha mask drawn from the mask drawable at view size is
 * opaque; the mask is rebuilt lazily after a resize or a new mask.
 */
public class BezelImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable maskDrawable;
    private Bitmap mask;
    private int selectorColor;

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BezelImageView, defStyle, 0);
        maskDrawable = a.getDrawable(R.styleable.BezelImageView_biv_maskDrawable);
        selectorColor = a.getColor(R.styleable.BezelImageView_biv_selectorOnPress, 0);
        a.recycle();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMaskDrawable(Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
        mask = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask = null;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (maskDrawable == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        if (mask == null) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            maskDrawable.setBounds(0, 0, width, height);
            maskDrawable.draw(new Canvas(mask));
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        if (isPressed() && selectorColor != 0) {
            canvas.drawColor(selectorColor);
        }
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
