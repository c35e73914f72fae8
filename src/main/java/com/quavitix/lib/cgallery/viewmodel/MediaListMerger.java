/*
 * Zip combiner that joins an image list and a video list into one sorted media list and, when a
 * selection is given, reports the selected item's position to its PageListener. It runs on the
 * background thread that delivers the lists, before the result reaches the main thread.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.core.util.Pair;

import com.quavitix.lib.cgallery.datasource.PageListener;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MediaListMerger implements io.reactivex.functions.BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>> {
    final MediaViewModel viewModel;
    final Pair<MediaItem, PageListener> selection;

    MediaListMerger(MediaViewModel viewModel, Pair<MediaItem, PageListener> selection) {
        this.viewModel = viewModel;
        this.selection = selection;
    }

    @Override
    public List<MediaItem> apply(List<ImageItem> imageList, List<VideoItem> videoList) {

        List<MediaItem> mediaList = new ArrayList<MediaItem>();
        // A null list counts as empty; images go in before videos, but the sort below decides the
        // final order.
        if (imageList != null)
            mediaList.addAll(imageList);
        if (videoList != null)
            mediaList.addAll(videoList);

        Collections.sort(mediaList, new DateDescendingComparatorE(this));

        // search the desired selected image and navigate to it
        if (selection != null) {
            // Binary search is only valid because the list was just sorted. DateDescendingComparatorF
            // must order items the same way DateDescendingComparatorE does.
            int defaultIndex = Collections.binarySearch(mediaList, selection.first, new DateDescendingComparatorF(this));
            // A miss gives a negative insertion point, which falls back to page 0; a selected item
            // found at sorted index 3 reports 3.
            if (defaultIndex < 0)
                defaultIndex = 0;
            selection.second.onPageSelected(defaultIndex);
        }
        return mediaList;
    }
}
