/*
 * Holds text items as a group layer, reading them from a TextElement JSON array and writing them
 * back under the same key. addLayer makes the newest item both the editable and the selected one,
 * while getSelectedElement and onSingleTapUp refresh the selection from the active layer. A tap
 * first runs the parent's handling, then flips the first item in control mode 8, and resets and
 * deselects the active item when it is tapped again inside itself. The layer issues no pipeline
 * request.
 */
package com.quavitix.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Editable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.brush.EffectItem;
import com.quavitix.lib.photos.editor.brush.OverlayItem;
import com.quavitix.lib.photos.editor.controls.EffectCallbacks;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TextLayer extends GroupLayer<EffectItem, Void> {
    /**
     * Assigned an EffectItem in addLayer, so EffectItem must implement Editable; it tracks the
     * last item added that way.
     */
    private Editable editable;
    /**
     * Set by addLayer and refreshed from getActiveLayer in getSelectedElement and onSingleTapUp.
     */
    private EffectItem selected;

    public TextLayer(Context context, GestureImageView2 processor) {
        super(context, processor);
        setEnabled(true);
    }

    /**
     * Always returns null because text items need no loaders; each item reads its own state from
     * its JSON object for the given stage, and a missing array adds nothing.
     */
    public Void loadElements(JSONObject json, ProcessStage stage) {
        JSONArray array = json.getJSONArray("TextElement");
        if (array != null) {
            for (int i = 0, count = array.size(); i < count; i++) {
                EffectItem item = new EffectItem(this);
                item.loadFromJson(array.getJSONObject(i), stage);
                // Added directly to layers, so editable and selected are not updated the way
                // addLayer updates them.
                layers.add(item);
            }
        }
        return null;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) {
        try {
            // Writes nothing when there are no items; otherwise it writes the LAYER name Text and
            // a TextElement array, the key loadElements reads.
            if (layers.size() > 0) {
                jsonWriter.beginObject();
                jsonWriter.name("LAYER");
                jsonWriter.value(getLayerName());
                jsonWriter.name("TextElement");
                jsonWriter.beginArray();
                for (EffectItem item : layers) {
                    item.writeJson(jsonWriter);
                }
                jsonWriter.endArray();
                jsonWriter.endObject();
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, so an IOException from JsonWriter passes
            // out undeclared.
            throw rethrow(throwable);
        }
    }

    public void addLayer(EffectItem item) {
        // The most recently added item becomes the target for both editing and selection.
        super.addLayer(item);
        editable = item;
        selected = item;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean updateTransform(boolean isFitted, float compositeWidth, float compositeHeight, float subWidth, float subHeight, Matrix matrix, boolean isAttached) {
        boolean updateTransform = super.updateTransform(isFitted, compositeWidth, compositeHeight, subWidth, subHeight, matrix, isAttached);
        return updateTransform;
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public void removeLayer(EffectItem layer) {
        super.removeLayer(layer);
        // Only when the last item is removed do the removed item's callbacks re-enable the effect;
        // with items left nothing changes.
        if (layers.size() == 0) {
            layer.getCallbacks().setEffectEnabled(true);
        }
    }

    public String getLayerName() {
        return "Text";
    }

    public EffectItem getSelectedElement() {
        // Returns the active item only while its control mode is 8, otherwise null, though
        // selected still keeps the active item.
        selected = getActiveLayer();
        if (selected != null && selected.getControlMode() == 8) {
            return selected;
        }
        return null;
    }

    public boolean isLocked() {
        return host.isLocked();
    }

    @Override
    public int getPriority() {
        return R.string.raining_photo_editor_filter_name_text;
    }

    /**
     * Unlike stickers, text items need no loading request.
     */
    @Override
    public PipelineRequest getRequest() {
        return null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Records the selection and whether it was in mode 8 before the parent changes the active
        // layer, so the tap can be compared with the state it started from.
        OverlayItem selected1 = selected;
        boolean wasDragMode = selected1 != null && selected1.getControlMode() == 8;
        boolean result = super.onSingleTapUp(event);
        boolean flipped = false;
        selected = getActiveLayer();
        // Only the first item in mode 8 is flipped; flipped records whether any such item was
        // found.
        for (EffectItem layer : layers) {
            if (layer.getControlMode() == 8) {
                layer.flip();
                flipped = true;
                break;
            }
        }
        EffectItem selected2 = selected;
        // With no active item after the tap, the parent's result is returned without touching any
        // callbacks.
        if (selected2 == null) {
            return result;
        }
        if (!flipped) {
            selected2.getCallbacks().setEffectEnabled(true);
        }
        // A repeat tap counts only if the same item was already in mode 8 before it. For example,
        // tapping inside item A twice while unlocked resets the effect through A's callbacks and
        // deselects A.
        if (selected1 == selected2 && wasDragMode) {
            EffectCallbacks callbacks = selected2.getCallbacks();
            if (callbacks != null) {
                float tx = event.getX();
                float yt = event.getY();
                if (selected.containsPoint(tx, yt) && !isLocked()) {
                    callbacks.onEffectReset();
                    selected.deselect();
                }
            }
        }
        return result;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
