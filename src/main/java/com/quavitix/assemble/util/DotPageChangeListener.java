/*
 * Keeps the banner's indicator dots in step with the selected ViewPager page by swapping
 * backgrounds between the previously recorded dot and the new one.
 */
package com.quavitix.assemble.util;


import androidx.viewpager.widget.ViewPager;

import com.quavitix.assemble.R;

class DotPageChangeListener implements ViewPager.OnPageChangeListener {

    final Banner banner;

    DotPageChangeListener(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //设置小圆点
        int newIndex = position % banner.dataList.size();
        // newIndex is position modulo the data count: page 12 of a five-item banner gives dot 2,
        // and an empty dataList throws ArithmeticException.
        banner.dotViews.get(banner.currentDotIndex).setBackgroundResource(R.drawable.ic_dot_focused);
        banner.dotViews.get(newIndex).setBackgroundResource(R.drawable.ic_dot_normal);
        banner.currentDotIndex = newIndex;
    }

}
