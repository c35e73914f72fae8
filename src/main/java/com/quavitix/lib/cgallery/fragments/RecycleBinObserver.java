/*
 * Refreshes the RecycleBinFragment each time the observed list changes. The toolbar menu and the
 * visibility of the hint and empty views follow whether the list is empty, and the adapter
 * receives the new list. A saved scroll position is applied once after a restore.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class RecycleBinObserver implements Observer<List<MediaItem>> {
    final RecycleBinFragment fragment;

    RecycleBinObserver(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<MediaItem> list) {
        // The menu is cleared on every update, so it is inflated at most once while items exist
        // and stays empty when there are none.
        fragment.toolbar.getMenu().clear();
        if (list.size() > 0) {
            fragment.noPhotosView.setVisibility(View.INVISIBLE);
            fragment.hintView.setVisibility(View.VISIBLE);
            fragment.toolbar.inflateMenu(R.menu.cgallery_menu_recycle_bin_toolbar);
        } else {
            fragment.hintView.setVisibility(View.GONE);
            fragment.noPhotosView.setVisibility(View.VISIBLE);
            // When the list has become empty, an active selection is ended through toggleBars.
            if (fragment.presenter.isSelecting()) {
                fragment.toggleBars();
            }
        }
        fragment.mediaAdapter.setItems(list);
        // The restore flag is cleared before scrolling, so the saved position applies only on the
        // first update after a restore. A position of -1 is skipped.
        if (fragment.restored && fragment.firstVisibleItem != -1) {
            fragment.restored = false;
            fragment.layoutManager.scrollToPositionWithOffset(fragment.firstVisibleItem, 0);
        }
    }
}
