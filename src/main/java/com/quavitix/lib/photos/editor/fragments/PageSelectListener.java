/*
 * Keeps the sticker tab strip in line with the pager: when a page is selected, the matching tab is
 * scrolled into view and marked as selected.
 */
package com.quavitix.lib.photos.editor.fragments;

import androidx.viewpager.widget.ViewPager;

class PageSelectListener implements ViewPager.OnPageChangeListener {
    final StickerFragment fragment;

    PageSelectListener(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both are null-checked because the tab adapter only exists once the first group list has
        // arrived.
        if (this.fragment.tabRecycler != null) {
            this.fragment.tabRecycler.scrollToPosition(position);
        }
        if (this.fragment.tabAdapter != null) {
            this.fragment.tabAdapter.selectPosition(position);
        }
    }
}
