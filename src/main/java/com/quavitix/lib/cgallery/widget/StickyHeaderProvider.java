/*
 * MediaItemDecoration calls isHeaderPosition to find the section header above the top item, then
 * createTitleHolder once and bindItemHolder on every draw.
 */
package com.quavitix.lib.cgallery.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter whose section headers MediaItemDecoration keeps pinned at the top. */
public interface StickyHeaderProvider<VH extends RecyclerView.ViewHolder> {
    VH createTitleHolder(ViewGroup parent);

    void bindItemHolder(VH holder, int position);

    boolean isHeaderPosition(int position);
}
