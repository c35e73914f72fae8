/*
 * Stores each position reported through PageListener in the detail fragment's pendingPage field,
 * replacing any earlier value.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datasource.PageListener;

class PageIndexListener implements PageListener {
    final DetailFragment fragment;

    PageIndexListener(DetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.pendingPage = position;
    }
}
