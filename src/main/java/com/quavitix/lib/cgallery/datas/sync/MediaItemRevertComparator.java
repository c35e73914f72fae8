/*
 * Reverses MediaItem's compareTo order by swapping the operands, so a sorted list runs from the
 * item compareTo ranks highest down to the lowest.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemRevertComparator implements Comparator<MediaItem> {

    final MediaSynchronizer owner;

    MediaItemRevertComparator(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem item1, MediaItem item2) {
        return item2.compareTo(item1);
    }
}
