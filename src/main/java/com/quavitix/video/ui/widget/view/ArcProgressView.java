/*
 * Clips its image to a pie wedge. setDegree stores the sweep and redraws. onDraw builds a path
 * from the centre along the view's oval and back, then clips the ImageView drawing to it inside a
 * save/restore pair.
 */
package com.quavitix.video.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Image shown only inside the arc from the bottom (0 degrees) clockwise to the set degree.
 */
public class ArcProgressView extends AppCompatImageView {
    private float degree;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public ArcProgressView(Context context) {
        super(context);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mutate gives this view its own drawable state, so the tint does not change other users of
     * the same resource. A missing resource leaves the view without an image.
     */
    public void setTintedImageResource(int drawableRes, int color) {
        android.graphics.drawable.Drawable d = ContextCompat.getDrawable(getContext(), drawableRes);
        if (d != null) {
            d = DrawableCompat.wrap(d.mutate());
            DrawableCompat.setTint(d, color);
        }
        setImageDrawable(d);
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
        // Android measures angles clockwise from the right, so 90 is the bottom. A degree of 90
        // sweeps from the bottom to the left edge, and 0 leaves an empty wedge that shows nothing.
        // The oval is the whole view, so a non-square view gives an elliptical wedge.
        clip.arcTo(bounds, 90, degree);
        clip.close();
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // restore drops the clip, so later drawing on the same canvas is not limited to the wedge.
        canvas.restore();
    }
}
