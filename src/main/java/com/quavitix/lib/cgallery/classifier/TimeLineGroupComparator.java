/*
 * Orders entries in reverse of their compareTo; TimeLineClassifier uses it to binary-search and
 * insert a new date header into its header list.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;

import java.util.Comparator;

class TimeLineGroupComparator implements Comparator<BaseMediaItem> {
   final TimeLineClassifier classifier;

   TimeLineGroupComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(BaseMediaItem o1, BaseMediaItem o2) {
      return o2.compareTo(o1);
   }
}
