/*
 * Click handler for one layout icon. It reports the icon's index to the fragment's listener and
 * moves the selected state from the previously selected icon to the clicked one.
 */
package com.quavitix.lib.grid.simple;

import android.view.View;

class IconClickListener implements View.OnClickListener {
    final LayoutPickerFragment.IconPagerAdapter adapter;
    final int index;

    IconClickListener(LayoutPickerFragment.IconPagerAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // With no listener attached, a click changes neither the selection nor the callback.
        if (adapter.fragment.callback != null) {
            adapter.fragment.callback.onIconSelected(index);
            if (adapter.selectedView != null)
                adapter.selectedView.setSelected(false);
            adapter.selectedView = v;
            adapter.selectedView.setSelected(true);
        }
    }
}
