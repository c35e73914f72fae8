/*
 * Dialog button handler for the favorites menu: it unmarks every media item the presenter reports,
 * passes that same list to the repository's keepItems, and then toggles the fragment out of
 * selection mode.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.List;

class ClearSelectionListener implements DialogInterface.OnClickListener {

  final FavoritesMenuListener owner;

  ClearSelectionListener(FavoritesMenuListener owner) {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    List<MediaItem> selected = owner.fragment.presenter.getMediaItems();
    // Flags are cleared first so keepItems receives items already marked unselected.
    for (MediaItem item : selected) {
      item.setSelected(false);
    }
    MediaRepository.getInstance().keepItems(selected);
    owner.fragment.toggleSelectMode();
  }
}
