/*
 * Receives drag, rotation and scale updates for a view and reports its current scale.
 */
package com.quavitix.lib.grid.simple;

import android.view.View;

public interface GestureCallback {
    void onDrag(View view, float deltaX, float deltaY);
    void onRotate(View view, float angle);
    void onScale(View view, float scale);
    float getScaleTimes();
}
