/*
 * Android view model that builds RxJava paged streams of albums, media items and day-timeline
 * entries from data-source factories, all sharing one paging configuration. Methods returning
 * Flowable leave subscribing to the caller. The live* methods subscribe at once, forward each
 * PagedList into a new MutableLiveData through a result consumer, and keep that subscription in a
 * composite that onCleared disposes. Each call builds a new factory and builder, so repeated calls
 * give independent streams.
 */
package com.quavitix.lib.cgallery.viewmodel;

import android.app.Application;

import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.AlbumDataSource;
import com.quavitix.lib.cgallery.datasource.AlbumMediaDataSource;
import com.quavitix.lib.cgallery.datasource.PageListener;
import com.quavitix.lib.cgallery.datasource.SortedMediaSource;
import com.quavitix.lib.cgallery.datasource.TimeLineDayDataSource;

public class MediaViewModel2 extends AndroidViewModel {

    /**
     * Assigned only in the constructor and shared by every RxPagedListBuilder below.
     */
    private androidx.paging.PagedList.Config pagedConfig;

    /**
     * Collects the subscriptions opened by the live* methods so they can all be disposed together
     * when the view model is cleared.
     */
    private final io.reactivex.disposables.CompositeDisposable liveSubscriptions = new io.reactivex.disposables.CompositeDisposable();
    
    public MediaViewModel2(Application application) {
        super(application);
        // With page size, prefetch distance and initial load hint all set to 100000 and
        // placeholders off, a data source is asked for up to 100000 items at once. Most lists
        // therefore load in their first request.
        androidx.paging.PagedList.Config.Builder pagedConfigBuilder = new androidx.paging.PagedList.Config.Builder();
        // The same 100000 value is passed to all three sizes; keep the three calls together if one of
        // them changes.
        pagedConfigBuilder.setPageSize(100000);
        pagedConfigBuilder.setPrefetchDistance(100000);
        pagedConfigBuilder.setInitialLoadSizeHint(100000);
        pagedConfigBuilder.setEnablePlaceholders(false);
        pagedConfig = pagedConfigBuilder.build();
    }

    @Override
    protected void onCleared() {
        // Disposing stops the live* subscriptions from posting further PagedLists into LiveData
        // once the view model is being torn down.
        liveSubscriptions.dispose();
        super.onCleared();
    }

