/*
 * One-shot layout listener that resumes a postponed activity enter transition once the timeline
 * list has been laid out after a scroll.
 */
package com.quavitix.lib.cgallery.fragments;

import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

class StartTransitionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TimelineFragment owner;

    StartTransitionLayoutListener(TimelineFragment timelineFragment) {
        owner = timelineFragment;
    }

    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // removeGlobalOnLayoutListener.
        if(Build.VERSION.SDK_INT >= 16) {
            owner.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            owner.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        FragmentActivity activity = owner.getActivity();
        // The fragment can be detached by the time layout runs, so there may be no activity.
        if(activity != null) {
            activity.supportStartPostponedEnterTransition();
        }

    }
}
