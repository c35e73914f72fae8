/*
 * Reverse-natural-order comparator that ImageVideoMerger passes to binarySearch, matching the
 * order its sort used. Only the swapped compareTo decides the result.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DateDescendingComparatorB implements Comparator<MediaItem> {
  
  final ImageVideoMerger merger;
  
  DateDescendingComparatorB(ImageVideoMerger merger) {
    this.merger = merger;
  }
  
  @Override
  public int compare(MediaItem lhs, MediaItem rhs) {
    return rhs.compareTo(lhs);
  }
}
