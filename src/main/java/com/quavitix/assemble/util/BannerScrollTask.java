/*
 * Runnable that moves the banner's ViewPager one page past its current item each time it runs.
 */
package com.quavitix.assemble.util;

class BannerScrollTask implements Runnable {

    final Banner.BannerScroller scroller;

    BannerScrollTask(Banner.BannerScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        scroller.banner.viewPager.setCurrentItem(scroller.banner.viewPager.getCurrentItem() + 1);
    }
}
