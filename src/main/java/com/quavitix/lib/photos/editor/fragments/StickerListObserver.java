/*
 * Forwards each sticker list emitted by the LiveData that a StickerPageFragment load task observes
 * to that fragment's adapter, reaching the fragment through the task.
 */
package com.quavitix.lib.photos.editor.fragments;

import androidx.lifecycle.Observer;

import com.quavitix.lib.photos.editor.sticker.Sticker;

import java.util.List;

class StickerListObserver implements Observer<List<Sticker>> {
    final StickerPageFragment.StickerLoadTask task;

    StickerListObserver(StickerPageFragment.StickerLoadTask task) {
        this.task = task;
    }

    @Override
    public void onChanged(List<Sticker> stickers) {
        task.fragment.adapter.setStickers(stickers);
    }
}
