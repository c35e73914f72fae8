package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class NullSafeMediaItemDescendingComparator implements Comparator<MediaItem> {

    final ImageItemSyncVisitor owner;

    NullSafeMediaItemDescendingComparator(ImageItemSyncVisitor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem item1, MediaItem item2) {
        // Nulls sort before non-null items and two nulls compare equal. Only pairs with no null
        // reach the swapped compareTo.
        if (item1 == null || item2 == null) {
            return item1 == item2 ? 0 : (item1 == null ? -1 : 1);
        }
        return item2.compareTo(item1);
    }
}
