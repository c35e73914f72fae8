/*
 * Callbacks a picker host sends to a fragment to clear all selections or to report one item as
 * selected or deselected.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

public interface PickerItemCallback {
    void clear();

    void onMediaDeselected(MediaItem mediaItem);

    void onMediaSelected(MediaItem mediaItem);
}
