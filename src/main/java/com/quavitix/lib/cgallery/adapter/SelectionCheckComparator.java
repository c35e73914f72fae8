/*
 * Orders media items in descending compareTo order; MediaGridAdapter uses it when binding a row to
 * decide whether to show its mask.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class SelectionCheckComparator implements Comparator<MediaItem> {
    final MediaGridAdapter adapter;

    SelectionCheckComparator(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem entry1, MediaItem entry2) {
        return entry2.compareTo(entry1);
    }
}
