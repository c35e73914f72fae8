// Stands in for androidx.paging:paging-rxjava2's RxPagedListBuilder (not served here): the members the
// gallery's view model calls. The PagedList is built with paging 2's own PagedList.Builder, loading on
// the IO executor and delivered on the main thread; a new list is emitted each time the data source
// is invalidated.
package androidx.paging;

import androidx.arch.core.executor.ArchTaskExecutor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

public final class RxPagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;
    private Key initialLoadKey;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public RxPagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        this.initialLoadKey = key;
        return this;
    }

    public Flowable<PagedList<Value>> buildFlowable(BackpressureStrategy strategy) {
        return Flowable.<PagedList<Value>>create(emitter -> ArchTaskExecutor.getIOThreadExecutor().execute(() -> emit(emitter, initialLoadKey)), strategy)
                .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()));
    }

    private void emit(FlowableEmitter<PagedList<Value>> emitter, Key key) {
        if (emitter.isCancelled()) return;
        DataSource<Key, Value> dataSource = dataSourceFactory.create();
        dataSource.addInvalidatedCallback(new DataSource.InvalidatedCallback() {
            @Override
            public void onInvalidated() {
                dataSource.removeInvalidatedCallback(this);
                // Each list after an invalidation starts again from the initial load key, whereas
                // the library's builder starts it from the last key the previous list loaded.
                ArchTaskExecutor.getIOThreadExecutor().execute(() -> emit(emitter, key));
            }
        });
        PagedList<Value> list = new PagedList.Builder<>(dataSource, config)
                .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
                .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                .setInitialKey(key)
                .build();
        emitter.onNext(list);
    }
}
