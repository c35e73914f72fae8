/*
 * Keeps a stack of overlay items in one layer, with the last item added drawn on top, and tracks
 * one active item. Layout bounds are copied to the group and passed to every item. Taps and
 * presses choose the active item by searching from the top, and scale, rotate, scroll, long-press
 * and touch events go to the active item alone. An item added before the first layout call gets
 * its bounds later, when fitsBounds or updateTransform sends them to all items. When the last item
 * is removed, the group removes itself from the processor.
 */
package com.quavitix.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;
import com.quavitix.lib.photos.editor.brush.Brush;
import com.quavitix.lib.photos.editor.brush.OverlayItem;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.crop.CropSelector;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupLayer<T extends OverlayItem, Req> extends BaseImageLayer<T, Req> {

    protected RectF viewBounds = new RectF(CropSelector.UNIT_RECT);
    protected RectF scaleBounds = new RectF(CropSelector.UNIT_RECT);
    protected RectF extraBounds = new RectF(CropSelector.UNIT_RECT);

    private boolean initialized;
    private float lastScale = 0f;
    /**
     * Drawing order is list order, so a higher index is drawn above a lower one.
     */
    protected List<T> layers = new ArrayList<>();

    private T activeLayer;

    private OnLayerChangeListener listener;

    public GroupLayer(Context context, GestureImageView2 glImageEditor) {
        super(context, glImageEditor);
    }

    /**
     * A new item becomes active with control mode 8 and the old active item is set to 32. Bounds
     * are pushed at once only if the group has already been laid out.
     */
    public void addLayer(T layer) {
        layers.add(layer);
        if (initialized) {
            layer.setBounds(viewBounds, scaleBounds, extraBounds, false);
        }
        layer.setControlMode(8);
        if (activeLayer != null) {
            activeLayer.setControlMode(32);
        }
        activeLayer = layer;
    }

    /**
     * Keeps the first non-null listener. Later calls, including calls with null, leave it in
     * place.
     */
    public void setListener(OnLayerChangeListener listener) {
        this.listener = listener == null || this.listener != null ? this.listener : listener;
    }

    @Override
    public boolean updateTransform(boolean init, float left, float top, float right, float bottom, Matrix scaleMatrix, boolean fromUser) {
        // The first call, or any call with init set, passes the transform to every item. Later
        // calls are ignored.
        if (!initialized || init) {
            initialized = true;
            this.viewBounds.set(left, top, right, bottom);
            for (T layer : layers) {
                layer.initTransform(init, left, top, right, bottom, scaleMatrix, fromUser);
            }
        }
        return false;
    }

    @Override
    public boolean fitsBounds(RectF unionRect, RectF scaleBounds, RectF extraBounds, boolean fromUser) {
        // Items are updated only when the view or extra bounds change. A change to scaleBounds
        // alone is not passed on.
        if (!initialized || !viewBounds.equals(unionRect) || !this.extraBounds.equals(extraBounds)) {
            this.viewBounds.set(unionRect);
            this.scaleBounds.set(scaleBounds);
            this.extraBounds.set(extraBounds);

            for (T layer : layers) {
                layer.setBounds(unionRect, scaleBounds, extraBounds, fromUser);
            }
            initialized = true;
        }

        return false;
    }

    @Override
    public boolean onRotationBegin(RotationGestureDetector parameter) {
        if (activeLayer != null) {
            // Resets the running angle so each new gesture starts from zero.
            lastScale = 0f;
            return true;
        }
        return false;
    }

    @Override
    public boolean onRotate(RotationGestureDetector parameter) {
        if (activeLayer != null) {
            // The delta is treated as a running total since the gesture began, and only the
            // increase is applied. Readings of 10 then 25 rotate by 10 and then by 15.
            float scale = parameter.getRotationDelta();
            activeLayer.rotateBy(scale - lastScale);
            lastScale = scale;
            return true;
        }
        return false;
    }

    protected abstract void drawContent(Canvas canvas);

    public T getActiveLayer() {
        return activeLayer;
    }

    @Override
    public void draw(Canvas canvas) {
        // An order of 4 hides the whole group.
        if (getOrder() == 4) return;
        // Restoring to this count undoes any save calls left open by the items or by drawContent.
        int saveCount = canvas.getSaveCount();
        for (Brush layer : layers) {
            layer.draw(canvas);
        }

        // Subclass content is drawn after, and so above, every item.
        drawContent(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // An existing active item takes the press alone. Otherwise the stack is searched from the
        // top, the first item that accepts the press becomes active with mode 8, and the rest get
        // 32. The group itself always returns false.
        if (activeLayer != null) {
            return activeLayer.onDown(event);
        } else {
            T layer;
            // from top layer to bottom
            for (int i = layers.size() - 1; i >= 0; i--) {
                layer = layers.get(i);
                int mode;
                if (activeLayer == null && layer.onDown(event)) {
                    activeLayer = layer;
                    mode = 8;
                } else {
                    mode = 32;
                }
                layer.setControlMode(mode);
            }
        }
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (activeLayer != null) {
            float scale = detector.getScaleFactor();
            activeLayer.zoomBy(scale, scale);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (activeLayer != null) {
            activeLayer.onLongPress(event);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling works only while the order is 8. In that order the scroll is always reported
        // consumed, even with no active item.
        if (getOrder() != 8) return false;
        if (activeLayer != null) {
            activeLayer.onScroll(e1, e2, distanceX, distanceY);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // nothing happens here
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean finished = false;
        // The active item gets the tap first; a hit test runs only if it does not consume it.
        if (activeLayer != null) {
            finished = activeLayer.onSingleTapUp(event);
        }
        if (!finished) {
            T item;
            // from top layer to bottom
            for (int i = layers.size() - 1; i >= 0; i--) {
                item = layers.get(i);
                // Only the first item, from the top, that contains the point is activated. If none
                // is hit, all get mode 32 but the previous active item is kept.
                if (!finished && (finished = item.containsPoint(x, y))) {
                    item.setControlMode(8);
                    activeLayer = item;
                } else {
                    item.setControlMode(32);
                }
            }
        }
        // Tells the listener whether the tap was handled by the active item or selected an item.
        if (listener != null) {
            listener.onEnabledChanged(finished);
        }

        return finished;
    }

    public void removeLayer(T item) {
        boolean removed = layers.remove(item);
        // If the removed item was active, no item is active until the next tap, press or
        // setActiveLayer.
        if (removed && item == activeLayer) {
            activeLayer = null;
        }
        if (removed && layers.isEmpty()) {
            activeLayer = null;
            processor.removeLayer(this);
        }
    }

    public List<T> getLayers() {
        return layers;
    }

    public void setActiveLayer(T activeItem) {
        activeLayer = activeItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports the event handled whenever an item is active, whatever that item returns.
        if (activeLayer != null) {
            activeLayer.onTouchEvent(event);
        }
        return activeLayer != null;
    }
}
