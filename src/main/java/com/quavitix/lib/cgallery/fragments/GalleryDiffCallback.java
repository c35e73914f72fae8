/*
 * Diff rules for the timeline adapter's list of base media entries, given to MediaGridAdapter2 by
 * TimelineFragment. Both identity and content are decided by MediaItem.equals.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

// Only media items are compared; any other entry never matches.
class GalleryDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback<BaseMediaItem> {
    final TimelineFragment fragment;
    GalleryDiffCallback(TimelineFragment timelineFragment) {
        this.fragment = timelineFragment;
    }

    /**
     * Because a non-MediaItem entry on either side returns false here and below, DiffUtil treats
     * such entries as removed and reinserted on every new list.
     */
    public boolean areContentsTheSame(BaseMediaItem baseMediaItem, BaseMediaItem baseMediaItem1) {
        if(baseMediaItem instanceof MediaItem&&baseMediaItem1 instanceof MediaItem) {
           return baseMediaItem1.equals(baseMediaItem);
        }
        return false;
    }

    /**
     * Identity uses the same equals as content, so an item whose equals result changes is diffed
     * as a removal plus an insertion, never as an in-place change.
     */
    public boolean areItemsTheSame(BaseMediaItem baseMediaItem, BaseMediaItem baseMediaItem1) {
        if(baseMediaItem instanceof MediaItem&&baseMediaItem1 instanceof MediaItem) {
           return baseMediaItem.equals(baseMediaItem1);
        }
        return false;
    }
}
