/*
 * Tracks a crop rectangle for a layered image view and passes changes on to a subclass. Bounds
 * arrive in two ways. fitsBounds records the area, crop and outer rects and reports them through
 * onCropChanged. updateTransform passes new edges to applyCrop and then stores them. Both return
 * early when nothing changed, and both set the dirty flag, which nothing in this class clears.
 */
package com.quavitix.lib.photos.editor;

import android.content.Context;
import android.graphics.RectF;

import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.crop.CropSelector;

public abstract class CropLayer extends GestureImageView2 {
    /**
     * All three start as copies of UNIT_RECT, so the first comparisons in fitsBounds and
     * updateTransform have a value to test against. Only fitsBounds changes prevRect and
     * initialRect.
     */
    protected RectF cropRect = new RectF(CropSelector.UNIT_RECT);
    protected RectF prevRect = new RectF(CropSelector.UNIT_RECT);
    protected RectF initialRect = new RectF(CropSelector.UNIT_RECT);
    private final EditorHost listener;
    private boolean dirty;
    /**
     * Read once from the host at construction; it stays null when no host is given.
     */
    private EditorHost.EditMode mode;

    public CropLayer(Context context, EditorHost callback) {
        super(context);

        this.listener = callback;
        dirty = false;
        if (callback != null) {
            mode = callback.getEditMode();
        }
    }

    protected abstract void applyCrop(float left, float top, float right, float bottom, boolean animate);

    @Override
    public void fitsBounds(RectF areaRect, RectF cropRect, RectF outer, boolean dragged) {
        // A change to the crop parameter alone does not count; only a new area rect or outer rect
        // triggers the update. The parameter named cropRect shadows the field, which is why the
        // field is written as this.cropRect.
        boolean _update = !this.cropRect.equals(areaRect) || !initialRect.equals(outer);
        if (_update) {
            dirty = true;
            this.cropRect.set(areaRect);
            prevRect.set(cropRect);
            initialRect.set(outer);
            onCropChanged(areaRect, cropRect, outer, dragged);
        }
    }

    @Override
    public final void updateTransform(boolean skip, float left, float top, float right, float bottom, boolean animate) {
        boolean _update =
                cropRect.left != left
                        || cropRect.top != top || cropRect.right != right || cropRect.bottom != bottom;
        if (_update) {

            // applyCrop runs before the field is updated, so during that call cropRect still holds
            // the previous edges.
            applyCrop(left, top, right, bottom, animate);

            dirty = true;
            this.cropRect.set(left, top, right, bottom);
        }
    }

    protected abstract void onCropChanged(RectF areaRect, RectF cropRect, RectF inner, boolean dragged);

    public EditorHost getListener() {
        return listener;
    }

    /**
     * The int cast truncates, e.g. a height of 1919.7 gives 1919.
     */
    public final int getCropHeight() {
        return (int) cropRect.height();
    }

    public EditorHost.EditMode getMode() {
        return mode;
    }

    public final int getCropWidth() {
        return (int) cropRect.width();
    }

    public boolean isDirty() {
        return dirty;
    }
}
