package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.List;

/**
 * Each call to subscribe() reads the full video list from the store, then calls onComplete() on the emitter.
 */
class VideoListSource implements io.reactivex.ObservableOnSubscribe<List<VideoItem>> {
    final MediaSynchronizer owner;

    VideoListSource(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<List<VideoItem>> emitter) {
        emitter.onNext(owner.store.getVideoItems());
        emitter.onComplete();
    }
}
