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
        final float factor = (100 + ((RangeParameter) parameter).getValue()) / 100f;
        return applyPixels(bitmap, (pixels, width, height) -> {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                pixels[i] = (c & 0xff000000)
                        | clamp((((c >> 16) & 0xff) - 128) * factor + 128) << 16
                        | clamp((((c >> 8) & 0xff) - 128) * factor + 128) << 8
                        | clamp(((c & 0xff) - 128) * factor + 128);
            }
        });
    }
}
