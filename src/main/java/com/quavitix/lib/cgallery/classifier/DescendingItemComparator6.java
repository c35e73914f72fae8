/*
 * Reverses MediaItem's natural order so AlbumClassifier.onItemAdded can binary-search the stored
 * old version of an item before removing it.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingItemComparator6 implements Comparator<MediaItem> {

    final AlbumClassifier $owner;

    DescendingItemComparator6(AlbumClassifier $owner) {
        this.$owner = $owner;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }
}
