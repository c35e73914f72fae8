/*
 * Draws a dial and turns a one-finger drag across it into a straightening angle. onLayout takes
 * half the width as the radius and puts the dial's lowest point 86 pixels above the bottom edge,
 * with a fixed triangle indicator below it. onDraw rotates the labels and tick dots by the current
 * angle through matrix, then draws the indicator unrotated. Each move adds the angle swept around
 * the center since the previous touch point, limits the total to between -45 and 45 degrees, and
 * passes it to the AngleListener.
 */
package com.quavitix.photos.imageprocs.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavitix.photos.imageprocs.c.GeometryUtils;

public class CropAnglePicker extends View {

    /**
     * In degrees; onTouchEvent keeps it between -45 and 45.
     */
    private float angle = 0.0f;
    /**
     * A rotation by angle about the dial center; it applies to the labels and ticks only.
     */
    private Matrix matrix = new Matrix();
    private float centerX;
    private float centerY;
    private float radius;
    /**
     * Updated on every touch event, so each move is measured from the event before it.
     */
    private int lastX;
    private int lastY;
    private Resources resources;
    private Paint paint;
    private Path path = new Path();
    private AngleListener listener;

    public CropAnglePicker(Context context) {
        super(context);
        initPaint(context);
    }

    public CropAnglePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CropAnglePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Paint sizes are raw pixels and are not scaled by screen density.
        paint.setTextSize(30.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int count = canvas.save();
        canvas.concat(matrix);
        // dial text
        int dialText = 0;
        // A label every 10 degrees; values of 180 and up are shown negative, so 180 reads -180 and
        // 350 reads -10.
        for (int i = 0; i < 360; i += 10) {
            dialText = i;
            int save = canvas.save();
            // Rotating about the center by -i and drawing 10 pixels above the ring's lowest point
            // puts each label just inside the ring at its angle.
            canvas.rotate(-i, centerX, centerY);
            canvas.drawText((dialText < 180 ? String.valueOf(dialText) :
                String.valueOf(dialText - 360)),
                centerX, getHeight() - 96, paint);
            canvas.restoreToCount(save);
        }
        // scale marks
        for (int i = 0; i < 360; i += 2) {
            canvas.drawCircle(centerX + radius * (float) Math.sin(Math.toRadians(i)),
                centerY + radius * (float) Math.cos(Math.toRadians(i)),
                (i % 10 != 0 ? 1f : 5f), paint);
        }
        // Restored before the indicator is drawn, so the triangle ignores the rotation.
        canvas.restoreToCount(count);

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // this view should be a part of a circle
        int width = right - left;
        int height = bottom - top;
        if (height > width)
            throw new IllegalStateException("It's part of a circle, so it's wider than taller.");

        // Example: a 600 by 200 view gives r 300 and center (300, -186). The ring's lowest point
        // is then at y 114, the label baseline at y 104, the triangle tip at y 134 and its base at
        // y 149.
        final int r = width / 2;
        centerX = r;
        centerY = height - r - 86;
        radius = r;
        // indicator
        path.reset();
        //right-angle triangle
        final int offset = 66;
        final int gap = 15;
        path.moveTo(centerX, height - offset);
        path.lineTo(r - gap, height - offset + gap);
        path.lineTo(r + gap, height - offset + gap);
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            if (motionEvent.getPointerCount() == 1) {
                // The angle between the lines from the center to the previous point and to the
                // current point, computed from their slopes.
                float deltaAngle = GeometryUtils.slopeAngle(centerX, centerY, lastX, lastY, x, y);
                angle += deltaAngle;
                // The remainder keeps its sign and the clamp follows; for example, 40 plus a 7
                // degree step gives 47, which is stored as 45.
                angle = angle % 360;
                if (angle >= 45.0f) {
                    angle = 45.0f;
                } else if (angle <= -45) {
                    angle = -45;
                }
                // setRotate replaces the matrix rather than composing with it, so only the
                // accumulated angle counts.
                matrix.setRotate(angle, centerX, centerY);
                postInvalidate();
                if (null != listener) {
                    listener.onAngleChanged(angle);
                }
            }
            break;
        // These only redraw, but the lastX and lastY update below makes the down point the start
        // of the first move.
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            postInvalidate();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // When a pointer goes up, the position of pointer index 1 becomes the last point.
            x = (int) motionEvent.getX(1);
            y = (int) motionEvent.getY(1);
            break;
        }
        lastX = x;
        lastY = y;
        // Every event is consumed, so the picker keeps the whole gesture.
        return true;
    }

    public void setOnAngleChangedListener(AngleListener listener) {
        this.listener = listener;
    }

    protected interface AngleListener {
        /**
         * called when the picked angle changes
         *
         * @param angle the newly-selected angle
         */
        void onAngleChanged(float angle);
    }
}
