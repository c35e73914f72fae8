/*
 * Wraps a RecyclerView that scrolls horizontally and uses a PagerSnapHelper, so the pager moves
 * one page at a time. Pages can change in two ways. setCurrentItem scrolls to a page and reports
 * it at once. A user fling is reported when the scroll settles to idle and a different item is the
 * first fully visible one. Both paths write currentItem before calling dispatchSelected, so the
 * same page is not reported twice. Every scroll pixel re-runs the PageTransformer over all
 * laid-out children. Callback lists are copied before each dispatch, so a callback may register or
 * unregister others while it is being called.
 */
package com.quavitix.lib.cgallery.widget.pager3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal one-page-at-a-time pager on a RecyclerView (the ViewPager2 model): pages are the
 * adapter's items, page changes and scroll states go to the registered callbacks, and a
 * PageTransformer sees each page's offset (0 = current, 1 = one page to the right).
 */
public class ViewPager3 extends FrameLayout {
    /**
     * Protected so that subclasses can reach the underlying RecyclerView directly.
     */
    protected final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private PageTransformer pageTransformer;
    /**
     * The page last reported to callbacks. It starts at 0 before any adapter is set.
     */
    private int currentItem;
    /** False until a page is reported: as ViewPager2 does, the first page is reported even when it is already current. */
    private boolean pageReported;
    /**
     * The last state the RecyclerView reported. It starts at 0, which equals
     * RecyclerView.SCROLL_STATE_IDLE.
     */
    private int scrollState;

    public ViewPager3(Context context) {
        this(context, null);
    }

    public ViewPager3(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The snap helper settles every fling on a page boundary. At idle one page then fills the
        // view, which lets findFirstCompletelyVisibleItemPosition name it.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                scrollState = newState;
                // A copy is iterated so that a callback may unregister itself during dispatch
                // without a ConcurrentModificationException.
                for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPageScrollStateChanged(newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This returns NO_POSITION when no item is fully visible, for example with an
                    // empty adapter, and then nothing is reported.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // After setCurrentItem(3, true), currentItem is already 3 when the smooth
                    // scroll ends, so the idle event finds 3 and stays silent.
                    if (position != RecyclerView.NO_POSITION && position != currentItem) {
                        currentItem = position;
                        dispatchSelected(position);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Runs on every scroll step, so transformers see offsets change continuously
                // during drags and flings.
                transformPages();
            }
        });
        addView(recyclerView);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Moves to a page (clamped to the adapter's range) and reports it to the callbacks. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // With no adapter or no items, the call returns without scrolling, changing currentItem or
        // reporting.
        if (adapter == null || adapter.getItemCount() <= 0) return;
        // Clamps into range. With 5 items, 9 becomes 4 and -2 becomes 0.
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (smoothScroll) {
            recyclerView.smoothScrollToPosition(item);
        } else {
            recyclerView.scrollToPosition(item);
        }
        // The page is reported immediately, before a smooth scroll finishes. The first call
        // reports page 0 even though currentItem is already 0, because pageReported is still
        // false.
        if (item != currentItem || !pageReported) {
            currentItem = item;
            dispatchSelected(item);
        }
    }

    public int getScrollState() {
        return scrollState;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    public void setPageTransformer(PageTransformer transformer) {
        this.pageTransformer = transformer;
    }

    public void setItemViewCacheSize(int size) {
        recyclerView.setItemViewCacheSize(size);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /** The view of a page that is laid out, or null. */
    public View getPageView(int position) {
        // Returns null for positions that are off screen or recycled.
        return layoutManager.findViewByPosition(position);
    }

    public RecyclerView.ViewHolder getChildViewHolder(View view) {
        return recyclerView.getChildViewHolder(view);
    }

    private void dispatchSelected(int position) {
        pageReported = true;
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(position);
        }
    }

    private void transformPages() {
        // With no transformer, scrolling costs nothing extra.
        if (pageTransformer == null) return;
        int width = recyclerView.getWidth();
        // The width is 0 before the first layout. Returning early here avoids a division by zero.
        if (width == 0) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View page = recyclerView.getChildAt(i);
            // The offset is the child's left edge in page widths. In a 1080-pixel view, left 540
            // gives 0.5 and left -1080 gives -1.
            pageTransformer.transformPage(page, (float) page.getLeft() / width);
        }
    }

    /**
     * Every method is an empty default, so subclasses override only the events they need.
     */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
