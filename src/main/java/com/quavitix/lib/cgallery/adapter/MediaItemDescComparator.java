/*
 * Orders MediaItems in descending natural order by swapping the arguments to compareTo; the
 * adapter uses it to test selection membership.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemDescComparator implements Comparator<MediaItem> {
    final BaseMediaAdapter2 adapter;

    MediaItemDescComparator(BaseMediaAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return rhs.compareTo(lhs);
    }
}
