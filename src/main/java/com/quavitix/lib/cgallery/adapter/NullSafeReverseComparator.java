/*
 * Orders media items in descending compareTo order. It returns -1 whenever either argument is
 * null, without calling compareTo.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class NullSafeReverseComparator implements Comparator<MediaItem> {
    final BaseMediaAdapter owner;

    NullSafeReverseComparator(BaseMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem first, MediaItem second) {
        if (first == null || second == null) return -1;
        return second.compareTo(first);
    }
}
