/*
 * Draws the image clipped to a rounded rectangle the size of the view, then strokes a border along
 * the same outline on top. The radius comes from layout attributes, and the border comes only from
 * the two setters, each of which redraws the view.
 */
package com.evvenix.support.lib.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvenix.R;

/**
 * An ImageView with rounded corners (attribute riv_corner_radius) and an optional border of the
 * same shape. A border colour of 0 or a width of 0 draws no border.
 */
public class RoundedImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private int borderColor = 0;
    private float borderWidth = 0f;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // Without the attribute the radius is 0, and the image is clipped to a plain rectangle.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt on every draw from the current size, so a resize needs no extra
        // step.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderColor != 0 && borderWidth > 0) {
            // A stroke is centred on its path, so the rectangle shrinks by half the width to keep
            // the whole border inside the view: a width of 4 insets by 2, which puts the outer
            // edge at 0.
            float half = borderWidth / 2;
            bounds.inset(half, half);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
