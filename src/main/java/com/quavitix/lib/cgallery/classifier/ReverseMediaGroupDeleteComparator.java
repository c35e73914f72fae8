/*
 * Reverses the items' natural compareTo order; onItemDeleted uses it to locate the item in the
 * list for its date text.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaGroupDeleteComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaGroupDeleteComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
