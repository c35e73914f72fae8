/*
 * A group layer whose items are brush strokes. newStroke maps a shape code to a stroke class.
 * addStroke, which setDrawItem also uses, appends the stroke, selects it, tells the BrushListener
 * and redraws. Touches reach the group only when the layer is not paused, and handleTouch also
 * requires autoStart. writeJson writes the strokes under "Strokes" with the layer name and skips
 * an empty layer; restoreStrokes reads that array back, choosing each stroke's class from its
 * Params.shapeType.
 */
package com.quavitix.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.brush.ArrowItem;
import com.quavitix.lib.photos.editor.brush.BrushListener;
import com.quavitix.lib.photos.editor.brush.CircleItem;
import com.quavitix.lib.photos.editor.brush.LineItem;
import com.quavitix.lib.photos.editor.brush.RectangleBrush;
import com.quavitix.lib.photos.editor.brush.SmoothLineItem;
import com.quavitix.lib.photos.editor.brush.StrokeBrush;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import java.io.IOException;
import java.util.List;

/**
 * The doodle layer: brush strokes drawn with the brush panel. Each stroke is an item of the group;
 * the last one added is the one being drawn. While paused the layer takes no touches.
 * Shapes: 0 curve, 1 arrow, 2 straight line, 3 square, 4 circle (the brush panel's styles).
 */
public class NewBrushLayer extends GroupLayer<StrokeBrush, Void> {

    private BrushListener brushListener;
    private StrokeBrush selectedStroke;
    private boolean autoStart;
    /**
     * Starts paused, so the layer ignores touches until setPaused(false) is called.
     */
    private boolean paused = true;
    private boolean erasing;

    public NewBrushLayer(Context context, GestureImageView2 processor) {
        super(context, processor);
        // Enabled from construction, so isEditable reports true.
        setEnabled(true);
    }

    /** The screen told when a stroke is added, to switch the layer between drawing and showing. */
    public void setHost(BrushListener listener) {
        this.brushListener = listener;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setErasing(boolean erasing) {
        this.erasing = erasing;
    }

    public boolean isErasing() {
        return erasing;
    }

    /** The stroke the next touches draw. */
    public void setDrawItem(StrokeBrush item) {
        addStroke(item);
    }

    public List<StrokeBrush> getStrokes() {
        return layers;
    }

    public StrokeBrush getSelectedStroke() {
        return selectedStroke;
    }

    public void setSelectedStroke(StrokeBrush stroke) {
        selectedStroke = stroke;
    }

    /** A new stroke of the given shape on the layer. */
    public StrokeBrush newStroke(int shapeType, GroupLayer layer) {
        switch (shapeType) {
            case 1:
                return new ArrowItem(layer);
            case 2:
                return new LineItem(layer);
            case 3:
                return new RectangleBrush(layer);
            case 4:
                return new CircleItem(layer);
            default:
                // Covers 0 and any unknown code, both giving a smooth line.
                return new SmoothLineItem(layer);
        }
    }

    /** Adds the stroke as the one being drawn and tells the host. */
    public void addStroke(StrokeBrush stroke) {
        addLayer(stroke);
        // The newest stroke becomes the selected one, so getSelectedStroke returns it until
        // setSelectedStroke picks another.
        selectedStroke = stroke;
        if (brushListener != null) {
            brushListener.onBrushChanged(this, stroke);
        }
        invalidate();
    }

    /** Reads the strokes written by writeJson; each is rebuilt with its shape. */
    public Void restoreStrokes(JSONObject json, ProcessStage stage) {
        JSONArray array = json.getJSONArray("Strokes");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject params = item.getJSONObject("Params");
                // A stroke without Params counts as shape 0, a SmoothLineItem; Params
                // {"shapeType":1} builds an ArrowItem, which parse then fills from the item.
                StrokeBrush stroke = newStroke(params != null ? params.getIntValue("shapeType") : 0, this);
                stroke.parse(item, stage);
                // Appended straight to layers rather than through addStroke, so restoring makes no
                // listener call, no selection change and no redraw.
                layers.add(stroke);
            }
        }
        // The Void return type allows only null.
        return null;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // An empty layer writes nothing at all, not even an empty object.
        if (layers.isEmpty()) {
            return;
        }
        writer.beginObject();
        writer.name("LAYER").value(getLayerName());
        writer.name("Strokes");
        writer.beginArray();
        for (StrokeBrush stroke : layers) {
            stroke.writeJson(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    public String getLayerName() {
        return "NewBrushLayer";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed while the layer is paused.
        if (paused) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Short-circuits, so onTouchEvent runs only when the layer is not paused and autoStart is
        // set.
        return !paused && autoStart && onTouchEvent(event);
    }

    /**
     * Empty, so the layer adds no drawing of its own in this step.
     */
    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public int getPriority() {
        // The priority is a string resource id, the name of the brush filter.
        return R.string.raining_photo_editor_filter_name_brush;
    }

    @Override
    public PipelineRequest getRequest() {
        // This layer makes no pipeline request.
        return null;
    }
}
