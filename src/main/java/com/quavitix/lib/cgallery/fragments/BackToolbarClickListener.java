/*
 * Click handler that forwards a click to the host activity's onBackPressed. The fragment must be
 * attached when clicked, since the result of getActivity is dereferenced.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

class BackToolbarClickListener implements View.OnClickListener {
    final Fragment detailFragment;

    BackToolbarClickListener(Fragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onClick(View view) {
        this.detailFragment.getActivity().onBackPressed();
    }
}
