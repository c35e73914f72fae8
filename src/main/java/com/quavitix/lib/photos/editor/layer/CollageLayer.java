/*
 * Arranges several photos into a collage, each placed in one cell of a Layout and drawn and edited
 * through its own MediaListFragment. Layers are built from a layout plus a uri list (setLayout,
 * setImageUris) or restored from JSON by deserialize, and writeJson saves them under the same
 * keys. Taps, long presses, scrolls, scales and rotations pick a selected layer and move it. The
 * toolbar callbacks push three border widths to every layer and then call notifyEditor. Image
 * replacement and filter replay run as ProcessRequest batches through PhotoEditorActivity, and
 * onImageUriChanged counts finished loads until the listener can be told.
 */
package com.quavitix.lib.photos.editor.layer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.quavitix.lib.photos.editor.CropLayer;
import com.quavitix.lib.photos.editor.PhotoEditorActivity;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.GestureCallbacks;
import com.quavitix.lib.photos.editor.controls.ToolbarCallbacks;
import com.quavitix.lib.photos.editor.brush.Brush;
import com.quavitix.lib.photos.editor.layer.brush.MediaListFragment;
import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.layout.Line;
import com.quavitix.lib.photos.editor.layout.LineRelation;
import com.quavitix.lib.photos.editor.layout.Shape;
import com.quavitix.lib.photos.editor.layout.ShapeType;
import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.transform.Flip;
import com.quavitix.photos.imageprocs.ProcessGroup;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.ProcessingService;
import com.quavitix.photos.imageprocs.TaskBatch;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.editing.EditManager;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collage of photos, one MediaListFragment per shape of collageShape. Entry i of layers, of
 * layerUris and of the layout's shapes are filled together and belong to the same cell.
 */
