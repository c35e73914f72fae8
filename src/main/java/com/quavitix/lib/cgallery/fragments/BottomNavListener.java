/*
 * Maps a bottom navigation tap to a view pager page by finding the tapped item's ID in the
 * fragment's tabIds array.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    final GalleryMainFragment fragment;

    BottomNavListener(GalleryMainFragment f) {
        fragment = f;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The array order must match the page order: with tabIds {A, B, C}, tapping B animates to
        // page 1. An unknown ID returns false, which leaves that item unselected.
        for (int i = 0; i < fragment.tabIds.length; ++i) {
            if (itemId == fragment.tabIds[i]) {
                fragment.viewPager.setCurrentItem(i, true);
                return true;
            }
        }
        return false;
    }
}
