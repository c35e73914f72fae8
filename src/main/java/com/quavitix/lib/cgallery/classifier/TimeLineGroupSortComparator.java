/*
 * Reverses the headers' natural compareTo order; TimeLineClassifier's onFinish sorts the whole
 * header list with it after a classification pass.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.TimeLineGroupItem;

import java.util.Comparator;

class TimeLineGroupSortComparator implements Comparator<TimeLineGroupItem> {
   final TimeLineClassifier classifier;

   TimeLineGroupSortComparator(TimeLineClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public int compare(TimeLineGroupItem o1, TimeLineGroupItem o2) {
      return o2.compareTo(o1);
   }
}
