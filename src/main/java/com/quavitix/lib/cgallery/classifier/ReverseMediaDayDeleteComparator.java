/*
 * Returns o2.compareTo(o1), flipping the items' natural order; onItemDeleted uses it to find the
 * item in its day list for removal.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaDayDeleteComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaDayDeleteComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
