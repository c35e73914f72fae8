package com.quavitix.lib.photos.editor.controls;

import android.graphics.RectF;

import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

/**
 * applyCrop takes a rotation rectangle and a cropped rectangle together with the pipeline of
 * operations.
 */
public interface CropControls
{
    void applyCrop(RectF rotation, RectF cropted, PipelineRequest operations);

    void applyParameter(CropFilter.CropParameter param);

    void resetCrop();

    void setCropEnabled(boolean enabled);

    /** The crop parameter the picture stands at now, after undo and redo too. */
    CropFilter.CropParameter currentCrop();
}
