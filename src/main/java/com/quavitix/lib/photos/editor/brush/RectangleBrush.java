/*
 * A stroke brush that draws an outlined rectangle, with square corners, between the press point
 * and the current pointer.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.quavitix.lib.photos.editor.layer.GroupLayer;

public class RectangleBrush extends StrokeBrush {
    private RectF rect = new RectF();

    public RectangleBrush(GroupLayer host) {
        super(host);
        paint.setPathEffect(null);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void drawShape(Canvas canvas) {
        path.reset();

        // Start and end are ordered so either drag direction gives left<=right and top<=bottom;
        // start (50,80) and end (10,20) give (10,20,50,80). While startX is still -1, the last
        // rect is reused.
        if (startX != -1) {
            if (startX >= endX) {
                rect.left = endX;
                rect.right = startX;
            } else {
                rect.left = startX;
                rect.right = endX;
            }

            if (startY >= endY) {
                rect.top = endY;
                rect.bottom = startY;
            } else {
                rect.top = startY;
                rect.bottom = endY;
            }
        }

        path.addRect(rect, Path.Direction.CCW);

        // The paint is shared with the eraser pass in drawContent, which leaves DST_OUT on it.
        // Clearing it stops the outline from erasing.
        paint.setXfermode(null);
        canvas.drawPath(path, paint);
    }
}
