/*
 * A Runnable that asks AlbumChildrenFragment's adapter to rebind only the rows currently on
 * screen.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.RecyclerView;

class VisibleRangeRefresher implements Runnable {
    final AlbumChildrenFragment fragment;

    VisibleRangeRefresher(AlbumChildrenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int first = fragment.layoutManager.findFirstVisibleItemPosition();
        int last = fragment.layoutManager.findLastVisibleItemPosition();
        // NO_POSITION means nothing is laid out. Otherwise the range is inclusive, so first 4 and
        // last 9 give a count of 6.
        if (first != RecyclerView.NO_POSITION) {
            fragment.adapter.notifyItemRangeChanged(first, last - first + 1);
        }
    }
}
