/*
 * Scroll listener that fades the activity's nal layout in as the vertical offset grows to
 * fadeDistance, and hides it near the top.
 */
package com.quavitix.assemble.activity;

import android.widget.FrameLayout;

import com.quavitix.assemble.util.FadingScrollView;

class ScrollAlphaListener implements FadingScrollView.OnScrollListener {
    final MainActivity activity;
    final int fadeDistance;

    ScrollAlphaListener(MainActivity activity, int fadeDistance) {
        this.activity = activity;
        this.fadeDistance = fadeDistance;
    }

    @Override
    public void onScroll(FadingScrollView view, int x, int y, int oldX, int oldY) {
        // Fade the spacer in over the first fadeDistance pixels of scrolling
        if (y > 0 && y <= this.fadeDistance) {
            // For example fadeDistance 200 and y 50 give alpha 0.25; past 200 the last alpha
            // stays, and fadeDistance 0 never reaches this division.
            this.activity.nal.setAlpha(((float) y) / ((float) this.fadeDistance));
        }
        FrameLayout layout = this.activity.nal;
        // Below 30 px the layout is GONE (8), otherwise VISIBLE (0), whatever its alpha.
        if (y < 30) {
            layout.setVisibility(8);
        } else {
            layout.setVisibility(0);
        }
    }
}
