/*
 * Pages the TimeLineClassifier's date groups into the Paging library in one of two layouts.
 * Without an initial item, the flat list holds each group header followed by that group's media.
 * With one, the list holds media only, and the constructor reports the item's media-only index to
 * the PageListener. Both fetch methods map a flat position to a group and an offset by walking the
 * groups in order. A change notification unregisters the source and invalidates it.
 */
package com.quavitix.lib.cgallery.datasource;

import android.util.Log;

import com.quavitix.lib.cgallery.classifier.ClassifierListeners;
import com.quavitix.lib.cgallery.classifier.TimeLineClassifier;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.TimeLineGroupItem;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.multimap.AbstractListValuedMap;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

public class TimeLineDayDataSource<T extends BaseMediaItem> extends PositionalDataSource<T> implements ClassifierListeners.OnChangedListener
{
    private TimeLineClassifier repository;
    /**
     * Media-only index of the initial item. It is read only as the requested start in loadInitial.
     */
    private int position;
    /**
     * True selects the media-only layout for both countItems and loadRange. Only the constructor
     * that takes a pair sets it.
     */
    private boolean fromEnd;

    public static final class TimeLineDayDataSourceFactory<V extends BaseMediaItem> extends DataSource.Factory<Integer, V>
    {
        /**
         * When it is non-null, create() builds the media-only layout and reports the start index
         * through second.
         */
        Pair<MediaItem, PageListener> initialItemPair;

        @Override
        public DataSource<Integer, V> create() {
            TimeLineClassifier repository = MediaRepository.getInstance().getLoader(TimeLineClassifier.class);
            // Blocks until the classifier is idle before the new source reads groups and items.
            repository.waitUntilIdle();
            if(initialItemPair != null){
                return new TimeLineDayDataSource<V>(repository, initialItemPair);
            }
            return new TimeLineDayDataSource<V>(repository);
        }
    }

    private TimeLineDayDataSource(@NonNull TimeLineClassifier repository) {
        this.repository = repository;
        this.repository.addListener(this);
        this.fromEnd = false;
    }

    private TimeLineDayDataSource(@NonNull TimeLineClassifier repository,  Pair<MediaItem, PageListener> initialItemPair)
    {
        this.repository = repository;
        // With a null part, position stays 0 and no page is reported, but fromEnd is still set to
        // true.
        if(initialItemPair != null && initialItemPair.first != null && initialItemPair.second != null)
        {
            this.position = indexOf(initialItemPair.first);
            initialItemPair.second.onPageSelected(position);
        }

        this.repository.addListener(this);
        this.fromEnd = true;
    }

    /**
     * Returns the media-only index of startMedia. Example: with groups of 3 and 2 items and the
     * second item of the later group as target, the result is 3 + 1 = 4. An item that is never
     * matched yields the number of media visited. When isInvalid() turns true, the loop stops and returns
     * the partial count.
     */
    private int indexOf(MediaItem startMedia)
    {
        int result = 0;
        List<TimeLineGroupItem> groups = repository.getGroups();
        AbstractListValuedMap<String, MediaItem> timeLine = repository.getItemsByGroup();
        List<MediaItem> timeLinePart;
        for(int i = 0; i < groups.size() && !isInvalid(); i++){
            TimeLineGroupItem group = groups.get(i);
            timeLinePart = timeLine.get(group.getDateText());
            if(startMedia.getDateText().equals(group.getDateText()))
            {
                for (MediaItem item : timeLinePart) {
                    // The date text picks the group, and the item is then matched by id using ==.
                    if (startMedia.getId() == item.getId()) {
                        return result;
                    }
                    result++;
                }
            }
            else result += timeLinePart.size();
        }
        return result;
    }

