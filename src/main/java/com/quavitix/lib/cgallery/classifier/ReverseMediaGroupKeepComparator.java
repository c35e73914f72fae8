/*
 * Returns o2.compareTo(o1), reversing the natural order; visitKeepCommand uses it to find the old
 * entry in its date list before replacing it.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaGroupKeepComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaGroupKeepComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
