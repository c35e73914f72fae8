/*
 * Drives three widgets under Robolectric without a visible window: a RecyclerView grid whose
 * GalleryTouchListener writes drag selection into the Cells adapter, a SlideShowViewPager advanced
 * by the shadowed main looper's clock, and an inflated recycle-bin screen. Every view is measured
 * and laid out by hand at 400 by 800 through layOut before any touch is built, so child bounds are
 * real. Touches on the grid are not sent through the view's own dispatch; move hands them straight
 * to the listener.
 */
package com.quavitix.lib.cgallery.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Drag selection over a media grid and the detail viewer's slide-show pager. */
@RunWith(RobolectricTestRunner.class)
public class GalleryWidgetsTest {

    /** A grid of cells that records the selection the drag listener drives, as the media adapters do. */
    static class Cells extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GalleryTouchListener.PreloadItemProvider {
        /**
         * Positions currently selected; a TreeSet keeps them sorted and free of duplicates, so
         * assertions can compare against a sorted set.
         */
        final TreeSet<Integer> selected = new TreeSet<>();
        final int count;

        Cells(int count) { this.count = count; }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Each cell is 100 px tall. With four columns in a 400 px wide grid, every cell is 100
            // by 100, so 12 cells fill three rows and all fit in the 800 px height, which makes
            // child index equal adapter position.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

        @Override public int getItemCount() { return count; }

        /**
         * Only adds, so in this adapter a toggle never clears a cell.
         */
        @Override public void toggleSelection(int position) { selected.add(position); }

        /**
         * The range is inclusive at both ends: on adds every position from start to end, and off
         * removes them.
         */
        @Override public void onSelectionRangeChanged(int start, int end, boolean on) {
            for (int i = start; i <= end; i++) {
                if (on) selected.add(i); else selected.remove(i);
            }
        }
    }

    private static void layOut(View view) {
        // EXACTLY specs force this size whatever the content, so the grid creates and places its
        // children.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    /**
     * Builds an event at the centre of the given child, in grid coordinates. Example: child 6 is
     * in row 1, column 2, with left 200 and top 100, which gives the point (250, 150).
     */
    private static void move(RecyclerView grid, GalleryTouchListener listener, View over, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
        // Matches how RecyclerView routes item touch listeners: onTouchEvent reaches a listener
        // only after it has claimed the gesture by intercepting.
        if (listener.onInterceptTouchEvent(grid, event)) {
            listener.onTouchEvent(grid, event);
        }
        // Events from obtain come from a pool and are handed back here.
        event.recycle();
    }

    @Test
    public void dragAfterLongPressSelectsTheRangeUnderTheFingerAndShrinksWithIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        Cells cells = new Cells(12);
        grid.setAdapter(cells);
        GalleryTouchListener listener = new GalleryTouchListener.GalleryTouchListenerBuilder(activity).setAdapter(cells).build();
        grid.addOnItemTouchListener(listener);
        layOut(grid);

        // Anchors the drag at position 1, as a long press on that cell would.
        listener.startDragSelection(1);
        move(grid, listener, grid.getChildAt(6), MotionEvent.ACTION_MOVE);
        // Moving over position 6 selects the whole run from the anchor, 1 through 6 inclusive.
        assertEquals(new TreeSet<>(List.of(1, 2, 3, 4, 5, 6)), cells.selected);

        move(grid, listener, grid.getChildAt(3), MotionEvent.ACTION_MOVE);
        // Moving back to position 3 shrinks the range, so 4 to 6 must be cleared again.
        assertEquals(new TreeSet<>(List.of(1, 2, 3)), cells.selected);

        move(grid, listener, grid.getChildAt(3), MotionEvent.ACTION_UP);
        move(grid, listener, grid.getChildAt(9), MotionEvent.ACTION_MOVE);
        assertEquals("after lifting the finger moves select nothing", new TreeSet<>(List.of(1, 2, 3)), cells.selected);
    }

    @Test
    public void slideShowTurnsOnePageEveryThreeSecondsUntilTheLastOrATouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideShowViewPager pager = new SlideShowViewPager(activity);
        activity.setContentView(pager);
        // The same adapter serves as the pager's three pages, 0 to 2.
        pager.setAdapter(new Cells(3));
        List<Integer> selected = new ArrayList<>();
        pager.registerOnPageChangeCallback(new com.quavitix.lib.cgallery.widget.pager3.ViewPager3.OnPageChangeCallback() {
            @Override public void onPageSelected(int position) { selected.add(position); }
        });
        layOut(pager);

        // Starts on page 0; each 3000 ms of fake looper time should turn one page.
        pager.startSlideShow();
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
        // A third interval on the last page, 2, selects nothing new, so the callback saw only 1
        // and 2.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of(1, 2), selected);
        assertFalse("stops on the last page", pager.isSlideShowRunning());

        // Jumps back to page 0 without animation, so the second run starts from the first page.
        pager.setCurrentItem(0, false);
        pager.startSlideShow();
        assertTrue(pager.isSlideShowRunning());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A down event reaching the pager's intercept stops the show before the next interval
        // fires, so the page stays at 0.
        pager.onInterceptTouchEvent(down);
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(pager.isSlideShowRunning());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void selectBarOfTheRecycleBinLeavesTheGridItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent, so the root's own layout params are not applied; layOut then
        // sizes the screen at 400 by 800.
        View screen = android.view.LayoutInflater.from(activity).inflate(com.quavitix.lib.cgallery.R.layout.cgallery_fragment_recycle_bin, null);
        // Shows the select bar, which is the case where the grid must still get room.
        screen.findViewById(com.quavitix.lib.cgallery.R.id.cgallery_recycleBin_select_bar).setVisibility(View.VISIBLE);
        layOut(screen);
        assertTrue(screen.findViewById(com.quavitix.lib.cgallery.R.id.cgallery_recycleBin_recyclerView).getHeight() > 0);
    }
}
