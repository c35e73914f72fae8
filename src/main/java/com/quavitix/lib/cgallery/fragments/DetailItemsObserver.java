/*
 * Keeps DetailFragment's pager and page listener in step when items are removed from its photo
 * adapter.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.RecyclerView;

class DetailItemsObserver extends RecyclerView.AdapterDataObserver {

    final DetailFragment fragment;

    DetailItemsObserver(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        int totalCount = fragment.photoAdapter.getItemCount();
        if (totalCount < 0) return;
        // When the removed range started at or past the new end, the pager steps back one. For
        // example, removing the last of 5 items (start 4, count now 4) selects page 3, and the
        // listener is then told about that same index.
        if (positionStart >= totalCount) {
            fragment.pager.setCurrentItem(--positionStart, false);
        }
        if (fragment.pageListener != null) {
            fragment.pageListener.onPageSelected(positionStart);
        }
    }
}
