/*
 * Reverses the items' natural order by calling o2.compareTo(o1); visitKeepCommand uses it to find
 * the old entry in its day list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaDateKeepComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaDateKeepComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
