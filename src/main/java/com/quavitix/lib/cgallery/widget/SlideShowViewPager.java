/*
 * One Runnable, posted on the view itself, smoothly scrolls to the next page. It reposts every
 * INTERVAL ms while slideShowRunning holds and a next page exists. A touch that reaches
 * onInterceptTouchEvent, or detaching from the window, clears the flag and removes the pending
 * post.
 */
package com.quavitix.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.widget.pager3.ViewPager3;

/**
 * The detail viewer's pager with a slide show: startSlideShow() moves one page every 3 seconds
 * until the last page or a touch.
 */
public class SlideShowViewPager extends ViewPager3 {
    private static final long INTERVAL = 3000;
    private boolean slideShowRunning;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = getAdapter();
            // Reaching the last page clears the flag so isSlideShowRunning reports false
            // afterwards; with 5 pages the show stops once the current item is 4.
            if (!slideShowRunning || adapter == null || getCurrentItem() >= adapter.getItemCount() - 1) {
                slideShowRunning = false;
                return;
            }
            setCurrentItem(getCurrentItem() + 1, true);
            postDelayed(this, INTERVAL);
        }
    };

    public SlideShowViewPager(Context context) {
        super(context);
    }

    public SlideShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSlideShowRunning() {
        return slideShowRunning;
    }

    public void startSlideShow() {
        slideShowRunning = true;
        // Removing first keeps a repeated start from queueing two runnables that would each
        // advance pages.
        removeCallbacks(nextPage);
        postDelayed(nextPage, INTERVAL);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        if (slideShowRunning) {
            slideShowRunning = false;
            removeCallbacks(nextPage);
        }
        // The touch still goes through ViewPager3's own handling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        slideShowRunning = false;
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
