/*
 * Descending comparator used by findIndex. Since compare(lhs, rhs) returns rhs.compareTo(lhs), the
 * combined list must be sorted largest first for the search.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaComparatorThree implements Comparator<MediaItem> {

    final SortedMediaSource owner;

    ReverseMediaComparatorThree(SortedMediaSource owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return rhs.compareTo(lhs);
    }
};
