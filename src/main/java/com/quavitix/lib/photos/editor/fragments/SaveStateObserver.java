/*
 * Reacts to changes of a sticker group. While an online group (order 1) is not yet visible,
 * meaning not all its stickers are downloaded, it shows the download button and locks the page's
 * list; otherwise it unlocks the list. Each time it then reloads the page's stickers with a new
 * StickerLoadTask.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.quavitix.lib.photos.editor.sticker.StickerGroup;

class SaveStateObserver implements Observer<StickerGroup> {
    final StickerPageFragment fragment;

    SaveStateObserver(StickerPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable StickerGroup stickerGroup) {
        if (stickerGroup == null) {
            return;
        }
        //未下载完成时显示下载按钮，并禁用列表
        if (stickerGroup.getOrder() == 1 && !stickerGroup.isVisible()) {
            fragment.downloadButton.setVisibility(View.VISIBLE);
            fragment.adapter.setEnabled(false);
            fragment.layoutManager.setVerticalScrollEnabled(false);
        } else {
            fragment.downloadButton.setVisibility(View.GONE);
            fragment.adapter.setEnabled(true);
            fragment.layoutManager.setVerticalScrollEnabled(true);
        }
        // Runs on every non-null change, so the list is refreshed after each update.
        fragment.new StickerLoadTask().execute(fragment.groupName);
    }
}