public class CollageLayer extends BaseLayer<TaskBatch, List<ProcessGroup>> implements MediaListFragment.TransformListener,
        ToolbarCallbacks, EditorDataSource {

    /**
     * Cells in layout order. Index i matches layerUris[i] and shape i, except that swapSelected
     * reorders only the uri list.
     */
    private List<MediaListFragment> layers = new ArrayList<>();
    private List<Uri> layerUris = new ArrayList<>();
    /**
     * Target of the gesture callbacks; while it is null, scroll, scale, rotate and touch do
     * nothing.
     */
    private MediaListFragment selectedLayer;
    /**
     * Second layer for swapSelected. selectAt sets it to the layer that was selected before, and
     * selectLayersAt sets it to the newly hit layer.
     */
    private MediaListFragment previousLayer;

    /**
     * Time of the last single tap in milliseconds, used by onSingleTapUp for the 300 ms double-tap
     * window.
     */
    private long lastTapTime;
    /**
     * Selected layer's angle captured in onDown; onRotate adds the gesture delta to it.
     */
    private float rotationOffset = 0;
    /**
     * Holds the last value given to setVisibility and is returned by getOrder.
     */
    private int layoutMode = 0;
    /**
     * Layer size at the last fitsBounds or updateTransform, saved by writeJson; the one-time
     * rescale divides the new size by it.
     */
    private float layerWidth;
    private float layerHeight;
    /**
     * Outer, inner and secondary widths are set by onToolSelected, onOptionChanged and
     * onToolChanged in turn, and each is pushed to every layer.
     */
    private int outerBorderWidth;
    private int innerBorderWidth;
    private int secondaryBorderWidth;

    /**
     * Cell layout. Its shape list must have exactly one entry per uri, otherwise setLayout,
     * setImageUris and deserialize throw InflateException.
     */
    private Layout<Shape> collageShape;
    /**
     * Set by deserialize. The next fitsBounds or updateTransform then rescales the loaded
     * border widths once, from the saved layer size to the current one.
     */
    private boolean pendingSizeFix = false;
    /**
     * True between onTransformPressed and onTransformReleased.
     */
    private boolean reordering = false;
    /**
     * Set by selectLayersAt when a layer other than the selected one is hit. swapSelected acts
     * only while it is true and clears it.
     */
    private boolean selectionPending = false;
    /**
     * Copied from the layout's isRegular in setLayout.
     */
    private boolean aspectLocked = true;

    private GestureCallbacks collageListener;
    /**
     * Number of edit entries replayed after a replace; onImageUriChanged compares loadCounter
     * against it.
     */
    private int uriCount = 0;
    private int loadCounter = 0;
    /**
     * True from replaceImage until onImageUriChanged has reported the new uri.
     */
    private boolean pendingReplace = false;
    /**
     * Whether the current tap came within 300 ms of the previous one.
     */
    private boolean doubleTap = false;
    /**
     * Starts true. deserialize and getRequest set it false. It is returned by fitsBounds and
     * updateTransform.
     */
    private boolean layoutReady = true;

    public CollageLayer(Context context, CropLayer editor) {
        super(context, editor);
        setEnabled(true);
    }

    /**
     * Replays the edits of the image being replaced onto its new uri as one preview batch. Entries
     * are walked from last to first, and each ProcessRequest is copied with the new uri, its
     * preset and the selected layer as result cache. Type-1 requests, the type replaceImage issues
     * to load the new image, are left out. uriCount is set to the full entry count, skipped ones
     * included. With no entries nothing is sent.
     */
    private void applyFilterPreviews(Uri selectedUri, EditHistory selectedEdit,
                                     PhotoEditorActivity activity, int imageSize) {
        TaskBatch batch = new TaskBatch(ProcessStage.Preview);
        List<EditImage> editList = selectedEdit.getEntries();
        uriCount = editList.size();
        if (editList.size() > 0) {
            for (int i = editList.size() - 1; i >= 0; i--) {
                EditImage mEdits = editList.get(i);
                PipelineRequest pc = mEdits.getProcessor();
                if (pc instanceof ProcessRequest) {
                    ProcessRequest cache = (ProcessRequest) pc;
                    int type = cache.getType();
                    ProcessRequest clone = new ProcessRequest(ProcessStage.Preview, cache.getType());
                    clone.setUri(selectedUri);
                    clone.setPreset(cache.getPreset());
                    clone.setSaveAfterProcess(true);
                    clone.setResultCache(selectedLayer);
                    if (type != 1)
                        batch.addItem(clone);
                }
            }
            activity.applyOperation(batch);
        }
    }

    /**
     * Hit-tests from the last layer to the first, so later layers win where cells overlap. On a
     * double tap, the first hit layer is reset, reported unselected, and the method returns at
     * once. A hit on a new layer selects it with flag 8 and keeps the old one in previousLayer. A
     * hit on the selected layer deselects it. Every other layer visited, the deselected one
     * included, is set to flag 32. Returns whether any layer was hit.
     */
    private boolean selectAt(float x, float y) {
        boolean ret = false;
        for (int i = layers.size() - 1; i >= 0; i--) {
            MediaListFragment current = layers.get(i);
            if (!ret) {
                ret = current.hitTest(x, y);
                if (ret) {
                    if (doubleTap) {
                        if (current != null && collageListener != null) {
                            current.reset2();
                            collageListener.onTextSelected(current, false);
                        }
                        return ret;
                    } else if (selectedLayer != current) {
                        if (previousLayer != selectedLayer)
                            previousLayer = selectedLayer;
                        selectedLayer = current;
                        current.setFlags(8);
                        if (selectedLayer != null && collageListener != null)
                            collageListener.onTextSelected(selectedLayer, true);
                        continue;
                    } else {
                        if (selectedLayer != null && collageListener != null)
                            collageListener.onTextSelected(selectedLayer, false);
                        selectedLayer = null;
                        selectionPending = false;
                    }
                }
            }
            current.setFlags(32);
        }
        return ret;
    }

    /**
     * Backs onDragStateChanged. A drag is allowed only while each layer is wider (horizontal) or
     * taller than 50; a size of exactly 50 already fails. An empty list passes.
     */
    private boolean isLayerSizeValid(boolean horizontal) {
        if (layers != null) {
            for (MediaListFragment layer : layers) {
                RectF rect = layer.getBounds2();
                if (horizontal) {
                    if (rect.right - rect.left <= 50.0F) {
                        return false;
                    }
                } else {
                    if (rect.bottom - rect.top <= 50.0F) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Restores the layer from JSON. PARAMS is optional. Layout is required and must hold a
     * Quadrangle or PathShape key; otherwise collageShape keeps its old value. Throws
     * InflateException when the layout or the ShapeElement array is missing, or when the element
     * count differs from the shape count. Each element builds a layer on the shape at the same
     * index, and layers and layerUris are appended to, not cleared. Returns one ProcessGroup per
     * element, in order.
     */
    public List<ProcessGroup> deserialize(JSONObject jn, ProcessStage stage) {
        JSONObject obj;
        layoutReady = false;
        // The border widths read below belong to layerWidth x layerHeight; the next fit rescales
        // them to the current size.
        pendingSizeFix = true;
        obj = jn.getJSONObject("PARAMS");
        if (obj != null) {
            layerWidth = obj.getFloatValue("LayerWidth");
            layerHeight = obj.getFloatValue("LayerHeight");
            innerBorderWidth = obj.getIntValue("InnerBorderWidth");
            outerBorderWidth = obj.getIntValue("OuterBorderWidth");
            secondaryBorderWidth = obj.getIntValue("InnerBorderWidth");
        }
        obj = jn.getJSONObject("Layout");
        if (obj == null)
            throw new InflateException("deSerialize CollageLayer failed by no layout.");
        Layout layout = null;
        if (obj.containsKey("Quadrangle")) {
            int lid = obj.getIntValue("Id");
            layout = new Layout(lid, ShapeType.QUADRANGLE);
            layout.parseJson(obj, stage);
            collageShape = layout;
        } else if (obj.containsKey("PathShape")) {
            int lid = obj.getIntValue("Id");
            layout = new Layout(lid, ShapeType.PATH);
            layout.parseJson(obj, stage);
            collageShape = layout;
        }

        JSONArray array = jn.getJSONArray("ShapeElement");
        if (collageShape == null || array == null) {
            throw new InflateException("deSerialize CollageLayer failed!");
        }
        List<Shape> items = collageShape.getShapes();
        int size = array.size();
        if (items.size() != size) {
            throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
        }

        List<ProcessGroup> breviaries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            JSONObject item = array.getJSONObject(i);
            Shape mark = items.get(i);
            MediaListFragment layer = new MediaListFragment(this, mark);
            ProcessGroup brevity = layer.loadFromJson(item, stage);
            breviaries.add(brevity);
            layerUris.add(layer.getImageUri());
            layers.add(layer);
        }
        return breviaries;
    }

    @Override
    public List<ProcessRequest> createFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters, boolean featureOp) {
        List<ProcessRequest> filterItems = new ArrayList<>();
        for (MediaListFragment layer : layers) {
            ProcessRequest req = new ProcessRequest(ProcessStage.Preview, 2);
            req.setUri(layer.getImageUri());
            req.setPreset(filters);
            req.setResultCache(layer);
            filterItems.add(req);
        }
        return filterItems;
    }

    @Override
    public void onToolSelected(int selected) {
        outerBorderWidth = selected;
        for (MediaListFragment layer : layers) {
            layer.onToolSelected(selected);
        }
        notifyEditor();
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void onImageUriChanged(Uri uri) {
        if (selectedLayer != null && uri.equals(selectedLayer.getImageUri())) {
            loadCounter++;
            if (loadCounter == uriCount && collageListener != null
                    && pendingReplace && uriCount > 0) {
                collageListener.onImageUri(uri);
                loadCounter = 0;
                uriCount = 0;
                pendingReplace = false;
            }
        }
    }

    /**
     * Swaps the selected cell's photo for newUri, finding the cell by matching the selected uri in
     * layerUris. The old image's history is loaded before setImageUri so its edits can still be
     * replayed. The new image's history entries are cleared, and a type-1 preview request loads
     * the new image into the layer. applyFilterPreviews then queues the old edits. Without a
     * selection nothing happens, but pendingReplace is set even when no uri matches. previousLayer
     * is cleared afterward.
     */
    public void replaceImage(Uri newUri, PhotoEditorActivity activity, int imageSize) {
        if (selectedLayer == null)
            return;
        pendingReplace = true;
        for (int i = 0; i < layerUris.size(); i++) {
            if (selectedLayer.getImageUri().equals(layerUris.get(i))) {
                layerUris.set(i, newUri);
                EditHistory selectedInfo = activity.loadImageInfo(selectedLayer.getImageUri());
                EditHistory newInfo = activity.loadImageInfo(newUri);
                if (newInfo.getEntries().size() > 0)
                    newInfo.getEntries().clear();
                ProcessRequest replace = new ProcessRequest(ProcessStage.Preview, 1);
                replace.setUri(newUri);
                replace.setResultCache(selectedLayer);
                activity.applyOperation(replace);
                applyFilterPreviews(newUri, selectedInfo, activity, imageSize);
                selectedLayer.setImageUri(newUri);
                layers.set(i, selectedLayer);
                break;
            }
        }
        previousLayer = null;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getName());
        writer.name("PARAMS");
        writer.beginObject();
        writer.name("LayerWidth");
        writer.value(layerWidth);
        writer.name("LayerHeight");
        writer.value(layerHeight);
        writer.name("InnerBorderWidth");
        writer.value(innerBorderWidth);
        writer.name("OuterBorderWidth");
        writer.value(outerBorderWidth);
        writer.name("InnerBorderWidth");
        writer.value(secondaryBorderWidth);
        writer.endObject();
        collageShape.writeJson(writer);
        writer.name("ShapeElement");
        writer.beginArray();
        for (MediaListFragment photo : layers) {
            photo.writeJson(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Acts only while selectLayersAt has left a swap target pending. With both layers present, it
     * calls selectedLayer.copyStateFrom(previousLayer). On true, each history is bound to its
     * layer and the two entries of layerUris are swapped, so uri order follows the photos while
     * the layers keep their shapes. A uri that is not found leaves its index at 0. Without both
     * layers a toast is shown. selectionPending is cleared either way.
     */
    public void swapSelected(PhotoEditorActivity activity) {
        if (selectionPending) {
            if (previousLayer != null && selectedLayer != null) {
                boolean ret = selectedLayer.copyStateFrom(previousLayer);
                if (ret) {
                    EditHistory selectedInfo = activity.loadImageInfo(selectedLayer.getImageUri());
                    EditHistory previousInfo = activity.loadImageInfo(previousLayer.getImageUri());
                    selectedInfo.attachListener(selectedLayer);
                    previousInfo.attachListener(previousLayer);

                    int from = 0;
                    int to = 0;
                    for (int j = 0; j < layerUris.size(); j++) {
                        if (selectedLayer.getImageUri().equals(layerUris.get(j))) {
                            from = j;
                        }
                        if (previousLayer.getImageUri().equals(layerUris.get(j))) {
                            to = j;
                        }
                    }
                    Collections.swap(layerUris, from, to);
                }
                // Resets the target's border to the editor border color.
                int color = activity.getResources().getColor(R.color.editor_color_bolder);
                previousLayer.setBorderColor(color);
                previousLayer = null;
            } else {
                Toast.makeText(context, context.getText(R.string.editor_no_select), Toast.LENGTH_SHORT).show();
            }
            selectionPending = false;
        }
    }

    public void setCollageListener(GestureCallbacks listener) {
        collageListener = listener;
    }

    /**
     * For each layer, fetches its uri's history from the service's EditManager and hands the entry
     * at the history's position to the layer. Returns early when the source or the EditManager is
     * null.
     */
    public void applyFilters(EditorDataSource source, ProcessingService service) {

        if (source == null)
            return;
        EditManager imageInfo = service.getProcessor();
        if (imageInfo == null)
            return;
        EditHistory history;
        EditImage imageEditor;
        for (MediaListFragment layer : layers) {
            history = imageInfo.getHistory(layer.getImageUri());

            if (history.getPosition() != 0)
                imageEditor = history.getEntries().get(history.getPosition());
            else
                imageEditor = history.getEntries().get(0);

            layer.onChanged(imageEditor);
        }
    }

    /**
     * Applies a layout only when its id differs from the current one. With uris present, the shape
     * count must equal the uri count or InflateException is thrown. When isChanged() is false or
     * the layer count differs, layers are rebuilt, one per uri, on reset shapes. Otherwise the
     * existing layers move onto the new reset shapes, which first get the three border widths
     * through setScaleX, setScaleY and setSkew, and the editor is notified. With no uris, only
     * collageShape and aspectLocked change.
     */
    public void setLayout(Layout layout) {
        if (collageShape == null || collageShape.getId() != layout.getId()) {
            collageShape = layout;
            aspectLocked = layout.isRegular();
            if (layerUris.size() > 0) {
                List<Shape> items = collageShape.getShapes();
                int uriCount = layerUris.size();
                if (items.size() != uriCount) {
                    throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
                }
                int layerCount = layers.size();
                if (!isChanged() || layerCount != items.size()) {
                    layers.clear();
                    for (int i = 0; i < uriCount; i++) {
                        Shape item = items.get(i);
                        item.reset();
                        MediaListFragment layer = new MediaListFragment(this, item);
                        layer.setImageUri(layerUris.get(i));
                        layers.add(layer);
                    }
                } else {
                    for (int i = 0; i < uriCount; i++) {
                        MediaListFragment existingLayer = layers.get(i);
                        Shape newItem = items.get(i);
                        newItem.reset();
                        newItem.setScaleX(outerBorderWidth);
                        newItem.setScaleY(innerBorderWidth);
                        newItem.setSkew(secondaryBorderWidth);
                        existingLayer.setItem(newItem, layout.isRegular());
                    }
                    notifyEditor();
                }
            }
        }
    }

    @Override
    public void onDragHorizontal(Line line, float offset) {
        LineRelation relation = line.getRelation();
        if (relation != null) {
            int id = relation.getRelatedId();
            Line related = collageShape.getById(id, Line.class);
            if (relation.getType() == 1) {
                for (Integer wid : related.getChildIds()) {
                    Line another = (Line) collageShape.getStore(Line.class).get(wid);
                    if (another != null)
                        another.translateX(offset, true);
                }
            } else {
                line.translateX(offset, true);
                related.translateX(offset, true);
            }
        }
    }

    @Override
    public void onDragVertical(Line line, float offset) {
        LineRelation relation = line.getRelation();
        if (relation != null) {
            int id = relation.getRelatedId();
            Line related = collageShape.getById(id, Line.class);
            if (relation.getType() == 1) {
                for (Integer wid : related.getChildIds()) {
                    Line another = (Line) collageShape.getStore(Line.class).get(wid);
                    if (another != null)
                        another.translateY(offset, true);
                }
            } else {
                line.translateY(offset, true);
                related.translateY(offset, true);
            }
        }
    }

    @Override
    public void onTransformReleased(MediaListFragment photo) {
        reordering = false;
        for (int i = layers.size() - 1; i >= 0; i--) {
            MediaListFragment layer = layers.get(i);
            if (layer != photo)
                layer.setFlags(32);
        }
        setEnabled(true);
    }

    @Override
    public void onTransformPressed(MediaListFragment photo) {
        reordering = true;
        for (int i = layers.size() - 1; i >= 0; i--) {
            MediaListFragment layer = layers.get(i);
            if (layer != photo)
                layer.setFlags(16);
        }
        setEnabled(false);
    }

    /**
     * Flips only the selected layer; without a selection nothing happens.
     */
    public void applyParameter(Flip parameter) {
        if (selectedLayer != null) {
            selectedLayer.setFlipMode(parameter);
            notifyEditor();
        }
    }

    /**
     * Replaces the uri list. If a layout is set, rebuilds the layers, one per uri on reset shapes. On a
     * count mismatch, layerUris is already replaced when it throws.
     */
    public void setImageUris(List<Uri> uris) {
        layerUris.clear();
        layerUris.addAll(uris);
        if (collageShape != null) {
            List<Shape> items = collageShape.getShapes();
            int size = layerUris.size();
            if (items.size() != size) {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
            layers.clear();
            for (int i = 0; i < size; i++) {
                Shape item = items.get(i);
                item.reset();
                MediaListFragment layer = new MediaListFragment(this, item);
                layer.setImageUri(layerUris.get(i));
                layers.add(layer);
            }
        }
    }

    @Override
    public boolean onDragStateChanged(boolean horizontal) {
        return isLayerSizeValid(horizontal);
    }

    @Override
    public boolean fitsBounds(RectF rect, RectF body, RectF topCoins, boolean boundary) {
        super.fitsBounds(rect, body, topCoins, boundary);
        if (pendingSizeFix) {
            pendingSizeFix = false;
            if (outerBorderWidth > 0 || innerBorderWidth > 0) {
                float magicNumber = Math.max(getWidth() / layerWidth, getHeight() / layerHeight);
                // The int cast truncates: 7 * 1.5 = 10.5 becomes 10.
                outerBorderWidth = (int) (outerBorderWidth * magicNumber);
                innerBorderWidth = (int) (innerBorderWidth * magicNumber);
            }
        }
        for (MediaListFragment layer : layers) {
            layer.onToolSelected(outerBorderWidth);
            layer.onOptionChanged(innerBorderWidth);
            layer.applyCropRect(rect, body, topCoins, boundary);
        }
        layerWidth = getWidth();
        layerHeight = getHeight();
        return layoutReady;
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        // do nothing!
        return false;
    }

    /**
     * Marks a swap target under the touch, with offsetY taken off y. A hit on a layer other than
     * the selected one gives it flag 8, highlights it, makes it previousLayer and sets
     * selectionPending. A hit on the selected layer keeps flag 8 and clears its highlight. A
     * missed selected layer is left alone, and other missed layers get flag 32 and lose their
     * highlight. If several layers are hit, the last becomes previousLayer. Returns
     * selectionPending.
     */
    public boolean selectLayersAt(MotionEvent ev, float offsetY) {
        float x = ev.getX();
        float y = ev.getY() - offsetY;
        selectionPending = false;

        for (MediaListFragment current : layers) {
            if (current.hitTest(x, y)) {
                current.setFlags(8);
                if (current != selectedLayer) {
                    selectionPending = true;
                    current.setHighlighted(true);
                    if (previousLayer != current)
                        previousLayer = current;
                    continue;
                }
            } else if (current == selectedLayer)
                continue;
            else
                current.setFlags(32);
            current.setHighlighted(false);
        }
        return selectionPending;
    }

    /**
     * Same one-time border rescale as fitsBounds. When changed is false, pendingSizeFix stays
     * set.
     */
    @Override
    public boolean updateTransform(boolean changed, float dx, float dy, float width, float height, Matrix parent, boolean applyTransformation) {
        super.updateTransform(changed, dx, dy, width, height, parent, applyTransformation);
        if (changed) {
            if (pendingSizeFix) {
                pendingSizeFix = false;
                if (outerBorderWidth > 0 || innerBorderWidth > 0) {
                    float magicNumber = Math.max(getWidth() / layerWidth, getHeight() / layerHeight);
                    outerBorderWidth = (int) (outerBorderWidth * magicNumber);
                    innerBorderWidth = (int) (innerBorderWidth * magicNumber);
                }
            }
            // Widths go to each layer before onFrameChanged, the same order fitsBounds uses before
            // applyCropRect.
            for (MediaListFragment layer : layers) {
                layer.onToolSelected(outerBorderWidth);
                layer.onOptionChanged(innerBorderWidth);
                layer.onFrameChanged(true, dx, dy, width, height, parent, applyTransformation);
            }
            layerWidth = getWidth();
            layerHeight = getHeight();
        }
        return layoutReady;
    }

    @Override
    public void onToolChanged(int i) {
        secondaryBorderWidth = i;
        for (MediaListFragment layer : layers) {
            layer.onToolChanged(i);
        }
        notifyEditor();
    }

    /**
     * Like applyFilters, but each non-empty history hands over its last entry. With position 1,
     * size - position gives size - 1; otherwise size - 1 is used directly. For example, a size of
     * 3 gives entry 2. Empty histories leave the layer unchanged.
     */
    public void restoreFilters(EditorDataSource source, ProcessingService service) {
        if (source == null)
            return;
        EditManager imageInfo = service.getProcessor();
        if (imageInfo == null)
            return;
        EditHistory history;
        EditImage imageEditor;
        for (MediaListFragment layer : layers) {
            history = imageInfo.getHistory(layer.getImageUri());
            int size = history.size();
            if (size > 0) {
                if (history.getPosition() == 1)
                    imageEditor = history.getEntries().get(size - history.getPosition());
                else
                    imageEditor = history.getEntries().get(size - 1);
                layer.onChanged(imageEditor);
            }
        }
    }

    @Override
    public ShapeType getToolInfo() {
        if (collageShape != null)
            return collageShape.getType();
        return null;
    }

    @Override
    public boolean onRotate(com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector detector) {
        if (selectedLayer != null) {
            float angle = (detector.getRotationDelta() + rotationOffset);
            selectedLayer.setDegree(angle);
            return true;
        }
        return false;
    }

    @Override
    public void onOptionChanged(int i) {
        innerBorderWidth = i;
        for (MediaListFragment layer : layers) {
            layer.onOptionChanged(i);
        }
        notifyEditor();
    }

    @Override
    public List<Uri> getImageUris() {
        return layerUris;
    }

    @Override
    public void draw(Canvas canvas) {
        int countBrush = canvas.getSaveCount();
        for (Brush br : layers) {
            br.draw(canvas);
        }
        for (Brush br : layers) {
            br.drawOverlay(canvas);
        }
        for (Brush br : layers) {
            br.drawBackground(canvas);
        }
        canvas.restoreToCount(countBrush);
    }

    @Override
    public List<EditImage> getImageItems() {
        List<EditImage> items = new ArrayList<>();
        for (MediaListFragment layer : layers) {
            EditImage item = layer.getProcessedImage();
            if (item != null)
                items.add(item);
        }
        return items;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than 8 also clears the selection.
        layoutMode = visibility;
        if (layoutMode != 8) {
            selectedLayer = null;
        }
    }

    public void setSelectionPending(boolean pending) {
        selectionPending = pending;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getOrder() {
        return layoutMode;
    }

    @Override
    public int getPriority() {
        return R.string.editor_collage;
    }

    @Override
    public TaskBatch getRequest() {
        TaskBatch batch = new TaskBatch(ProcessStage.Preview);
        for (MediaListFragment layer : layers) {
            ProcessRequest req = new ProcessRequest(ProcessStage.Preview, 1);
            req.setUri(layer.getImageUri());
            req.setResultCache(layer);
            batch.addItem(req);
        }
        layoutReady = false;
        return batch;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (selectedLayer != null) {
            rotationOffset = selectedLayer.getDegree();
            setEnabled(true);
            selectedLayer.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (collageListener != null) {
            if (selectedLayer != null) {
                if (!selectedLayer.hitTest(x, y))
                    selectAt(x, y);
                collageListener.onTouch(ev);
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selectedLayer != null) {
            float factor = detector.getScaleFactor();
            selectedLayer.applyScale(factor, factor);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selectedLayer != null) {
            if (selectedLayer.hitTest(e2.getX(), e2.getY())) {
                selectedLayer.translate(-distanceX, -distanceY);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        doubleTap = (System.currentTimeMillis() - lastTapTime <= 300);
        boolean ret = selectAt(ev.getX(), ev.getY());
        lastTapTime = System.currentTimeMillis();
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (selectedLayer != null)
            selectedLayer.onTouchEvent(ev);
        return true;
    }

    /**
     * Sets each layer carrying flag 8 back to 32, invalidates its view and drops the selection.
     */
    public void resetSelection() {
        if (layers != null) {
            for (MediaListFragment layer : layers) {
                if (layer.getFlags() == 8) {
                    layer.setFlags(32);
                    layer.invalidateView();
                    selectedLayer = null;
                }
            }
        }
    }

    /**
     * Reapplies flag 8 to the selected layer and 32 to the rest and clears every highlight; only
     * the selected layer is invalidated.
     */
    public void refreshSelection() {
        for (MediaListFragment layer : layers) {
            if (layer == selectedLayer) {
                selectedLayer.setFlags(8);
                selectedLayer.setHighlighted(false);
                selectedLayer.invalidateView();
            } else {
                layer.setFlags(32);
                layer.setHighlighted(false);
            }
        }
    }

    public int getSecondaryBorderWidth() {
        return secondaryBorderWidth;
    }

    public int getInnerBorderWidth() {
        return innerBorderWidth;
    }

    public int getOuterBorderWidth() {
        return outerBorderWidth;
    }

    public String getName() {
        return "COLLAGE";
    }

    public boolean isAspectLocked() {
        return aspectLocked;
    }

    public boolean isSelectionPending() {
        return selectionPending;
    }
}
