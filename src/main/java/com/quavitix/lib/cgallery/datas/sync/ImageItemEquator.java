package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

import org.apache.commons.collections4.Equator;

class ImageItemEquator implements Equator<ImageItem> {

    final MediaSynchronizer owner;

    ImageItemEquator(MediaSynchronizer owner) {
        this.owner = owner;
    }

    // Constant hash: every item shares one bucket, so matching is left to equate().
    @Override
    public int hash(ImageItem item1) {
        return 0;
    }

    @Override
    public boolean equate(ImageItem item1, ImageItem item2) {

        // Two nulls count as equal, while a null never equals a non-null item. Otherwise
        // ImageItem.equals decides.
        if (item1 == null || item2 == null) return item1 == null && item2 == null;

        return item1.equals(item2);
    }
}
