package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

import java.util.List;

/**
 * Each call to a() reads the full image list from the store, then calls b() on the emitter.
 */
class ImageListSource implements c.a.g_2<List<ImageItem>> {
    final MediaSynchronizer owner;

    ImageListSource(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void a(c.a.f_2<List<ImageItem>> emitter) {
        emitter.a(owner.store.getImageItems());
        emitter.b();
    }
}
