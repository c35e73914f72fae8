package com.quavitix.photos.imageprocs.editing;

import android.graphics.Point;
import android.net.Uri;

import com.quavitix.photos.imageprocs.b.PipelineRequest;

/**
 * A cached image tied to the request that produced it. While locked, release leaves the bitmap
 * alone.
 */
public class EditImage extends CachedImage {
    private PipelineRequest processor;
    private boolean locked;
    private boolean preview = false;
    /**
     * setLookupTable replaces this array reference without copying.
     */
    private int[] lookupTable = new int[768];
    /** The size the picture has at full resolution, of which the bitmap is a preview; null when unknown. */
    private Point fullSize;

    EditImage(PipelineRequest processor, Uri uri) {
        super(uri);
        this.processor = processor;
    }

    /**
     * Readies a pooled image for reuse by clearing released, locked and the full size. The bitmap,
     * preview flag and lookup table stay as they were.
     */
    final void reset(PipelineRequest processor, Uri uri) {
        setUri(uri);
        this.processor = processor;
        this.fullSize = null;
        this.released = false;
        this.locked = false;
    }

    void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setLookupTable(int[] table) {
        this.lookupTable = table;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void release() {
        if (!locked) {
            super.release();
        }
    }

    public Point getFullSize() {
        return fullSize;
    }

    public void setFullSize(Point fullSize) {
        this.fullSize = fullSize;
    }

    public int[] getLookupTable() {
        return lookupTable;
    }

    public PipelineRequest getProcessor() {
        return processor;
    }

    boolean isPreview() {
        return preview;
    }

    public boolean isLocked() {
        return locked;
    }
}
