/*
 * Base for overlay layers drawn above the image. It keeps the context and the processor view; host
 * is the same object cast to EditorDocument when it is one, and null otherwise. setVisibility
 * stores its value as the order that getOrder returns and asks for a redraw; the enabled flag is
 * what isEditable reports. Overlay drawing and the begin and end of scale and rotation gestures go
 * to GestureDefaults, with this layer passed in.
 */
package com.quavitix.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;
import com.quavitix.lib.photos.editor.EditorDocument;
import com.quavitix.photos.imageprocs.GestureDefaults;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.Layer;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

/**
 * Base of the layers that hold items drawn over the image (text, stickers, brush strokes). The
 * editor sets the layer's mode through setVisibility (View.GONE marks the current layer) and
 * getOrder reads it back; items switch the layer's gestures off while they take a touch.
 *
 * @param <T>   the item type
 * @param <Req> the request type the layer parses to
 */
public abstract class BaseImageLayer<T, Req> implements Layer<PipelineRequest, Req> {

    protected final Context context;
    /** the editor that holds this layer, asked to remove it and to redraw */
    protected final GestureImageView2 processor;
    /** the same editor as the document, asked whether it takes layers */
    protected final EditorDocument host;

    private boolean enabled;
    /**
     * Stays View.VISIBLE until setVisibility is first called.
     */
    private int order = View.VISIBLE;

    public BaseImageLayer(Context context, GestureImageView2 processor) {
        this.context = context;
        this.processor = processor;
        // Null when the processor is not an EditorDocument, and also when it is null, so code
        // using host has to check it.
        this.host = processor instanceof EditorDocument ? (EditorDocument) processor : null;
    }

    public Context getContext() {
        return context;
    }

    /** Turns the layer's own gestures on or off. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEditable() {
        return enabled;
    }

    /** Asks the editor to draw again. */
    public void invalidate() {
        // With no processor, invalidate does nothing.
        if (processor != null) {
            processor.notifyChanged();
        }
    }

    /** Overlay layers are type 3: LayerList keeps types 1 and 2 at the bottom and moves the rest freely. */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility value becomes the order, and the redraw makes a change of mode appear
        // without waiting for another change.
        order = visibility;
        invalidate();
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        GestureDefaults.drawOverlay(this, canvas);
    }

    @Override
    public boolean onRotationBegin(RotationGestureDetector detector) {
        return GestureDefaults.onTransformBegin(this, detector);
    }

    @Override
    public void onRotationEnd(RotationGestureDetector detector) {
        GestureDefaults.onTransformEnd(this, detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return GestureDefaults.onScaleBegin(this, detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        GestureDefaults.onScaleEnd(this, detector);
    }
}
