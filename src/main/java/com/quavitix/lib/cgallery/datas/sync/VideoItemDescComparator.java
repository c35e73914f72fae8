/*
 * Orders VideoItem values from highest to lowest natural order by returning o2.compareTo(o1);
 * neither argument may be null.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.Comparator;

class VideoItemDescComparator implements Comparator<VideoItem> {

    final VideoCommandVisitor owner;

    VideoItemDescComparator(VideoCommandVisitor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(VideoItem o1, VideoItem o2) {
        return o2.compareTo(o1);
    }
}
