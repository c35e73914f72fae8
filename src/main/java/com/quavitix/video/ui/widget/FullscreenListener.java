/*
 * Callback told whenever fullscreen mode turns on or off.
 */
package com.quavitix.video.ui.widget;

public interface FullscreenListener {
    void onFullscreenChanged(boolean isFullscreen);

}
