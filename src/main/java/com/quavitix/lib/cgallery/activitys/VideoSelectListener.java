/*
 * Handles picks from the fly animation in the video edit picker. Each MediaItem accepted while
 * under maxPicked is counted by kind, added to the adapter and passed to the selected fragment.
 * The activity's counter, buttons and tips are then switched to their non-empty state. Other
 * objects, and picks past the limit, change nothing.
 */
package com.quavitix.lib.cgallery.activitys;

import android.view.View;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.widget.FlyAnimator;

class VideoSelectListener implements FlyAnimator.SelectionListener {

    final CGalleryVideoEditPickerActivity activity;

    VideoSelectListener(CGalleryVideoEditPickerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSelected(Object object) {

        boolean checker = object instanceof MediaItem;
        if (checker) {

            // The limit is checked before any counter changes, so a rejected pick leaves
            // imageCount and videoCount as they were.
            if (activity.adapter.getItemCount() < activity.maxPicked) {

                MediaItem item = (MediaItem) object;
                if (item instanceof ImageItem) {
                    activity.imageCount++;
                } else
                if (item instanceof VideoItem) {
                    activity.videoCount++;
                }

                activity.adapter.addItem(item);
                activity.selectedFragment.onMediaSelected(item);
                activity.counterText.setVisibility(View.VISIBLE);
                activity.updateCounterText();
                // Unlike the grid picker, next is enabled from the first pick onward.
                activity.nextButton.setEnabled(true);
                activity.deleteButton.setVisibility(View.VISIBLE);
                activity.deleteButton.setEnabled(true);
                activity.dragTipsView.setVisibility(View.VISIBLE);
                activity.dragTipsView.setText(activity.moveTips);
                activity.emptyTipsView.setVisibility(View.GONE);
                if (activity.recyclerView != null)
                    activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
            }
        }
    }
}
