/*
 * Click handler that routes a tap to the host activity's onBackPressed, so it requires the
 * fragment to be attached.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class GalleryNavigateBackListener implements View.OnClickListener {

    final GalleryMainFragment fragment;

    GalleryNavigateBackListener(GalleryMainFragment galleryMainFragment) {
        this.fragment = galleryMainFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
