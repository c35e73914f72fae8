/*
 * Reverses the items' natural compareTo order; classify uses it to insert a kept item into its
 * date list at its sorted position.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaGroupInsertComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaGroupInsertComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
