package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.List;

/**
 * Each call to a() reads the full video list from the store, then calls b() on the emitter.
 */
class VideoListSource implements c.a.g_2<List<VideoItem>> {
    final MediaSynchronizer owner;

    VideoListSource(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void a(c.a.f_2<List<VideoItem>> emitter) {
        emitter.a(owner.store.getVideoItems());
        emitter.b();
    }
}
