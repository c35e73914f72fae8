/*
 * Orders MediaItem values in descending natural order, accepting null items.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class NullSafeMediaItemComparator implements Comparator<MediaItem> {

    final VideoCommandVisitor owner;

    NullSafeMediaItemComparator(VideoCommandVisitor owner) {
        this.owner = owner;
    }

    /**
     * Descending natural order. Nulls sort before non-null items, without calling compareTo.
     */
    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        if (o1 == null || o2 == null) {
            // For example, compare(null, x) gives -1, compare(x, null) gives 1 and compare(null,
            // null) gives 0.
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        } else {
            return o2.compareTo(o1);
        }
    }
}
