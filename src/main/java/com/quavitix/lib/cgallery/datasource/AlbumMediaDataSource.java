/*
 * Pages the media of one album through the Paging library, filtered by type: 0 keeps all of the
 * album's media, 1 keeps images, 2 keeps videos and 3 reads the classifier's first-album media.
 * When an initial item and a PageListener are given, the constructor finds the item's index in the
 * filtered list, reports it to the listener and stores it. loadInitial then starts its window at
 * that index. Every count and fetch rebuilds the filtered list from the classifier. A change
 * notification unregisters the source and invalidates it.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.classifier.AlbumClassifier;
import com.quavitix.lib.cgallery.classifier.ClassifierListeners;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

/**
 * 获取单个相册的资源数据
 */
public final class AlbumMediaDataSource extends PositionalDataSource<MediaItem> implements ClassifierListeners.OnChangedListener
{
    private final AlbumClassifier repository;
    private final AlbumItem album;
    private final int type;
    /**
     * Index of the initial item in the filtered list. It is 0 when no pair was given or the item
     * was not found.
     */
    private  int position = 0;


    public static final class AlbumMediaDataSourceFactory extends DataSource.Factory<Integer, MediaItem>
    {
        AlbumItem album;
        private final int type;
        /**
         * first is the item to open at, and second receives its index through onPageSelected.
         */
        Pair<MediaItem, PageListener> initialItemPair;

        public AlbumMediaDataSourceFactory(AlbumItem albumItem, int type) {
            this.album = albumItem;
            this.type = type;
        }

        public AlbumMediaDataSourceFactory(AlbumItem albumItem, int type, Pair<MediaItem, PageListener> initialItemPair) {
            this.album = albumItem;
            this.type = type;
            this.initialItemPair = initialItemPair;
        }

        @Override
        public DataSource<Integer, MediaItem> create() {
            AlbumClassifier repository = MediaRepository.getInstance().getLoader(AlbumClassifier.class);
            // Blocks until the classifier is idle, so the index search and the later loads see a
            // stable list.
            repository.waitUntilIdle();
            if(initialItemPair != null){
                return new AlbumMediaDataSource(album, type, repository, initialItemPair);
            }
            return new AlbumMediaDataSource(album, type, repository);
        }
    }

    private AlbumMediaDataSource(AlbumItem album, int type, @NonNull AlbumClassifier repository) {
        this(album, type, repository, null);
    }

    private AlbumMediaDataSource(AlbumItem album, int type, @NonNull AlbumClassifier repository, Pair<MediaItem, PageListener> initialItemPair)
    {
        this.album = album;
        this.type = type;
        this.repository = repository;
        // If any part of the pair is null, no search is done, position stays 0 and the listener is
        // not called.
        if(initialItemPair != null && initialItemPair.first != null && initialItemPair.second != null)
        {
            List<MediaItem> media;
            // Type 3 ignores the album and reads the classifier's first-album media.
            if (this.type == 3) media = repository.getFirstAlbumMedia();
            else media = repository.getMedia(album);
            if(media != null)
            {
                // type 1 keeps only images, type 2 only videos
                if (this.type == 0) {
                    // Collections.binarySearch needs the list sorted in the comparator's order,
                    // which is descending by compareTo. A missing item gives a negative result,
                    // which is reset to 0.
                    position = Collections.binarySearch(media, initialItemPair.first, new MediaItemComparator(this));
                    if(position < 0) position = 0;
                    initialItemPair.second.onPageSelected(position);
                } else if (this.type == 1) {
                    // The search runs over a filtered copy, so the index counts only images and
                    // matches the positions fetchRange serves for type 1.
                    List<MediaItem> images = new ArrayList<>();
                    for (MediaItem item : media) {
                        if (item instanceof ImageItem) {
                            images.add(item);
                        }
                    }
                    position = Collections.binarySearch(images, initialItemPair.first, new ImageItemComparator(this));
                    if(position < 0) position = 0;
                    initialItemPair.second.onPageSelected(position);
                } else if (this.type == 2) {
                    List<MediaItem> items = new ArrayList<>();
                    for (MediaItem item : media) {
                        if (item instanceof VideoItem) {
                            items.add(item);
                        }
                    }
                    position = Collections.binarySearch(items, initialItemPair.first, new VideoItemComparator(this));
                    if(position < 0) position = 0;
                    initialItemPair.second.onPageSelected(position);
                } else if(this.type == 3){
                    position = Collections.binarySearch(media, initialItemPair.first, new AllMediaComparator(this));
                    if(position < 0) position = 0;
                    initialItemPair.second.onPageSelected(position);
                }
            }
        }
        // Registration happens after the search, so a change during construction is not reported
        // to this instance.
        this.repository.addListener(this);
    }

