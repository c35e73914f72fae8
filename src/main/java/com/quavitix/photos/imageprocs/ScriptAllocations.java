package com.quavitix.photos.imageprocs;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

import com.quavitix.photos.imagefilters.allocation.AllocationSource;

/**
 * Holds the RenderScript allocations for the bitmap being filtered.
 */
class ScriptAllocations implements AllocationSource {
    final ProcessManager owner;
    protected volatile Allocation outputAllocation;
    protected volatile Allocation inputAllocation;
    private volatile int width;
    private volatile int height;


    ScriptAllocations(ProcessManager owner){
        this.owner = owner;
        width = 0;
        height = 0;
    }

    /**
     * Destroys both allocations and zeroes the size so the next updateSource rebuilds them.
     */
    private synchronized void reset(){
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        width = 0;
        height = 0;
    }

    @Override
    public Resources getResources(){
        return owner.resources;
    }

    @Override
    public RenderScript getRenderScript() {
        return owner.renderScript;
    }

    @Override
    public Allocation getOutputAllocation(){
        return outputAllocation;
    }

    @Override
    public Allocation getInputAllocation(){
        return inputAllocation;
    }

    /**
     * Rebuilds both allocations when either is missing or the bitmap size differs, and reuses them
     * otherwise. Returns true when they were rebuilt or the size changed.
     */
    @Override
    public boolean updateSource(Bitmap source) {
        boolean sizeChanged = false;
        Bitmap sourceBitmap = source;
        final RenderScript renderScript = getRenderScript();
        if (inputAllocation == null || outputAllocation == null
                || source.getWidth() != width
                || source.getHeight() != height) {
            reset();

            //If the source bitmap doesn't contain the correct config, copy it over to a new bitmap
            if (source.getConfig() == null || source.getConfig() != ProcessManager.BITMAP_CONFIG) {
                // The converted copy is mutable ARGB_8888 and shapes and fills the input
                // allocation.
                sourceBitmap = source.copy(ProcessManager.BITMAP_CONFIG, true);
            } else {
                sourceBitmap = source;
            }

            //Create allocation from the correct source bitmap
            inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

            //Create the output allocation with the same type as the input
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());

            sizeChanged = true;
        }

        //Only copy the source bitmap into the allocation when there is a renderscript
        if (renderScript != null) {
            if (sourceBitmap.getConfig() != ProcessManager.BITMAP_CONFIG) {
                sourceBitmap = source.copy(ProcessManager.BITMAP_CONFIG, false);
            }
            inputAllocation.copyFrom(sourceBitmap);
        }

        // The size is recorded after the rebuild because reset() zeroed it. This is what lets the
        // next call with the same size reuse the allocations.
        if (source.getWidth() != width || source.getHeight() != height) {
            sizeChanged = true;
            width = source.getWidth();
            height = source.getHeight();
        }
        return sizeChanged;
    }
}
