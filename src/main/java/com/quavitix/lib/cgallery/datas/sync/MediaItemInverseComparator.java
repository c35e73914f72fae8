/*
 * Inverts MediaItem's natural ordering by calling compareTo on the second argument with the first;
 * for a consistent compareTo this flips the sign of each result.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemInverseComparator implements Comparator<MediaItem> {

    final MediaSynchronizer owner;

    MediaItemInverseComparator(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem item1, MediaItem item2) {
        return item2.compareTo(item1);
    }
}