    /**
     * LATEST backpressure keeps only the newest PagedList when the subscriber falls behind, so a
     * slow consumer skips stale lists instead of queuing them.
     */
    public io.reactivex.Flowable<androidx.paging.PagedList<AlbumItem>> albumPages(int mediaType) {
        androidx.paging.RxPagedListBuilder albumPages = new androidx.paging.RxPagedListBuilder<>(new AlbumDataSource.AlbumDataSourceFactory(mediaType),
                pagedConfig);
        return albumPages.buildFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * Subscribes to albumPages straight away, and AlbumResultConsumer fills the returned LiveData.
     * The subscription lasts until onCleared, not until the LiveData loses its observers. Each
     * call adds another subscription.
     */
    public LiveData<androidx.paging.PagedList<AlbumItem>> liveAlbumPages(int mediaType) {
        androidx.lifecycle.MutableLiveData<androidx.paging.PagedList<AlbumItem>> albumPagesLiveData = new androidx.lifecycle.MutableLiveData<>();
        io.reactivex.Flowable<androidx.paging.PagedList<AlbumItem>> albumPagesLoadSubscription = albumPages(mediaType);
        liveSubscriptions.add(albumPagesLoadSubscription.subscribe(new AlbumResultConsumer(this, albumPagesLiveData)));
        return albumPagesLiveData;
    }

    /**
     * Same pattern as liveAlbumPages, but over mediaPages, so partitionHint becomes the initial
     * load key and MediaResultConsumer fills the LiveData.
     */
    public LiveData<androidx.paging.PagedList<MediaItem>> liveMediaPages(int partitionHint, int mediaType) {
        androidx.lifecycle.MutableLiveData<androidx.paging.PagedList<MediaItem>> mediaPagesLiveData = new androidx.lifecycle.MutableLiveData<>();
        io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> mediaPagesLoadSubscription = mediaPages(partitionHint, mediaType);
        liveSubscriptions.add(mediaPagesLoadSubscription.subscribe(new MediaResultConsumer(this, mediaPagesLiveData)));
        return mediaPagesLiveData;
    }

    public LiveData<androidx.paging.PagedList<BaseMediaItem>> liveMediaSummary() {
        androidx.lifecycle.MutableLiveData<androidx.paging.PagedList<BaseMediaItem>> mediaSummaryLiveData = new androidx.lifecycle.MutableLiveData<>();
        // This timeline builder takes no media type, unlike the others, and subscribes
        // immediately. BaseItemResultConsumer delivers its lists.
        androidx.paging.RxPagedListBuilder summaryPages = new androidx.paging.RxPagedListBuilder<>(new TimeLineDayDataSource.TimeLineDayDataSourceFactory<>(), pagedConfig);
        // The initial load key is fixed at 0 here, rather than supplied by the caller as in
        // mediaPages.
        summaryPages.setInitialLoadKey(0);
        liveSubscriptions.add(summaryPages.buildFlowable(io.reactivex.BackpressureStrategy.LATEST).subscribe(new BaseItemResultConsumer(this, mediaSummaryLiveData)));
        return mediaSummaryLiveData;
    }

    /**
     * Builds sorted media pages for the given type. partitionHint is set as the initial load key,
     * so the first load starts there rather than at the builder's default null key.
     */
    public io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> mediaPages(int partitionHint, int mediaType) {
        androidx.paging.RxPagedListBuilder mediaPages = new androidx.paging.RxPagedListBuilder<>(new SortedMediaSource.Factory(mediaType),
                pagedConfig);
        mediaPages.setInitialLoadKey(partitionHint);
        return mediaPages.buildFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * The album factory gets the position, and its output is mapped through
     * MediaItemIdentityMapper before items reach the PagedList. No initial load key is set.
     */
    public io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> mediaPagesInAlbum(int position, AlbumItem albumItem) {
        AlbumMediaDataSource.AlbumMediaDataSourceFactory albumMediaDataSourceFactory = new AlbumMediaDataSource
                .AlbumMediaDataSourceFactory(albumItem, position);
        MediaItemIdentityMapper mediaItemIdentityMapper = new MediaItemIdentityMapper(this);

        androidx.paging.RxPagedListBuilder albumMediaPages = 
                new androidx.paging.RxPagedListBuilder<>(albumMediaDataSourceFactory.map(mediaItemIdentityMapper), pagedConfig);
        return albumMediaPages.buildFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * Like mediaPagesInAlbum, but the factory also receives the item/listener pair, and items are
     * mapped through MediaItemNoopMapper.
     */
    public io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> mediaPagesInAlbumWithCallback(int position,
                                                                  AlbumItem albumItem,
                                                                  Pair<MediaItem, PageListener> mediaItemPageListenerPair) {
        AlbumMediaDataSource.AlbumMediaDataSourceFactory albumMediaDataSourceFactory = new AlbumMediaDataSource
                .AlbumMediaDataSourceFactory(albumItem, position, mediaItemPageListenerPair);
        MediaItemNoopMapper mediaItemIdentityMapper = new MediaItemNoopMapper(this);

        androidx.paging.RxPagedListBuilder pagedList =
                new androidx.paging.RxPagedListBuilder<>(albumMediaDataSourceFactory.map(mediaItemIdentityMapper), pagedConfig);
        return pagedList.buildFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

    /**
     * Same as mediaPages, except that the sorted source factory is also given the item/listener
     * pair along with the media type.
     */
    public io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> mediaPagesWithCallback(Pair<MediaItem, PageListener> mediaItemPageListenerPair,
                                                           int partitionHint, int mediaType) {
        androidx.paging.RxPagedListBuilder mediaPages = new androidx.paging.RxPagedListBuilder<>(new SortedMediaSource.Factory(mediaItemPageListenerPair, mediaType),
                pagedConfig);
        mediaPages.setInitialLoadKey(partitionHint);
        return mediaPages.buildFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }
}
