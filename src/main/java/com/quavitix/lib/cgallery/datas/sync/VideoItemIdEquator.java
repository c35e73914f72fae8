/*
 * Treats two VideoItem values as equal when their getId results compare equal with ==. Every item
 * hashes to 0, so equal items always share a hash.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import org.apache.commons.collections4.Equator;

class VideoItemIdEquator implements Equator<VideoItem> {

    final MediaSynchronizer owner;

    VideoItemIdEquator(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public int hash(VideoItem o) {
        return 0;
    }

    @Override
    public boolean equate(VideoItem o1, VideoItem o2) {
        return o1.getId() == o2.getId();
    }
}
