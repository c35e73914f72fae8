/*
 * Refreshes FavoriteFragment on each update of the favorites list: it rebuilds the toolbar menu,
 * shows or hides the empty-state text, passes the list to the adapter, and restores the saved
 * scroll position once.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class FavoritesObserver implements Observer<List<MediaItem>> {
    final FavoriteFragment fragment;

    FavoritesObserver(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<MediaItem> list) {
        // The menu is cleared first so that inflating it on each update does not pile up duplicate
        // items.
        fragment.toolbar.getMenu().clear();

        // A null list counts as non-empty here, so the menu is shown and null is passed to
        // setItems.
        if (list == null || list.size() > 0) {
            fragment.noFavoritesText.setVisibility(View.INVISIBLE);
            fragment.toolbar.inflateMenu(R.menu.cgallery_menu_favorites_toolbar);
        } else {
            fragment.noFavoritesText.setVisibility(View.VISIBLE);
        }

        fragment.adapter.setItems(list);

        // The flag is cleared so that only the first update after a restore scrolls.
        if (fragment.restoredState && fragment.firstVisibleItem != RecyclerView.NO_POSITION) {
            fragment.restoredState = false;
            fragment.layoutManager.scrollToPositionWithOffset(fragment.firstVisibleItem, 0);
        }
    }
}
