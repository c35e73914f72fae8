/*
 * Passes each input through as the same MediaItem instance; the cast in apply lets null through
 * and throws ClassCastException for any other type.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.arch.core.util.Function;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

// Maps a media item to itself
class MediaItemNoopMapper implements Function {

    final MediaViewModel2 source;

    MediaItemNoopMapper(MediaViewModel2 source) {
        this.source = source;
    }

    public MediaItem identity(MediaItem o) {
        return o;
    }

    @Override
    public Object apply(Object o) {
        MediaItem item = (MediaItem) o;
        identity(item);
        return item;
    }
}
