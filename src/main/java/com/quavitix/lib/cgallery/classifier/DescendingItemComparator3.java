/*
 * Compares y against x, reversing MediaItem's natural order, for the binary search
 * AlbumClassifier.onItemDeleted uses to find the item to remove.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingItemComparator3 implements Comparator<MediaItem> {

    final AlbumClassifier $owner;

    DescendingItemComparator3(AlbumClassifier $owner) {
        this.$owner = $owner;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }
}
