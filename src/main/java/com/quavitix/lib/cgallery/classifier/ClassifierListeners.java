/*
 * Nests a single no-argument change callback inside an otherwise empty interface.
 */
package com.quavitix.lib.cgallery.classifier;

public interface ClassifierListeners {
   interface OnChangedListener {
      void onChanged();
   }
}
