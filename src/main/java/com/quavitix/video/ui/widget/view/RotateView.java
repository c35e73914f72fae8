package com.quavitix.video.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A knob turned by dragging round its centre, between minDegree and maxDegree (0 = straight
 * down, clockwise).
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

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(isEnabled() ? 0xff444444 : 0xff888888);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xffffffff);
        double angle = Math.toRadians(degree + 90);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius), cy + (float) (Math.sin(angle) * radius), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float newDegree = (float) Math.toDegrees(Math.atan2(dy, dx)) - 90;
        if (newDegree < 0) {
            newDegree += 360;
        }
        newDegree = Math.max(minDegree, Math.min(maxDegree, newDegree));
        setDegree(newDegree);
        if (listener != null) {
            listener.onChange(newDegree, (newDegree - minDegree) / (maxDegree - minDegree));
        }
        return true;
    }
}
