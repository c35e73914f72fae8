/*
 * Orders any BaseMediaItem values, not just MediaItem, in descending compareTo order by swapping
 * the arguments.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;

import java.util.Comparator;

class ReverseEntryComparator implements Comparator<BaseMediaItem> {
    final BaseMediaAdapter owner;

    ReverseEntryComparator(BaseMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(BaseMediaItem entry1, BaseMediaItem entry2) {
        return entry2.compareTo(entry1);
    }
}
