package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

import java.util.List;

/**
 * Each call to subscribe() reads the full image list from the store, then calls onComplete() on the emitter.
 */
class ImageListSource implements io.reactivex.ObservableOnSubscribe<List<ImageItem>> {
    final MediaSynchronizer owner;

    ImageListSource(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<List<ImageItem>> emitter) {
        emitter.onNext(owner.store.getImageItems());
        emitter.onComplete();
    }
}
