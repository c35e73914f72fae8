/*
 * Feeds a ViewPager from a fixed list of ImageViews and repeats that list endlessly. Each page
 * position maps to a list entry by taking the position modulo the list size. The views are added
 * to and removed from the stored pager directly. On API 23 and above, each view shown also gets
 * the theme's borderless ripple as its foreground.
 */
package com.quavitix.assemble.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private ImageView currentView;
    private List<ImageView> images;
    private ViewPager viewPager;
    private Context context;

    public ImagePagerAdapter(List<ImageView> images, ViewPager viewPager, Context context) {
        this.images = images;
        this.viewPager = viewPager;
        this.context = context;
    }

    /**
     * Resolves selectableItemBackgroundBorderless from the context's theme. The TypedArray is
     * recycled before the drawable is returned.
     */
    private Drawable loadSelectableBackground(Context ctx) {
        int[] attrs = new int[] { android.R.attr.selectableItemBackgroundBorderless };
        TypedArray ta = ctx.obtainStyledAttributes(attrs);
        Drawable selectableItemBackgroundBorderless = ta.getDrawable(0);
        ta.recycle();
        return selectableItemBackgroundBorderless;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo mapping as instantiateItem, so the view removed is the one that was
        // added for this position.
        viewPager.removeView(images.get(position % images.size()));
    }

    // Effectively endless page count so the pager wraps around the image list.
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds
        // all of them.
        return POSITION_NONE;
    }

    @SuppressLint("ResourceType")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 images, position 7 gives 7 % 3 = 1, the second image. The list must
        // not be empty, because the index is taken modulo its size.
        currentView = images.get(position % images.size());
        // View.setForeground exists only from API 23, so older devices get no ripple.
        if (Build.VERSION.SDK_INT >= 23)  currentView.setForeground(loadSelectableBackground(context));
        viewPager.addView(currentView);
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
