/*
 * Receives the AspectRatio chosen as the image background.
 */
package com.quavitix.lib.photos.editor.controls;

import com.quavitix.photos.imageprocs.AspectRatio;

public interface ImageCallbacks
{
    void onBackgroundSelected(AspectRatio bg);
}
