/*
 * Lets the user reorder the video edit picker's selected items by dragging sideways; swiping is
 * turned off. Each onMove swaps the two positions in the activity adapter's item list and then
 * notifies the adapter, so the list and the shown order change together.
 */
package com.quavitix.lib.cgallery.activitys;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.ArrayList;
import java.util.Collections;

class VideoEditTouchCallback extends ItemTouchHelper.Callback {

    final CGalleryVideoEditPickerActivity activity;

    VideoEditTouchCallback(CGalleryVideoEditPickerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Scratch values that onMove overwrites on every call; no other method reads them.
     */
    private int fromPosition;
    private int toPosition;
    private ArrayList<MediaItem> items;

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false rejects the move when there is no view or no adapter.
        if (recyclerView == null) return false;

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) return false;

        fromPosition = source.getAdapterPosition();
        toPosition   = target.getAdapterPosition();
        // Equal positions skip the swap and the notification but still return true.
        if (fromPosition != toPosition) {

            items = activity.adapter.getItems();
            if (items != null && items.size() > 0) {
                // Collections.swap exchanges only the two entries, so moving from 1 to 2 turns
                // [A,B,C] into [A,C,B]. A null or empty list is left alone, but the adapter is
                // still notified.
                Collections.swap(items, fromPosition, toPosition);
            }
            activity.adapter.notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions are LEFT and RIGHT and swipe flags are 0, so items can be dragged
        // sideways but not swiped.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

}
