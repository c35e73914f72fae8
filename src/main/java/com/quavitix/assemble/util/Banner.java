/*
 * Connects a ViewPager to an ImagePagerAdapter and a page listener, then turns pages on a daemon
 * Timer. Calls must come in the order setViews, setup, start. Each timer tick is posted to the
 * main looper as a BannerScrollTask, because views may only be touched on the main thread. An
 * attach listener cancels the timer when the pager leaves the window and builds a fresh one when
 * it returns, but only once start has run.
 */
package com.quavitix.assemble.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quavitix.assemble.gallery.ImagePagerAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An endless image pager that turns to the next image every interval, with one dot per image.
 */
public class Banner {
    final ViewPager viewPager;
    List<ImageView> dataList;
    final List<View> dotViews;
    int currentDotIndex;
    private final Context context;
    private final int interval;
    private Timer timer;

    public Banner(Context context, ViewPager viewPager, List<View> dotViews, int interval) {
        this.context = context;
        this.viewPager = viewPager;
        this.dotViews = dotViews;
        this.interval = interval;
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Only a banner that was started before resumes; one that never started stays
                // still.
                if (timer != null) {
                    start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) {
                    // A cancelled Timer cannot schedule again, which is why start() always builds
                    // a new one.
                    timer.cancel();
                }
            }
        });
    }

    public void setViews(List<ImageView> views) {
        this.dataList = views;
    }

    public void setup() {
        // dataList must already be set by setViews; the list is handed to the adapter as it is.
        viewPager.setAdapter(new ImagePagerAdapter(dataList, viewPager, context));
        viewPager.addOnPageChangeListener(new DotPageChangeListener(this));
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        // true makes the timer thread a daemon, so it never keeps the process alive.
        timer = new Timer(true);
        // The first turn comes after one interval, then one every interval, e.g. with 3000 at 3 s,
        // 6 s and 9 s.
        timer.schedule(new BannerScroller(this), interval, interval);
    }

    /** Ticks on the timer's thread and turns the page on the main thread. */
    static class BannerScroller extends TimerTask {
        final Banner banner;
        private final Handler handler = new Handler(Looper.getMainLooper());

        BannerScroller(Banner banner) {
            this.banner = banner;
        }

        @Override
        public void run() {
            // The handler was built on the main looper, so the page turn runs on the main thread
            // whatever thread this tick runs on.
            handler.post(new BannerScrollTask(this));
        }
    }
}
