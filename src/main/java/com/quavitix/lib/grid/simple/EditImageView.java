/*
 * Image view that moves, scales and rotates its image in response to gesture callbacks, and clips
 * its drawing to a shape. Each gesture post-multiplies the image matrix and then invalidates.
 * onDraw rebuilds hintPath, from the shape parameter for polygons or from the view's bounds
 * otherwise. getHintArea returns that path in parent coordinates, so it depends on a draw having
 * happened first.
 */
package com.quavitix.lib.grid.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class EditImageView extends AppCompatImageView implements GestureCallback {
    private static final String TAG = "EditImageView";
    private final int typeId;
    private int viewWidth;
    private int viewHeight;
    private float translateX;
    private float translateY;
    private float scaleTimes;
    private Rect hitRect;
    private FixedItemParam shapeParam;
    private Path hintPath;
    private Matrix savedMatrix;
    private Matrix imageMatrix;

    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.typeId = 1;
        viewWidth = 0;
        viewHeight = 0;
        translateX = 0.0F;
        translateY = 0.0F;
        scaleTimes = 1.0F;
        hitRect = new Rect();
    }

    public void setParam(FixedItemParam shape) {
        shapeParam = shape;
    }

    @Override
    public void onRotate(View v, float t) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (!Float.isNaN(t)) {
            imageMatrix = getImageMatrix();
            // The pivot is the view centre using integer halves, so a 301-pixel-wide view pivots
            // at x = 150; NaN angles are skipped so they never reach the matrix.
            imageMatrix.postRotate(t, viewWidth / 2, viewHeight / 2);
            invalidate();
        }
    }

    @Override
    public void onDrag(View v, float x, float y) {
        imageMatrix = getImageMatrix();
        imageMatrix.postTranslate(x, y);
        // translateX and translateY sum every drag offset, so drags of 5 then -2 leave translateX
        // at 3.
        translateX += x;
        translateY += y;
        invalidate();
    }

    @Override
    public void onScale(View v, float s) {
        // scaleTimes is the product of all scale factors so far, so 2 followed by 0.5 brings it
        // back to 1.
        scaleTimes *= s;
        viewWidth = getWidth();
        viewHeight = getHeight();

        imageMatrix = getImageMatrix();
        imageMatrix.postScale(s, s, viewWidth / 2, viewHeight / 2);
        invalidate();
    }

    public Rect getExHintRect() {
        // The same Rect instance is filled and returned on every call, so a caller that keeps it
        // sees it change on the next call.
        getHitRect(this.hitRect);
        return this.hitRect;
    }

    @Override
    public float getScaleTimes() {
        return scaleTimes;
    }

    public Path getHintArea() {
        if (shapeParam != null && "polygon".equals(this.shapeParam.a())) {
            Matrix matrix = new Matrix();
            // The polygon path is built in view-local coordinates, so it is shifted by the view's
            // left and top into parent coordinates; the rectangle path is already built there.
            matrix.postTranslate(getLeft(), getTop());
            Path moved = new Path();
            hintPath.transform(matrix, moved);
            return moved;
        }

        return hintPath;
    }

    public int getType() {
        return 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeParam != null && "polygon".equals(shapeParam.a())) {
            hintPath = shapeParam.a(getWidth(), getHeight());
            if (shapeParam.b()) {
                try {
                    // Canvas can reject XOR clips with IllegalArgumentException, so the failure is
                    // logged and DIFFERENCE is used instead.
                    canvas.clipPath(hintPath, Op.XOR);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, e.getMessage());
                    canvas.clipPath(hintPath, Op.DIFFERENCE);
                }
            } else {
                canvas.clipPath(hintPath);
            }
        } else {
            hintPath = new Path();
            RectF r = new RectF();
            r.left = getLeft();
            r.top = getTop();
            r.right = r.left + getWidth();
            r.bottom = r.top + getHeight();
            hintPath.addRect(r, Direction.CW);
        }

        super.onDraw(canvas);
        // savedMatrix keeps a copy of the image matrix from the first draw only; later draws leave
        // it unchanged.
        if (savedMatrix == null) {
            savedMatrix = new Matrix(this.getImageMatrix());
        }
    }
}
