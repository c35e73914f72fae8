/*
 * Refreshes PrivateFragment on each update of the private media list. It works like the favorites
 * observer, but keeps the toolbar menu off while the PIN cover layer is visible.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class PrivateMediaObserver implements Observer<List<MediaItem>> {
    final PrivateFragment fragment;

    PrivateMediaObserver(PrivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<MediaItem> list) {
        fragment.toolbar.getMenu().clear();

        // The list must be non-null, since size is called without a check.
        if (list.size() > 0) {
            fragment.noPhotosText.setVisibility(View.INVISIBLE);
            // While the cover is up, the menu stays empty; PinListener inflates it once the right
            // PIN is entered.
            if (fragment.hideLayer.getVisibility() != View.VISIBLE) {
                fragment.toolbar.inflateMenu(R.menu.cgallery_menu_private_toolbar);
            }
        } else {
            fragment.noPhotosText.setVisibility(View.VISIBLE);
        }

        fragment.adapter.setItems(list);

        // Only the first update after a restore scrolls, because the flag is cleared here.
        if (fragment.restoredState && fragment.firstVisibleItem != RecyclerView.NO_POSITION) {
            fragment.restoredState = false;
            fragment.layoutManager.scrollToPositionWithOffset(fragment.firstVisibleItem, 0);
        }
    }
}
