/*
 * Orders media items in descending compareTo order; MediaGridAdapter uses it to find an entry in
 * the submitted list before selecting it.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class SourceInsertComparator implements Comparator<MediaItem> {
    final MediaGridAdapter adapter;

    SourceInsertComparator(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem entry1, MediaItem entry2) {
        return entry2.compareTo(entry1);
    }
}
