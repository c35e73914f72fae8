/*
 * Reverses the items' natural order, so if a.compareTo(b) < 0, b sorts first; onItemAdded uses it
 * to place the moved item by day.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaDayAddComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaDayAddComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
