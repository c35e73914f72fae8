/*
 * Receives each paged media list for an album's children screen: a non-empty list goes to the
 * fragment's adapter, while an empty one closes the screen by popping the back stack.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class AlbumMediaConsumer implements io.reactivex.functions.Consumer<androidx.paging.PagedList<MediaItem>> {
  final AlbumChildrenFragment fragment;

  AlbumMediaConsumer(AlbumChildrenFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void accept(androidx.paging.PagedList<MediaItem> t) {
    if (t.size() > 0) {
      fragment.adapter.submitList(t);
      // Restore the scroll position once after the first non-empty result
      if (fragment.restored) {
        // The restored flag is cleared only when a saved position exists, so with a position of -1
        // it stays set and later results check again.
        if (fragment.firstVisiblePosition != -1) {
          fragment.restored = false;
          fragment.layoutManager.scrollToPositionWithOffset(fragment.firstVisiblePosition, 0);
        }
      }
    } else {
      fragment.getFragmentManager().popBackStack();
    }
  }
}
