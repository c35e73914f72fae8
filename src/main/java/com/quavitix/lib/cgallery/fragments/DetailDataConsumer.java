/*
 * Updates the detail screen each time a new paged list of media items arrives. It shows either the
 * empty-state text or the bottom bar, and clears the toolbar menu when the list is empty. It
 * records list sizes on the owner, then submits the list to the photo adapter together with a
 * PagerSyncRunnable.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class DetailDataConsumer implements io.reactivex.functions.Consumer<androidx.paging.PagedList<MediaItem>> {
    final DetailFragment owner;

    DetailDataConsumer(DetailFragment detailFragment) {

        owner = detailFragment;
    }

    public void accept(androidx.paging.PagedList<MediaItem> pagedResult) {
        if(pagedResult.size() > 0) {
            owner.noPhotosText.setVisibility(View.GONE);
            owner.bottomBar.setVisibility(View.VISIBLE);
        } else {
            owner.noPhotosText.setVisibility(View.VISIBLE);
            // INVISIBLE hides the bar but keeps its layout space, unlike GONE on the text above.
            owner.bottomBar.setVisibility(View.INVISIBLE);
            owner.toolbar.getMenu().clear();
        }

        // Order matters: targetPosition takes the previous size before lastPosition is
        // overwritten. For example, emissions of 30 then 45 items leave targetPosition 30 and
        // lastPosition 45.
        owner.targetPosition = owner.lastPosition;
        owner.lastPosition = pagedResult.size();
        owner.photoAdapter.submitList(pagedResult, new PagerSyncRunnable(this));
    }
}
