/*
 * Draws a round knob with a dot marking the current degree. Touch positions around the centre
 * become a degree, which setDegree clamps and which is then reported with its progress to the
 * listener. minDegree and maxDegree are public fields, read on every setDegree call and every
 * touch.
 */
package com.quavitix.video.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Knob turned by dragging around its centre, between minDegree and maxDegree (0 = straight
 * down, clockwise). The listener gets the degree and the progress 0..1 in that range.
 */
public class RotateView extends View {
    public interface OnChangeListener {
        void onChange(float degree, float progress);
    }

    public float minDegree = 0;
    public float maxDegree = 360;
    private float degree;
    private OnChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateView(Context context) {
        super(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setDegree(float degree) {
        // Clamping here covers both values set in code and values from touches. With the default
        // 0..360 range, every value from onTouchEvent passes unchanged.
        this.degree = Math.max(minDegree, Math.min(maxDegree, degree));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setColor(isEnabled() ? 0xFF607D8B : 0xFFBDBDBD);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFFFFFFFF);
        // Adding 90 turns the knob's 0 (down) into the canvas angle that points down, since y
        // grows downward. The dot sits at 70% of the radius and has a radius of 10%.
        double rad = Math.toRadians(degree + 90);
        canvas.drawCircle(cx + (float) Math.cos(rad) * r * 0.7f, cy + (float) Math.sin(rad) * r * 0.7f, r * 0.1f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            // atan2 gives -180..180, with 0 to the right and 90 down. Subtracting 90 and folding
            // with +720 % 360 maps down to 0, left to 90, up to 180 and right to 270.
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) - 90;
            float d = (float) ((angle + 720) % 360);
            setDegree(d);
            if (listener != null) {
                // The listener gets the clamped degree: with a range of 30..330, a touch at 350
                // reports 330 and progress 1.
                listener.onChange(degree, (degree - minDegree) / (maxDegree - minDegree));
            }
        }
        // Consuming every event while enabled keeps the rest of the gesture in this view.
        // ACTION_UP and other actions change nothing.
        return true;
    }
}
