/*
 * Holds the editor's layer stack together with its bounds, and is the object that gets loaded from
 * and saved to JSON. parse reads the bounds and rebuilds each layer by its type string, collecting
 * the asynchronous load work into a TaskBatch; writeJson writes the same shape back. When the crop
 * changes, applyCrop and onCropChanged push the new geometry into every layer and forward each
 * changed layer's request to the host's applyOperation. The stored bounds are replaced after each
 * applyCrop, so the next call maps from them. drawLayers paints all content first and all overlays
 * after.
 */
package com.quavitix.lib.photos.editor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSON;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.layer.BackgroundLayer;
import com.quavitix.lib.photos.editor.layer.CollageLayer;
import com.quavitix.lib.photos.editor.layer.NewBrushLayer;
import com.quavitix.lib.photos.editor.layer.SingleImageLayer;
import com.quavitix.lib.photos.editor.layer.StickerLayer;
import com.quavitix.lib.photos.editor.layer.TextLayer;
import com.quavitix.lib.photos.editor.sticker.StickerDrawableLoader;
import com.quavitix.photos.imageprocs.Layer;
import com.quavitix.photos.imageprocs.LayerList;
import com.quavitix.photos.imageprocs.ProcessGroup;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.TaskBatch;
import com.quavitix.photos.imageprocs.ViewCallback;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import java.io.IOException;
import java.util.List;

public class EditorDocument extends CropLayer implements LayerList.LayerListener {

    /**
     * These are the last bounds read by parse or set by applyCrop. They are the old bounds the
     * next applyCrop maps from, and they are what writeJson saves.
     */
    private float left;
    private float right;

    private float bottom;
    private float top;

    /**
     * Set by parse, so the first applyCrop after a load maps content from the loaded bounds
     * even before isDirty is true.
     */
    private boolean boundsDirty = false;

    public EditorDocument(Context context, EditorHost callback) {
        super(context, callback);

    }

    @Override
    public TaskBatch parse(JSONObject json, ProcessStage stage) {
        // Set first so that the next applyCrop builds a mapping matrix from the bounds read below.
        boundsDirty = true;

        JSONObject _bounds = json.getJSONObject("Bounds");

        left = _bounds.getFloatValue("Left");
        right = _bounds.getFloatValue("Right");
        top = _bounds.getFloatValue("Top");
        bottom = _bounds.getFloatValue("Bottom");

        // Each entry is dispatched on its LAYER string. An entry with an unknown or missing type
        // creates no layer and is skipped. Layers are added to the stack in array order.
        JSONArray layers = json.getJSONArray("Layers");
        TaskBatch _batch = new TaskBatch(stage);
        if (layers != null) {
            LayerList _stack = getLayers();
            final int length = layers.size();
            ProcessGroup _group = null;
            for (int i = 0; i < length; ++i) {

                JSONObject _t = layers.getJSONObject(i);
                String _type = _t.getString("LAYER");

                Layer _layer = null;
                if ("BACKGROUND".equals(_type)) {
                    BackgroundLayer _elem = new BackgroundLayer(getContext(), this);
                    _layer = _elem;
                    _elem.readJson(_t, stage);
                } else if ("COLLAGE".equals(_type)) {
                    CollageLayer _collage = new CollageLayer(getContext(), this);
                    // Collage and single-image layers return their own load work, which goes
                    // straight into the batch.
                    _batch.addItems(_collage.deserialize(_t, stage));
                    _layer = _collage;
                } else if ("SingeImage".equals(_type)) {
                    SingleImageLayer _elem = new SingleImageLayer(getContext(), this);
                    _batch.addItem(_elem.restoreFrom(_t, stage));
                    _layer = _elem;
                } else if ("StickerLayer".equals(_type)) {
                    StickerLayer _elem = new StickerLayer(context, this);
                    List<StickerDrawableLoader> _b = _elem.loadElements(_t, stage);
                    // The loaders from every sticker layer share one ProcessGroup in the Extend
                    // stage. The group is created at the first sticker layer and added to the
                    // batch once, after the loop.
                    if(_group==null){
                        _group = new ProcessGroup<>(ProcessStage.Extend, null);
                    }
                    _group.addAll(_b);
                    _layer = _elem;

                } else if ("Text".equals(_type)) {
                    TextLayer _elem = new TextLayer(context, this);
                    // Text and brush layers are restored here and add no work to the batch.
                    _elem.loadElements(_t, stage);
                    _layer = _elem;
                } else if ("NewBrushLayer".equals(_type)) {
                    NewBrushLayer _elem = new NewBrushLayer(context, this);
                    _elem.restoreStrokes(_t, stage);
                    _layer = _elem;
                }

                if (_layer != null) {
                    _stack.addLayer(_layer);
                }
            }
            if(_group!=null){
                _batch.addItem(_group);
            }
        }
        return _batch;
    }

