/*
 * Shows the image being cropped under a selection overlay and serializes the chosen crop.
 * onChanged records the image's bounds and requests layout. onLayout, which then has both sizes,
 * calls updateMatrix: it asks the CropFilter.CropParameter for the bitmap-to-view matrix and the
 * rect the transformed image covers, then builds the CropSelector or gives it the new rect. Angle
 * and flip changes edit the same parameter and rebuild the matrix, touches go to the selector, and
 * writeJson stores the selector's crop rect against that covered rect.
 */
package com.quavitix.photos.imageprocs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imagefilters.transform.Flip;
import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.c.SerializableRequest;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.io.IOException;

public class CropView extends View implements ItemCallback<EditImage>, CropAnglePicker.AngleListener, SerializableRequest<Void> {
    private RectF rect;
    private CropSelector selector;
    private Paint paint;
    private Bitmap bitmap;
    /**
     * Holds angle, flip and crop rects; drawing and JSON both read from it.
     */
    private CropFilter.CropParameter filterState;
    private Rect bounds;       // intrinsic size of the image
    private Matrix matrix;      // transform from bitmap to view
    /**
     * A view that has not been laid out reports width and height 0; onLayout replaces these with
     * the real size.
     */
    private int viewWidth = getWidth();
    private int viewHeght = getHeight();
    private PaintFlagsDrawFilter drawFilter;

    public CropView(Context context) {
        super(context);
        initPaint(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        rect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Clears no flags and turns on anti-aliasing and bitmap filtering for every draw on the
        // canvas it is set on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        filterState = new CropFilter.CropParameter();
    }

    /**
     * Needs bounds, which onChanged sets. The selector is built on the first call and afterwards
     * only receives a new base rect.
     */
    private void updateMatrix() {
        // The bitmap's pixel size is combined with the view size from the last onLayout.
        final int w = bounds.width();
        final int h = bounds.height();
        androidx.core.util.Pair<Matrix, RectF> computed = filterState.computeTransform(w, h, viewWidth, viewHeght);
        matrix = computed.first;
        if (null == selector)
            selector = new CropSelector(getResources(), computed.second);
        else {
            selector.setBaseRect(computed.second);
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // The selection travels with the rect the turned image fills, in view space.
        if (null != selector && null != bounds)
            filterState.setCropRects(filterState.computeTransform(bounds.width(), bounds.height(), viewWidth, viewHeght).second, selector.getCropRect());
        // Written under the name FILTER even when no image was shown, in which case no crop rects
        // are set here first.
        filterState.writeJson(writer, "FILTER");
    }

    @Override
    public void onChanged(EditImage bm) {
        // A null image, or one without a bitmap, leaves the previous image in place.
        if (null != bm) {
            if (null != bm.getBitmap()) {
                Bitmap bitmap0 = bm.getBitmap();
                final int width = bitmap0.getWidth();
                final int height = bitmap0.getHeight();
                bounds = new Rect(0, 0, width, height);
                bitmap = bitmap0;
                // requestLayout leads to onLayout, where the matrix is first computed for this
                // image.
                requestLayout();
            }
        }
    }

    /** A preset's ratio, once the image is laid out and the selector exists. */
    public void setRatio(CropRatio ratio) {
        // Before the first layout with an image, the ratio is dropped rather than kept for later.
        if (null != selector) {
            selector.setRatio(ratio);
            invalidate();
        }
    }

    public void toggleFilter() {
        switch (filterState.getFlip()) {
        case NONE:
            filterState.setFlip(Flip.VERTICAL);
            break;
        case VERTICAL:
            filterState.setFlip(Flip.HORIZONTAL);
            break;
        case HORIZONTAL:
            filterState.setFlip(Flip.NONE);
            break;
        }
        // Before an image arrives only the flip value changes, because updateMatrix needs bounds.
        if (null != bounds)
            updateMatrix();
        invalidate();
    }


    @Override
    public void onAngleChanged(float angle) {
        filterState.setAngle(angle);
        if (null != bounds)
            updateMatrix();
        postInvalidate();
    }

    public String getSerializationName() {
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until onChanged supplies a bitmap.
        if (null != bitmap) {
            // The draw filter and paint flags are set again on every draw.
            canvas.setDrawFilter(drawFilter);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // bitmap
            canvas.drawBitmap(bitmap, matrix, paint);
            // shade
            CropGridDrawer.drawOutsideShade(canvas, rect);
            // outlines
            if (null != selector) {
                selector.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeght = bottom - top;
        // updateMatrix waits until onChanged has set bounds.
        if (null != bounds) {
            updateMatrix();
            postInvalidate();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events the selector consumes cause a redraw; the rest go to View's default
        // handling.
        if (null != selector && selector.onTouchEvent(event)) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
