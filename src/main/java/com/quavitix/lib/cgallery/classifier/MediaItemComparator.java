/*
 * Comparator that flips MediaItem's natural order by calling compareTo with the arguments swapped,
 * so when a.compareTo(b) is negative, compare(a, b) is positive.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemComparator implements Comparator<MediaItem> {
    final MediaClassifier owner;

    MediaItemComparator(MediaClassifier owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem a, MediaItem b) {
        // Reverse of the natural order of the items
        return b.compareTo(a);
    }
}
