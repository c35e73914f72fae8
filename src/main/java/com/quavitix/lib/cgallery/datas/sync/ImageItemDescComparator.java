/*
 * Orders ImageItem values from highest to lowest natural order by returning o2.compareTo(o1);
 * neither argument may be null.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

import java.util.Comparator;

class ImageItemDescComparator implements Comparator<ImageItem> {

    final ImageItemSyncVisitor owner;

    ImageItemDescComparator(ImageItemSyncVisitor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(ImageItem o1, ImageItem o2) {
        return o2.compareTo(o1);
    }
}
