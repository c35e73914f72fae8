/*
 * Pops the top entry off the fragment's back stack when the attached view is clicked, returning to
 * the previous screen.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AlbumChildrenFragment fragment;

    BackClickListener(AlbumChildrenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
