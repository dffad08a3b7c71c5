package com.galnelia.bizchat.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A person's initials in white on a solid colour, shown where no profile photo exists. It fills
 * whatever bounds it is given; the text is centred and sized to half the shorter side.
 * Example: {@code TextDrawable.builder().round().build("AB", color)}.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Shape shape, String text, int color, Typeface font) {
        super(shape);
        // no size of its own (a ShapeDrawable's is 0 x 0, which an ImageView does not draw)
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // The baseline sits half the text height below the centre, so the letters are centred.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    /**
     * Font settings. The font is kept for every drawable built afterwards, so an adapter sets it
     * once through a config builder of its own and the round builders it makes later use it.
     */
    public interface IConfigBuilder {
        IConfigBuilder useFont(Typeface font);
    }

    /** Makes the drawable for a text and a background colour. */
    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    /** Square unless round() is chosen. */
    public static class Builder implements IConfigBuilder, IBuilder {

        private static Typeface font = Typeface.DEFAULT;
        private Shape shape = new RectShape();

        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder useFont(Typeface font) {
            Builder.font = font;
            return this;
        }

        /** A circle filling the bounds. */
        public IBuilder round() {
            shape = new OvalShape();
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(shape, text, color, font);
        }
    }
}
