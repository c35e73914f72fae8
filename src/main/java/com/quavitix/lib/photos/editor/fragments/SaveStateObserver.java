package com.quavitix.lib.photos.editor.fragments;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.A;

import com.quavitix.lib.photos.editor.sticker.StickerGroup;

class SaveStateObserver implements A<StickerGroup> {
    final StickerPageFragment fragment;

    SaveStateObserver(StickerPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(@Nullable StickerGroup stickerGroup) {
        if (stickerGroup == null) {
            return;
        }
        //未下载完成时显示下载按钮，并禁用列表
        if (stickerGroup.getOrder() == 1 && !stickerGroup.isVisible()) {
            fragment.downloadButton.setVisibility(View.VISIBLE);
            fragment.adapter.setItemsEnabled(false);
            fragment.layoutManager.setScrollEnabled(false);
        } else {
            fragment.downloadButton.setVisibility(View.GONE);
            fragment.adapter.setItemsEnabled(true);
            fragment.layoutManager.setScrollEnabled(true);
        }
        fragment.new BackgroundListObserver().execute(fragment.groupName);
    }
}
