/*
 * Reverses the items' natural compareTo order; onItemAdded uses it to remove the old entry from
 * the day list it was stored under.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaDayRemoveComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaDayRemoveComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
