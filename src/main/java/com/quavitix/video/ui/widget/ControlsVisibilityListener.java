/*
 * Callback told when the player controls become visible or hidden.
 */
package com.quavitix.video.ui.widget;

public interface ControlsVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
