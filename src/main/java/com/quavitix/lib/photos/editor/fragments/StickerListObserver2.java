/*
 * Hands sticker group lists observed from the view model to the fragment's pager adapter and tab
 * strip, and records the load in the fragment's dataLoaded flag.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import java.util.List;

class StickerListObserver2 implements Observer<List<StickerGroup>> {
    final StickerFragment fragment;

    StickerListObserver2(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public void onChanged(List<StickerGroup> list) {
        // Only the first non-null list is applied
        if (list != null && !this.fragment.dataLoaded) {
            this.fragment.dataLoaded = true;
            this.fragment.pagerAdapter.setGroups(list);
            Context requireContext = this.fragment.requireContext();
            // The tab adapter is created here, from the first list, and attached to the recycler.
            // If an adapter already exists, setItems replaces its list and rebinds every tab.
            if (this.fragment.tabAdapter == null) {
                this.fragment.tabAdapter = this.fragment.new StickerTabAdapter(requireContext, list);
                this.fragment.tabRecycler.setAdapter(this.fragment.tabAdapter);
                return;
            }
            this.fragment.tabAdapter.setItems(list);
        }
    }
}
