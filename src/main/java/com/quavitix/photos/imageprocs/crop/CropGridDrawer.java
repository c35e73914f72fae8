/*
 * Draws crop-overlay decorations onto a Canvas: two vertical and two horizontal lines that split a
 * crop rectangle into thirds, and a dark translucent fill over the canvas area outside that
 * rectangle. Both methods are static and take the rectangle in canvas coordinates. drawGridLines
 * reconfigures the caller's Paint, while drawOutsideShade creates its own.
 */
package com.quavitix.photos.imageprocs.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class CropGridDrawer {

    public static void drawGridLines(Canvas canvas, Paint paint, RectF cropRect, float lineWidth) {

        // Reset first so any style, shader or flags already on the caller's paint do not affect
        // the grid; the paint is left with these grid settings afterwards.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(75, 255, 255, 255));
        paint.setStrokeWidth(lineWidth);

        // Each step is a third of the side. For a 300-wide rect with left 0, uw is 100, so the
        // vertical lines fall at x 100 and 200; the outer edges are not drawn here.
        final float uw = cropRect.width() / 3f;
        final float uh = cropRect.height() / 3f;
        float x = cropRect.left + uw;
        float y = cropRect.top + uh;

        for (int i = 0; i < 2; i++) {
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint);
            x += uw;
        }

        for (int i = 0; i < 2; i++) {
            canvas.drawLine(cropRect.left, y, cropRect.right, y, paint);
            y += uh;
        }
    }

    public static void drawOutsideShade(Canvas canvas, RectF cropRect) {
        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        final Paint shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(0x88000000);

        final RectF shaderRect = new RectF();

        // Four bands cover everything outside cropRect: full width above it, left of it down to
        // the bottom, below it from its left edge, and right of it beside it. The bands do not
        // overlap, so the shade has one even alpha.
        shaderRect.set(0, 0, canvasWidth, cropRect.top);
        canvas.drawRect(shaderRect, shadePaint);

        shaderRect.set(0, cropRect.top, cropRect.left, canvasHeight);
        canvas.drawRect(shaderRect, shadePaint);

        shaderRect.set(cropRect.left, cropRect.bottom, canvasWidth, canvasHeight);
        canvas.drawRect(shaderRect, shadePaint);

        shaderRect.set(cropRect.right, cropRect.top, canvasWidth, cropRect.bottom);
        canvas.drawRect(shaderRect, shadePaint);
    }
}
