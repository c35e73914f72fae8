/*
 * Sorts MediaItems in reverse of their natural order, putting the greatest first.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaComparator14 implements Comparator<MediaItem>{
    final MediaSynchronizer source;

    ReverseMediaComparator14(MediaSynchronizer synchronizer){
        this.source = synchronizer;
    }

    @Override
    public int compare(MediaItem mediaItem, MediaItem t1) {
        // Swapping the arguments rather than negating the result stays correct even when compareTo
        // returns Integer.MIN_VALUE.
        return t1.compareTo(mediaItem);
    }
}
