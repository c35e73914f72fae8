/*
 * Crop and pipeline operations. A parameter can be previewed or applied, the edit ends with
 * confirm or cancel, and getCurrentParameter reports the parameter in force.
 */
package com.quavitix.lib.photos.editor.controls;

import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imageprocs.crop.CropRatio;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

public interface FilterControls
{
    void applyCrop(CropRatio ratio);
    void applyOperation(PipelineRequest request);

    void reset();

    void previewParameter(CropFilter.CropParameter param);

    void confirm();

    void applyParameter(CropFilter.CropParameter param);

    void cancel();

    CropFilter.CropParameter getCurrentParameter();
}
