/*
 * Reverses MediaItem's natural order so AlbumClassifier.classify can binary-search the insertion
 * point that keeps a bucket's list sorted greatest first.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingItemComparator2 implements Comparator<MediaItem> {

    final AlbumClassifier $owner;

    DescendingItemComparator2(AlbumClassifier $owner) {
        this.$owner = $owner;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }
}
