/*
 * Commands on the selected collage cell, each a no-argument call for one button of the operating
 * strip.
 */
package com.quavitix.lib.photos.editor.controls;

/**
 * Operations on the selected collage cell, from the operating strip. The editor host hands them
 * out through getCallbacks().
 */
public interface LayerCallbacks {
    void replace();

    void swap();

    void flipHorizontal();

    void flipVertical();

    void rotateSmooth();

    void rotateInverse();
}
