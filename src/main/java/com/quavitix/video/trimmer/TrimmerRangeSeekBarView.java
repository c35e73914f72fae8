/*
 * Draws a dimmed bar with the chosen range highlighted and lets one touch drag whichever thumb is
 * nearer. ACTION_DOWN picks the thumb into currentThumb and sends onSeekStart, each MOVE moves it
 * and sends onSeek, and UP sends onSeekStop and releases it. Touch input keeps the start at or
 * below the end, while setThumbValue sets a value without calling any listener.
 */
package com.quavitix.video.trimmer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;

/**
 * A bar with two thumbs, start (index 0) and end (index 1), each a value in percent (0..100).
 */
public class TrimmerRangeSeekBarView extends View {

    private final float[] values = {0f, 100f};
    private final List<OnRangeSeekBarListener<TrimmerRangeSeekBarView>> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 while no drag is in progress; MOVE and UP are ignored then.
     */
    private int currentThumb = -1;

    public TrimmerRangeSeekBarView(Context context) {
        super(context);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener<TrimmerRangeSeekBarView> listener) {
        listeners.add(listener);
    }

    public void setThumbValue(int index, float value) {
        values[index] = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        paint.setColor(0x55000000);
        canvas.drawRect(0, 0, w, getHeight(), paint);
        paint.setColor(0xFFFFC107);
        // Percent maps linearly to pixels, e.g. 25 and 75 on a 400 px bar highlight 100 to 300.
        canvas.drawRect(w * values[0] / 100f, 0, w * values[1] / 100f, getHeight(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Guards the division below against an unmeasured view.
        if (getWidth() == 0) {
            return false;
        }
        // Touches left or right of the bar count as 0 or 100.
        float value = Math.max(0f, Math.min(100f, event.getX() * 100f / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stacked thumbs: a touch to the left takes the start and anything else the end,
                // except when both sit at 100, where only the start can move; e.g. both at 30,
                // touch 20 takes 0 and touch 50 takes 1.
                if (values[0] == values[1]) {
                    currentThumb = value < values[0] || values[0] == 100f ? 0 : 1;
                } else {
                    // Otherwise the nearer thumb wins, ties going to the start.
                    currentThumb = Math.abs(value - values[0]) <= Math.abs(value - values[1]) ? 0 : 1;
                }
                for (OnRangeSeekBarListener<TrimmerRangeSeekBarView> l : listeners) {
                    l.onSeekStart(this, currentThumb, values[currentThumb]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentThumb < 0) {
                    return false;
                }
                // A thumb stops at the other one, e.g. the start dragged to 80 with the end at 60
                // stays at 60.
                value = currentThumb == 0 ? Math.min(value, values[1]) : Math.max(value, values[0]);
                setThumbValue(currentThumb, value);
                for (OnRangeSeekBarListener<TrimmerRangeSeekBarView> l : listeners) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        l.onSeekStop(this, currentThumb, value);
                    } else {
                        l.onSeek(this, currentThumb, value);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Releases the thumb, so moves without a new DOWN are ignored.
                    currentThumb = -1;
                }
                return true;
        }
        return false;
    }
}
