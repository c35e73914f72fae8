/*
 * A drawable editor brush that serializes as a request and takes pinch scaling, with content,
 * overlay and background drawing and a bounds query.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import com.quavitix.photos.imageprocs.c.SerializableRequest;

public interface Brush<Request> extends SerializableRequest<Request>
        , ScaleGestureDetector.OnScaleGestureListener {
    public void draw(Canvas canvas);
    public void drawOverlay(Canvas canvas);
    public void drawBackground(Canvas canvas);
    public RectF getBounds2();
}
