/*
 * Gives the reverse of MediaItem's natural order by asking item2 to compare itself with item1, so
 * sorting with it puts the largest item first.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemReverseComparator implements Comparator<MediaItem> {

    final MediaSynchronizer owner;

    MediaItemReverseComparator(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem item1, MediaItem item2) {
        return item2.compareTo(item1);
    }
}
