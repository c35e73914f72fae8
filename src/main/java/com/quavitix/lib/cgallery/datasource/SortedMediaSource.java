/*
 * Serves media items to the paging library in one of three modes. Mode 0 reads the classifier's
 * combined media list on every load, while modes 1 and 2 read the image and video lists taken from
 * it at construction. An optional item plus page listener moves the initial load to that item's
 * index and reports the index through onPageSelected. The source registers itself with the
 * classifier; on the first change it unregisters and invalidates, so the Factory must build a
 * fresh instance, which reads the lists again.
 */
package com.quavitix.lib.cgallery.datasource;

import android.util.Log;

import androidx.core.util.Pair;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.classifier.ClassifierListeners;
import com.quavitix.lib.cgallery.classifier.MediaClassifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class SortedMediaSource extends androidx.paging.PositionalDataSource<MediaItem>
        implements ClassifierListeners.OnChangedListener {

    /**
     * These empty lists are replaced in the constructor by the classifier's image and video lists.
     */
    private List<MediaItem> primaryList = new ArrayList<MediaItem>();
    private List<MediaItem> secondaryList = new ArrayList<MediaItem>();
    private MediaClassifier source;
    /**
     * Start index for loadInitial; it stays 0 unless a seek item was given and searched for.
     */
    private int position;
    /**
     * 0 is the combined list, 1 images, 2 videos. Any other value makes getItems return nothing
     * and getCount use the combined list.
     */
    private int sortMode;

    private SortedMediaSource(MediaClassifier source, int sortMode) {
        this(source, null, sortMode);
    }

    private SortedMediaSource(MediaClassifier source, Pair<MediaItem, PageListener> pair, int sortMode) {

        this.sortMode = sortMode;
        this.source = source;
        primaryList = this.source.getImageItems();
        secondaryList = this.source.getVideoItems();

        if (pair != null && pair.first != null && pair.second != null) {

            if (this.sortMode == 0) {
                // Mode 0 seeks through findIndex over the combined list, while modes 1 and 2
                // search their own list.
                this.position = findIndex(pair.first);
                pair.second.onPageSelected(this.position);
            } else
            if (this.sortMode == 1) {
                // An empty list skips both the search and the callback, so onPageSelected is not
                // called and position stays 0.
                if (primaryList.size() != 0) {
                    // binarySearch assumes the list is in descending compareTo order. A miss
                    // returns a negative insertion point, which becomes 0 rather than the nearest
                    // item: insertion point 4 returns -5, and the page starts at 0.
                    int index = Collections.binarySearch(primaryList, pair.first, new ReverseMediaComparator(this));
                    this.position = index < 0 ? 0 : index;
                    pair.second.onPageSelected(this.position);
                }
            } else
            if (this.sortMode == 2) {
                if (secondaryList.size() != 0) {
                    int index = Collections.binarySearch(secondaryList, pair.first, new ReverseMediaComparatorTwo(this));
                    this.position = index < 0 ? 0 : index;
                    pair.second.onPageSelected(this.position);
                }
            }
        }

        // Registered last, after the lists and position are set; onChanged removes it again.
        this.source.addListener(this);
    }

    /**
     * Copies up to count items from the mode's list, starting at startPosition and stopping early
     * at the end. For example, size 10, start 8 and count 5 give items 8 and 9. A start past the
     * end makes get throw IndexOutOfBoundsException, which is logged and yields an empty list.
     */
    private List<MediaItem> getItems(int startPosition, int count) {

        List items = new ArrayList<MediaItem>();
        int currPos;

        if (sortMode == 0) {
            // Fetched again on every call, so mode 0 follows changes to the classifier's list.
            ArrayList<MediaItem> mediaItems = source.getMediaItems();
            int nextPos = 0;
            int size = mediaItems.size();
            for (int i = 0; i < count; i++) {
                currPos = startPosition + nextPos;
                if (currPos == size) {
                    break;
                }
                try {
                    items.add(mediaItems.get(currPos));
                    nextPos++;
                } catch (IndexOutOfBoundsException e) {
                    Log.e("SortedMediaSource", e.getMessage());
                    break;
                } catch (ConcurrentModificationException e) {
                    Log.e("SortedMediaSource", e.getMessage());
                    break;
                }
            }
        } else
        if (sortMode == 1) {
            int nextPos = 0;
            int size = primaryList.size();
            for (int i = 0; i < count; i++) {
                currPos = startPosition + nextPos;
                if (currPos == size) {
                    break;
                }
                try {
                    items.add(primaryList.get(currPos));
                    nextPos++;
                } catch (IndexOutOfBoundsException e) {
                    Log.e("SortedMediaSource", e.getMessage());
                    break;
                } catch (ConcurrentModificationException e) {
                    Log.e("SortedMediaSource", e.getMessage());
                    break;
                }
            }
        } else
        if (sortMode == 2) {
            int nextPos = 0;
            int size = secondaryList.size();
            for (int i = 0; i < count; i++) {
                currPos = startPosition + nextPos;
                if (currPos == size) {
                    break;
                }
                try {
                    items.add(secondaryList.get(currPos));
                    nextPos++;
                } catch (IndexOutOfBoundsException e) {
                    Log.e("SortedMediaSource", e.getMessage());
                    break;
                } catch (ConcurrentModificationException e) {
                    Log.e("SortedMediaSource", e.getMessage());
                    break;
                }
            }
        }

        return items;
    }

    private int getCount() {
        if (sortMode == 1) {
            return primaryList.size();
        } else
        if (sortMode == 2) {
            return secondaryList.size();
        } else {
            // Mode 0 and any unknown mode count the combined list.
            return source.getMediaItems().size();
        }
    }

    /**
     * Binary-searches the combined list in descending order. An item that is not found gives 0;
     * for example, a search result of -3 becomes 0.
     */
    public int findIndex(MediaItem item) {

        List<MediaItem> mediaItems = source.getMediaItems();
        int position = Collections.binarySearch(mediaItems, item, new ReverseMediaComparatorThree(this));

        return (position < 0) ? 0 : position;
    }

    @Override
    public void loadInitial(LoadInitialParams request, LoadInitialCallback<MediaItem> receiver) {

        int count = getCount();
        // Copies the request but replaces its start with this.position, so the first page starts
        // near the seek item.
        LoadInitialParams r = new LoadInitialParams(this.position, request.requestedLoadSize, request.pageSize, request.placeholdersEnabled);

        // The paging helpers align the start to a page and clamp it to the list. For example,
        // position 37, page 20, load 60 and count 100 give offset 20 and limit min(100 - 20, 60) =
        // 60.
        int offset = computeInitialLoadPosition(r, count);
        int limit = computeInitialLoadSize(r, offset, count);

        // A shortfall happens when the list shrinks between getCount and getItems, which is
        // possible in mode 0 because each reads the list again.
        List<MediaItem> items = getItems(offset, limit);
        // If fewer than limit items could be read, nothing is delivered and invalidate() is called instead.
        if (items.size() == limit) receiver.onResult(items, offset, count);
            else invalidate();
    }

    /**
     * Returns fewer than loadSize items when the range runs past the end, and an empty list when
     * it starts beyond it.
     */
    @Override
    public void loadRange(LoadRangeParams request, LoadRangeCallback<MediaItem> receiver) {
        // request.startPosition and request.loadSize are passed as the start and count for getItems.
        receiver.onResult(getItems(request.startPosition, request.loadSize));
    }

    @Override
    public void onChanged() {
        // Unregisters first so that each source reacts to only one change; invalidate then makes
        // the paging library ask the Factory for a new source.
        source.removeListener(this);
        invalidate();
    }

    public static final class Factory extends androidx.paging.DataSource.Factory<Integer, MediaItem> {

        /**
         * Kept and reused, so every source this factory creates seeks to this item again and calls
         * its listener again.
         */
        Pair<MediaItem, PageListener> initialPair;
        /**
         * Holds the sort mode passed to the constructors, not an item index.
         */
        private int position;

        public Factory(int sortMode) {
            this.position = sortMode;
        }

        public Factory(Pair<MediaItem, PageListener> pair, int sortMode) {
            this.initialPair = pair;
            this.position = sortMode;
        }

        @Override
        public androidx.paging.DataSource<Integer, MediaItem> create() {

            // Each new source takes the repository's MediaClassifier loader and calls
            // waitUntilIdle on it before reading its lists.
            MediaClassifier source = MediaRepository.getInstance().getLoader(MediaClassifier.class);
            source.waitUntilIdle();

            if (initialPair != null) {
                return new SortedMediaSource(source, initialPair, position);
            } else {
                return new SortedMediaSource(source, position);
            }
        }
    }
}
