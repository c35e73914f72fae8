/*
 * Keeps the main fragment's toolbar, menu, bottom navigation and refresh layout in step with its
 * ViewPager. While a swipe is being dragged, pull-to-refresh is turned off so the two gestures
 * don't compete, and it is turned back on once the pager settles. On each page selection, it syncs
 * the bottom navigation, points the selection manager at the page's delegate when the page
 * provides one, and switches the toolbar title and menu item visibility between the gallery and
 * album tabs.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final GalleryMainFragment fragment;

    MainPageChangeListener(GalleryMainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        boolean z = true;
        // State 1 is ViewPager's dragging state and 2 its settling state; the idle state 0 leaves
        // the refresh layout unchanged.
        if (state == 1) {
            this.fragment.refreshLayout.setEnabled(false);
        } else if (state == 2) {
            SwipeRefreshLayout swipeRefreshLayout = this.fragment.refreshLayout;
            swipeRefreshLayout.setEnabled(z);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.bottomNavigation.setSelectedItemId(this.fragment.tabIds[position]);
        MenuItem menuItem;
        // A page that provides a delegate is also cast to ResultCallbackHost for the exit
        // transition callback, so such pages must implement both interfaces or a
        // ClassCastException is thrown.
        if (this.fragment.pages.get(position) instanceof GalleryController.DelegateProvider) {
            this.fragment.selectionManager.setDelegate(((GalleryController.DelegateProvider) this.fragment.pages.get(position)).getDelegate());
            this.fragment.getActivity().setExitSharedElementCallback(((ResultCallbackHost) this.fragment.pages.get(position)).getSharedElementCallback());
        } else {
            this.fragment.selectionManager.setDelegate((GalleryController.Delegate) null);
        }
        // The branches that fall through store in menuItem the one item to hide at the end; the
        // non-simple gallery branch sets its visibilities directly and returns, and tabs other
        // than these two change nothing more.
        if (this.fragment.tabIds[position] == R.id.cgallery_action_gallery) {
            this.fragment.toolbarTitle.setText(R.string.cgallery_title_home_photo);
            if (this.fragment.simpleMode) {
                this.fragment.albumItem.setVisible(true);
                menuItem = this.fragment.timelineItem;
            } else {
                this.fragment.createAlbumItem.setVisible(false);
                if (this.fragment.cameraDetailMode) {
                    this.fragment.cameraItem.setVisible(false);
                } else {
                    this.fragment.cameraItem.setVisible(true);
                }
                this.fragment.selectItem.setVisible(true);
                return;
            }
        } else if (this.fragment.tabIds[position] == R.id.cgallery_action_album) {
            this.fragment.toolbarTitle.setText(R.string.cgallery_title_home_album);
            if (this.fragment.simpleMode) {
                this.fragment.timelineItem.setVisible(true);
                menuItem = this.fragment.albumItem;
            } else {
                this.fragment.createAlbumItem.setVisible(true);
                this.fragment.cameraItem.setVisible(false);
                menuItem = this.fragment.selectItem;
            }
        } else {
            return;
        }
        menuItem.setVisible(false);
    }
}