    /**
     * Example: groups A with 3 items and B with 2 give [A, a0, a1, a2, B, b0, b1]. For
     * startPosition 5, group A ends at position 4, so it is skipped. Group B ends at 7, so offset
     * = 2 - (7 - 5) = 0 and the page returns b0 and b1.
     */
    private List<T> fetchRange(int startPosition, int loadSize)
    {
        List<T> data = new ArrayList<T>();
        List<TimeLineGroupItem> groups = repository.getGroups();
        AbstractListValuedMap<String, MediaItem> timeLine;
        timeLine = repository.getItemsByGroup();
        int position = 0;
        int fetchPosition = startPosition;
        int added = 0;
        for(int i = 0; i < groups.size() && !isInvalid(); i++){
            // The header slot is counted before the null check, so a null group still takes one
            // position.
            position++;
            BaseMediaItem group = groups.get(i);
            if(group != null)
            {
                try {
                    List<MediaItem> items = timeLine.get(group.getDateText());
                    int offset;
                    int groupSize = items.size();
                    position += groupSize;
                    if(fetchPosition < position)
                    {
                        // the group header itself is the next item to load
                        if(fetchPosition + groupSize + 1 == position){
                            fetchPosition++;
                            data.add((T) group);
                            added++;
                            if(added >= loadSize) break;
                        }
                        // Items before fetchPosition within this group are skipped. Example:
                        // startPosition 4 adds header B and moves fetchPosition to 5, so offset =
                        // 2 - (7 - 5) = 0.
                        offset = groupSize - (position - fetchPosition);
                        for (int j = offset; j < groupSize; j++) {
                            data.add((T) items.get(j));
                            added++;
                            fetchPosition++;
                            if (added >= loadSize) break;
                        }
                    }
                } catch (IndexOutOfBoundsException exception){
                    Log.e("TimeLineDayDataSource", exception.getMessage());
                    break;
                }
            }
            if(added >= loadSize)break;
        }
        return data;
    }

    /**
     * Same walk as fetchRange but without header slots. Example: with groups of 3 and 2 items,
     * startPosition 4 gives offset = 2 - (5 - 4) = 1, which is b1. This matches the index 4 that
     * indexOf reports for that item.
     */
    private List<T> fetchRangeFromEnd(int startPosition, int loadSize)
    {
        List<T> data = new ArrayList<T>();
        List<TimeLineGroupItem> groups = repository.getGroups();
        AbstractListValuedMap<String, MediaItem> timeLine;
        timeLine = repository.getItemsByGroup();
        int position = 0;
        int fetchPosition = startPosition;
        int added = 0;
        for(int i = 0; i < groups.size() && !isInvalid(); i++){
            BaseMediaItem group = groups.get(i);
            if(group != null)
            {
                try {
                    List<MediaItem> items = timeLine.get(group.getDateText());
                    int offset;
                    int groupSize = items.size();
                    position += groupSize;
                    if(fetchPosition < position)
                    {
                        offset = groupSize - (position - fetchPosition);
                        for (int j = offset; j < groupSize; j++) {
                            data.add((T) items.get(j));
                            added++;
                            fetchPosition++;
                            if (added >= loadSize) break;
                        }
                    }
                } catch (IndexOutOfBoundsException exception){
                    Log.e("TimeLineDayDataSource", exception.getMessage());
                    break;
                }
            }
            if(added >= loadSize)break;
        }
        return data;
    }

    private int countItems()
    {
        int groups = repository.getGroupCount();
        int media = repository.getItemCount();
        // Example: 2 groups holding 5 media give 5 in the media-only layout and 7 otherwise.
        return fromEnd ? media : groups + media;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<T> callback) {
        int totalCount = countItems();
        // An empty timeline is answered with an empty result instead of being invalidated.
        if (totalCount == 0) {
            callback.onResult(Collections.<T>emptyList(), 0, 0);
            return;
        }
        // start the initial load at the selected item
        LoadInitialParams callParameter = new LoadInitialParams(position, params.requestedLoadSize, params.pageSize, params.placeholdersEnabled);
        // position here is the local copy computed from the field, rounded down to a page boundary
        // and clamped to the total.
        int position = computeInitialLoadPosition(callParameter, totalCount);
        int loadSize = computeInitialLoadSize(callParameter, position, totalCount);
        List<T> data = fromEnd ? fetchRangeFromEnd(position, loadSize) : fetchRange(position, loadSize);
        // A page shorter than loadSize is never delivered; invalidate() is called instead.
        if (data.size() == loadSize) callback.onResult(data, position, totalCount);
        else invalidate();
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
        // An empty page returns without calling onResult.
        List<T> data = fromEnd ? fetchRangeFromEnd(params.startPosition, params.loadSize) : fetchRange(params.startPosition, params.loadSize);
        if (data != null) {
            if (data.size() != 0) callback.onResult(data);
            return;
        }
        invalidate();
    }

    @Override
    public void onChanged() {
        // Unregistering first means this instance gets no further change notifications once it
        // calls invalidate().
        repository.removeListener(this);
        invalidate();
    }
}
