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
        // A null on either side returns -1 whatever the argument order. Only pairs with no null
        // reach the swapped compareTo.
        if (item1 == null || item2 == null) {
            return -1;
        }
        return item2.compareTo(item1);
    }
}
