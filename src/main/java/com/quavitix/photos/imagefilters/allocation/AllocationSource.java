/*
 * Declares what a filter needs from its host: resources, a RenderScript context, and the input and
 * output allocations. The getters return whatever updateSource last filled or rebuilt, so when it
 * returns true any allocation fetched earlier must be fetched again.
 */
package com.quavitix.photos.imagefilters.allocation;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

/**
 * Gives the filters the input and output allocations of the bitmap being filtered.
 */
public interface AllocationSource {
    Resources getResources();

    RenderScript getRenderScript();

    Allocation getInputAllocation();

    Allocation getOutputAllocation();

    /**
     * Loads the bitmap's pixels into the input allocation, rebuilding both allocations when the
     * size changed.
     *
     * @return true when the allocations were rebuilt or the size changed
     */
    boolean updateSource(Bitmap source);
}
