/*
 * Orders MediaItems in descending natural order by swapping the arguments to compareTo; the
 * adapter uses it to locate selection indexes.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemReverseComparator implements Comparator<MediaItem> {
    final BaseMediaAdapter2 adapter;

    MediaItemReverseComparator(BaseMediaAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return rhs.compareTo(lhs);
    }
}
