/*
 * Orders BaseMediaItems in descending natural order by swapping the arguments to compareTo;
 * getPosition uses it to search the displayed list.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;

import java.util.Comparator;

class ItemDescComparator implements Comparator<BaseMediaItem> {
    final BaseMediaAdapter2 adapter;

    ItemDescComparator(BaseMediaAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(BaseMediaItem lhs, BaseMediaItem rhs) {
        return rhs.compareTo(lhs);
    }
}
