/*
 * Sorts MediaItem values in descending natural order by swapping the operands of compareTo; it
 * holds the MediaClassifier given at construction.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DescendingSortComparator12 implements Comparator<MediaItem> {

    final MediaClassifier sorter;

    DescendingSortComparator12(MediaClassifier sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(MediaItem x, MediaItem y) {
        return y.compareTo(x);
    }

}
