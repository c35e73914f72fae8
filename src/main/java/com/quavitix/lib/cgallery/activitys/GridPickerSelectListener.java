/*
 * Takes picks from the fly animation and appends media items to the grid editor's selected strip,
 * up to the activity's maxPicked limit. It reads and writes the activity's adapter, counter text,
 * buttons and recycler view directly, so these must exist before a selection arrives.
 */
package com.quavitix.lib.cgallery.activitys;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.widget.FlyAnimator;

class GridPickerSelectListener implements FlyAnimator.SelectionListener {

    final CGalleryGridEditorPickerActivity activity;

    GridPickerSelectListener(CGalleryGridEditorPickerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSelected(Object object) {
        int pickCount = 0;
        // Objects that are not MediaItem, and picks made once the strip is full, are ignored with
        // no change to the UI.
        if (object instanceof MediaItem) {
            int itemCount = activity.adapter.getItemCount();
            if (itemCount < activity.maxPicked) {
                activity.adapter.addItem((MediaItem) object);
                pickCount = itemCount + 1;
                // pickCount is the new size. For example, with maxPicked 9 and 8 items, this add
                // makes 9 and the text shows the max message instead of the count.
                if (pickCount == activity.maxPicked)
                    activity.selectedCountText.setText(activity.getString(R.string.cgallery_max, activity.maxPicked));
                else
                    activity.selectedCountText.setText(activity.getString(R.string.cgallery_selected, pickCount));

                if (pickCount >= 2) {
                    activity.nextButton.setEnabled(true);
                    activity.deleteButton.setEnabled(true);
                } else {
                    activity.nextButton.setEnabled(false);
                    activity.deleteButton.setEnabled(false);
                }
                // This check runs after the one above, so a single pick ends with next disabled
                // but delete enabled.
                if (pickCount > 0) {
                    activity.deleteButton.setEnabled(true);
                } else {
                    activity.deleteButton.setEnabled(false);
                }
                // Scrolls to the last position so the item just added is visible.
                if (activity.recyclerView != null)
                    activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
            }
        }
    }

}
