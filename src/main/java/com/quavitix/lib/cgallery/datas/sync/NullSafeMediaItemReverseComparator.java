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
        // A null on either side returns -1 regardless of position. Pairs with no null get the
        // reversed natural order.
        if (item1 == null || item2 == null) {
            return -1;
        }

        return item2.compareTo(item1);
    }
}
