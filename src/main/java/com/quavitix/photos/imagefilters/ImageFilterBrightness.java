/*
 * Shifts every colour channel by one offset taken from the RangeParameter, using a single level
 * table shared by red, green and blue.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;

import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.parameters.RangeParameter;

/**
 * Adds value × 255 / 200 to each colour channel (value -100..100): 100 lifts mid grey 128 to 255.
 */
public class ImageFilterBrightness extends ImageFilter {

    public ImageFilterBrightness(AllocationSource allocations) {
        super(allocations);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        // Example: value -50 gives an offset of -63.75, so level 100 becomes 36.25 and rounds to
        // 36, while levels up to 64 end at 0.
        final float offset = ((RangeParameter) parameter).getValue() * 255f / 200f;
        final int[] levels = levels(v -> v + offset);
        return applyLevels(bitmap, levels, levels, levels);
    }
}
