/*
 * Reverses MediaItem's natural order for AlbumClassifier.classify, which binary-searches a
 * bucket's list for the earlier version of an item.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingItemComparator1 implements Comparator<MediaItem> {

    final AlbumClassifier owner;

    DescendingItemComparator1(AlbumClassifier albumClassifier) {
        this.owner = albumClassifier;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }
}
