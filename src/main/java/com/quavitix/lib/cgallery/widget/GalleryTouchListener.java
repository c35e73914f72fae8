/*
 * Drag selection keeps the range [rangeStart, rangeEnd] between the anchor position and the item
 * under the finger. On each move it asks the PreloadItemProvider to change only the positions that
 * entered or left that range. While a drag is active every touch is intercepted so the grid does
 * not scroll, and UP or CANCEL ends the drag in either callback. The builder only carries the
 * provider into the package-private constructor.
 */
package com.quavitix.lib.cgallery.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection over a media grid: after startDragSelection(position) (a long press), moving the
 * finger selects every item between the start and the item under the finger, and items the range
 * leaves again are unselected. Lifting the finger ends the drag.
 */
public class GalleryTouchListener implements RecyclerView.OnItemTouchListener {
    private final PreloadItemProvider provider;
    /**
     * True from startDragSelection until the finger lifts; while false, every touch passes through
     * untouched.
     */
    private boolean active;
    /**
     * Anchor of the drag, the long-pressed position, which is one end of every range.
     */
    private int start = RecyclerView.NO_POSITION;
    private int rangeStart;
    private int rangeEnd;

    GalleryTouchListener(PreloadItemProvider provider) {
        this.provider = provider;
    }

    public void startDragSelection(int position) {
        active = true;
        start = position;
        rangeStart = position;
        rangeEnd = position;
        // Only the anchor is selected here; the rest of the range follows as the finger moves.
        provider.selectItemAt(position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!active) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            active = false;
            // Returning false on the final event lets it reach the grid normally.
            return false;
        }
        // Intercepting routes the rest of the gesture to onTouchEvent.
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!active) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Moving over a gap or outside the children leaves the range as it is.
                if (child != null) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        updateRange(position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
                break;
        }
    }

    private void updateRange(int position) {
        // Ordering the ends lets the drag extend above or below the anchor alike.
        int newStart = Math.min(start, position);
        int newEnd = Math.max(start, position);
        if (newStart == rangeStart && newEnd == rangeEnd) return;
        // Example: anchor 5, range 5..8, finger now on 3: the new range is 3..5, so 3..4 are
        // selected and 6..8 unselected.
        if (newStart < rangeStart) provider.updateSelectionRange(newStart, rangeStart - 1, true);
        if (newStart > rangeStart) provider.updateSelectionRange(rangeStart, newStart - 1, false);
        if (newEnd > rangeEnd) provider.updateSelectionRange(rangeEnd + 1, newEnd, true);
        if (newEnd < rangeEnd) provider.updateSelectionRange(newEnd + 1, rangeEnd, false);
        rangeStart = newStart;
        rangeEnd = newEnd;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The grid adapters that drag selection drives. The adapters name the pair in two ways
     * (selectItemAt/updateSelectionRange and toggleSelection/onSelectionRangeChanged); each
     * implements one pair and the other pair reaches it.
     */
    public interface PreloadItemProvider {
        default void selectItemAt(int position) {
            toggleSelection(position);
        }

        /**
         * start and end are inclusive adapter positions; updateRange always passes start <= end.
         */
        default void updateSelectionRange(int start, int end, boolean selected) {
            onSelectionRangeChanged(start, end, selected);
        }

        default void toggleSelection(int position) {
            selectItemAt(position);
        }

        default void onSelectionRangeChanged(int start, int end, boolean selected) {
            updateSelectionRange(start, end, selected);
        }

        default void onPreloadFinished(int index) {
        }

        default void onItemSwipe(int direction) {
        }
    }

    public static class GalleryTouchListenerBuilder {
        private PreloadItemProvider provider;

        public GalleryTouchListenerBuilder(Context context) {
        }

        public GalleryTouchListenerBuilder setAdapter(PreloadItemProvider provider) {
            this.provider = provider;
            return this;
        }

        public GalleryTouchListener build() {
            return new GalleryTouchListener(provider);
        }
    }
}
