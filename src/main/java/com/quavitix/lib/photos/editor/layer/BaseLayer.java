/*
 * Shared base for editor layers that tracks the layer's size and an editable flag, and forwards
 * repaint requests to the editor. The layout calls fitsBounds and updateTransform to store the
 * area the layer covers, which getWidth and getHeight read back, and they set the changed flag.
 * Rotation and scale gesture begin and end calls go to the GestureDefaults helpers.
 */
package com.quavitix.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;
import com.quavitix.lib.photos.editor.CropLayer;
import com.quavitix.photos.imageprocs.GestureDefaults;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.Layer;
import com.quavitix.photos.imageprocs.crop.CropSelector;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

public abstract class BaseLayer<FirstReq extends PipelineRequest, Req> implements Layer<FirstReq, Req> {

    protected final Context context;
    protected final CropLayer editor;

    /**
     * Starts as the unit rectangle, so width and height stay at 1 until the first layout call.
     */
    private RectF bounds = new RectF(CropSelector.UNIT_RECT);
    private boolean enabled = false;
    /**
     * Set on the first bounds change and never cleared in this class.
     */
    private boolean changed;

    public BaseLayer(Context context, CropLayer editor) {
        this.context = context;
        this.editor = editor;

        changed = false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        GestureDefaults.drawOverlay(this, canvas);
    }

    /**
     * Only unionRect is stored. The method always returns false.
     */
    @Override
    public boolean fitsBounds(RectF unionRect, RectF scaleBounds, RectF extraBounds, boolean fromUser) {
        if (!bounds.equals(unionRect)) {
            bounds.set(unionRect);
            changed = true;
        }
        return false;
    }

    @Override
    public boolean onRotationBegin(RotationGestureDetector parameter) {
        return GestureDefaults.onTransformBegin(this, parameter);
    }

    /**
     * Bounds are taken only on the initial call; later transform updates are ignored.
     */
    @Override
    public boolean updateTransform(boolean init, float left, float top, float right, float bottom, Matrix matrix, boolean fromUser) {
        if (init) {
            bounds.set(left, top, right, bottom);
            changed = true;
        }
        return false;
    }

    @Override
    public void onRotationEnd(RotationGestureDetector parameter) {
        GestureDefaults.onTransformEnd(this, parameter);
    }

    @Override
    public final boolean isEditable() {
        return enabled;
    }

    /**
     * Backs isEditable, which subclasses cannot override.
     */
    protected final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Context getContext() {
        return context;
    }

    public CropLayer getEditor() {
        return editor;
    }

    public float getWidth() {
        return bounds.width();
    }

    public float getHeight() {
        return bounds.height();
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return GestureDefaults.onScaleBegin(this, detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        GestureDefaults.onScaleEnd(this, detector);
    }

    /**
     * Does nothing while no editor is attached. Assigning the editor to a GestureImageView2 means
     * CropLayer extends that view, so the repaint reaches the editor view.
     */
    public void notifyEditor() {
        GestureImageView2 imageEditor = editor;
        if (imageEditor != null) {
            imageEditor.notifyChanged();
        }
    }
}
