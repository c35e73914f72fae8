/*
 * Callback with no arguments that StickerLayer returns from getListener.
 */
package com.quavitix.lib.photos.editor.sticker;

public interface StickerChangeListener {

    void onChanged();

}
