/*
 * Draws a circular progress ring. A full white ring goes first, then an arc in the configured
 * colour whose sweep is progress/max of a turn, starting at the top and running clockwise. Stroke
 * width and arc colour come from layout attributes when they are given. Progress is set with
 * setProgress on the UI thread or with setProgressNotInUiThread from any thread.
 */
package com.quavitix.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavitix.lib.photos.editor.R;

public class CircleProgressBar extends View {

    /**
     * Denominator for the sweep. setMax and setMaxProgress only store it and do not redraw, so a
     * new maximum shows at the next draw.
     */
    private int max = 100;

    private int circleColor;

    private float strokeWidth = 20;

    private int progress = 0;

    Paint paint;
    RectF rect;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 20;
        circleColor = Color.parseColor("#ffffff");

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.editor_circle_progress_bar);
            strokeWidth = ta.getDimension(R.styleable.editor_circle_progress_bar_circleWidth, strokeWidth);
            circleColor = ta.getColor(R.styleable.editor_circle_progress_bar_circleColor, circleColor);
        }

        rect = new RectF();
        paint = new Paint();
    }

    public int getMaxProgress() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // The ring sits in a square whose side is the smaller dimension, anchored at the top-left
        // rather than centred.
        if(width != height) {
            int min = Math.min(width,height);
            width = min;
            height = min;
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));


        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        //set circle drawer rect
        rect.left = strokeWidth / 2;
        rect.top = strokeWidth / 2;
        // Insetting by half the stroke keeps the stroke inside the square: with stroke 20 and a
        // 200 px square, the arc runs through 10..190.
        rect.right = width - strokeWidth / 2;
        rect.bottom = height - strokeWidth / 2;
        canvas.drawArc(rect, -90f , 360, false, paint);
        paint.setColor(circleColor);
        // With progress 25 of max 100 the sweep is 0.25 × 360 = 90 degrees, from 12 o'clock to 3
        // o'clock.
        canvas.drawArc(rect, -90f, (((float) progress / max) * 360), false, paint);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMaxProgress(int max){
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate queues the redraw onto the UI thread, whereas invalidate in setProgress must
     * be called from it.
     */
    public void setProgressNotInUiThread(int progress){
        this.progress = progress;
        this.postInvalidate();
    }
}
