/*
 * Orders MediaItem values in reverse of their compareTo order for the image binary search in
 * AlbumMediaDataSource.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Comparator;

class ImageItemComparator implements Comparator<MediaItem>
{
    final AlbumMediaDataSource host;

    ImageItemComparator(AlbumMediaDataSource host) {
        this.host = host;
    }

    @Override
    public int compare(MediaItem imageItem1, MediaItem imageItem2) {
        return imageItem2.compareTo(imageItem1);
    }
}
