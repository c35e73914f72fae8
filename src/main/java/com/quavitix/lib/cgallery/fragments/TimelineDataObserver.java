/*
 * LiveData observer that feeds each new paged list to the timeline adapter and restores a saved
 * scroll position once after the view is recreated.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;

class TimelineDataObserver implements Observer<androidx.paging.PagedList<BaseMediaItem>> {
    final TimelineFragment owner;

    TimelineDataObserver(TimelineFragment timelineFragment) {
        owner = timelineFragment;
    }

    public void onChanged(androidx.paging.PagedList<BaseMediaItem> baseMediaItemPagedResult) {
        owner.adapter.submitList(baseMediaItemPagedResult);
        // Restore the scroll position saved before recreation, once.
        if(owner.shouldScrollToPending&& owner.pendingScrollPosition != -1) {
            // The flag is cleared before scrolling so later emissions do not jump back to the
            // saved position.
            owner.shouldScrollToPending = false;
            owner.layoutManager.scrollToPositionWithOffset(owner.pendingScrollPosition, 0);
        }
    }
}
