/*
 * Receives the BackgroundItem whose row was tapped in BackgroundAdapter.
 */
package com.quavitix.lib.photos.editor.backgrounds;

public interface BackgroundClickListener
{
    public void onBackgroundSelected(BackgroundItem item);
}
