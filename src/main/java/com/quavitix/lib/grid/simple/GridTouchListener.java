/*
 * Each cell view gets its own listener, which knows the cell's adapter position. ACTION_DOWN makes
 * the touched view the grid's gesture target and records where the finger landed. ACTION_UP turns
 * the lift point into grid coordinates and looks for the cell whose hint rect contains it. Lifting
 * over another cell drops the image there; a short enough lift counts as a tap. Every event
 * returns true, so this view keeps receiving the whole gesture, including moves.
 */
package com.quavitix.lib.grid.simple;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on cell position. A press selects the cell for the grid's drag, pinch and rotate
 * gestures. Lifting the finger over another cell drops this cell's image there; a tap opens the
 * cell's popup, or, while the swap tip shows, swaps this cell with the one the tip was opened on.
 */
class GridTouchListener implements View.OnTouchListener {
    final GridEditView gridView;
    final int position;
    final SimpleGridEditActivity.GridEditAdapter adapter;
    private float downX;
    private float downY;

    GridTouchListener(GridEditView gridView, int position, SimpleGridEditActivity.GridEditAdapter adapter) {
        this.gridView = gridView;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touched view must implement GestureCallback, or this cast throws.
                gridView.listener = (GestureCallback) v;
                gridView.lastTapTime = event.getEventTime();
                // Raw screen coordinates are used, so the tap test is not thrown off when the cell
                // itself moves or rotates under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                gridView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The finger's place in the grid: the event is in the cell's coordinates.
                int x = (int) (v.getLeft() + event.getX());
                int y = (int) (v.getTop() + event.getY());
                // This stays -1 when no cell contains the point. The loop keeps the last match, so
                // where hint rects overlap, the later child wins.
                int target = -1;
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    View child = gridView.getChildAt(i);
                    // The child's index in the grid is taken as the cell position that
                    // onImageDropped receives.
                    if (child instanceof EditImageView && ((EditImageView) child).getExHintRect().contains(x, y)) {
                        target = i;
                    }
                }
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // A tap means the finger moved less than the touch slop on both axes. With a slop
                // of 24, a move of 10 by 30 pixels is not a tap.
                boolean tap = Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop;
                // Lifting over the same cell is not a drop. It falls through to the tap check.
                if (target >= 0 && target != position) {
                    gridView.callback.onImageDropped(adapter.getItem(position), target);
                } else if (tap) {
                    SimpleGridEditActivity activity = (SimpleGridEditActivity) gridView.activity;
                    if (activity.tipShowing) {
                        // While swap mode is on, a tap hands this position to
                        // gridView.changeLayout. The cell chosen first is in activity.tipIndex.
                        gridView.changeLayout(position);
                    } else {
                        gridView.showPopup(v, adapter.getItem(position), position);
                    }
                }
                return true;
            default:
                // Moves and other actions are consumed, so the cell gets the rest of the gesture
                // for the grid's drag, pinch and rotate handling.
                return true;
        }
    }
}
