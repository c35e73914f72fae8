/*
 * Returns o2.compareTo(o1), reversing the natural order; visitKeepCommand uses it to insert the
 * replacement into its date list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaKeepComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaKeepComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
