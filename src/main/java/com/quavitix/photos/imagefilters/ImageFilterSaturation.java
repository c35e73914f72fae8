/*
 * Pushes each pixel's colours toward or away from that pixel's own luminance, running per pixel
 * through applyPixels and keeping alpha.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;

import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.parameters.RangeParameter;

/**
 * Scales each channel's distance from the pixel's luminance by (100 + value) / 100: -100 gives
 * grey, 100 doubles the colour.
 */
public class ImageFilterSaturation extends ImageFilter {

    public ImageFilterSaturation(AllocationSource allocations) {
        super(allocations);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        final float factor = (100 + ((RangeParameter) parameter).getValue()) / 100f;
        return applyPixels(bitmap, (pixels, width, height) -> {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Example: (200, 100, 50) has a luma of 124.2. Factor 0 gives (124, 124, 124), and
                // factor 2 gives 275.8, 75.8 and -24.2, clamped to (255, 76, 0).
                float luma = 0.299f * r + 0.587f * g + 0.114f * b;
                pixels[i] = (c & 0xff000000)
                        | clamp(luma + (r - luma) * factor) << 16
                        | clamp(luma + (g - luma) * factor) << 8
                        | clamp(luma + (b - luma) * factor);
            }
        });
    }
}
