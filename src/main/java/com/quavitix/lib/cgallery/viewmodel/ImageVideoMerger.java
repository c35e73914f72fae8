/*
 * Merges an image list and a video list into one MediaItem list, ordered opposite to MediaItem's
 * natural order, as an RxJava BiFunction over two sources. When a selection pair is given, it
 * finds the selected item's index in the merged list and reports it to the pair's PageListener
 * before returning.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.core.util.Pair;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.datasource.PageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ImageVideoMerger implements io.reactivex.functions.BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>> {
    final MediaViewModel repository;
    final Pair<MediaItem, PageListener> selection;

    ImageVideoMerger(MediaViewModel repository, Pair<MediaItem, PageListener> pageFromItem) {
        this.repository = repository;
        this.selection = pageFromItem;
    }

    @Override
    public List<MediaItem> apply(List<ImageItem> imageItemList, List<VideoItem> videoItemList) {
        // A null input list is skipped rather than failing. With both lists null, the result is
        // empty and a listener, if present, is told page 0.
        List<MediaItem> mediaList = new ArrayList<>();
        if (imageItemList != null) {
            mediaList.addAll(imageItemList);
        }
        if (videoItemList != null) {
            mediaList.addAll(videoItemList);
        }
        // Sorting has to come before the binary search below. binarySearch needs the list ordered
        // by the same order as the comparator it is given.
        Collections.sort(mediaList, new DateDescendingComparator(this));
        if (selection != null) {
            // Position of the selected item in the merged list, or 0 if it is not found
            int selectionPage = Collections.binarySearch(mediaList, selection.first, new DateDescendingComparatorB(this));
            // For an item not in the list, binarySearch returns minus the insertion point minus
            // one. For example, an insertion point of 2 gives -3, which is clamped here.
            if (selectionPage < 0) {
                selectionPage = 0;
            }
            // The listener is called synchronously inside apply, on whatever thread runs this
            // function, before the list is emitted.
            selection.second.onPageSelected(selectionPage);
        }
        return mediaList;
    }
}
