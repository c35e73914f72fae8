/*
 * Holds sticker elements as a group layer and decides once, on the first transform or bounds fit,
 * whether their drawables should be requested. addSticker appends a new element. Before that first
 * call it returns no loader, since getRequest later builds one StickerDrawableLoader per element
 * inside an Extend-stage group; after it, addSticker returns a loader for the new sticker.
 * loadElements rebuilds elements from the StickerElement array that writeJson produces, and both
 * it and getRequest clear canPrepare so the one-shot check returns false afterwards.
 */
package com.quavitix.lib.photos.editor.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerChangeListener;
import com.quavitix.lib.photos.editor.sticker.StickerDrawableLoader;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.ProcessGroup;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.PipelineTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StickerLayer extends GroupLayer<com.quavitix.lib.photos.editor.brush.StickerLayer, List<StickerDrawableLoader>> {
    private final AssetManager assets;
    /**
     * Receives each sticker passed to addSticker; elements created by loadElements go into layers
     * only, not into this list.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Set by the first updateTransform or fitsBounds call and never cleared here; it decides
     * whether addSticker hands back a loader or null.
     */
    private boolean rendered = false;
    /**
     * Cleared by getRequest, and by loadElements when it finds an array, so a later
     * first-transform check then returns false.
     */
    private boolean canPrepare = true;

    public StickerLayer(Context context, GestureImageView2 processor) {
        super(context, processor);
        assets = context.getAssets();
        setEnabled(true);
    }

    /**
     * Before the first transform this returns null and leaves the new element's drawable to the
     * group getRequest builds; afterwards it returns a loader whose result cache is the new
     * element, for the caller to run.
     */
    public StickerDrawableLoader addSticker(Sticker sticker, boolean collage) {
        stickers.add(sticker);
        com.quavitix.lib.photos.editor.brush.StickerLayer stickerElement = new com.quavitix.lib.photos.editor.brush.StickerLayer(this, sticker);
        stickerElement.setPendingCenter(true);
        stickerElement.setCollage(collage);
        addLayer(stickerElement);
        if (rendered) {
            StickerDrawableLoader drawableLoader = new StickerDrawableLoader(getContext(), sticker);
            drawableLoader.setResultCache(stickerElement);
            return drawableLoader;
        }
        return null;
    }

    @Override
    public boolean updateTransform(boolean isFitted, float fullWidth, float fullHeight, float borderWidth, float borderHeight, Matrix matrix, boolean isAttached) {
        super.updateTransform(isFitted, fullWidth, fullHeight, borderWidth, borderHeight, matrix, isAttached);
        // Only the first of updateTransform and fitsBounds can return true. For example, with two
        // elements and canPrepare still set, the first call returns true and every later call
        // returns false.
        if (!rendered) {
            rendered = true;
            return canPrepare && layers.size() > 0;
        }
        return false;
    }

    @Override
    public boolean fitsBounds(RectF targetRegion, RectF sourceRegion, RectF viewRegion, boolean isRotated) {
        // Same one-shot check as updateTransform; the two share the rendered flag, so whichever
        // runs first decides.
        super.fitsBounds(targetRegion, sourceRegion, viewRegion, isRotated);
        if (!rendered) {
            rendered = true;
            return canPrepare && layers.size() > 0;
        }
        return false;
    }

    @Override
    public PipelineRequest getRequest() {
        // Cleared before building the group so that a transform arriving later does not report the
        // drawables as still needing a request.
        canPrepare = false;
        // One loader per current element, each with that element as its result cache; an empty
        // layer list gives an empty group.
        ProcessGroup group = new ProcessGroup<>(ProcessStage.Extend, null);
        for (com.quavitix.lib.photos.editor.brush.StickerLayer layer : layers) {
            PipelineRequest<PipelineTask.TaskKey, Drawable, Void> drawableLoader = new StickerDrawableLoader(getContext(), layer.getSticker());
            drawableLoader.setResultCache(layer);
            group.addTask(drawableLoader);
        }
        return group;
    }

    public List<StickerDrawableLoader> loadElements(JSONObject json, ProcessStage stage) {
        // A missing StickerElement array returns null and leaves canPrepare as it was; an empty
        // array still clears it and returns an empty list.
        JSONArray array = json.getJSONArray("StickerElement");
        if (array != null) {
            canPrepare = false;
            List<StickerDrawableLoader> drawableLoaders = new ArrayList<>();
            for (int i = 0, count = array.size(); i < count; i++) {
                com.quavitix.lib.photos.editor.brush.StickerLayer layer = com.quavitix.lib.photos.editor.brush.StickerLayer.create(this, array.getJSONObject(i));
                // Added straight to layers rather than through addLayer, unlike addSticker, and
                // not recorded in the stickers list.
                layers.add(layer);
                StickerDrawableLoader loader = new StickerDrawableLoader(getContext(), layer.getSticker());
                loader.setResultCache(layer);
                drawableLoaders.add(loader);
            }
            return drawableLoaders;
        }
        return null;
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) {
        try {
            // With no elements nothing at all is written, not even an empty object; otherwise the
            // object holds the layer name under LAYER and each element's own JSON under
            // StickerElement, the key loadElements reads back.
            if (layers.size() > 0) {
                jsonWriter.beginObject();
                jsonWriter.name("LAYER");
                jsonWriter.value(getLayerName());
                jsonWriter.name("StickerElement");
                jsonWriter.beginArray();
                for (com.quavitix.lib.photos.editor.brush.StickerLayer layer : layers) {
                    layer.writeJson(jsonWriter);
                }
                jsonWriter.endArray();
                jsonWriter.endObject();
            }
        } catch (Throwable throwable) {
            // rethrow never returns normally; it throws the original throwable unchanged, so an
            // IOException from JsonWriter leaves this method unwrapped even though none is
            // declared.
            throw rethrow(throwable);
        }
    }

    /**
     * Assigns the same listener as callback on every element present now; elements added
     * afterwards do not receive it.
     */
    public void forEachElement(StickerChangeListener stickerChangeListener) {
        for (com.quavitix.lib.photos.editor.brush.StickerLayer layer : layers) {
            layer.setCallback(stickerChangeListener);
        }
    }

    @Override
    public int getPriority() {
        // The priority is the resource id of editor_sticker, not a small ordinal.
        return R.string.editor_sticker;
    }

    public String getLayerName() {
        return "StickerLayer";
    }

    @Override
    public boolean handleTouch(MotionEvent e) {
        // Touches are never consumed at the group level by this layer.
        return false;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