    @Override
    protected void applyCrop(float left, float top, float right, float bottom, boolean animate) {

        Matrix _matrix = null;
        // The local variable shadows the field. Once isDirty is true, which CropLayer never
        // undoes, a matrix is built on every call. Before that, only the first call after parse
        // builds one.
        final boolean boundsDirty = isDirty() || this.boundsDirty;
        if (boundsDirty) {
            this.boundsDirty = false;
            // Map the previous bounds onto the new ones, keeping the content centred.
            float oW = this.right - this.left;
            float oH = this.bottom - this.top;
            float nW = right - left;
            float nH = bottom - top;
            _matrix = new Matrix();
            // Scaling pivots on the centre of the old bounds, so the content stays centred while
            // it is resized.
            float px = (this.right + this.left) / 2;
            float py = (this.bottom + this.top) / 2;
            _matrix.setScale(nW / oW, nH / oH, px, py);
            // Example: old bounds 0,0–100,100 and new bounds 0,0–200,200. Scaling by 2 about the
            // old centre (50,50) maps the corners to (-50,-50) and (150,150). The translate of
            // round(100 − 50) = 50 on each axis then moves them to (0,0) and (200,200).
            _matrix.postTranslate(Math.round(nW / 2 - oW / 2), Math.round(nH / 2 - oH / 2));
        }
        for (Layer _it : getLayers()) {

            // Each layer reports whether the new bounds changed it. Only layers that changed send
            // their request to the host, and with no host nothing is sent.
            if (_it.updateTransform(true, left, top, right, bottom, _matrix, animate)) {
                PipelineRequest _t = _it.getRequest();
                EditorHost listener = getListener();
                if(listener!=null)
                    listener.applyOperation(_t);
            }

        }
        // Stored only after the matrix and layers are done, so the next call maps from these
        // bounds.
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void onLayerAdded(int index) {
        // isLocked returns false here; a subclass that returns true stops new layers from being
        // fitted.
        if(isLocked()){
            return;
        }
        // A layer added before any crop change needs no fitting. After a change, the new layer is
        // fitted to the stored area, previous crop and outer rects so it matches the layers
        // already in place, and the view callback is told of the change.
        if (isDirty()) {
            Layer _it = getLayers().get(index);
            boolean _matched = _it.fitsBounds(cropRect, prevRect, initialRect, false);
            if (_matched) {
                PipelineRequest _b = _it.getRequest();
                EditorHost listener = getListener();
                if(listener!=null) {
                    listener.applyOperation(_b);
                }
            }
            ViewCallback _c = getCallback();
            if(_c!=null){
                _c.onChanged();
            }
        }
    }

    @Override
    public void onLayersRangeChanged(int itemStart, int itemCount) {

        notifyChanged();
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Bounds");
        writer.beginObject();
        writer.name("Left");
        writer.value(left);
        writer.name("Right");
        writer.value(right);
        writer.name("Top");
        writer.value(top);
        writer.name("Bottom");
        writer.value(bottom);
        writer.endObject();
        writer.name("Layers");
        writer.beginArray();
        for (Layer layer : getLayers()) {
            layer.writeJson(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public void onLayerMoved(int fromPosition, int toPosition) {

    }

    @Override
    protected void onCropChanged(RectF areaRect, RectF cropRect, RectF inner, boolean dragged) {
        // Unlike onLayerAdded, this fits every layer to the bounds just received rather than to
        // the stored fields, and passes the dragged flag through unchanged.
        for (Layer _it : getLayers()) {
            boolean _matched = _it.fitsBounds(areaRect, cropRect, inner, dragged);
            if (_matched) {
                PipelineRequest _b = _it.getRequest();
                EditorHost listener = getListener();
                if(listener!=null) {
                    listener.applyOperation(_b);
                }
            }
        }
    }

    @Override
    public void onLayerRemoved(int fromPosition, int toPosition) {

    }

    @Override
    public void drawLayers(Canvas canvas) {
        LayerList _list = getLayers();
        for (Layer _it : _list) {
            _it.draw(canvas);
        }
        for (Layer _it : _list) {
            _it.drawOverlay(canvas);
        }
    }
}
