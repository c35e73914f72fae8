/*
 * Reverses the items' natural compareTo order; MediaClassifier's visitKeepCommand uses it to find
 * the stored instance in the image-only list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaItemKeepImageComparator implements Comparator<MediaItem> {
   final MediaClassifier classifier;

   ReverseMediaItemKeepImageComparator(MediaClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
