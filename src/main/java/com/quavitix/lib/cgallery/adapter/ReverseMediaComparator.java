/*
 * Orders media items in descending compareTo order by calling compareTo on the second argument
 * with the first.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaComparator implements Comparator<MediaItem> {
    final BaseMediaAdapter owner;

    ReverseMediaComparator(BaseMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem dataA, MediaItem dataB) {
        return dataB.compareTo(dataA);
    }
}
