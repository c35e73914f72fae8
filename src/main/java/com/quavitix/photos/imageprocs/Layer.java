/*
 * Contract for one layer of an editable picture. A layer draws itself and an overlay onto a
 * canvas, takes raw touches and tap, scroll, scale and rotation gestures, and can fit and
 * transform itself within given bounds. LayerList keeps layers in order by getType and shows or
 * hides them through setVisibility.
 */
package com.quavitix.photos.imageprocs;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.c.SerializableRequest;

public interface Layer<FirstReq extends PipelineRequest, Req> extends SerializableRequest<Req>,
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
        RotationGestureDetector.OnRotationGestureListener {

    /**
     * LayerList keeps types 1 and 2 in the bottom slots and refuses to move them. Type 3 only
     * matters when a type 2 layer is being placed.
     */
    int getType();

    FirstReq getRequest();

    void draw(Canvas canvas);

    void drawOverlay(Canvas canvas);

    void setVisibility(int visibility);

    boolean isEditable();

    boolean handleTouch(MotionEvent event);

    boolean onTouchEvent(MotionEvent event);

    @Override
    boolean onRotationBegin(RotationGestureDetector detector);

    @Override
    void onRotationEnd(RotationGestureDetector detector);

    @Override
    boolean onScaleBegin(ScaleGestureDetector detector);

    @Override
    void onScaleEnd(ScaleGestureDetector detector);

    boolean fitsBounds(RectF targetBounds, RectF extraBounds, RectF outBounds, boolean thisImage);

    boolean updateTransform(boolean allowOverscroll, float toScale, float toX, float toY, float toRotate, Matrix matrix, boolean allowScaleOverflow);

    int getOrder();

    int getPriority();
}
