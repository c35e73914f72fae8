/*
 * Default layer hooks for gestures and overlay drawing: both begin hooks return false and the end
 * and overlay hooks do nothing, whatever layer, detector or canvas is passed.
 */
package com.quavitix.photos.imageprocs;

import android.graphics.Canvas;
import android.view.ScaleGestureDetector;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;

public final class GestureDefaults {
    public static boolean onTransformBegin(Layer layer, RotationGestureDetector detector) {
        return false;
    }

    public static void onTransformEnd(Layer layer, RotationGestureDetector detector) {
    }

    public static boolean onScaleBegin(Layer layer, ScaleGestureDetector detector) {
        return false;
    }

    public static void onScaleEnd(Layer layer, ScaleGestureDetector detector) {
    }

    public static void drawOverlay(Layer layer, Canvas canvas) {
    }
}
