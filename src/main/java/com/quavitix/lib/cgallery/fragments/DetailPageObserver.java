/*
 * Keeps the detail pager and its "current/total" label in step when the adapter inserts or removes
 * items. Whenever a change starts before the current page, the page moves by the fragment's
 * lastPosition minus targetPosition. Nothing happens while targetPosition is -1 or equals
 * lastPosition.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.RecyclerView;

class DetailPageObserver extends RecyclerView.AdapterDataObserver {

    final DetailFragment fragment;

    DetailPageObserver(DetailFragment f) {
        fragment = f;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        if (fragment.targetPosition == -1 || fragment.targetPosition == fragment.lastPosition) {
            return;
        }
        // Shift the current page by the size change when the change lies before it
        int convertL = fragment.pager.getCurrentItem() + 1;
        int change = fragment.lastPosition - fragment.targetPosition;
        // Insertions use <=, so an insert at the current index also shifts the page. Example:
        // lastPosition 10, targetPosition 8, current item 4 and an insert at 2 give convertL 5 + 2
        // = 7, the label "7/10" and page index 6.
        if (positionStart <= fragment.pager.getCurrentItem()) {
            convertL += change;
        }

        // The label is 1-based while setCurrentItem takes the 0-based index, hence convertL - 1;
        // the jump is not animated.
        fragment.pageText.setText(new StringBuilder().append(convertL).append("/").append(fragment.lastPosition).toString());
        fragment.pager.setCurrentItem(convertL - 1, false);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        if (fragment.targetPosition == -1 || fragment.targetPosition == fragment.lastPosition) {
            return;
        }
        int convertL = fragment.pager.getCurrentItem() + 1;
        int change = fragment.lastPosition - fragment.targetPosition;
        // Removals use a strict <, so removing the item at the current index leaves the page
        // number as it is.
        if (positionStart < fragment.pager.getCurrentItem()) {
            convertL += change;
        }

        fragment.pageText.setText(new StringBuilder().append(convertL).append("/").append(fragment.lastPosition).toString());
        fragment.pager.setCurrentItem(convertL - 1, false);
    }
}
