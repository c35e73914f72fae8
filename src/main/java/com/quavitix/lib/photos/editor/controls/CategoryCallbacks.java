/*
 * One method per entry of the editor's category bar, called when that entry is tapped; none takes
 * arguments or returns a value.
 */
package com.quavitix.lib.photos.editor.controls;

/**
 * One call per entry of the category bar; a second call for an open panel closes it.
 */
public interface CategoryCallbacks {
    void layouts();

    void aspectRatio();

    void border();

    void addLook();

    void sticker();

    void crop();

    void brush();

    void text();

    void tune();

    void curves();

    void fx();

    void whiteBalance();

    void background();
}
