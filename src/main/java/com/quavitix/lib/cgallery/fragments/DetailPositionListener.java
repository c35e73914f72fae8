/*
 * Records each selected page into the fragment's pendingPage without moving the pager itself.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datasource.PageListener;

class DetailPositionListener implements PageListener {

    final DetailFragment fragment;

    DetailPositionListener(DetailFragment f) {
        fragment = f;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.pendingPage = position;
    }
}
