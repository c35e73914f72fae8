/*
 * Orders media items in reverse of their compareTo order by swapping the arguments, so compare(a,
 * b) returns b.compareTo(a).
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaComparator implements Comparator<MediaItem> {

    final SortedMediaSource owner;

    ReverseMediaComparator(SortedMediaSource owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return rhs.compareTo(lhs);
    }
};
