/*
 * Reverses the items' natural order with o2.compareTo(o1); MediaClassifier's onItemDeleted uses it
 * to find the item in the combined media list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaItemComparator implements Comparator<MediaItem> {
   final MediaClassifier classifier;

   ReverseMediaItemComparator(MediaClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
