/*
 * Sorts MediaItems in descending natural order by calling item2.compareTo(item1), so the item
 * compareTo ranks highest comes first; a null item2 throws NullPointerException.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemDescendingComparator implements Comparator<MediaItem> {

    final MediaSynchronizer owner;

    MediaItemDescendingComparator(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem item1, MediaItem item2) {
        return item2.compareTo(item1);
    }
}
