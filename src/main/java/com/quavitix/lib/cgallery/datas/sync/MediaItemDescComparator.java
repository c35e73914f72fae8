/*
 * Orders MediaItem values from highest to lowest natural order by returning o2.compareTo(o1);
 * neither argument may be null.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemDescComparator implements Comparator<MediaItem> {

    final VideoCommandVisitor owner;

    MediaItemDescComparator(VideoCommandVisitor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        return o2.compareTo(o1);
    }
}
