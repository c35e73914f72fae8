/*
 * Renders a CropLayer off screen into a bitmap, acting as the layer's view callback. requestLayout
 * chooses an output size and pushes it into the layer as its bounds. Transform changes are
 * forwarded to fitsBounds. getFinalBitmap draws all layers onto a new bitmap of the crop size and
 * recycles the one it made before.
 */
package com.quavitix.lib.photos.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.photos.imageprocs.OutputConfig;
import com.quavitix.photos.imageprocs.ViewCallback;

public class FinalBitmapRenderer implements ViewCallback<CropLayer> {
    private final OutputConfig source;
    /**
     * Holds the latest rendered output until the next render or onReset recycles it.
     */
    private Bitmap bitmap = null;
    private CropLayer cropLayer;

    public FinalBitmapRenderer(OutputConfig source) {
        this.source = source;
    }

    @Override
    public void onReset() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onTransformChanged(RectF point, RectF pointF, boolean ignore) {
        if (cropLayer != null) {
            cropLayer.fitsBounds(pointF, point, pointF, ignore);
        }
    }

    public void setCropLayer(CropLayer cropLayer) {
        this.cropLayer = cropLayer;
    }

    @Override
    public void onChanged() {
        Log.d("FinalEditorShow", "onEditorInvalid");
    }

    @Override
    public Bitmap getFinalBitmap() {

        if (cropLayer != null) {
            // createBitmap rejects a width or height of 0, so the crop must be at least 1×1 after
            // truncation.
            Bitmap temp = Bitmap.createBitmap(cropLayer.getCropWidth(), cropLayer.getCropHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            cropLayer.drawLayers(canvas);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = temp;
        }
        // Without a crop layer this returns the last bitmap, which is null before any render.
        return bitmap;
    }

    @Override
    public void requestLayout() {
        // The size is 1920×1920 unless the layer is in Single mode, which uses the crop size, or
        // the config has a size preset. For example, in another mode with no preset the layer gets
        // the rect 0,0–1920,1920.
        int _w = 1920;
        int _h = 1920;

        RectF _rect = new RectF();

        if (cropLayer != null && cropLayer.getMode() == EditorHost.EditMode.Single) {
            _w = cropLayer.getCropWidth();
            _h = cropLayer.getCropHeight();
        } else {
            OutputConfig.SizePreset preset = source.getSizePreset();
            if (preset != null) {
                _w = preset.getWidth();
                _h = preset.getHeight();
            }
        }
        _rect.set(0, 0, _w, _h);
        if (cropLayer != null) {
            // The same rect is passed as the area, crop and outer bounds.
            cropLayer.fitsBounds(_rect, _rect, _rect, false);
        }
    }
}
