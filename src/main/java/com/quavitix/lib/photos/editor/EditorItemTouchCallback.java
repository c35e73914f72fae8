/*
 * Connects RecyclerView drag and swipe gestures on the layer list to the activity's filterStack. A
 * vertical drag asks filterStack.moveLayer to reorder layers and reports its result back to
 * ItemTouchHelper. A sideways swipe on a history row only toggles its delete button; it does not
 * remove the row. When the gesture ends, the whole layer stack is refreshed once.
 */
package com.quavitix.lib.photos.editor;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class EditorItemTouchCallback extends ItemTouchHelper.Callback
{
    final PhotoEditorActivity activity;
    EditorItemTouchCallback(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Items are dragged up and down and swiped sideways
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                        RecyclerView.ViewHolder target)
    {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Adapter positions are passed straight through as layer indices. The boolean from
        // moveLayer tells ItemTouchHelper whether the move took place.
        return activity.filterStack.moveLayer(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
    {
        if (viewHolder instanceof LayerHistoryAdapter.HistoryViewHolder)
        {
            LayerHistoryAdapter.HistoryViewHolder holder = (LayerHistoryAdapter.HistoryViewHolder)viewHolder;
            holder.toggleDeleteButton(swipeDir);
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                           float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // Swipes are not drawn, so a swiped row stays in place and only its delete button reacts.
        // Drags still get the default translation.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // 0 is ItemTouchHelper.ACTION_STATE_IDLE, which is reached when the user lets go, so
        // refreshLayers runs once per gesture rather than on each move step.
        if (actionState==0)
        {
            activity.filterStack.refreshLayers();
        }
    }
}
