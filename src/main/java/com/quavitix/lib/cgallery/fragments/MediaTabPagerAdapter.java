/*
 * Pager adapter for the video editor picker. It reads page fragments and tab titles live from the
 * owner's pages and tabTitles lists, so entry i of each list must describe the same tab.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class MediaTabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    final VideoEditPickerFragment owner;
    MediaTabPagerAdapter(VideoEditPickerFragment videoEditPickerFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        owner = videoEditPickerFragment;
    }

    // Pages are kept alive; nothing is destroyed.
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public int getCount() {
        // The count comes from pages alone, so tabTitles needs at least as many entries;
        // VideoEditPickerFragment fills three of each.
        return owner.pages.size();
    }

    public Fragment getItem(int position) {
        return (Fragment)owner.pages.get(position);
    }

    public CharSequence getPageTitle(int position) {
        // TabLayout.setupWithViewPager takes each tab's label from this method.
        return (CharSequence)owner.tabTitles.get(position);
    }
}
