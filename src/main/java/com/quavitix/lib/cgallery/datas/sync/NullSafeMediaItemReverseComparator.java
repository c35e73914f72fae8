package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class NullSafeMediaItemReverseComparator implements Comparator<MediaItem> {

    final ImageItemSyncVisitor owner;

    NullSafeMediaItemReverseComparator(ImageItemSyncVisitor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem item1, MediaItem item2) {
        // A null sorts before any non-null item and two nulls are equal. Pairs with no null get the
        // reversed natural order.
        if (item1 == null || item2 == null) {
            if (item1 == item2) {
                return 0;
            }
            return item1 == null ? -1 : 1;
        }

        return item2.compareTo(item1);
    }
}
