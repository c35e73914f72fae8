/*
 * Receives a media item together with whether it is now selected. AlbumChildrenFragment2 passes
 * its activity in as the adapter's zoom listener.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

public interface PickerSelectionListener {
    void onMediaToggled(MediaItem mediaItem, boolean selected);
}
