/*
 * Pull-to-refresh container. onInterceptTouchEvent takes over a downward drag once the last child
 * cannot scroll up any further; onTouchEvent then moves that child by half the drag and feeds the
 * header its progress. Letting go at or past the threshold parks the child at the threshold, shows
 * loading and calls the listener, and touches then pass to the content until finishRefresh. A
 * short release or a cancel runs finishRefresh at once. The header must be set before any drag is
 * taken, and the content must be the last child.
 */
package com.quavitix.assemble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.quavitix.assemble.refresh.PullToRefreshHeader;
import com.quavitix.assemble.refresh.RefreshListener;

/**
 * Pull-down layout: when its content is scrolled to the top, dragging down moves the content
 * (half the finger's way) and reveals the header; letting go past the header's height refreshes,
 * until finishRefresh puts the content back.
 */
public class GoRefreshLayout extends FrameLayout {
    private PullToRefreshHeader header;
    private RefreshListener refreshListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /**
     * While true, onInterceptTouchEvent lets every touch through to the content.
     */
    private boolean refreshing;

    public GoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(PullToRefreshHeader header) {
        this.header = header;
        // Index 0 places the header beneath the content, so content() still returns the last
        // child.
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.getView().setVisibility(View.INVISIBLE);
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private float threshold() {
        int height = header.getView().getHeight();
        // Before the header is laid out its height is 0, so 64 dp is used instead, e.g. 168 px at
        // density 2.625.
        return height > 0 ? height : 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a header there is nothing to reveal, and during a refresh the content keeps its
        // touches.
        if (header == null || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture measures afresh from its own down point.
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !content().canScrollVertically(-1)
                && ev.getY() - downY > touchSlop) {
            // Reached only when the content is at its top and the finger has moved down by more
            // than the touch slop; an upward move never intercepts.
            dragging = true;
            header.onPullStart();
            header.getView().setVisibility(View.VISIBLE);
        }
        // Once this returns true, later events of the gesture come to onTouchEvent here and the
        // content receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's travel and never negative, e.g. 300 px down gives 150, and moving back
        // above the down point gives 0.
        float offset = Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content().setTranslationY(offset);
                header.onPullProgress(offset / threshold());
                // Tells the header whether letting go now would refresh.
                header.setReleaseState(offset >= threshold());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                header.onPullEnd();
                // A cancel never refreshes, even past the threshold.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= threshold()) {
                    refreshing = true;
                    // The content stays pushed down by exactly the threshold while loading, so the
                    // header stays revealed.
                    content().setTranslationY(threshold());
                    header.showLoading();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    // A short pull or a cancel snaps back at once, with no refresh.
                    finishRefresh();
                }
                break;
        }
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
        // No animation: the content jumps straight back into place.
        content().setTranslationY(0);
        if (header != null) {
            header.reset();
            header.getView().setVisibility(View.INVISIBLE);
        }
    }
}
