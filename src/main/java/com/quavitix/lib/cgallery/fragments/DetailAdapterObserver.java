/*
 * Keeps DetailFragment's pager and page listener in step when items are removed from its media
 * adapter.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.RecyclerView;

class DetailAdapterObserver extends RecyclerView.AdapterDataObserver {
    final DetailFragment owner;

    DetailAdapterObserver(DetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        int count = this.owner.mediaAdapter.getItemCount();
        if (count >= 0) {
            // If the removal began at or past the new end, the pager steps back one page. For
            // example, removing the last of 5 items gives positionStart 4 and count 4, so the
            // pager moves to page 3.
            if (positionStart >= count) {
                positionStart--;
                this.owner.pager.setCurrentItem(positionStart, false);
            }
            if (this.owner.pageListener != null) {
                this.owner.pageListener.onPageSelected(positionStart);
            }
        }
    }
}
