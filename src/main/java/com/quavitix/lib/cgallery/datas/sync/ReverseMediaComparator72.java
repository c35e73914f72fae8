/*
 * Reverses media item ordering: compare asks the second item to compare itself with the first, so
 * a descending sort results.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaComparator72 implements Comparator<MediaItem> {

    final MediaSynchronizer owner;

    ReverseMediaComparator72(MediaSynchronizer synchronizer) {
        this.owner = synchronizer;
    }

    @Override
    public int compare(MediaItem mediaItem, MediaItem t1) {
        return t1.compareTo(mediaItem);
    }
}
