/*
 * Orders media items opposite to their natural compareTo order by swapping arguments.
 * ImageVideoMergerB sorts with it, and the held merger is never read.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DateDescendingComparatorC implements Comparator<MediaItem> {
  
  final ImageVideoMergerB merger;
  
  DateDescendingComparatorC(ImageVideoMergerB merger) {
    this.merger = merger;
  }
  
  @Override
  public int compare(MediaItem lhs, MediaItem rhs) {
    return rhs.compareTo(lhs);
  }
}
