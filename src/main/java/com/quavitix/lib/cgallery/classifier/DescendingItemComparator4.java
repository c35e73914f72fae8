/*
 * Reverses MediaItem's natural order so AlbumClassifier.visitKeepCommand can binary-search the old
 * instance's position in its original bucket list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingItemComparator4 implements Comparator<MediaItem> {

    final AlbumClassifier $owner;

    DescendingItemComparator4(AlbumClassifier $owner) {
        this.$owner = $owner;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }
}
