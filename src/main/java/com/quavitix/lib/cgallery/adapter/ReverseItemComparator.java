/*
 * Orders two non-null media items in the reverse of their natural order by calling compareTo with
 * the arguments swapped.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseItemComparator implements Comparator<MediaItem> {
    final MarkedMediaAdapter adapter;

    ReverseItemComparator(MarkedMediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        if (o1 != null && o2 != null)
            return o2.compareTo(o1);
        else return -1;
    }
}
