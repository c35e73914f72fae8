/*
 * Receives the sticker a user tapped in StickerAdapter, after its enabled checks pass.
 */
package com.quavitix.lib.photos.editor.sticker;

public interface StickerClickListener {

    void onStickerClick(Sticker sticker);

}
