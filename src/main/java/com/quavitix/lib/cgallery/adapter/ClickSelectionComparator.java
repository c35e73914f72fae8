/*
 * Orders media items in descending compareTo order, so MediaGridAdapter can look up a clicked item
 * in its descending selection list.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ClickSelectionComparator implements Comparator<MediaItem> {
    final MediaGridAdapter adapter;

    ClickSelectionComparator(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem entry1, MediaItem entry2) {
        return entry2.compareTo(entry1);
    }
}
