/*
 * Loads combined image and video lists for three views: all media, selected media and albums. Each
 * observe method registers a Room invalidation observer on the ImageItem and VideoItem tables,
 * starts one load and returns its LiveData at once. A load builds two fetcher observables on IO
 * threads, zips their lists pairwise into a merger, and delivers the merged list to a consumer
 * through the main thread executor.
 */
package com.quavitix.lib.cgallery.viewmodel;

import android.app.Application;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.InvalidationTracker;

import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datasource.PageListener;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.datas.sync.MediaDao;

import java.util.List;

public class MediaViewModel extends AndroidViewModel {

    /**
     * Three separate LiveData keep each view's list apart; the observe methods hand out these same
     * instances on every call.
     */
    MutableLiveData<List<MediaItem>> mediaLiveData = new MutableLiveData<>();
    MutableLiveData<List<MediaItem>> albumLiveData = new MutableLiveData<>();
    MutableLiveData<List<MediaItem>> selectedMediaLiveData = new MutableLiveData<>();

    /**
     * Runs when the view model is built, so MediaRepository.getInstance() must already return an
     * instance here; it is used without a null check.
     */
    MediaDao mediaRepository = MediaRepository.getInstance().getDataSource();

    /**
     * The tracker holds only weak references to these observers, so the fields keep them
     * reachable; without them an observer could be garbage collected and stop receiving table
     * changes.
     */
    private InvalidationTracker.Observer mediaObserver;
    private InvalidationTracker.Observer selectedMediaObserver;
    private InvalidationTracker.Observer albumObserver;

    public MediaViewModel(Application application) {
        super(application);
    }

     /**
      * The selection goes to ImageVideoMergerB, which receives both lists together.
      */
     final void loadMedia(Pair<MediaItem, PageListener> selection) {
        // subscribeOn makes the fetcher itself run on IO, and observeOn moves its emissions to
        // another IO thread; zip waits for a list from both sources before it calls the merger.
        io.reactivex.Observable<List<ImageItem>> source1 = io.reactivex.Observable.create(new AllImagesFetcher(this))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        io.reactivex.Observable<List<VideoItem>> source2 = io.reactivex.Observable.create(new AllVideosFetcher(this))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        io.reactivex.Observable.zip(source1, source2, new ImageVideoMergerB(this, selection))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new VideoListConsumer(this));
    }

    /**
     * Same zip pattern as loadMedia with other fetchers, merger and consumer; the selection goes
     * to MediaListMerger, which reports the selected item's index to its PageListener.
     */
    final void loadSelectedMedia(Pair<MediaItem, PageListener> selection) {
        // Get the images
        io.reactivex.Observable<List<ImageItem>> source1 = io.reactivex.Observable.create(new ImageListFetcher(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        // Get the videos
        io.reactivex.Observable<List<VideoItem>> source2 = io.reactivex.Observable.create(new VideoListFetcher(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        io.reactivex.Observable.zip(source1, source2, new MediaListMerger(this, selection))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new MediaListConsumer(this));
    }

    /**
     * Fetches from RecentImagesFetcher and RecentVideosFetcher; zip pairs their emissions in
     * order, so if one source completes without emitting, the merger never runs.
     */
    final void loadAlbums(Pair<MediaItem, PageListener> selection) {
        // Get the images
        io.reactivex.Observable<List<ImageItem>> source1 = io.reactivex.Observable.create(new RecentImagesFetcher(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        // Get the videos
        io.reactivex.Observable<List<VideoItem>> source2 = io.reactivex.Observable.create(new RecentVideosFetcher(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        io.reactivex.Observable.zip(source1, source2, new ImageVideoMerger(this, selection))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new ImageListConsumer(this));
    }

    public LiveData<List<MediaItem>> observeMedia(Pair<MediaItem, PageListener> selection) {
        // Calling again replaces the stored observer; the previous one is no longer held here, so
        // it may be collected.
        mediaObserver = new MediaTableObserver(this, new String[]{"ImageItem", "VideoItem"});
        MediaRepository.getInstance().getDatabase().getInvalidationTracker().addWeakObserver(mediaObserver);

        loadMedia(selection);
        return mediaLiveData;
    }

    public LiveData<List<MediaItem>> observeSelectedMedia(Pair<MediaItem, PageListener> selection) {

        selectedMediaObserver = new ImageTableObserver(this, new String[]{"ImageItem", "VideoItem"});
        MediaRepository.getInstance().getDatabase().getInvalidationTracker().addWeakObserver(selectedMediaObserver);

        loadSelectedMedia(selection);

        return selectedMediaLiveData;
    }

    /**
     * Same as observeMedia, but registers a VideoTableObserver and loads albums; the LiveData is
     * returned before the background load finishes.
     */
    public LiveData<List<MediaItem>> observeAlbums(Pair<MediaItem, PageListener> selection) {

        albumObserver = new VideoTableObserver(this, new String[]{"ImageItem", "VideoItem"});
        MediaRepository.getInstance().getDatabase().getInvalidationTracker().addWeakObserver(albumObserver);

        loadAlbums(selection);

        return albumLiveData;
    }




}
