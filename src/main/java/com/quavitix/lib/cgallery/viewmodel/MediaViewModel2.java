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

/**
 * Each public method builds a new pipeline on every call, so repeated calls never share loaded
 * pages. Every pipeline uses the single pagedConfig built in the constructor.
 */
public class MediaViewModel2 extends AndroidViewModel {

    /**
     * This is built once and shared by the album, media and summary pipelines alike, so any change
     * here affects all of them.
     */
    private a.c.q.d_2 pagedConfig;
    
    public MediaViewModel2(Application application) {
        super(application);
        a.c.q.d_2.a_2 pagedConfigBuilder = new a.c.q.d_2.a_2();
        // The same 100000 value is passed to b, c and a; keep the three calls together if one of
        // them changes.
        pagedConfigBuilder.b(100000);
        pagedConfigBuilder.c(100000);
        pagedConfigBuilder.a(100000);
        pagedConfigBuilder.a(false);
        pagedConfig = pagedConfigBuilder.a();
    }

    /**
     * mediaType goes straight to the factory. Unlike mediaPages, no partition hint is set before
     * the result is returned.
     */
    public c.a.c_2<a.c.q<AlbumItem>> albumPages(int mediaType) {
        a.c.x albumPages = new a.c.x<>(new AlbumDataSource.AlbumDataSourceFactory(mediaType),
                pagedConfig);
        return albumPages.a(c.a.a_2.LATEST);
    }

    /**
     * The returned holder starts empty. It is filled only when AlbumResultConsumer receives output
     * from the pipeline.
     */
    public LiveData<a.c.q<AlbumItem>> liveAlbumPages(int mediaType) {
        androidx.lifecycle.z<a.c.q<AlbumItem>> albumPagesLiveData = new androidx.lifecycle.z<>();
        c.a.c_2<a.c.q<AlbumItem>> albumPagesLoadSubscription = albumPages(mediaType);
        albumPagesLoadSubscription.a(new AlbumResultConsumer(this, albumPagesLiveData));
        return albumPagesLiveData;
    }

    public LiveData<a.c.q<MediaItem>> liveMediaPages(int partitionHint, int mediaType) {
        androidx.lifecycle.z<a.c.q<MediaItem>> mediaPagesLiveData = new androidx.lifecycle.z<>();
        c.a.c_2<a.c.q<MediaItem>> mediaPagesLoadSubscription = mediaPages(partitionHint, mediaType);
        mediaPagesLoadSubscription.a(new MediaResultConsumer(this, mediaPagesLiveData));
        return mediaPagesLiveData;
    }

    public LiveData<a.c.q<BaseMediaItem>> liveMediaSummary() {
        androidx.lifecycle.z<a.c.q<BaseMediaItem>> mediaSummaryLiveData = new androidx.lifecycle.z<>();
        // 0 is passed where mediaPages passes its partitionHint, so the summary always starts from
        // 0.
        a.c.x summaryPages = new a.c.x<>(new TimeLineDayDataSource.TimeLineDayDataSourceFactory<>(), pagedConfig);
        summaryPages.a(0);
        summaryPages.a(c.a.a_2.LATEST).a(new BaseItemResultConsumer(this, mediaSummaryLiveData));
        return mediaSummaryLiveData;
    }

    public c.a.c_2<a.c.q<MediaItem>> mediaPages(int partitionHint, int mediaType) {
        a.c.x mediaPages = new a.c.x<>(new SortedMediaSource.Factory(mediaType),
                pagedConfig);
        mediaPages.a(partitionHint);
        return mediaPages.a(c.a.a_2.LATEST);
    }

    public c.a.c_2<a.c.q<MediaItem>> mediaPagesInAlbum(int position, AlbumItem albumItem) {
        AlbumMediaDataSource.AlbumMediaDataSourceFactory albumMediaDataSourceFactory = new AlbumMediaDataSource
                .AlbumMediaDataSourceFactory(albumItem, position);
        MediaItemIdentityMapper mediaItemIdentityMapper = new MediaItemIdentityMapper(this);

        a.c.x albumMediaPages = 
                new a.c.x<>(albumMediaDataSourceFactory.a(mediaItemIdentityMapper), pagedConfig);
        return albumMediaPages.a(c.a.a_2.LATEST);
    }

    public c.a.c_2<a.c.q<MediaItem>> mediaPagesInAlbumWithCallback(int position,
                                                                  AlbumItem albumItem,
                                                                  Pair<MediaItem, PageListener> mediaItemPageListenerPair) {
        AlbumMediaDataSource.AlbumMediaDataSourceFactory albumMediaDataSourceFactory = new AlbumMediaDataSource
                .AlbumMediaDataSourceFactory(albumItem, position, mediaItemPageListenerPair);
        // Unlike mediaPagesInAlbum, this method hands the factory a MediaItemNoopMapper, despite
        // the variable's name.
        MediaItemNoopMapper mediaItemIdentityMapper = new MediaItemNoopMapper(this);

        a.c.x pagedList =
                new a.c.x<>(albumMediaDataSourceFactory.a(mediaItemIdentityMapper), pagedConfig);
        return pagedList.a(c.a.a_2.LATEST);
    }

    /**
     * This is the same as mediaPages, except that the factory also receives
     * mediaItemPageListenerPair.
     */
    public c.a.c_2<a.c.q<MediaItem>> mediaPagesWithCallback(Pair<MediaItem, PageListener> mediaItemPageListenerPair,
                                                           int partitionHint, int mediaType) {
        a.c.x mediaPages = new a.c.x<>(new SortedMediaSource.Factory(mediaItemPageListenerPair, mediaType),
                pagedConfig);
        mediaPages.a(partitionHint);
        return mediaPages.a(c.a.a_2.LATEST);
    }
}
