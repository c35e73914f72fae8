/*
 * Reverses MediaItem's natural order for AlbumClassifier.onItemAdded, which binary-searches the
 * sorted position to reinsert the replacement item.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingItemComparator7 implements Comparator<MediaItem> {

    final AlbumClassifier $owner;

    DescendingItemComparator7(AlbumClassifier $owner) {
        this.$owner = $owner;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }
}
