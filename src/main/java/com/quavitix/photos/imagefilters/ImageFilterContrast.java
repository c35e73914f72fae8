/*
 * Stretches or flattens each channel around mid grey through one level table built from the
 * RangeParameter's value and shared by all three channels.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;

import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.parameters.RangeParameter;

/**
 * Scales each channel's distance from mid grey by (100 + value) / 100 (value -100..100).
 */
public class ImageFilterContrast extends ImageFilter {

    public ImageFilterContrast(AllocationSource allocations) {
        super(allocations);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        // Example: value 50 gives a factor of 1.5, so level 200 becomes 72 × 1.5 + 128 = 236.
        // Value -100 gives a factor of 0, and every level becomes 128.
        final float factor = (100 + ((RangeParameter) parameter).getValue()) / 100f;
        final int[] levels = levels(v -> (v - 128) * factor + 128);
        return applyLevels(bitmap, levels, levels, levels);
    }
}
