/*
 * Page transformer for DetailFragment's pager. It shifts a page 10 pixels to the right while its
 * position is strictly between 0 and 1, and resets the translation otherwise, so pages at exactly
 * 0 or 1 stay in place.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import com.quavitix.lib.cgallery.widget.pager3.ViewPager3;

class PageTransformerImpl implements ViewPager3.PageTransformer {
    final DetailFragment detailFragment;

    PageTransformerImpl(DetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void transformPage(View view, float position) {
        if (0.0f < position && position < 1.0f) {
            view.setTranslationX(10.0f);
        } else {
            view.setTranslationX(0.0f);
        }
    }
}
