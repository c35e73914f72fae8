/*
 * Receives the whole new color array when the colors change.
 */
package com.quavitix.lib.photos.editor.controls;

public interface ColorListener
{
    public void onColorsChanged(int[] newColors);
}
