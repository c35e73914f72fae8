/*
 * ViewPager whose touch paging can be switched off with setLocked(true). While locked, both touch
 * callbacks return false without reaching ViewPager, so it neither intercepts nor handles swipes.
 */
package com.quavitix.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 *
 * 自定义ViewPager
 * 可设置是否可以滑动
 */

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so the pager swipes normally until setLocked(true) is called.
     */
    private boolean locked = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touch events to the child pages instead of the pager.
        if (locked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining the event here means ViewPager never sees a drag, so pages cannot change by
        // swiping while locked.
        if (locked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
