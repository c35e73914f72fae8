/*
 * A bitmap brush whose rectangle is given directly or as width and height at the origin. It writes
 * no extra JSON fields and returns -1 as its target size, like stroke brushes.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.RectF;
import android.util.JsonWriter;

import com.quavitix.lib.photos.editor.layer.GroupLayer;

public class SizedBrush extends BitmapBrush {
    public SizedBrush(int width, int height, GroupLayer host) {
        this(new RectF(0, 0, width, height),host);
    }

    public  SizedBrush(RectF bounds, GroupLayer host) {
        super(bounds,host);
    }

    @Override
    protected void writeExtra(JsonWriter writer) {

    }

    @Override
    protected int getTargetSize() {
        return -1;
    }
}
