/*
 * Copies a compound button's checked state into DetailFragment.autoPlay on every change, so the
 * fragment can read the latest toggle from that field.
 */
package com.quavitix.lib.cgallery.fragments;

import android.widget.CompoundButton;

class DetailCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DetailFragment fragment;

    DetailCheckedListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.autoPlay = isChecked;
    }
}
