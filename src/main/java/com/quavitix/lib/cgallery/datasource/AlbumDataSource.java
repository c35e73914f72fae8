/*
 * Pages albums from the shared AlbumClassifier into the Paging library. The type decides which
 * albums are kept: 1 keeps albums with images, 2 keeps albums with videos, and any other value
 * keeps all of them. The factory waits until the classifier is idle and then builds a source that
 * registers itself as a change listener. loadInitial fills the album list and returns a window of
 * clones, each with its cover set. The first change notification unregisters the source and
 * invalidates it, so Paging asks the factory for a fresh one.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.classifier.AlbumClassifier;
import com.quavitix.lib.cgallery.classifier.ClassifierListeners;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

public class AlbumDataSource extends PositionalDataSource<AlbumItem> implements ClassifierListeners.OnChangedListener
{
    /**
     * Registered as a listener in the constructor and unregistered in onChanged.
     */
    private AlbumClassifier repository;
    /**
     * For types 1 and 2 this holds the filtered albums appended by loadAlbums. For any other type
     * loadAlbums replaces it with the list object the classifier returned.
     */
    private List<AlbumItem> albums;
    private final int type;

    /**
     * Paging calls create() for the first load and again after every invalidation, so each source
     * reads a fresh snapshot of the classifier.
     */
    public static final class AlbumDataSourceFactory extends DataSource.Factory<Integer, AlbumItem>
    {
        private final int type;

        public AlbumDataSourceFactory(int type) {
            this.type = type;
        }

        @Override
        public DataSource<Integer, AlbumItem> create() {
            AlbumClassifier repository = MediaRepository.getInstance().getLoader(AlbumClassifier.class);
            // Blocks until the classifier is idle, so the new source does not start reading while
            // the classifier is busy.
            repository.waitUntilIdle();
            return new AlbumDataSource(repository, this.type);
        }
    }

    private AlbumDataSource(@NonNull AlbumClassifier repository, int type) {
        this.repository = repository;
        this.repository.addListener(this);
        this.type = type;
        albums = new ArrayList<>();
    }

    /**
     * Walks albums from startPosition and counts only the albums that pass the type filter,
     * stopping once loadSize are added. Example: with 10 albums that all pass, startPosition 2 and
     * loadSize 3 give clones of indices 2, 3 and 4.
     */
    private List<AlbumItem> fetchRange(int startPosition, int loadSize)
    {
        List<AlbumItem> data = new ArrayList<AlbumItem>();
        int start = startPosition;
        int size = albums.size();
        AlbumItem item;
        int added = 0;
        for (; start < size; start++)
        {
            // A failed read ends the page early. A short page then makes loadInitial invalidate
            // instead of delivering it.
            try{
                item = albums.get(start);
            } catch (IndexOutOfBoundsException exception) {
                exception.printStackTrace();
                break;
            }catch (ConcurrentModificationException exception) {
                exception.printStackTrace();
                break;
            }
            if(item != null) {
                // type 1: albums with images, cover is the first image
                if (this.type == 1) {
                    if (item.getImageCount() > 0) {
                        try {
                            // If the media list changes during iteration, the page built so far is
                            // cleared and the method returns an empty list.
                            List<MediaItem> media = repository.getMedia(item);
                            for (MediaItem mItem : media) {
                                if (mItem instanceof ImageItem) {
                                    // The cover is set on the album object held in albums before
                                    // it is cloned, so the shared item keeps this cover as well.
                                    item.setMedia(mItem);
                                    break;
                                }
                            }
                            data.add(item.clone());
                        } catch (ConcurrentModificationException exception) {
                            data.clear();
                            break;
                        }
                        added++;
                    }
                } else if(this.type == 2)
                {
                    // type 2: albums with videos, cover is the first video
                    if(item.getVideoCount() > 0)
                    {
                        try {
                            List<MediaItem> media = repository.getMedia(item);
                            for (MediaItem mItem : media) {
                                if (mItem instanceof VideoItem) {
                                    item.setMedia(mItem);
                                    break;
                                }
                            }
                            data.add(item.clone());
                        } catch (ConcurrentModificationException exception) {
                            data.clear();
                            break;
                        }
                        added++;
                    }
                }else {
                    data.add(item.clone());
                    added++;
                }
            }
            if(added == loadSize) break;
        }
        return data;
    }

    /**
     * Returns the number of kept albums, which loadInitial uses as totalCount. For types 1 and 2
     * matches are appended to this.albums, which starts empty for each new source.
     */
    private int loadAlbums()
    {
        List<AlbumItem> albums = repository.getAlbums();
        if(this.type == 1) {
            int count = 0;
            for(AlbumItem item:albums)
            {
                if (item.getImageCount() > 0) {
                    count++;
                    try{
                        this.albums.add(item);
                    } catch (IndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    } catch (ConcurrentModificationException exception){
                        exception.printStackTrace();
                    }

                }
            }
           return count;
        } else if(this.type == 2) {
            int count = 0;
            for(AlbumItem item:albums)
            {
                if (item.getVideoCount() > 0) {
                    count++;
                    try{
                        this.albums.add(item);
                    } catch (IndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    } catch (ConcurrentModificationException exception){
                        exception.printStackTrace();
                    }

                }
            }
            return count;
        }
        // Any type other than 1 or 2 keeps every album, so the classifier's own list is used
        // without copying.
        this.albums = albums;
        return albums.size();
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<AlbumItem> callback) {
        // Example: 40 albums, requestedLoadSize 30 and a requested start of 0 give position 0 and
        // loadSize 30.
        int totalCount = loadAlbums();
        int position = computeInitialLoadPosition(params, totalCount);
        int loadSize = computeInitialLoadSize(params, position, totalCount);
        List<AlbumItem> data = fetchRange(position, loadSize);
        if (data.size() == loadSize) callback.onResult(data, position, totalCount);
        else invalidate();
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<AlbumItem> callback) {
        // The list is delivered whatever its length, including shorter pages.
        callback.onResult(fetchRange(params.startPosition, params.loadSize));
    }

    @Override
    public void onChanged() {
        repository.removeListener(this);
        invalidate();
    }
}
