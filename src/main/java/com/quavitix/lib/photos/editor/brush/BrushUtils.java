/*
 * Static hooks around a brush's canvas drawing; both bodies are empty, so calls change nothing.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;

public final class BrushUtils {
    public static void prepareCanvas(Brush brush, Canvas canvas) {
    }

    public static void finishCanvas(Brush brush, Canvas canvas) {
    }
}
