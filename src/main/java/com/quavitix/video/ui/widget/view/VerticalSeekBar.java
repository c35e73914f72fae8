/*
 * Turns the stock horizontal seek bar on its side by swapping width and height when measuring and
 * sizing, and by rotating the canvas before drawing. Touches are mapped from Y to progress here
 * rather than in the base class. Both setProgress and touch call onSizeChanged again after the
 * progress moves, so the swapped size is applied to the layout once more.
 */
package com.quavitix.video.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar drawn and dragged bottom (0) to top (max). getFromUser() tells whether the last
 * progress change came from a touch.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private boolean fromUser;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getFromUser() {
        return fromUser;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped and then swaps the result back, so the bar's length
        // becomes the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After rotating −90° a drawn x of 0..H lands at screen y 0..−H, above the view. The shift
        // by −H maps it to y = H − x, which puts progress 0 at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        fromUser = false;
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                // Clamps Y to the padded track, so a drag beyond either end gives 0 or max.
                float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
                // For example, a track 200 px tall, a touch 50 px below its top and max 100 give
                // 100 × 150 / 200 = 75. Math.max(1, …) prevents division by zero on a view with no
                // height.
                int progress = Math.round(getMax() * (height - y) / Math.max(1, height));
                fromUser = true;
                // Calls super.setProgress because this class's own override would reset fromUser
                // to false.
                super.setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }
        // The whole gesture is consumed while the bar is enabled, so MOVE and UP keep coming here.
        return true;
    }
}