    /**
     * Supplies totalCount for loadInitial. A null album yields media only for type 3; for other
     * types the count is 0. Types 0 and 3, and any unknown type, return the full size.
     */
    private int countItems(AlbumItem album)
    {
        List<MediaItem> data = null;
        if (album != null) data = repository.getMedia(album);
        else
        {
            if (this.type == 3) data = repository.getFirstAlbumMedia();
        }
        if (data != null) {
            if (this.type == 0) {
                return data.size();
            } else if (this.type == 1) {
                List<MediaItem> images = new ArrayList<>();
                try {
                    for (MediaItem item : data)
                    {
                        // Once the source is invalid the loop stops, so the returned count covers
                        // only the items seen so far.
                        if(isInvalid())break;
                        if (item instanceof ImageItem) images.add(item);
                    }
                } catch (ConcurrentModificationException exception){
                    exception.printStackTrace();
                }
                return images.size();
            } else if (this.type == 2) {
                List<MediaItem> items = new ArrayList<>();
                try {
                    for (MediaItem item : data)
                    {
                        if(isInvalid())break;
                        if (item instanceof VideoItem) items.add(item);
                    }
                } catch (ConcurrentModificationException exception){
                    exception.printStackTrace();
                }
                return items.size();
            } else {
                return data.size();
            }
        }
        return 0;
    }

    /**
     * Builds the same filtered list as countItems and then copies up to loadSize items from
     * startPosition. For a type outside 0 to 3, or type 0 with a null album, the result is an
     * empty list.
     */
    private List<MediaItem> fetchRange(AlbumItem album, int startPosition, int loadSize)
    {
        List<MediaItem> data = new ArrayList<>();
        List<MediaItem> sublist = null;
        if (album != null) sublist = repository.getMedia(album);
        else if (this.type == 3) sublist = repository.getFirstAlbumMedia();
        // The empty statement leaves the list unfiltered for types 0 and 3.
        if (this.type == 0 || this.type == 3);
        else if (this.type == 1 && sublist != null) {
            List<MediaItem> images = new ArrayList<>();
            try {
                for (MediaItem item : sublist)
                {
                    if(isInvalid())break;
                    if (item instanceof ImageItem) images.add(item);
                }
            } catch (ConcurrentModificationException exception){
                exception.printStackTrace();
            }
            sublist = images;
        }
        else if(this.type == 2 && sublist != null){
            List<MediaItem> items = new ArrayList<>();
            try {
                for (MediaItem item : sublist)
                {
                    if(isInvalid())break;
                    if (item instanceof VideoItem) items.add(item);
                }
            } catch (ConcurrentModificationException exception){
                exception.printStackTrace();
            }
            sublist = items;
        }
        else sublist = null;
        if(sublist != null) {
            int addIndex = startPosition;
            int size = sublist.size();
            int added = 0;
            for (; addIndex < size; addIndex++)
            {
                if(isInvalid())break;
                try{
                    MediaItem item = sublist.get(addIndex);
                    data.add(item);
                } catch (IndexOutOfBoundsException exception){
                    exception.printStackTrace();
                } catch (ConcurrentModificationException exception) {
                    exception.printStackTrace();
                }
                // added grows even when the read throws, so a failed index still uses up a slot
                // and the page can come back shorter than loadSize.
                added++;
                if(added == loadSize) break;
            }
        }
        return data;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<MediaItem> callback) {
        int totalCount = countItems(album);
        // Here position is the field set by the constructor. The local variable declared next
        // shadows it afterwards.
        LoadInitialParams callParameter = new LoadInitialParams(position, params.requestedLoadSize, params.pageSize, params.placeholdersEnabled);
        //支持跳转
        int position = computeInitialLoadPosition(callParameter, totalCount);
        // Example: with position 25, pageSize 10, requestedLoadSize 30 and 100 items, the start is
        // rounded down to 20 and the load size is min(100 - 20, 30) = 30.
        int loadSize = computeInitialLoadSize(callParameter, position, totalCount);
        List<MediaItem> data = fetchRange(album, position, loadSize);
        // A page shorter than loadSize is not delivered; invalidate() is called instead.
        if (data.size() == loadSize) callback.onResult(data, position, totalCount);
        else invalidate();
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<MediaItem> callback) {
        // Whatever fetchRange returns is delivered, even a shorter list.
        callback.onResult(fetchRange(album, params.startPosition, params.loadSize));
    }

    @Override
    public void onChanged() {
        // Unregistering first means this instance gets no further change notifications once it
        // calls invalidate().
        repository.removeListener(this);
        invalidate();
    }
}
