/*
 * Orders media items in descending compareTo order; MediaGridAdapter uses it to find where a new
 * selection is inserted.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class SelectedInsertComparator implements Comparator<MediaItem> {
    final MediaGridAdapter adapter;

    SelectedInsertComparator(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem entry1, MediaItem entry2) {
        return entry2.compareTo(entry1);
    }
}
