/*
 * Combines images and videos into one list sorted opposite to MediaItem's natural order, for use
 * as an RxJava BiFunction. If a selection pair exists, it also reports the selected item's
 * position to the pair's PageListener. It works the same way as ImageVideoMerger, but uses the C
 * and D comparators.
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

class ImageVideoMergerB implements io.reactivex.functions.BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>> {
  
  final MediaViewModel repository;
  final Pair<MediaItem, PageListener> selection;
  
  ImageVideoMergerB(MediaViewModel repository, Pair<MediaItem, PageListener> pageFromItem) {
    this.repository = repository;
    this.selection = pageFromItem;
  }

  @Override
  public List<MediaItem> apply(List<ImageItem> images, List<VideoItem> videos) {
    // Null inputs are skipped, so a missing images or videos list just yields the other one, or an
    // empty list.
    final List<MediaItem> itemList = new ArrayList<>();
    if (images != null) {
      itemList.addAll(images);
    }
    if (videos != null) {
      itemList.addAll(videos);
    }
    // The binary search below requires this sort to have happened first, and it must use the same
    // ordering.
    Collections.sort(itemList, new DateDescendingComparatorC(this));
    if (selection != null) {
      // Position of the selected item in the merged list, or 0 if it is not found
      int selectionPage = Collections.binarySearch(itemList, selection.first,
          new DateDescendingComparatorD(this));
      // A missing item yields a negative binarySearch result. For example, inserting before index
      // 0 gives -1, and any such value falls back here.
      if (selectionPage < 0) {
        selectionPage = 0;
      }
      selection.second.onPageSelected(selectionPage);
    }
    return itemList;
  }
}
