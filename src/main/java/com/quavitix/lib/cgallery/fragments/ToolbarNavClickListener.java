/*
 * Handles the RecycleBinFragment toolbar's navigation button: while selecting it calls toggleBars,
 * otherwise it pops the fragment manager's back stack.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class ToolbarNavClickListener implements View.OnClickListener {
    final RecycleBinFragment fragment;

    ToolbarNavClickListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.presenter.isSelecting()) {
            fragment.toggleBars();
        } else {
            fragment.getFragmentManager().popBackStack();
        }
    }
}
