package com.quavitix.lib.cgallery.fragments;

import android.view.View;

/**
 * The toolbar back arrow goes through the activity's back handling, same as the back key.
 */
class BackToolbarClickListener implements View.OnClickListener {
    final DetailFragment detailFragment;

    BackToolbarClickListener(DetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onClick(View view) {
        this.detailFragment.getActivity().onBackPressed();
    }
}
