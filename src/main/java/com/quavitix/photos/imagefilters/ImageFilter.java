/*
 * Base of every filter: subclasses implement apply(), and most build it from two helpers. levels()
 * turns a per-level function into a clamped 256-entry table, and applyLevels() runs three such
 * tables through applyPixels(). applyPixels() reads the bitmap's pixels through the
 * AllocationSource's input allocation, lets the operation rewrite the array in place, and copies
 * it through the output allocation into the result. FilterInfo ties a filter class to a parameter
 * factory, a title and an icon for the lists in FilterRegistry.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;

import androidx.renderscript.Allocation;

import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;

/**
 * A filter changes the pixels of a bitmap according to its parameter. The pixels travel through
 * the allocations of the AllocationSource: the source into the input allocation, the result out of
 * the output allocation.
 */
public abstract class ImageFilter {
    /**
     * Shared with the other filters built on the same source; each call to readPixels loads a new
     * source into it.
     */
    protected final AllocationSource allocations;

    protected ImageFilter(AllocationSource allocations) {
        this.allocations = allocations;
    }

    /**
     * @return the filtered bitmap: the argument itself when it is mutable ARGB_8888, otherwise a
     * new one; null for a null bitmap
     */
    public abstract Bitmap apply(Bitmap bitmap, FilterParameter parameter);

    /**
     * Reads the source's pixels from the input allocation into an array.
     */
    protected final int[] readPixels(Bitmap bitmap) {
        // The bitmap is handed to the source before the copy, since copyTo reads whatever the
        // input allocation holds. The array is sized width × height, with one ARGB int per pixel.
        allocations.updateSource(bitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        allocations.getInputAllocation().copyTo(pixels);
        return pixels;
    }

    /**
     * Runs a per-pixel operation: input allocation → operation → output allocation → bitmap.
     */
    protected final Bitmap applyPixels(Bitmap bitmap, PixelOperation operation) {
        if (bitmap == null) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pixels = readPixels(bitmap);
        operation.process(pixels, width, height);
        Allocation output = allocations.getOutputAllocation();
        output.copyFrom(pixels);
        // A mutable ARGB_8888 bitmap is overwritten in place and returned, so callers that need
        // the original pixels must pass a copy. Any other bitmap gets a new ARGB_8888 result of
        // the same size.
        Bitmap result = bitmap;
        if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        output.copyTo(result);
        return result;
    }

    /**
     * Maps each colour channel through its 256 levels; alpha stays.
     */
    protected final Bitmap applyLevels(Bitmap bitmap, final int[] red, final int[] green, final int[] blue) {
        return applyPixels(bitmap, (pixels, width, height) -> {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // The mask keeps alpha, and each colour byte is looked up in its own table and
                // shifted back. Because levels() clamps entries to 0..255, the channels cannot
                // spill into each other. Example: 0xFF804020 with identity tables stays
                // 0xFF804020.
                pixels[i] = (c & 0xff000000) | red[(c >> 16) & 0xff] << 16 | green[(c >> 8) & 0xff] << 8 | blue[c & 0xff];
            }
        });
    }

    /**
     * @return the 256 levels of the function, clamped to 0..255
     */
    protected static int[] levels(LevelFunction function) {
        // Example: the brightness offset 127.5 maps level 128 to 255.5, which clamps to 255, and
        // level 0 to 127.5, which rounds to 128.
        int[] levels = new int[256];
        for (int v = 0; v < 256; v++) {
            levels[v] = clamp(function.map(v));
        }
        return levels;
    }

    /**
     * Values below 0 give 0 and values above 255 give 255 before any rounding; in between,
     * Math.round rounds halves up, so 254.5 becomes 255. NaN fails both tests and Math.round turns
     * it into 0.
     */
    protected static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }

    protected interface LevelFunction {
        float map(int level);
    }

    protected interface PixelOperation {
        void process(int[] pixels, int width, int height);
    }

    /**
     * An entry of the filter lists: the filter class, a fresh parameter for it, its title and icon.
     */
    public static final class FilterInfo {
        private final Class<? extends ImageFilter> filterClass;
        private final ParameterFactory factory;
        /**
         * The title and icon are Android resource ids; the TOOLS entries pass 0 as their icon.
         */
        private final int title;
        private final int icon;

        FilterInfo(Class<? extends ImageFilter> filterClass, int title, int icon, ParameterFactory factory) {
            this.filterClass = filterClass;
            this.title = title;
            this.icon = icon;
            this.factory = factory;
        }

        /**
         * @return a new parameter at its default values on every call
         */
        public FilterParameter getParameter() {
            // The factory runs on each call, so callers never share a parameter through this
            // entry.
            return factory.create();
        }

        public Class<? extends ImageFilter> getFilterClass() {
            return filterClass;
        }

        public int getTitle() {
            return title;
        }

        /**
         * Returns the same value as getTitle(), just as getIconResId() returns the same value as
         * getIcon().
         */
        public int getLabel() {
            return title;
        }

        public int getIcon() {
            return icon;
        }

        public int getIconResId() {
            return icon;
        }

        /**
         * Builds a throwaway parameter only to read its name, which FilterRegistry.getFilterInfo
         * matches against.
         */
        String getName() {
            return factory.create().getName();
        }
    }

    interface ParameterFactory {
        FilterParameter create();
    }
}
