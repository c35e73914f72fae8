/*
 * Descending comparator for the video list search: it swaps the arguments before calling
 * compareTo, which reverses MediaItem's natural order.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaComparatorTwo implements Comparator<MediaItem> {

    final SortedMediaSource owner;

    ReverseMediaComparatorTwo(SortedMediaSource owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return rhs.compareTo(lhs);
    }
};
