/*
 * Orders media items in descending compareTo order; MediaGridAdapter uses it to locate a selected
 * entry before removing it.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class SelectedRemoveComparator implements Comparator<MediaItem> {
    final MediaGridAdapter adapter;

    SelectedRemoveComparator(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem entry1, MediaItem entry2) {
        return entry2.compareTo(entry1);
    }
}
