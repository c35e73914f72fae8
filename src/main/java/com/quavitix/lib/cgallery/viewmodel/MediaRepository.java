/*
 * ViewModel that loads a single media item by URI, or an album cover by folder path, on an IO
 * thread and hands the result to a fresh LiveData on the main thread. MediaUriLoader reads
 * uriMatcher from here to tell image URIs from video URIs.
 */
package com.quavitix.lib.cgallery.viewmodel;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

public class MediaRepository extends ViewModel {

    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public MediaRepository() {
        uriMatcher.addURI("media", "/external/images/media/#", 1);
        uriMatcher.addURI("media", "/external/video/media/#", 2);
    }

    public LiveData<MediaItem> getMediaItem(final ContentResolver resolver, final Uri uri) {
        MutableLiveData<MediaItem> liveData = new MutableLiveData<MediaItem>();
        // Each call starts a new one-shot load and returns its own LiveData, which stays empty
        // until the background result arrives.
        io.reactivex.Observable.create(new MediaUriLoader(this, uri))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new MediaItemConsumer(this, liveData));
        return liveData;
    }

    public LiveData<AlbumItem> getAlbum(final ContentResolver resolver, final String folderPath) {
        MutableLiveData<AlbumItem> liveData = new MutableLiveData<AlbumItem>();
        io.reactivex.Observable.create(new AlbumLoader(this, folderPath, resolver))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new AlbumConsumer(this, liveData));
        return liveData;
    }

}
