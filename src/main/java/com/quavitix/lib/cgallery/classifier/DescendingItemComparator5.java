/*
 * Reverses MediaItem's natural order for AlbumClassifier.visitKeepCommand, which binary-searches
 * where the replacement instance belongs in its bucket list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingItemComparator5 implements Comparator<MediaItem> {

    final AlbumClassifier $owner;

    DescendingItemComparator5(AlbumClassifier $owner) {
        this.$owner = $owner;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }
}
