package com.quavitix.video.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * An image shown only along the arc from straight down to the given degree, clockwise: the filled
 * part of a knob's ring.
 */
public class ArcProgressView extends AppCompatImageView {

    private float degree = 360;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintedImageResource(int resId, int color) {
        setImageDrawable(ContextCompat.getDrawable(getContext(), resId).mutate());
        getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.moveTo(getWidth() / 2f, getHeight() / 2f);
        clip.arcTo(bounds, 90, degree);
        clip.close();
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
