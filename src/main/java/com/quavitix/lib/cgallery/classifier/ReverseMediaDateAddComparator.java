/*
 * Orders media items in reverse of their own compareTo; visitKeepCommand in TimeLineClassifier
 * uses it to insert the replacement into the new day list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ReverseMediaDateAddComparator implements Comparator<MediaItem> {
   final TimeLineClassifier classifier;

   ReverseMediaDateAddComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(MediaItem o1, MediaItem o2) {
      return o2.compareTo(o1);
   }
}
