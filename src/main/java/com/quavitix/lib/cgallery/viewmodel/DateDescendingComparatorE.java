/*
 * Compares media items with the operands swapped, so sorting gives the reverse of MediaItem's
 * natural order. The owner reference is held but compare ignores it.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class DateDescendingComparatorE implements Comparator<MediaItem> {
  final MediaListMerger owner;
  
  DateDescendingComparatorE(MediaListMerger owner) {
    this.owner = owner;
  }
  
  @Override
  public int compare(MediaItem lhs, MediaItem rhs) {
    return rhs.compareTo(lhs);
  }
}
