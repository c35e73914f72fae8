/*
 * Updates the detail screen whenever a new media list arrives. An empty list shows the no-photos
 * text, hides the bottom bar and clears the toolbar menu; a non-empty list does the reverse, and
 * the list then goes to the adapter.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class MediaListObserver implements Observer<List<MediaItem>> {
    final DetailFragment fragment;

    MediaListObserver(DetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onChanged(List<MediaItem> mediaItems) {
        if (mediaItems.size() > 0) {
            this.fragment.noPhotosText.setVisibility(View.GONE);
            this.fragment.bottomBar.setVisibility(View.VISIBLE);
        } else {
            this.fragment.noPhotosText.setVisibility(View.VISIBLE);
            this.fragment.bottomBar.setVisibility(View.INVISIBLE);
            this.fragment.toolbar.getMenu().clear();
        }
        // The previous size becomes targetPosition before lastPosition takes the new size; for
        // example, going from 5 items to 7 gives targetPosition 5 and lastPosition 7.
        this.fragment.targetPosition = this.fragment.lastPosition;
        this.fragment.lastPosition = mediaItems.size();
        this.fragment.mediaAdapter.setItems(mediaItems, new PendingPageRunnable(this));
    }
}
