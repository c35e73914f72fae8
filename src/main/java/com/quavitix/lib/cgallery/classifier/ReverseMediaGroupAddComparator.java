/*
 * Returns o2.compareTo(o1), reversing the natural order; onItemAdded uses it to find the moved
 * item's insertion point in its new date list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaGroupAddComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaGroupAddComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
