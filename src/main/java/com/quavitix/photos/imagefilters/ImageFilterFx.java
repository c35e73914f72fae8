/*
 * Applies a named colour matrix to every pixel. apply() looks up the parameter's name in PRESETS
 * and, if a matrix is found, runs it over the pixels through applyPixels. Otherwise it returns the
 * bitmap untouched and leaves the allocations alone.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;

import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Preset looks. The parameter's name picks the preset, a 4×5 colour matrix (rows R, G, B, A; the
 * fifth column an offset) applied to every pixel. "ORIGIN" and unknown names leave the bitmap as
 * it is.
 */
public class ImageFilterFx extends ImageFilter {
    /**
     * Indices: red comes from m[0..4], green from m[5..9], blue from m[10..14] and alpha from
     * m[15..19]. Offsets are in 0..255 units, so VINTAGE's 20 adds 20 levels to red.
     */
    static final Map<String, float[]> PRESETS = new HashMap<>();

    static {
        PRESETS.put("MONO", new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0});
        PRESETS.put("SEPIA", new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
        PRESETS.put("VINTAGE", new float[]{
                0.9f, 0.1f, 0, 0, 20,
                0.05f, 0.85f, 0.05f, 0, 10,
                0, 0.1f, 0.7f, 0, 0,
                0, 0, 0, 1, 0});
        PRESETS.put("COOL", new float[]{
                0.85f, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 30,
                0, 0, 0, 1, 0});
        PRESETS.put("WARM", new float[]{
                1, 0, 0, 0, 30,
                0, 1, 0, 0, 10,
                0, 0, 0.85f, 0, 0,
                0, 0, 0, 1, 0});
    }

    public ImageFilterFx(AllocationSource allocations) {
        super(allocations);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        // A null parameter, or a name without a preset such as ORIGIN, returns the very same
        // bitmap object, whereas applyPixels may return a new one.
        final float[] m = parameter != null ? PRESETS.get(parameter.getName()) : null;
        if (m == null) {
            return bitmap;
        }
        return applyPixels(bitmap, (pixels, width, height) -> {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // c >>> 24 reads alpha unsigned; a signed shift would make an opaque alpha -1.
                int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Every output channel is clamped to 0..255 before shifting, so the packed int
                // stays valid. Example: MONO on pure red (255, 0, 0) gives 0.299 × 255 = 76.2, so
                // each colour channel becomes 76, and alpha keeps its value through the 1 in
                // m[18].
                pixels[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                        | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                        | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                        | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            }
        });
    }
}
