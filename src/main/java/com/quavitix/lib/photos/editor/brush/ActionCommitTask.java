/*
 * Runs after a lift of the finger from a stroke brush and ends drawing on it: a large enough
 * stroke stays with its frame shown, and a smaller one is cleared.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.RectF;

class ActionCommitTask implements Runnable {
    final StrokeBrush brush;

    ActionCommitTask(StrokeBrush strokeBrush) {
        this.brush = strokeBrush;
    }

    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        // The task skips when a new press has reset downTime to -1, or when a later lift stamped
        // it under 200 ms ago; that later lift's own task then decides.
        if (brush.downTime != -1 && currentTimeMillis - brush.downTime > 200) {
            RectF bounds2 = brush.getBounds2();
            if (bounds2.width() > brush.boundSize || bounds2.height() > brush.boundSize) {
                brush.canDraw = false;
                brush.setShowFrame(true);
            } else {
                brush.canDraw = false;
                brush.setShowFrame(false);

                brush.clearPaths();
            }
            brush.refresh();
        }
    }
}
