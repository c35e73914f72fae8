/*
 * Draws one bitmap at reduced opacity, scaled and placed by a matrix that setBitmap computes from
 * the bounds passed with it.
 */
package com.quavitix.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FloatImageView extends View {
    private Paint paint = new Paint();
    private android.graphics.Bitmap bitmap;
    private RectF bounds;
    private Matrix matrix;

    public FloatImageView(android.content.Context context) {
        this(context, null);
    }

    public FloatImageView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Alpha 220 of 255 leaves the bitmap slightly see-through.
        paint.setAlpha(220);
        matrix = new Matrix();
    }

    /**
     * Scales the bitmap to cover the bounds along its tighter side and centres the overflow. A
     * 200x100 bitmap in 100x100 bounds has 200·100 > 100·100, so the scale is 1 and offsetX is
     * (100 − 200) / 2 = −50. The final scale is then multiplied by 1.1, while the offsets still
     * come from the unscaled size.
     */
    private void fitBitmapToBounds(Bitmap bitmap) {
        if (matrix == null || bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // bounds must be non-null whenever bitmap is non-null, because its size is read here.
        float vw = bounds.width();
        float vh = bounds.height();

        float offsetX = 0f;
        float offsetY = 0f;
        float scale;
        if (bw * vh > vw * bh) {
            scale = vh / bh;
            offsetX = (vw - (bw * scale)) * 0.5f;
        } else {
            scale = vw / bw;
            offsetY = (vh - (bh * scale)) * 0.5f;
        }

        float dx = offsetX + ((vw / 2f) - (vw / 2f));
        float dy = offsetY + ((vh / 2f) - (vh / 2f));
        matrix.reset();
        matrix.setScale(scale * 1.1f, scale * 1.1f);
        matrix.postTranslate(Math.round(dx), Math.round(dy));

        RectF targetBounds = new RectF();
        if (bounds != null) {
            matrix.mapRect(targetBounds, bounds);
        }
    }

    public void setBitmap(Bitmap bitmap, RectF bounds) {
        this.bitmap = bitmap;
        this.bounds = bounds;
        // The matrix is rebuilt on every call. With a null bitmap it keeps its previous value and
        // onDraw draws nothing.
        fitBitmapToBounds(bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
