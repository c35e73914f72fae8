/*
 * Base for an editing view built from stacked layers. It owns a LayerList and three detectors (tap
 * and scroll, pinch scale, rotation) whose forwarders pass events to the selected layer.
 * onTouchEvent picks the layer on touch down, then sends the event through the detectors or
 * straight to the layer. The forwarders set the scaling and transforming flags read here, and
 * change notifications go to the ViewCallback. Subclasses supply fitting, transform updates and
 * layer drawing, and build a TaskBatch from serialised data.
 */
package com.quavitix.photos.imageprocs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;
import com.alexvasilkov.gestures.internal.detectors.ScaleGestureDetectorFixed;
import com.quavitix.photos.imageprocs.c.SerializableRequest;

public abstract class GestureImageView2 implements LayerList.LayerListener, SerializableRequest<TaskBatch> {
    final LayerList layers;
    protected final Context context;
    private ViewCallback callback;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector transformDetector;
    /**
     * Set by ScaleForwarder and TransformForwarder from begin to end of a two-finger gesture;
     * while either is true the tap and scroll detector is skipped.
     */
    boolean scaling;
    boolean transforming;
    private GestureDetector.OnGestureListener gestureListener;
    private ScaleGestureDetector.OnScaleGestureListener scaleListener;
    private RotationGestureDetector.OnRotationGestureListener transformListener;
    /**
     * When true, touches always go to layer 1 and setBlocked hides every layer above index 0.
     */
    private boolean blocked;

    public GestureImageView2(Context context) {
        gestureListener = new GestureForwarder(this);
        scaleListener = new ScaleForwarder(this);
        transformListener = new TransformForwarder(this);
        this.context = context;
        this.layers = new LayerList();
        this.layers.addListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetectorFixed(context, scaleListener);
        transformDetector = new RotationGestureDetector(context, transformListener);
    }

    public Context getContext() {
        return context;
    }

    public abstract void fitsBounds(RectF rect, RectF rect2, RectF rect3, boolean animate);

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    public final void removeLayer(Layer layer) {
        layers.removeLayer(layer);
    }

    public abstract void updateTransform(boolean animated, float px, float py, float s, float r, boolean forced);

    public ViewCallback getCallback() {
        return callback;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        int toIndex = layers.size() - 1;
        // The loop stops before index 0, so the bottom layer's visibility is untouched; unblocking
        // reselects the top layer.
        for (int i = toIndex; i > 0; i--) {
            layers.get(i).setVisibility(this.blocked ? View.INVISIBLE : View.VISIBLE);
        }
        if (!blocked) {
            layers.selectLayer(toIndex);
        }
    }

    public final LayerList getLayers() {
        return layers;
    }

    public abstract void drawLayers(Canvas canvas);

    public void notifyChanged() {
        if (callback != null) {
            callback.onChanged();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        Layer current = layers.getCurrent();
        // on touch down, select the topmost visible layer that accepts the event
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !blocked
                && (current == null || current.getOrder() != View.GONE || !current.onDown(ev))) {
            // Reached on an unblocked ACTION_DOWN unless the current layer is GONE and accepts the
            // down itself. The topmost non-GONE layer whose onDown accepts becomes current and the
            // old one is made VISIBLE; if none accepts, the selection stays as it was.
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer.getOrder() != View.GONE && layer.onDown(ev)) {
                    if (current != null) {
                        current.setVisibility(View.VISIBLE);
                    }
                    layers.selectLayer(i);
                    current = layers.getCurrent();
                    break;
                }
            }
        }
        // Blocked mode forces layer 1 wherever the touch landed.
        if (blocked) {
            layers.selectLayer(1);
            current = layers.getCurrent();
        }
        // With no layer or an editable one, both multi-finger detectors always see the event and
        // the tap detector only when no scale or rotation is active. A non-editable layer gets the
        // raw event, through handleTouch when blocked and onTouchEvent otherwise.
        if (current == null || current.isEditable()) {
            transformDetector.onTouchEvent(ev);
            scaleDetector.onTouchEvent(ev);
            if (scaling || transforming) {
                // During a two-finger gesture a blocked view also hands the event to handleTouch;
                // otherwise the event counts as consumed.
                return blocked && current != null ? current.handleTouch(ev) : true;
            } else {
                return gestureDetector.onTouchEvent(ev);
            }
        } else {
            if (blocked) {
                return current.handleTouch(ev);
            } else {
                return current.onTouchEvent(ev);
            }
        }
    }

}
