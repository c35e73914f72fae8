/*
 * Orders MediaItem values in reverse of their compareTo order for the all-media binary search in
 * AlbumMediaDataSource.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class MediaItemComparator implements Comparator<MediaItem>
{
    final AlbumMediaDataSource host;

    MediaItemComparator(AlbumMediaDataSource host) {
        this.host = host;
    }

    @Override
    public int compare(MediaItem mediaItem1, MediaItem mediaItem2) {
        return mediaItem2.compareTo(mediaItem1);
    }
}
