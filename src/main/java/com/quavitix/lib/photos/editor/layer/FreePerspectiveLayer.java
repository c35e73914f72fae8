/*
 * Group layer for free perspective mode that writes no JSON, returns no processing request,
 * ignores touches and draws no content of its own.
 */
package com.quavitix.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.brush.SizedBrush;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

public class FreePerspectiveLayer extends GroupLayer<SizedBrush, Void> {
    public FreePerspectiveLayer(Context context, GestureImageView2 linked) {
        super(context, linked);
    }

    @Override
    public void writeJson(JsonWriter writer) {

    }

    @Override
    public PipelineRequest getRequest() {
        return null;
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        return false;
    }

    @Override
    protected void drawContent(Canvas canvas) {

    }

    @Override
    public int getPriority() {
        // The perspective-mode string resource id serves as this layer's priority value.
        return R.string.raining_photo_editor_perspective_mode_free;
    }
}
