/*
 * Flips the items' natural order; classify uses it to find a stored entry with the same id in its
 * date list and remove it.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaGroupFindComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaGroupFindComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
