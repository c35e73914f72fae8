/*
 * Keeps a crop rectangle reported through BoundsListener and lets CropSelector draw and handle
 * touches in that rectangle's coordinates, passing crop actions on to a CropControls listener.
 * setCropRect and onLayout each recompute a translation that centres the crop rectangle in the
 * view. onDraw applies that translation and onTouchEvent applies its inverse, so the selector
 * works in one coordinate space. The active flag gates drawing and touches, and most forwarding
 * calls do nothing until setOnCropParamsChangeListener supplies a listener.
 */
package com.quavitix.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavitix.lib.photos.editor.BoundsListener;
import com.quavitix.lib.photos.editor.controls.CropControls;
import com.quavitix.lib.photos.editor.controls.FilterControls;
import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.crop.CropRatio;
import com.quavitix.photos.imageprocs.crop.CropSelector;

/**
 * Overlay that draws the crop selector centred over the editor and forwards crop choices to a
 * CropControls listener. It draws and takes touches only after confirm(), which lays the frame
 * over the whole picture, and until cancel().
 */
public class CropControllerView extends View implements BoundsListener, FilterControls {

    private boolean active = false;

    private RectF viewBounds;
    private RectF cropRect;
    private CropSelector cropper;
    private Matrix matrix;
    private Matrix inverseMatrix;
    private PaintFlagsDrawFilter drawFilter;
    private CropControls cropParamsListener;
    /**
     * Last parameter applied, previewed or read from the listener; it stays null until one of
     * those happens.
     */
    CropFilter.CropParameter currentParameter;

    public CropControllerView(Context context) {
        this(context, null);
    }

    public CropControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewBounds = new RectF(CropSelector.UNIT_RECT);
        cropRect = new RectF(CropSelector.UNIT_RECT);
        cropper = new CropSelector(getContext().getResources(), cropRect);
        matrix = new Matrix();
        inverseMatrix = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setVisibility(VISIBLE);
        // Only on API levels up to N does the view render through a hardware layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Builds matrix to move the crop rectangle's centre onto the view's centre, and inverseMatrix
     * to undo that move. For a 1080x1500 view and a crop rect of 0,0,1000,800, dx = 540 − 500 = 40
     * and dy = 750 − 400 = 350.
     */
    private void updateMatrix() {
        matrix.reset();
        inverseMatrix.reset();

        // Translate to center.
        float dx = this.viewBounds.centerX() - this.cropRect.centerX();
        float dy = this.viewBounds.centerY() - this.cropRect.centerY();
        matrix.postTranslate(dx, dy);
        inverseMatrix.postTranslate(-dx, -dy);
    }

    @Override
    public void setCropRect(float left, float top, float right, float bottom) {
        this.cropRect.set(left, top, right, bottom);
        // The selector takes the new rectangle as its base before the matrix is rebuilt from it.
        cropper.setBaseRect(cropRect);
        updateMatrix();
        invalidate();
    }

    @Override
    public void applyParameter(CropFilter.CropParameter parameter) {
        if (cropParamsListener != null) {
            cropParamsListener.applyParameter(parameter);
            // The parameter is recorded only after the listener has taken it, so without a
            // listener nothing changes.
            currentParameter = parameter;
        }
    }

    @Override
    public void applyOperation(PipelineRequest pipelineRequest) {
        if (cropParamsListener != null) {
            cropper.getCropRect();
            // The listener receives the base rectangle, the selector's current rectangle and the
            // request together.
            cropParamsListener.applyCrop(cropRect, cropper.getCropRect(), pipelineRequest);
        }
    }

    @Override
    public void applyCrop(CropRatio cropRatio) {
        if (this.cropper != null) {
            Log.d("CropControllerView", "onCropRatioChanged");
            this.cropper.setRatio(cropRatio);
            invalidate();
        }
    }

    @Override
    public void reset() {
        if (cropParamsListener != null) {
            cropParamsListener.resetCrop();
        }
    }

    @Override
    public void previewParameter(CropFilter.CropParameter p){
        // Writes the live rectangles into the caller's parameter without asking the listener, so
        // it works with no listener set.
        p.setCropRects(cropRect, cropper.getCropRect());
        currentParameter = p;
    }
    @Override
    public void confirm() {
        active = true;
        // the panel opens with its frame over the whole picture as it stands
        cropper.setRatio(CropRatio.Free);
        if (cropParamsListener != null) {
            cropParamsListener.setCropEnabled(true);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void cancel() {
        active = false;
        if (cropParamsListener != null) {
            cropParamsListener.setCropEnabled(false);
        }
        setVisibility(GONE);
    }

    @Override
    public CropFilter.CropParameter getCurrentParameter() {
        // the panel opens at the crop the picture stands at, in a copy that it edits
        if (cropParamsListener != null) {
            currentParameter = new CropFilter.CropParameter(cropParamsListener.currentCrop());
        }
        // Without a listener this returns whatever was last stored, which may be null.
        return currentParameter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (active && cropper != null) {
            canvas.setDrawFilter(drawFilter);
            // Restoring to the count taken before drawing pops any saves the selector left on the
            // canvas.
            int saveCount = canvas.getSaveCount();
            canvas.setMatrix(matrix);
            cropper.draw(canvas);
            // Passing null resets the canvas matrix to identity, so later drawing is not shifted.
            canvas.setMatrix(null);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are local and start at 0,0, so their centre is half the view's size.
        viewBounds.set(0f, 0f, right - left, bottom - top);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active && cropper != null) {
            // transform changes the event in place, mapping view coordinates back into the crop
            // rectangle's space.
            event.transform(this.inverseMatrix);
            if (cropper.onTouchEvent(event)) {
                invalidate();
                return true;
            }
        }
        // Returning false when inactive, or when the selector ignores the event, lets the touch
        // reach views underneath.
        return false;
    }

    public void setOnCropParamsChangeListener(CropControls cropParamsListener) {
        this.cropParamsListener = cropParamsListener;
    }


}
